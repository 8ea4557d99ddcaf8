/*
 * Shows one day's tide forecast for the port and date held in the shared Oblelor state, and
 * answers two queries from the same inputs: the height at a given time, or the times a given
 * height is reached. Calcul loads the day's four extremes into static arrays, then edition lays
 * out the screen, computes sun and moon times and the vertical range, and installs a fresh Graph
 * view whose onDraw reads those fields. Buttons, swipes and the menu move the date by writing
 * Oblelor and rerunning Calcul. Typed or touched input goes through onKey and traitsaisie into
 * Routines.CalculPrevision, whose result array rprevision the graph marks. Calcul_Jour must run
 * before any prediction so that Oblelor carries the date being shown.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Acts as its own click listener for the day, today and AM/PM buttons, and as key listener for the
 * three input fields. onClick tells the buttons apart by view id, while onKey ignores which field
 * fired and rereads all three.
 */
public class Prevision extends Activity implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Shorter and longer sides of the display in pixels, filled by edition whatever the
	 * orientation. dimxecran is the width that the curve, the hour axis and the touch-to-time
	 * mapping all share.
	 */
	int dimxecran = 0;
	int dimyecran = 0;

	/**
	 * Date being shown, with the month counted from 1. The touch handler updates only these and
	 * leaves Calcul_Jour to copy them into Oblelor.
	 */
	static int JJ;
	static int MM;
	static int YY;
	/**
	 * Today's date as read from Calendar, so MMToday counts from 0 and gets +1 wherever it is
	 * compared with a 1-based month.
	 */
	static int YYToday;
	static int MMToday;
	static int JJToday ;
	static Calendar lc;
	/**
	 * Calendar day of week, 1 for Sunday to 7 for Saturday, used as a direct index into
	 * Oblelor.JourSemaine.
	 */
	static int JJSemaine;
	/**
	 * The day's four extremes, copied by Calcul from calcul_oblelor: times in tmaree, heights in
	 * amplimaree, directions in sensmaree, and the largest range in amplimax. rechtypemaree
	 * compares the tmaree times only after removing the summer or winter offset.
	 */
	static double[] tmaree = new double[4];
	static double[] amplimaree = new double[4];
	static double	amplimax;
	static double[] sensmaree = new double[4];
	
	/**
	 * Bottom and top of the graph's height scale in metres, rounded outward by edition. Every y on
	 * the graph is interpolated between them.
	 */
	double ampli_max = 0;
	double ampli_mini = 99.99;
	double max = 0;
	double min = 0;
	/**
	 * Divisor applied to every scaled height; edition sets it to 1 in each branch.
	 */
	int echelle = 1;
	
	/**
	 * Sunrise and sunset in local decimal hours, e.g. 7 h 45 stored as 7.75, used by the graph to
	 * shade the night.
	 */
	double heureleversoleil = 0;
	double heurecouchersoleil = 0;
	
	/**
	 * Last text seen in each input field. onKey compares fresh text against these to notice which
	 * field changed, and traitsaisie parses these rather than the fields themselves.
	 */
	String Sheureprevision = "";
	String Sminuteprevision = "";
	String Shauteurprevision = "";
	/**
	 * Parsed query: hour in 24-hour form after traitsaisie's AM/PM adjustment, minute, and target
	 * height in metres. A height of 0 means a time query.
	 */
	int Iheure = 0;
	int Iminute = 0;
	double Dhauteur = 0;
	
	/**
	 * Result of the last Routines.CalculPrevision. Index 0 is a height and indexes 1 to 4 are
	 * times in decimal hours, 0 where empty. A zero height means nothing to mark, and the menu
	 * handler zeroes the whole array.
	 */
	double[] rprevision = {0, 0, 0, 0, 0};
	
	/**
	 * Touch state. mDeltaX holds the x where the press began and difX the horizontal travel since
	 * then; the sign of difX on release picks the next or previous day. Ydebut is the start y
	 * measured from the top of the screen layout.
	 */
	private float clickX ; // position du curseur
	private float mDeltaX;
	private float mDeltaY;
	private float difX; // position du doigt
	private float difY;
	private float Ydebut;
	
	/**
	 * Reused for every filled segment under the curve; onDraw resets it before each one.
	 */
	Path wallpath = new Path(); 

	DecimalFormat f = new DecimalFormat ();
	
	/**
	 * Half of day chosen for 12-hour input. It drives both the conversion to 24 hours in
	 * traitsaisie and the conversion back in heureaffichee.
	 */
	private boolean am = true;

	/**
	 * Request code matched in onRequestPermissionsResult to retry printing.
	 */
	private static final int REQUEST_WRITE_STORAGE = 0;

	boolean click = false; //est-ce qu'on vient de cliquer sur un point

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.prevision);

		Routines.debug("Début Prevision");
		
	    Calendar now = Calendar.getInstance(); // Date du jour par defaut
	    // Kept in the static today fields for the date comparison in edition and for the today
	    // buttons.
	    YYToday = now.get(Calendar.YEAR);
	    MMToday = now.get(Calendar.MONTH);
	    JJToday = now.get(Calendar.DAY_OF_MONTH);	
	    	    
	    // A zero in any part of the shared date means none has been chosen yet. The date screen
	    // opens instead, and the rest of the setup, Calcul included, is skipped.
	    if (Oblelor.YYYY == 0 || Oblelor.MM == 0 || Oblelor.JJ == 0) {
	    	startActivity(new Intent(this, Oblelor.class));
	    	return;
	    }
	    
	    YY = Oblelor.YYYY;
		MM = Oblelor.MM;
		JJ = Oblelor.JJ;

		TextView textport = (TextView) findViewById(R.id.port);		 	
		// Port name shown as stored; the same string selects the port in every Routines call.
		textport.setText(Oblelor.port);
		 	
		 	// Remise à 0 de la saisie des prévisions de marée
		EditText text = (EditText) findViewById(R.id.heureprevision);
		text.setText("");
		text = (EditText) findViewById(R.id.minuteprevision);
		text.setText("");
		text = (EditText) findViewById(R.id.hauteurprevision);
		text.setText("");
		
		TextView unitetext = findViewById(R.id.unitehauteurprevision);

		// Only the feet setting changes the unit label; otherwise the layout's own text stays.
		if (Oblelor.unitehauteur.equals("feets"))
			unitetext.setText("ft");

		LinearLayout linear = (LinearLayout) findViewById(R.id.lampmprevision);
		// The AM/PM row is shown only for the 12-hour format, which traitsaisie detects by the
		// same string.
		if (Oblelor.formatheures.equals("anglais"))	
			linear.setVisibility(View.VISIBLE);
		else
			linear.setVisibility(View.GONE);
			
		RadioGroup radiogroup_midi_minuit = (RadioGroup) findViewById(R.id.radioprevision);		
		radiogroup_midi_minuit.clearCheck();
			 		 	
        RadioButton radio_am = findViewById(R.id.amprevision);        
        radio_am.setOnClickListener(this);
        RadioButton radio_pm = findViewById(R.id.pmprevision);        
        radio_pm.setOnClickListener(this);
        
        // setChecked does not fire the click listener, so am keeps its own initial true value
        // instead of being set from here.
        radio_am.setChecked(true); // On prend le matin par défaut
        
    	// Loads the day's extremes and draws the screen. On this first pass the graph area may not
    	// be laid out yet, so edition falls back to the saved height.
    	Calcul();		

	}

												// Calcul du jour
												////////////////////
	
	void Calcul_Jour() {

		// Publishes the local date to Oblelor before calling Routines.constituents. The swipe path
		// changes only YY, MM and JJ, so this copy is what moves the shared date there.
		Oblelor.YYYY = YY;
		Oblelor.MM = MM;	
		Oblelor.JJ = JJ;

		Routines.constituents (getApplicationContext(), Oblelor.YYYY, Oblelor.MM,  Oblelor.JJ
									, Oblelor.HH, Oblelor.MN, Oblelor.SS, Oblelor.port);

	}

												// Les boutons
												///////////////
	@Override			
	public void onClick(View v) {

		// Takes the graph height minus 50 once the area is laid out. edition replaces it with the
		// full height whenever it runs after layout, so this value lasts only on paths that skip
		// edition, such as a refused AM/PM entry.
		LinearLayout hview = (LinearLayout) findViewById(R.id.lview);
		if (hview.getHeight() != 0) {
			Oblelor.hmax = hview.getHeight() - 50;
		}
		
		// Next day: the Julian day of the shared date plus one is turned back into year, month and
		// day, which also rolls over month and year ends.
		if (v.getId() == R.id.jsuivant) {
						
			double jourjulien = Routines.JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS);
				
			int tdate[] = new int[3];

			tdate = Routines.jdtodate(jourjulien + 1);
			YY = tdate[0];
			MM = tdate[1];
			JJ = tdate[2]; 
			
			Oblelor.YYYY = YY;
			Oblelor.MM = MM;
			Oblelor.JJ = JJ;
			
														// Remise à 0 de la saisie des prévisions de marée
			EditText text = (EditText) findViewById(R.id.heureprevision);
			text.setText("");
			text = (EditText) findViewById(R.id.minuteprevision);
			text.setText("");
			text = (EditText) findViewById(R.id.hauteurprevision);
			text.setText("");
		
			TextView unitetext = findViewById(R.id.unitehauteurprevision);

			if (Oblelor.unitehauteur.equals("feets"))
				unitetext.setText("ft");

			// CalculPrevision receives no date. Calcul_Jour therefore runs first, so that
			// Routines.constituents has already been called for the new day.
			Calcul_Jour();
			
			// Repeats the last query on the new day. A non-zero second time is taken as the mark
			// of a height query, so the height is asked again with time 0:00. Otherwise the first
			// time is split into hour and minute and asked again as a time query with height 0;
			// e.g. a previous {3.2, 14.5, 0, 0, 0} becomes a time query at 14.5 h.
			if (rprevision[2] != 0) {
				Iheure = 0; Iminute = 0;
				Dhauteur = rprevision[0]; 
			} else {
				int ri[] = new int[3];
				ri = Routines.converheure(rprevision[1]);
				Iheure = ri[0]; Iminute = ri[1];
				Dhauteur = 0;
			}
			
			rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
		
			// text still refers to the height field, the last one assigned above, so the computed
			// height lands there.
			String sr = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
			
			text.setText(sr);
			
			// When the last entry typed was not a height, the hour and minute fields are refilled
			// with the repeated time in display form. After a time query, the time fields and the
			// height field then agree.
			if (Shauteurprevision.equals(""))	{
				int[] rp = new int[3];
				rp = Routines.converheure(rprevision[1]);
				text = (EditText) findViewById(R.id.heureprevision);
				text.setText(String.valueOf(heureaffichee(rp[0])));
				text = (EditText) findViewById(R.id.minuteprevision);
				text.setText(String.valueOf(rp[1])); 
			}

			// Calcul recomputes the extremes for the new date and rebuilds the graph, which marks
			// the refreshed rprevision.
			Calcul();

			edition();
	
		} else {
			
		   	// Previous day: the same steps as the next-day branch, with the Julian day minus one.
		   	if (v.getId() == R.id.jprecedant) {	
					
				double jourjulien = Routines.JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS);
									
				int tdate[] = new int[3];
		    		
				tdate = Routines.jdtodate(jourjulien - 1);
				YY = tdate[0];
				MM = tdate[1];
				JJ = tdate[2];  
				
				Oblelor.YYYY = YY;
				Oblelor.MM = MM;
				Oblelor.JJ = JJ;
				
														// Remise à 0 de la saisie des prévisions de marée
				EditText text = (EditText) findViewById(R.id.heureprevision);
				text.setText("");
				text = (EditText) findViewById(R.id.minuteprevision);
				text.setText("");
				text = (EditText) findViewById(R.id.hauteurprevision);
				text.setText("");
				
				TextView unitetext = findViewById(R.id.unitehauteurprevision);
		
				if (Oblelor.unitehauteur.equals("feets"))
					unitetext.setText("ft");
		
				Calcul_Jour();
				
				// Same rule as for the next day: a non-zero second time makes the repeat a height
				// query.
				if (rprevision[2] != 0) {
					Iheure = 0; Iminute = 0;
					Dhauteur = rprevision[0]; 
				} else {
					int ri[] = new int[3];
					ri = Routines.converheure(rprevision[1]);
					Iheure = ri[0]; Iminute = ri[1];
					Dhauteur = 0;
				}
			
				rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
			
				String sr = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
				
				text.setText(sr);
				
				if (Shauteurprevision.equals(""))	{
					int[] rp = new int[3];
					rp = Routines.converheure(rprevision[1]);
					text = (EditText) findViewById(R.id.heureprevision);
					text.setText(String.valueOf(heureaffichee(rp[0])));
					text = (EditText) findViewById(R.id.minuteprevision);
					text.setText(String.valueOf(rp[1])); 
				}

				Calcul();

				edition();

		    } else {
		    	
		    	// The AM/PM buttons only set the flag and rerun the stored entry. Switching the
		    	// half of day therefore moves a typed time by twelve hours, e.g. 3 becomes 15
		    	// under PM.
		    	if (v.getId() == R.id.amprevision) { 
		    		
		    		am = true;
					Prevision.this.traitsaisie();

		    	} else {

		    		if (v.getId() == R.id.pmprevision) {

		    			am = false;
		    			Prevision.this.traitsaisie();
						
		    		}
		    	}
		    } 
		}
		
	   	// Today button shown when today falls after the shown date. It sits outside the chain
	   	// above, so it is tested on every click, and it resets the date and repeats the last query
	   	// just as day stepping does.
	   	if (v.getId() == R.id.todayapres) {
		    Calendar now = Calendar.getInstance(); // Date du jour par defaut		    
		    YYToday = now.get(Calendar.YEAR);
		    MMToday = now.get(Calendar.MONTH);
		    JJToday = now.get(Calendar.DAY_OF_MONTH);	
		    
		    // Calendar.MONTH starts at 0, while Oblelor.MM starts at 1.
		    YY = YYToday; MM = MMToday + 1; JJ = JJToday;
		    
			Oblelor.YYYY = YY;
			Oblelor.MM = MM;
			Oblelor.JJ = JJ;
				
			EditText text = (EditText) findViewById(R.id.heureprevision);
			text.setText("");
			text = (EditText) findViewById(R.id.minuteprevision);
			text.setText("");
			text = (EditText) findViewById(R.id.hauteurprevision);
			text.setText("");
		
			TextView unitetext = findViewById(R.id.unitehauteurprevision);

			if (Oblelor.unitehauteur.equals("feets"))
				unitetext.setText("ft");

			Calcul_Jour();
			
			if (rprevision[2] != 0) {
				Iheure = 0; Iminute = 0;
				Dhauteur = rprevision[0]; 
			} else {
				int ri[] = new int[3];
				ri = Routines.converheure(rprevision[1]);
				Iheure = ri[0]; Iminute = ri[1];
				Dhauteur = 0;
			}
			
			rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
		
			String sr = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
			
			text.setText(sr);
			
			if (Shauteurprevision.equals(""))	{
				int[] rp = new int[3];
				rp = Routines.converheure(rprevision[1]);
				text = (EditText) findViewById(R.id.heureprevision);
				text.setText(String.valueOf(heureaffichee(rp[0])));
				text = (EditText) findViewById(R.id.minuteprevision);
				text.setText(String.valueOf(rp[1])); 
			}

			Calcul();

			edition();
	   	} else {
	   		// Twin of the branch above, for the button shown when today falls before the shown
	   		// date.
	   		if (v.getId() == R.id.todayavant) {
			    Calendar now = Calendar.getInstance(); // Date du jour par defaut		    
			    YYToday = now.get(Calendar.YEAR);
			    MMToday = now.get(Calendar.MONTH);
			    JJToday = now.get(Calendar.DAY_OF_MONTH);	
			    
			    YY = YYToday; MM = MMToday + 1; JJ = JJToday;
			    
				Oblelor.YYYY = YY;
				Oblelor.MM = MM;
				Oblelor.JJ = JJ;
					
				EditText text = (EditText) findViewById(R.id.heureprevision);
				text.setText("");
				text = (EditText) findViewById(R.id.minuteprevision);
				text.setText("");
				text = (EditText) findViewById(R.id.hauteurprevision);
				text.setText("");
			
				TextView unitetext = findViewById(R.id.unitehauteurprevision);

				if (Oblelor.unitehauteur.equals("feets"))
					unitetext.setText("ft");

				Calcul_Jour();
				
				if (rprevision[2] != 0) {
					Iheure = 0; Iminute = 0;
					Dhauteur = rprevision[0]; 
				} else {
					int ri[] = new int[3];
					ri = Routines.converheure(rprevision[1]);
					Iheure = ri[0]; Iminute = ri[1];
					Dhauteur = 0;
				}
				
				rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
			
				String sr = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
				
				text.setText(sr);
				
				if (Shauteurprevision.equals(""))	{
					int[] rp = new int[3];
					rp = Routines.converheure(rprevision[1]);
					text = (EditText) findViewById(R.id.heureprevision);
					text.setText(String.valueOf(heureaffichee(rp[0])));
					text = (EditText) findViewById(R.id.minuteprevision);
					text.setText(String.valueOf(rp[1])); 
				}

				Calcul();

				edition();
		   }	
	   	}
		
	}

	 // Calcul des marées du jour
	/////////////////////////////
	//
	public void Calcul()  {

		// Oblelor is brought up to the local date before the extremes are computed from it.
		Calcul_Jour();
								
		double tcalcul[] = new double[14];
			
		// calcul_oblelor returns 14 values: 0 to 3 are extreme times, 4 to 7 their heights, 8 the
		// largest range, and 9 to 12 the directions.
		tcalcul = Routines.calcul_oblelor (getApplicationContext(), Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN
											, Oblelor.SS, Oblelor.port);
			
		// Each pass copies one extreme: its time from i, its height from i + 4 and its direction
		// from i + 9. This leaves index 8 for amplimax.
		for (int i = 0; i < tmaree.length; i ++){ 
			tmaree[i] = tcalcul[i];
			amplimaree[i] = tcalcul[i + 4];
			sensmaree[i] = tcalcul[i + 9];
		}

		amplimax = tcalcul[8];
			    
		// Each recomputation ends in a full redraw.
		edition();
		
	}
	
	   // edition
	//////////
	 
	void edition ()    {

		// calcul scale
		////////////////
		
		double scale; 
		Context context = getApplicationContext();
	    
		// Scale compares the screen with a reference 1184 px tall in landscape or 768 px wide in
		// portrait. For example, a portrait width of 1080 gives 1080 / 768 ≈ 1.41, which
		// multiplies the text sizes and box offsets.
		if (Oblelor.hauteurecran < Oblelor.largeurecran) {
    		int hauteurtest = 1184;
    		scale = (double) Oblelor.hauteurecran / hauteurtest; 
		} else {
    		int largeurtest = 768;
    		scale = (double) Oblelor.largeurecran / largeurtest; 
		}
		
		// An unknown screen size leaves text at its base size. The division above runs first, but
		// with doubles it yields 0 rather than an error.
		if (Oblelor.largeurecran == 0 || Oblelor.hauteurecran == 0) 
    		scale = 1;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int hauteurtablette = displayMetrics.heightPixels;
		int largeurtablette = displayMetrics.widthPixels;

	    // The short side goes to dimxecran and the long side to dimyecran in either orientation,
	    // so the curve is laid out across the short side.
	    if (hauteurtablette <= largeurtablette) {
			dimxecran = hauteurtablette;
			dimyecran = largeurtablette;
	    } else {
	    	dimxecran = largeurtablette;
			dimyecran = hauteurtablette;
	    }
	    
        LinearLayout layout = (LinearLayout) findViewById(R.id.lastro);
        // Panel widths are fixed fractions of the short side: a quarter, three eighths, then a
        // quarter for each input title and column (0.75 / 3). With 1080 px that is 270, 405 and
        // 270.
        double dimx = dimxecran * 0.25;     
        layout.setMinimumWidth((int)dimx);
      
        layout = (LinearLayout) findViewById(R.id.lsaisie);
        dimx = dimxecran * 0.375;     
        layout.setMinimumWidth((int)dimx);
 
        TextView titre;
        dimx = dimxecran * 0.75 / 3;     
        titre = findViewById(R.id.theureprevision);
        titre.setWidth((int)dimx);
        
        dimx = dimxecran * 0.75 / 3;     
        titre = findViewById(R.id.thauteurprevision);
        titre.setWidth((int)dimx);

        layout = (LinearLayout) findViewById(R.id.lheureprevision);
        dimx = dimxecran * 0.75 / 3;     
        layout.setMinimumWidth((int)dimx);
        layout = (LinearLayout) findViewById(R.id.lhauteurprevision);
        dimx = dimxecran * 0.75 / 3;     
        layout.setMinimumWidth((int)dimx);
        
        EditText heureEdit = (EditText) findViewById(R.id.heureprevision);
        // Key listeners are set on every edition call. Each set replaces the previous listener, so
        // repeats do not stack.
        heureEdit.setOnKeyListener(this);
        EditText minute = (EditText) findViewById(R.id.minuteprevision);
        minute.setOnKeyListener(this);
        EditText hauteur = (EditText) findViewById(R.id.hauteurprevision);
        hauteur.setOnKeyListener(this);
         
        LinearLayout hview = (LinearLayout) findViewById(R.id.lview);
		Routines.debug("Hauteur graphique = "+hview.getHeight());
       
        // Once the graph area has a height, it is saved through Routines.SauveParametres whenever
        // it changes, so a later start can size the graph before layout. Before layout the saved
        // height is used, and with none saved, a third of the long side.
        if (hview.getHeight() != 0) {
        	if (Oblelor.previsionheight != hview.getHeight()) {
        		Oblelor.previsionheight = hview.getHeight();
        		Routines.SauveParametres(context);
        	}
        	Oblelor.hmax = hview.getHeight();
        } else
        	if (Oblelor.previsionheight != 0)
        		Oblelor.hmax = Oblelor.previsionheight;
        if (Oblelor.hmax == 0)
	        Oblelor.hmax = dimyecran / 3;

        TextView text = (TextView) findViewById(R.id.libdate);
		
		// Calendar months count from 0, hence MM - 1. The resulting day of week picks the weekday
		// name, and MM - 1 picks the month name.
		lc = Calendar.getInstance();
		lc.set(Calendar.YEAR, Oblelor.YYYY);
		lc.set(Calendar.MONTH, Oblelor.MM - 1);
		lc.set(Calendar.DAY_OF_MONTH, Oblelor.JJ);
		JJSemaine = lc.get(Calendar.DAY_OF_WEEK);  

		Resources res = getResources(); 
		Oblelor.JJSemaine = res.getString(Oblelor.JourSemaine[JJSemaine]);
		Oblelor.moisS = res.getString(Oblelor.mois[Oblelor.MM - 1]);
		
		Routines.debug("Calcul_Jour JJSemaine = "+JJSemaine+" mois = "+Oblelor.MM);
		
		// Title size is 17 scaled, e.g. 23 at scale 1.41.
		int tailletitre = (int)(17 * scale);
		text.setTextSize(tailletitre);
		// Date layout by setting. iijjaa gives the weekday then month-day-year in numbers; jjiiaa
		// gives day-month-year; jjmmaa gives day, month name and year; any other value puts the
		// month name before the day.
		switch (Oblelor.formatdates) {
			case "iijjaa" : text.setText(Oblelor.JJSemaine+", "+Oblelor.MM+"-"+Oblelor.JJ+"-"+Oblelor.YYYY);
									break;
			case "jjiiaa" : text.setText(Oblelor.JJSemaine+" "+Oblelor.JJ+"-"+Oblelor.MM+"-"+Oblelor.YYYY);
											break;
			case "jjmmaa" : text.setText(Oblelor.JJSemaine+" "+Oblelor.JJ+" "+Oblelor.moisS+" "+Oblelor.YYYY);
													 break;
			default : text.setText(Oblelor.JJSemaine+", "+Oblelor.moisS+" "+Oblelor.JJ+", "+Oblelor.YYYY);
		}

		// hiverete returns "ete" in summer. The offset is truncated to whole hours for the sun and
		// moon calls.
		String hiverete = Routines.hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ); 
		
		double heure = 0;
		
		// décalage horaire en heures entières
		if (hiverete.equals("ete"))
			heure = (int) Oblelor.heureete;
		else
			heure = (int) Oblelor.heurehiver;	
		
		int[] r = new int[8];
		
		// Mode 0 gives sunrise and mode 1 sunset, read from r[3] and r[4] as hour and minute.
		// Arcachon and Brest are computed again with one hour more, and that second result
		// replaces the first.
		r = Routines.levercouchersoleil (0, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.latitude, Oblelor.longitude, heure);
		if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
 			r = Routines.levercouchersoleil (0, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.latitude, Oblelor.longitude, heure + 1);
		
		text = (TextView) findViewById(R.id.leversoleil);
		String heuretxt = Routines.tradheure(r[3],r[4]);
		// Kept as decimal hours for the night shading, e.g. 6 h 30 becomes 6.5.
		double h = r[3]; double m = (double)r[4] / 60; 
		heureleversoleil = h + m;
		text.setText(heuretxt);

		r = Routines.levercouchersoleil (1, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.latitude, Oblelor.longitude, heure);
		if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
 			r = Routines.levercouchersoleil (1, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.latitude, Oblelor.longitude, heure + 1);
				
		heuretxt = Routines.tradheure(r[3], r[4]);
		h = r[3]; m = (double)r[4] / 60;
		heurecouchersoleil = h + m;
		text = (TextView) findViewById(R.id.couchersoleil);
		text.setText(heuretxt);

		if (hiverete.equals("ete"))
			heure = (int) Oblelor.heureete;
		else
			heure = (int) Oblelor.heurehiver;	
		
		if (Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
			heure++;
		
		// Moon times use the whole-hour offset with its sign flipped, again with one hour more for
		// Arcachon and Brest.
		r = levercoucherlune.Init (Oblelor.latitude, Oblelor.longitude, -(int) heure, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);

		text = (TextView) findViewById(R.id.leverlune);		
		String textlune = "       ";
		// An all-zero hour, minute and third slot is taken as no moonrise that day, and the blanks
		// hold the field's width. Moonset uses slots 7 to 9 the same way.
		if (r[3] != 0 || r[4] != 0 || r[5] != 0)
			textlune = Routines.tradheure(r[3],r[4]);
		text.setText(textlune);

		text = (TextView) findViewById(R.id.coucherlune);		
		textlune = "       ";
		if (r[7] != 0 || r[8] != 0 || r[9] != 0)
			textlune = Routines.tradheure(r[7],r[8]);
		text.setText(textlune);
		
 	    FrameLayout flayout = (FrameLayout) findViewById(R.id.imagelune);
	    
		// Every call replaces the moon view and the graph in their frames.
		DessinLune dl = new DessinLune (context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, (float)(50.0 * scale), (float)37.5);
	    flayout.removeAllViews();
	    flayout.addView(dl);

	    // The day buttons get their listener here rather than in onCreate, so they respond only
	    // once edition has run.
	    ImageButton button = (ImageButton)  findViewById(R.id.jprecedant);
        button.setMinimumWidth(200);
        button.setOnClickListener(this);

        button = (ImageButton)  findViewById(R.id.jsuivant);
        button.setMinimumWidth(200);
        button.setOnClickListener(this);
         
		// Both dates become Julian days at midnight, today with its month made 1-based, so equal
		// values mean the shown day is today.
		double jourjulien = Routines.JourJulien(YYToday, MMToday + 1, JJToday, 0, 0, 0);
		double jourjulien2 = Routines.JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, 0, 0, 0);
        
		Button todaybutton = (Button) findViewById(R.id.todayavant);
		todaybutton.setTextSize((int)(10 * scale)); 
		todaybutton.setWidth((int)(110 * scale));
	    Button todaybutton2 = (Button) findViewById(R.id.todayapres);
	    todaybutton2.setTextSize((int)(10 * scale));
	    todaybutton2.setWidth((int)(110 * scale));		
		
		todaybutton.setVisibility(View.VISIBLE);
		todaybutton2.setVisibility(View.VISIBLE);

     	// At most one today button stays visible: todayavant when today is earlier than the shown
     	// date, todayapres when it is later, and neither when they match.
     	if (jourjulien < jourjulien2) {
  			todaybutton.setText(res.getString(R.string.aujourdhui));
  			todaybutton.setBackgroundColor(Color.rgb(0,128,255));
  			todaybutton.setOnClickListener(this);
  			todaybutton2.setVisibility(View.GONE);
  			todaybutton2.setBackgroundColor(Color.BLUE);  			
     	}
   	
     	if (jourjulien == jourjulien2) {
     		todaybutton.setVisibility(View.GONE);
      		todaybutton.setBackgroundColor(Color.BLUE); 
     		todaybutton2.setVisibility(View.GONE);
      		todaybutton2.setBackgroundColor(Color.BLUE); 
     	}
     	
       	if (jourjulien > jourjulien2) {
       		todaybutton.setVisibility(View.GONE);
       		todaybutton.setBackgroundColor(Color.BLUE);
       		todaybutton2.setText(res.getString(R.string.aujourdhui));
       		todaybutton2.setBackgroundColor(Color.rgb(0,128,255));
       		todaybutton2.setOnClickListener(this);
     	}
        
		           					// Dessin
		                                                                              //////////
		
        double wampli_max;
        double wampli_mini;
				
        // For TideUS and World, the scale spans the day's extremes plus the mean level, skipping
        // the values 0 and 99.99, and each end is then rounded outward. A top of 5.3 gives
        // round(5.8) = 6 and a bottom of 0.7 gives round(0.2) = 0. A top of exactly 5.0 rounds 5.5
        // up to 6, leaving one metre of headroom.
        if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {
        	ampli_max = 0 ;
        	ampli_mini = 99.99; 
        	for (int i = 0; i < amplimaree.length; i ++) { // Calcul de l'amplitude max
        		if (amplimaree[i] != 0 && amplimaree[i] != 99.99) {
        			double a = amplimaree[i] + Oblelor.niveau_moyen;
        			if (a > ampli_max)
        				ampli_max = a;
        			if (a < ampli_mini)
        				ampli_mini = a;
        		}
        	}  
        	echelle = 1;
        	wampli_max = ampli_max;
        	wampli_mini = ampli_mini;
        	ampli_max = Math.round(ampli_max +0.5);
        	ampli_mini = Math.round(ampli_mini -0.5);
        } else {
        	// Other apps use a fixed range from 0 to twice the mean level rounded up, e.g. a mean
        	// of 3.6 gives 0 to 8.
        	ampli_mini = 0;
        	ampli_max = Math.ceil(Oblelor.niveau_moyen * 2);
        	echelle = 1;
        	wampli_max = ampli_max;
        	wampli_mini = ampli_mini;
		}
        
        max = (int) Math.round(wampli_max);
        min = (int) Math.round(wampli_mini);
				
        Routines.debug("edition amplimax = "+amplimax+" ampli_max = "+ampli_max+" ampli_mini = "+ampli_mini+" max = "+max+" min = "+min+" wampli_max = "+wampli_max+" wampli_mini = "+wampli_mini+" echelle = "+echelle);
  
        // A new Graph replaces the old one each time, so onDraw always reads the values just set
        // above.
        FrameLayout frame = (FrameLayout) findViewById(R.id.main_view);
        frame.removeAllViews();
        frame.addView(new Graph(this));     
 
	}

											     // Option Menu
												/////////////		
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Items for this screen itself, for tests and for settings are always hidden; the rest
	    // follow the shared flags.
	    MenuInflater inflater = new MenuInflater(getApplication());
	    inflater.inflate(R.menu.menujour, menu);
	    
	    MenuItem constantes = menu.findItem(R.id.menuconstantes);
	    MenuItem constituents = menu.findItem(R.id.menuconstituents);
	    MenuItem astronomie = menu.findItem(R.id.menuastronomie);
	    MenuItem prevision = menu.findItem(R.id.prevision);
	    prevision.setVisible(false);
	    MenuItem marnageitem = menu.findItem(R.id.menumarnage);
	    MenuItem itemhauteur = menu.findItem(R.id.hauteurs);
	    MenuItem itempashauteur = menu.findItem(R.id.pashauteurs);
	    MenuItem essai = menu.findItem(R.id.essai);
	    essai.setVisible(false);
	    MenuItem parametres = menu.findItem(R.id.parametres);
	    parametres.setVisible(false);

	    MenuItem coefficients = menu.findItem(R.id.menucoefficients);	  
	    MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);	
	    	 
	    // The coefficient items exist only when Appli is "Oblelor".
	    if (Oblelor.Appli.equals("Oblelor")) {
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);			
	    } else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
	    }
    
	    // With diffusion set, the constants, constituents and astronomy screens are hidden.
	    if (Oblelor.diffusion) {
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}
	    // With heights off, the item that turns them on shows only when diffusionhauteur allows
	    // it. With heights on, the turn-off item and the range item show under diffusionhauteur,
	    // and the turn-on item is hidden. When heights are on without diffusionhauteur, the range
	    // item keeps the visibility from the menu resource.
	    if (!Oblelor.hauteur) {
		    itempashauteur.setVisible(false);
		    marnageitem.setVisible(false);
		    if (Oblelor.diffusionhauteur)
		    	itemhauteur.setVisible(true);
		    else
		    	itemhauteur.setVisible(false);		    	
	    } else {
	    	if (Oblelor.diffusionhauteur) {
	    		itempashauteur.setVisible(true);
	    		marnageitem.setVisible(true);	    		
	    	} else
	    		itempashauteur.setVisible(false);
	    	itemhauteur.setVisible(false);
	    }
	 					
	    return super.onCreateOptionsMenu(menu);
	    
	}

	/**
	 * Reapplies the visibility rules of onCreateOptionsMenu each time the menu is about to open,
	 * so flags changed on other screens take effect without rebuilding the menu. Returning true
	 * lets the menu display.
	 */
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {

	    MenuItem constantes = menu.findItem(R.id.menuconstantes);
	    MenuItem constituents = menu.findItem(R.id.menuconstituents);
	    MenuItem astronomie = menu.findItem(R.id.menuastronomie);
	    MenuItem prevision = menu.findItem(R.id.prevision);
	    prevision.setVisible(false);
	    MenuItem marnageitem = menu.findItem(R.id.menumarnage);
	    MenuItem itemhauteur = menu.findItem(R.id.hauteurs);
	    MenuItem itempashauteur = menu.findItem(R.id.pashauteurs);
	    MenuItem essai = menu.findItem(R.id.essai);
	    essai.setVisible(false);
	    MenuItem parametres = menu.findItem(R.id.parametres);
	    parametres.setVisible(false);

	    MenuItem coefficients = menu.findItem(R.id.menucoefficients);	  
	    MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);	 	    
	    
	    if (Oblelor.Appli.equals("Oblelor")) {
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);			
	    } else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
	    }
	    if (Oblelor.diffusion) {
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}
	    if (!Oblelor.hauteur) {
		    itempashauteur.setVisible(false);
		    marnageitem.setVisible(false);
		    if (Oblelor.diffusionhauteur)
		    	itemhauteur.setVisible(true);
		    else
		    	itemhauteur.setVisible(false);		    	
	    } else {
	    	if (Oblelor.diffusionhauteur) {
	    		itempashauteur.setVisible(true);
	    		marnageitem.setVisible(true);	    		
	    	} else
	    		itempashauteur.setVisible(false);
	    	itemhauteur.setVisible(false);
	    }
	    return true; 

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every selection first restores the defaults (date entry allowed, threshold adjustment
		// off) and forgets the last prediction, so the next redraw shows no query marks.
		Oblelor.saisieDate = true;	// saisie de dates possibles
		Oblelor.ajustseuil = false;

		for (int i = 0; i < rprevision.length; i++)
			rprevision[i] = 0;

		Intent intent = null;
		if (item.getItemId() == R.id.menuchoixport) {
			// The port-choice screen follows the setting: favourites, map or list.
			switch (Oblelor.choixport) {
				case "favoris" : intent = new Intent(this, ChoixFavoris.class);
					 		break;
				case "carte" : intent = new Intent(this, ChoixPortsCarte.class);
			 		break;
				case "liste" : intent = new Intent(this, ChoixPorts.class); // Saisie sur liste
			 		break;
			}
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuconstantes) {
			startActivity(new Intent(this, Constantes.class));
			return true;
		} else if (item.getItemId() == R.id.menuastronomie) {
			startActivity(new Intent(this, Astronomie.class));
			return true;
		} else if (item.getItemId() == R.id.menuconstituents) {
			startActivity(new Intent(this, Constituents.class));
			return true;
		} else if (item.getItemId() == R.id.menucoefficients) {
			intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "Coefficients");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menujour) {
			startActivity(new Intent(this, CalculJour.class));
			return true;
		} else if (item.getItemId() == R.id.menumarnage) {
			startActivity(new Intent(this, Marnage.class));
			return true;
		} else if (item.getItemId() == R.id.menumois) {
			intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "CalculMois");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menumarche) {
			// Threshold adjustment opens the day screen with date entry off, overriding the
			// defaults set above.
			Oblelor.ajustseuil = true;
			Oblelor.saisieDate = false;	// pas de saisie de dates possibles
			startActivity(new Intent(this, CalculJour.class));
			return true;
		} else if (item.getItemId() == R.id.passage) {
			startActivity(new Intent(this, ChoixPassage.class));
			return true;
		} else if (item.getItemId() == R.id.hauteurs) {
			startActivity(new Intent(this, Attention.class));
			return true;			
		} else if (item.getItemId() == R.id.pashauteurs) {
			// Turns heights off for the whole app before opening the day screen.
			Oblelor.hauteur = false;
			startActivity(new Intent(this, CalculJour.class));
			return true;			
		} else if (item.getItemId() == R.id.export) {
			intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "Export");
			startActivity(intent);
			return true;			
		} else if (item.getItemId() == R.id.essai) {
			startActivity(new Intent(this, Essai.class));
			return true;			
		} else if (item.getItemId() == R.id.parametres) {
			startActivity(new Intent(this, Parametres.class));
			return true;
		} else if (item.getItemId() == R.id.aideutil) {
			intent = new Intent(this, AideUtil.class);
			intent.putExtra("aide", "Prevision");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.apropos) {
			intent = new Intent(this, Apropos.class);
			intent.putExtra("apropos", "Prevision");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuedition) {
			editionprint();
			return true;
		} else if (item.getItemId() == R.id.menucoefficientsannee) {	
			startActivity(new Intent(this, Choixanneecoeff.class));
			return true;			
		} else if (item.getItemId() == R.id.alerte) {
			startActivity(new Intent(this, Alerte.class));
			return true;			
		} else if (item.getItemId() == R.id.quitter) {
		    // Sends the user to the home screen; this activity is not finished.
		    intent = new Intent();
		    intent.setAction(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_HOME);
		    startActivity(intent);
	        return true;
		}
		// Unhandled items return false so the framework can process them.
		return false;

	}
	
										    // Fonction editionprint
	 									   ///////////////////////
	
	private void editionprint() {

		Context context = getApplicationContext();
		
		// The whole screen layout, graph included, is handed to Print.print. It answers "OK" on
		// success; any other answer is shown after the failure text.
		View v = getWindow().findViewById(R.id.lecranprevision);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int hauteurtablette = displayMetrics.heightPixels;
		int largeurtablette = displayMetrics.widthPixels;
		Routines.convertPixelToDp (largeurtablette - 60, context);
		Routines.convertPixelToDp (hauteurtablette - 60, context);
		String print = Print.print(v);
		if (print.equals("OK")) {
			Toast.makeText(this, getString(R.string.editionfaite)+Print.file, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.editionko)+" "+print, Toast.LENGTH_LONG).show();
		}

	}
	
										   // Fonction onKey
									      ////////////////
										   
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Works on key release and rereads all three fields, whichever one fired.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			EditText text = (EditText) findViewById(R.id.heureprevision);
			String skey_Heure = String.valueOf (text.getText());
			text = (EditText) findViewById(R.id.minuteprevision);
			String skey_minute = String.valueOf (text.getText());
			text = (EditText) findViewById(R.id.hauteurprevision);
			String skey_hauteur = String.valueOf (text.getText());
			
			// A changed hour or minute empties the height field (text holds it at this point) and
			// its stored string, so a time entry and a height entry never stand together. Clearing
			// skey_hauteur as well keeps the height test below from seeing a change and wiping the
			// time just typed.
			if (!skey_Heure.equals(Sheureprevision)) {
				Sheureprevision = skey_Heure;			
				text.setText("");
				Shauteurprevision = "";
				skey_hauteur = "";					
			}
			if (!skey_minute.equals(Sminuteprevision)) {
				Sminuteprevision = skey_minute;			
				text.setText("");
				Shauteurprevision = "";
				skey_hauteur = "";					
			}
			// A changed height instead empties both time fields and their strings, making the next
			// query a height query.
			if (!skey_hauteur.equals(Shauteurprevision)) {
				Shauteurprevision = skey_hauteur;		
				text = (EditText) findViewById(R.id.heureprevision);
				text.setText("");
				Sheureprevision = "";
				text = (EditText) findViewById(R.id.minuteprevision);
				text.setText("");
				Sminuteprevision = "";
				skey_Heure = ""; skey_minute = "";
			}
		       // Enter runs the query; other keys only update the stored strings.
		       if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { 
		    	   traitsaisie();
		       }
				
			Routines.debug("onKey heure = "+skey_Heure+" minute = "+skey_minute+" hauteur = "+skey_hauteur);
	
		   }
    
		// Returning false leaves the key to the field, which still handles it normally.
		return false;
	}

	private void traitsaisie() {	// utilisé par onClick, onKey et onTouchEvent
		Routines.debug("Traitement saisie");
		// Cleared so that a press handled through here is not taken as a swipe on release unless
		// the finger moves afterwards.
		difX = 0; difY = 0;

		EditText text = (EditText) findViewById(R.id.heureprevision);
		EditText textm = (EditText) findViewById(R.id.minuteprevision);
		EditText texth = (EditText) findViewById(R.id.hauteurprevision);

		// test valeurs saisies
		if (Sheureprevision.equals(""))
			Iheure = 12;
		else
			Iheure = Integer.parseInt(Sheureprevision);
		if (Sminuteprevision.equals(""))
			Iminute = 0;
		else
			Iminute = Integer.parseInt(Sminuteprevision);
		if (Shauteurprevision.equals(""))
			Dhauteur = 0;
		else {
			// A height that is not a number is refused like a wrong time: nothing is computed.
			try {
				Dhauteur = Double.parseDouble(Shauteurprevision);
			} catch (NumberFormatException e) {
				return;
			}
			// Entries in feet pass through the same convertmetrefeet call the graph uses for feet
			// levels, so the query matches the metre-based scale.
			if (!Oblelor.unitehauteur.equals("metres"))
				Dhauteur = Routines.convertmetrefeet(99.9,Dhauteur);
		}
		// Controle horaire saisi
		boolean ok = true;
		// Accepted input has a minute under 60, an hour from 1 to 12 in the 12-hour format, and
		// otherwise an hour under 24. A refused entry is dropped silently and nothing is
		// recomputed.
		if (Iminute >= 60 )
			ok = false;
		if (Oblelor.formatheures.equals("anglais")) {
			if (Iheure > 12 || Iheure == 0)
				ok = false;
		} else {
			if (Iheure >= 24)
				ok = false;
		}
		// réajustement horaires à 24 h
		if (Oblelor.formatheures.equals("anglais")) {
			if (!am && Iheure != 12)
				Iheure = Iheure + 12;
			if (am && Iheure == 12)			
				Iheure = 0;
		}
		if (ok) {
			
			// The height field always receives the computed height. The time fields are refilled
			// only for a time query, through heureaffichee, so they stay in 12-hour form when that
			// format is set.
			rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
			
			String sr = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
			
			texth.setText(sr);
			
			if (Shauteurprevision.equals(""))	{
				int[] rp = new int[3];
				rp = Routines.converheure(rprevision[1]);
				text.setText(String.valueOf(heureaffichee(rp[0])));
				textm.setText(String.valueOf(rp[1])); 
			}
	
			// Redraws so the graph marks the new result.
			edition();		
		}	
	  
	}

	/**
	 * Converts a computed hour back to the 12-hour display. Its output follows the am flag, not
	 * the hour itself.
	 */
	private int heureaffichee(int heure) {
		// With am false, 15 becomes 3 and 12 stays 12; with am true, 0 becomes 12. The 24-hour
		// format returns the hour unchanged.
		if (Oblelor.formatheures.equals("anglais")) {
			if (!am && heure != 12)
				heure = heure - 12;
			if (am && heure == 0)
				heure = 12;
		}
		return heure;
	}

										// ontouchevent 
									   ////////////////

	@Override
	public boolean onTouchEvent (MotionEvent event) {

		// Panel and layout positions are read for logging. Only ydebutlecran enters the logic, as
		// the top from which Ydebut and the release y are measured.
		LinearLayout lsaisie = (LinearLayout) findViewById(R.id.lsaisie);
		float ylsaisie = lsaisie.getY();
		float ydebutlecran = ((LinearLayout) findViewById(R.id.lecranprevision)).getY();
		float ydebutlsaisie = ylsaisie + ydebutlecran;
		float yfinlsaisie = (float) lsaisie.getHeight() + ylsaisie;
			
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		
Routines.debug("Ydebutlecran = "+ydebutlecran+" Ydebutlsaisie = "+ydebutlsaisie+" Yfinlsaisie = "+(yfinlsaisie+ydebutlecran)+" x = "+x+" y = "+y);

		float hhdecimal = 0;
		EditText text = (EditText) findViewById(R.id.heureprevision);
		EditText textm = (EditText) findViewById(R.id.minuteprevision);
		EditText texth = (EditText) findViewById(R.id.hauteurprevision);		
		
		// Only events not taken by a child view reach this handler. A press sets a query time, a
		// move tracks the drag, and a release may change the day.
		switch (action) {

		case MotionEvent.ACTION_DOWN: 

			// Start of the gesture: x for the swipe distance, and y relative to the layout top for
			// the graph-area test on release.
			mDeltaX = x;
			Ydebut = y - ydebutlecran;
			Routines.debug("On a juste cliqué");
	        clickX = x;
			click = true;

			// Maps the touch position to a time of day across the curve's width, the short screen
			// side: x at 3/4 of it gives 18 h 00.
			hhdecimal = 24 * (x / dimxecran);

			// Hour and minute are truncated. For example, x = 500 on a 1080 px side gives 11.11 h,
			// that is 11 h and 6 min (0.111 × 60 = 6.7).
			int HH = (int) hhdecimal;
			
			double mnd = 60 * (hhdecimal - HH);
			int MN = (int) mnd;
			
			// On the 12-hour clock the touched half of the day sets AM or PM.
			if (Oblelor.formatheures.equals("anglais")) {
				am = HH < 12;
				((RadioButton) findViewById(am ? R.id.amprevision : R.id.pmprevision)).setChecked(true);
			}
			// Shown in display form, then written both to the fields and to the stored strings, so
			// onKey sees no change. Clearing the height makes this a time query.
			HH = heureaffichee(HH);
			Routines.debug("Calcul largeurecran = "+Oblelor.largeurecran+" HH = "+HH+" clickX = "+clickX+ " hhdecimal = "+hhdecimal+" MN = "+MN);
			text.setText(String.valueOf(HH));
			Sheureprevision = String.valueOf(HH);
			textm.setText(String.valueOf(MN));
			Sminuteprevision = String.valueOf(MN);
			texth.setText("");
			Shauteurprevision = "";
			
        	// The query runs at once on the press, before any drag is known.
        	traitsaisie();
			
			break;	
				
		case MotionEvent.ACTION_MOVE:

			// Horizontal travel since the press; its sign is all the release test uses.
			difX = x - mDeltaX;
			difY = y - mDeltaY;

			break;
			
		case MotionEvent.ACTION_UP: 

			Routines.debug("onTouchEvent x = "+x+" y = "+y+" heure = "+((double) (x / Oblelor.largeurecran) * 24.0)+" mDeltaX = "+mDeltaX+" difX = "+difX+" difY = "+difY);
			
			Routines.debug("onTouchEvent x = "+x+" y = "+y);				

			// A gesture that starts or ends in the top third of the screen height counts as a tap
			// on the graph, already handled on the press. Elsewhere, a leftward drag moves to the
			// next day, a rightward one to the previous day, and no movement does nothing.
			if (Ydebut < Oblelor.hauteurecran / 3 || (y - ydebutlecran) < Oblelor.hauteurecran / 3)			
				; // cliqué dans graphe
			else if (difX < 0) {
					
				// Only YY, MM and JJ change here. Calcul_Jour copies them into Oblelor, and the
				// last query is then repeated by the same rule as the day buttons use.
				double jourjulien = Routines.JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS);
									
				int tdate[] = new int[3];
		    		
				tdate = Routines.jdtodate(jourjulien + 1);
				YY = tdate[0];
				MM = tdate[1];
				JJ = tdate[2];  
					
				text.setText("");
				textm.setText("");
				texth.setText("");
		    	
				Calcul_Jour();
				
				if (rprevision[2] != 0) {
					Iheure = 0; Iminute = 0;
					Dhauteur = rprevision[0]; 
				} else {
					int ri[] = new int[3];
					ri = Routines.converheure(rprevision[1]);
					Iheure = ri[0]; Iminute = ri[1];
					Dhauteur = 0;
				}
				rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);

				String sh = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
				texth.setText(sh);

				if (Shauteurprevision.equals(""))	{
					int[] rp = new int[3];
					rp = Routines.converheure(rprevision[1]);
					text.setText(String.valueOf(heureaffichee(rp[0])));
					textm.setText(String.valueOf(rp[1])); 
				}
			
				// The drag is cleared so a later release does not step the day again.
				difX = 0; difY = 0;
				Calcul();
				edition();
			} else if (difX > 0) {
			
				// Previous day, with the same steps.
				double jourjulien = Routines.JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS);

				int tdate[] = new int[3];
				tdate = Routines.jdtodate(jourjulien - 1);
				YY = tdate[0];
				MM = tdate[1];
				JJ = tdate[2];
					
				text.setText("");
				textm.setText("");
				texth.setText("");
		    	
				Calcul_Jour();
				
				if (rprevision[2] != 0) {
					Iheure = 0; Iminute = 0;
					Dhauteur = rprevision[0]; 
				} else {
					int ri[] = new int[3];
					ri = Routines.converheure(rprevision[1]);
					Iheure = ri[0]; Iminute = ri[1];
					Dhauteur = 0;
				}
				rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);

				String sh = Routines.AffichmesureUS(rprevision[0], 0, 2, false);
				texth.setText(sh);

				if (Shauteurprevision.equals(""))	{
					int[] rp = new int[3];
					rp = Routines.converheure(rprevision[1]);
					text.setText(String.valueOf(heureaffichee(rp[0])));
					textm.setText(String.valueOf(rp[1])); 
				}
			
				difX = 0; difY = 0;
				Calcul();
				edition();
				} 
							
			break;
			
		default:
			{
				// Other actions get the default handling; the three handled ones are reported as
				// consumed.
				return super.onTouchEvent(event);
			}
		}
			
		return true;
	}
 	

										                                 // Mon Graph
                											////////////
											
	public class Graph extends View 
	{
		/**
		 * One paint is shared by every drawing step, so each step sets its own colour, style,
		 * width and text size before drawing.
		 */
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public Graph(Context context) {
			
			super(context);
			
			mPaint.setColor(Color.BLACK);
			
		}

		@Override
		protected void onDraw(Canvas canvas) {

			Routines.debug("Début onDraw");

			super.onDraw(canvas);
		
			Resources r = getResources(); 
			
			click = false;
			
		 	double scale; 
			    
			// Same scale rule as in edition.
			if (Oblelor.hauteurecran < Oblelor.largeurecran) {
	    		int hauteurtest = 1184;
	    		scale = (double) Oblelor.hauteurecran / hauteurtest; 
			} else {
	    		int largeurtest = 768;
	    		scale = (double) Oblelor.largeurecran / largeurtest; 
			}
			
			if (Oblelor.largeurecran == 0 || Oblelor.hauteurecran == 0) 
	    		scale = 1;
					

           	// Text size for the query labels; it also sets the height of their background boxes.
           	int tailledate = (int)(25 * scale);

	    	canvas.drawPath(wallpath,mPaint);
					
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL);	
			// White background over the graph area up to hmax. All drawing keeps a 10 px margin
			// inside it.
			canvas.drawRect(0, 0, Oblelor.largeurecran,  Oblelor.hmax,  mPaint);
			
			String hiverete = Routines.hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ); 
			
			double heure = 0;
			
			if (hiverete.equals("ete"))
				heure = Oblelor.heureete;
			else
				heure = Oblelor.heurehiver;	

			// The offset in half hours, e.g. 2 h gives 4; the curve loop shifts its sample index
			// by it.
			int h2 = (int)(heure * 2); 

			Routines.debug("CalculJour max = "+max+" ampli_max = "+ampli_max+" min = "+min+" ampli_mini = "+ampli_mini+" echelle = "+echelle);

