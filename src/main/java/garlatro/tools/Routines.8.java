/*
 * Loads tide data and user settings into the static fields of Oblelor, and formats heights in metres
 * or feet. Harmonic constituent amplitudes and phases come from asset files, either for a chosen
 * port or for the reference file. The last chosen port, a per-port threshold and the display
 * parameters come from private app files. Initconstantes copies the pristine table2NC2 into the
 * working table table2NC and fills nomConstante and speed; the asset loaders then match
 * constituent names against those. SauvePort and SauveParametres write the files that
 * ChargeAncienPort and ChargeParametres read back by line position, so both sides must keep the
 * same line order.
 */
package garlatro.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Locale;

public class Routines {
    public static boolean debug;
    /**
     * Pristine constituent rows: column 0 holds the constituent name and column Oblelor.NCspeed its
     * speed as text. The rows are copied into table2NC whenever the tables are reset.
     */
    public static String[][] table2NC2;
    /**
     * Working copy of the constituent rows, which ChargementFichier resets and then patches per
     * port. RechercheConstante reads column 8 of each row as a number and expects the rows to be
     * sorted ascending by it.
     */
    public static String[][] table2NC;
/**
 * Returns the row whose column 8 equals Speed, or else the nearer of the two rows around it.
 * Example with column values 28.98 and 30.00 and Speed 29.1: the scan stops at i=1, the distances
 * are 0.12 and 0.9, so the result is 0. On an equal distance the upper row wins.
 */
private static int RechercheConstante(double Speed)
{
    int i=0;
    int a=0;
    double[] taberreur;
    double erreur;
    taberreur = new double[2];
    for (i = 0; i<table2NC.length; i++)
    {
        if (Speed==Double.parseDouble(table2NC[i][8]))
        { return i;} 
        else if (Speed>Double.parseDouble(table2NC[i][8])) 
        {
            taberreur[0]=Double.parseDouble(table2NC[i][8]);
        }
        else
        {
            taberreur[1]=Double.parseDouble(table2NC[i][8]);
            // Leaving the loop here keeps i on the first larger row, which the choice between i-1
            // and i below relies on.
            break;
        }
    }
    erreur=Speed-taberreur[0];
    if (erreur<taberreur[1]-Speed)
    {
        a=i-1;
    }
    else
    {
        a=i;
    }
    return a;
}


static boolean ChargementFichier(Context ctx, String Nomfichier)
{
    // reset the constants table from table2NC2
    for (int k=0; k<Oblelor.nb_const; k++)
    {
        // Resetting from table2NC2 and zeroing the amplitudes keeps a previous port's patches from
        // leaking in. It also makes constituents missing from this file contribute nothing.
        for (int j=0; j<table2NC2[k].length; j++) table2NC[k][j]=table2NC2[k][j];
        Oblelor.ampli[k]=0.0;
        Oblelor.phase[k]=0.0;
    }
    AssetManager am = ctx.getAssets();
    InputStream fichier;
    BufferedReader input;
    String line="";
    String[] zone;
    int i=0,a=0,b=0,ligne=0;


    debug("Chargement de " + Nomfichier);

    try {
        // open files res/asset 
        fichier = am.open(Nomfichier);
        if (fichier != null)
        {
            debug("Début ChargementFichier");
            // prepare the file for reading
            InputStreamReader insr = new InputStreamReader(fichier);
            input = new BufferedReader(insr);
            ligne=0;
            a=0;
		line="";
            while ((line = input.readLine()) !=null) {
                debug("ligne = " + line);
                if (ligne==1) if (line.equals("oui")) Oblelor.visiblecarte=true;
                if (ligne==2) Oblelor.latitude=Double.parseDouble(line);
                if (ligne==3) Oblelor.longitude=Double.parseDouble(line);
                // The mean level is the third piece of a split on three spaces.
                if (ligne==5) Oblelor.niveau_moyen=Double.parseDouble(line.split("   ")[2]);
                if (ligne==4) 
                {
                    zone=line.split(" ");
                    debug("zone0 = |"+zone[0]+"| zone1 = |"+zone[1]+"|");

                    Oblelor.heurehiver=Double.parseDouble(zone[0]);
                    Oblelor.heureete=Double.parseDouble(zone[1]);
                }
                if (ligne>5)
                {
                    // Empty and single-space pieces are skipped below, so b counts only real
                    // fields. b is 0 for the name, 1 for the amplitude, 2 for the phase and 3 for
                    // the speed.
                    zone=line.split("    ");
                    b=0;
                    a=-1;
                    for (i=0; i<zone.length;i++)
                    {
                        debug("zone i = "+i+" zone = |" + zone[i]+ "|"+ b);
                        if ((!zone[i].equals(" ")) && (!zone[i].equals("")))
                        {
                            if (b==0) 
                            {
                                // a is cleared for every name, so an unmatched name leaves a at
                                // -1. Amplitude and phase are then ignored until the speed
                                // fallback runs.
                                a=-1;
                                for (int j=0; j<Oblelor.nb_const;j++)
                                {
                                    if (zone[i].equals(Oblelor.nomConstante[j]))
                                    {
                                        a=j;
                                        debug("RechercheConstante "+ a + " speed = " + zone[i]+ " Nom = "+zone[0]+" trouve ");
                                        break;
                                    }
                                }
                            }
                            else if ((b==1)&&(a!=-1)) Oblelor.ampli[a]=Double.parseDouble(zone[i]);
                            else if ((b==2)&&(a!=-1)) Oblelor.phase[a]=Double.parseDouble(zone[i]);
                            else if ((b==3)&&(a==-1))
                            {
                                // no name match: look the constant up by its speed
                                a=RechercheConstante(Double.parseDouble(zone[i]));

                                if (a==999) a=-1;
                                else
                                {
                                    // This path takes amplitude and phase from raw split positions
                                    // 2 and 3, not from the counted fields. It therefore expects
                                    // no empty pieces before them.
                                    Oblelor.ampli[a]=Double.parseDouble(zone[2]);
                                    Oblelor.phase[a]=Double.parseDouble(zone[3]);
                                    debug("RechercheConstante "+ a + " speed = " + zone[4]+ " Nom = "+zone[0]+"---->"+table2NC[a][0] + " ampli = " + Oblelor.ampli[a]+ " phase = " + Oblelor.phase[a]);
                                }
                            }
                            b++;
                        }
                    }
                    // a stays -1 only when neither the name nor the speed gave a row.
                    if (a==-1)
                    {
                        debug("ChargementFichier nomConstante " + zone[0] + " Absent");
                    }
                }

                // ligne is zero-based and counts header lines too, so after the loop it equals the
                // number of lines read.
                ligne++;
            }

            // short file: take the constants of table2NC1 over
            if (ligne<44)
            {
                // table2NC1 rows are matched to table2NC rows by the name in column 0. Columns 1
                // onward are copied over, and Oblelor.speed is refreshed from the NCspeed column.
                for (i=0; i<table2NC1.length; i++)
                {
                    for (int j=0; j<table2NC.length; j++)
                    {
                        if (table2NC1[i][0].equals(table2NC[j][0]))
                        {
                            for (int k=1; k<table2NC1[i].length; k++) table2NC[j][k]=table2NC1[i][k];
                            Oblelor.speed[j]=Double.parseDouble(table2NC1[i][Oblelor.NCspeed]);
                            break;
                        }
                    }
                }
            }

            fichier.close();

            try
            {
                // The dump reads columns 0 to 9, so every row needs at least ten columns. If the
                // dump throws, the inner catch sets a to 1 and the method still returns true.
                for (i=0;i<table2NC.length;i++)
                {
                    debug("Table2NC"+table2NC[i][0] +" ; "+table2NC[i][1] +" ; "+table2NC[i][2] +" ; "+table2NC[i][3] +" ; "+table2NC[i][4] +" ; "+table2NC[i][5] +" ; "+table2NC[i][6] +" ; "+table2NC[i][7] +" ; "+table2NC[i][8] +" ; "+table2NC[i][9] +" ; "+Oblelor.speed[i]);
                }

                return true;
            }
            catch (Throwable t2)
            {
                a=1;
            }
        }
    } catch (Throwable t) {
        // A failure to open or parse leaves a at 0, which makes the method return false.
        a=0;
    }
    debug("Oblelor Pb lecture fichier "+Nomfichier);
    if (a==0) return false;
    else return true;
}


static void ChargeAncienPort(Context ctx)
{
    String line="";
    int ligne=0;
    InputStream streamport;
    try
    {
        streamport = ctx.openFileInput("port.txt");

        if (streamport != null)
        {
            InputStreamReader insr = new InputStreamReader(streamport);
            BufferedReader inputport = new BufferedReader(insr);
            ligne=0;
            while ((line = inputport.readLine()) !=null)
            {
                debug("portligne = " + line);
                if (ligne==0) Oblelor.ancienport=line;
                if (ligne==1) Oblelor.stringancienport=line;
                ligne++;
            }
            streamport.close();
            debug("Chargement port "+ Oblelor.ancienport);
        }
    }
    catch (Throwable t)
    {
        debug("Choixports Pb lecture fichier ancien port");
    }
}
    static void ChargementFichierBrest(Context ctx)
    {
	AssetManager am = ctx.getAssets();
	InputStream fichier;
	BufferedReader input;
	String line="";
	String[] zone;
	int i=0,a=0,ligne=0,trouve=0;
	
	
	debug("Chargement de ref.xml");
	
	try {
	// open files res/asset 
	fichier = am.open("ref.xml");
	if (fichier != null)
	 {	 
		debug("Début ChargementFichier ref");
		// prepare the file for reading
	    InputStreamReader insr = new InputStreamReader(fichier);
		input = new BufferedReader(insr);
		ligne=0;
		while ((line = input.readLine()) !=null)
		{
		debug("ligne = " + line) ;
		if (ligne==5) Oblelor.niveau_moyenBrest=Double.parseDouble(line.split("   ")[2]);
		if (ligne==4) 
			{
				zone=line.split(" ");
				debug("zone0 = |"+zone[0]+"| zone1 = |"+zone[1]+"|");
				
				Oblelor.heurehiverBrest=Double.parseDouble(zone[0]);
				Oblelor.heureeteBrest=Double.parseDouble(zone[1]);
			}
	if (ligne>4)
		{
				zone=line.split("    ");
				int b=0;
				a=0;
				trouve=0;
				for (i=0; i<zone.length;i++)
				{
							debug("zone i = "+i+" zone = |" + zone[i]+ "|");
							if ((!zone[i].equals(" ")) && (!zone[i].equals("")))
							{
									if (b==0) 
									{
										trouve=0;	
										for (int j=0; j<Oblelor.nb_const;j++)
										{
											if (zone[i].equals(Oblelor.nomConstante[j])) 
											{
												a=j;
												trouve=1;
												break;
											}
									    }
								    }
									else if ((b==1)&&(trouve==1)) Oblelor.ampliBrest[a]=Double.parseDouble(zone[i]);
									else if ((b==2)&&(trouve==1)) Oblelor.phaseBrest[a]=Double.parseDouble(zone[i]);
									b++;
							}
				}
				

		}
		ligne++;
		}	
	 }
		fichier.close();
	}
	 catch (Throwable t)
		 	{
			debug("Choixports Pb lecture fichier ref");
	 }
	 //calcul direct a Brest
	  constituents(ctx, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS, "ref");
	  for (i=0; i<Oblelor.nomConstante.length; i++)
	  {
		  debug("nom Constante =  " + Oblelor.nomConstante[i] + " Amplitude = " + Oblelor.ampliBrest[i] + " Phase = " + Oblelor.phaseBrest[i] + " speed  = " + Oblelor.speed[i] + " equilbrm = " + Oblelor.equilbrmBrest[i] + " nodefctr = " + Oblelor.nodefctrBrest[i]);
			}		
	}
   /**
    * The threshold file name is built from the port name with spaces turned into underscores, so
    * "Le Port" reads SeuilLe_Port.txt. Every line is parsed, so the last one wins, and an empty
    * file leaves seuil unchanged. A missing file or any unparsable line sets seuil to 0.
    */
   static void  ChargementSeuil(Context ctx,String sport)
	 {
		 String line="";
		 InputStream streamport;
		 
		 debug("Oblelor Chargement seuil "+sport);
		 sport=sport.replace(" ","_");
		 try
		 {
			 streamport = ctx.openFileInput("Seuil"+sport+".txt");
			 
			 if (streamport != null)
			 {
			 	InputStreamReader insr = new InputStreamReader(streamport);
			 	BufferedReader inputport = new BufferedReader(insr);
			 	while ((line = inputport.readLine()) !=null)
			 	{
			 		debug("seuilligne = " + line);
			 		Oblelor.seuil=Double.parseDouble(line); 
				}
			streamport.close();
		 }
		 }
		 catch (Throwable t)
		 {
		 	debug("Oblelor lecture fichier seuil absent");
		 	Oblelor.seuil=0;
		}
 }	 
	 
