/*
 * Tests the month coefficient screen for Saint-Malo. Each test opens it through coefficients,
 * which launches the app on that port and picks a month and year from the menu. The tests then
 * check the list rows, the drawn curve, month navigation, the calendar insert and the PDF print.
 * Expected values are recomputed with Routines.coefficient for the same day.
 */
package garlatro.tools;

import static garlatro.tools.Ecran.ligne;
import static garlatro.tools.Ecran.texte;
import static garlatro.tools.MoisTest.choisitMois;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 13: the month's coefficients with the moon, and one day's coefficient into the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class CoefficientsTest {

	/**
	 * Returns the screen that choisitMois opens from the coefficients menu item, with the month
	 * taken as 1 to 12.
	 */
	private static Activity coefficients(int mois, int annee) throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		return choisitMois(jour, R.id.menucoefficients, mois, annee);
	}

	@Test
	public void coefficientsDuMoisAvecLaLune() throws Exception {
		Activity ecran = coefficients(3, 2025);
		assertTrue(ecran instanceof AffichCoefficients);
		assertEquals("Mars 2025", texte(ecran, R.id.mois));
		Calendar cal = Calendar.getInstance();
		for (int j = 1; j <= 31; j++) {
			View ligne = ligne(ecran, j - 1);
			// Calendar months count from zero, so March is 2, while row j - 1 holds day j.
			cal.set(2025, 2, j);
			// The weekday label is indexed by DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday.
			assertEquals(ecran.getString(Oblelor.pJourSemaine[cal.get(Calendar.DAY_OF_WEEK)]) + " " + j,
					texte(ligne, R.id.jourmois));
			int[] coef = Routines.coefficient(ecran, 2025, 3, j);
			assertEquals(String.valueOf(coef[0]), texte(ligne, R.id.coef1));
			// A second coefficient of 0 is shown as a single space rather than "0".
			assertEquals(coef[1] == 0 ? " " : String.valueOf(coef[1]), texte(ligne, R.id.coef2));
			FrameLayout lune = (FrameLayout) ligne.findViewById(R.id.imagecoefflune);
			assertTrue(lune.getChildAt(0) instanceof DessinLune);
		}
	}

	/** The curve's points sit on the scale of the labelled lines: 140 at the top, one step per 20. */
	@Test
	public void courbeSurLesLignes() throws Exception {
		Activity ecran = coefficients(3, 2025);
		FrameLayout vue = (FrameLayout) ecran.findViewById(R.id.main_view1);
		PrevisionTest.Trace trace = new PrevisionTest.Trace();
		vue.getChildAt(0).draw(trace);
		List<Double> lignes = new ArrayList<Double>();
		List<Double> points = new ArrayList<Double>();
		// Horizontal lines starting at x = 20 in opaque black are the scale lines. Entries whose
		// sixth value is 5 are curve segments, and the end y of each is kept.
		for (double[] l : trace.lignes)
			if (l[1] == l[3] && l[0] == 20 && (int) l[4] == 0xFF000000)
				lignes.add(l[1]);
			else if (l[5] == 5)
				points.add(l[3]);
		assertEquals(8, lignes.size());
		double pas = lignes.get(1) - lignes.get(0);
		// There are 30 segment ends, one for each day from 2 to 31, so day 1 gives no point.
		assertEquals(30, points.size());
		for (int j = 2; j <= 31; j++)
			assertEquals(lignes.get(0) + pas * (140 - Routines.coefficient(ecran, 2025, 3, j)[0]) / 20, points.get(j - 2), 1);
	}

	/** Previous from January gives December of the year before; next from December gives January. */
	@Test
	public void moisPrecedentEtSuivant() throws Exception {
		Activity ecran = coefficients(1, 2026);
		ecran.findViewById(R.id.moisprecedent).performClick();
		Activity precedent = Ecran.attend(Ecran.suivant(ecran));
		assertEquals("Décembre 2025", texte(precedent, R.id.mois));
		// Row 30 is 31 December. The first screen serves only as the Context for the computation.
		assertEquals(String.valueOf(Routines.coefficient(ecran, 2025, 12, 31)[0]), texte(ligne(precedent, 30), R.id.coef1));
		precedent.findViewById(R.id.moissuivant).performClick();
		Activity suivant = Ecran.attend(Ecran.suivant(precedent));
		assertEquals("Janvier 2026", texte(suivant, R.id.mois));
		assertEquals(String.valueOf(Routines.coefficient(ecran, 2026, 1, 1)[0]), texte(ligne(suivant, 0), R.id.coef1));
	}

	/** With the agenda menu, a tap sends the day's mean coefficient to the calendar at noon. */
	@Test
	public void unJourDansLAgenda() throws Exception {
		Activity ecran = coefficients(3, 2025);
		shadowOf(ecran).clickMenuItem(R.id.menuagenda);
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.selectcoeffagenda).getVisibility());
		// Position 2 is the row for 3 March.
		shadowOf(((ListActivity) ecran).getListView()).performItemClick(2);
		Intent insertion = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insertion.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insertion.getData());
		int[] coef = Routines.coefficient(ecran, 2025, 3, 3);
		// The title holds the rounded mean of the two coefficients: 95 and 98 give 96.5, which
		// rounds to 97.
		assertEquals("Coef " + Math.round((coef[0] + coef[1]) / 2.0), insertion.getStringExtra("title"));
		Calendar midi = Calendar.getInstance();
		// Clearing the calendar zeroes the seconds and milliseconds, so the begin time must fall
		// within the minute after noon.
		midi.clear();
		midi.set(2025, 2, 3, 12, 0);
		long ecart = insertion.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) - midi.getTimeInMillis();
		assertTrue("écart " + ecart, ecart >= 0 && ecart < 60000);
	}

	/** Job 18 from the coefficients; OmbrePdf (issue 3) stands in for the PDF engine. */
	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pdf() throws Exception {
		// Passing false checks only the file and the toast, not the colours of the page.
		Ecran.imprime(coefficients(3, 2025), false);
	}
}
