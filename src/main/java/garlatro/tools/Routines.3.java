/*
 * Computes angle-dependent correction terms from two angle arguments given in degrees: u methods
 * return a phase in degrees and f methods return a dimensionless amplitude factor. Base terms are
 * either short sine or cosine series, or the angle and length of a vector built from a matching
 * fsin/fcos pair using atan2 and a square root. Compound terms are built only from base terms.
 * Adding phases with integer weights goes with multiplying the matching factors raised to those
 * same weights, so combined terms need no series of their own. A static debug flag gates console
 * logging.
 */
package garlatro.tools;

public class Routines {

    /**
     * Shared by every caller and false by default, so debug prints nothing until some code sets it
     * to true.
     */
    public static boolean debug;

    public static void debug(String message) {
        // The flag is read on every call, so changing it takes effect on the next message without
        // any other step.
        if(debug) System.out.println(message);
    }

    // u* methods give phase corrections in degrees, f* methods amplitude factors
    static double fMm(double m2, double k2) {
        // Every angle is converted from degrees before the cosine. At m2 = 0 and k2 = 0 this gives
        // 1 - 0.1311 + 0.0538 + 0.0205 = 0.9432.
        return (1.0 - 0.1311 * Math.cos(Math.toRadians(m2)) + 0.0538 * Math.cos(Math.toRadians(2 * k2)) + 0.0205 * Math.cos(Math.toRadians(2 * k2 - m2)));
    }

    static double uMf(double m2, double k2) {
        // A pure sine series, so the result is 0 whenever m2 is a multiple of 180 and changes sign
        // with m2. At m2 = 90 it gives -23.7 + 0 - 0.4 * (-1) = -23.3 degrees.
        return (-23.7 * Math.sin(Math.toRadians(m2)) + 2.7 * Math.sin(Math.toRadians(2 * m2)) - 0.4 * Math.sin(Math.toRadians(3 * m2)));
    }

    static double fMf(double m2, double k2) {
        // Ranges widely with m2: at 0 it is 1.084 + 0.415 + 0.039 = 1.538, and at 180 it is 1.084
        // - 0.415 + 0.039 = 0.708.
        return (1.084 + 0.415 * Math.cos(Math.toRadians(m2)) + 0.039 * Math.cos(Math.toRadians(2 * m2)));
    }

    static double uO1(double m2, double k2) {
        return (10.8 * Math.sin(Math.toRadians(m2)) - 1.34 * Math.sin(Math.toRadians(2 * m2)) + 0.19 * Math.sin(Math.toRadians(3 * m2)));
    }

    static double fO1(double m2, double k2) {
        return (1.0176 + 0.1871 * Math.cos(Math.toRadians(m2)) - 0.0147 * Math.cos(Math.toRadians(2 * m2)));
    }

    static double uK1(double m2, double k2) {
        return (-8.86 * Math.sin(Math.toRadians(m2)) + 0.68 * Math.sin(Math.toRadians(2 * m2)) - 0.07 * Math.sin(Math.toRadians(3 * m2)));
    }

    static double fK1(double m2, double k2) {
        return (1.006 + 0.115 * Math.cos(Math.toRadians(m2)) - 0.0088 * Math.cos(Math.toRadians(2 * m2)) + 0.0006 * Math.cos(Math.toRadians(3 * m2)));
    }

    static double uJ1(double m2, double k2) {
        return (-12.94 * Math.sin(Math.toRadians(m2)) + 1.34 * Math.sin(Math.toRadians(2 * m2)) - 0.19 * Math.sin(Math.toRadians(3 * m2)));
    }

    static double fJ1(double m2, double k2) {
        return (1.1029 + 0.1676 * Math.cos(Math.toRadians(m2)) - 0.017 * Math.cos(Math.toRadians(2 * m2)) + 0.0016 * Math.cos(Math.toRadians(3 * m2)));
    }

    static double uM2(double m2, double k2) {
        // A single sine term, so the phase stays within plus or minus 2.14 degrees. Every multiple
        // and combination of it below inherits this bound, scaled by its weight.
        return (-2.14 * Math.sin(Math.toRadians(m2)));
    }

