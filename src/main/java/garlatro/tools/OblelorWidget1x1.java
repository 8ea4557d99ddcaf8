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

/**
 * Small widget showing the next three high or low waters after the current time, taken from
 * today's and tomorrow's tides.
 */
public class OblelorWidget1x1 extends AppWidgetProvider {
    static int YYYYWidget, MMWidget, JJWidget, hhWidget, mnWidget;
    int lmois[] = {R.string.pjanvier, R.string.pfevrier, R.string.pmars, R.string.pavril, R.string.pmai
            , R.string.pjuin, R.string.pjuillet, R.string.paout, R.string.pseptembre, R.string.poctobre
            , R.string.pnovembre, R.string.pdecembre};

    /**
     * Eight slots are enough for four tides today plus four tomorrow; slots not filled keep 99.99
     * as an unused marker.
     */
    static double[] tmaree = new double[8];
    static double[] amplimaree = new double[8];
    static double[] sensmaree = new double[8];
    String port = "";
    static double[] tmaree1x1 = new double[3];
    static double[] amplimaree1x1 = new double[3];
    static double[] sensmaree1x1 = new double[3];

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        Routines.debug("Début onUpdate1x1 date = " + JJWidget + "/" + MMWidget + "/" + YYYYWidget);

        Calendar mareeday = Calendar.getInstance();
        hhWidget = mareeday.get(Calendar.HOUR_OF_DAY);
        mnWidget = mareeday.get(Calendar.MINUTE);

        // Between 00:00 and 06:59 the date always resets to today; there is no forced-date flag as
        // in the larger widget.
        if (JJWidget < 1 || JJWidget > 31 || MMWidget < 1 || MMWidget > 12 || YYYYWidget < 0
                || hhWidget <= 6) {
            YYYYWidget = mareeday.get(Calendar.YEAR);
            MMWidget = mareeday.get(Calendar.MONTH) + 1;
            JJWidget = mareeday.get(Calendar.DATE);
        }