// Ombre des heures avant le lever et après le coucher du soleil
			mPaint.setColor(0x550000ff);
        	double dx = dimxecran - 20;
			int x = (int)(10 + ((dx * heureleversoleil) / 24));
			canvas.drawRect(10, 10, x, Oblelor.hmax - 10, mPaint ); 
			
        	dx = dimxecran - 20;
			x = (int)(10 + ((dx * heurecouchersoleil) / 24));
			canvas.drawRect(x, 10, dimxecran - 10, Oblelor.hmax - 10, mPaint);

// Courbe de marée
			int x1 = 0;
			int y1 = 0;
			int i;
	
			// 49 samples, one every half hour. Sample i is evaluated at (i - h2) / 2, the local
			// time minus the offset, and plotted at local time i / 2. With an offset of 2 and i =
			// 20, the curve is evaluated at 8 h and plotted at 10 h.
			for (i = 0; i <= (24 * 2); i++) {

				heure = (double) (i - h2) / 2;

				double rpc = Oblelor.niveau_moyen + Routines.amplitude(heure, Oblelor.port);

				dx = dimxecran;
				x = (int) (10 + ((dx - 20) * (heure + (double) h2 / 2)) / 24) ;				
				// Linear map from the height scale to pixels: ampli_mini lands on the bottom
				// margin hmax - 10 and ampli_max on y = 10. For example, hmax 600, range 0 to 6
				// and level 3 give d = 290 and y = 300.
				double d = (Oblelor.hmax - 20) * (rpc - ampli_mini) / (ampli_max - ampli_mini) ; 
				int y = (int) ((Oblelor.hmax - 10) - (d / echelle)); // En pixel
						
				// From the second sample on, each step draws a green segment and fills the band
				// beneath it down to the bottom margin. The fill starts 2 px below the line so it
				// does not cover it.
				if (i != 0) {
					mPaint.setColor(Color.GREEN);			
					mPaint.setStrokeWidth(5);
					canvas.drawLine( x1, y1, x, y, mPaint); // Trait Courbe
					mPaint.setColor(0xbb0000ff); // Ombre sous la courbe				
					mPaint.setStyle(Paint.Style.FILL);
					wallpath.reset(); 
					wallpath.moveTo(x1,Oblelor.hmax - 10);
					wallpath.lineTo(x1,y1+2);
					wallpath.lineTo(x,y+2);
					wallpath.lineTo(x,Oblelor.hmax - 10);
					wallpath.lineTo(x1,Oblelor.hmax  - 10);
					canvas.drawPath(wallpath,mPaint);
				}													
				x1 = x;
				y1 = y;
			}

			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1); 
		
