/*
 * Builds one player's control panel, made of a plane picture and five gauges, and handles that
 * player's keys. While no plane is out, the keys cycle through Pilot.planeConfigs and launch the
 * chosen one. Once a plane exists, the keys go to Plane.doAction, and a true result sends the
 * plane back to the hangar through reinit. Pilot calls animate on each tick, which moves the plane
 * and copies its altitude, stick, heading, power and speed into the gauges. The trigger arrays are
 * shared by reference with the gauges, so selectPlane rescales them in place.
 */
package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

// L'affichage des indicateurs est contenu dans ce qui suit.
// L'enfoncement des touches est géré ici.
public class Cockpit extends JPanel {
  protected static final Color skyColor = new Color(192, 255, 255);
  protected static final Color groundColor = new Color(128, 64, 64);
  private final Pilot pilot;
  private final JLayeredPane layeredPanel;
  private final CockpitConfig config;
  private NamedImage planeImage;
  /**
   * These are kept as fields because each Indicator holds the same array, and selectPlane rewrites
   * their entries for the chosen plane.
   */
  private double[] wingTriggers;
  private double[] powerTriggers;
  private double[] speedTriggers;
  private NamedIndicator altIndic;
  private NamedIndicator wingIndic;
  private NamedIndicator angleIndic;
  private NamedIndicator powerIndic;
  private NamedIndicator speedIndic;
  private int planeIndex;
  public Plane plane;
  
  public Cockpit(Pilot pilot0, JLayeredPane layeredPanel0,
                 CockpitConfig config0, int planeIndex0) {
    pilot = pilot0;
    config = config0;
    layeredPanel = layeredPanel0;
    planeIndex = planeIndex0;
    initComponents();
    displayPlane();
  }
  
  private void initComponents() {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    planeImage = new NamedImage(this, config.location,
                   Pilot.planeConfigs[planeIndex].image_photo);
    add(planeImage);
    // Until a plane is chosen, the scale spans the whole int range. selectPlane then sets entries
    // 0, 2 and 3 to -maxPower, 0.75*maxPower and maxPower and leaves entry 1 at zero. The bar is
    // red up to 0, orange up to three quarters of full power and green above that.
    powerTriggers = new double[] {
      Integer.MIN_VALUE, 0, 0, Integer.MAX_VALUE
    };
    Color[] colors = {Color.red, Color.orange, Color.green};
    powerIndic = new NamedIndicator(this, "moteur", Color.gray,
                   powerTriggers, colors,
                   config.getKeyNames(CockpitConfig.LEFT)
                   + " pour réduire le moteur, "
                   + config.getKeyNames(CockpitConfig.RIGHT)
                   + " pour augmenter le moteur");
    powerIndic.updateValue(Integer.MIN_VALUE, 0);
    add(powerIndic);
    wingTriggers = new double[] {
      Integer.MIN_VALUE, Integer.MAX_VALUE
    };
    // This gauge has a single colour: the bar from -maxWing up to the negated stick position is
    // drawn in groundColor over sky.
    wingIndic = new NamedIndicator(this, "manche", groundColor,
                   wingTriggers, new Color[] {skyColor},
                   config.getKeyNames(CockpitConfig.UP)
                   + " pour tirer le manche, "
                   + config.getKeyNames(CockpitConfig.DOWN)
                   + " pour pousser le manche");
    wingIndic.updateValue(Integer.MIN_VALUE, 0);
    add(wingIndic);
    // The horizon gauge spans π. animate passes the window [angle - π, angle], so the ground part
    // follows the plane's heading.
    double[] angleTriggers = {-Math.PI/2, Math.PI/2};
    angleIndic = new NamedIndicator(this, "horizon", groundColor,
                   angleTriggers, new Color[] {skyColor},
                   "Indique la direction");
    angleIndic.updateValue(-Math.PI/2, 0);
    add(angleIndic);
    // selectPlane fills entries 1 to 3 with 0.95, 1.25 and 2 times maxSpeed. The bar is green up
    // to 0.95*maxSpeed, orange up to 1.25*maxSpeed and red beyond, and it tops out at twice
    // maxSpeed.
    speedTriggers = new double[] {
      0, 0.0, 0.0, Integer.MAX_VALUE
    };
    speedIndic = new NamedIndicator(this, "vitesse", Color.gray, speedTriggers,
                   new Color[] {Color.green, Color.orange, Color.red},
                   "Indique la vitesse");
    speedIndic.updateValue(0, 0);
    add(speedIndic);
    // The altitude bar is red at or below 20, orange up to 50 and green above, on a scale from 0
    // to bgAltMax.
    double[] altTriggers
       = {0, 20, 50, Pilot.bgAltMax};
    altIndic = new NamedIndicator(this, "altitude", Color.gray, altTriggers,
                 new Color[] {Color.red, Color.orange, Color.green},
                 "Indique l'altitude");
    altIndic.updateValue(0, 0);
    add(altIndic);
    setBackground(Color.black);
    updatePlaneToolTip();
  }

