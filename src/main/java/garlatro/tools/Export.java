/*
 * Exports one month of tide data for the current port to OblelorExport.txt in the public Downloads
 * folder, as semicolon-separated text for a spreadsheet. onCreate empties the file, starts a
 * background thread running run() on this activity, and opens AffichExport. run() fills the static
 * tables zone and JJSemaine day by day, moves the tides of days that have only three of them, then
 * FormatFic builds the text in enr and writeToFile writes it. The static flag ecrit goes false
 * when run starts and true once the file is written.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Export extends Activity implements Runnable {
	/**
	 * One row per day of the month (index 0 = day 1). Columns: 0 weekday from Calendar, 1-2
	 * coefficients, 3-10 four tide time/height pairs, 11-14 the type flag of each tide.
	 */
	static double[][] zone = new double[31][15];
	/**
	 * Column 0 holds the translated weekday name and column 1 the moon phase text for the same row
	 * of zone.
	 */
	static String[][] JJSemaine = new String[31][2];
	private int nb_jour = 0;
	private String enr;
	private ProgressBar mProgressBar;
	/**
	 * Scratch copy of the current zone row, used while moving tide slots.
	 */
	static double[] values = new double[15];
	static File file = null;
	static Thread calcul = null;
	/**
	 * Static so other classes can see when the export file is complete.
	 */
	static boolean ecrit = false;

	/**
	 * Permet d'exporter les données dans un fichier pour exploitation dans un tableur
	 */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculexport);
		Routines.debug("Début Export");
		Resources res = getResources();
		mProgressBar = (ProgressBar) findViewById(R.id.barcalculexport);
		mProgressBar.setMax(100);
		TextView tv = (TextView) findViewById(R.id.tbarcalculexport);
		tv.setText(res.getString(R.string.oblelor) + " : " + Oblelor.port);
		TextView titre = (TextView) findViewById(R.id.titrecalculexport);
		titre.setText(res.getString(R.string.calculencours));
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// File(parent, child) puts the name inside the Downloads directory despite the leading
		// slash.
		file = new File(path, "/OblelorExport.txt");
		try {
			// Opening and closing an output stream truncates any earlier export to zero length. A
			// failure is only logged, and the thread still starts.
			file.createNewFile();
			new FileOutputStream(file).close();
		} catch (IOException e) {
			Routines.debug("Pb fichier OblelorExport.txt");
		}

		// The computation runs off the UI thread, so AffichExport can be shown while it works.
		calcul = new Thread(this);
		calcul.start();
		Intent intent = new Intent(this, AffichExport.class);
		startActivity(intent);
	}

	public void run() {
		ecrit = false;
		// Clears all 31 rows, so in a short month the rows after nb_jour keep no values from a
		// previous export.
		for (int i = 0; i < zone.length; i++) {// initialisation tableaux
			JJSemaine[i][0] = "";
			JJSemaine[i][1] = "";
			for (int n = 0; n < zone[i].length; n++) {
				zone[i][n] = 0;
			}
		}
		nb_jour = Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1);
		for (int i = 0; i < nb_jour; i++) {
			// Progress runs from 0 up to just under 100. For example, with 30 days and i = 15 it
			// is 100.0 / 30 * 15 = 50.
			mProgressBar.setProgress((int) (100.0 / nb_jour * i));
			Context context = this.getApplicationContext();
			double[] w3 = Routines.calcul_oblelor(context, Oblelor.YYYYM,
					Oblelor.MMM, (i + 1), 0, 0, 0, Oblelor.port);
			int[] coef = Routines.coefficient(context, Oblelor.YYYYM, Oblelor.MMM,
					(i + 1));
			Calendar myCal = Calendar.getInstance();
			myCal.set(Calendar.YEAR, Oblelor.YYYYM);
			// Calendar months are zero-based, so MMM (1-12) is reduced by one.
			myCal.set(Calendar.MONTH, (Oblelor.MMM - 1));
			myCal.set(Calendar.DAY_OF_MONTH, (i + 1));// jour (1 à 31)
			// DAY_OF_WEEK returns 1 (Sunday) to 7 (Saturday). That value indexes
			// Oblelor.pJourSemaine directly, so the array needs entries up to index 7.
			zone[i][0] = myCal.get(Calendar.DAY_OF_WEEK);
			Resources res = getResources();
			JJSemaine[i][0] = res
					.getString(Oblelor.pJourSemaine[(int) zone[i][0]]);
			// Interleaves the result of calcul_oblelor: w3[0..3] are the four times and w3[4..7]
			// the matching heights, stored as pairs; w3[9..12] become the four type flags.
			zone[i][1] = coef[0];
			zone[i][2] = coef[1];
			zone[i][3] = w3[0];
			zone[i][4] = w3[4];
			zone[i][5] = w3[1];
			zone[i][6] = w3[5];
			zone[i][7] = w3[2];
			zone[i][8] = w3[6];
			zone[i][9] = w3[3];
			zone[i][10] = w3[7];
			zone[i][11] = w3[9];
			zone[i][12] = w3[10];
			zone[i][13] = w3[11];
			zone[i][14] = w3[12];
			// w4 traces the row before any move, so the debug log can show it beside the moved
			// version.
			String w4 = "";
			for (int j = 0; j < zone[i].length; j++) {
				values[j] = zone[i][j];
				w4 = w4 + j + " " + zone[i][j];
			}

			// Summer dates use the heureete offset and all other dates use heurehiver. The two
			// branches are otherwise identical.
			if (Routines.hiverete((Oblelor.YYYYM), Oblelor.MMM, (i + 1)).equals(
					"ete")) {
				// The row stays unchanged when the fourth tide has a time other than 99.99 and
				// that time plus the offset falls before 24h. Otherwise the day has only three
				// tides.
				if ((values[9] != 99.99)
						&& ((values[9] + Oblelor.heureete) < 24)) {

				} else {

					/**
					 * Gestion des cas où il y a 3 marées seulement le long de
					 * la journée
					 */

					Routines.debug("Export 3 marées " + (i + 1) + " w5 = "
							+ values[5]);
					// When the second tide, after the offset, falls after 11.99h, the tides are
					// moved down one slot. The loop runs downward so each pair is copied before it
					// is overwritten: 8→10, 7→9, 6→8, 5→7. Slot 2 (columns 5-6) is then marked
					// 99.99.
					if ((values[5] + Oblelor.heureete) > 11.99) {/*
															 * marée tardive
															 * construit les 3
															 * marées
															 */
						for (int j = 10; j > 6; j--) {
							values[j] = (values[j - 2]);
						}
						values[5] = 99.99;
						values[6] = 99.99;
						// Moves the type flags the same way (13→14, 12→13). Flag 12 is then set to
						// 0.0, which FormatFic prints as BM.
						for (int j = 13; j > 11; j--) {
							values[j + 1] = (values[j]);
						}
						values[12] = 0.0;
						String w3Trace = "";
						// Only on this path are the moved values written back into zone.
						for (int j = 0; j < zone[i].length; j++) {
							zone[i][j] = values[j];
							w3Trace = w3Trace + j + " " + zone[i][j];
						}
						Routines.debug("Export w4 = " + i + " " + w4);
						Routines.debug("Export w3 = " + i + " " + w3Trace);
					}
				}
			} else {
				if ((values[9] != 99.99)
						&& ((values[9] + Oblelor.heurehiver) < 24)) {

				} else {

					/**
					 * Gestion des cas où il y a 3 marées seulement le long de
					 * la journée
					 */

					Routines.debug("Export 3 marées " + (i + 1) + " w5 = "
							+ values[5]);
					// Same three-tide move as the summer branch, using the winter offset.
					if ((values[5] + Oblelor.heurehiver) > 11.99) {/*
															 * marée tardive
															 * construit les 3
															 * marées
															 */
						for (int j = 10; j > 6; j--) {
							values[j] = (values[j - 2]);
						}
						values[5] = 99.99;
						values[6] = 99.99;
						for (int j = 13; j > 11; j--) {
							values[j + 1] = (values[j]);
						}
						values[12] = 0.0;
						String w3Trace = "";
						for (int j = 0; j < zone[i].length; j++) {
							zone[i][j] = values[j];
							w3Trace = w3Trace + j + " " + zone[i][j];
						}
						Routines.debug("Export w4 = " + i + " " + w4);
						Routines.debug("Export w3 = " + i + " " + w3Trace);
					}
				}
			}

			String[] phaselune = Routines.CalculPhaseLune(context, Oblelor.YYYYM,
					Oblelor.MMM, i + 1);
			// Only the first string returned by CalculPhaseLune is kept.
			JJSemaine[i][1] = phaselune[0];
		}
		for (int i = 0; i < nb_jour; i++) {
			Routines.debug("Export i = " + i + " JJsemaine = " + zone[i][0]
					+ " " + JJSemaine[i][0] + " Coefmatin = " + zone[i][1]
					+ " coefsoir = " + zone[i][2] + " oblelor matin heure = "
					+ zone[i][3] + " hauteur = " + zone[i][4]
					+ " type marée = " + zone[i][11]
					+ " oblelor matin heure = " + zone[i][5] + " hauteur = "
					+ zone[i][6] + " type marée" + zone[i][12]
					+ " marée soir heure = " + zone[i][7] + " hauteur = "
					+ zone[i][8] + " type marée = " + zone[i][13]
					+ " marée soir heure = " + zone[i][9] + " hauteur = "
					+ zone[i][10] + " type marée = " + zone[i][14] + " lune = "
					+ JJSemaine[i][1]);
		}

		// construction et écriture du fichier d'export
		FormatFic();
		// ecrit is set only after the write returns. If writeToFile throws, the thread ends and
		// ecrit stays false.
		writeToFile(enr);
		ecrit = true;
	}

	/**
	 * Replaces the whole file content on each call, because FileOutputStream is opened without
	 * append. I/O errors are rethrown unchecked.
	 */
	private void writeToFile(String data) {
		if (file.exists()) {
			Routines.debug(file + " existe ");
		} else {
			Routines.debug(file + " n'existe pas");
		}
		file.setWritable(true);
		Routines.debug("file = " + file);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			fOut.write(data.getBytes());
			fOut.close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds one line per day: yyyy/MM/dd; weekday; the two coefficients (Oblelor app only); then
	 * four groups of time;height;BM/PM; then moon phase. Every field ends with ';'.
	 */
	private void FormatFic() {

		enr = "";
		for (int i = 0; i < nb_jour; i++) {
			// Zero-pads the month and the day, e.g. month 3 and day 7 give "03" and "07".
			String mois = String.valueOf(Oblelor.MMM);
			if (Oblelor.MMM < 10)
				mois = "0" + mois;
			String jour = String.valueOf(i + 1);
			if (i + 1 < 10)
				jour = "0" + jour;
			enr = enr + Oblelor.YYYYM + "/" + mois + "/" + jour + ";";
			enr = enr + JJSemaine[i][0] + ";";
			if (Oblelor.Appli.equals("Oblelor")) {
				// Coefficients appear only for the Oblelor app; other builds emit fewer columns per
				// line.
				enr = enr
						+ String.valueOf(((int) (zone[i][1] * 10.0) / 10))
						+ ";";
				enr = enr
						+ String.valueOf(((int) (zone[i][2] * 10.0) / 10))
						+ ";";
			}
			String tw = Routines.formatheure(6, zone[i][3], Oblelor.YYYYM,
					Oblelor.MMM, (i + 1));
			// These two markers from formatheure put the tide on the previous or next day. Three
			// blank fields keep the later columns aligned.
			if (tw.equals(" J - 1 ") || tw.equals(" J + 1 ")) {
				enr = enr + " ;" + " ;" + " ;";
			} else {
				enr = enr + tw + ";";
				// Oblelor.niveau_moyen is added to the stored height before it is formatted.
				double hw = zone[i][4] + Oblelor.niveau_moyen;
				enr = enr + Routines.Affichmesure(hw, 0.0, 2, false) + ";";
				// A type flag of 0.0 prints as BM; any other value prints as PM.
				if (zone[i][11] == 0.0) {
					enr = enr + "BM" + ";";
				} else {
					enr = enr + "PM" + ";";
				}
			}
			tw = Routines.formatheure(6, zone[i][5], Oblelor.YYYYM, Oblelor.MMM,
					(i + 1));
			if (tw.equals(" J - 1 ") || tw.equals(" J + 1 ")) {
				enr = enr + " ;" + " ;" + " ;";
			} else {
				enr = enr + tw + ";";
				double hw = zone[i][6] + Oblelor.niveau_moyen;
				enr = enr + Routines.Affichmesure(hw, 0.0, 2, false) + ";";
				if (zone[i][12] == 0.0) {
					enr = enr + "BM" + ";";
				} else {
					enr = enr + "PM" + ";";
				}
			}

			tw = Routines.formatheure(6, zone[i][7], Oblelor.YYYYM, Oblelor.MMM,
					(i + 1));
			if (tw.equals(" J - 1 ") || tw.equals(" J + 1 ")) {
				enr = enr + " ;" + " ;" + " ;";
			} else {
				enr = enr + tw + ";";
				double hw = zone[(i)][8] + Oblelor.niveau_moyen;
				enr = enr + Routines.Affichmesure(hw, 0.0, 2, false) + ";";
				if (zone[i][13] == 0.0) {
					enr = enr + "BM" + ";";
				} else {
					enr = enr + "PM" + ";";
				}
			}
			tw = Routines.formatheure(6, zone[i][9], Oblelor.YYYYM, Oblelor.MMM,
					(i + 1));
			if (tw.equals(" J - 1 ") || tw.equals(" J + 1 ")) {
				enr = enr + " ;" + " ;" + " ;";
			} else {
				enr = enr + tw + ";";
				double hw = zone[i][10] + Oblelor.niveau_moyen;
				enr = enr + Routines.Affichmesure(hw, 0.0, 2, false) + ";";
				if (zone[i][14] == 0.0) {
					enr = enr + "BM" + ";";
				} else {
					enr = enr + "PM" + ";";
				}
			}
			// The moon phase is the last field. Each line still ends with ';' before the newline.
			enr = enr + JJSemaine[i][1] + ";";
			enr = enr + "\n";
		}
		Routines.debug("Export enr = " + enr);
	}
}
