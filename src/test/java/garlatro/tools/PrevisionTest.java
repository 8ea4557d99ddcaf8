package garlatro.tools;

import static garlatro.tools.Ecran.menu;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 10: height at a time and times for a height (Prevision), from the day view's menu. */
@RunWith(RobolectricTestRunner.class)
public class PrevisionTest {

	/** Opens Saint-Malo's day view, heights on, in the given unit and hour format (parametres.txt). */
	static Activity jour(String unite, String heures) throws Exception {
		Ecran.nouveauProcessus();
		Oblelor.hauteur = true;
		Oblelor.unitehauteur = unite;
		Oblelor.formatheures = heures;
		Routines.SauveParametres(RuntimeEnvironment.getApplication());
		return Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
	}

	/** Types a value in a field and presses Enter. */
	static void tape(Activity ecran, int champ, String valeur) {
		EditText e = ecran.findViewById(champ);
		e.setText(valeur);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static double nombre(String texte) {
		return Double.parseDouble(texte.replace(',', '.').replace(" m", "").trim());
	}

	/** "14h05" as decimal hours. */
	static double heure(String texte) {
		String[] hm = texte.trim().split("h");
		return Integer.parseInt(hm[0]) + Integer.parseInt(hm[1]) / 60.0;
	}

	/** The height field's text for a time of the day shown, as Routines computes it. */
	static String calculee(int h, int mn) {
		return Routines.AffichmesureUS(Routines.CalculPrevision(h, mn, 0)[0], 0, 2, false);
	}

	/** The tides the day view shows: {local hour, height in m}. */
	static List<double[]> marees(Activity jour) {
		int[] heures = {R.id.heurel1, R.id.heurel2, R.id.heurel3, R.id.heurel4};
		int[] hauteurs = {R.id.hauteurl1, R.id.hauteurl2, R.id.hauteurl3, R.id.hauteurl4};
		List<double[]> marees = new ArrayList<double[]>();
		for (int i = 0; i < 4; i++)
			if (texte(jour, heures[i]).trim().length() > 0)
				marees.add(new double[]{heure(texte(jour, heures[i])), nombre(texte(jour, hauteurs[i]))});
		return marees;
	}

	/** Water height (m) at a local hour of a day, from the port's constants. */
	static double hauteur(int y, int m, int d, double heureLocale) {
		Routines.constituents(RuntimeEnvironment.getApplication(), y, m, d, 0, 0, 0, Oblelor.port);
		double decalage = Routines.hiverete(y, m, d).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver;
		return Routines.amplitude(heureLocale - decalage, Oblelor.port) + Oblelor.niveau_moyen;
	}

	/** The day label in the jjmmaa format, e.g. "Samedi 19 Décembre 2026". */
	static String libelle(Activity ecran, Calendar c) {
		return ecran.getString(Oblelor.JourSemaine[c.get(Calendar.DAY_OF_WEEK)]) + " " + c.get(Calendar.DAY_OF_MONTH) + " "
				+ ecran.getString(Oblelor.mois[c.get(Calendar.MONTH)]) + " " + c.get(Calendar.YEAR);
	}

	/** A canvas that keeps what the curve draws. */
	static class Trace extends Canvas {
		final List<Object[]> textes = new ArrayList<Object[]>();
		final List<double[]> lignes = new ArrayList<double[]>();
		final List<double[]> rectangles = new ArrayList<double[]>();

		Trace() {
			super(Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String t, float x, float y, Paint p) {
			textes.add(new Object[]{t, p.getColor()});
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
			lignes.add(new double[]{x0, y0, x1, y1, p.getColor(), p.getStrokeWidth()});
		}

		@Override
		public void drawRect(float l, float t, float r, float b, Paint p) {
			rectangles.add(new double[]{l, t, r, b, p.getColor()});
		}
	}

	static Trace courbe(Activity prevision) {
		ViewGroup vue = prevision.findViewById(R.id.main_view);
		Trace trace = new Trace();
		vue.getChildAt(vue.getChildCount() - 1).draw(trace);
		return trace;
	}

	/** The crossing times marked on the curve: {hour, 1 if rising (blue)}. */
	static List<double[]> reperes(Activity prevision) {
		List<double[]> reperes = new ArrayList<double[]>();
		for (Object[] t : courbe(prevision).textes)
			if (((String) t[0]).matches("\\d\\dh\\d\\d") && ((Integer) t[1] == Color.BLUE || (Integer) t[1] == Color.RED))
				reperes.add(new double[]{heure((String) t[0]), (Integer) t[1] == Color.BLUE ? 1 : 0});
		return reperes;
	}

	static double hauteurA(Activity prevision, double h) {
		int mn = (int) Math.round(h * 60);
		tape(prevision, R.id.heureprevision, String.valueOf(mn / 60));
		tape(prevision, R.id.minuteprevision, String.valueOf(mn % 60));
		return nombre(texte(prevision, R.id.hauteurprevision));
	}

	@Test
	public void hauteurAUneHeureEtHeuresPourUneHauteur() throws Exception {
		Activity jour = jour("metres", "europe");
		List<double[]> marees = marees(jour);
		Activity prevision = menu(jour, R.id.prevision);
		assertTrue(prevision instanceof Prevision);
		assertEquals(texte(jour, R.id.libdate), texte(prevision, R.id.libdate));

		// At each tide time of the day view, the height shown is that tide's height.
		for (double[] maree : marees)
			assertEquals(maree[1], hauteurA(prevision, maree[0]), 0.011);

		// A height between the first two tides: the curve marks when the water reaches it.
		double niveau = Math.round((marees.get(0)[1] + marees.get(1)[1]) * 50) / 100.0;
		tape(prevision, R.id.hauteurprevision, String.valueOf(niveau));
		assertEquals("", texte(prevision, R.id.heureprevision));
		List<double[]> reperes = reperes(prevision);
		for (int i = 0; i + 1 < marees.size(); i++) {
			double[] a = marees.get(i), b = marees.get(i + 1);
			if ((a[1] - niveau) * (b[1] - niveau) >= 0)
				continue;
			int trouves = 0;
			for (double[] r : reperes)
				if (r[0] > a[0] && r[0] < b[0]) {
					trouves++;
					assertEquals("rising after a low tide", a[1] < b[1], r[1] == 1);
				}
			assertEquals(1, trouves);
		}
		assertTrue(reperes.size() >= marees.size() - 1);
		for (double[] r : reperes)
			assertEquals(niveau, hauteurA(prevision, r[0]), 0.06);
	}

	@Test
	public void matinEtApresMidiEnFormatDouzeHeures() throws Exception {
		Activity prevision = menu(jour("metres", "anglais"), R.id.prevision);
		assertEquals(View.VISIBLE, prevision.findViewById(R.id.lampmprevision).getVisibility());
		tape(prevision, R.id.heureprevision, "3");
		tape(prevision, R.id.minuteprevision, "30");
		assertEquals(calculee(3, 30), texte(prevision, R.id.hauteurprevision));
		prevision.findViewById(R.id.pmprevision).performClick();
		assertEquals(calculee(15, 30), texte(prevision, R.id.hauteurprevision));
		assertEquals("3", texte(prevision, R.id.heureprevision));

		// The next day keeps the question: 3:30 PM, still shown on the 12-hour clock.
		prevision.findViewById(R.id.jsuivant).performClick();
		assertEquals("3", texte(prevision, R.id.heureprevision));
		assertEquals("30", texte(prevision, R.id.minuteprevision));
		assertEquals(calculee(15, 30), texte(prevision, R.id.hauteurprevision));

		// 12 AM is midnight, 12 PM is noon.
		tape(prevision, R.id.heureprevision, "12");
		tape(prevision, R.id.minuteprevision, "0");
		assertEquals(calculee(12, 0), texte(prevision, R.id.hauteurprevision));
		prevision.findViewById(R.id.amprevision).performClick();
		assertEquals(calculee(0, 0), texte(prevision, R.id.hauteurprevision));
		assertEquals("12", texte(prevision, R.id.heureprevision));

		// A tap at 3/4 of the curve, in the afternoon: 6 PM.
		long t = SystemClock.uptimeMillis();
		prevision.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ((Prevision) prevision).dimxecran * 0.75f, 100, 0));
		assertEquals("6", texte(prevision, R.id.heureprevision));
		assertTrue(((RadioButton) prevision.findViewById(R.id.pmprevision)).isChecked());
		assertEquals(calculee(18, 0), texte(prevision, R.id.hauteurprevision));
	}

