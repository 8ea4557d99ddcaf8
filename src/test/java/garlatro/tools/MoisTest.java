/*
 * Drives the month tide table under Robolectric and checks it against the tide routines
 * themselves. The test opens Saint-Malo, goes through the menu and the month picker, takes the
 * table once computed, and compares every row with a list rebuilt by marees in the row's own
 * "PM|BM time height" form. Both lists are sorted before they are compared. Other tests step to
 * the previous and next month across a year boundary, open a day from a row, and print the table
 * through the OmbrePdf shadow.
 */
package garlatro.tools;

import static garlatro.tools.Ecran.ligne;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Job 12: the month tide table, from CalculJour's menu. A wide screen shows the heights too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-w800dp-h1200dp")
public class MoisTest {

	/** Menu item of a screen → ChoixMois on the given month → the screen shown once computed. */
	static Activity choisitMois(Activity ecran, int menu, int mois, int annee) throws Exception {
		// Ecran.menu opens the month picker from the given menu item; the two pickers are set
		// before OK, since the click reads them at once.
		Activity choix = Ecran.menu(ecran, menu);
		((NumberPicker) choix.findViewById(R.id.MoisPicker01)).setValue(mois);
		((NumberPicker) choix.findViewById(R.id.AnneePicker01)).setValue(annee);
		choix.findViewById(R.id.oknumberpickermois).performClick();
		// The OK click starts the table screen, which is passed to Ecran.attend before it is
		// returned.
		return Ecran.attend(Ecran.suivant(choix));
	}

	/** Tides of the day in local time, "PM|BM time height", as the day's computation gives them. */
	static List<String> marees(Activity ecran, int annee, int mois, int jour) {
		// Slots 0–3 of the result are read as the four tide times, 4–7 as their heights before the
		// port's niveau_moyen is added, and 9–12 as markers where 1 labels a high water.
		double[] m = Routines.calcul_oblelor(ecran, annee, mois, jour, 0, 0, 0, Oblelor.port);
		List<String> marees = new ArrayList<String>();
		for (int k = 0; k < 4; k++) {
			String heure = Routines.formatheure(2, m[k], annee, mois, jour);
			// A slot equal to 99.99 is skipped, and so is one whose formatted time does not start
			// with two-digit hours and minutes, so a day may yield fewer than four entries.
			if (m[k] != 99.99 && heure.matches("\\d\\d:\\d\\d.*"))
				marees.add((m[9 + k] == 1 ? "PM " : "BM ") + heure + " "
						+ Routines.Affichmesure(m[4 + k] + Oblelor.niveau_moyen, 0, 2, false));
		}
		// Sorting as text drops the slot order, so "BM 03:10 …" comes before "PM 09:20 …" however
		// the routine placed them; the row's list is sorted the same way.
		Collections.sort(marees);
		return marees;
	}

	/** The screen is CalculJour showing the given day (its first tide time). */
	static void montreLeJour(Activity jour, int annee, int mois, int j) {
		assertTrue(jour instanceof CalculJour);
		List<String> textes = Ecran.textes(jour);
		double[] m = Routines.calcul_oblelor(jour, annee, mois, j, 0, 0, 0, Oblelor.port);
		// The day view must contain the first tide time formatted in mode 6 for that date.
		assertTrue(textes.toString(), textes.contains(Routines.formatheure(6, m[0], annee, mois, j)));
	}

