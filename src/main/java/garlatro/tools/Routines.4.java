/*
 * Computes, for a given date and time, the longitudes of the Moon, Sun, lunar perigee, lunar node
 * and solar perigee, then turns them into an equilibrium argument and a nodal factor for every
 * tide constituent. constituents drives the work: it makes sure table2NC is loaded, calls
 * astronomie (which goes through JourJulien), and combines each table row's coefficients with
 * those longitudes, using func to resolve the row's named correction and factor formulas. Results
 * go into the static arrays of Oblelor, either the Brest reference set or the port set. JourJulien,
 * jdtodate and nb_jour_mois also work as standalone calendar helpers.
 */
package garlatro.tools;

import android.content.Context;

public class Routines {

	public static boolean debug;

	/**
	 * One row per constituent, read by index: column 0 is the name, columns 1 to 6 are numeric
	 * strings for the 180, Moon, Sun, lunar perigee, solar perigee and constant terms, column 8
	 * names the u correction and column 9 the nodal factor formula, both resolved through func.
	 */
	public static String[][] table2NC;

	/**
	 * Compound helpers follow one pattern: a u helper adds the component u values weighted by how
	 * often each component appears, and the matching f helper multiplies the nodal factors with
	 * the same multiplicities, so 2M2+K2+O1 gives 2·uM2+uK2+uO1 here and fM2²·fK2·fO1 in f2M2K2O1.
	 */
	static double u2M2pK2pO1(double N, double p) {
		return Routines.uM2(N, p) * 2 + Routines.uK2(N, p) + Routines.uO1(N, p);
	}