	@Test
	public void saisiesRefusees() throws Exception {
		Activity prevision = menu(jour("metres", "europe"), R.id.prevision);
		tape(prevision, R.id.heureprevision, "25");
		assertEquals("", texte(prevision, R.id.hauteurprevision));
		tape(prevision, R.id.heureprevision, "8");
		tape(prevision, R.id.minuteprevision, "60");
		assertEquals("", texte(prevision, R.id.hauteurprevision));
		// An empty hour is noon.
		tape(prevision, R.id.heureprevision, "");
		tape(prevision, R.id.minuteprevision, "15");
		assertEquals(calculee(12, 15), texte(prevision, R.id.hauteurprevision));

		Activity douze = menu(jour("metres", "anglais"), R.id.prevision);
		tape(douze, R.id.heureprevision, "13");
		assertEquals("", texte(douze, R.id.hauteurprevision));
		tape(douze, R.id.heureprevision, "0");
		assertEquals("", texte(douze, R.id.hauteurprevision));
		// A height that is not a number is refused too.
		tape(douze, R.id.hauteurprevision, ".");
		assertEquals("", texte(douze, R.id.heureprevision));
	}

	@Test
	public void jourSuivantPrecedentAujourdhui() throws Exception {
		Activity jour = jour("metres", "europe");
		double niveau = Oblelor.niveau_moyen;
		Activity prevision = menu(jour, R.id.prevision);
		tape(prevision, R.id.hauteurprevision, String.valueOf(niveau));
		Calendar c = Calendar.getInstance();
		assertEquals(View.GONE, prevision.findViewById(R.id.todayavant).getVisibility());
		assertEquals(View.GONE, prevision.findViewById(R.id.todayapres).getVisibility());

		prevision.findViewById(R.id.jsuivant).performClick();
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(libelle(prevision, c), texte(prevision, R.id.libdate));
		assertEquals(View.VISIBLE, prevision.findViewById(R.id.todayavant).getVisibility());
		List<double[]> reperes = reperes(prevision);
		assertTrue(reperes.size() >= 3);
		for (double[] r : reperes)
			assertEquals(niveau, hauteur(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), r[0]), 0.06);

