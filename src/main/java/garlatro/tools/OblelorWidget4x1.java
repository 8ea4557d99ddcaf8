/*
 * Renders a one-row home-screen widget listing up to four tides of one day for the selected port,
 * plus a bar showing how far the sea has moved through the current tide when that day is today.
 * onReceive handles the previous and next arrows by moving the static day by one through Julian
 * day numbers and copying it into Oblelor. It then lets AppWidgetProvider dispatch to onUpdate.
 * onUpdate picks the day to show, builds a RemoteViews for every placed instance and calls
 * edition. edition fills the rows and stores times, heights and directions in the static arrays
 * that Marnage reads to turn the current height into a signed percentage of the tide range.
 */
package garlatro.tools;

import static garlatro.tools.Routines.ChargeFichiers;
import static garlatro.tools.Routines.JourJulien;
import static garlatro.tools.Routines.VerifAppli;
import static garlatro.tools.Routines.amplitude;
import static garlatro.tools.Routines.calcul_oblelor;
import static garlatro.tools.Routines.coefficient;
import static garlatro.tools.Routines.constituents;
import static garlatro.tools.Routines.debug;
import static garlatro.tools.Routines.formatheure;
import static garlatro.tools.Routines.hiverete;
import static garlatro.tools.Routines.jdtodate;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OblelorWidget4x1 extends AppWidgetProvider
{
	/**
	 * Time, height and direction of each of the day's four tide slots, copied by edition from
	 * calcul_oblelor; Marnage reads them afterwards, so edition must run first. A height of 99.99
	 * marks a slot with no tide.
	 */
	static double[] tmaree = new double[4], amplimaree =new double[4], sensmaree=new double[4];
	/**
	 * The shown day is static so it carries from one broadcast to the next; all values start at 0,
	 * which fails the range test in onUpdate and makes the first update use today.
	 */
	static int JJWidget, MMWidget, YYYYWidget, hhWidget, mnWidget;

	/**
	 * coeff[0] is printed on high tides in the first two rows, coeff[1] on those in the last two.
	 */
	static int[] coeff = new int[2];

	/**
	 * Each pair is a percentage threshold and the bar segment that lights once the rounded tide
	 * percentage reaches it, so 50 lights the first five.
	 */
	int[][] idb = {{10,R.id.mer1w},
			{20,R.id.mer2w},
			{30,R.id.mer3w},
			{40,R.id.mer4w},
			{50,R.id.mer5w},
			{60,R.id.mer6w},
			{70,R.id.mer7w},
			{80,R.id.mer8w},
			{90,R.id.mer9w},
			{100,R.id.mer10w}};

	/**
	 * Plain view for each idb segment at the same index, shown whenever that segment is hidden, so
	 * both arrays must keep the same length and order.
	 */
	int[] idw =	 {R.id.ciel1w,
			R.id.ciel2w,
			R.id.ciel3w,
			R.id.ciel4w,
			R.id.ciel5w,
			R.id.ciel6w,
			R.id.ciel7w,
			R.id.ciel8w,
			R.id.ciel9w,
			R.id.ciel10w};

	/**
	 * onReceive sets this on an arrow click and super.onReceive then calls onUpdate on this same
	 * object, which reads it to keep the browsed day and clears it.
	 */
	boolean force = false;
	String port="";

	/**
	 * Redraws every placed instance from getAppWidgetIds, not just appWidgetIds, and the arrow
	 * intents carry that full list so one click refreshes them all.
	 */
	@SuppressWarnings("static-access")
	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		debug("Début onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget);

		Calendar c = Calendar.getInstance();
		hhWidget = c.get(Calendar.HOUR_OF_DAY);
		mnWidget = c.get(Calendar.MINUTE);

		// Outside 00:00–02:59 a periodic update keeps the browsed day; within those hours it snaps
		// back to today unless the call came from an arrow. Out-of-range stored values also snap
		// back.
		if (JJWidget < 1 || JJWidget > 31 || MMWidget < 1 || MMWidget > 12 || YYYYWidget < 0 || (hhWidget <= 2 && !force))
		{
			YYYYWidget = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January gives 0 and becomes 1.
			MMWidget = c.get(Calendar.MONTH);
			MMWidget += 1;
			JJWidget = c.get(Calendar.DATE);
		}

		force = false;

		// recuperation des references de ce widget
		ComponentName thisWidget = new ComponentName(context, OblelorWidget4x1.class);
	 	int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId : allWidgetIds)
	   	{
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget4x1);

			boolean appliok=VerifAppli(context);

			// With no port chosen or a failed app check, files are reloaded and the port and date
			// are taken back from Oblelor. The widget and activation layouts only switch visibility
			// in the else branch.
			if (Oblelor.port.equals("") || !appliok)
			{
				ChargeFichiers(context);

				port = Oblelor.ancienport;
				// This overrides the date chosen above with the one kept in Oblelor, which
				// onReceive writes after each arrow click.
				YYYYWidget = Oblelor.YYYY;
				MMWidget = Oblelor.MM;
				JJWidget = Oblelor.JJ;
			}
			else
			{
				port = Oblelor.port;

				remoteViews.setViewVisibility(R.id.lwidget4x1, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.lwidget4x1activer, View.GONE);
			}

			// appel procedure pour edition des donnees
			edition(context,remoteViews);

			// precedent
			// Register an onClickListener
			Intent intentp = new Intent(context, OblelorWidget4x1.class);
			// This action with EXTRA_APPWIDGET_IDS makes AppWidgetProvider.onReceive route the
			// click on to onUpdate after this class's onReceive has moved the day.
			intentp.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intentp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			intentp.putExtra("key", "precedent");

			// Request codes 0 and 1 keep the two broadcasts apart: the intents differ only in
			// extras, so with one code FLAG_UPDATE_CURRENT would give both buttons the last key
			// written.
			PendingIntent pendingIntentprecedent = PendingIntent.getBroadcast(context, 0, intentp, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.jprecedentw4x1, pendingIntentprecedent);

			// suivant
			intentp = new Intent(context, OblelorWidget4x1.class);
			intentp.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intentp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			intentp.putExtra("key", "suivant");

			pendingIntentprecedent = PendingIntent.getBroadcast(context, 1, intentp, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.jsuivantw4x1, pendingIntentprecedent);

			// ouverture de l'activite principale
			Intent intent = new Intent(context, Oblelor.class);
			// The same activity intent is attached to every text view of the four rows.
			PendingIntent activitytab = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.m14x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.coef14x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.h14x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.m24x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.coef24x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.h24x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.m34x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.coef34x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.h34x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.m44x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.coef44x1, activitytab);
			remoteViews.setOnClickPendingIntent(R.id.h44x1, activitytab);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@Override public void onReceive(Context context, Intent intent)
	{
		final Bundle extras = intent.getExtras();
		try
		{
			// A broadcast without extras or without this key throws here or at the equals test
			// below and lands in the empty catch, skipping the copy into Oblelor; super.onReceive
			// still runs.
			String action = extras.getString("key");

			debug("Widget onReceive action = " + action);

			// precedent
			if (action.equals("precedent"))
			{
				force=true;

				int JJ = JJWidget;
				int MM = MMWidget;
				int YYYY = YYYYWidget;

				// Stepping the Julian day number at midnight leaves month and year rollover to
				// jdtodate, which returns year, month and day in that order.
				double jdbase = JourJulien(YYYY,MM,JJ,0,0,0);

				jdbase=jdbase-1.D;

				int[]date = jdtodate(jdbase);
				YYYYWidget=date[0]; MMWidget=date[1]; JJWidget=date[2];
			}

			// suivant
			if (action.equals("suivant"))
			{
				force=true;

				int JJ = JJWidget;
				int MM = MMWidget;
				int YYYY = YYYYWidget;

				double jdbase = JourJulien(YYYY,MM,JJ,0,0,0);

				jdbase=jdbase+1.D;

				int[]date = jdtodate(jdbase);
				YYYYWidget=date[0]; MMWidget=date[1]; JJWidget=date[2];
			}
			
			// conserve derniere date
			Oblelor.YYYY = YYYYWidget;
			Oblelor.MM = MMWidget;
			Oblelor.JJ = JJWidget;
		}
		catch (Exception e)
		{
		}

		super.onReceive(context, intent);

	}

	/**
	 * Calls calcul_oblelor and coefficient for the widget day but with Oblelor.port, not the port
	 * field, then draws the date, title, four rows and, for today only, the range bar.
	 */
	@SuppressWarnings("static-access")
	private void edition(Context context, RemoteViews remoteViews)
	{
		debug("Début edition");

		// calcul de la oblelor
		
		double [] mar = calcul_oblelor(context,YYYYWidget,MMWidget,JJWidget,0,0,0,Oblelor.port);
		coeff = coefficient(context,YYYYWidget,MMWidget,JJWidget);

		int i,j;

		// mar holds four times at 0–3, four heights at 4–7 and four directions at 9–12; index 8 is
		// skipped. A direction of 1 is drawn as pm, any other value as bm.
		for (i=0;i<tmaree.length;i++)
		{
			tmaree[i] = mar[i];
			amplimaree[i] = mar[i+4];
			sensmaree[i] = mar[i+4+5];
		}

		String libdate = JJWidget+"/" + MMWidget+"/" + YYYYWidget;
		remoteViews.setTextViewText(R.id.libdatew4x1, libdate);

		// Minutes are not padded, so 9:05 shows as 9 : 5.
		String titre = Oblelor.port +"   " + hhWidget+" : " +mnWidget;
		remoteViews.setTextViewText(R.id.widget4x1_port, titre);

		// At most two decimals: a height of 4.567 prints as 4.57, with the default locale's
		// separator.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);

		if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World"))
		{
			remoteViews.setViewVisibility(R.id.coef14x1, View.GONE);
			remoteViews.setViewVisibility(R.id.coef24x1, View.GONE);
			remoteViews.setViewVisibility(R.id.coef34x1, View.GONE);
			remoteViews.setViewVisibility(R.id.coef44x1, View.GONE);
		}
		else
		{
			remoteViews.setViewVisibility(R.id.coef14x1, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coef24x1, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coef34x1, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.coef44x1, View.VISIBLE);
		}

		Resources res = context.getResources();

		// High tides get cyan text and the coefficient when it is non-zero; low tides get red
		// text, a blank coefficient and nine leading spaces before the time instead of five.
		if (sensmaree[0]==1.D)
		{
			remoteViews.setTextViewText(R.id.m14x1, res.getString(R.string.pm));
			remoteViews.setTextColor(R.id.m14x1, Color.argb(255,102,255,255));
			if (coeff[0] != 0)
			{
				remoteViews.setTextViewText(R.id.coef14x1, "     "+coeff[0]);
				remoteViews.setTextColor(R.id.coef14x1, Color.argb(255,102,255,255));
			}
			else
			{
				remoteViews.setTextViewText(R.id.coef14x1, "      ");
			}

			String hmer = "     "+formatheure(6,tmaree[0],YYYYWidget,MMWidget,JJWidget);
			// Heights are shown only when Oblelor.hauteur is set, shifted by niveau_moyen so they
			// match the level used in Marnage.
			if (Oblelor.hauteur)
				hmer = hmer +"   "+ df.format(amplimaree[0]+Oblelor.niveau_moyen);

			remoteViews.setTextViewText(R.id.h14x1, hmer);
			remoteViews.setTextColor(R.id.h14x1, Color.argb(255,102,255,255));
		}
		else
		{
			remoteViews.setTextViewText(R.id.m14x1, res.getString(R.string.bm));
			remoteViews.setTextColor(R.id.m14x1, Color.RED);
			remoteViews.setTextViewText(R.id.coef14x1, "     ");

			String hmer = "         "+formatheure(6,tmaree[0],YYYYWidget,MMWidget,JJWidget);
			if (Oblelor.hauteur)
				hmer = hmer +"   "+ df.format(amplimaree[0]+Oblelor.niveau_moyen);

			remoteViews.setTextViewText(R.id.h14x1, hmer);
			remoteViews.setTextColor(R.id.h14x1, Color.RED);
		}

		if (sensmaree[1]==1.D)
		{
			remoteViews.setTextViewText(R.id.m24x1, res.getString(R.string.pm));
			remoteViews.setTextColor(R.id.m24x1, Color.argb(255,102,255,255));
			if (coeff[0] != 0)
			{
				remoteViews.setTextViewText(R.id.coef24x1, "    "+coeff[0]);
				remoteViews.setTextColor(R.id.coef24x1, Color.argb(255,102,255,255));
			}
			else
			{
				remoteViews.setTextViewText(R.id.coef24x1, "      ");
			}
			
			String hmer = "     "+formatheure(6,tmaree[1],YYYYWidget,MMWidget,JJWidget);
			if (Oblelor.hauteur)
				hmer = hmer +"   "+ df.format(amplimaree[1]+Oblelor.niveau_moyen);

			remoteViews.setTextViewText(R.id.h24x1, hmer);
			remoteViews.setTextColor(R.id.h24x1, Color.argb(255,102,255,255));
		}
		else
		{
			remoteViews.setTextViewText(R.id.m24x1, res.getString(R.string.bm));
			remoteViews.setTextColor(R.id.m24x1, Color.RED);
			remoteViews.setTextViewText(R.id.coef24x1, "     ");

			String hmer = "         "+formatheure(6,tmaree[1],YYYYWidget,MMWidget,JJWidget);
			if (Oblelor.hauteur)
				hmer = hmer +"   "+ df.format(amplimaree[1]+Oblelor.niveau_moyen);

			remoteViews.setTextViewText(R.id.h24x1, hmer);
			remoteViews.setTextColor(R.id.h24x1, Color.RED);
		}

		// A third slot holding 99.99 is left as the views already were; a fourth blanks its row.
		if (amplimaree[2] != 99.99D)
		{
			if (sensmaree[2]==1.D)
			{
				remoteViews.setTextViewText(R.id.m34x1, res.getString(R.string.pm));
				remoteViews.setTextColor(R.id.m34x1, Color.argb(255,102,255,255));
				if (coeff[1] != 0)
				{
					remoteViews.setTextViewText(R.id.coef34x1, "    "+coeff[1]);
					remoteViews.setTextColor(R.id.coef34x1, Color.argb(255,102,255,255));
				}
				else
				{
					remoteViews.setTextViewText(R.id.coef34x1, "      ");
				}
				
				String hmer = "     "+formatheure(6,tmaree[2],YYYYWidget,MMWidget,JJWidget);
				if (Oblelor.hauteur)
					hmer = hmer +"   "+ df.format(amplimaree[2]+Oblelor.niveau_moyen);

				remoteViews.setTextViewText(R.id.h34x1, hmer);
				remoteViews.setTextColor(R.id.h34x1, Color.argb(255,102,255,255));
			}
			else
			{
				remoteViews.setTextViewText(R.id.m34x1, res.getString(R.string.bm));
				remoteViews.setTextColor(R.id.m34x1, Color.RED);
				remoteViews.setTextViewText(R.id.coef34x1, "     ");

				String hmer = "         "+formatheure(6,tmaree[2],YYYYWidget,MMWidget,JJWidget);
				if (Oblelor.hauteur)
					hmer = hmer +"   "+ df.format(amplimaree[2]+Oblelor.niveau_moyen);

				remoteViews.setTextViewText(R.id.h34x1, hmer);
				remoteViews.setTextColor(R.id.h34x1, Color.RED);
			}
		}

		if (amplimaree[3] != 99.99D)
		{
			if (sensmaree[3]==1.D)
			{
				remoteViews.setTextViewText(R.id.m44x1, res.getString(R.string.pm));
				remoteViews.setTextColor(R.id.m44x1, Color.argb(255,102,255,255));
				if (coeff[1] != 0)
				{
					remoteViews.setTextViewText(R.id.coef44x1, "  "+coeff[1]);
					remoteViews.setTextColor(R.id.coef44x1, Color.argb(255,102,255,255));
				}
				else
				{
					remoteViews.setTextViewText(R.id.coef44x1, "        ");
				}
				
				String hmer = "     "+formatheure(6,tmaree[3],YYYYWidget,MMWidget,JJWidget);
				if (Oblelor.hauteur)
					hmer = hmer +"   "+ df.format(amplimaree[3]+Oblelor.niveau_moyen);

				remoteViews.setTextViewText(R.id.h44x1, hmer);
				remoteViews.setTextColor(R.id.h44x1, Color.argb(255,102,255,255));
			}
			else
			{
				remoteViews.setTextViewText(R.id.m44x1, res.getString(R.string.bm));
				remoteViews.setTextColor(R.id.m44x1, Color.RED);
				remoteViews.setTextViewText(R.id.coef44x1, "     ");

				String hmer = "         "+formatheure(6,tmaree[3],YYYYWidget,MMWidget,JJWidget);
				if (Oblelor.hauteur)
					hmer = hmer +"   "+ df.format(amplimaree[3]+Oblelor.niveau_moyen);

				remoteViews.setTextViewText(R.id.h44x1, hmer);
				remoteViews.setTextColor(R.id.h44x1, Color.RED);
			}
		}
		else
		{
			remoteViews.setTextViewText(R.id.m44x1, " ");
			remoteViews.setTextViewText(R.id.coef44x1, " ");
			remoteViews.setTextViewText(R.id.h44x1, " ");
		}

		// Barre du marnage
		int pourcentmarnage;

		Calendar c = Calendar.getInstance();

		int Aa = c.get(Calendar.YEAR);
		int Jma = c.get(Calendar.MONTH);
		int Jja = c.get(Calendar.DATE);

		Jma += 1;
		int JJp = JJWidget;
		int MMp = MMWidget;
		int YYYYp = YYYYWidget;

		debug("Marnage0 jour "+JJp+"/"+MMp+"/"+YYYYp+" pour "+Jja+"/"+Jma+"/"+Aa);

		// The bar uses the current clock time, so it is drawn only when the widget shows today;
		// otherwise vuemareewb takes its place.
		if (Aa == YYYYWidget && Jma == MMWidget && Jja == JJWidget)
		{
			int h = c.get(Calendar.HOUR_OF_DAY);
			int mn = c.get(Calendar.MINUTE);

			// Decimal local hour minus the summer or winter offset from Oblelor, e.g. 14:30 gives
			// 14.5 before the offset; Marnage compares this value with tmaree.
			double hr = h + (double)mn/60.D;

			if (hiverete(YYYYWidget,MMWidget,JJWidget).equals("ete"))
				hr -= Oblelor.heureete;
			else
				hr -= Oblelor.heurehiver;

			remoteViews.setViewVisibility(R.id.vuemareew, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.vuemareewb, View.GONE);

			pourcentmarnage = Marnage(context,hr);

			if (pourcentmarnage >= 0)
				remoteViews.setImageViewResource(R.id.flechew, R.drawable.flechehaute);
			else
				remoteViews.setImageViewResource(R.id.flechew, R.drawable.flechebasser);

			// Rounds to the nearest ten: 47 gives 50, -34 gives -30, and -35 gives -30 because
			// Math.round rounds halves upward.
			int pourcent=10*(int)Math.round(pourcentmarnage/10.D);
			int apourcent;

			if (pourcent < 0)
			{
				apourcent = -pourcent;
			}
			else
			{
				apourcent = pourcent;
			}

			debug("Marnage1 pourcentmarnage = " +pourcent);

			// Segments up to the magnitude are lit blue when rising or red when falling; -30
			// lights three red segments and shows the plain view for the other seven.
			for (j = 0; j < idb.length; j++)
			{
				if (idb[j][0] <= apourcent)
				{
					if (pourcent >= 0)
						remoteViews.setImageViewResource(idb[j][1],R.drawable.b20);
					else
						remoteViews.setImageViewResource(idb[j][1],R.drawable.r20);

					remoteViews.setViewVisibility(idb[j][1], View.VISIBLE);
					remoteViews.setViewVisibility(idw[j], View.GONE);
				}
				else
				{
					remoteViews.setViewVisibility(idb[j][1], View.GONE);
					remoteViews.setViewVisibility(idw[j], View.VISIBLE);
				}
			}
		}
		else
		{
			remoteViews.setViewVisibility(R.id.vuemareew, View.GONE);
			remoteViews.setViewVisibility(R.id.vuemareewb, View.VISIBLE);
		}
	}

	/**
	 * Finds the two tides around hr, adds niveau_moyen to their heights and to the current height
	 * from amplitude, and returns where the current height sits in that range. Only heights enter
	 * the result; times only choose the interval and go to the log.
	 */
	private int Marnage(Context context,double hr)
	{
		double tdebut=0, tfin=0, amplidebut=0, amplifin=0;
		int pourcentmarnage;
		double marnage;
		double amplitude;

		amplitude = amplitude(hr,Oblelor.port) +Oblelor.niveau_moyen;

		// After the last tide (the fourth, or the third when the fourth slot holds 99.99) the
		// range ends at the next day's first tide. Before the first tide it starts at the previous
		// day's last. constituents is rerun for that other day before calcul_oblelor.
		int d = amplimaree[3] == 99.99 ? 2 : 3;
		// Checked before the interval branches, so when d is 2 the slot holding 99.99 never serves
		// as an interval end.
		if (hr > tmaree[d])
		{
			amplidebut = amplimaree[d]; tdebut=tmaree[d];

			int[]date = jdtodate(JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0)+1.D);
			int j=date[2];
			int m=date[1];
			int a=date[0];

			constituents(context,a,m,j,0,0,0,Oblelor.port);
			double [] mar = calcul_oblelor(context,a,m,j,0,0,0,Oblelor.port);

			amplifin = mar[4]; tfin=mar[0];
		}
		else if (hr < tmaree[0])
		{
			amplifin = amplimaree[0]; tfin=tmaree[0];

			int[]date = jdtodate(JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0)-1.D);
			int j=date[2];
			int m=date[1];
			int a=date[0];

			constituents(context,a,m,j,0,0,0,Oblelor.port);
			double [] mar = calcul_oblelor(context,a,m,j,0,0,0,Oblelor.port);

			// The previous day's last tide is chosen by that day's own fourth height, mar[7].
			d = mar[7] == 99.99 ? 2 : 3;
			amplidebut = mar[4+d]; tdebut=mar[d];
		}
		else if (hr >= tmaree[0] && hr < tmaree[1])
		{
			amplidebut = amplimaree[0]; tdebut=tmaree[0];
			amplifin = amplimaree[1]; tfin=tmaree[1];
		}
		else if (hr >= tmaree[1] && hr < tmaree[2])
		{
			amplidebut = amplimaree[1]; tdebut=tmaree[1];
			amplifin = amplimaree[2]; tfin=tmaree[2];
		}
		else if (hr >= tmaree[2] && hr < tmaree[3])
		{
			amplidebut = amplimaree[2]; tdebut=tmaree[2];
			amplifin = amplimaree[3]; tfin=tmaree[3];
		}

		// Adding niveau_moyen to all three heights cancels in every difference, so the percentage
		// does not depend on it; it only shifts the logged values.
		amplidebut = amplidebut +Oblelor.niveau_moyen;
		amplifin = amplifin +Oblelor.niveau_moyen;

		marnage = amplifin - amplidebut;

		// Both branches measure height above low water as a share of the range, with the sign
		// taken from marnage. Rising from 2 to 6 at 4 gives (4-2)*100/4 = 50; falling from 6 to 2
		// at 3 gives (3-2)*100/(-4) = -25.
		if (amplidebut < amplifin)
			pourcentmarnage = (int)Math.round((amplitude-amplidebut)*100/marnage);
		else
			pourcentmarnage = (int)Math.round((amplitude-amplifin)*100/marnage);
		
		debug("Marnage tdebut = " +tdebut+ " tfin = " +tfin+" amplidebut = "+amplidebut+" amplifin = "+amplifin+" amplitude = "+amplitude+" marnage = " +marnage+" pourcentmarnage = " +pourcentmarnage);

		return pourcentmarnage;
	}
}
