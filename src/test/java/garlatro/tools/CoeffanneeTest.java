package garlatro.tools;

import static garlatro.tools.Ecran.ligne;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Job 14: the days whose coefficient lies in a range over a period, from CalculJour's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class CoeffanneeTest {

	/** CalculJour's menu → Choixanneecoeff filled in and confirmed; returns that screen. */
	static Activity recherche(Activity jour, String mini, String maxi, int m1, int a1, int m2, int a2) throws Exception {
		Activity choix = Ecran.menu(jour, R.id.menucoefficientsannee);
		((EditText) choix.findViewById(R.id.choixmini)).setText(mini);
		((EditText) choix.findViewById(R.id.choixmaxi)).setText(maxi);
		((NumberPicker) choix.findViewById(R.id.MoisDebutPicker01)).setValue(m1);
		((NumberPicker) choix.findViewById(R.id.AnneeDebutPicker01)).setValue(a1);
		((NumberPicker) choix.findViewById(R.id.MoisFinPicker01)).setValue(m2);
		((NumberPicker) choix.findViewById(R.id.AnneeFinPicker01)).setValue(a2);
		choix.findViewById(R.id.okcoeffmois).performClick();
		return choix;
	}

	/** The search of 30 to 60 over two months of 2026 at Saint-Malo. */
	static Activity resultats(int mois) throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		return Ecran.attend(Ecran.suivant(recherche(jour, "30", "60", mois, 2026, mois + 1, 2026)));
	}

	/** Low ("BM") or high ("PM") tides of a day in local time, as the day's computation gives them. */
	static List<String> marees(Activity ecran, int annee, int mois, int jour, double type) {
		double[] m = Routines.calcul_oblelor(ecran, annee, mois, jour, 0, 0, 0, Oblelor.port);
		List<String> marees = new ArrayList<String>();
		for (int k = 0; k < 4; k++)
			if (m[9 + k] == type && Routines.formatheure(4, m[k], annee, mois, jour).matches("\\d\\d:\\d\\d"))
				marees.add(Routines.formatheure(4, m[k], annee, mois, jour));
		Collections.sort(marees);
		return marees;
	}

	static List<String> cases(View ligne, int... ids) {
		List<String> textes = new ArrayList<String>();
		for (int id : ids)
			if (!texte(ligne, id).trim().isEmpty())
				textes.add(texte(ligne, id));
		Collections.sort(textes);
		return textes;
	}

	/** The days of those two months with a coefficient from 30 to 60, as {day, month}. */
	static List<int[]> joursRetenus(Activity ecran, int mois) {
		List<int[]> jours = new ArrayList<int[]>();
		Calendar cal = Calendar.getInstance();
		for (cal.set(2026, mois - 1, 1); cal.get(Calendar.MONTH) < mois + 1; cal.add(Calendar.DAY_OF_MONTH, 1)) {
			int[] coef = Routines.coefficient(ecran, 2026, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			if (coef[0] >= 30 && coef[0] <= 60 || coef[1] >= 30 && coef[1] <= 60)
				jours.add(new int[] {cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1});
		}
		return jours;
	}

	@Test
	public void joursDansLaFourchette() throws Exception {
		Activity ecran = resultats(1);
		assertTrue(ecran instanceof AffichCoeffannee);
		int n = 0;
		List<int[]> jours = joursRetenus(ecran, 1);
		for (int[] jm : jours) {
			int j = jm[0], m = jm[1];
			int[] coef = Routines.coefficient(ecran, 2026, m, j);
			View ligne = ligne(ecran, n++);
			assertEquals(j + "-0" + m, texte(ligne, R.id.dateannee));
			assertEquals(String.valueOf(coef[0]), texte(ligne, R.id.coefannee1));
			assertEquals(coef[1] == 0 ? "     " : String.valueOf(coef[1]), texte(ligne, R.id.coefannee2));
			assertEquals(j + "/" + m, marees(ecran, 2026, m, j, 0), cases(ligne, R.id.hmbassematin, R.id.hmbassesoir));
			assertEquals(j + "/" + m, marees(ecran, 2026, m, j, 1), cases(ligne, R.id.hmhautematin, R.id.hmhautesoir));
		}
		assertTrue(n > 5);
		assertEquals("", texte(ligne(ecran, n), R.id.dateannee).trim());

		shadowOf(((ListActivity) ecran).getListView()).performItemClick(1);
		MoisTest.montreLeJour(Ecran.suivant(ecran), 2026, jours.get(1)[1], jours.get(1)[0]);
	}

	/** Out of 20..120, a minimum above the maximum, or an end before the start: nothing starts. */
	@Test
	public void saisiesRefusees() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		assertNull(Ecran.suivant(recherche(jour, "19", "100", 1, 2026, 1, 2026)));
		assertNull(Ecran.suivant(recherche(jour, "90", "121", 1, 2026, 1, 2026)));
		assertNull(Ecran.suivant(recherche(jour, "100", "90", 1, 2026, 1, 2026)));
		assertNull(Ecran.suivant(recherche(jour, "90", "100", 2, 2026, 1, 2026)));
		assertNull(Ecran.suivant(recherche(jour, "90", "100", 1, 2026, 12, 2025)));
		assertNull(Ecran.suivant(recherche(jour, "", "100", 1, 2026, 1, 2026)));
		assertNull(Ecran.suivant(recherche(jour, "90", "", 1, 2026, 1, 2026)));
		Activity calcul = Ecran.suivant(recherche(jour, "20", "20", 1, 2026, 1, 2026));
		assertTrue(calcul instanceof Coeffannee);
		Ecran.attend(calcul);
	}

	/** The stop button shows the days found so far, in one results screen. */
	@Test
	public void arret() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Coeffannee calcul = (Coeffannee) Ecran.suivant(recherche(jour, "20", "20", 1, 2026, 12, 2050));
		calcul.findViewById(R.id.stopannee).performClick();
		Thread.interrupted(); // Coeffannee.onDestroy interrupts the thread that taps
		calcul.thread.join();
		assertTrue(Ecran.suivant(calcul) instanceof AffichCoeffannee);
		assertNull(shadowOf(calcul).getNextStartedActivity());
	}

	/**
	 * Job 18 from the search results: without the storage permission the print asks for it and
	 * runs once it is granted; with it held, it runs at once. OmbrePdf (issue 3) stands in.
	 */
	@Test
	@Config(shadows = OmbrePdf.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pdf() throws Exception {
		Activity ecran = resultats(1);
		shadowOf(ecran).clickMenuItem(R.id.menuedition);
		ShadowActivity.PermissionsRequest demande = shadowOf(ecran).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, demande.requestedPermissions);
		ecran.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(ecran.getString(R.string.editionfaite) + Print.file, ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Ecran.imprime(ecran, false);
	}
}
