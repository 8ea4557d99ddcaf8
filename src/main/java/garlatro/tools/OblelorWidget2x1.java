/*
 * Shows the next three tides from now in a 2x1 home-screen widget, each with its time and a high
 * or low label, plus the coefficient for high tides. onUpdate settles the day in static fields,
 * picks the port and calls edition for each placed widget, then wires the views to open the
 * Oblelor activity. edition builds an eight-slot list from today's four tide slots followed by
 * tomorrow's, overlapping them when one tide appears on both sides of midnight. It then finds the
 * first tide after the current time, picks the coefficient pair that goes with it and writes three
 * rows.
 */
package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OblelorWidget2x1 extends AppWidgetProvider {
	static int JJWidget,MMWidget,YYYYWidget;
	int lmois[] = { R.string.janvier,R.string.fevrier,R.string.mars,R.string.avril,R.string.mai,R.string.juin,R.string.juillet,R.string.aout,R.string.septembre,
    		R.string.octobre,R.string.novembre,R.string.decembre};
	/**
	 * Eight slots: today's tides in 0-3, then tomorrow's starting at 3 or 4; 99.99 marks an empty
	 * slot.
	 */
	static double tmaree[] = new double[8],amplimaree[] = new double[8],sensmaree[] = new double[8];
	/**
	 * coeff1 is today's coefficient pair, coeff2 tomorrow's, and coeffed the pair shown.
	 */
	static int coeff1[] = new int[2],coeff2[] = new int[2],coeffed[] = new int[2];
	
	/**
	 * The three tides actually displayed.
	 */
	static double tmaree2x1[] = new double[3],amplimaree2x1[] = new double[3],sensmaree2x1[] = new double[3];
	String port = "";
	static int	hhWidget,mnWidget;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
    		int[] appWidgetIds) {
    	
    	final Calendar calendar = Calendar.getInstance();
		hhWidget = calendar.get(Calendar.HOUR_OF_DAY);
		mnWidget = calendar.get(Calendar.MINUTE);

		Routines.debug( "Début onUpdate2x1 date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget+" "+hhWidget+"h"+mnWidget);

		// The date falls back to today when it is invalid, and at any update up to 6 h, so the
		// widget follows the current day in the morning.
		if (JJWidget<1 || JJWidget > 31 || MMWidget < 1 || MMWidget > 12 || YYYYWidget < 0 || hhWidget <= 6) {
			YYYYWidget = calendar.get(Calendar.YEAR);
			MMWidget = calendar.get(Calendar.MONTH);
			MMWidget++;
			JJWidget = calendar.get(Calendar.DAY_OF_MONTH);
		}
        for (int widgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, OblelorWidget2x1.class))) {
    		
    		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget2x1);
    		// An empty port means the app data is not loaded yet, so the saved files are loaded
    		// and their port and date taken; otherwise the main layout is shown and the activation
    		// layout hidden.
    		if (Oblelor.port.equals("")) {	// on verifie si le fichier s'est chargé
    			Routines.ChargeFichiers(context);
    			port = Oblelor.ancienport;
    			YYYYWidget = Oblelor.YYYY; MMWidget = Oblelor.MM; JJWidget = Oblelor.JJ;
    		}
    		else {
    			port = Oblelor.port;
    			remoteViews.setViewVisibility(R.id.lwidget2x1, View.VISIBLE );
                remoteViews.setViewVisibility(R.id.lwidget2x1activer, View.GONE );
    		}
    		
    		edition(context,remoteViews);
			
			
			// One pending intent opening the Oblelor activity is attached to each row's views, so
			// a tap on any row opens the app.
			Intent intentclic = new Intent(context, Oblelor.class);
			PendingIntent pi =PendingIntent.getActivity(context, 0, intentclic,PendingIntent.FLAG_IMMUTABLE | 
		            PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget2x1_port, pi);
			remoteViews.setOnClickPendingIntent(R.id.m12x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.t12x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.libcoef12x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.coef12x1, pi);
			
			remoteViews.setOnClickPendingIntent(R.id.m22x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.t22x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.libcoef22x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.coef22x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.retour2x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.m32x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.t32x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.libcoef32x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.coef32x1, pi);
			remoteViews.setOnClickPendingIntent(R.id.retour2x1, pi);
			
			
			appWidgetManager.updateAppWidget(widgetId,remoteViews); 
        }
    }
    
    private void edition(Context context, RemoteViews remoteViews) {
    	Routines.debug( "Début edition");
    	// All slots start as empty markers, so any slot not filled later reads as 99.99.
    	for (int i=0;i<tmaree.length;i++){
			tmaree[i] = 99.99;
			amplimaree[i] = 99.99;
			sensmaree[i] = 0;
		}
    	for (int i=0;i<coeffed.length;i++)	coeffed[i] = 99;
		
		double tab[] = Routines.calcul_oblelor(context,YYYYWidget,MMWidget,JJWidget,0,0,0,Oblelor.port);
		coeff1 = Routines.coefficient(context,YYYYWidget,MMWidget,JJWidget);
		for (int i=0;i<4;i++) {
			tmaree[i] = tab[i];
			amplimaree[i] = tab[i+4];
			sensmaree[i] = tab[i+9];
 			Routines.debug( "wt0 tmaree[i] = "+tmaree[i]+" i = "+i+" date = "+YYYYWidget+MMWidget+JJWidget);
 		}
		// The last tide of the day can run past midnight; it is brought back to 0 to 24 h to be
		// compared with the next day's first tide, and keeps its time in its slot.
		int hriva = (int) (tmaree[3] >= 24 ? tmaree[3] - 24 : tmaree[3]);
		// Tomorrow's date comes from today's Julian day plus one, which carries across month and
		// year ends.
		int aj[] = Routines.jdtodate(Routines.JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0)+1);
		double tabj[] = Routines.calcul_oblelor(context,aj[0],aj[1],aj[2],0,0,0,Oblelor.port);
		coeff2 = Routines.coefficient(context,aj[0],aj[1],aj[2]);
		// On a day with three tides (99.99 in slot 3), tomorrow's first tide takes slot 3 on
		// today's clock.
		if (tabj[0] < 0 || amplimaree[3] == 99.99) tabj[0] += 24;
		int hrivj = (int) tabj[0];
		int idebut = 3;
		// When tomorrow's first tide falls in the same hour as today's last, or today had only
		// three tides, tomorrow's tides start at slot 3 and overwrite it; otherwise they start at
		// slot 4. If slot 3 held a high tide, tomorrow's second coefficient takes the first place.
		if ( hriva == hrivj || amplimaree[3] == 99.99) {
			idebut = 3;
			if (sensmaree[3] == 1) coeff2[0] = coeff2[1];
		} else idebut = 4;
		for (int i=0;i<4;i++) {
			tmaree[idebut] = tabj[i];
			amplimaree[idebut] = tabj[i+4];
			sensmaree[idebut] = tabj[i+9];
			idebut++;
		}
		// Current time in decimal hours minus the summer or winter offset, to match the tide
		// times: 14:30 with a 2 h offset gives 12.5.
		double htri = (double) hhWidget + mnWidget/60.0;
		double dec = 0;
		dec = Routines.hiverete(YYYYWidget,MMWidget,JJWidget).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver;
		htri = htri - dec;
		int i = 0;
		// i ends as the first of today's slots later than now, or 4 when all four have passed.
		for (i=0;i<4;i++) {
			if (htri < tmaree[i]) {
				break;
			}
		}
		// Once two tides are past, or one when the day opened on a high tide, the pair is today's
		// second and tomorrow's first coefficient; before that, it is today's two.
		if (i > 1) {
			coeffed[0] = coeff1[1];
			coeffed[1] = coeff2[0];
		} else {
			if (sensmaree[0] == 1 && i == 1) {
				coeffed[0] = coeff1[1];
				coeffed[1] = coeff2[0];
			} else {
				coeffed[0] = coeff1[0];
				coeffed[1] = coeff1[1];
			}
		}
		// With all of today's tides past, or three past when the day opened on a high tide or had
		// only three tides, both coefficients come from tomorrow.
		if (i > 3 || (i == 3 && (sensmaree[0] == 1 || tab[7] == 99.99))) {
			coeffed[0] = coeff2[0];
			coeffed[1] = coeff2[1];
		}
		int j=0;
		// Copies three consecutive slots starting at i; since i is at most 4, the last slot read
		// is 6, within the eight.
		for (j=0;j<3;j++) {
			tmaree2x1[j] = tmaree[i];
			amplimaree2x1[j] = amplimaree[i];
			sensmaree2x1[j] = sensmaree[i];
			i++;
		}

  for(int j1 = 0; j1 < tmaree.length; j1++)
   Routines.debug( "Widget2x1 tmaree = "+tmaree[j1]+" "+j1);
 				
	Resources res = context.getResources(); 
 		
 		String texte = "";
 		if (mnWidget < 10) {
 			texte = Oblelor.port;
 		}
 		// The header shows the port and the current time without padding, so 9:05 reads 9h5.
 		texte = Oblelor.port+" "+hhWidget+"h"+mnWidget;
 		remoteViews.setTextViewText(R.id.widget2x1_port, texte);
 		DecimalFormat nf = new DecimalFormat();nf.setMaximumFractionDigits(2);
 		
 		// Each row shows the time from formatheure; direction 1 gets the pm label in orange and a
 		// coefficient, while any other value gets the bm label in green, a blank coefficient and
 		// an arrow image.
 		texte = "  "+Routines.formatheure(8,tmaree2x1[0],YYYYWidget,MMWidget,JJWidget)+" ";
 			remoteViews.setTextViewText(R.id.t12x1, texte);
 		if (sensmaree2x1[0] == 1) {
 			remoteViews.setTextViewText(R.id.m12x1, "   "+res.getString(R.string.pm));
 			remoteViews.setTextColor(R.id.m12x1, Color.argb(153, 255, 153, 0));
 			remoteViews.setTextViewText(R.id.libcoef12x1, res.getString(R.string.pcoeff)+" ");
 			remoteViews.setViewVisibility(R.id.coef12x1, View.VISIBLE);
 			remoteViews.setTextViewText(R.id.coef12x1, String.valueOf(coeffed[0]));	
 			remoteViews.setViewVisibility(R.id.im12x1, View.GONE);
 		} else {
 			remoteViews.setTextViewText(R.id.m12x1, "   "+res.getString(R.string.bm));
 			remoteViews.setTextColor(R.id.m12x1, Color.argb(153, 0, 255, 0));
 			remoteViews.setTextViewText(R.id.libcoef12x1, "      ");
 			remoteViews.setViewVisibility(R.id.coef12x1, View.GONE);
 			remoteViews.setViewVisibility(R.id.im12x1, View.VISIBLE);
 			remoteViews.setImageViewResource(R.id.im12x1, R.drawable.flecbasseblanc);
 		}

 		texte = "  "+Routines.formatheure(8,tmaree2x1[1],YYYYWidget,MMWidget,JJWidget)+" ";
 		remoteViews.setTextViewText(R.id.t22x1, texte);
 		if (sensmaree2x1[1] == 1) {
 			remoteViews.setTextViewText(R.id.m22x1, "   "+res.getString(R.string.pm));
 			remoteViews.setTextColor(R.id.m22x1, Color.argb(153, 255, 153, 0));
 			remoteViews.setTextViewText(R.id.libcoef22x1, res.getString(R.string.pcoeff)+" ");
 			remoteViews.setViewVisibility(R.id.coef22x1, View.VISIBLE);
 			// Rows one and two both show the first coefficient of the pair; row three shows the
 			// second.
 			remoteViews.setTextViewText(R.id.coef22x1, String.valueOf(coeffed[0]));	
 			remoteViews.setViewVisibility(R.id.im22x1, View.GONE);
 		} else {
 			remoteViews.setTextViewText(R.id.m22x1, "   "+res.getString(R.string.bm));
 			remoteViews.setTextColor(R.id.m22x1, Color.argb(153, 0, 255, 0));
 			remoteViews.setTextViewText(R.id.libcoef22x1, "      ");
 			remoteViews.setViewVisibility(R.id.coef22x1, View.GONE);	
 			remoteViews.setViewVisibility(R.id.im22x1, View.VISIBLE);
 			remoteViews.setImageViewResource(R.id.im22x1, R.drawable.flechauteblanc);
 		}
 		texte = "  "+Routines.formatheure(8,tmaree2x1[2],YYYYWidget,MMWidget,JJWidget)+" ";
 		remoteViews.setTextViewText(R.id.t32x1, texte);
 		if (sensmaree2x1[2] == 1) {
 			remoteViews.setTextViewText(R.id.m32x1, "   "+res.getString(R.string.pm));
 			remoteViews.setTextColor(R.id.m32x1, Color.argb(153, 255, 153, 0));
 			remoteViews.setTextViewText(R.id.libcoef32x1, res.getString(R.string.pcoeff)+" ");
 			remoteViews.setViewVisibility(R.id.coef32x1, View.VISIBLE);
 			remoteViews.setTextViewText(R.id.coef32x1, String.valueOf(coeffed[1]));	
 		} else {
 			// The third row has no arrow image to switch, only its label and coefficient.
 			remoteViews.setTextViewText(R.id.m32x1, "   "+res.getString(R.string.bm));
 			remoteViews.setTextColor(R.id.m32x1, Color.argb(153, 0, 255, 0));
 			remoteViews.setTextViewText(R.id.libcoef32x1, "      ");
 			remoteViews.setViewVisibility(R.id.coef32x1, View.GONE);	
 		}
 	}
}