		prevision.findViewById(R.id.jprecedant).performClick();
		prevision.findViewById(R.id.jprecedant).performClick();
		c.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals(libelle(prevision, c), texte(prevision, R.id.libdate));
		assertEquals(View.VISIBLE, prevision.findViewById(R.id.todayapres).getVisibility());
		prevision.findViewById(R.id.todayapres).performClick();
		assertEquals(libelle(prevision, Calendar.getInstance()), texte(prevision, R.id.libdate));
		assertEquals(View.GONE, prevision.findViewById(R.id.todayapres).getVisibility());
		// Each day shown replaces the curve and the moon, none is stacked on the last.
		assertEquals(1, ((ViewGroup) prevision.findViewById(R.id.main_view)).getChildCount());
		assertEquals(1, ((ViewGroup) prevision.findViewById(R.id.imagelune)).getChildCount());
	}

	/** The mid-tide mark (settings) sits at the mean level on the curve's scale, between its metre lines. */
	@Test
	public void miMaree() throws Exception {
		Ecran.nouveauProcessus();
		Oblelor.hauteur = true;
		Oblelor.indicationmimaree = true;
		Routines.SauveParametres(RuntimeEnvironment.getApplication());
		Prevision prevision = (Prevision) menu(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), R.id.prevision);
		Trace trace = courbe(prevision);
		List<Double> niveaux = new ArrayList<Double>();
		Double mi = null;
		for (double[] l : trace.lignes)
			if (l[1] == l[3] && (int) l[4] == Color.BLACK && l[0] == 10)
				niveaux.add(l[1]);
			else if (l[1] == l[3] && (int) l[4] == Color.RED && l[5] == 4)
				mi = l[1];
		// niveaux: the lines of 0, 1, 2... m, in the order drawn.
		int k = (int) Oblelor.niveau_moyen;
		double attendu = niveaux.get(k) + (niveaux.get(k + 1) - niveaux.get(k)) * (Oblelor.niveau_moyen - k);
		assertEquals(attendu, mi, 1.5);
	}

	/** The curve: water highest at the high tides, night shaded up to sunrise and from sunset; sun and moon as on the day view. */
	@Test
	public void courbeSoleilEtLune() throws Exception {
		Activity jour = jour("metres", "europe");
		List<double[]> marees = marees(jour);
		Prevision prevision = (Prevision) menu(jour, R.id.prevision);
		for (int id : new int[]{R.id.leversoleil, R.id.couchersoleil, R.id.leverlune, R.id.coucherlune})
			assertEquals(texte(jour, id), texte(prevision, id));

		Trace trace = courbe(prevision);
		double largeur = prevision.dimxecran - 20;
		List<double[]> nuit = new ArrayList<double[]>();
		for (double[] r : trace.rectangles)
			if ((int) r[4] == 0x550000ff)
				nuit.add(r);
		assertEquals(2, nuit.size());
		assertEquals(heure(texte(prevision, R.id.leversoleil)), (nuit.get(0)[2] - 10) * 24 / largeur, 0.1);
		assertEquals(heure(texte(prevision, R.id.couchersoleil)), (nuit.get(1)[0] - 10) * 24 / largeur, 0.1);

		// Curve points every half hour: y is smaller where the water is higher.
		List<Double> points = new ArrayList<Double>();
		for (double[] l : trace.lignes)
			if ((int) l[4] == Color.GREEN && l[5] == 5)
				points.add(l[3]);
		assertEquals(48, points.size());
		for (double[] maree : marees) {
			int i = (int) Math.round(maree[0] * 2) - 1;
			boolean haute = maree[1] > Oblelor.niveau_moyen;
			for (int j : new int[]{i - 4, i + 4})
				if (i >= 0 && j >= 0 && j < points.size())
					assertEquals(haute, points.get(i) < points.get(j));
		}
	}

	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editionPdf() throws Exception {
		Ecran.imprime(menu(jour("metres", "europe"), R.id.prevision), true);
	}
}
