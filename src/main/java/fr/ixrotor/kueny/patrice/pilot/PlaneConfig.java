package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Image;

/**
 * Définit la physique toute théorique d'un avion.
 */
public class PlaneConfig
{
	/**
	 * Also the prefix of the image files loaded by init.
	 */
	public final String name;
	/** Dimension de l'avion */
	public final int	dim;
	/** Masse de l'avion */
	public final double	mass;
	/** Puissance maximale de l'avion */
	public final double	maxPower;
	/** Vitesse maximale de l'avion */
	public final double	maxSpeed;
	/** Inclinaison maximale de l'avion */
	public final double	maxWing;
	/** Inclinaison au sol */
	public final double	groundAngle;
	/** Avion au lieu d'hélicoptère */
	public final boolean isPlane;
	/** Image de configuration */
	public Image	image_photo;
	/** Image en vol */
	public Image	image_flying;
	/** Image au sol */
	public Image	image_landing;
	/** Image en crashé */
	public Image	image_crashed;
	/** Image en explosion */
	public Image	image_burning;

	/**
	 * Constructeur.
	 * @param	name Nom de l'avion.
	 * @param	dim Dimension de l'avion.
	 * @param	mass Masse de l'avion.
	 * @param	maxPower Puissance de l'avion.
	 * @param	maxSpeed Vitesse de l'avion.
	 * @param	maxWing Rotation de l'avion.
	 * @param	groundAngle Inclinaison au sol de l'avion.
	 * @param	isPlane <CODE>true</CODE> pour un avion au lieu d'un hélicoptère.
	 */
	public PlaneConfig(String		name,
					   int			dim,
					   double		mass,
					   double		maxPower,
					   double		maxSpeed,
					   double		maxWing,
					   double		groundAngle,
					   boolean		isPlane)
	{
		this.name		= name;
		this.dim		= dim;
		this.mass		= mass;
		this.maxPower	= maxPower;

		// Must be non-zero: Plane divides by maxSpeed on every step.
		this.maxSpeed	= maxSpeed;

		// maxWing and groundAngle are radians: Plane rotates by them and compares wing with π/10.
		this.maxWing	= maxWing;

		this.groundAngle = groundAngle;

		this.isPlane	= isPlane;

	}

	/**
	 * Initialise l'avion.
	 * @param pilot Le pilote associé.
	 */
	public void init(Pilot pilot)
	{
		// Images stay null until init runs. Suffixes 0 to 4 give photo, flying, landing, crashed
		// and burning.
		image_photo = Environment.singleton().getImage(name + "0.gif");
		image_flying  = Environment.singleton().getImage(name + "1.gif");
		image_landing = Environment.singleton().getImage(name + "2.gif");
		image_crashed = Environment.singleton().getImage(name + "3.gif");
		image_burning = Environment.singleton().getImage(name + "4.gif");
	}

}
