/*
 * Shows the tidal constituents of the current port in six columns (symbol, amplitude, phase,
 * speed, equilibrium, node factor), one row for each entry of Routines.table2NC. The rows come
 * from MyArrayAdapterConstituents, and the headers are sized to sixths of the screen width. The
 * options menu repeats the app-wide navigation found on the other list screens: it hides this
 * screen's own entry and opens the chosen activity, setting flags in Oblelor first where needed.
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
public class Constituents extends ListActivity {

    /**
     * Its length comes from Routines.table2NC and sets how many rows the adapter shows.
     */
    private final String[] items = new String[Routines.table2NC.length];

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.constituents);
         Routines.debug("Début Constituents");
         Resources ress = getResources();
         TextView mport = (TextView) findViewById(R.id.port);
         // Shows the last port selected, taken from the shared Oblelor.port.
         mport.setText(ress.getString(R.string.port) + Oblelor.port);
         TextView msymbole = (TextView) findViewById(R.id.symbole);
         // Each of the six headers gets a sixth of the width with the remainder dropped: 1080
         // pixels gives 180 each, and 1000 gives 166, leaving 4 unused.
         msymbole.setWidth(Oblelor.largeurecran / 6);
         TextView mamplitude = (TextView) findViewById(R.id.amplitude);
         mamplitude.setWidth(Oblelor.largeurecran / 6);
         TextView mphase = (TextView) findViewById(R.id.phase);
         mphase.setWidth(Oblelor.largeurecran / 6);
         TextView mspeed = (TextView) findViewById(R.id.speed);
         mspeed.setWidth(Oblelor.largeurecran / 6);
         TextView mequilibrium = (TextView) findViewById(R.id.equilibrium);
         mequilibrium.setWidth(Oblelor.largeurecran / 6);
         TextView mnodefactor = (TextView) findViewById(R.id.nodefactor);
         mnodefactor.setWidth(Oblelor.largeurecran / 6);
         setListAdapter(new MyArrayAdapterConstituents(this, items));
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
         // Hides the entry for this screen so it cannot reopen itself.
         MenuItem item = menu.findItem(R.id.menuconstituents);
         item.setVisible(false);
         return true;
     } // end On prepare Options Menu

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         // Every choice first turns date entry on. The "menumarche" branch turns it back off
         // before opening CalculJour.
         Oblelor.saisieDate = true;
         if (item.getItemId() == R.id.menuchoixport) {
             Intent intent = null;
             // Which port picker opens depends on the user's Oblelor.choixport setting: "liste",
             // "carte" or "favoris".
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
             // ChoixMois serves two screens. The "appeler" extra tells it to go on to Coefficients
             // here and to CalculMois in the "menumois" branch.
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
             // Same target as "menujour", but with the threshold adjustment on and date entry off.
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
             // The extra names this screen, so AideUtil and Apropos can show matching text.
             intent.putExtra("aide", "Constituents");
             startActivity(intent);
             return true;
         } else if (item.getItemId() == R.id.apropos) {
             Intent intent = new Intent(this, Apropos.class);
             intent.putExtra("apropos", "Constituents");
             startActivity(intent);
             return true;
         }
         // Items not listed here are reported as unhandled.
         return false;
     } //end ON OPTION ITEM SELECTED
}