// les lignes de niveaux	
			double wampli_max;
			double wampli_mini;
				
			// Level lines sit at whole units of the display unit. In feet, the metre range is
			// converted to feet, and each integer foot is converted back to metres before being
			// mapped.
			if (Oblelor.unitehauteur.equals("metres")) {
				wampli_max = ampli_max;
				wampli_mini = ampli_mini;
			} else {
				wampli_max = Routines.convertmetrefeet(ampli_max, 0.0);
				wampli_mini = Routines.convertmetrefeet(ampli_mini, 0.0);
			}
				
			int imax = (int) wampli_max;
			int imin = (int) wampli_mini;
				
			double vh = 0;
				 
			for (i = imin; i < (imax + 1); i ++) {
					
				if (Oblelor.unitehauteur.equals("metres"))
					vh = i;
				else
					vh = Routines.convertmetrefeet(99.9, i);
				
				double rpc = vh;
				double d = (Oblelor.hmax - 20) * (rpc - ampli_mini) / (ampli_max - ampli_mini) ; 	
				int y = (int) ((Oblelor.hmax - 10) - (d / echelle)); // En pixel
				// The zero level is drawn thicker as the datum line.
				if (rpc == 0)
					mPaint.setStrokeWidth((float)3);
				else	
					mPaint.setStrokeWidth(1);			
				mPaint.setColor(Color.BLACK);
				canvas.drawLine(10, y, dimxecran - 10, y, mPaint); // Trait horizontal		
				mPaint.setTextSize((int)(28 * scale));
				mPaint.setColor(Color.WHITE);
				// Labels go on level 1 and on even levels other than 0; levels -1 to 6 are
				// labelled 1, 2, 4 and 6.
				if ((i % 2 == 0 || i == 1) && i != 0)
					canvas.drawText(Routines.Affichmesure( 0, i, 2, true) ,(float)15,y,mPaint);
			}

			mPaint.setStrokeWidth(1);
			
