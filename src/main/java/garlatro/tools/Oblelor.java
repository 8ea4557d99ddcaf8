/*
 * Serves as the launch screen of the tide app: onCreate checks the licence, switches texts between
 * the US/World variants and the others, then either shows a warning when the date stored in
 * risque.txt is more than 365 days old or prepares a session. Preparing means clearing the port,
 * measuring the screen, resetting the ports table, recording today's date and loading the Brest
 * reference data. When a previous port is known it reloads that port's data, re-resolving it
 * through the ports list if needed, and jumps straight to CalculJour. Almost all state lives in
 * static fields, so it outlives this activity instance and can be read by other classes. onClick
 * and the options menu route to the port choosers, CalculJour, help, about or a web page.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class Oblelor extends Activity implements View.OnClickListener
{
	/**
	 * Screen size in pixels, filled in onCreate and later used to derive coefgrosseur.
	 */
	static int largeurecran;
	static int hauteurecran;
	
	/**
	 * The number of constituents is taken from the length of Routines.table2NC2, so every
	 * per-constituent array below has that same length and is indexed in parallel.
	 */
	static int nb_const = Routines.table2NC2.length;          // nb de constantes
	static String[] nomConstante = new String[nb_const];

	static double[] ampli = new double[nb_const];
	static double[] phase = new double[nb_const];
	static double[] speed = new double[nb_const];
	static double[] nodefctr = new double[nb_const];
	static double[] equilbrm = new double[nb_const];
	static double niveau_moyen = 0.00;
	// constantes Brest
	static double[] ampliBrest = new double[nb_const];
	static double[] phaseBrest = new double[nb_const];
	static double[] nodefctrBrest = new double[nb_const];
	static double[] equilbrmBrest = new double[nb_const];
	static double niveau_moyenBrest = 4.13;            // Niveau moyen Brest
	
	static int NCspeed = 7;

	static String port = "";
					
	static double seuil = 0.0;
	static boolean ajustseuil = false;
	static String ancienport = "";
	static String stringancienport = "";
	/**
	 * Date fields: MM is 1-based once onCreate has finished, because it is incremented after being
	 * used as a 0-based index into mois.
	 */
	static int YYYY = 0, MM = 0, JJ = 0, HH = 0, MN = 0, SS = 0;
	static int YYYYM = 0, MMM = 0;
	static String JJSemaine = "", moisS = "";

	/**
	 * Index 0 is a placeholder because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so the
	 * value can index these arrays directly.
	 */
	static int[] JourSemaine = {0,R.string.dimanche ,R.string.lundi ,R.string.mardi ,R.string.mercredi ,
		R.string.jeudi, R.string.vendredi, R.string.samedi};
	static int[] pJourSemaine = {0,R.string.pdimanche,R.string.plundi,R.string.pmardi,R.string.pmercredi,
		R.string.pjeudi,R.string.pvendredi,R.string.psamedi};
	/**
	 * Indexed by the 0-based Calendar.MONTH, from 0 to 11.
	 */
	static int[] mois = {R.string.janvier,R.string.fevrier,R.string.mars,R.string.avril,R.string.mai,R.string.juin,R.string.juillet,
		R.string.aout, R.string.septembre, R.string.octobre, R.string.novembre, R.string.decembre};
	public static double latituderef = 49.0;
	public static double longituderef = 0.0;
	static double latitude= 0.0;
	static double longitude= 0.0;
	public static int nbportsmax = 3000;
	static double heurehiver = 0.00;
	static double heureete = 0.00;
	static double heurehiverBrest = 0.00;
	static double heureeteBrest = 0.00;
	static boolean saisieDate = false;
	public static boolean diffusion = true;
	static boolean visiblecarte = false;
	static boolean hauteur = true;
	static boolean diffusionhauteur = true;
	/**
	 * Selects which port-choice activity onClick opens when no port is set: "liste", "carte" or
	 * "favoris".
	 */
	static String choixport = "carte";
	static boolean affichseuil = true;
	static boolean indicationmimaree = false;
	static int textsize = 12;
	static int calculjourheight = 0;
	static int seuilheight = 0;
	static int previsionheight = 0;
	static int hmax = 0;
	static int son = 1;
	public static float zoomInitial = 5;
	public static float zoomLocal = 4;  // Zoom sur la carte
	/**
	 * Table of nbportsmax rows by 5 columns; onCreate fills every cell with " " or "0.0", so a row
	 * whose column 0 is " " marks the end of the loaded list.
	 */
	public static String[][] ports = new String[nbportsmax][5];

	public static String unitehauteur = "metres";
	public static String Appli = "Oblelor"; // Application Oblelor
	public static String formatdates = "jjmmaa";
	public static String formatheures = "europe";
	public static int nbenvoiagenda = 0;
	public static int nbheureagenda = 0;
	public static boolean envoyeagenda = true;
	public static double heuredebutagenda = 0.00;
	public static double heurefinagenda = 23.59;
	public static double heure1mareebasse = 0.00;
	public static double heure2mareebasse = 0.00;
	public static int indicemareebasse = 0;
	static String langue = "fr";
	public static boolean changecouleurs = false;
	public static boolean alerte = false;
	public static double hauteuralerte = 0.00;
	public static double heurealerte = 0.00;
	public static boolean poscarte = false;
	/**
	 * 1.0 doubles as "not yet computed": onCreate only derives a screen-based value while it still
	 * equals 1.0.
	 */
	public static double coefgrosseur = 1.0;

	Context context;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   	
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.oblelor);
        
		     Resources r = getResources();
		     
		     final LinearLayout prevImer = (LinearLayout) findViewById(R.id.lprevimer);
		     final LinearLayout refmar = (LinearLayout) findViewById(R.id.lrefmar);
		     final TextView attention = (TextView) this.findViewById(R.id.attention);
		     final TextView shom = (TextView) this.findViewById(R.id.shom);
		     shom.setOnClickListener(this);
		     
		     context = getApplicationContext();
		     
		     // Vérification du licensing de l'application
		     boolean flicensing = Routines.VerifAppli(context);
		     // Clearing port here means no port is carried into the rest of setup; it is also
		     // cleared again later whenever the risk check passes.
		     if (flicensing == false)
		     {
		    	 // Application mal licenciée : suppression du port
		    	 port = "";
		     }
		     
		     // The US/World variants hide both the forecast and reference layouts and swap the
		     // warning and link texts for their US strings; onClick makes the same test to choose
		     // the link URL.
		     if (Appli.equals("TideUS")||Appli.equals("World"))
		     {
					langue = "en";
					prevImer.setVisibility(View.GONE);
					refmar.setVisibility(View.GONE);
					attention.setText(r.getText(R.string.attentionus));
					shom.setText(r.getText(R.string.noaaus));
	     } else {
				prevImer.setVisibility(View.VISIBLE);
				refmar.setVisibility(View.VISIBLE);
				attention.setText(r.getText(R.string.attention));
				shom.setText(r.getText(R.string.shom));
	     }

		     // Debug output is on exactly when diffusion is false.
		     Routines.debug = !diffusion;
			 
			 // ChargeRisque returns a difference in Julian days, so this branch fires when the
			 // stored date is more than 365 days in the past.
			 double risque = ChargeRisque();
			 if (risque > 365)
			 {
					// Limite dépassée : avertissement
					Avertissement();
			 } else {
				 
				 // Vérification du fichier attention
				 hauteur = ChargeAttention();
				    
				 // diffusionhauteur acts as a master switch: when it is false, hauteur stays false
				 // even if attention.txt exists.
				 if (hauteur == true && diffusionhauteur == false) hauteur = false;
				 
				 // Réinitialisation de la date et du port
				 YYYY = 0;MM = 0;JJ = 0; port = ""; // Initialisation du port
				 
				 final ImageButton nouveauport = (ImageButton) findViewById(R.id.ImageButton01);
				 nouveauport.setOnClickListener(this);
				 
				 	final TextView portmaree = (TextView) this.findViewById(R.id.portmaree);
				 	if (port.equals(""))
				 	{
				 		portmaree.setVisibility(View.GONE);
				 		attention.setVisibility(View.VISIBLE);
				 		shom.setVisibility(View.VISIBLE);
				 	} else {
				 		attention.setVisibility(View.GONE);
				 		shom.setVisibility(View.GONE);
				 		portmaree.setVisibility(View.VISIBLE);
				 		portmaree.setText(r.getString(R.string.port) + " " + port);
				 	}
				 	// ancienport is tested right after this call, so whatever it holds at this
				 	// point decides whether the previous-port button is shown.
				 	if (!Appli.equals("WorldDemo")) Routines.ChargeAncienPort(context);
				 	Button boutonancienport = (Button) findViewById(R.id.ancienport);
				 	if (ancienport.equals("")) 
				 	{
				 		boutonancienport.setVisibility(View.GONE);
				 	} else {
				 		boutonancienport.setText(r.getString(R.string.ancienport) + " " + ancienport);
				 		boutonancienport.setVisibility(View.VISIBLE);
				 		// When a previous port exists, the button replaces the port label, so only
				 		// one of the two is visible.
				 		portmaree.setVisibility(View.GONE);
				 		boutonancienport.setOnClickListener(this);
				 	}  
					
				final DisplayMetrics metrics = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(metrics); 
				largeurecran = metrics.widthPixels;
				hauteurecran = metrics.heightPixels;
				Routines.debug("Oblelor largeur \u00e9cran = " + largeurecran +" hauteur = " + hauteurecran);
				
				// Initialisation des constantes
				Routines.Initconstantes();
				
				// Every row is reset to the " " sentinel and "0.0" coordinates, so the search
				// below and the ports[0][0] test see an empty list until Routines.ChargePorts
				// fills it.
				for (int i=0; i<ports.length; i++)
				{

						ports[i][0] = " ";
						ports[i][1] = "0.0";  // Latitude
						ports[i][2] = "0.0";  // Longitude
						ports[i][3] = " ";  // Numero
						ports[i][4] = " ";
				}
				
				// Récupération de la date
				Calendar cal = Calendar.getInstance();
				int Jour;
				YYYY = cal.get(Calendar.YEAR);
				MM = cal.get(Calendar.MONTH);
				JJ = cal.get(Calendar.DAY_OF_MONTH);
				Jour = cal.get(Calendar.DAY_OF_WEEK);
				Routines.debug("YYYY = " + YYYY + " MM = " + (MM+1) +"JJ = " + JJ + " Jour = " + Jour );
				// Jour indexes JourSemaine directly (1 to 7), and MM is still 0-based here for
				// mois; it becomes 1-based only after this line. These strings are read before the
				// locale is updated at the end of onCreate.
				JJSemaine = r.getString(JourSemaine[Jour]);
				moisS = r.getString(mois[MM]);
				MM = MM + 1;
				
				// Chargement du fichier des hauteurs Brest
				Routines.ChargementFichierBrest(context);
				
				if (!ancienport.equals(""))
				{
						port = ancienport;
						// When the saved file name no longer loads, the port is looked up by its
						// name (column 4) in the ports list to find its current file name (column
						// 0).
						if (!Routines.ChargementFichier(context, stringancienport))
						{
							// Recherche du port dans la liste
							if (ports[0][0].equals(" ")) Routines.ChargePorts(context);
							int noport = 0;
							boolean findeliste = false;
							boolean trouve = false;
							// Stops at the first sentinel row (end of list), at a name match, or
							// at the table size. For example, with 10 loaded rows and no match,
							// noport ends at 10, where column 0 is " ".
							while (noport < ports.length && !findeliste && !trouve)
							{
								if (ports[noport][0].equals(" ")) findeliste = true;
								else {
									if (port.equals(ports[noport][4])) trouve = true;
									else noport++;
								}
								
							}
							// If the table is full and nothing matched, noport equals ports.length
							// and neither branch runs, so setup continues with the unresolved
							// port.
							if (noport < ports.length)
							{
								// End of list without a match: the previous port is discarded, the
								// parameters and locale are reloaded as in the normal path, and
								// onCreate returns early without starting CalculJour.
								if (ports[noport][0].equals(" "))
								{
									// Interdiction de bouton Ancien Port
									// Initialisation de tous les paramètres
									port = "";
									ancienport = "";
									 Locale.getDefault().getLanguage();
									 
									 // On recharge les paramètres
									 Routines.ChargeParametres(context);
									 
									 Locale locale = new Locale(langue); 
										Locale.setDefault(locale);
										Configuration config = new Configuration();
										config.locale = locale;

										getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

									boutonancienport.setVisibility(View.GONE);
									return;
								}
								// Match found: the new file name is stored, saved together with
								// the port name and loaded again.
								stringancienport = ports[noport][0];
								Routines.SauvePort(context, stringancienport, ports[noport][4]);
								if (!Routines.ChargementFichier(context, stringancienport))
								{
									Routines.debug("Pb r\u00e9cup\u00e9ration nouveau fichier " + ports[noport][0]);
								}
							
							}
							
						}
						// The threshold and alert are loaded for the port now in use, before
						// CalculJour starts.
						Routines.ChargementSeuil(context, port);
						Routines.ChargeAlerte(context);
						// Initialisation du coefficient de grossissement d'après la taille de l'écran
						if (coefgrosseur == 1.0)
						{
							// The scale follows the shorter side: in landscape, a height of 1430
							// gives 1430/715 = 2.0; in portrait, a width of 822 gives 822/411 =
							// 2.0.
							if (hauteurecran < largeurecran)
							{
								coefgrosseur = (double) hauteurecran / 715.0;
							} 
							else
							{
								coefgrosseur = (double) largeurecran / 411.0;
							}
							// A zero dimension or a result below 1.0 falls back to 1.0, so the
							// scale never shrinks the display.
							if ((largeurecran == 0) || (hauteurecran == 0)|| coefgrosseur < 1.0)
							{
								coefgrosseur = 1.0;
							}
						} 
						
						// This path starts CalculJour directly; onCreate still runs the parameter
						// and locale loading below.
						Intent intent = new Intent(this, CalculJour.class);
						startActivity(intent);
				}
				
				 // Récupération des paramètres
				Routines.ChargeParametres(context);
				// The language held in langue is applied to the base context's resources, so
				// strings fetched after this use that locale.
				Locale locale = new Locale(langue); 
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				
			}
		 }
		 
 	// Récupération éventuelle du risque d'évaluation annuelle
	 private double ChargeRisque()
	 {
		// Stays 366 (warning due) when the file is empty; with several lines only the last one
		// counts, since each line overwrites the value.
		double diffjours = 366.0d;
		try 
		{
			InputStream insitel;
			insitel = openFileInput("risque.txt");
			Routines.debug("D\u00e9but Chargement Fichier risque");
		  	InputStreamReader inputreaderrisq = new InputStreamReader(insitel);
			BufferedReader buffreaderrisq = new BufferedReader(inputreaderrisq);
			
			String ligne;
			while ((ligne = buffreaderrisq.readLine()) != null)
			{
				Routines.debug("risque = " + ligne);
				
				// Each line must read year/month/day followed by a space; the year is the text
				// before the first slash, the month the text before the next one, and the day the
				// text before the first space. A missing separator or a non-numeric field throws
				// and lands in the catch.
				int posSlash = ligne.indexOf("/");
				StringBuilder builder = new StringBuilder(ligne);
				String risque = builder.substring(0, posSlash);
					
				int yyyy = Integer.parseInt(risque);
					
				builder = new StringBuilder(ligne.substring(posSlash+1));
				posSlash = builder.toString().indexOf("/");
				risque = builder.substring(0, posSlash);
				int mois = Integer.parseInt(risque);
					
				builder = new StringBuilder(builder.substring(posSlash+1));
				posSlash = builder.toString().indexOf(" ");
				risque = builder.substring(0, posSlash);
				int jour = Integer.parseInt(risque);

				Routines.debug("risque date = " + jour + "/" + mois + "/" + yyyy);
				// Both dates are taken at 12:00:00, so their difference is a whole number of days.
				double dateL = Routines.JourJulien(yyyy,mois,jour, 12, 00, 00);
					
				Calendar cal = Calendar.getInstance();
				int dateActJ = cal.get(Calendar.DATE);
				// Calendar.MONTH is 0-based, while JourJulien is given the 1-based month, matching
				// the stored date.
				int dateActM = cal.get(Calendar.MONTH);
				dateActM = dateActM + 1;
				int dateActA = cal.get(Calendar.YEAR);
				double dateActualisee = Routines.JourJulien(dateActA,dateActM,dateActJ, 12,00,00);
				Routines.debug("risque date jour = " + dateActJ + "/" + dateActM + "/" + dateActA +
						"Jour Julien = " + dateL + " Jour Julien aujourd'hui = " + dateActualisee);
				diffjours = dateActualisee - dateL;
						
			}
			if (insitel != null) 
			{	// On ferme le flux
				insitel.close();	
			}	
			
		} catch (Throwable t) 
		{
			Routines.debug("Oblelor lecture fichier risque vide ou absent");
			// An absent or unreadable file counts as an old date: onCreate shows the warning.
			diffjours = 366.0d;
		}
		return diffjours;
	 }
	 
	// Affichage de l'avertissement
	 private void Avertissement()
	 {

				Intent intent = new Intent(this, Avertissement.class);
				startActivity(intent);
	 }
    /**
     * The onClick method implements a View.OnClickListener
     * Receives clicks for the buttons of the screen.
     */
    public void onClick(View view) 
    {
    	// The previous-port branch falls through to the navigation below: it sets port, so
    	// CalculJour opens. The link click opens the browser only.
    	context = getApplicationContext();
    	Intent intent = null;
    	Resources r = getResources();
    	if (view.getId()==R.id.ancienport) 
    	{ 
			port = ancienport;
			Routines.ChargementFichier(context, stringancienport);
			Routines.ChargementSeuil(context, port);
    	} else if (view.getId()==R.id.shom) 
    	{ 
    		String urls;
    		
    		if (Appli.equals("TideUS") || Appli.equals("World"))
    		{
    		
    			urls = r.getString(R.string.noaaus);
    		} else {
    			urls = r.getString(R.string.shom);
    		}
        Intent intentweb = new Intent(Intent.ACTION_VIEW);
    		intentweb.setData(Uri.parse(urls));
    		startActivity(intentweb);
    		return;
    	}
			// With no port set, the chooser follows choixport; with a port, the day calculation
			// opens.
			if (port.equals(""))
			{
					if (choixport.equals("liste"))
					{
						intent = new Intent(this, ChoixPorts.class);
					} else if (choixport.equals("carte"))
					{
						intent = new Intent(this, ChoixPortsCarte.class);
					} else if (choixport.equals("favoris"))
					{
						intent = new Intent(this, ChoixFavoris.class);
					}
			} else {
				intent = new Intent(this, CalculJour.class);
			}
			// Lancement du prochain module
			startActivity(intent);
    }
    
 // UI Building for menu support
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu is inflated with an inflater built on the application object rather than this
		// activity.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.oblelor, menu);
		return(super.onCreateOptionsMenu(menu));
	} 
	
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
	        return true;
	}
	
	
	/**
	 * Each handled item starts its activity and returns true; help and about receive the screen
	 * name "Oblelor" as an extra. Any other item returns false to leave it unhandled.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		if (item.getItemId() == R.id.menuchoixport)
		{
			Intent optionsactivite = new Intent(this, ChoixPortsCarte.class);
			startActivity(optionsactivite);
			return true;
		}	else if (item.getItemId() == R.id.aideutil)
		{
			Intent aideutil = new Intent(this, AideUtil.class);
			aideutil.putExtra("aide", "Oblelor");
			startActivity(aideutil);
			return true;
		}	else if (item.getItemId() == R.id.apropos)
		{
			Intent aprosintent = new Intent(this, Apropos.class);
			aprosintent.putExtra("apropos", "Oblelor");
			startActivity(aprosintent);
			return true;
		}  
		return (false);
	}
	// Chargement fichier attention
	public Boolean ChargeAttention()
	{
		Routines.debug("D\u00e9but ChargeAttention");

		try {
			InputStream insitel;
			insitel = openFileInput("attention.txt");
			if (insitel != null) {    // On ferme le flux
				insitel.close();
				return true;
			}

		} catch (Throwable t) {
			Routines.debug("Oblelor lecture fichier attention vide ou absent");
			return false ;
		}
		return false;
	}
}
