/*
 * Scans a span of months day by day on a background thread, keeps each day where either of its two
 * coefficients falls inside [coefdebut, coeffin], and stores that day's coefficients, date and the
 * values from Routines.calcul_oblelor in the static tables coef and oblelor. onCreate sets up the
 * screen and starts run() on a new thread. run() clears the tables, walks the dates, then opens
 * AffichCoeffannee. The current date lives in the static fields AA, MM and JJ: run() reads them as
 * the first day and moves them forward one day per pass. Clearing actif ends the scan early, and
 * affiche stops the results screen from being opened twice.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

@SuppressWarnings("ALL")
public class Coeffannee extends Activity implements Runnable, View.OnClickListener {

    private ProgressBar mProgressBar;

    /**
     * Worker that runs run(); started once per onCreate.
     */
    Thread thread = null;
    /**
     * Written on the UI thread by onDestroy and read by the worker on each pass, hence volatile;
     * false makes the loop stop at its next day.
     */
    volatile boolean actif = true;
    /** Set by the stop button, which opens the results itself, so run() does not open them again. */
    volatile boolean affiche = false;

    /**
     * One row per kept day: [0] and [1] the two coefficients, [2] day, [3] month, [4] year.
     * Static, so rows survive the activity until the next run clears them; a row whose [0] is 0
     * marks the end of the filled part.
     */
    static int[][] coef = new int[300][5];
    /**
     * Row i holds the 13 values computed for the day in coef[i]; 99.99 marks an empty slot.
     */
    static double[][] oblelor = new double[300][13];

    public static int coefdebut = 0;
    public static int coeffin = 0;
    public static int MMdebut = 0;
    public static int AAdebut = 0;
    public static int MMfin = 0;
    public static int AAfin = 0;
    public static int JJ = 0;
    public static int MM = 0;
    public static int AA = 0;
    /**
     * Count of rows filled so far, which is also the next free row.
     */
    public static int indice = 0;

    /**
     * Scratch copy of the current oblelor row, used to shift slots for three-tide days.
     */
    static double[] w = new double[13];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coeffannee);
        Routines.debug("Début Coeffannee coefdebut = " + coefdebut + " coeffin = " + coeffin + " date début = " + MMdebut + "/" + AAdebut + " date fin = " + MMfin + "/" + AAfin);
        Button boutonstop = (Button) findViewById(R.id.stopannee);
        boutonstop.setOnClickListener(this);
        Resources ress = getResources();
        mProgressBar = (ProgressBar) findViewById(R.id.barcoeffannee);
        mProgressBar.setMax(100);
        TextView mTextViewbar = (TextView) findViewById(R.id.tbarcoeffannee);
        mTextViewbar.setText(ress.getString(R.string.oblelor) + " : " + Oblelor.port);
        TextView mTextViewtitre = (TextView) findViewById(R.id.titrecoeffannee);
        mTextViewtitre.setText(ress.getString(R.string.calculencours));
        actif = true;
        thread = new Thread(this);
        thread.start();
    } // fin OnCreate

    public void run() {
        // Both tables are reset before every run, so stale rows from an earlier span never reach
        // the results.
        for (int i = 0; i < coef.length; i++) {
            coef[i][0] = 0;
            coef[i][1] = 0;
            coef[i][2] = 0;
            coef[i][3] = 0;
            coef[i][4] = 0;
            for (int j =0; j < oblelor[i].length; j++) oblelor[i][j] = 99.99;
        }
        double juldep = Routines.JourJulien(AAdebut, MMdebut, 1, 0, 0, 0);
        int nbjours = Routines.nb_jour_mois(AAfin, MMfin, 1);
        // Days from the first of the start month to the last of the end month. Example: January to
        // February of a non-leap year gives 58, so the loop below makes 59 passes.
        int dif = (int) (Routines.JourJulien(AAfin, MMfin, nbjours, 0, 0, 0) - juldep);
        Routines.debug("Coeffannee dif = " + dif);
        indice = 0;
        Context context = getApplicationContext();
        double pourcent = 0.;
        for (int jour = 0; jour <= dif; jour++) {
            if (actif) {
                // Reaches exactly 100 on the last pass (jour == dif).
                pourcent = (100. / (double) dif) * (double) jour;
                mProgressBar.setProgress((int) pourcent);
                int[] coeff = Routines.coefficient(context, AA, MM, JJ);
                // A day is kept if either coefficient is in range. Example with range 90 to 120:
                // coefficients 85 and 95 keep the day.
                if ((coeff[0] >= coefdebut && coeff[0] <= coeffin) || (coeff[1] >= coefdebut && coeff[1] <= coeffin)) {
                    coef[indice][0] = coeff[0];
                    coef[indice][1] = coeff[1];
                    coef[indice][2] = JJ;
                    coef[indice][3] = MM;
                    coef[indice][4] = AA;
                    double[] oblelor1 = Routines.calcul_oblelor(context, coef[indice][4], coef[indice][3], coef[indice][2], 0, 0, 0, Oblelor.port);
                    for (int i = 0; i < oblelor[indice].length; i++) {
                        oblelor[indice][i] = oblelor1[i];
                    }
                    String w41 = "";
                    String w31 = "";
                    for (int i = 0; i < oblelor[indice].length; i++) {
                        w[i] = oblelor[indice][i];
                        w41 = w41 + i + " " + oblelor[indice][i];
                    }
                    // only three tides that day: the last one is missing or falls on the next day
                    if (w[3] == 99.99 || (Routines.hiverete(AA, MM, JJ).equals("ete") && (w[3] + Oblelor.heureete >= 24.)) || (!Routines.hiverete(AA, MM, JJ).equals("ete") && (w[3] + Oblelor.heurehiver >= 24.))) {
                        Routines.debug("Coffannee 3 marées " + indice + " w5 = " + w[2]);
                        // The shift happens only when slot 1 plus the summer or winter hour offset
                        // is past 11.99.
                        if ((Routines.hiverete(AA, MM, JJ).equals("ete") && (w[1] + Oblelor.heureete > 11.99)) || (!Routines.hiverete(AA, MM, JJ).equals("ete") && (w[1] + Oblelor.heurehiver > 11.99))) {
                            // Runs downward so slot 2 is copied into 3 before slot 1 overwrites
                            // it. The groups at offsets 0, 4 and 9 move together: 2→3 and 1→2, 6→7
                            // and 5→6, 11→12 and 10→11.
                            for (int i = 3; i > 1; i--) {
                                w[i] = w[i - 1];
                                w[i + 4] = w[i + 3];
                                w[i + 9] = w[i + 8];
                            }
                            // The emptied first position takes 99.99 in the first two groups and 0
                            // in the third. w[0], w[4], w[8] and w[9] are left as they were.
                            w[1] = 99.99;
                            w[5] = 99.99;
                            w[10] = 0.;
                            for (int i = 0; i < oblelor[indice].length; i++) {
                                oblelor[indice][i] = w[i];
                                w31 = w31 + i + " " + oblelor[indice][i];
                            }
                            Routines.debug("Calculmois w4 = " + jour + " " + w41);
                            Routines.debug("Calculmois w3 = " + jour + " " + w31);
                        }
                    }
                    indice = indice + 1;
                    // At 300 kept days the tables are full, so the scan stops instead of writing
                    // past the end.
                    if (indice >= oblelor.length) {
                        Routines.debug("Coeffannee indice >= " + oblelor.length + " indice = " + indice);
                        actif = false;
                    }
                }
                // Steps to the next calendar day through the Julian day number, which handles
                // month and year ends.
                int[] date = Routines.jdtodate(Routines.JourJulien(AA, MM, JJ, 0, 0, 0) + 1);
                AA = date[0];
                MM = date[1];
                JJ = date[2];
            } else {
                // Forces the for loop to end on its next test.
                jour = dif + 1;
            }
        }
        Routines.debug("Fin Coeffannee coefdebut = " + coefdebut + " coeffin = " + coeffin + " date début = " + MMdebut + "/" + AAdebut + " date fin = " + MMfin + "/" + AAfin);
        // Logs rows until the first one whose first coefficient is 0; setting i to coef.length
        // ends the loop.
        for (int i = 0; i < coef.length; i++) {
            if (coef[i][0] != 0) {
                Routines.debug("coef = " + coef[i][0] + " " + coef[i][1] + " " + coef[i][2] + " " + coef[i][3] + " " + coef[i][4]);
            } else i = coef.length;
        }
        Intent intent = new Intent(this, AffichCoeffannee.class);
        // Skipped when the stop button has already opened the results.
        if (!affiche)
            startActivity(intent);
    }// run

    @Override
    protected void onDestroy() {
        actif = false;
        super.onDestroy();
        Thread.currentThread().interrupt();
    }// onDestroy

    public void onClick(View view) {
        if (view.getId() == R.id.stopannee) {
            // Set before onDestroy clears actif, so when run() leaves its loop it already sees
            // affiche and does not open a second results screen.
            affiche = true;
            onDestroy();
            Intent intent = new Intent(this, AffichCoeffannee.class);
            startActivity(intent);
        }
    }// onClick
}
