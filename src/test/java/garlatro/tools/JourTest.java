package garlatro.tools;

import static garlatro.tools.Ecran.menu;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs 7, 8, 9 and 18: the day's tides (CalculJour), the threshold, heights, the PDF; on a
 * French device (heights in metres).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class JourTest {

	private static final int[] HEURES = {R.id.heurel1, R.id.heurel2, R.id.heurel3, R.id.heurel4};
	private static final int[] COEFFS = {R.id.coeffl1, R.id.coeffl2, R.id.coeffl3, R.id.coeffl4};
	private static final int[] HAUTEURS = {R.id.hauteurl1, R.id.hauteurl2, R.id.hauteurl3, R.id.hauteurl4};

	/** Spring tides the day after the new moon of 19 March 2026, neaps a week later. */
	@Test
	public void mareesDuJour() throws Exception {
		Activity jour = choisitDate(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), 2026, 3, 20);
		assertEquals("Saint-Malo", texte(jour, R.id.port));
		double[] maree = verifieJour(jour, 2026, 3, 20);
		for (int i = 0; i < 3; i++)
			assertEquals(6.2, heure(texte(jour, HEURES[i + 1])) - heure(texte(jour, HEURES[i])), 0.6);
		assertTrue(Integer.parseInt(texte(jour, maree[9] == 1 ? R.id.coeffl1 : R.id.coeffl2)) >= 95);

		int[] soleil = Routines.levercouchersoleil(0, 2026, 3, 20, Oblelor.latitude, Oblelor.longitude, Oblelor.heurehiver);
		assertEquals(Routines.tradheure(soleil[3], soleil[4]), texte(jour, R.id.leversoleil));
		assertEquals(12.1, heure(texte(jour, R.id.couchersoleil)) - heure(texte(jour, R.id.leversoleil)), 0.3);
		assertTrue(texte(jour, R.id.leverlune).trim().length() + texte(jour, R.id.coucherlune).trim().length() > 0);
		assertTrue(((ViewGroup) jour.findViewById(R.id.imagelune)).getChildAt(0) instanceof DessinLune);
		assertTrue(((ViewGroup) jour.findViewById(R.id.main_view)).getChildAt(0) instanceof CalculJour.Graph);

		jour = choisitDate(jour, 2026, 3, 27);
		maree = verifieJour(jour, 2026, 3, 27);
		int coef = Integer.parseInt(texte(jour, maree[9] == 1 ? R.id.coeffl1 : R.id.coeffl2));
		assertTrue(coef >= 25 && coef <= 50);
	}

	/** Next, previous, today and the swipe move the day shown. */
	@Test
	public void changementDeJour() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Calendar c = Calendar.getInstance();
		jour.findViewById(R.id.jsuivant).performClick();
		c.add(Calendar.DATE, 1);
		verifieJour(jour, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		jour.findViewById(R.id.jprecedant).performClick();
		jour.findViewById(R.id.jprecedant).performClick();
		c.add(Calendar.DATE, -2);
		verifieJour(jour, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		assertEquals(jour.getString(R.string.aujourdhui), texte(jour, R.id.todayapres));
		jour.findViewById(R.id.todayapres).performClick();
		c.add(Calendar.DATE, 1);
		verifieJour(jour, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		assertEquals(View.GONE, jour.findViewById(R.id.todayapres).getVisibility());
		long t = SystemClock.uptimeMillis();
		jour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 300, 0));
		jour.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		jour.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		c.add(Calendar.DATE, 1);
		verifieJour(jour, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		// Each day shown replaces the curve and the moon, none is stacked on the last.
		assertEquals(1, ((ViewGroup) jour.findViewById(R.id.main_view)).getChildCount());
		assertEquals(1, ((ViewGroup) jour.findViewById(R.id.imagelune)).getChildCount());
	}

	/** In landscape the curve spans the short side: a tap at 3/4 of it reads 18:00 and its height. */
	@Test
	@Config(qualifiers = "+land")
	public void toucheLaCourbeEnPaysage() throws Exception {
		CalculJour jour = (CalculJour) PrevisionTest.jour("metres", "europe");
		assertTrue(jour.dimxecran < Oblelor.largeurecran);
		long t = SystemClock.uptimeMillis();
		jour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, jour.dimxecran * 0.75f, 150, 0));
		List<String> textes = dessin(jour);
		assertTrue(textes.toString(), textes.contains(Routines.tradheure(18, 0)));
		assertTrue(textes.contains(" " + Routines.Affichmesure(Routines.CalculPrevision(18, 0, 0)[0], 0., 2, true)));
	}

	/**
	 * A typed threshold (near Saint-Malo's mean level, so crossed every day) is saved, drawn and
	 * reloaded; suppseuil removes it.
	 */
	@Test
	public void seuil() throws Exception {
		Activity saisie = menu(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), R.id.menumarche);
		assertEquals(View.VISIBLE, saisie.findViewById(R.id.lajustseuil).getVisibility());
		entre(saisie, "6.8");
		File fichier = saisie.getFileStreamPath("SeuilSaint-Malo.txt");
		assertEquals("6.8", Files.readAllLines(fichier.toPath()).get(0));
		saisie.findViewById(R.id.ok).performClick();
		assertTrue(dessin(Ecran.suivant(saisie)).containsAll(croisements(6.8)));

		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		assertEquals(6.8, Oblelor.seuil, 0);
		assertTrue(dessin(jour).containsAll(croisements(6.8)));
		menu(jour, R.id.menumarche).findViewById(R.id.suppseuil).performClick();
		assertFalse(fichier.exists());
		jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		assertEquals(0, Oblelor.seuil, 0);
		assertTrue(Collections.disjoint(dessin(jour), croisements(6.8)));
	}

	/** OK with a threshold of 0 removes the saved one, which must not come back at the next start. */
	@Test
	public void seuilZero() throws Exception {
		Ecran.nouveauProcessus();
		Ecran.ecrit("SeuilSaint-Malo.txt", "9.5\n");
		Activity saisie = menu(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), R.id.menumarche);
		assertEquals(9.5, Oblelor.seuil, 0);
		// Not a number: refused, the saved threshold stays.
		entre(saisie, ".");
		assertEquals(9.5, Oblelor.seuil, 0);
		assertEquals("9.5", Ecran.lit("SeuilSaint-Malo.txt").get(0));
		((EditText) saisie.findViewById(R.id.mseuil)).setText("");
		entre(saisie, "0");
		saisie.findViewById(R.id.ok).performClick();
		Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		assertFalse(saisie.getFileStreamPath("SeuilSaint-Malo.txt").exists());
		assertEquals(0, Oblelor.seuil, 0);
	}

	@Test
	public void hauteurs() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		assertEquals(View.GONE, jour.findViewById(R.id.colhauteur).getVisibility());
		Activity attention = menu(jour, R.id.hauteurs);
		attention.findViewById(R.id.koattention).performClick();
		assertFalse(attention.getFileStreamPath("attention.txt").exists());
		jour = valideDate(Ecran.suivant(attention));
		assertEquals(View.GONE, jour.findViewById(R.id.colhauteur).getVisibility());

		attention = menu(jour, R.id.hauteurs);
		attention.findViewById(R.id.okattention).performClick();
		assertTrue(attention.getFileStreamPath("attention.txt").exists());
		jour = valideDate(Ecran.suivant(attention));
		assertEquals(View.VISIBLE, jour.findViewById(R.id.colhauteur).getVisibility());
		double[] maree = Routines.calcul_oblelor(jour, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, 0, 0, 0, Oblelor.port);
		for (int i = 0; i < 4; i++)
			if (maree[i] != 99.99)
				assertEquals(Routines.Affichmesure(maree[4 + i] + Oblelor.niveau_moyen, 0., 2, true), texte(jour, HAUTEURS[i]));
		assertTrue(shadowOf(jour).getOptionsMenu().findItem(R.id.pashauteurs).isVisible());

		jour = valideDate(menu(jour, R.id.pashauteurs));
		assertEquals(View.GONE, jour.findViewById(R.id.colhauteur).getVisibility());
	}

	/** Robolectric has no PDF engine: OmbrePdf stands in for it, and real drawing shows the page. */
	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pdf() throws Exception {
		Ecran.imprime(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), true);
	}

	/**
	 * Summer time under the second rule (summer offset -3 to -10, north) runs from the second
	 * Sunday of March to the first Sunday of November, also when the 1st is a Sunday (2026); a
	 * day number turns back into its own time of day.
	 */
	@Test
	public void heureEteEtQuantiemes() throws Exception {
		Ecran.nouveauProcessus();
		Oblelor.heureete = -4;
		Oblelor.latitude = 40.7;
		for (int a = 2024; a <= 2030; a++) {
			int mars = LocalDate.of(a, 3, 1).with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SUNDAY)).getDayOfMonth();
			int novembre = LocalDate.of(a, 11, 1).with(TemporalAdjusters.firstInMonth(DayOfWeek.SUNDAY)).getDayOfMonth();
			for (int j = 1; j <= 30; j++) {
				assertEquals(a + "/3/" + j, j >= mars ? "ete" : "hiver", Routines.hiverete(a, 3, j));
				assertEquals(a + "/11/" + j, j < novembre ? "ete" : "hiver", Routines.hiverete(a, 11, j));
			}
		}
		for (int mn = 0; mn < 24 * 60; mn++)
			assertArrayEquals(new int[] {2024, 2, 14, mn / 60, mn % 60, 0},
					Routines.convertquanttodate(Routines.convertdatetoquant(2024, 2, 14, mn / 60, mn % 60, 0)));
	}

	/** Checks the date, times and coefficients shown against Routines; returns its day. */
	private static double[] verifieJour(Activity jour, int a, int m, int j) {
		assertTrue(texte(jour, R.id.libdate).matches(".*\\b" + j + "\\b.*\\b" + a + "|.*\\b" + a + "\\b.*\\b" + j + "\\b.*"));
		double[] maree = Routines.calcul_oblelor(jour, a, m, j, 0, 0, 0, Oblelor.port);
		int[] coef = Routines.coefficient(jour, a, m, j);
		for (int i = 0; i < 4; i++)
			if (maree[i] != 99.99) {
				assertEquals(Routines.formatheure(6, maree[i], a, m, j), texte(jour, HEURES[i]));
				assertEquals(maree[9 + i] == 1 ? String.valueOf(coef[i / 2]) : " ", texte(jour, COEFFS[i]));
			}
		return maree;
	}

	static Activity choisitDate(Activity jour, int a, int m, int j) throws Exception {
		Activity choix = menu(jour, R.id.menujour);
		((DatePicker) choix.findViewById(R.id.DatePicker01)).updateDate(a, m - 1, j);
		choix.findViewById(R.id.okdatepicker).performClick();
		return choix;
	}

	/** A menu choice reopens the day view on its date picker: OK shows the day. */
	private static Activity valideDate(Activity jour) {
		assertEquals(View.VISIBLE, jour.findViewById(R.id.ldate).getVisibility());
		jour.findViewById(R.id.okdatepicker).performClick();
		return jour;
	}

	static void entre(Activity saisie, String valeur) {
		EditText mseuil = (EditText) saisie.findViewById(R.id.mseuil);
		PortsTest.tape(mseuil, valeur);
		mseuil.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		mseuil.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The texts that the day's curve draws. */
	private static List<String> dessin(Activity jour) {
		ViewGroup vue = (ViewGroup) jour.findViewById(R.id.main_view);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		vue.getChildAt(vue.getChildCount() - 1).draw(canvas);
		ShadowLegacyCanvas ombre = Shadow.extract(canvas);
		List<String> textes = new ArrayList<String>();
		for (int i = 0; i < ombre.getTextHistoryCount(); i++)
			textes.add(ombre.getDrawnTextEvent(i).text);
		return textes;
	}

	/** The times at which the tide of the day shown crosses the level, as the curve labels them. */
	private static List<String> croisements(double niveau) {
		List<String> heures = new ArrayList<String>();
		double[] r = Routines.CalculPrevision(0, 0, niveau);
		for (int i = 1; i < 5; i++)
			if (r[i] != 0)
				heures.add(Routines.tradheure(Routines.converheure(r[i])[0], Routines.converheure(r[i])[1]));
		assertTrue(heures.size() >= 2);
		return heures;
	}

	/** A shown time ("07:24 AM" or "07h24") in decimal hours. */
	private static double heure(String texte) {
		Matcher m = Pattern.compile("(\\d+)[h:](\\d+)( [AP]M)?").matcher(texte);
		assertTrue(texte, m.find());
		int h = Integer.parseInt(m.group(1)) % (m.group(3) == null ? 24 : 12);
		return h + (" PM".equals(m.group(3)) ? 12 : 0) + Integer.parseInt(m.group(2)) / 60.0;
	}
}
