/*
 * Computes lunar positions and lunar phase times from calendar dates. declinlune turns a date and
 * time into a Julian day through JourJulien, then measures time in centuries (T) and builds the
 * mean lunar and solar angles as polynomials in T. It sums periodic sine series into ecliptic
 * longitude and latitude, then rotates them into declination and right ascension. callune takes a
 * lunation count derived from a date, sets a phase offset, and corrects a mean Julian day with
 * phase-specific sine series. Both methods only read their arguments and share no state apart from
 * the static debug flag and the debug calls.
 */
package garlatro.tools;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Routines {
    /**
     * Public and static, so one setting applies to every call of both methods in the process.
     */
    public static boolean debug;

    /**
     * Takes a civil date and time (year, month, day, hour, minute, second) and returns {delta,
     * alpha, lambda, beta} in degrees. lambda and beta come from the sine series, and delta and
     * alpha come from rotating them. The return order puts declination first, so callers must
     * index it as 0 = delta and 1 = alpha.
     */
    public static double[] declinlune(int AAAA, int MM, int jj, int hh, int Mn, int SS) {
        double JJ = JourJulien(AAAA, MM, jj, hh, Mn, SS);

        /*
        #  Recherche du nombre de siecles ecoules depuis 1900
        */

        double T = (JJ - 2.41502E06) / 36525.0;
        // The cubic term is shared by Lp and Da, so both always carry the same 1.9e-06 T³
        // contribution.
        double cubic = 1.9e-06 * T * T * T;
        // Worked example: JJ = 2451545 gives T = (2451545 − 2415020) / 36525 = 1.0. omega is then
        // 259.183275 − 1934.142 + 0.002078 + 0.0000022 ≈ −1674.96. It is never reduced, which is
        // fine because it only enters through sin and cos.
        double omega = 259.183275 - 1934.142 * T + 0.002078 * T * T + 2.2e-06 * T * T * T;
        // This small periodic correction is added unchanged to Lp, Mp, Da and Fr, so changing it
        // shifts all four angles together.
        double correction = Math.sin(Math.toRadians(132.87 * T + 346.56 - 0.0091731 * T * T)) * 0.003964;
        // The sine of this argument perturbs Lp, M, Mp and Da, each with its own coefficient and
        // sign.
        double argument = 20.2 * T + 51.2;

        /*
        #  Longitude moyenne de la lune
        */

        double Lp = 481267.8831 * T + 270.434164 - 0.001133 * T * T + cubic + Math.sin(Math.toRadians(argument)) * 0.000233
                + correction + Math.sin(Math.toRadians(omega)) * 0.001964;

        /*
        #  Anomalie moyenne du soleil
        */

        double M = 35999.0498 * T + 358.475833 - 0.00015 * T * T - 3.3e-06 * T * T * T
                - Math.sin(Math.toRadians(argument)) * 0.001778;

        /*
        # Anomalie moyenne de la lune
        */

        double Mp = 477198.8491 * T + 296.104608 + 0.009192 * T * T + 1.44e-05 * T * T * T
                + Math.sin(Math.toRadians(argument)) * 0.000817 + correction + Math.sin(Math.toRadians(omega)) * 0.002541;

        /*
        # Distance moyenne entre le soleil et la lune
        */

        double Da = 445267.1142 * T + 350.737486 - 0.001436 * T * T + cubic + Math.sin(Math.toRadians(argument)) * 0.002011
                + correction + Math.sin(Math.toRadians(omega)) * 0.001964;

        /*
        #  Distance moyenne entre la lune et le noeud ascendant
        */

        double Fr = 483202.0251 * T + 11.250889 - 0.003211 * T * T - 3e-07 * T * T * T + correction
                - Math.sin(Math.toRadians(omega)) * 0.024691;

        /*
        # Corrections planetaires
        */

        double epsilon = omega + 275.05 - 2.3 * T;
        // F is Fr adjusted by the epsilon term. Every later latitude and longitude term uses F,
        // never Fr.
        double F = Fr - Math.sin(Math.toRadians(epsilon)) * 0.004328;
        // e multiplies each series term whose argument contains M once, and e*e multiplies each
        // term containing 2M. For T = 1, e ≈ 1 − 0.002495 − 0.0000075 ≈ 0.997497.
        double e = 1.0 - 0.002495 * T - 7.52e-06 * T * T;

        // These loops remove one 360 per pass, so the pass count grows with |T|: with T = 1, Lp ≈
        // 481538, which takes about 1337 passes. The sine terms would give the same result
        // unreduced, but Lp also seeds lambda directly.
        while (Lp > 360.0)
            Lp -= 360.0;
        while (Lp < 0.0)
            Lp += 360.0;
        while (M > 360.0)
            M -= 360.0;
        while (M < 0.0)
            M += 360.0;
        while (Mp > 360.0)
            Mp -= 360.0;
        while (Mp < 0.0)
            Mp += 360.0;
        while (Da > 360.0)
            Da -= 360.0;
        while (Da < 0.0)
            Da += 360.0;
        while (F > 360.0)
            F -= 360.0;
        while (F < 0.0)
            F += 360.0;

        // Diagnostic output only. These calls leave every computed value unchanged.
        debug("JJ = " + JJ + " T = " + T);

        debug("Lp = " + Lp + " M = " + M + " Mp = " + Mp + " D = " + Da + " F = " + F + " e = " + e);

        /*
        # Calcul de la longitude celeste (lambda(T))
        */

        double lambda = Lp + Math.sin(Math.toRadians(Mp)) * 6.28875;
        // The combined angles (2D, 2D−Mp, and so on) are named once and reused across the lambda
        // and beta series. Reordering these lines requires each name to stay declared before its
        // first use.
        double twoD = 2.0 * Da;
        double twoDminusMp = twoD - Mp;
        lambda = lambda + Math.sin(Math.toRadians(twoDminusMp)) * 1.274018 + Math.sin(Math.toRadians(twoD)) * 0.658309;
        double twoMp = 2.0 * Mp;
        lambda = lambda + Math.sin(Math.toRadians(twoMp)) * 0.213616 - Math.sin(Math.toRadians(M)) * 0.185596 * e;
        double twoF = 2.0 * F;
        lambda = lambda - Math.sin(Math.toRadians(twoF)) * 0.114336 + Math.sin(Math.toRadians(twoD - twoMp)) * 0.058793;
        double twoDminusM = twoD - M;
        lambda = lambda + Math.sin(Math.toRadians(twoDminusM - Mp)) * 0.057212 * e;
        double twoDplusMp = twoD + Mp;
        lambda = lambda + Math.sin(Math.toRadians(twoDplusMp)) * 0.05332 + Math.sin(Math.toRadians(twoDminusM)) * 0.045874 * e;
        double MpMinusM = Mp - M;
        lambda = lambda + Math.sin(Math.toRadians(MpMinusM)) * 0.041024 * e - Math.sin(Math.toRadians(Da)) * 0.034718;
        double MplusMp = M + Mp;
        lambda = lambda - Math.sin(Math.toRadians(MplusMp)) * 0.030465 * e
                + Math.sin(Math.toRadians(twoD - twoF)) * 0.015326 - Math.sin(Math.toRadians(twoF + Mp)) * 0.012528
                - Math.sin(Math.toRadians(twoF - Mp)) * 0.01098;
        double fourD = 4.0 * Da;
        lambda = lambda + Math.sin(Math.toRadians(fourD - Mp)) * 0.010674;
        double threeMp = 3.0 * Mp;
        lambda = lambda + Math.sin(Math.toRadians(threeMp)) * 0.010034 + Math.sin(Math.toRadians(fourD - twoMp)) * 0.008548
                - Math.sin(Math.toRadians(M - Mp + twoD)) * 0.00791 * e
                - Math.sin(Math.toRadians(twoD + M)) * 0.006783 * e + Math.sin(Math.toRadians(Mp - Da)) * 0.005162
                + Math.sin(Math.toRadians(M + Da)) * 0.005 * e + Math.sin(Math.toRadians(MpMinusM + twoD)) * 0.004049 * e;
        double twoMpPlusTwoD = twoMp + twoD;
        lambda = lambda + Math.sin(Math.toRadians(twoMpPlusTwoD)) * 0.003996 + Math.sin(Math.toRadians(fourD)) * 0.003862
                + Math.sin(Math.toRadians(twoD - threeMp)) * 0.003665 + Math.sin(Math.toRadians(twoMp - M)) * 0.002695 * e
                + Math.sin(Math.toRadians(Mp - twoF - twoD)) * 0.002602
                + Math.sin(Math.toRadians(twoDminusM - twoMp)) * 0.002396 * e - Math.sin(Math.toRadians(Mp + Da)) * 0.002349;
        double twoM = 2.0 * M;
        double twoDminusTwoM = twoD - twoM;
        lambda = lambda + Math.sin(Math.toRadians(twoDminusTwoM)) * 0.002249 * e * e
                - Math.sin(Math.toRadians(twoMp + M)) * 0.002125 * e
                - Math.sin(Math.toRadians(twoM)) * 0.002079 * e * e
                + Math.sin(Math.toRadians(twoDminusMp - twoM)) * 0.002059 * e * e
                - Math.sin(Math.toRadians(twoDplusMp - twoF)) * 0.001773 - Math.sin(Math.toRadians(twoF + twoD)) * 0.001595;
        double fourDminusM = fourD - M;
        lambda = lambda + Math.sin(Math.toRadians(fourDminusM - Mp)) * 0.00122 * e
                - Math.sin(Math.toRadians(twoMp + twoF)) * 0.00111 + Math.sin(Math.toRadians(Mp - 3.0 * Da)) * 0.000892
                - Math.sin(Math.toRadians(MplusMp + twoD)) * 0.000811 * e
                + Math.sin(Math.toRadians(fourDminusM - twoMp)) * 0.000761 * e;
        double MpMinusTwoM = Mp - twoM;
        lambda = lambda + Math.sin(Math.toRadians(MpMinusTwoM)) * 0.000717 * e * e
                + Math.sin(Math.toRadians(MpMinusTwoM - twoD)) * 0.000704 * e * e
                + Math.sin(Math.toRadians(M - twoMp + twoD)) * 0.000693 * e
                + Math.sin(Math.toRadians(twoDminusM - twoF)) * 0.000598 * e + Math.sin(Math.toRadians(Mp + fourD)) * 0.00055
                + Math.sin(Math.toRadians(4.0 * Mp)) * 0.000538 + Math.sin(Math.toRadians(fourDminusM)) * 0.000521 * e
                + Math.sin(Math.toRadians(twoMp - Da)) * 0.000486;

        // lambda starts from Lp, which is already in range, and the series adds only a few
        // degrees. So these loops usually run zero or one time.
        while (lambda > 360.0)
            lambda -= 360.0;
        while (lambda < 0.0)
            lambda += 360.0;

        /*
        # Calcul de la latitude celeste
        */

        double beta = Math.sin(Math.toRadians(F)) * 5.128189 + Math.sin(Math.toRadians(Mp + F)) * 0.280606
                + Math.sin(Math.toRadians(Mp - F)) * 0.277693;
        double twoDminusF = twoD - F;
        beta = beta + Math.sin(Math.toRadians(twoDminusF)) * 0.173238;
        double twoDplusF = twoD + F;
        beta = beta + Math.sin(Math.toRadians(twoDplusF - Mp)) * 0.055413 + Math.sin(Math.toRadians(twoDminusF - Mp)) * 0.046272
                + Math.sin(Math.toRadians(twoDplusF)) * 0.032573 + Math.sin(Math.toRadians(twoMp + F)) * 0.017198
                + Math.sin(Math.toRadians(twoDplusMp - F)) * 0.009267;
        double twoMpMinusF = twoMp - F;
        beta = beta + Math.sin(Math.toRadians(twoMpMinusF)) * 0.008823
                + Math.sin(Math.toRadians(twoDminusM - F)) * 0.008247 * e + Math.sin(Math.toRadians(twoDminusF - twoMp)) * 0.004323
                + Math.sin(Math.toRadians(twoDplusF + Mp)) * 0.0042;
        double FminusM = F - M;
        beta = beta + Math.sin(Math.toRadians(FminusM - twoD)) * 0.003372 * e;
        double twoDplusFminusM = twoDplusF - M;
        beta = beta + Math.sin(Math.toRadians(twoDplusFminusM - Mp)) * 0.002472 * e
                + Math.sin(Math.toRadians(twoDplusFminusM)) * 0.002222 * e
                + Math.sin(Math.toRadians(twoDminusF - M - Mp)) * 0.002072 * e
                + Math.sin(Math.toRadians(FminusM + Mp)) * 0.001877 * e;
        double fourDminusF = fourD - F;
        beta = beta + Math.sin(Math.toRadians(fourDminusF - Mp)) * 0.001828;
        double FplusM = F + M;
        beta = beta - Math.sin(Math.toRadians(FplusM)) * 0.001803 * e;
        double threeF = 3.0 * F;
        beta = beta - Math.sin(Math.toRadians(threeF)) * 0.00175 + Math.sin(Math.toRadians(MpMinusM - F)) * 0.00157 * e
                - Math.sin(Math.toRadians(F + Da)) * 0.001487 - Math.sin(Math.toRadians(FplusM + Mp)) * 0.001481 * e
                + Math.sin(Math.toRadians(FminusM - Mp)) * 0.001417 * e + Math.sin(Math.toRadians(FminusM)) * 0.00135 * e
                + Math.sin(Math.toRadians(F - Da)) * 0.00133 + Math.sin(Math.toRadians(F + threeMp)) * 0.001106
                + Math.sin(Math.toRadians(fourDminusF)) * 0.00102;
        double FplusFourD = F + fourD;
        beta = beta + Math.sin(Math.toRadians(FplusFourD - Mp)) * 0.000833 + Math.sin(Math.toRadians(Mp - threeF)) * 0.000781
                + Math.sin(Math.toRadians(FplusFourD - twoMp)) * 0.00067 + Math.sin(Math.toRadians(twoD - threeF)) * 0.000606
                + Math.sin(Math.toRadians(twoMpPlusTwoD - F)) * 0.000597
                + Math.sin(Math.toRadians(twoDplusMp - M - F)) * 0.000492 * e
                + Math.sin(Math.toRadians(twoMpMinusF - twoD)) * 0.00045 + Math.sin(Math.toRadians(threeMp - F)) * 0.000439
                + Math.sin(Math.toRadians(twoDplusF + twoMp)) * 0.000423 + Math.sin(Math.toRadians(twoDminusF - threeMp)) * 0.000422;
        double FplusMplusTwoD = FplusM + twoD;
        double B = beta - Math.sin(Math.toRadians(FplusMplusTwoD - Mp)) * 0.000367 * e
                - Math.sin(Math.toRadians(FplusMplusTwoD)) * 0.000353 * e + Math.sin(Math.toRadians(FplusFourD)) * 0.000331
                + Math.sin(Math.toRadians(twoDplusFminusM + Mp)) * 0.000317 * e
                + Math.sin(Math.toRadians(twoDminusTwoM - F)) * 0.000306 * e * e
                - Math.sin(Math.toRadians(Mp + threeF)) * 0.000283;
        // omega1 and omega2 scale the whole latitude sum B by a factor a little below 1. The final
        // beta is (1 − omega1 − omega2) × B, so B is kept for the debug line.
        double omega1 = Math.cos(Math.toRadians(omega)) * 0.0004664;
        double omega2 = Math.cos(Math.toRadians(epsilon)) * 7.54e-05;
        beta = (1.0 - omega1 - omega2) * B;
        while (beta > 360.0)
            beta -= 360.0;

        debug("declinlune YYYY = " + AAAA + " MM = " + MM + " DD = " + jj + " hh = " + hh + " MN = " + Mn + " SS = " + SS + " lambda = " + lambda);
        debug(" beta = " + beta + " B = " + B + " omega1 = " + omega1 + " omega2 = " + omega2);

        /*
        # Conversion en coordonnees equatoriales
        */

        double e0 = 23.452294 - 0.0130125 * T - 1.64e-06 * T * T + 5.03e-07 * T * T * T;
        // atan takes one argument, so alpha lies strictly between −90 and 90 degrees. For example,
        // lambda = 90 makes cos(lambda) zero and drives the tangent quotient toward ±infinity, so
        // alpha approaches ±90.
        double alpha = Math.toDegrees(Math.atan(Math.sin(Math.toRadians(lambda)) * Math.cos(Math.toRadians(e0))
                - Math.tan(Math.toRadians(beta)) * Math.sin(Math.toRadians(e0)) / Math.cos(Math.toRadians(lambda))));
        while (alpha > 360.0)
            alpha -= 360.0;
        while (alpha < -360.0)
            alpha += 360.0;

        // asin bounds delta to the range −90 to 90 for any valid input. The result is derived from
        // beta, lambda and the angle e0, which is a cubic in T.
        double delta = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(beta)) * Math.cos(Math.toRadians(e0))
                + Math.cos(Math.toRadians(beta)) * Math.sin(Math.toRadians(e0)) * Math.sin(Math.toRadians(lambda))));
        while (delta > 360.0)
            delta -= 360.0;
        while (delta < -360.0)
            delta += 360.0;

        debug("declinlune alpha = " + alpha + " delta = " + delta);

        // The array is freshly allocated on every call, so callers may modify it without affecting
        // other results.
        double[] Dec_Asc = {delta, alpha, lambda, beta};
        return Dec_Asc;
    }


    /**
     * kk selects the phase: 1 and 3 use the new/full branch with offsets 0 and 0.5. 2 uses offset
     * 0.25, and any other value falls through to offset 0.75 with the kk ≠ 2 quarter correction.
     * Note the argument order (day, month, year), which differs from declinlune.
     */
    static double[] callune(int kk, int jj, int MM, int AAAA) {
        debug("callune jj = " + jj + " MM = " + MM + " AAAA = " + AAAA);

        // GregorianCalendar months are zero-based, hence MM − 1. jj = 1, MM = 1 gives dayOfYear 1.
        int dayOfYear = new GregorianCalendar(AAAA, MM - 1, jj).get(Calendar.DAY_OF_YEAR);
        // Day of year of December 31 gives 365 or 366. Example for AAAA = 2000, jj = 1, MM = 1: 1
        // × 100 / 366 / 100 ≈ 0.00273. Then (2000.00273 − 1900) × 12.3685 ≈ 1236.884, plus 0.5
        // gives 1237.384, truncated to lunaison = 1237.
        int daysInYear = new GregorianCalendar(AAAA, 11, 31).get(Calendar.DAY_OF_YEAR);

        // Numero de la lunaison depuis 1900
        int lunaison = (int) ((AAAA + dayOfYear * 100.0 / daysInYear / 100.0 - 1900.0) * 12.3685 + 0.5);

        // The fractional part of k carries the phase offset. For example, kk = 3 with lunaison
        // 1237 gives k = 1237.5.
        double k;
        if (kk == 1)
            k = lunaison;
        else if (kk == 2)
            k = lunaison + 0.25;
        else if (kk == 3)
            k = 0.5 + lunaison;
        else
            k = lunaison + 0.75;

        // T is k scaled so that 1236.85 lunations equal 1.0. For k = 1237, T ≈ 1.000121.
        double T = k / 1236.85;

        // meanJJ advances 29.53058868 days per unit of k from the base day 2415020.75933, plus
        // small T² and T³ terms and a periodic term.
        double meanJJ = 29.53058868 * k + 2.41502075933E06 + 0.0001178 * T * T - 1.55e-07 * T * T * T
                + Math.sin(Math.toRadians(132.87 * T + 166.56 - 0.009173 * T * T)) * 0.00033;

        // Only values at or above 360 are reduced here, so a negative k leaves M, Mp and Fr
        // negative. The sine terms tolerate this.
        double M = 29.10535608 * k + 359.2242 - 3.33e-05 * T * T - 3.47e-06 * T * T * T;
        while (M >= 360.0) M -= 360.0;

        double Mp = 385.81691806 * k + 306.0253 + 0.0107306 * T * T + 1.236e-05 * T * T * T;
        while (Mp >= 360.0) Mp -= 360.0;

        double Fr = 390.67050646 * k + 21.2964 - 0.0016528 * T * T - 2.39e-06 * T * T * T;
        while (Fr >= 360.0) Fr -= 360.0;

        double JJ;
        // kk values other than 1 and 3 take the quarter series, whose coefficients differ from the
        // new/full branch, for example −0.628 versus −0.4068 on sin(Mp).
        if (kk != 1 && kk != 3) {
            // Premier et dernier quartiers
            double twoM = M * 2.0;
            double twoMp = Mp * 2.0;
            double twoF = 2.0 * Fr;
            double quarter = meanJJ + ((0.1721 - T * 0.0004) * Math.sin(Math.toRadians(M))
                    + Math.sin(Math.toRadians(twoM)) * 0.0021 - Math.sin(Math.toRadians(Mp)) * 0.628
                    + Math.sin(Math.toRadians(twoMp)) * 0.0089 - Math.sin(Math.toRadians(3.0 * Mp)) * 0.0004
                    + Math.sin(Math.toRadians(twoF)) * 0.0079 - Math.sin(Math.toRadians(M + Mp)) * 0.0119
                    - Math.sin(Math.toRadians(M - Mp)) * 0.0047 + Math.sin(Math.toRadians(twoF + M)) * 0.0003
                    - Math.sin(Math.toRadians(twoF - M)) * 0.0004 - Math.sin(Math.toRadians(twoF + Mp)) * 0.0006
                    + Math.sin(Math.toRadians(twoF - Mp)) * 0.0021 + Math.sin(Math.toRadians(M + twoMp)) * 0.0003
                    + Math.sin(Math.toRadians(M - twoMp)) * 0.0004 - Math.sin(Math.toRadians(twoM + Mp)) * 0.0003);
            // The last step differs by quarter. kk = 2 adds 0.0028 minus the cosine pair, and
            // every other kk in this branch subtracts 0.0028 and uses the mirrored cosine signs.
            JJ = kk == 2
                    ? quarter + 0.0028 - (Math.cos(Math.toRadians(M)) * 0.0004 + Math.cos(Math.toRadians(Mp)) * 0.0003)
                    : quarter - 0.0028 + (Math.cos(Math.toRadians(M)) * 0.0004 - Math.cos(Math.toRadians(Mp)) * 0.0003);
        } else {
            // Nouvelle lune et pleine lune
            double twoMp = Mp * 2.0;
            double twoF = 2.0 * Fr;
            JJ = meanJJ + (0.1734 - 0.000393 * T) * Math.sin(Math.toRadians(M))
                    + Math.sin(Math.toRadians(M * 2.0)) * 0.0021 - Math.sin(Math.toRadians(Mp)) * 0.4068
                    + Math.sin(Math.toRadians(twoMp)) * 0.0161 - Math.sin(Math.toRadians(3.0 * Mp)) * 0.0004
                    + Math.sin(Math.toRadians(twoF)) * 0.0104 - Math.sin(Math.toRadians(M + Mp)) * 0.0051
                    - Math.sin(Math.toRadians(M - Mp)) * 0.0074 + Math.sin(Math.toRadians(twoF + M)) * 0.0004
                    - Math.sin(Math.toRadians(twoF - M)) * 0.0004 - Math.sin(Math.toRadians(twoF + Mp)) * 0.0006
                    + Math.sin(Math.toRadians(twoF - Mp)) * 0.001 + Math.sin(Math.toRadians(M + twoMp)) * 0.0005;
        }

        debug("callune trait = " + kk + " k = " + k + " T = " + T + " M = " + M + " Mp = " + Mp + " F = " + Fr + " JJ = " + JJ);
        // The result holds the corrected Julian day first. The mean day is last, so callers can
        // compare the two; between them are the reduced angles and T.
        return new double[]{JJ, M, Mp, Fr, T, meanJJ};
    }
}
