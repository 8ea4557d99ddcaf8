/*
 * Renders a home-screen widget that shows one day's tide curve for a port. onUpdate sets the
 * widget date to today, then takes the port from the running app's state or, when that port is
 * empty or Routines.VerifAppli fails, reloads saved files and uses the previous port and saved
 * date. It then calls edition for each placed widget and attaches a tap action that opens the
 * Oblelor activity. edition fills the static tide arrays from Routines.calcul_oblelor and paints a
 * 1390x320 bitmap: night shading, curve, grids, current-time marker, port name, optional
 * threshold, tide labels and coefficient. All drawing shares one Paint, so colour, style, stroke
 * width and text size carry over from one step to the next.
 */
package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

public class OblelorWidget4x1bis extends AppWidgetProvider {

	static String port="";
	/**
	 * Tide times copied from entries 0-3 of Routines.calcul_oblelor's result; being static, they
	 * keep the last drawn day between updates.
	 */
	static double[] tmaree = new double[4];
	/**
	 * Heights from entries 4-7; a value of 0 or 99.99 marks an entry that is left out of scaling
	 * and labelling.
	 */
	static double[] amplimaree = new double[4];
	/**
	 * Filled from entries 9-12, so entry 8 is never copied.
	 */
	static double[] sensmaree = new double[4];
	static int[] coeff = new int[2];
	/**
	 * Day the widget draws, with a 1-based month; onUpdate sets it to today and may replace it
	 * with Oblelor's saved date.
	 */
	static int YYYYWidget;
	static int MMWidget;
	static int JJWidget;
	static int hhWidget;
	static int mnWidget;

	/**
	 * Reused for every filled curve segment and reset before each one.
	 */
	Path wallpath = new Path();
	int dimxecran = 0,dimyecran = 0;
	/**
	 * Scale bounds, recomputed by each edition call; ampli_max is the divisor in every height-to-y
	 * formula.
	 */
	double ampli_max = 0, ampli_mini = 99.99;
	double max = 0, min = 0;
	int echelle = 1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Decimal hours, so 7:30 becomes 7.5.
	 */
	double heureleversoleil = 0,heurecouchersoleil = 0;

