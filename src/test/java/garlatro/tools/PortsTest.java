/*
 * Tests how a port is chosen and loaded: from the start screen through the map to the ChoixPorts
 * list and its search box, from the previous-port button, and from a port.txt naming a missing or
 * unknown file. Expected values come straight from the asset files through lignes. The list's
 * names are taken from each file's first line, the mean level from the third field of its sixth
 * line, and the constituents from the lines after that. tape sends key events one at a time so the
 * search filter runs as it would for a keyboard, and affiches reads back what the list shows.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 and 3: the previous port from Oblelor, the port list with its search; the port data. */
@RunWith(RobolectricTestRunner.class)
public class PortsTest {

	@Test
	public void choixDansLaListeAvecRecherche() throws Exception {
		Activity debut = Ecran.lance();
		Ecran.ecritRisque(1);
		// A saved La Rochelle threshold, which the pick must load into Oblelor.seuil.
		Ecran.ecrit("SeuilLa_Rochelle.txt", "2.5\n");
		Activity oblelor = Ecran.suivant(debut);
		oblelor.findViewById(R.id.ImageButton01).performClick();
		Activity carte = Ecran.suivant(oblelor);
		// Runs the main looper's pending work on the map screen before its return button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		carte.findViewById(R.id.retourcarte).performClick();
		ChoixPorts liste = (ChoixPorts) Ecran.suivant(carte);

		EditText saisie = (EditText) liste.findViewById(R.id.saisieport);
		assertEquals(liste.getString(R.string.recherche), saisie.getText().toString());
		List<String> noms = new ArrayList<String>();
		// Port files are assets named like "LaRochelle-004.xml"; the expected list is their first
		// lines, in asset order.
		for (String fichier : liste.getAssets().list(""))
			if (fichier.matches(".*-.*xml"))
				noms.add(lignes(fichier).get(0));
		assertEquals(noms, affiches(liste));

		// Typing "ch" must keep the names containing "CH" in any case.
		tape(saisie, "ch");
		assertEquals("ch", saisie.getText().toString());
		List<String> trouves = new ArrayList<String>();
		for (String nom : noms)
			if (nom.toUpperCase().contains("CH"))
				trouves.add(nom);
		assertEquals(trouves, affiches(liste));

		// The row clicked is La Rochelle's position in the filtered list.
		shadowOf(liste.getListView()).performItemClick(trouves.indexOf("La Rochelle"));
		Activity jour = Ecran.suivant(liste);
		assertTrue(jour instanceof CalculJour);
		assertEquals("La Rochelle", Ecran.texte(jour, R.id.port));
		// The sixth line, split on three spaces, gives the mean level as its third field.
		assertEquals(Double.parseDouble(lignes("LaRochelle-004.xml").get(5).split("   ")[2]), Oblelor.niveau_moyen, 0);
		assertEquals(2.5, Oblelor.seuil, 0);
		// port.txt holds the port name, then its file name.
		assertEquals("[La Rochelle, LaRochelle-004.xml]", Ecran.lit("port.txt").toString());
	}

	@Test
	public void portPrecedent() throws Exception {
		Ecran.nouveauProcessus();
		Context ctx = RuntimeEnvironment.getApplication();
		Ecran.ecritRisque(1);
		// port.txt is written before launch, so Oblelor offers the previous port.
		Routines.SauvePort(ctx, "LeHavre-002.xml", "Le Havre");
		Activity oblelor = Ecran.suivant(Ecran.lance());
		Button bouton = (Button) oblelor.findViewById(R.id.ancienport);
		assertEquals(View.VISIBLE, bouton.getVisibility());
		assertEquals(oblelor.getString(R.string.ancienport) + " Le Havre", bouton.getText().toString());
		// Oblelor has already started the saved port's day view before any click; clicking the
		// button starts it again.
		Activity jour = Ecran.suivant(oblelor);
		assertEquals("Le Havre", Ecran.texte(jour, R.id.port));
		assertEquals(Double.parseDouble(lignes("LeHavre-002.xml").get(5).split("   ")[2]), Oblelor.niveau_moyen, 0);
		bouton.performClick();
		assertTrue(Ecran.suivant(oblelor) instanceof CalculJour);
	}

