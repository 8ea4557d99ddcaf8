/*
 * Manages a list of favourite port names, kept one per line in the private file favoris.txt and
 * shown in a ListActivity whose behaviour depends on the mode held in trait. In selection mode, a
 * tapped favourite is resolved to its data file and the daily view is opened. In add mode, the
 * whole port table minus existing favourites is listed and filtered as the user types. In delete
 * mode, the tapped favourite is removed. Each add or delete rewrites the file, reloads it and
 * returns to selection mode. items is what the list displays, itemsave the unfiltered add-mode
 * list, and portsfavoris the favourites, with " " marking every free slot after the last one.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Acts as the listener for its own buttons and for the search field's clicks and key events.
 */
public class ChoixFavoris extends ListActivity implements OnClickListener, OnKeyListener {

	// Ce programme offre la possibilité de gérer une liste de ports 'favoris'
	// Cette liste est chargée dans le tableau portsfavoris et stockée dans le fichier
	// favoris.txt
	// Les possibilités de traitement sont ajout / suppression / sélection d'une entrée dans
	// le tableau portsfavoris
	// L'information mémorisée est simplement un tableau portsfavoris qui détient les noms
	// des ports

	private String trait = "selection";
	// trait définit le traitement retenu dans la gestion des favoris
	// sa valeur peut être :
	// selection => par défaut
	// ajout => premier bouton
	// supp => deuxième bouton

