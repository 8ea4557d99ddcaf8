/*
 * Shows a year of coefficient rows from the static Coeffannee tables as a list, with header
 * columns sized from the screen width. Picking a row, a button or a menu entry starts another
 * activity. The chosen date and flags go to that activity through static Oblelor fields, not
 * through intent extras. The print entry first secures write-storage permission, then lays the
 * screen out again with the header hidden and hands the R.id.ledition view to Print.print.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class AffichCoeffannee extends ListActivity implements View.OnClickListener {

	/**
	 * Has one slot per row of Coeffannee.coef, so a list position given to onListItemClick can
	 * index coef directly.
	 */
	private final String[] itemsAffichCoeffannee = new String[Coeffannee.coef.length];
    /**
     * The request code is matched in onRequestPermissionsResult to tell this activity's storage
     * request apart from others.
     */
    private static final int REQUEST_WRITE_STORAGE = 0;

    /**
     * Set to true only by editionprint, just before edition() runs again, so the printed view
     * leaves out the header block.
     */
    boolean edition = false;

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below; before that they would
		// return null.
		setContentView(R.layout.affichcoeffannee);
		Routines.debug("Début AffichCoeffannee");
        Button okaffichcoeffannee = (Button)findViewById(R.id.okaffichcoeffannee);
        okaffichcoeffannee.setOnClickListener(this);
        Button koaffichcoeffannee = (Button)findViewById(R.id.koaffichcoeffannee);
        koaffichcoeffannee.setOnClickListener(this);
		// Called after the buttons are wired. It fills the views and the list, so it needs the
		// layout already in place.
		edition();
	}
	
	private void edition() {
		// Eléments d'entête
		LinearLayout lentete = (LinearLayout)findViewById(R.id.lentete);
		// GONE frees the header's space, so the printed view holds only the list part. VISIBLE
		// brings it back for normal display.
		if (edition) {
		    lentete.setVisibility(View.GONE);  // Non affiché, sans place réservée
		} else {
		    lentete.setVisibility(View.VISIBLE);
		}
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is kept in a shared static, so other code reading Oblelor.largeurecran sees
        // the latest measured width.
        Oblelor.largeurecran = displayMetrics.widthPixels;
		TextView portcoefficients = (TextView)findViewById(R.id.portcoefficients);
        portcoefficients.setText(Oblelor.port);
        TextView coeffanneedate = (TextView)findViewById(R.id.coeffanneedate);
        // The header splits the width into sevenths: the date takes one and morning and evening
        // take three each. With 1080 px that gives 154 and 462 px, since 3*1080 is divided by 7
        // after the product, and rounding down loses at most a few pixels.
        coeffanneedate.setWidth(Oblelor.largeurecran / 7);
        TextView coeffanneematin = (TextView)findViewById(R.id.coeffanneematin);
        coeffanneematin.setWidth(3 * Oblelor.largeurecran / 7);
        TextView coeffanneesoir = (TextView)findViewById(R.id.coeffanneesoir);
        coeffanneesoir.setWidth(3 * Oblelor.largeurecran / 7);
        TextView dates = (TextView)findViewById(R.id.dates);
        dates.setWidth(Oblelor.largeurecran / 7);
        // Each sub-column under morning and evening gets one seventh, so the three under each
        // heading add up to that heading's 3/7 width.
        TextView coefcoef1 = (TextView)findViewById(R.id.coefcoef1);
        coefcoef1.setWidth(Oblelor.largeurecran / 7);
        TextView hmbassematin = (TextView)findViewById(R.id.hmbassematin);
        hmbassematin.setWidth(Oblelor.largeurecran / 7);
        TextView hmhautematin = (TextView)findViewById(R.id.hmhautematin);
        hmhautematin.setWidth(Oblelor.largeurecran / 7);
        TextView coefcoef2 = (TextView)findViewById(R.id.coefcoef2);
        coefcoef2.setWidth(Oblelor.largeurecran / 7);
        TextView hmbassesoir = (TextView)findViewById(R.id.hmbassesoir);
        hmbassesoir.setWidth(Oblelor.largeurecran / 7);
        TextView hmhautesoir = (TextView)findViewById(R.id.hmhautesoir);
        hmhautesoir.setWidth(Oblelor.largeurecran / 7);
		
    	// Only logs the rows. A row whose first value is 0 is taken as the end of the filled rows,
    	// so the rows after it are not written out.
    	for (int i = 0; i < Coeffannee.coef.length; i++) {
    		if (Coeffannee.coef[i][0] == 0) break;
			Routines.debug("AffichCoeffannee coef = " + Coeffannee.coef[i][0] + " " + Coeffannee.coef[i][1] + " " + Coeffannee.coef[i][2] + " " + Coeffannee.coef[i][3] + " " + Coeffannee.coef[i][4] 	        		
					+ " " + Coeffannee.oblelor[i][0] + " " + Coeffannee.oblelor[i][1] + " " + Coeffannee.oblelor[i][2] + " " + Coeffannee.oblelor[i][3]
					+ " " + Coeffannee.oblelor[i][4] + " " + Coeffannee.oblelor[i][5] + " " + Coeffannee.oblelor[i][6] + " " + Coeffannee.oblelor[i][7]
					+ " " + Coeffannee.oblelor[i][8] + " " + Coeffannee.oblelor[i][9] + " " + Coeffannee.oblelor[i][10] + " " + Coeffannee.oblelor[i][11]
					+ " " + Coeffannee.oblelor[i][12]);	    		
    	}
        // The adapter gets this activity and the array sized to coef, so its positions line up
        // with coef indices.
        setListAdapter(new MyArrayAdapterCoeffannee(this, itemsAffichCoeffannee));
	}
	
	 // Réception de la position cliquée et envoi à CalculJour
    @Override 
    public void onListItemClick(ListView l, View v, int position, long id) {
		Routines.debug("AffichCoeffannee onListItemClick position = " + position);
        // Index 4 of a coef row is used as the year, 3 as the month and 2 as the day. CalculJour
        // reads them from Oblelor after it starts.
        Oblelor.YYYY   = Coeffannee.coef[position][4];
        Oblelor.MM   = Coeffannee.coef[position][3];
        Oblelor.JJ = Coeffannee.coef[position][2];
        // Clearing saisieDate tells the next screen that the date comes from the chosen row.
        Oblelor.saisieDate = false;
        startActivity(new Intent(this, CalculJour.class));
    }
    
	
	// Création menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menu, menu);
		MenuItem constantes = menu.findItem(R.id.menuconstantes);
		MenuItem constituents = menu.findItem(R.id.menuconstituents);
    	MenuItem astronomie = menu.findItem(R.id.menuastronomie);
        // In diffusion mode constants, constituents and astronomy entries are hidden; the same
        // rule is applied again in onPrepareOptionsMenu so it tracks changes to Oblelor.diffusion
        // each time the menu opens.
        if (Oblelor.diffusion) {
        	constantes.setVisible(false);  // diffusion donc menus masqués
        	constituents.setVisible(false);
        	astronomie.setVisible(false);
        } else {
        	constantes.setVisible(true);  // sinon menus affichés
        	constituents.setVisible(true);;
        	astronomie.setVisible(true);
        }	    
		// Calling the superclass keeps its default menu handling after the entries have been shown
		// or hidden.
		return super.onCreateOptionsMenu(menu);
	}
	
	// Actualisation des menus
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
    	MenuItem constantes = menu.findItem(R.id.menuconstantes);
    	MenuItem constituents = menu.findItem(R.id.menuconstituents);
    	MenuItem astronomie = menu.findItem(R.id.menuastronomie);
        if (Oblelor.diffusion) {
        	constantes.setVisible(false);  // diffusion donc menus masqués
        	constituents.setVisible(false);
        	astronomie.setVisible(false);
        } else {
        	constantes.setVisible(true);  // sinon menus affichés
        	constituents.setVisible(true);;
        	astronomie.setVisible(true);
        }	    
        // Returning true lets the menu be shown, with the visibility just set.
        return(true);
    }
	
	
	// Action menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Set for every menu entry before dispatch. Only the walking-tide entry clears it again
		// below.
		Oblelor.saisieDate = true;
		if (item.getItemId() == R.id.menuchoixport)   {  // Remettre un port
			intent = null;
			// Oblelor.choixport picks the port chooser: map, list or favourites.
			if (Oblelor.choixport.equals("carte")) {
			    intent = new Intent(this, ChoixPortsCarte.class);
			} else if (Oblelor.choixport.equals("liste")) {
			    intent = new Intent(this, ChoixPorts.class);
			} else if (Oblelor.choixport.equals("favoris")) {
			    intent = new Intent(this, ChoixFavoris.class);
			}	
			startActivity(intent);
			return(true);
    	}  else if (item.getItemId() == R.id.menuconstantes)   {  // Montrer constantes du port
			intent = new Intent(this, Constantes.class);
			startActivity(intent);
			return(true);
       	}  else if (item.getItemId() == R.id.menuastronomie)   {  // Montrer l'astronomie
			intent = new Intent(this, Astronomie.class);
			startActivity(intent);
			return(true);
       	}  else if (item.getItemId() == R.id.menuconstituents)   {   // Montrer les constituants harmoniques
			intent = new Intent(this, Constituents.class);
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.menucoefficients)   {   // Montrer les coefficients d'un mois
			intent = new Intent(this, ChoixMois.class);
			// The same ChoixMois screen serves two entries. The "appeler" extra tells it whether
			// to go on to Coefficients or CalculMois.
			intent.putExtra("appeler", "Coefficients");
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.menujour)   {  // Calcul du jour courant
			intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.menumois)   {   // Calculer les marées d'un mois
			intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "CalculMois");
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.menumarche)   {   // Calculer un jour de marée à la marche
			// Walking mode sets ajustseuil and clears saisieDate before CalculJour starts, so that
			// screen starts with the adjusted threshold and no date entry.
			Oblelor.ajustseuil = true;
    		Oblelor.saisieDate = false;
    		intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.prevision)   {   // Montrer les prévisions météorologiques
			intent = new Intent(this, Prevision.class);
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.hauteurs)   {   // Calculer les marées d'un mois avec hauteurs
			intent = new Intent(this, Attention.class);
       		startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.pashauteurs)   {   // Calculer les marées sans hauteurs
			// Clears the shared hauteur flag before CalculJour starts. Heights stay off until
			// other code sets the flag again.
			Oblelor.hauteur = false;
       		intent = new Intent(this, CalculJour.class);
       		startActivity(intent);
			return(true);	
   	    } else if (item.getItemId() == R.id.essai)   {  // Menu de test
			intent = new Intent(this, Essai.class);  
       		startActivity(intent);
			return(true);
       	}  else if (item.getItemId() == R.id.parametres)   {  // Paramètrage général de l'application
			intent = new Intent(this, Parametres.class);
       		startActivity(intent);
			return(true);
       	}  else if (item.getItemId() == R.id.aideutil)   {  // Aide
			intent = new Intent(this, AideUtil.class);
			// The extra names this screen, so help and about can show content for it.
			intent.putExtra("aide","AffichCoeffannee");
		    startActivity(intent);
			return(true);
		}  else if (item.getItemId() == R.id.apropos)   {  // A propos
			intent = new Intent(this, Apropos.class);
			intent.putExtra("apropos","AffichCoeffannee");
		    startActivity(intent);
     		return(true);
    	}  else if (item.getItemId() == R.id.menuedition)   {  // Edition
   	    	Context context = getApplicationContext();
            // Demande de la permission nécessaire à partir de l'API 23
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23+ the print runs at once when the permission is held, otherwise from
                // onRequestPermissionsResult after a fresh grant.
                int permissionCheck = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        	    	Routines.debug("Appel permission");
                    // The request is asynchronous. Printing waits for onRequestPermissionsResult,
                    // and nothing is printed from this branch.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_WRITE_STORAGE);
                } else {
        	    	editionprint();  // Déjà la permission
                }
            } else {
            	// Below API 23 the permission is granted at install, so printing can go ahead at
            	// once.
            	editionprint();  // Déjà la permission
            }
            // Returns true whether printing ran now or waits on the permission answer, so the menu
            // event counts as handled.
            return(true);
    	}  else if (item.getItemId() == R.id.menucoefficientsannee)   {   // Montrer les coefficients d'une année
			intent = new Intent(this, Choixanneecoeff.class);
			startActivity(intent);
			return(true);
		}  else if (item.getItemId() == R.id.alerte)   {   // Activationdu service d'alerte
			intent = new Intent(this, Alerte.class);
			startActivity(intent);
			return(true);
   	    } else if (item.getItemId() == R.id.quitter)   {   // Quitter
			intent = new Intent();
	        // ACTION_MAIN with CATEGORY_HOME brings up the home screen. This activity is not
	        // finished and stays in its task.
	        intent.setAction(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        startActivity(intent);
			return(true);
   	    } else {
			return(false);
		}
	}
	
	// Edition des coefficients de l'année
	private void editionprint() {
		Context context = getApplicationContext();
		// Must be set before edition() runs below, or the header would stay in the printed view.
		edition = true;

        // The view is taken before the new layout pass. It is the same view object, so the header
        // change shows in it when it is printed.
        View view = getWindow().findViewById(R.id.ledition);  // On récupère la partie à l'écran du layout
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int largeurpix = displayMetrics.widthPixels;
        int longueurpix = displayMetrics.heightPixels;
        Routines.convertPixelToDp(largeurpix - 60, context);
        Routines.convertPixelToDp(longueurpix - 60, context);
        edition();
        // Print.print returns "OK" on success and any other text as the error shown to the user.
        // On success Print.file is added to the message.
        String retour = Print.print(view);
        if (retour.equals("OK")) {
        	Toast.makeText(this, getString(R.string.editionfaite) + Print.file, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.editionko) + " " + retour, Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	public void onClick(View v) {
	    if (v.getId() == R.id.okaffichcoeffannee) {
    		// envoyeagenda is set before Agenda starts, so that screen sees the send request from
    		// this page.
    		Oblelor.envoyeagenda = true;
    		Intent intention = new Intent(this, Agenda.class);
    		startActivity(intention);
	    } 		
	    // Tested on its own, not as an else branch. Since one view has one id, at most one of the
	    // two branches runs.
	    if (v.getId() == R.id.koaffichcoeffannee) {
    		Intent intention = new Intent(this, CalculJour.class);
    		startActivity(intention);
	    } 					
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Résultat de la demande de permission d'écriture
	   	Routines.debug("Début onRequestPermissionsResult");
        if (requestCode == REQUEST_WRITE_STORAGE) {
	    	Routines.debug("requestCode == REQUEST_WRITE_STORAGE");
            // Printing runs only when exactly one result came back and it is a grant. An empty
            // array, as when the request is cancelled, is treated as a refusal and only logged.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	editionprint();
            } else {
    	    	Routines.debug("Permission refusée");
            }
        }
    }
	
}