    /**
     * Must run before the asset loaders, since they match names against nomConstante and reset
     * only the first nb_const rows. Here speed, nodefctr and equilbrm are also set, which
     * ChargementFichier does not touch.
     */
    public static void Initconstantes()
    {

		int i=0,a=0;
		
		for (i=0; i<Oblelor.nb_const; i++)
		{
			for (a=0; a<table2NC[i].length; a++)
			{
                
				table2NC[i][a]=table2NC2[i][a];
			}
			Oblelor.nomConstante[i]=table2NC[i][0];
			Oblelor.ampli[i]=0.0;
			Oblelor.phase[i]=0.0;
			Oblelor.speed[i]=Double.parseDouble(table2NC[i][Oblelor.NCspeed]);
			Oblelor.nodefctr[i]=0.0;
			Oblelor.equilbrm[i]=0.0;
		}
			
	}
   
public static void ChargeParametres(Context ctx)
{
	String line="",line2="";
	InputStream streamport;
	int ligne=0;
	debug("Chargement de parametres");
	try
	{
		streamport = ctx.openFileInput("parametres.txt");
		
		if (streamport != null)
		{
		debug("Début ChargementFichier");
	    InputStreamReader insr = new InputStreamReader(streamport);
		BufferedReader inputport = new BufferedReader(insr);
		ligne=0;
			while ((line = inputport.readLine()) !=null)
	     {
	   	 debug("parametresligne = " + line);
	   	 if (ligne==1) Oblelor.choixport=line;
	   	 if (ligne==3) if (line.equals("oui")) Oblelor.hauteur=true; else Oblelor.hauteur=false;
	   	 if (ligne==5) if (line.equals("oui")) Oblelor.affichseuil=true; else Oblelor.affichseuil=false;
	   	 // A non-integer height makes Integer.valueOf throw, which jumps to the catch and skips
	   	 // the locale update below.
	   	 if (ligne==7) Oblelor.calculjourheight = Integer.valueOf(line);
	   	 if (ligne==9) Oblelor.seuilheight = Integer.valueOf(line);
	   	 if (ligne==11) Oblelor.previsionheight = Integer.valueOf(line);
	   	 if (ligne==13) Oblelor.unitehauteur=line;
	   	 if (ligne==15) Oblelor.formatdates=line;
	   	 if (ligne==17) Oblelor.formatheures=line;
	   	 if (ligne==19) { Oblelor.langue=line;}
	   	 if (ligne==21) if (line.equals("oui")) Oblelor.indicationmimaree=true; else Oblelor.indicationmimaree=false;
	   	 if(ligne==22) if (line.equals("// position carte")) line2=line;
	   	 if ((ligne==23)&&(line2.equals("// position carte"))) if (line.equals("oui")) Oblelor.poscarte=true; else Oblelor.poscarte=false;
	   	 ligne++;
		   }
		}
		   streamport.close();
		   // langue is used as a language code. It becomes the JVM default, which also drives
		   // DecimalFormat in Affichmesure, and it updates the application resources.
		   Locale locale = new Locale(Oblelor.langue); 
		   Locale.setDefault(locale);
		   Configuration config = new Configuration();
		   config.setLocale(locale);
		   ctx.getApplicationContext().getResources().updateConfiguration(config, null);
	}
	catch (Throwable t)
	{
		debug("Oblelor Pb lecture fichier parametres");
		// On any failure, TideUS, World or an English device gets feet, mmddaa dates, anglais
		// hours and English. Any other setup keeps whatever the fields already held.
		String language=ctx.getResources().getConfiguration().locale.getLanguage();
		if ((Oblelor.Appli.equals("TideUS"))||(Oblelor.Appli.equals("World"))||(language.equals("en")))
		{
			Oblelor.unitehauteur="feets"; 
			Oblelor.formatdates="mmddaa"; 
			Oblelor.formatheures="anglais"; 
			Oblelor.langue="en";
			Locale locale = new Locale(Oblelor.langue); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.setLocale(locale);
			ctx.getApplicationContext().getResources().updateConfiguration(config, null);
		}
	 	
	}
	
}
   	
			
    /**
     * MODE_PRIVATE replaces the file each time. The name goes first and the ID second, the order
     * ChargeAncienPort reads them in.
     */
    static void SauvePort(Context ctx,String sportID, String sport)
    {
	try
	{
    debug("Oblelor init port "+sport + "\n");
	OutputStreamWriter fichierport= new OutputStreamWriter(ctx.openFileOutput("port.txt",Context.MODE_PRIVATE));
	fichierport.write(sport + "\n");
	fichierport.write(sportID + "\n");
    fichierport.close();
	} catch (Throwable t)
		 	{
 		debug("Pb creation fichier"+sport);
 	}
		}
/**
 * Each value is preceded by its comment line so that it lands on the odd line ChargeParametres
 * reads. A new setting needs its pair appended at the end and a matching index there. Booleans are
 * stored as oui or non.
 */
public static void SauveParametres(Context ctx)
{
	try
	{
	debug("Début SauveParametres");
	OutputStreamWriter fichierparametres= new OutputStreamWriter(ctx.openFileOutput("parametres.txt",Context.MODE_PRIVATE));
	fichierparametres.write("// Choix port sur carte, liste ou favoris \n");
	fichierparametres.write(Oblelor.choixport + "\n");
	fichierparametres.write("// édition des hauteurs \n");
	if (Oblelor.hauteur) fichierparametres.write("oui\n"); else fichierparametres.write("non\n"); 
	fichierparametres.write("// édition du seuil \n");
	if (Oblelor.affichseuil) fichierparametres.write("oui\n"); else fichierparametres.write("non\n"); 
	fichierparametres.write("// hauteur zone oblelor pour CalculJour \n");
	fichierparametres.write(Oblelor.calculjourheight + "\n");
	fichierparametres.write("// hauteur zone oblelor pour seuil \n");
	fichierparametres.write(Oblelor.seuilheight + "\n");
	fichierparametres.write("// hauteur zone oblelor pour Prevision \n");
	fichierparametres.write(Oblelor.previsionheight + "\n");
	fichierparametres.write("// unité des hauteurs metres ou feets \n");
	fichierparametres.write(Oblelor.unitehauteur + "\n");
	fichierparametres.write("// Format dates\n");
	fichierparametres.write(Oblelor.formatdates + "\n");
	fichierparametres.write("// Format heures\n");
	fichierparametres.write(Oblelor.formatheures + "\n");
	fichierparametres.write("// Langue\n");
	fichierparametres.write(Oblelor.langue + "\n");
	fichierparametres.write("// indication mi-oblelor\n");
	if (Oblelor.indicationmimaree)  fichierparametres.write("oui\n"); else fichierparametres.write("non\n"); 
	fichierparametres.write("// position carte\n");
	if (Oblelor.poscarte!=false)  fichierparametres.write("oui\n"); else fichierparametres.write("non\n"); 
	
    fichierparametres.close();
	} catch (Throwable t)
		 	{
		        debug("Pb creation fichier parametres");
 	}
		}
	
/**
 * A zero input means "not given". In metres, the metre value is used if nonzero, else feet divided
 * by 3.2808. In feet, a zero metre value returns the feet value, exactly 99.9 returns
 * entreefeet/3.2808, and any other value returns metres times 3.2808, so 2.0 gives 6.5616. Any
 * other unit string returns 0.0.
 */
public static double convertmetrefeet(double entreemetre, double entreefeet)
{
	double sortie=0.0;
	
	if ((Oblelor.unitehauteur.equals("metres"))&&(entreemetre!=0.0)) sortie=entreemetre;
	else
	if ((Oblelor.unitehauteur.equals("metres"))&&(entreemetre==0.0)) sortie=entreefeet/3.2808;
	else
	if ((Oblelor.unitehauteur.equals("feets"))&&(entreemetre==0.0)) sortie=entreefeet;
	else
	if ((Oblelor.unitehauteur.equals("feets"))&&(entreemetre==99.9)) sortie=entreefeet/3.2808;
	else
	if ((Oblelor.unitehauteur.equals("feets"))&&(entreemetre!=0.0)) sortie=entreemetre*3.2808;
	  	
	debug("convertmetrefeet entreemetre = " +entreemetre+" entreefeet = " + entreefeet + " unitehauteur = "+ Oblelor.unitehauteur + " sortie = " + sortie);	
	return sortie;
}

/**
 * Formats with at most digit fraction digits, using the default locale's separators, and appends "
 * m" or " ft" when affichunite is set. Example in feet: valuem 1.5 gives 4.9212, which prints as
 * "4.9 ft" with digit 1. In metres, a zero valuem prints valuef unconverted.
 */
public static String Affichmesure(double valuem, double valuef,int digit,boolean affichunite)
{
	String texte="";
	DecimalFormat df = new DecimalFormat();
	df.setMaximumFractionDigits(digit);
	if (Oblelor.unitehauteur.equals("metres"))	
	{
		if (affichunite) texte+=" m";
		if (valuem!=0.0) texte=df.format(valuem)+texte;
		else texte=df.format(valuef)+texte;
	}
	else
	{
		if (affichunite) texte+=" ft";
	    if (valuem!=0.0) texte=df.format(convertmetrefeet(valuem, 0.0))+texte; 
	    else texte=df.format(convertmetrefeet(0.0, valuef))+texte;
	}
	return texte;
}	
    }
