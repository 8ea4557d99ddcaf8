/*
 * Shows one month of tide coefficients for the current port as a list and a drawn graph, and lets
 * the user move between months, open other screens from the options menu, print the table, or send
 * one day's coefficient to the calendar. onCreate copies the month and year from Oblelor, and
 * edition() builds the screen and adds a Graph. The Graph's onDraw reads Coefficients.coef,
 * Coefficients.intJJSemaine and the screen width that edition() stores in Oblelor. The month buttons
 * write the new month back to Oblelor.MMM/YYYYM and start Coefficients. A list click writes the
 * chosen day into Oblelor and then either opens CalculJour or inserts a calendar event, depending on
 * the static agenda flag set from the menu.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Cette classe gère l'affichage des coeffcients de marée
 *
 */
public class AffichCoefficients extends ListActivity implements View.OnClickListener  {
	
	/**
	 * Request code checked in onRequestPermissionsResult; a granted result with this code starts
	 * the print.
	 */
	private static final int REQUEST_WRITE_STORAGE = 0;
	
	/**
	 * Displayed month (1–12) and year. They are static, so the inner Graph and later instances see
	 * the same values; onCreate copies them from Oblelor.MMM/YYYYM and the month buttons change
	 * them.
	 */
	static int MM = 0, YYYY = 0;
	
	/**
	 * One slot per possible day of a month, handed to MyArrayAdapterCoefficients; nothing in this
	 * class writes to it.
	 */
	private final String[] itemsAffichCoeff = new String[Coefficients.coef.length];
	
	/**
	 * Static, so the mode carries over to the next instance; every options-menu selection clears
	 * it except menuagenda, which sets it.
	 */
	static boolean agenda = false; // indique si l'on souhaite enregistrer
									// les coefficients sur agenda
	int hmax = 150;
	