// Les heures

			dx = dimxecran - 20;			
			// The step between hour lines is an integer because the cast applies to dx before the
			// division: 1060 gives 44 px, so the 25 lines span 1056 px.
			int pas = (int) dx / 24;
			x = 10;
			
			int tailleheure = (int)(28 * scale);
			mPaint.setTextSize(tailleheure);
			
			for (i = 0; i < 25; i ++) {

				mPaint.setColor(Color.BLACK);			
				canvas.drawLine(x, 10, x, Oblelor.hmax - 10, mPaint); // Trait vertical	
				// Every second hour is labelled. xtext pulls the label left to centre it under its
				// line, pushes 0 right, and pulls 24 and two-digit hours further left.
				if (i % 2 == 0) {
                	int xtext = (int)(8 * scale);
                	if (i == 0) xtext = -(int)(6 * scale);
                	else if (i == 24) xtext = (int)(22 * scale);
                	else if (i >= 10)
                		xtext = (int)(12 * scale);
                	String ampm = "";
                	int heureaxe = i;
                	// In 12-hour labels, 0 reads 12 AM and 12 stays 12 PM. Hours 13 to 24 lose 12
                	// and read PM, so 24 reads 12 PM.
                	if (Oblelor.formatheures.equals("anglais")) {
                		if (heureaxe > 11) {
                			if (heureaxe != 12) // midi reste 12
                				heureaxe = heureaxe - 12;
                			ampm = " PM";
                		} else {
                			ampm = "AM";
                			if (heureaxe == 0)
                				heureaxe = 12;
                		}
                	} 
	
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(tailleheure);
					String heuretxt = String.valueOf(heureaxe);

				canvas.drawText(heuretxt, x - xtext, Oblelor.hmax - (int)(15 * scale), mPaint);
					
					mPaint.setTextSize((int)(48 * scale));
					if (heureaxe < 10)
						canvas.drawText(ampm, (x - xtext) + (int)(15 * scale), Oblelor.hmax - (int)(15 * scale), mPaint);
					else
						canvas.drawText(ampm, (x - xtext) + (int)(30 * scale), Oblelor.hmax - (int)(15 * scale), mPaint);
				}		
				x = x + pas;
			}	
		
			mPaint.setTextSize((int)(24 * scale));
			 
			Calendar now = Calendar.getInstance();

			int ynow = now.get(Calendar.YEAR);
	      	int mnow = now.get(Calendar.MONTH);	
	      	int jnow = now.get(Calendar.DAY_OF_MONTH);	
	      	
			// The current-time marker appears only when the shown date is today, with the month
			// made 1-based.
			if (ynow == Oblelor.YYYY && (mnow + 1) == Oblelor.MM && jnow == Oblelor.JJ) {
				
		    	int hheure = now.get(Calendar.HOUR_OF_DAY);
		      	int mn = now.get(Calendar.MINUTE);	
		      	double hh = hheure + (double) mn / 60;
	     
					// heure actuelle
												
				mPaint.setColor(Color.RED);
				mPaint.setStrokeWidth(3);
	        	dx = dimxecran - 20;
				x = (int) (10 + ((dx * hh) / 24));
				canvas.drawLine(x, 90, x, Oblelor.hmax - 10, mPaint); // Trait vertical			
				// The box's left edge is kept between 7 and dimxecran - 90 so the box stays on the
				// graph near the edges.
				int cx = x - 40;
				if (cx < 7)
					cx = 7;
				if (cx > (dimxecran - 90))
					cx = dimxecran - 90;
				if (Oblelor.hauteur) {  // affichage hauteur au point x 
					// The height at this moment uses the full offset rather than the half-hour
					// steps the curve samples, with the mean level added as for the curve.
					double h = Routines.amplitude(hh - (Routines.hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver), Oblelor.port) + Oblelor.niveau_moyen; 
					
					int Y = (int)(85 * scale);	
					f.setMaximumFractionDigits(2);
					mPaint.setColor(Color.WHITE);				
					mPaint.setStyle(Paint.Style.FILL);	
					// White box, then the text, then a red outline one pixel larger. The 12-hour
					// format needs a wider box.
					if (Oblelor.formatheures.equals("anglais"))
						canvas.drawRect(cx - (int)(11 * scale), Y - (int)(41 * scale), cx + (int)(115 * scale), Y + (int)(11 * scale), mPaint );	
					else
						canvas.drawRect(cx - (int)(6* scale), Y - (int)(41 * scale), cx + (int)(97 * scale), Y + (int)(7 * scale), mPaint );	
				
					mPaint.setColor(Color.BLACK);							
					canvas.drawText(" " + Routines.Affichmesure(h, 0, 2, true), cx, Y, mPaint);	
					
					String heuretxt = Routines.tradheure(hheure, mn);
					if (Oblelor.formatheures.equals("anglais"))
						canvas.drawText(heuretxt, cx - (int)(11 * scale), Y - (int)(20 * scale), mPaint);
					else
						canvas.drawText(heuretxt, cx + (int)(4 * scale), Y - (int)(20 * scale), mPaint);
						
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(Color.RED);
					if (Oblelor.formatheures.equals("anglais"))
						canvas.drawRect(cx - (int)(12 * scale), Y - (int)(42 * scale), cx + (int)(116 * scale), Y + (int)(12 * scale), mPaint );				
					else	
						canvas.drawRect(cx - (int)(7 * scale), Y - (int)(42 * scale), cx + (int)(98 * scale), Y + (int)(8 * scale), mPaint );				
				}
			}
		
			// Dashed red line at the mean level, mapped like the curve. The dash effect is removed
			// afterwards so later lines stay solid.
			if (Oblelor.indicationmimaree) {	// Affichage de la mi-marée
				mPaint.setStyle(Paint.Style.STROKE);
				DashPathEffect dashPath = new DashPathEffect(new float[]{10,20}, (float)0);
				mPaint.setPathEffect(dashPath);				
				mPaint.setColor(Color.RED); 
				mPaint.setStrokeWidth(4);
				// Same scale as the curve.
				double d = (Oblelor.hmax - 20) * (Oblelor.niveau_moyen - ampli_mini) / (ampli_max - ampli_mini);
				int y = (int) ((Oblelor.hmax - 10) - (d / echelle));					
				canvas.drawLine(10, y, dimxecran - 10, y, mPaint); // Trait horizontal			
			}
	
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setPathEffect(null);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1);
		
			// The threshold is displayed when a non-zero threshold is set to show, or always
			// during threshold adjustment.
			if ((Oblelor.seuil != 0 && Oblelor.affichseuil) || Oblelor.ajustseuil) {// Affichage du seuil

				mPaint.setColor(Color.RED);
				mPaint.setTextSize(tailleheure);
				canvas.drawText(r.getString(R.string.attention1), (Oblelor.largeurecran / 2) - (tailledate * 10), (int)(35 * scale), mPaint);
				
				mPaint.setColor(Color.GREEN);
				mPaint.setStrokeWidth(3);
				double d = (Oblelor.hmax - 20) * (Oblelor.seuil - ampli_mini) / (ampli_max - ampli_mini);
				int y = (int) ((Oblelor.hmax - 10) - (d / echelle)); // En pixel
				mPaint.setStrokeWidth(4);
				canvas.drawLine(10, y, dimxecran - 10, y, mPaint);	
				mPaint.setStrokeWidth(1);
				
// Calcul des points horaires pour l'indication du seuil
				double[] rseuil = Routines.CalculPrevision(0, 0, Oblelor.seuil);
					
				for (i = 1; i < 5; i++) {	
					if (rseuil[i] != 0) {
			        	dx = dimxecran - 20;
						x = (int)(10 + ((dx * rseuil[i]) / 24));
						x = x - 15; if (x < 15) x = 15;
						if (x > dimxecran - 100) x = dimxecran - 100;
						f.setMaximumFractionDigits(2);
						mPaint.setTextSize((int)(24 * scale));
						int[] rp = new int[3];
						rp = Routines.converheure(rseuil[i]);
						String heuretxt = Routines.tradheure(rp[0],rp[1]); 
						int py = y;
						boolean typemontante = rechtypemaree(rseuil[i]);
						if (typemontante)
							py = y - (int)(15 * scale);
						else
							py = y + (int)(35 * scale);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Paint.Style.FILL);	
						canvas.drawRect(x - (int)(15 * scale), py - (int)(27 * scale), x + (int)(110 * scale), py + (int)(7 * scale), mPaint );				
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setColor(Color.GREEN);
						canvas.drawRect(x - (int)(16 * scale), py - tailleheure, x + (int)(111 * scale), py + (int)(8 * scale), mPaint );
						if (typemontante)
							mPaint.setColor(Color.BLUE);
						else
							mPaint.setColor(Color.RED);
						mPaint.setStyle(Paint.Style.FILL);
						if (Oblelor.formatheures.equals("anglais"))
							canvas.drawText(heuretxt, x - (int)(15 * scale), py, mPaint);
						else
							canvas.drawText(heuretxt, x, py, mPaint);
					}	
				} // for
				// With heights shown, a green-framed box at the bottom centre states the threshold
				// value.
				if (Oblelor.hauteur) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color.WHITE);
					canvas.drawRect((Oblelor.largeurecran / 2) - (int)(110 * scale), Oblelor.hmax - (int)(93 * scale), (Oblelor.largeurecran / 2) + (int)(110 * scale), Oblelor.hmax - (int)(57 * scale), mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(3);
					mPaint.setColor(Color.GREEN);
					canvas.drawRect((Oblelor.largeurecran / 2) - (int)(110 * scale), Oblelor.hmax - (int)(93 * scale), (Oblelor.largeurecran / 2) + (int)(110 * scale), Oblelor.hmax - (int)(57 * scale), mPaint);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color.BLUE);
					mPaint.setTextSize((int)(24 * scale));
					String seuiltxt = r.getString(R.string.seuil);
					canvas.drawText(seuiltxt, (Oblelor.largeurecran / 2) - (int)(100 * scale), Oblelor.hmax - (int)(65 * scale), mPaint);
					mPaint.setTextSize((int)(24 * scale));
					canvas.drawText(Routines.Affichmesure(Oblelor.seuil, 0, 2, true), Oblelor.largeurecran / 2, Oblelor.hmax - (int)(65 * scale), mPaint);
					mPaint.setColor(Color.BLACK);
					mPaint.setStrokeWidth(1);
				}
			}
			
