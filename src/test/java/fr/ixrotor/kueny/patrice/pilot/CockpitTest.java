/*
 * Checks the two cockpits by sending key presses straight to a freshly initialised game, using the
 * game, press, scene and tick helpers from PilotTest. It covers choosing a plane, taking it out to
 * the start place, returning it to the hangar, and which keys each cockpit answers. The helpers
 * reach player 1's photo panel by position: it is the cockpit's first child, and its second child
 * holds the photo label.
 */
package fr.ixrotor.kueny.patrice.pilot;

import static fr.ixrotor.kueny.patrice.pilot.PilotTest.game;
import static fr.ixrotor.kueny.patrice.pilot.PilotTest.press;
import static fr.ixrotor.kueny.patrice.pilot.PilotTest.scene;
import static fr.ixrotor.kueny.patrice.pilot.PilotTest.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import org.junit.jupiter.api.Test;

class CockpitTest {
  /** The tool tip of player 1's photo panel. */
  static String toolTip(Pilot pilot) {
    // The tool tip text changes with the cockpit's state, so the tests below check its start or
    // end to tell the states apart.
    return ((JComponent) pilot.cockpit1.getComponent(0)).getToolTipText();
  }

  /**
   * Returns the image on player 1's photo, so tests can compare it by identity with a config's
   * image_photo.
   */
  static Image photo(Pilot pilot) {
    Container named = (Container) pilot.cockpit1.getComponent(0);
    JLabel label = (JLabel) ((Container) named.getComponent(1)).getComponent(0);
    return ((ImageIcon) label.getIcon()).getImage();
  }

  @Test
  void upAndDownCycleThePlanesOfTheirOwnCockpitOnly() {
    // S shows config 2, and numpad 8 then wraps to config 0. Z followed by D takes out config 1,
    // so up and down step through the configs and D takes out the one shown.
    Pilot pilot = game();
    assertTrue(toolTip(pilot).startsWith("8 ou Z ou 2 ou S pour choisir un avion"));
    press(pilot, KeyEvent.VK_S);
    assertSame(Pilot.planeConfigs[2].image_photo, photo(pilot));
    // O and L are player 2's keys, so player 1's photo stays on config 2.
    press(pilot, KeyEvent.VK_O, KeyEvent.VK_L, KeyEvent.VK_L);
    assertSame(Pilot.planeConfigs[2].image_photo, photo(pilot));
    press(pilot, KeyEvent.VK_NUMPAD8);
    assertSame(Pilot.planeConfigs[0].image_photo, photo(pilot));
    press(pilot, KeyEvent.VK_Z, KeyEvent.VK_D);
    assertSame(Pilot.planeConfigs[1], pilot.cockpit1.plane.config);
  }

  @Test
  void takenOutPlaneStandsOnTheStartPlaceWhichMustBeFree() {
    // The plane taken out stands on the ground at height 0 on bgStartPlace and adds two components
    // to player 1's layer.
    Pilot pilot = game();
    press(pilot, KeyEvent.VK_D);
    Plane plane = pilot.cockpit1.plane;
    assertEquals(Pilot.bgStartPlace, plane.x);
    assertEquals(0, plane.y);
    assertEquals(Plane.GROUND, plane.state);
    JLayeredPane scene = scene(pilot.getContentPane());
    assertEquals(2, scene.getComponentsInLayer(Pilot.plane1Level).length);
    assertTrue(toolTip(pilot).endsWith("pour décoller"));
    // M and the right arrow both act as player 2's right. The first press does nothing while
    // player 1's plane holds the start place, and the second works once that plane is moved to x
    // 400.
    press(pilot, KeyEvent.VK_M);
    assertNull(pilot.cockpit2.plane);
    plane.x = 400;
    press(pilot, KeyEvent.VK_RIGHT);
    assertNotNull(pilot.cockpit2.plane);
    assertEquals(2, scene.getComponentsInLayer(Pilot.plane2Level).length);
  }

  @Test
  void leftTakesAStillPlaneBackToTheHangarAndSlowsAMovingOne() {
    // Two D presses take out the plane and give it power, and three ticks set it moving, so the
    // first Q only cuts the power to 0. Forcing xDelta to 0 makes it stand still, so the second Q
    // sends it to the hangar and empties the layer.
    Pilot pilot = game();
    press(pilot, KeyEvent.VK_D, KeyEvent.VK_D);
    tick(pilot, 3);
    press(pilot, KeyEvent.VK_Q);
    assertEquals(0, pilot.cockpit1.plane.power);
    pilot.cockpit1.plane.xDelta = 0;
    press(pilot, KeyEvent.VK_Q);
    assertNull(pilot.cockpit1.plane);
    assertEquals(0, scene(pilot.getContentPane()).getComponentsInLayer(Pilot.plane1Level).length);
    assertTrue(toolTip(pilot).endsWith("pour le sortir du hangar"));
  }

  @Test
  void leftReturnsOnlyAPlaneStandingStillOnTheGroundOrBurning() {
    // In AIR or CRASH, Q leaves the same plane in the cockpit. Only BURNING lets it go back.
    Pilot pilot = game();
    press(pilot, KeyEvent.VK_D);
    Plane plane = pilot.cockpit1.plane;
    plane.state = Plane.AIR;
    press(pilot, KeyEvent.VK_Q);
    plane.state = Plane.CRASH;
    press(pilot, KeyEvent.VK_Q);
    assertSame(plane, pilot.cockpit1.plane);
    plane.state = Plane.BURNING;
    press(pilot, KeyEvent.VK_Q);
    assertNull(pilot.cockpit1.plane);
  }

  @Test
  void eachCockpitKnowsOnlyItsOwnKeys() {
    // findKeyCode gives NOTHING for the other player's keys, so numpad 6 and M both mean RIGHT,
    // but each only to its own cockpit.
    assertEquals(CockpitConfig.RIGHT, CockpitConfig.config1.findKeyCode(KeyEvent.VK_NUMPAD6));
    assertEquals(CockpitConfig.NOTHING, CockpitConfig.config1.findKeyCode(KeyEvent.VK_M));
    assertEquals(CockpitConfig.RIGHT, CockpitConfig.config2.findKeyCode(KeyEvent.VK_M));
    assertEquals(CockpitConfig.NOTHING, CockpitConfig.config2.findKeyCode(KeyEvent.VK_D));
  }
}