	/**
	 * Set by editionprint; once true, edition() hides the header row and shows the done toast.
	 */
	boolean edition = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affichcoefficients);
		Routines.debug ( "Début AffichCoefficients" );
		// The month shown is Oblelor.MMM/YYYYM, not the day fields Oblelor.MM/YYYY that
		// onListItemClick sets for CalculJour.
		MM = Oblelor.MMM; YYYY = Oblelor.YYYYM;
		Routines.debug("mois = " + MM + " année = " + YYYY);
		edition();
	}
	
	/**
	 * edition() gère l'affichage de l'écran.
	 * 
	 */
	public void edition  () {
		
		TextView selectcoefagenda = (TextView) findViewById ( R.id.selectcoeffagenda );
		LinearLayout lview1 = (LinearLayout) findViewById(R.id.lview1);
		// In agenda mode the instruction text replaces lview1; menuagenda makes the same switch
		// directly without calling edition().
		if ( agenda == true ) {
			selectcoefagenda.setVisibility( View.VISIBLE );
			lview1.setVisibility( View.GONE );
		} else {
			selectcoefagenda.setVisibility( View.GONE );
			lview1.setVisibility( View.VISIBLE );
		}
		
		// lview1 still has height 0 on the first call because it has not been laid out, so hmax
		// stays 150; a later call, e.g. from editionprint, takes the real height, which becomes
		// the bottom y of the graph.
		if ( lview1.getHeight() != 0 ) hmax = lview1.getHeight();
		
		LinearLayout lentete = (LinearLayout) findViewById ( R.id.lentete );
		
		if ( edition == true ) {
			lentete.setVisibility( View.GONE );
		} else {
			lentete.setVisibility( View.VISIBLE );
		}
		
		ImageButton moissuivant = (ImageButton) findViewById(R.id.moissuivant);
		moissuivant.setOnClickListener(this);
		ImageButton moisprecedent = (ImageButton) findViewById(R.id.moisprecedent);
		moisprecedent.setOnClickListener(this);
		/* 
		 * Access the Oblelor display settings 
		 * definir le port et la date si besoin
		 * **************************************************************** 
		 */
		
		//d'abord, la dimension de l'écran
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Graph.onDraw sizes its day columns from Oblelor.largeurecran, so the width must be stored
		// before the graph is drawn.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Oblelor.largeurecran = metrics.widthPixels;
		Oblelor.hauteurecran = metrics.heightPixels;
		
		TextView lieu = (TextView) findViewById ( R.id.portcoefficients );
		lieu.setText ( Oblelor.port );
		TextView moisannee = (TextView) findViewById ( R.id.mois );
		Calendar calendrier = Calendar.getInstance();
		// Setting the Calendar to the first of the month and reading MONTH back gives the 0-based
		// index into Oblelor.mois, e.g. MM = 3 gives 2.
		calendrier.set ( Calendar.YEAR, YYYY );
		calendrier.set ( Calendar.MONTH, MM -1 );
		calendrier.set ( Calendar.DAY_OF_MONTH, 1 );
		int i = calendrier.get( Calendar.MONTH );
		
		moisannee.setText(getResources().getString(Oblelor.mois[i]) + " " + YYYY );
		
		TextView colonne1 = (TextView) findViewById(R.id.coefmarees);
		// On a screen 1080 pixels wide the four column headers get 360, 40, 350 and 350 pixels.
		colonne1.setWidth(Oblelor.largeurecran/3);
		
		TextView colonne2 = (TextView) findViewById(R.id.coeflune);
		colonne2.setWidth(40);
		
		TextView colonne3 = (TextView) findViewById(R.id.coefcoef1);
		colonne3.setWidth(Oblelor.largeurecran/3 - 10);
		
		TextView colonne4 = (TextView) findViewById(R.id.coefcoef2);
		colonne4.setWidth(Oblelor.largeurecran/3 - 10);
		
		setListAdapter( new MyArrayAdapterCoefficients ( this, itemsAffichCoeff ) );
		final FrameLayout main_view = (FrameLayout) findViewById(R.id.main_view1);
		// Each call replaces the Graph in main_view, so the second call to edition() from
		// editionprint draws one graph, not a second on top of the first.
		main_view.removeAllViews();
		main_view.addView ( new Graph ( this ) );
		
		if ( edition == true ) Toast.makeText( AffichCoefficients.this, getString(R.string.editionfaite), Toast.LENGTH_LONG).show();
	}
	
	/**
	 *  Cette classe est imbriquée dans AffichCoefficients
	 *
	 */
	public class Graph extends View {
		
	    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	    @Override
	    protected void onDraw(Canvas canvas) {
	    	
	    	Routines.debug("Début onDraw Coefficients");
	    	
	    	super.onDraw(canvas);
	    	
	    	// The column count comes from Coefficients.MM/YYYY, not from this activity's MM/YYYY.
	    	// Each day column is (largeurecran - 40) / max_x pixels wide with integer division,
	    	// e.g. 1040 / 30 = 34.
	    	final int max_x = Routines.nb_jour_mois(Coefficients.YYYY, Coefficients.MM, 1);
	    	final int color1 = 0xFF000000, color3 = 0x2200FF00, color4 = 0x70000000, colorred = 0xFFFF0000, colorgreen = 0xFF00FF00;
	        
	        // x starts at the 20-pixel left margin and l is the top y of the plot area.
	        int x=20, y=0, l=20;
	        int py=0, px=0;

	        Path path = new Path();
	        
	        canvas.drawPath(path, mPaint);
	        
	        // Grisé des colonnes des week-ends
	        mPaint.setColor( color3 );
	        mPaint.setStyle( Paint.Style.FILL );
	        
	        for ( int i = 0 ; i < max_x; i++ )			{
	        	// Days whose intJJSemaine value is 1 or 7 get a filled rectangle one column wide,
	        	// from y = l down to hmax, in translucent green.
	        	if ( Coefficients.intJJSemaine[i] == 1 || Coefficients.intJJSemaine[i] == 7) {
	        		path.reset();
	        		path.moveTo( x, l );
	        		path.lineTo(x + (Oblelor.largeurecran-40)/max_x, l);
	        		path.lineTo(x + (Oblelor.largeurecran-40)/max_x, hmax);
	                path.lineTo( x, hmax);
		            path.moveTo( x, l );
		            canvas.drawPath(path, mPaint);
	        	}
	            // x moves on for every day, shaded or not, so the shading stays aligned with the
	            // vertical graduations.
	            x = x + (Oblelor.largeurecran-40)/max_x;
	        }

	        // Tracé de la courbe des coefficients
	        x = 30; y = 0;
	        
	        // Points start at x = 30, ten pixels inside the first column, with one point per day.
	        for ( int i = 0; i < max_x; i++)	{
	            // On the scale of the grid lines below: 140 at y = 20, then one grid step per 20.
	            // With hmax = 150 the step is 130/7 + 1 = 19, so 120 gives y = 39 and 60 gives
	            // y = 96.
	            y = (int) ( 20 + ( (hmax-20)/7 + 1 ) * (140 - Coefficients.coef[i][0]) / 20.0 );
	            
	            Routines.debug("onDraw amplitude = " + Coefficients.coef[i][0] + " x = " + x + " y = " + y);
	            
	            // The first day only sets the start point. Each later day draws a segment from the
	            // previous point, red when that day's coefficient is at least 90 and green
	            // otherwise.
	            if ( i != 0 ) {
		            if ( Coefficients.coef[i][0] >= 90 ) {
		            		mPaint.setColor( colorred );
	            		} else {
	            			mPaint.setColor( colorgreen );
	            		}
		            
		            mPaint.setStrokeWidth(5);
		            canvas.drawLine( px, py, x, y, mPaint);
	            }
	            px = x; py = y;
	            x = x + (Oblelor.largeurecran-40)/max_x;
	        }
	        
	        // Dessin des lignes horizontales (coefficients de 00 à 140) 
	        mPaint.setColor( color1 );
	        mPaint.setStrokeWidth(1);
	        y = 20;
	        // Eight lines stand for 140 down to 0 in steps of 20. They start at y = 20 and are
	        // spaced by the grid step that the curve also uses, and the last line is drawn 3 pixels
	        // thick.
	        for ( int i = 0; i <= 14; i = i + 2) 			{	// une ligne tous les 20
	        	if ( i == 14 ) mPaint.setStrokeWidth(3);
	        	mPaint.setColor( color1 );
	        	canvas.drawLine( 20, y, Oblelor.largeurecran-40, y, mPaint);
	            // Affichage des valeurs de ces lignes sauf pour la dernière
	            mPaint.setColor( colorred );
	            
	            int valeur = 140 - (i*10);
	            // Only 120, 80 and 40 get a label: 140 and 100 are not multiples of 40, and 0
	            // falls on the last line. Two-digit values start 10 pixels further right than
	            // three-digit ones.
	            if ( valeur%40 == 0 && i != 14 ) {
	            	if ( valeur < 100 ) canvas.drawText(String.valueOf(valeur), 30, y, mPaint);
	            	else  canvas.drawText(String.valueOf(valeur), 20, y, mPaint);
	            }
	            y = y + (hmax-20)/7 + 1;
	        }
	        
	        
	        
	        // Dessin des graduations en bas de l'écran
	        mPaint.setColor( color1 );
	        mPaint.setStrokeWidth(1);
	        mPaint.setTextSize(20);
	        x = 20;
	        // The loop runs max_x + 1 times, so there is one vertical line on each side of every
	        // day column.
	        for ( int i = 0; i <= max_x ; i++ )			{
	        	canvas.drawLine(x, 20, x, hmax, mPaint);
	        	// Even day numbers get a label (odd i), and so does day 31 in a 31-day month; days
	        	// 2 to 8 are shifted 8 pixels right, and day 31 is drawn in translucent color4.
	        	if (i % 2 == 1 && (i<max_x) || i == 30 && max_x > 30) {
	        		if ( i < 9) canvas.drawText( String.valueOf(i+1), x + 8, hmax - 1, mPaint);
	        		else {
	        			if (i == 30) mPaint.setColor(color4);
	        			else mPaint.setColor( color1 );
	        			canvas.drawText(String.valueOf(i+1), x, hmax-1, mPaint);
	        		}
	        	}
	        	x = x + (Oblelor.largeurecran-40)/max_x;
	        }
	        
	        //Dessin de la date du jour sur le graphe
	    	mPaint.setColor( color1 );
	    	Calendar maintenant = Calendar.getInstance();
	    	int aujourdhui_mois = maintenant.get(Calendar.MONTH);
	    	int aujourdhui_annee = maintenant.get(Calendar.YEAR);
	    	int aujourdhui_jour = maintenant.get(Calendar.DAY_OF_MONTH) - 1;
	    	
	    	// Today's column is highlighted only when the real current month and year equal this
	    	// activity's MM and YYYY; Calendar.MONTH is 0-based, hence the +1.
	    	if ( ( aujourdhui_annee == YYYY ) && ( aujourdhui_mois + 1 == MM ) ) {
	    		path.reset();
	    		// E.g. the 15th with 34-pixel columns gives x = 20 + 34 * 14 = 496; the style is
	    		// still FILL, so the rectangle is filled in translucent red.
	    		x = 20 + ( (Oblelor.largeurecran-40)/max_x ) * aujourdhui_jour;
	    		mPaint.setColor( 0x40FF0000 );
	    		path.moveTo(x,0);
	    		path.moveTo( x, l );
        		path.lineTo(x + (Oblelor.largeurecran-40)/max_x, l);
        		path.lineTo(x + (Oblelor.largeurecran-40)/max_x, hmax);
                path.lineTo( x, hmax);
	            path.moveTo( x, l );
	    		canvas.drawPath(path, mPaint);
	    	}
	    	//Fin dessin date jour
	    	}
	    	
	public Graph(Context context) {
	        super(context);
	        mPaint.setColor(0xFF000000);
	}
	    	
} //Fin de la class Graph

	/**
	 * onCreateOptionsMenu pour gérer le menu option
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)	{
		
	    MenuInflater inflater = new MenuInflater(getApplication());
	    inflater.inflate(R.menu.menucoeff, menu);
	    return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * onPrepareOptionsMenu() mets à jour le menu option
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Always true, so the menu is shown every time without changes.
	    return true;
	}
	
	/**
	 * onOptionsItemSelected gère la sélection sur le menu option
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent intention;
		boolean retour = true;
		// Each selection first sets saisieDate and leaves agenda mode; menuagenda and menumarche
		// then override these values.
		Oblelor.saisieDate = true;
		agenda = false;
		
	    if(item.getItemId() == R.id.menuchoixport)	{
	    	intention = null;
 	    	// The port picker depends on Oblelor.choixport: "carte" opens the map, "liste" the list
 	    	// and "favoris" the favourites.
 	    	String choixport = Oblelor.choixport;
			if ( choixport.equals("carte") ) intention = new Intent ( AffichCoefficients.this, ChoixPortsCarte.class ); 
			else if ( choixport.equals("liste") ) intention = new Intent ( AffichCoefficients.this, ChoixPorts.class ); 
			else if ( choixport.equals("favoris") ) intention = new Intent ( AffichCoefficients.this, ChoixFavoris.class ); 
 	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menuconstantes) {
	    	intention = new Intent ( AffichCoefficients.this, Constantes.class);
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menuastronomie) {
	    	intention = new Intent ( AffichCoefficients.this, Astronomie.class);
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menuconstituents) {
	    	intention = new Intent ( AffichCoefficients.this, Constituents.class);
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menucoefficients) {
	    	// ChoixMois gets "appeler" set to "Coefficients" here and to "CalculMois" for
	    	// menumois.
	    	intention = new Intent ( AffichCoefficients.this, ChoixMois.class).putExtra("appeler", "Coefficients");
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menuagenda)	{
	    	// Agenda mode is switched on in place, without rebuilding the screen; the next list
	    	// click sends that day to the calendar.
	    	agenda = true;
	    	TextView selectcoefagenda = (TextView) findViewById ( R.id.selectcoeffagenda );
	    	LinearLayout lview1 = (LinearLayout) findViewById(R.id.lview1);
	    	selectcoefagenda.setVisibility( View.VISIBLE );
	    	lview1.setVisibility( View.GONE );
	    	}
	    else if(item.getItemId() == R.id.menujour) {
			intention = new Intent ( AffichCoefficients.this, CalculJour.class);
			startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menumois) {
	    	intention = new Intent ( AffichCoefficients.this, ChoixMois.class).putExtra("appeler", "CalculMois");
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menumarche) {
	    	// Opens CalculJour with ajustseuil set and saisieDate cleared, unlike menujour.
	    	Oblelor.ajustseuil = true;
	    	Oblelor.saisieDate = false;
			intention = new Intent ( AffichCoefficients.this, CalculJour.class);
			startActivity(intention);
	    	}
		else if (item.getItemId() == R.id.prevision)	{
			intention = new Intent ( AffichCoefficients.this, Prevision.class);
			startActivity(intention);
		}
	    else if(item.getItemId() == R.id.hauteurs) {
	    	intention = new Intent ( AffichCoefficients.this, Attention.class );
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.pashauteurs) {
	    	Oblelor.hauteur = false;
	    	intention = new Intent ( AffichCoefficients.this, CalculJour.class);
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.essai) {
	    	intention = new Intent (AffichCoefficients.this, Essai.class);
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.parametres) {
	    	intention = new Intent (AffichCoefficients.this, Parametres.class);
	    	startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.aideutil) {
	    	intention = new Intent ( AffichCoefficients.this, AideUtil.class).putExtra("aide", "AffichCoefficients");
			startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.apropos){
	    	intention = new Intent (AffichCoefficients.this, Apropos.class).putExtra("apropos", "AffichCoefficients");
			startActivity(intention);
	    	}
	    else if(item.getItemId() == R.id.menuedition){
	    	editionprint();
	    	}
	    else if ( item.getItemId() == R.id.menucoefficientsannee ) {
	    	intention = new Intent (AffichCoefficients.this, Choixanneecoeff.class);
			startActivity(intention);
	    	}
	    else if( item.getItemId() == R.id.quitter ) {
	    	// Starting the home screen leaves this activity in the back stack instead of finishing
	    	// it.
	    	intention = new Intent ( Intent.ACTION_MAIN);
	    	intention.addCategory(Intent.CATEGORY_HOME);
	    	startActivity(intention);
	    	}
	    else retour = false;
	    return retour;			
	} // Fin onOptionSelected
	
	
	
	/**
	 * editionprint() gère l'édition du tableau des coefficients
	 */
	private void editionprint() {
		
		String Erreur;
		
		// Must be set before edition() runs, so that the header row is hidden in the printed view.
		edition = true;
		
		final View vue = this.getWindow().findViewById(R.id.leditioncoefficients);
		 
		Context context = this.getApplicationContext();
		
		int largeurecran = 0, hauteurecran = 0;
		
		// Récupérer la mesure de l'écran pour la transformer en dp
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		largeurecran = metrics.widthPixels;
		hauteurecran = metrics.heightPixels;
		
		Routines.convertPixelToDp( largeurecran - 60, context );
		Routines.convertPixelToDp( hauteurecran - 60, context );
		
		edition();
		
		// Print.print returns "OK" on success, and the success message then shows Print.file; any
		// other returned string is shown as the error.
		if ( ( Erreur = Print.print( vue ) ).equals("OK")  ) {
			Toast.makeText( AffichCoefficients.this, getString(R.string.editionfaite) + Print.file, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText( AffichCoefficients.this, getString(R.string.editionko) + " " + Erreur, Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	/**
	 * Cette méthode écoute les clicks de l'utilisateur sur la ListView
	 * ajoutée par ListActivity en tant que ListActivity.getListView()
	 * 
	 * onListItemClick envoie le coefficient du jour choisi sur l'agenda
	 * ou affiche le calcul de ce jour.
	 */
	public void onListItemClick(ListView l, View v, int indiceliste, long id) {
		
		Routines.debug ( "AffichCoefficients onListItemClick position = " + indiceliste );
		// The rows past the month's last day are blank and name no day.
		if ( indiceliste + 1 > Routines.nb_jour_mois ( Oblelor.YYYYM, Oblelor.MMM, 1 ) ) return;
		
		//modifier la date dans Oblelor
		Oblelor.YYYY = Oblelor.YYYYM;
		Oblelor.MM = Oblelor.MMM;
		// Row index 0 is day 1. The displayed month and the chosen day are written to Oblelor, and
		// saisieDate is cleared before CalculJour is opened.
		Oblelor.JJ = indiceliste + 1;
		Oblelor.saisieDate = false;
		
		if ( agenda == true ) {
			Envoiagenda ( indiceliste );
		} else {
			Intent intent = new Intent ( AffichCoefficients.this, CalculJour.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Envoiagenda permet d'enregistrer sur l'agenda le coefficient du jour sélectionné
	 * 
	 * @param item indice du jour dans le mois
	 */
	private void Envoiagenda ( int item ) {
		
		Routines.debug ( "Début " + "envoi sur agenda pour " + item );
		
		Calendar c = Calendar.getInstance();
		
		double coeff = Coefficients.coef[item][0];
		// When a second tide exists the two values are averaged, e.g. 95 and 98 give round(193) /
		// 2.0 = 96.5, shown as 97; a second value of 0 counts as no second tide.
		if ( Coefficients.coef[item][1] != 0 ) //Moyenne entre les deux coefficients
												// si les 2 marées ont été calculées
			coeff = Math.round ( coeff + Coefficients.coef[item][1] ) / 2.0;
		
		Routines.debug( "Envoi agenda coeff = " + String.valueOf ( Math.round (coeff) ) );
		// The event starts at noon local time on the chosen day of the displayed month, with a
		// 0-based month. Seconds and milliseconds keep the values of the moment the Calendar was
		// created.
		c.set( YYYY, MM - 1, item + 1 , 12, 0);
		String titre = getResources().getString(R.string.coeff) + " " + String.valueOf ( Math.round( coeff ) ) ; 
		// ACTION_INSERT on CalendarContract.Events.CONTENT_URI opens the calendar app's new-event
		// screen with the start time and title filled in.
		startActivity( new Intent ( Intent.ACTION_INSERT )
			.setData( CalendarContract.Events.CONTENT_URI )
			.putExtra( "beginTime", c.getTimeInMillis() )
			.putExtra( "title", titre ) 
			);
		Routines.debug("Coeffagenda envoi Coefficient" + coeff + " à " + YYYY + "/" + MM + "/" + (item+1));
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intention = new Intent ( AffichCoefficients.this, Coefficients.class);
		if ( v.getId() == R.id.moissuivant ) {
			MM++;
			// Wraps around the year, e.g. moving on from month 12 gives 13, which becomes month 1
			// of the next year.
			if ( MM >= 13 ) {
				YYYY++; MM = 1;
			}
			// The new month goes back into Oblelor.MMM/YYYYM, the fields onCreate reads, and then
			// Coefficients is started.
			Oblelor.MMM = MM; Oblelor.YYYYM = YYYY;
			startActivity ( intention );
		} else if (v.getId() == R.id.moisprecedent) {
			MM--;
			// Moving back from month 1 gives 0, which becomes month 12 of the previous year.
			if ( MM <= 0 ) {
				YYYY--; MM = 12;
			}
			Oblelor.MMM = MM; Oblelor.YYYYM = YYYY;
			startActivity ( intention );
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Routines.debug ( "Début onRequestPermissionsResult" );
		
		if (requestCode == REQUEST_WRITE_STORAGE) {
			Routines.debug ( "requestCode == REQUEST_WRITE_STORAGE" );
			// The print starts only when exactly one permission came back and it was granted.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				
				// Permission accordée : lancer l'édition
				editionprint();
				
				
			} else {
				//Permission not granted
				Routines.debug ( "Permission refusée" );
			}
		}
	}
	
	

}
