/*
 * Builds a tide dial for one port from the system clock, or from the date held in Oblelor when the
 * port is empty or Routines.VerifAppli returns false. onCreate sets the shared static date fields
 * and the coefficient, then calls edition. edition stores four tide events for each of the
 * previous, current and next day, finds the high, low and next high that bracket the current time,
 * and samples twelve heights between them. It then maps the current time to an angle, fills the
 * text views and paints a bitmap dial with an arc, twelve labelled ticks and a hand.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

    /**
     * Most tide data is held in static fields, so every instance shares the values left by the
     * last edition run.
     */
    public class Essai extends Activity {
    static int JJWidget,MMWidget,YYYYWidget,hhWidget,mnWidget;
    static String	port = "";
    /**
     * Twelve slots as Julian-day times: 0-3 are the previous day, 4-7 the current day and 8-11 the
     * next day, in the order of the calcul_oblelor result; 99.99 marks an empty slot.
     */
    static double[] tmaree = new double[12]; // marees mémorisées
    static double[] amplimaree = new double[12]; // marees mémorisées
    static double[] sensmaree = new double[12]; // marees mémorisées
    /**
     * Index 0 is the last high tide at or before the current time, and index 1 is the high tide
     * after mareebasse.
     */
    static double[] mareehaute = new double[2];
    static double mareebasse;
    double[] hmareehaute = new double[2];
    double hmareebasse;
    int coefficient;
    /**
     * Twelve evenly spaced sample times, six from mareehaute[0] towards mareebasse and six from
     * mareebasse towards mareehaute[1]. Each tick on the dial shows one of them, with hmarnage
     * holding its height.
     */
    double[] tmarnage = new double[12]; // marnages mémorisées
    double[] hmarnage = new double[12]; // marnages mémorisées
    double arcdebut, arcfin;
    Path wallpath = new Path();
    int dimxecran=0;
    int dimyecran=0;
 	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
 	/**
 	 * 99 means the angle has not been computed yet; edition only derives it from the current time
 	 * while it still holds 99.
 	 */
 	int angle=99; // 0 à 360
 	
 	/**
 	 * The hour and minute always come from the clock; only the date and port may be replaced by
 	 * stored values.
 	 */
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.essai);
        Routines.debug("Début Essai");

        Routines.debug("Début onUpdate date = "+Essai.JJWidget + "/" + Essai.MMWidget + "/" + Essai.YYYYWidget + " port = " + port);
        Context context = this.getApplicationContext();
        Calendar cal = Calendar.getInstance();
		// heure courante et date de l'horloge du système
		// format 24 heures
		Essai.hhWidget = cal.get(Calendar.HOUR_OF_DAY);
		Essai.mnWidget = cal.get(Calendar.MINUTE);
		Essai.YYYYWidget = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added to get 1 to 12.
		Essai.MMWidget = cal.get(Calendar.MONTH) + 1;
		Essai.JJWidget = cal.get(Calendar.DATE);
		boolean oksdcard = Routines.VerifAppli(context);
		LinearLayout lw = (LinearLayout) findViewById(R.id.lwidget4x4bis);
		// When the port is empty or the check fails, files are reloaded and the stored date and
		// Oblelor.ancienport replace the clock date; otherwise the layout is made visible.
		if (Oblelor.port.equals("") || ! oksdcard) {
			Routines.ChargeFichiers(context);
			port = Oblelor.ancienport;
			Essai.YYYYWidget = Oblelor.YYYY;
			Essai.MMWidget = Oblelor.MM;
			Essai.JJWidget = Oblelor.JJ;
		}
		else{
			port = Oblelor.port;
			lw.setVisibility(View.VISIBLE);
		}
		if (! Oblelor.Appli.equals("TideUS") && ! Oblelor.Appli.equals("World")){
			// coefficient retourne coefjour et hetoile
			int[] cjhe;
			cjhe = Routines.coefficient(context, Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget);
			// When the second value is non-zero the two values are averaged with integer division,
			// for example 80 and 85 give 82.
			coefficient = cjhe[0];
			if (cjhe[1] != 0)
				coefficient = (cjhe[0] + cjhe[1]) / 2;
		}
		edition(context);
	}
 	
	/**
	 * Each calcul_oblelor call reads Oblelor.port, not the port field set in onCreate.
	 */
	private void edition(Context context) {
        Routines.debug("Début edition Widget4x4bis");
		// affichage marées Port Position
        String port4x4bis = " " + Oblelor.port;
		TextView widget_port4x4bis = (TextView) findViewById(R.id.widget_port4x4bis);
        widget_port4x4bis.setText(port4x4bis);
		// PM1, PM2, BM marées du jour
		// recherche des PM,BM de la veille, du jour et du lendemain
		for (int i = 0; i < Essai.tmaree.length; i++) {
			// Only times and directions are reset here; amplimaree keeps the old heights until
			// they are overwritten.
			Essai.tmaree[i] = 99.99; // marees mémorisées
			Essai.sensmaree[i] = 0; // marees mémorisées
		};
		Essai.mareehaute[0] = 99.99;
		Essai.mareehaute[1] = 99.99;
		Essai.mareebasse = 99.99;
		double[] tmar = new double[12];
		// calcul des marées du jour J
		// Calcul tableau des heures, hauteurs et sens des marées du jour du port
		tmar = Routines.calcul_oblelor(context, Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget, 0, 0, 0, Oblelor.port);
		// tmaree mémorisées en jour julien
		for(int i=4; i<8; i++){
			int hd,mn;
			double date_hcar;
			double heuredouble;
			// Splits the time into whole hours and minutes; for 16.5, hd is 16, and (1650 − 1600)
			// × 60 / 100 gives 30 minutes.
			hd = (int)tmar[i-4];
			heuredouble = hd * 100; //ex 1602
			heuredouble = ((tmar[i - 4] * 100) - heuredouble) * 60 / 100;
			mn = (int)heuredouble;
			date_hcar = Routines.JourJulien(Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget, hd, mn, 0);
			Essai.tmaree[i]  = date_hcar;
			Essai.sensmaree[i] = tmar[i-4+9];
			// amplitude des 4 marées
			Essai.amplimaree[i]  = tmar[i-4+4];
		}
		// Calcul des marées du jour J-1
		int[] dateJ=new int[3];
		// The Julian day is taken at 12:00, so subtracting one whole day keeps the value well
		// inside the previous calendar day.
		double J1 = Routines.JourJulien(Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget, 12, 0,0) - 1;
		dateJ = Routines.jdtodate(J1);
		// calcul des marées du jour J-1
		tmar = Routines.calcul_oblelor(context, dateJ[0], dateJ[1],dateJ[2], 0, 0, 0, Oblelor.port);
		// tmaree mémorisées en jour julien
		for(int i=0; i<4; i++){
			int hd,mn;
			double date_hcar;
			double heuredouble;
			hd = (int)tmar[i];
			heuredouble = hd * 100; //ex 1602
			heuredouble = ((tmar[i] * 100) - heuredouble) * 60 / 100;
			mn = (int)heuredouble;
			date_hcar = Routines.JourJulien(dateJ[0], dateJ[1], dateJ[2], hd, mn, 0);
			Essai.tmaree[i]  = date_hcar;
			Essai.sensmaree[i] = tmar[i+9];
			// amplitude des 4 marées
			Essai.amplimaree[i]  = tmar[i+4];
		}
		// Calcul des marées du jour J+1
		int[] dateJ2=new int[3];
		double J2 = Routines.JourJulien(Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget, 12, 0,0) + 1;
		dateJ2 = Routines.jdtodate(J2);
		// calcul des marées du jour J+1
		tmar = Routines.calcul_oblelor(context, dateJ2[0], dateJ2[1],dateJ2[2], 0, 0, 0, Oblelor.port);
		// tmaree mémorisées en jour julien
		for(int i=8; i<12; i++){
			int hd,mn;
			double date_hcar;
			double heuredouble;
			hd = (int)tmar[i-8];
			heuredouble = hd * 100; //ex 1602
			heuredouble = ((tmar[i - 8] * 100) - heuredouble) * 60 / 100;
			mn = (int)heuredouble;
			date_hcar = Routines.JourJulien(dateJ2[0], dateJ2[1], dateJ2[2], hd, mn, 0);
			Essai.tmaree[i] = date_hcar;
			Essai.sensmaree[i] = tmar[i-8+9];
			// amplitude des 4 marées
			Essai.amplimaree[i] = tmar[i-8+4];
		}
		// The current clock time is moved back by the summer or winter offset so it is on the same
		// time base as the tide times from calcul_oblelor.
		double heurecourante = Routines.JourJulien(Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget,Essai.hhWidget,Essai.mnWidget,0);
		String HE = Routines.hiverete(Essai.YYYYWidget,Essai.MMWidget,Essai.JJWidget);
		if (HE.equals("ete"))
			heurecourante -= Oblelor.heureete/24.0;
		else
			heurecourante -= Oblelor.heurehiver/24.0;
		// d'où marée basse Solène
		for (int i=0;i<12;i++) {
			// A slot counts when its direction is 1, it is filled and its time has passed. The
			// last such slot wins, and the next two slots are taken as the following low and high.
			if (Essai.sensmaree[i] == 1 && Essai.tmaree[i]!= 99.99 && heurecourante >= Essai.tmaree[i]) {
				Essai.mareehaute[0] = Essai.tmaree[i];
				hmareehaute[0] = Essai.amplimaree[i];
				Essai.mareebasse = Essai.tmaree[i+1];
				hmareebasse = Essai.amplimaree[i+1];
				Essai.mareehaute[1] = Essai.tmaree[i+2];
				hmareehaute[1] = Essai.amplimaree[i+2];
			}
			int[] ad = Routines.jdtodate(Essai.tmaree[i]);
			Routines.debug("marees i = "+i+" oblelor = "+Essai.tmaree[i]+" heure = "+ad[3]+""+ad[4]
					+" ampli = "+(Essai.amplimaree[i]+Oblelor.niveau_moyen)+" sens = "+Essai.sensmaree[i]);
		}

		// marnages
		double interm = (mareebasse - mareehaute[0]) / 6;
		// The high-to-low interval is cut into six steps; for a high at 06:00 and a low at 12:00
		// the samples are 06:00, 07:00, … 11:00.
		for (int i=0; i<6; i++){
			tmarnage[i] = mareehaute[0] + i * interm;
			int[] ad = Routines.jdtodate(tmarnage[i]);
			// constituents is called with the sample's date before amplitude reads its hour, and
			// the mean level is added to the height it returns.
			Routines.constituents(context, ad[0], ad[1],ad[2], 0, 0, 0, Oblelor.port);
			String hiverete = Routines.hiverete(ad[0],ad[1],ad[2]);
			double hcar = Routines.converdoubleheure(ad[3],ad[4],"");
			double decalage;
			if (hiverete.equals("ete"))
				decalage = Oblelor.heureete;
			else
				decalage = Oblelor.heurehiver;
			double amplitude = Routines.amplitude(hcar, Oblelor.port);
			hmarnage[i] = amplitude + Oblelor.niveau_moyen;
		}
        // The second half starts at the low itself (i = 6) and stops one step before the next
        // high.
        interm = (mareehaute[1] - mareebasse) / 6;
		for (int i=6; i<12; i++){
			tmarnage[i] = mareebasse + (i-6) * interm;
			int[] ad = Routines.jdtodate(tmarnage[i]);
			Routines.constituents(context, ad[0], ad[1],ad[2], 0, 0, 0, Oblelor.port);
			String hiverete = Routines.hiverete(ad[0],ad[1],ad[2]);
			double hcar = Routines.converdoubleheure(ad[3],ad[4],"");
			double decalage;
			if (hiverete.equals("ete"))
				decalage = Oblelor.heureete;
			else
				decalage = Oblelor.heurehiver;
			double amplitude = Routines.amplitude(hcar, Oblelor.port);
			hmarnage[i] = amplitude + Oblelor.niveau_moyen;
		}
        for (int i=0; i<12; i++){
			int[] ad = Routines.jdtodate(tmarnage[i]);
            Routines.debug("Essai marnage tmarnage = "+tmarnage[i]+" heure = "+Routines.formatheure(5, ad[3] + ad[4]/60.0, ad[0], ad[1], ad[2])+" hauteur = "+Routines.Affichmesure(hmarnage[i],0,2,true));
        }
		if (angle == 99) {
			// calcul angle jour simple = entre 0 et 180 oblelor basse heure courante
			if (heurecourante > mareebasse) {
				// After the low, the angle goes from 180 to 360; with the low at 12:00, the next
				// high at 18:00 and the time 15:00, it is 0.5 × 180 + 180 = 270.
				angle = (int) ((heurecourante - mareebasse) / (mareehaute[1] - mareebasse) * 180) + 180;
			} else {
				// Before the low, the angle goes from 0 to 180; with the high at 06:00, the low at
				// 12:00 and the time 09:00, it is 90.
				angle = (int) ((heurecourante - mareehaute[0]) / (mareebasse - mareehaute[0]) * 180);
			}
		}
		Routines.debug("marees haute1 = "+Essai.mareehaute[0]+" heurecourante = "+heurecourante+
					" oblelor basse = "+Essai.mareebasse+" oblelor haute2 = "+Essai.mareehaute[1]+" angle = "+angle+
					" date = "+YYYYWidget+""+MMWidget+""+JJWidget);
		int []adatepm1,adatecourante,adatebm,adatepm2;
		adatepm1 = Routines.jdtodate(Essai.mareehaute[0]);
		adatepm2 = Routines.jdtodate(Essai.mareehaute[1]);
		adatebm = Routines.jdtodate(Essai.mareebasse);
		adatecourante = Routines.jdtodate(heurecourante);
		Routines.debug("marees haute1 = "+adatepm1[3]+"h"+adatepm1[4]+" heurecourante = "+adatecourante[3]+"h"+adatecourante[4]+
		" oblelor basse = "+adatebm[3]+"h"+adatebm[4]+" oblelor haute2 = "+adatepm2[3]+"h"+adatepm2[4]+
		" angle = "+angle);

		TextView pm4x4 = (TextView) findViewById(R.id.pm4x4bis);
		TextView pm1_4x4 = (TextView) findViewById(R.id.pm14x4bis);
		TextView bm4x4 = (TextView) findViewById(R.id.heurebm4x4bis);
		TextView bm_hauteur4x4 = (TextView) findViewById(R.id.hauteurbm4x4bis);
		double heuredouble = adatepm1[3]
				+ (double) adatepm1[4] / 60;
		String heure = Routines.formatheure(5, heuredouble, Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget);
		// The high tide that bounds the current half gets the large font: the first high before
		// the low (angle below 180), the second one after it.
		if (angle < 180) {
			pm4x4.setTextSize(30);
		}
		else {
			pm4x4.setTextSize(15);
		}
		String heurepm2 = Routines.formatheure(5, heuredouble, Essai.YYYYWidget,Essai.MMWidget, Essai.JJWidget);
		if (Oblelor.hauteur)
			heurepm2 = heurepm2 + "  " + Routines.Affichmesure(
					(hmareehaute[0] + Oblelor.niveau_moyen), 0, 2, true);
		pm4x4.setText(heurepm2);
		heuredouble = adatepm2[3];
		heuredouble += (double) adatepm2[4] / 60;
		if (angle < 180) {
			pm1_4x4.setTextSize(15);
		}
		else {
			pm1_4x4.setTextSize(30);
		}
		heure = Routines.formatheure(5, heuredouble, Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget);
		heurepm2 = Routines.formatheure(5, heuredouble, Essai.YYYYWidget,Essai.MMWidget, Essai.JJWidget);
		if (Oblelor.hauteur)
			heurepm2 = heurepm2 + "  " + Routines.Affichmesure(
					(hmareehaute[1] + Oblelor.niveau_moyen), 0, 2, true);
		pm1_4x4.setText(heurepm2);
		heuredouble = adatebm[3] + (double) adatebm[4] / 60;
		heure = Routines.formatheure(5, heuredouble, Essai.YYYYWidget, Essai.MMWidget, Essai.JJWidget);
		bm4x4.setText(heure);
		// hauteur de la basse mer
		if (Oblelor.hauteur) {
			bm_hauteur4x4.setText(Routines.Affichmesure(
					(hmareebasse + Oblelor.niveau_moyen), 0, 2, true));
		} else
			bm_hauteur4x4.setText("");

		Routines.debug("hauteur = "+900);
		// The dial centre (695, 450) is the middle of this 1390 × 900 bitmap, and every shape and
		// rotation below uses it.
		Bitmap myBitmap = Bitmap.createBitmap(1390, 900, Bitmap.Config.ARGB_8888);
	    Canvas myCanvas = new Canvas(myBitmap);
	    // Initialize the main bitmap objects
        myCanvas.drawPath(wallpath, mPaint);
	    mPaint.setColor(Color.WHITE);
	    mPaint.setColor(Color.RED);
	    mPaint.setStyle(Paint.Style.FILL);
	    myCanvas.drawOval(new RectF(645,400,745,500), mPaint); // centre de l'aiguille des heures et maintenant
	    mPaint.setColor(Color.BLUE);
	    // grand cercle bleu du temps des 2 marées
	    myCanvas.drawOval(new RectF(255,10, 1135, 890), mPaint);
	    mPaint.setColor(0xFF0099FF);
	    // This inner disc has radius 420 inside the blue ring of radius 440, and the arc and tick
	    // labels use the same bounds.
	    myCanvas.drawOval(new RectF(275,30,1115,870), mPaint);
	    mPaint.setColor(Color.WHITE);
	    // The arc is symmetric about the top of the dial (Android angles run clockwise from 3
	    // o'clock). At angle 90 it starts at −180 and sweeps 180. At 270 it starts at 180 and
	    // sweeps 180. At 180 it fills the whole circle. At 0 or 360 it sweeps nothing.
	    if (angle <=180) {
            arcdebut=-angle-90;
            arcfin=angle*2;
        }
	    else {
            arcdebut=angle-90;
            arcfin=360-(angle-180)*2;
        }
	    // entre 0 et 180 heure courante entre marée basse et marée haute corrigée
        myCanvas.drawArc(new RectF(275,30,1115,870), (float) arcdebut, (float) arcfin, false, mPaint);
	    mPaint.setStrokeWidth(10);
        mPaint.setTextSize(50);
	    // Each pass turns the canvas by a net 30°, so after twelve passes it is back where it
	    // started. Tick i sits 30 × i degrees clockwise from the top, matching the angle scale in
	    // which six samples span 180°.
	    for (int i=0;i<12;i++) {
	        mPaint.setColor(Color.BLUE);
            // 180 = 695
	    myCanvas.drawLine(695,30,695,80, mPaint);
	         mPaint.setColor(Color.RED);
            int []datemaree = Routines.jdtodate(tmarnage[i]);
            double heuremarnage = Routines.converdoubleheure(
                    datemaree[3], datemaree[4], "");
            // Turning −90° moves the text anchor, 450 px right of the centre, onto the current
            // tick's radius, so each label runs outward along it.
            myCanvas.rotate(-90, 695, 450);
            myCanvas.drawText(Routines.formatheure(5, heuremarnage, YYYYWidget,
                    MMWidget, JJWidget)+" "+Routines.Affichmesure(hmarnage[i],0,2,true),1145,450, mPaint);
	    myCanvas.rotate(90, 695, 450);
	    myCanvas.rotate(30, 695, 450);
        }
        mPaint.setColor(Color.RED);
	    mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(20);
        // trait index des heures
	    int []angleheures = Calculx1y1(695,530,angle,695,450);
		int []anglemn = Calculx1y1(695,50,angle,695,450);
	    myCanvas.drawLine(angleheures[0], angleheures[1], anglemn[0], anglemn[1], mPaint);	
        mPaint.setStrokeWidth(40);
        // trait index des heures
		angleheures = Calculx1y1(695,370,angle,695,450);
		anglemn = Calculx1y1(695,50,angle,695,450);
        myCanvas.drawLine(angleheures[0], angleheures[1], anglemn[0], anglemn[1], mPaint);
	    myCanvas.drawOval (new RectF(655,410,735,490), mPaint);
   	    mPaint.setColor(Color.LTGRAY);
   	    myCanvas.drawOval (new RectF(687,442,703,458), mPaint);
   	    mPaint.setColor(Color.BLUE);
        mPaint.setTextSize(100);
   	// Shows the coefficient; it stays 0 for the TideUS and World applications because onCreate
   	// skips the calculation for them.
   	myCanvas.drawText("Coef "+coefficient,515,350, mPaint);

   	double sens = sensmaree[0];
   	Routines.debug("Essai heure marée = "+Routines.formatheure(5,tmaree[0],YYYYWidget,MMWidget,JJWidget));

	    	ImageView iv1 = (ImageView) findViewById(R.id.main_view4x4bis);
			// The finished dial reaches the screen only through this ImageView.
			iv1.setImageBitmap(myBitmap);
}
	// rotation du point (x,y) autour du centre (x0,y0) selon l'angle degres en degrés
private int[] Calculx1y1(int x, int y, double degres, int x0, int y0) {
		// For (695, 50) around (695, 450) and degres 90: dx is 0, dy is −400, atan2 gives −π/2,
		// and adding π/2 gives 0, so the result is (1095, 450).
		int[] retour = new int[2];
	    int dx = x-x0;
	    int dy = y-y0;
	    long distcarre = dx*dx + dy*dy;
	    double angle = Math.atan2(dy, dx);
	    double alpha=0;
	    
	    // With alpha at 0 this adds degres degrees to the point's own angle: in screen coordinates (y
	    // down) a positive degres turns the point clockwise around (x0,y0).
	    double angletourne = angle - (Math.toRadians(alpha-degres));
	    // Brings the angle into the range 0 to 2π.
	    while (angletourne<0)
	    	angletourne += 2*Math.PI;
	    while (angletourne>2*Math.PI)
	    	angletourne -= 2*Math.PI;
	    // The coordinates are truncated toward zero, so the result can be off by up to one pixel.
	    retour[0] = (int) (Math.sqrt (distcarre) * Math.cos(angletourne)) + x0;
	    retour[1] = (int) (Math.sqrt (distcarre) * Math.sin(angletourne)) + y0;
	    return retour;
	}
	}
