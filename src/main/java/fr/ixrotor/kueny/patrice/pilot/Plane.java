package fr.ixrotor.kueny.patrice.pilot;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

/**
 * Définit un avion.
 */
public class Plane
	extends JPanel
{
	/** Dimension de la base. */
	static public final int base = 10;

	/** Définit une copie de l'avion. */
	public static class Copy
		extends JPanel
	{
		/** Définit l'avion demandeur de la copie. */
		final Plane plane;

		/**
		 * Constructeur.
		 * @param plane L'avion reflet.
		 */
		public Copy(Plane plane)
		{
			this.plane = plane;
			setOpaque(false);
			// The copy sits 780 pixels left of the plane, so when the plane runs past the right
			// edge of the 780-wide field, the overflowing part shows at the left. The vertical
			// position uses the plane's own formula.
			setBounds(
				(int) (plane.x - Pilot.bgWidth),
				(int) (Pilot.bgGround - plane.y - (plane.config.dim / 2 + base)),
				plane.config.dim,
				plane.config.dim
			);
		}

		/** Fait évoluer la copie. */
		public void animate()
		{
			setLocation(
				(int) (plane.x - Pilot.bgWidth),
				(int) (Pilot.bgGround - plane.y - (plane.config.dim / 2 + base))
			);
		}

		/**
		 * Peint la structure de la copie.
		 * @param g Graphique de réception du dessin.
		 */
		public void paintComponent(Graphics g)
		{
			Graphics2D g2 = (Graphics2D) g;
			// computeImage rotates g2 itself, so the copy is drawn at the same angle as the plane.
			Image image = plane.computeImage(g2);
			g2.drawImage(image, 0, 0, this);
		}

	}	// Fin de Copy

	/** Pilote associé */
	public final Pilot			pilot;
	/** Avion décrit */
	public final PlaneConfig	config;
	/** Tableau de bord associé */
	public final Cockpit		cockpit;
	/** Ordonnée de l'avion */
	public double		y;
	/** Variation d'ordonnée */
	public double		yDelta;
	/** Abscisse de l'avion */
	public double		x;
	/** Variation d'abscisse */
	public double		xDelta;
	/** Puissance actuelle */
	public double		power;
	/** Orientation actuelle */
	public double		wing;
	/** Direction courante */
	public double		moveAngle;
	/** Vitesse courante */
	public double		speed;
	/** Etat courant */
	public int			state;
	/** Position au sol */
	static public final int GROUND  = 0;
	/** Position en l'air */
	static public final int AIR     = 1;
	/** Position en crashé */
	static public final int CRASH   = 2;
	/** Position en explosion */
	static public final int BURNING = 3;
	/** Reflet de l'avion */
	public final Copy copy;

	/**
	 * Constructeur.
	 * @param pilot Le pilote associé.
	 * @param config L'avion décrit.
	 * @param cockpit Le tableau de bord associé.
	 */
	public Plane(Pilot pilot, PlaneConfig config, Cockpit cockpit, String location)
	{
		this.pilot  = pilot;
		this.config = config;
		this.cockpit = cockpit;
		x           = Pilot.bgStartPlace;
		xDelta      = 0;
		y           = 0;
		yDelta      = 0;
		state       = GROUND;
		power       = 0;
		speed       = 0;
		moveAngle   = 0;
		wing        = 0;

		setOpaque(false);
		// Screen y grows downward: with dim 40 and y 0, the top edge is 390 - 0 - (20 + 10) = 360.
		setBounds(
			(int) x,
			(int) (Pilot.bgGround - y - (config.dim / 2 + base)),
			config.dim,
			config.dim
		);
		// Copy reads x, y and config in its constructor, so it must be built after they are set.
		copy        = new Copy(this);
		setToolTipText(location);
	}

	/**
	 * Exécute une instruction de l'avion. 
	 * @param action Code de l'action, de <CODE>CockpitConfig.DOWN</CODE> à <CODE>RIGHT</CODE>.
	 * @return <CODE>true</CODE>, si l'action <CODE>LEFT</CODE> est demandée alors que
	 * l'avion est immobile au sol ou en explosion.
	 */
	public boolean doAction(int action)
	{
		switch (action)
		{
			case CockpitConfig.DOWN	: changeWings(-1); break;
			case CockpitConfig.UP	: changeWings(+1); break;
			case CockpitConfig.LEFT	:
				// LEFT returns true only when the plane stands still on the ground or is
				// burning. Otherwise it lowers power. Unknown codes do nothing.
				if ((xDelta==0)
				&&  ((state == GROUND)||(state == BURNING))
				) return true;
				changePower(-1);
				break;
			case CockpitConfig.RIGHT	: changePower(+1); break;
		}
		return false;
	}

	/**
	 * Change la puissance de l'avion.
	 * @param delta <CODE>-1</CODE> ou <CODE>+1</CODE>.
	 */
	public void changePower(int delta)
	{
		// State codes are ordered, so state <= AIR means GROUND or AIR. Crashed or burning planes
		// ignore controls.
		if (state <= AIR)
		{
			// Each step is a tenth of maxPower: with maxPower 10, power moves by 1.
			power += delta * config.maxPower * 0.1;
			// Only a plane on the ground may go negative, down to -maxPower. Helicopters and
			// airborne planes stop at 0.
			double minPower = (state == GROUND)&&(config.isPlane)
								? -config.maxPower
								: 0;
			if		(power <  minPower)		power = minPower;
			else if (power > config.maxPower)	power = config.maxPower;
		}
	}

	/**
	 * Change l'orientation de l'avion.
	 * @param delta <CODE>-1</CODE> ou <CODE>+1</CODE>.
	 */
	public void changeWings(int delta)
	{
		if (state <= AIR)
		{
			wing += delta * config.maxWing * 0.1;
			if		(wing <  -config.maxWing)	wing = -config.maxWing;
			else if (wing >  config.maxWing)	wing = config.maxWing;
		}
	}

	/**
	 * Calcule les mouvements.
	 */
	private void computeMovement()
	{
		// Each force below is added into sdx and sdy. The sum becomes the new velocity, speed and
		// moveAngle.
		double		sdx = 0.0;
		double		sdy = 0.0;
		// gravité
		double		g = 0.2 * config.mass;
		double		dx = 0.0;
		double		dy = - g;

		sdx += dx;
		sdy += dy;

		// Inertie
		double		i = speed * (1 - 0.05 * speed / config.maxSpeed);
		dx = Math.cos(moveAngle) * i;
		dy = Math.sin(moveAngle) * i;

		sdx += dx;
		sdy += dy;

		if ((state <= AIR)&&(config.isPlane))
		{
			// Force ascentionnelle
			double		t = 0.2 * (speed / config.maxSpeed) * (speed / config.maxSpeed) * (1 - y/Pilot.bgAltMax);
			dx = Math.cos(moveAngle + Math.PI/2) * t;
			dy = Math.sin(moveAngle + Math.PI/2) * t;

			sdx += dx;
			sdy += dy;
		}

		// Puissance
		double p = 0.1 * power * config.mass * (1 - 0.5 * speed/config.maxSpeed) * (1 - 0.5 * y/Pilot.bgAltMax);
		if (config.isPlane)
		{
			if (p >= 0)
			{
				dx = Math.cos(moveAngle) * p;
				dy = Math.sin(moveAngle) * p;
			}
			else
			{
				// Negative power brakes: sdx is scaled by a factor of opposite sign, -10% of sdx
				// at -maxPower.
				dx = 0.1 * power/config.maxPower * sdx;
				dy = 0;
			}
		}
		else
		{
			// A helicopter pushes along the vertical tilted by wing, whatever its moveAngle.
			dx = Math.cos((Math.PI / 2) - wing) * p;
			dy = Math.sin((Math.PI / 2) - wing) * p;
		}

		sdx += dx;
		sdy += dy;

		if ((state <= AIR)&&(config.isPlane))
		{
			// Ailes
			double		w = 0.02 * wing * (speed / config.maxSpeed);
			dx = Math.cos(moveAngle + Math.PI/2) * w;
			dy = Math.sin(moveAngle + Math.PI/2) * w;

			sdx += dx;
			sdy += dy;
		}

		// On the ground nothing sinks. Helicopters and crashed planes also lose 20% of horizontal
		// speed per step.
		if (y == 0)
		{
			if (sdy < 0)
			{
				sdy = 0;
			}
			if (config.isPlane)
			{
				if (state >= CRASH)
				{
					sdx = sdx * 0.8;
				}
			}
			else
			{
				sdx = sdx * 0.8;
			}
		}

		speed = Math.sqrt((sdx * sdx) + (sdy * sdy));

		// Tiny speeds snap to zero so acos below never divides by a near-zero speed.
		if (speed < 0.01)
		{
			sdy = 0.0;
			sdx = 0.0;
			speed = 0.0;
		}
		else
		{
			// acos yields 0 to π; the sign of sdy extends it to -π..π.
			moveAngle = Math.acos(sdx / speed);
			if (sdy < 0)
				moveAngle = - moveAngle;
		}

		xDelta = sdx;
		yDelta = sdy;
	}

	/**
	 * Déplace l'avion.
	 */
	public void animate()
	{
		computeMovement();

		// Adding 780 before the modulo keeps x within 0..780 when moving left, as long as xDelta >
		// -780.
		x = (x + xDelta + Pilot.bgWidth) % Pilot.bgWidth;
		y += yDelta;

		switch (state)
		{
		case Plane.GROUND:
			if (y > 0)
				state = Plane.AIR;
			break;
		case Plane.AIR:
			// Touching down is a landing only below speed 5 and within π/10 of level: direction
			// for planes, tilt for helicopters. Otherwise it is a crash.
			if (y <= 0)
			{
				y = 0;
				if (config.isPlane)
					state = ((speed < 5)&&(Math.abs(moveAngle) < Math.PI / 10)
							) ? GROUND
							  : CRASH;
				else
					state = ((speed < 5)&&(Math.abs(wing) <= Math.PI / 10)
							) ? GROUND
							  : CRASH;
			}
			else if (y > Pilot.bgAltMax)
			{
				y = Pilot.bgAltMax;
				state = CRASH;
			}
			break;
		case Plane.CRASH:
			if (y <= 0)
			{
				y = 0;
				moveAngle = 0;
				// A crashed plane slides on the ground until its speed drops below 10, then burns.
				if (speed < 10)
					state = Plane.BURNING;
			}
			power = 0;
			break;
		case Plane.BURNING:
			y = 0;
			power = 0;
			speed = 0;
			break;
		}

		// Below y 20, a flying or grounded plane not wholly within x 125 to 480 crashes.
		if (   (state <= AIR) && (y < base*2)
			 && !((x >= Pilot.bgStartPlace)&&(x + config.dim <= Pilot.bgEndPlace))
		   )
		{
			state = CRASH;
		}

		setLocation(
			(int) x,
			(int) (Pilot.bgGround - y - (config.dim/2 + base))
		);
		copy.animate();
	}

	/**
	 * Retourne l'image associée à la position courante.
	 * @param	g2 Graphique de réception du dessin.
	 * @return L'image associée à la position courante.
	 */
	public Image computeImage(Graphics2D g2)
	{
		Image	image = null;

		switch (state)
		{
		case Plane.GROUND:
		case Plane.AIR:
			image = (y > 20) ? config.image_flying
							 : config.image_landing;
			double angle;
			if (config.isPlane)
			{
				// On the ground the tilt groundAngle shrinks linearly, reaching none at maxSpeed.
				if (y > 20)
					angle = -moveAngle;
				else
					angle = -moveAngle - config.groundAngle * (1 - speed / config.maxSpeed);
			}
			else
			{
				angle = wing;
			}
			// The rotation changes g2 itself, so drawing must follow this call.
			g2.transform(AffineTransform.getRotateInstance(angle, config.dim / 2, config.dim / 2));
			break;
		case Plane.CRASH:
			image = config.image_crashed;
			break;
		case Plane.BURNING:
			image = config.image_burning;
			break;
		}
		return image;
	}

	/**
	 * Peint la structure de l'avion.
	 * @param g Graphique de réception du dessin.
	 */
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Image 	image = computeImage(g2);
		g2.drawImage(image, 0, 0, this);
	}

}
