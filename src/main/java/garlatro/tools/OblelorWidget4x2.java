package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OblelorWidget4x2 extends AppWidgetProvider {
	/**
	 * These are static so the displayed date and port survive between broadcasts, since each
	 * broadcast may get a new provider instance. They last only as long as the process.
	 */
	static int YYYYWidget, MMWidget, JJWidget;
	static int hhWidget, mnWidget;
	static double[] tmaree=new double[4];
	static double[] amplimaree=new double[4];
	static double[] sensmaree=new double[4];
	static int [] JourSemaine={0,R.string.pdimanche,R.string.plundi,R.string.pmardi,R.string.pmercredi,R.string.pjeudi,R.string.pvendredi,R.string.psamedi};
	static String port="";
	int[] lmois={R.string.pjanvier,R.string.pfevrier,R.string.pmars,R.string.pavril,R.string.pmai,R.string.pjuin,R.string.pjuillet,R.string.paout,R.string.pseptembre,R.string.poctobre,R.string.pnovembre,R.string.pdecembre};
	/**
	 * This is an instance field, so it only carries from onReceive into the onUpdate that
	 * super.onReceive calls on the same instance.
	 */
	boolean force = false;
    int dimxecran=0, dimyecran=0; 
    double ampli_max=0.0, ampli_mini=99.99; // Hauteur max et mini des graduations de l'echelle
    double max=0.0, min=0.0;
    int echelle=1;
    
   	@Override
   	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
   		Routines.debug("D\u00e9but onUpdate date = " + JJWidget + "/" + MMWidget + "/" + YYYYWidget + " port = " + port);
   		final Calendar calendar = Calendar.getInstance();
   		hhWidget = calendar.get(Calendar.HOUR_OF_DAY);
   		mnWidget = calendar.get(Calendar.MINUTE);
   		// Fall back to today when the stored date is out of range, or when it is before 03:00 and
   		// no previous/next click set force. A scheduled update just after midnight therefore
   		// brings the widget back to the current day.
   		if(JJWidget<1 || JJWidget>31 || MMWidget<1 || MMWidget>12 || YYYYWidget<0 || (hhWidget<=2 && !force)) {
   	   		YYYYWidget=calendar.get(Calendar.YEAR);
   	   		MMWidget=calendar.get(Calendar.MONTH)+1;
   	   		JJWidget=calendar.get(Calendar.DAY_OF_MONTH);
   		}
   		// Clear force so the next scheduled update is free to reset the date again.
   		force=false;
   		
        ComponentName thisWidget = new ComponentName(context, OblelorWidget4x2.class);
       	int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
       	for(int widgetId:allWidgetIds) {
   	       	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget4x2);
   	       	boolean testLecture = Routines.VerifAppli(context);
   	       	// A non-empty current port wins only when VerifAppli passes. Otherwise files are
   	       	// reloaded and the old port and the global date are used instead.
   	       	if(!Oblelor.port.equals("") && testLecture) { // dernier port prioritaire sur l'ancien
   	       		port=Oblelor.port;
       	       	remoteViews.setViewVisibility(R.id.lwidget4x2, View.VISIBLE);
   	       	}
   	       	else {
   		       	Routines.ChargeFichiers(context);
   	       		port=Oblelor.ancienport; // reprend l'ancien port
   	       		YYYYWidget=Oblelor.YYYY;
   	       		MMWidget=Oblelor.MM;
   	       		JJWidget=Oblelor.JJ; 
   	       	}
   	       	edition(context, remoteViews);
   	       	
			// Intent de mise à jour du widget pour le jour précédent
			Intent intent = new Intent(context, OblelorWidget4x2.class); 		
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			intent.putExtra("key", "precedent");
			// The request codes differ (0 here, 1 for "suivant"), so the two broadcasts stay
			// separate PendingIntents. With FLAG_UPDATE_CURRENT and the same code, the second
			// would overwrite the "key" extra of the first.
			PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.jprecedentw4x2, pendingIntent);
			
			// Intent de mise à jour du widget pour le jour suivant
			Intent intent1 = new Intent(context, OblelorWidget4x2.class); 		
			intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			intent1.putExtra("key", "suivant");
			PendingIntent pendingIntent1=PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.jsuivantw4x2, pendingIntent1);
			
			Intent intent2 = new Intent(context, Oblelor.class);
			// Tapping the widget body opens the main activity. It uses code 0 too, but an activity
			// PendingIntent never matches the broadcast ones.
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.l0widget4x2, pendingIntent2);
			
   	        appWidgetManager.updateAppWidget(widgetId, remoteViews);
       	}
   	}
   	
    @Override
    public void onReceive(Context context, Intent intent) {
		// System updates carry no "key" extra, so b or action may be null. The resulting exception
		// is caught and the date is left unchanged.
		Bundle b = intent.getExtras();
        try {
			String action = b.getString("key");
			Routines.debug("Widget onReceive action = " + action + " jj = " + JJWidget + " mm = " + MMWidget + " YYYY = " + YYYYWidget);
			if(action.equals("precedent")) {
  				force=true;
  				// Step one day through the Julian day number, so month and year boundaries are
  				// handled. For example, 1/3/2024 minus 1.0 gives 29/2/2024.
  				int [] date=Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0)-1.0);
  				YYYYWidget=date[0]; MMWidget=date[1]; JJWidget=date[2];
 			}
			if(action.equals("suivant")) {
  				force=true;
  				int [] date=Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0)+1.0);
 				YYYYWidget=date[0]; MMWidget=date[1]; JJWidget=date[2];
 			}
			// Modifier les date globales
			Oblelor.YYYY=YYYYWidget;
			Oblelor.MM=MMWidget;
			Oblelor.JJ=JJWidget;
			
        } 
        catch(Exception e1) {
		}
 	    // This must run after the date shift. For ACTION_APPWIDGET_UPDATE it calls onUpdate, which
 	    // redraws with the new date while force is still true.
 	    super.onReceive(context, intent);
	}
    
	/**
	 * Fills every view of the 4x2 layout for the widget date and Oblelor.port: date, sun, moon, up
	 * to four tides and the height scale.
	 */
	private void edition(Context context, RemoteViews remoteViews) {
		// Récupérer les horaires des marées pour la date du widget et le port
		Routines.debug("D\u00e9but edition Widget4x2");
		// These are fixed design dimensions, not the real widget size. Only dimxecran is used, for
		// the column widths.
		dimxecran=600; dimyecran=100;
		double[] tOblelor = Routines.calcul_oblelor(context,YYYYWidget,MMWidget,JJWidget,0,0,0,Oblelor.port);
		// Récupérer les coefficients de marée à une date donnée
		int[] coefmaree = Routines.coefficient(context,YYYYWidget,MMWidget,JJWidget);
		int i;
		for(i=0;i<tmaree.length;i++) {
			// Layout of the calcul_oblelor result: times at 0-3, heights at 4-7 and directions at
			// 9-12. Index 8 is not read.
			tmaree[i]=tOblelor[i]; amplimaree[i]=tOblelor[i+4]; sensmaree[i]=tOblelor[i+9];
		} 
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, YYYYWidget);
        calendar.set(Calendar.MONTH, MMWidget-1);
        calendar.set(Calendar.DATE, JJWidget);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, which is why JourSemaine has a dummy entry at
        // index 0. lmois is indexed from 0, hence MM-1.
        int joursemaine= calendar.get(Calendar.DAY_OF_WEEK);
		String datejour;
		datejour=context.getString(JourSemaine[joursemaine]) + " " + JJWidget + " " + context.getString(lmois[MMWidget-1]) + " " + YYYYWidget;
		remoteViews.setTextViewText(R.id.libdatew4x2,datejour);
		remoteViews.setTextViewText(R.id.widget_port4x2," "+Oblelor.port);

		// Décalage d'heure été / hiver
		String hiver_ete=Routines.hiverete(YYYYWidget,MMWidget,JJWidget); // recherche si heure été ou hiver
		int decalage = (int)(hiver_ete.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver); // récupère le décalage d'heure été hiver

		// Récupère les levers et couchers du soleil
		int Soleil[] = Routines.levercouchersoleil(0,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,decalage);
		// For these two ports, the rise and set times are computed again with one extra hour on
		// the offset.
		if(Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest")) { // Corrige le lever du soleil
			Soleil = Routines.levercouchersoleil(0,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,decalage+1);
		}
		String heure1 = Routines.tradheure(Soleil[3], Soleil[4]);
		remoteViews.setTextViewText(R.id.leversoleil4x2,heure1);

		int Soleil1[] = Routines.levercouchersoleil(1,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,decalage);
		if(Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest")) { // Corrige le coucher du soleil
			Soleil1 = Routines.levercouchersoleil(1,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,decalage+1);
		}
		heure1 = Routines.tradheure(Soleil1[3], Soleil1[4]); 
		remoteViews.setTextViewText(R.id.couchersoleil4x2,heure1); 

 	    // Récupère le décalage d'heure: soit été soit hiver
		int decalageh = (int)(hiver_ete.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver); // récupère le décalage d'heure été hiver
		// The same one-hour shift is applied to the moon offset. It is passed negated to
		// levercoucherlune.Init.
		decalageh = Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest") ? decalageh+1 : decalageh ;
	    // Calculer les heures de lever et de coucher de la lune pour la date
		int Lune[] = levercoucherlune.Init(Oblelor.latitude,Oblelor.longitude,-decalageh,YYYYWidget,MMWidget,JJWidget);
 	    // horaire lever lune
	    heure1="       ";
		    // All three fields at zero means no moonrise that day. Seven spaces keep the text
		    // width.
		    if(Lune[3]!=0 || Lune[4]!=0 || Lune[5]!=0) heure1=Routines.tradheure(Lune[3],Lune[4]);
		remoteViews.setTextViewText(R.id.leverlune4x2,heure1);
	    // horaire coucher lune
		heure1="       ";
		if(Lune[7]!=0 || Lune[8]!=0 || Lune[9]!=0) heure1=Routines.tradheure(Lune[7], Lune[8]); 
		remoteViews.setTextViewText(R.id.coucherlune4x2,heure1);
	    
	    // Calcule la fraction de lune, les quartiers et la date du quartier suivant pour ce jour et trouver la phase de lune
	    double jourjulien=Routines.JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0); // jour julien de ce jour
	    double JJNL=Routines.callune(1,JJWidget,MMWidget,YYYYWidget)[0]; // nouvelle lune
	    Routines.debug("Nouvelle lune0 JJ = " + JJNL + " JJJ = " + jourjulien);
		double JJJ=jourjulien;
		double JJNLpro=JJNL;
		int anneen=YYYYWidget;
		int moisn=MMWidget;
		int journ=JJWidget;
	    // The new moon must fall on or before the day. Step back 15 days and search again until it
	    // does. Each result is moved to local time by adding the summer or winter offset in days,
	    // for example 2 h / 24 = 0.0833. JJNLpro keeps the previous candidate, which is the next new
	    // moon.
	    while(JJNL>jourjulien) { // La nouvelle lune doit être avant la date de calcul
			Routines.debug("Nouvelle lune JJ = " + JJNL + " JJJ = " + jourjulien);
	    	JJNLpro=JJNL;
		    JJJ=JJJ - 15.0; // recule de 15 jours pour trouver la nouvelle lune précédente
		    int [] date=Routines.jdtodate(JJJ);
		    anneen=date[0]; moisn=date[1]; journ=date[2];
	    	JJNL=Routines.callune(1,journ,moisn,anneen)[0];
		    date=Routines.jdtodate(JJNL);
		    hiver_ete=Routines.hiverete(date[0], date[1], date[2]); // recherche si heure été ou hiver
		    double decalage2 = hiver_ete.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver; // récupère le décalage d'heure été hiver
	    	JJNL = JJNL + decalage2/24.0;
	    }
	    Routines.debug("Affich " + JJNL);
	    // The three quarters are searched from the date where the new-moon search stopped, so they
	    // belong to the same lunation. Each gets its own summer or winter offset.
	    double JJPQ=Routines.callune(2,journ,moisn,anneen)[0];
	    int [] date=Routines.jdtodate(JJPQ);
	    hiver_ete=Routines.hiverete(date[0], date[1], date[2]); // recherche si heure été ou hiver
	    double decalage2 = hiver_ete.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver; // récupère le décalage d'heure été hiver
    	JJPQ = JJPQ + decalage2/24.0;
	    
	    double JJPL=Routines.callune(3,journ,moisn,anneen)[0];
	    date=Routines.jdtodate(JJPL);
	    hiver_ete=Routines.hiverete(date[0], date[1], date[2]); // recherche si heure été ou hiver
	    decalage2 = hiver_ete.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver; // récupère le décalage d'heure été hiver
    	JJPL=JJPL + decalage2/24.0;
	    double JJDQ=Routines.callune(4,journ,moisn,anneen)[0];
	    date=Routines.jdtodate(JJDQ);
	    hiver_ete=Routines.hiverete(date[0], date[1], date[2]); // recherche si heure été ou hiver 
	    decalage2 = hiver_ete.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver; // récupère le décalage d'heure été hiver
    	JJDQ=JJDQ + decalage2/24.0;
	    String phaseLune;
	    // The phase is the interval that contains the day: NL up to PQ, PQ up to PL, PL up to DQ,
	    // and DQ otherwise.
	    if(JJNL <= jourjulien && JJPQ > jourjulien) phaseLune="NL";
	    else if(JJPQ <= jourjulien && JJPL > jourjulien) phaseLune="PQ";
	    else if(JJPL <= jourjulien && JJDQ > jourjulien) phaseLune="PL";
	    else phaseLune="DQ";
	    double fraclune=Routines.fractionlune(YYYYWidget,MMWidget,JJWidget);
	    int [] date0=Routines.jdtodate(jourjulien);
	    int [] date1=Routines.jdtodate(JJNL);
	    int [] date2=Routines.jdtodate(JJPQ);
	    int [] date3=Routines.jdtodate(JJPL);
	    int [] date4=Routines.jdtodate(JJDQ);
	    int [] date5=Routines.jdtodate(JJNLpro);
		String phase="";
	    // Compare si ce jour est le jour d'une nouvelle lune ou d'un quartier
	    if(date0[0]==date1[0] && date0[1]==date1[1] && date0[2]==date1[2] || date0[0]==date5[0] && date0[1]==date5[1] && date0[2]==date5[2]) phase="NL";
	    if(date0[0]==date2[0] && date0[1]==date2[1] && date0[2]==date2[2]) phase="PQ";
	    if(date0[0]==date3[0] && date0[1]==date3[1] && date0[2]==date3[2]) phase="PL";
	    if(date0[0]==date4[0] && date0[1]==date4[1] && date0[2]==date4[2]) phase="DQ";
	    Routines.debug("Lune JJJ = " + jourjulien + " phaseLune = " + phaseLune + " JJNL = " + JJNL + " JJPQ = " + JJPQ  + " JJPL = " + JJPL + " JJDQ = " + JJDQ + " prochaineNL = " + JJNLpro + " Phase = " + phase);
	    ImageView imageView = new ImageView(context);
	    Bitmap bitmaplune = Routines.dessinfractluneBitmap(context,imageView,fraclune,phaseLune,phase);
        remoteViews.setImageViewBitmap(R.id.imagelune4x2,bitmaplune); 

        // Pour ajuster la largeur du tableau des marées selon les colonnes présentes
        int taille=9;
		int colcoef = Oblelor.Appli.equals("Oblelor") ? 6 : 0; // + 6 pour la colonne coefficient, si présente
		taille = taille+colcoef;
		taille=taille+7; // pour la colonne heure ex. 11h55
		taille = Oblelor.hauteur ? taille+9 : taille; // +9 pour la colonne hauteur si présente
		Routines.debug("Largeur oblelor = " + (dimxecran*2/3*9)/taille);
		remoteViews.setInt(R.id.t1l04x2, "setWidth", ((dimxecran*2/3*9)/taille)); 
        // colcoef is 0 when there is no coefficient column, so this column gets width 0.
        remoteViews.setInt(R.id.t2l04x2, "setWidth", ((dimxecran*2/3*colcoef)/taille)); 
        remoteViews.setInt(R.id.t3l04x2, "setWidth", ((dimxecran*2/3*7)/taille)); 
        remoteViews.setInt(R.id.t4l04x2, "setWidth", ((dimxecran*2/3*9)/taille)); 
        if(Oblelor.Appli.equals("Oblelor")) remoteViews.setViewVisibility(R.id.coeffl14x2, View.VISIBLE); else remoteViews.setViewVisibility(R.id.coeffl14x2, View.GONE);
        if(Oblelor.Appli.equals("Oblelor")) remoteViews.setViewVisibility(R.id.coeffl24x2, View.VISIBLE); else remoteViews.setViewVisibility(R.id.coeffl24x2, View.GONE);
        if(Oblelor.Appli.equals("Oblelor")) remoteViews.setViewVisibility(R.id.coeffl34x2, View.VISIBLE); else remoteViews.setViewVisibility(R.id.coeffl34x2, View.GONE);
        if(Oblelor.Appli.equals("Oblelor")) remoteViews.setViewVisibility(R.id.coeffl44x2, View.VISIBLE); else remoteViews.setViewVisibility(R.id.coeffl44x2, View.GONE);
        if(!Oblelor.hauteur) remoteViews.setViewVisibility(R.id.colhauteur4x2, View.GONE); else remoteViews.setViewVisibility(R.id.colhauteur4x2, View.VISIBLE);

        // Affichage marée
        DecimalFormat fmt = new DecimalFormat();
        fmt.setMaximumFractionDigits(2);
		// English uses separate high and low tide images. Every other language uses the default
		// ones.
		String locale=context.getResources().getConfiguration().locale.getLanguage();
		int idpm, idbm;
		if(locale.equals("en")) {
			idpm = R.drawable.pmm_en; idbm=R.drawable.bmd_en;
		}
		else {
			idpm = R.drawable.pmm; idbm=R.drawable.bmd;
		}
		remoteViews.setTextViewText(R.id.heurel14x2,Routines.formatheure(6, tmaree[0], YYYYWidget, MMWidget, JJWidget)); // 18h24 ou 18:24
		remoteViews.setTextViewText(R.id.hauteurl14x2,Routines.Affichmesure(amplimaree[0]+Oblelor.niveau_moyen,0.0d,2,true));
		String presencecoef1=" ";
		// A direction of 1 gets the idpm image, blue text and a coefficient. Any other value gets
		// the idbm image in red with no coefficient.
		if(sensmaree[0]== 1d) { 
			remoteViews.setImageViewResource(R.id.iml14x2, idpm);
			// The first two tides show coefmaree[0] and the last two show coefmaree[1]. A
			// coefficient of 0 is shown as a blank.
			int coefh1=coefmaree[0];
			if(coefh1!=0) presencecoef1=String.valueOf(coefh1);
			remoteViews.setTextColor(R.id.heurel14x2, Color.BLUE);
			remoteViews.setTextColor(R.id.hauteurl14x2, Color.BLUE);
		}	
		else {
			remoteViews.setImageViewResource(R.id.iml14x2, idbm);
			remoteViews.setTextColor(R.id.heurel14x2, Color.RED);
			remoteViews.setTextColor(R.id.hauteurl14x2, Color.RED);
		}
		// This is cleared here and overwritten at the end with presencecoef1.
		remoteViews.setTextViewText(R.id.coeffl14x2,"");
		remoteViews.setTextColor(R.id.coeffl14x2, Color.BLUE);

		remoteViews.setTextViewText(R.id.heurel24x2,Routines.formatheure(6, tmaree[1], YYYYWidget, MMWidget, JJWidget));
		remoteViews.setTextViewText(R.id.hauteurl24x2,Routines.Affichmesure(amplimaree[1]+Oblelor.niveau_moyen,0.0d,2,true));
		if(sensmaree[1]== 1d) {
			remoteViews.setImageViewResource(R.id.iml24x2, idpm);
			int coefh2=coefmaree[0];
			String presencecoef2=" ";
			if(coefh2!=0) presencecoef2=String.valueOf(coefh2);
			remoteViews.setTextColor(R.id.heurel24x2, Color.BLUE);
			remoteViews.setTextColor(R.id.hauteurl24x2, Color.BLUE);
			remoteViews.setTextViewText(R.id.coeffl24x2,presencecoef2);
		}	
		else {
			remoteViews.setImageViewResource(R.id.iml24x2, idbm);
			remoteViews.setTextColor(R.id.heurel24x2, Color.RED);
			remoteViews.setTextColor(R.id.hauteurl24x2, Color.RED);
			remoteViews.setTextViewText(R.id.coeffl24x2," ");
		}
		remoteViews.setTextColor(R.id.coeffl24x2, Color.BLUE);
		
		// A height of 99.99 marks a missing third tide, and its whole row is hidden.
		if(amplimaree[2]==99.99) { // Si non présent
			remoteViews.setViewVisibility(R.id.iml34x2, View.GONE);
			remoteViews.setViewVisibility(R.id.coeffl34x2, View.GONE);
			remoteViews.setViewVisibility(R.id.heurel34x2, View.GONE);
			remoteViews.setViewVisibility(R.id.hauteurl34x2, View.GONE);
		} 
		else {															// si présent
			remoteViews.setViewVisibility(R.id.iml34x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coeffl34x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.heurel34x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.hauteurl34x2, View.VISIBLE);

			remoteViews.setTextViewText(R.id.heurel34x2,Routines.formatheure(6, tmaree[2], YYYYWidget, MMWidget, JJWidget));
			remoteViews.setTextViewText(R.id.hauteurl34x2,Routines.Affichmesure(amplimaree[2]+Oblelor.niveau_moyen,0.0d,2,true));
			if(sensmaree[2]== 1d) {
				remoteViews.setImageViewResource(R.id.iml34x2, idpm);
				int coefh3=coefmaree[1];
				String presencecoef3=" ";
				if(coefh3!=0) presencecoef3=String.valueOf(coefh3);
				remoteViews.setTextColor(R.id.heurel34x2, Color.BLUE);
				remoteViews.setTextColor(R.id.hauteurl34x2, Color.BLUE);
				remoteViews.setTextViewText(R.id.coeffl34x2,presencecoef3);
			}	
			else {
				remoteViews.setImageViewResource(R.id.iml34x2, idbm);
				remoteViews.setTextColor(R.id.heurel34x2, Color.RED);
				remoteViews.setTextColor(R.id.hauteurl34x2, Color.RED);
				remoteViews.setTextViewText(R.id.coeffl34x2," ");
			}
			remoteViews.setTextColor(R.id.coeffl34x2, Color.BLUE);
		}
		
		// A missing fourth tide keeps its row visible with a blank image and blank texts, so the
		// layout height does not change.
		if(amplimaree[3]==99.99) { // Si non présent, image blanche
			remoteViews.setViewVisibility(R.id.iml44x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coeffl44x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.heurel44x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.hauteurl44x2, View.VISIBLE);
			remoteViews.setImageViewResource(R.id.iml44x2,R.drawable.blanc);
			remoteViews.setTextViewText(R.id.coeffl44x2," ");
			remoteViews.setTextViewText(R.id.heurel44x2," ");
			remoteViews.setTextViewText(R.id.hauteurl44x2," ");
		} 
		else {
			remoteViews.setViewVisibility(R.id.iml44x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coeffl44x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.heurel44x2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.hauteurl44x2, View.VISIBLE);
			
			remoteViews.setTextViewText(R.id.heurel44x2,Routines.formatheure(6, tmaree[3], YYYYWidget, MMWidget, JJWidget));
			remoteViews.setTextViewText(R.id.hauteurl44x2,Routines.Affichmesure(amplimaree[3]+Oblelor.niveau_moyen,0.0d,2,true));
			if(sensmaree[3]== 1d) {
				remoteViews.setImageViewResource(R.id.iml44x2, idpm);
				int coefh4=coefmaree[1];
				String presencecoef4=" ";
				if(coefh4!=0) presencecoef4=String.valueOf(coefh4);
				remoteViews.setTextColor(R.id.heurel44x2, Color.BLUE);
				remoteViews.setTextColor(R.id.hauteurl44x2, Color.BLUE);
				remoteViews.setTextViewText(R.id.coeffl44x2,presencecoef4);
			}	
			else {
				remoteViews.setImageViewResource(R.id.iml44x2, idbm);
				remoteViews.setTextColor(R.id.heurel44x2, Color.RED);
				remoteViews.setTextColor(R.id.hauteurl44x2, Color.RED);
				remoteViews.setTextViewText(R.id.coeffl44x2," ");
			}
			remoteViews.setTextColor(R.id.coeffl44x2, Color.BLUE);
		} 
		// This is set last, so it replaces the empty text written earlier for the first row.
		remoteViews.setTextViewText(R.id.coeffl14x2,presencecoef1);

		double wampli_max, wampli_mini;
		// For these apps the scale follows the real tide heights. Zero and 99.99 entries are
		// ignored, and the mean level is added to each height.
		if(Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) { // calcule l'amplitude max et mini des 4 marées
			ampli_max=0.0;
			ampli_mini=99.99;
			for(i=0;i<amplimaree.length;i++) {
				if(amplimaree[i]!=0.0 && amplimaree[i]!=99.99) { 
					if(amplimaree[i]+Oblelor.niveau_moyen>ampli_max) ampli_max=amplimaree[i]+Oblelor.niveau_moyen;
					if(amplimaree[i]+Oblelor.niveau_moyen<ampli_mini) ampli_mini=amplimaree[i]+Oblelor.niveau_moyen;} // utilise niveau_moyen pour rajouter à l'amplitude
			} // end for
			wampli_max=ampli_max;
			wampli_mini=ampli_mini;
			// Widen the scale by about half a unit to whole numbers. For example, a max of 4.3
			// gives round(4.8) = 5, and a min of 0.7 gives round(0.2) = 0.
			ampli_max=Math.round((ampli_max+0.5));
			ampli_mini=Math.round((ampli_mini-0.5));
			echelle=1;
		} // end if
		else { // échelle de 0 à deux fois le niveau moyen
			ampli_mini=0;
			// Otherwise the scale runs from 0 to twice the mean level, rounded up. For example, a
			// mean level of 3.2 gives 7.
			ampli_max=Math.ceil(Oblelor.niveau_moyen*2);
			wampli_max=ampli_max;
			wampli_mini=ampli_mini;
			echelle=1;
		}
		// max and min keep the unwidened heights rounded to whole numbers. ampli_max and
		// ampli_mini keep the widened scale bounds.
		max=(int)Math.round(wampli_max); min=(int)Math.round(wampli_mini);
		Routines.debug("edition  ampli_max = " + ampli_max + " ampli_mini = " + ampli_mini + " max = " + max + " min = " + min + " wampli_max = " + wampli_max + " wampli_mini = " + wampli_mini + " echelle = " + echelle);
		Routines.debug("Fin edition jj = " + JJWidget + " mm = " + MMWidget + " YYYY = " + YYYYWidget);
	}
}
