package garlatro.tools;

import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Job 23: the expert screens, hidden from the menus in the published app (Oblelor.diffusion). */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

	static final int[] EXPERTS = {R.id.menuconstantes, R.id.menuconstituents, R.id.menuastronomie, R.id.essai};

	/** Hidden while diffusion is on; without it the day view's menu shows them. */
	@Test
	public void cachesEnDiffusion() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Menu menu = menu(jour);
		for (int id : EXPERTS)
			assertFalse(menu.findItem(id).isVisible());
		Oblelor.diffusion = false;
		menu = menu(jour);
		for (int id : EXPERTS)
			assertTrue(menu.findItem(id).isVisible());
	}

	/** The harmonic constants and the constituents of the loaded port, as its data file gives them. */
	@Test
	public void constantesEtConstituants() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Oblelor.diffusion = false;
		Map<String, double[]> fichier = constantes("SaintMalo-001.xml");
		ListAdapter constantes = ((ListActivity) Ecran.menu(jour, R.id.menuconstantes)).getListAdapter();
		ListAdapter constituents = ((ListActivity) Ecran.menu(jour, R.id.menuconstituents)).getListAdapter();
		DecimalFormat cinq = new DecimalFormat();
		cinq.setMaximumFractionDigits(5);
		int trouves = 0;
		for (int i = 0; i < constantes.getCount(); i++) {
			View ligne = constantes.getView(i, null, null);
			double[] valeurs = fichier.get(texte(ligne, R.id.nomconstante));
			if (valeurs == null)
				continue;
			trouves++;
			assertEquals(valeurs[0], Double.parseDouble(texte(ligne, R.id.ampli)), 0);
			assertEquals(valeurs[1], Double.parseDouble(texte(ligne, R.id.phase)), 0);
			ligne = constituents.getView(i, null, null);
			assertEquals(texte(constantes.getView(i, null, null), R.id.nomconstante), texte(ligne, R.id.symbole));
			assertEquals(valeurs[0], Double.parseDouble(texte(ligne, R.id.ampli)), 0);
			assertEquals(cinq.format(Double.parseDouble(Routines.table2NC[i][Oblelor.NCspeed])), texte(ligne, R.id.speed));
		}
		assertEquals(fichier.size(), trouves);
	}

	/** Astronomy shows the Julian day of the day shown; Essai draws the tide clock of the loaded port. */
	@Test
	public void astronomieEtEssai() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Oblelor.diffusion = false;
		Activity astro = Ecran.menu(jour, R.id.menuastronomie);
		double julien = LocalDate.of(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ).toEpochDay() + 2440587.5;
		assertEquals(julien, Double.parseDouble(texte(astro, R.id.Julian)), 1e-6);
		assertEquals((julien - 2451545) / 36525, Double.parseDouble(texte(astro, R.id.SiecleJulian)), 1e-9);

		Activity essai = Ecran.menu(jour, R.id.essai);
		assertEquals(" Saint-Malo", texte(essai, R.id.widget_port4x4bis));
		for (int id : new int[] {R.id.pm4x4bis, R.id.pm14x4bis, R.id.heurebm4x4bis})
			assertTrue(texte(essai, id), texte(essai, id).matches("\\d\\d:\\d\\d [AP]M.*"));
		assertTrue(((ImageView) essai.findViewById(R.id.main_view4x4bis)).getDrawable() != null);
	}

	/**
	 * Constituents: the node factors of M1B, M1A and DELTA2 from the moon's node and perigee that
	 * Astronomie shows in degrees; NLK2 is N2 + L2 - K2 and 5MSN10 is 5 M2 + S2 - N2.
	 */
	@Test
	public void constituantsNodaux() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Oblelor.diffusion = false;
		Activity astro = Ecran.menu(jour, R.id.menuastronomie);
		double n = Math.toRadians(Double.parseDouble(texte(astro, R.id.LongLuneNoeud)));
		double p2 = 2 * Math.toRadians(Double.parseDouble(texte(astro, R.id.LongLunePerigee)));
		ListAdapter liste = ((ListActivity) Ecran.menu(jour, R.id.menuconstituents)).getListAdapter();
		Map<String, double[]> c = new HashMap<String, double[]>();
		NumberFormat nombre = NumberFormat.getInstance();
		for (int i = 0; i < liste.getCount(); i++) {
			View ligne = liste.getView(i, null, null);
			c.put(texte(ligne, R.id.symbole), new double[] {nombre.parse(texte(ligne, R.id.speed)).doubleValue(),
					nombre.parse(texte(ligne, R.id.equilibrium)).doubleValue(), nombre.parse(texte(ligne, R.id.nodefactor)).doubleValue()});
		}
		assertEquals(Math.hypot(2.783 * Math.sin(p2) + 0.558 * Math.sin(p2 - n) + 0.184 * Math.sin(n),
				1 + 2.783 * Math.cos(p2) + 0.558 * Math.cos(p2 - n) + 0.184 * Math.cos(n)), c.get("M1B")[2], 1e-5);
		assertEquals(Math.hypot(0.3593 * Math.sin(p2) + 0.2 * Math.sin(n) + 0.066 * Math.sin(p2 - n),
				1 + 0.3593 * Math.cos(p2) + 0.2 * Math.cos(n) + 0.066 * Math.cos(p2 - n)), c.get("M1A")[2], 1e-5);
		assertEquals(Math.hypot(0.477 * Math.sin(n), 1 - 0.477 * Math.cos(n)), c.get("DELTA2")[2], 1e-5);
		assertEquals(0, Math.IEEEremainder(c.get("N2")[1] + c.get("L2")[1] - c.get("K2")[1] - c.get("NLK2")[1], 360), 1e-4);
		assertEquals(5 * c.get("M2")[0] + c.get("S2")[0] - c.get("N2")[0], c.get("5MSN10")[0], 1e-4);
	}

	/**
	 * The moon's right ascension on 12 April 1992 at 0h (134.688 degrees in Meeus's worked
	 * example), and a day on which it stays above the horizon at 70 degrees north (set azimuth 99).
	 */
	@Test
	public void lune() {
		assertEquals(134.688, Routines.declinlune(1992, 4, 12, 0, 0, 0)[1], 0.01);
		assertEquals(99, levercoucherlune.Init(70, 0, 0, 2026, 3, 25)[10]);
	}

	static Menu menu(Activity ecran) {
		Menu menu = new RoboMenu(ecran);
		ecran.onCreateOptionsMenu(menu);
		ecran.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Amplitude and phase of each constituent of a port file (lines 6 on). */
	static Map<String, double[]> constantes(String port) throws Exception {
		Map<String, double[]> c = new LinkedHashMap<String, double[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(port)));
		int n = 0;
		for (String l; (l = in.readLine()) != null; n++)
			if (n >= 6) {
				String[] champs = l.trim().split(" +");
				c.put(champs[0], new double[] {Double.parseDouble(champs[1]), Double.parseDouble(champs[2])});
			}
		in.close();
		return c;
	}
}