    static double fM2(double m2, double k2) {
        // At m2 = 0 this is 1.0007 - 0.0373 + 0.0002 = 0.9636, and at m2 = 180 it is 1.0382. It
        // never drops below about 0.963, so the square roots taken of it below always get a
        // positive argument.
        return (1.0007 - 0.0373 * Math.cos(Math.toRadians(m2)) + 0.0002 * Math.cos(Math.toRadians(2 * m2)));
    }

    static double uK2(double m2, double k2) {
        return -17.74 * Math.sin(Math.toRadians(m2)) + 0.68 * Math.sin(Math.toRadians(2 * m2)) - 0.04 * Math.sin(Math.toRadians(3 * m2));
    }

    static double fK2(double m2, double k2) {
        return 1.0246 + 0.2863 * Math.cos(Math.toRadians(m2)) + 0.0083 * Math.cos(Math.toRadians(2 * m2)) - 0.0015 * Math.cos(Math.toRadians(3 * m2));
    }

    static double uM3(double m2, double k2) {
        return -3.21 * Math.sin(Math.toRadians(m2));
    }

    static double fM3(double m2, double k2) {
        // Equals fM2 to the power 1.5, taken as a square root and then cubed. At m2 = 0, 0.9636
        // gives about 0.9459.
        return Math.pow(Math.sqrt(fM2(m2, k2)), 3);
    }

    static double uminusM2(double m2, double k2) {
        // A phase weight of N on uM2 goes with fM2 raised to the power N. The multiples from here
        // to u6M2 follow the same rule as the powers f2M2 to f6M2.
        return -uM2(m2, k2);
    }

    static double u2M2(double m2, double k2) {
        return 2 * uM2(m2, k2);
    }

    static double u3M2(double m2, double k2) {
        return 3 * uM2(m2, k2);
    }

    static double u4M2(double m2, double k2) {
        return 4 * uM2(m2, k2);
    }

    static double u5M2(double m2, double k2) {
        return 5 * uM2(m2, k2);
    }

    static double u6M2(double m2, double k2) {
        return 6 * uM2(m2, k2);
    }

    static double f2M2(double m2, double k2) {
        // At m2 = 0, 0.9636 squared is about 0.9285. Higher powers move further from 1 in the same
        // direction.
        return Math.pow(fM2(m2, k2), 2);
    }

