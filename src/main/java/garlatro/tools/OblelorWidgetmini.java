/*
 * Home-screen widget that shows the tide times of one day for the current port. It has
 * previous-day and next-day buttons, and taps on the port name or a tide open the Oblelor
 * activity. The shown date lives in static fields, so it persists between broadcasts within the
 * process. A button tap reaches onReceive, which shifts the date, sets force and copies the date
 * into Oblelor; super.onReceive then passes the update action to onUpdate. onUpdate keeps the date
 * only when force is set or the hour is past 7, redraws every instance through edition and binds
 * the buttons again.
 */
package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OblelorWidgetmini extends AppWidgetProvider {
     // Mes variables
    static int [] coeff = new int [2];
    /**
     * coeff holds two coefficients filled by edition: index 0 is shown with the first two tides,
     * index 1 with the last two. tmaree holds the times of the four tides of the shown day.
     */
    static double [] tmaree = new double [4];
    /**
     * Copied from values 4 to 7 of calcul_oblelor's result; 99.99 in slot 2 or 3 hides the third
     * or fourth tide.
     */
    static double [] amplimaree = new double [4];
    /**
     * Copied from values 9 to 12; a value of 1 shows the pm label and a coefficient beside that
     * tide.
     */
    static double [] sensmaree = new double [4];
       /**
        * Set from the clock at each onUpdate; hhWidget decides whether the stored date is reset to
        * today.
        */
       static int hhWidget;
       static int mnWidget;
       /**
        * Set by onReceive before super.onReceive calls onUpdate on the same instance, so a button
        * tap keeps the shifted date even before 8 o'clock.
        */
       boolean force = false;
       /**
        * Static, so the day picked with the buttons outlives each provider instance.
        */
       static int YYYYWidget;
       static int MMWidget;
       static int JJWidget;
       String port = "";

       @Override
       public void onUpdate(Context context, AppWidgetManager appWidgetManager,
               int[] appWidgetIds) {
        	
          Routines.debug("Début onUpdate date = " + OblelorWidgetmini.JJWidget + "/" + OblelorWidgetmini.MMWidget + "/" + OblelorWidgetmini.YYYYWidget );

          Calendar c = Calendar.getInstance();
          OblelorWidgetmini.hhWidget = c.get(Calendar.HOUR_OF_DAY); 
          OblelorWidgetmini.mnWidget = c.get(Calendar.MINUTE); 
         
          // Falls back to today when the stored date is out of range, or when the hour is 7 or
          // earlier and no button forced the update. For example, an update at 07:45 resets the
          // date, while one at 08:00 keeps the day shown. The fields start at 0, so the first
          // update always takes today's date.
          if( JJWidget < 1 || JJWidget > 31 || MMWidget < 1 || MMWidget > 12 ||
        		  YYYYWidget < 0 || (hhWidget <= 7 && ! force )) {
        	  // Cas anormal ou heure avant 7
        	  OblelorWidgetmini.YYYYWidget = c.get(Calendar.YEAR );
              // Calendar.MONTH counts from 0, hence the + 1.
              OblelorWidgetmini.MMWidget = c.get(Calendar.MONTH) + 1;
              OblelorWidgetmini.JJWidget = c.get(Calendar.DAY_OF_MONTH);
          }
          // Cleared after use so that only the update following a button tap skips the reset.
          force = false;

		  // Tous les widgets de ce fournisseur
		  appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, OblelorWidgetmini.class));
          
		  // The ids passed in are replaced by every id of this provider, so each instance of the
		  // widget is redrawn whatever ids the broadcast carried.
		  final int N = appWidgetIds.length;

		  // Perform this loop procedure for each App Widget that belongs to this provider
		  for (int i=0; i<N; i++) {
		    int appWidgetId = appWidgetIds[i];

		    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.oblelor_widgetmini);

		    // An empty Oblelor.port or a false result from VerifAppli triggers a reload of the
		    // saved files. The reload also replaces the widget date with the one saved in Oblelor,
		    // overriding the choice made above.
		    boolean premierappel = Routines.VerifAppli(context);
	        if ( Oblelor.port.equals("") || !premierappel ) {
	        	// Recharger les fichiers puis reprendre le port et la date sauvegardés
	        	Routines.ChargeFichiers(context );
	        	// Mettre le port choisi
	        	port = Oblelor.ancienport;
	        	YYYYWidget = Oblelor.YYYY;
	        	MMWidget = Oblelor.MM;
	        	JJWidget = Oblelor.JJ;
	        	
	        } else {
	        	port = Oblelor.port;
	          	// The tide layout is shown and the activation layout hidden only on this branch;
	          	// the reload branch leaves both as the layout defines them.
	          	views.setViewVisibility(R.id.lwidgetmini, View.VISIBLE);
	        	views.setViewVisibility(R.id.lwidgetminiactiver, View.GONE);
	        }

		    // Editer le layout avec la date données
		    edition( context, views);
		    
		    // Lier le bouton précedent au widget
		    Intent intentBtPrecedent = new Intent(context, OblelorWidgetmini.class);
		    // Both buttons send the update action back to this provider with all widget ids, so
		    // AppWidgetProvider.onReceive forwards them to onUpdate after the day shift.
		    intentBtPrecedent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    intentBtPrecedent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		    // The "key" extra tells onReceive which way to move the date.
		    intentBtPrecedent.putExtra("key", "precedent");

		    // Request codes 0 and 1 keep the two broadcasts apart. Extras are ignored when Android
		    // matches PendingIntents, so with a single code FLAG_UPDATE_CURRENT would make both
		    // buttons carry the last key. FLAG_IMMUTABLE states the mutability that Android 12 and
		    // later require.
		    PendingIntent pendingIntentBtPrecedent = PendingIntent.getBroadcast(context, 0, 
		                intentBtPrecedent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    views.setOnClickPendingIntent(R.id.jprecedentwmini, pendingIntentBtPrecedent);
		    
		    // Lier le bouton suivant au widget
		    Intent intentBtSuivant = new Intent(context, OblelorWidgetmini.class);
		    intentBtSuivant.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    intentBtSuivant.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		    intentBtSuivant.putExtra("key", "suivant");

		    PendingIntent pendingIntentBtSuivant = PendingIntent.getBroadcast(context, 1, 
		                intentBtSuivant, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    views.setOnClickPendingIntent(R.id.jsuivantwmini, pendingIntentBtSuivant);

		    // Lier le PendingIntent pour lancer l'activité principale
	        PendingIntent pendingIntentmaree = PendingIntent.getActivity(context, 0, 
	                new Intent(context, Oblelor.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        // One activity PendingIntent opens Oblelor from the port name and from each tide time
	        // and label; the coefficient views get no action.
	        views.setOnClickPendingIntent(R.id.widgetmini_port, pendingIntentmaree);
	        views.setOnClickPendingIntent(R.id.m1, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.t1, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.m2, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.t2, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.m3, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.t3, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.m4, pendingIntentmaree);
		    views.setOnClickPendingIntent(R.id.t4, pendingIntentmaree);

		    // Dire au AppWidgetManager d'afficher à l'utilisateur le App Widget avec un contenu définit dans RemoteViews
		    appWidgetManager.updateAppWidget( appWidgetId, views);
		  }
       }

       @Override
	   public void onReceive (Context context, Intent intent) {

    	  // reçcoit l'appel du bouton
    	  Bundle extras = intent.getExtras();
    	  // Any exception is swallowed, including a null Bundle or a broadcast without "key",
    	  // where key.equals throws. Either case also skips copying the date into Oblelor.
    	  // super.onReceive still runs, so system update broadcasts reach onUpdate.
    	  try {
    		String key = extras.getString("key" );
    		Routines.debug("Widget onReceive action = " + key);
    		double jdvalue;
    		int [] datetableau;

    		// Jour précédent
    		if ( key.equals("precedent") ) {
    			force = true;
    			// The date moves by one day through JourJulien and jdtodate, whose result holds
    			// year, month and day at indexes 0, 1 and 2.
    			jdvalue = Routines.JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0) - 1;
    			datetableau = Routines.jdtodate(jdvalue);
    			YYYYWidget = datetableau[0];
    			MMWidget = datetableau[1];
    			JJWidget = datetableau[2];
    		}
    		// Jour suivant
    		if ( key.equals("suivant") ) {
    			force = true;
    			jdvalue = Routines.JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0) + 1;
    			datetableau = Routines.jdtodate(jdvalue);
    			YYYYWidget = datetableau[0];
    			MMWidget = datetableau[1];
    			JJWidget = datetableau[2];
    		}

    		// Remettre la date courante à Oblelor
            Oblelor.YYYY = YYYYWidget;
            // Together with the year above, the widget date is copied to Oblelor, which onUpdate
            // reads back when it reloads the files.
            Oblelor.MM = MMWidget;
            Oblelor.JJ = JJWidget;

    	  }
    	  catch ( Exception e ) { }

	      // For the update action this calls onUpdate on this same instance, after force and the
	      // date were set above.
	      super.onReceive(context, intent);
    }
    
    /**
     * Computes the tides of the widget date for Oblelor.port and writes the date, the port and up
     * to four tide rows into views; onUpdate sends views to the widget afterwards.
     */
    private void edition( Context context, RemoteViews views) {

		// Calcul de marée
    	Routines.debug("Début edition");
		
  	    double [] tab1= Routines.calcul_oblelor(context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);

		coeff = Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget );
		// Index i gives the time, i + 4 the value whose 99.99 marks a missing tide and i + 9 the
		// value that selects the pm label, so the result must hold at least 13 values.
		for ( int i = 0; i < tmaree.length; i++ ) {
			tmaree[i] = tab1[i];
			amplimaree[i] = tab1[i + 4];
			sensmaree[i] = tab1[i + 9];
		}
		String dateencours = OblelorWidgetmini.JJWidget + "/" + OblelorWidgetmini.MMWidget + "/" + OblelorWidgetmini.YYYYWidget;

		// Mise à jour de la date
		views.setTextViewText(R.id.libdatewmini, dateencours);

		// Shows Oblelor.port, which onUpdate reloads from the saved files when needed.
		views.setTextViewText(R.id.widgetmini_port, Oblelor.port);

        DecimalFormat monformat = new DecimalFormat();
	    monformat.setMaximumFractionDigits(2);

	    Resources r = context.getResources();

        // Rendre les 4 marées visibles au cas où
        views.setViewVisibility(R.id.m3, View.VISIBLE);
        // Rows 3 and 4 are made visible before the checks below may hide them, so every update
        // sets their visibility. The TideUS and World test runs after this and hides c3 and c4
        // again.
        views.setViewVisibility(R.id.c3, View.VISIBLE);
        views.setViewVisibility(R.id.t3, View.VISIBLE);
        views.setViewVisibility(R.id.m4, View.VISIBLE);
        views.setViewVisibility(R.id.c4, View.VISIBLE);
        views.setViewVisibility(R.id.t4, View.VISIBLE);

        // Pour USA et Monde afficher sans les coefficients
        if ( Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World"))  {
        	views.setViewVisibility(R.id.c1, View.GONE);
        	views.setViewVisibility(R.id.c2, View.GONE);
        	views.setViewVisibility(R.id.c3, View.GONE);
        	views.setViewVisibility(R.id.c4, View.GONE);

        } 

        // Afficher une ligne des marées
    	String hr1 = " " + Routines.formatheure( 7, tmaree[0], YYYYWidget, MMWidget, JJWidget) + " ";
	    views.setTextViewText(R.id.m1, hr1);
	    // Only a sens value of 1 shows the pm label and a coefficient; otherwise both are blanked
	    // with spaces.
	    if( sensmaree[0] == 1 ) {
	    	views.setTextViewText(R.id.t1, "   " + r.getString(R.string.pm));
			views.setTextViewText(R.id.c1, "   " + coeff[0]);
	    } else {
		    views.setTextViewText(R.id.t1, "  ");
		    views.setTextViewText(R.id.c1, "  ");
	    }
	    
	    hr1 = " " + Routines.formatheure( 7, tmaree[1], YYYYWidget, MMWidget, JJWidget) + " ";
	    views.setTextViewText(R.id.m2, hr1);
		if( sensmaree[1] == 1 ) {
			views.setTextViewText(R.id.t2, "   " + r.getString(R.string.pm));
			views.setTextViewText(R.id.c2, "   " + coeff[0]);
		} else {
		    views.setTextViewText(R.id.t2, "  ");
		    views.setTextViewText(R.id.c2, "  ");
		}
		
		// S'il n'y a pas de troisième marée
		if ( amplimaree[2] == 99.99 )  {
		    // 99.99 marks no third tide, so its time, coefficient and label are hidden rather than
		    // blanked; the fourth tide follows the same rule.
		    views.setViewVisibility(R.id.m3, View.GONE);
		    views.setViewVisibility(R.id.c3, View.GONE);
		    views.setViewVisibility(R.id.t3, View.GONE);
		} else {
			hr1 = " " + Routines.formatheure( 7, tmaree[2], YYYYWidget, MMWidget, JJWidget) + " ";
	    	views.setTextViewText(R.id.m3, hr1);
	    	if( sensmaree[2] == 1 ) {
	    		views.setTextViewText(R.id.t3, "   " + r.getString(R.string.pm));
	    		views.setTextViewText(R.id.c3, "   " + coeff[1]);
	    	} else {
			    views.setTextViewText(R.id.t3, "  ");
			    views.setTextViewText(R.id.c3, "  ");
			}
		}
		
		// S'il n'y a pas de quatrième marée
		if ( amplimaree[3] == 99.99 )  {
		    views.setViewVisibility(R.id.m4, View.GONE);
		    views.setViewVisibility(R.id.c4, View.GONE);
		    views.setViewVisibility(R.id.t4, View.GONE);
		} else {
			hr1 = " " + Routines.formatheure( 7, tmaree[3], YYYYWidget, MMWidget, JJWidget) + " ";
	    	views.setTextViewText(R.id.m4, hr1);
	    	if( sensmaree[3] == 1 ) {
	    		views.setTextViewText(R.id.t4, "   " + r.getString(R.string.pm));
	    		views.setTextViewText(R.id.c4, "   " + coeff[1]);
	    	} else {
			    views.setTextViewText(R.id.t4, "  ");
			    views.setTextViewText(R.id.c4, "  ");
			}
		}

    }
    
}
