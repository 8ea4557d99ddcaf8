/*
 * Static helpers for a tide application: moon-phase lookup from Julian days, height and clock
 * formatting, small private-file persistence (application name, alert, colours), loading the
 * harbour table from asset files, planar distance and bearing, and filtering of low-tide times for
 * the agenda. Most methods return nothing and instead read or write static fields of Oblelor,
 * CalculJour, ChoixGeolocal, Agenda and Coeffannee, so the order of calls matters; ChargeFichiers
 * shows the startup order. Every file reader catches any Throwable, logs it through debug and
 * leaves earlier values in place, so a missing or malformed file never stops the caller.
 */
package garlatro.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Every member is static; callers use the class without an instance, and all shared state lives in
 * the other classes' static fields.
 */
public class Routines {
	

	public static boolean debug;

    /**
     * Returns two strings: [0] names a principal phase only when one falls on the requested
     * calendar day, otherwise it is empty; [1] names the quarter the day lies in. The code treats
     * callune(k, ...)[0], for k from 1 to 4, as the Julian day of new moon, first quarter, full
     * moon and last quarter.
     */
    static String[] CalculPhaseLune(Context context, int YYYY, int MM, int JJ) {
        // The reference instant is midnight of the requested day, so a phase later that same day
        // compares as greater than jj.
        final double jj = JourJulien(YYYY, MM, JJ, 0, 0, 0);
        debug("CalculPhaseLune Y = "+ YYYY + " M = "+ MM +" D = "+ JJ );
        double nl = callune(1, JJ, MM, YYYY)[0];
        // jj2 walks backwards from the requested day; nlpro keeps the last new moon found after jj
        // and is logged as the next new moon.
        double jj2 = jj;
        double nlpro = nl;
        debug("Nouvelle lune0 JJ = " + nl + "JJJ = " + jj);
        // on recule de 15 jours tant que la nouvelle lune est après le jour demandé
        while (nl > jj) {
            debug("Nouvelle lune JJ = " + nl + "JJJ = " + jj);
            nlpro = nl;
            // Each pass moves the search origin 15 days earlier and searches again; the loop stops
            // once the new moon found is no later than jj.
            jj2 = jj2 - 15;

            final int[] DateJMAAAA2;
            DateJMAAAA2 = jdtodate(jj2);
            YYYY = DateJMAAAA2[0];
            MM = DateJMAAAA2[1];
            JJ = DateJMAAAA2[2];
            nl = callune(1, JJ, MM, YYYY)[0];
            int[] datenl = jdtodate(nl);
            String hrevrai = hiverete(datenl[0], datenl[1], datenl[2]);
            double dec = (hrevrai.equals("ete")) ? Oblelor.heureete : Oblelor.heurehiver;
            // The summer or winter offset is in hours, so dividing by 24 gives a fraction of a
            // day; an offset of 2 adds about 0.0833.
            nl = nl + (dec) / 24;
        }
        debug("Affich " + nl);
        // The other three phases are searched from the same date that produced nl, so all four
        // come from one search origin.
        double pq = callune(2, JJ, MM, YYYY)[0];
        int[] datepq = jdtodate(pq);
        String hrevrai = hiverete(datepq[0], datepq[1], datepq[2]);
        double dec = (hrevrai.equals("ete")) ? Oblelor.heureete : Oblelor.heurehiver;
        pq = pq + (dec) / 24;
        double pl1 = callune(3, JJ, MM, YYYY)[0];
        int[] datepl = jdtodate(pl1);
        hrevrai = hiverete(datepl[0], datepl[1], datepl[2]);
        dec = (hrevrai.equals("ete")) ? Oblelor.heureete : Oblelor.heurehiver;
        pl1 = pl1 + (dec) / 24;
        double dq1 = callune(4, JJ, MM, YYYY)[0];
        int[] datedq = jdtodate(dq1);
        hrevrai = hiverete(datedq[0], datedq[1], datedq[2]);
        dec = (hrevrai.equals("ete")) ? Oblelor.heureete : Oblelor.heurehiver;
        dq1 = dq1 + (dec) / 24;


        // JJ est entre NL et PQ => NL
        // JJ est entre PQ et PL => PQ
        // JJ est entre PL et DQ => PL
        // JJ est entre DQ et NL => DQ
        final String phaselune;
        // The intervals are tested in phase order; any jj outside the first three, including jj at
        // or after dq1, falls to last quarter.
        if (nl <= jj && pq > jj){
            phaselune = context.getString(R.string.nouvellelune);
        }
        else if (pq <= jj && pl1 > jj){
            phaselune = context.getString(R.string.premierquartier);
        }
        else if (pl1 <= jj && dq1 > jj){
            phaselune = context.getString(R.string.pleinelune);
        }
        else {
            phaselune = context.getString(R.string.dernierquartier);
        }

        fractionlune(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
        final int[] DateJMAAAAjj;
        final int[] DateJMAAAAnl;
        final int[] DateJMAAAApq;
        final int[] DateJMAAAApl1;
        final int[] DateJMAAAAdq1;
        final int[] DateJMAAAAnlpro;
        // jdtodate yields [year, month, day], so equal arrays mean the two instants share a
        // calendar day and the time of day is ignored.
        DateJMAAAAjj = jdtodate(jj);
        DateJMAAAAnl = jdtodate(nl);
        DateJMAAAApq = jdtodate(pq);
        DateJMAAAApl1 = jdtodate(pl1);
        DateJMAAAAdq1 = jdtodate(dq1);
        DateJMAAAAnlpro = jdtodate(nlpro);
        // Later matches overwrite earlier ones, so if two principal phases shared the day, the one
        // tested last is returned.
        String phase = "";
        if (DateJMAAAAjj[0] == DateJMAAAAnl[0] && DateJMAAAAjj[1] == DateJMAAAAnl[1] && DateJMAAAAjj[2] == DateJMAAAAnl[2]) {
            phase = context.getString(R.string.nouvellelune);
        }

        // Also checks nlpro, so a new moon later on the requested day is still reported for that
        // day.
        if (DateJMAAAAjj[0] == DateJMAAAAnlpro[0] && DateJMAAAAjj[1] == DateJMAAAAnlpro[1] && DateJMAAAAjj[2] == DateJMAAAAnlpro[2]) {
            phase = context.getString(R.string.nouvellelune);
        }


        if (DateJMAAAAjj[0] == DateJMAAAApq[0] && DateJMAAAAjj[1] == DateJMAAAApq[1] && DateJMAAAAjj[2] == DateJMAAAApq[2]) {
            phase = context.getString(R.string.premierquartier);
        }


        if (DateJMAAAAjj[0] == DateJMAAAApl1[0] && DateJMAAAAjj[1] == DateJMAAAApl1[1] && DateJMAAAAjj[2] == DateJMAAAApl1[2]) {
            phase = context.getString(R.string.pleinelune);
        }


        if (DateJMAAAAjj[0] == DateJMAAAAdq1[0] && DateJMAAAAjj[1] == DateJMAAAAdq1[1] && DateJMAAAAjj[2] == DateJMAAAAdq1[2]) {
            phase = context.getString(R.string.dernierquartier);
        }
        debug("Lune pour JJ = " + JJ + " M = " + MM + " A = " + YYYY + " JJJ = " + jj + " phaseLune = " + phaselune + " JJNL = " + nl + " JJPQ = " + pq + " JJPL = " + pl1 + " JJDQ = " + dq1 + " prochaineNL = " + nlpro + " Phase = " + phase );
        final String[] retour = new String[2];
        retour[0] = phase;
        retour[1] = phaselune;
        return retour;

    }

	static double one() {
		return (1);
	}

	static double zero() {
		return (0);
	}

    /**
     * Formats a height with at most ndecimale fraction digits and '.' as the separator whatever
     * the device locale; aff adds the unit suffix. A metre value of exactly 0.0 makes the method
     * use hauteurfeet instead. With Oblelor.unitehauteur equal to "metres", ndecimale 2 and 3.456,
     * the result is "3.46 m"; any other unit setting passes the value through convertmetrefeet and
     * adds " ft".
     */
    public static String AffichmesureUS(final double hauteurmetre, final double hauteurfeet, final int ndecimale, final boolean aff) {
        String affich = "";
        final DecimalFormat df2 = new DecimalFormat();
        df2.setMaximumFractionDigits(ndecimale);
        //DecimalFormat pour un affichage US
        final DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);
        formatSymbols.setDecimalSeparator('.');
        df2.setDecimalFormatSymbols(formatSymbols);
        if (Oblelor.unitehauteur.equals("metres")) {
            if (hauteurmetre != 0.0) {
                if (aff) {
                    affich = df2.format(hauteurmetre) + " m"; }
                else { affich = df2.format(hauteurmetre);}
            } else {
                if (aff) {
                    affich = df2.format(hauteurfeet) + " m"; }
                else { affich = df2.format(hauteurfeet);}
            }
        } else {
            if (hauteurmetre != 0.0) {
                if (aff) {
                    affich = df2.format(convertmetrefeet(hauteurmetre, 0.0)) + " ft"; }
                else { affich = df2.format(convertmetrefeet(hauteurmetre, 0.0));}
            } else {
                if (aff) {
                    affich = df2.format(convertmetrefeet(0.0, hauteurfeet)) + " ft"; }
                else { affich = df2.format(convertmetrefeet(0.0, hauteurfeet));}
            }
        }

        return affich;
    }