	/**
	* this is called to update the remoteviews
	*/
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		// Logs the values left by the previous update, because the fields are reset just below.
		Routines.debug("Début onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget+" port = "+port);

		Calendar calendar = Calendar.getInstance();
		hhWidget = calendar.get(Calendar.HOUR_OF_DAY);
		mnWidget = calendar.get(Calendar.MINUTE);
		YYYYWidget=calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; edition subtracts it again when it fills
		// its own Calendar.
		MMWidget=calendar.get(Calendar.MONTH);
		MMWidget=MMWidget+1;
		JJWidget=calendar.get(Calendar.DAY_OF_MONTH);

        ComponentName thisWidget = new ComponentName(context, OblelorWidget4x1bis.class);
        // Redraws every placed instance of this provider, not only the ids passed in.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) 
        {
        	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget4x1bis);

        	//On récupère les variables si elles ont été supprimés

			boolean verifappli = Routines.VerifAppli(context);
            
            // App state is used only when a port is set and VerifAppli succeeds; otherwise files
            // are reloaded before the Oblelor values are read.
            if (!Oblelor.port.equals("") && verifappli)
            {
            	port=Oblelor.port;
            	remoteViews.setViewVisibility(R.id.lwidget4x1bis, View.VISIBLE);
            }
            else
            {
				Routines.ChargeFichiers(context);
				port=Oblelor.ancienport;
            	YYYYWidget=Oblelor.YYYY;
            	MMWidget=Oblelor.MM;
            	JJWidget=Oblelor.JJ;
            } //fin else

			edition(context, remoteViews);
            	
        	Intent intent = new Intent(context, Oblelor.class);
        	
            // Recent Android releases require an explicit mutability flag; FLAG_UPDATE_CURRENT
            // reuses any existing matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 
            		PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        	remoteViews.setOnClickPendingIntent(R.id.lview4x1bis, pendingIntent);
        	
        	appWidgetManager.updateAppWidget(widgetId, remoteViews);
        	
        }
    }
    

	/**
	 * Maps 24 hours onto x 10..1380 and heights from 0 to ampli_max onto y 300..10, then sets the
	 * bitmap on main_view4x1bis.
	 */
	private void edition(Context context, RemoteViews remoteViews) 
	{	
		Routines.debug("Début edition Widget4x1bis");
		
		dimxecran=1390;
		dimyecran=320;
        
		double[] tmarees = Routines.calcul_oblelor(context,YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);

		coeff= Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget);

		int compteur=0;
		for (int i=0; i<tmaree.length; i++)
		{
			tmaree[i]=tmarees[compteur];
			compteur+=1;
		}
		compteur = 4;
		for (int i=0; i<amplimaree.length; i++)
		{
			amplimaree[i]=tmarees[compteur];
			compteur+=1;
		}
		// Skips entry 8 of the result.
		compteur = 9;
		for (int i=0; i<sensmaree.length; i++)
		{
			sensmaree[i]=tmarees[compteur];
			compteur+=1;
		}

		double heuredejour = 0.00;
		
		Calendar currentCalendar = Calendar.getInstance(); 
		currentCalendar.set(Calendar.YEAR,YYYYWidget);
		currentCalendar.set(Calendar.MONTH,MMWidget-1);
		currentCalendar.set(Calendar.DAY_OF_MONTH,JJWidget); 

		Resources res = context.getResources();

		// Reset so that the previous day's extremes cannot widen today's scale.
		ampli_max = 0;
		ampli_mini = 99.99;
		for (int ff=0;ff<amplimaree.length;ff++)
		{
			double amplihaute = amplimaree[ff];
			if (amplihaute != 0 && amplihaute != 99.99 )
			{
				amplihaute=amplihaute+Oblelor.niveau_moyen;		
				
				if ( amplihaute > ampli_max )
					ampli_max = amplihaute ;
				if ( amplihaute < ampli_mini )
					ampli_mini = amplihaute ;
			}
		}

		// max et min sont calculés sur les valeurs avant arrondi
		double ampli_max_brut = ampli_max;
		double ampli_mini_brut = ampli_mini;
		
		// Adds a margin before rounding: a highest height of 4.3 becomes 5 and a lowest of 1.2
		// becomes 1. With no valid height, ampli_max becomes 1 and ampli_mini 99.
		ampli_max = ampli_max + 0.5;
		ampli_max = Math.round(ampli_max);
		ampli_mini = ampli_mini - 0.5;
		ampli_mini = Math.round(ampli_mini);
		echelle =1;
		
		// max and min keep the plainly rounded values without margin.
		max = (int) Math.round(ampli_max_brut);
		min = (int) Math.round(ampli_mini_brut);

        Routines.debug("edition ampli_max = "+ampli_max+" ampli_mini = "+ampli_mini+" echelle = "+echelle);

		Bitmap bmp = Bitmap.createBitmap(dimxecran, dimyecran, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp); 

        // On a new instance the path is empty and nothing is drawn; otherwise it repeats an
        // earlier segment, which the white fill then covers where they overlap.
        canvas.drawPath(wallpath, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		
		// The background size comes from Oblelor.largeurecran and Oblelor.hmax, not from the
		// bitmap size.
		canvas.drawRect(0 , 0, Oblelor.largeurecran, Oblelor.hmax, mPaint);


        String hiver_ete = Routines.hiverete(YYYYWidget, MMWidget, JJWidget);
        
        // Décalage de la courbe en demi-heures
        int position_onde=0;
        if (hiver_ete.equals("ete")) 
			heuredejour = Oblelor.heureete;
		else 
			heuredejour = Oblelor.heurehiver;

		// Offset in half-hours, so a 1 h offset gives 2.
		position_onde=(int) (heuredejour * 2);

		Routines.debug("CalculJour max = "+max+" ampli_max = "+ampli_max+" min = "+min+" ampli_mini = "+ampli_mini+" echelle = "+echelle);

		String hiver_ete1 = Routines.hiverete(YYYYWidget, MMWidget, JJWidget);
		int heure1 = 0;
		if (hiver_ete1.equals("ete"))
			heure1 = (int) Oblelor.heureete;
		else 
			heure1 = (int) Oblelor.heurehiver;

		int[] lever_coucher = Routines.levercouchersoleil(0, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heure1);
		// For Arcachon and Brest, sunrise and sunset are recomputed with one more hour of offset.
		if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest") )
			lever_coucher = Routines.levercouchersoleil(0, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heure1+1);
		// Entries 3 and 4 hold hour and minute: 7 and 30 give 7.5.
		heureleversoleil = lever_coucher[3]+(double)lever_coucher[4]/60;
		
		lever_coucher = Routines.levercouchersoleil(1, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heure1);
		if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest") )
			lever_coucher = Routines.levercouchersoleil(1, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heure1+1);
		heurecouchersoleil = lever_coucher[3]+(double)lever_coucher[4]/60;

		mPaint.setColor(0x550000ff);
		// Night shading: sunrise at 7.5 h gives 1370*7.5/24+10 = 438, so x 10 to 438 is tinted.
		canvas.drawRect(10, 10, (int)(((double) dimxecran - 20) * heureleversoleil / 24 + 10), 300, mPaint);
		canvas.drawRect((int)(((double) dimxecran - 20) * heurecouchersoleil / 24 + 10), 10, dimxecran-10, 300, mPaint);


        int x=0,y=0,xright=0,yright=0;
		// 49 points in half-hour steps cover 0 to 24 h.
		for (int i=0;i<=48;i++) 
		{
			// Height is sampled at i/2 minus the offset in hours; in the x formula the offset
			// terms cancel, so x depends on i/2 alone.
			double amplitude = Routines.amplitude(((double) i - (double) position_onde) / 2.0, Oblelor.port);
			amplitude += Oblelor.niveau_moyen;

			// Example: i=10 gives 1370*5/24+10 = 295.
			xright=(int) (((double)dimxecran-20) * (((double) i - (double) position_onde) / 2 + (double)position_onde / 2) / 24 + 10);

			double hauteur = (dimyecran - 30) * amplitude / ampli_max;
			// A height equal to ampli_max lands at y 10 and a height of 0 at y 300.
			yright = (int) (dimyecran - 20 - hauteur / (double)echelle);

			Routines.debug("onDraw amplitude = "+amplitude+" x = "+xright+" y = "+yright);

			// The first point only seeds x and y for the next segment.
			if (i!=0) 
			{			
				mPaint.setColor(Color.GREEN);
				mPaint.setStrokeWidth(5);
				canvas.drawLine(x, y, xright, yright, mPaint);

				mPaint.setColor(0xcc0000ff);
				mPaint.setStyle(Paint.Style.FILL);
				wallpath.reset();
				// The fill runs down to y 310, and the +2 keeps its top edge under the green line.
				wallpath.moveTo(x, 310);
				wallpath.lineTo(x, y+2);
				wallpath.lineTo(xright, yright+2);
				wallpath.lineTo(xright, 310);
				wallpath.lineTo(x, 310);
				canvas.drawPath(wallpath, mPaint);
			}
			x=xright;
			y=yright;


		} // fin for

		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(1);
		int dernhaut=0;
		double echelleventil=ampli_max;
		double echelleventilmini=ampli_mini;
		if (! Oblelor.unitehauteur.equals("metres") )
		{
			echelleventil = Routines.convertmetrefeet(ampli_max,0);
			echelleventilmini = Routines.convertmetrefeet(ampli_mini,0);
		}
		dernhaut=(int)echelleventil;
		
		int valeurmini = (int)echelleventilmini;

		// One horizontal line per whole unit from ampli_mini to ampli_max; with 1 and 5 m, the 2 m
		// line sits at 300-290*2/5 = 184.
		for (int num=valeurmini; num < dernhaut + 1; num++)
		{
			int ynum=0;
			double valeur;

			if (Oblelor.unitehauteur.equals("metres"))
				valeur = (double)num;
			else
				valeur = Routines.convertmetrefeet(99.9,num);	//valeur en pieds
				
			double hauteurnum = (dimyecran - 30) * valeur / ampli_max;
			ynum = (int) (dimyecran - 20 - hauteurnum / (double)echelle);
			
			// The zero line is drawn thicker.
			if (valeur == 0)
				mPaint.setStrokeWidth(3);
			else
				mPaint.setStrokeWidth(1);
			
			mPaint.setColor(Color.BLACK);
			canvas.drawLine(10, ynum, dimxecran-10, ynum, mPaint);
		}

		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(25);

		// Traçage du réseau

		int xquad=10;
		// Step is 1370/24 = 57 in integer division, so the 25 hour lines run from x 10 to 1378.
		for (int i=0;i<25; i++)
		{
			mPaint.setColor(Color.BLACK);
			canvas.drawLine(xquad, 10, xquad, 300, mPaint);
			xquad+=(dimxecran-20)/24;
		}
	
//---Marquage en rouge heure actuelle
		
		Calendar calendar = Calendar.getInstance();
		int heure=0,mn=0,jj=0,mm=0,yyyy=0;

		yyyy=calendar.get(Calendar.YEAR);
		mm=calendar.get(Calendar.MONTH);
		jj=calendar.get(Calendar.DAY_OF_MONTH);

		// The red marker is drawn only when the widget shows today's date.
		if (yyyy==YYYYWidget && mm+1==MMWidget && jj==JJWidget)
		{
			heure=calendar.get(Calendar.HOUR_OF_DAY);
			mn=calendar.get(Calendar.MINUTE);
			
			double heureact=(heure+(double)mn/60);
			mPaint.setColor(Color.RED);
			mPaint.setStrokeWidth(9);
			// 14:30 gives 1370*14.5/24+10 = 837.
			int xheure = (int) (((double) dimxecran - 20) * heureact / 24 + 10);
			canvas.drawLine(xheure, 20, xheure, 300, mPaint);
		}

		// Label width is estimated at 25 px per character: "Brest" gives 125.
		int taillexport=Oblelor.port.length()*25;		

		int x1 = dimxecran-20;	// 20 est la marge
        int y1 = dimyecran-27;

			mPaint.setStrokeWidth(6);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL);

			// White box behind the port name, right-aligned at x 1370, spanning y 253 to 298.
			canvas.drawRect(x1-taillexport, y1+5, x1, y1-40, mPaint);        
			mPaint.setColor(0x550000ff);

			mPaint.setTextSize(50);
			mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));                
			canvas.drawText(Oblelor.port, x1-taillexport+4 , y1, mPaint);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1);

