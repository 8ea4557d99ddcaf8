/*
 * Computes the hour, minute and azimuth of moonrise and moonset for a date, latitude, longitude
 * and hour offset. Init turns the date into a day count and a sidereal angle. Main samples the
 * moon's position three times at half-day steps and interpolates it hour by hour. For each hour,
 * TestEvent looks for a sign change of an altitude function, then solves a quadratic for the
 * crossing minute. The static fields carry state between these calls, so Init must reset v0, v2
 * and s before Main runs.
 */
package garlatro.tools;

public class levercoucherlune
{

  static int AA;  /* Saisie de l'annee*/
  static int JJ; /* Saisie du jour */
  static int MM; /* Saisie du mois */
  static double Pi = 3.14159265;
  static double s;
  static double v0; //variable globale
  /**
   * v0 and v2 hold the altitude function at the start and end of the current hour. TestEvent
   * writes v2, and Main copies it into v0 for the next hour.
   */
  static double v2;  //variable globale
  static double DeuxPi = 2*Pi;
  static double DegRad = Pi/180;
  /**
   * Sidereal rotation per clock hour in radians: 15 degrees times 1.0027379.
   */
  static double k1 = DegRad*15*1.0027379;

  public static int [] Init(double lat, double longi, int dst, int a, int m, int j)
  {
    //lat = latitude longi = longitude dst = offset heure
    v0 = 0;
    v2 = 0;
    s = 0;
    AA = a;
    MM = m;
    JJ = j;
    // The hour offset becomes a fraction of a day, e.g. dst = 2 gives 0.0833.
    double UT = ((double)dst)/24;
    double Jour = JourJul(a,m,j);
    double Nbuheu = Jour+UT;
    double Stet = longi/360;
    double Stemps = TempsSideral(Jour,UT,Stet);
    int [] Horaire = Main(Nbuheu,Stemps,lat);
    int lh = Horaire[0];
    int lm =  Horaire[1];
    int lj = Horaire[2];
    int la = Horaire[3];
    int ch = Horaire[4];
    int cm = Horaire[5];
    int cj = Horaire[6];
    int ca = Horaire[7];
    Routines.debug("levercoucherlune "+a+"/"+m+"/"+j+" lever "+lh+"h"+lm+"mn"+lj+" coucher "+ch+"h"+cm+"mn"+cj);
    // Result layout: year, month, day, then rise hour, minute, decj and azimuth, then set hour,
    // minute, decj and azimuth. Both decj slots stay 0 because TestEvent passes them through
    // unchanged.
    Horaire = new int [11];
    Horaire[0] = AA;
    Horaire[1] = MM;
    Horaire[2] = JJ;
    Horaire[3] = lh;
    Horaire[4] = lm;
    Horaire[5] = lj;
    Horaire[6] = la;
    Horaire[7] = ch;
    Horaire[8] = cm;
    Horaire[9] = cj;
    Horaire[10] = ca;
    return Horaire;
  }

