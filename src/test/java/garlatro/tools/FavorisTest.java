package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: favourite ports (ChoixFavoris, favoris.txt): add by search, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class FavorisTest {

	/** Starts the app with "favourites" as the port-choice mode and opens the chooser from the home screen. */
	static ListActivity favoris() throws Exception {
		Ecran.nouveauProcessus();
		return (ListActivity) accueil("favoris");
	}

	/**
	 * Saves the settings as they stand with the given port-choice mode, starts the app and taps the
	 * home screen's "new port" button; returns the chooser it opens.
	 */
	static Activity accueil(String choixport) throws Exception {
		Oblelor.choixport = choixport;
		Routines.SauveParametres(RuntimeEnvironment.getApplication());
		Activity debut = Ecran.lance();
		Ecran.ecritRisque(1);
		Activity oblelor = Ecran.suivant(debut);
		oblelor.findViewById(R.id.ImageButton01).performClick();
		return Ecran.suivant(oblelor);
	}

	/** The rows that the list shows with some text, as displayed (trimmed). */
	static List<String> lignes(ListActivity ecran) {
		List<String> lignes = new ArrayList<String>();
		ListAdapter adapter = ecran.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String texte = ((TextView) adapter.getView(i, null, ecran.getListView())).getText().toString().trim();
			if (texte.length() > 0)
				lignes.add(texte);
		}
		return lignes;
	}

	static void touche(ListActivity ecran, String ligne) {
		int position = lignes(ecran).indexOf(ligne);
		assertTrue(ligne, position >= 0);
		shadowOf(ecran.getListView()).performItemClick(position);
	}

	/** Types a search: the text, then the release of its last key, which runs the filter. */
	static void tape(ListActivity ecran, String texte) {
		EditText saisie = (EditText) ecran.findViewById(R.id.saisieportfavoris);
		saisie.performClick();
		saisie.setText(texte);
		saisie.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A + Character.toLowerCase(texte.charAt(texte.length() - 1)) - 'a'));
	}

	/** A port found by search is added, kept in favoris.txt through a new start, and opens its day view. */
	@Test
	public void ajoutRechercheEtOuverture() throws Exception {
		ListActivity ecran = favoris();
		ecran.findViewById(R.id.ajouter).performClick();
		assertEquals(CarteTest.portsDesAssets().size(), lignes(ecran).size());
		tape(ecran, "roch");
		assertEquals(Arrays.asList("La Rochelle"), lignes(ecran));
		touche(ecran, "La Rochelle");
		assertEquals("La Rochelle\n", Ecran.fichier("favoris.txt"));
		assertEquals(Arrays.asList("La Rochelle"), lignes(ecran));

		ecran = favoris();
		assertEquals(Arrays.asList("La Rochelle"), lignes(ecran));
		shadowOf(ecran.getListView()).performItemClick(1);
		assertNull(Ecran.suivant(ecran));
		touche(ecran, "La Rochelle");
		assertEquals("La Rochelle\nLaRochelle-004.xml\n", Ecran.fichier("port.txt"));
		Activity jour = Ecran.suivant(ecran);
		assertTrue(jour instanceof CalculJour);
		List<String> vu = Ecran.textes(jour);
		assertEquals(Ecran.textes(Ecran.ouvrePort("LaRochelle-004.xml", "La Rochelle")), vu);
	}

	/** Adding offers only ports not yet favourites; deleting one closes the gap, in the file too. */
	@Test
	public void ajoutsEtSuppression() throws Exception {
		ListActivity ecran = favoris();
		for (String port : new String[] { "Cherbourg", "Le Havre", "Concarneau" }) {
			ecran.findViewById(R.id.ajouter).performClick();
			touche(ecran, port);
		}
		ecran.findViewById(R.id.ajouter).performClick();
		assertEquals(Arrays.asList("La Rochelle", "Saint-Malo"), lignes(ecran));
		ecran.findViewById(R.id.retourfavoris).performClick();
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.ajouter).getVisibility());

		ecran.findViewById(R.id.supprimer).performClick();
		assertEquals(ecran.getString(R.string.support), Ecran.texte(ecran, R.id.choixfavoris));
		touche(ecran, "Le Havre");
		assertEquals(Arrays.asList("Cherbourg", "Concarneau"), lignes(ecran));
		assertEquals("Cherbourg\nConcarneau\n", Ecran.fichier("favoris.txt"));
	}

	/** With no favoris.txt the screen says there are none; tapping that line opens nothing. */
	@Test
	public void sansFavoris() throws Exception {
		ListActivity ecran = favoris();
		assertEquals(Arrays.asList(ecran.getString(R.string.favorisabsent)), lignes(ecran));
		touche(ecran, ecran.getString(R.string.favorisabsent));
		assertNull(Ecran.suivant(ecran));
		assertFalse(ecran.getFileStreamPath("port.txt").exists());
	}
}
