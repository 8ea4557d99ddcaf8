package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

public class OblelorWidget4x4bis extends AppWidgetProvider{

	static int hhWidget, mnWidget, YYYYWidget, MMWidget, JJWidget;
	int coefficient;
	static double mareebasse;
	static double[] tmaree=new double[12];
	static double[] amplimaree=new double[12];
	static double[] sensmaree=new double[12];
	static double[] mareehaute=new double[2];
	double[] hmareehaute=new double[2];
	double hmareebasse;
	static String port=""; 

	Path wallpath = new Path();
	int dimxecran=0, dimyecran=0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	double arcdebut,arcfin;
	int angle=99;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Routines.debug("Début onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget+" port = "+port);
		Calendar C;
		C = Calendar.getInstance();
		hhWidget = C.get(Calendar.HOUR_OF_DAY);
		mnWidget = C.get(Calendar.MINUTE);
		YYYYWidget = C.get(Calendar.YEAR);
		MMWidget = C.get(Calendar.MONTH)+1;
		JJWidget = C.get(Calendar.DATE);

		ComponentName thisWidget = new ComponentName(context, OblelorWidget4x4bis.class);

		for (int widgetId : appWidgetManager.getAppWidgetIds(thisWidget)) { 
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget4x4bis);

			boolean v = Routines.VerifAppli(context);
			// Only a selected port with a verified app shows the layout. Otherwise the saved files
			// are reloaded and the previous port and its date are used instead.
			if (!Oblelor.port.equals("")&& v){ // Si un port est sélectionné et que l'application est vérifiée -> le port est égal à Oblelor.port
				port=Oblelor.port;		
				remoteViews.setViewVisibility(R.id.lwidget4x4bis, View.VISIBLE);
			}  
			else{  
				Routines.ChargeFichiers(context);	
				port=Oblelor.ancienport;
				YYYYWidget=Oblelor.YYYY;MMWidget=Oblelor.MM;JJWidget=Oblelor.JJ;
			}

			if (!Oblelor.Appli.equals("TideUS") && !Oblelor.Appli.equals("World")){
				int[] tcoeff=Routines.coefficient(context,YYYYWidget,MMWidget,JJWidget);
				coefficient=tcoeff[0];
				// A day with two coefficients shows their integer average, for example
				// (80+85)/2=82.
				if (tcoeff[1] !=0)
					coefficient=(tcoeff[0]+tcoeff[1])/2;
			}
			edition(context,remoteViews);

			Intent intent = new Intent(context, Oblelor.class);//Return to Oblelor when the user touches the widget
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.lview4x4bis, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
	}

	private void edition(Context context, RemoteViews remoteViews) 
	{double commence, heurecourante;

	Routines.debug("Début edition Widget4x4bis");

	remoteViews.setTextViewText(R.id.widget_port4x4bis, " "+Oblelor.port);// nom affiché
	int i;

	// The arrays are static and shared across calls, so they are reset to the 99.99 "no tide"
	// marker before each refill.
	for (i=0;i<tmaree.length;i++) {
		tmaree[i]=99.99; sensmaree[i]=0;
	}
	mareehaute[0]=99.99;mareehaute[1]=99.99;
	mareebasse=99.99;

	int  i3, j3;
	double[] tabjour,tabveille,tablendemain;

	tabjour=Routines.calcul_oblelor(context,YYYYWidget, MMWidget, JJWidget,0,0,0,Oblelor.port);

	// Recherche des 4 marées du jour en cours. On les met dans les cases 4 à 7 du tableau
	for  (i3=4,j3=0;i3<8;i3++,j3++) {
		// Conversion de l'heure de la marée en jour julien
		int ii=(int) tabjour[j3];
		// tabjour[j3] is a tide time in decimal hours. The fractional part is turned into minutes, so
		// 13.45 gives ii=13, then r=(1345-1300)*60/100=27, which is 13h27.
		i=ii*100;
		double r=((tabjour[j3]*100-i)*60)/100;//reste des heures en minutes
		int j=(int) r;
		double d = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, ii, j, 0);
		tmaree[i3]=tabjour[j3]==99.99 ? 99.99 : d;
		// Each calcul_oblelor result holds the four tide times in slots 0-3, their heights in slots
		// 4-7 and their direction in slots 9-12. Direction 1 marks a high tide.
		sensmaree[i3]=tabjour[j3+9];
		amplimaree[i3]=tabjour[j3+4];
	}