// Les pointages
////////////////

			mPaint.setTextSize(tailledate);
			mPaint.setStyle(Paint.Style.FILL);
		
			// Query marks need a height in rprevision[0]. After a menu action the array is zeroed
			// and nothing is drawn here.
			if (rprevision[0] != 0) {			
		
Routines.debug("Dessin prévision "+rprevision[0]+" "+rprevision[1]+" "+rprevision[2]+" "+rprevision[3]+" "+rprevision[4]);
	
				// Several times, or no first time, mark a height query: a red line at that height
				// and a labelled drop line at each time. A single time with the others zero is a
				// time query, drawn by the flash branch below.
				if (rprevision[2] != 0 || rprevision[3] != 0 || rprevision[4] != 0 || rprevision[1] == 0) {	// pointage
// Calcul XY du point
					double d = (Oblelor.hmax - 20) * (rprevision[0] - ampli_mini) / (ampli_max - ampli_mini); 
					int y = (int) ((Oblelor.hmax - 10) - (d / echelle)); // En pixel

					mPaint.setColor(Color.RED);
					mPaint.setStrokeWidth(3);
					canvas.drawLine(10, y, dimxecran - 10, y, mPaint); // Trait horizontal	
						
					for (i = 1; i < 5; i++) {	// l'ensemble des marqueurs
						if (rprevision[i] != 0) {
												
				        	dx = dimxecran - 20;
							x = (int)(10 + ((dx * rprevision[i]) / 24));
							int xpoint = x;
							// Each label starts 35 px left of its point and is clamped to the
							// range 15 to dimxecran - 100. Falling-tide labels sit 30 × scale
							// lower, so the two kinds fall on separate rows.
							x = x - 35;
							if (x < 15) x = 15;
							if (x > dimxecran - 100) x = dimxecran - 100;
							
							int dy = 0;
							boolean typemontante = rechtypemaree(rprevision[i]);

							if (!typemontante) 
								dy = (int)(30 * scale);

							mPaint.setColor(Color.WHITE);
							mPaint.setStyle(Paint.Style.FILL);	
							if (Oblelor.formatheures.equals("anglais"))
								canvas.drawRect(x - (int)(15 * scale), 150 - tailledate + dy, x + (int)(90 * scale), 150 + (int)(5 * scale) + dy, mPaint );				
							else
								canvas.drawRect(x - (int)(7 * scale), 150 - tailledate + dy, x + (int)(75 * scale), 150 + (int)(5 * scale) + dy, mPaint );						

							if (typemontante)
								mPaint.setColor(Color.BLUE);
							else
								mPaint.setColor(Color.RED);
								
							int[] rp = new int[3];
							rp = Routines.converheure(rprevision[i]);
							String heuretxt = Routines.tradheure(rp[0],rp[1]);

							if (Oblelor.formatheures.equals("anglais"))
								canvas.drawText(heuretxt, x - (int)(15 * scale), 150 + dy, mPaint);						
							else
								canvas.drawText(heuretxt, x, 150 + dy, mPaint);						

							mPaint.setColor(Color.RED);
							// The drop line joins the height line to the label row.
							canvas.drawLine(xpoint, y,  xpoint, 160 + dy, mPaint); // Trait vertical pour le point
														
						} // != 0		
					} // pour tous i
				} // traitement pointage 
				else { // pointage flash
					
					// Time query: a vertical line at the time, with the computed height in a box
					// near the top. The rows at 125 and 135 px are fixed and not scaled.
					mPaint.setColor(Color.RED);
					mPaint.setStrokeWidth(3);
					x = (int)(10 + ((dimxecran - 20) * (rprevision[1]) / 24));
					canvas.drawLine(x, 135, x, Oblelor.hmax - 20, mPaint); // Trait vertical
					x = x -35; 
					if (x < 15) x = 15;
					if (x > dimxecran - 100) x = dimxecran - 100;
				
					int Y = 125; 
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Paint.Style.FILL);	
					canvas.drawRect(x - (int)(7 * scale), Y - tailledate, x + (int)(85 * scale), Y + (int)(5 * scale), mPaint );				

					f.setMaximumFractionDigits(2);
					mPaint.setColor(Color.BLACK);
					canvas.drawText(Routines.Affichmesure(rprevision[0], 0, 2, true), x, Y, mPaint);	
					
				}	// flash					

			} // if (rprevision[0] != 0)
			
		 } // onDraw

	} // mon graph
	
										// Rechtypemaree
									   //////////////////
	
	private boolean rechtypemaree (double t) {

		boolean cherchetypemontante = true;
		
		String hiverete = Routines.hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ); 
		double heure = 0;
		if (hiverete.equals("ete"))
			heure = Oblelor.heureete;
		else
			heure = Oblelor.heurehiver;	
		
		// Local time is brought to the base of tmaree by removing the summer or winter offset, not
		// truncated here.
		t = t - heure;
		
		// An extreme whose direction is 1.0 is treated as one the water rises to and falls from.
		// Before the first extreme, the result is rising only if that extreme has 1.0; between two
		// extremes or after the last, it is falling if the earlier one has 1.0. With times {2.1,
		// 8.3, 14.5, 20.7} and directions {1, 0, 1, 0}, t = 10 follows the 8.3 extreme with 0, so
		// the result is rising.
		if (t < tmaree[0]) {
			if (sensmaree[0] != 1.0)
				cherchetypemontante = false;
		} else {
			if (t >= tmaree[3]) {
				if (sensmaree[3] == 1.0)
					cherchetypemontante = false;
			} else{
				// The loop stops at the first interval containing t. The search needs the extreme
				// times in ascending order.
				for (int j = 0; j < tmaree.length - 1; j ++) {
					if (t >= tmaree[j] && t < tmaree[j + 1]) {
						if (sensmaree[j] == 1.0)
							cherchetypemontante = false;
						break;
					}
				}
			}
		}
	
		Routines.debug("rechtypemaree t = "+t+" tmaree = "+tmaree[0]+" "+tmaree[1]+" "+tmaree[2]+" "+tmaree[3]+" amplimaree = "+amplimaree[0]+" "+amplimaree[1]+" "+amplimaree[2]+" "+amplimaree[3]+" typemontante = "+cherchetypemontante+" sensmaree = "+sensmaree[0]+" "+sensmaree[1]+" "+sensmaree[2]+" "+sensmaree[3]);
	   
		return (cherchetypemontante);
		
	}

								// onRequestPermissionsResult
							   //////////////////////////////
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {					
		Routines.debug("Début onRequestPermissionsResult");
		
		// Printing is retried only when the storage request comes back with a single grant.
		if (requestCode == REQUEST_WRITE_STORAGE) {
			Routines.debug("requestCode == REQUEST_WRITE_STORAGE");
			if (grantResults.length == 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				editionprint();

			else				
				Routines.debug("Permission refusée");
			 					
		}
	
	}
	
}
