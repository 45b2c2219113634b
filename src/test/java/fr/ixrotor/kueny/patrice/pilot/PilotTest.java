package fr.ixrotor.kueny.patrice.pilot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PilotTest {
  static Pilot game() {
    Pilot pilot = new Pilot();
    pilot.init();
    return pilot;
  }

  static KeyEvent key(Component source, int keyCode) {
    return new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
  }

  static void press(Pilot pilot, int... keyCodes) {
    for (int keyCode : keyCodes) {
      pilot.keyPressed(key(pilot, keyCode));
    }
  }

  static void tick(Pilot pilot, int ticks) {
    for (int i = 0; i < ticks; i++) {
      pilot.actionPerformed(null);
    }
  }

  /** The scene: the layered pane at the centre of the content. */
  static JLayeredPane scene(Container content) {
    return (JLayeredPane) ((Container) content.getComponent(0)).getComponent(0);
  }

  static void assertHoldsGame(Pilot pilot, Container content) {
    JLayeredPane scene = scene(content);
    assertEquals(780, scene.getWidth());
    assertEquals(400, scene.getHeight());
    assertEquals(2, scene.getComponentsInLayer(Pilot.starLevel).length);
    assertEquals(16, scene.getComponentsInLayer(Pilot.cloudsLevel).length);
    assertTrue(SwingUtilities.isDescendingFrom(pilot.cockpit1, content));
    assertTrue(SwingUtilities.isDescendingFrom(pilot.cockpit2, content));
  }

  /** Waits up to five seconds for the condition, as the window and the timer work on their own. */
  static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    return condition.getAsBoolean();
  }

  @Test
  void mainOpensTheWindowAndStartsTheTimer() throws Exception {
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
    assertTrue(waitFor(() -> sun.getX() > 0));
    pilot.stop();
    frame.dispose();
  }
}