  public static int [] Main(double nbslide, double tempsside, double lat)
  {
    double hc[] = new double[3];
    double tt[];
    double xp[][] = new double[3][3];
    double h0;

    // Samples right ascension, declination and distance at the start, +0.5 and +1.0 day.
    for (int k=0;k<3;k++)
    {
      tt = Farguments(nbslide);
      s=tt[0];
      hc[0]=tt[1];
      hc[1]=tt[2];
      hc[2]=tt[3];
      xp[k][0]=hc[0];
      xp[k][1]=hc[1];
      xp[k][2]=hc[2];
      nbslide=nbslide+0.5;
    }

    // Unwraps right ascension so the three samples increase, and interpolation does not jump back
    // across 2π.
    if (xp[1][0] <= xp[0][0]) xp[1][0] +=DeuxPi;

    if (xp[2][0] <= xp[1][0]) xp[2][0] += DeuxPi;
    int levdec = 0;
    int levdech = 0;
    int levdecm = 0;
    int levdecj = 0;
    int levdecl = 0;
    int dec = 0;
    int dech = 0;
    int decm = 0;
    int decj = 0;
    int decl = 0;

    // The altitude threshold depends on the middle sample's distance. For a distance of 60 it is
    // 90.567 - 0.695 = 89.872 degrees.
    h0 = (90.567-41.685/xp[1][2]) * DegRad;

    // s is overwritten here with the sine of the latitude, which TestEvent reads.
    s = Math.sin(lat * DegRad);
    double Latcos = Math.cos(lat * DegRad);
    double Hzero = Math.cos(h0);

    hc[0]=xp[0][0];
    hc[1]=xp[0][1];

    // Hour k interpolates at r/24, so hour 23 ends at dt = 1, the third sample.
    for (int k=0;k<24;k++ )
    {
      int r = k+1;

      double AS = Interpolation(r/24.0,xp[0][0],xp[1][0],xp[2][0]);

      double D = Interpolation(r/24.0,xp[0][1],xp[1][1],xp[2][1]);

      int [] Calcul = TestEvent(levdec,levdech,levdecm,levdecj,levdecl,dec,dech,decm,decj,decl,hc[0],AS,tempsside,k,hc[1],D,Latcos,Hzero);

      levdec = Calcul[0];
      levdech = Calcul[1];
      levdecm = Calcul[2];
      levdecj = Calcul[3];
      levdecl = Calcul[4];
      dec = Calcul[5];
      dech = Calcul[6];
      decm = Calcul[7];
      decj = Calcul[8];
      decl = Calcul[9];

      // The end-of-hour value becomes the next hour's start; TestEvent only computes v0 itself
      // when k is 0.
      v0 = v2;
      hc[0]=AS;
      hc[1]=D;
    }

    // With no event found, the final sign of v2 tells whether the moon stayed below or above. 99
    // in the set hour and azimuth marks "always above", and v2 exactly 0 matches neither branch.
    if ((levdec == 0) && (dec == 0))
    {
      if (v2 < 0)
      {
        Routines.debug("La Lune reste sous l'horizon pour " + JJ + "/" + MM + "/" + AA);
      }
      else if (v2 > 0)
      {
        Routines.debug("La lune reste au dessus de l'horizon pour " + JJ + "/" + MM + "/" + AA);
        dec = 99;
        decl = 99;
      }
    }
    else if (levdec == 0)
    {
      Routines.debug("Pas de lever de la lune pour " + JJ + "/" + MM + "/" + AA);
    }
    else if (dec == 0)
    {
      Routines.debug("Pas de coucher de la lune pour " + JJ + "/" + MM + "/" + AA);
    }
    int [] DL = new int[8];
    DL[0] = levdech;
    DL[1] = levdecm;
    DL[2] = levdecj;
    DL[3] = levdecl;
    DL[4] = dech;
    DL[5] = decm;
    DL[6] = decj;
    DL[7] = decl;
    return DL;
  }

