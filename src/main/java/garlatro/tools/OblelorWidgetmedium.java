/*
 * Renders an app widget that lists one day's water-level extremes for a port and, when that day is
 * today, a ten-bar gauge of where the current level sits between the surrounding extremes. The
 * shown date lives in static fields, so it persists between broadcasts. The previous and next
 * buttons send update broadcasts carrying a "key" extra, which onReceive turns into a one-day
 * shift before the base class dispatches to onUpdate. onUpdate settles the date and port, calls
 * edition to fill the views, then attaches the click handlers. edition fills the static tide
 * arrays that Marnage reads afterwards, so Marnage depends on running after that copy.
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
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * The date and tide arrays are static and live as long as the process, while force and port belong
 * to the receiver object handling the current broadcast.
 */
public class OblelorWidgetmedium  extends AppWidgetProvider {

// Utilisé par le widget

    static double[] tmaree = new double[4];
    /**
     * Extreme heights without the mean level; 99.99 in slot 2 or 3 means that extreme is absent
     * for the day.
     */
    static double[] amplimaree = new double[4];
    /**
     * A value of 1 selects the pm label in blue; any other value selects the bm label in red.
     */
    static double[] sensmaree = new double[4];
    /**
     * Index 0 is shown on rows one and two, index 1 on rows three and four; a value of 0 leaves
     * the cell blank.
     */
    static int[] coeff = new int[2];
    /**
     * Each gauge bar is paired with the rounded percentage at which it lights: bar k lights from
     * 10·k, so 60 lights the first six.
     */
    int[][] idb =
            {{10, R.id.mer1w}, {20, R.id.mer2w}, {30, R.id.mer3w}, {40, R.id.mer4w},
                    {50, R.id.mer5w}, {60, R.id.mer6w}, {70, R.id.mer7w}, {80, R.id.mer8w},
                    {90, R.id.mer9w}, {100, R.id.mer10w}
            };
    /**
     * These cells replace the bar at the same index, so this array must keep the same length and
     * order as idb.
     */
    int[] idw = {R.id.ciel1w, R.id.ciel2w, R.id.ciel3w, R.id.ciel4w, R.id.ciel5w, R.id.ciel6w,
            R.id.ciel7w, R.id.ciel8w, R.id.ciel9w, R.id.ciel10w};

    /**
     * Clock time read at the start of onUpdate and printed after the port name.
     */
    static int hhWidget;
    static int mnWidget;
    /**
     * The date starts at 0, which the validity test in onUpdate rejects, so the first update shows
     * the device's current day.
     */
    static int YYYYWidget;
    static int MMWidget;
    static int JJWidget;
    /**
     * Set by onReceive for a navigation click and read by onUpdate within the same broadcast, so
     * the early-morning reset does not undo the step.
     */
    boolean force = false;

    /**
     * Chosen in onUpdate, although edition itself reads Oblelor.port.
     */
    String port = "";   // Pour le widget