	// Stepping back one day from noon, not midnight, keeps the result on the previous calendar
	// date whatever fraction JourJulien's day boundary falls on.
	int[] dateveille = Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 12, 00, 0)-1);
	// Recherche des 4 marées de la veille. On les met dans les premières cases du tableau
	tabveille=Routines.calcul_oblelor(context,dateveille[0], dateveille[1], dateveille[2],0,0,0,Oblelor.port);
	for  (i3=0,j3=0;i3<4;i3++,j3++) {
		// Conversion de l'heure de la marée en jour julien
		int ii=(int) tabveille[j3];
		i=ii*100;
		double r=((tabveille[j3]*100-i)*60)/100;//reste des heures en minutes
		int j=(int) r;
		double d = Routines.JourJulien(dateveille[0], dateveille[1], dateveille[2], ii, j, 0);
		tmaree[i3]=tabveille[j3]==99.99 ? 99.99 : d;
		sensmaree[i3]=tabveille[j3+9]; //on incrémente j3 de 9 parce que le sens de la marée est décalé de 9 places
		amplimaree[i3]=tabveille[j3+4];
	}

	int[] datelendemain = Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 12, 00, 0)+1);
	// Recherche des 4 marées du lendemain. On les met dans les cases 8 à 11 du tableau
	tablendemain=Routines.calcul_oblelor(context,datelendemain[0], datelendemain[1], datelendemain[2],0,0,0,Oblelor.port);
	for  (i3=8,j3=0;i3<12;i3++,j3++) {
		// Conversion de l'heure de la marée en jour julien
		int ii=(int) tablendemain[j3];
		i=ii*100;
		double r=((tablendemain[j3]*100-i)*60)/100;//reste des heures en minutes
		int j=(int) r;
		double d = Routines.JourJulien(datelendemain[0], datelendemain[1], datelendemain[2], ii, j, 0);
		tmaree[i3]=tablendemain[j3]==99.99 ? 99.99 : d;
		sensmaree[i3]=tablendemain[j3+9];
		amplimaree[i3]=tablendemain[j3+4];
	}

	double decalage=0;
	String hiverete =Routines.hiverete(YYYYWidget, MMWidget, JJWidget);
	if (hiverete.equals("ete")) decalage=Oblelor.heureete;
	else decalage=Oblelor.heurehiver;
	// The local clock time is shifted by the summer or winter offset in hours, divided by 24 to
	// get days, so it lines up with the tide times in tmaree.
	heurecourante=Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, hhWidget, mnWidget, 0)- decalage/24.0;

	for (i=0;i<tmaree.length;i++) { 
		if (sensmaree[i]==1) {
			commence=tmaree[i];
			// On prend la dernière pleine mer déjà passée comme point de départ
			// and the low and next high after it, skipping the empty slot of a day with three tides
			if (commence!=99.99 && heurecourante>=commence) {
				int b=tmaree[i+1]!=99.99 ? i+1 : i+2, p=tmaree[b+1]!=99.99 ? b+1 : b+2;
				mareehaute[0]=commence; hmareehaute[0]=amplimaree[i];
				mareebasse=tmaree[b]; hmareebasse=amplimaree[b];
				mareehaute[1]=tmaree[p];hmareehaute[1]=amplimaree[p];
			}
		}
		int[] w=Routines.jdtodate(tmaree[i]);
		Routines.debug("marees i = "+i+" oblelor = "+tmaree[i]+" heure = "+w[3]+w[4]+" sens = "+sensmaree[i]);
	}
	double angle;
	// The dial maps high tide to 0°, low tide to 180° and the next high tide to 360°. For example,
	// a quarter of the way from low to the next high gives 180+0.25*180=225.
	if (heurecourante>mareebasse) {// Après la marée basse
		angle=180+(heurecourante-mareebasse)/(mareehaute[1]-mareebasse)*180;
	}
	else {// Avant la marée basse
		angle=(heurecourante-mareehaute[0])/(mareebasse-mareehaute[0])*180;
	}
	Routines.debug("marees haute1 = "+mareehaute[0]+" heurecourante = "+heurecourante+" oblelor basse = "+mareebasse+" oblelor haute2 = "+mareehaute[1]+" angle = "+angle+" date = "+YYYYWidget+MMWidget+JJWidget);
	int[] w2=Routines.jdtodate(mareehaute[0]+decalage/24);
	int[] w3=Routines.jdtodate(mareehaute[1]+decalage/24);
	int[] w4=Routines.jdtodate(mareebasse+decalage/24);
	int[] w5=Routines.jdtodate(heurecourante);
	Routines.debug("marees haute1 = "+w2[3]+w2[4]+" heurecourante = "+w5[3]+w5[4]+" oblelor basse = "+w4[3]+w4[4]+" oblelor haute2 = "+w3[3]+w3[4]+" angle = "+angle);
	String s=Routines.formatheure(5,w2[3]+ (double) w2[4]/60-decalage,YYYYWidget, MMWidget, JJWidget);
	// The line for the tide being approached gets the larger text: the first high tide before the
	// low, the next high tide after it.
	if (angle<180) remoteViews.setTextViewTextSize(R.id.pm4x4bis, 2  ,25 );
	else remoteViews.setTextViewTextSize(R.id.pm4x4bis, 2  ,15 );
	if (Oblelor.hauteur==true) {
		s=s+"  "+ Routines.Affichmesure(Oblelor.niveau_moyen+hmareehaute[0],0,2,true);
	}
	remoteViews.setTextViewText(R.id.pm4x4bis, s);

	double heuremh=w3[3]+ (double) w3[4]/60-decalage;
	s=Routines.formatheure(5,heuremh,YYYYWidget, MMWidget, JJWidget);
	if (angle<180)remoteViews.setTextViewTextSize(R.id.pm14x4bis, 2  ,15 );
	else remoteViews.setTextViewTextSize(R.id.pm14x4bis, 2  ,25 );
	if (Oblelor.hauteur==true) {
		s=s+"  "+Routines.Affichmesure(Oblelor.niveau_moyen+ hmareehaute[1],0,2,true);
	}

	remoteViews.setTextViewText(R.id.pm14x4bis, s);
	heuremh=w4[3]+ (double) w4[4]/60-decalage;
	s=Routines.formatheure(5,heuremh,YYYYWidget, MMWidget, JJWidget);
	remoteViews.setTextViewText(R.id.heurebm4x4bis, s);
	if (Oblelor.hauteur==true) {
		String stringhauteur = Routines.Affichmesure(Oblelor.niveau_moyen+hmareebasse,0,2,true);
		remoteViews.setTextViewText(R.id.hauteurbm4x4bis, stringhauteur);
	}
	else {	
		s=""; remoteViews.setTextViewText(R.id.hauteurbm4x4bis, s);
	}

	// Création du bitmap du cadran
	long x=666;
	Routines.debug ("hauteur = "+x);
	Bitmap croquis = Bitmap.createBitmap(1390, 666, Bitmap.Config.ARGB_8888);
	Canvas c = new Canvas(croquis);
	c.drawPath(wallpath, mPaint);

	x=1000;
	Routines.debug ("hauteur = "+x);
	croquis = Bitmap.createBitmap(1390, 1000, Bitmap.Config.ARGB_8888);
	c = new Canvas(croquis);

	c.drawPath(wallpath, mPaint);
	mPaint.setColor(Color.WHITE);

	mPaint.setColor(Color.RED); 
	mPaint.setStyle(Paint.Style.FILL);
	c.drawOval(new RectF(645, 450, 745, 550), mPaint);

	mPaint.setColor(Color.BLUE);

	c.drawOval(new RectF(205, 10, 1185, 990), mPaint);

	mPaint.setColor(0xFF0099FF);
	RectF rectf=new RectF(225, 30, 1165, 970) ;
	c.drawOval(rectf, mPaint);

	mPaint.setColor(Color.WHITE);
	// The white arc is centred on the top of the dial and spans twice the distance from the top.
	// At angle 60 it starts at -150° and sweeps 120°. Past 180 it covers the remaining
	// 360-2*(angle-180) degrees.
	if (angle<=180) {
		arcdebut=0-angle-90;
		arcfin=2*angle;
	}
	else {
		arcdebut=angle-90;
		arcfin=(angle-180)*2;
		arcfin=360-arcfin;
	}
	c.drawArc (rectf,(float) arcdebut, (float) arcfin, false,mPaint);

	mPaint.setStrokeWidth(10);
	// Graduations tous les 30°
	for (int i1 = 0 ; i1 < 12 ; i1 ++){
		mPaint.setColor(Color.BLUE);
		c.drawLine(695, 30, 695, 80, mPaint);
		// Twelve rotations of 30° add up to 360°, so the canvas is back in its original
		// orientation before the labels and hand are drawn.
		c.rotate(30, 695, 500);
	}

	mPaint.setTextSize(100);
	c.drawText("PM",625,110,mPaint);
	c.drawText("BM",625,950,mPaint);

	mPaint.setColor(Color.RED);
	mPaint.setStrokeCap(Paint.Cap.ROUND);
	mPaint.setStrokeWidth(20);
	// The hand points are the vertical radius above the centre (695,500), turned by angle degrees.
	// Because screen y points down, positive angles turn clockwise, and 0 points to PM at the top.
	int[] ix1y1=Calculx1y1(695,580,angle,695,500);
	int[] ix2y2=Calculx1y1(695,90,angle,695,500);
	c.drawLine(ix1y1[0],ix1y1[1], ix2y2[0],ix2y2[1], mPaint);

	mPaint.setStrokeWidth(40);
	int[] ix4y4=Calculx1y1(695,420,angle,695,500);
	int[] ix5y5=Calculx1y1(695,90,angle,695,500);
	c.drawLine(ix4y4[0],ix4y4[1], ix5y5[0],ix5y5[1], mPaint);

	c.drawOval(new RectF(655, 460, 735, 540), mPaint);

	mPaint.setColor(Color.LTGRAY);
	c.drawOval(new RectF(687, 492, 703, 508), mPaint);

	mPaint.setColor(Color.BLUE);
	mPaint.setTextSize(100);
	// Ajout du coefficient 
	if (!Oblelor.Appli.equals("TideUS") && !Oblelor.Appli.equals("World"))
		c.drawText("Coef "+coefficient,515,400,mPaint);

	Routines.debug("Essai heure marée = "+Routines.formatheure(5, tmaree[0], YYYYWidget, MMWidget, JJWidget));
	Routines.debug("Essai heure marée = "+Routines.formatheure(5, tmaree[0], YYYYWidget, MMWidget, JJWidget));

	remoteViews.setImageViewBitmap(R.id.main_view4x4bis, croquis);
}

