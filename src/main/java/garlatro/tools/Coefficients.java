/*
 * Fills one row per day of the month Oblelor.MMM / Oblelor.YYYYM on a background thread, then
 * hands over to AffichCoefficients. onCreate sets up the progress screen and starts run(). The
 * static arrays are shared with whatever reads them after the hand-off.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Computes the two daily coefficients and weekday names for every day of the month chosen in
 * Oblelor.MMM / Oblelor.YYYYM, then opens AffichCoefficients.
 */
@SuppressWarnings("ALL")
public class Coefficients extends Activity implements Runnable {

    private ProgressBar mProgressBar;

    /**
     * Index is day-of-month minus one. Rows past the month's length stay at 0 and "" after the
     * reset in run().
     */
    static int[][] coef = new int[31][2];
    static String[] JJSemaine = new String[31];
    /**
     * Calendar.DAY_OF_WEEK value (1 to 7) for each day, kept next to its resource-resolved name.
     */
    static int[] intJJSemaine = new int[31];

    /**
     * Copies of the month and year that were computed, kept for later screens.
     */
    static int YYYY = 0;
    static int MM = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coefficients);
        Routines.debug("Début Coefficients");
        Resources ress = getResources();
        mProgressBar = (ProgressBar) findViewById(R.id.barcoefficients);
        mProgressBar.setMax(100);
        TextView mTextViewbar = (TextView) findViewById(R.id.tbarcoefficients);
        mTextViewbar.setText(ress.getString(R.string.oblelor) + " : " + Oblelor.port);
        TextView mTextViewtitre = (TextView) findViewById(R.id.titrecoefficients);
        mTextViewtitre.setText(ress.getString(R.string.calculencours));
        Thread thread = new Thread(this);
        thread.start();
    }

    public void run() {
        int mois1 = Oblelor.MMM;
        int annee1 = Oblelor.YYYYM;
        Routines.debug("mois = " + mois1 + " année = " + annee1);
        YYYY = annee1;
        MM = mois1;
        Resources ress = getResources();
        // Clears all 31 rows, so a 30-day month after a 31-day month leaves no leftover day 31.
        for (int i = 0; i < coef.length; i++) {
            coef[i][0] = 0;
            coef[i][1] = 0;
            JJSemaine[i] = "";
            intJJSemaine[i] = 0;
        }
        int lj1 = Routines.nb_jour_mois(annee1, mois1, 1);
        Context context = getApplicationContext();
        for (int i = 0; i < lj1; i++) {
            // Goes from 0 on day 1 to just under 100 on the last day. Example for 30 days: day 30
            // (i = 29) gives 96.
            double pourcent = (100. / (double) lj1) * (double) i;
            mProgressBar.setProgress((int) pourcent);
            int jj = i + 1;
            int[] coeff = Routines.coefficient(context, annee1, mois1, jj);
            // A new instance is made for each day; only year, month and day are set before
            // DAY_OF_WEEK is read.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, annee1);
            // Calendar months count from 0, hence mois1 - 1. DAY_OF_WEEK returns 1 to 7, which is
            // used directly as the index into Oblelor.pJourSemaine.
            cal.set(Calendar.MONTH, mois1 - 1);
            cal.set(Calendar.DAY_OF_MONTH, jj);
            intJJSemaine[i] = cal.get(Calendar.DAY_OF_WEEK);
            JJSemaine[i] = ress.getString(Oblelor.pJourSemaine[intJJSemaine[i]]);
            coef[i][0] = coeff[0];
            coef[i][1] = coeff[1];
        }
        Intent intent = new Intent(this, AffichCoefficients.class);
        startActivity(intent);
    } // run
}
