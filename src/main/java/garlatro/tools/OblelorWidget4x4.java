/*
 * Draws a home-screen widget with a tide dial: each update reads the current date and time, picks
 * the port and date from the running app or from loaded defaults, and shows a coefficient unless
 * the app variant is TideUS or World. edition then fills twelve time-ordered tide slots for the
 * previous day, today and the next day. It finds the high, low and next high around now, turns
 * now's position between them into an angle, and draws a red needle rotated by that angle into a
 * bitmap. The date fields are static and are set in onUpdate before edition reads them; edition
 * fills the tide fields before the angle is derived from them.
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
import android.graphics.RectF;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

public class OblelorWidget4x4 extends AppWidgetProvider {

    /**
     * Date and time of the current update; static, so edition reads what onUpdate last stored.
     */
    static int JJWidget;
    static int MMWidget;
    static int YYYYWidget;
    static int hhWidget;
    static int mnWidget;
    static String port = "";
    /**
     * Slots 0–3 hold the previous day's tides, 4–7 today's and 8–11 the next day's; sensmaree is
     * parallel, and a value of 1 marks a high tide.
     */
    static double[] tmaree = new double[12];
    static double[] sensmaree = new double[12];
    /**
     * Index 0 is the last high tide at or before now, index 1 the high after mareebasse, the low
     * between them.
     */
    static double[] mareehaute = new double[2];
    static double mareebasse;

    /**
     * Reused by every fillPolygon call on this instance.
     */
    Path wallpath = new Path();
    int dimxecran = 0;
    int dimyecran = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Routines.debug("Début onUpdate date = " + JJWidget + "/" + MMWidget + "/" + YYYYWidget + " port = " + port);


        final Calendar c = Calendar.getInstance();
        hhWidget = c.get(Calendar.HOUR_OF_DAY);
        mnWidget = c.get(Calendar.MINUTE);
        YYYYWidget = c.get(Calendar.YEAR);
        MMWidget = c.get(Calendar.MONTH) + 1;
        JJWidget = c.get(Calendar.DATE);
        // Instances come from the manager for this provider, not from appWidgetIds, so every
        // placed 4x4 widget is redrawn.
        int[] appWidgetIds4x4 = appWidgetManager.getAppWidgetIds(new ComponentName(context, OblelorWidget4x4.class));
        for (int appWidgetId : appWidgetIds4x4) {
            RemoteViews remoteViews4x4 = new RemoteViews(context.getPackageName(), R.layout.oblelor_widget4x4);
            boolean aurZTool = Routines.VerifAppli(context);

            if (Oblelor.port.equals("") || !aurZTool) {
                Routines.ChargeFichiers(context);
                // utilisation des valeurs par défaut
                port = Oblelor.ancienport;
                YYYYWidget = Oblelor.YYYY;
                MMWidget = Oblelor.MM;
                JJWidget = Oblelor.JJ;
            } else {
                port = Oblelor.port;
                remoteViews4x4.setViewVisibility(R.id.lwidget4x4, View.VISIBLE);
            }

           // CREATION TEXTVIEW
            if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {
                remoteViews4x4.setViewVisibility(R.id.lcoef4x4, View.INVISIBLE);

            } else {
                int[] coeffjour = Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget);
                int coeffaffiche = coeffjour[0];
                // With two values the shown coefficient is their integer mean, e.g. 90 and 95 give
                // 92; with a second value of 0 only the first is shown.
                if (coeffjour[1] != 0) coeffaffiche = (coeffjour[0] + coeffjour[1]) / 2;
                remoteViews4x4.setTextViewText(R.id.coeff4x4, String.valueOf(coeffaffiche));
            }

            edition(context, remoteViews4x4);

            // CREATION WIDGET
            Intent intent4x4 = new Intent(context, Oblelor.class);
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android releases; with
            // request code 0 and FLAG_UPDATE_CURRENT every instance shares one intent.
            PendingIntent pendingIntent4x4 = PendingIntent.getActivity(context, 0, intent4x4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews4x4.setOnClickPendingIntent(R.id.lview4x4, pendingIntent4x4);

            // Nothing appears on the home screen until the views are pushed here.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews4x4);

        }
    }

    private void edition(Context context, RemoteViews remoteViews) {
        double angle;

        Routines.debug("Début edition Widget4x4");

        int[] x1y1;
        dimxecran = 1390;
        dimyecran = 1390;

        remoteViews.setTextViewText(R.id.widget_port4x4, " " + Oblelor.port);

        // Every slot starts at 99.99, which the later checks skip, and at direction 0, which is
        // never treated as high.
        for (int i = 0; i < tmaree.length; i++) {
            tmaree[i] = 99.99;
            sensmaree[i] = 0D;
        }

        mareehaute[0] = 99.99;
        mareehaute[1] = 99.99;
        mareebasse = 99.99;

        int[] datemaree;

        //-------- marées du jour ----------------
        double[] tabjour = Routines.calcul_oblelor(context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Oblelor.port);
        int k = 4;
        for (int i = 0; i < 4; i++) {
            double heure = tabjour[i];
            double h = (int) heure;
            // The fraction is read as hundredths of an hour, so 14.30 gives h = 14 and m = (1430 −
            // 1400) × 60 / 100 = 18.
            double m = (int) ((heure * 100 - h * 100) * 60 / 100);
            double marei = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, (int) h, (int) m, 0);

            // A 99.99 result stays 99.99 so the slot stays skipped; the direction sits nine
            // entries after each time in the same result.
            tmaree[k] = heure == 99.99 ? 99.99 : marei;
            sensmaree[k] = tabjour[i + 9];
            k++;
        }

        // --------- marées de la veille ---------------

        double jour = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 12, 00, 00) - 1;
        // The date is rebuilt from the day number shifted by one, so month and year changes follow
        // from jdtodate.
        datemaree = Routines.jdtodate(jour);

        double[] tabveille = Routines.calcul_oblelor(context, datemaree[0], datemaree[1], datemaree[2], 0, 0, 0, Oblelor.port);
        k = 0;
        for (int i = 0; i < 4; i++) {
            double heure = tabveille[i];
            double h = (int) heure;
            double m = (int) ((heure * 100 - h * 100) * 60 / 100);
            double marei = Routines.JourJulien(datemaree[0], datemaree[1], datemaree[2], (int) h, (int) m, 0);

            tmaree[k] = heure == 99.99 ? 99.99 : marei;
            sensmaree[k] = tabveille[i + 9];
            k++;
        }

        // --------- marées du lendemain ---------------

        jour = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 12, 00, 00) + 1;
        datemaree = Routines.jdtodate(jour);

        double[] tablendemain = Routines.calcul_oblelor(context, datemaree[0], datemaree[1], datemaree[2], 0, 0, 0, Oblelor.port);
        k = 8;
        for (int i = 0; i < 4; i++) {
            double heure = tablendemain[i];
            double h = (int) heure;
            double m = (int) ((heure * 100 - h * 100) * 60 / 100);
            double marei = Routines.JourJulien(datemaree[0], datemaree[1], datemaree[2], (int) h, (int) m, 0);

            tmaree[k] = heure == 99.99 ? 99.99 : marei;
            sensmaree[k] = tablendemain[i + 9];
            k++;
        }

        double decalage = Oblelor.heurehiver;
        if (Routines.hiverete(YYYYWidget, MMWidget, JJWidget).equals("ete"))
            decalage = Oblelor.heureete;

        // decalage is in hours, so dividing by 24 turns it into the day units the tide slots use,
        // e.g. 2 hours becomes about 0.0833.
        double heurecourante = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, hhWidget, mnWidget, 0) - decalage / 24D;

        // caler marées hautes et basses
        for (int i = 0; i < tmaree.length; i++) {
            // Only high tides with a real time can anchor the bracket.
            if (sensmaree[i] == 1D && tmaree[i] != 99.99) {
                // Because the slots are in time order, the last high tide at or before now wins,
                // together with the low tide and the next high tide that follow it, past the slot
                // of a day with three tides.
                if (heurecourante >= tmaree[i]) {
                    int b = tmaree[i + 1] != 99.99 ? i + 1 : i + 2;
                    mareehaute[0] = tmaree[i];
                    mareebasse = tmaree[b];
                    mareehaute[1] = tmaree[b + 1] != 99.99 ? tmaree[b + 1] : tmaree[b + 2];
                }
                // Kept only so the debug line prints this high tide's hour and minute.
                datemaree = Routines.jdtodate(tmaree[i]);
            }
            Routines.debug("marees i = " + i + " oblelor = " + tmaree[i] + " heure = " + datemaree[3] + datemaree[4] + " sens = " + sensmaree[i]);
        }

        // calcul angle
        if (heurecourante > mareebasse)
            angle = 180 + 180 * (heurecourante - mareebasse) / (mareehaute[1] - mareebasse);
        else
            angle = (heurecourante - mareehaute[0]) * 180 / (mareebasse - mareehaute[0]);

        // angle runs linearly from 0 at the earlier high to 180 at the low and on to 360 at the
        // next high; e.g. high at 0.0, low at 0.25 and now at 0.125 give 90.
        Routines.debug("marees haute1 = " + mareehaute[0] + " heurecourante = " + heurecourante + " oblelor basse = " + mareebasse + " oblelor haute2 = " + mareehaute[1] + " angle = " + angle + " date = " + YYYYWidget + MMWidget + JJWidget);

        datemaree = Routines.jdtodate(mareehaute[0]);
        int[] datemaree2 = Routines.jdtodate(mareehaute[1]);
        int[] dateb = Routines.jdtodate(mareebasse);
        int[] datec = Routines.jdtodate(heurecourante);

        Routines.debug("marees haute1 = " + datemaree[3] + datemaree[4] + " heurecourante = " + datec[3] + datec[4] + " oblelor basse = " + dateb[3] + dateb[4] + " oblelor haute2 = " + datemaree2[3] + datemaree2[4] + " angle = " + angle);


        // réalise le bitmap
        Bitmap map = Bitmap.createBitmap(1390, 1390*926/1390, Bitmap.Config.ARGB_8888);
        // The bitmap is 1390 by 926 pixels, since 1390*926/1390 is 926 in integer arithmetic.
        Canvas canvas = new Canvas(map);

        // On a fresh instance the path is empty and this draws nothing.
        canvas.drawPath(wallpath, mPaint);

        // Red fill serves both the pivot disc and the needle.
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);

        // pivot de l'aiguille
        canvas.drawOval(new RectF(675, 398, 775, 498), mPaint);

        // aiguille en polygone
        int[] x = new int[10];
        // Vertices of the upright needle: tip at (725, 218), shaft down to the pivot at (725,
        // 448), which is also the centre of the pivot disc, and tail down to y = 578.
        int[] y = new int[10];

        x[0] = 695;
        y[0] = 578;

        x[1] = 715;
        y[1] = 448;

        x[2] = 715;
        y[2] = 248;

        x[3] = 690;
        y[3] = 248;

        x[4] = 725;
        y[4] = 218;

        x[5] = 760;
        y[5] = 248;

        x[6] = 735;
        y[6] = 248;

        x[7] = 735;
        y[7] = 448;

        x[8] = 755;
        y[8] = 578;

        x[9] = 695;
        y[9] = 578;

        int[] x0y0 = new int[2];
        x0y0[0] = 725;
        x0y0[1] = 448;

        for (int i = 0; i < x.length; i++) {
            // Each vertex turns clockwise about the pivot; at angle 90 the tip (0, −230) from the
            // centre goes to (955, 448), pointing right.
            x1y1 = Calculx1y1(x[i], y[i], angle, x0y0[0], x0y0[1]);
            x[i] = x1y1[0];
            y[i] = x1y1[1];
        }

        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        fillPolygon(x, y, canvas);

        // The needle is sent as a bitmap because RemoteViews cannot host a custom drawing view.
        remoteViews.setImageViewBitmap(R.id.main_view4x4, map);

    }

    /**
     * Rotates the point (x1, y1) by degres degrees around (xx0, yy0) and keeps its distance from the
     * centre. With the y axis pointing down on the canvas, a positive degres turns the point clockwise.
     */
    private int[] Calculx1y1(int x1, int y1, double degres, int xx0, int yy0) {
        // angle du point précédent par rapport au centre.
        int x = x1 - xx0;
        int y = y1 - yy0;
        // Only the radius is kept, so the rotated point stays at the same distance up to integer
        // truncation.
        double dist2 = x * x + y * y;

        // Subtracting the negated angle adds degres in radians to the point's current angle.
        double angle = Math.atan2(y, x) - Math.toRadians(0D - degres);
        // Brings the angle into 0 to 2π, e.g. −π/2 becomes 3π/2.
        if (angle < 0) {
            while (angle < 0) {
                angle = angle + 2D * Math.PI;
            }
        } else if (angle > Math.PI * 2D) {
            while (angle > Math.PI * 2D) {
                angle = angle - Math.PI * 2D;
            }
        }

        // calcul des nouvelles coordonnées
        int[] resxy = new int[2];
        // The casts truncate toward zero, so a vertex may land one pixel off.
        resxy[0] = (int) (Math.sqrt(dist2) * Math.cos(angle)) + xx0;
        resxy[1] = (int) (Math.sqrt(dist2) * Math.sin(angle)) + yy0;

        return resxy;
    }

    private void fillPolygon(int[] x, int[] y, Canvas canvas) {

        // Clears the previous polygon, since the path is an instance field.
        wallpath.reset();
        wallpath.moveTo(x[0], y[0]);
        for (int i = 0; i < x.length; i++) {
            wallpath.lineTo(x[i], y[i]);
        }
        // Closes the outline back to the first vertex before filling.
        wallpath.lineTo(x[0], y[0]);
        canvas.drawPath(wallpath, mPaint);
    }
}
