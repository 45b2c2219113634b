/*
 * Drifts one cloud image leftwards across the scene at a pace set by its height. Two panels sit
 * bgWidth apart so the cloud wraps round without a gap, and Pilot calls animate on every timer
 * tick.
 */
package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Image;

import javax.swing.JLayeredPane;

class Cloud {
  private int x, y, reducer = 0;
  private final int width, height;
  private ImagePanel firstPanel = new ImagePanel(false),
                     secondPanel = new ImagePanel(false);
  
  // La vitesse de déplacement des nuages dépend de leur hauteur :
  // plus un nuage est bas, plus il se déplace lentement.
  public Cloud(JLayeredPane layeredPanel, Integer layer, int index) {
    Image image = Environment.singleton().getImage("nuage" + index + ".gif");
    width = image.getWidth(layeredPanel);
    height = image.getHeight(layeredPanel);
    x = (int) (Math.random() * Pilot.bgWidth);
    // y is drawn from [0, bgTrees - height), so the whole cloud stays above the trees.
    y = (int) (Math.random() * (Pilot.bgTrees - height));
    firstPanel.init(image, width, height).setLocation(x, y);
    secondPanel.init(image, width, height).setLocation(x + Pilot.bgWidth, y);
    layeredPanel.add(firstPanel, layer);
    layeredPanel.add(secondPanel, layer);
  }
  
  public void animate() {
    reducer--;
    if (reducer < 0) {
      // The cloud waits y/64 extra ticks before its next step. With y = 200 the value is 3, so the
      // cloud moves one pixel every 4 ticks, while a cloud with y below 64 moves on every tick.
      reducer = y >>> 6;
      x--;
      if (x < -width) {
        x += Pilot.bgWidth;
      }
      firstPanel.setLocation(x, y);
      secondPanel.setLocation(x + Pilot.bgWidth, y);
    }
  }
}
