/*
 * Opens the day's rule-of-sixths table from the day view's menu and reads each list row into six
 * strings. The checks compare these rows with the tides that PrevisionTest.marees reads off the
 * day view and with heights from PrevisionTest.hauteur. Other checks cover moving to the next or
 * previous day and back to today, and printing to PDF through the OmbrePdf shadow with native
 * drawing.
 */
package garlatro.tools;

import static garlatro.tools.Ecran.menu;
import static garlatro.tools.Ecran.texte;
import static garlatro.tools.PrevisionTest.heure;
import static garlatro.tools.PrevisionTest.hauteur;
import static garlatro.tools.PrevisionTest.libelle;
import static garlatro.tools.PrevisionTest.nombre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 11: the rule-of-sixths table of the day (Marnage), from the day view's menu. */
@RunWith(RobolectricTestRunner.class)
public class MarnageTest {

	/** The rows the table shows: range, coefficient, phase, time, height, and the flag's drawable. */
	static List<String[]> lignes(Activity marnage) {
		ListView liste = ((ListActivity) marnage).getListView();
		List<String[]> lignes = new ArrayList<String[]>();
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			View r = liste.getAdapter().getView(i, null, liste);
			ImageView fanion = r.findViewById(R.id.rowimage);
			String[] l = new String[6];
			int[] ids = {R.id.rowmarnage, R.id.rowcoef, R.id.rowphase, R.id.rowheure, R.id.rowhauteur};
			for (int k = 0; k < 5; k++)
				l[k] = texte(r, ids[k]).trim();
			// The sixth field is the resource entry name of the flag drawable, or empty when the
			// row has no image.
			l[5] = fanion.getDrawable() == null ? "" : marnage.getResources().getResourceEntryName(shadowOf(fanion.getDrawable()).getCreatedFromResId());
			// Rows with no time are dropped, so indexes into the result count only timed rows.
			if (l[3].length() > 0)
				lignes.add(l);
		}
		return lignes;
	}

	@Test
	public void tableDesSixiemes() throws Exception {
		Activity jour = PrevisionTest.jour("metres", "europe");
		List<double[]> marees = PrevisionTest.marees(jour);
		Activity marnage = menu(jour, R.id.menumarnage);
		assertTrue(marnage instanceof Marnage);
		assertEquals(texte(jour, R.id.libdate), texte(marnage, R.id.libdatemarnage));
		Calendar c = Calendar.getInstance();
		int[] coef = Routines.coefficient(marnage, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		List<String[]> lignes = lignes(marnage);

		// Times rise through the day, from the previous day's tail to midnight.
		for (int i = 1; i < lignes.size(); i++)
			assertTrue(heure(lignes.get(i)[3]) > heure(lignes.get(i - 1)[3]));
		// Each tide of the day view, then the five sixths up to the next one.
		int t = -1;
		for (int n = 0; n < marees.size(); n++) {
			double[] m = marees.get(n);
			// t starts at -1 so the first ++t reads row 0. This skips rows more than 0.02 h (about
			// a minute) before the tide, such as the previous day's tail.
			while (heure(lignes.get(++t)[3]) < m[0] - 0.02)
				;
			String[] l = lignes.get(t);
			assertEquals(m[0], heure(l[3]), 0.02);
			assertEquals(m[1], nombre(l[4]), 0.011);
			assertEquals("f0", l[5]);
			// A tide is high when it is above the next one; the day's last tide is compared with
			// the one before it. Example: 11.2 then 2.1 makes the first one high.
			boolean haute = n + 1 < marees.size() ? m[1] > marees.get(n + 1)[1] : m[1] > marees.get(n - 1)[1];
			assertEquals(marnage.getString(haute ? R.string.mareehautemarnage : R.string.mareebassemarnage), l[2]);
			// The last tide has no following sixths to check.
			if (n + 1 == marees.size())
				break;
			double[] suivante = marees.get(n + 1);
			int[] phases = {R.string.oblelor16, R.string.oblelor26, R.string.demimaree, R.string.oblelor46, R.string.oblelor56};
			for (int k = 1; k <= 5; k++) {
				String[] s = lignes.get(t + k);
				// The k-th sixth falls at k/6 of the interval. Example: tides at 6.0 h and 12.3 h
				// put k=3 at 9.15 h.
				double h = m[0] + k * (suivante[0] - m[0]) / 6;
				assertEquals(marnage.getString(phases[k - 1]), s[2]);
				assertEquals(h, heure(s[3]), 0.02);
				double attendue = hauteur(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), heure(s[3]));
				assertEquals(attendue, nombre(s[4]), 0.011);
				// A positive product means the sixth's height lies strictly between the two tides'
				// heights.
				assertTrue((nombre(s[4]) - m[1]) * (suivante[1] - nombre(s[4])) > 0);
				// Flags: f0 marks tides, f2 or f4 marks the half tide after a high or low, and f1
				// or f3 marks the other sixths.
				assertEquals(k == 3 ? (haute ? "f2" : "f4") : (haute ? "f1" : "f3"), s[5]);
				if (k == 3) {
					// Only the half-tide row shows the range, which is the absolute height
					// difference between the two tides; the coefficient's index is 0 for the first
					// two tides and 1 after.
					assertEquals(Math.abs(suivante[1] - m[1]), nombre(s[0]), 0.011);
					assertEquals(String.valueOf(coef[n < 2 ? 0 : 1]), s[1]);
				} else
					assertEquals("", s[0]);
			}
		}
	}

	@Test
	public void jourSuivantPrecedentAujourdhui() throws Exception {
		Activity marnage = menu(PrevisionTest.jour("metres", "europe"), R.id.menumarnage);
		Calendar c = Calendar.getInstance();
		// On today's date neither "today" button shows.
		assertEquals(View.GONE, marnage.findViewById(R.id.todayavantmarnage).getVisibility());
		assertEquals(View.GONE, marnage.findViewById(R.id.todayapresmarnage).getVisibility());

		marnage.findViewById(R.id.jsuivantmarnage).performClick();
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(libelle(marnage, c), texte(marnage, R.id.libdatemarnage));
		// A later day shows the button that leads back to today.
		assertEquals(View.VISIBLE, marnage.findViewById(R.id.todayavantmarnage).getVisibility());
		// The first tide row of the new day is that day's first tide.
		double[] w = Routines.calcul_oblelor(RuntimeEnvironment.getApplication(), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0, 0, Oblelor.port);
		// The first f0 row, the first tide row, must match the new day's first tide as computed by
		// Routines.
		for (String[] l : lignes(marnage))
			if (l[5].equals("f0")) {
				assertEquals(Routines.formatheure(6, w[0], c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)), l[3]);
				break;
			}

		marnage.findViewById(R.id.jprecedantmarnage).performClick();
		marnage.findViewById(R.id.jprecedantmarnage).performClick();
		c.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals(libelle(marnage, c), texte(marnage, R.id.libdatemarnage));
		assertEquals(View.VISIBLE, marnage.findViewById(R.id.todayapresmarnage).getVisibility());
		marnage.findViewById(R.id.todayapresmarnage).performClick();
		// "Today" resets the label to the current date and hides itself again.
		assertEquals(libelle(marnage, Calendar.getInstance()), texte(marnage, R.id.libdatemarnage));
		assertEquals(View.GONE, marnage.findViewById(R.id.todayapresmarnage).getVisibility());
	}

	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editionPdf() throws Exception {
		// Robolectric has no PDF engine, so this runs against the OmbrePdf shadow.
		Ecran.imprime(menu(PrevisionTest.jour("metres", "europe"), R.id.menumarnage), true);
	}
}
