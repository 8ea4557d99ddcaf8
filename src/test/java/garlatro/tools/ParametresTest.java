package garlatro.tools;

import static garlatro.tools.Ecran.lit;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 20 and the languages: the settings screen, parametres.txt, and their effect after a new start. */
@RunWith(RobolectricTestRunner.class)
public class ParametresTest {

	private final Locale localeDepart = Locale.getDefault();

	@After
	public void remetLocale() {
		Locale.setDefault(localeDepart);
	}

	/** Every choice is written to parametres.txt and is in force after a new start. */
	@Test
	public void choixEnregistresEtAppliquesApresRedemarrage() throws Exception {
		Activity param = parametres(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		clic(param, R.id.carte);
		clic(param, R.id.ouicarte);
		// the permission is held: the screen starts again with "show my position" checked
		param = Ecran.suivant(param);
		assertTrue(coche(param, R.id.ouicarte));
		clic(param, R.id.liste);
		clic(param, R.id.desdatesjjiiaa);
		clic(param, R.id.desheureseurope);
		clic(param, R.id.unitefeets);
		clic(param, R.id.indicationmimareeoui);
		clic(param, R.id.dunseuildereferencenon);
		clic(param, R.id.deshauteursdemareeoui);
		clic(Ecran.suivant(param), R.id.okattention);
		clic(param, R.id.retourparam);
		List<String> v = valeurs(lit("parametres.txt"));
		assertEquals(Arrays.asList("liste", "oui", "non"), v.subList(0, 3));
		assertEquals(Arrays.asList("feets", "jjiiaa", "europe", "en", "oui", "oui"), v.subList(6, 12));

		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Calendar c = Calendar.getInstance();
		assertEquals(jour.getString(JOURS[c.get(Calendar.DAY_OF_WEEK)]) + " " + c.get(Calendar.DAY_OF_MONTH) + "-"
				+ (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR), texte(jour, R.id.libdate));
		assertTrue(texte(jour, R.id.leversoleil).matches("\\d\\dh\\d\\d"));
		double[] marees = Routines.calcul_oblelor(jour, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, 0, 0, 0, Oblelor.port);
		String hauteur = texte(jour, R.id.hauteurl1);
		assertTrue(hauteur, hauteur.endsWith(" ft"));
		assertEquals((marees[4] + Oblelor.niveau_moyen) * 3.2808,
				Double.parseDouble(hauteur.replace(" ft", "").replace(',', '.')), 0.006);

		param = parametres(jour);
		for (int id : new int[] {R.id.liste, R.id.desdatesjjiiaa, R.id.desheureseurope, R.id.unitefeets,
				R.id.deshauteursdemareeoui, R.id.dunseuildereferencenon, R.id.indicationmimareeoui, R.id.anglais})
			assertTrue(coche(param, id));
		clic(param, R.id.carte);
		assertTrue(coche(param, R.id.ouicarte));
	}

	/** "Show my position" asked without the permission: a refusal leaves it off, in the file too; a grant turns it on. */
	@Test
	public void positionSurCartePermission() throws Exception {
		Activity param = parametres(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		clic(param, R.id.carte);
		clic(param, R.id.ouicarte);
		clic(param, R.id.suite);
		ShadowActivity.PermissionsRequest demande = shadowOf(param).getLastRequestedPermission();
		param.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(coche(param, R.id.noncarte));
		clic(param, R.id.retourparam);
		assertEquals("non", valeurs(lit("parametres.txt")).get(11));
		shadowOf(param).getNextStartedActivity();

		param.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(coche(Ecran.suivant(param), R.id.ouicarte));
	}

	/** With no parametres.txt an English device gets the US date form, which the screen knows. */
	@Test
	public void premierDemarrageSurAppareilAnglais() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		assertEquals("en", jour.getResources().getConfiguration().getLocales().get(0).getLanguage());
		Activity param = parametres(jour);
		assertTrue(coche(param, R.id.desdatesmmjjaa));
		assertTrue(coche(param, R.id.desheuresanglais));
		assertTrue(coche(param, R.id.unitefeets));
		Calendar c = Calendar.getInstance();
		assertEquals(jour.getString(JOURS[c.get(Calendar.DAY_OF_WEEK)]) + ", " + jour.getString(MOIS[c.get(Calendar.MONTH)])
				+ " " + c.get(Calendar.DAY_OF_MONTH) + ", " + c.get(Calendar.YEAR), texte(jour, R.id.libdate));
	}

	/**
	 * The four languages: each radio button restarts the screen in its language; the last one chosen
	 * is saved and the day view shows its day names after a new start. Every string has its
	 * translation.
	 */
	@Test
	public void langues() throws Exception {
		Activity param = parametres(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		Set<String> libelles = new TreeSet<String>();
		int[] boutons = {R.id.francais, R.id.anglais, R.id.italien, R.id.allemand};
		String[] langues = {"fr", "en", "it", "de"};
		for (int i = 0; i < 4; i++) {
			clic(param, boutons[i]);
			param = Ecran.suivant(param);
			assertTrue(coche(param, boutons[i]));
			assertEquals(enLangue(langues[i]).getString(R.string.lib_a_heures), texte(param, R.id.theures));
			libelles.add(texte(param, R.id.theures));
		}
		for (String langue : new String[] {"en", "it", "de"})
			assertEquals(noms("values"), noms("values-" + langue));
		assertEquals(4, libelles.size());
		clic(param, R.id.retourparam);
		assertEquals("de", valeurs(lit("parametres.txt")).get(9));

		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Calendar c = Calendar.getInstance();
		assertTrue(texte(jour, R.id.libdate).startsWith(enLangue("de").getString(JOURS[c.get(Calendar.DAY_OF_WEEK)])));
	}

	static final int[] JOURS = {0, R.string.dimanche, R.string.lundi, R.string.mardi, R.string.mercredi,
			R.string.jeudi, R.string.vendredi, R.string.samedi};
	static final int[] MOIS = {R.string.janvier, R.string.fevrier, R.string.mars, R.string.avril, R.string.mai,
			R.string.juin, R.string.juillet, R.string.aout, R.string.septembre, R.string.octobre,
			R.string.novembre, R.string.decembre};

	/** Opens the settings from a screen's menu. */
	static Activity parametres(Activity depuis) throws Exception {
		return Ecran.menu(depuis, R.id.parametres);
	}

	static void clic(Activity ecran, int id) {
		ecran.findViewById(id).performClick();
	}

	static boolean coche(Activity ecran, int id) {
		return ((RadioButton) ecran.findViewById(id)).isChecked();
	}

	/** The values of a file that alternates comment lines and values. */
	static List<String> valeurs(List<String> lignes) {
		List<String> v = new ArrayList<String>();
		for (int i = 1; i < lignes.size(); i += 2)
			v.add(lignes.get(i));
		return v;
	}

	/** The names of the strings of a values directory of the project. */
	static Set<String> noms(String dossier) throws Exception {
		Set<String> noms = new TreeSet<String>();
		for (File f : new File("src/main/res/" + dossier).listFiles()) {
			Matcher m = Pattern.compile("<string name=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			while (m.find())
				noms.add(m.group(1));
		}
		return noms;
	}

	/** The app's resources in the given language. */
	static Context enLangue(String langue) {
		Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		config.setLocale(new Locale(langue));
		return RuntimeEnvironment.getApplication().createConfigurationContext(config);
	}
}