//---Marquage du seuil

			if ((Oblelor.seuil != 0 && Oblelor.affichseuil == true) || Oblelor.ajustseuil == true)
			{
				double valeur = 0;
				mPaint.setColor(Color.RED);
		        mPaint.setTextSize(25);
		        // The warning is positioned from the app's screen width, not from the bitmap
		        // width.
		        int x4=(Oblelor.largeurecran)/2;

				canvas.drawText(res.getString(R.string.attention1), x4-375, 35, mPaint);

				mPaint.setColor(Color.GREEN);
				mPaint.setStrokeWidth(3);

				// The threshold, like the grid, is drawn on the curve's scale: 0 to ampli_max
				// over 290 px.
				valeur = (dimyecran - 30) * Oblelor.seuil / ampli_max;
				// Same mapping as the curve, so a threshold equal to ampli_max lies at y 10.
				valeur = (double) dimyecran - 20 - valeur / (double) echelle;
				
				mPaint.setStrokeWidth(4);
				int y3 = (int) valeur;
				canvas.drawLine(10, y3, dimxecran-10, y3, mPaint);
				mPaint.setStrokeWidth(1);

			}
		
		for (int ff=0;ff<tmaree.length;ff++)
		{
			if (amplimaree[ff] !=0 && amplimaree[ff] != 99.99)
			{
				double heuredanslajournee=0;
				if (hiver_ete1.equals("ete"))
					heuredanslajournee = tmaree[ff]+Oblelor.heureete;
				else
					heuredanslajournee = tmaree[ff]+Oblelor.heurehiver;
					
				int leftcurseur = 0;
				int elargissement = 0;
				if (!Oblelor.unitehauteur.equals("metres") && !Oblelor.formatheures.equals("europe"))
				{
					// With feet and a non-European time format, the label box moves 130 px left
					// and grows 70 px wider; a time of 8 h gives 1370*8/24-130 = 326, against 396
					// in the other case.
					leftcurseur = (int) (((double)dimxecran-20) * heuredanslajournee / 24 + -130);
					elargissement = 70;
				}
				else
				{
					leftcurseur = (int) (((double)dimxecran-20) * heuredanslajournee / 24 + -60);
					elargissement = 0;
				}

				// Clamped to x 20..1240 so that a 150 px box stays inside the bitmap; a widened
				// box can reach 70 px beyond.
				if (leftcurseur < 20) 
					leftcurseur = 20;
				if (leftcurseur > dimxecran - 150)		// Largeur du cadre horaire
					leftcurseur = dimxecran -150;
				
				int topcurseur = dimyecran/2;
				
				mPaint.setColor(Color.WHITE);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(leftcurseur, topcurseur-50, leftcurseur + 150 + elargissement, topcurseur + 40, mPaint);
				mPaint.setColor(Color.BLACK);
			    mPaint.setTextSize(50);
			    
			    // tmarees[ff] holds the same value as tmaree[ff].
			    String affich_heure = Routines.formatheure(5, tmarees[ff], YYYYWidget, MMWidget, JJWidget);
				canvas.drawText(affich_heure, leftcurseur, (float) (topcurseur-10), mPaint);
				// The time is always written; the height is added only when the shifted time still
				// falls before 24 h.
				if (heuredanslajournee < 24)
				{				
					String affich_mesure = Routines.Affichmesure(amplimaree[ff]+Oblelor.niveau_moyen,0,2,true);
					canvas.drawText(affich_mesure, leftcurseur, topcurseur+30, mPaint);
				}// fin si heures dans la journée

			}
			
		} // fin for

		// The coefficient box is skipped for the TideUS and World variants.
		if (!Oblelor.Appli.equals("TideUS") && !Oblelor.Appli.equals("World"))
		{
			//Affiche Coeff
			int[] coeffjour = Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget);
			int coeffaffiche = coeffjour[0];
			// Two coefficients are averaged with integer division: 85 and 91 give 88.
			if (coeffjour[1] != 0)
				coeffaffiche = (coeffjour[0] +  coeffjour[1])/2;

			int x2 = dimxecran/2;
	        int y2 = dimyecran-27;

			mPaint.setStrokeWidth(6);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL);
			// White box centred near x 695, spanning x 575 to 845 and y 253 to 295.
			canvas.drawRect(x2-120 , y2-40, x2+150, y2+2, mPaint);        
			mPaint.setColor(Color.RED);
			mPaint.setTextSize(50);
			mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));                
			canvas.drawText(res.getString(R.string.coeff)+" "+coeffaffiche , x2-105 , y2, mPaint);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.GREEN);
			// The green outline sits 2 px outside the white box.
			canvas.drawRect(x2-122, y2-42, x2+152, y2+4, mPaint);        

			// Leaves the paint in black normal fill.
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));                	        
			mPaint.setStrokeWidth(1);
			
		} // fin si pas tidus
		remoteViews.setImageViewBitmap(R.id.main_view4x1bis, bmp);
		} // fin edition

} //fin app widget
