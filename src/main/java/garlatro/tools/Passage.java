package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Détermine les jours du mois en cours qui remplissent la condition
 */
public class Passage extends Activity implements Runnable{

    /**
     * One row per day of the month, 31 to fit any month; days past the month stay zeroed. Column 0
     * holds the day of the week, 1 to 4 values from Routines.CalculPrevision.
     */
    static double[][] zone = new double[31][5];
    static String JJSemaine[] = new String[31];
    /**
     * Per day, five flags set in an alternating pattern from whether the level is below niveau one
     * hour after the passage.
     */
    static boolean typeniveau[][] = new boolean[31][5];

    static double w[] = new double[7];
    double[] rprevision = {0d , 0d, 0d, 0d};

    /**
     * Water level to look for; set by the caller before this screen starts.
     */
    static double niveau;

    private ProgressBar mProgressBar;

    /**
     * Year and month copied from Oblelor.YYYYM and Oblelor.MMM at start, so Calcul_Jour keeps using
     * them while Oblelor.YYYY/MM/JJ are overwritten.
     */
    int YY = 0;
    int MM = 0;
    int JJ = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.passage);

        Routines.debug("Début Passage pour niveau = " + niveau);

        YY = Oblelor.YYYYM;
        MM = Oblelor.MMM;

        Resources res = getResources();

        mProgressBar = (ProgressBar)findViewById(R.id.barcalculpassage);
        mProgressBar.setMax(100); // Le maximum de votre barre est 100

        TextView titrebarre = (TextView)findViewById(R.id.tbarcalculpassage);
        titrebarre.setText(res.getString(R.string.heurepassage) + res.getString(R.string.deuxpoints) + Oblelor.port);

        TextView tview = (TextView) findViewById(R.id.titrecalculmois);
        tview.setText(res.getString(R.string.calculencours));

        // The month is computed off the UI thread.
        Thread thread = new Thread(this);
        thread.start();  // calcul marées dans un tread --> progressbar et affichage des jours
     }

    /**
     * Calcul du niveau d'eau indiqué pour tous les jours du mois
     */
    public void run() {

        double valeurprevision[];

        Resources res = getResources();

        // Calcul du nombre de jours dans le mois

        int nb_jour_mois = Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1);

        // Réinitialisation des zones
        for (int i=0 ; i<zone.length; i++) {
            // Every day is cleared, not just those of this month, so a shorter month leaves no
            // values from a previous run.
            JJSemaine[i] = "";
            for (int j = 0; j < zone[i].length; j++) {
                zone[i][j] = 0d;
                typeniveau[i][j] = false;
            }
        }

        for (int i=0; i<nb_jour_mois; i++) {
            // Progress is the share of days done, e.g. day index 15 of 30 gives 50.
            mProgressBar.setProgress((int)((100d / (double)nb_jour_mois) * (double)i));

            // Calcul seuil

            this.getApplicationContext();
            // Sets Oblelor.YYYY/MM/JJ to this day and recomputes constituents; CalculPrevision below
            // depends on it.
            Calcul_Jour(i + 1);   // MAJ des coeff constitutens

            valeurprevision = Routines.CalculPrevision(0, 0, niveau);

            // Calcul du jour de la semaine
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, Oblelor.YYYYM);
            // Calendar months start at 0, so Oblelor.MMM is shifted down by one.
            calendar.set(Calendar.MONTH, Oblelor.MMM - 1);
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            zone[i][0] = calendar.get(Calendar.DAY_OF_WEEK);

            // DAY_OF_WEEK gives 1 (Sunday) to 7, used directly as index into Oblelor.pJourSemaine.
            JJSemaine[i] = res.getString(Oblelor.pJourSemaine[(int) zone[i][0]]);

            // Heure de passage

            zone[i][1] = valeurprevision[1];

            // Vérif de passage

            int[] heurepref = Routines.converheure(valeurprevision[1]);
            // Level one minute after the passage time tells whether the water is falling through
            // niveau or rising.
            double[] ApresPref = Routines.CalculPrevision(heurepref[0], heurepref[1] + 1, 0d);

            if (ApresPref[0] < niveau) {
                typeniveau[i][0] = true;
                typeniveau[i][1] = false;
                typeniveau[i][2] = true;
                typeniveau[i][3] = false;
                typeniveau[i][4] = true;
            }
            else {
                typeniveau[i][0] = false;
                typeniveau[i][1] = true;
                typeniveau[i][2] = false;
                typeniveau[i][3] = true;
                typeniveau[i][4] = false;
            }

            zone[i][2] = valeurprevision[2];
            zone[i][3] = valeurprevision[3];
            zone[i][4] = valeurprevision[4];
        }

        for (int i=0; i<zone.length; i++) {
            Routines.debug("Passage jour i = " + i + " " + JJSemaine[i] + " " + zone[i][0] + " " + zone[i][1] + " " +
                    zone[i][2] + " " + zone[i][3] + " " + zone[i][4]);
        }

        // Results are passed through the static arrays, which AffichPassage reads.
        Intent petitcalendrier = new Intent(this, AffichPassage.class);
        startActivity(petitcalendrier);
    }

    /**
     * Calcul de la marée pour une date donnée
     * @param day : jour (du mois en cours)
     */
    void Calcul_Jour(int day) {

        // These static Oblelor fields are overwritten for each day; they hold the last day computed
        // when the loop ends.
        Oblelor.YYYY = YY;
        Oblelor.MM = MM;
        Oblelor.JJ = day;

        Routines.constituents (getApplicationContext(), Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, 0, 0, 0, Oblelor.port);
    }
}
