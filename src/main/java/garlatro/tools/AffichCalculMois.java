/*
 * Shows one month of tide rows for the current port as a list and sizes the header columns to the
 * screen width. All state is shared through static fields of Oblelor: the displayed month is in
 * YYYYM and MMM, and Appli, hauteur and diffusion choose which columns and menu entries appear.
 * onCreate calls edition() to build the screen. The month buttons move MMM and start CalculMois, a
 * tap on a row fills YYYY, MM and JJ and starts CalculJour, and the menu starts other screens or
 * prints the layout through editionprint().
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**************************** Activite AffichCalculMois ******************************/
// Affichage des marées du mois - Edition imprimante
/*************************************************************************************/
public class AffichCalculMois extends ListActivity implements View.OnClickListener {

	// Lignes affichées pour chaque jour du mois
	private final String[] itemsAffichmois = new String[CalculMois.zone.length];

	/**
	 * Set to true by editionprint(); edition() reads it to hide the lentete header and to show the
	 * "done" toast.
	 */
	boolean edition = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before edition(), because every findViewById call there
		// depends on it.
		setContentView(R.layout.affichcalculmois);

		Routines.debug("Début CalculMois");

		edition();
	}

	public void edition() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Stores the screen size in shared Oblelor fields, and the width drives every column width
		// below.
		Oblelor.largeurecran = displaymetrics.widthPixels;
		Oblelor.hauteurecran = displaymetrics.heightPixels;

		Resources res = getResources();
		int fact = 1;

		TextView titreport = (TextView) findViewById(R.id.port);
		titreport.setText(Oblelor.port);

		ImageButton moissuivant = (ImageButton) findViewById(R.id.moissuivant);
		moissuivant.setOnClickListener(this);
		ImageButton moisprecedent = (ImageButton) findViewById(R.id.moisprecedent);
		moisprecedent.setOnClickListener(this);

		TextView libdate = (TextView) findViewById(R.id.libdate);
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based while MMM is 1-based, so MMM 3 becomes MONTH 2 and mmm 2
		// selects Oblelor.mois[2]. The day is set to 1 before get(), so a current day such as 31
		// cannot roll a shorter month into the next one.
		cal.set(Calendar.YEAR, Oblelor.YYYYM);
		cal.set(Calendar.MONTH, Oblelor.MMM - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int mmm = cal.get(Calendar.MONTH);
		libdate.setText(res.getString(Oblelor.mois[mmm]) + " " + Oblelor.YYYYM);

		// Calcul de la largeur dimensionnable par jour
		int nbdim = 10;
		// The screen width is cut into nbdim equal units, 10 for TideUS and World and 12
		// otherwise. For example, 1080 px gives larg 108 px for TideUS or World and 90 px for the
		// others.
		if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World"))
			nbdim = 10;
		else
			nbdim = 12;
		// Largeur des colonnes suivant taille écran
		if (Oblelor.hauteur && (Oblelor.largeurecran >= largeurmini))
			fact = 1;
		else
			fact = 2;
		int larg = Oblelor.largeurecran / nbdim;

		// Each header row adds up to nbdim units. Row one is 2+2+4+4 = 12, or 10 when t11 is
		// hidden for TideUS and World, and row two is six columns of 2 = 12, or 10 without t22.
		TextView t10 = (TextView) findViewById(R.id.t10);
		t10.setWidth(larg * 2);
		TextView t11 = (TextView) findViewById(R.id.t11);
		t11.setWidth(larg * 2);
		TextView t12 = (TextView) findViewById(R.id.t12);
		t12.setWidth(larg * 4);
		TextView t13 = (TextView) findViewById(R.id.t13);
		t13.setWidth(larg * 4);
		TextView t21 = (TextView) findViewById(R.id.t21);
		t21.setWidth(larg * 2);
		TextView t22 = (TextView) findViewById(R.id.t22);
		t22.setWidth(larg * 2);
		TextView t23 = (TextView) findViewById(R.id.t23);
		t23.setWidth(larg * 2);
		TextView t24 = (TextView) findViewById(R.id.t24);
		t24.setWidth(larg * 2);
		TextView t25 = (TextView) findViewById(R.id.t25);
		t25.setWidth(larg * 2);
		TextView t26 = (TextView) findViewById(R.id.t26);
		t26.setWidth(larg * 2);

		TextView t31 = (TextView) findViewById(R.id.t31);
		t31.setWidth(larg * 2);
		TextView t32 = (TextView) findViewById(R.id.t32);
		t32.setWidth(larg);
		TextView t33 = (TextView) findViewById(R.id.t33);
		t33.setWidth(larg);
		TextView t34 = (TextView) findViewById(R.id.t34);
		// Row three is t31 (2) + t32 (1) + t33 (1), then four pairs of t34/t35, t36/t37, t38/t39
		// and t310/t311. With fact 1 and all columns shown the pairs make 8 units. When narrow,
		// the odd columns are hidden and fact 2 still gives 4×2 = 8, so the row stays at 12, or 10
		// without t32 and t33.
		t34.setWidth(larg * fact);
		TextView t35 = (TextView) findViewById(R.id.t35);
		t35.setWidth(larg);
		TextView t36 = (TextView) findViewById(R.id.t36);
		t36.setWidth(larg * fact);
		TextView t37 = (TextView) findViewById(R.id.t37);
		t37.setWidth(larg);
		TextView t38 = (TextView) findViewById(R.id.t38);
		t38.setWidth(larg * fact);
		TextView t39 = (TextView) findViewById(R.id.t39);
		t39.setWidth(larg);
		TextView t310 = (TextView) findViewById(R.id.t310);
		t310.setWidth(larg * fact);
		TextView t311 = (TextView) findViewById(R.id.t311);
		t311.setWidth(larg);

		// This condition is the exact negation of the fact = 1 test, so the four one-unit columns
		// are hidden just when their neighbours were doubled.
		if (!Oblelor.hauteur || (Oblelor.largeurecran < largeurmini)) {
			t35.setVisibility(View.GONE);
			t37.setVisibility(View.GONE);
			t39.setVisibility(View.GONE);
			t311.setVisibility(View.GONE);
		}

		// Colonnes masquées pour les applications TideUS et World
		if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {
			t11.setVisibility(View.GONE);
			t22.setVisibility(View.GONE);
			t32.setVisibility(View.GONE);
			t33.setVisibility(View.GONE);
		} else {
			// Both visibilities are set explicitly, so the result does not depend on the layout's
			// default.
			t11.setVisibility(View.VISIBLE);
			t22.setVisibility(View.VISIBLE);
			t32.setVisibility(View.VISIBLE);
			t33.setVisibility(View.VISIBLE);
		}

		LinearLayout lentete = (LinearLayout) findViewById(R.id.lentete);
		// Hides the lentete header once editionprint() has set the flag.
		if (edition) {
			lentete.setVisibility(View.GONE);
		} else {
			lentete.setVisibility(View.VISIBLE);
		}

		int nbjrmois = Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1);

		for (int i = 0; i < nbjrmois; i++) {
			// The adapter gets this activity and itemsAffichmois, whose length comes from
			// CalculMois.zone.length.
			setListAdapter(new MyArrayAdapterCalculmois(this, itemsAffichmois));
		}

		if (edition) {
			Toast.makeText(this, getString(R.string.editionfaite), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Routines.debug("AffichCoefficients onListItemClick position = " + position);
		// The rows past the month's last day are blank and name no day.
		if (position + 1 > Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1))
			return;
		// The displayed month becomes the day screen's date and the 0-based row gives the day, so
		// position 4 sets JJ to 5. saisieDate is cleared here, whereas any options-menu choice
		// sets it to true.
		Oblelor.YYYY = Oblelor.YYYYM;
		Oblelor.MM = Oblelor.MMM;
		Oblelor.JJ = position + 1;
		Oblelor.saisieDate = false;
		Intent i1 = new Intent(this, CalculJour.class);
		startActivity(i1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The visibility rules below are repeated in onPrepareOptionsMenu, so a change to one must
		// be made in both.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menu, menu);

		MenuItem constantes = menu.findItem(R.id.menuconstantes);
		MenuItem constituents = menu.findItem(R.id.menuconstituents);
		MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);

		// Coefficient entries are shown only in the Oblelor application.
		if (Oblelor.Appli.equals("Oblelor")) {
			// Debut sets Appli to "Oblelor", so this launch path shows both coefficient entries.
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);
		} else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
		}

		// Affichage menu suivant le type d'utilisation
		if (Oblelor.diffusion) {
			// Debut sets diffusion to true, which hides the constants, constituents and astronomy
			// screens.
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}
		return (super.onCreateOptionsMenu(menu));
	}

	/**
	 * Runs before each display of the menu and re-applies the same Appli and diffusion rules to
	 * the items.
	 */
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

		// Affichage menu suivant le type d'utilisation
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
		Intent intention;

		// Set before any item is tested, so every selection, even an unhandled one, leaves
		// saisieDate true. menumarche is the only branch that sets it back to false.
		Oblelor.saisieDate = true;

		if (item.getItemId() == R.id.menuchoixport) {
			// The Oblelor.choixport string picks which port chooser opens: the list, the map or
			// the favourites.
			switch (Oblelor.choixport) {
				case "liste":
					intention = new Intent(this, ChoixPorts.class);
					startActivity(intention);
					return true;

				case "carte":
					intention = new Intent(this, ChoixPortsCarte.class);
					startActivity(intention);
					return true;

				case "favoris":
					intention = new Intent(this, ChoixFavoris.class);
					startActivity(intention);
					return true;

				default:
					intention = null;
					startActivity(intention);
					return true;
			}
		} else if (item.getItemId() == R.id.menuchoixport) {
			switch (Oblelor.choixport) {
				case "liste":
					intention = new Intent(this, ChoixPorts.class);
					startActivity(intention);
					return true;

				case "carte":
					intention = new Intent(this, ChoixPortsCarte.class);
					startActivity(intention);
					return true;

				case "favoris":
					intention = new Intent(this, ChoixFavoris.class);
					startActivity(intention);
					return true;

				default:
					intention = null;
					startActivity(intention);
					return true;
			}
		} else if (item.getItemId() == R.id.menuconstantes) {
			intention = new Intent(this, Constantes.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menuastronomie) {
			intention = new Intent(this, Astronomie.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menuconstituents) {
			intention = new Intent(this, Constituents.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menucoefficients) {
			// The same ChoixMois screen serves coefficients and the monthly table; only the
			// "appeler" extra differs ("Coefficients" here, "CalculMois" below).
			intention = new Intent(this, ChoixMois.class);
			intention.putExtra("appeler", "Coefficients");
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menujour) {
			intention = new Intent(this, CalculJour.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menumois) {
			intention = new Intent(this, ChoixMois.class);
			intention.putExtra("appeler", "CalculMois");
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menumarche) {
			// Sets ajustseuil and clears saisieDate, then starts a new instance of this same
			// activity.
			Oblelor.ajustseuil = true;
			Oblelor.saisieDate = false;
			intention = new Intent(this, AffichCalculMois.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.prevision) {
			intention = new Intent(this, Prevision.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.hauteurs) {
			intention = new Intent(this, Attention.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.pashauteurs) {
			// Clearing hauteur also affects this screen, because edition() then doubles columns
			// and hides t35, t37, t39 and t311.
			Oblelor.hauteur = false;
			intention = new Intent(this, CalculJour.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.essai) {
			intention = new Intent(this, Essai.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.parametres) {
			intention = new Intent(this, Parametres.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.aideutil) {
			intention = new Intent(this, AideUtil.class);
			// The extra names this screen as the topic; the Apropos branch below passes the same
			// value.
			intention.putExtra("aide", "AffichCalculMois");
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.apropos) {
			intention = new Intent(this, Apropos.class);
			intention.putExtra("apropos", "AffichCalculMois");
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.menuedition) {
			// Prints straight away; onRequestPermissionsResult also calls editionprint() once a
			// write permission is granted.
			editionprint();
			return true;
		} else if (item.getItemId() == R.id.menucoefficientsannee) {
			intention = new Intent(this, Choixanneecoeff.class);
			startActivity(intention);
			return true;
		} else if (item.getItemId() == R.id.alerte) {
			intention = new Intent(this, Alerte.class);
			startActivity(intention);
			return true;

		} else if (item.getItemId() == R.id.quitter) {
			// Brings the home screen forward with ACTION_MAIN and CATEGORY_HOME; this activity is
			// not finished.
			intention = new Intent();
			intention.setAction(Intent.ACTION_MAIN);
			intention.addCategory(Intent.CATEGORY_HOME);
			startActivity(intention);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the edition flag, hands the leditioncalculmois view to Print.print and turns its answer
	 * into a toast. Only the exact string "OK" counts as success, and then Print.file is appended
	 * to the message; any other string is shown after editionko.
	 */
	private void editionprint() {
		Context context = getApplicationContext();
		edition = true;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int largeurecranpx = displaymetrics.widthPixels;
		int hauteurecranpx = displaymetrics.heightPixels;
		final View view = getWindow().findViewById(R.id.leditioncalculmois);
		Routines.convertPixelToDp(largeurecranpx - 60, context);
		Routines.convertPixelToDp(hauteurecranpx - 60, context);
		String message = Print.print(view);
		if (message.equals("OK")) {
			Toast.makeText(this, getString(R.string.editionfaite) + Print.file, Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(this, getString(R.string.editionko) + " " + message, Toast.LENGTH_LONG).show();
	}


	/**
	 * The request code that onRequestPermissionsResult must match before printing.
	 */
	private static final int REQUEST_WRITE_STORAGE = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Routines.debug("Début onRequestPermissionsResult");
		if (requestCode == REQUEST_WRITE_STORAGE) {
			Routines.debug("requestCode == REQUEST_WRITE_STORAGE");

			// On vérifie qu'on a le droit d'écrire
			if ((grantResults.length == 1)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

				editionprint();

			} else {
				Routines.debug("Permission refusée");
			}
		}
	}

	/**
	 * The minimum width in pixels, compared with widthPixels, for the wide layout with all four
	 * extra columns and fact 1.
	 */
	static int largeurmini = 700;

	@Override
	public void onClick(View v) {
		// Appelée par les boutons mois suivant et mois précédent

		if (v.getId() == R.id.moissuivant) {
			// Steps the shared month forward, so month 12 of year Y wraps to month 1 of year Y+1.
			// The new month is left in Oblelor before CalculMois is started.
			Oblelor.MMM++;
			if (Oblelor.MMM >= 13) {
				Oblelor.YYYYM = Oblelor.YYYYM + 1;
				Oblelor.MMM = 1;
			}
			Intent calculmois = new Intent(this, CalculMois.class);
			startActivity(calculmois);
		} else if (v.getId() == R.id.moisprecedent) {
			// Steps back, so month 1 of year Y wraps to month 12 of year Y−1.
			Oblelor.MMM--;
			if (Oblelor.MMM <= 0) {
				Oblelor.YYYYM = Oblelor.YYYYM - 1;
				Oblelor.MMM = 12;
			}
			Intent calculmois = new Intent(this, CalculMois.class);
			startActivity(calculmois);
		}
	}
}