  /**
   * The tooltip lists the keys valid in the current mode: hangar choice when plane is null,
   * storing or take-off otherwise. It is rebuilt whenever plane is set or cleared.
   */
  private void updatePlaneToolTip() {
    String s;
    if (plane == null) {
      s = config.getKeyNames(CockpitConfig.UP) + " ou "
          + config.getKeyNames(CockpitConfig.DOWN)
          + " pour choisir un avion, "
          + config.getKeyNames(CockpitConfig.RIGHT) + " pour le sortir du hangar"; 
    } else {
      s = config.getKeyNames(CockpitConfig.LEFT)
          + " pour ranger un avion immobile au hangar, "
          + config.getKeyNames(CockpitConfig.RIGHT) + " pour décoller"; 
    }
    planeImage.setToolTipText(s);
  }
  
  public void keyPressed(KeyEvent e) {
    // Both cockpits receive every key, and each decodes it with its own table. In the hangar
    // branch, a key missing from the table gives NOTHING and changes nothing.
    int action = config.findKeyCode(e.getKeyCode());
    if (plane != null) {
      if (plane.doAction(action)) {
        reinit();
      }
    } else {
      switch (action) {
      case CockpitConfig.DOWN:
      case CockpitConfig.UP:
        // Adding length - 1 and then taking the modulus steps back by one without going negative.
        // With 3 planes, index 0 and DOWN gives 2.
        planeIndex += action == CockpitConfig.DOWN
                          ? Pilot.planeConfigs.length - 1
                          : 1;
        planeIndex %= Pilot.planeConfigs.length;
        displayPlane();
        break;
      case CockpitConfig.RIGHT:
        selectPlane();
        break;
      default:
        break;
      }
    }
  }

  public void displayPlane() {
    PlaneConfig planeConfig = Pilot.planeConfigs[planeIndex];
    planeImage.setImage(planeConfig.image_photo);
  }
  
  public void selectPlane() {
    PlaneConfig planeConfig = Pilot.planeConfigs[planeIndex];
    // This is the other player's plane, which is null while that player is still in the hangar.
    Plane otherPlane = this == pilot.cockpit2 ? pilot.cockpit1.plane
                                              : pilot.cockpit2.plane;
    // A launch is refused while the other plane overlaps the start place at height 0. The player
    // stays in the hangar and can press again.
    if (pilot.checkCollision(
         Pilot.bgStartPlace, 0, planeConfig, otherPlane))
    {
      return;
    }
    plane = new Plane(pilot, planeConfig, this, config.location);
    // Both the plane and its copy go on this player's layer, and reinit removes the same two
    // components.
    layeredPanel.add(plane, config.layer);
    layeredPanel.add(plane.copy, config.layer);
    updatePlaneToolTip();
    // The shared trigger arrays are rescaled for this plane and then repainted explicitly, because
    // Indicator.updateValue reacts only to value changes.
    wingTriggers[0] = -planeConfig.maxWing;
    wingTriggers[1] = planeConfig.maxWing;
    wingIndic.repaint();
    powerTriggers[0] = -planeConfig.maxPower;
    powerTriggers[2] = planeConfig.maxPower * 0.75;
    powerTriggers[3] = planeConfig.maxPower;
    powerIndic.repaint();
    speedTriggers[1] = planeConfig.maxSpeed * 0.95;
    speedTriggers[2] = planeConfig.maxSpeed * 1.25;
    speedTriggers[3] = planeConfig.maxSpeed * 2.0;
    speedIndic.repaint();
  }

  public void animate() {
    if (plane != null) {
      // planeIndex cannot change while a plane is out, because keyPressed cycles it only in the
      // hangar branch. This is therefore the flying plane's config.
      PlaneConfig planeConfig = Pilot.planeConfigs[planeIndex]; 
      plane.animate();
      altIndic.updateValue(0, plane.y);
      wingIndic.updateValue(-planeConfig.maxWing, -plane.wing);
      // A value below -π/2 is lifted by a full turn. A moveAngle of 0 gives lb = -π and ub = 0,
      // which map to pixels -20 and 20 of the 40-pixel gauge. The lower half is then filled with
      // ground, showing a level horizon.
      double angle = -plane.moveAngle;
      if (angle < -Math.PI/2) {
        angle += 2*Math.PI;
      }
      angleIndic.updateValue(angle - Math.PI, angle);
      powerIndic.updateValue(-planeConfig.maxPower, plane.power);
      speedIndic.updateValue(0, plane.speed);
    }
  }
  