  // Cherche un lever ou un coucher de la lune entre l'heure k et l'heure k+1
  public static int [] TestEvent(int evenement,int heure, int mn, int decj, int decl,int evenement1, int heure1, int mn1, int decj1, int decl1,double hp,double AS,double TempsSidereal,int k,double dp,double D,double Latcos, double Hzero)
  {
    int [] SuppTestEvent = new int[10];
    // Hour angles are measured at the start and end of hour k; the RA is lifted by 2π when it
    // wrapped below the previous value.
    double AxeH1 = TempsSidereal + k*k1; //k en double
    double AxeH2 = k1 + AxeH1;
    double ds = AS;
    if (AS < hp) ds = AS + DeuxPi;
    double AH1 = AxeH1 - hp;
    double AH2 = AxeH2 - ds;
    double Z = (AH2 + AH1)/2;
    double Dz = (D + dp)/2;
    if (k<= 0) v0 = s * Math.sin(dp) + Math.cos(dp) * Latcos * Math.cos(AH1) - Hzero;

    v2 = s * Math.sin(D) + Math.cos(D) * Latcos * Math.cos(AH2) - Hzero;

    // A sign change between v0 and v2 means a rise or set inside this hour.
    if ((v0 < 0.0) != (v2 < 0.0))
    {
      double H = s * Math.sin(Dz) + Math.cos(Dz) * Latcos * Math.cos(Z) - Hzero;
      // Fits A·t² + B·t + v0 through v0, H and v2 at t = 0, 0.5 and 1: at t = 1, A + B + v0 equals
      // v2.
      double A = v2*2-H*4+v0*2;
      double B = H*4-3*v0-v2;
      double CA = B*B-4*A*v0;
      if (CA >= 0.0)
      {
        double sCA = Math.sqrt(CA);
        double L1 = (-B+sCA)/(A*2);
        // Keeps the root that lies within the hour; otherwise it takes the other root.
        if ((L1 > 1.0) || (L1 < 0.0)) L1 = (-B-sCA)/(A*2);
        double eq = k+L1+1.0/120;
        int x1 = (int) eq;
        int x2 = (int) ((eq-x1)*60+0.5);
        // Minutes that round to 60 carry into the hour. For example, eq = 13.995 gives 13 h and 60
        // min, which becomes 14 h 0 min.
        if (x2 == 60)
        {
          x1++;
          x2 = 0;
        }
        double AH = AH1 +L1 * (AH2 - AH1);
        double N = -Math.cos(Dz) * Math.sin(AH);
        double Vn = Math.sin(Dz) * Latcos - s * Math.cos(Dz) * Math.cos(AH);
        // atan alone covers half a turn, so a negative Vn adds 180, and the result is then brought
        // into 0–360 degrees.
        double Az = Math.atan(N/Vn) / DegRad;
        if (Vn < 0) Az = Az + 180;
        if (Az < 0) Az = Az + 360;
        if (Az > 360) Az = Az - 360;
        // From below to above is a rise and goes to the first five slots; from above to below is a
        // set and goes to the last five.
        if ((v0 < 0) && (v2 > 0))
        {
          Routines.debug(JJ + "/" + MM + "/" + AA + " " + x1 + "h" + x2 + "mn LEVER LUNE (AZIMUTH = " + Az + ")");
          mn = x2;
          decl = (int) Az;
          heure = x1;
          evenement = 1;
        }
        if ((v0 > 0) && (v2 < 0))
        {
          Routines.debug(JJ + "/" + MM + "/" + AA + " " + x1 + "h" + x2 + "mn COUCHER LUNE (AZIMUTH = " + Az + ")");
          decl1 = (int) Az;
          evenement1 = 1;
          heure1 = x1;
          mn1 = x2;
        }
      }
    }
    SuppTestEvent[0] = evenement;
    SuppTestEvent[1] = heure;
    SuppTestEvent[2] = mn;
    SuppTestEvent[3] = decj;
    SuppTestEvent[4] = decl;
    SuppTestEvent[5] = evenement1;
    SuppTestEvent[6] = heure1;
    SuppTestEvent[7] = mn1;
    SuppTestEvent[8] = decj1;
    SuppTestEvent[9] = decl1;
    return SuppTestEvent;
  }