/**
 * Returns the point (x,y) rotated by angle degrees about (x0,y0) as {x,y}, keeping its distance
 * from the centre.
 */
private int[] Calculx1y1(int x, int y, double angle, int x0, int y0) {
	// x0, y0 coordonnées du point ou s'exerce le mouvement, x,y est le maximum du mouvement, angle est l'angle du mouvement
	int dx = x - x0,      dy = y - y0;
	double dist2 = dx*dx + dy*dy;
	// convert angle to radians
	double radiansAngle = Math.atan2( dy, dx );
	radiansAngle = radiansAngle - Math.toRadians(0 - angle);
	// Brings the angle into 0..2π. Sin and cos would give the same result without this.
	while (radiansAngle < 0) {radiansAngle=radiansAngle+2*Math.PI;}
	while (radiansAngle > 2*Math.PI) {radiansAngle=radiansAngle- 2*Math.PI;}
	int[] resxy = {x0 + (int)(Math.sqrt(dist2) * Math.cos(radiansAngle)), 
			y0 + (int)(Math.sqrt(dist2) * Math.sin(radiansAngle))};
	return resxy;
}


/**
 * Builds a closed path through the points in order and fills it with the current paint. x and y
 * must have the same length and hold at least one point.
 */
private void fillPolygon(int [] x,int [] y, Canvas c)
{
	wallpath.reset();
	int  i3;
	wallpath.moveTo(x[0],y[0]);
	for  (i3=0;i3 < x.length ;i3++) {
		wallpath.lineTo(x[i3], y[i3]);
	}
	wallpath.lineTo(x[0],y[0]); 
	// Remplissage du polygone
	c.drawPath(wallpath, mPaint);
}
}
