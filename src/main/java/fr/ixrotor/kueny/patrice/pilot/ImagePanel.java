/*
 * Draws one image at its top-left corner. init sizes the panel and returns it, so callers can
 * chain setLocation.
 */
package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

// Panneau qui affiche une image (fond, nuages...).
class ImagePanel extends JPanel {
  private Image image;
  
  public ImagePanel(boolean isOpaque) {
    setOpaque(isOpaque);
  }
  
  public ImagePanel init(Image image0, int width, int height) {
    image = image0;
    setBounds(0, 0, width, height);
    return this;
  }
  
  public void paintComponent(Graphics g) {
    g.drawImage(image, 0, 0, this);
  }
}
