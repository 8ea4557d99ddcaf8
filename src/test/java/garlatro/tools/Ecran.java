package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test helpers: starts the app from its launcher, follows the screens it opens, and reads what a
 * screen shows.
 */
public class Ecran {

	private static Map<Field, Object> initiales;

	/**
	 * The app keeps its state in static fields, which outlive a test: this puts back the values
	 * that they had when the classes were first loaded, as a new process would have them.
	 */
	public static void nouveauProcessus() throws Exception {
		if (initiales == null) {
			initiales = new LinkedHashMap<Field, Object>();
			File dossier = new File(Oblelor.class.getResource("Oblelor.class").toURI()).getParentFile();
			for (String nom : dossier.list()) {
				if (!nom.endsWith(".class"))
					continue;
				Class<?> classe = Class.forName("garlatro.tools." + nom.replace(".class", ""), true, Ecran.class.getClassLoader());
				for (Field champ : classe.getDeclaredFields())
					if (Modifier.isStatic(champ.getModifiers()) && !champ.isSynthetic()) {
						champ.setAccessible(true);
						initiales.put(champ, copie(champ.get(null)));
					}
			}
			return;
		}
		for (Map.Entry<Field, Object> e : initiales.entrySet()) {
			Field champ = e.getKey();
			if (!Modifier.isFinal(champ.getModifiers()))
				champ.set(null, copie(e.getValue()));
			else if (e.getValue() != null && e.getValue().getClass().isArray())
				remet(champ.get(null), e.getValue());
		}
	}

	private static Object copie(Object valeur) {
		if (valeur == null || !valeur.getClass().isArray())
			return valeur;
		int n = Array.getLength(valeur);
		Object copie = Array.newInstance(valeur.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++)
			Array.set(copie, i, copie(Array.get(valeur, i)));
		return copie;
	}

	private static void remet(Object tableau, Object initial) {
		for (int i = 0; i < Array.getLength(initial); i++) {
			Object v = Array.get(initial, i);
			if (v != null && v.getClass().isArray())
				remet(Array.get(tableau, i), v);
			else
				Array.set(tableau, i, v);
		}
	}

	/**
	 * Starts the launcher activity that the manifest declares, as the home screen does, in a new
	 * process (see nouveauProcessus).
	 */
	public static Activity lance() throws Exception {
		nouveauProcessus();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		Class<?> debut = Class.forName(infos.get(0).activityInfo.name);
		return (Activity) Robolectric.buildActivity(debut.asSubclass(Activity.class), main).setup().get();
	}

	/** Writes risque.txt as the warning's OK does, dated the given number of days ago. */
	public static void ecritRisque(int joursAvant) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -joursAvant);
		ecrit("risque.txt", c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.DAY_OF_MONTH) + " 10h0mn0s\n");
	}

	/** Writes a private file of the app. */
	public static void ecrit(String fichier, String texte) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(fichier, 0);
		out.write(texte.getBytes());
		out.close();
	}

	/** The lines of a private file of the app. */
	public static List<String> lit(String fichier) throws Exception {
		List<String> lignes = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().openFileInput(fichier)));
		for (String l; (l = in.readLine()) != null; )
			lignes.add(l);
		in.close();
		return lignes;
	}

	/** The text of a private file of the app, each line ended by '\n'. */
	public static String fichier(String nom) throws Exception {
		String texte = "";
		for (String ligne : lit(nom))
			texte += ligne + "\n";
		return texte;
	}

	/**
	 * Starts the app with the warning accepted and the given port saved as the previous one:
	 * Debut, then Oblelor, which opens the port's day view; returns that CalculJour screen.
	 */
	public static Activity ouvrePort(String fichier, String nom) throws Exception {
		ecritRisque(1);
		Routines.SauvePort(RuntimeEnvironment.getApplication(), fichier, nom);
		return suivant(suivant(lance()));
	}

	/** Opens the screen that the given one started last; null when it started none. */
	public static Activity suivant(Activity depuis) throws Exception {
		Intent intent = shadowOf(depuis).getNextStartedActivity();
		if (intent == null)
			return null;
		Class<?> classe = Class.forName(intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(classe.asSubclass(Activity.class), intent).setup().get();
	}

	/** Picks a menu item of a screen and opens the screen it starts. */
	public static Activity menu(Activity ecran, int item) throws Exception {
		shadowOf(ecran).clickMenuItem(item);
		return suivant(ecran);
	}

	/** Waits for the screen that a worker thread (CalculMois, Coefficients, Coeffannee, Passage) opens. */
	public static Activity attend(Activity calcul) throws Exception {
		for (int i = 0; i < 1200 && shadowOf(calcul).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Activity suivant = suivant(calcul);
		shadowOf(Looper.getMainLooper()).idle();
		return suivant;
	}

	/** The text of a TextView of a screen. */
	public static String texte(Activity ecran, int id) {
		return ((TextView) ecran.findViewById(id)).getText().toString();
	}

	/** The text of a TextView within a view (a list row, a widget). */
	public static String texte(View vue, int id) {
		return ((TextView) vue.findViewById(id)).getText().toString();
	}

	/** A row of a list screen, as its adapter builds it. */
	public static View ligne(Activity ecran, int position) {
		ListView liste = ((ListActivity) ecran).getListView();
		return liste.getAdapter().getView(position, null, liste);
	}

	/**
	 * Menu "menuedition": Download/Oblelor.pdf is written and the toast names it; with enCouleurs,
	 * its page also shows the screen (many colours). OmbrePdf must stand in for the PDF engine.
	 */
	public static void imprime(Activity ecran, boolean enCouleurs) throws Exception {
		File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Oblelor.pdf");
		pdf.delete();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		shadowOf(ecran).clickMenuItem(R.id.menuedition);
		assertEquals(ecran.getString(R.string.editionfaite) + pdf, ShadowToast.getTextOfLatestToast());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		if (!enCouleurs)
			return;
		Set<Integer> couleurs = new HashSet<Integer>();
		for (int y = 0; y < OmbrePdf.dernierePage.getHeight(); y += 7)
			for (int x = 0; x < OmbrePdf.dernierePage.getWidth(); x += 7)
				couleurs.add(OmbrePdf.dernierePage.getPixel(x, y));
		assertTrue(couleurs.size() > 10);
	}

	/** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
	public static List<String> textes(Activity ecran) {
		List<String> textes = new ArrayList<String>();
		collecte(ecran.getWindow().getDecorView(), textes);
		return textes;
	}

	private static void collecte(View vue, List<String> textes) {
		if (vue.getVisibility() != View.VISIBLE)
			return;
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0)
			textes.add(((TextView) vue).getText().toString());
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				collecte(((ViewGroup) vue).getChildAt(i), textes);
	}
}
