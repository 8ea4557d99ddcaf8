/*
 * Computes tide times, tide heights and tide coefficients for the reference port from harmonic
 * constituents. It also decides summer or winter clock time, computes sunrise and sunset, and
 * formats times as text. calcul_oblelor drives the tide search: starting from local midnight, it
 * calls heure_oblelor, which walks forward watching the sign given by signe_derivee and then narrows
 * the turning point to the minute; amplitude then evaluates the height at that moment. Every tide
 * sum reads static port data from Oblelor and from table2NC, for the reference port when port is
 * "ref" and for the loaded port otherwise. calcul_oblelor therefore calls constituents for the date
 * before any sum runs. coefficient runs the search for "ref", takes missing tides from the next
 * day, and turns each high/low pair into a coefficient.
 */
package garlatro.tools;

import android.content.Context;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Apart from the two public statics below, this holds no state of its own; every method is static
 * and reads port data, clock offsets and the hour format from Oblelor's static fields, so results
 * depend on what was last loaded there.
 */
public class Routines {

    public static boolean debug;
    /**
     * Constituent table indexed by constituent number n, from 0 to Oblelor.nb_const - 1. Column
     * Oblelor.NCspeed holds the speed as text, parsed on every use and multiplied by hours to give
     * degrees; column 0 is printed as a label in debug output. It must be filled before any tide
     * sum runs.
     */
    public static String[][] table2NC;

    /**
     * Calcule les heures de marée de la journée, au plus 4 marées (c'est à dire 2 basses mers et 2 pleines mers
     * dans le cas d'une marée semi-diurne)
     *
     * @param context contexte Android
     * @param annee1  annee numérique YYYY
     * @param mois    mois numérique 1 à 12
     * @param jour1   jour calcul numérique 1 à 31
     * @param heure1  heure numérique 0 à 23
     * @param minute1 minute numérique 0 à 59
     * @param seconde seconde numérique 0 à 59
     * @param port    port de calcul ("ref" pour Brest)
     * @return tableau des 4 heures, des 4 amplitudes, de l'amplitude max et des 4 sens des marées
     */
    static double[] calcul_oblelor(Context context, int annee1, int mois, int jour1, int heure1, int minute1, int seconde, String port) {
        // Slots the search leaves unfilled keep 99.99, the same value heure_oblelor returns when it
        // finds no turn, so callers treat 99.99 as no tide.
        double[] retournew = {99.99, 99.99, 99.99, 99.99};
        double[] amplitudes = {99.99, 99.99, 99.99, 99.99};
        // Turn kind per tide, as returned by heure_oblelor: 1 after a rising phase (high water), 0
        // after a falling one (low water); unused slots stay 0.
        double[] sens = {0.0, 0.0, 0.0, 0.0};

        double heure;
        double temp;
        double t0;
        double amplemax;

        debug("Debut calcul_oblelor pour " + jour1 + "/" + mois + "/" + annee1 + " " + heure1 + " " + minute1 + " " + seconde);
        amplemax = 0;

        // début de la recherche : minuit local ramené à l'échelle de temps du calcul
        if (hiverete(annee1, mois, jour1).equals("ete")) {
            if (port.equals("ref")) {
                temp = Oblelor.heureeteBrest;
            } else {
                temp = Oblelor.heureete;
            }
        } else {
            if (port.equals("ref")) {
                temp = Oblelor.heurehiverBrest;
            } else {
                temp = Oblelor.heurehiver;
            }
        }
        // Calculation time equals local time minus the offset, since formatheure adds the offset
        // back, so local midnight is -offset; with an offset of 2 the search starts at -2.
        t0 = 0 - temp;
        /* Lecture des données marégraphiques pour le port */
        /* et la date voulue.*/

        constituents(context, annee1, mois, jour1, heure1, minute1, seconde, port);

        for (int ni = 0; ni < Oblelor.nb_const; ni++) {
            port.equals("ref");
        }

        boolean summer = (hiverete(annee1, mois, jour1).equals("ete"));
        // The search stops half an hour past the end of the local day; a negative offset pushes
        // that end later in calculation time, e.g. offset -3 gives 24 + 3 + 0.5 = 27.5.
        double endofday = 24 + 0.5;

        if (summer) {
            if (Oblelor.heureete < 0) {
                endofday = 24 - Oblelor.heureete + 0.5;
            }
        } else {
            if (Oblelor.heurehiver < 0) {
                endofday = 24 - Oblelor.heurehiver + 0.5;
            }
        }

        int im = 0;

        heure = t0;
        // Pour chaque marée de la journée, relève l'heure, l'amplitude et le sens
        // des quatre premières pleines ou basses mers
        while (heure <= endofday) {
            // result[0] is the next turn at or after heure, or 99.99 when none is found before the
            // limit; result[1] is its kind.
            double[] result = heure_oblelor(heure, port, annee1, mois, jour1);
            heure = result[0];

            // Turns past the day's end are dropped; for any offset above -75 the 99.99 sentinel
            // also exceeds this bound, so a failed search ends the loop.
            if (heure > endofday - 0.5) {
                break;
            }
            double ampli = amplitude(heure, port);
            // amplimax does not depend on time, so amplemax ends as that sum (if positive) once at
            // least one tide is stored, and stays 0 when none is.
            double amplemaxport = amplimax(port);

            debug("heure marée = " + heure + " Amplitude = " + ampli + "Amplitude max = " + amplemaxport);

            // At most four turns fit in the result; a fifth turn ends the loop after it has been
            // computed.
            if (im >= 4) {
                break;
            }

            retournew[im] = heure;
            amplitudes[im] = ampli;
            sens[im] = result[1];
            im = im + 1;

            if (amplemaxport > amplemax) {
                amplemax = amplemaxport;
            }
            // Jumping 3.5 hours past a turn puts the next search well inside the following rise or
            // fall, so the half-minute look-back in heure_oblelor does not report the same turn
            // again.
            temp = 3.5;

            /* Preparation pour le prochain tour*/
            /* Saute 3.5 heures pour etre sur de sauter */
            /* la mer haute precedente.*/
            heure = heure + temp;
        }
        debug("--------------------------------------");
        debug("heures marées " + jour1 + " " + retournew[0] + " " + retournew[1] + " " + retournew[2] + " " + retournew[3] + " " +
                sens[0] + " " + sens[1] + " " + sens[2] + " " + sens[3]);

        // Layout: [0..3] times in calculation hours, [4..7] signed heights at those times, [8]
        // amplitude sum, [9..12] turn kinds.
        return new double[]{retournew[0], retournew[1], retournew[2], retournew[3],
                amplitudes[0], amplitudes[1], amplitudes[2], amplitudes[3], amplemax,
                sens[0], sens[1], sens[2], sens[3]};
    }

