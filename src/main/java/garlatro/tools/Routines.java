/*
 * Holds static lookup data for tidal harmonic constituents and performs no computation: callers
 * read the public arrays directly, so all of it is shared, mutable state for the whole program.
 * Each table2NC1 row ties a constituent name to five integer coefficients, a phase offset in
 * degrees, an angular speed in degrees per hour, and the names of its u and f nodal corrections,
 * given as strings that match entries of tablefonction. Speeds follow the coefficients: M4 has
 * twice M2's coefficients and 57.9682084 = 2 × 28.9841042, and S1, S2 and S4 run at 15 times the
 * first coefficient. Two further tables start as null.
 */
package garlatro.tools;

/**
 * All members are static, so no instance is ever needed. Values in table2NC1 keep their padding,
 * as in " 0" or "   0". Integer.parseInt throws NumberFormatException on leading spaces, so
 * callers must trim the coefficient and phase columns first, while Double.parseDouble trims the
 * speed itself. Rows are not unique: CHI1 and KI1 match in every column after the name, and MNS2
 * and E2 share coefficients but use different nodal functions. A search by coefficients that stops
 * at its first hit therefore finds MNS2 and never E2, and a search by name is needed to tell them
 * apart.
 */
public class Routines {
    /**
     * Public and not final, so any code can switch it at runtime and every reader in the program
     * sees the same flag; it starts false. It is a plain static field without volatile, so a
     * change made on one thread is not guaranteed to be seen at once by code running on another
     * thread.
     */
    public static boolean debug=false;

    // Names of the nodal correction functions referenced by the constituent tables
    static String[] tablefonction = {"zero", "one", "fMm", "uMf", "fMf", "uO1", "fO1", "uK1", "fK1", "uJ1", "fJ1",
            "uM2", "fM2", "uK2", "fK2", "uM3", "fM3", "uminusM2", "u2M2", "u3M2", "u4M2", "u5M2", "u6M2", "f2M2",
            "f3M2", "f4M2", "f5M2", "f6M2", "uM2mK1", "uM2pK1", "fM2K1", "u2M2pK1", "f2M2K1", "uM2mK2", "uM2pK2",
            "uK2mM2", "fM2K2", "u2M2mK2", "u2M2pK2", "f2M2K2", "u3M2mK2", "u3M2pK2", "f3M2K2", "u4M2mK2", "f4M2K2",
            "uM1", "fM1", "uGamma2", "fGamma2", "uL2", "fL2", "uK1pJ1", "fK1J1", "uK2mQ1", "fK2Q1", "uE2", "fE2",
            "uM1B", "fM1B", "uM1A", "fM1A", "ualpha2", "falpha2", "udelta2", "fdelta2", "uK1mO1", "fK1O1", "uM2mJ1",
            "fM2J1", "uminusK1", "uM2mO1", "fM2O1", "u2O1", "f2O1", "u2M2pL2", "f2M2L2", "u2M2m2K2", "f2M22K2",
            "uM2pL2mK2", "fM2L2K2", "uK1pO1", "uM2p2K1", "f2K1M2", "uM2m2K1", "u2K2pM2", "fM22K2", "u2K2", "uminus2M2",
            "uK2m2M2", "uM2pO1", "u2M2mK1", "f3M2K1", "uMS3", "fMS3", "uMS5", "fMS5", "uMS7", "fMS7", "u2M2mO1",
            "f2M2O1", "u2M2pL2mK2", "f2M2L2K2", "f2K2", "u2M2pO1", "u3M2pK1", "u3M2mK1", "u3M2mO1", "f3M2O1", "u3K1pM2",
            "f3K1M2", "uK1pK2", "fK1K2", "u5M2mK2", "f5M2K2", "u3M2pO1", "uM2pL2", "fM2L2", "uM2pL2pK2", "u4M2mO1",
            "f4M2O1", "u2M2pK2pO1", "f2M2K2O1", "uM2pK2pO1", "fM2K2O1", "u4M2pK2", "u3M2pL2", "f3M2L2", "u4M2pK1",
            "f4M2K1", "u5M2pK2", "f7M2", "u4M2pL2", "f4M2L2", "u7M2", "u6M2pK2", "f6M2K2", "u6M2mK2", "u2SM", "f2SM",
            "uminusO1", "u2M2p2K2"};