  public void reinit() {
    if (plane != null) {
      // Container.remove does not repaint the vacated area, so the layered pane is repainted
      // explicitly.
      layeredPanel.remove(plane);
      layeredPanel.remove(plane.copy);
      layeredPanel.repaint();
      plane = null;
      updatePlaneToolTip();
    }
  }

  // Pour afficher la photo et le nom de l'avion.
  private static class NamedImage extends JPanel {
    private JLabel planeLabel;
    final Cockpit owner;
    
    public NamedImage(Cockpit owner0, String name, Image image) {
      owner = owner0;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      JLabel indicLabel = new JLabel(name); 
      indicLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
      indicLabel.setForeground(Color.white);
      indicLabel.setFont(Pilot.indicatorFont);
      add(indicLabel);
      JPanel panel = new JPanel();
      // setImage swaps this icon when the player cycles through the planes.
      planeLabel = new JLabel(new ImageIcon(image));
      panel.add(planeLabel);
      panel.setBackground(skyColor);
      panel.setMinimumSize(new Dimension(80, 40));
      panel.setPreferredSize(new Dimension(80, 40));
      add(panel);
      setBackground(Color.black);
    }

    public void setImage(Image image) {
      planeLabel.setIcon(new ImageIcon(image));
    }      
  }

  // Pour afficher un indicateur avec son nom.
  private static class NamedIndicator extends JPanel {
    private Indicator indicator;
    final Cockpit owner;
    
    public NamedIndicator(Cockpit owner0, String name, Color valueColor,
                     double[] triggers, Color[] colors, String tooltip)
    {
      owner = owner0;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      JLabel indicLabel = new JLabel(name); 
      indicLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
      indicLabel.setForeground(Color.white);
      indicLabel.setFont(Pilot.indicatorFont);
      add(indicLabel);
      // The triggers array is passed on as the same object, so later edits by selectPlane show up
      // in the drawing.
      indicator = new Indicator(owner0, valueColor, triggers, colors);
      indicator.setAlignmentX(Component.CENTER_ALIGNMENT);
      add(indicator);
      setBackground(Color.black);
      setToolTipText(tooltip);
    }

    public void updateValue(double value1, double value2) {
      indicator.updateValue(value1, value2);
    }      
  }

  // Dessine la plage de valeurs d'un indicateur.
  private static class Indicator extends JPanel {
    private static final int width = 40, height = 40;
    private final Color valueColor;
    private final double[] triggers;
    private final Color[] colors;
    private double lb, ub;
    final Cockpit owner;

    // La couleur du fond est colors[i] pour le premier i tel que
    // ub <= triggers[i+1], sinon la dernière couleur.
    public Indicator(Cockpit owner0, Color valueColor0, double[] triggers0,
                     Color[] colors0)
    {
      owner = owner0;
      valueColor = valueColor0;
      triggers = triggers0;
      colors = colors0;
      lb = triggers[0];
      ub = triggers[0];
      setPreferredSize(new Dimension(width, height));
      setBackground(Color.black);
    }

    public void updateValue(double value1, double value2) {
      // The gauge repaints only when its values change, so idle gauges are not redrawn every tick.
      // A change to the triggers alone needs an explicit repaint.
      if (lb != value1 || ub != value2) {
        lb = value1;
        ub = value2;
        repaint();
      }
    }

    private Color findColor() {
      for (int i = 0; i < colors.length - 1; i++) {
        // With the altitude triggers {0, 20, 50, bgAltMax}, ub = 35 fails 35 <= 20 but passes 35
        // <= 50, which gives colors[1], orange.
        if (ub <= triggers[i+1]) return colors[i];
      }
      return colors[colors.length - 1];
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      // lb and ub are mapped linearly from the range [triggers[0], last trigger] onto 0 to 40
      // pixels measured from the bottom. On the altitude scale 0 to 360, ub = 90 gives 10.
      int value1 = (int) (width * (lb - triggers[0]) /
                           (triggers[triggers.length-1] - triggers[0])); 
      int value2 = (int) (width * (ub - triggers[0]) /
                           (triggers[triggers.length-1] - triggers[0])); 
      // The background colour is painted above and below the bar and the value colour between
      // them. Then come the left border and grid lines every 10 pixels.
      g.setColor(findColor());
      g.fillRect(1, 0, width - 1, height - value2);
      g.fillRect(1, height - value1, width - 1, value1);
      g.setColor(valueColor);
      g.fillRect(1, height - value2, height, value2 - value1);
      g.setColor(Color.black);
      g.drawLine(0, 0, 0, height);
      g.drawLine(0, 10, width, 10);
      g.drawLine(0, 20, width, 20);
      g.drawLine(0, 30, width, 30);
    }
  }
}