	private final String items[] = new String[Oblelor.nbportsmax];
	/**
	 * Add-mode candidates, kept unfiltered so RecherchePort can rebuild items from them on every
	 * keystroke; only Affichports fills it.
	 */
	private final String itemsave[] = new String[Oblelor.nbportsmax];
	/**
	 * Favourite names in file order; the first " " entry ends the list, and the add, delete, save
	 * and duplicate checks all rely on that marker.
	 */
	private final String portsfavoris[] = new String[Oblelor.nbportsmax];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choixfavoris);

		Routines.debug("Début ChoixFavoris");

		Button buttonajout = (Button) findViewById(R.id.ajouter);
		buttonajout.setOnClickListener(this);
		Button buttonsupp = (Button) findViewById(R.id.supprimer);
		buttonsupp.setOnClickListener(this);

		Button buttonretour = (Button) findViewById(R.id.retourfavoris);
		buttonretour.setOnClickListener(this);
		Button buttonretourliste = (Button) findViewById(R.id.retourliste);
		buttonretourliste.setOnClickListener(this);
		Button buttonretourgeolocal = (Button) findViewById(R.id.retourgeolocal);
		buttonretourgeolocal.setOnClickListener(this);

		if (!hasGps()) {
			buttonretourgeolocal.setVisibility(View.GONE);
			Routines.debug("Pas de GPS");
		}

		TextView choixfavoris = (TextView) findViewById(R.id.choixfavoris);
		LinearLayout lfiltrefavoris = (LinearLayout) findViewById(R.id.lfiltrefavoris);
		lfiltrefavoris.setVisibility(View.GONE);

		Resources res = getResources();
		choixfavoris.setText(res.getString(R.string.selectport));
		EditText saisie = (EditText) findViewById(R.id.saisieportfavoris);
		saisie.setOnKeyListener(this);
		saisie.setOnClickListener(this);

		// trait starts as "selection" in each new instance, so on creation only the last branch
		// runs; the other two mirror the layouts onClick sets for those modes.
		if (trait.equals("ajout")) {
			lfiltrefavoris.setVisibility(View.VISIBLE);
			saisie.setText(res.getString(R.string.recherche));
			buttonajout.setVisibility(View.GONE);
			buttonsupp.setVisibility(View.GONE);
			choixfavoris.setText(res.getString(R.string.ajoutport));
		} else {
			if (trait.equals("supp")) {
				buttonajout.setVisibility(View.GONE);
				buttonsupp.setVisibility(View.GONE);
				choixfavoris.setText(res.getString(R.string.support));
			} else {
				// Loads favoris.txt here so portsfavoris is filled before add or delete mode reads
				// it.
				Affichportsfavoris();
			}
		}
	}

	/**
	 * Decides whether the geolocation button is shown.
	 */
	private boolean hasGps() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	private void Affichportsfavoris() {
		Routines.debug("ChoixFavoris Chargement favoris ");

		// Resets items to empty strings for display and portsfavoris to the " " free-slot marker,
		// so entries from an earlier load or a delete do not survive.
		for (int i = 0; i < Oblelor.nbportsmax; i++) {
			items[i] = "";
			portsfavoris[i] = " ";
		}

		try {

			// When the file does not exist yet, openFileInput throws and the catch puts the
			// no-favourites message in the first row; portsfavoris stays all " ", so tapping that
			// row selects nothing.
			InputStream ips = openFileInput("favoris.txt");
			if (ips != null) {
				InputStreamReader ipsr = new InputStreamReader(ips);
				BufferedReader br = new BufferedReader(ipsr);
				String portfavoris;
				int k = 0;
				// Each line takes the next slot with no bound check, so a file with more than
				// Oblelor.nbportsmax lines overflows the arrays. The catch below then replaces the
				// first entry with the missing-file message.
				while ((portfavoris = br.readLine()) != null) {
					Routines.debug("portfavoris = " + portfavoris);
					items[k] = portfavoris;
					portsfavoris[k] = portfavoris;
					k++;
				}
				ips.close();

			}
		} catch (Throwable t) {
			Routines.debug("ChoixFavoris fichier favoris absent");
			Resources res = ChoixFavoris.this.getResources();
			items[0] = res.getString(R.string.favorisabsent);
		}
		// The adapter wraps the whole fixed-size array, so blank padding rows are listed too.
		setListAdapter(new MyArrayAdapterChoixFavoris(this, items));
	}

	@Override
	public void onClick(View v) {
		// Each click looks the views up again and tests the view id in separate ifs, of which only
		// one matches.
		Context context = getApplicationContext();
		Button buttonajout = (Button) findViewById(R.id.ajouter);
		buttonajout.setOnClickListener(this);
		Button buttonsupp = (Button) findViewById(R.id.supprimer);
		buttonsupp.setOnClickListener(this);
		Button buttonretour = (Button) findViewById(R.id.retourfavoris);
		buttonretour.setOnClickListener(this);
		TextView choixfavoris = (TextView) findViewById(R.id.choixfavoris);
		TextView libchoix = (TextView) findViewById(R.id.libchoixfavoris);
		LinearLayout lfiltrefavoris = (LinearLayout) findViewById(R.id.lfiltrefavoris);
		Resources res = getResources();
		EditText saisie = (EditText) findViewById(R.id.saisieportfavoris);

		// Tapping the search field removes the grey placeholder text so typing starts on an empty
		// field.
		if (v.getId() == R.id.saisieportfavoris) {
			String stringsaisie = String.valueOf(saisie.getText());
			Routines.debug("onClick saisie = |" + stringsaisie + "|");
			if (stringsaisie.equals(res.getString(R.string.recherche))) {
				Routines.debug("onClick1 saisie = |" + stringsaisie + "|");
				saisie.setText("");
				saisie.setTextColor(Color.BLACK);
			}
			choixfavoris.setText(res.getString(R.string.selectport));
		}

		if (v.getId() == R.id.retourfavoris) {
			// In selection mode this button leaves for the map screen; in add or delete mode it
			// restores the buttons and the favourites list and stays on this screen.
			if (trait.equals("selection")) {
				Intent interchoixportscarte = new Intent(this, ChoixPortsCarte.class);
				startActivity(interchoixportscarte);
			} else {
				lfiltrefavoris.setVisibility(View.GONE);
				buttonajout.setVisibility(View.VISIBLE);
				buttonsupp.setVisibility(View.VISIBLE);
				trait = "selection";
				Affichportsfavoris();
			}
		}

		if (v.getId() == R.id.retourliste) {
			Intent interchoixport = new Intent(this, ChoixPorts.class);
			startActivity(interchoixport);
		}

		if (v.getId() == R.id.retourgeolocal) {
			Intent interchoixportgeolocal = new Intent(this, ChoixGeolocal.class);
			startActivity(interchoixportgeolocal);
		}

		// Add mode shows the filter field with its placeholder and lists the ports not yet
		// favourite; Affichports reads portsfavoris, which onCreate or a previous reload has
		// already filled.
		if (v.getId() == R.id.ajouter) {
			trait = "ajout";
			lfiltrefavoris.setVisibility(View.VISIBLE);
			buttonajout.setVisibility(View.GONE);
			libchoix.setVisibility(View.VISIBLE);
			libchoix.setText(R.string.ajouter);
			saisie.setOnKeyListener(this);
			saisie.setOnClickListener(this);
			saisie.setTextColor(Color.GRAY);
			saisie.setText(res.getString(R.string.recherche));
			choixfavoris.setText(res.getString(R.string.ajoutport));
			Affichports(context);
		}

		// Delete mode lists the current favourites; a tap on one removes it in onListItemClick.
		if (v.getId() == R.id.supprimer) {
			trait = "supp";
			lfiltrefavoris.setVisibility(View.GONE);
			buttonsupp.setVisibility(View.GONE);
			libchoix.setVisibility(View.VISIBLE);
			libchoix.setText(R.string.supprimer);
			choixfavoris.setText(res.getString(R.string.support));
			Affichportsfavoris();
		}
	}

	/**
	 * Builds the add-mode list from column 4 of the port table, leaving out names already in
	 * portsfavoris.
	 */
	private void Affichports(Context context) {
		Routines.debug("ChoixFavoris Chargement ports ");

		// The port table is loaded on demand while its first row still holds the blank marker.
		if (Oblelor.ports[0][0].equals(" ")) {
			Routines.ChargePorts(context);
		}

		for (int i = 0; i < Oblelor.nbportsmax; i++) {
			items[i] = " ";
			itemsave[i] = " ";
		}

		int k = 0;
		// The outer loop stops at the first port row whose column 0 is " ", the end of the loaded
		// table.
		for (int i = 0; i < Oblelor.nbportsmax; i++) {
			if (Oblelor.ports[i][0].equals(" ")) {
				break;
			}
			int j = 0;
			// Scans favourites in order: a match means the port is already a favourite and is
			// skipped, while reaching the first " " slot means it is not, so it is appended.
			// Example: with favourites A, B then " ", and ports A and C, A breaks at j=0 and C
			// reaches j=2 and becomes items[0].
			for (j = 0; j < Oblelor.nbportsmax; j++) {
				if (portsfavoris[j].equals(Oblelor.ports[i][4])) {
					break;
				} else {
					if (portsfavoris[j].equals(" ")) {
						items[k] = Oblelor.ports[i][4];
						itemsave[k] = Oblelor.ports[i][4];
						k++;
						break;
					}
				}
			}
		}

		setListAdapter(new MyArrayAdapterChoixFavoris(this, items));
	}

	/**
	 * Every tap restores the add and delete buttons and hides the mode label, then acts according
	 * to trait.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Context context = getApplicationContext();
		TextView choixfavoris = (TextView) findViewById(R.id.choixfavoris);
		TextView libchoix = (TextView) findViewById(R.id.libchoixfavoris);
		libchoix.setVisibility(View.GONE);

		Button buttonajout = (Button) findViewById(R.id.ajouter);
		buttonajout.setOnClickListener(this);
		buttonajout.setVisibility(View.VISIBLE);
		Button buttonsupp = (Button) findViewById(R.id.supprimer);
		buttonsupp.setVisibility(View.VISIBLE);
		buttonsupp.setOnClickListener(this);

		Resources res = getResources();

		switch (trait) {

			case "selection":

				// In selection mode the tapped row is a favourite's display name. It is mapped
				// back to its file name through column 4 of the port table. A padding row or the
				// no-favourites message holds no favourite and selects nothing.
				if (portsfavoris[position].equals(" ")) break;
				Oblelor.port = items[position];
				try {

					// Loads the port table if it is still blank; any failure falls back to
					// Routines.ChargeFichiers.
					if (Oblelor.ports[0][0].equals(" ")) {
						Routines.ChargePorts(context);
					}
				} catch (Throwable t) {
					Routines.ChargeFichiers(context);
				}

				// Finds the row whose display name in column 4 matches and takes its column 0 as
				// the file name. With duplicate names the last match wins; with none, the earlier
				// stringancienport value is kept.
				for (int i = 0; i < Oblelor.nbportsmax; i++) {
					if (Oblelor.ports[i][4].equals(items[position])) {
						Oblelor.stringancienport = Oblelor.ports[i][0];
					}
				}

				// Oblelor.port is set above before these calls, because ChargementFichier passes
				// it to the constituent computation.
				Routines.SauvePort(context, Oblelor.stringancienport, Oblelor.port);
				Routines.ChargementSeuil(context, Oblelor.port);
				ChargementFichier(Oblelor.stringancienport);
				break;

			case "supp":
				// Shifts each later favourite one slot left over the tapped one, then blanks the
				// last occupied slot. Example: with A, B, C and position 0, B moves to 0 and C to
				// 1, the loop stops at i=3 on " ", and slot 2 is blanked.
				int i = position + 1;
				while (i < Oblelor.nbportsmax && !portsfavoris[i].equals(" ")) {
					portsfavoris[i - 1] = portsfavoris[i];
					i++;
				}
				portsfavoris[i - 1] = " ";
				// The file is rewritten before reloading, because Affichportsfavoris rebuilds
				// portsfavoris from it.
				SauvePortsFavoris();
				choixfavoris.setText(res.getString(R.string.selectport));
				Affichportsfavoris();
				trait = "selection";
				break;
			case "ajout":
				// Finds the first free slot, just after the last favourite, to append the tapped
				// port.
				i = 0;
				while (i < Oblelor.nbportsmax && !portsfavoris[i].equals(" ")) {
					i++;
				}
				portsfavoris[i] = items[position];
				SauvePortsFavoris();
				choixfavoris.setText(res.getString(R.string.selectport));
				// Reloading from the file switches the list back from ports to favourites.
				Affichportsfavoris();
				LinearLayout lfiltrefavoris = (LinearLayout) findViewById(R.id.lfiltrefavoris);
				lfiltrefavoris.setVisibility(View.GONE);
				trait = "selection";
				break;
		}
	}

	/**
	 * Writes the favourites one per line up to the first " " slot, replacing the file's whole
	 * content in private mode; an error is only logged.
	 */
	private void SauvePortsFavoris() {
		try {
			int k = 0;
			Routines.debug("Début SauvePortsFavoris ");
			OutputStreamWriter fichierport = new OutputStreamWriter(openFileOutput("favoris.txt", Context.MODE_PRIVATE));

			while (k < Oblelor.nbportsmax && !portsfavoris[k].equals(" ")) {
				fichierport.write(portsfavoris[k] + "\n");
				k++;
			}
			fichierport.close();
		} catch (Throwable t) {
			Routines.debug("Pb creation fichier favoris");
		}
	}

	/**
	 * Loads the chosen port's data, computes the constituents for the current date held in Oblelor,
	 * then opens the daily view.
	 */
	public void ChargementFichier(String filename) {
		Context context = getApplicationContext();
		Routines.ChargementFichier(context, filename);

		Routines.constituents(context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS, Oblelor.port);
		// Only logs each constituent left in Oblelor by the call above.
		for (int i = 0; i < Oblelor.nomConstante.length; i++) {
			Routines.debug("nom Constante =  " + Oblelor.nomConstante[i] + " Amplitude = " + Oblelor.ampli[i] + " Phase = "
					+ Oblelor.phase[i] + " speed  = " + Oblelor.speed[i] + " equilbrm = " + Oblelor.equilbrm[i] + " nodefctr = "
					+ Oblelor.nodefctr[i]);
		}

		Routines.debug("Niveau Moyen = " + Oblelor.niveau_moyen);

		// The daily view is started once the port data and constituents are in Oblelor.
		Intent calculjour = new Intent(this, CalculJour.class);
		startActivity(calculjour);
	}

	/**
	 * Clears the placeholder on any key event and refilters on each key release; returning false
	 * leaves the key to the field's own handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Routines.debug("Choixfavoris onKey keyCode = " + keyCode + " KeyEvent = " + event);

		Resources res = getResources();
		EditText saisie = (EditText) findViewById(R.id.saisieportfavoris);
		String stringsaisie = String.valueOf(saisie.getText());
		Routines.debug("onKey saisie = |" + saisie.getText() + "|");
		if (stringsaisie.equals(res.getString(R.string.recherche))) {
			saisie.setText("");
		}
		saisie.setTextColor(Color.BLACK);
		// Filtering on ACTION_UP runs once per key press, after the key-down has changed the text.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			RecherchePort(String.valueOf(saisie.getText()));
		}
		return false;
	}

	/**
	 * Case-insensitive substring filter from itemsave into items, keeping order. An empty filter
	 * matches every entry, the " " padding included; for example "bre" keeps each name containing
	 * BRE.
	 */
	private void RecherchePort(String saisiestring) {

		String saisie = saisiestring.toUpperCase();
		Routines.debug("RecherchePort saisie = " + saisie);

		int k = 0;

		for (int i = 0; i < Oblelor.ports.length; i++) {
			if (itemsave[i].toUpperCase().indexOf(saisie) >= 0) {
				items[k] = itemsave[i];
				k++;
			}
		}
		// Pads the rest with " " so rows from an earlier, longer result do not stay below the new
		// matches.
		for (int i = k; i < Oblelor.ports.length; i++) {
			items[i] = " ";
		}

		setListAdapter(new MyArrayAdapterChoixFavoris(this, items));
	}
}