    // Constituents: name, argument coefficients, phase offset, angular speed, nodal u and f function names
    public static String[][] table2NC1 = {
            {"SA",       "0", " 0", " 1", " 0", " 0", "   0", "  0.0410686", "zero", "one"},
            {"SSA",      "0", " 0", " 2", " 0", " 0", "   0", "  0.0821373", "zero", "one"},
            {"MSM",      "0", " 1", "-2", " 1", " 0", "   0", "  0.4715211", "zero", "f2M2"},
            {"MM",       "0", " 1", " 0", "-1", " 0", "   0", "  0.5443747", "zero", "fMm"},
            {"MSF",      "0", " 2", "-2", " 0", " 0", "   0", "  1.0158958", "uminusM2", "fM2"},
            {"MF",       "0", " 2", " 0", " 0", " 0", "   0", "  1.0980331", "uMf", "fMf"},
            {"2Q1",      "1", "-4", " 1", " 2", " 0", " +90", " 12.8542862", "uO1", "fO1"},
            {"SIGMA1",   "1", "-4", " 3", " 0", " 0", " +90", " 12.9271398", "uO1", "fO1"},
            {"Q1",       "1", "-3", " 1", " 1", " 0", " +90", " 13.3986609", "uO1", "fO1"},
            {"RO1",      "1", "-3", " 3", "-1", " 0", " +90", " 13.4715145", "uO1", "fO1"},
            {"O1",       "1", "-2", " 1", " 0", " 0", " +90", " 13.9430356", "uO1", "fO1"},
            {"MS1",      "1", "-2", " 2", " 0", " 0", "+180", " 13.9841042", "uM2", "fM2"},
            {"MP1",      "1", "-2", " 3", " 0", " 0", " -90", " 14.0251729", "uM2", "fM2"},
            {"M1",       "1", "-1", " 1", " 1", " 0", " -90", " 14.4966939", "uM1", "fM1"},
            {"CHI1",     "1", "-1", " 3", "-1", " 0", " -90", " 14.5695476", "uJ1", "fJ1"},
            {"KI1",      "1", "-1", " 3", "-1", " 0", " -90", " 14.5695476", "uJ1", "fJ1"},
            {"PI1",      "1", " 0", "-2", " 0", " 1", " +90", " 14.9178647", "zero", "one"},
            {"P1",       "1", " 0", "-1", " 0", " 0", " +90", " 14.9589314", "zero", "one"},
            {"S1",       "1", " 0", " 0", " 0", " 0", "   0", " 15.0", "zero", "one"},
            {"K1",       "1", " 0", " 1", " 0", " 0", " -90", " 15.0410686", "uK1", "fK1"},
            {"PSI1",     "1", " 0", " 2", " 0", "-1", " -90", " 15.0821353", "zero", "one"},
            {"PHI1",     "1", " 0", " 3", " 0", " 0", " -90", " 15.1232059", "uJ1", "fJ1"},
            {"THETA1",   "1", " 1", "-1", " 1", " 0", " -90", " 15.5125897", "uJ1", "fJ1"},
            {"J1",       "1", " 1", " 1", "-1", " 0", " -90", " 15.5854433", "uJ1", "fJ1"},
            {"OO1",      "1", " 2", " 1", " 0", " 0", " -90", " 16.1391017", "uK2mQ1", "fK2Q1"},
            {"KQ1",      "1", " 3", " 1", "-1", " 0", " -90", " 16.6834764", "uK2mQ1", "fK2Q1"},
            {"2MN2S2",   "2", "-7", " 6", " 1", " 0", "   0", " 26.4079380", "u3M2", "f3M2"},
            {"2NS2",     "2", "-6", " 4", " 2", " 0", "   0", " 26.8794591", "u2M2", "f2M2"},
            {"3M2S2",    "2", "-6", " 6", " 0", " 0", "   0", " 26.9523127", "u3M2", "f3M2"},
            {"OQ2",      "2", "-5", " 2", " 1", " 0", "   0", " 27.3416965", "u2M2mK2", "f2M2K2"},
            {"MNS2",     "2", "-5", " 4", " 1", " 0", "   0", " 27.4238337", "u2M2", "f2M2"},
            {"E2",       "2", "-5", " 4", " 1", " 0", "   0", " 27.423834", "uM2", "fM2"},
            {"MNUS2",    "2", "-5", " 6", "-1", " 0", "   0", " 27.4966874", "u2M2", "f2M2"},
            {"2MK2",     "2", "-4", " 2", " 0", " 0", "   0", " 27.8860712", "u2M2mK2", "f2M2K2"},
            {"2N2",      "2", "-4", " 2", " 2", " 0", "   0", " 27.8953548", "uM2", "fM2"},
            {"MU2",      "2", "-4", " 4", " 0", " 0", "   0", " 27.9682084", "uM2", "fM2"},
            {"N2",       "2", "-3", " 2", " 1", " 0", "   0", " 28.4397295", "uM2", "fM2"},
            {"NU2",      "2", "-3", " 4", "-1", " 0", "   0", " 28.5125831", "uM2", "fM2"},
            {"OP2",      "2", "-2", " 0", " 0", " 0", "   0", " 28.9019670", "uM2mK2", "fM2K2"},
            {"GAMMA2",   "2", "-2", " 0", " 2", " 0", "+180", " 28.9112506", "uGamma2", "fGamma2"},
            {"M(SK)2",   "2", "-2", " 1", " 0", "+1", "+180", " 28.9430375", "uM2mK1", "fM2K1"},
            {"M2",       "2", "-2", " 2", " 0", " 0", "   0", " 28.9841042", "uM2", "fM2"},
            {"M(KS)2",   "2", "-2", " 3", " 0", "-1", "   0", " 29.0251709", "uM2pK1", "fM2K1"},
            {"MKS2",     "2", "-2", " 4", " 0", " 0", "   0", " 29.0662415", "uM2pK2", "fM2K2"},
            {"LAMBDA2",  "2", "-1", " 0", " 1", " 0", "+180", " 29.4556253", "uM2", "fM2"},
            {"L2",       "2", "-1", " 2", "-1", " 0", "+180", " 29.5284789", "uL2", "fL2"},
            {"NKM2",     "2", "-1", " 2", " 1", " 0", "   0", " 29.5377625", "uK2", "f2M2K2"},
            {"T2",       "2", " 0", "-1", " 0", " 1", "   0", " 29.9589333", "zero", "one"},
            {"S2",       "2", " 0", " 0", " 0", " 0", "   0", " 30.0", "zero", "one"},
            {"R2",       "2", " 0", " 1", " 0", "-1", "+180", " 30.0410667", "zero", "one"},
            {"K2",       "2", " 0", " 2", " 0", " 0", "   0", " 30.0821373", "uK2", "fK2"},
            {"MSN2",     "2", " 1", " 0", "-1", " 0", "   0", " 30.5443747", "zero", "f2M2"},
            {"KJ2",      "2", " 1", " 2", "-1", " 0", "   0", " 30.6265120", "uK1pJ1", "fK1J1"},
            {"2SM2",     "2", " 2", "-2", " 0", " 0", "   0", " 31.0158958", "uminusM2", "fM2"},
            {"SKM2",     "2", " 2", " 0", " 0", " 0", "   0", " 31.0980331", "uK2mM2", "fM2K2"},
            {"2MK3",     "3", "-4", " 3", " 0", " 0", " +90", " 42.9271398", "u2M2mK1", "f2M2K1"},
            {"M3",       "3", "-3", " 3", " 0", " 0", "   0", " 43.4761563", "uM3", "fM3"},
            {"SO3",      "3", "-2", " 1", " 0", " 0", " -90", " 43.9430356", "uO1", "fO1"},
            {"MS3",      "3", "-2", " 2", " 0", " 0", "+180", " 43.9841042", "uM2", "fM2"},
            {"MK3",      "3", "-2", " 3", " 0", " 0", " -90", " 44.0251729", "uM2pK1", "fM2K1"},
            {"SP3",      "3", " 0", "-1", " 0", " 0", "   0", " 44.9589314", "zero", "one"},
            {"S3",       "3", " 0", " 0", " 0", " 0", "   0", " 45.0", "zero", "one"},
            {"SK3",      "3", " 0", " 1", " 0", " 0", " +90", " 45.0410686", "uK1", "fK1"},
            {"2MMUS4",   "4", "-8", " 8", " 0", " 0", "   0", " 55.9364168", "u3M2", "f3M2"},
            {"2MNS4",    "4", "-7", " 6", " 1", " 0", "   0", " 56.4079380", "u3M2", "f3M2"},
            {"N4",       "4", "-6", " 4", " 2", " 0", "   0", " 56.8794591", "u2M2", "f2M2"},
            {"3MS4",     "4", "-6", " 6", " 0", " 0", "   0", " 56.9523127", "u3M2", "f3M2"},
            {"MN4",      "4", "-5", " 4", " 1", " 0", "   0", " 57.4238337", "u2M2", "f2M2"},
            {"MNU4",     "4", "-5", " 6", "-1", " 0", "   0", " 57.4966874", "u2M2", "f2M2"},
            {"2MSK4",    "4", "-4", " 2", " 0", " 0", "   0", " 57.8860712", "u2M2mK2", "f2M2K2"},
            {"M4",       "4", "-4", " 4", " 0", " 0", "   0", " 57.9682084", "u2M2", "f2M2"},
            {"2MKS4",    "4", "-4", " 6", " 0", " 0", "   0", " 58.0503457", "u2M2pK2", "f2M2K2"},
            {"SN4",      "4", "-3", " 2", " 1", " 0", "   0", " 58.4397295", "uM2", "fM2"},
            {"3MN4",     "4", "-3", " 4", "-1", " 0", "   0", " 58.5125832", "u2M2", "f4M2"},
            {"NK4",      "4", "-3", " 4", " 1", " 0", "   0", " 58.5218667", "uM2pK2", "fM2K2"},
            {"MT4",      "4", "-2", " 1", " 0", " 1", "   0", " 58.9430375", "uM2", "fM2"},
            {"MS4",      "4", "-2", " 2", " 0", " 0", "   0", " 58.9841042", "uM2", "fM2"},
            {"MK4",      "4", "-2", " 4", " 0", " 0", "   0", " 59.0662415", "uM2pK2", "fM2K2"},
            {"2SNM4",    "4", "-1", " 0", " 1", " 0", "   0", " 59.4556253", "zero", "f2M2"},
            {"2MSN4",    "4", "-1", " 2", "-1", " 0", "   0", " 59.5284789", "uM2", "f3M2"},
            {"S4",       "4", " 0", " 0", " 0", " 0", "   0", " 60.0", "zero", "one"},
            {"SK4",      "4", " 0", " 2", " 0", " 0", "   0", " 60.0821372", "uK2", "fK2"},
            {"3MNK6",    "6", "-9", " 6", " 1", " 0", "   0", " 85.3099049", "u4M2mK2", "f4M2K2"},
            {"3MNS6",    "6", "-9", " 8", " 1", " 0", "   0", " 85.3920422", "u4M2", "f4M2"},
            {"3MNUS6",   "6", "-9", "10", "-1", " 0", "   0", " 85.4648958", "u4M2", "f4M2"},
            {"4MK6",     "6", "-8", " 6", " 0", " 0", "   0", " 85.8542796", "u4M2mK2", "f4M2K2"},
            {"2NM6",     "6", "-8", " 6", " 2", " 0", "   0", " 85.8635632", "u3M2", "f3M2"},
            {"4MS6",     "6", "-8", " 8", " 0", " 0", "   0", " 85.9364169", "u4M2", "f4M2"},
            {"2MN6",     "6", "-7", " 6", " 1", " 0", "   0", " 86.4079380", "u3M2", "f3M2"},
            {"2MNU6",    "6", "-7", " 8", "-1", " 0", "   0", " 86.4807915", "u3M2", "f3M2"},
            {"3MSK6",    "6", "-6", " 4", " 0", " 0", "   0", " 86.8701754", "u3M2mK2", "f3M2K2"},
            {"M6",       "6", "-6", " 6", " 0", " 0", "   0", " 86.9523127", "u3M2", "f3M2"},
            {"3MKS6",    "6", "-6", " 8", " 0", " 0", "   0", " 87.0344499", "u3M2pK2", "f3M2K2"},
            {"MSN6",     "6", "-5", " 4", " 1", " 0", "   0", " 87.4238337", "u2M2", "f2M2"},
            {"4MN6",     "6", "-5", " 6", "-1", " 0", "   0", " 87.4966874", "u3M2", "f5M2"},
            {"MNK6",     "6", "-5", " 6", " 1", " 0", "   0", " 87.5059709", "u2M2pK2", "f2M2K2"},
            {"2MT6",     "6", "-4", " 3", " 0", " 1", "   0", " 87.9271417", "u2M2", "f2M2"},
            {"2MS6",     "6", "-4", " 4", " 0", " 0", "   0", " 87.9682084", "u2M2", "f2M2"},
            {"2MK6",     "6", "-4", " 6", " 0", " 0", "   0", " 88.0503457", "u2M2pK2", "f2M2K2"},
            {"2SN6",     "6", "-3", " 2", " 1", " 0", "   0", " 88.4397295", "uM2", "fM2"},
            {"3MSN6",    "6", "-3", " 4", "-1", " 0", "   0", " 88.5125831", "u2M2", "f4M2"},
            {"3MKN6",    "6", "-3", " 6", "-1", " 0", "   0", " 88.5947203", "u2M2pK2", "f4M2K2"},
            {"2SM6",     "6", "-2", " 2", " 0", " 0", "   0", " 88.9841042", "uM2", "fM2"},
            {"MSK6",     "6", "-2", " 4", " 0", " 0", "   0", " 89.0662415", "uM2pK2", "fM2K2"},
            {"S6",       "6", " 0", " 0", " 0", " 0", "   0", " 90.0", "zero", "one"},
            {"2(MN)8",   "8", "-10", "8", " 2", " 0", "   0", " 114.8476675", "u4M2", "f4M2"},
            {"3MN8",     "8", "-9", " 8", " 1", " 0", "   0", " 115.3920422", "u4M2", "f4M2"},
            {"3MNU8",    "8", "-9", "10", "-1", " 0", "   0", " 115.4648957", "u4M2", "f4M2"},
            {"M8",       "8", "-8", " 8", " 0", " 0", "   0", " 115.9364169", "u4M2", "f4M2"},
            {"2MSN8",    "8", "-7", " 6", " 1", " 0", "   0", " 116.4079380", "u3M2", "f3M2"},
            {"3MS8",     "8", "-6", " 6", " 0", " 0", "   0", " 116.9523127", "u3M2", "f3M2"},
            {"3MK8",     "8", "-6", " 8", " 0", " 0", "   0", " 117.0344499", "u3M2pK2", "f3M2K2"},
            {"2MSL8",    "8", "-5", " 6", "-1", " 0", "   0", " 117.4966873", "u3M2", "f5M2"},
            {"2(MS)8",   "8", "-4", " 4", " 0", " 0", "   0", " 117.9682084", "u2M2", "f2M2"},
            {"4MN10",    "10", "-11", "10", " 1", " 0", "  0", " 144.3761463", "u5M2", "f5M2"},
            {"M10",      "10", "-10", "10", " 0", " 0", "  0", " 144.9205210", "u5M2", "f5M2"},
            {"3MSN10",   "10", " -9", " 8", " 1", " 0", "  0", " 145.3920421", "u4M2", "f4M2"},
            {"4MS10",    "10", " -8", " 8", " 0", " 0", "  0", " 145.9364168", "u4M2", "f4M2"},
            {"5MSN10",   "10", " -7", " 8", "-1", " 0", "  0", " 146.562929", "u4M2", "f6M2"},
            {"3M2S10",   "10", " -6", " 6", " 0", " 0", "  0", " 146.9523126", "u3M2", "f3M2"}};

    /**
     * Declared without an initializer, so it holds null until some code assigns it. Reading
     * table2NC2.length or table2NC2[i] before then throws NullPointerException, so users must
     * either check for null or run only after it has been set. Being public and non-final, it can
     * also be replaced at any time, and code that kept a reference to an earlier array goes on
     * using the old rows.
     */
    public static String[][] table2NC2;

    /**
     * Like table2NC2, it starts as null, is public and can be reassigned at any time, and nothing
     * in this class fills it, so every reader must run after it has been set or check for null
     * first. If it is pointed at an existing array such as table2NC1, both names share the same
     * rows, and an edit made through either name changes what the other one sees.
     */
    public static String[][] table2NC;
}
