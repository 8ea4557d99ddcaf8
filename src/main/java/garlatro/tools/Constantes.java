/*
 * Lists the harmonic constants of the current port as one row per constant, with port, constant,
 * amplitude and phase headers above the list. The rows are built by MySimpleArrayAdapter from an
 * array of length Oblelor.nb_const. The options menu is the app-wide navigation menu, with this
 * screen's own entry hidden. Each choice opens another activity and may set flags in Oblelor
 * first.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

@SuppressWarnings("ALL")
public class Constantes extends ListActivity {

    /**
     * One list row per constant; the array size comes from Oblelor.nb_const.
     */
    private final String[] items = new String[Oblelor.nb_const];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constantes);
        Routines.debug("Début Constantes");
        Resources ress = getResources();
        TextView mport = (TextView) findViewById(R.id.port);
        // The port name comes straight from the shared Oblelor.port, so this header shows
        // whichever port was selected last.
        mport.setText(ress.getString(R.string.port) + Oblelor.port);
        TextView mnomconstante = (TextView) findViewById(R.id.nomconstante);
        // The three column headers share the screen width equally. Integer division drops any
        // remainder: 1080 pixels gives 360 each.
        mnomconstante.setWidth(Oblelor.largeurecran / 3);
        TextView mamplitude = (TextView) findViewById(R.id.amplitude);
        mamplitude.setWidth(Oblelor.largeurecran / 3);
        TextView mphase = (TextView) findViewById(R.id.phase);
        mphase.setWidth(Oblelor.largeurecran / 3);
        // The adapter gets the array of Oblelor.nb_const entries, which sets the number of rows.
        setListAdapter(new MySimpleArrayAdapter(this, items));
    } // fin OnCreate

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater blowUp = new MenuInflater(getApplication());
        blowUp.inflate(R.menu.menu, menu);
        return (super.onCreateOptionsMenu(menu));
    } // fin On Créate Options Menu

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the entry that would reopen this same screen.
        MenuItem item = menu.findItem(R.id.menuconstantes);
        item.setVisible(false);
        return true;
    } // end On prepare Options Menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set for every choice. The "menumarche" branch clears it again after this line.
        Oblelor.saisieDate = true;
        if (item.getItemId() == R.id.menuchoixport) {
            Intent intent = null;
            // The screen used to pick a port follows the user's Oblelor.choixport setting: list,
            // map or favourites.
            switch (Oblelor.choixport) {
                case "liste":
                    intent = new Intent(this, ChoixPorts.class);
                    break;
                case "carte":
                    intent = new Intent(this, ChoixPortsCarte.class);
                    break;
                case "favoris":
                    intent = new Intent(this, ChoixFavoris.class);
                    break;
            }
            startActivity(intent);
            return true;
        } else if (item.getItemId() ==R.id.menuconstantes) {
            Intent intent = new Intent(this, Constantes.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() ==R.id.menuastronomie) {
            Intent intent = new Intent(this, Astronomie.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menuconstituents) {
            Intent intent = new Intent(this, Constituents.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menucoefficients) {
            Intent intent = new Intent(this, ChoixMois.class);
            // ChoixMois is shared by two screens. The "appeler" extra names the one it leads to,
            // here Coefficients and below CalculMois.
            intent.putExtra("appeler", "Coefficients");
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menujour) {
            Intent intent = new Intent(this, CalculJour.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menumois) {
            Intent intent = new Intent(this, ChoixMois.class);
            intent.putExtra("appeler", "CalculMois");
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menumarche) {
            // Goes to the same CalculJour screen as "menujour", but with ajustseuil on and date
            // entry off.
            Oblelor.ajustseuil = true;
            Oblelor.saisieDate = false;
            Intent intent = new Intent(this, CalculJour.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.prevision) {
            Intent intent = new Intent(this, Prevision.class);
            startActivity(intent);
            return true;
        } else if( item.getItemId() == R.id.hauteurs) {
            Intent intent = new Intent(this, Attention.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.pashauteurs) {
            // Heights stay off for every later screen until something sets Oblelor.hauteur again.
            Oblelor.hauteur = false;
            Intent intent = new Intent(this, CalculJour.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.essai) {
            Intent intent = new Intent(this, Essai.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.parametres) {
            Intent intent = new Intent(this, Parametres.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.aideutil) {
            Intent intent = new Intent(this, AideUtil.class);
            // The extra names this screen, so the help and about screens can show content that
            // matches it.
            intent.putExtra("aide", "Constantes");
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.apropos) {
            Intent intent = new Intent(this, Apropos.class);
            intent.putExtra("apropos", "Constantes");
            startActivity(intent);
            return true;
        }
        // Any other item is not handled here and is reported as such to the framework.
        return false;
    } //end ON OPTION ITEM SELECTED

}