	/** The reference link opens the browser on its address, and no other screen. */
	@Test
	public void lienDeReference() throws Exception {
		Activity debut = Ecran.lance();
		Ecran.ecritRisque(1);
		Activity oblelor = Ecran.suivant(debut);
		oblelor.findViewById(R.id.shom).performClick();
		// The link starts exactly one activity, a VIEW intent on the address held in the string
		// resource.
		Intent web = shadowOf(oblelor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(oblelor.getString(R.string.shom), web.getDataString());
		assertNull(shadowOf(oblelor).getNextStartedActivity());
	}

	/** A port.txt whose file is gone is looked up by the port's name; an unknown name is dropped. */
	@Test
	public void portTxtPerime() throws Exception {
		Ecran.nouveauProcessus();
		Context ctx = RuntimeEnvironment.getApplication();
		Ecran.ecritRisque(1);
		// No LeHavre-099.xml is expected among the assets; the name "Le Havre" must lead to
		// LeHavre-002.xml being loaded, and port.txt then names that file.
		Routines.SauvePort(ctx, "LeHavre-099.xml", "Le Havre");
		// Start screen, then Oblelor, then the day view.
		Activity jour = Ecran.suivant(Ecran.suivant(Ecran.lance()));
		assertEquals("Le Havre", Ecran.texte(jour, R.id.port));
		assertEquals(Double.parseDouble(lignes("LeHavre-002.xml").get(5).split("   ")[2]), Oblelor.niveau_moyen, 0);
		Routines.ChargeAncienPort(ctx);
		assertEquals("LeHavre-002.xml", Oblelor.stringancienport);

		// An unknown port name opens no day view and hides the previous-port button.
		Routines.SauvePort(ctx, "Atlantide-007.xml", "Atlantide");
		Activity oblelor = Ecran.suivant(Ecran.lance());
		assertNull(Ecran.suivant(oblelor));
		assertEquals(View.GONE, oblelor.findViewById(R.id.ancienport).getVisibility());
	}

	/**
	 * A constituent that the table lacks by name (RHO1 in Concarneau's file) is found by its speed,
	 * and the lines after it still load.
	 */
	@Test
	public void constanteTrouveeParSaVitesse() throws Exception {
		Ecran.ouvrePort("Concarneau-005.xml", "Concarneau");
		List<String> lignes = lignes("Concarneau-005.xml");
		List<String> noms = java.util.Arrays.asList(Oblelor.nomConstante);
		// Constituent lines start at the seventh line.
		for (String ligne : lignes.subList(6, lignes.size())) {
			String[] z = ligne.trim().split(" +");
			// The file's "RHO1" is looked up under "RO1" in the constituent name table.
			int n = noms.indexOf(z[0].equals("RHO1") ? "RO1" : z[0]);
			// Field 1 must equal the loaded amplitude and field 2 the phase, exactly.
			assertEquals(ligne, Double.parseDouble(z[1]), Oblelor.ampli[n], 0);
			assertEquals(ligne, Double.parseDouble(z[2]), Oblelor.phase[n], 0);
		}
	}

	private static List<String> lignes(String fichier) throws Exception {
		List<String> lignes = new ArrayList<String>();
		BufferedReader lu = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(fichier)));
		for (String l; (l = lu.readLine()) != null;)
			lignes.add(l);
		return lignes;
	}

	/** Types the text key by key, as a hardware keyboard would. */
	static void tape(EditText champ, String texte) {
		for (char c : texte.toUpperCase().toCharArray()) {
			// Upper-casing gives key names like KEYCODE_C or KEYCODE_8; a period maps to
			// KEYCODE_PERIOD.
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + (c == '.' ? "PERIOD" : String.valueOf(c)));
			champ.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			champ.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// Runs the main looper so that the filter's results reach the list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ports that the list shows, up to the first blank row. */
	private static List<String> affiches(ChoixPorts liste) {
		List<String> noms = new ArrayList<String>();
		ListView vue = liste.getListView();
		// Stops at the first item equal to " ", which marks the list's blank rows.
		for (int i = 0; i < vue.getCount() && !vue.getItemAtPosition(i).equals(" "); i++)
			noms.add((String) vue.getItemAtPosition(i));
		return noms;
	}
}
