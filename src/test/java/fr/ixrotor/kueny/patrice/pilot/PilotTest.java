/*
 * Holds the shared helpers and the whole-game tests. game builds a Pilot and calls init without a
 * window, press calls keyPressed directly, and tick calls actionPerformed, so each test decides
 * when the game steps. scene and assertHoldsGame read the content pane's component tree to check
 * what init built. The two tests that go through main or start run the real window and timer, so
 * they poll with waitFor and stop the game before they finish.
 */
package fr.ixrotor.kueny.patrice.pilot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PilotTest {
  static Pilot game() {
    // The tests never call start here, so nothing moves until tick is called.
    Pilot pilot = new Pilot();
    pilot.init();
    return pilot;
  }

  static KeyEvent key(Component source, int keyCode) {
    // Every event uses modifiers 0, time 0 and CHAR_UNDEFINED, so only the key code differs
    // between presses.
    return new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
  }

  static void press(Pilot pilot, int... keyCodes) {
    for (int keyCode : keyCodes) {
      pilot.keyPressed(key(pilot, keyCode));
    }
  }

  static void tick(Pilot pilot, int ticks) {
    for (int i = 0; i < ticks; i++) {
      // A null event stands for one timer firing, and each call advances the game by one step.
      pilot.actionPerformed(null);
    }
  }

  /** The scene: the layered pane at the centre of the content. */
  static JLayeredPane scene(Container content) {
    return (JLayeredPane) ((Container) content.getComponent(0)).getComponent(0);
  }

  static void assertHoldsGame(Pilot pilot, Container content) {
    JLayeredPane scene = scene(content);
    // The scene has one background, a sun and its twin, and 16 clouds, which the cloud test reads
    // as eight pairs one bgWidth apart.
    assertEquals(new Dimension(780, 400), scene.getPreferredSize());
    assertEquals(1, scene.getComponentsInLayer(Pilot.bgLevel).length);
    assertEquals(2, scene.getComponentsInLayer(Pilot.starLevel).length);
    assertEquals(16, scene.getComponentsInLayer(Pilot.cloudsLevel).length);
    assertTrue(SwingUtilities.isDescendingFrom(pilot.cockpit1, content));
    assertTrue(SwingUtilities.isDescendingFrom(pilot.cockpit2, content));
  }

  /** Waits up to five seconds for the condition, as the window and the timer work on their own. */
  static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
    // Fifty tries of 100 ms give the five seconds. The final check after the loop reports the
    // condition as it stands at the end.
    for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    return condition.getAsBoolean();
  }

  @Test
  void mainOpensTheWindowAndStartsTheTimer() throws Exception {
    // main opens its own frame, so the test finds it by visibility and title and takes the Pilot
    // from the frame's first key listener.
    Pilot.main(new String[0]);
    JFrame frame = null;
    for (Frame f : Frame.getFrames()) {
      if (f.isVisible() && "Pilote d'avion".equals(f.getTitle())) {
        frame = (JFrame) f;
      }
    }
    assertTrue(frame != null && frame.getIconImage() != null);
    Pilot pilot = (Pilot) frame.getKeyListeners()[0];
    assertHoldsGame(pilot, frame.getContentPane());
    Component sun = scene(frame.getContentPane()).getComponentsInLayer(Pilot.starLevel)[0];
    // The sun moving right shows the timer runs. Stopping the game and disposing the frame keep
    // them from running on into later tests.
    assertTrue(waitFor(() -> sun.getX() > 0));
    pilot.stop();
    frame.dispose();
  }

  @Test
  void appletRunsThroughItsHost() throws Exception {
    // After init alone the timer is off, so two D presses leave the plane at power 1.0 without
    // moving it until start is called.
    Pilot applet = game();
    assertHoldsGame(applet, applet.getContentPane());
    KeyListener listener = applet.getKeyListeners()[0];
    listener.keyPressed(key(applet, KeyEvent.VK_D));
    listener.keyPressed(key(applet, KeyEvent.VK_D));
    Plane plane = applet.cockpit1.plane;
    assertEquals(1.0, plane.power);
    applet.start();
    assertTrue(waitFor(() -> plane.x > Pilot.bgStartPlace));
    // The 200 ms pause lets any step already under way finish before x is read. The next 500 ms
    // must bring no move at all.
    applet.stop();
    Thread.sleep(200);
    double x = plane.x;
    Thread.sleep(500);
    assertEquals(x, plane.x);
    // After destroy the content pane is empty, and pressing D through any listener still attached
    // leaves the plane's power unchanged.
    applet.destroy();
    assertEquals(0, applet.getContentPane().getComponentCount());
    for (KeyListener l : applet.getKeyListeners()) {
      l.keyPressed(key(applet, KeyEvent.VK_D));
    }
    assertEquals(1.0, plane.power);
  }

  @Test
  void sunDriftsRightAndCloudsLeftLowerOnesSlowerWrappingWithNoGap() {
    // Over 8000 ticks, each cloud must move 0 or -1 pixels a tick, or jump right by bgWidth - 1
    // when it wraps. The second cloud of each pair must stay exactly bgWidth right of the first,
    // so a wrap leaves no gap.
    Pilot pilot = game();
    JLayeredPane scene = scene(pilot.getContentPane());
    Component[] sun = scene.getComponentsInLayer(Pilot.starLevel);
    Component[] clouds = scene.getComponentsInLayer(Pilot.cloudsLevel);
    int[] steps = new int[clouds.length], wraps = new int[clouds.length];
    int ticks = 8000;
    for (int t = 0; t < ticks; t++) {
      int[] before = new int[clouds.length];
      for (int i = 0; i < clouds.length; i++) {
        before[i] = clouds[i].getX();
      }
      tick(pilot, 1);
      for (int i = 0; i < clouds.length; i += 2) {
        assertEquals(clouds[i].getX() + Pilot.bgWidth, clouds[i + 1].getX());
      }
      for (int i = 0; i < clouds.length; i++) {
        int moved = clouds[i].getX() - before[i];
        assertTrue(moved == 0 || moved == -1 || moved == Pilot.bgWidth - 1);
        // A cloud wraps only once wholly past the left edge.
        assertTrue(moved != Pilot.bgWidth - 1
                   || (before[i] + clouds[i].getWidth()) % Pilot.bgWidth == 0);
        // Counts the ticks with any move, and separately the wraps.
        steps[i] += moved == 0 ? 0 : 1;
        wraps[i] += moved == Pilot.bgWidth - 1 ? 1 : 0;
      }
    }
    for (int i = 0; i < clouds.length; i++) {
      // A cloud at height y steps once every (y >>> 6) + 1 ticks, starting on the first tick. At y
      // 130 that is every 3 ticks, so 8000 ticks give (8000 + 2) / 3 = 2667 steps.
      int ticksPerStep = (clouds[i].getY() >>> 6) + 1;
      assertEquals((ticks + ticksPerStep - 1) / ticksPerStep, steps[i]);
      assertTrue(wraps[i] > 0);
    }
    // One pixel every 11 ticks, 728 in all: at 720 the sun wraps to -60 and its twin takes over.
    assertEquals(-52, sun[0].getX());
    assertEquals(728, sun[1].getX());
  }

  @Test
  void planesMeetingInTheAirBothCrash() {
    // Player 1's plane is moved to x 400 to free the start place for player 2. Both planes are
    // then put flying at the same point, and one tick crashes both.
    Pilot pilot = game();
    press(pilot, KeyEvent.VK_D);
    pilot.cockpit1.plane.x = 400;
    press(pilot, KeyEvent.VK_M);
    for (Plane plane : new Plane[] {pilot.cockpit1.plane, pilot.cockpit2.plane}) {
      plane.state = Plane.AIR;
      plane.x = 300;
      plane.y = 200;
    }
    tick(pilot, 1);
    assertEquals(Plane.CRASH, pilot.cockpit1.plane.state);
    assertEquals(Plane.CRASH, pilot.cockpit2.plane.state);
  }

  @Test
  void collisionIsJudgedTheShortWayRoundAndNeedsAnotherPlane() {
    // The last argument is the plane to test against, and with null there is nothing to hit.
    Pilot pilot = game();
    press(pilot, KeyEvent.VK_D);
    Plane airbus = pilot.cockpit1.plane;
    PlaneConfig config = airbus.config;
    airbus.x = 10;
    airbus.y = 100;
    assertFalse(pilot.checkCollision(10, 100, config, null));
    // Centres 750 apart on the screen are 30 apart round the edge, under the limit of 160 / 3.
    assertTrue(pilot.checkCollision(760, 100, config, airbus));
    // Centres 390 apart at the same height are too far, and so is a height difference of 60 at the
    // same x, which is over 160 / 3.
    assertFalse(pilot.checkCollision(400, 100, config, airbus));
    assertFalse(pilot.checkCollision(10, 160, config, airbus));
  }
}
