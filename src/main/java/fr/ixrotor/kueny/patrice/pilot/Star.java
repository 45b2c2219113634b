/*
 * Scrolls the sun image slowly rightward across a background Pilot.bgWidth wide, drawing it twice
 * one width apart so it stays whole while wrapping.
 */
package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Image;

import javax.swing.JLayeredPane;

class Star
{
	private int x	= 0;
	private int y	= 0;
	private int reducer	= 0;
	private final int width;
	private final int height;
	private ImagePanel p1 = new ImagePanel(false);
	private ImagePanel p2 = new ImagePanel(false);

	public Star(JLayeredPane parent, Integer level)
	{
		Image image = Environment.singleton().getImage("soleil.gif");
		width = image.getWidth(parent);
		height= image.getHeight(parent);
	
		p1.init(image,width,height).setLocation(x,y);
		p2.init(image,width,height).setLocation(x+Pilot.bgWidth,y);

		parent.add(p1,level);
		parent.add(p2,level);
	}
	
	public void animate()
	{
		reducer--;
		if (reducer<0)
		{
			// The counter restarts at 10 and fires below zero, so x advances once every eleventh
			// call; the first call fires at once.
			reducer=10;
			x++;
			// When the right edge reaches bgWidth, p1 jumps back one width while p2 lands on p1's
			// old place.
			if (x+width>=Pilot.bgWidth) x-=Pilot.bgWidth;
			p1.setLocation(x,y);
			p2.setLocation(x+Pilot.bgWidth,y);
		}
	}
}
