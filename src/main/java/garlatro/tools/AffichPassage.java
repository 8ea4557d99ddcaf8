/*
 * Shows one month of rows for the port and level held in Passage, and lets the user step between
 * months, open a day, or jump to other screens from the menu. onCreate copies the month and year
 * from the static Oblelor.MMM and Oblelor.YYYYM fields, then edition() fills the header texts and
 * binds MyArrayAdapterPassage over an array sized from Passage.zone. The month buttons write the
 * new month back to Oblelor before starting Passage. A row tap stores the chosen day in Oblelor
 * and opens CalculJour. The print entry hands the layout root to Print.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class AffichPassage extends ListActivity implements View.OnClickListener {
	/**
	 * One slot per entry of Passage.zone, sized when the activity is constructed; the adapter
	 * receives this array as created.
	 */
	private final String[] itemsAffichpassage = new String[Passage.zone.length];
	static int largeurmini = 700;
	boolean edition = false;
	int hmax = 150;
	/**
	 * MM runs from 1 to 12 and YYYY is the full year; both are static, so every instance shares
	 * them, and onClick keeps them equal to Oblelor.MMM and Oblelor.YYYYM.
	 */
	static int MM;
	static int YYYY;
	private static final int REQUEST_WRITE_STORAGE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.affichpassage);

		// MM and YYYY are copied from Oblelor.MMM and Oblelor.YYYYM on every creation, so the month
		// shown is whatever was stored there last.
		MM = Oblelor.MMM;
		YYYY = Oblelor.YYYYM;

		Routines.debug("Début AffichPassage pour mois " + MM + " pour niveau = " + Passage.niveau);
		edition();

	}

	/**
	 * Needs setContentView to have run first, because every findViewById here looks into that
	 * layout; it also stores the screen size in Oblelor for other code to read.
	 */
	private void edition() {
		((ImageButton) findViewById(R.id.moissuivant)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.moisprecedent)).setOnClickListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Oblelor.largeurecran = metrics.widthPixels;
		Oblelor.hauteurecran = metrics.heightPixels;
		((TextView) findViewById(R.id.portpassage)).setText(Oblelor.port);
		TextView edit = (TextView) findViewById(R.id.mois);

		// getInstance starts from the current moment, so the day is forced to 1 before MONTH is
		// read; otherwise a current day of 31 with MM = 2 would give the lenient date February 31,
		// read back as March.
		Calendar calJJ = Calendar.getInstance();
		calJJ.set(Calendar.YEAR, YYYY);
		// Calendar months count from 0 while MM counts from 1, hence the minus one; reading MONTH
		// back gives the index into Oblelor.mois.
		calJJ.set(Calendar.MONTH, MM - 1);
		calJJ.set(Calendar.DAY_OF_MONTH, 1);
		int numeromoisencours = calJJ.get(Calendar.MONTH);

		edit.setText(getResources().getString(Oblelor.mois[numeromoisencours]) + " " + YYYY);

		TextView editniv = (TextView) findViewById(R.id.niveaupassage);
		TextView edituniv = (TextView) findViewById(R.id.unitepassage);
		// The level is shown converted only when the unit string is exactly "feets"; any other
		// unit shows Passage.niveau unchanged.
		if (Oblelor.unitehauteur.equals("feets"))
			editniv.setText(String.valueOf(Routines.convertmetrefeet(Passage.niveau, 0)));
		else
			editniv.setText(String.valueOf(Passage.niveau));
		edituniv.setText(Oblelor.unitehauteur);

		((TextView) findViewById(R.id.jourpassage)).setWidth(Oblelor.largeurecran / 6);
		MyArrayAdapterPassage adapter = new MyArrayAdapterPassage(this, itemsAffichpassage);
		setListAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.moissuivant) {
			MM++;
			// Wraps forward: month 12 of year Y becomes month 1 of year Y + 1.
			if (MM >= 13) {
				MM = 1;
				YYYY++;
			}
			// The new month is written back to Oblelor before starting Passage, because this
			// activity reloads MM and YYYY from there in onCreate.
			Oblelor.MMM = MM;
			Oblelor.YYYYM = YYYY;
			Intent intent = new Intent(AffichPassage.this, Passage.class);
			startActivity(intent);
		} else if (v.getId() == R.id.moisprecedent) {
			MM--;
			// Wraps backward: month 1 of year Y becomes month 12 of year Y - 1.
			if (MM <= 0) {
				MM = 12;
				YYYY--;
			}
			Oblelor.MMM = MM;
			Oblelor.YYYYM = YYYY;
			Intent intent = new Intent(AffichPassage.this, Passage.class);
			startActivity(intent);
		}
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Routines.debug("AffichCoefficients onListItemClick position = " + position);
        // The rows past the month's last day are blank and name no day.
        if (position + 1 > Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1))
            return;
        // Position 0 is day 1, so position 14 opens day 15 of the shown month; for a 28-day month,
        // position 28 gives 29 > 28 and was already rejected above.
        Oblelor.YYYY = Oblelor.YYYYM;
		Oblelor.MM = Oblelor.MMM;
        Oblelor.JJ = position + 1;
        // Cleared before opening CalculJour, whereas onOptionsItemSelected sets it true for menu
        // navigation.
        Oblelor.saisieDate = false;

        Intent intent = new Intent(this, CalculJour.class);
        startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The same visibility rules are applied again in onPrepareOptionsMenu, which runs before
		// each display, so later changes to Oblelor.Appli or Oblelor.diffusion take effect without
		// rebuilding the menu.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menu, menu);

		MenuItem constantes = menu.findItem(R.id.menuconstantes);
		MenuItem constituents = menu.findItem(R.id.menuconstituents);
		MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);

		// The two coefficient entries appear only when Appli equals "Oblelor"; the constants,
		// constituents and astronomy entries are hidden whenever diffusion is true.
		if (Oblelor.Appli.equals("Oblelor")) {
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);
		} else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
		}

		if (Oblelor.diffusion) {
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem constantes = menu.findItem(R.id.menuconstantes);
		MenuItem constituents = menu.findItem(R.id.menuconstituents);
		MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);

		if (Oblelor.Appli.equals("Oblelor")) {
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);
		} else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
		}

		if (Oblelor.diffusion) {
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent nouv = null;

		// Set for every selection before dispatch; only the menumarche branch turns it back off.
		Oblelor.saisieDate = true;

		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.menuconstantes) {
			nouv = new Intent(this, Constantes.class);
		} else if (itemId == R.id.menuastronomie) {
			nouv = new Intent(this, Astronomie.class);
		} else if (itemId == R.id.menuconstituents) {
			nouv = new Intent(this, Constituents.class);
		} else if (itemId == R.id.menucoefficients) {
			nouv = new Intent(this, ChoixMois.class);
			nouv.putExtra("appeler", "Coefficients");
		} else if (itemId == R.id.menucoefficientsannee) {
			nouv = new Intent(this, Choixanneecoeff.class);
		} else if (itemId == R.id.menujour) {
			nouv = new Intent(this, CalculJour.class);
		} else if (itemId == R.id.menumois) {
			nouv = new Intent(this, ChoixMois.class);
			nouv.putExtra("appeler", "CalculMois");
		} else if (itemId == R.id.menumarche) {
			Oblelor.ajustseuil = true;
			Oblelor.saisieDate = false;
			nouv = new Intent(this, AffichCalculMois.class);
		} else if (itemId == R.id.prevision) {
			nouv = new Intent(this, Prevision.class);
		} else if (itemId == R.id.hauteurs) {
			nouv = new Intent(this, Attention.class);
		} else if (itemId == R.id.pashauteurs) {
			// Clears the height flag in Oblelor before opening CalculJour, unlike the menujour
			// entry, which opens the same screen without touching it.
			Oblelor.hauteur = false;
			nouv = new Intent(this, CalculJour.class);
		} else if (itemId == R.id.essai) {
			nouv = new Intent(this, Essai.class);
		} else if (itemId == R.id.parametres) {
			nouv = new Intent(this, Parametres.class);
		} else if (itemId == R.id.aideutil) {
			nouv = new Intent(this, AideUtil.class);
			nouv.putExtra("aide", "AffichCalculMois");
		} else if (itemId == R.id.apropos) {
			nouv = new Intent(this, Apropos.class);
			nouv.putExtra("apropos", "AffichCalculMois");
		} else if (itemId == R.id.menuedition) {
			editionprint();
			return true;
		} else if (itemId == R.id.alerte) {
			nouv = new Intent(this, Alerte.class);
		} else if (itemId == R.id.menuchoixport) {
			// The port chooser depends on Oblelor.choixport: "liste" gives the list screen,
			// "carte" the map screen and "favoris" the favourites screen.
			if (Oblelor.choixport.equals("liste")) {
				nouv = new Intent(this, ChoixPorts.class);
			} else if (Oblelor.choixport.equals("carte")) {
				nouv = new Intent(this, ChoixPortsCarte.class);
			} else if (Oblelor.choixport.equals("favoris")) {
				nouv = new Intent(this, ChoixFavoris.class);
			}
		} else if (itemId == R.id.quitter) {
			// A home intent moves the app to the background rather than finishing this activity.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		// The port choice is built again here and started at once, returning true before the
		// general dispatch below.
		if (item.getItemId() == R.id.menuchoixport) {
			if (Oblelor.choixport.equals("liste")) {
				nouv = new Intent(this, ChoixPorts.class);
			} else if (Oblelor.choixport.equals("carte")) {
				nouv = new Intent(this, ChoixPortsCarte.class);
			} else if (Oblelor.choixport.equals("favoris")) {
				nouv = new Intent(this, ChoixFavoris.class);
			}
			startActivity(nouv);
			return true;
		}
		// Unhandled ids return false so the framework can offer the item to other handlers.
		if (nouv != null) {
			startActivity(nouv);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Marks the screen as being printed, then passes the view with id leditionpassage to
	 * Print.print and reports the outcome in a long toast.
	 */
	private void editionprint() {
		Context context = getApplicationContext();
		edition = true;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		View vv = getWindow().findViewById(R.id.leditionpassage);

		int largmarge = widthPixels - 60;
		int hautmarge = heightPixels - 60;
		Routines.convertPixelToDp(largmarge, context);
		Routines.convertPixelToDp(hautmarge, context);


		String res = Print.print(vv);
		// Print.print returns "OK" on success, and the toast then appends Print.file; any other
		// returned string is shown after the failure message.
		if (res.equals("OK"))
			Toast.makeText(AffichPassage.this, getString(R.string.editionfaite) + Print.file, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(AffichPassage.this, getString(R.string.editionko) + " " + res, Toast.LENGTH_LONG).show();
	}
}
