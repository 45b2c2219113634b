/*
 * Runs the game as an applet or, through main, in a window. It builds a layered scene with a
 * background, a star, clouds and both players' planes, placed above two cockpits. A coalescing
 * Swing timer fires every 100 ms, and actionPerformed moves the star, the clouds and the planes,
 * then flags both planes when they overlap. Key presses go to both cockpits, and each decodes them
 * with its own key table. makeContentPane must run before start, because the tick uses the star,
 * clouds and cockpits it creates.
 */
package fr.ixrotor.kueny.patrice.pilot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class Pilot extends JApplet implements ActionListener, KeyListener {
  private static final PlaneConfig airbusConfig
    = new PlaneConfig("airbus", 80, 1.0, 10.0, 5.0, 4.0, 0.0, true);
  private static final PlaneConfig biplanConfig
    = new PlaneConfig("biplan", 40, 0.5, 5.0, 3.0, 5.0, Math.PI/12, true);
  private static final PlaneConfig helicoConfig
    = new PlaneConfig("helico", 60, 0.5, 7.0, 1.5, Math.PI/4, 0.0, false);
  public static final PlaneConfig[] planeConfigs
    = {airbusConfig, biplanConfig, helicoConfig};
  public static final Font indicatorFont = new Font("dialog", Font.BOLD, 9);
  public static final Font titleFont = new Font("sans-serif", Font.BOLD, 13);
  public static final int SYSTEM_TIMER_MS = 100;
  private final Timer timer;
  /**
   * All scene sizes are in pixels. bgWidth is also the wrap distance used by the clouds and by the
   * collision test.
   */
  public static final int bgWidth = 780;
  public static final int bgStartPlace = 125;
  public static final int bgEndPlace = 480;
  public static final int bgHeight = 400;
  public static final int bgTrees = 320, bgGround = 390;
  public static final int bgAltMax = 360;
  public Cockpit cockpit1, cockpit2;
  public Cloud[] clouds = new Cloud[8];
  public Star star;
  /**
   * Higher JLayeredPane layers paint on top, so clouds pass in front of both planes and player 2's
   * plane covers player 1's.
   */
  public static final Integer bgLevel = new Integer(10);
  public static final Integer starLevel = new Integer(11);
  public static final Integer plane1Level = new Integer(15);
  public static final Integer plane2Level = new Integer(16);
  public static final Integer cloudsLevel = new Integer(19);
  
  public void actionPerformed(ActionEvent e) {
    // Key events reach the KeyListener only while the component holds focus, so focus is taken
    // back on every tick.
    if (!hasFocus()) {
      requestFocus();
    }
    star.animate();
    for (int i = clouds.length-1; i >= 0; i--) {
      clouds[i].animate();
    }
    cockpit1.animate();
    cockpit2.animate();
    // checkCollision returns true only when its last argument is non-null, so cockpit2.plane
    // exists inside this branch.
    if (cockpit1.plane != null && checkCollision(cockpit1.plane.x, cockpit1.plane.y,
                                             cockpit1.plane.config,  cockpit2.plane))
    {
      // Each state is raised to at least 2, and any higher state is left as it is.
      if (cockpit1.plane.state < 2) {
        cockpit1.plane.state = 2;
      }
      if (cockpit2.plane.state < 2) {
        cockpit2.plane.state = 2;
      }
    }
  }

  // Approximation par des rectangles
  public boolean checkCollision(double x, double y, PlaneConfig config,
                                Plane plane2)
  {
    if (plane2 != null) {
      // The test compares the centres of the two planes, and the horizontal gap takes the shorter
      // way round the wrapping scene. Centres at 10 and 770 give min(760, 20) = 20.
      double dx = Math.abs(x + config.dim / 2
                           - (plane2.x + plane2.config.dim / 2));
      dx = Math.min(dx, Pilot.bgWidth - dx);
      double dy = Math.abs(y + 10 - (plane2.y + 10));
      // The planes touch when both gaps are under a third of their summed sizes. Sizes 80 and 40
      // give a 40-pixel box.
      if (dx < (config.dim + plane2.config.dim) / 3
          && dy < (config.dim + plane2.config.dim) / 3)
      {
        return true;
      }
    }
    return false;
  }
  
  public void keyReleased(KeyEvent e) {}
  
  public void keyTyped(KeyEvent e) {}

  public void keyPressed(KeyEvent e) {
    cockpit1.keyPressed(e);
    cockpit2.keyPressed(e);
  }
  
  public Pilot() {
    timer = new Timer(SYSTEM_TIMER_MS, this);
    // With coalescing on, queued ticks merge into one when the event thread falls behind.
    timer.setCoalesce(true);
  }
  
  private Container makeContentPane() {
    // This loop runs before the cockpits are built, because the Cockpit constructor reads fields
    // of these configs.
    for (int i = 0; i < planeConfigs.length; i++) {
      planeConfigs[i].init(this);
    }
    Container pane = getContentPane();
    JLayeredPane layeredPanel = new JLayeredPane();
    // Image de fond, sera affichée au niveau background.
    ImagePanel bg = new ImagePanel(true);
    bg.init(Environment.singleton().getImage("bg.gif"), bgWidth, bgHeight);
    layeredPanel.add(bg, bgLevel);
    layeredPanel.setPreferredSize(new Dimension(bgWidth, bgHeight));
    star = new Star(layeredPanel, starLevel);
    for (int i = clouds.length-1; i >= 0; i--) {
      // Cloud i loads nuage<i>.gif, so the images nuage0.gif to nuage7.gif are needed.
      clouds[i] = new Cloud(layeredPanel, cloudsLevel, i);
    }
    JPanel topPanel = new JPanel();
    topPanel.setBackground(Color.black);
    topPanel.add(layeredPanel);
    pane.add(topPanel, BorderLayout.CENTER);
    // Player 1 starts on the first plane and player 2 on the second.
    cockpit1 = new Cockpit(this, layeredPanel, CockpitConfig.config1, 0);
    cockpit2 = new Cockpit(this, layeredPanel, CockpitConfig.config2, 1);
    JPanel southPanel = new JPanel();
    southPanel.setLayout(new BorderLayout());
    southPanel.add(cockpit1, BorderLayout.WEST);
    JPanel labelPanel = new JPanel();
    labelPanel.setBackground(Color.black);
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
    JLabel label = new JLabel("Pilote d'avion v1.1");
    label.setForeground(Color.white);
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    label.setFont(titleFont);
    labelPanel.add(label);
    label = new JLabel("\u00A92005 Jean Exemple");
    label.setForeground(Color.white);
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    label.setFont(titleFont);
    labelPanel.add(label);
    label = new JLabel("http://pilote.example");
    label.setForeground(Color.white);
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    label.setFont(titleFont);
    labelPanel.add(label);
    southPanel.add(labelPanel, BorderLayout.CENTER);
    southPanel.add(cockpit2, BorderLayout.EAST);
    pane.add(southPanel, BorderLayout.SOUTH);
    return pane;
  }
  
  /**
   * This is the applet entry point: it builds the interface and listens for keys. The browser then
   * calls start to run the timer.
   */
  public void init() {
    this.setContentPane(makeContentPane());
    addKeyListener(this);
  }

  public void start() {
    timer.start();
  }

  public void stop() {
    timer.stop();
  }
  
  /**
   * The timer is stopped before the components it animates are removed.
   */
  public void destroy() {
    timer.stop();
    getContentPane().removeAll();
    removeKeyListener(this);
  }

  public static void main(String[] args) {
    // In a standalone run, the pane is built directly, the key listener goes on the frame, and the
    // timer is started by hand.
    Pilot applet = new Pilot();
    JFrame frame = new JFrame("Pilote d'avion");
    frame.setIconImage(Environment.singleton().getImage("pilot.gif"));
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(applet.makeContentPane());
    frame.addKeyListener(applet);
    frame.pack();
    Rectangle rect = frame.getGraphicsConfiguration().getBounds();
    // The frame is centred on its screen: a screen 1920 pixels wide and a frame 800 pixels wide
    // give x = 560.
    frame.setLocation(rect.x + (rect.width - frame.getWidth()) / 2,
                      rect.y + (rect.height - frame.getHeight()) / 2);
    frame.setVisible(true);
    applet.start();
  }
}
