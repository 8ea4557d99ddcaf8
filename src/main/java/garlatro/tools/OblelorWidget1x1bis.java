/*
 * Draws a one-day tide curve for a home-screen widget and pushes it as a bitmap. onUpdate settles
 * the day to show, kept in static fields shared by every instance, picks the port, resets the
 * vertical range and calls edition for each placed widget. edition reads the day's four tide slots
 * from Routines.calcul_oblelor and chooses the vertical scale. It then shades the hours before
 * sunrise and after sunset, plots the water height every half hour, and marks the current time
 * when the day shown is today. Outside the TideUS and World variants, it also shows the tide
 * coefficient.
 */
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
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

public class OblelorWidget1x1bis extends AppWidgetProvider {
	/**
	 * Day shown, with a 1-based month; static, so the date survives between updates and is shared
	 * by every instance.
	 */
	static int JJWidget,MMWidget,YYYYWidget;
	static int	hhWidget,mnWidget;
	/**
	 * Four slots filled from calcul_oblelor: times from indices 0-3, amplitudes from 4-7 and
	 * direction from 9-12.
	 */
	static double tmaree[] = new double[4],amplimaree[] = new double[4],sensmaree[] = new double[4];
	boolean force = false;
	Path wallpath = new Path();
	int dimxecran = 0, dimyecran = 0;
	/**
	 * Vertical range of the plot in height units; the curve maps ampli_max to the top of the band.
	 */
	double ampli_max = 0, ampli_mini = 99.99;
	double max = 0, min = 0;
	int echelle = 1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	double heureleversoleil = 0, heurecouchersoleil = 0;
	static String port = "";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Routines.debug( "D\u00e9but onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget+" port = "+port);
		
		final Calendar calendar = Calendar.getInstance();
		hhWidget = calendar.get(Calendar.HOUR_OF_DAY);
		mnWidget = calendar.get(Calendar.MINUTE);
		
		// The stored date is replaced by today when it is out of range, and also from 0 h to 2 h
		// unless force is set, so a widget left on another day returns to the current one.
		if (JJWidget<1 || JJWidget > 31 || MMWidget < 1 || MMWidget > 12 || YYYYWidget < 0 || (hhWidget <= 2 && force == false)) {
			YYYYWidget = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, hence the increment: March gives 2, stored as 3.
			MMWidget = calendar.get(Calendar.MONTH);
			MMWidget++;
			JJWidget = calendar.get(Calendar.DAY_OF_MONTH);
	    }
		force = false;
        // Iterates over every id this provider has placed, as asked from the manager, rather than
        // over the ids passed in.
        for (int widgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, OblelorWidget1x1bis.class))) {
    		
        	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget1x1bis);
    		boolean prem = Routines.VerifAppli(context);
			
    		// With a port already chosen in the app and VerifAppli passing, that port is used;
    		// otherwise the saved files are loaded and their port and date replace the widget's.
    		if ( ! Oblelor.port.equals("")  && prem) {
    			port = Oblelor.port;
    		}
    		else  {
    			Routines.ChargeFichiers(context);
    			port = Oblelor.ancienport;
    			YYYYWidget = Oblelor.YYYY;
    			MMWidget = Oblelor.MM;
    			JJWidget = Oblelor.JJ;
    		}
			ampli_mini = 0;
			// Default range is 0 to twice the mean level, rounded up: a mean of 2.3 gives 0 to 5.
			ampli_max = Math.ceil(Oblelor.niveau_moyen*2);
    		echelle = 1;
    		Routines.debug("edition ampli_max = "+ampli_max+" ampli_mini = "+ampli_mini+" echelle = "+echelle);
    		edition(context,remoteViews);
    		
			
			Intent intentclic = new Intent(context, Oblelor.class);
			PendingIntent piclic =PendingIntent.getActivity(context, 0, intentclic,PendingIntent.FLAG_IMMUTABLE | 
		            PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.lview1x1bis, piclic);
    		appWidgetManager.updateAppWidget(widgetId,remoteViews);
        }
	}
	private void edition(Context context,RemoteViews remoteViews) {
		Routines.debug( "Début edition Widget1x1bis");
		// Fixed bitmap size; the plot band runs from x=10 to x=340 and from y=10 to y=300.
		dimxecran = 350;
		dimyecran = 320;
		double tab[] = Routines.calcul_oblelor(context,YYYYWidget,MMWidget,JJWidget,0,0,0,Oblelor.port);
		for (int i=0;i<tmaree.length;i++) {
			tmaree[i] = tab[i];
			max = 0; min = 0;
			amplimaree[i] = tab[i+4];
			sensmaree[i] = tab[i+9];
		}

		Calendar c = Calendar.getInstance(); 
		c.set(Calendar.YEAR, YYYYWidget);
		c.set(Calendar.MONTH, MMWidget-1);
		c.set(Calendar.DAY_OF_MONTH, JJWidget);

    	if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {
			remoteViews.setViewVisibility(R.id.widget1x1bis_port, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coef1x1bis, View.GONE);
    		
			remoteViews.setTextViewText(R.id.widget1x1bis_port, Oblelor.port);
			ampli_max = 0; ampli_mini = 99.99;
			for (int i = 0;i < amplimaree.length ;i++) {
				// Slots holding 0 or the 99.99 marker are skipped, so the range comes only from
				// real tides, each lifted by the mean level.
				if (amplimaree[i] != 0 && amplimaree[i] !=  99.99) {
					if ((amplimaree[i] + Oblelor.niveau_moyen) > ampli_max)
						ampli_max = (amplimaree[i] + Oblelor.niveau_moyen);
					if ((amplimaree[i] + Oblelor.niveau_moyen) < ampli_mini )
						ampli_mini = (amplimaree[i] + Oblelor.niveau_moyen);
				} 
			}
			// max and min keep the bounds before they are widened
			max = (int) Math.round(ampli_max);
			min = (int) Math.round(ampli_mini);
			// Widens outward to whole units: 4.2 becomes round(4.7)=5 and 1.3 becomes
			// round(0.8)=1.
			ampli_max = Math.round(ampli_max + 0.5) ; ampli_mini = Math.round(ampli_mini - 0.5);
    		echelle = 1;
    	} else {
    		remoteViews.setViewVisibility(R.id.widget1x1bis_port, View.GONE);
    		remoteViews.setViewVisibility(R.id.coef1x1bis, View.VISIBLE );
    		ampli_mini = 0;
    		ampli_max = Math.ceil(Oblelor.niveau_moyen*2);
    		echelle = 1;
    		max = (int) Math.round(ampli_max);
    		min = (int) Math.round(ampli_mini);
   }
	Bitmap bitm = Bitmap.createBitmap(dimxecran, dimyecran, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitm);
	    // wallpath is a field, so this draws whatever shape the previous call left in it.
	    canvas.drawPath(wallpath, mPaint);

		mPaint.setColor(Color.WHITE);
	    mPaint.setStyle(Paint.Style.FILL);
	    canvas.drawRect(0, 0, Oblelor.largeurecran, Oblelor.hmax, mPaint);
	// Offset for summer or winter time, doubled to count half-hour steps: a 2-hour offset gives 4.
	int deca = (int) ((Routines.hiverete(YYYYWidget,MMWidget,JJWidget).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver)*2);
	Routines.debug( "CalculJour max = "+max+" ampli_max = "+ampli_max+" min = "+min+" ampli_mini = "+ampli_mini+" echelle = "+echelle);
	int heure = (int) (Routines.hiverete(YYYYWidget,MMWidget,JJWidget).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver);
	int hli[] = Routines.levercouchersoleil(0,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,heure);
	// For Arcachon and Brest the sun times are computed with one more hour of offset.
	if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
		hli = Routines.levercouchersoleil(0,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,heure+1);
	// Elements 3 and 4 of the result are combined into decimal hours: 7 and 30 give 7.5.
	heureleversoleil = hli[3]+hli[4]/60.0;
	int hlivu[] = Routines.levercouchersoleil(1,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,heure);
	if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
		hlivu = Routines.levercouchersoleil(1,YYYYWidget,MMWidget,JJWidget,Oblelor.latitude,Oblelor.longitude,heure+1);
	heurecouchersoleil = hlivu[3]+hlivu[4]/60.0;
	mPaint.setColor(0x550000FF);
		// Night shading maps hour h to x = 10 + 330*h/24, so a 7.5 h sunrise shades x from 10 to
		// 113.
		canvas.drawRect(10, 10, (int)(10+(dimxecran -20)*(heureleversoleil)/24), 300, mPaint);  
	canvas.drawRect((int)(10+(dimxecran -20)*(heurecouchersoleil)/24), 10, (dimxecran - 10), 300, mPaint);  
		int x,y,xprec=0,yprec=0;
		
	// Takes 49 samples at half-hour steps across 0 to 24 h; sample i is shifted by deca before
	// asking the amplitude routine, e.g. i=20 with deca=4 asks for 8 h.
	for (int i=0;i<=48;i++) {
		double h = (Routines.amplitude((double) (i - deca)/2,Oblelor.port) + Oblelor.niveau_moyen);
		x=(int)(10+i*(dimxecran -20)/48.0);
		// Height 0 lands at y=300 and ampli_max at y=10; with ampli_max 6, a height of 3 gives
		// y=155.
		y=(int)(dimyecran - 20 - h * (dimyecran - 30) / ampli_max/echelle);
		Routines.debug( "onDraw amplitude = "+h+" x = "+x+" y = "+y);
		if (i != 0) {
			mPaint.setColor(0xFF00FF00);
			mPaint.setStrokeWidth(5);
			canvas.drawLine(xprec,yprec,x,y, mPaint);
				 mPaint.setColor(0xCC0000FF);
				 mPaint.setStyle(Paint.Style.FILL);
				 
				 // Each segment also fills a quad from 2 pixels below the curve down to y=310,
				 // painting the area under the curve slice by slice.
				 wallpath.reset();
				 wallpath.moveTo(xprec, 310);
				 wallpath.lineTo(xprec, yprec+2);
				 wallpath.lineTo(x,y+2);
				 wallpath.lineTo(x, 310);
				 wallpath.lineTo(xprec, 310);
				 canvas.drawPath(wallpath, mPaint);
		 }
		xprec = x;
		yprec = y;
	}
		mPaint.setColor(0xFF000000);
  	    mPaint.setStrokeWidth(1);
    	
    	c = Calendar.getInstance();
    	int an=c.get(Calendar.YEAR);
    	int m=c.get(Calendar.MONTH);
    	int j=c.get(Calendar.DAY_OF_MONTH);
    	// The red current-time line is drawn only when the shown day is today; it maps the hour
    	// over the full 350-pixel width, so 12:00 gives x=175.
    	if (an == YYYYWidget && m+1 == MMWidget && j == JJWidget) {
    		int h=c.get(Calendar.HOUR_OF_DAY);
    		int mn=c.get(Calendar.MINUTE);
    		double heurecourante = h+mn/60.0;
  	      	mPaint.setColor(0xFFFF0000);
  	      	mPaint.setStrokeWidth(7);
  			x = (int) (dimxecran*(heurecourante)/24);
  			canvas.drawLine(x,0,x,dimyecran, mPaint);  
  			if (Oblelor.hauteur) {
				double validation  = (Routines.hiverete(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver);
 			}
  		}
	int coeff[] = Routines.coefficient(context,YYYYWidget,MMWidget,JJWidget);
	int coef;
	String strcoef = "";
	// Two coefficients are averaged with integer division (85 and 90 give 87); a zero second value
	// leaves the first as is.
	if (coeff[1] != 0)	coef = (coeff[0] + coeff[1])/2;
	else coef = coeff[0];
	strcoef = String.valueOf(coef);
	// TideUS and World hide the coefficient view, so it is not filled.
	if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {}
	else {
		remoteViews.setTextViewText(R.id.coef1x1bis, strcoef);
	}
	remoteViews.setImageViewBitmap(R.id.main_view1x1bis, bitm);
	
	
	}
}
