/*
 * Shows the date held in the shared Oblelor static fields and the astronomical values that
 * Routines.astronomie computes for that date and time. It also provides the options menu, which
 * opens the other screens. Before launching, the menu sets shared Oblelor flags (saisieDate,
 * ajustseuil, hauteur) that the target screens read. The menu hides this screen's own entry.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Screen that shows the astronomical parameters computed for the date currently held in the shared
 * Oblelor fields.
 */
public class Astronomie extends Activity {

    /**
     * Reads the date once from Oblelor, so it shows the state at the moment the screen opens; later
     * changes to Oblelor are not reflected until it is recreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.astronomie);
        Routines.debug("Début Astronomie");

        /* AFFICHAGE DE LA DATE */
        
        int annee =Oblelor.YYYY;
        int mois=Oblelor.MM;
        int jour=Oblelor.JJ;
        int heure=Oblelor.HH;
        int minute=Oblelor.MN;
        int seconde=Oblelor.SS;
        String JJSemaine=Oblelor.JJSemaine;
        String moisS=Oblelor.moisS;

        // The label reads "<weekday name> <day> <month name> <year>"; hour, minute and second are
        // not shown here and are only passed to the computation.
        TextView affjpourc = (TextView) findViewById(R.id.libdate);
        affjpourc.setText(JJSemaine+" "+jour+" "+moisS+" "+annee);
        
       
        /* CALCUL DES PARAMETRES ASTRONOMIQUES */
        
        double[] w = Routines.astronomie(annee,mois,jour,heure,minute,seconde);
        // Results are picked by fixed index: 0 Julian date, 1 Julian century, 2 delta, 3 and 4
        // Moon and Sun longitudes, 5 lunar perigee, 8 solar perigee, 7 lunar node, so the returned
        // array must hold at least 9 values; index 6 is not read here.
        double gJulian=w[0];
        double gTjulian=w[1];
        double gDelta=w[2];
        double gLonLune=w[3];
        double gLonSoleil=w[4];
        double gLonLunePerigee=w[5];
        double gLonSoleilPerigee=w[8];
        double gLonLuneNoeud=w[7];

        /* AFFICHAGE DES PARAMETRES ASTRONOMIQUES */
        
        TextView affJulian = (TextView) findViewById(R.id.Julian);
        // String.valueOf prints the full double with no rounding or unit.
        affJulian.setText(String.valueOf(gJulian));
        TextView affDelta = (TextView) findViewById(R.id.Delta);
        affDelta.setText(String.valueOf(gDelta));
        TextView affTJulian = (TextView) findViewById(R.id.SiecleJulian);
        affTJulian.setText(String.valueOf(gTjulian));
        TextView affLonLune = (TextView) findViewById(R.id.LongLune);
        affLonLune.setText(String.valueOf(gLonLune));
        TextView affLonSoleil = (TextView) findViewById(R.id.LongSoleil);
        affLonSoleil.setText(String.valueOf(gLonSoleil));
        TextView affLonLunePerigee = (TextView) findViewById(R.id.LongLunePerigee);
        affLonLunePerigee.setText(String.valueOf(gLonLunePerigee));
        TextView affLonSoleilPerigee = (TextView) findViewById(R.id.LongSoleilPerigee);
        affLonSoleilPerigee.setText(String.valueOf(gLonSoleilPerigee));
        TextView affLonLuneNoeud = (TextView) findViewById(R.id.LongLuneNoeud);
        affLonLuneNoeud.setText(String.valueOf(gLonLuneNoeud));


    }



    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflater is built on the application context, and the shared menu resource is used
        // by several screens.
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.menu,menu);
        return (super.onCreateOptionsMenu(menu));
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the entry that would reopen this screen; findItem assumes the shared menu contains
        // that id.
        MenuItem astronomie = menu.findItem(R.id.menuastronomie);
        astronomie.setVisible(false);
        return true;
    }

    /* ************* traitement du menu *************** */

    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i;

        // Set before any branch, so every selection leaves saisieDate true except the menumarche
        // branch, which clears it again.
        Oblelor.saisieDate=true;        
        
        if (item.getItemId() == R.id. menuchoixport) {
            Intent selectintent;
            // Switching on a String needs choixport to be non-null; "liste", "favoris" and "carte"
            // pick the list, favourites or map port picker.
            switch (Oblelor.choixport) {
                case "liste" : selectintent = new Intent(this,ChoixPorts.class);
                    break;
                case "favoris" : selectintent = new Intent(this, ChoixFavoris.class);
                    break;
                case "carte" : selectintent = new Intent(this, ChoixPortsCarte.class);
                    break;
                default : selectintent = null;
            }
            startActivity(selectintent);
            return true;
        }


        if (item.getItemId() == R.id. menuconstantes) {
            startActivity(new Intent(this,Constantes.class));
            return true;
        }

        if (item.getItemId() == R.id.menuastronomie) {
            startActivity(new Intent(this, Astronomie.class));
            return true;
        }

        if (item.getItemId() == R.id.menuconstituents) {
            startActivity(new Intent(this, Constituents.class));
            return true;
        }

        if (item.getItemId() == R.id. menucoefficients) {
            // The "appeler" extra names the target ChoixMois should use, here the coefficients
            // screen; menumois uses the same picker with "CalculMois".
            i = new Intent(this, ChoixMois.class);
            i.putExtra("appeler", "Coefficients");
            startActivity(i);
            return true;
        }

        if (item.getItemId() == R.id. menujour) {
            startActivity(new Intent(this, CalculJour.class));
            return true;
        }

        if (item.getItemId() == R.id. menumois) {
            i = new Intent(this, ChoixMois.class);
            i.putExtra("appeler", "CalculMois");
            startActivity(i);
            return true;
        }

        if (item.getItemId() == R.id. menumarche) {
            // Unlike menujour, this path sets ajustseuil and turns off date entry before opening
            // the same CalculJour screen.
            Oblelor.ajustseuil=true;
            Oblelor.saisieDate=false;
            startActivity(new Intent(this, CalculJour.class));
            return true;
        }

        if (item.getItemId() == R.id. prevision) {
            startActivity(new Intent(this,Prevision.class));
            return true;
        }

        if (item.getItemId() == R.id. hauteurs) {
            startActivity(new Intent(this, Attention.class));
            return true;
        }

        if (item.getItemId() == R.id. pashauteurs) {
            // Clearing hauteur before CalculJour opens it without heights, the opposite of the
            // Attention path that may set it true.
            Oblelor.hauteur=false;
            startActivity(new Intent(this, CalculJour.class));
            return true;
        }

        if (item.getItemId() == R.id. essai) {
            startActivity(new Intent(this, Essai.class));
            return true;
        }

        if (item.getItemId() == R.id. parametres) {
            startActivity(new Intent(this, Parametres.class));
            return true;
        }

        if (item.getItemId() == R.id. aideutil) {
            i = new Intent(this, AideUtil.class);
            // The help and about screens receive "Astronomie" so they know which screen asked.
            i.putExtra("aide", "Astronomie");
            startActivity(i);
            return true;
        }

        if (item.getItemId() == R.id. apropos) {
            i = new Intent(this, Apropos.class);
            i.putExtra("apropos", "Astronomie");
            startActivity(i);
            return true;
        }

        // Returning false leaves unmatched items to the framework's default handling.
        return false;

    }


}