	/**
	 * Turns heights on before opening the table: the heights menu item leads to a warning whose OK
	 * must be clicked, and the month menu is then used from the screen that follows it.
	 */
	private static Activity moisAvecHauteurs(int mois, int annee) throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Activity attention = Ecran.menu(jour, R.id.hauteurs);
		attention.findViewById(R.id.okattention).performClick();
		return choisitMois(Ecran.suivant(attention), R.id.menumois, mois, annee);
	}

	@Test
	public void tableDuMoisPuisUnJour() throws Exception {
		Activity table = moisAvecHauteurs(2, 2025);
		assertTrue(table instanceof AffichCalculMois);
		assertEquals("Février 2025", texte(table, R.id.libdate));
		Calendar cal = Calendar.getInstance();
		// February 2025 has 28 days, held in rows 0 to 27.
		for (int j = 1; j <= 28; j++) {
			View ligne = ligne(table, j - 1);
			// Calendar months count from 0, so 1 is February here, while Routines takes 2 for the
			// same month.
			cal.set(2025, 1, j);
			assertEquals(table.getString(Oblelor.pJourSemaine[cal.get(Calendar.DAY_OF_WEEK)]) + " " + j,
					texte(ligne, R.id.jourmois));
			int[] coef = Routines.coefficient(table, 2025, 2, j);
			// a day without a morning high water shows no morning coefficient
			assertEquals(texte(ligne, R.id.heure1).trim().isEmpty() ? " " : String.valueOf(coef[0]), texte(ligne, R.id.coefmatin));
			// An evening coefficient of 0 is shown as a single space.
			assertEquals(coef[1] == 0 ? " " : String.valueOf(coef[1]), texte(ligne, R.id.coefsoir));
			List<String> vues = new ArrayList<String>();
			// The first two time columns are labelled high waters and the last two low waters;
			// only cells holding exactly hh:mm are kept, so blank cells drop out.
			int[][] cases = {{R.id.heure1, R.id.hauteur1}, {R.id.heure2, R.id.hauteur2},
					{R.id.heure3, R.id.hauteur3}, {R.id.heure4, R.id.hauteur4}};
			for (int c = 0; c < 4; c++)
				if (texte(ligne, cases[c][0]).matches("\\d\\d:\\d\\d"))
					vues.add((c < 2 ? "PM " : "BM ") + texte(ligne, cases[c][0]) + " " + texte(ligne, cases[c][1]));
			Collections.sort(vues);
			// Because both lists are sorted, a tide passes the check whichever column holds it.
			assertEquals("jour " + j, marees(table, 2025, 2, j), vues);
		}
		// Row 28 lies past the month's last day and must show an empty day label.
		assertEquals("", texte(ligne(table, 28), R.id.jourmois).trim());
		assertEquals(View.VISIBLE, ligne(table, 0).findViewById(R.id.hauteur1).getVisibility());

		// Item 11 is the twelfth row, so the day view must show 12 February.
		shadowOf(((ListActivity) table).getListView()).performItemClick(11);
		montreLeJour(Ecran.suivant(table), 2025, 2, 12);
	}

	/** Previous from January gives December of the year before; next from December gives January. */
	@Test
	public void moisPrecedentEtSuivant() throws Exception {
		Activity table = choisitMois(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), R.id.menumois, 1, 2026);
		table.findViewById(R.id.moisprecedent).performClick();
		Activity precedent = Ecran.attend(Ecran.suivant(table));
		assertEquals("Décembre 2025", texte(precedent, R.id.libdate));
		// Row 30 of the December table is 31 December, whose morning coefficient is the first
		// value of Routines.coefficient.
		assertEquals(String.valueOf(Routines.coefficient(table, 2025, 12, 31)[0]), texte(ligne(precedent, 30), R.id.coefmatin));
		precedent.findViewById(R.id.moissuivant).performClick();
		Activity suivant = Ecran.attend(Ecran.suivant(precedent));
		assertEquals("Janvier 2026", texte(suivant, R.id.libdate));
		assertEquals(String.valueOf(Routines.coefficient(table, 2026, 1, 1)[0]), texte(ligne(suivant, 0), R.id.coefmatin));
	}

	/** Job 18 from the month table; Robolectric has no PDF engine, OmbrePdf (issue 3) stands in. */
	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pdf() throws Exception {
		// Prints the February 2025 table through Ecran.imprime with false as its flag.
		Ecran.imprime(choisitMois(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), R.id.menumois, 2, 2025), false);
	}
}