	static double f2M2K2O1(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 2) * Routines.fK2(N, p) * Routines.fO1(N, p);
	}

	static double uM2pK2pO1(double N, double p) {
		return Routines.uM2(N, p) + Routines.uK2(N, p) + Routines.uO1(N, p);
	}

	static double fM2K2O1(double N, double p) {
		return Routines.fM2(N, p) * Routines.fK2(N, p) * Routines.fO1(N, p);
	}

	static double u4M2pK2(double N, double p) {
		return Routines.uM2(N, p) * 4 + Routines.uK2(N, p);
	}

	static double u3M2pL2(double N, double p) {
		return Routines.uM2(N, p) * 3 + Routines.uL2(N, p);
	}

	static double f3M2L2(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 3) * Routines.fL2(N, p);
	}

	static double u2M2p2K2(double N, double p) {
		return Routines.uM2(N, p) * 2 + Routines.uK2(N, p) * 2;
	}

	static double u4M2pK1(double N, double p) {
		return Routines.uM2(N, p) * 4 + Routines.uK1(N, p);
	}

	static double f4M2K1(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 4) * Routines.fK1(N, p);
	}

	static double u5M2pK2(double N, double p) {
		return Routines.uM2(N, p) * 5 + Routines.uK2(N, p);
	}

	static double f7M2(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 7);
	}

	static double u7M2(double N, double p) {
		return Routines.uM2(N, p) * 7;
	}

	static double u4M2pL2(double N, double p) {
		return Routines.uM2(N, p) * 4 + Routines.uL2(N, p);
	}

	static double f4M2L2(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 4) * Routines.fL2(N, p);
	}

	static double u6M2pK2(double N, double p) {
		return Routines.uM2(N, p) * 6 + Routines.uK2(N, p);
	}

	static double f6M2K2(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 6) * Routines.fK2(N, p);
	}

	/**
	 * K2 is subtracted here, unlike the p variants; with uM2 = 3 and uK2 = 1 the result is 18 − 1
	 * = 17.
	 */
	static double u6M2mK2(double N, double p) {
		return Routines.uM2(N, p) * 6 - Routines.uK2(N, p);
	}

	/**
	 * The u value is negated (−2·uM2) while f2SM squares fM2, so the factor keeps its sign
	 * whatever the sign of the correction.
	 */
	static double u2SM(double N, double p) {
		return Routines.uM2(N, p) * -2;
	}

	static double f2SM(double N, double p) {
		return Math.pow(Routines.fM2(N, p), 2);
	}

	/**
	 * Maps a formula name to its routine by position: a linear search of tablefonction gives index
	 * i, and the switch depends on tablefonction's order matching the case numbers exactly, so
	 * inserting or reordering an entry shifts every later formula. On duplicate names the first
	 * match wins. A null or unknown name leaves i at tablefonction.length; any i without a case
	 * falls through to the debug message and yields zero, whereas case 141 returns zero with no
	 * message.
	 */
	static double func(String constituant, double N, double p) {
		int i;
		// Recherche du rang de la fonction dans tablefonction
		for (i = 0; i < tablefonction.length; i++)
			if (tablefonction[i].equals(constituant))
				break;

		switch (i)
		{
			case 0:
				return Routines.zero();
			case 1:
				return Routines.one();
			case 2:
				return Routines.fMm(N, p);
			case 3:
				return Routines.uMf(N, p);
			case 4:
				return Routines.fMf(N, p);
			case 5:
				return Routines.uO1(N, p);
			case 6:
				return Routines.fO1(N, p);
			case 7:
				return Routines.uK1(N, p);
			case 8:
				return Routines.fK1(N, p);
			case 9:
				return Routines.uJ1(N, p);
			case 10:
				return Routines.fJ1(N, p);
			case 11:
				return Routines.uM2(N, p);
			case 12:
				return Routines.fM2(N, p);
			case 13:
				return Routines.uK2(N, p);
			case 14:
				return Routines.fK2(N, p);
			case 15:
				return Routines.uM3(N, p);
			case 16:
				return Routines.fM3(N, p);
			case 17:
				return Routines.uminusM2(N, p);
			case 18:
				return Routines.u2M2(N, p);
			case 19:
				return Routines.u3M2(N, p);
			case 20:
				return Routines.u4M2(N, p);
			case 21:
				return Routines.u5M2(N, p);
			case 22:
				return Routines.u6M2(N, p);
			case 23:
				return Routines.f2M2(N, p);
			case 24:
				return Routines.f3M2(N, p);
			case 25:
				return Routines.f4M2(N, p);
			case 26:
				return Routines.f5M2(N, p);
			case 27:
				return Routines.f6M2(N, p);
			case 28:
				return Routines.uM2mK1(N, p);
			case 29:
				return Routines.uM2pK1(N, p);
			case 30:
				return Routines.fM2K1(N, p);
			case 31:
				return Routines.u2M2pK1(N, p);
			case 32:
				return Routines.f2M2K1(N, p);
			case 33:
				return Routines.uM2mK2(N, p);
			case 34:
				return Routines.uM2pK2(N, p);
			case 35:
				return Routines.uK2mM2(N, p);
			case 36:
				return Routines.fM2K2(N, p);
			case 37:
				return Routines.u2M2mK2(N, p);
			case 38:
				return Routines.u2M2pK2(N, p);
			case 39:
				return Routines.f2M2K2(N, p);
			case 40:
				return Routines.u3M2mK2(N, p);
			case 41:
				return Routines.u3M2pK2(N, p);
			case 42:
				return Routines.f3M2K2(N, p);
			case 43:
				return Routines.u4M2mK2(N, p);
			case 44:
				return Routines.f4M2K2(N, p);
			case 45:
				return Routines.uM1(N, p);
			case 46:
				return Routines.fM1(N, p);
			case 47:
				return Routines.uGamma2(N, p);
			case 48:
				return Routines.fGamma2(N, p);
			case 49:
				return Routines.uL2(N, p);
			case 50:
				return Routines.fL2(N, p);
			case 51:
				return Routines.uK1pJ1(N, p);
			case 52:
				return Routines.fK1J1(N, p);
			case 53:
				return Routines.uK2mQ1(N, p);
			case 54:
				return Routines.fK2Q1(N, p);
			case 55:
				return Routines.uE2(N, p);
			case 56:
				return Routines.fE2(N, p);
			case 57:
				return Routines.uM1B(N, p);
			case 58:
				return Routines.fM1B(N, p);
			case 59:
				return Routines.uM1A(N, p);
			case 60:
				return Routines.fM1A(N, p);
			case 61:
				return Routines.ualpha2(N, p);
			case 62:
				return Routines.falpha2(N, p);
			case 63:
				return Routines.udelta2(N, p);
			case 64:
				return Routines.fdelta2(N, p);
			case 65:
				return Routines.uK1mO1(N, p);
			case 66:
				return Routines.fK1O1(N, p);
			case 67:
				return Routines.uM2mJ1(N, p);
			case 68:
				return Routines.fM2J1(N, p);
			case 69:
				return Routines.uminusK1(N, p);
			case 70:
				return Routines.uM2mO1(N, p);
			case 71:
				return Routines.fM2O1(N, p);
			case 72:
				return Routines.u2O1(N, p);
			case 73:
				return Routines.f2O1(N, p);
			case 74:
				return Routines.u2M2pL2(N, p);
			case 75:
				return Routines.f2M2L2(N, p);
			case 76:
				return Routines.u2M2m2K2(N, p);
			case 77:
				return Routines.f2M22K2(N, p);
			case 78:
				return Routines.uM2pL2mK2(N, p);
			case 79:
				return Routines.fM2L2K2(N, p);
			case 80:
				return Routines.uK1pO1(N, p);
			case 81:
				return Routines.uM2p2K1(N, p);
			case 82:
				return Routines.f2K1M2(N, p);
			case 83:
				return Routines.uM2m2K1(N, p);
			case 84:
				return Routines.u2K2pM2(N, p);
			case 85:
				return Routines.fM22K2(N, p);
			case 86:
				return Routines.u2K2(N, p);
			case 87:
				return Routines.uminus2M2(N, p);
			case 88:
				return Routines.uK2m2M2(N, p);
			case 89:
				return Routines.uM2pO1(N, p);
			case 90:
				return Routines.u2M2mK1(N, p);
			case 91:
				return Routines.f3M2K1(N, p);
			case 92:
				return Routines.uMS3(N, p);
			case 93:
				return Routines.fMS3(N, p);
			case 94:
				return Routines.uMS5(N, p);
			case 95:
				return Routines.fMS5(N, p);
			case 96:
				return Routines.uMS7(N, p);
			case 97:
				return Routines.fMS7(N, p);
			case 98:
				return Routines.u2M2mO1(N, p);
			case 99:
				return Routines.f2M2O1(N, p);
			case 100:
				return Routines.u2M2pL2mK2(N, p);
			case 101:
				return Routines.f2M2L2K2(N, p);
			case 102:
				return Routines.f2K2(N, p);
			case 103:
				return Routines.u2M2pO1(N, p);
			case 104:
				return Routines.u3M2pK1(N, p);
			case 105:
				return Routines.u3M2mK1(N, p);
			case 106:
				return Routines.u3M2mO1(N, p);
			case 107:
				return Routines.f3M2O1(N, p);
			case 108:
				return Routines.u3K1pM2(N, p);
			case 109:
				return Routines.f3K1M2(N, p);
			case 110:
				return Routines.uK1pK2(N, p);
			case 111:
				return Routines.fK1K2(N, p);
			case 112:
				return Routines.u5M2mK2(N, p);
			case 113:
				return Routines.f5M2K2(N, p);
			case 114:
				return Routines.u3M2pO1(N, p);
			case 115:
				return Routines.uM2pL2(N, p);
			case 116:
				return Routines.fM2L2(N, p);
			case 117:
				return Routines.uM2pL2pK2(N, p);
			case 118:
				return Routines.u4M2mO1(N, p);
			case 119:
				return Routines.f4M2O1(N, p);
			case 120:
				return Routines.u2M2pK2pO1(N, p);
			case 121:
				return Routines.f2M2K2O1(N, p);
			case 122:
				return Routines.uM2pK2pO1(N, p);
			case 123:
				return Routines.fM2K2O1(N, p);
			case 124:
				return Routines.u4M2pK2(N, p);
			case 125:
				return Routines.u3M2pL2(N, p);
			case 126:
				return Routines.f3M2L2(N, p);
			case 127:
				return Routines.u4M2pK1(N, p);
			case 128:
				return Routines.f4M2K1(N, p);
			case 129:
				return Routines.u5M2pK2(N, p);
			case 130:
				return Routines.f7M2(N, p);
			case 131:
				return Routines.u4M2pL2(N, p);
			case 132:
				return Routines.f4M2L2(N, p);
			case 133:
				return Routines.u7M2(N, p);
			case 134:
				return Routines.u6M2pK2(N, p);
			case 135:
				return Routines.f6M2K2(N, p);
			case 136:
				return Routines.u6M2mK2(N, p);
			case 137:
				return Routines.u2SM(N, p);
			case 138:
				return Routines.f2SM(N, p);
			case 139:
				return Routines.uminusO1(N, p);
			case 140:
				return Routines.u2M2p2K2(N, p);
			case 141:
				return Routines.zero();
		}
		debug("fonction inexistante " + constituant);
		return Routines.zero();
	}

	// Jour julien de la date donnée (calendrier grégorien à partir du 15/10/1582)
	public static double JourJulien(int year, int month, int day, int hour, int minute, int second) {
		int y;
		int m;
		// January and February are counted as months 13 and 14 of the previous year, which puts
		// the leap day at the end of the counted year.
		if (month <= 2) {
			y = year - 1;
			m = month + 12;
		} else {
			y = year;
			m = month;
		}
		// Time of day as a fraction of a day; 12:00:00 gives 43200 / 3600 / 24 = 0.5.
		double fractionJour = (hour * 3600.0 + minute * 60.0 + second) / 3600.0 / 24.0;
		int correction;
		// Packs the unshifted year and month as year.MMDD for comparison: 15 October 1582 gives
		// 1582 + 0.10 + 0.0015 = 1582.1015, so from that day on the century correction applies,
		// and before it the correction is zero.
		if (year + month / 100.0 + day / 10000.0 + fractionJour / 10000.0 < 1582.1015) {
			correction = 0;
		} else {
			// Century correction from the shifted year y; for y = 1999 the centuries are 19 and
			// correction = 4 + 2 − 19 = −13.
			int centaines = y / 100;
			correction = centaines / 4 + (2 - centaines);
		}
		// Integer division drops the fractional day: 1999 · 36525 / 100 = 730134.
		int joursAnnees = y * 36525 / 100;
		// m is incremented before the month term, so March (m = 3) uses 4 · 306001 / 10000 = 122
		// days.
		m++;
		double JJ = joursAnnees + m * 306001 / 10000 + day;
		// Worked example, 1 January 2000 at 12:00: y = 1999, m ends at 14, so 730134 + 428 + 1 +
		// 0.5 + 1720994.5 − 13 = 2451545, the epoch that astronomie subtracts.
		JJ = JJ + fractionJour + 1720994.5 + correction;
		debug("JourJulien JJ = " + JJ + " pour date = " + year + " " + month + " " + day + " " + hour + " " + minute + " " + second);
		return JJ;
	}

	// Convertit un jour julien en {année, mois, jour, heure, minute, seconde}
	public static int[] jdtodate(double JJ) {
		// Adding half a day makes the integer part count whole days from midnight, so fraction is
		// the time of day.
		double jd = 0.5 + JJ;
		int entier = (int) jd;
		double fraction = jd - entier;
		// At and above 2299161 the century term alpha − alpha/4 is added back, mirroring the
		// correction term in JourJulien.
		if (entier >= 2299161) {
			int alpha = (int) ((entier - 1867216.25) / 36524.25);
			entier++;
			entier = entier + alpha - (int) (alpha / 4.0);
		}
		entier += 1524;
		// Trace for JJ = 2451545.0: entier reaches 2453082, annee = 6715, jours = 429, mois = 14,
		// jourDecimal = 1.5, giving day 1 at 12:00:00.
		int annee = (int) ((entier - 122.1) / 365.25);
		int jours = entier - (int) (annee * 365.25);
		int mois = (int) (jours / 30.6001);
		double jourDecimal = jours - (int) (30.6001 * mois) + fraction;
		int jour = (int) jourDecimal;
		// Hours, minutes and seconds are truncated, not rounded, so a value just under a whole
		// second yields the second below.
		double heures = (jourDecimal - jour) * 24.0;
		int heure = (int) heures;
		double minutes = (heures - heure) * 60.0;
		int minute = (int) minutes;
		int seconde = (int) ((minutes - minute) * 60.0);
		// Counts 14 and 15 become January and February and all others lose one; with mois ≤ 2 the
		// year offset is 4715, so the trace above ends at 6715 − 4715 = 2000, month 1.
		if (mois < 13.5) {
			mois--;
		} else {
			mois -= 13;
		}
		if (mois > 2.5) {
			annee -= 4716;
		} else {
			annee -= 4715;
		}
		// An out-of-range day is only logged; the array is still returned.
		if (jour > 31 || jour < 1) {
			debug("jdtodate jj = " + jour + " pour JJ = " + JJ);
		}
		return new int[]{annee, mois, jour, heure, minute, seconde};
	}

	// Nombre de jours du mois : veille du premier jour du mois suivant
	static int nb_jour_mois(int year, int month, int day) {
		// December returns 31 without any date conversion.
		if (month == 12) {
			return 31;
		}
		// Takes the day before the first of the next month: for February 2024, 1 March 2024 minus
		// one day converts to 29 February, so 29 is returned.
		int nbJours = jdtodate(JourJulien(year, month + 1, 1, 0, 0, 0) - 1.0)[2];
		debug("nb_jour_mois = " + nbJours);
		return nbJours;
	}

	// Calcule les arguments d'équilibre et les facteurs nodaux de chaque constituant pour la date donnée,
	// dans les tables de Brest si s vaut "ref", sinon dans celles du port
	static void constituents(Context context, int year, int month, int day, int hour, int minute, int second, String s) {
		debug("D\u00e9but Routines.constituents pour date " + year + "/" + month + "/" + day + " " + hour + "h" + minute + "mn" + second
				+ "s");

		// The tables are loaded when the first row still holds a single space in column 1, or when
		// that check throws, for example because table2NC is null or empty; a failure in the
		// second ChargeFichiers call is not caught and propagates to the caller.
		try {
			if (table2NC[0][1].equals(" "))
				// Charge les tables table2NC
				Routines.ChargeFichiers(context);
		} catch (Throwable e) {
			Routines.ChargeFichiers(context);
		}

		// Only indices 3, 4, 5, 7 and 8 of the astronomie result are read; the solar anomaly at
		// index 6 enters only through DN.
		double[] Arg = astronomie(year, month, day, hour, minute, second);
		double LDL = Arg[3]; // Longitude de la lune
		double LDS = Arg[4]; // Longitude du soleil
		double p = Arg[5]; // Longitude du périgée de la lune
		double N = Arg[7]; // Longitude du noeud ascendant de l'orbite lunaire
		double DN = Arg[8]; // Longitude du périgée du soleil

		// Each of the first Oblelor.nb_const rows must exist and hold parseable numbers in columns 1
		// to 6, otherwise parsing or indexing throws and the remaining constituents keep their
		// previous values. The argument is c1·180 + c2·L + c3·S + c4·p + c5·DN + c6 plus the u
		// correction, then passed through reduc360: coefficients 0, 2, −2, 0, 0, 0 with L = 100
		// and S = 30 give 140 before u.
		for (int i = 0; i < Oblelor.nb_const; i++) {
			// Any value of s other than "ref" fills the port arrays equilbrm and nodefctr instead
			// of the Brest ones.
			if (s.equals("ref")) {
				Oblelor.equilbrmBrest[i] = (Double.parseDouble(table2NC[i][1]))*180 + (Double.parseDouble(table2NC[i][2]))*LDL+
						(Double.parseDouble(table2NC[i][3]))*LDS+ (Double.parseDouble(table2NC[i][4]))*p+(Double.parseDouble(table2NC[i][5]))*DN +
						(Double.parseDouble(table2NC[i][6]));

				Oblelor.equilbrmBrest[i] += func(table2NC[i][8], N, p);
				Oblelor.equilbrmBrest[i] = reduc360(Oblelor.equilbrmBrest[i]);

				// The nodal factor is stored as func returns it, without reduc360.
				Oblelor.nodefctrBrest[i] = func(table2NC[i][9], N, p);
			}
			else {
				Oblelor.equilbrm[i] = (Double.parseDouble(table2NC[i][1]))*180;
				Oblelor.equilbrm[i] += (Double.parseDouble(table2NC[i][2]))*LDL;
				Oblelor.equilbrm[i] += (Double.parseDouble(table2NC[i][3]))*LDS;
				Oblelor.equilbrm[i] += (Double.parseDouble(table2NC[i][4]))*p;
				Oblelor.equilbrm[i] += (Double.parseDouble(table2NC[i][5]))*DN;
				Oblelor.equilbrm[i] += (Double.parseDouble(table2NC[i][6]));
				// For the row named ALPHA2 only, func receives the solar perigee DN in place of
				// the node longitude N, for both the correction and the nodal factor; the Brest
				// branch always passes N.
				if(table2NC[i][0].equals("ALPHA2") ) {
					Oblelor.equilbrm[i] += func(table2NC[i][8], DN, p) ;
				}
				else {
					Oblelor.equilbrm[i] += func(table2NC[i][8], N, p) ;
				}
				Oblelor.equilbrm[i] = reduc360(Oblelor.equilbrm[i]);

				if(table2NC[i][0].equals("ALPHA2") ) {
					Oblelor.nodefctr[i] = func(table2NC[i][9], DN, p);
				}
				else {
					Oblelor.nodefctr[i] = func(table2NC[i][9], N, p);
				}
			}
		}

		return;
	}

	static double[] astronomie(int year, int month, int day, int hour, int minute,int second) {

		debug("D\u00e9but Routines.astronomie "+year+"/"+month+"/"+day+" "+hour+"h"+minute+"mn"+second+"s");

		double JJ = JourJulien(year,month,day,hour,minute,second);

		debug("Jour Julien pour "+day+"/"+month+"/"+year+" = "+JJ);
		// T, centuries from JJ 2451545, is only returned in Arg[1]; every longitude below uses the
		// shifted Tc.
		double T = (JJ - 2451545.) / 36525.;
		debug("Si\u00e8cle Julien depuis 1/1/2000 = "+T);

		// Les formules valent par rapport au 1/1/2000 12h = JJ de 2451545.
		// Décalage de 65 s (0.0007523148148148148 jour) pour les longitudes
		double Tc = (0.0007523148148148148 + JJ - 2.451545e+006) / 36525;

		double T2 = Tc * Tc;
		double T3 = T2 * Tc;
		double T4 = T3 * Tc;

		// Each longitude is a polynomial in Tc passed through reduc360; at Tc = 0 the Moon term is
		// 218.3164591 and the node term 125.04452.
		double L = 218.3164591 + 481267.88134236 * Tc - 0.0013268 * T2 + T3 / 538841 - T4 / 65194000;
		L = reduc360(L);
		debug("Longitude lune = "+L);

		double LDS = 280.46645 + 36000.76983 * Tc + 0.0003032 * T2; // Longitude vraie du soleil
		LDS = reduc360(LDS);
		debug("Longitude soleil = "+LDS);

		double p = 83.353243 + 4069.0137111 * Tc - 0.0103238 * T2 - T3 / 80053 + T4 / 18999000; // Longitude de la périgée de la lune
		p = reduc360(p);
		debug("Longitude de la p\u00e9rig\u00e9e de la lune = "+p);

		// The solar anomaly is returned as computed; only the difference DN goes through reduc360,
		// and at Tc = 0 that difference is 280.46645 − 357.5291 = −77.06265 before reduction.
		double LNS = 357.5291 + 35999.0503 * Tc - 0.0001559 * T2 - 0.00000048 * T3; // Anomalie du soleil
		debug("Anomalie du soleil = "+LNS);

		double DN = LDS - LNS; // Longitude du périgée du soleil
		DN = reduc360(DN);
		debug("Longitude du p\u00e9rig\u00e9e du soleil = "+DN);

		double N = 125.04452 - 1934.136261 * Tc + 0.0020708 * T2 + T3 / 450000; // Longitude du noeud ascendant de l'orbite lunaire
		N = reduc360(N);
		debug("Longitude du noeud de l'orbite ascendante de la lune = "+N);

		debug("Longitude lune 2 = "+L);
		debug("Longitude soleil 2 = "+LDS);
		debug("Longitude de la p\u00e9rig\u00e9e de la lune 2 = "+p);
		debug("Longitude du p\u00e9rig\u00e9e du soleil 2 = "+DN);
		debug("Longitude du noeud de l'orbite ascendante de la lune 2 = "+N);
		// Remplis le tableau qui servira à stocker les résultats
		double[] Arg;
		// Fixed layout of nine values read by index in constituents, with Arg[2] recording the
		// same 65 s offset used for Tc; changing the order breaks those reads.
		Arg = new double[9];

		Arg[0] = JJ;
		Arg[1] = T;
		Arg[2] = 65;
		Arg[3] = L;	// longitude de la lune
		Arg[4] = LDS;	// longitude du soleil
		Arg[5] = p;	// périgée de la lune
		Arg[6] = LNS;	// anomalie du soleil
		Arg[7] = N;	// noeud ascendant de la lune
		Arg[8] = DN;	// périgée du soleil

		return Arg;
	}

}
