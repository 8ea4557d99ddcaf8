/*
 * Checks the level-crossing screens: a level, month and year typed on ChoixPassage lead to
 * AffichPassage, whose rows split each day into periods. passagesDuMois reads each period's "h"
 * times and checks that the periods chain from 0 to 24. It checks that each background colour
 * matches the side of the level the water is on at the period's midpoint according to
 * PrevisionTest.hauteur, and that the water crosses the level at each end before 24h. The second
 * test covers a saved threshold in feet, the next month and opening a day; the last one prints
 * through OmbrePdf.
 */
package garlatro.tools;

import static garlatro.tools.Ecran.ligne;
import static garlatro.tools.Ecran.menu;
import static garlatro.tools.Ecran.texte;
import static garlatro.tools.PrevisionTest.hauteur;
import static garlatro.tools.PrevisionTest.libelle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 16: when the water crosses a level over a month (ChoixPassage, Passage, AffichPassage). */
@RunWith(RobolectricTestRunner.class)
public class PassageTest {

	/**
	 * Background colours expected on periods above and below the level, compared with the
	 * ColorDrawable colour.
	 */
	static final int AU_DESSUS = 0x6400ff00, AU_DESSOUS = 0xffffcc00;

	/** Types the level, picks the month and year, and waits for the month table. */
	static Activity passages(Activity choix, String niveau, int mois, int annee) throws Exception {
		((EditText) choix.findViewById(R.id.mpassage)).setText(niveau);
		((NumberPicker) choix.findViewById(R.id.MoisPickerpassage)).setValue(mois);
		((NumberPicker) choix.findViewById(R.id.AnneePickerpassage)).setValue(annee);
		choix.findViewById(R.id.oknumberpickermoispassage).performClick();
		return Ecran.attend(Ecran.suivant(choix));
	}

	@Test
	public void passagesDuMois() throws Exception {
		Activity choix = menu(PrevisionTest.jour("metres", "europe"), R.id.passage);
		assertTrue(choix instanceof ChoixPassage);
		// A cleared level is refused: the screen stays.
		((EditText) choix.findViewById(R.id.mpassage)).setText("");
		choix.findViewById(R.id.oknumberpickermoispassage).performClick();
		// An empty level starts no screen.
		assertNull(Ecran.suivant(choix));
		Activity affich = passages(choix, "9.8", 12, 2026);
		assertTrue(affich instanceof AffichPassage);
		assertEquals("Saint-Malo", texte(affich, R.id.portpassage));
		assertEquals(affich.getString(R.string.decembre) + " 2026", texte(affich, R.id.mois));
		assertEquals("9.8", texte(affich, R.id.niveaupassage));

		// Matches times such as "6h30" or "24h"; the minutes may be missing.
		Pattern heure = Pattern.compile("(\\d+)h(\\d*)");
		int[] colonnes = {R.id.passage1, R.id.passage2, R.id.passage3, R.id.passage4, R.id.passage5};
		View[] lignes = new View[31];
		for (int jour = 1; jour <= 31; jour++)
			lignes[jour - 1] = ligne(affich, jour - 1);
		for (int jour = 1; jour <= 31; jour++) {
			View ligne = lignes[jour - 1];
			assertTrue(texte(ligne, R.id.jourmoispassage).endsWith(" " + jour));
			// Each day's first period must start at 0.
			double debut = 0;
			for (int id : colonnes) {
				TextView periode = ligne.findViewById(id);
				String t = periode.getText().toString();
				if (t.length() == 0)
					break;
				Matcher m = heure.matcher(t);
				// The second match is the period's end time.
				assertTrue(t, m.find() && m.find());
				// "0h-6h30" ends at 6 + 30/60 = 6.5; "13h-24h" ends at 24.
				double fin = Integer.parseInt(m.group(1)) + (m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2)) / 60.0);
				// Each period starts where the previous one ended.
				assertEquals(t, debut, heure(t.split("-")[0]), 1e-9);
				// The water is on the same side of the level all along the period, and crosses it at its end.
				double milieu = hauteur(2026, 12, jour, (debut + fin) / 2);
				assertEquals(jour + " " + t, milieu > 9.8 ? AU_DESSUS : AU_DESSOUS, ((ColorDrawable) periode.getBackground()).getColor());
				// The height 0.05 hour before and after the end lies on opposite sides of 9.8, so
				// the product is negative.
				if (fin < 24)
					assertTrue(jour + " " + t, (hauteur(2026, 12, jour, fin - 0.05) - 9.8) * (hauteur(2026, 12, jour, fin + 0.05) - 9.8) < 0);
				debut = fin;
			}
			// The last period must end at 24h.
			assertEquals(24, debut, 0);
		}
	}

	/**
	 * Turns "6h30" into 6.5, and "24h" or "0h" into a whole hour.
	 */
	private static double heure(String t) {
		String[] hm = t.split("h");
		return Integer.parseInt(hm[0]) + (hm.length > 1 && !hm[1].isEmpty() ? Integer.parseInt(hm[1]) / 60.0 : 0);
	}

	/** The saved threshold is the proposed level; feet are typed and shown in feet; next month; a day opens its day view. */
	@Test
	public void seuilEnPiedsMoisSuivantEtJour() throws Exception {
		// Starts from a fresh process, then saves a Saint-Malo threshold of 8.5 in metres before
		// the screen reads it.
		Ecran.nouveauProcessus();
		Ecran.ecrit("SeuilSaint-Malo.txt", "8.5\n");
		Activity choix = menu(PrevisionTest.jour("feets", "europe"), R.id.passage);
		assertEquals("ft", texte(choix, R.id.unitempassage));
		// 8.5 metres shows as 8.5 × 3.2808 ≈ 27.887 feet.
		assertEquals(8.5 * 3.2808, Double.parseDouble(texte(choix, R.id.mpassage)), 1e-9);

		Activity affich = passages(choix, "30", 12, 2026);
		// The typed 30 feet is stored in metres as 30 / 3.2808 ≈ 9.144, but shown back in feet.
		assertEquals(30 / 3.2808, Passage.niveau, 1e-9);
		assertEquals(30, Double.parseDouble(texte(affich, R.id.niveaupassage)), 1e-9);

		affich.findViewById(R.id.moissuivant).performClick();
		Activity janvier = Ecran.attend(Ecran.suivant(affich));
		assertEquals(affich.getString(R.string.janvier) + " 2027", texte(janvier, R.id.mois));

		ListView liste = ((ListActivity) janvier).getListView();
		// Item 4 is the fifth row, so the day view opens on 5 January 2027.
		shadowOf(liste).performItemClick(4);
		Activity jour = Ecran.suivant(janvier);
		assertTrue(jour instanceof CalculJour);
		Calendar c = Calendar.getInstance();
		c.set(2027, Calendar.JANUARY, 5);
		assertEquals(libelle(jour, c), texte(jour, R.id.libdate));
	}

	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editionPdf() throws Exception {
		Ecran.imprime(passages(menu(PrevisionTest.jour("metres", "europe"), R.id.passage), "7", 12, 2026), true);
	}
}
