/*
 * Loads images packaged with the classes through a single instance created on first use.
 */
package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

// Pour pouvoir récupérer les fichiers fournis dans une JAR.
public class Environment {
  private static Environment singleton;

  private Environment() {}

  public static Environment singleton() {
    if (singleton == null) {
      singleton = new Environment();
    }
    return singleton;
  }
  
  public Image getImage(String name) {
    return new ImageIcon(getURL("image/" + name)).getImage(); 
  }
  
  private URL getURL(String name) {
    // The relative name resolves against this class's package. A missing file is reported on
    // stderr and null is returned.
    URL url = getClass().getResource(name);
    if (url == null) {
      System.err.println("URL " + name + " not found");
    }
    return url;
  }
}
