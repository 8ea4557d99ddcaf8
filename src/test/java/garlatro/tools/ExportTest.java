package garlatro.tools;

import static garlatro.tools.Ecran.menu;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Job 17: the month export to Download/OblelorExport.txt (ChoixMois, Export, AffichExport). */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/** From the day view's menu, exports the given month; returns AffichExport once it shows the result. */
	static Activity exporte(int mois, int annee) throws Exception {
		Activity choix = menu(PrevisionTest.jour("metres", "europe"), R.id.export);
		assertEquals(choix.getString(R.string.calculexport), texte(choix, R.id.titrechoixmois));
		((NumberPicker) choix.findViewById(R.id.MoisPicker01)).setValue(mois);
		((NumberPicker) choix.findViewById(R.id.AnneePicker01)).setValue(annee);
		choix.findViewById(R.id.oknumberpickermois).performClick();
		Activity export = Ecran.suivant(choix);
		assertTrue(export instanceof Export);
		Activity affich = Ecran.suivant(export);
		assertTrue(affich instanceof AffichExport);
		Export.calcul.join();
		for (int i = 0; i < 500 && texte(affich, R.id.titrecalculexport).equals(affich.getString(R.string.calculencours)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Oblelor : Saint-Malo " + affich.getString(Oblelor.mois[mois - 1]) + " " + annee, texte(affich, R.id.tbarcalculexport));
		return affich;
	}

	static File fichier() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "OblelorExport.txt");
	}

	/** A day's line without its empty tide slots: date, weekday, coefficients, the day's tides in order, moon phase. */
	static String jour(Context ctx, int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d);
		int[] coef = Routines.coefficient(ctx, y, m, d);
		String ligne = String.format("%d/%02d/%02d;%s;%d;%d;", y, m, d, ctx.getString(Oblelor.pJourSemaine[c.get(Calendar.DAY_OF_WEEK)]), coef[0], coef[1]);
		double[] w = Routines.calcul_oblelor(ctx, y, m, d, 0, 0, 0, Oblelor.port);
		for (int k = 0; k < 4; k++) {
			String heure = Routines.formatheure(6, w[k], y, m, d);
			if (!heure.startsWith(" J "))
				ligne += heure + ";" + Routines.Affichmesure(w[k + 4] + Oblelor.niveau_moyen, 0, 2, false) + ";" + (w[k + 9] == 1 ? "PM" : "BM") + ";";
		}
		return ligne + Routines.CalculPhaseLune(ctx, y, m, d)[0] + ";";
	}

	/** March 2026 (summer time from the 29th): one line per day, four tide slots each. */
	@Test
	public void exportDuMois() throws Exception {
		Activity affich = exporte(3, 2026);
		assertEquals(affich.getString(R.string.editionfaite) + fichier(), texte(affich, R.id.titrecalculexport));
		List<String> lignes = Files.readAllLines(fichier().toPath(), Charset.defaultCharset());
		assertEquals(31, lignes.size());
		for (int d = 1; d <= 31; d++) {
			String ligne = lignes.get(d - 1);
			assertEquals(ligne, 17, ligne.length() - ligne.replace(";", "").length());
			assertEquals(jour(affich, 2026, 3, d), ligne.replace(" ; ; ;", ""));
		}
	}

	/**
	 * The file cannot be written (it links into a missing folder, or a folder holding an earlier
	 * export stands at its name): the screen says the export failed.
	 */
	@Test
	public void exportImpossible() throws Exception {
		Files.createSymbolicLink(fichier().toPath(), new File(fichier().getParentFile(), "absent/OblelorExport.txt").toPath());
		Activity affich = exporte(1, 2026);
		assertEquals(affich.getString(R.string.editionko), texte(affich, R.id.titrecalculexport));

		Files.delete(fichier().toPath());
		Files.write(Files.createDirectories(fichier().toPath()).resolve("OblelorExport.txt"), jour(affich, 2026, 6, 1).getBytes());
		affich = exporte(7, 2026);
		assertEquals(affich.getString(R.string.editionko), texte(affich, R.id.titrecalculexport));
	}
}