    /**
     * Recherche l'heure de la prochaine pleine ou basse mer à partir de t0, en heures.
     *
     * @return tableau : [0] heure de l'étale (99.99 si aucune avant la fin de la journée), [1] indicateur de sens
     */
    static double[] heure_oblelor(
            double t0,
            String port,
            int annee, int mois, int jour) {

        boolean sens0, sens1, sens2;
        double temp, qj;
        double[] result;

        debug("Debut heure_Mare t0 =" + t0 + " Port = " + port);

        qj = 0.008333333333333333;           // une demi-minute
        sens0 = signe_derivee(t0, port);	// true = marée montante
        debug("sens marée initial sens0 = " + sens0);

        // l'étale se trouve juste avant t0
        temp = t0 - qj;
        // If the slope sign half a minute earlier differs, t0 itself is the turn. Rising now means
        // it was falling before, so this is a low water (kind 0); falling now means a high water
        // (kind 1).
        if (signe_derivee(temp, port) != sens0) {
            debug("sens marée avant t0 = " + signe_derivee(temp, port) + " sens0 = " + sens0);
            result = new double[2];
            result[0] = t0;
            if (sens0) {
                result[1] = 0;
            } else {
                result[1] = 1;
            }
            return result;
        }

        hiverete(annee, mois, jour);
        // Limit for the forward walk: the same end-of-day bound as endofday in calcul_oblelor, 24.5
        // hours shifted by a negative offset.
        if (hiverete(annee, mois, jour).equals("ete")) {
            if (Oblelor.heureete < 0) {
                temp = 24.5 - Oblelor.heureete;
            } else {
                temp = 24.5;
            }
        } else {
            if (Oblelor.heurehiver < 0) {
                temp = 24.5 - Oblelor.heurehiver;
            } else {
                temp = 24.5;
            }
        }

        // recherche du changement de sens par pas d'une demi-heure
        sens1 = sens0;
        while (sens1 == sens0) {
            t0 = t0 + 0.5;
            // No sign change before the limit: return the 99.99 sentinel with kind 0.
            if (t0 >= temp) {
                result = new double[2];
                result[0] = 99.99;
                result[1] = 0;
                return result;
            }
            sens1 = signe_derivee(t0, port);
        }

        // retour en arrière par pas d'une minute jusqu'au sens précédent
        sens2 = sens1;
        // The half-hour step overshot the turn by up to 30 minutes; stepping back one minute at a
        // time stops at the first minute still on the old side, where sens2 equals sens0.
        while (sens2 == sens1) {
            t0 = t0 - 0.016666666666666666;
            sens2 = signe_derivee(t0, port);
        }

        // affinage à la minute près
        if (signe_derivee(t0 + qj, port) == sens2) {
            t0 = t0 + 0.016666666666666666;
        }

        result = new double[2];
        // The same half-minute test is repeated on the moved t0, which can add one more minute to
        // the reported time.
        if (signe_derivee(qj + t0, port) == sens2) {
            result[0] = t0 + 0.016666666666666666;
        } else {
            result[0] = t0;
        }
        // sens2 is the slope before the turn: rising before means high water (1), falling before
        // means low water (0).
        if (sens2) {
            result[1] = 1;
        } else {
            result[1] = 0;
        }
        return result;

    }

