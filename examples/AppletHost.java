// Does an applet host's part for Pilot: init, start, then stop and destroy when the window closes.
// Run from the project's root after the build: java -cp target/classes examples/AppletHost.java
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import fr.ixrotor.kueny.patrice.pilot.Pilot;

public class AppletHost {
  public static void main(String[] args) {
    Pilot applet = new Pilot();
    JFrame frame = new JFrame("Pilote d'avion");
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.add(applet);
    applet.init();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        applet.stop();
        applet.destroy();
      }
    });
    frame.pack();
    frame.setVisible(true);
    applet.start();
  }
}
