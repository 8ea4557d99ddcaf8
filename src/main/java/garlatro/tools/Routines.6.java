/*
 * Static helpers for a tide and moon program: day-of-year (YYYYDDD.fraction) conversions,
 * astronomy formulas (equation of time, sun coordinates, lit fraction and bright-limb angle of the
 * moon), tide-time prediction, UT/local time shifts and drawing of the moon image. The astronomy
 * methods turn a date into a Julian day with JourJulien, then into time t in Julian centuries from
 * Julian day 2415020, and evaluate polynomial series in t. The tide and drawing methods read
 * shared static state from Oblelor (current date, summer and winter offsets, port, mean level,
 * latitude), so Oblelor must be filled in before they are called.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.ImageView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Routines  {

    /**
     * Public and static, so a single switch is shared by every caller in the process.
     */
    public static boolean debug = false;


    // *********************** Conversions quantièmes qUUU dates ****************************
    //................................ // convertit QUANTIEME vers DATE
    public static int[] convertquanttodate(double YYYYQQQvqqq) {

        // The integer part holds year*1000 + day of year. For example, 2024045.75 gives 2024045,
        // which is day 45 of 2024, 14 February.
        int YYYYQQQ = (int) YYYYQQQvqqq; // partie entiere = annee +jour
        int[] Datefinale = convertquantdate(YYYYQQQ); // partie date calculée avec des String msi retournée en int
        int YYYY = Datefinale[0];
        int MM = Datefinale[1];
        int DD = Datefinale[2];

        // The fraction is a share of a day. In the example, 0.75 * 86400 = 64800 s, which gives HH
        // 18, MN 0, SS 0. Hours and minutes are truncated and only the seconds are rounded.
        double vqqq = YYYYQQQvqqq - (double) YYYYQQQ; //partie après le point du quantième = partie decimale du jour
        double vhhmnss = vqqq * 24.0 * 3600.0;  // en secondes
        int HH = (int) (vhhmnss / 3600.0); // heures
        double vmnss = vhhmnss - (HH * 3600.0); // minutes secondes
        int MN = (int) (vmnss / 60.0); // minutes
        double vss = vmnss - (MN * 60.0); // secondes
        int SS = (int) Math.round(vss); // secondes

        debug("convertquanttodate  YYYYQQQvqqq = " + YYYYQQQvqqq + " YYYY = " + YYYY + " MM = " + MM + " DD = " + DD + " HH = " + HH + " MN = " + MN + " SS = " + SS);

        return new int[]{YYYY, MM, DD, HH, MN, SS};
    }
    //...........................................// convertit YYYYQQQ vers YYYY MM JJ pour convertquanttodate
    public static int[] convertquantdate(int quantiemedate) {
        // The "DDD" pattern reads day of year, so the string "2024045" parses as year 2024, day
        // 45. Parsing and the formatting below use the same default time zone, so the calendar
        // fields come back unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyDDD");
        Date date = null;
        try {
            date = sdf.parse(String.valueOf(quantiemedate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each field is read back by formatting the parsed Date with a one-field pattern and
        // parsing the text as an int.
        int annee = Integer.valueOf(new SimpleDateFormat("yyyy").format(date));
        int mois = Integer.valueOf(new SimpleDateFormat("MM").format(date));
        int jour = Integer.valueOf(new SimpleDateFormat("dd").format(date));
        int[] datefinale = {annee, mois, jour};
        return datefinale;
    }
    //................................. // convert DATE vers QUANTIEME
    public static double convertdatetoquant(int YYYY,int MM,int DD,int HH,int MN,int SS) {

        int YYQQQ;
        double vtss;
        double vqqq;
        double YYYYQQQvqqq;

        // When the year is 0, the day part is skipped and only the time of day is returned as a
        // fraction in [0, 1).
        if(YYYY==0) {
            YYQQQ=0;
        } else {
            // GregorianCalendar months run from 0, hence MM - 1. For 2024-02-14 DAY_OF_YEAR is 45,
            // so YYQQQ = 2024000 + 45 = 2024045. This is the inverse of convertquanttodate.
            Calendar calendar = new GregorianCalendar(YYYY,MM - 1,DD);
            YYQQQ =calendar.get(Calendar.DAY_OF_YEAR) +(YYYY*1000); // v = qqq00. , YY pris en compte
        }
        vtss=(HH*3600)+(MN*60)+SS; // en secondes
        // 18:00:00 gives 64800 / 86400 = 0.75, so the full result for the example above is
        // 2024045.75.
        vqqq = vtss/86400.00; // donne YYYYQQQ00.vtss
        YYYYQQQvqqq=YYQQQ+vqqq;
        debug("convertdatetoquant YYYY = "+YYYY+" MM = "+MM+" DD = "+DD+" HH = "+HH+" MN = "+MN+" SS = "+SS+" YYYYQQQvqqq = "+YYYYQQQvqqq);
        return YYYYQQQvqqq;
    }
    // ********************* calcul de ecart jour/heure midi solaire *****************
    //.................. / ***** Equation du temps en heures décimales ************
    public static double ET(int YYYY,int MM,int DD,int HH,int MN,int SS) {
        double jj = JourJulien(YYYY,MM,DD,HH,MN,SS);
        // Time in Julian centuries of 36525 days from Julian day 2415020. The other series below
        // are polynomials in this value.
        double RO0 = (jj-2415020.00)/36525.0;
        //RO0 [t]= (JJ [décimal] - 2 415 020) / 36525
        double L=279.69668 + 36000.76892* RO0 +0.0003025*RO0*RO0;
        double m=358.47583 + 35999.04975 *RO0 -0.00015 *RO0*RO0 -0.0000033*RO0*RO0*RO0;
        double e=0.01675104 -0.00004180*RO0 -0.0000001260*RO0*RO0;
        double epsilon=23.452294 -(0.0130125*RO0)-(0.00000164*RO0*RO0)+(0.000000503*RO0*RO0*RO0);
        double y=Math.tan(Math.toRadians(epsilon/2))*Math.tan(Math.toRadians(epsilon/2));
        double E=-(y*Math.sin(Math.toRadians(L*2)))+(2*e*Math.sin(Math.toRadians(m)))-(4*e*y)*(Math.sin(Math.toRadians(m))*Math.cos(Math.toRadians(L*2)))+(0.5*y*y*Math.sin(Math.toRadians(L*4)))+(1.25*e*e*Math.sin(Math.toRadians(m*2)));
        debug("E = "+E);
        // E comes out in radians. It is converted to degrees and then divided by 15 degrees per
        // hour, so it is returned in decimal hours. For example, E = 0.01 rad becomes 0.573
        // degrees, or about 0.038 h (2.3 minutes).
        double EnDegre = Math.toDegrees(E);
        debug("E en degré = "+EnDegre);
        double heuresdecim = EnDegre/15;
        return heuresdecim;
    }
    //****************************** Coordonnées du Soleil **********************************************
    public static double[] declinsoleil(int YYYY,int MM, int DD, int HH, int MN, int SS) { // retourne {déclinaison, ascension droite} en degrés
        double jj = JourJulien(YYYY,MM,DD,HH,MN,SS);
        double RO0xxxx = (jj-2415020.00)/36525.0;
        //RO0 [t]= (JJ [décimal] - 2 415 020) / 36525
        double L=279.69668 + 36000.76892* RO0xxxx +0.0003025*RO0xxxx*RO0xxxx;
        double epsilon=23.452294 -(0.0130125*RO0xxxx)-(0.00000164*RO0xxxx*RO0xxxx)+(0.000000503*RO0xxxx*RO0xxxx*RO0xxxx);
        double m=358.47583 + 35999.04975 *RO0xxxx -0.00015 *RO0xxxx*RO0xxxx -0.0000033*RO0xxxx*RO0xxxx*RO0xxxx;
        double C = ((1.91946 - 0.004789* RO0xxxx- 0.000014*RO0xxxx*RO0xxxx)*Math.sin(Math.toRadians(m)) + (0.020094 - 0.00010*RO0xxxx)*Math.sin(Math.toRadians(2*m)) + 0.000293*Math.sin(Math.toRadians(3*m)));
        // The equation-of-centre term C corrects the mean longitude L. The result is then reduced
        // into the 0 to 360 degree range by the two loops.
        double theta = L + C; // longitude vraie du Soleil
        while (theta>360) {
            theta=theta-360;
        }
        while (theta<0) {
            theta=theta+360;
        }
        double gammaSmall = 259.18 - 1934.142* RO0xxxx;
        double epsilonapp = epsilon + (0.00256*Math.cos(Math.toRadians(gammaSmall)));
        double thetaapp = theta - 0.00569 - (0.00479*Math.sin(Math.toRadians(gammaSmall)));
        // Math.atan only returns values from -90 to 90 degrees, so this right ascension may lie in
        // the wrong half-circle. The loops below fix that.
        double alpha = Math.toDegrees(Math.atan((Math.cos(Math.toRadians(epsilonapp))*Math.tan(Math.toRadians(thetaapp)))));
        debug("essai2 soleil L = "+L+" C = "+C+" theta = "+theta+" thetaApp = "+thetaapp+" epsilon = "+epsilonapp+" alpha = "+alpha);
        // ramène alpha à moins de 90 degrés de thetaapp, par pas de 180 degrés
        if (thetaapp>alpha) {
            while (thetaapp - alpha>90) {
                alpha=alpha+180;
            }
        } else {
            while (alpha - thetaapp>90) {
                alpha=alpha-180;
            }
        }
        // The declination comes from asin, so it always lies between -90 and 90 degrees. The array
        // returned is {declination, right ascension}, both in degrees.
        double delta = Math.toDegrees(Math.asin((Math.sin(Math.toRadians(epsilonapp)) * Math.sin(Math.toRadians(thetaapp)))));
        double[] coordsoleil={delta,alpha};
        debug("essai1 soleil L = "+L+" C = "+C+" theta = "+theta+" thetaApp = "+thetaapp+" epsilon = "+epsilonapp+" alpha = "+alpha+" delta = "+ delta);
        return coordsoleil;
    }


    // *************** tableau de prévisions ****************************
    public static double[] CalculPrevision (int heure,int minutes,double hauteur) { // hauteur en mètres
        double iheure;
        double[] heuretab = new double[5];
        double ahauteur;
        double temps;
        heuretab[0]=0;
        heuretab[1]=0;
        heuretab[2]=0;
        heuretab[3]=0;
        heuretab[4]=0;
        debug("Début CalculPrevision heure = " + heure + " minutes = " + minutes + " hauteur = " + hauteur);
        if (hauteur==0) { // hauteur 0 : calcul de la hauteur à l'heure donnée
            // 14 h 30 gives 14.5. The season offset for Oblelor's date is subtracted before the
            // curve is evaluated, so amplitude is given time relative to the curve's own origin.
            // The mean level is then added to get an absolute height.
            temps = (double) heure + (double)minutes / 60.0; // heure décimale
            if ( hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ).equals("ete")){
                iheure = Oblelor.heureete;
            } else {
                iheure = Oblelor.heurehiver;
            }
            ahauteur = amplitude(temps-iheure,Oblelor.port) + Oblelor.niveau_moyen;
            // Result layout in this branch: [height, decimal hour, 0, 0, 0].
            heuretab[0]=ahauteur; // hauteur à l'heure donnée
            heuretab[1]=temps;
        } else {
            heuretab = Calculheure(hauteur);
        }
        debug("Fin calcul prévision "+heuretab[0]+" "+heuretab[1]+" "+heuretab[2]+" "+heuretab[3]+" "+heuretab[4]+ " pour date"+Oblelor.JJ+"/"+Oblelor.MM+"/"+Oblelor.YYYY);
        return heuretab;
    }
    //____ calcule une marée à un niveau donné ____
    public static double[] Calculheure (double hauteur) {
        double ahauteur;
        double t;
        // The offset is stored in half-hours and truncated by the int cast. For example, 2.0 h
        // becomes 4, and 1.75 h becomes 3, which is 1.5 h.
        int iheure; // décalage horaire en demi-heures
        double deltat;
        double dt=1.0/60.0; // 1min de pas pour le calcul
        double[] heuretab = new double[5]; // jusqu'à 4 marees possibles
        int k=1; // initialisation pour numerotation des marees à mettre dans heuretab
        // Result layout: [searched height, then up to four crossing times in local decimal hours].
        // Unused slots stay 0.
        heuretab[0]=hauteur;
        heuretab[1]=0;
        heuretab[2]=0;
        heuretab[3]=0;
        heuretab[4]=0;
        if ( hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ).equals("ete")){
            iheure = (int) (Oblelor.heureete * 2.0);
        }else{
            iheure = (int) (Oblelor.heurehiver * 2.0);
        }
        // Curve time that matches local midnight. With an offset of 4 half-hours this is -2 h.
        deltat = -(double)iheure/2.00; // instant de départ en heures
        boolean tester; // true si la courbe est au-dessus de la hauteur cherchée
        if (amplitude(deltat, Oblelor.port)+ Oblelor.niveau_moyen-hauteur<0) {
            tester = false;
        } else {
            tester = true;
        }
        // This coarse scan steps 49 times, half an hour apart, from local 0:00 (jj = 0) to 24:00
        // (jj = 48). tfin is in curve time, and local time is tfin + iheure/2.
        for(int jj=0;jj<=48;jj++) { // pas d'une demi-heure
            double tfin=((double)jj-(double)iheure)/2;
            // Comparing the "below" test with tester finds a change of side. When tester is true
            // the curve was above and is now below, and the reverse when tester is false.
            if ((amplitude(tfin, Oblelor.port)+ Oblelor.niveau_moyen-hauteur<0)==tester) {
                // la courbe a repassé la hauteur : recherche minute par minute sur la demi-heure précédente
                for (t=((double)jj-1-iheure)/2;t<tfin;t=t+dt) {
                    ahauteur=amplitude(t, Oblelor.port)+ Oblelor.niveau_moyen;
                    if ((ahauteur-hauteur<0)==tester) {
                        double heuretrouvee = (double)iheure/2+t;
                        // On a falling crossing, one minute is taken off, so the time given is the
                        // last minute still at or above the height.
                        if (ahauteur-hauteur<0) {
                            heuretrouvee = heuretrouvee-dt;
                        }
                        // Crossings before local midnight are rejected. This happens for the half
                        // hour before jj = 0.
                        if (heuretrouvee>=0) {
                            heuretab[k] = heuretrouvee;
                            debug("Calculheure t = "+t+" amplitude = "+ahauteur);
                            k=k+1;
                            // Once four times are stored, k stays at 4, so any later crossing
                            // overwrites slot 4.
                            if (k>4) { // au plus 4 marées mémorisées
                                k=4;
                            }
                            // tester takes the new side, so the rest of this minute loop looks for
                            // the next crossing rather than recording the same one again.
                            tester=!(ahauteur-hauteur<0);
                        }
                    }
                }
            }
        }
        debug("fin Calculheure "+heuretab[0]+" "+heuretab[1]+" "+heuretab[2]+" "+heuretab[3]+" "+heuretab[4]);
        return heuretab;
    }
    // ***************************************** routines d"heures ***********************************************
    //..................../ ************** conversions de UT en locale ou vers UT *****************************************
    public static int[] convert_heure_TU_locale(int trait,int YYYY,int MM,int DD,int HH,int MN,int SS,double decalUTGEOG,double decalUTGEOG_ETE) {
        double jj;
        double heurelocale;
        int[] jjdate;
        // Summer or winter is chosen from the input date, not the shifted result. A shift across a
        // season change therefore still uses the input date's offset.
        double decalage = decalUTGEOG;
        if ( hiverete(YYYY, MM, DD).equals("ete")){
            decalage = decalUTGEOG_ETE;
        }
        jj=JourJulien(YYYY,MM,DD,HH,MN,SS);
        if (trait==1) { // pour UT vers heure locale ajouter le décalage
            // ramener en jour le temps decimal du decalage et l'ajouter à julien date
            heurelocale=jj+decalage/24.0;
        } else //  pour heure locale vers UT soustraire
        {
            heurelocale=jj-decalage/24.0;
        }
        // jdtodate turns the shifted Julian day back into calendar fields. Indexes 0 to 5 hold
        // year to seconds, as the debug line shows.
        jjdate=jdtodate(heurelocale);
        debug("convert heure TU locale trait = "+trait+" entree = "+YYYY +MM+DD+HH+MN+SS+" sortie = "+jjdate[0]+jjdate[1]+jjdate[2]+jjdate[3]+jjdate[4]+jjdate[5]);
        return jjdate;
    }

    // *************************** Calcul marèes Coefficient *****************************************************
    // ...................... // Calcul de la fraction de la lune illuminée
    public static double fractionlune(int x,int y,int z) {
        // Only the date is used; the moon is taken at 0:00:00 of that day.
        double jj = JourJulien(x,y,z,0,0,0);
        double RO0 = (jj-2415020.00)/36525.0;
        //RO0 [t]= (JJ [décimal] - 2 415 020) / 36525
        double m=358.475833 + 35999.0498 *RO0 -0.00015 *RO0*RO0 -0.0000033*RO0*RO0*RO0;
        double MU=296.104608 + 477198.8491*RO0 +0.009192*RO0*RO0 +0.0000144*RO0*RO0*RO0; // en degré
        double L=279.69668 + 36000.76892* RO0 +0.0003025*RO0*RO0; // longitude moyenne soleil
        while (L>360) { // si la longitude du soleil > 360 soustraire 360 tant que...
            L=L-360;
        }
        while (L<-360) {
            L=L+360;
        }
        double[] declun = declinlune(x,y,z,0,0,0);
        // Slots 2 and 3 of declinlune's result are used here as the moon's longitude and latitude
        // in degrees.
        double lambda = declun[2];
        double beta = declun[3];
        // Elongation of the moon from the sun. It is the angle between the sun's mean longitude L
        // and the moon's position (lambda, beta), so acos gives 0 to 180 degrees.
        double d = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(lambda)-Math.toRadians(L))*Math.cos(Math.toRadians(beta))));
        while (d>180) {
            d=d-180;
        }
        while (d<-180) {
            d=d+180;
        }
        // d = élongation en degrés
        double r=(1-0.0549*Math.sin(Math.toRadians(MU)))/(1-0.0167*Math.sin(Math.toRadians(m)))*0.1468*Math.sin(Math.toRadians(d));
        double i=180-d-r;
        // i is the phase angle. For d = 180, r = 0 and i = 0, so k = (1 + 1) / 2 = 1, a full moon.
        // For d = 90, i is about 90 - r, which gives k of about 0.5.
        double k=(1+Math.cos(Math.toRadians(i)))/2; // Calcul de la fraction de la lune illuminée
        debug("formule 28-3 longsoleil = "+L+" lambda = "+lambda+" beta = "+beta+" d = "+ d+" i = "+ i+" fraction illuminé = "+k);
        return k;
    }
    // ************************************* PREVISIONS COEF *********************************************
    public static ImageView dessinfractlune(Context ctx,
                                            ImageView imageLune,
                                            double fraction,
                                            String phase,
                                            String insc) {
        // The same ImageView is returned after its bitmap is replaced, so calls can be chained.
        imageLune.setImageBitmap(dessinfractluneBitmap(ctx, imageLune, fraction, phase,insc));
        return imageLune;
    }
    public static Bitmap dessinfractluneBitmap(Context ctx, ImageView imageLune, double fraction, String phase, String insc) {
        debug("dessinfractluneBitmap");
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lune);
        Bitmap bg = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), Bitmap.Config.ARGB_8888);
        // The image actually returned is the one built by dessinfracluneSP. Its size comes from
        // the base moon resource chosen there.
        bg=dessinfracluneSP(ctx,imageLune,fraction, phase,insc);
        return bg;
    }
    //............. dessin fraction lune SP
    public static Bitmap dessinfracluneSP(Context ctx, ImageView imageLune, double fraction, String phase, String insc) {
        double r;
        double ri2;
        int fontsize;
        Bitmap bmp;
        Bitmap bg3;
        Bitmap bg2;
        // A negative Oblelor.latitude selects mirrored southern-hemisphere images. The same sign
        // test later decides which half of the disc is shaded.
        if (Oblelor.latitude<0) { // images de l'hémisphère sud
            bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lunesud);
            bg3 = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.dlunesud);
            bg2 = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.lunedsud);
        } else {
            bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lune);
            bg3 = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.dlune);
            bg2 = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.luned);
        }
        int bords=5;
        int insetsize=10;
        // bg is a blank ARGB copy the size of the base image. All drawing goes onto it, so the
        // decoded resources are never changed.
        Bitmap bg = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        Canvas canvas = new Canvas(bg);
        canvas.drawBitmap(bmp,0,0, null);
        RectF dst3 = new RectF(); // rectangle de la partie nuit
        RectF dstc = new RectF(); // les coordonnées seront définies plus loin
        // Black at alpha 128 of 255, about half opacity, used to darken the night side.
        p.setColor(Color.argb(128, 0, 0, 0));
        // The phase codes are "NL", "PQ", "PL" and "DQ". Any other string leaves the base image
        // with only the blue ring and the text.
        if (phase.equals("NL")) {
            if (Oblelor.latitude < 0) {
                dst3.set(bmp.getWidth()/2,0,bmp.getWidth(),bmp.getHeight()); // clot le rectangle horizontal pour la nuit
            } else {
                dst3.set(0,0,bmp.getWidth()/2,bmp.getHeight()); // clot le rectangle horizontal pour la nuit
            }
            canvas.drawRect(dst3,p);
            p.setStyle(Paint.Style.FILL);
            // Integer division gives a quarter of the inner width. For a 400-pixel image, (400 -
            // 10) / 2 / 2 = 97.
            ri2 = (bmp.getWidth()-bords*2)/2/2;
            if (Oblelor.latitude < 0) {
                // The filled oval narrows as fraction grows, and the southern case mirrors the
                // left and right edges.
                dstc.set((int) (bmp.getWidth()*fraction+bords),bords,(int) (bmp.getWidth()-ri2*fraction),bmp.getHeight()-bords);
            } else {
                dstc.set((int) (ri2*fraction),bords,(int) ((bmp.getWidth()-bords)-bmp.getWidth()*fraction),bmp.getHeight()-bords);
            }
            canvas.drawOval(dstc,p);
        } else if (phase.equals("PQ")) {
            if (Oblelor.latitude < 0) {
                dst3.set(0,0,bmp.getWidth()/2,bmp.getHeight()); // clot le rectangle horizontal pour la nuit
            } else {
                dst3.set(bmp.getWidth()/2,0,bmp.getWidth(),bmp.getHeight()); // clot le rectangle horizontal pour la nuit
            }
            p.setStyle(Paint.Style.STROKE);
            fraction=(1-fraction); // partie non éclairée
            // For the quarters, the unlit share (1 - fraction) sets a stroke width. Example: width
            // 400 and fraction 0.75 give r = 100. The oval then runs from x = 50 to 350 and
            // reaches fraction * 150 = 37 pixels past the top and bottom, so the thick stroke
            // shades the unlit limb.
            r=bmp.getWidth()*fraction; // épaisseur du trait
            p.setStrokeWidth((int) (r));
            dstc.set((int) (r/2.0),(int) (-fraction*150.0),(int) (bmp.getWidth()-r/2.0),(int) (bmp.getHeight()+fraction*150.0));
            canvas.drawOval(dstc,p);
            if (Oblelor.latitude<0) {
                // The half-disc overlay is laid on the left in the south and on the right in the
                // north.
                canvas.drawBitmap(bg2,0,0,null);
            } else {
                canvas.drawBitmap(bg2,(bmp.getWidth()) / 2,0,null);
            }
        } else if (phase.equals("PL")) {
            dst3.set(bmp.getWidth()/2,0,bmp.getWidth(),bmp.getHeight());
            p.setStyle(Paint.Style.STROKE);
            fraction=(1-fraction); // partie non éclairée
            r=bmp.getWidth()*fraction; // épaisseur du trait
            p.setStrokeWidth((int) (r));
            dstc.set((int) (r/2.0),(int) (-fraction*150.0),(int) (bmp.getWidth()-r/2.0),(int) (bmp.getHeight()+fraction*150.0));
            canvas.drawOval(dstc,p);
            if (Oblelor.latitude < 0) {
                // The same stroke method as for "PQ", but the overlay bg3 goes on the opposite
                // half from bg2's placement.
                canvas.drawBitmap(bg3,(bmp.getWidth()) / 2,0,null);
            } else {
                canvas.drawBitmap(bg3,0,0,null);
            }
        } else if (phase.equals("DQ")) {
            if (Oblelor.latitude < 0) {
                dst3.set(0,0,bmp.getWidth()/2,bmp.getHeight()); // clot le rectangle horizontal pour la nuit
            } else {
                dst3.set(bmp.getWidth()/2,0,bmp.getWidth(),bmp.getHeight()); // clot le rectangle horizontal pour la nuit
            }
            // The night half is darkened first. Then a filled oval inset by r on each side is
            // drawn. For example, fraction 0.25 on a 400-pixel image gives an oval from x = 100 to
            // 300.
            canvas.drawRect(dst3,p);
            dst3.set(bmp.getWidth()/2,0,bmp.getWidth(),bmp.getHeight());
            p.setStyle(Paint.Style.FILL);
            r=bmp.getWidth()*fraction;
            dstc.set((int) r,bords,(int) (bmp.getWidth()-r),bmp.getHeight()-bords);
            canvas.drawOval(dstc,p);
        }
        // cercle extérieur
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.BLUE);
        p.setStrokeWidth(4);
        // This ring is drawn for every phase, 10 pixels in from the edge. The label is drawn after
        // it, so the text sits on top.
        dstc.set(insetsize,insetsize,bmp.getWidth()-insetsize,bmp.getHeight()-insetsize);
        canvas.drawOval(dstc, p);
        p.setStyle(Paint.Style.FILL);
        fontsize=70;
        p.setTextSize(fontsize);
        p.setColor(Color.WHITE);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        // Both text coordinates are derived from the width.
        canvas.drawText(insc,bmp.getWidth()*2/7,bmp.getWidth()*3/5, p);
        return bg;
    }
    //.........................................................................
    public static double anglelune(int yyyy,int mm,int dd,int hh,int mn,int ss) { // angle de position du limbe éclairé de la lune, en degrés
        double[] lunecoor=declinlune(yyyy,mm,dd,hh,mn,ss);
        double alphap=Math.toRadians(lunecoor[1]);
        double deltap=Math.toRadians(lunecoor[0]);
        double[] soleilcoor=declinsoleil(yyyy,mm,dd,hh,mn,ss);
        double alpha=Math.toRadians(soleilcoor[1]);
        double delta=Math.toRadians(soleilcoor[0]);

        double anglelunetheod;
        double championnet;
        double num;
        double den;
        // num and den use the sun's (alpha, delta) and the moon's (alphap, deltap) in radians.
        // Their signs together fix the quadrant of the angle.
        num=(Math.cos(delta)*Math.sin(alpha-alphap));
        den=(Math.cos(deltap)*Math.sin(delta)-Math.sin(deltap)*Math.cos(delta)*Math.cos(alpha-alphap));
        // atan(num/den) alone only covers -90 to 90 degrees. The four cases below act like atan2.
        // The results are 0 to 90 when both are non-negative, -90 to 0 when num is negative and
        // den non-negative, 90 to 180 when num is non-negative and den negative, and 180 to 270
        // when both are negative.
        anglelunetheod =Math.toDegrees( (Math.atan(num/den)));// en degrés
        championnet = 0;
        // choix du quadrant selon les signes du numérateur et du dénominateur
        if ((num>=0) && (den>= 0)) {
            if ((anglelunetheod>=0)) {
                championnet= anglelunetheod;
            } else {
                championnet=-anglelunetheod;
            }
        }
        if ((num<0) && (den>= 0)) {
            if ((anglelunetheod>=0)) {
                championnet= -anglelunetheod;
            } else {
                championnet=anglelunetheod;
            }
        }
        if ((num>=0) && (den< 0)) {
            if ((anglelunetheod>=0)) {
                championnet= 180-anglelunetheod;
            } else {
                championnet=180+anglelunetheod;
            }
        }
        // Example: num = -1 and den = -1 give atan(1) = 45, so 180 + 45 = 225 degrees.
        if ((num<0) && (den< 0)) {
            if ((anglelunetheod>=0)) {
                championnet= 180+anglelunetheod;
            } else {
                championnet=180-anglelunetheod;
            }
        }
        debug("anglelune1 = "+anglelunetheod+" anglelune = "+championnet+" alpha = "+Math.toDegrees(alpha)+" delta = "+Math.toDegrees(delta)+" alphap = "+Math.toDegrees(alphap)+" deltap = "+Math.toDegrees(deltap)+" num = "+num+" den = "+den+" pour "+dd+"/"+mm+" "+hh);
        return championnet;
    }

}
