/*
 * Tests flight, landing, crashing and control limits, using one of player 1's planes and one tick
 * at a time. Some tests fly a plane from the start place with key presses. Others use plane to
 * place it directly in a chosen state, position, speed and move angle, then read the state after
 * one tick. assertImage checks which config image computeImage picks, drawing into a throwaway 1
 * by 1 image.
 */
package fr.ixrotor.kueny.patrice.pilot;

import static fr.ixrotor.kueny.patrice.pilot.PilotTest.game;
import static fr.ixrotor.kueny.patrice.pilot.PilotTest.press;
import static fr.ixrotor.kueny.patrice.pilot.PilotTest.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class PlaneTest {
  /** Player 1's plane (0 airbus, 1 biplan, 2 helico) taken out, then put where a case needs it. */
  static Plane plane(int index, int state, double x, double y, double speed, double moveAngle) {
    Pilot pilot = game();
    // Each Z before the plane is out steps the shown config up by one, so index presses pick the
    // config that D then takes out.
    for (int i = 0; i < index; i++) {
      press(pilot, KeyEvent.VK_Z);
    }
    press(pilot, KeyEvent.VK_D);
    Plane plane = pilot.cockpit1.plane;
    plane.state = state;
    plane.x = x;
    plane.y = y;
    plane.speed = speed;
    plane.moveAngle = moveAngle;
    return plane;
  }

  /** The state after one tick of the game, as the cockpit animates the plane. */
  static int stateAfterTick(Plane plane) {
    // plane.pilot is the game that owns the plane, so ticking it moves this plane along with the
    // rest of the scene.
    tick(plane.pilot, 1);
    return plane.state;
  }

  static void assertImage(Plane plane, Object image) {
    // computeImage needs a Graphics2D, and a 1 by 1 image supplies one without a window.
    Graphics2D g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    assertSame(image, plane.computeImage(g2));
  }

  @Test
  void fullPowerTakesTheAirbusOffAndAroundTheRightEdge() {
    Pilot pilot = game();
    // The first D takes the plane out, and twelve more show that power stops at maxPower.
    press(pilot, KeyEvent.VK_D);
    Plane plane = pilot.cockpit1.plane;
    for (int i = 0; i < 12; i++) {
      press(pilot, KeyEvent.VK_D);
    }
    assertEquals(plane.config.maxPower, plane.power);
    tick(pilot, 20);
    assertEquals(Plane.AIR, plane.state);
    assertTrue(plane.y > 0);
    double x = plane.x;
    // Ticks until x drops, which marks the wrap past the right edge, giving up after 200 ticks.
    for (int t = 0; t < 200 && plane.x >= x; t++) {
      x = plane.x;
      tick(pilot, 1);
    }
    assertEquals(Plane.AIR, plane.state);
    assertTrue(plane.getX() < 50);
    // After the wrap, the copy sits one bgWidth left of the plane at the same height, within a
    // pixel.
    assertEquals(plane.getX() - Pilot.bgWidth, plane.copy.getX(), 1);
    assertEquals(plane.getY(), plane.copy.getY());
  }

  @Test
  void aHelicopterPushesAlongItsTilt() {
    Pilot pilot = game();
    // Z twice selects the helicopter and D takes it out. Once a plane is out, Z moves the wing
    // instead of choosing a config, so each D, Z pair adds power and tilt.
    press(pilot, KeyEvent.VK_Z, KeyEvent.VK_Z, KeyEvent.VK_D);
    for (int i = 0; i < 10; i++) {
      press(pilot, KeyEvent.VK_D, KeyEvent.VK_Z);
    }
    Plane helico = pilot.cockpit1.plane;
    tick(pilot, 10);
    assertEquals(Plane.AIR, helico.state);
    assertTrue(helico.x > Pilot.bgStartPlace + 1);
  }

  @Test
  void aDiveIntoTheGroundCrashesThenBurnsIgnoringTheControls() {
    Pilot pilot = game();
    // Eleven D presses take the plane out and raise its power ten times. After 50 ticks it flies,
    // and ten S presses push the stick into a dive.
    for (int i = 0; i < 11; i++) {
      press(pilot, KeyEvent.VK_D);
    }
    Plane plane = pilot.cockpit1.plane;
    tick(pilot, 50);
    for (int i = 0; i < 10; i++) {
      press(pilot, KeyEvent.VK_S);
    }
    boolean crashed = false;
    // Records whether CRASH shows up on the way to BURNING, stopping after 300 ticks.
    for (int t = 0; t < 300 && plane.state != Plane.BURNING; t++) {
      tick(pilot, 1);
      crashed |= plane.state == Plane.CRASH;
    }
    assertTrue(crashed);
    assertEquals(Plane.BURNING, plane.state);
    assertEquals(0, plane.y);
    assertImage(plane, plane.config.image_burning);
    double wing = plane.wing;
    // Once burning, D and Z change neither power nor wing.
    press(pilot, KeyEvent.VK_D, KeyEvent.VK_Z);
    assertEquals(0, plane.power);
    assertEquals(wing, plane.wing);
  }

  @Test
  void touchingDownLandsOnlySlowAndLevel() {
    // Level at speed 3 lands, while speed 6 at angle -0.2 or speed 3 at a steep -0.6 crashes.
    assertEquals(Plane.GROUND, stateAfterTick(plane(0, Plane.AIR, 200, 0.1, 3, 0)));
    assertEquals(Plane.CRASH, stateAfterTick(plane(0, Plane.AIR, 200, 0.1, 6, -0.2)));
    assertEquals(Plane.CRASH, stateAfterTick(plane(0, Plane.AIR, 200, 0.1, 3, -0.6)));
    // A helicopter falling straight down lands while it is level, and crashes tilted.
    assertEquals(Plane.GROUND, stateAfterTick(plane(2, Plane.AIR, 200, 0.1, 1, -Math.PI / 2)));
    Plane tilted = plane(2, Plane.AIR, 200, 0.1, 1, -Math.PI / 2);
    tilted.wing = 0.5;
    assertEquals(Plane.CRASH, stateAfterTick(tilted));
  }

  @Test
  void tooHighOrTooLowOutsideTheRunwayCrashes() {
    // Climbing at 45 degrees from y 359, the plane crashes in one tick and is left at exactly y
    // 360.
    Plane high = plane(0, Plane.AIR, 200, 359, 4, Math.PI / 4);
    assertEquals(Plane.CRASH, stateAfterTick(high));
    assertEquals(360, high.y);
    // At height 10, x 200 flies on while x 500 crashes, but at x 500 a height of 30 is enough to
    // keep flying.
    assertEquals(Plane.AIR, stateAfterTick(plane(0, Plane.AIR, 200, 10, 4, 0)));
    assertEquals(Plane.CRASH, stateAfterTick(plane(0, Plane.AIR, 500, 10, 4, 0)));
    assertEquals(Plane.AIR, stateAfterTick(plane(0, Plane.AIR, 500, 30, 4, 0)));
  }

  @Test
  void aCrashedPlaneBurnsOnTheGroundOnlyBelowSpeedTen() {
    // A crashed plane shows image_crashed. At speed 3 it turns BURNING on the next tick, while at
    // speed 12 it stays CRASH.
    Plane slow = plane(0, Plane.CRASH, 200, 0.1, 3, -Math.PI / 2);
    assertImage(slow, slow.config.image_crashed);
    assertEquals(Plane.BURNING, stateAfterTick(slow));
    assertEquals(Plane.CRASH, stateAfterTick(plane(0, Plane.CRASH, 200, 0.1, 12, -0.1)));
  }

  @Test
  void powerAndStickStayWithinTheirBounds() {
    Plane airbus = plane(0, Plane.GROUND, 200, 0, 1, 0);
    // xDelta 1 makes the plane count as moving, so Q lowers its power instead of sending it to the
    // hangar.
    airbus.xDelta = 1;
    for (int i = 0; i < 12; i++) {
      press(airbus.pilot, KeyEvent.VK_Q, KeyEvent.VK_Z);
    }
    // On the ground power can go negative, and both power and wing stop at their limits, as do the
    // 25 pairs below.
    assertEquals(-airbus.config.maxPower, airbus.power, 1e-9);
    assertEquals(airbus.config.maxWing, airbus.wing, 1e-9);
    for (int i = 0; i < 25; i++) {
      press(airbus.pilot, KeyEvent.VK_D, KeyEvent.VK_S);
    }
    assertEquals(airbus.config.maxPower, airbus.power, 1e-9);
    assertEquals(-airbus.config.maxWing, airbus.wing, 1e-9);
    // In the air Q never takes power below 0.
    airbus.state = Plane.AIR;
    airbus.power = 0;
    press(airbus.pilot, KeyEvent.VK_Q);
    assertEquals(0, airbus.power);
    // The helicopter's power never goes below 0 either, even on the ground.
    Plane helico = plane(2, Plane.GROUND, 200, 0, 1, 0);
    helico.xDelta = 1;
    press(helico.pilot, KeyEvent.VK_Q);
    assertEquals(0, helico.power);
  }
}