  // Position de la lune : renvoie {s, ascension droite, declinaison, distance}
  public static double [] Farguments(double nbslide)
  {
    // arguments en fraction de tour
    double lfarg = 0.03660110129*nbslide+0.606434;
    double mfarg = 0.03629164709*nbslide+0.374897;
    double ffarg = 0.0367481952*nbslide+0.259091;
    double dfarg = 0.03386319198*nbslide+0.827362;
    double nfarg = 0.347343-0.00014709391*nbslide;
    double gfarg = 0.0027377785*nbslide+0.993126;

    // arguments en radians
    double lm = (lfarg-(int)lfarg)*DeuxPi;
    // (int) keeps the fractional turn; once nfarg goes negative the angle is negative, which sine
    // and cosine accept.
    double ma = (mfarg-(int)mfarg)*DeuxPi;
    double f = (ffarg-(int)ffarg)*DeuxPi;
    double nd = (nfarg-(int)nfarg)*DeuxPi;
    double g = (gfarg-(int)gfarg)*DeuxPi;

    double v = Math.sin(f+nd)*0.39558+Math.sin(f)*0.082;
    double mmf = ma-f;
    v = v+Math.sin(mmf-nd)*0.03257;
    double mpf = ma+f;
    v = v+Math.sin(mpf+nd)*0.01092+Math.sin(mmf)*0.00666;
    double d = (dfarg-(int)dfarg)*DeuxPi*2.0;
    double mpfd = mpf-d;
    v = v-Math.sin(mpfd+nd)*0.00644;
    double fd = f-d;
    v = v-Math.sin(fd+nd)*0.00331-Math.sin(fd)*0.00304-Math.sin(mmf-d-nd)*0.0024
        +Math.sin(mpf)*0.00226-Math.sin(mpfd)*0.00108-Math.sin(f-nd)*0.00079
        +Math.sin(f+d+nd)*0.00078;

    double u = 1.0-Math.cos(ma)*0.10828;
    double md = ma-d;
    u = u-Math.cos(md)*0.0188-Math.cos(d)*0.01479;
    double m2 = ma*2.0;
    double m2d = m2-d;
    u = u+Math.cos(m2d)*0.00181-Math.cos(m2)*0.00147-Math.cos(d-g)*0.00105;
    double mdg = md+g;
    u = u-Math.cos(mdg)*0.00075;

    double f2 = f*2.0;
    double n2 = 2.0*nd;
    double w = Math.sin(ma)*0.10478-Math.sin(f2+n2)*0.04105-Math.sin(md)*0.0213-Math.sin(f2+nd)*0.01779
        +Math.sin(nd)*0.01774+Math.sin(d)*0.00987;
    double mf2 = ma-f2;
    w = (w-Math.sin(mf2-n2)*0.00338-Math.sin(g)*0.00309-Math.sin(f2)*0.0019
        -Math.sin(ma+nd)*0.00144-Math.sin(mf2-nd)*0.00144-Math.sin(ma+f2+n2)*0.00113
        -Math.sin(mdg)*0.00094-Math.sin(m2d)*0.00092)/Math.sqrt(u-v*v);

    s = w;
    // atan(w/√(1-w²)) is asin(w), so ra is the mean longitude lm corrected by asin(w). In the same
    // way, decli is asin(s).
    double ra = lm+Math.atan(w/Math.sqrt(1.0-w*w));
    s = v/Math.sqrt(u);
    double decli = Math.atan(s/Math.sqrt(1.0-s*s));
    double dist = Math.sqrt(u)*60.40974;

    // The first element is the sine of the declination, which Main stores into s.
    return new double[]{s, ra, decli, dist};
  }

  // Jour julien compte a partir de 2451545
  public static double JourJul(int annee, double m, double j)
  {
    int gr;
    int m3 = 0;
    // Dates from 1582 on get the Gregorian correction m3; earlier ones use m3 = 0.
    if (annee < 1582) gr = 0;
    else gr = 1;
    double jent = (int) j;
    double per = (j-jent-0.5);
    double m2 = -(int) ((((int) ((m+9)/12) + annee) * 7) / 4.0);
    if (gr != 0)
    {
      m3 = -((((m-9 < 0 ? -1 : 1) * (Math.abs((int) (m-9))/7) + annee)/100 + 1) * 3 / 4);
    }
    double m4 = (int) (275.0*m/9.0);
    double Ns = m2 + m4 + jent + m3*gr + 1721027.0 + gr*2 + annee*367;
    // Day numbers begin at noon, so a negative fraction borrows one day. Traced for 2000-01-01: Ns
    // = 2451545, per = -0.5 becomes 0.5 with Ns = 2451544, and the result is -0.5.
    if (per < 0)
    {
      per++;
      Ns--;
    }
    per = Ns-2451545+per;
    return per;
  }
  public static double TempsSideral(double Jour,double UT,double Stet)
  {
     double TemSod;
     // Sidereal time in seconds, plus the longitude as a share of 86400 s.
     TemSod = Jour/36525*8640184.813+24110.5+UT*86636.6+Stet*86400;
     TemSod = TemSod/86400;
     // Keeps the fractional day, stored in s, and turns it into radians.
     s = TemSod-(int)TemSod;
     TemSod = s*360*DegRad;
     return TemSod;
  }
  public static double Interpolation(double dt, double x0, double x1, double x2)
  {
      double dx = x1-x0;
      // This is a parabola through x0, x1 and x2 at dt = 0, 0.5 and 1: at dt = 0.5 the second term
      // vanishes and it yields x1, and at dt = 1 it yields x2.
      return x0 + dt*(dx*2 + (x2-x1-dx)*(2*dt-1));
  }
}