    /**
     * Builds a clock string with the hour padded to two digits. In the "anglais" setting, 0
     * becomes 12 AM, 12 stays 12 PM and 13 to 23 lose 12, so H=15 and mih=5 give "03:05 PM";
     * otherwise the result is "15h05".
     */
    public static String tradheure(int H, int mih) {

        String mi = String.valueOf(mih);
        if (mih < 10) {
            mi = "0"+ mih;
        }

        String trad;
        if (Oblelor.formatheures.equals("anglais")) {
            String amPm = " AM";
            if (H > 11) {
                amPm = " PM";
                if (H != 12) {
                    H = H - 12;
                }
            }
            else if (H == 0) {
                H = 12;
            }
            if (H < 10){
                trad = "0" + H + ":" + mi + amPm;
            }
            else{
                trad = H + ":" + mi + amPm;
            }
        }
        else{

            if (H < 10){
                trad = "0"+ H +"h"+mi;
            }
            else{
                trad = H + "h" + mi;
            }

        }
        return (trad);
    }

    /**
     * Scales by densityDpi/230; convertPixelToDp divides by the same factor, so the two invert
     * each other. At densityDpi 460, 10 dp gives 20 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 230f);
        return px;
    }

    public static float convertPixelToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 230f);
        return dp;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so each save replaces the file with one line;
     * ChargementAppli reads it back.
     */
    public static void SauveAppli(Context context, final String Appli) {
        OutputStreamWriter outputStreamWriter;
        try {
            debug("Debut " + Appli + "\n");
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput("Appli.txt", 0));
            outputStreamWriter.write(Appli + "\n");
            outputStreamWriter.close();
        } catch (Throwable t) {
            debug("Pb creation fichier Appli");
        }
    }

    /**
     * The loop keeps only the last line read, which matches the single line SauveAppli writes. A
     * missing file throws and sets the default "Oblelor"; an empty file leaves Oblelor.Appli
     * unchanged.
     */
    static void ChargementAppli(Context context) {
        debug("Oblelor Chargement Appli ");
        try {
            InputStream inputStream = context.openFileInput("Appli.txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    debug("Appliligne = " + receiveString);
                    Oblelor.Appli = receiveString;
                }
                inputStream.close();
            }
        } catch (Throwable t) {
            debug("Oblelor lecture fichier Appli absent");
            Oblelor.Appli = "Oblelor";
        }

    }
    /**
     * Returns true when the stored name equals the one held before the call. As a side effect,
     * Oblelor.Appli is replaced by the stored value.
     */
    static boolean VerifAppli(Context context) {
        final String Appliavant = Oblelor.Appli;
        ChargementAppli(context);
        if (Oblelor.Appli.equals(Appliavant)) return true;
        return false;
    }

	// chargement de la liste des ports
	public static void ChargePorts(Context context) {
		AssetManager am = context.getAssets();
		String[] files = null;
		try {
			files = am.list("");
		} catch (IOException e) {
			debug("Pb lecture fichiers" +e);
		}

		// ainsi on efface les ports précédents
		for (int i = 0; i < Oblelor.ports.length; i++) {
			Oblelor.ports[i][0] = " ";
			Oblelor.ports[i][1] = "0.0";
			Oblelor.ports[i][2] = "0.0";
			Oblelor.ports[i][3] = " ";
			Oblelor.ports[i][4] = " ";
		}
		// The whole process ends when the table has more rows than nbportsmax.
		if (Oblelor.ports.length > Oblelor.nbportsmax) {
			debug("Nombre port > Oblelor.nbportsmax");
			System.exit(1);
		}
		// j est l'indice du port qui existe
		int j = 0;
		// i est l'indice du fichier (de tous les fichiers)
		for (int i = 0; i < files.length; i++) {
			debug("ChoixPortsCarte fichier = " + files[i] + " i = " + i);
			// The regex must match the whole name, so only names ending in "xml" pass. The name is
			// split on '-': names without '-' are skipped, and a second field of "000", as in
			// "abc-000.xml", marks a file that is not a port.
			if (files[i].matches("(.*)xml")) {
				String[] a = files[i].split("-");
				if (a.length > 1) {
					if (a[1].equals("000")) {
						// pas de port
						debug("ChargePort fichier = " + files[i] + " pas port");
					} else {
						// Chargecoord fills columns 1 to 4 of row j before column 0 gets the file
						// name. When a row is cleared in diffusion mode, j is not advanced, so the
						// next port reuses that row and loaded rows stay contiguous from index 0.
						Chargecoord(context, files[i], j);
						Oblelor.ports[j][0] = files[i];
                        if ((Oblelor.ports[j][3].equals("rien") && Oblelor.diffusion == true)) {
                            // en diffusion, les ports marqués "rien" sont effacés
                            Oblelor.ports[j][0] = " ";
                            Oblelor.ports[j][1] = "0.0";
                            Oblelor.ports[j][2] = "0.0";
                            Oblelor.ports[j][3] = " ";
                            Oblelor.ports[j][4] = " ";

                        }
                        else { j++; }
					}
				}
			}
		}

	}

	// recherche et chargement des coordonnées d'un port
	private static void Chargecoord(Context context, String nomfichier,
			int indice) {
		// Reads the first four lines as strings: label into column 4, a flag into column 3
		// (compared with "rien" by ChargePorts), latitude into column 1 and longitude into column
		// 2. A shorter file stores null in the remaining columns; a read failure leaves the row as
		// ChargePorts reset it.
		AssetManager am = context.getAssets();
		try {
			InputStream inputStream = am.open(nomfichier);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				// 1ere ligne = 1er caractere libellé du port
				String receiveString = null;
				receiveString = bufferedReader.readLine();
				Oblelor.ports[indice][4] = receiveString;

				receiveString = bufferedReader.readLine();
				Oblelor.ports[indice][3] = receiveString;

				// 3eme ligne = latitude du port
				receiveString = bufferedReader.readLine();
				Oblelor.ports[indice][1] = receiveString;

				// 4eme ligne = longitude du port
				receiveString = bufferedReader.readLine();
				Oblelor.ports[indice][2] = receiveString;
			}
			inputStream.close();
		} catch (Throwable t) {
			debug("Choixports Pb lecture fichier " + nomfichier);
		}
	}

    //Calcul de la distance entre 2 positions
    public static int calculdistance(final Double lat1, final Double lat2, final Double long1, final Double long2) {
        // Planar approximation: the Euclidean distance of the raw degree differences is multiplied
        // by 113194 and truncated to int. A latitude difference of 0.01 with equal longitudes
        // gives 1131. Note the argument order lat1, lat2, long1, long2; a null Double throws on
        // unboxing.
        Double x = (lat2 - lat1);
        Double y = (long2 - long1);
        int distance = (int) ((113194) * Math.sqrt(x * x + y * y));
        return (distance);
    }


    /**
     * Reads one integer per line in the order SauvCouleurs writes them. Only the "CalculJour"
     * prefix stores values; other prefixes read and discard. A non-numeric line, or more lines
     * than the array holds, throws; the exception is caught and entries already loaded are kept.
     */
    public static void ChargeCouleurs(Context context, final String prefix) {
        debug("Chargement de Couleurs");
        try {
            InputStream inputStream = context.openFileInput(prefix + "couleurs.txt");
            if (inputStream != null) {
                int i = 0;
                debug("Début ChargementCouleurs" + prefix);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    debug("couleursligne = " + receiveString);
                    if (prefix.equals("CalculJour")) CalculJour.couleurs[i] = Integer.valueOf(receiveString);
                    i++;
                }

            }
            inputStream.close();
        } catch (Throwable t) {
            debug("Oblelor Pb lecture fichier couleurs");
        }

    }

    /**
     * Colours are written as signed decimal ints, so opaque ARGB values such as 0xFF000000 appear
     * as negative numbers, which Integer.valueOf parses back unchanged.
     */
    public static void SauvCouleurs(Context context, final String prefix) {
        OutputStreamWriter outputStreamWriter;
        debug("Sauvegarde de Couleurs");
        try {
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput(prefix + "couleurs.txt", 0));
            if (prefix.equals("CalculJour")) for (int i = 0; i < CalculJour.couleurs.length; i++) {
                outputStreamWriter.write(CalculJour.couleurs[i] + "\n");
            }
            outputStreamWriter.close();
        } catch (Throwable t) {
            debug("Pb creation fichier couleurs " + prefix);
        }

    }

    /**
     * The existence and write checks only print a stack trace and do not stop the method. The
     * "CalculJour" palette is reset to its defaults whether or not the delete succeeds, and the
     * return value reports only the delete.
     */
    public static boolean SupCouleurs(final String prefix) {
        debug("Début SupCouleurs " + prefix);
        File file = new File(prefix + "couleurs.txt");
        if (!file.exists()) {
            try {
                throw new Exception("le fichier couleurs est introuvable !");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!file.canWrite()) {
            try {
                throw new Exception("Droit insuffisant pour accéder au fichier");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (prefix.equals("CalculJour")) {
            CalculJour.Color_0_128_255 = Color.argb(255, 0, 128, 255);//bleu
            CalculJour.Color_0x550000FF = 0x550000FF;//bleu ciel
            CalculJour.Color_0xBB0000FF = 0xBB0000FF; //bleu foncé
            CalculJour.Color_0xFF000000 = 0xFF000000; //noir
            CalculJour.Color_0xFFFF0000 = 0xFFFF0000; //Red
            CalculJour.Color_0xFF00FF00 = 0xFF00FF00; //Green
            CalculJour.Color_0xFF0000FF = 0xFF0000FF; //Blue
            CalculJour.Color_0xFFFFFFFF = 0xFFFFFFFF;  //blanc
            CalculJour.couleurs[0] = CalculJour.Color_0_128_255;//bleu
            CalculJour.couleurs[1] = CalculJour.Color_0x550000FF;//bleu clair transparent
            CalculJour.couleurs[2] = CalculJour.Color_0xBB0000FF; //bleu foncé transparent
            CalculJour.couleurs[3] = CalculJour.Color_0xFF000000; //noir
            CalculJour.couleurs[4] = CalculJour.Color_0xFFFF0000; //red
            CalculJour.couleurs[5] = CalculJour.Color_0xFF00FF00; //green
            CalculJour.couleurs[6] = CalculJour.Color_0xFF0000FF; //blue
            CalculJour.couleurs[7] = CalculJour.Color_0xFFFFFFFF; //blanc
        }

        final boolean writeok = file.delete();
        debug("Suppresion fichier " + writeok);
        return (writeok);
    }

    /**
     * Multiplies by miles per thousand kilometres, truncates to int, then divides by 1000, keeping
     * three decimals: 10 km gives 6213, so 6.213.
     */
    public static double conv_km_miles(final int dist) {
        int miles = (int) (dist*621.371192237);
        return (double) miles/1000;
    }

    /**
     * Brings an angle into [0, 360) by whole turns: 725 gives 5 and -30 gives 330. Each loop pass
     * removes one turn, so the work grows with the size of the angle.
     */
    public static double reduc360(double angle) {
        while (angle >= 360) angle = angle - 360;
        while (angle < 0) angle = angle + 360;
        return (angle);
    }


    /**
     * Returns a sector from 0 to 7 of the bearing from point 1 to point 2. The angle comes from
     * atan2(latitude difference, longitude difference), so it is measured from east towards north:
     * equal positive differences give 45°, sector 1, and due north gives 90°, sector 2. Angles
     * from 337.5° up to 360° match no limit and keep the initial sector 0, joining the first
     * sector across east.
     */
    public static int direction(double latitude1, double latitude2, double longitude1, double longitude2) {
        double angle;
        double[] alpha = {22.5, 67.5, 112.5, 157.5, 202.5, 247.5, 292.5, 337.5}; //limites des secteurs en degré
        int direction = 0;
        int i = 0;

        // When the signs differ, both values are shifted by the same amount, so the difference
        // taken next is unchanged: 1 and -1 become 2 and 0, a difference of -2 either way. A zero
        // value has signum 0 and also takes this branch, with the same result.
        if (Math.signum(latitude1) != Math.signum(latitude2)) {
            // signe
            if (latitude2 < 0) {
                latitude1 = latitude1 - latitude2;
                latitude2 = 0;
            } else {
                latitude2 = latitude2 - latitude1;
                latitude1 = 0;
            }
        }
        latitude2 = latitude2 - latitude1;
        if (Math.signum(longitude1) != Math.signum(longitude2)) {
            // signe
            if (longitude2 < 0) {
                longitude1 = longitude1 - longitude2;
                longitude2 = 0;
            } else {
                longitude2 = longitude2 - longitude1;
                longitude1 = 0;
            }
        }
        angle = Math.toDegrees(Math.atan2(latitude2, longitude2 - longitude1));
        if (angle < 0) angle = angle + 360;

        // direction
        for (i = 0; i < alpha.length; i++) {
            if (angle < alpha[i]) {
                direction = i;
                break; //on sort de la boucle
            }
        }
        // The angle and sector are also published to ChoixGeolocal for its own use.
        ChoixGeolocal.angle = angle;
        ChoixGeolocal.quadran = direction;
        debug("Direction "+angle+" "+direction);
        return (direction);
    }
    // chargement des valeurs de l'alerte
    public static void ChargeAlerte(Context context) {
        debug("Oblelor Chargement Alerte ");
        try {
            InputStream inputStream = context.openFileInput("alerte.txt");

            if (inputStream != null) {
                int i = 0;
                debug("Début Chargement Fichier alerte");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    debug("alerte = " + receiveString);
                    if (i == 1) Oblelor.hauteuralerte = Double.parseDouble(receiveString);
                    if (i == 3) Oblelor.heurealerte = Double.parseDouble(receiveString);
                    i++;
                }
            }
            inputStream.close();
        } catch (Throwable t) {
            debug("Oblelor Pb lecture fichier Alerte");
        }
    }

    public static void SauveAlerte(Context context) {
        OutputStreamWriter outputStreamWriter;
        try {
            debug("Début SauveAlerte");
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput("alerte.txt", 0));
            outputStreamWriter.write("// hauteur alerte " + "\n");
            outputStreamWriter.write(Oblelor.hauteuralerte + "\n");
            outputStreamWriter.write("// heure alerte " + "\n");
            outputStreamWriter.write(Oblelor.heurealerte + "\n");
            outputStreamWriter.close();
        } catch (Throwable t) {
            debug("Pb creation fichier alerte");
        }

    }
    // heures des marées basses du jour d'indice donné, retenues si dans la plage de l'agenda
    public static void TraitMareesBasses(int indice) {
        Oblelor.heure1mareebasse = 0.0;
        Oblelor.heure2mareebasse = 0.0;
        Oblelor.indicemareebasse = indice;
        // ajouter le décalage horaire été / hiver
        double dec;
        double heure1;
        double heure2;
        // Coefficient columns 4, 3 and 2 of the row are passed as year, month and day, the order
        // hiverete receives elsewhere in this class.
        final String hrevrai = hiverete(Coeffannee.coef[indice][4], Coeffannee.coef[indice][3], Coeffannee.coef[indice][2]);
        heure1 = 0.0;
        heure2 = 0.0;
        // For each column j from 9 on that holds 0.0, the hour stored nine columns earlier is
        // taken as a low tide. The first becomes heure1 and any later one overwrites heure2;
        // because 0.0 also means "not yet set", a first time of exactly 0.0 after the offset lets
        // the next match replace heure1.
        for (int j = 9; j < Coeffannee.oblelor[indice].length; j++) {
            if (Agenda.oblelor[indice][j] == 0.0) {
                if (hrevrai.equals("ete")) {dec = Oblelor.heureete;} else { dec = Oblelor.heurehiver; }
                if (heure1 == 0.0)  { heure1 = (Agenda.oblelor[indice][j-9] + dec); }
                else { heure2 = (Agenda.oblelor[indice][j-9] + dec); }
            }

        }
        // la première marée est-elle entre heuredebutagenda et heurefinagenda ?
        if (heure1 >= Oblelor.heuredebutagenda && heure1 <= Oblelor.heurefinagenda) {
            debug("Agenda ok1");
            Oblelor.heure1mareebasse = heure1;
        }
        else {Oblelor.heure1mareebasse = 0.0;}
        // la deuxième marée est-elle entre heuredebutagenda et heurefinagenda ?
        if (heure2 >= Oblelor.heuredebutagenda && heure2 <= Oblelor.heurefinagenda) {
            debug("Agenda ok2");
            Oblelor.heure2mareebasse = heure2;
        }
        else {Oblelor.heure2mareebasse = 0.0;}
    }


    /**
     * Calendar months start at 0, hence the +1. The order matters: the application name,
     * parameters and constants load before the reference file and the last port, and Oblelor.port
     * must be set from ancienport before the port's file and constituents are processed. Oblelor.HH,
     * MN and SS are passed as they stand; this method does not set them.
     */
    public static void ChargeFichiers(Context context) {
        Calendar calendar = Calendar.getInstance();
        Oblelor.YYYY = calendar.get(Calendar.YEAR);
        Oblelor.MM = calendar.get(Calendar.MONTH);
        Oblelor.MM = Oblelor.MM + 1;
        Oblelor.JJ = calendar.get(Calendar.DATE);
        // nom de l'application
        ChargementAppli(context);
        ChargeParametres(context);
        Initconstantes();
        ChargementFichierBrest(context);
        ChargeAncienPort(context);
        Oblelor.port = Oblelor.ancienport;

        ChargementFichier(context, Oblelor.stringancienport);

        constituents(context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS, Oblelor.port);
    }

    /**
     * From API 24 (N), Html.fromHtml needs a mode flag, and FROM_HTML_MODE_LEGACY keeps the
     * parsing of the older single-argument form used on earlier versions.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

}