    /**
     * Redraws every widget of this provider, building a fresh RemoteViews for each id.
     */
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {

        Routines.debug ( "Début onUpdate date = " + JJWidget + "/" + MMWidget + "/" + YYYYWidget );

        Calendar cal = Calendar.getInstance();
        hhWidget = cal.get(Calendar.HOUR_OF_DAY);
        mnWidget = cal.get(Calendar.MINUTE);
        // Date invalide, ou retour au jour courant en début de journée sauf navigation demandée
        if (JJWidget<1 || JJWidget>31 || MMWidget<1 || MMWidget>12 || YYYYWidget<0 || (hhWidget <= 2 && !force)) {
            // hhWidget <= 2 covers 00:00 to 02:59; during those hours, any update not caused by
            // navigation goes back to the current day.
            YYYYWidget = cal.get(Calendar.YEAR);
            MMWidget = cal.get(Calendar.MONTH) + 1;
            JJWidget = cal.get(Calendar.DAY_OF_MONTH);
        }
        // Cleared at once, so only the update triggered by this click skips the reset.
        force = false;

        // Get the widget manager and ids for this widget provider, in case there are several
        ComponentName comp_name = new ComponentName(context, OblelorWidgetmedium.class);
        // Replaces the ids passed in, so every widget of this class is redrawn, not only those the
        // broadcast named.
        appWidgetIds = manager.getAppWidgetIds(comp_name);

        for ( int appWidgetId : appWidgetIds) {

            // Create a view that maps to this widget's layout file
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.oblelor_widgetmedium);

            boolean verifinstal = Routines.VerifAppli(context);

            // Get the port installed on the prod and active it or keep the last port from file
            if ((!Oblelor.port.equals("")) && verifinstal) {
                // With a port set in Oblelor and VerifAppli returning true, the live port is used
                // and the normal layout is shown instead of the activation one.
                port = Oblelor.port;
                views.setViewVisibility(R.id.lwidgetmedium, View.VISIBLE);
                views.setViewVisibility(R.id.lwidgetmediumactiver, View.GONE);

            } else {    // read the last port, year, month and day used
                // Otherwise the saved files are reloaded, and the port and date come from Oblelor,
                // replacing any date resolved above.
                Routines.ChargeFichiers(context);
                port = Oblelor.ancienport;
                YYYYWidget = Oblelor.YYYY;
                MMWidget = Oblelor.MM;
                JJWidget = Oblelor.JJ;
            }
            // edition needs the date fixed above and refills the shared tide arrays.
            edition(context, views);

            // The previous-day button sends an update broadcast back to this provider, and
            // onReceive reads its key extra as a one-day step back.
            Intent clickmoins = new Intent(context, OblelorWidgetmedium.class);
            clickmoins.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            clickmoins.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            clickmoins.putExtra("key", "precedent");
            PendingIntent pendingmoins = null;
            // Created only from API 23 (M), where FLAG_IMMUTABLE exists; older systems get null.
            // Request codes 0 and 1 keep the two buttons apart, because PendingIntent ignores
            // extras when matching intents, and with FLAG_UPDATE_CURRENT one would otherwise
            // overwrite the other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingmoins = PendingIntent.getBroadcast(context, 0, clickmoins, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.jprecedentwmedium, pendingmoins);

            Intent clickplus = new Intent(context, OblelorWidgetmedium.class);
            clickplus.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            clickplus.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            clickplus.putExtra("key", "suivant");
            PendingIntent pendingplus = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingplus = PendingIntent.getBroadcast(context, 1, clickplus, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.jsuivantwmedium, pendingplus);

            // A tap on any of the twelve row cells opens the main Oblelor activity.
            Intent intent = new Intent(context, Oblelor.class);
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.m1medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.coef1medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.h1medium, pendingIntent);

            views.setOnClickPendingIntent(R.id.m2medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.coef2medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.h2medium, pendingIntent);

            views.setOnClickPendingIntent(R.id.m3medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.coef3medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.h3medium, pendingIntent);

            views.setOnClickPendingIntent(R.id.m4medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.coef4medium, pendingIntent);
            views.setOnClickPendingIntent(R.id.h4medium, pendingIntent);

