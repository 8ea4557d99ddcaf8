/*
 * Draws a home-screen widget that shows one day's tide curve as a bitmap, with day and night
 * shading, height and hour grids, a current-time bar, an optional threshold line with its crossing
 * times, the tide times and, for some apps, a coefficient. onReceive moves the shown date one day
 * back or forward for the two buttons and copies it to Oblelor, then AppWidgetProvider dispatches
 * to onUpdate, which settles the date and port, calls edition and wires the three click intents.
 * edition fills the static tide arrays before rechtypemaree reads them, so that order must hold.
 * The shown date is kept in static fields shared by every instance.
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
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OblelorWidget4x3 extends AppWidgetProvider 
{
	/**
	 * The shown day is static, so it carries over from one broadcast to the next while the process
	 * lives, even though each broadcast may be handled by a new receiver instance.
	 */
	static int hhWidget, mnWidget, JJWidget = 0, MMWidget = 0, YYYYWidget = 0;
	/**
	 * Filled by edition from the first four values returned by calcul_oblelor and read afterwards
	 * by rechtypemaree, so edition must run first.
	 */
	static double [] tmaree = new double [4] ;
	static double [] amplimaree = new double [4];
	static double [] sensmaree = new double [4];
	static int [] coeff = new int [2];

	/**
	 * Index 0 is a placeholder because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
	 */
	static int [] JourSemaine = {0,
		R.string.pdimanche,R.string.plundi,R.string.pmardi,R.string.pmercredi,R.string.pjeudi,R.string.pvendredi,R.string.psamedi
	};
	static String port = "";
	/**
	 * Indexed with MMWidget-1, because MMWidget holds months numbered 1 to 12.
	 */
	int [] lmois = {R.string.pjanvier,R.string.pfevrier,R.string.pmars,R.string.pavril,
			R.string.pmai,R.string.pjuin,R.string.pjuillet,R.string.paout,
			R.string.pseptembre,R.string.poctobre,R.string.pnovembre,R.string.pdecembre};
    /**
     * Set by onReceive and read by the onUpdate call that super.onReceive makes on the same
     * instance, so a button press is not undone by the early-morning reset to today.
     */
    boolean force = false;
    Path wallpath = new Path();
    int dimxecran = 0, dimyecran = 0;
    /**
     * Bounds of the vertical scale in metres, recomputed by each edition call; ampli_max divides
     * every y position, so it must be non-zero before drawing.
     */
    double ampli_max = 0, ampli_mini = 99.99, max = 0, min = 0;
	int echelle = 1;
    /**
     * Reused across edition calls, so any colour, stroke, text size or typeface left set here
     * carries into the next drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    DecimalFormat f = new DecimalFormat();
	/**
	 * Decimal sunrise and sunset hours for the shown day, for example 7 h 30 stored as 7.5.
	 */
	double heureleversoleil = 0, heurecouchersoleil = 0;
    
    public OblelorWidget4x3()
    {
      super();
    }
    
	/**
	 * Picks the date to show, then for each widget of this provider builds a RemoteViews, draws
	 * the day with edition and attaches the previous, next and open-app click actions before
	 * pushing the views.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		Routines.debug("Début onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget+" port = "+port);
   	   	final Calendar Auj = Calendar.getInstance();
   	   	hhWidget = Auj.get(Calendar.HOUR_OF_DAY);
   	   	mnWidget = Auj.get(Calendar.MINUTE);
		
		// Falls back to today when the stored day or month is out of range, the year is negative,
		// or the hour is 2 or earlier and no button caused this update. For example, an automatic
		// update at 01:40 resets the date, but a press on next at 01:40 keeps the shifted date.
		if ((JJWidget < 1) || (JJWidget > 31)
				|| (MMWidget < 1) || (MMWidget > 12)
				|| (YYYYWidget < 0)
				|| ((hhWidget <= 2) && (!force)))
		{
   	   		YYYYWidget = Auj.get(Calendar.YEAR);
   	   		MMWidget = Auj.get(Calendar.MONTH)+1;
   	   		JJWidget = Auj.get(Calendar.DATE);
		}
        // Cleared right away, so only the single update that follows a button press skips the
        // reset.
        force = false;
		

		ComponentName thisWidget = new ComponentName(context, OblelorWidget4x3.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId : allWidgetIds)
		{
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget4x3);
			boolean bcalcul;
            
            /* Si Oblelor n'est pas lance, il faut charger les fichiers, activer les marees et calculer pour avoir une image */
			bcalcul = Routines.VerifAppli(context);
			// When no port is active or VerifAppli returns false, the files are reloaded and the
			// last port and date kept by Oblelor are used instead.
			if (!Oblelor.port.equals("") && bcalcul == true)
			{
				port = Oblelor.port;
				remoteViews.setViewVisibility(R.id.lwidget4x3,View.VISIBLE);
			}
			else
			{
				Routines.ChargeFichiers(context);
				port = Oblelor.ancienport;
				YYYYWidget = Oblelor.YYYY;
				MMWidget = Oblelor.MM;
				JJWidget = Oblelor.JJ; 
			}

			// edition reads Oblelor.port and the static date, so both must be settled by the
			// branch above before this call.
			edition(context, remoteViews);

			// Bouton precedent
			Intent active = new Intent(context, OblelorWidget4x3.class);
			active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// AppWidgetProvider.onReceive forwards to onUpdate only when the intent carries these
			// widget ids, so without this extra a button press would not redraw.
			active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			active.putExtra("key", "precedent");
			// The two button broadcasts use request codes 0 and 1. The extras do not count when
			// Android compares intents, so with the same code FLAG_UPDATE_CURRENT would overwrite
			// one button's "key" with the other's.
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.jprecedentw4x3, actionPendingIntent);

			// Bouton suivant 
			Intent active2 = new Intent(context, OblelorWidget4x3.class);
			active2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			active2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			active2.putExtra("key", "suivant");
			PendingIntent actionPendingIntent2 = PendingIntent.getBroadcast(context, 1, active2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.jsuivantw4x3, actionPendingIntent2);

			// Ouverture de l'application
			Intent active3 = new Intent(context, Oblelor.class);
			PendingIntent actionPendingIntent3 = PendingIntent.getActivity(context, 0, active3, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.lview4x3, actionPendingIntent3);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}


	/**
	 * Reads the "key" extra and moves the shown day back or forward by one before the base class
	 * runs onUpdate. If the intent has no extras or no "key", the exception is caught and only the
	 * base dispatch runs.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();

		try 
		{
			String action = extras.getString("key");
			Routines.debug("Widget onReceive action = "+action);
			if (action.equals("precedent"))
			{
                force = true;
				// Stepping through a Julian day number handles month and year boundaries: from 1
				// March, subtracting one day gives the last day of February for that year.
				double jdbase = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0);
				jdbase -= 1;
				int tdate[] = Routines.jdtodate(jdbase);
				YYYYWidget = tdate[0];
				MMWidget =  tdate[1];
				JJWidget = tdate[2];
  			}
			if (action.equals("suivant"))
			{
                force = true;
				double jdbase = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0);
				jdbase += 1;
				int tdate[] = Routines.jdtodate(jdbase);
				YYYYWidget = tdate[0];
				MMWidget =  tdate[1];
				JJWidget = tdate[2];
			}
			// The chosen day is copied back to Oblelor so the app opens on the day the widget shows.
			Oblelor.YYYY = YYYYWidget;
			Oblelor.MM = MMWidget;
			Oblelor.JJ = JJWidget;
		} 
		catch (Exception e) 
		{
		}
		// Must come after the date change, because this call runs onUpdate, which draws the new
		// date.
		super.onReceive(context, intent);
	}


	/**
	 * Renders the shown day into a 1390 by 960 bitmap and sets it on the widget's image view. It
	 * also sets the date text and the port text, and fills the tide arrays and the sunrise and
	 * sunset hours that later steps use.
	 */
	private void edition (Context context, RemoteViews remoteViews)
	{
		Routines.debug("Début edition Widget4x3");
		double t[];
		dimxecran = 1390;
		dimyecran = 960;

		/* Calculs des horaires des marees */
		t = Routines.calcul_oblelor (context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);
   	
		coeff = Routines.coefficient (context, YYYYWidget, MMWidget, JJWidget);
			
		/* Conversion des resultats en tmaree */
		for (int i = 0 ; i < tmaree.length ; i++ )
		{
			// The result array holds the tide times at indices 0 to 3, the heights at 4 to 7 and
			// the direction flags at 9 to 12.
			tmaree [i] = t [i];
			amplimaree [i] = t [i+4];
			sensmaree [i] = t [i+9];
		}

		// Only year, month and day are set. The time of day stays at now, which does not change
		// DAY_OF_WEEK.
		final Calendar calendrier = Calendar.getInstance();
		calendrier.set(Calendar.YEAR,YYYYWidget);
		calendrier.set(Calendar.MONTH,MMWidget-1);
		calendrier.set(Calendar.DATE,JJWidget);

		int Jour = calendrier.get(Calendar.DAY_OF_WEEK);
		Resources ress = context.getResources();
		String dateencours = ress.getString(JourSemaine[Jour]) + " " + JJWidget + " " +
				ress.getString(lmois[MMWidget-1]) + " " + YYYYWidget;
		remoteViews.setTextViewText(R.id.libdatew4x3, dateencours);
		remoteViews.setTextViewText(R.id.widget_port4x3, " " + Oblelor.port);

		/* Valeurs avant arrondi, utilisees pour max et min */
		double maxbrut, minibrut;
		if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World"))
		{
			ampli_max = 0;
			ampli_mini = 99.99;
			/* rechercher l'amplitude maximale */
			for (int i=0;i<amplimaree.length;i++)
			{
				// Entries equal to 0 or 99.99 are skipped when the range is taken. Example:
				// heights 1.2 and -1.1 with niveau_moyen 2.0 give 3.2 and 0.9; ampli_max becomes
				// round(3.7) = 4 and ampli_mini becomes round(0.4) = 0.
				if ((amplimaree[i] != 0) && (amplimaree[i] != 99.99))
				{
					if ((amplimaree[i]+Oblelor.niveau_moyen) > ampli_max)
						ampli_max = amplimaree[i]+Oblelor.niveau_moyen;
					if ((amplimaree[i]+Oblelor.niveau_moyen) < ampli_mini)
						ampli_mini = amplimaree[i]+Oblelor.niveau_moyen;
				}
			}
			maxbrut = ampli_max;
			minibrut = ampli_mini;
			ampli_max = (double)Math.round(ampli_max+0.5);
			ampli_mini = (double)Math.round(ampli_mini-0.5);

			echelle = 1;
		}
		else
		{
			ampli_mini = 0;
			// Other apps use a fixed scale from 0 up to twice the mean level, rounded up: a
			// niveau_moyen of 4.1 gives ceil(8.2) = 9.
			ampli_max = Math.ceil(Oblelor.niveau_moyen*2);
			maxbrut = ampli_max;
			minibrut = ampli_mini;
			echelle = 1;
		}

		// max and min round the unpadded values, so with 3.2 and 0.9 they become 3 and 1, while
		// the padded scale stays at 4 and 0.
		max = (int) Math.round(maxbrut);
		min = (int) Math.round(minibrut);
		Routines.debug("edition ampli_max = "+ampli_max+" ampli_mini = "+ampli_mini+" echelle = "+echelle);

   	    /*************************************************************************/
		/*************************************************************************/
		Bitmap bitmap = Bitmap.createBitmap(dimxecran, dimyecran, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawPath(wallpath, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, Oblelor.largeurecran, Oblelor.hmax, mPaint);

		/* Tracer la courbe des marees */
		int dimxh = dimxecran, dimyh = dimyecran;
		int xpos, ypos, xlast = 0, ylast = 0;

		/* S'il faut decaler de 1/2 h, determiner le decalage en demi-heures en tenant compte du decalage heure ete */
		double decalhoraire = Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver;
		// Whole half-hours: a summer offset of 2 hours gives 4, so curve point i is evaluated at
		// (i-4)/2 hours before the offset.
		int decalagedemiheures = (int)(2*decalhoraire);		// Decalage en demi-heures
		double amplitude;

		Routines.debug("CalculJour max = "+max+" ampli_max = "+ampli_max+" min = "+min+" ampli_mini = "+ampli_mini+" echelle = "+echelle);
		double hsetheure;
		
		int heuredecal=0;
		int lever_coucher[];
		
		// The int cast drops any half hour from the offset, unlike decalagedemiheures above.
		heuredecal = (int) (Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete")?Oblelor.heureete : Oblelor.heurehiver);

		/* Calculer l'heure de lever et coucher du soleil */
		lever_coucher = Routines.levercouchersoleil (0, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heuredecal);
		// For these two ports the sun times are computed again with the offset one hour higher.
		if ((Oblelor.port.equals("Arcachon")) || (Oblelor.port.equals("Brest")))
			lever_coucher = Routines.levercouchersoleil (0, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heuredecal+1);
		// Indices 3 and 4 of the result are read as hour and minute: 7 and 30 give 7.5.
		heureleversoleil = (double)lever_coucher[3] + ((double)lever_coucher[4])/60.;

		lever_coucher = Routines.levercouchersoleil (1, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heuredecal);
		if ((Oblelor.port.equals("Arcachon")) || (Oblelor.port.equals("Brest")))
			lever_coucher = Routines.levercouchersoleil (1, YYYYWidget, MMWidget, JJWidget, Oblelor.latitude, Oblelor.longitude, heuredecal+1);
		heurecouchersoleil = (double)lever_coucher[3] + ((double)lever_coucher[4])/60.;

		/* Tracer la partie correspondant aux heures noires h < heureleversoleil et h > heurecouchersoleil */
		mPaint.setColor(0x550000ff); // super clair
		// The shaded bands run from the left margin to sunrise and from sunset to the right
		// margin, at x = 10 + 1370*h/24. A sunrise at 7.5 ends the first band at x 438.
		canvas.drawRect(10, 10, (int)(10+(dimxecran-20)*heureleversoleil/24),dimyecran-20,mPaint);
		canvas.drawRect((int)(10+(dimxecran-20)*heurecouchersoleil/24),10, dimxecran-10,dimyecran-20,mPaint);

		// Trace de la courbe des marees
		// 48 units pour tracer de 0h a 0h
		for (int i=0; i<= 48; i++)
		{
			// Since h + decalagedemiheures/2 = i/2, x never depends on the offset. Point i sits at 10 +
			// i*1370/48, so i = 24 falls at x 695, which is noon local. h is the matching hour
			// before the offset.
			double h = (i-decalagedemiheures)/2.0;
			amplitude = Routines.amplitude(h, Oblelor.port) + Oblelor.niveau_moyen;
			xpos = (int) (((h + decalagedemiheures / 2.0D) * (dimxh - 20.0D) / 24.0D) + 10);
			// The height is scaled against ampli_max, so y goes from 940 at height 0 to 10 at
			// ampli_max. With ampli_max 4, a height of 2 lands at y 475.
			ypos = (int) (dimyh - 20 - (((double) (dimyh - 30) * amplitude) / ampli_max) / echelle);

			Routines.debug("onDraw amplitude = "+amplitude+" x = "+xpos+" y = "+ypos);

			/* Remplir entre les heures et la courbe */
			if (i != 0)
			{
				mPaint.setColor(0xff00ff00);
				mPaint.setStrokeWidth(5);
				canvas.drawLine(xlast, ylast, xpos, ypos, mPaint);

				mPaint.setColor(0xcc0000ff);
				mPaint.setStyle(Paint.Style.FILL);
				wallpath.reset();
				wallpath.moveTo(xlast, dimyh-10);
				// The +2 keeps the blue fill just below the green line already drawn.
				wallpath.lineTo(xlast, ylast+2);
				wallpath.lineTo(xpos, ypos+2);
				wallpath.lineTo(xpos, dimyh-10);
				wallpath.lineTo(xlast, dimyh-10);
				canvas.drawPath(wallpath, mPaint);
			}
			xlast = xpos;
			ylast = ypos;
		}

		/* Graduer les axes */
		// Axe horizontal
		double ma, mi;

		mPaint.setColor(0xff000000);
		mPaint.setStrokeWidth(1);
		
		if (Oblelor.unitehauteur.equals("metres")) {
			ma = ampli_max;
			mi = ampli_mini;
		} else {
			ma = Routines.convertmetrefeet(ampli_max, 0);
			mi = Routines.convertmetrefeet(ampli_mini, 0);
		}
		// One line per whole unit from mi to ma inclusive. The zero line is drawn 3 px thick, and
		// labels appear on even values and on 1 but never on 0: with mi 0 and ma 4, labels show 1,
		// 2 and 4.
		for (int i = (int)mi; i < ((int)ma) + 1; i++)
		{
			double valeur;
			if (Oblelor.unitehauteur.equals("metres"))
				valeur = (double) i;
			else
				valeur = Routines.convertmetrefeet (99.9, i);

			// Grid lines use the curve's 0-to-ampli_max scale, so they mark its heights.
			int h = (int) (dimyh - 20 - (((double) (dimyh - 30) * valeur) / ampli_max) / echelle);

			if (valeur == 0) 
				mPaint.setStrokeWidth(3);
			else
				mPaint.setStrokeWidth(1);
			
			mPaint.setColor(0xff000000);
			canvas.drawLine(10, h, (dimxh - 10), h,mPaint);

			mPaint.setTextSize(25);
			mPaint.setColor(0xffffffff);

			if ((i % 2 == 0) || (i == 1)) 
			{
				if (i != 0)
				{
					canvas.drawText(Routines.Affichmesure(0, i, 2, true), 15, h, mPaint);
				}
			}
		}
    
		/* Axe vertical */ 
		// Horaires
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(25);
		for (int i = 0; i < 25; i++)
		{
			mPaint.setColor(0xff000000);
			// The step uses integer division, 1370/24 = 57 px, so hour i sits at 10+57*i and hour
			// 24 at x 1378.
			canvas.drawLine(10+i*((dimxh-20)/24), 10, 10+i*((dimxh-20)/24), (dimyh-20), mPaint);
			if (i%2==0)
			{
				// Horizontal shift of each hour label so it sits around its grid line; the
				// negative value at hour 0 moves that label right, clear of the left edge.
				int decdebut = 0;
				if (i == 0)
					decdebut = -6;
				else if (i == 24)
					decdebut = 22;
				else if (i >=10)
					decdebut = 12;
				else 
					decdebut = 8;
				String ampm = "";
				int j=i;
				if (Oblelor.formatheures.equals("anglais"))
				{
					// In the 12-hour format 0 becomes 12 AM, 12 stays 12 PM, and 13 to 24 become 1
					// to 12 PM: hour 14 prints 2 followed by PM.
					if (i>11)
					{
						ampm = " PM";
						if (i!=12)
							j = i -12;
					} else {
						j = i;
						ampm = "AM";
						if (i==0) 
							j = i + 12;
					}
				}
				mPaint.setColor(0xffffffff);
				mPaint.setTextSize(25);
				canvas.drawText(String.valueOf(j), 10+i*((dimxh-20)/24)-decdebut, dimyh-15, mPaint);
				mPaint.setTextSize(15);
				// The AM or PM suffix is moved further right after a two-digit hour so it does not
				// overlap the number.
				if (j < 10)
					canvas.drawText(ampm, 10+i*((dimxh-20)/24) - decdebut + 15, dimyh-15, mPaint);
				else
					canvas.drawText(ampm, 10+i*((dimxh-20)/24) - decdebut + 30, dimyh-15, mPaint);
			}
		}

		/********************************************/
		/*  Tracer la barre de l'heure courante     */
		/********************************************/
   	    Calendar c = Calendar.getInstance();
	    int y1 =c.get(Calendar.YEAR);
        int m1 = c.get(Calendar.MONTH);
		int j1 =c.get(Calendar.DAY_OF_MONTH);
 	   
		// Calendar.MONTH counts from 0, hence the +1; the red bar appears only when the shown day
		// is today.
		if ((y1 == YYYYWidget) && (m1 +1 == MMWidget) && (j1 == JJWidget)) 
		{
			int h1 =c.get(Calendar.HOUR_OF_DAY);
			int mn1 =c.get(Calendar.MINUTE);
			hsetheure = (double)(h1) + (double)(mn1)/60;

			mPaint.setColor(0xffff0000);
			mPaint.setStrokeWidth(9);
			// At 14:30 the bar lands at 10 + 1370*14.5/24 = 837.
			int x = (int)(10+(dimxh-20)*hsetheure/24);
			canvas.drawLine(x, 105, x , dimyh-20, mPaint);
		}

		/********************************************/
		/*  Tracer la ligne de niveau de seuil      */
		/********************************************/
		/* Definir le seuil */
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xff000000);
		mPaint.setStrokeWidth(1);
		// The threshold is drawn when a non-zero seuil is set for display, or whenever ajustseuil
		// is on, even with seuil 0.
		if (((Oblelor.seuil != 0) && (Oblelor.affichseuil == true)) || (Oblelor.ajustseuil == true))
		{
			mPaint.setColor(0xffff0000);
			mPaint.setTextSize(25);
			canvas.drawText(ress.getString(R.string.attention1),Oblelor.largeurecran / 2 - 375, 35, mPaint);
			mPaint.setColor(0xff00ff00);
			mPaint.setStrokeWidth(3);
			// The threshold line uses the curve's y formula.
			int ywpos2 = (int) (dimyh - 20 - (((double) (dimyh - 30) * Oblelor.seuil) / ampli_max) / echelle);
			mPaint.setStrokeWidth(4);
			canvas.drawLine(10,ywpos2,dimxh-10,ywpos2,mPaint);
			mPaint.setStrokeWidth(1);
			// Il y a un seuil, determiner les intersections avec la courbe
	        double [] previsions;
	        previsions =  Routines.CalculPrevision(0, 0, Oblelor.seuil);

			// Indices 1 to 4 of the forecast hold the crossing hours, and a 0 entry is skipped.
			// Each label is clamped to x between 15 and 1290 so it stays inside the bitmap.
			for (int i = 1; i < 5 ; i++)
			{
				if (previsions [i] != 0)
				{
					int xwpos1 = (int) (10 + (double) (dimxh - 20) * previsions [i] / 24) - 15;
					if (xwpos1 < 15) xwpos1 = 15;
					if (xwpos1 > dimxh-100) xwpos1 = dimxh-100;

					f.setMaximumFractionDigits(2);
					mPaint.setTextSize(40);
					int [] hm = Routines.converheure (previsions [i]);
					String heurept = Routines.tradheure (hm [0], hm [1]);
					boolean typemaree = rechtypemaree(previsions [i]);
					int ywpos1;
					// A true result puts the label 20 px above the line in blue; false puts it 50
					// px below in red.
					if (typemaree)
						ywpos1 = ywpos2 - 20;
					else
						ywpos1 = ywpos2 + 50;

					mPaint.setColor(0xffffffff);
					mPaint.setStyle(Paint.Style.FILL);
					// White box first, then a green outline one pixel larger on every side, then
					// the text on top.
					canvas.drawRect(xwpos1-15,ywpos1-41,xwpos1+109,ywpos1+7,mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(0xff00ff00);
					canvas.drawRect(xwpos1-16,ywpos1-42,xwpos1+110,ywpos1+8,mPaint);
					if (typemaree)
						mPaint.setColor(0xff0000ff);
					else
						mPaint.setColor(0xffff0000);
					mPaint.setStyle(Paint.Style.FILL);

					mPaint.setTextSize(40);
					if (Oblelor.formatheures.equals("anglais"))
					{
						mPaint.setTextSize(30);
						canvas.drawText(heurept,xwpos1-13,ywpos1,mPaint);
					}
					else
					{
						mPaint.setTextSize(40);
						canvas.drawText(heurept,xwpos1-13,ywpos1,mPaint);
					}
				}
    		}
    	}
	 	   
		/********************************************/
		/*  Tracer les heures de marees             */
		/********************************************/
		for (int i=0; i< tmaree.length;i++)
		{
			if ((amplimaree[i] != 0) && (amplimaree[i] != 99.99))
			{
				double heurehaute;
				
				// tmaree is shifted by the seasonal offset to get the local hour, which positions
				// the label.
				if (Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete"))
					heurehaute = tmaree[i] + Oblelor.heureete;
				else
					heurehaute = tmaree[i] + Oblelor.heurehiver;

				// Unlike the curve, this x has no +10 margin and is moved 50 px left to centre the
				// label. It is then clamped to between 20 and 1240 so the 140 px box stays on the
				// bitmap.
				int x1 = (int) ((double) (dimxh - 20) * heurehaute / 24 - 50);
				if (x1 < 20) x1 = 20;
				if (x1 > dimxh - 150) x1 = dimxh - 150;
				int yheure;

				// When sensmaree is 0 the label sits 80 px lower, capped at y 940; otherwise it
				// sits at the height itself, at y 30 or lower. Example: a height above min of 3
				// with ampli_max 4 gives 930 - 950*3/4 = 217.
				if (sensmaree[i] == 0)
				{
					yheure = (int) ((double) (dimyh - 30) - (((double) (dimyh - 20) * (amplimaree[i] + Oblelor.niveau_moyen - min)) / ampli_max) / echelle + 80);

					if (yheure >= (dimyh - 30)) yheure = (dimyh - 30) + 10;
				}
				else
				{
					yheure = (int) ((double) (dimyh - 30) - (((double) (dimyh - 20) * (amplimaree[i] + Oblelor.niveau_moyen - min)) / ampli_max) / echelle);
					if (yheure < 30) yheure = 30;
				}
				mPaint.setColor(0xffffffff);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(x1, yheure - 50, x1 +  140, yheure, mPaint);
				mPaint.setColor(0xff000000);
				mPaint.setTextSize(50);
				
				canvas.drawText(Routines.formatheure(5,tmaree[i], YYYYWidget, MMWidget, JJWidget), x1, yheure - 10, mPaint);

			}
		}

		/***************************************************************/
		/*  Tracer la valeur du coefficient si celui-ci existe         */
		/***************************************************************/
		if (!Oblelor.Appli.equals("TideUS") && !Oblelor.Appli.equals("World"))
		{
			int [] tcoeff;
				
			tcoeff = Routines.coefficient (context, YYYYWidget, MMWidget, JJWidget);
			int coeffaffiche;
			// With two coefficients, their integer mean is shown: 85 and 90 give 87.
			if (tcoeff[1] != 0)
			{
				coeffaffiche = (tcoeff[0] + tcoeff[1])/2;
			}
			else
				coeffaffiche = tcoeff[0];
			
			int x = dimxecran/2;
    
			mPaint.setStrokeWidth(7);
			mPaint.setColor(0xffffffff);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect (x-170,20,x+190,92,mPaint);
    	       
			mPaint.setColor(0xffff0000);
			mPaint.setTextSize(75);
			mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			canvas.drawText(ress.getString(R.string.coeff) +" "+Integer.toString(coeffaffiche),x-165,85,mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xff00ff00);
			canvas.drawRect (x-172,18,x+192,94,mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xff000000);
			mPaint.setStrokeWidth(1);
			// Resetting to normal keeps the bold typeface from carrying over to later drawing
			// through the shared mPaint.
			mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		}
		remoteViews.setImageViewBitmap(R.id.main_view4x3,bitmap);
	}
	/*
	 * Determiner le type de oblelor (montante ou descendante)
	 */
	private boolean rechtypemaree (double time)
	{
		// The time is converted back to tide time by removing the seasonal offset, then the gap
		// between tide times that holds it gives the result from sensmaree. Example: tmaree {2.0,
		// 8.2, 14.5, 20.7}, sensmaree[1] = 0, time 11 with offset 2 gives t 9 in [8.2, 14.5), so
		// it returns true. If no gap matches, it stays true.
		boolean typemaree = false;
		double t;
		
		double decal=0;
		if (Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete"))
			decal=Oblelor.heureete;
		else
			decal=Oblelor.heurehiver;
			
		t = time - decal;
		// Before the first tide, sensmaree[0] equal to 1 gives true; after the last tide, the test
		// on sensmaree[3] is reversed.
		if (t < tmaree[0])
		{
			if (sensmaree [0] == 1.0)
				typemaree = true;
			else
				typemaree = false;
		}
		else if (t >= tmaree [3])
		{
			if (sensmaree [3] == 1.0)
				typemaree = false;
			else
				typemaree = true;
		}
		else
		{
			typemaree = true;
			for (int i=0;i<tmaree.length-1;i++)
			{
				if ((t>=tmaree[i]) && (t<tmaree[i+1]))
				{
					if (sensmaree [i] == 1.0)
						typemaree = false;
					else
						typemaree = true;
					break;
				}
			}
		}
		Routines.debug ("rechtypemaree t = "+t+" tmaree = "+tmaree[0]+" "+tmaree[1]+" "+tmaree[2]+" "+
				tmaree[3]+" amplimaree = "+amplimaree[0]+" "+amplimaree[1]+" "+
				amplimaree[2]+" "+amplimaree[3]+" typemontante = "+typemaree+
				" sensmaree = "+sensmaree[0]+" "+sensmaree[1]+" "+sensmaree[2]+" "+sensmaree[3]);
		
		return typemaree;
	}

}
