/*
 * Shows the days whose low tide falls inside a time window the user types, and starts the sending
 * screens for one tapped day or for all listed days. Chargeliste copies the matching rows of the
 * Coeffannee coef and oblelor tables into this class's static tables, which the list adapter and
 * the tap handler then read by position. traitsaisie parses the four time fields, stores the
 * window in Oblelor.heuredebutagenda and Oblelor.heurefinagenda, and reloads the tables. The Enter
 * key, the validate button and a list tap each call it first. Much of the state lives in static
 * fields of Oblelor, Coeffannee and this class, so it outlasts one instance of the screen.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Listens for clicks on the four time fields, the AM/PM buttons and the validate button, and for
 * key events on the four time fields.
 */
public class Agenda extends ListActivity implements View.OnClickListener, View.OnKeyListener {
	
	/**
	 * Filtered copy of Coeffannee.coef with room for 300 days; rows after the last kept day hold 0
	 * in column 0, which ends every scan of it.
	 */
	static int [][] coef = new int [300][5];
	/**
	 * Filtered copy of Coeffannee.oblelor, row for row with coef; cleared rows hold 99.99 in every
	 * column.
	 */
	static double[][] oblelor = new double [300][13];
    /**
     * Raw text of the four fields, kept current by onKey and parsed by traitsaisie; the static
     * ints below are set when the class loads, so these start from their values.
     */
    String Sheuredebutagenda = String.valueOf(Iheuredebut);
    String Sminutedebutagenda = String.valueOf(Iminutedebut);
    String Sheurefinagenda = String.valueOf(Iheurefin);
    String Sminutefinagenda = String.valueOf(Iminutefin);
	/**
	 * Static, so the last window typed survives a new instance and is what onCreate shows; the
	 * defaults give 7:30 to 20:30.
	 */
	static int Iheuredebut = 7;
	static int Iminutedebut = 30;
	static int Iheurefin = 20;
	static int Iminutefin = 30;
    /**
     * Read from the AM radio buttons only when Enter is pressed in English format; the validate
     * button and a list tap use whatever they last held.
     */
    private boolean amdebut = true;
    private boolean amfin = true;
	/**
	 * One entry per Coeffannee.coef row; this class never writes the entries.
	 */
	private final String[] itemsAffichAgenda = new String [Coeffannee.coef.length];
	/**
	 * Set on the first click of each field so that only that first click clears it.
	 */
	boolean saisieheuredebut = false;
	boolean saisieminutedebut = false;
	boolean saisieheurefin = false;
	boolean saisieminutefin = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda);

		Routines.debug("Début Agenda");

	    TextView texteport = (TextView) findViewById(R.id.portagenda);
	    texteport.setText(Oblelor.port);
	    
        EditText textviewheuredebut = (EditText) findViewById(R.id.heuredebutagenda);
        textviewheuredebut.setOnKeyListener(this);
		textviewheuredebut.setOnClickListener(this);
        textviewheuredebut.setText(String.valueOf(Iheuredebut));		
		// An alpha of 100 out of 255 shows the preset value faded until the field is clicked,
		// which turns it black.
		textviewheuredebut.setTextColor(Color.argb(100, 255, 0, 0));

		EditText textviewminutedebut = (EditText) findViewById(R.id.minutedebutagenda);
		textviewminutedebut.setOnKeyListener(this);
		textviewminutedebut.setOnClickListener(this);
		textviewminutedebut.setText(String.valueOf(Iminutedebut));
		textviewminutedebut.setTextColor(Color.argb(100, 255, 0, 0));

		EditText textviewheurefin = (EditText) findViewById(R.id.heurefinagenda);
		textviewheurefin.setOnKeyListener(this);
		textviewheurefin.setOnClickListener(this);
		textviewheurefin.setText(String.valueOf(Iheurefin));
		textviewheurefin.setTextColor(Color.argb(100, 255, 0, 0));

		EditText textviewminutefin = (EditText) findViewById(R.id.minutefinagenda);
		textviewminutefin.setOnKeyListener(this);
		textviewminutefin.setOnClickListener(this);
		textviewminutefin.setText(String.valueOf(Iminutefin));
		textviewminutefin.setTextColor(Color.argb(100, 255, 0, 0));

		LinearLayout llamdebut = (LinearLayout) findViewById(R.id.lampmdebutagenda);
		LinearLayout llamfin = (LinearLayout) findViewById(R.id.lampmfinagenda);
		// AM/PM choices exist only for the English 12-hour format; in any other format the hours
		// are read as 0 to 23.
		if (Oblelor.formatheures.equals("anglais")) {
			llamdebut.setVisibility(View.VISIBLE);
			llamfin.setVisibility(View.VISIBLE);
		} else {
			llamdebut.setVisibility(View.GONE);
			llamfin.setVisibility(View.GONE);
		}

		RadioGroup groupedebut = (RadioGroup) findViewById(R.id.radiodebutagenda);
        groupedebut.clearCheck();
        RadioButton boutonamdebut = (RadioButton) findViewById(R.id.amdebutagenda);
        boutonamdebut.setOnClickListener(this);
        RadioButton boutonpmdebut = (RadioButton) findViewById(R.id.pmdebutagenda);
        boutonpmdebut.setOnClickListener(this);
        // Start defaults to AM and end to PM on screen, while amdebut and amfin both start true
        // until Enter reads the buttons.
        boutonamdebut.setChecked(true);

        RadioGroup groupefin = (RadioGroup) findViewById(R.id.radiofinagenda);
		groupefin.clearCheck();
        RadioButton boutonamfin = (RadioButton) findViewById(R.id.amfinagenda);
        boutonamfin.setOnClickListener(this);
        RadioButton boutonpmfin = (RadioButton) findViewById(R.id.pmfinagenda);
        boutonpmfin.setOnClickListener(this);
        boutonpmfin.setChecked(true);

		Button validglobal = (Button) findViewById(R.id.validglobalagenda);
		validglobal.setOnClickListener(this);

        // Largeur
        int date = Oblelor.largeurecran / 7;
        // The date column takes a seventh of the screen and each tide column three sevenths, with
        // integer division: a width of 700 gives 100, 300 and 300, and 1000 gives 142, 428 and
        // 428.
        int matin = Oblelor.largeurecran * 3 / 7;
        int soir = Oblelor.largeurecran * 3 / 7;

        TextView textviewdateaffich = (TextView) findViewById(R.id.coeffanneedate);
        textviewdateaffich.setWidth(date);
        TextView textviewmatinaffich = (TextView) findViewById(R.id.coeffanneematin);
        textviewmatinaffich.setWidth(matin);
        TextView textviewsoiraffich = (TextView) findViewById(R.id.coeffanneesoir);
        textviewsoiraffich.setWidth(soir);

        // The cells of the second header row all take the narrow date width.
        TextView dates = (TextView) findViewById(R.id.dates);
        dates.setWidth(date);
        TextView coef1 = (TextView) findViewById(R.id.coefcoef1);
        coef1.setWidth(date);
        TextView bassematin = (TextView) findViewById(R.id.hmbassematin);
        bassematin.setWidth(date);
        TextView hautematin = (TextView) findViewById(R.id.hmhautematin);
        hautematin.setWidth(date);
        TextView coef2 = (TextView) findViewById(R.id.coefcoef2);
        coef2.setWidth(date);
        TextView bassesoir = (TextView) findViewById(R.id.hmbassesoir);
        bassesoir.setWidth(date);
        TextView hautesoir = (TextView) findViewById(R.id.hmhautesoir);
        hautesoir.setWidth(date);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.saisieagenda);

		// Without a pending send request the entry panel stays hidden and the list shows the
		// tables as the last load left them.
		if (!Oblelor.envoyeagenda) {
			linearLayout.setVisibility(View.GONE);
			setListAdapter(new MyArrayAdapterAgenda(this, itemsAffichAgenda));
		} else {
			Oblelor.envoyeagenda = false;
			linearLayout.setVisibility(View.VISIBLE);
			// With a start of 0, a day with one low tide has heure2mareebasse left at 0, which
			// passes the 0 to 23.99 test, so each such day is kept and the full list is shown.
			Oblelor.heuredebutagenda = 0;
			Oblelor.heurefinagenda = 23.99;
			Chargeliste();
			setListAdapter(new MyArrayAdapterAgenda(this, itemsAffichAgenda));
			// Restores the user window after the full-day load, minutes included: 7:30 gives 7.5.
			Oblelor.heuredebutagenda = Iheuredebut + (Iminutedebut / 60.0);
			Oblelor.heurefinagenda = Iheurefin + (Iminutefin / 60.0);
		}
	}

	/**
	 * Filters Coeffannee into coef and oblelor, keeping in original order each day whose first or
	 * second low tide lies in the Oblelor window, then clears the rest.
	 */
	private void Chargeliste() {

		double heure1mareebasse;
		double heure2mareebasse;

		Routines.debug("Chargeliste");

		int j = 0;
		for (int i = 0; i < Coeffannee.coef.length; i++) {
			// A 0 in column 0 marks the end of the Coeffannee data, so later rows are never read.
			if (Coeffannee.coef[i][0] == 0) break;
			// The season decides whether the summer or the winter offset is added to the tide
			// times.
			String sem = Routines.hiverete(Coeffannee.coef[i][4], Coeffannee.coef[i][3], Coeffannee.coef[i][2]);
			heure1mareebasse = 0;
			heure2mareebasse = 0;
			// Columns 9 and up of a oblelor row act as flags. A zero at column p marks column p - 9
			// as a low-tide time, so a row needs at least 10 columns.
			for (int p = 9; p < Coeffannee.oblelor[i].length; p++) {
				if (Coeffannee.oblelor[i][p] == 0) {
					if (sem.equals("ete")) {
						// The first flagged column fills heure1mareebasse and any later one
						// overwrites heure2mareebasse; a first time that sums to exactly 0 counts
						// as unset, so the next one replaces it.
						if (heure1mareebasse == 0) heure1mareebasse = Coeffannee.oblelor[i][p - 9] + Oblelor.heureete;
						else heure2mareebasse = Coeffannee.oblelor[i][p - 9] + Oblelor.heureete;
					} else {
						if (heure1mareebasse == 0) heure1mareebasse = Coeffannee.oblelor[i][p - 9] + Oblelor.heurehiver;
						else heure2mareebasse = Coeffannee.oblelor[i][p - 9] + Oblelor.heurehiver;
					}
				}
			}
			Routines.debug("Chargeliste heure1mareebasse = " + heure1mareebasse + " heure2mareebasse = " + heure2mareebasse +
					" i = " + i + " j = " + j);
			// Both bounds are inclusive; an unset time of 0 passes whenever the window starts at
			// 0.
			if ((heure1mareebasse >= Oblelor.heuredebutagenda && heure1mareebasse <= Oblelor.heurefinagenda)
					|| (heure2mareebasse >= Oblelor.heuredebutagenda && heure2mareebasse <= Oblelor.heurefinagenda)) {
				Routines.debug("Chargeliste" + heure1mareebasse + " " + heure2mareebasse);
				// Copies are bounded by the Coeffannee row lengths, which must not exceed 5 and
				// 13.
				for (int k = 0; k < Coeffannee.coef[i].length; k++) {
					// Copies the kept day into slot j of the static tables, so row j of coef and
					// oblelor no longer matches row j of Coeffannee once any day has been skipped.
					coef[j][k] = Coeffannee.coef[i][k];
				}
				for (int k = 0; k < Coeffannee.oblelor[i].length; k++) {
					oblelor[j][k] = Coeffannee.oblelor[i][k];
				}
				j++;
			}
		}
		// Clears the unused slots after the last kept day: coef is set to 0 and oblelor to 99.99.
		// The clearing runs to Coeffannee.coef.length, so that length must not be larger than 300,
		// the size of the local tables.
		for (int i = j; i < Coeffannee.coef.length; i++) {
			coef[i][0] = 0;
			coef[i][1] = 0;
			coef[i][2] = 0;
			coef[i][3] = 0;
			coef[i][4] = 0;
			for (int p = 0; p < oblelor[i].length; p++) {
				oblelor[i][p] = 99.99;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit item is always hidden; the constants, constituents and astronomy items are
		// shown only when Oblelor.diffusion is false.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menu, menu);
		MenuItem menuconstantes  = menu.findItem(R.id.menuconstantes);
		MenuItem menuconstituents  = menu.findItem(R.id.menuconstituents);
		MenuItem menuastronomie  = menu.findItem(R.id.menuastronomie);
		MenuItem menuedition = menu.findItem(R.id.menuedition);
		menuedition.setVisible(false);
		if (Oblelor.diffusion) {
			menuconstantes.setVisible(false);
			menuconstituents.setVisible(false);
			menuastronomie.setVisible(false);
		} else {
			menuconstantes.setVisible(true);
			menuconstituents.setVisible(true);
			menuastronomie.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuconstantes  = menu.findItem(R.id.menuconstantes);
		MenuItem menuconstituents  = menu.findItem(R.id.menuconstituents);
		MenuItem menuastronomie  = menu.findItem(R.id.menuastronomie);
		MenuItem menuedition = menu.findItem(R.id.menuedition);
		menuedition.setVisible(false);
		if (Oblelor.diffusion) {
			menuconstantes.setVisible(false);
			menuconstituents.setVisible(false);
			menuastronomie.setVisible(false);
		} else {
			menuconstantes.setVisible(true);
			menuconstituents.setVisible(true);
			menuastronomie.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Set for every item chosen; only the menumarche branch turns it back to false.
		Oblelor.saisieDate = true;
		Intent intent;
		if (item.getItemId() == R.id.menuchoixport) {
			// The port picker depends on Oblelor.choixport, one of map, list or favourites.
			if (Oblelor.choixport.equals("carte")) intent = new Intent(this, ChoixPortsCarte.class);
			else if (Oblelor.choixport.equals("liste")) intent = new Intent(this, ChoixPorts.class);
			else if (Oblelor.choixport.equals("favoris")) intent = new Intent(this, ChoixFavoris.class);
			else intent = null;
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuconstantes) {
			intent = new Intent(this, Constantes.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuastronomie) {
			intent = new Intent(this, Astronomie.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuconstituents) {
			intent = new Intent(this, Constituents.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menucoefficients) {
			intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "Coefficients");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menujour) {
			intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menumois) {
			intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "CalculMois");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menumarche) {
			// Opens the day computation in threshold-adjust mode, without date entry.
			Oblelor.ajustseuil = true;
			Oblelor.saisieDate = false;
			intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.prevision) {
			intent = new Intent(this, Prevision.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.hauteurs) {
			intent = new Intent(this, Attention.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.pashauteurs) {
			// Turns heights off before opening the day computation.
			Oblelor.hauteur = false;
			intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.essai) {
			intent = new Intent(this, Essai.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.parametres) {
			intent = new Intent(this, Parametres.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.aideutil) {
			intent = new Intent(this, AideUtil.class);
			intent.putExtra("aide", "Agenda");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.apropos) {
			intent = new Intent(this, Apropos.class);
			intent.putExtra("apropos", "Agenda");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menucoefficientsannee) {
			intent = new Intent(this, Choixanneecoeff.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.quitter) {
			// Sends the user to the home screen; this activity is not finished.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		// Unhandled items return false so the system can process them.
		return false;
	}

    /**
     * Keeps the four raw strings in step with the fields and runs the window check when Enter is
     * released.
     */
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {

		EditText textviewheuredebut = (EditText) findViewById(R.id.heuredebutagenda);
		EditText textviewminutedebut = (EditText) findViewById(R.id.minutedebutagenda);
		EditText textviewheurefin = (EditText) findViewById(R.id.heurefinagenda);
		EditText textviewminutefin = (EditText) findViewById(R.id.minutefinagenda);

        // On release the key-down has already changed the field, so the texts read here include
        // the last character.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            String heuredebut = String.valueOf(textviewheuredebut.getText());
			String minutedebut = String.valueOf(textviewminutedebut.getText());
            String heurefin = String.valueOf(textviewheurefin.getText());
			String minutefin = String.valueOf(textviewminutefin.getText());
			// A String never equals an EditText, so after each key release all four strings hold
			// the fields' current texts.
			if (!Sheuredebutagenda.equals(textviewheuredebut)) Sheuredebutagenda = heuredebut;
			if (!textviewminutedebut.equals(Sminutedebutagenda)) Sminutedebutagenda = minutedebut;
			if (!textviewheurefin.equals(Sheurefinagenda)) Sheurefinagenda = heurefin;
			if (!textviewminutefin.equals(Sminutefinagenda)) Sminutefinagenda = minutefin;
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (Oblelor.formatheures.equals("anglais")) {
					// The AM/PM choice is read only here, just before traitsaisie uses it.
					RadioButton boutonamdebut = (RadioButton) findViewById(R.id.amdebutagenda);
					if (boutonamdebut.isChecked()) amdebut = true;
					else amdebut = false;
					RadioButton boutonamfin = (RadioButton) findViewById(R.id.amfinagenda);
					if (boutonamfin.isChecked()) amfin = true;
					else amfin = false;
				}
				Routines.debug("onKey0 heuredebut = " + heuredebut + " minutedebut = " +  minutedebut
						+ " " + amdebut + " heurefin = " + heurefin + " minutefin = " + minutefin + " " + amfin);
				traitsaisie();
			}
			Routines.debug("onKey1 heuredebut = " + heuredebut + " minutedebut = " +  minutedebut
					+ " " + amdebut + " heurefin = " + heurefin + " minutefin = " + minutefin + " " + amfin);
        }
		// Returning false leaves the key to the EditText's own handling.
		return false;
	}

	/**
	 * Turns the four raw strings into the static hour and minute ints, checks them, and on success
	 * sets the Oblelor window, rewrites the fields and reloads the list; returns whether the check
	 * passed.
	 */
	private boolean traitsaisie() {

		Routines.debug("Traitement saisie");

		boolean controle = false;

		// Spaces are stripped, so the two spaces a first click puts in a field become empty and
		// take the defaults below.
		Sheuredebutagenda = Sheuredebutagenda.replaceAll(" ", "");
		if (Sheuredebutagenda.equals("")
				|| Sheuredebutagenda.equals(" ")) {
			// Empty defaults give 12:00 to 11:59 in English format and 0:00 to 23:59 otherwise:
			// fields cleared by a click and left blank in 24-hour mode give the whole day.
			if (Oblelor.formatheures.equals("anglais")) Iheuredebut = 12;
			else Iheuredebut = 0;
		} else {
			// Text with any non-digit, such as "7h", makes parseInt throw NumberFormatException,
			// which is not caught here.
			Iheuredebut = Integer.parseInt(Sheuredebutagenda);
		}

		Sminutedebutagenda = Sminutedebutagenda.replaceAll(" ", "");
		if (Sminutedebutagenda.equals("")
				|| Sminutedebutagenda.equals(" ")) {
			Iminutedebut = 0;
		} else {
			Iminutedebut = Integer.parseInt(Sminutedebutagenda);
		}

		Sheurefinagenda = Sheurefinagenda.replaceAll(" ", "");
		if (Sheurefinagenda.equals("")
				|| Sheurefinagenda.equals(" ")) {
			if (Oblelor.formatheures.equals("anglais")) Iheurefin = 11;
			else Iheurefin = 23;
		} else {
			Iheurefin = Integer.parseInt(Sheurefinagenda);
		}

		Sminutefinagenda = Sminutefinagenda.replaceAll(" ", "");
		if (Sminutefinagenda.equals("")
				|| Sminutefinagenda.equals(" ")) {
			Iminutefin = 59;
		} else {
			Iminutefin = Integer.parseInt(Sminutefinagenda);
		}

		// The static ints already hold the parsed values even when this check fails. Example: 7,
		// 30, 20, 30 passes in 24-hour mode; a start hour of 0 fails in English format.
		if (Iminutedebut < 60) {
			if (Oblelor.formatheures.equals("anglais")) {
				if (Iheuredebut <= 12 && Iheuredebut != 0 && Iheurefin <= 12 && Iheurefin != 0 && Iminutefin < 60)
					controle = true;
			} else if (Iheuredebut < 24 && Iheurefin < 24 && Iminutefin < 60)
				controle = true;
		}

		if (controle) {
			Routines.debug("traitsaisie Iheuredebut = "+Iheuredebut+" Iminutedebut = "+Iminutedebut+" "+amdebut+" Iheurefin = "+Iheurefin+" Iminutefin = "+Iminutefin+" "+amfin);
			// Resets the Oblelor send counters, as the window has changed.
			Oblelor.nbenvoiagenda = 0;
			Oblelor.nbheureagenda = 0;
			String ampm;
			// A single space marks a 24-hour value for converdoubleheure.
			if (Oblelor.formatheures.equals("anglais")) {
				if (amdebut) ampm = "AM";
				else ampm = "PM";
			} else ampm = " ";
			Oblelor.heuredebutagenda = Routines.converdoubleheure(Iheuredebut, Iminutedebut, ampm);
			if (Oblelor.formatheures.equals("anglais")) {
				if (amfin) ampm = "AM";
				else ampm = "PM";
			} else ampm = " ";
			Oblelor.heurefinagenda = Routines.converdoubleheure(Iheurefin, Iminutefin, ampm);
			EditText textviewheuredebut1 = (EditText) findViewById(R.id.heuredebutagenda);
			EditText textviewminutedebut1 = (EditText) findViewById(R.id.minutedebutagenda);
			EditText textviewheurefin1 = (EditText) findViewById(R.id.heurefinagenda);
			EditText textviewminutefin1 = (EditText) findViewById(R.id.minutefinagenda);
			// Writes back the parsed values, so "07" shows as "7" and a blank field shows its
			// default.
			textviewheuredebut1.setText(String.valueOf(Iheuredebut));
			textviewminutedebut1.setText(String.valueOf(Iminutedebut));
			textviewheurefin1.setText(String.valueOf(Iheurefin));
			textviewminutefin1.setText(String.valueOf(Iminutefin));
			Routines.debug("traitsaisie controleok Mareeheuredebut = " + Oblelor.heuredebutagenda + " amdebut = " +
					amdebut + " Mareefinagenda = " + Oblelor.heurefinagenda + " amfin = " + amfin +
					" Iheuredebut = " + Iheuredebut);
			// Reloads with the new window before the list and its positions are rebuilt.
			Chargeliste();
			setListAdapter(new MyArrayAdapterAgenda(this, itemsAffichAgenda));
		}
		return controle;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		Routines.debug("Agenda onClick "+view);

		EditText textviewheuredebut = (EditText) findViewById(R.id.heuredebutagenda);
		EditText textviewminutedebut = (EditText) findViewById(R.id.minutedebutagenda);
		EditText textviewheurefin = (EditText) findViewById(R.id.heurefinagenda);
		EditText textviewminutefin = (EditText) findViewById(R.id.minutefinagenda);

		if (view.getId() == R.id.heuredebutagenda) {
			textviewheuredebut.setTextColor(android.graphics.Color.BLACK);
			if (!saisieheuredebut) {
				textviewheuredebut.setText("  ");
				saisieheuredebut = true;
			}
		}
		if (view.getId() == R.id.minutedebutagenda) {
			textviewminutedebut.setTextColor(android.graphics.Color.BLACK);
			if (!saisieminutedebut) {
				textviewminutedebut.setText("  ");
				saisieminutedebut = true;
			}
		}
		if (view.getId() == R.id.heurefinagenda) {
			textviewheurefin.setTextColor(android.graphics.Color.BLACK);
			if (!saisieheurefin) {
				textviewheurefin.setText("  ");
				saisieheurefin = true;
			}
		}
		if (view.getId() == R.id.minutefinagenda) {
			textviewminutefin.setTextColor(android.graphics.Color.BLACK);
			if (!saisieminutefin) {
				textviewminutefin.setText("  ");
				saisieminutefin = true;
			}
		}
		// As for a tapped day, the typed window is read and the tables reloaded with it, so that
		// only days with a low tide in the window are sent.
		if (view.getId() == R.id.validglobalagenda && traitsaisie()) {
			// Resets the bulk sender to the first day with nothing sent yet before opening it.
			EnvoiToutAgenda.position = 0;
			EnvoiToutAgenda.envoye = false;
			Intent intent = new Intent(this, EnvoiToutAgenda.class);
			startActivity(intent);
		}

	}

	/**
	 * Opens the single-day sender for the tapped day, with only its low tides that lie inside the
	 * window.
	 */
	public void onListItemClick(ListView parent, View view, int position, long id) {
		// The row is cloned before traitsaisie reloads the tables, since the reload can move the
		// tapped day to another position.
		int[] jour = coef[position].clone();
		// Si une saisie
		if (traitsaisie()) {
			// traitsaisie has reloaded the tables with the window: the tapped day is looked up in
			// them, and nothing is offered when it has no low tide in the window.
			for (position = 0; position < coef.length - 1 && coef[position][0] != 0 && !Arrays.equals(coef[position], jour); position++);
			// Returns when the day is no longer listed; if two days have identical coef rows, the
			// first one wins.
			if (coef[position][0] == 0 || !Arrays.equals(coef[position], jour)) return;
			Intent intent;
			Oblelor.heure1mareebasse = 0;
			Oblelor.heure2mareebasse = 0;
			// Oblelor receives the position in the filtered tables, not in Coeffannee.
			Oblelor.indicemareebasse = position;
			// The position comes from the filtered list: the season and the times are both read
			// from the filtered coef and oblelor rows of that day.
			String sem = Routines.hiverete(coef[position][4], coef[position][3], coef[position][2]);
			double heure1mareebasse = 0;
			double heure2mareebasse = 0;

			for (int p = 9; p < Coeffannee.oblelor[position].length; p++) {
				if (oblelor[position][p] == 0) {
					if (sem.equals("ete")) {
						if (heure1mareebasse == 0) heure1mareebasse = oblelor[position][p - 9] + Oblelor.heureete;
						else heure2mareebasse = oblelor[position][p - 9] + Oblelor.heureete;
					} else {
						if (heure1mareebasse == 0) heure1mareebasse = oblelor[position][p - 9] + Oblelor.heurehiver;
						else heure2mareebasse = oblelor[position][p - 9] + Oblelor.heurehiver;
					}
				}
			}
			// A time outside the window is passed on as 0, so a day with one low tide in the
			// window sends just that one.
			if (heure1mareebasse >= Oblelor.heuredebutagenda && heure1mareebasse <= Oblelor.heurefinagenda) {
				Routines.debug("Agenda ok1");
				Oblelor.heure1mareebasse = heure1mareebasse;
			} else {
				Oblelor.heure1mareebasse = 0;
			}
			if (heure2mareebasse >= Oblelor.heuredebutagenda && heure2mareebasse <= Oblelor.heurefinagenda) {
				Routines.debug("Agenda ok2");
				Oblelor.heure2mareebasse = heure2mareebasse;
			} else {
				Oblelor.heure2mareebasse = 0;
			}
			Routines.debug("Agenda onClick heure1mareebasse = " + heure1mareebasse + " heure2mareebasse = " +
					heure2mareebasse + " Mareeheuredebut = " + Oblelor.heuredebutagenda + " Mareeheurefin = " +
					Oblelor.heurefinagenda + " position = " + position + " Oblelor.heure1mareebasse = " +
					Oblelor.heure1mareebasse + " Oblelor.heure2mareebasse = " + Oblelor.heure2mareebasse);
			// The sender reads the day from Oblelor.indicemareebasse and the two times set above.
			intent = new Intent(this, EnvoiAgenda.class);
			startActivity(intent);
		}
	}

}