    static double f3M2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 3);
    }

    static double f4M2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 4);
    }

    static double f5M2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 5);
    }

    static double f6M2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 6);
    }

    static double uM2mK1(double m2, double k2) {
        // The sum and the difference both go with the single product fM2K1, because a product of
        // factors does not depend on which sign joins the phases.
        return uM2(m2, k2) - uK1(m2, k2);
    }

    static double uM2pK1(double m2, double k2) {
        return uM2(m2, k2) + uK1(m2, k2);
    }

    static double fM2K1(double m2, double k2) {
        return fM2(m2, k2) * fK1(m2, k2);
    }

    static double u2M2pK1(double m2, double k2) {
        return 2 * uM2(m2, k2) + uK1(m2, k2);
    }

    static double f2M2K1(double m2, double k2) {
        // Matches u2M2pK1: weight 2 on uM2 becomes the square of fM2, and weight 1 on uK1 becomes
        // one factor of fK1.
        return Math.pow(fM2(m2, k2), 2) * fK1(m2, k2);
    }

    static double uM2mK2(double m2, double k2) {
        return uM2(m2, k2) - uK2(m2, k2);
    }

    static double uM2pK2(double m2, double k2) {
        return uM2(m2, k2) + uK2(m2, k2);
    }

    static double uK2mM2(double m2, double k2) {
        // Always the negative of uM2mK2. Both use the same amplitude, fM2K2.
        return uK2(m2, k2) - uM2(m2, k2);
    }

    static double fM2K2(double m2, double k2) {
        return fM2(m2, k2) * fK2(m2, k2);
    }

    static double u2M2mK2(double m2, double k2) {
        return 2 * uM2(m2, k2) - uK2(m2, k2);
    }

    static double u2M2pK2(double m2, double k2) {
        return 2 * uM2(m2, k2) + uK2(m2, k2);
    }

    static double f2M2K2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 2) * fK2(m2, k2);
    }

    static double u3M2mK2(double m2, double k2) {
        return 3 * uM2(m2, k2) - uK2(m2, k2);
    }

    static double u3M2pK2(double m2, double k2) {
        return 3 * uM2(m2, k2) + uK2(m2, k2);
    }

    static double f3M2K2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 3) * fK2(m2, k2);
    }

    static double u4M2mK2(double m2, double k2) {
        return 4 * uM2(m2, k2) - uK2(m2, k2);
    }

    static double f4M2K2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 4) * fK2(m2, k2);
    }

    static double fsinM1(double m2, double k2) {
        // Sine component of a vector whose cosine component comes from fcosM1. uM1 and fM1 turn
        // the pair into an angle and a length.
        return Math.sin(Math.toRadians(k2)) + 0.2 * Math.sin(Math.toRadians(k2 - m2));
    }

    static double fcosM1(double m2, double k2) {
        // Both terms of the cosine component are doubled before use, so the vector is not
        // symmetric between its two components. At m2 = 0 and k2 = 0 it is 2 * (1 + 0.2) = 2.4.
        return 2 * (Math.cos(Math.toRadians(k2)) + 0.2 * Math.cos(Math.toRadians(k2 - m2)));
    }

    static double uM1(double m2, double k2) {
        // atan2 takes the sine component first and returns an angle in (-180, 180] degrees after
        // conversion. At m2 = 0 and k2 = 90 the components are 1.2 and 0, giving 90.
        return Math.toDegrees(Math.atan2(fsinM1(m2, k2), fcosM1(m2, k2)));
    }

    static double fM1(double m2, double k2) {
        // The vector length, so it is never negative. At m2 = 0 and k2 = 0 the components 0 and
        // 2.4 give 2.4, and at k2 = 90 they give 1.2.
        return Math.sqrt(Math.pow(fsinM1(m2, k2), 2) + Math.pow(fcosM1(m2, k2), 2));
    }

    static double fsinGamma2(double m2, double k2) {
        // Depends only on the difference m2 - k2, doubled. The same holds for fcosGamma2, so
        // shifting both angles by the same amount leaves uGamma2 and fGamma2 unchanged.
        return 0.147 * Math.sin(Math.toRadians(2 * (m2 - k2)));
    }

    static double fcosGamma2(double m2, double k2) {
        return 1.0 + 0.147 * Math.cos(Math.toRadians(2 * (m2 - k2)));
    }

    static double uGamma2(double m2, double k2) {
        // When m2 equals k2 the sine component is 0 and the cosine component is 1.147, so the
        // phase is 0.
        return Math.toDegrees(Math.atan2(fsinGamma2(m2, k2), fcosGamma2(m2, k2)));
    }

    static double fGamma2(double m2, double k2) {
        // Ranges from 1.147 when 2(m2 - k2) is 0 to 0.853 when it is 180. The vector never passes
        // through the origin, so the phase is always defined.
        return Math.sqrt(Math.pow(fsinGamma2(m2, k2), 2) + Math.pow(fcosGamma2(m2, k2), 2));
    }

    static double fsinL2(double m2, double k2) {
        return -0.2505 * Math.sin(Math.toRadians(2 * k2)) - 0.1102 * Math.sin(Math.toRadians(2 * k2 - m2)) - 0.0156 * Math.sin(Math.toRadians(2 * k2 - 2 * m2)) - 0.037 * Math.sin(Math.toRadians(m2));
    }

    static double fcosL2(double m2, double k2) {
        // At m2 = 0 and k2 = 0 this is 1 - 0.2505 - 0.1102 - 0.0156 - 0.037 = 0.5867. The sine
        // part is 0 there, so uL2 is 0 and fL2 is 0.5867.
        return 1.0 - 0.2505 * Math.cos(Math.toRadians(2 * k2)) - 0.1102 * Math.cos(Math.toRadians(2 * k2 - m2)) - 0.0156 * Math.cos(Math.toRadians(2 * k2 - 2 * m2)) - 0.037 * Math.cos(Math.toRadians(m2));
    }

    static double uL2(double m2, double k2) {
        // The result lies in (-180, 180]. Combinations that add it to multiples of uM2 or uK2 are
        // not wrapped back into that range.
        return Math.toDegrees(Math.atan2(fsinL2(m2, k2), fcosL2(m2, k2)));
    }

    static double fL2(double m2, double k2) {
        return Math.sqrt(Math.pow(fsinL2(m2, k2), 2) + Math.pow(fcosL2(m2, k2), 2));
    }

    static double fsinM1B(double m2, double k2) {
        return 2.783 * Math.sin(Math.toRadians(2 * k2)) + 0.558 * Math.toRadians(2 * k2 - m2) + 0.184 * Math.sin(Math.toRadians(m2));
    }

    static double fcosM1B(double m2, double k2) {
        return 1.0 + 2.783 * Math.cos(Math.toRadians(2 * k2)) + 0.558 * Math.sin(Math.toRadians(2 * k2 - m2)) + 0.184 * Math.sin(Math.toRadians(m2));
    }

    static double uM1B(double m2, double k2) {
        // Uses the same atan2 pattern on fsinM1B and fcosM1B, giving an angle in (-180, 180]
        // degrees.
        return Math.toDegrees(Math.atan2(fsinM1B(m2, k2), fcosM1B(m2, k2)));
    }

    static double fM1B(double m2, double k2) {
        // Length of the same vector, so it is never negative.
        return Math.sqrt(Math.pow(fsinM1B(m2, k2), 2) + Math.pow(fcosM1B(m2, k2), 2));
    }

    static double fsinM1A(double m2, double k2) {
        return -0.3593 * Math.sin(Math.toRadians(2 * k2)) - 0.2 * Math.sin(m2) - 0.066 * Math.sin(2 * k2 - m2);
    }

    static double fcosM1A(double m2, double k2) {
        return 1.0 + 0.3593 * Math.cos(2 * k2) + 0.2 * Math.cos(m2) + 0.066 * Math.cos(2 * k2 - m2);
    }

    static double uM1A(double m2, double k2) {
        // Uses the same angle-from-components pattern on the M1A pair.
        return Math.toDegrees(Math.atan2(fsinM1A(m2, k2), fcosM1A(m2, k2)));
    }

    static double fM1A(double m2, double k2) {
        return Math.sqrt(Math.pow(fsinM1A(m2, k2), 2) + Math.pow(fcosM1A(m2, k2), 2));
    }

    static double fsinalpha2(double m2, double k2) {
        return -0.0446 * Math.sin(Math.toRadians(k2 - m2));
    }

    static double fcosalpha2(double m2, double k2) {
        return 1.0 - 0.0446 * Math.cos(Math.toRadians(k2 - m2));
    }

    static double ualpha2(double m2, double k2) {
        // Depends only on k2 - m2. When they are equal the components are 0 and 0.9554, so the
        // phase is 0 and falpha2 is 0.9554.
        return Math.toDegrees(Math.atan2(fsinalpha2(m2, k2), fcosalpha2(m2, k2)));
    }

    static double falpha2(double m2, double k2) {
        return Math.sqrt(Math.pow(fsinalpha2(m2, k2), 2) + Math.pow(fcosalpha2(m2, k2), 2));
    }

    static double fsindelta2(double m2, double k2) {
        return 0.477 * Math.sin(m2);
    }

    static double fcosdelta2(double m2, double k2) {
        return 1.0 - 0.477 * Math.cos(m2);
    }

    static double udelta2(double m2, double k2) {
        // Uses the same angle-from-components pattern on the delta2 pair.
        return Math.toDegrees(Math.atan2(fsindelta2(m2, k2), fcosdelta2(m2, k2)));
    }

    static double fdelta2(double m2, double k2) {
        return Math.sqrt(Math.pow(fsindelta2(m2, k2), 2) + Math.pow(fcosdelta2(m2, k2), 2));
    }

    static double uE2(double m2, double k2) {
        // The vector is written inline and not through helper methods. At m2 = 0 the components
        // are 0 and 1.439, giving a phase of 0. At m2 = 90 the phase is atan2(-0.439, 1), about
        // -23.7 degrees.
        return Math.toDegrees(Math.atan2(-0.439 * Math.sin(Math.toRadians(m2)), 1 + 0.439 * Math.cos(Math.toRadians(m2))));
    }

    static double fE2(double m2, double k2) {
        // Ranges from 1.439 at m2 = 0 to 0.561 at m2 = 180. Both sine terms must match those in
        // uE2 so that the phase and the length describe one vector.
        return Math.sqrt(Math.pow(-0.439 * Math.sin(Math.toRadians(m2)), 2) + Math.pow(1 + 0.439 * Math.cos(Math.toRadians(m2)), 2));
    }

    static double uK1pJ1(double m2, double k2) {
        // Goes with fK1J1, the product of the two factors whose phases are added here.
        return uK1(m2, k2) + uJ1(m2, k2);
    }

    static double fK1J1(double m2, double k2) {
        return fK1(m2, k2) * fJ1(m2, k2);
    }

    static double uK2mQ1(double m2, double k2) {
        // Built from uK2 and uO1. fK2Q1 below multiplies the matching fK2 and fO1.
        return uK2(m2, k2) - uO1(m2, k2);
    }

    static double fK2Q1(double m2, double k2) {
        return fK2(m2, k2) * fO1(m2, k2);
    }

    static double uK1mO1(double m2, double k2) {
        return uK1(m2, k2) - uO1(m2, k2);
    }

    static double fK1O1(double m2, double k2) {
        return fK1(m2, k2) * fO1(m2, k2);
    }

    static double uM2mJ1(double m2, double k2) {
        return uM2(m2, k2) - uJ1(m2, k2);
    }

    static double fM2J1(double m2, double k2) {
        return fM2(m2, k2) * fJ1(m2, k2);
    }

    static double uminusK1(double m2, double k2) {
        return -uK1(m2, k2);
    }

    static double uM2mO1(double m2, double k2) {
        return uM2(m2, k2) - uO1(m2, k2);
    }

    static double fM2O1(double m2, double k2) {
        return fM2(m2, k2) * fO1(m2, k2);
    }

    static double uminusO1(double m2, double k2) {
        return -uO1(m2, k2);
    }

    static double u2O1(double m2, double k2) {
        return 2 * uO1(m2, k2);
    }

    static double f2O1(double m2, double k2) {
        return Math.pow(fO1(m2, k2), 2);
    }

    static double u2M2pL2(double m2, double k2) {
        return 2 * uM2(m2, k2) + uL2(m2, k2);
    }

    static double f2M2L2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 2) * fL2(m2, k2);
    }

    static double u2M2m2K2(double m2, double k2) {
        // Weights of 2 on both phases go with f2M22K2, which squares both fM2 and fK2.
        return 2 * uM2(m2, k2) - 2 * uK2(m2, k2);
    }

    static double f2M22K2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 2) * Math.pow(fK2(m2, k2), 2);
    }

    static double uM2pL2mK2(double m2, double k2) {
        return uM2(m2, k2) + uL2(m2, k2) - 2 * uK2(m2, k2);
    }

    static double fM2L2K2(double m2, double k2) {
        return fM2(m2, k2) * fL2(m2, k2) * fK2(m2, k2);
    }

    static double uK1pO1(double m2, double k2) {
        return uK1(m2, k2) + uO1(m2, k2);
    }

    static double uM2p2K1(double m2, double k2) {
        // Goes with f2K1M2, which squares fK1 and keeps one factor of fM2.
        return uM2(m2, k2) + 2 * uK1(m2, k2);
    }

    static double f2K1M2(double m2, double k2) {
        return Math.pow(fK1(m2, k2), 2) * fM2(m2, k2);
    }

    static double uM2m2K1(double m2, double k2) {
        return uM2(m2, k2) - 2 * uK1(m2, k2);
    }

    static double u2K2pM2(double m2, double k2) {
        // Computes uM2 + 2 * uK2, so the weight of 2 is on K2. fM22K2 matches this by squaring
        // fK2.
        return uM2(m2, k2) + 2 * uK2(m2, k2);
    }

    static double fM22K2(double m2, double k2) {
        return Math.pow(fK2(m2, k2), 2) * fM2(m2, k2);
    }

    static double u2K2(double m2, double k2) {
        return 2 * uK2(m2, k2);
    }

    static double uminus2M2(double m2, double k2) {
        return -2 * uM2(m2, k2);
    }

    static double uK2m2M2(double m2, double k2) {
        // No factor method in this class is built for this combination. A caller would multiply
        // fK2 by the square of fM2 to match it.
        return uK2(m2, k2) - 2 * uM2(m2, k2);
    }

    static double uM2pO1(double m2, double k2) {
        return uM2(m2, k2) + uO1(m2, k2);
    }

    static double u2M2mK1(double m2, double k2) {
        return 2 * uM2(m2, k2) - uK1(m2, k2);
    }

    static double f3M2K1(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 3) * fK1(m2, k2);
    }

    static double uMS3(double m2, double k2) {
        // Delegates to the M3 phase. fMS3 likewise returns fM3 unchanged.
        return uM3(m2, k2);
    }

    static double fMS3(double m2, double k2) {
        return fM3(m2, k2);
    }

    static double uMS5(double m2, double k2) {
        return 1.07 * Math.sin(Math.toRadians(m2)) * -5;
    }

    static double fMS5(double m2, double k2) {
        // Equals fM2 to the power 2.5, taken as a root and then the fifth power. At m2 = 0 this
        // gives about 0.9636^2.5, or 0.911.
        return Math.pow(Math.sqrt(fM2(m2, k2)), 5);
    }

    static double uMS7(double m2, double k2) {
        return 1.07 * Math.sin(Math.toRadians(m2)) * -7;
    }

    static double fMS7(double m2, double k2) {
        // Equals fM2 to the power 3.5 by the same root-then-power step. At m2 = 0 this gives about
        // 0.878.
        return Math.pow(Math.sqrt(fM2(m2, k2)), 7);
    }

    static double u2M2mO1(double m2, double k2) {
        return 2 * uM2(m2, k2) - uO1(m2, k2);
    }

    static double f2M2O1(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 2) * fO1(m2, k2);
    }

    static double u2M2pL2mK2(double m2, double k2) {
        // Goes with f2M2L2K2: the square of fM2 times one factor each of fL2 and fK2, since each
        // of those phases has weight 1.
        return 2 * uM2(m2, k2) + uL2(m2, k2) - uK2(m2, k2);
    }

    static double f2M2L2K2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 2) * fL2(m2, k2) * fK2(m2, k2);
    }

    static double f2K2(double m2, double k2) {
        return Math.pow(fK2(m2, k2), 2);
    }

    static double u2M2pO1(double m2, double k2) {
        return 2 * uM2(m2, k2) + uO1(m2, k2);
    }

    static double u3M2pK1(double m2, double k2) {
        return 3 * uM2(m2, k2) + uK1(m2, k2);
    }

    static double u3M2mK1(double m2, double k2) {
        return 3 * uM2(m2, k2) - uK1(m2, k2);
    }

    static double u3M2mO1(double m2, double k2) {
        return 3 * uM2(m2, k2) - uO1(m2, k2);
    }

    static double f3M2O1(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 3) * fO1(m2, k2);
    }

    static double u3K1pM2(double m2, double k2) {
        // A weight of 3 on uK1 goes with the cube of fK1 in f3K1M2, times one fM2.
        return 3 * uK1(m2, k2) + uM2(m2, k2);
    }

    static double f3K1M2(double m2, double k2) {
        return Math.pow(fK1(m2, k2), 3) * fM2(m2, k2);
    }

    static double uK1pK2(double m2, double k2) {
        return uK1(m2, k2) + uK2(m2, k2);
    }

    static double fK1K2(double m2, double k2) {
        return fK1(m2, k2) * fK2(m2, k2);
    }

    static double u5M2mK2(double m2, double k2) {
        // Goes with f5M2K2, the fifth power of fM2 times fK2. At its largest the phase reaches 5 *
        // 2.14 plus the size of uK2.
        return 5 * uM2(m2, k2) - uK2(m2, k2);
    }

    static double f5M2K2(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 5) * fK2(m2, k2);
    }

    static double u3M2pO1(double m2, double k2) {
        return 3 * uM2(m2, k2) + uO1(m2, k2);
    }

    static double uM2pL2(double m2, double k2) {
        return uM2(m2, k2) + uL2(m2, k2);
    }

    static double fM2L2(double m2, double k2) {
        return fM2(m2, k2) * fL2(m2, k2);
    }

    static double uM2pL2pK2(double m2, double k2) {
        return uM2(m2, k2) + uL2(m2, k2) + uK2(m2, k2);
    }

    static double u4M2mO1(double m2, double k2) {
        // Goes with f4M2O1 below. At m2 = 0 every sine term vanishes, so this phase is 0 and the
        // factor is 0.9636^4 times fO1(0) = 1.19.
        return 4 * uM2(m2, k2) - uO1(m2, k2);
    }

    static double f4M2O1(double m2, double k2) {
        return Math.pow(fM2(m2, k2), 4) * fO1(m2, k2);
    }
}