        int ids[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, OblelorWidget1x1.class));
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : ids) {
            RemoteViews mWidgetView = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget1x1);
            if (Oblelor.port.equals("")) {
                Routines.ChargeFichiers(context);
                port = Oblelor.ancienport;
                YYYYWidget = Oblelor.YYYY;
                MMWidget = Oblelor.MM;
                JJWidget = Oblelor.JJ;
            } else {
                port = Oblelor.port;
                mWidgetView.setViewVisibility(R.id.lwidget1x1, View.VISIBLE);
                mWidgetView.setViewVisibility(R.id.lwidget1x1activer, View.GONE);
            }

            edition(context, mWidgetView);
            // Create an Intent to refresh the 1x1 widget when clicking on the port's name
            Intent intent = new Intent(context, OblelorWidget1x1.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

            // Tapping the port name only redraws this widget, recomputing the next three tides
            // from the current time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mWidgetView.setOnClickPendingIntent(R.id.widget1x1_port, pendingIntent);


            // Create an Intent to launch the activity Oblelor.java
            final Intent launchIntent = new Intent(context, Oblelor.class);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Register an onClickListener
            mWidgetView.setOnClickPendingIntent(R.id.m11x1, pendingIntent);
            mWidgetView.setOnClickPendingIntent(R.id.t11x1, pendingIntent);
            mWidgetView.setOnClickPendingIntent(R.id.m21x1, pendingIntent);
            mWidgetView.setOnClickPendingIntent(R.id.t21x1, pendingIntent);

            mWidgetView.setOnClickPendingIntent(R.id.retour1x1, pendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, mWidgetView);
        }
    }

    private void edition(Context context, RemoteViews mWidgetView) {
        Routines.debug("Début edition OblelorWidget1x1" + Oblelor.port);
        // Reset every call because the arrays are static and would otherwise hold the previous
        // run's tides.
        for (int i = 0; i < tmaree.length; i++) {
            tmaree[i] = 99.99;
            amplimaree[i] = 99.99;
            sensmaree[i] = 0;
        }
        double[] tm;
        tm = Routines.calcul_oblelor(context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);
        //Il faut extraire les 3 marées qui suivent l'heure courante


        for (int i = 0; i < 4; i++) {
            tmaree[i] = tm[i];
            amplimaree[i] = tm[i + 4];
            sensmaree[i] = tm[i + 9];
            Routines.debug("wt0 tmaree[i] = " + tmaree[i] + " i = " + i + " date = " + YYYYWidget + MMWidget + JJWidget);
        }
        // A last tide past midnight is compared with tomorrow's first tide at the same clock
        // hour; its slot keeps its time, which is compared with now.
        int hderniere = (int) (tmaree[3] >= 24.0 ? tmaree[3] - 24.0 : tmaree[3]);
        int[] dtlendemain;
        double jj = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) + 1;
        dtlendemain = Routines.jdtodate(jj);
        //On va prendre un calcul_oblelor pour le lendemain pour avoir au minimum 8 marées pour choisir les trois
        tm = Routines.calcul_oblelor(context, dtlendemain[0], dtlendemain[1], dtlendemain[2], 0, 0, 0, Oblelor.port);
        // A tomorrow first tide just before midnight comes as a negative time; adding 24 puts it
        // on today's clock for the comparison. On a day with three tides (99.99 in the fourth
        // slot), tomorrow's first tide takes that slot, on today's clock.
        if (tm[0] < 0.0 || amplimaree[3] == 99.99) tm[0] += 24.0;
        double rang;
        // la dernière marée du jour peut être aussi la première du lendemain
        if ((int) tm[0] == hderniere || amplimaree[3] == 99.99) {
            rang = 3;
        } //ajouter les marées du lendemain
        else
            rang = 4;

        for (int i = 0; i < 4; i++) {
            tmaree[(int) rang] = tm[i];
            amplimaree[(int) rang] = tm[i + 4];
            sensmaree[(int) rang] = tm[i + 9];
            rang++;
        }
        //on a 8 marées et il faut choisir les 3 qui suivent l'heure courante
        double wt;
        //wt est l'heure courante corrigée du décalage horaire
        if (Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete")) {
            wt = hhWidget + mnWidget / 60.0 - Oblelor.heureete;
        } else wt = hhWidget + mnWidget / 60.0 - Oblelor.heurehiver;


        int i = 0;
        // Finds the first of today's tides not yet past; if all four are past, i stays 4 and
        // selection starts with tomorrow's tides.
        for (i = 0; i < 4; i++) {
            if (wt <= tmaree[i]) break;
        }
        // toujours 8 marées retenues
        rang = 0;
        int iprochaine = i;
        // iprochaine is at most 4, so indexes reach at most 6 and stay inside the eight slots.
        for (i = iprochaine; i < iprochaine + 3; i++) {
            tmaree1x1[(int) rang] = tmaree[i];
            amplimaree1x1[(int) rang] = amplimaree[i];
            sensmaree1x1[(int) rang] = sensmaree[i];
            rang++;
        }
        for (int k = 0; k < tmaree.length; k++)
            Routines.debug("Widget1x1 tmaree = " + tmaree[k] + " " + k);
        Resources res = context.getResources();
        mWidgetView.setTextViewText(R.id.widget1x1_port, Oblelor.port);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        Routines.debug("OblelorWidget1x1 wt = " + wt + " tmaree1x1[0] = " + tmaree1x1[0] + " tmaree1x1[1] = " + tmaree1x1[1] +
                " tmaree[0] = " + tmaree[0] + " tmaree[1] = " + tmaree[1]
        );

        // first High Low
        String texte = "  " + Routines.formatheure(8, tmaree1x1[0], YYYYWidget, MMWidget, JJWidget) + " ";
        mWidgetView.setTextViewText(R.id.t11x1, texte);
        if (sensmaree1x1[0] == 1)
        {
            mWidgetView.setTextViewText(R.id.m11x1, "   " + res.getString(R.string.pm));
            mWidgetView.setTextColor(R.id.m11x1,Color.argb(153,255,153,0));
        }

        else
        {
            mWidgetView.setTextViewText(R.id.m11x1, "   " + res.getString(R.string.bm));
            mWidgetView.setTextColor(R.id.m11x1,Color.argb(153,0,255,0));
        }
        // second High Low
        texte = "  " + Routines.formatheure(8, tmaree1x1[1], YYYYWidget, MMWidget, JJWidget) + " ";
        mWidgetView.setTextViewText(R.id.t21x1, texte);
        if (sensmaree1x1[1] == 1){
            mWidgetView.setTextViewText(R.id.m21x1, "   " + res.getString(R.string.pm));
            mWidgetView.setTextColor(R.id.m21x1,Color.argb(153,255,153,0));
        }

        else
        {mWidgetView.setTextViewText(R.id.m21x1, "   " + res.getString(R.string.bm));
            mWidgetView.setTextColor(R.id.m21x1,Color.argb(153,0,255,0));}
        /// Third High Low
        texte = "  " + Routines.formatheure(8, tmaree1x1[2], YYYYWidget, MMWidget, JJWidget) + " ";
        mWidgetView.setTextViewText(R.id.t31x1, texte);
        if (sensmaree1x1[2] == 1){
            mWidgetView.setTextViewText(R.id.m31x1, "   " + res.getString(R.string.pm));
            mWidgetView.setTextColor(R.id.m31x1,Color.argb(153,255,153,0));
        }

        else
        {mWidgetView.setTextViewText(R.id.m31x1, "   " + res.getString(R.string.bm));
            mWidgetView.setTextColor(R.id.m31x1,Color.argb(153,0,255,0));
        }

    }
}
