/*
 * Shows one day's tides for the current port in a home-screen widget, with buttons to step to the
 * previous or next day. onUpdate picks the day to show, then for every instance of this provider
 * builds a RemoteViews, fills it through edition and wires the buttons and the launch area. The
 * step buttons send update broadcasts carrying a "key" extra; onReceive moves the static date by
 * one day and copies it into Oblelor's date, and super.onReceive then calls onUpdate, which draws
 * the new day. The date lives in static fields, while force is an instance field set in onReceive
 * and read by onUpdate within the same dispatch.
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
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OblelorWidget extends AppWidgetProvider {
    /**
     * Static so the shown date outlasts each provider object; onUpdate puts in today's date when
     * these values are out of range.
     */
    static int YYYYWidget, MMWidget, JJWidget, hhWidget, mnWidget;

    /**
     * One slot per tide of the day, filled by edition: time, height before the mean level is
     * added, and 1 for a high tide.
     */
    static double[] tmaree=new double[4];
    static double[] amplimaree=new double[4];
    static double[] sensmaree=new double[4];
    /**
     * Two coefficients: index 0 labels the high tides in rows 1 and 2, index 1 those in rows 3 and
     * 4.
     */
    static int[] coeff = new int[2];
    static String port ="";
    /**
     * Index 0 is a placeholder because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
     */
    static int[] JourSemaine = {0, R.string.pdimanche, R.string.plundi, R.string.pmardi, R.string.pmercredi, R.string.pjeudi,
            R.string.pvendredi, R.string.psamedi};
    /**
     * Set by onReceive for a step-button press so that onUpdate keeps the stepped date even in the
     * early hours.
     */
    boolean force=false;

    int idb[][]={{10,R.id.mer1w},{20,R.id.mer2w},{30,R.id.mer3w},{40,R.id.mer4w},{50,R.id.mer5w},{60,R.id.mer6w},{70,R.id.mer7w},{80,R.id.mer8w},{90,R.id.mer9w},{100,R.id.mer10w}};
    int[] idw = {R.id.ciel1w, R.id.ciel2w, R.id.ciel3w, R.id.ciel4w, R.id.ciel5w, R.id.ciel6w, R.id.ciel7w, R.id.ciel8w, R.id.ciel9w, R.id.ciel10w};
    /**
     * Indexed by month minus one, so 0 to 11.
     */
    int lmois[]={R.string.pjanvier,R.string.pfevrier,R.string.pmars,R.string.pavril,R.string.pmai,R.string.pjuin,R.string.pjuillet,R.string.paout,R.string.pseptembre,R.string.poctobre,R.string.pnovembre,R.string.pdecembre};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Routines.debug("Début onUpdate date = " + JJWidget + "/" + MMWidget + "/" + YYYYWidget + " port = " + port);
        Calendar mareeday = Calendar.getInstance();
        // Only the hour is used below; both values are kept in the static fields.
        hhWidget = mareeday.get(Calendar.HOUR_OF_DAY);
        mnWidget = mareeday.get(Calendar.MINUTE);

        // The date resets to today when a field is out of range, or on an update between 00:00 and
        // 02:59 that did not come from a step button. Example: a periodic update at 01:30 shows
        // today, but tapping "next" at 01:30 sets force, so tomorrow stays shown.
        if (JJWidget < 1 || JJWidget > 31 || MMWidget < 1 || MMWidget > 12 || YYYYWidget < 0 || (hhWidget <= 2 && !force)) {
            YYYYWidget = mareeday.get(Calendar.YEAR);
            MMWidget = mareeday.get(Calendar.MONTH) + 1;
            JJWidget = mareeday.get(Calendar.DATE);
        }
        // Cleared so that only the update that follows a step press skips the early-hours reset.
        force = false;

        // The ids come from the manager rather than the appWidgetIds argument, so every placed
        // instance of this provider is redrawn with the same date.
        int ids[]= appWidgetManager.getAppWidgetIds(new ComponentName(context, OblelorWidget.class));
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : ids) {
            RemoteViews mWidgetView = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget);

            // With no port selected, the files are loaded and the port and date are taken from
            // Oblelor; the layout visibility is switched only when a port is already set.
            if (Oblelor.port.equals("") ) {
                Routines.ChargeFichiers(context);
                port = Oblelor.ancienport;
                YYYYWidget = Oblelor.YYYY;
                MMWidget = Oblelor.MM;
                JJWidget = Oblelor.JJ;
            } else {
                port = Oblelor.port;
                // Shows the tide panel and hides the alternative panel that the layout shows
                // otherwise.
                mWidgetView.setViewVisibility(R.id.lwidget, View.VISIBLE);
                mWidgetView.setViewVisibility(R.id.lwidgetactiver, View.GONE);
            }

            // Runs before the click handlers are attached; both write into the same RemoteViews,
            // which is sent once at the end of the loop.
            edition(context, mWidgetView);

            //Les boutons au dessus et au dessous
            Intent intent = new Intent(context, OblelorWidget.class);
            // The update action sends the press through onReceive, whose super call then reaches
            // onUpdate.
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

            intent.putExtra("key", "precedent");
            // Request codes 0 and 1 keep the two broadcasts distinct; extras do not count in
            // PendingIntent matching, so with one shared code FLAG_UPDATE_CURRENT would make both
            // buttons send the last key.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mWidgetView.setOnClickPendingIntent(R.id.jprecedentw, pendingIntent);

            intent = new Intent(context, OblelorWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            intent.putExtra("key", "suivant");
            pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mWidgetView.setOnClickPendingIntent(R.id.jsuivantw, pendingIntent);

            // Create an Intent to launch the activity Oblelor.java
            final Intent launchIntent = new Intent(context, Oblelor.class);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Register an onClickListener
            mWidgetView.setOnClickPendingIntent(R.id.lmesurewidget, pendingIntent);

            // A second request code for the same launch intent, attached to the return view.
            pendingIntent = PendingIntent.getActivity(context, 5, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mWidgetView.setOnClickPendingIntent(R.id.retour, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, mWidgetView);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no extras, or with no "key" extra, the exception is caught, so the date is neither
        // shifted nor copied and only the normal dispatch runs.
        Bundle extras = intent.getExtras();
        try {
            String mdp = extras.getString("key");
            Routines.debug("Widget onReceive action = " + mdp);
            if (mdp.equals("precedent")) {
                force = true;
                // Steps through the Julian day count rather than the day field, so the change can
                // carry across month and year ends; dt is read as year, month and day.
                double jj = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) - 1;
                int[] dt = Routines.jdtodate(jj);
                YYYYWidget = dt[0];
                MMWidget = dt[1];
                JJWidget = dt[2];
            }
            if (mdp.equals("suivant")) {
                force = true;
                double jj = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) + 1;
                int[] dt = Routines.jdtodate(jj);
                YYYYWidget = dt[0];
                MMWidget = dt[1];
                JJWidget = dt[2];
            }
            // Oblelor's date follows the widget; onUpdate reads it back when no port is set.
            Oblelor.YYYY = YYYYWidget;
            Oblelor.MM = MMWidget;
            Oblelor.JJ = JJWidget;
        } catch (Exception e) {
        }
        // Dispatches the update action to onUpdate, after the date has moved and force has been
        // set.
        super.onReceive(context, intent);
    }

    /**
     * Computes the day's four tides and the coefficients for the static date, and writes the date
     * label, the port and one row per tide into the views.
     */
    private void edition(Context context, RemoteViews mWidgetView) {
        Routines.debug("Début edition");
        // Tides are computed from midnight of the shown day for the port held in Oblelor, not for
        // the local port field.
        double[] tm = Routines.calcul_oblelor(context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);
        coeff = Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget);
        // calcul_oblelor returns a flat array: times at 0..3, heights at 4..7 and high/low markers
        // at 9..12.
        for (int i = 0; i < tmaree.length; i++) {
            tmaree[i] = tm[i];
            amplimaree[i] = tm[i + 4];
            sensmaree[i] = tm[i + 9];
        }
        // getInstance keeps the current time of day; only the date fields are replaced before the
        // weekday is read.
        Calendar jsem = Calendar.getInstance();
        jsem.set(Calendar.YEAR, YYYYWidget);
        jsem.set(Calendar.MONTH, (MMWidget - 1));
        jsem.set(Calendar.DATE, JJWidget) ;
        int JSema=jsem.get(Calendar.DAY_OF_WEEK);
        Resources res = context.getResources();

        // Example: a Tuesday, 5 March 2024 becomes the Tuesday string, then "5", the March string
        // and "2024", separated by spaces.
        String libdate = res.getString(JourSemaine[JSema])+ " " + JJWidget + " " + res.getString(lmois[(MMWidget - 1)]) + " " + YYYYWidget;
        mWidgetView.setTextViewText(R.id.libdatew, libdate);
        
        mWidgetView.setTextViewText(R.id.widget_port, " " + Oblelor.port);

        // The coefficient column is hidden for the two Appli values named here and shown for any
        // other.
        if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {
            mWidgetView.setViewVisibility(R.id.lcoef, View.GONE);
        } else
            mWidgetView.setViewVisibility(R.id.lcoef, View.VISIBLE);

        // Uses the default locale, so the decimal separator depends on the device; a sum of 4.567
        // shows as 4.57 in an English locale.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        if (Oblelor.hauteur) mWidgetView.setViewVisibility(R.id.col4, View.VISIBLE);
        else mWidgetView.setViewVisibility(R.id.col4, View.GONE);

        // Set to a blank first, because a coefficient is written only for a high tide with a
        // nonzero value.
        mWidgetView.setTextViewText(R.id.coeffl1, " ");
        mWidgetView.setTextViewText(R.id.tl1, Routines.formatheure(5, tmaree[0], YYYYWidget, MMWidget, JJWidget));
        // The stored height is relative to Oblelor.niveau_moyen: 2.1 with a mean level of 3.4
        // shows as 3.5.
        mWidgetView.setTextViewText(R.id.hl1, df.format(amplimaree[0] + Oblelor.niveau_moyen));

        // A marker of 1 gets the high-tide icon in blue; any other value gets the low-tide icon in
        // red.
        if (sensmaree[0] == 1) {
            mWidgetView.setImageViewResource(R.id.iml1, R.drawable.pmm);
            if (coeff[0] != 0) mWidgetView.setTextViewText(R.id.coeffl1, String.valueOf(coeff[0]));
            mWidgetView.setTextColor(R.id.coeffl1,Color.BLUE);
            mWidgetView.setTextColor(R.id.tl1, Color.BLUE);
            mWidgetView.setTextColor(R.id.hl1, Color.BLUE);
            } else {
                mWidgetView.setImageViewResource(R.id.iml1, R.drawable.bmd);
                mWidgetView.setTextColor(R.id.coeffl1, Color.RED);
                mWidgetView.setTextColor(R.id.tl1, Color.RED);
                mWidgetView.setTextColor(R.id.hl1, Color.RED);
            }
        mWidgetView.setTextViewText(R.id.coeffl2, " ");
        mWidgetView.setTextViewText(R.id.tl2, Routines.formatheure(5, tmaree[1], YYYYWidget, MMWidget, JJWidget));
        mWidgetView.setTextViewText(R.id.hl2, df.format(amplimaree[1] + Oblelor.niveau_moyen));
      if (sensmaree[1] == 1) {
            mWidgetView.setImageViewResource(R.id.iml2, R.drawable.pmm);
            // Rows 1 and 2 both take coeff[0], the first coefficient of the day.
            if (coeff[0] != 0) mWidgetView.setTextViewText(R.id.coeffl2, String.valueOf(coeff[0]));
            mWidgetView.setTextColor(R.id.coeffl2,Color.BLUE);
            mWidgetView.setTextColor(R.id.tl2, Color.BLUE);
            mWidgetView.setTextColor(R.id.hl2, Color.BLUE);
        } else {
            mWidgetView.setImageViewResource(R.id.iml2, R.drawable.bmd);
            mWidgetView.setTextColor(R.id.coeffl2, Color.RED);
            mWidgetView.setTextColor(R.id.tl2, Color.RED);
            mWidgetView.setTextColor(R.id.hl2, Color.RED);
        }

        // 99.99 marks a tide that does not occur that day; a missing fourth tide blanks its row,
        // so nothing of the previous update stays visible.
        if (amplimaree[2] != 99.99) {
            mWidgetView.setTextViewText(R.id.coeffl3, " ");
            mWidgetView.setTextViewText(R.id.tl3, Routines.formatheure(5, tmaree[2], YYYYWidget, MMWidget, JJWidget));
            mWidgetView.setTextViewText(R.id.hl3, df.format(amplimaree[2] + Oblelor.niveau_moyen));
            if (sensmaree[2] == 1) {
                mWidgetView.setImageViewResource(R.id.iml3, R.drawable.pmm);
                // Rows 3 and 4 take coeff[1], the second coefficient.
                if (coeff[1] != 0) mWidgetView.setTextViewText(R.id.coeffl3, String.valueOf(coeff[1]));
                mWidgetView.setTextColor(R.id.coeffl3,Color.BLUE);
                mWidgetView.setTextColor(R.id.tl3, Color.BLUE);
                mWidgetView.setTextColor(R.id.hl3, Color.BLUE);
            } else {
                mWidgetView.setImageViewResource(R.id.iml3, R.drawable.bmd);
                mWidgetView.setTextColor(R.id.coeffl3, Color.RED);
                mWidgetView.setTextColor(R.id.tl3, Color.RED);
                mWidgetView.setTextColor(R.id.hl3, Color.RED);
            }
        }

        if (amplimaree[3] != 99.99) {
            mWidgetView.setTextViewText(R.id.coeffl4, " ");
            mWidgetView.setTextViewText(R.id.tl4, Routines.formatheure(5, tmaree[3], YYYYWidget, MMWidget, JJWidget));
            mWidgetView.setTextViewText(R.id.hl4, df.format(amplimaree[3] + Oblelor.niveau_moyen));
            if (sensmaree[3] == 1) {
                mWidgetView.setImageViewResource(R.id.iml4, R.drawable.pmm);
                if (coeff[1] != 0) mWidgetView.setTextViewText(R.id.coeffl4, String.valueOf(coeff[1]));
                mWidgetView.setTextColor(R.id.coeffl4,Color.BLUE);
                mWidgetView.setTextColor(R.id.tl4, Color.BLUE);
                mWidgetView.setTextColor(R.id.hl4, Color.BLUE);
            } else {
                mWidgetView.setImageViewResource(R.id.iml4, R.drawable.bmd);
                mWidgetView.setTextColor(R.id.coeffl4, Color.RED);
                mWidgetView.setTextColor(R.id.tl4, Color.RED);
                mWidgetView.setTextColor(R.id.hl4, Color.RED);
            }
        } else {
            // The blanc drawable replaces the tide icon so the empty fourth row shows no high or
            // low marker.
            mWidgetView.setTextViewText(R.id.coeffl4, " ");
            mWidgetView.setTextViewText(R.id.tl4, " ");
            mWidgetView.setTextViewText(R.id.hl4, " ");
            mWidgetView.setImageViewResource(R.id.iml4, R.drawable.blanc);
        }
    }

}