            // Tell the widget manager
            manager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Runs for every broadcast. A missing bundle or key throws inside the try and is ignored,
     * which also skips the copy to Oblelor. super.onReceive then dispatches update actions to
     * onUpdate on this same object, which is how onUpdate sees force.
     */
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        try {
            String key = extras.getString("key");
            Routines.debug("Widget onReceive action = " + key);
            if (key.equals ("precedent")) {
                force = true;
                // Steps through the Julian day at midnight, so month and year changes come from
                // jdtodate; day 31 of a 31-day month plus 1.0 gives day 1 of the next month.
                int[] date = Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) - 1.0);
                YYYYWidget = date[0];
                MMWidget = date[1];
                JJWidget = date[2];
            }
            if (key.equals ("suivant") ) {
                force = true;
                int[] date = Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) + 1.0);
                YYYYWidget = date[0];
                MMWidget = date[1];
                JJWidget = date[2];
            }
            // Copies the navigated date to Oblelor, so the application opened from the widget can
            // show the same day.
            Oblelor.YYYY = YYYYWidget;
            Oblelor.MM = MMWidget;
            Oblelor.JJ = JJWidget;
        } catch (Exception ignored) {
        }
        super.onReceive(context, intent);
    }

    /**
     * Fills texts, colours and the gauge of one RemoteViews for the widget date; the gauge part
     * returns early unless that date is today.
     */
    private void edition (Context context, RemoteViews views) {

        Routines.debug ( "Début edition" );
        double[] marees;
        // Uses Oblelor.port, not the port field set in onUpdate.
        marees = Routines.calcul_oblelor(context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);
        coeff = Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget);

        // The array from calcul_oblelor is read by fixed offsets: times at 0 to 3, amplitudes at 4
        // to 7, and directions at 9 to 12. Index 8 is skipped.
        for (int i = 0; i < tmaree.length; i++) {
            tmaree[i] = marees[i];
            amplimaree[i] = marees[i + 4];
            sensmaree[i] = marees[i + 9];
        }

        // Printed without zero padding: day 5 of month 3 appears as 5/3/ followed by the year.
        String texte = JJWidget + "/" + MMWidget + "/" + YYYYWidget;

        views.setTextViewText (R.id.libdatewmedium,  texte);

        // Hour and minute are printed unpadded, so 9:05 appears as 9 : 5.
        texte = Oblelor.port  + "   " + hhWidget + " : " + mnWidget;
        views.setTextViewText (R.id.widgetmedium_port,  texte);

        // Up to two decimals in the default locale's format; 3.456 prints as 3.46.
        DecimalFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        // Coefficient cells are hidden for the two application variants named here and shown for
        // every other value of Appli.
        if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World") ) {
            views.setViewVisibility ( R.id.coef1medium, View.GONE);
            views.setViewVisibility ( R.id.coef2medium, View.GONE);
            views.setViewVisibility ( R.id.coef3medium, View.GONE);
            views.setViewVisibility ( R.id.coef4medium, View.GONE);
        }
        else {
            views.setViewVisibility ( R.id.coef1medium, View.VISIBLE);
            views.setViewVisibility ( R.id.coef2medium, View.VISIBLE);
            views.setViewVisibility ( R.id.coef3medium, View.VISIBLE);
            views.setViewVisibility ( R.id.coef4medium, View.VISIBLE);
        }

        Resources res = context.getResources();

        // The same pattern repeats for each row. The pm label comes in blue with a coefficient,
        // and the bm label in red with a blank coefficient. A height, the stored amplitude plus
        // niveau_moyen, is appended only when Oblelor.hauteur is set.
        if (sensmaree[0] == 1) {
            views.setTextViewText(R.id.m1medium, res.getString(R.string.pm));
            views.setTextColor ( R.id.m1medium, Color.BLUE);
            if (coeff[0] != 0) {
                views.setTextViewText ( R.id.coef1medium, "     " + coeff[0]);
                views.setTextColor ( R.id.coef1medium, Color.BLUE);
            } else views.setTextViewText ( R.id.coef1medium, "      ");
            texte = "     " + Routines.formatheure (6, tmaree[0], YYYYWidget, MMWidget, JJWidget);
            if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[0] + Oblelor.niveau_moyen);
            views.setTextViewText ( R.id.h1medium, texte);
            views.setTextColor ( R.id.h1medium, Color.BLUE);
        }
        else {
            views.setTextViewText(R.id.m1medium, res.getString(R.string.bm));
            views.setTextColor ( R.id.m1medium, Color.RED);
            views.setTextViewText ( R.id.coef1medium, "     ");
            texte = "         " + Routines.formatheure (6, tmaree[0], YYYYWidget, MMWidget, JJWidget);
            if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[0] + Oblelor.niveau_moyen);
            views.setTextViewText ( R.id.h1medium, texte);
            views.setTextColor ( R.id.h1medium, Color.RED);
        }

        // Row two reuses coeff[0], like row one.
        if (sensmaree[1] == 1) {
            views.setTextViewText(R.id.m2medium, res.getString(R.string.pm));
            views.setTextColor ( R.id.m2medium, Color.BLUE);
            if (coeff[0] != 0) {
                views.setTextViewText ( R.id.coef2medium, "    " + coeff[0]);
                views.setTextColor ( R.id.coef2medium, Color.BLUE);
            }
            else  views.setTextViewText ( R.id.coef2medium, "      ");
            texte = "     " + Routines.formatheure (6, tmaree[1], YYYYWidget, MMWidget, JJWidget);
            if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[1] + Oblelor.niveau_moyen);
            views.setTextViewText ( R.id.h2medium, texte);
            views.setTextColor ( R.id.h2medium, Color.BLUE);
        }
        else {
            views.setTextViewText(R.id.m2medium, res.getString(R.string.bm));
            views.setTextColor ( R.id.m2medium, Color.RED);
            views.setTextViewText ( R.id.coef2medium, "     ");
            texte = "         " + Routines.formatheure (6, tmaree[1], YYYYWidget, MMWidget, JJWidget);
            if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[1] + Oblelor.niveau_moyen);
            views.setTextViewText ( R.id.h2medium, texte);
            views.setTextColor ( R.id.h2medium, Color.RED);
        }

        // An amplitude of exactly 99.99 marks a third or fourth extreme that does not exist for
        // this day. A third row then keeps whatever text it last showed; a fourth is blanked.
        if (amplimaree[2] != 99.99) {

            if (sensmaree[2] == 1) {
                views.setTextViewText(R.id.m3medium, res.getString(R.string.pm));
                views.setTextColor ( R.id.m3medium, Color.BLUE);

                // Rows three and four read coeff[1] instead of coeff[0].
                if (coeff[1] != 0) {
                    views.setTextViewText ( R.id.coef3medium, "    " + coeff[1]);
                    views.setTextColor ( R.id.coef3medium, Color.BLUE);
                } else  views.setTextViewText ( R.id.coef3medium, "      ");
                texte = "     " + Routines.formatheure (6, tmaree[2], YYYYWidget, MMWidget, JJWidget);
                if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[2] + Oblelor.niveau_moyen);
                views.setTextViewText ( R.id.h3medium, texte);
                views.setTextColor ( R.id.h3medium, Color.BLUE);
            }
            else {
                views.setTextViewText(R.id.m3medium, res.getString(R.string.bm));
                views.setTextColor ( R.id.m3medium, Color.RED);

                views.setTextViewText ( R.id.coef3medium, "     ");
                texte = "         " + Routines.formatheure (6, tmaree[2], YYYYWidget, MMWidget, JJWidget);
                if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[2] + Oblelor.niveau_moyen);
                views.setTextViewText ( R.id.h3medium, texte);
                views.setTextColor ( R.id.h3medium, Color.RED);
            }
        }

        if (amplimaree[3] != 99.99) {

            if (sensmaree[3] == 1) {
                views.setTextViewText(R.id.m4medium, res.getString(R.string.pm));
                views.setTextColor ( R.id.m4medium, Color.BLUE);

                if (coeff[1] != 0) {
                    views.setTextViewText ( R.id.coef4medium, "  " + coeff[1]);
                    views.setTextColor ( R.id.coef4medium, Color.BLUE);
                }
                else  views.setTextViewText ( R.id.coef4medium, "        ");
                texte = "     " + Routines.formatheure (6, tmaree[3], YYYYWidget, MMWidget, JJWidget);
                if ( Oblelor.hauteur) texte = texte + "   " + nf.format(amplimaree[3] + Oblelor.niveau_moyen);
                views.setTextViewText ( R.id.h4medium, texte);
                views.setTextColor ( R.id.h4medium, Color.BLUE);
            }
            else{
                views.setTextViewText(R.id.m4medium, res.getString(R.string.bm));
                views.setTextColor(R.id.m4medium, Color.RED);

                views.setTextViewText(R.id.coef4medium, "     ");
                texte = "         " + Routines.formatheure(6, tmaree[3], YYYYWidget, MMWidget, JJWidget);
                if (Oblelor.hauteur)
                    texte = texte + "   " + nf.format(amplimaree[3] + Oblelor.niveau_moyen);
                views.setTextViewText(R.id.h4medium, texte);
                views.setTextColor(R.id.h4medium, Color.RED);
            }
        } else {
            views.setTextViewText(R.id.m4medium, " ");
            views.setTextViewText(R.id.coef4medium, " ");
            views.setTextViewText(R.id.h4medium, " ");
        }

        // Widget de marnage
        Calendar cal = Calendar.getInstance();
        // The device's current date, compared with the widget date just below.
        int a = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int j = cal.get(Calendar.DAY_OF_MONTH);
        Routines.debug ( "Marnage0 jour " + JJWidget + "/" + MMWidget + "/" + YYYYWidget + " pour " + j + "/" + m + "/" + a);

        // Si aujourd'hui mettre les icones sinon double primaire
        if (a != YYYYWidget || m!=MMWidget || j!=JJWidget) {
            // The gauge is built from the current time, so for any other day the alternate block
            // is shown and the method ends here.
            views.setViewVisibility(R.id.vuemareew, View.GONE);
            views.setViewVisibility(R.id.vuemareewb, View.VISIBLE);
            return;
        }

        int hh;
        int mn;
        hh = cal.get(Calendar.HOUR_OF_DAY);
        mn = cal.get(Calendar.MINUTE);
        // Decimal hour: 14:30 gives 14.5.
        double heure = (double)hh + (double)mn/(double)60;

        views.setViewVisibility (R.id.vuemareew, View.VISIBLE);
        views.setViewVisibility (R.id.vuemareewb, View.GONE);

        // Subtracts the summer or winter offset chosen by hiverete before heure is compared with
        // tmaree in Marnage; 14.5 with an offset of 2 becomes 12.5.
        if ( Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete") ) {heure = heure - Oblelor.heureete;}
        else {heure = heure - Oblelor.heurehiver;}
        int pourcentmarnage = Marnage(context, heure);

        // The sign gives the direction: zero or above shows flechehaute, a negative value shows
        // flechebasser.
        if (pourcentmarnage >= 0) {
            views.setImageViewResource(R.id.flechew, R.drawable.flechehaute);
        } else {
            views.setImageViewResource(R.id.flechew, R.drawable.flechebasser);
        }

        // Rounds to the nearest ten. Math.round rounds halves upward, so 45 becomes 50 but -45
        // becomes -40, while 47 and -47 give 50 and -50.
        double dimarnage = Math .round(pourcentmarnage / 10.0) * 10.0;
        pourcentmarnage = (int) dimarnage;
        int absmarnage = pourcentmarnage < 0 ? - pourcentmarnage : pourcentmarnage;
        Routines.debug ( "Marnage1 pourcentmarnage = " + pourcentmarnage);

        // Bar k is lit when its threshold 10·k is at most the magnitude, using b20 for
        // non-negative values and r20 for negative ones; otherwise its sky cell shows. 50 lights
        // five bars, anything above 100 lights all ten, and 0 lights none.
        for (int m1 = 0; m1 < idb.length; m1++) {
            if (idb[m1][0] <= absmarnage) {
                if (pourcentmarnage >= 0) views.setImageViewResource(idb[m1][1], R.drawable.b20);
                else views.setImageViewResource(idb[m1][1], R.drawable.r20);
                views.setViewVisibility(idb[m1][1], View.VISIBLE);
                views.setViewVisibility(idw[m1], View.GONE);
            } else {
                views.setViewVisibility(idb[m1][1], View.GONE);
                views.setViewVisibility(idw[m1], View.VISIBLE);
            }
        }

    }

    // ****************************************************************************
    // Calcul du coef de marnage
    // hr = heure décimale
    // ****************************************************************************

    private int Marnage (Context context, double hr) {

        // Picks the two extremes that enclose hr, taken from the previous or next day when needed,
        // and returns the current level's position between them as a signed percentage.
        double tdebut;
        double tfin;
        double amplidebut;
        double amplifin;
        double niveaudebut;
        double niveaufin;

        // The water level at decimal hour hr, including the mean level, in the same unit as
        // niveaudebut and niveaufin.
        double niveau = Routines.amplitude(hr, Oblelor.port) + Oblelor.niveau_moyen;

        // After the day's last extreme (the fourth, or the third when the fourth is 99.99), the
        // interval runs to the first extreme of the next day, taken from a fresh computation for
        // that date.
        int d = amplimaree[3] == 99.99 ? 2 : 3;
        if ( hr > tmaree[d]) {
            tdebut = tmaree[d];
            amplidebut = amplimaree[d];
            // The next day comes from Julian day plus 1.0, as in onReceive.
            int[] date = Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) + 1.0);
            // Called before calcul_oblelor for the neighbouring day, as edition's own path does
            // through its caller, so that the computation works on that date.
            Routines.constituents(context, date[0], date[1], date[2], 0, 0, 0, Oblelor.port);
            double[] marees;
            marees = Routines.calcul_oblelor(context, date[0], date[1], date[2], 0, 0, 0, Oblelor.port);

            // The next day's first time and height sit at offsets 0 and 4, the same layout edition
            // reads.
            tfin = marees[0];
            amplifin = marees[4];
            niveaufin = amplifin + Oblelor.niveau_moyen;
            niveaudebut = amplidebut + Oblelor.niveau_moyen;
        }
        else if (hr < tmaree[0]) {
            // Before the day's first extreme, the interval starts at the previous day's last one.
            tfin = tmaree[0];
            amplifin = amplimaree[0];
            int[] date = Routines.jdtodate(Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) - 1.0);
            Routines.constituents(context, date[0], date[1], date[2], 0, 0, 0, Oblelor.port);
            double[] marees;
            marees = Routines.calcul_oblelor(context, date[0], date[1], date[2], 0, 0, 0, Oblelor.port);

            // marees[7] is the previous day's fourth amplitude, so d picks that day's last real
            // extreme: d = 2 reads the time at 2 and the height at 6.
            d = marees[7] == 99.99 ? 2 : 3;
            tdebut = marees[d];
            amplidebut = marees[4 + d];
            niveaudebut = amplidebut + Oblelor.niveau_moyen;
            niveaufin = amplifin + Oblelor.niveau_moyen;
        }
        else if (hr >= tmaree[0] && hr < tmaree[1]) {
            // Within the day, consecutive extremes bound the interval, with the lower time
            // inclusive.
            tdebut = tmaree[0];
            tfin = tmaree[1];
            amplidebut = amplimaree[0];
            amplifin = amplimaree[1];
            niveaudebut = amplidebut + Oblelor.niveau_moyen;
            niveaufin = amplifin + Oblelor.niveau_moyen;
        }
        else if (hr >= tmaree[1] && hr < tmaree[2]) {
            tdebut = tmaree[1];
            tfin = tmaree[2];
            amplidebut = amplimaree[1];
            amplifin = amplimaree[2];
            niveaudebut = amplidebut + Oblelor.niveau_moyen;
            niveaufin = amplifin + Oblelor.niveau_moyen;
        }
        else if (hr >= tmaree[2] && hr < tmaree[3]) {
            tdebut = tmaree[2];
            tfin = tmaree[3];
            amplidebut = amplimaree[2];
            amplifin = amplimaree[3];
            niveaudebut = amplidebut + Oblelor.niveau_moyen;
            niveaufin = amplifin + Oblelor.niveau_moyen;
        }
        else {
            tdebut = 0.0;
            tfin = 0.0;
            niveaudebut = 0.0;
            niveaufin = 0.0;
            amplidebut = 0.0;
            amplifin = 0.0;
        }
        // Negative when the level falls from the first extreme to the second.
        double marnage = niveaufin - niveaudebut;
        int pourcentmarnage;
        // In both branches, the magnitude is the level's height above the interval's lower extreme
        // as a share of the range, and the sign follows marnage. Rising from 1.0 to 5.0 with
        // niveau 2.0 gives 100·1.0/4.0 = 25; falling from 5.0 to 1.0 with niveau 2.0 gives
        // 100·1.0/−4.0 = −25. A level outside the two extremes gives a magnitude beyond 0 to 100.
        if (niveaudebut < niveaufin)
            pourcentmarnage = (int) Math.round (100 * (niveau - niveaudebut) / marnage);
        else
            pourcentmarnage = (int) Math.round (100 * (niveau - niveaufin) / marnage);

        Routines.debug ( "Marnage tdebut = " + tdebut + " tfin = " + tfin + " amplidebut = " + niveaudebut + " amplifin = " + niveaufin + " amplitude = " +niveau + " marnage = "+ marnage + " pourcentmarnage = " +pourcentmarnage);
        return pourcentmarnage;
    }
}
