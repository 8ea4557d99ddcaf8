/*
 * Shows one day of tides for the port held in Oblelor. It shows either a date picker or a table of
 * up to four tide rows with sun and moon times, above a drawn 24-hour water-height curve. onCreate
 * settles the date, Calcul stores it in Oblelor through Calcul_Jour and fills the static arrays
 * tmaree, amplimaree and sensmaree from Routines, and edition fills the widgets and installs a new
 * Graph. Graph's onDraw reads those arrays plus the scale fields ampli_max, ampli_mini, echelle
 * and dimxecran, so edition must run before each redraw. The arrow buttons, a horizontal swipe or
 * the today button move YY/MM/JJ and rerun Calcul. A threshold mode saves a typed height per port
 * in a private file and draws it with its crossing times.
 */
package garlatro.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * The activity is its own click, date-picker and key listener, so each handler below has to tell
 * events apart by view id or key code.
 */
public class CalculJour extends Activity implements View.OnClickListener, DatePicker.OnDateChangedListener,
DatePickerDialog.OnDateSetListener, View.OnKeyListener {

	/**
	 * Today's date as Calendar returns it, so MMToday is zero-based (0 to 11); it is refreshed
	 * from the clock in onCreate, Calcul_Jour, onClick, edition and onTouchEvent.
	 */
	static int YYToday,MMToday,JJToday ;
	/**
	 * The date being viewed. After onCreate, MM is 1-based. The fields are static, so they keep
	 * their values when the activity restarts itself with a new Intent.
	 */
	static int YY,MM,JJ;

	/**
	 * Request code checked in onRequestPermissionsResult; a matching grant reruns editionprint.
	 */
	private static final int REQUEST_WRITE_STORAGE = 0;

	/**
	 * Set by edition to the short screen side. Graph uses it as the width of the curve, grid and
	 * markers, and onClick uses half of dimyecran (the long side) as a fallback drawing height.
	 */
	int dimxecran=0;
	int dimyecran=0;

	/**
	 * Vertical scale bounds for Graph, in the same unit as amplimaree plus Oblelor.niveau_moyen;
	 * edition recomputes both before each new Graph is created.
	 */
	double ampli_max = 0 ;
	double ampli_mini = 99.99 ;
	/**
	 * Whole-number rounding of the unrounded bounds from edition; onDraw only writes them to the
	 * log.
	 */
	double max = 0.;
	double min = 0.;
	/**
	 * Divisor applied to every vertical offset in onDraw; edition sets it to 1 in both branches.
	 */
	int echelle=1;

	/**
	 * Decimal hours of sunrise and sunset (7 h 30 gives 7.5), set in edition and used by onDraw
	 * for the two shaded night bands.
	 */
	double heureleversoleil=0;
	double heurecouchersoleil=0;


	/**
	 * Working colours. They start with the values their names show, but importcouleurs overwrites
	 * them from the saved palette, so after that a name such as Color_0xFF0000FF says nothing
	 * about the colour it holds.
	 */
	static int Color_0_128_255=Color.argb(255,0,128,255);

	static int Color_0x550000FF=0x550000FF;
	static int Color_0xBB0000FF=0xBB0000FF;
	static int Color_0xFF000000=0xFF000000;
	static int Color_0xFFFF0000=0xFFFF0000;
	static int Color_0xFF00FF00=0xFF00FF00;
	static int Color_0xFF0000FF=0xFF0000FF;
	static int Color_0xFFFFFFFF=0xFFFFFFFF;

	/**
	 * Saved palette, static so it is loaded once per process. Entry 0 equal to 0 means "not loaded
	 * yet", and only entries 0 to 7 are read or defaulted here.
	 */
	static int couleurs[] = {0,0,0,0,0,0,0,0,0,0,0,0,0};

	/**
	 * Per-tide values copied from Routines.calcul_oblelor by Calcul: event time in decimal hours
	 * (the same time base as Routines.amplitude), height relative to the mean level, and direction
	 * flag.
	 */
	static double tmaree[] = new double[4];
	/**
	 * A height of 99.99 marks a tide slot with no event; edition hides or blanks that row and
	 * skips it when sizing the scale.
	 */
	static double amplimaree[] = new double[4]; 	
	/**
	 * A flag of 1.0 selects the pmm image, shows a coefficient and uses Color_0xFF0000FF; any
	 * other value selects bmd and Color_0xFFFF0000.
	 */
	static double sensmaree[] = new double[4];
	static double amplimax=0.0;

	/**
	 * mDeltaX holds the x of the last ACTION_DOWN; difX is the horizontal drag since then, read on
	 * ACTION_UP to decide on a swipe.
	 */
	private float mDeltaX;
	private float mDeltaY;
	private float difX;
	private float difY;
	/**
	 * x of the last touch, drawn by the next onDraw as a marker together with the height at that
	 * hour.
	 */
	private float clickX;

	/**
	 * One Path reused for every filled shape in onDraw; each shape calls reset() first, or it
	 * would carry the points of the previous one.
	 */
	Path wallpath = new Path();

	DecimalFormat f = new DecimalFormat();

	/**
	 * Calendar for the viewed date, rebuilt in edition only to read the day of week into
	 * JJSemaine.
	 */
	static Calendar lc;
	static int JJSemaine;			// Numero du jour dans la semaine

	/**
	 * Set on ACTION_DOWN and cleared by the next onDraw, so the touch marker is drawn once and
	 * disappears at the following redraw.
	 */
	boolean click=false;

	/**
	 * Reads the requested date, sizes text to the screen and shows either the date picker or the
	 * tide view. initcouleurs must follow setContentView, because it looks up views in this
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.calculjour);

		initcouleurs();

		// Today's date is read first, because it replaces an invalid requested date just below.
		Calendar c = Calendar.getInstance(); 
		YYToday = c.get(Calendar.YEAR);
		MMToday = c.get(Calendar.MONTH);
		JJToday = c.get(Calendar.DAY_OF_MONTH);   

		Routines.debug("Début CalculJour date entrée = "+Oblelor.YYYY+"/"+Oblelor.MM+"/"+Oblelor.JJ);

		// Recuperation de la date donnée
		YY=Oblelor.YYYY;
		MM=Oblelor.MM;
		JJ=Oblelor.JJ;
		// The date in Oblelor is kept only when the day is 1 to 31 and the month 1 to 12.
		// Otherwise, for example with month 0 when no date was set, today's date is used instead.
		if(JJ>0 && JJ<=31 && MM>0 && MM<=12)
		{
		}
		else
		{
			Resources res = getResources();
			YY=YYToday;
			MM=MMToday;
			JJ=JJToday;
			// The DAY_OF_WEEK value, 1 to 7, is used directly as an index, so Oblelor.JourSemaine
			// needs at least 8 entries. This local variable hides the static JJSemaine field.
			int JJSemaine=c.get(Calendar.DAY_OF_WEEK);
			// MM is still zero-based here (Calendar.MONTH), so it indexes Oblelor.mois directly; the
			// MM++ below converts it to the 1-based month the rest of the class uses.
			Routines.debug("CalculJour YYYY = "+YY+" MM = "+(MM+1)+"JJ = "+JJ+" Jour = "+JJSemaine);
			Oblelor.JJSemaine=res.getString(Oblelor.JourSemaine[JJSemaine]);
			Oblelor.moisS=res.getString(Oblelor.mois[MM]);
			// From here on MM holds the 1-based month; every later use subtracts 1 before handing
			// it to Calendar or to Oblelor.mois.
			MM++;
			// The substituted date is written back so later screens and Calcul_Jour see the same
			// 1-based month.
			Oblelor.YYYY=YY;
			Oblelor.MM=MM;
			Oblelor.JJ=JJ;
		}

		// Real screen size in pixels. Both dimensions are stored in Oblelor for the width
		// calculations in edition and Graph.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);       
		int height = dm.heightPixels;  
		int width = dm.widthPixels; 
		Oblelor.largeurecran=width;
		Oblelor.hauteurecran=height;

		double scala;

		// Text scale against a reference screen: height/1184 in landscape, width/768 in portrait.
		// Example: a 1080-pixel-wide portrait screen gives 1.406, so the port title is (int)(30 ×
		// 1.406) = 42.
		if(Oblelor.hauteurecran<Oblelor.largeurecran)
			scala=((double)Oblelor.hauteurecran/(double)1184);
		else
			scala=((double)Oblelor.largeurecran/(double)768);
		// A zero dimension would give a scale of 0 and invisible text, so 1 is used instead.
		if(Oblelor.largeurecran==0 || Oblelor.hauteurecran==0) scala=1;

		Button button = (Button)  findViewById(R.id.okdatepicker);
		button.setOnClickListener(this);

		button = (Button)  findViewById(R.id.kodatepicker);
		button.setOnClickListener(this);

		TextView t = (TextView)  findViewById(R.id.portpicker); 
		t.setText(Oblelor.port);

		t = (TextView)  findViewById(R.id.port);
		t.setTextSize((int) (30.0*scala));
		t.setText(Oblelor.port); 


		LinearLayout ldate = (LinearLayout)  findViewById(R.id.ldate);
		LinearLayout ldessin = (LinearLayout)  findViewById(R.id.ldessin);

		// In date-entry mode nothing is computed yet; Calcul runs only when the ok button of the
		// picker is pressed.
		if(Oblelor.saisieDate)
		{
			ldate.setVisibility(View.VISIBLE);
			ldessin.setVisibility(View.GONE);

			DatePicker mDatePicker = (DatePicker)  findViewById(R.id.DatePicker01);
			// Oblelor.MM is 1-based and DatePicker takes a zero-based month, hence the -1. Passing
			// this activity as listener makes onDateChanged keep YY/MM/JJ in step with the wheels.
			mDatePicker.init(Oblelor.YYYY, Oblelor.MM-1, Oblelor.JJ, this);    		
		}
		else
		{
			ldate.setVisibility(View.GONE);
			ldessin.setVisibility(View.VISIBLE);
			LinearLayout lmesure = (LinearLayout)  findViewById(R.id.lmesure);
			LinearLayout ajustseuil = (LinearLayout)  findViewById(R.id.lajustseuil);
			Routines.debug("Calculjour ajustseuil = "+Oblelor.ajustseuil);
			// Threshold mode shows the input panel in place of the measurement table; the curve is
			// still computed and drawn below it.
			if(Oblelor.ajustseuil)
			{
				ajustseuil.setVisibility(View.VISIBLE);
				lmesure.setVisibility(View.GONE);

				// Saisie du seuil
				Ajustseuil();   	  
			}
			else
			{
				ajustseuil.setVisibility(View.GONE);
				lmesure.setVisibility(View.VISIBLE);
			}
			// Calcul computes the tides for YY/MM/JJ and, through edition, draws the view.
			Calcul();
		}
	} 

	/**
	 * Fills the palette if needed and then applies the working colours to every view of both
	 * panels, including views of the panel that is hidden.
	 */
	private void initcouleurs()
	{
		Context context=getApplicationContext();

		// The palette is tried once per process. If ChargeCouleurs leaves entry 0 at zero, the
		// eight default colours are stored, so the next activity start skips the load.
		if(couleurs[0]==0)
		{
			// Asks Routines to load the saved colours for this screen's name; the result is read
			// only from couleurs[0] on the next line.
			Routines.ChargeCouleurs(context,"CalculJour");
			// A non-zero first entry means colours were loaded, so they are copied into the
			// working fields before any view is coloured.
			if(couleurs[0]!=0)
				CalculJour.importcouleurs();
			else
			{
				couleurs[0]=Color_0_128_255;
				couleurs[1]=Color_0x550000FF;
				couleurs[2]=Color_0xBB0000FF;
				couleurs[3]=Color_0xFF000000;
				couleurs[4]=Color_0xFFFF0000;
				couleurs[5]=Color_0xFF00FF00;
				couleurs[6]=Color_0xFF0000FF;
				couleurs[7]=Color_0xFFFFFFFF;
			}
		}

		// Colouring starts here. Every lookup below expects the id to exist in
		// R.layout.calculjour.
		LinearLayout ll = (LinearLayout)  findViewById(R.id.ldate);
		ll.setBackgroundColor(Color_0xFF0000FF);

		TextView t = (TextView) findViewById(R.id.portpicker);
		t.setTextColor(Color_0xFF00FF00);  
		t = (TextView) findViewById(R.id.choixjour);
		t.setTextColor(Color_0xFF00FF00);  
		t.setBackgroundColor(Color_0xFF0000FF);

		DatePicker datepicker = (DatePicker) findViewById(R.id.DatePicker01);
		datepicker.setBackgroundColor(Color_0xFFFFFFFF); 

		ll = (LinearLayout)  findViewById(R.id.l1calculjour);
		ll.setBackgroundColor(Color_0xFF00FF00);

		Button b = (Button) findViewById(R.id.okdatepicker);
		b.setBackgroundColor(Color_0xFFFFFFFF);

		ll = (LinearLayout)  findViewById(R.id.l2calculjour);
		ll.setBackgroundColor(Color_0xFF00FF00);

		b = (Button) findViewById(R.id.kodatepicker);
		b.setBackgroundColor(Color_0xFFFFFFFF);  
		b.setTextColor(Color_0xFF0000FF);  

		ll = (LinearLayout)  findViewById(R.id.ldessin);
		ll.setBackgroundColor(Color_0xFF0000FF);    

		t = (TextView)  findViewById(R.id.port);
		t.setTextColor(Color_0xFF00FF00);    

		ll = (LinearLayout)  findViewById(R.id.l3calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);  

		ImageButton ib = (ImageButton)  findViewById(R.id.jprecedant); 
		ib.setBackgroundColor(Color_0xFF0000FF);              

		ib = (ImageButton)  findViewById(R.id.jsuivant);
		ib.setBackgroundColor(Color_0xFF0000FF);

		t = (TextView)  findViewById(R.id.libdate);
		t.setTextColor(Color_0xFF00FF00);    

		ll = (LinearLayout)  findViewById(R.id.lajustseuil);
		ll.setBackgroundColor(Color_0xFFFFFFFF);

		ll = (LinearLayout)  findViewById(R.id.l4calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF); 

		t = (TextView)  findViewById(R.id.t1calculjour);
		t.setTextColor(Color_0xFF0000FF);
		t.setBackgroundColor(Color_0xFFFFFFFF); 		
		t = (TextView)  findViewById(R.id.t2calculjour);
		t.setTextColor(Color_0xFF0000FF);  
		t.setBackgroundColor(Color_0xFFFFFFFF);  

		t = (TextView)  findViewById(R.id.t3calculjour);
		t.setTextColor(Color_0xFF0000FF);      
		t.setBackgroundColor(Color_0xFFFFFFFF);  

		t = (TextView)  findViewById(R.id.t4calculjour);
		t.setTextColor(Color_0xFF0000FF);    
		t.setBackgroundColor(Color_0xFFFFFFFF);  

		ll = (LinearLayout)  findViewById(R.id.l5calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);         
		ll = (LinearLayout)  findViewById(R.id.l6calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);        
		ll = (LinearLayout)  findViewById(R.id.l7calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);        
		ll = (LinearLayout)  findViewById(R.id.l8calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l9calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l10calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF); 
		ll = (LinearLayout)  findViewById(R.id.l11calculjour);
		ll.setBackgroundColor(Color_0xFFFF0000);
		ll = (LinearLayout)  findViewById(R.id.l12calculjour);
		ll.setBackgroundColor(Color_0xFFFF0000);
		ll = (LinearLayout)  findViewById(R.id.l13calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);	        
		ll = (LinearLayout)  findViewById(R.id.l14calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = (LinearLayout)  findViewById(R.id.l16calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l17calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);      
		ll = (LinearLayout)  findViewById(R.id.l18calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l19calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l20calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);    
		ll = (LinearLayout)  findViewById(R.id.l21calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l22calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l23calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = (LinearLayout)  findViewById(R.id.l24calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);   
		ll = (LinearLayout)  findViewById(R.id.l25calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);  
		ll = (LinearLayout)  findViewById(R.id.l26calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);     
		ll = (LinearLayout)  findViewById(R.id.l27calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = (LinearLayout)  findViewById(R.id.l28calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);   
		ll = (LinearLayout)  findViewById(R.id.l29calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);   
		ll = (LinearLayout)  findViewById(R.id.l30calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);    
		ll = (LinearLayout)  findViewById(R.id.l31calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);     
		ll = (LinearLayout)  findViewById(R.id.l32calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);   
		ll = (LinearLayout)  findViewById(R.id.l33calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);   		

		ImageView iv = (ImageView)  findViewById(R.id.i1calculjour);
		iv.setBackgroundColor(Color_0xFFFFFFFF);         
		iv = (ImageView)  findViewById(R.id.i2calculjour);
		iv.setBackgroundColor(Color_0xFFFFFFFF);         
		iv = (ImageView)  findViewById(R.id.i3calculjour);
		iv.setBackgroundColor(Color_0xFFFFFFFF);        
		iv = (ImageView)  findViewById(R.id.i4calculjour);
		iv.setBackgroundColor(Color_0xFFFFFFFF);
		iv = (ImageView)  findViewById(R.id.i5calculjour);
		iv.setBackgroundColor(Color_0xFFFFFFFF);

		EditText et = (EditText) findViewById(R.id.mseuil);
		et.setTextColor(Color_0xFF0000FF);     
		t = (TextView)  findViewById(R.id.uniteseuil);
		t.setTextColor(Color_0xFF0000FF);     

		ll = (LinearLayout)  findViewById(R.id.lsupseuil);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		b = (Button) findViewById(R.id.suppseuil);
		b.setBackgroundColor(Color_0xFFFFFFFF);  
		b.setTextColor(Color_0xFF0000FF);  

		ll = (LinearLayout)  findViewById(R.id.lokseuil);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		b = (Button) findViewById(R.id.ok);
		b.setBackgroundColor(Color_0xFFFFFFFF);  
		b.setTextColor(Color_0xFF0000FF);  

		ll = (LinearLayout)  findViewById(R.id.lmesure);
		ll.setBackgroundColor(Color_0xFF0000FF);     

		ll = (LinearLayout)  findViewById(R.id.lastro);
		ll.setBackgroundColor(Color_0xFF0000FF);     
		t = (TextView)  findViewById(R.id.leversoleil);
		t.setTextColor(Color_0xFF000000);
		t.setBackgroundColor(Color_0xFFFFFFFF);  
		t = (TextView)  findViewById(R.id.couchersoleil);
		t.setTextColor(Color_0xFF000000);  
		t.setBackgroundColor(Color_0xFFFFFFFF);  
		t = (TextView)  findViewById(R.id.leverlune);
		t.setTextColor(Color_0xFF000000);
		t.setBackgroundColor(Color_0xFFFFFFFF);  
		t = (TextView)  findViewById(R.id.coucherlune);
		t.setTextColor(Color_0xFF000000);  
		t.setBackgroundColor(Color_0xFFFFFFFF);

		ll = (LinearLayout)  findViewById(R.id.lmaree);
		ll.setBackgroundColor(Color_0xFF0000FF);     
		t = (TextView)  findViewById(R.id.t1l0);
		t.setTextColor(Color_0xFF0000FF);  
		t.setBackgroundColor(Color_0xFFFFFFFF);  
		t = (TextView)  findViewById(R.id.t2l0);
		t.setTextColor(Color_0xFF0000FF);  
		t.setBackgroundColor(Color_0xFFFFFFFF);   	 

		t = (TextView)  findViewById(R.id.coeffl1);
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.coeffl2);
		t.setBackgroundColor(Color_0xFFFFFFFF);    	 
		t = (TextView)  findViewById(R.id.coeffl3);
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.coeffl4);
		t.setBackgroundColor(Color_0xFFFFFFFF);   	

		t = (TextView)  findViewById(R.id.t3l0);
		t.setTextColor(Color_0xFF0000FF);       
		t.setBackgroundColor(Color_0xFFFFFFFF);   

		t = (TextView)  findViewById(R.id.heurel1);
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.heurel2);
		t.setBackgroundColor(Color_0xFFFFFFFF);    	 
		t = (TextView)  findViewById(R.id.heurel3);
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.heurel4);
		t.setBackgroundColor(Color_0xFFFFFFFF);   

		ll = (LinearLayout)  findViewById(R.id.colhauteur);
		ll.setBackgroundColor(Color_0xFF0000FF);  
		t = (TextView)  findViewById(R.id.t4l0);
		t.setTextColor(Color_0xFF0000FF);       
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.hauteurl1);
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.hauteurl2);
		t.setBackgroundColor(Color_0xFFFFFFFF);    	 
		t = (TextView)  findViewById(R.id.hauteurl3);
		t.setBackgroundColor(Color_0xFFFFFFFF);   
		t = (TextView)  findViewById(R.id.hauteurl4);
		t.setBackgroundColor(Color_0xFFFFFFFF);   

		ll = (LinearLayout)  findViewById(R.id.lview);
		ll.setBackgroundColor(Color_0xFF0000FF);
		FrameLayout fv = (FrameLayout)  findViewById(R.id.main_view);		
		fv.setBackgroundColor(Color_0xFF0000FF);         
	} 

	/**
	 * Copies palette entries 0 to 7, in order, into the eight working colour fields. initcouleurs
	 * calls it, and it is public static so other code can refresh the colours without an instance.
	 */
	public static void importcouleurs() 
	{
		Color_0_128_255=CalculJour.couleurs[0];
		Color_0x550000FF=couleurs[1];
		Color_0xBB0000FF=couleurs[2];
		Color_0xFF000000=couleurs[3];
		Color_0xFFFF0000=couleurs[4];
		Color_0xFF00FF00=couleurs[5];
		Color_0xFF0000FF=couleurs[6];
		Color_0xFFFFFFFF=couleurs[7];         		
	}

	/**
	 * Prepares the threshold panel: each button box gets half the screen width and each button 45
	 * pixels less. Example: on a 1080-pixel screen that is 540 and 495.
	 */
	private void Ajustseuil() 
	{
		DecimalFormat maxdec = new DecimalFormat(); 
		maxdec.setMaximumFractionDigits(1);

		LinearLayout yesno = (LinearLayout)  findViewById(R.id.lsupseuil);
		yesno.setMinimumWidth(Oblelor.largeurecran/2);

		yesno = (LinearLayout)  findViewById(R.id.lokseuil);
		yesno.setMinimumWidth(Oblelor.largeurecran/2);

		Button button = (Button)  findViewById(R.id.ok); 
		button.setMinimumWidth(Oblelor.largeurecran/2-45);  	        
		button.setOnClickListener(this);

		button = (Button)  findViewById(R.id.suppseuil);       	
		button.setMinimumWidth(Oblelor.largeurecran/2-45);  
		button.setOnClickListener(this);

		EditText mseuil = (EditText) findViewById(R.id.mseuil);
		// Enter in this field is handled by onKey, which parses, saves and redraws the threshold.
		mseuil.setOnKeyListener(this);
		// The field starts empty. Pressing Enter on it unchanged gives a threshold of 0 in onKey,
		// which deletes the saved one.
		mseuil.setText("");

		TextView t = (TextView)  findViewById(R.id.uniteseuil); 
		// The unit label switches to ft only for the exact value "feets"; for any other value the
		// label keeps its layout text.
		if(Oblelor.unitehauteur.equals("feets"))
			t.setText("ft");    	        
	}

	/**
	 * Refreshes today's date, copies the date being viewed into Oblelor, then recomputes the tidal
	 * constituents for that date and port.
	 */
	void Calcul_Jour()
	{
		// The application context is passed to Routines.constituents; using it here avoids handing
		// over the activity itself.
		Context context=getApplicationContext();
		Calendar c = Calendar.getInstance(); 
		YYToday = c.get(Calendar.YEAR);
		MMToday = c.get(Calendar.MONTH);
		JJToday = c.get(Calendar.DAY_OF_MONTH);
		// This is the single place that copies the viewed date into Oblelor. Every later step
		// (calcul_oblelor, coefficients, labels, the Graph) reads the date from there, so it must
		// run before them.
		Oblelor.YYYY=YY;
		Oblelor.MM=MM;
		Oblelor.JJ=JJ;

		// The hour, minute and second come from Oblelor unchanged; only the date part follows the
		// viewed day.
		Routines.constituents(context,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,Oblelor.HH,Oblelor.MN,Oblelor.SS,Oblelor.port);
	}  

	/**
	 * Runs for every button of both panels. It first records the drawing height, then does the
	 * action for the pressed id.
	 */
	@Override
	public void onClick(View v) 
	{  
		Context context=getApplicationContext();

		LinearLayout llview = (LinearLayout)  findViewById(R.id.lview);
		// The measured height is 0 until the layout has been laid out once. When it is known, it
		// is stored for the current mode and saved through SauveParametres only if it changed, to
		// avoid needless writes.
		if(llview.getHeight()!=0)
		{
			if(Oblelor.ajustseuil)
			{
				if(Oblelor.seuilheight!=llview.getHeight())
				{
					Oblelor.seuilheight=llview.getHeight();
					Routines.SauveParametres(context);
				}
			}
			else
			{
				if(Oblelor.calculjourheight!=llview.getHeight())
				{
					Oblelor.calculjourheight=llview.getHeight();
					Routines.SauveParametres(context);    				
				}
			}
			// hmax is the pixel height that Graph fills and scales into.
			Oblelor.hmax=llview.getHeight();
		}
		else
		{
			// Before layout, the last saved height for the mode is used, or half the long screen
			// side. dimyecran is 0 until edition has run, so this can also give 0; edition
			// replaces a zero hmax.
			if(Oblelor.ajustseuil)
			{
				if(Oblelor.seuilheight!=0)
					Oblelor.hmax=Oblelor.seuilheight;
				else
					Oblelor.hmax=dimyecran/2;
			}
			else
			{
				if(Oblelor.calculjourheight!=0)
					Oblelor.hmax=Oblelor.calculjourheight;
				else
					Oblelor.hmax=dimyecran/2;
			}
		}    


		// The id chain has one branch per button; the today buttons are tested in a separate if
		// after it.
		if(v.getId()==R.id.okdatepicker)
		{
			// Leaving date-entry mode before Calcul, because edition switches the visible panel to
			// the drawing.
			Oblelor.saisieDate=false;
			Calcul();
		}
		else if(v.getId()==R.id.kodatepicker)
		{
			Oblelor.saisieDate=false;
			// Cancel opens the Oblelor activity and leaves this one as it is.
			startActivity(new Intent(CalculJour.this , Oblelor.class));
		}

		else if(v.getId()==R.id.jsuivant)
		{
			// Next day is found by adding one Julian day to the date last stored in Oblelor, so
			// month and year ends follow from jdtodate. date[1] goes into MM as-is, so it is taken
			// as the 1-based month.
			int[] date = Routines.jdtodate(Routines.JourJulien(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ, Oblelor.HH,Oblelor.MN,Oblelor.SS)+1);
			YY = date[0] ; MM = date[1] ; JJ = date[2] ;
			Calcul();
		}
		else if(v.getId()==R.id.jprecedant)
		{
			int[] date = Routines.jdtodate(Routines.JourJulien(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ, Oblelor.HH,Oblelor.MN,Oblelor.SS)-1);
			YY = date[0] ; MM = date[1] ; JJ = date[2] ;
			Calcul();
		}
		else if(v.getId()==R.id.ok)
		{
			// Confirming a threshold of 0 deletes the port's file and hides the line; any other
			// value is written to the file and shown.
			if(Oblelor.seuil==0)
			{
				SupSeuil(Oblelor.port);
				Oblelor.affichseuil=false;
			}
			else
			{
				SauveSeuil(Oblelor.port);
				Oblelor.affichseuil=true;
			}         
			Oblelor.ajustseuil=false;
			Oblelor.saisieDate=false;
			// Parameters are saved before the activity restarts itself in normal mode, so the new
			// instance reads the updated flags.
			Routines.SauveParametres(context);
			startActivity(new Intent(CalculJour.this , CalculJour.class));
		}
		else if(v.getId()==R.id.suppseuil)
		{
			// The file is written with zero before SupSeuil deletes it.
			Oblelor.seuil=0.0;
			SauveSeuil(Oblelor.port);	        	
			SupSeuil(Oblelor.port);
			Oblelor.ajustseuil=false;
			Oblelor.saisieDate=false;
			startActivity(new Intent(CalculJour.this , CalculJour.class));            	
		}

		// Only the today button that edition made visible has a listener. MMToday is zero-based,
		// so one is added to get the 1-based MM.
		if(v.getId()==R.id.todayapres || v.getId()==R.id.todayavant)
		{
			Calendar cal = Calendar.getInstance();
			CalculJour.YYToday = cal.get(Calendar.YEAR);
			CalculJour.MMToday = cal.get(Calendar.MONTH);
			CalculJour.JJToday   = cal.get(Calendar.DAY_OF_MONTH);
			YY=YYToday;
			MM=MMToday+1;
			JJ=JJToday;
			Oblelor.YYYY=YY;
			Oblelor.MM=MM;
			Oblelor.JJ=JJ;
			Calcul();		
		}  
	}

	/**
	 * Clears the threshold display flag for a port and deletes its file. The file name uses
	 * underscores in place of spaces, the same as SauveSeuil.
	 */
	private void SupSeuil(String port) 
	{
		Routines.debug("SupSeuil "+port);
		Oblelor.affichseuil=false;
		port=port.replace(" ", "_");

		File fichier = new File(getFilesDir(), "Seuil"+port+".txt");
		if (!fichier.exists()) 				
			try { throw new Exception("le fichier est introuvable !"); } 
		catch (Exception e) { e.printStackTrace(); }          

		if(!fichier.canWrite())			
			try { throw new Exception("Droit insuffisant pour accéder au fichier"); } 
		catch (Exception e) { e.printStackTrace(); }		
		fichier.delete();
	}

	/**
	 * Writes the current Oblelor.seuil, followed by a newline, to a private app file named Seuil
	 * plus the port with spaces turned into underscores. Example: port "Port Name" gives
	 * SeuilPort_Name.txt.
	 */
	private void SauveSeuil(String port)
	{
		port=port.replace(" ", "_");	        
		try
		{ 
			Routines.debug("CalculJour SauveSeuil "+port+"\n");

			// MODE_PRIVATE replaces any earlier content, so the file only ever holds the last
			// value written.
			OutputStreamWriter fichierseuil = new OutputStreamWriter(openFileOutput("Seuil"+port+".txt",Activity.MODE_PRIVATE));
			fichierseuil.write(Oblelor.seuil+"\n"); 
			fichierseuil.close();
		} 
		catch (Throwable t)
		{
			Routines.debug("Pb creation fichier "+"Seuil"+port);
		}     
	}        

	/**
	 * Computes and shows the tides for YY/MM/JJ, and ends by working out the current water height
	 * for today.
	 */
	public void Calcul()
	{		
		// Clearing the drag here means a swipe cannot be counted again after a redraw. ACTION_DOWN
		// also calls Calcul, so each gesture starts from zero.
		difX=0;
		difY=0;

		Calcul_Jour();

		// Layout of the returned array as read below: 0–3 event times, 4–7 heights, 8 the value
		// stored in amplimax, 9–12 direction flags. It must therefore hold at least 13 values.
		double[] valmaree = Routines.calcul_oblelor(getApplicationContext(), Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH,Oblelor.MN, Oblelor.SS, Oblelor.port);  

		// A height of 99.99 in the first slot starts the Oblelor activity. The method still
		// carries on and fills the arrays from the same result.
		if(valmaree[4]==99.99)
			startActivity(new Intent(CalculJour.this , Oblelor.class));    

		// The loop length comes from tmaree (4), so exactly four tides are copied, each with the
		// height 4 places and the flag 9 places further on.
		for(int i=0;i<CalculJour.tmaree.length;i++)
		{
			CalculJour.tmaree[i]= valmaree[i]; 
			CalculJour.amplimaree[i]= valmaree[i+4]; 
			CalculJour.sensmaree[i]= valmaree[i+9]; 
		}   	                   	 
		CalculJour.amplimax=valmaree[8]; 
		edition();

		// This part uses the device clock, not the viewed date: the local time is turned into
		// decimal hours and converted to the curve's time base.
		Calendar cal = Calendar.getInstance();
		int an  = cal.get(Calendar.YEAR);
		int mois = cal.get(Calendar.MONTH);
		int jour = cal.get(Calendar.DAY_OF_MONTH);
		int heureu = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		double heurelocale = Routines.converdoubleheure(heureu,minute,"");   

		String hiverete=Routines.hiverete(an,mois,jour);    				
		double heure=heurelocale;
		// The summer or winter offset is subtracted, giving the time base of Routines.amplitude.
		// Example: 14:30 local with an offset of 2 gives 12.5.
		if(hiverete.equals("ete"))
			heure=heure-Oblelor.heureete;
		else
			heure=heure-Oblelor.heurehiver;

		// amplitude gives the height relative to the mean level; adding niveau_moyen gives the
		// absolute height, as for every displayed height here.
		double h=Routines.amplitude(heure,Oblelor.port);

		h=h+Oblelor.niveau_moyen;

		Routines.debug("Marée = "+h+" pour "+heureu+"h"+minute);

		if((Math.abs(heurelocale - Oblelor.heurealerte) < 0.1 || Math.abs(h - Oblelor.hauteuralerte) < 0.2) && Oblelor.heurealerte==0.0)
		{
		}
	}

	/**
	 * Fills the day view: the date label, sun and moon times, the four tide rows, the column
	 * widths and the vertical scale. It then puts a new Graph view in place of the old one.
	 */
	void edition()
	{
		Context context=getApplicationContext();

		// Two coefficients are used: index 0 for table rows 1 and 2, and index 1 for rows 3 and 4.
		// A zero is shown as a blank.
		int[] coeff = Routines.coefficient(context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
		LinearLayout ldessin = (LinearLayout)  findViewById(R.id.ldessin);
		ldessin.setVisibility(View.VISIBLE);
		LinearLayout ldate = (LinearLayout)  findViewById(R.id.ldate);
		ldate.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	        
		int height = dm.heightPixels;  
		int width = dm.widthPixels;

		Oblelor.largeurecran=width;
		Oblelor.hauteurecran=height;

		// The short side goes to dimxecran, so the curve keeps a portrait width even in landscape;
		// the long side goes to dimyecran.
		if(height<=width)
		{
			dimxecran=height;     
			dimyecran=width;     
		}
		else
		{
			dimxecran=width;     
			dimyecran=height;     
		}


		// Same height bookkeeping as in onClick, repeated here because edition can run without a
		// click (start, swipe, Enter in the threshold field).
		LinearLayout llview = (LinearLayout)  findViewById(R.id.lview);
		if(llview.getHeight()!=0)
		{
			if(Oblelor.ajustseuil)
			{
				if(Oblelor.seuilheight!=llview.getHeight())
				{
					Oblelor.seuilheight=llview.getHeight();
					Routines.SauveParametres(context);
				}
			}
			else
			{
				if(Oblelor.calculjourheight!=llview.getHeight())
				{
					Oblelor.calculjourheight=llview.getHeight();
					Routines.SauveParametres(context);    				
				}
			}
			Oblelor.hmax=llview.getHeight();
		}
		else
		{
			if(Oblelor.ajustseuil)
			{
				if(Oblelor.seuilheight!=0)
					Oblelor.hmax=Oblelor.seuilheight;
				else
					Oblelor.hmax=dimyecran/2;
			}
			else
			{
				if(Oblelor.calculjourheight!=0)
					Oblelor.hmax=Oblelor.calculjourheight;
				else
					Oblelor.hmax=dimyecran/2;
			}
		}

		// A zero hmax would make every vertical mapping in Graph collapse to a 10-pixel band, so
		// half the long side is forced.
		if(Oblelor.hmax==0) Oblelor.hmax=dimyecran/2;

		Routines.debug("Dimensions hauteur = "+dimyecran+" hmax = "+Oblelor.hmax);

		TextView t = (TextView)  findViewById(R.id.libdate);

		// Starting from the current instant only to change the date fields; the time of day does
		// not affect DAY_OF_WEEK.
		lc = Calendar.getInstance();
		lc.set(Calendar.YEAR, Oblelor.YYYY);
		// Calendar months are zero-based, while Oblelor.MM is 1-based.
		lc.set(Calendar.MONTH, Oblelor.MM-1);
		lc.set(Calendar.DATE, Oblelor.JJ);

		JJSemaine=lc.get(Calendar.DAY_OF_WEEK);
		Resources res = getResources();
		Oblelor.JJSemaine=res.getString(Oblelor.JourSemaine[JJSemaine]);
		// Oblelor.mois is indexed by the zero-based month, so Oblelor.MM must be 1 to 12 here.
		Oblelor.moisS=res.getString(Oblelor.mois[Oblelor.MM-1]);

		Routines.debug("Calcul_Jour JJSemaine = "+JJSemaine+" mois = "+Oblelor.MM);
		t.setTextSize((int) 17.0);
		// Four date layouts: "jjmmaa" gives weekday day monthname year; "jjiiaa" gives weekday
		// day-month-year with a numeric month; "iijjaa" gives weekday, month-day-year; any other
		// value gives weekday, monthname day, year.
		switch(Oblelor.formatdates) 
		{
		case "jjmmaa":
	    	t.setText(Oblelor.JJSemaine+" "+Oblelor.JJ+" "+Oblelor.moisS+" "+Oblelor.YYYY);
	    	break;
		case "jjiiaa":
	    	t.setText(Oblelor.JJSemaine+" "+Oblelor.JJ+"-"+Oblelor.MM+"-"+Oblelor.YYYY); 
	    	break;     
		case "iijjaa":
	   	    t.setText(Oblelor.JJSemaine+", "+Oblelor.MM+"-"+Oblelor.JJ+"-"+Oblelor.YYYY);
	    	break;    	       	
		default:
			t.setText(Oblelor.JJSemaine+", "+Oblelor.moisS+" "+Oblelor.JJ+", "+Oblelor.YYYY);     
		}

		t = (TextView)  findViewById(R.id.t4calculjour);
		t.setTextSize((int) 12.0);    	

		String hiverete;
		int decalage; 

		// The offset is cast to int, so a fractional offset such as 5.5 hours becomes 5 for the
		// sun and moon times.
		hiverete=Routines.hiverete(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ);    		    	
		if(hiverete.equals("ete"))
			decalage = (int)Oblelor.heureete;
		else
			decalage = (int)Oblelor.heurehiver;  

		int[] soleil;

		// The first argument selects the event: 0 for sunrise, 1 for sunset, as the two calls
		// below use it. Indices 3 and 4 of the result are read as hour and minute.
		soleil=Routines.levercouchersoleil(0,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,Oblelor.latitude,Oblelor.longitude,(double)decalage);
		// Heure d'hiver pour Arcachon et Brest
		if(Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
		{
			soleil=Routines.levercouchersoleil(0,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,Oblelor.latitude,Oblelor.longitude,(double)decalage+1);
		}    		    		
		t = (TextView)  findViewById(R.id.leversoleil);
		String leverdusoleil=Routines.tradheure(soleil[3],soleil[4]);

		// Kept as decimal hours for the night bands in Graph. Example: 6 h 45 gives 6.75.
		heureleversoleil=(double)soleil[3]+(double)soleil[4]/60.;

		t.setText(leverdusoleil);

		// Calcul ephemerides soleil
		soleil=Routines.levercouchersoleil(1,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,Oblelor.latitude,Oblelor.longitude,(double)decalage);
		// Heure d'hiver pour Arcachon et Brest
		if(Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
		{
			soleil=Routines.levercouchersoleil(1,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,Oblelor.latitude,Oblelor.longitude,(double)decalage+1);
		}    		    		
		String couchersoleil=Routines.tradheure(soleil[3],soleil[4]);

		heurecouchersoleil=(double)soleil[3]+(double)soleil[4]/60.;

		t = (TextView)  findViewById(R.id.couchersoleil);
		t.setText(couchersoleil);

		//Calcul lever/coucher lune
		int[] tableau;
		// The moon calculation takes the negated offset, with the same extra hour for the two
		// ports as the sun.
		hiverete=Routines.hiverete(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ);    		    	
		if(hiverete.equals("ete"))
			decalage = (int)Oblelor.heureete;
		else
			decalage = (int)Oblelor.heurehiver;    		 

		if(Oblelor.port.equals("Arcachon") || Oblelor.port.equals("Brest"))
			decalage=decalage+1;

		tableau = levercoucherlune.Init(Oblelor.latitude,Oblelor.longitude,-decalage,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ);
		t = (TextView)  findViewById(R.id.leverlune);
		String leverlune=Routines.tradheure(tableau[3],tableau[4]); 
		// Hour, minute and a third field all zero is taken to mean no moonrise that day, and a
		// blank string of the same width is shown. The moonset check below uses indices 7 to 9 in
		// the same way.
		if(tableau[3]==0 && tableau[4]==0 && tableau[5]==0)
			leverlune="       ";
		t.setText(leverlune);

		t = (TextView)  findViewById(R.id.coucherlune);
		String coucherlune=Routines.tradheure(tableau[7],tableau[8]); 
		if(tableau[7]==0 && tableau[8]==0 && tableau[9]==0)
			coucherlune="       ";    		
		t.setText(coucherlune);

		FrameLayout fl = (FrameLayout) findViewById(R.id.imagelune); 
		// The old moon view is removed first, or a new one would be stacked on it at every date
		// change.
		fl.removeAllViews();
		fl.addView(new DessinLune(context,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,60,60)); 

		// Boutons jour precedant et suivant
		ImageButton button = (ImageButton)  findViewById(R.id.jprecedant); 
		button.setMinimumWidth(200);        	
		button.setOnClickListener(this);

		button = (ImageButton)  findViewById(R.id.jsuivant); 
		button.setMinimumWidth(200);    	
		button.setOnClickListener(this);

		// Both dates go to JourJulien at midnight, so the comparison is by day only; today's
		// zero-based month needs +1.
		Calendar c = Calendar.getInstance(); 
		CalculJour.YYToday = c.get(Calendar.YEAR);
		CalculJour.MMToday = c.get(Calendar.MONTH);
		CalculJour.JJToday = c.get(Calendar.DAY_OF_MONTH);    
		double JDToday=Routines.JourJulien(CalculJour.YYToday,CalculJour.MMToday+1,CalculJour.JJToday,0,0,0);
		double JDDate=Routines.JourJulien(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ,0,0,0);

		Button b = (Button)  findViewById(R.id.todayavant);
		b.setTextSize((int) 10.0);
		b.setWidth((int)110.0);
		b = (Button)  findViewById(R.id.todayapres);
		b.setTextSize((int) 10.0);
		b.setWidth((int)110.0);
		b = (Button)  findViewById(R.id.todayavant);
		b.setVisibility(View.VISIBLE);    		    		
		b = (Button)  findViewById(R.id.todayapres);
		b.setVisibility(View.VISIBLE);
		// Exactly one of the three cases applies. A future date shows the today button in the
		// todayavant slot, a past date in the todayapres slot, and the current day hides both.
		if(JDToday<JDDate)		
		{
			b = (Button)  findViewById(R.id.todayavant);
			b.setText(res.getString(R.string.aujourdhui));
			b.setBackgroundColor(Color_0_128_255);
			b.setOnClickListener(this);
			b = (Button)  findViewById(R.id.todayapres);
			b.setVisibility(View.GONE);
			b.setBackgroundColor(Color_0xFF0000FF);
		}
		if(JDToday==JDDate)
		{
			b = (Button)  findViewById(R.id.todayavant);
			b.setVisibility(View.GONE);
			b.setBackgroundColor(Color_0xFF0000FF);
			b = (Button)  findViewById(R.id.todayapres);
			b.setVisibility(View.GONE);
			b.setBackgroundColor(Color_0xFF0000FF);
		}
		if(JDToday>JDDate)
		{
			b = (Button)  findViewById(R.id.todayavant);
			b.setText("");
			b.setVisibility(View.GONE);
			b.setBackgroundColor(Color_0xFF0000FF);    			
			b = (Button)  findViewById(R.id.todayapres);
			b.setText(res.getString(R.string.aujourdhui));
			b.setBackgroundColor(Color_0_128_255);
			b.setOnClickListener(this);
		}

		LinearLayout astro = (LinearLayout)  findViewById(R.id.lastro);
		// The sun and moon block takes a third of the width. Example: 1080 × (1 − 2/3) gives 360
		// pixels.
		astro.setMinimumWidth((int)((double)Oblelor.largeurecran * (1.-2./3.)));

		// Must run before the Oblelor.Appli tests below, which decide whether the coefficient
		// column exists.
		Routines.VerifAppli(context);

		int coeff_larg=0;
		if(Oblelor.Appli.equals("Oblelor"))
		{
			coeff_larg=6;
		}
		// Column widths are in relative units: time 9, coefficient 6 (for "Oblelor" only, 0
		// otherwise) and arrow 7, plus 9 more when heights are shown. Example: with everything
		// shown, the time column gets 9/31 of two thirds of the screen.
		int larg=9+coeff_larg+7;

		// Colonne des hauteurs
		if(Oblelor.hauteur)
			larg=larg+9;

		t = (TextView)  findViewById(R.id.t1l0);
		t.setTextSize((int) 12.0);

		t = (TextView)  findViewById(R.id.t2l0);
		t.setTextSize((int) 12.0);

		t = (TextView)  findViewById(R.id.t3l0);
		t.setTextSize((int) 12.0);

		t = (TextView)  findViewById(R.id.t4l0);
		t.setTextSize((int) 12.0);

		t = (TextView)  findViewById(R.id.t1l0);
		// Integer arithmetic from left to right. Example with all columns on a 1080-pixel screen:
		// 1080×2 = 2160, /3 = 720, ×9 = 6480, /31 = 209 pixels.
		t.setWidth(Oblelor.largeurecran*2/3*9/larg);

		t = (TextView)  findViewById(R.id.t2l0); 
		// When coeff_larg is 0 this header gets width 0.
		t.setWidth(Oblelor.largeurecran*2/3*coeff_larg/larg);

		t = (TextView)  findViewById(R.id.t3l0); 
		t.setWidth(Oblelor.largeurecran*2/3*7/larg); 

		t = (TextView)  findViewById(R.id.t4l0);    	        
		t.setWidth(Oblelor.largeurecran*2/3*9/larg);         
		  	        	  	        
		LinearLayout hauteur = (LinearLayout)  findViewById(R.id.colhauteur);

		ImageView im = (ImageView)  findViewById(R.id.iml1);         
		// The first image is sized with double arithmetic and the other three with int; both give
		// 209 in the 1080-pixel example.
		im.setMaxWidth((int) (((double)Oblelor.largeurecran*(2./3.))*9/larg));

		t = (TextView)  findViewById(R.id.coeffl1);   

		if(Oblelor.Appli.equals("Oblelor"))
			t.setVisibility(View.VISIBLE);
		else
			t.setVisibility(View.GONE);

		t.setWidth((Oblelor.largeurecran*2/3)*coeff_larg/larg);

		t = (TextView)  findViewById(R.id.heurel1);
		t.setWidth((Oblelor.largeurecran*2/3)*7/larg);
		t = (TextView)  findViewById(R.id.hauteurl1);
		t.setWidth((Oblelor.largeurecran*2/3)*9/larg);

		im = (ImageView)  findViewById(R.id.iml2);
		im.setMaxWidth((Oblelor.largeurecran*2/3)*9/larg);
		t = (TextView)  findViewById(R.id.coeffl2);

		if(Oblelor.Appli.equals("Oblelor"))
			t.setVisibility(View.VISIBLE);
		else
			t.setVisibility(View.GONE);        	       		

		t.setWidth((Oblelor.largeurecran*2/3)*coeff_larg/larg);

		t = (TextView)  findViewById(R.id.heurel2);
		t.setWidth((Oblelor.largeurecran*2/3)*7/larg);
		t = (TextView)  findViewById(R.id.hauteurl2);
		t.setWidth((Oblelor.largeurecran*2/3)*9/larg);

		im = (ImageView)  findViewById(R.id.iml3);
		im.setMaxWidth((Oblelor.largeurecran*2/3)*9/larg);

		t = (TextView)  findViewById(R.id.coeffl3);

		if(Oblelor.Appli.equals("Oblelor"))
			t.setVisibility(View.VISIBLE);
		else
			t.setVisibility(View.GONE);         	      

		t.setWidth((Oblelor.largeurecran*2/3)*coeff_larg/larg);
		t = (TextView)  findViewById(R.id.heurel3);
		t.setWidth((Oblelor.largeurecran*2/3)*7/larg);
		t = (TextView)  findViewById(R.id.hauteurl3);
		t.setWidth((Oblelor.largeurecran*2/3)*9/larg);
        	        
		im = (ImageView)  findViewById(R.id.iml4);
		im.setMaxWidth((Oblelor.largeurecran*2/3)*9/larg);

		t = (TextView)  findViewById(R.id.coeffl4);
		if(Oblelor.Appli.equals("Oblelor"))
			t.setVisibility(View.VISIBLE);
		else
			t.setVisibility(View.GONE);

		t.setWidth((Oblelor.largeurecran*2/3)*coeff_larg/larg);
		t = (TextView)  findViewById(R.id.heurel4);
		t.setWidth((Oblelor.largeurecran*2/3)*7/larg);
		t = (TextView)  findViewById(R.id.hauteurl4);
		t.setWidth((Oblelor.largeurecran*2/3)*9/larg);
        	         
		if(!Oblelor.hauteur)
			hauteur.setVisibility(View.GONE);
		else
			hauteur.setVisibility(View.VISIBLE);

		// This formatter is only built here and is not passed anywhere.
		final DecimalFormat maxdec = new DecimalFormat(); 
		maxdec.setMaximumFractionDigits(2);

		// The pmm and bmd images come in en, it and de versions; every other language, fr
		// included, uses the base drawables.
		int pmm;
		int bmd;
		if(Oblelor.langue.equals("en"))
		{
			pmm=R.drawable.pmm_en;
			bmd=R.drawable.bmd_en;
		}
		else if(Oblelor.langue.equals("it"))
		{
			pmm=R.drawable.pmm_it;
			bmd=R.drawable.bmd_it;
		}	
		else if(Oblelor.langue.equals("de"))
		{
			pmm=R.drawable.pmm_de;
			bmd=R.drawable.bmd_de;
		}
		else
		{
			pmm=R.drawable.pmm;
			bmd=R.drawable.bmd;    			
		}

		// Each row's time goes through formatheure with the viewed date, so the date can affect
		// how the time is shown.
		String heure= Routines.formatheure(6,tmaree[0], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);

		t = (TextView)  findViewById(R.id.heurel1);
		t.setText(heure);           

		t = (TextView)  findViewById(R.id.hauteurl1);
		// The displayed height is the stored value relative to the mean level plus niveau_moyen,
		// formatted with 2 decimals.
		t.setText(Routines.Affichmesure(amplimaree[0]+Oblelor.niveau_moyen,0.,2,true));

		// Rows 1 and 2 are always filled. Rows 3 and 4 first check for the 99.99 "no tide" marker.
		if(sensmaree[0]==1.0)
		{            
			im= (ImageView)  findViewById(R.id.iml1);               	
			im.setImageResource(pmm);                	
			t = (TextView)  findViewById(R.id.coeffl1);
			if(coeff[0]!=0)
				t.setText(String.valueOf(coeff[0]));
			else
				t.setText(" ");

			t.setTextColor(Color_0xFF0000FF);
			t = (TextView)  findViewById(R.id.heurel1);
			t.setTextColor(Color_0xFF0000FF);            	
			t = (TextView)  findViewById(R.id.hauteurl1);
			t.setTextColor(Color_0xFF0000FF);           	
		}
		else
		{
			im= (ImageView)  findViewById(R.id.iml1);             	
			im.setImageResource(bmd);                	                	
			t = (TextView)  findViewById(R.id.coeffl1);
			t.setText(" ");            	          	
			t = (TextView)  findViewById(R.id.heurel1);
			t.setTextColor(Color_0xFFFF0000);            	
			t = (TextView)  findViewById(R.id.hauteurl1);
			t.setTextColor(Color_0xFFFF0000);            	
		}

		heure= Routines.formatheure(6,tmaree[1], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
		t = (TextView)  findViewById(R.id.heurel2);
		t.setText(heure);                  	

		t = (TextView)  findViewById(R.id.hauteurl2);
		t.setText(Routines.Affichmesure(amplimaree[1]+Oblelor.niveau_moyen,0.,2,true));

		if(sensmaree[1]==1.0)
		{
			im= (ImageView)  findViewById(R.id.iml2);              	
			im.setImageResource(pmm);                	
			t = (TextView)  findViewById(R.id.coeffl2);
			if(coeff[0]!=0)
				t.setText(String.valueOf(coeff[0]));
			else
				t.setText(" ");  

			t.setTextColor(Color_0xFF0000FF);
			t = (TextView)  findViewById(R.id.heurel2);
			t.setTextColor(Color_0xFF0000FF);            	
			t = (TextView)  findViewById(R.id.hauteurl2);
			t.setTextColor(Color_0xFF0000FF);            	
		}
		else
		{
			im= (ImageView)  findViewById(R.id.iml2);                
			im.setImageResource(bmd);                	              	                	
			t = (TextView)  findViewById(R.id.coeffl2);
			t.setText(" ");            	          	
			t = (TextView)  findViewById(R.id.heurel2);
			t.setTextColor(Color_0xFFFF0000);            	
			t = (TextView)  findViewById(R.id.hauteurl2);
			t.setTextColor(Color_0xFFFF0000);            	
		}

		// A missing third tide hides the whole row, and every view of row 3 is made visible again
		// on the next date that has one.
		if(amplimaree[2]==99.99)
		{
			im= (ImageView)  findViewById(R.id.iml3);               	
			im.setVisibility(View.GONE);  
			t = (TextView)  findViewById(R.id.coeffl3);
			t.setVisibility(View.GONE);             
			t = (TextView)  findViewById(R.id.heurel3);
			t.setVisibility(View.GONE);              	
			t = (TextView)  findViewById(R.id.hauteurl3);
			t.setVisibility(View.GONE);

		}
		else
		{

			im= (ImageView)  findViewById(R.id.iml3);                
			im.setVisibility(View.VISIBLE); 
			t = (TextView)  findViewById(R.id.coeffl3);
			t.setVisibility(View.VISIBLE);    
			t = (TextView)  findViewById(R.id.heurel3);
			t.setVisibility(View.VISIBLE);              	
			t = (TextView)  findViewById(R.id.hauteurl3);
			t.setVisibility(View.VISIBLE);

			heure= Routines.formatheure(6,tmaree[2], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
			t = (TextView)  findViewById(R.id.heurel3);
			t.setText(heure);                  	

			t = (TextView)  findViewById(R.id.hauteurl3);
			t.setText(Routines.Affichmesure(amplimaree[2]+Oblelor.niveau_moyen,0.,2,true));

			if(sensmaree[2]==1.0)
			{
				im= (ImageView)  findViewById(R.id.iml3);              	
				im.setImageResource(pmm);                	
				t = (TextView)  findViewById(R.id.coeffl3);
				if(coeff[1]!=0)
					t.setText(String.valueOf(coeff[1]));
				else
					t.setText(" ");  

				t.setTextColor(Color_0xFF0000FF);
				t = (TextView)  findViewById(R.id.heurel3);
				t.setTextColor(Color_0xFF0000FF);            	
				t = (TextView)  findViewById(R.id.hauteurl3);
				t.setTextColor(Color_0xFF0000FF);            	
			}
			else
			{
				im= (ImageView)  findViewById(R.id.iml3);                
				im.setImageResource(bmd);             	              	                	
				t = (TextView)  findViewById(R.id.coeffl3);
				t.setText(" ");            	          	
				t = (TextView)  findViewById(R.id.heurel3);
				t.setTextColor(Color_0xFFFF0000);            	
				t = (TextView)  findViewById(R.id.hauteurl3);
				t.setTextColor(Color_0xFFFF0000);            	
			}
		}

		// A missing fourth tide keeps the row's views visible but shows the blank image and empty
		// texts, unlike row 3 which is hidden.
		if(amplimaree[3]==99.99)
		{
			im= (ImageView)  findViewById(R.id.iml4);                
			im.setVisibility(View.VISIBLE); 
			t = (TextView)  findViewById(R.id.coeffl4);
			t.setVisibility(View.VISIBLE);    
			t = (TextView)  findViewById(R.id.heurel4);
			t.setVisibility(View.VISIBLE);              	
			t = (TextView)  findViewById(R.id.hauteurl4);
			t.setVisibility(View.VISIBLE);

			im= (ImageView)  findViewById(R.id.iml4);              	
			im.setImageResource(R.drawable.blanc);                	
			t = (TextView)  findViewById(R.id.coeffl4);
			t.setText(" ");  
			t = (TextView)  findViewById(R.id.heurel4);
			t.setText(" ");  	              	
			t = (TextView)  findViewById(R.id.hauteurl4);
			t.setText(" ");              	
		}
		else
		{
			im= (ImageView)  findViewById(R.id.iml4);                
			im.setVisibility(View.VISIBLE); 
			t = (TextView)  findViewById(R.id.coeffl4);
			t.setVisibility(View.VISIBLE);    
			t = (TextView)  findViewById(R.id.heurel4);
			t.setVisibility(View.VISIBLE);              	
			t = (TextView)  findViewById(R.id.hauteurl4);
			t.setVisibility(View.VISIBLE);

			heure= Routines.formatheure(6,tmaree[3], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
			t = (TextView)  findViewById(R.id.heurel4);
			t.setText(heure);                  	

			t = (TextView)  findViewById(R.id.hauteurl4);
			t.setText(Routines.Affichmesure(amplimaree[3]+Oblelor.niveau_moyen,0.,2,true));

			if(sensmaree[3]==1.0)
			{
				im= (ImageView)  findViewById(R.id.iml4);              	
				im.setImageResource(pmm);                	
				t = (TextView)  findViewById(R.id.coeffl4);
				if(coeff[1]!=0)
					t.setText(String.valueOf(coeff[1]));
				else
					t.setText(" ");  

				t.setTextColor(Color_0xFF0000FF);
				t = (TextView)  findViewById(R.id.heurel4);
				t.setTextColor(Color_0xFF0000FF);            	
				t = (TextView)  findViewById(R.id.hauteurl4);
				t.setTextColor(Color_0xFF0000FF);            	
			}
			else
			{
				im= (ImageView)  findViewById(R.id.iml4);                
				im.setImageResource(bmd);             	              	                	
				t = (TextView)  findViewById(R.id.coeffl4);
				t.setText(" ");            	          	
				t = (TextView)  findViewById(R.id.heurel4);
				t.setTextColor(Color_0xFFFF0000);            	
				t = (TextView)  findViewById(R.id.hauteurl4);
				t.setTextColor(Color_0xFFFF0000);            	
			}
		}

		double wampli_max = 0 ;
		double wampli_mini = 0 ; 

		// For these two apps the scale follows the day's real extremes. Example: heights 0.4 and
		// 3.6 after adding the mean level give round(4.1) = 4 and round(-0.1) = 0, so the axis
		// runs from 0 to 4.
		if(Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World"))
		{
			// echelle de la fenetre
			echelle=1*1;

			ampli_max=0;
			ampli_mini=99.99;
			for(int i=0;i<amplimaree.length;i++)
			{
				// Slots holding 0.0 or 99.99 are left out of the extremes.
				if(amplimaree[i]!=0.0 && amplimaree[i]!=99.99)			// 99.99 => pleine mer et basse mer sont alignées
				{
					double ampliwmaree=amplimaree[i]+Oblelor.niveau_moyen;
					if(ampliwmaree>ampli_max) ampli_max=ampliwmaree;
					if(ampliwmaree<ampli_mini) ampli_mini=ampliwmaree;
				}
			}	
			// The unrounded extremes are kept in wampli_* for the logs, while ampli_max/ampli_mini
			// receive the rounded bounds.
			wampli_max = ampli_max ;
			wampli_mini = ampli_mini ; 
			// On arrondit a l'entier superieur
			ampli_max=Math.round(wampli_max+0.5);
			ampli_mini=Math.round(wampli_mini-0.5);

		}
		else
		{
			// echelle de la fenetre
			echelle=1;

			// For other apps the axis runs from 0 to twice the mean level, rounded up. Example: a
			// mean level of 2.3 gives ceil(4.6) = 5.
			wampli_max = Math.ceil(Oblelor.niveau_moyen*2) ;
			ampli_max = wampli_max ; 
			ampli_mini = wampli_mini ;
		}
		max=(int)Math.round(wampli_max);
		min=(int)Math.round(wampli_mini);

		Routines.debug("edition amplimax = "+amplimax+" ampli_max = "+ampli_max+" ampli_mini = "+ampli_mini+" max = "+max+" min = "+min+
				" wampli_max = "+wampli_max+" wampli_mini = "+wampli_mini+" echelle = "+echelle);      

		ldessin.setVisibility(View.VISIBLE);
		FrameLayout fv = (FrameLayout) findViewById(R.id.main_view);    		           
		fv.removeAllViews();
		// A new Graph is created because onDraw reads the fields just set. The FrameLayout is
		// cleared first so only one Graph is ever attached.
		fv.addView(new Graph(this));

	}

	/**
	 * Inner view, so onDraw reads the activity's scale, sun and touch fields and the static tide
	 * arrays directly, with no copies.
	 */
	public class Graph extends View
	{ 
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public Graph(Context context) { 
			super(context);
			mPaint.setColor(Color_0xFF000000);
		}

		/**
		 * Draws, in order: white background, night bands, tide curve with filled area, height
		 * grid, hour grid, current-time marker, touch marker, mid-tide line, warning and
		 * threshold. Later items paint over earlier ones.
		 */
		@Override
		protected void onDraw(Canvas canvas) 
		{
			Routines.debug("Début onDraw");
			super.onDraw(canvas);
			Resources res = getResources(); 
			double scala;

			// Same scale rule as in onCreate; it is recomputed here because the view can be drawn
			// again after the screen size in Oblelor changes.
			if(Oblelor.hauteurecran<Oblelor.largeurecran)
				scala=((double)Oblelor.hauteurecran/(double)1184);
			else
				scala=((double)Oblelor.largeurecran/(double)768);
			if(Oblelor.largeurecran==0 || Oblelor.hauteurecran==0) scala=1;

			int textfontsize=(int) (25.0*scala);
			canvas.drawPath(wallpath, mPaint); 

			int l=0;
			int ll=0;
			mPaint.setColor(Color_0xFFFFFFFF);
			mPaint.setStyle(Paint.Style.FILL);

			// The background fills the full screen width but only hmax in height, the area that
			// every y mapping below uses.
			canvas.drawRect(0, 0, Oblelor.largeurecran, Oblelor.hmax, mPaint);

			String hiverete;
			double decalage; 
			hiverete=Routines.hiverete(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ);    		    	
			if(hiverete.equals("ete"))
				decalage = Oblelor.heureete;
			else
				decalage = Oblelor.heurehiver;    		 

			// Affichage amplitude en fonction de l'heure
			int decalagedemiheures=(int)((decalage)*2);
			Routines.debug("CalculJour max = "+max+" ampli_max = "+ampli_max+" min = "+min+
					" ampli_mini = "+ampli_mini+" echelle = "+echelle);

			// Night bands run from the left margin to sunrise and from sunset to the right margin,
			// with x = 10 + (dimxecran − 20) × hour / 24. Example: width 1080 and sunrise 7.5 give
			// (int)(1060 × 7.5 / 24) + 10 = 341.
			mPaint.setColor(Color_0x550000FF);	
			canvas.drawRect(10, 10, (int)((dimxecran-20.)*heureleversoleil/24.)+10,Oblelor.hmax-10, mPaint);            	
			canvas.drawRect((int)((dimxecran-20.)*heurecouchersoleil/24.)+10, 10, dimxecran-10, Oblelor.hmax-10, mPaint);            	

			// 49 samples at half-hour steps. heuru is the time in the amplitude's base and x adds
			// the offset back to get the local hour. Example with offset 2: i = 0 gives heuru −2
			// and x = 10; i = 48 gives heuru 22 and x = 1070.
			for(int i=0;i<=48;i++)
			{	               	
				double heuru=(double)(i-decalagedemiheures)/2.;
				double h = Routines.amplitude(heuru,Oblelor.port);

				h=h+Oblelor.niveau_moyen;

				// Height to pixels: hy = (hmax − 20) × (h − ampli_mini) / (ampli_max −
				// ampli_mini), and y = hmax − 10 − hy/echelle. Example: hmax 600 on a 0–4 axis and
				// h = 2 give hy 290 and y = 300.
				double hy=(Oblelor.hmax-20.)*(h-ampli_mini)/(ampli_max-ampli_mini);
				int x = (int)((dimxecran-20.)*(heuru+(double)decalagedemiheures/2.)/24.+10);
				int y=(int)((double)Oblelor.hmax-10.-hy/(double)echelle);	

				// The first sample has no previous point. Each later one draws a thick segment and
				// fills the strip under it down to the baseline at hmax − 10.
				if(i!=0)
				{
					mPaint.setColor(Color_0xFF00FF00);  	
					mPaint.setStrokeWidth(5);   
					canvas.drawLine((float)l,(float)ll,(float)x,(float)y,mPaint);   


					mPaint.setColor(Color_0xBB0000FF);
					mPaint.setStyle(Paint.Style.FILL);                   	
					wallpath.reset(); 
					wallpath.moveTo(l,Oblelor.hmax-10);   
					wallpath.lineTo(l,ll+2);                     	     	
					wallpath.lineTo(x,y+2);                     	     	
					wallpath.lineTo(x,Oblelor.hmax-10);         	 	 	 	              	     	
					wallpath.lineTo(l,Oblelor.hmax-10);
					canvas.drawPath(wallpath, mPaint); 
				}
				l=x;
				ll=y;
			}       	
			mPaint.setColor(Color_0xFF000000);
			mPaint.setStrokeWidth(1);
			double wampli_max ; 
			double wampli_mini ; 
			// In feet mode the loop bounds are the converted ampli_* values, and each j goes back
			// through convertmetrefeet(99.9, j) before it is placed on the ampli_mini/ampli_max
			// scale.
			if(Oblelor.unitehauteur.equals("metres"))
			{
				wampli_max=ampli_max;
				wampli_mini=ampli_mini;
			} 
			else
			{
				wampli_max=Routines.convertmetrefeet(ampli_max,0.0);
				wampli_mini=Routines.convertmetrefeet(ampli_mini,0.0);
			}
			for(int j=(int)wampli_mini;j<(int)wampli_max+1;j++)
			{
				double wj;
				if(Oblelor.unitehauteur.equals("metres"))
					wj=(double)j;
				else
					wj=Routines.convertmetrefeet(99.9,j);

				double hy=(Oblelor.hmax-20.)*(wj-ampli_mini)/(ampli_max-ampli_mini);
				int y=(int)((double)Oblelor.hmax-10.-hy/(double)echelle);	

				// The zero line gets a stroke of 3 to stand out from the other grid lines.
				if(wj==0)
				{
					mPaint.setStrokeWidth(3);
				}
				else
					mPaint.setStrokeWidth(1);

				mPaint.setColor(Color_0xFF000000);
				canvas.drawLine((float)10,(float)y,(float)(dimxecran-10),(float)y,mPaint);  
				mPaint.setTextSize((int) (28.0*scala));                        	                          		
				mPaint.setColor(Color_0xFFFFFFFF); 
				if((j%2==0 || j==1) && j!=0)
					canvas.drawText(Routines.Affichmesure(0.0,(double)j,2,true),15,(float)y,mPaint);  
			}
			mPaint.setStrokeWidth(1);
			mPaint.setTextSize((int) (28.0*scala)); 

			// 25 vertical hour lines with an integer step of (dimxecran − 20)/24. Example: 1060/24
			// gives 44, so hour 24 falls at 10 + 24 × 44 = 1066.
			int lx=10;

			for(int i=0;i<25;i++)
			{  
				mPaint.setColor(Color_0xFF000000);
				canvas.drawLine(lx,10,lx,Oblelor.hmax-10,mPaint); 

				// Even hours get a label. dec shifts it left to centre it; hour 0 is shifted right
				// (negative dec), and two-digit hours and 24 are shifted further left.
				if((i%2)==0)                    
				{
					int dec=(int) (8.0*scala);
					if(i==0)
						dec=-(int) (6.0*scala);
					else if(i==24)
						dec=(int) (22.0*scala);               		   
					else if(i>=10)
						dec=(int) (12.0*scala);

					int hr=0;
					String ligneam = "";            	

					// 12-hour labels for "anglais": 0 shows as 12 AM, 12 as 12 PM, 14 as 2 PM, and
					// 24 as 12 PM. The PM suffix carries a leading space and the AM one does not.
					if(Oblelor.formatheures.equals("anglais"))
					{        				
						if(i>11)
						{ 
							if(i != 12)
								hr = i - 12 ;
							else
								hr = i ;
							ligneam = " PM" ;        					
						}
						else
						{
							hr = i ;
							ligneam = "AM" ;	        	
							if(i == 0) hr=12;        				
						}        				
					} 
					else
						hr = i ;

					mPaint.setColor(Color_0xFFFFFFFF);
					mPaint.setTextSize(textfontsize);       
					canvas.drawText(String.valueOf(hr),lx-dec,Oblelor.hmax- (int) (15.0*scala),mPaint);
					mPaint.setTextSize((int) (15.0*scala));         
					// The suffix starts 15 or 30 scaled pixels after the label, depending on
					// whether the hour has one or two digits.
					if( hr < 10 )
						canvas.drawText(ligneam,lx-dec+(int) (15.0*scala),Oblelor.hmax-(int) (15.0*scala),mPaint);  
					else
						canvas.drawText(ligneam,lx-dec+(int) (30.0*scala),Oblelor.hmax-(int) (15.0*scala),mPaint);  						        		   						                   		            	
				}	        		
				lx=lx+(int)((dimxecran-20.)/24.);
			}

			// Afficher l'heure en gros
			int textsizeheure=(int) (24.0*scala);
			mPaint.setTextSize(textsizeheure);       
			Calendar cal = Calendar.getInstance();
			int an  = cal.get(Calendar.YEAR);
			int mois = cal.get(Calendar.MONTH);
			int jour = cal.get(Calendar.DAY_OF_MONTH);
			// The red marker for the current time is drawn only when the day shown is today. The
			// Calendar month gets one added to match Oblelor.MM.
			if(an==Oblelor.YYYY && mois+1==Oblelor.MM && jour==Oblelor.JJ)
			{
				int heuru = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				double heurelocale =(double) heuru+(double)minute/60.;

				// On trace une ligne et des triangles rouges pour indiquer l'heure courante
				mPaint.setColor(Color_0xFFFF0000);
				mPaint.setStrokeWidth(3);   
				// The marker uses the local clock hour on the same x mapping as the night bands. A
				// vertical line from y = 90 and two triangle paths, one at the baseline and one
				// near the top, mark it.
				lx=(int)((dimxecran-20.)*heurelocale/24.)+10;  
				canvas.drawLine((float)lx,(float)90,(float)lx, Oblelor.hmax-10,mPaint); // trace la ligne en rouge   
				wallpath.reset(); 
				wallpath.moveTo(lx, Oblelor.hmax-30);	                	
				wallpath.lineTo(lx-10, Oblelor.hmax-10);                     	     	
				wallpath.lineTo(lx+10, Oblelor.hmax-10);                     	     	
				wallpath.lineTo(lx,Oblelor.hmax-35);        			
				canvas.drawPath(wallpath, mPaint);  

				wallpath.reset(); 
				double haut=85.0*scala;
				double ytriangle=haut+8.5*scala;
				wallpath.moveTo(lx, (float)(ytriangle+20));	                	
				wallpath.lineTo(lx-10, (float)ytriangle);                     	     	
				wallpath.lineTo(lx+10, (float)ytriangle);                     	     	
				wallpath.lineTo(lx,(float)(ytriangle+25));        			
				canvas.drawPath(wallpath, mPaint);                    	         	

				if(Oblelor.hauteur)
				{
					String hiverete1;
					double hd; 

					hiverete1=Routines.hiverete(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ);    		    	
					if(hiverete1.equals("ete"))
						hd = Oblelor.heureete;
					else
						hd = Oblelor.heurehiver;

					// Calcul hauteur correspondant a l'heure courante
					double pf = Routines.amplitude((heurelocale-hd), Oblelor.port);	
					pf=pf+Oblelor.niveau_moyen;   

					// The label box starts 40 pixels left of the marker and is clamped between x =
					// 7 and dimxecran − 90, so it stays inside the curve.
					lx=lx-40;
					if(lx<7) lx=7;
					if(lx>dimxecran-90) lx=dimxecran-90;
					int htexte=(int) haut;

					// Ecriture de la hauteur
					f.setMaximumFractionDigits(2);

					mPaint.setColor(Color_0xFFFFFFFF); 
					mPaint.setStyle(Paint.Style.FILL);

					// The "anglais" box is wider for the AM/PM time. The white fill is drawn first
					// and then a red outline one pixel larger on each side.
					if(Oblelor.formatheures.equals("anglais"))
						canvas.drawRect(lx-(int)(11.0*scala),htexte-(int)(41.0*scala),lx+(int)(115.0*scala),htexte+(int)(11.0*scala),mPaint);  
					else
						canvas.drawRect(lx-(int)(6.0*scala),htexte-(int)(41.0*scala),lx+(int)(97.0*scala),htexte+(int)(7.0*scala),mPaint);  

					mPaint.setColor(Color_0xFF000000); 
					canvas.drawText(" "+Routines.Affichmesure(pf,0.,2,true),lx,htexte+5,mPaint); 
				
					String heure = Routines.tradheure(heuru,minute);

					if(Oblelor.formatheures.equals("anglais"))
						canvas.drawText(heure,lx-(int)(11.0*scala),htexte-(int)(20.0*scala),mPaint);   
					else
						canvas.drawText(heure,lx+(int)(4.0*scala),htexte-(int)(20.0*scala),mPaint);    
					mPaint.setStyle(Paint.Style.STROKE);   	         
					mPaint.setColor(Color_0xFFFF0000);  

					if(Oblelor.formatheures.equals("anglais"))
					{        				
						canvas.drawRect(lx-(int)(12.0*scala),htexte-(int)(42.0*scala),lx+(int)(116.0*scala),htexte+(int)(12.0*scala),mPaint);
					} 
					else        					
						canvas.drawRect(lx-(int)(7.0*scala),htexte-(int)(42.0*scala),lx+(int)(98.0*scala),htexte+(int)(8.0*scala),mPaint);
				}
			}

			// The touch marker is drawn only when heights are enabled. click is cleared even when
			// they are not, so a later redraw does not show an old touch.
			if(click)
			{
				click=false;

				if(Oblelor.hauteur)
				{
					int textsizeclic = textsizeheure*2;
					// Doubling scala enlarges the box and lowers the label for the touch marker.
					// It is halved again at the end of the inner block, before the mid-tide and
					// threshold drawing.
					scala *= 2 ;

					mPaint.setStyle(Paint.Style.FILL);    
					mPaint.setColor(Color_0xFF00FF00);  
					mPaint.setStrokeWidth(3);   
					l=(int)clickX;  

					// The green line starts lower (y = 180) than the red current-time line so the
					// two labels do not overlap.
					canvas.drawLine((float)l,(float)180,(float)l, Oblelor.hmax-10,mPaint);

					wallpath.reset(); 
					wallpath.moveTo(l, Oblelor.hmax-30);	                	
					wallpath.lineTo(l-10, Oblelor.hmax-10);                     	     	
					wallpath.lineTo(l+10, Oblelor.hmax-10);                     	     	
					wallpath.lineTo(l,Oblelor.hmax-35);        			
					canvas.drawPath(wallpath, mPaint);  

					wallpath.reset(); 
					double haut=85.0*scala;
					double ytriangle=haut+8.5*scala;
					wallpath.moveTo(l, (float)(ytriangle+20));	                	
					wallpath.lineTo(l-10, (float)ytriangle);                     	     	
					wallpath.lineTo(l+10, (float)ytriangle);                     	     	
					wallpath.lineTo(l,(float)(ytriangle+25));        			
					canvas.drawPath(wallpath, mPaint);   

					if(Oblelor.hauteur)
					{

						// The touched x position becomes an hour of the day taken over the curve's
						// width, the short screen side. Example: x = 540 on a 1080-wide screen
						// gives 12.0, which is 12:00.
						float hdecimal=clickX/(float)dimxecran*24;
						int hr=(int)hdecimal;
						int mn=(int) ((hdecimal-hr)*60.0F);
						Routines.debug("Calcul largeurecran = "+Oblelor.largeurecran+
								" HH = "+hr+" clickX = "+clickX+
								" hhdecimal = "+hdecimal+" MN = "+mn);

						// Index 0 of CalculPrevision, called with this hour and minute and a
						// threshold of 0.0, is shown as the height at the touched time.
						double pf = Routines.CalculPrevision(hr,mn,0.0)[0];

						// The box is 6 × 40 = 240 pixels wide (280 for "anglais") and centred on
						// the touch; its centre is clamped to [120, width − 120]. Example: a touch
						// at x = 50 is drawn at 120.
						int alarge=40;

						// On garde le cadre dans l'ecran
						if(Oblelor.formatheures.equals("anglais"))
						{        				
							if(l-(int)(alarge*3.5)<0)
								l=(int)(alarge*3.5);
							if(l>Oblelor.largeurecran-(int)(alarge*3.5))
								l=Oblelor.largeurecran-(int)(alarge*3.5);
						} 
						else
						{        	
							if(l-alarge*3<0)
								l=alarge*3;
							if(l>Oblelor.largeurecran-alarge*3)
								l=Oblelor.largeurecran-alarge*3;
						}
						int htexte=(int) haut;

						// Ecriture de la hauteur
						f.setMaximumFractionDigits(2);

						mPaint.setColor(Color_0xFFFFFFFF); 
						mPaint.setStyle(Paint.Style.FILL);

						if(Oblelor.formatheures.equals("anglais"))
							canvas.drawRect(l-(int)(alarge*3.5),htexte-(int)(41.0*scala),l+(int)(alarge*3.5),htexte+(int)(11.0*scala),mPaint);  
						else
							canvas.drawRect(l-alarge*3,htexte-(int)(41.0*scala),l+alarge*3,htexte+(int)(7.0*scala),mPaint);  

						mPaint.setColor(Color_0xFF000000);             

						mPaint.setTextSize(textsizeclic);       
						if(Oblelor.formatheures.equals("anglais"))
							canvas.drawText(" "+Routines.Affichmesure(pf,0.,2,true),l-alarge*3,htexte+5,mPaint);  
						else
							canvas.drawText(" "+Routines.Affichmesure(pf,0.,2,true),l-(int)(alarge*2.5),htexte+5,mPaint);  
	        		
						mPaint.setTextSize(textsizeclic);     

						String heure = Routines.tradheure(hr,mn);
						Routines.debug("Click heure = "+heure);
						
						if(Oblelor.formatheures.equals("anglais"))	        					
							canvas.drawText(heure,l-(int)(alarge*3.5),htexte-(int)(20.0*scala),mPaint); 
						else
							canvas.drawText(heure,l-(int)(alarge*2.5),htexte-(int)(20.0*scala),mPaint); 
	    				
						mPaint.setStyle(Paint.Style.STROKE);   	         
						mPaint.setColor(Color_0xFF00FF00);
						if(Oblelor.formatheures.equals("anglais"))
						{        				
							canvas.drawRect(l-(int)(alarge*3.5),htexte-(int)(42.0*scala),l+(int)(alarge*3.5),htexte+(int)(12.0*scala),mPaint);
						} 
						else    					
							canvas.drawRect(l-alarge*3,htexte-(int)(42.0*scala),l+alarge*3,htexte+(int)(8.0*scala),mPaint);

						scala /= 2 ;
			        
					} 
				}
			}					

			// Tracer la ligne de mi-marée
			if(Oblelor.indicationmimaree)
			{
				mPaint.setStyle(Paint.Style.STROKE);   
				mPaint.setPathEffect(new DashPathEffect(new float[] {10,20}, 0));	 
				mPaint.setColor(Color.RED);             	   
				mPaint.setStrokeWidth(4);   
				double hy=(Oblelor.hmax-20.)*(Oblelor.niveau_moyen-ampli_mini)/(ampli_max-ampli_mini);

				int y=(int)((double)Oblelor.hmax-10.-hy/(double)echelle);	

				canvas.drawLine((float)10,(float)y,(float)(dimxecran-10),(float)y,mPaint);   

				Routines.debug("CalculJour niveau moyen y = "+y+"niveau_moyen = "+Oblelor.niveau_moyen+
						" min = "+min+" ampli_max = "+ampli_max+" echelle = "+echelle);
			}				

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setPathEffect(null);
			mPaint.setColor(Color_0xFF000000);
			mPaint.setStrokeWidth(1);

			if(Oblelor.hauteur)
			{
				mPaint.setColor(Color_0xFFFF0000);
				mPaint.setTextSize((int) (28.0*scala));
				String attention=res.getString(R.string.attention1);
	            
				// The condition holds for every language except "de", which gets a
				// 30-instead-of-25 step. Example at scale 1 on a 1080-pixel screen: x = 540 − 325
				// = 215.
				if(Oblelor.langue.equals("fr") || !Oblelor.langue.equals("de"))
					canvas.drawText(attention,Oblelor.largeurecran/2-(int) (25*scala)*13,(int)(35.*scala),mPaint);    		
				else
					canvas.drawText(attention,Oblelor.largeurecran/2-(int) (30*scala)*13,(int) (35.*scala),mPaint);    				
			}           

			// The threshold is drawn when one is set and shown, or at any time in threshold mode,
			// even at 0.
			if((Oblelor.seuil!=0 && Oblelor.affichseuil) || Oblelor.ajustseuil)
			{
				mPaint.setColor(Color_0xFF00FF00);  
				mPaint.setStrokeWidth(3);   
				double hseuil=(Oblelor.hmax-20.)*(Oblelor.seuil-ampli_mini)/(ampli_max-ampli_mini);
				int haut=(int)((double)Oblelor.hmax-10.-hseuil/(double)echelle);	

				mPaint.setStrokeWidth(4);
				canvas.drawLine((float)10,(float)haut,(float)(dimxecran-10),(float)haut,mPaint);  
				mPaint.setStrokeWidth(1);

				// Entries 1 to 4 of the CalculPrevision result for this threshold are read as
				// crossing times in decimal hours; a 0 entry is skipped.
				double[] reponse = Routines.CalculPrevision(0,0,Oblelor.seuil);

				for(int i=1;i<5;i++)
				{      					
					if(reponse[i]!=0)
					{
						int x=(int)((dimxecran-20.)*reponse[i]/24.)+10;
						// The label starts 15 pixels left of the crossing and is kept between x =
						// 15 and dimxecran − 100.
						if(x-15>=15)
							l=x-15;
						else
							l=15;							
						if(l>dimxecran-100) l=dimxecran-100;

						f.setMaximumFractionDigits(2);
						mPaint.setTextSize((int) (24.0*scala));
						int[] HM=Routines.converheure(reponse[i]);
						String heure = Routines.tradheure(HM[0],HM[1]);	        					
						boolean montante;	        				        					       					
						montante=rechtypemaree(reponse[i]);	 
						// Rising crossings put the label above the line in Color_0xFF0000FF;
						// falling ones put it below in Color_0xFFFF0000.
						int dec=(int) (35.0*scala);
						if(montante)
							dec=-(int) (15.0*scala);

						mPaint.setColor(Color_0xFFFFFFFF); 
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(l-(int) (15.0*scala),haut+dec-(int) (27.0*scala),l+(int) (110.0*scala),haut+dec+(int) (7.0*scala),mPaint);

						mPaint.setStyle(Paint.Style.STROKE);   	         
						mPaint.setColor(Color_0xFF00FF00);
						canvas.drawRect(l-(int) (16.0*scala),haut+dec-(int) (28.0*scala),l+(int) (111.0*scala),haut+dec+(int) (8.0*scala),mPaint);
	        			
						if(montante)
							mPaint.setColor(Color_0xFF0000FF);
						else
							mPaint.setColor(Color_0xFFFF0000);
	        				
						mPaint.setStyle(Paint.Style.FILL);         				                	            	        				
						if(Oblelor.formatheures.equals("anglais"))
						{        					
							canvas.drawText(heure,l-(int) (15.0*scala),haut+dec,mPaint);
						}
						else
							canvas.drawText(heure,l,haut+dec,mPaint);
					}
				}

				if(Oblelor.hauteur)
				{			    				               
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color_0xFFFFFFFF);
					// The threshold legend at the bottom centre uses a 220-scaled-pixel box for
					// languages other than fr and it, and a 160 one for those two.
					if(!Oblelor.langue.equals("fr") && !Oblelor.langue.equals("it"))
					{        	
						canvas.drawRect((Oblelor.largeurecran/2-(int) (110*scala)),Oblelor.hmax-(int) (93*scala),Oblelor.largeurecran/2+(int) (110*scala),Oblelor.hmax-(int) (57*scala),mPaint);
							    		              
						mPaint.setStyle(Paint.Style.STROKE);   
						mPaint.setStrokeWidth(3);   	     
						mPaint.setColor(Color_0xFF00FF00);   
						canvas.drawRect((Oblelor.largeurecran/2-(int) (110*scala)),Oblelor.hmax-(int) (93*scala),Oblelor.largeurecran/2+(int) (110*scala),Oblelor.hmax-(int) (57*scala),mPaint);
							    				              

						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setColor(Color_0xFF0000FF); 
						mPaint.setTextSize((int) (24.0*scala)); 	
						String libseuil=res.getString(R.string.seuil);

						canvas.drawText(libseuil,Oblelor.largeurecran/2-(int) (100*scala),Oblelor.hmax-(int) (65*scala),mPaint);

						mPaint.setTextSize((int) (24.0*scala)); 
						canvas.drawText(Routines.Affichmesure(Oblelor.seuil,0.,2,true),Oblelor.largeurecran/2-15,Oblelor.hmax-(int) (65*scala),mPaint); 
					}
					else
					{
						canvas.drawRect((Oblelor.largeurecran/2-(int)(80*scala)),Oblelor.hmax-(int) (93*scala),Oblelor.largeurecran/2+(int) (80*scala),Oblelor.hmax-(int) (57*scala),mPaint);
							    	     
						mPaint.setStyle(Paint.Style.STROKE);   
						mPaint.setStrokeWidth(3);   	     
						mPaint.setColor(Color_0xFF00FF00);   
						canvas.drawRect((Oblelor.largeurecran/2-(int)(80*scala)),Oblelor.hmax-(int) (93*scala),Oblelor.largeurecran/2+(int)(80*scala),Oblelor.hmax-(int) (57*scala),mPaint);
							    				     

						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setColor(Color_0xFF0000FF); 
						mPaint.setTextSize((int) (24.0*scala)); 	
						String libseuil=res.getString(R.string.seuil);

						canvas.drawText(libseuil,Oblelor.largeurecran/2-(int) (65*scala),Oblelor.hmax-(int) (65*scala),mPaint);

						mPaint.setTextSize((int) (24.0*scala)); 
						canvas.drawText(Routines.Affichmesure(Oblelor.seuil,0.,2,true),Oblelor.largeurecran/2,Oblelor.hmax-(int) (65*scala),mPaint); 
					}   					
					mPaint.setColor(Color_0xFF000000);
					mPaint.setStrokeWidth(1);
				}
			}	        	
		}

		/**
		 * Says whether the tide is rising at a clock hour. The hour is moved to the tmaree time
		 * base, the interval of tmaree holding it is found, and the direction is read from the
		 * flag of the event that opens that interval.
		 */
		private boolean rechtypemaree(double heure) 
		{
			String hiverete;
			double decalage; 
			hiverete=Routines.hiverete(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ);    		    	
			if(hiverete.equals("ete"))
				decalage = Oblelor.heureete;
			else
				decalage = Oblelor.heurehiver;    		 

			// Subtracting the offset puts the clock hour in the same base as tmaree. Example: 11.0
			// with an offset of 2 gives t = 9.0.
			double t = heure - decalage ;

			boolean typemontante=true;

			// Before the first event the result matches that event's flag; after the last it is
			// the opposite of the last flag; in between it is the opposite of the flag of the
			// event at the start of the interval.
			if( t < tmaree[0])
			{
				if(sensmaree[0]==1.0)
					typemontante=true;
				else
					typemontante=false;
			}
			else if( t >= tmaree[3])
			{
				if(sensmaree[3]==1.0)
					typemontante=false;
				else
					typemontante=true;                         		  
			}
			else
			{                              
				// The search assumes tmaree is in ascending order. Example: times 3, 9, 15, 21
				// with flags 1, 0, 1, 0 and t = 10 lands in [9, 15); flag 0 gives rising.
				for(int i=0;i<tmaree.length-1;i++)
				{
					if( t >= tmaree[i] && t < tmaree[i+1])
					{
						// recherche du type de la oblelor (montante ou descendante)
						if(sensmaree[i]==1.0)
							typemontante=false;
						else
							typemontante=true; 

						break;                
					} 
					else
						typemontante=true;          	                       	
				}                	      
			} 

			Routines.debug("rechtypemaree t = "+t+
					" tmaree = "+tmaree[0]+" "+tmaree[1]+" "+tmaree[2]+" "+tmaree[3]+
					" amplimaree = "+amplimaree[0]+" "+amplimaree[1]+" "+amplimaree[2]+" "+amplimaree[3]+
					" sensmaree = "+sensmaree[0]+" "+sensmaree[1]+" "+sensmaree[2]+" "+sensmaree[3]+
					" typemontante = "+typemontante);     
			return typemontante;
		}
	}   

	/**
	 * The menu is inflated through the application's MenuInflater. The same visibility rules are
	 * applied again in onPrepareOptionsMenu, so any change must be made in both places.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{ 
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menujour, menu);

		MenuItem mnuconstantes = menu.findItem(R.id.menuconstantes);
		MenuItem mnuconstituents = menu.findItem(R.id.menuconstituents);
		MenuItem mnuastronomie = menu.findItem(R.id.menuastronomie);           
		MenuItem coef = menu.findItem(R.id.menucoefficients);
		MenuItem prevision = menu.findItem(R.id.prevision);
		MenuItem passage = menu.findItem(R.id.passage);
		MenuItem avechauteurs = menu.findItem(R.id.hauteurs);
		MenuItem paschauteurs = menu.findItem(R.id.pashauteurs);        
		MenuItem essai = menu.findItem(R.id.essai);
		MenuItem xport = menu.findItem(R.id.export);
		MenuItem coeffannee = menu.findItem(R.id.menucoefficientsannee); 

		// The monthly and yearly coefficient entries exist only for the "Oblelor" app.
		if (Oblelor.Appli.equals("Oblelor"))
		{
			coef.setVisible(true);
			coeffannee.setVisible(true);
		}
		else
		{
			coef.setVisible(false);
			coeffannee.setVisible(false);
		}

		if(Oblelor.diffusion)
		{
			mnuconstantes.setVisible(false);
			mnuconstituents.setVisible(false);
			mnuastronomie.setVisible(false);   
			essai.setVisible(false);
		}             
		else
		{
			mnuconstantes.setVisible(true);
			mnuconstituents.setVisible(true);
			mnuastronomie.setVisible(true);   
			essai.setVisible(true);
		}

		// With heights off, every height-related entry is hidden and the entry that turns them on
		// is offered only when diffusionhauteur allows it. With heights on but diffusionhauteur
		// false, passage, prevision and export are not set here and keep their resource
		// visibility.
		if(!Oblelor.hauteur)
		{
			passage.setVisible(false);
			prevision.setVisible(false);
			paschauteurs.setVisible(false);
			xport.setVisible(false);
			if(Oblelor.diffusionhauteur)
				avechauteurs.setVisible(true);
			else
				avechauteurs.setVisible(false);
		}
		else
		{
			if(Oblelor.diffusionhauteur)
			{
				passage.setVisible(true);
				prevision.setVisible(true);
				paschauteurs.setVisible(true);
				xport.setVisible(true);                     
			}
			else
				paschauteurs.setVisible(false);
			avechauteurs.setVisible(false);
		}      
		return super.onCreateOptionsMenu(menu);
	} 

	/**
	 * Runs before each display of the menu, so changes to Oblelor.hauteur or the diffusion flags
	 * made elsewhere take effect without inflating the menu again.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { 

		MenuItem mnuconstantes = menu.findItem(R.id.menuconstantes);
		MenuItem mnuconstituents = menu.findItem(R.id.menuconstituents);
		MenuItem mnuastronomie = menu.findItem(R.id.menuastronomie);          
		MenuItem coef = menu.findItem(R.id.menucoefficients);
		MenuItem prevision = menu.findItem(R.id.prevision);
		MenuItem passage = menu.findItem(R.id.passage);
		MenuItem avechauteurs = menu.findItem(R.id.hauteurs);
		MenuItem paschauteurs = menu.findItem(R.id.pashauteurs);   
		MenuItem essai = menu.findItem(R.id.essai);
		MenuItem xport = menu.findItem(R.id.export);
		MenuItem coeffannee = menu.findItem(R.id.menucoefficientsannee); 	
		if (Oblelor.Appli.equals("Oblelor"))
		{
			coef.setVisible(true);
			coeffannee.setVisible(true);
		}
		else
		{
			coef.setVisible(false);
			coeffannee.setVisible(false);
		}

		if(Oblelor.diffusion)
		{
			mnuconstantes.setVisible(false);
			mnuconstituents.setVisible(false);
			mnuastronomie.setVisible(false);   
			essai.setVisible(false);
		}             
		else
		{
			mnuconstantes.setVisible(true);
			mnuconstituents.setVisible(true);
			mnuastronomie.setVisible(true);  
			essai.setVisible(true);
		}  	        

		if(!Oblelor.hauteur)
		{
			prevision.setVisible(false);
			passage.setVisible(false);
			paschauteurs.setVisible(false);
			xport.setVisible(false);
			if(Oblelor.diffusionhauteur)
				avechauteurs.setVisible(true);
			else
				avechauteurs.setVisible(false); 
		}
		else
		{        	                
			if(Oblelor.diffusionhauteur)
			{
				prevision.setVisible(true);
				passage.setVisible(true);
				xport.setVisible(true);                                 	 
				paschauteurs.setVisible(true);
			}
			else
				paschauteurs.setVisible(false); 
			avechauteurs.setVisible(false); 
		}
		return true;
	} 

	/**
	 * Each selection first sets date-entry mode and leaves threshold mode. A branch that restarts
	 * CalculJour therefore opens the date picker, unless it sets the flags again as menumarche
	 * does.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		Oblelor.saisieDate=true;
		Oblelor.ajustseuil=false;
		if(item.getItemId() == R.id.menuchoixport)
		{
			Intent mApp= null;
			// The port chooser depends on the user's setting: map, list or favourites.
			switch(Oblelor.choixport) 
			{
			case "carte":     
				mApp = new Intent(CalculJour.this, ChoixPortsCarte.class);             	
				break;
			case "liste":
				mApp = new Intent(CalculJour.this, ChoixPorts.class);             	
				break; 
			case "favoris":
				mApp = new Intent(CalculJour.this, ChoixFavoris.class);               	
			}
			startActivity(mApp);
			return true;
		} 
		if(item.getItemId() == R.id.menuconstantes)
		{
			startActivity(new Intent(CalculJour.this ,Constantes.class));
			return true;
		} 
		if(item.getItemId() == R.id.menuastronomie)
		{
			startActivity(new Intent(CalculJour.this ,Astronomie.class));
			return true;
		} 
		if(item.getItemId() == R.id.menuconstituents)
		{
			startActivity(new Intent(CalculJour.this ,Constituents.class));
			return true;
		}
		if(item.getItemId() == R.id.menumarnage)
		{
			Intent mApp = new Intent(CalculJour.this,Marnage.class);
			mApp.putExtra("appeler", "Coefficients");             	
			startActivity(mApp);
			return true;             	
		} 
		if(item.getItemId() == R.id.menucoefficients)
		{
			Intent mApp = new Intent(CalculJour.this,ChoixMois.class);
			mApp.putExtra("appeler", "Coefficients");             	
			startActivity(mApp);
			return true;             	
		} 
		// Restarting with saisieDate true opens the date picker for a new date.
		if(item.getItemId() == R.id.menujour)
		{
			startActivity(new Intent(CalculJour.this , CalculJour.class));
			return true;
		}
		if(item.getItemId() == R.id.menumois)
		{
			Intent mApp = new Intent(CalculJour.this,ChoixMois.class);
			mApp.putExtra("appeler", "CalculMois");             	
			startActivity(mApp);
			return true;             	
		} 

		// Threshold mode is entered by restarting this activity with ajustseuil set and date entry
		// off, so onCreate shows the input panel.
		if(item.getItemId()==R.id.menumarche)
		{
			Oblelor.ajustseuil=true;
			Oblelor.saisieDate=false;            		
			startActivity(new Intent(CalculJour.this , CalculJour.class));            		             		    
			return true;
		}

		if(item.getItemId() == R.id.prevision)
		{
			startActivity(new Intent(CalculJour.this ,Prevision.class));
			return true;
		}         

		if(item.getItemId() == R.id.passage)
		{
			startActivity(new Intent(CalculJour.this, ChoixPassage.class)); 
			return true;  
		}

		if(item.getItemId() == R.id.hauteurs)	    	       	
		{
			startActivity(new Intent(CalculJour.this ,Attention.class));
			return true;
		}  

		// Heights are turned off and the activity restarts. saisieDate is still true from the top
		// of the method, so the restart opens on the date picker.
		if(item.getItemId() == R.id.pashauteurs)
		{
			Oblelor.hauteur = false ;       		
			startActivity(new Intent(CalculJour.this , CalculJour.class));            		             		    
			return true;
		} 

		if(item.getItemId() == R.id.export)
		{
			Intent mApp = new Intent(CalculJour.this,ChoixMois.class);
			mApp.putExtra("appeler", "Export");             	
			startActivity(mApp);               
			return true;
		}   

		if(item.getItemId() == R.id.essai)
		{
			startActivity(new Intent(CalculJour.this , Essai.class));            		             		    
			return true;
		} 

		if(item.getItemId() == R.id.parametres)
		{
			startActivity(new Intent(CalculJour.this ,Parametres.class)); 
			return true;
		}  

		// changecouleurs is set before the colour screen is opened for a result with request code
		// 0.
		if(item.getItemId() == R.id.goutsetcouleurs)
		{
			Oblelor.changecouleurs=true;                            
			Intent mApp = new Intent(CalculJour.this,GoutsetCouleurs.class);
			mApp.putExtra("activite", "CalculJour");             	
			startActivityForResult(mApp,0);               
			return true;                           	
		} 

		if(item.getItemId() == R.id.aideutil)
		{
			Intent mApp = new Intent(CalculJour.this,AideUtil.class);
			mApp.putExtra("aide", "CalculJour");             	
			startActivity(mApp);               
			return true;                           	
		}

		if(item.getItemId() == R.id.apropos)
		{
			Intent mApp = new Intent(CalculJour.this,Apropos.class);
			mApp.putExtra("apropos", "CalculJour");             	
			startActivity(mApp);               
			return true;           	
		}

		if(item.getItemId() == R.id.menuedition)
		{	             	
			editionprint();   		    
			return true;
		} 

		if(item.getItemId() == R.id.menucoefficientsannee)
		{
			startActivity(new Intent(CalculJour.this ,Choixanneecoeff.class));
			return true;
		}            

		if(item.getItemId() == R.id.quitter)
		{
			// A HOME intent puts the app in the background; it does not finish this activity.
			Intent startMain = new Intent();
			startMain.setAction(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			return true;
		}

		if(item.getItemId() == R.id.alerte)
		{
			startActivity(new Intent(CalculJour.this ,Alerte.class)); 
			return true;
		}

		if(item.getItemId() == R.id.quitter)
		{
			Intent startMain = new Intent();
			startMain.setAction(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			return true;
		}

		return false;
	}

	/**
	 * Recomputes the table and curve with edition, then passes the ledition view to Print.print.
	 * The returned string is "OK" on success or an error text shown in the toast.
	 */
	private void editionprint()
	{
		Routines.debug("Début editionprint");
		Context context=getApplicationContext();		

		View rl=getWindow().findViewById(R.id.ledition);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);       
		int height = dm.heightPixels;
		int width = dm.widthPixels;  

		// Both conversions are called for the screen size minus 5 pixels; their results are not
		// kept.
		Routines.convertPixelToDp(width-5,context);
		Routines.convertPixelToDp(height-5,context);
		edition();

		String err=Print.print(rl);  
		if(err.equals("OK"))
			Toast.makeText(this, getString(R.string.editionfaite)+Print.file,Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, getString(R.string.editionko)+" "+err, Toast.LENGTH_LONG).show();        			
	}  

	/**
	 * Called as the picker wheels turn. It only stores the date, turning the zero-based month into
	 * the 1-based MM; nothing is computed until ok is pressed.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
	{
		Routines.debug("onDateChanged "+year+monthOfYear+dayOfMonth);
		YY=year;
		MM=monthOfYear+1;
		JJ=dayOfMonth;
	}

	/**
	 * Same conversion as onDateChanged, for a DatePickerDialog using this activity as its
	 * listener.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
	{
		Routines.debug("onDateSet "+year+monthOfYear+dayOfMonth);
		YY=year;
		MM=monthOfYear+1;
		JJ=dayOfMonth;
	}

	/**
	 * Touches the child views do not consume: ACTION_DOWN marks a point and redraws, ACTION_MOVE
	 * tracks the drag, and ACTION_UP turns a long enough horizontal drag into a day change.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		double heure;

		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_MOVE:
			// The drag is measured from the x of the last ACTION_DOWN. difY is kept but not used
			// for the decision.
			difX = x-mDeltaX;
			difY = y-mDeltaY;
			break;
		case MotionEvent.ACTION_DOWN:
			mDeltaX=x;
			Routines.debug("On a juste cliqué");           

			// The touch position is kept for the green marker. Calcul rebuilds the Graph, so the
			// next onDraw sees click set; Calcul also clears difX, so each gesture starts at zero.
			clickX = x;
			click=true;
			Calcul();
			break;
		case MotionEvent.ACTION_UP:                  
			// The touched hour is derived only for the log line.
			heure=(double)(x/Oblelor.largeurecran)*24.0;
			Routines.debug("onTouchEvent x = "+x+" y = "+y+" heure = "+heure+" mDeltaX = "+mDeltaX+" difX = "+difX);

			Calendar cal = Calendar.getInstance(); 

			YYToday = cal.get(Calendar.YEAR);
			MMToday = cal.get(Calendar.MONTH);
			JJToday = cal.get(Calendar.DAY_OF_MONTH);

			// Si glissement vers la gauche on avance au jour d'apres
			if(difX<-30) 
			{
				int[] date = Routines.jdtodate(Routines.JourJulien(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ, Oblelor.HH,Oblelor.MN,Oblelor.SS)+1);
				YY = date[0] ; MM = date[1] ; JJ = date[2] ;
				difX=0;
				difY=0;
				Calcul();
			}
			if(difX>30)
			{
				int[] date = Routines.jdtodate(Routines.JourJulien(Oblelor.YYYY,Oblelor.MM,Oblelor.JJ, Oblelor.HH,Oblelor.MN,Oblelor.SS)-1);
				YY = date[0] ; MM = date[1] ; JJ = date[2] ;
				difX=0;
				difY=0;
				Calcul();
			}
			// Returning true claims the gesture.
			return true;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Enter in the threshold field parses the value, saves or deletes the port's threshold and
	 * redraws with edition. The key action is not checked, so each Enter event delivered runs this
	 * block.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		double seuil;
		EditText mseuil = (EditText) findViewById(R.id.mseuil);


		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

			Routines.debug("Traitement saisie seuil");
			String seuilS=String.valueOf(mseuil.getText());
			// An empty field or a single space means no threshold, that is 0, which deletes the
			// saved file below.
			if(seuilS.equals("") || seuilS.equals(" "))
				seuil=0.0;
			else
				// A threshold that is not a number is refused: the one in force stays.
				try { seuil=Double.parseDouble(seuilS); } catch (NumberFormatException e) { return false; }
			// In metre mode the value is stored as typed; otherwise it goes through
			// convertmetrefeet(99.9, value), the same call onDraw uses for the grid in feet mode.
			if(Oblelor.unitehauteur.equals("metres"))  				
				Oblelor.seuil=seuil;
			else
				Oblelor.seuil=Routines.convertmetrefeet(99.9,seuil);
			if(Oblelor.seuil==0)
				SupSeuil(Oblelor.port);
			else  				
				SauveSeuil(Oblelor.port);	 
			Routines.debug("saisie seuil seuil = "+Oblelor.seuil);
			edition();
			// Returning false lets the EditText handle the Enter key as well.
			return false;
		}
		return false;
	}   

	/**
	 * Only request code 0 is handled. Export is retried only when exactly one result came back and
	 * it was granted; a refusal is only logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		Routines.debug("Début onRequestPermissionsResult");

		if (requestCode == REQUEST_WRITE_STORAGE) {
			Routines.debug("requestCode == REQUEST_WRITE_STORAGE");

			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {                 
				editionprint();  
			} else {
				Routines.debug("Permission refusée");
			}
		}
	}    
}
