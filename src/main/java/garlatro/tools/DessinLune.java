/*
 * Paints a moon-phase picture for the date in YYYY, MM and JJ. It draws a white background, the
 * lit limb as a half circle, a terminator arc whose curve follows the lit fraction, and a short
 * text in the middle. onDraw gets a phase code and text from Routines.CalculPhaseLune and the
 * fraction from Routines.fractionlune, then derives all geometry from largeur and hauteur. The
 * code "PL" or "DQ" selects the left half of the disc for the limb; any other code selects the
 * right half.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

// Vue qui dessine la phase de la lune d'une date donnée
public class DessinLune extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * These are read by every onDraw. Only the six-argument constructor sets them; the
	 * one-argument constructor leaves them at 0 and context at null.
	 */
	int YYYY;
	int MM;
	int JJ;
	/**
	 * Every coordinate in onDraw comes from these two values instead of the view's measured size.
	 */
	float largeur;
	float hauteur;
	Context context;

	public DessinLune(Context context) {
		super(context);
	}

    public DessinLune(Context context, int YYYY, int MM, int JJ, float width, float height) {
    	super(context);
    	this.YYYY = YYYY;
    	this.MM = MM;
    	this.JJ = JJ;
   		largeur = width;
   		hauteur = height;
   		this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
	  Routines.debug("Début onDraw");
      super.onDraw(canvas);
		mPaint.setColor(CalculJour.Color_0xFF000000);
      
	  double lerdn = 0, r = 0, rayone = 0, d = 0, alpha = 0;
      String PhaseLune;

      Routines.debug("DessinLune YYYY = "+YYYY+" MM = "+MM+" JJ = "+JJ);
	  String[] retourlune = Routines.CalculPhaseLune(context, YYYY, MM, JJ);
	  PhaseLune = retourlune[1];

      String tmplune = retourlune[0];
	  double fractlune = Routines.fractionlune(YYYY, MM, JJ);
	  Routines.debug("Dessin lune Phase de la lune PhaseLune = "+PhaseLune+" fractlune = "+fractlune);
	  // Maps the fraction to r: 0 gives 1, 0.25 gives 0.5, 0.5 gives 0 and 1 gives -1. The sign of
	  // r sets the opposite sign for d below.
	  r = (0.50 - fractlune) / 0.50;
	  
	  Routines.debug("Début paint ----------------------------");
	  mPaint.setColor(CalculJour.Color_0xFFFFFFFF);
	  mPaint.setStyle(Paint.Style.FILL);
	  canvas.drawRect(0f,0f,largeur,hauteur,mPaint);
	  
	  // rayon du disque lunaire
	  lerdn = (3d * largeur/ 8d);
   
	  // At r = 0 (half lit) the formula would divide by zero, so d becomes 0; r = 1 or -1 also
	  // gives d = 0.
	  if (r != 0) {

		  // d is the horizontal offset of the terminator circle's center. The offset is chosen so
		  // that circle passes through the disc's top and bottom points. With largeur 160: lerdn =
		  // 60, fractlune 0.25, r = 0.5, d = (60*0.25 - 60)/1 = -45, and rayone = sqrt(45² + 60²)
		  // = 75.
		  d = (lerdn * Math.pow(r, 2) - lerdn) / (2d * r);

	  }
	  else d = 0d;

	  // calcul du rayon de cercle
	  rayone = Math.sqrt(Math.pow(d,2) + Math.pow(lerdn , 2));

	  // This is the half-angle in degrees from the circle's center to the disc's top point. It is
	  // above 90 when d < 0, below 90 when d > 0, and exactly 90 when d = 0. In the example,
	  // atan2(60, -45) is about 126.9°.
	  alpha = Math.atan2(lerdn, d) * 180d / Math.PI;
	  Routines.debug("angle = $angle");
	
	  mPaint.setColor(CalculJour.Color_0xFF000000);
	  mPaint.setStyle(Paint.Style.STROKE);
	  mPaint.setStrokeWidth(3f);

	  Routines.debug("DessinLune PhaseLune = "+PhaseLune);
	  if (PhaseLune.equals("PL") || PhaseLune.equals("DQ")) {
	  
	  	// Android angles run clockwise from the right, so starting at 90 with a sweep of 180 goes
	  	// bottom, left, top: the left half of the outline.
	  	canvas.drawArc(new RectF((float) (0.5d * (largeur - 2*lerdn)), (float) (0.5d * (hauteur - 2d * lerdn)), (float) (0.5d * (largeur - 2*lerdn) + 2d * lerdn), (float) (0.5d * (hauteur - 2 * lerdn) + 2d * lerdn)), 90, 180, false, mPaint);
	  	// The terminator circle is centered at largeur/2 - d, which is 45 px right of the disc
	  	// center in the example.
	  	RectF rectlune = new RectF((float) (0.5d * (largeur - 2*lerdn) - d + lerdn - rayone), (float) (0.5d * (hauteur - 2d * lerdn) + lerdn - rayone), (float) (0.5d * (largeur - 2*lerdn) - d + lerdn - rayone + 2d * rayone), (float) (0.5d * (hauteur - 2 * lerdn) + lerdn - rayone + 2d * rayone));
	  	// Sweeping from alpha by 2*(180 - alpha) takes the circle's left side between the disc's
	  	// bottom and top (126.9° to 233.1° in the example). Fractlune 1 also gives alpha 90, and
	  	// the exception still draws a half circle for it.
	  	if (alpha > 90.0d) canvas.drawArc(rectlune, (float) alpha, (float) ((180d - alpha) * 2d), false, mPaint);
	  	else if (alpha != 90.0 || (fractlune == 1)) canvas.drawArc(rectlune, (float) -alpha, (float) (alpha * 2d), false, mPaint);
	  }
	  else {
	  
	  	// A sweep of -180 from 90 runs counterclockwise, giving the right half of the outline.
	  	canvas.drawArc(new RectF((float) (0.5d * (largeur - 2*lerdn)), (float) (0.5d * (hauteur - 2d * lerdn)), (float) (0.5d * (largeur - 2*lerdn) + 2d * lerdn), (float) (0.5d * (hauteur - 2 * lerdn) + 2d * lerdn)), 90, -180, false, mPaint);
			
	  	RectF rectmilieu = new RectF((float) (0.5d * (largeur - 2*lerdn) - d + lerdn - rayone), (float) (0.5d * (hauteur - 2d * lerdn) + lerdn - rayone), (float) (0.5d * (largeur - 2*lerdn) - d + lerdn - rayone + 2d * rayone), (float) (0.5d * (hauteur - 2 * lerdn) + lerdn - rayone + 2d * rayone));
	  	if (alpha > 90.0d) {
	  		// For alpha above 90, the circle is mirrored to center largeur/2 + d and alpha is
	  		// recomputed against -d, so it drops below 90. The arc from alpha sweeping -2*alpha
	  		// then covers that circle's right side.
	  		alpha = Math.atan2(lerdn, -d) * 180d / Math.PI;

	  		canvas.drawArc(new RectF((float) (0.5d * (largeur - 2*lerdn) + d + lerdn - rayone), (float) (0.5d * (hauteur - 2d * lerdn) + lerdn - rayone), (float) (0.5d * (largeur - 2*lerdn) + d + lerdn - rayone + 2d * rayone), (float) (0.5d * (hauteur - 2 * lerdn) + lerdn - rayone + 2d * rayone)), (float) alpha, (float) (alpha * -2d), false, mPaint);  
	  	}
	  	else {
	  	
	  		// cadre de 20 px autour du milieu de l'arc, non tracé
	  		double portionasup = largeur / 2f + d;
	  		new RectF((float) (portionasup - 20d), (float) (0.5d * hauteur - 20d), (float) (portionasup + 20d), (float) ((0.5d * hauteur) + 20d));

	  	// au quartier (alpha = 90°) le terminateur est tracé plus bas par une droite
	  	if (alpha != 90.0 || (fractlune == 1)) canvas.drawArc(new RectF((float) (0.5d * (largeur - 2*lerdn) + d + lerdn - rayone), (float) (0.5d * (hauteur - 2d * lerdn) + lerdn - rayone), (float) (0.5d * (largeur - 2*lerdn) + d + lerdn - rayone + 2d * rayone), (float) (0.5d * (hauteur - 2 * lerdn) + lerdn - rayone + 2d * rayone)), (float) (180d - alpha), (float) (alpha * 2d), false, mPaint);  
	  	}
	  }
	  // At exactly half lit, the terminator is the vertical diameter through the disc center.
	  if (fractlune == 0.5) canvas.drawLine(largeur / 2f, (float) (0.5d * hauteur - lerdn), largeur / 2f, (float) (0.5d * hauteur + lerdn), mPaint);
	
	  // Text height is half the width, so the x position largeur/2 - textsize is 0. The baseline
	  // sits half a text height below the middle.
	  float textsize = largeur / 2f;
      mPaint.setColor(Color.BLACK);
      mPaint.setStyle(Paint.Style.STROKE);
	  mPaint.setTextSize(textsize);
      // The style is still STROKE with width 3, so the glyphs are drawn as outlines.
      canvas.drawText(tmplune, (float) (0.50d * largeur - (textsize)), (float) (0.5d * hauteur + .50d * textsize), mPaint);

    }
}
