package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 24: each home-screen widget, placed with a saved port and no app screen open, shows the
 * port's tides as the app computes them; a tap opens Oblelor and ◀ ▶ move the day.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WidgetsTest {

	/** Checks what a widget shows for a day against the app's own computation. */
	interface Attendu { void verifie(View vue, Jour jour); }

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> widgets() {
		return Arrays.asList(new Object[][] {
			{OblelorWidget.class, R.layout.oblelor_widget, R.id.lmesurewidget, R.id.jprecedentw, R.id.jsuivantw, (Attendu) (v, j) -> table(v, j, 5, 1)},
			{OblelorWidget1x1.class, R.layout.oblelor_widget1x1, R.id.t11x1, 0, 0, (Attendu) (v, j) -> prochaines(v, j, false)},
			{OblelorWidget1x1bis.class, R.layout.oblelor_widget1x1bis, R.id.lview1x1bis, 0, 0, (Attendu) (v, j) -> { courbe(v, R.id.main_view1x1bis, 310, j); montre(v, "" + j.coefJour()); }},
			{OblelorWidget2x1.class, R.layout.oblelor_widget2x1, R.id.widget2x1_port, 0, 0, (Attendu) (v, j) -> prochaines(v, j, true)},
			{OblelorWidget4x1.class, R.layout.oblelor_widget4x1, R.id.m14x1, R.id.jprecedentw4x1, R.id.jsuivantw4x1, (Attendu) (v, j) -> table(v, j, 6, 1)},
			{OblelorWidget4x1bis.class, R.layout.oblelor_widget4x1bis, R.id.lview4x1bis, 0, 0, (Attendu) (v, j) -> courbe(v, R.id.main_view4x1bis, 310, j)},
			{OblelorWidget4x2.class, R.layout.oblelor_widget4x2, R.id.l0widget4x2, R.id.jprecedentw4x2, R.id.jsuivantw4x2, (Attendu) (v, j) -> table(v, j, 6, 2)},
			{OblelorWidget4x3.class, R.layout.oblelor_widget4x3, R.id.lview4x3, R.id.jprecedentw4x3, R.id.jsuivantw4x3, (Attendu) (v, j) -> { montre(v, Oblelor.port); courbe(v, R.id.main_view4x3, 950, j); }},
			{OblelorWidget4x4.class, R.layout.oblelor_widget4x4, R.id.lview4x4, 0, 0, (Attendu) (v, j) -> aiguille(v, j)},
			{OblelorWidget4x4bis.class, R.layout.oblelor_widget4x4bis, R.id.lview4x4bis, 0, 0, (Attendu) (v, j) -> cadran(v, j)},
			{OblelorWidgetmedium.class, R.layout.oblelor_widgetmedium, R.id.m1medium, R.id.jprecedentwmedium, R.id.jsuivantwmedium, (Attendu) (v, j) -> table(v, j, 6, 1)},
			{OblelorWidgetmini.class, R.layout.oblelor_widgetmini, R.id.widgetmini_port, R.id.jprecedentwmini, R.id.jsuivantwmini, (Attendu) (v, j) -> table(v, j, 7, 0)},
		});
	}

	@ParameterizedRobolectricTestRunner.Parameter(0)
	public Class<? extends AppWidgetProvider> classe;
	@ParameterizedRobolectricTestRunner.Parameter(1)
	public int layout;
	/** A view whose tap opens the app, and the ◀ ▶ buttons (0 if none). */
	@ParameterizedRobolectricTestRunner.Parameter(2)
	public int clic;
	@ParameterizedRobolectricTestRunner.Parameter(3)
	public int precedent;
	@ParameterizedRobolectricTestRunner.Parameter(4)
	public int suivant;
	@ParameterizedRobolectricTestRunner.Parameter(5)
	public Attendu attendu;
	private TimeZone fuseau;

	/**
	 * The device clock reads about noon: away from the night hours when the widgets go back to
	 * today, and from the evening and night hours when the two tide clocks can take a tide that
	 * two days' lists share for the next one.
	 */
	@Before
	public void midi() {
		fuseau = TimeZone.getDefault();
		long minutes = System.currentTimeMillis() / 60000 % 1440;
		TimeZone.setDefault(new SimpleTimeZone((int) (720 - minutes) * 60000, "midi"));
	}

	@After
	public void remetFuseau() {
		TimeZone.setDefault(fuseau);
	}

	@Test
	public void montreLesMareesDuPortPrecedent() throws Exception {
		Ecran.nouveauProcessus();
		Context ctx = RuntimeEnvironment.getApplication();
		Ecran.ecritRisque(1);
		Routines.SauvePort(ctx, "SaintMalo-001.xml", "Saint-Malo");
		// Registered for the widget updates, with a provider whose first layout is the class's own.
		Intent maj = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName());
		List<String> recepteurs = new ArrayList<String>();
		for (ResolveInfo r : ctx.getPackageManager().queryBroadcastReceivers(maj, 0))
			recepteurs.add(r.activityInfo.name);
		assertTrue(recepteurs.contains(classe.getName()));
		XmlResourceParser info = ctx.getResources().getXml(ctx.getPackageManager().getReceiverInfo(new ComponentName(ctx, classe),
				PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		while (info.next() != XmlResourceParser.START_TAG);
		assertEquals(layout, info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
		ShadowAppWidgetManager gestion = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = gestion.createWidget(classe, layout);
		assertEquals("Saint-Malo", Oblelor.port);
		assertFalse(textes(gestion.getViewFor(id)).contains(ctx.getString(R.string.lib_widget_activer)));
		attendu.verifie(gestion.getViewFor(id), new Jour(0));

		gestion.getViewFor(id).findViewById(clic).performClick();
		assertEquals(Oblelor.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		if (precedent == 0)
			return;
		clique(gestion, id, precedent);
		attendu.verifie(gestion.getViewFor(id), new Jour(-1));
		clique(gestion, id, suivant);
		clique(gestion, id, suivant);
		attendu.verifie(gestion.getViewFor(id), new Jour(1));
	}

	/**
	 * A day with three tides, stepped to with ▶ from one with four: the widget shows the same as
	 * one placed on that day, nothing of the fourth tide before, and no label for the missing one
	 * on a curve. The widgets without day buttons show today.
	 */
	@Test
	@Config(shadows = OmbreCanvas.class)
	public void jourATroisMarees() throws Exception {
		if (suivant == 0)
			return;
		Ecran.nouveauProcessus();
		Context ctx = RuntimeEnvironment.getApplication();
		Ecran.ecritRisque(1);
		Routines.SauvePort(ctx, "LaRochelle-004.xml", "La Rochelle");
		ShadowAppWidgetManager gestion = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = gestion.createWidget(classe, layout);
		// The next day with three tides: at this port, less than a year away.
		Calendar c = Calendar.getInstance();
		int k = 0;
		do {
			c.add(Calendar.DATE, 1);
			k++;
		} while (Routines.calcul_oblelor(ctx, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), 0, 0, 0, Oblelor.port)[7] != 99.99);
		// The day the widget holds, as ◀ ▶ leave it: two days before.
		Jour avant = new Jour(k - 2);
		ReflectionHelpers.setStaticField(classe, "YYYYWidget", avant.a);
		ReflectionHelpers.setStaticField(classe, "MMWidget", avant.m);
		ReflectionHelpers.setStaticField(classe, "JJWidget", avant.j);
		clique(gestion, id, suivant);
		clique(gestion, id, suivant);
		View vue = gestion.getViewFor(id);
		attendu.verifie(vue, new Jour(k));
		View neuve = gestion.getViewFor(gestion.createWidget(classe, layout));
		assertEquals(textes(neuve), textes(vue));
		assertEquals(images(neuve), images(vue));
		assertFalse(images(vue).toString().contains("J + 1"));
	}

	/**
	 * The clock on a day with three tides, midway from its third tide to the next day's first;
	 * on the day after, half an hour before its first tide; half an hour before the first tide
	 * of a day that opens on a high water, then midway between its third and fourth: the widgets
	 * show today's and the next tides with their coefficients, and the range bar the water
	 * rising or falling, a share of the way between the tides around now.
	 */
	@Test
	public void heuresAutourDesMarees() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Ecran.ecritRisque(1);
		Routines.SauvePort(ctx, "LaRochelle-004.xml", "La Rochelle");
		Ecran.nouveauProcessus();
		shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(classe, layout);
		int k = 0, h = 0;
		while (new Jour(k).t[7] != 99.99)
			k++;
		while (new Jour(h).t[9] != 1 || new Jour(h).t[7] == 99.99 || new Jour(h).t[0] + new Jour(h).decalage < 1)
			h++;
		Jour d = new Jour(k), n = new Jour(k + 1), p = new Jour(h);
		place(k, (d.t[2] + n.t[0] + 24) / 2 + d.decalage, d.t[11] == 0, 3, 7);
		place(k + 1, n.t[0] + n.decalage - 0.5, n.t[9] == 1, 8, 10);
		place(h, p.t[0] + p.decalage - 0.5, true, 8, 10);
		place(h, (p.t[2] + p.t[3]) / 2 + p.decalage, false, 3, 7);
	}

	/**
	 * A day chosen in the app, in the other season (summer or winter time), changes nothing on a
	 * widget that shows today: its next update shows and draws the same.
	 */
	@Test
	@Config(shadows = OmbreCanvas.class)
	public void jourChoisiDansLApplication() throws Exception {
		horloge(0, 12);
		Activity jour = Ecran.ouvrePort("LaRochelle-004.xml", "La Rochelle");
		ShadowAppWidgetManager gestion = shadowOf(AppWidgetManager.getInstance(jour));
		int id = gestion.createWidget(classe, layout);
		List<String> avant = textes(gestion.getViewFor(id));
		avant.addAll(images(gestion.getViewFor(id)));
		Calendar c = Calendar.getInstance();
		String saison = Routines.hiverete(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		while (Routines.hiverete(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)).equals(saison))
			c.add(Calendar.MONTH, 1);
		JourTest.choisitDate(jour, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		assertEquals(c.get(Calendar.MONTH) + 1, Oblelor.MM);
		jour.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(jour, classe))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> apres = textes(gestion.getViewFor(id));
		apres.addAll(images(gestion.getViewFor(id)));
		assertEquals(avant, apres);
	}

	/**
	 * With a reference level set, the grid lines of a widget's curve mark whole heights, and the
	 * level's line its height, on the curve's scale as its high and low waters give it.
	 */
	@Test
	@Config(shadows = OmbreCanvas.class)
	public void echelleDeLaCourbe() throws Exception {
		int image = classe == OblelorWidget4x1bis.class ? R.id.main_view4x1bis : classe == OblelorWidget4x3.class ? R.id.main_view4x3 : 0;
		if (image == 0)
			return;
		Activity saisie = Ecran.menu(Ecran.ouvrePort("LaRochelle-004.xml", "La Rochelle"), R.id.menumarche);
		JourTest.entre(saisie, "11");
		saisie.findViewById(R.id.ok).performClick();
		ShadowAppWidgetManager gestion = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View vue = gestion.getViewFor(gestion.createWidget(classe, layout));
		List<Double> y = ordonnees(vue, image, image == R.id.main_view4x3 ? 950 : 310);
		Jour j = new Jour(0);
		int pm = j.t[9] == 1 ? 0 : 1, bm = 1 - pm;
		double unite = Oblelor.unitehauteur.equals("metres") ? 1 : 0.3048;
		double ypm = y.get((int) Math.round(2 * (j.t[pm] + j.decalage)));
		double parUnite = (y.get((int) Math.round(2 * (j.t[bm] + j.decalage))) - ypm) / (j.t[pm + 4] - j.t[bm + 4]) * unite;
		List<double[]> lignes = points(vue, image, "Line 10\\.0,([\\d.]+),\\d{4}\\.0,[\\d.]+ (-?\\d+)");
		int niveaux = 0;
		for (double[] l : lignes) {
			niveaux += l[1] == Color.GREEN ? 1 : 0;
			double niveau = (j.t[pm + 4] + Oblelor.niveau_moyen) / unite - (l[0] + 2 - ypm) / parUnite;
			double ecart = l[1] == Color.GREEN ? niveau - 11 : niveau - Math.round(niveau);
			assertEquals(l[0] + " " + niveau, 0, ecart * parUnite, 3);
		}
		assertTrue(lignes.size() > 3 && niveaux == 1);
	}

	/**
	 * Places the widget with the clock at the local hour of the day ecart days from today, then
	 * checks it; and its range bar, if it has one, for the water rising or not, with at least
	 * min and at most max of its ten steps lit.
	 */
	private void place(int ecart, double heure, boolean montante, int min, int max) throws Exception {
		horloge(ecart, heure);
		Ecran.nouveauProcessus();
		ShadowAppWidgetManager gestion = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View vue = gestion.getViewFor(gestion.createWidget(classe, layout));
		attendu.verifie(vue, new Jour(0));
		if (vue.findViewById(R.id.flechew) == null)
			return;
		List<String> l = images(vue);
		int allumes = java.util.Collections.frequency(l, montante ? "b20" : "r20");
		assertTrue(heure + "h " + l, l.contains(montante ? "flechehaute" : "flechebasser") && allumes >= min && allumes <= max);
	}

	/** The device clock reads the given local hour on the day ecart days from today. */
	static void horloge(int ecart, double heure) {
		long ms = System.currentTimeMillis() % 86400000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (ecart * 86400000L + Math.round(heure * 3600000) - ms), "horloge"));
	}

	private static void clique(ShadowAppWidgetManager gestion, int id, int bouton) {
		gestion.getViewFor(id).findViewById(bouton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The saved port's tides for today plus ecart days, as Routines computes them. */
	static class Jour {
		final int a, m, j;
		final double[] t;
		final int[] coef;
		final double decalage;

		Jour(int ecart) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, ecart);
			a = c.get(Calendar.YEAR);
			m = c.get(Calendar.MONTH) + 1;
			j = c.get(Calendar.DATE);
			t = Routines.calcul_oblelor(RuntimeEnvironment.getApplication(), a, m, j, 0, 0, 0, Oblelor.port);
			coef = Routines.coefficient(RuntimeEnvironment.getApplication(), a, m, j);
			decalage = Routines.hiverete(a, m, j).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver;
		}

		/** The day's coefficient: the mean of its two when it has two. */
		int coefJour() {
			return coef[1] != 0 ? (coef[0] + coef[1]) / 2 : coef[0];
		}

		/** Now, in the computation's hours from the day's 0h. */
		double maintenant() {
			Calendar c = Calendar.getInstance();
			return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 - decalage;
		}
	}

	/** A day table: the port and each tide's time, height (1 as a number, 2 with its unit) and coefficient. */
	static void table(View vue, Jour j, int format, int hauteurs) {
		montre(vue, Oblelor.port);
		java.text.DecimalFormat df = new java.text.DecimalFormat();
		df.setMaximumFractionDigits(2);
		for (int i = 0; i < 4; i++) {
			if (j.t[i + 4] == 99.99)
				continue;
			montre(vue, Routines.formatheure(format, j.t[i], j.a, j.m, j.j));
			double h = j.t[i + 4] + Oblelor.niveau_moyen;
			if (hauteurs > 0)
				montre(vue, hauteurs == 1 ? df.format(h) : Routines.Affichmesure(h, 0, 2, true));
			if (j.t[i + 9] == 1 && j.coef[i / 2] != 0)
				montre(vue, "" + j.coef[i / 2]);
		}
	}

	/**
	 * Yesterday's, today's and tomorrow's tides in order, as {hours from today's 0h, 1 for a high
	 * water, height, coefficient}. A tide past midnight that two days both list is kept once, with
	 * the later day's time and the earlier day's coefficient.
	 */
	static List<double[]> marees() {
		List<double[]> l = new ArrayList<double[]>();
		for (int e = -1; e <= 1; e++) {
			Jour d = new Jour(e);
			for (int i = 0; i < 4; i++) {
				if (d.t[i + 4] == 99.99)
					continue;
				double[] m = {d.t[i] + 24 * e, d.t[i + 9], d.t[i + 4], d.t[i + 9] == 1 ? d.coef[i / 2] : 0};
				if (!l.isEmpty() && m[0] - l.get(l.size() - 1)[0] < 1)
					m[3] = l.remove(l.size() - 1)[3];
				l.add(m);
			}
		}
		return l;
	}

	/**
	 * The next three tides from now, from today's and tomorrow's, with coefficients if asked;
	 * tomorrow's read as times past today's midnight.
	 */
	static void prochaines(View vue, Jour j, boolean coefs) {
		montre(vue, Oblelor.port);
		List<double[]> l = marees();
		int k = 0;
		while (l.get(k)[0] < j.maintenant())
			k++;
		for (double[] m : l.subList(k, k + 3)) {
			montre(vue, Routines.formatheure(8, m[0], j.a, j.m, j.j));
			if (coefs && m[3] != 0)
				montre(vue, "" + (int) m[3]);
		}
	}

	/** Index of the last high water before now: the tide clock turns from it to the next one. */
	static int pleineMer(List<double[]> l, Jour j) {
		int k = 0;
		for (int i = 0; i < l.size() - 2; i++)
			if (l.get(i)[1] == 1 && l.get(i)[0] <= j.maintenant())
				k = i;
		return k;
	}

	/** Tide clock: the needle points at 0° at high water, 180° at low water, turning evenly. */
	static void aiguille(View vue, Jour j) {
		montre(vue, Oblelor.port);
		montre(vue, "" + j.coefJour());
		List<double[]> l = marees();
		int k = pleineMer(l, j);
		double pm = l.get(k)[0], bm = l.get(k + 1)[0], pm1 = l.get(k + 2)[0], n = j.maintenant();
		double angle = n > bm ? 180 + 180 * (n - bm) / (pm1 - bm) : 180 * (n - pm) / (bm - pm);
		// The needle is the one path drawn; its tip is its sixth point, around the pivot (725, 448).
		List<double[]> points = points(vue, R.id.main_view4x4, "Point\\(([\\d.-]+),([\\d.-]+),");
		double[] pointe = points.get(5);
		double vu = Math.toDegrees(Math.atan2(pointe[0] - 725, 448 - pointe[1]));
		assertEquals(angle, (vu + 360) % 360, 2);
	}

	/** Tide clock with the high water before now, the low water and the next high water. */
	static void cadran(View vue, Jour j) {
		montre(vue, Oblelor.port);
		List<double[]> l = marees();
		int k = pleineMer(l, j);
		int[] vues = {R.id.pm4x4bis, R.id.heurebm4x4bis, R.id.pm14x4bis};
		for (int i = 0; i < 3; i++)
			assertTrue(textes(vue).toString(), heureVers(Ecran.texte(vue, vues[i]), l.get(k + i)[0], j));
		montre(vue, Routines.Affichmesure(l.get(k)[2] + Oblelor.niveau_moyen, 0, 2, true));
		montre(vue, Routines.Affichmesure(l.get(k + 1)[2] + Oblelor.niveau_moyen, 0, 2, true));
	}

	/** The clock reads its times back from Julian days to the minute below: a few minutes early. */
	static boolean heureVers(String texte, double heure, Jour j) {
		double locale = ((heure + j.decalage) % 24 + 24) % 24 - j.decalage;
		for (int k = -1; k <= 3; k++)
			if (texte.startsWith(Routines.formatheure(5, locale - k / 60.0, j.a, j.m, j.j)))
				return true;
		return false;
	}

	/** The drawn curve has its crests at the day's high waters and its troughs at its low waters. */
	static void courbe(View vue, int image, int bas, Jour j) {
		List<Double> y = ordonnees(vue, image, bas);
		for (int i = 0; i < 4; i++) {
			// The half-hours just before and after the tide are the curve's turn, not those around them.
			int k = (int) (2 * (j.t[i] + j.decalage));
			if (j.t[i + 4] == 99.99 || k < 1 || k > 46)
				continue;
			double s = j.t[i + 9] == 1 ? -1 : 1;
			assertTrue("turn at " + k / 2.0 + "h", Math.max(s * y.get(k), s * y.get(k + 1)) >= Math.max(s * y.get(k - 1), s * y.get(k + 2)));
		}
	}

	/** The y of the drawn curve (2 px below it) at each half-hour from 0h to 24h. */
	static List<Double> ordonnees(View vue, int image, int bas) {
		// The area under the curve is filled half-hour by half-hour from 0h, each piece a path
		// from the bottom: its second and third points are on the curve (y grows downwards).
		TreeMap<Double, Double> courbe = new TreeMap<Double, Double>();
		for (double[] p : points(vue, image, "Point\\([\\d.]+," + bas + "\\.0,MOVE_TO\\), Point\\(([\\d.]+),([\\d.]+),LINE_TO\\), Point\\(([\\d.]+),([\\d.]+),")) {
			courbe.put(p[0], p[1]);
			courbe.put(p[2], p[3]);
		}
		List<Double> y = new ArrayList<Double>(courbe.values());
		assertEquals(49, y.size());
		return y;
	}

	/** The groups that the pattern captures in the paths drawn on a widget's image, match by match. */
	static List<double[]> points(View vue, int image, String motif) {
		String dessin = shadowOf(((BitmapDrawable) ((ImageView) vue.findViewById(image)).getDrawable()).getBitmap()).getDescription();
		List<double[]> l = new ArrayList<double[]>();
		Matcher m = Pattern.compile(motif).matcher(dessin);
		while (m.find()) {
			double[] p = new double[m.groupCount()];
			for (int i = 0; i < p.length; i++)
				p[i] = Double.parseDouble(m.group(i + 1));
			l.add(p);
		}
		return l;
	}

	/** The widget shows the text among its visible texts, as a whole word. */
	static void montre(View vue, String texte) {
		String vu = " " + String.join(" ", textes(vue)) + " ";
		assertTrue("'" + texte.trim() + "' not in" + vu, vu.contains(" " + texte.trim() + " "));
	}

	/** The images that the widget shows, and the texts and lines drawn on its pictures (with OmbreCanvas). */
	static List<String> images(View vue) {
		List<String> l = new ArrayList<String>();
		if (vue.getVisibility() != View.VISIBLE)
			return l;
		if (vue instanceof ImageView && ((ImageView) vue).getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) vue).getDrawable();
			int ressource = shadowOf(image).getCreatedFromResId();
			if (ressource > 0 && ressource != R.drawable.blanc)
				l.add(vue.getResources().getResourceEntryName(ressource));
			for (String dessin : shadowOf(image.getBitmap()).getDescription().split("\n"))
				if (dessin.startsWith("Text ") || dessin.startsWith("Line "))
					l.add(dessin);
		}
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				l.addAll(images(((ViewGroup) vue).getChildAt(i)));
		return l;
	}

	static List<String> textes(View vue) {
		List<String> l = new ArrayList<String>();
		if (vue.getVisibility() != View.VISIBLE)
			return l;
		if (vue instanceof TextView)
			l.add(((TextView) vue).getText().toString());
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				l.addAll(textes(((ViewGroup) vue).getChildAt(i)));
		return l;
	}
}