    /**
     * Signe de la dérivée de la hauteur de marée à l'heure t : true si la marée monte.
     */
    static boolean signe_derivee(double t, String port) {
        double var, epi, nodefct;
        int n;
        double anodfactor;

        var = 0;

        // Each constituent adds f·A·cos(speed·t + equilibrium - phase) to the height, so its slope
        // term is -f·A·speed·sin(same angle). The degree-to-radian factor is dropped because it
        // does not change the sign, and constituents with zero or negative amplitude are skipped.
        for (n = 0; n < Oblelor.nb_const; n++) {
            if (port.equals("ref")) {
                if (Oblelor.ampliBrest[n] > 0) {
                    nodefct = Oblelor.nodefctrBrest[n];
                    epi = reduc360((Double.parseDouble(table2NC[n][Oblelor.NCspeed])) * t) + Oblelor.equilbrmBrest[n] - Oblelor.phaseBrest[n];
                    anodfactor = nodefct * Oblelor.ampliBrest[n] * (Double.parseDouble(table2NC[n][Oblelor.NCspeed])) * Math.sin(Math.toRadians(epi));
                    var = var - anodfactor;
                }
            } else {
                if (Oblelor.ampli[n] > 0) {
                    nodefct = Oblelor.nodefctr[n];
                    epi = reduc360((Double.parseDouble(table2NC[n][Oblelor.NCspeed])) * t) + Oblelor.equilbrm[n] - Oblelor.phase[n];
                    anodfactor = nodefct * Oblelor.ampli[n] * (Double.parseDouble(table2NC[n][Oblelor.NCspeed])) * Math.sin(Math.toRadians(epi));
                    var = var - anodfactor;
                    if ((port.equals("Arcachon")) && (t < 5)) {
                        debug("signe_derivee var = " + epi + " sens = " + var + " pour t = " + t + " et " + table2NC[n][0]);
                    }
                }
            }
        }

        // A slope of exactly 0 counts as rising.
        if (var >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Trouve l'amplitude de la marée pour les constituants à l'heure t.
     */
    static double amplitude(
            double t,
            String port) {

        double var, epi, nodefct;

        int n;

        var = 0;

        // Sums the constituent cosines with the same angle as signe_derivee, giving a signed
        // height about zero: positive near high water and negative near low water. coefficient
        // relies on this sign to tell the two apart.
        for (n = 0; n < Oblelor.nb_const; n++) {
            if (port.equals("ref")) {
                if (Oblelor.ampliBrest[n] > 0) {
                    nodefct = Oblelor.nodefctrBrest[n];
                    epi = reduc360((Double.parseDouble(table2NC[n][Oblelor.NCspeed])) * t) + Oblelor.equilbrmBrest[n] - Oblelor.phaseBrest[n];
                    var = var + nodefct * Oblelor.ampliBrest[n] * Math.cos(Math.toRadians(epi));
                }
            } else {
                if (Oblelor.ampli[n] > 0) {
                    nodefct = Oblelor.nodefctr[n];
                    epi = reduc360((Double.parseDouble(table2NC[n][Oblelor.NCspeed])) * t) + Oblelor.equilbrm[n] - Oblelor.phase[n];
                    var = var + nodefct * Oblelor.ampli[n] * Math.cos(Math.toRadians(epi));
                }
            }
        }
        if (port.equals("Arcachon")) {
            debug(" amplitude = " + var + " pour t = " + t);
        }

        return var;

    }

    /**
     * Somme des amplitudes des constituants du port.
     */
    public static double amplimax(String port) {
        // Adds the raw amplitudes with no nodal factor and no time term, so the result is the same
        // at any moment.
        double somme = 0.0;
        for (int n = 0; n < Oblelor.nb_const; n++) {
            somme += port.equals("ref") ? Oblelor.ampliBrest[n] : Oblelor.ampli[n];
        }
        return somme;
    }

    /*=====================================================*/
    /**      formate heure en string                       */
    /*=====================================================*/
    public static String formatheure(int format, double doubleheure, int annee, int mois, int jour) {

        double heure;
        // doubleheure is calculation time; adding the summer or winter offset for the given date
        // gives local clock time.
        if (hiverete(annee, mois, jour).equals("ete")) {
            heure = doubleheure + Oblelor.heureete;
        } else {
            heure = doubleheure + Oblelor.heurehiver;
        }
        String stemp;

        // heure ramenée dans la journée ; hors formats 3 et 8 un changement de jour est signalé seul
        double heurejour = heure;
        // Past midnight: formats 3 and 8 print the wrapped time, format 4 returns a blank, and all
        // other formats return the marker " J + 1 " instead of a time. Example: 23.5 plus an
        // offset of 2 is 25.5, printed as 01:30 in format 3.
        if (heure >= 24) {
            heurejour = heure - 24;
            if (format != 3) {
                if (format == 4) {
                    return " ";
                }
                if (format != 8) {
                    return " J + 1 ";
                }
            }
        }
        // Before midnight the same choice applies, with the marker " J - 1 ".
        if (heurejour < 0) {
            heurejour = heurejour + 24;
            if (format != 3) {
                if (format == 4) {
                    return " ";
                }
                if (format != 8) {
                    return " J - 1 ";
                }
            }
        }
        // The time is split by truncation: 14.7625 gives 14 h, then 45.75 gives 45 min, leaving
        // about 45 s.
        int iheure = (int) heurejour;
        double reste = heurejour - (double) iheure;
        int iminute = (int) (reste * 60);

        reste = reste - (double) iminute / 60;
        int iseconde = (int) (reste * 3600);

        // arrondi à la minute
        if ((iseconde >= 30) && (format != 3)) {
            iminute = iminute + 1;
            if (iminute == 60) {
                iminute = 0;
                iheure = iheure + 1;
            }
        }

        // Format 0 gives "HHhMMmn", always on the 24-hour clock, e.g. 14h46mn.
        if (format == 0) {
            if (iheure < 10) {
                stemp = "0" + iheure;
            } else {
                stemp = "" + iheure;
            }

            if (iminute < 10) {
                stemp = stemp + "h0" + iminute + "mn";
            } else {
                stemp = stemp + "h" + iminute + "mn";
            }
        } else if
                ((format == 2)
                || (format == 3)
                || (format == 4)
                || (format == 7)
                || (format == 8)
        ) {
            // With the "anglais" setting the hour becomes a 12-hour value: 0 becomes 12, 13
            // becomes 1, and 12 stays 12.
            if (Oblelor.formatheures.equals("anglais")) {
                if (iheure > 12) iheure = iheure - 12;
                if (iheure == 0) iheure = 12;
            }
            if (iheure < 10) {
                stemp = "0" + iheure;
            } else {
                stemp = "" + iheure;
            }
            if (iminute < 10) {
                stemp = stemp + ":0" + iminute;
            } else {
                stemp = stemp + ":" + iminute;
            }
            // AM or PM is chosen from the unwrapped local time heure, not from the 12-hour value.
            if ((format == 4) || (format == 7) || (format == 8)) {
                if (Oblelor.formatheures.equals("anglais")) {
                    if (heure >= 12) {
                        stemp = stemp + " PM";
                    } else {
                        stemp = stemp + " AM";
                    }
                }
            }
        } else if ((format == 5 || format == 6)) {
            if (Oblelor.formatheures.equals("anglais")) {
                if (iheure > 12) iheure = iheure - 12;
                if (iheure == 0) iheure = 12;
            }
            if (iheure < 10) {
                stemp = "0" + iheure;
            } else {
                stemp = "" + iheure;
            }
            if (iminute < 10) {
                stemp = stemp + "h0" + iminute;
            } else {
                stemp = stemp + "h" + iminute;
            }
            if (Oblelor.formatheures.equals("anglais")) {
                if (heure >= 12) {
                    stemp = stemp + " PM";
                } else {
                    stemp = stemp + " AM";
                }
                stemp = stemp.replace("h", ":");
            }
        } else {
            // Any other format, including 1, gives "HH.MM.SS", where SS is the seconds remainder
            // computed before the minute rounding.
            if (iheure < 10) {
                stemp = "0" + iheure;
            } else {
                stemp = "" + iheure;
            }
            if (iminute < 10) {
                stemp = stemp + ".0" + iminute;
            } else {
                stemp = stemp + "." + iminute;
            }
            if (iseconde < 10) {
                stemp = stemp + ".0" + iseconde;
            } else {
                stemp = stemp + "." + iseconde;
            }
        }
        return stemp;

    }  // fin formatHeure

    /*=====================================================*/
    /**      convertit heure en décimal en heure minutes   */
    /*=====================================================*/
    public static int[] converheure(double doubleheure) {

        int[] stabheure = new int[2];

        double heure = doubleheure;
        int iheure = (int) heure;

        heure = heure - (double) iheure;

        // arrondi minute au lieu de troncature
        heure = heure * 60;
        int iminute = (int) (heure + 0.5);

        if (iminute == 60) {
            iminute = 0;
            iheure = iheure + 1;
            if (iheure == 24) {
                iheure = 0;
            }
        }

        stabheure[0] = iheure;
        stabheure[1] = iminute;

        return stabheure;

    }
    /*=====================================================*/
    /**      convertit heure en string en heure AM PM      */
    /*=====================================================*/
    public static double converdoubleheure(int iheure, int iminute, String suffixe) {

        double doubheure;
        // Converts 12-hour to 24-hour time: 12 AM becomes 0, 1 to 11 PM gain 12, and 12 PM stays
        // 12; any other suffix leaves the hour as given. Example: 3, 30, "PM" gives 15.5.
        if (suffixe.equals("AM") && iheure == 12) iheure = 0;
        if (suffixe.equals("PM") && iheure < 12) iheure = iheure + 12;
        doubheure = (double) iheure + (double) iminute / 60;

        return doubheure;

    }

    /*=====================================================*/
    /** Calcule les coefficients                           */
    /*=====================================================*/
    /**
     * Calcul des coefficients de marée de Brest à partir des amplitudes des marées de la journée
     *
     * @param context         contexte Android
     * @param annee1          année numérique YYYY
     * @param mois            mois numérique 1 à 12
     * @param jour1			  jour numérique 1 à 31
     * @return La valeur des 2 coefficients calculés
     */
    public static int[] coefficient(
            Context context,
            int annee1, int mois, int jour1){

        int[] coef = new int[2];
        double[] coefD = {0,0,0,0};      // amplitudes des 4 marées de la journée
        double[] ampli = {0,0,0,0};      // sens des 4 marées de la journée
        double[] retour;

        // constituents is run for the reference port before calcul_oblelor, which runs it again for
        // the same date.
        constituents(context, annee1, mois, jour1, 0, 0, 0, "ref");

        retour = Routines.calcul_oblelor(context, annee1, mois, jour1, 0, 0, 0, "ref");

        // Copies the heights at the day's turns (retour[4..7]); the next loop copies their kinds
        // (retour[9..12]).
        for (int i=0; i<4; i++) {
            coefD[i] = retour[4+i];
        }
        for (int i=0; i<4; i++) {
            ampli[i] = retour[9+i];
        }

        // s'il manque une marée dans la journée, complète avec celles du lendemain
        if ((coefD[0] < 0) || (coefD[2] == 99.99) || (coefD[3] == 99.99)) {
            for (int i=1; i<4; i++) {
                coefD[i-1] = coefD[i];
            }
            coefD[3] = 0;

            // Next date: the day number of the date plus one, converted back to year, month and
            // day.
            int[] tab = jdtodate(JourJulien(annee1, mois, jour1,0, 0, 0) + 1);
            int annee2 = tab[0];
            int mois2 = tab[1];
            int jour2 = tab[2];
            constituents(context, annee2, mois2, jour2, 0, 0, 0, "ref");
            double[] retour3 = Routines.calcul_oblelor(context, annee2, mois2, jour2, 0, 0, 0, "ref");
            debug("Coefficients Brest pour " + jour1 + "/" + mois + "/" + annee1 + " = " + coef[0] + " " + coef[1] + " retour3 = " + retour3[4] + " " + retour3[5] + " " + retour3[6] + " " + retour3[7]);
            // coefD[3] was just set to 0, so coefD[2] is 99.99 only when the day had at most three
            // turns. If the next day opens on a high water, its first two heights fill slots 2 and
            // 3. If it opens on a low water but a slot is missing, its second and third heights
            // are used. Otherwise only the last slot is filled, with the next day's first height,
            // a low water.
            if ((coefD[2] == 99.99) || (coefD[3] == 99.99) || (retour3[4] > 0)) {
                if (retour3[4] > 0) {
                    coefD[2] = retour3[4];
                    coefD[3] = retour3[5];
                } else {
                    coefD[2] = retour3[5];
                    coefD[3] = retour3[6];
                }
            } else {
                coefD[3] = retour3[4];
            }
        }

        double bmmax = 0;
        double pmmin = 0;
        int nb=0;
        // Walks the four heights in order, skipping 99.99. A positive height is kept as the latest
        // high water and a negative one as the latest low; once both are set, the pair gives a
        // coefficient and both are cleared. Zero heights, such as the 0 placed in coefD[3], count
        // as neither. Four heights yield at most two pairs, and a missing pair leaves 0 in coef.
        for (int i=0; i<4; i++){
            if (coefD[i] != 99.99) {
                if (coefD[i]>0) pmmin = coefD[i];
                if (coefD[i]<0) bmmax = coefD[i];
                if (bmmax != 0 && pmmin !=0) {
                    // The range is divided by 6.1, rounded to two decimals as a percentage, then
                    // truncated. Example: high 3.0 and low -2.8 give 5.8 / 6.1 = 0.95082, then
                    // 9508, then 95.08, then 95.
                    coef[nb] = (int) ((Math.round(10000 * ((pmmin - bmmax) / 6.1))) / 100.0);
                    nb++;
                    pmmin = 0;
                    bmmax = 0;
                }
            }
        }

        debug ("Coefficients Brest pour " + jour1 + "/" + mois + "/" + annee1 + " = " + coef[0] + " " + coef[1] + " amplitudes = " + coefD[0] + " " + coefD[1] + " " + coefD[2] + " " + coefD[3] + " retour1 = " + retour[4] + " " + retour[5] + " " + retour[6] + " " + retour[7]);

        return coef;
    } //fin Coefficient

    /*=====================================================*/
    /** Calcule l'heure d'été ou d'hiver                   */
    /*=====================================================*/

    public static String hiverete( int annee1, int mois, int jour1) {
        // Months 4 to 9 are always summer and 1, 2 and 12 always winter; only March, October and
        // November look at the day. The rule chosen reads Oblelor.heureete and Oblelor.latitude, so it
        // follows the port last loaded into Oblelor, whatever port the caller passes.
        String stemp="ete";
        if ((mois <= 3) || (mois >= 10)) {
            stemp="hiver";
            if (mois == 3) {
                // Second rule, for summer offsets from -10 to -3 in the northern hemisphere.
                // GregorianCalendar months count from 0, and DAY_OF_WEEK is 1 for Sunday. Example:
                // March 1 on a Wednesday (4) gives 1 - 3 + 14 = 12, so summer time starts on March
                // 12.
                if ((Oblelor.heureete <= -3) && (Oblelor.heureete >= -10) && (Oblelor.latitude > 0)) {
                    Calendar cal = new GregorianCalendar(annee1,mois-1,1);
                    int jsemaine = cal.get(Calendar.DAY_OF_WEEK);
                    debug("Routines.hiveretemars jour semaine = " + jsemaine + " pour " + jour1 + "/" + mois + "/" + annee1 + " jour année = " + cal.get(Calendar.DAY_OF_YEAR));
                    int dimanche = 1 - (jsemaine - 1) + 14;
                    debug("Routines heure été " + dimanche + "/" + mois + "/" + annee1);
                    if (jour1 >= dimanche) {
                        stemp="ete";
                    }
                } else {
                    Calendar cal = new GregorianCalendar(annee1,mois-1,31);
                    int jsemaine = cal.get(Calendar.DAY_OF_WEEK);
                    debug("Routines.hiveretemars jour semaine = " + jsemaine + " pour " + jour1 + "/" + mois + "/" + annee1 + " jour année = " + cal.get(Calendar.DAY_OF_YEAR));
                    // Last Sunday of March: with the 31st on a Friday (6), 31 - 5 = 26.
                    int dimanche = 31 -(jsemaine - 1);
                    debug("Routines heure été " + dimanche + "/" + mois + "/" + annee1);
                    if (jour1 >= dimanche) {
                        stemp="ete";
                    }
                }
            } else if ((mois == 10) || (mois == 11)) {
                if ((Oblelor.heureete <= -3) && (Oblelor.heureete >= -10) && (Oblelor.latitude > 0)) {
                    // Under the second rule October is entirely summer, and November is summer
                    // only before the computed Sunday: November 1 on a Wednesday gives 1 - 3 + 7 =
                    // 5.
                    if(mois != 11) {
                        stemp="ete";
                    } else {
                        Calendar cal = new GregorianCalendar(annee1,mois-1,1);
                        int jsemaine = cal.get(Calendar.DAY_OF_WEEK);
                        debug("Routines.hivereteoctobre jour semaine = " + jsemaine + " pour " + jour1 + "/" + mois + "/" + annee1 + " jour année = " + cal.get(Calendar.DAY_OF_YEAR));
                        int dimanche = 1 - (jsemaine - 1) + 7;
                        debug("Routines heure hiver " + dimanche + "/" + mois + "/" + annee1);
                        if (jour1 < dimanche) {
                            stemp="ete";
                        }
                    }
                } else if (mois == 10) {
                    Calendar cal = new GregorianCalendar(annee1,mois-1,31);
                    int jsemaine = cal.get(Calendar.DAY_OF_WEEK);
                    debug("Routines.hivereteoctobre jour semaine = " + jsemaine + " pour " + jour1 + "/" + mois + "/" + annee1 + " jour année = " + cal.get(Calendar.DAY_OF_YEAR));
                    int dimanche = 31 - (jsemaine - 1);
                    debug("Routines heure hiver " + dimanche + "/" + mois + "/" + annee1);
                    if (jour1 < dimanche) {
                        stemp="ete";
                    }
                }
            }
        }
        return stemp;
    } //fin HiverEte

    /*=====================================================*/
    /** Calcule les lever et coucher du soleil             */
    /*=====================================================*/
    /**
     * calcule les heures de lever et coucher du soleil
     *
     * @param trait  type de calcul : 0 ou 2 lever, sinon coucher ; 0 et 1 tiennent compte de la déclinaison
     * @param y      annee numérique YYYY
     * @param m      mois numérique 1 à 12
     * @param d      jour calcul numérique 1 à 31
     * @param lat 	 latitude du port de calcul
     * @param lon	 longitude du port de calcul
     * @param F 	 decalage horaire
     * @return tableau année, mois, jour, heure, minute et seconde du lever ou du coucher du soleil
     */

    public static int[] levercouchersoleil(int trait,
                                           int y, int m, int d,
                                           double lat, double lon,
                                           double F) {

        double ET;
        debug ("levercouchersoleil = " + trait + y + "/" + m + "/" + d + "  lat = " + lat + " lon = " + lon + " F = " + F);
        // ET is taken at 12:00 on the day and is added to hours below.
        ET = ET(y, m, d, 12, 0, 0);
        double declinaison = 0.0;
        debug ("levercoucher ET = " + ET + " declinaison = " + declinaison);
        double h1 = 12;
        double h0;

        // Traits 0 and 1 use the day's solar declination and the h0 term; any other trait uses
        // declination 0 and h0 = 0.
        if (trait == 0 || trait == 1) {
            declinaison = declinsoleil(y, m, d, 12, 0, 0)[0];
            h0 = -0.01454;
        }
        else {
            declinaison = 0.0;
            h0 = 0.0;
        }

        // Hour angle of the event from cos H = (h0 - sin δ sin φ) / (cos δ cos φ), converted from
        // degrees to hours at 15° per hour. With δ = 0 and h0 = 0 the ratio is 0, so H is 90°, or
        // 6 h, at any latitude. When the ratio lies outside -1..1, Math.acos returns NaN, which
        // the int casts below turn into 0.
        double HW = (h0 - Math.sin(Math.toRadians(declinaison)) * Math.sin(Math.toRadians(lat))) / (Math.cos(Math.toRadians(declinaison)) * Math.cos(Math.toRadians(lat)));

        HW = Math.toDegrees(Math.acos(HW));

        HW = HW / 15;
        debug ("H0 en heures = " + HW);
        double lonh = lon / 15;
        debug ("lonh en heures = " + lonh);
        debug ("ETh en heures = " + ET);

        // Meridian transit in UT: noon corrected by ET and by longitude at 15° per hour, with
        // positive longitudes giving earlier times.
        double MERI = ET + 12 - lonh;
        int HM =   (int) MERI;
        int secondesMeri = (int) ((MERI - HM) * 3600);
        int MM =   secondesMeri / 60;
        int SSM =  secondesMeri - MM * 60;
        debug ("Passage au méridien en TU = " + HM + " " + MM + " " + SSM);
        double HL;
        // Sunrise for traits 0 and 2, sunset otherwise, shifted by F into local time. Example: H =
        // 6 h, ET = 0, lon = -4.5 (lonh -0.3) and F = 1 give a sunrise at 12 - 6 + 0.3 + 1 = 7.3,
        // about 7 h 18.
        if (trait == 0 || trait == 2) {
            HL = h1 - HW + ET - lonh + F;
        } else {
            HL = HW + h1 + ET - lonh + F;
        }

        // An event before local midnight falls on the previous date. HL is wrapped, and the date
        // is moved back one day through the day-number conversion of the transit time; the transit
        // fields are overwritten too but are not read afterwards.
        if (HL < 0) {
            HL = HL + 24;
            double jj=convertdatetoquant(y, m, d, HM, MM, SSM) - 1;
            int[] tab = convertquanttodate(jj);
            y = tab[0];
            m = tab[1];
            d = tab[2];
            HM = tab[3];
            MM = tab[4];
            SSM = tab[5];
        }
        // Likewise, an event at or after 24 h moves to the next date.
        if (HL >= 24) {
            HL = HL - 24;
            double jj=convertdatetoquant(y, m, d, HM, MM, SSM)+ 1;
            int[] tab = convertquanttodate(jj);
            y = tab[0];
            m = tab[1];
            d = tab[2];
        }

        debug ("HL 12 - H0 + ETh - Lonh= " + HL);
        int HM1 = (int) HL;
        int SSM1 = (int) ((HL - HM1) * 3600);
        int MM1 = SSM1 / 60;

        debug ("SOLEIL trait = " + trait + y + "/" + m + "/" + d + " " + HM1 + "h" + MM1 + "mn" + SSM1);

        // Layout: year, month, day, hour, minute, second within the minute, and a last slot that
        // is always 0.
        int[] retourint= new int[7];
        retourint[0] = y;
        retourint [1] = m;
        retourint [2] = d;
        retourint [3] = HM1;
        retourint [4] = MM1;
        retourint [5] = SSM1 - MM1 * 60;
        retourint [6] = 0;

        return retourint;


    }  // fin levercouchersoleil

}
