/*
 * Lets the user set one tide alert, either by a height or by a time of day, and hands it to a
 * RunAlerte before going back to CalculJour. The alert lives in the shared fields
 * Oblelor.hauteuralerte and Oblelor.heurealerte, loaded by Routines.ChargeAlerte in onCreate and
 * written back by Routines.SauveAlerte. The plus and minus buttons step the height and typed keys
 * go through onKey. Both paths clear the time when a height is set, and the other way round, so
 * one kind of alert is kept. traitsaisie turns the typed strings into stored values, and the same
 * menu visibility rules run when the options menu is built and before each display.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Alerte extends Activity implements View.OnClickListener, View.OnKeyListener {

	 /**
	  * Created anew on each OK press; its values are passed through RunAlerte's static fields, not
	  * through this reference.
	  */
	 RunAlerte alerteRunner;

	    /**
	     * Last non-empty text seen in the hour, minute and height fields. onKey compares the
	     * fields with these to tell which one the user changed, and traitsaisie parses them.
	     */
	    String Sheurealerte ="" ;
	    String Sminutealerte ="" ;
	    String Shauteuralerte = ""  ;
	    
	    /**
	     * Parsed hour, minute and height, written by traitsaisie on each call.
	     */
	    int  Iheure = 0 ;
	    int  Iminute = 0 ;
	    double Dhauteur = 0d;
	    	      
	    
	    /**
	     * True when AM is selected; onCreate checks the AM button, so the two agree from the
	     * start. It only changes the hour when formatheures is "anglais".
	     */
	    private boolean am = true; 
	     
	    //detecte si c'est le premier clique sur un + ou un -
	    private boolean debutAlerte = true;
	    
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.alerte);
			
			
			// Loads the saved alert into Oblelor. A height of 0 means no height alert, so the
			// height field starts from the threshold Oblelor.seuil instead.
			Routines.ChargeAlerte(getApplicationContext());
			if (Oblelor.hauteuralerte==0)Oblelor.hauteuralerte=Oblelor.seuil;
				
			/*
			Initialisation des différent element de la fenetre
			*/
		   	LinearLayout seuillayout =(LinearLayout) findViewById(R.id.lseuilalerte);	
        	TextView seuilalerte = (TextView) findViewById(R.id.seuilalerte);
        	EditText hauteuralerte = (EditText) findViewById(R.id.hauteuralerte); 
        	hauteuralerte.setOnKeyListener(this);
        	hauteuralerte.setText(String.valueOf(Oblelor.hauteuralerte));
        	
        	
        	
		    Button moinsalerte = (Button) findViewById(R.id.moinsalerte);
		    moinsalerte.setOnClickListener(this);
	        Button plusalerte = (Button) findViewById(R.id.plusalerte);			
	        plusalerte.setOnClickListener(this);
	        
	        
	        
	        EditText heurealerte = (EditText) findViewById(R.id.heurealerte);  
	        heurealerte.setOnKeyListener(this);
        	// Stays {0,0} when no time is saved; otherwise converheure splits the stored time into
        	// hour and minute.
        	int heure[] = {0,0};
        	
	        // A stored time of 0 means no time alert, so both fields start empty rather than
	        // showing 0 and 0.
	        if (Oblelor.heurealerte ==0) heurealerte.setText("");
        	else
        	{
        		heure = Routines.converheure(Oblelor.heurealerte);
        		heurealerte.setText(String.valueOf(heure[0]));
        	}	
        	
        	EditText minutealerte = (EditText) findViewById(R.id.minutealerte); 
        	minutealerte.setOnKeyListener(this);
        	if (Oblelor.heurealerte ==0) minutealerte.setText("");
        	else minutealerte.setText(String.valueOf(heure[1]));
        	
        	
        	
			TextView unitehauteur = (TextView) findViewById(R.id.unitehauteuralerte);
        	TextView uniteseuil = (TextView) findViewById(R.id.uniteseuilalerte);
	        
	        // Only "feets" changes the unit labels; any other unit keeps the texts from the
	        // layout.
	        if (Oblelor.unitehauteur.equals("feets"))
	        {
	        	unitehauteur.setText("ft");
	        	uniteseuil.setText(" ft");
	        }
		        
	        /*
	        Affichage des AM PM que s'il s'agit d'un format anglais En francais on s'en fout
	        */
	        LinearLayout lampm =(LinearLayout) findViewById(R.id.lampmalerte);		
		
			// The AM/PM row only matters for the 12-hour format, where traitsaisie uses it to
			// convert to 24 hours.
			if (Oblelor.formatheures.equals("anglais"))
			{
				
				lampm.setVisibility(View.VISIBLE);
				
			}
			else
			{
				lampm.setVisibility(View.GONE);
			}
		
			
			//detection clique AM ou PM
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioalerte);
			radioGroup.clearCheck() ;
			 
			RadioButton radioam = (RadioButton) findViewById(R.id.amalerte);					
		    radioam.setOnClickListener(this);
					
			RadioButton radiopm = (RadioButton) findViewById(R.id.pmalerte);	
			radiopm.setOnClickListener(this); 
			// Matches the am field's initial value of true.
			radioam.setChecked(true); 
		    
			seuilalerte.setText("");
			
			// A zero threshold hides the whole threshold row. Otherwise the threshold and height
			// are shown in the user's unit. The values stay in metres in Oblelor, and
			// convertmetrefeet with 0d converts them for display only. This rewrites the height
			// field set above.
			if (Oblelor.seuil!= 0d)
		    {
		    	if (Oblelor.unitehauteur.equals("metres"))
		    	{
		    		seuilalerte.setText(" "+Oblelor.seuil+" ");
		    		hauteuralerte.setText(String.valueOf(Oblelor.hauteuralerte));
		    	}
		    	else
		    	{	
		    		seuilalerte.setText(" "+Routines.convertmetrefeet(Oblelor.seuil,0d)+" ");
		    		hauteuralerte.setText(String.valueOf(Routines.convertmetrefeet(Oblelor.hauteuralerte,0d)));
		    	}	
		    } 
		    else
		    {
		    	seuillayout.setVisibility(View.GONE);	
		    }
		        
	        Button annul = (Button) findViewById(R.id.annulalerte);			
	        annul.setOnClickListener(this);

		    Button ok = (Button) findViewById(R.id.okalerte);			
	        ok.setOnClickListener(this); 	        
	        

		}	
		
		
		@Override
		public void onClick(View v) {
			
			
			TextView seuilalerte = (TextView) findViewById(R.id.seuilalerte);
			EditText hauteuralerte = (EditText) findViewById(R.id.hauteuralerte); 
			
			EditText heurealerte = (EditText) findViewById(R.id.heurealerte);
			EditText minutealerte = (EditText) findViewById(R.id.minutealerte);
			
			
			//plus
			if (v.getId () == R.id.plusalerte)
				{
			
					
					// The first press after the screen opens restarts from the threshold, not from
					// the saved height. For example, with seuil 2.0 and a saved 3.5, the first
					// plus gives 2.1. Clearing debutAlerte lets later presses build on the value.
					if (Oblelor.hauteuralerte ==0 || debutAlerte)
			    	{
			    		Oblelor.hauteuralerte =Oblelor.seuil;
			    		debutAlerte = false;
			    	}
					
					// Stepping the height makes this a height alert, so the time fields and the
					// stored time are cleared.
					heurealerte.setText("");
					minutealerte.setText("");
					Oblelor.heurealerte = 0 ;
					
					if (Oblelor.unitehauteur.equals("metres"))
		        	{
		        		Oblelor.hauteuralerte = Oblelor.hauteuralerte+0.1;
		        		seuilalerte.setText(" "+Oblelor.seuil+" ");
		        	    hauteuralerte.setText(String.valueOf(Oblelor.hauteuralerte));
		        		   		        		
		        	}
		        	else
		        	{
		        		// In feet, the stored value stays in metres. The step comes from
		        		// Routines.convertmetrefeet with 0.1 as its second argument, and the field
		        		// shows the result through convertmetrefeet with 0d, as in onCreate.
		        		double pasfeet = Routines.convertmetrefeet(99.9,0.1);
		        						
		        		Oblelor.hauteuralerte = Oblelor.hauteuralerte+pasfeet;
		        		
		        		seuilalerte.setText(" "+Routines.convertmetrefeet(Oblelor.seuil,0d)+" ");
		        		    hauteuralerte.setText(String.valueOf(Routines.convertmetrefeet(Oblelor.hauteuralerte,0d)));
		        		
		        	}
				}
			
			//moins
			if (v.getId () == R.id.moinsalerte)
			{

				// Same steps as plus with the sign reversed; no lower bound is applied to the
				// height here.
				if (Oblelor.hauteuralerte ==0 || debutAlerte)
		    	{
		    		Oblelor.hauteuralerte =Oblelor.seuil;
		    		debutAlerte = false;
		    	}
				
				
				heurealerte.setText("");
				minutealerte.setText("");
				Oblelor.heurealerte =0 ;
				
				if (Oblelor.unitehauteur.equals("metres"))
	        	{
	        		Oblelor.hauteuralerte = Oblelor.hauteuralerte-0.1;
	        		seuilalerte.setText(" "+Oblelor.seuil+" ");
	        		hauteuralerte.setText(String.valueOf(Oblelor.hauteuralerte));
	        		
	        		
	        	}
	        	else
	        	{
	        		double pasfeet = Routines.convertmetrefeet(99.9,0.1);
	        		    		
	        		Oblelor.hauteuralerte = Oblelor.hauteuralerte-pasfeet;
	        		
	        		Routines.debug("hauteur alerte = "+Oblelor.hauteuralerte);
	        		seuilalerte.setText(" "+Routines.convertmetrefeet(Oblelor.seuil,0d)+" ");
	        		hauteuralerte.setText(String.valueOf(Routines.convertmetrefeet(Oblelor.hauteuralerte,0d)));
	        		
	        	}
			}
				
			// Changing AM or PM reruns traitsaisie, so a time already typed is stored again for
			// the chosen half of the day.
			if (v.getId () == R.id.amalerte)
			{
				am=true;
				traitsaisie();
			}
			
			if (v.getId () == R.id.pmalerte)
			{
				am=false;
				traitsaisie();
				
			}	
			
			// Cancel clears both values and saves them, so no alert is left stored and no
			// RunAlerte is started.
			if (v.getId () == R.id.annulalerte) 
			{
				Oblelor.heurealerte = 0;
				Oblelor.hauteuralerte = 0;
				Routines.SauveAlerte(getApplicationContext());
				Intent choix = new Intent (Alerte.this, CalculJour.class); 
				startActivity (choix);
			}
			 
			
			
			if (v.getId() == R.id.okalerte)
			{
				// Saves first, then gives the runner its values before starting it, so that its
				// first check already uses them.
				Routines.SauveAlerte(getApplicationContext());
				Context context = getApplicationContext();
				alerteRunner = new RunAlerte(context);
				RunAlerte.hauteuralerte = Oblelor.hauteuralerte;
				RunAlerte.heurealerte = Oblelor.heurealerte;
				alerteRunner.start();
				
				
				// The saved alert is then cleared and saved again, so the next opening starts
				// empty and from the threshold. The started RunAlerte keeps its own copies in its
				// static fields.
				Oblelor.hauteuralerte = 0;
				Oblelor.heurealerte = 0;
				
				Routines.SauveAlerte(getApplicationContext());
				
				Intent choix = new Intent (Alerte.this, CalculJour.class); 
				startActivity (choix);
				
			}
			
		}
		
		
		
		
		/**
		 * The visibility rules below are repeated in onPrepareOptionsMenu. The coefficient items
		 * appear only for the "Oblelor" variant. diffusion hides constants, constituents,
		 * astronomy and essai. The height items depend on hauteur and diffusionhauteur.
		 */
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
		 
		        MenuInflater inflater = new MenuInflater(getApplication());
		        inflater.inflate(R.menu.menujour,menu);
		        
		        MenuItem constantes = menu.findItem(R.id.menuconstantes);
		        MenuItem constituents = menu.findItem(R.id.menuconstituents);
		        MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		        MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		        MenuItem prevision = menu.findItem(R.id.prevision);
		        MenuItem hauteurs = menu.findItem(R.id.hauteurs);
		        MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
		        MenuItem essai = menu.findItem(R.id.essai);
		        MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);
		        
		        
		        if (Oblelor.Appli.equals("Oblelor"))
		        {
		        	coefficients.setVisible(true);
		        	coefficientsannee.setVisible(true);
		        	
		        }
		        else
		        {
		        	coefficients.setVisible(false);
		        	coefficientsannee.setVisible(false);
		        }		        	
		        
		       if (Oblelor.diffusion == true)
		        {
		        	constantes.setVisible(false);
		        	constituents.setVisible(false);
		        	astronomie.setVisible(false);
		        	essai.setVisible(false);
		        	
		        }
		        else
		        {
		        	constantes.setVisible(true);
		        	constituents.setVisible(true);
		        	astronomie.setVisible(true);
		        	essai.setVisible(true);
		        	
		        }
		        
		        // Without heights, prevision and pashauteurs are hidden, and hauteurs is offered
		        // only when diffusionhauteur is true. With heights, hauteurs and pashauteurs are
		        // hidden, and prevision is shown when diffusionhauteur is true; otherwise
		        // prevision keeps the visibility given by the menu resource.
		        if (Oblelor.hauteur==false)
		        {
		        	
		        	prevision.setVisible(false);
		        	pashauteurs.setVisible(false);
		        	
		        	if (Oblelor.diffusionhauteur==true)
		        	{
		        		hauteurs.setVisible(true);
		        		
		        	}
		        	else
		        	{
		        		hauteurs.setVisible(false);
		        		
		        	}	
		        	
		        			        	
		        }	
		        else
		        {
        			        	
		        	if (Oblelor.diffusionhauteur==true)
		        	{
		        		prevision.setVisible(true);
		        		
		        	}
		        
		        	pashauteurs.setVisible(false);
		        	hauteurs.setVisible(false);
		        				        	
		        	
		        }		        
		        
		        
		        return super.onCreateOptionsMenu(menu);
		       
		    
			 
		    }
		
		
		/**
		 * Runs before each display of the menu, so flag changes made on other screens show up
		 * without rebuilding it. Returning true lets the menu be shown.
		 */
		@Override
	   	public boolean onPrepareOptionsMenu (Menu menu) {
				
				MenuItem constantes = menu.findItem(R.id.menuconstantes);
		        MenuItem constituents = menu.findItem(R.id.menuconstituents);
		        MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		        MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		        MenuItem prevision = menu.findItem(R.id.prevision);
		        MenuItem hauteurs = menu.findItem(R.id.hauteurs);
		        MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
		        MenuItem essai = menu.findItem(R.id.essai);
		        MenuItem coefficientsannee = menu.findItem(R.id.menucoefficientsannee);
		        
		        
		        if (Oblelor.Appli.equals("Oblelor"))
		        {
		        	coefficients.setVisible(true);
		        	coefficientsannee.setVisible(true);
		        	
		        }
		        else
		        {
		        	coefficients.setVisible(false);
		        	coefficientsannee.setVisible(false);
		        }		        	
		        
		       if (Oblelor.diffusion == true)
		        {
		        	constantes.setVisible(false);
		        	constituents.setVisible(false);
		        	astronomie.setVisible(false);
		        	essai.setVisible(false);
		        	
		        }
		        else
		        {
		        	constantes.setVisible(true);
		        	constituents.setVisible(true);
		        	astronomie.setVisible(true);
		        	essai.setVisible(true);
		        	
		        }
		        
		        if (Oblelor.hauteur==false)
		        {
		        	
		        	prevision.setVisible(false);
		        	pashauteurs.setVisible(false);
		        	
		        	if (Oblelor.diffusionhauteur==true)
		        	{
		        		hauteurs.setVisible(true);
		        		
		        	}
		        	else
		        	{
		        		hauteurs.setVisible(false);
		        		
		        	}	
		        				        	
		        			        	
		        }	
		        else
		        {
		        			        	
		        	if (Oblelor.diffusionhauteur==true)
		        	{
		        		prevision.setVisible(true);
		        		
		        	}
		        
		        	pashauteurs.setVisible(false);
		        	hauteurs.setVisible(false);
		        	
		        				        	
		        }
		        
		        return true;
			
		}
		    
		/*
		Traitement des options selectionnes dans le menu
		*/ 
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			Intent choix;
			
			// Each handled item starts a screen and returns true; an item that matches nothing
			// reaches the final return false.
			if (item.getItemId()==R.id.menuchoixport)
		    {
		    	
		    	
		    	// The port picker screen depends on the saved choixport mode: favourites, map or
		    	// list.
		    	switch (Oblelor.choixport) {
	    			case "favoris" :
	    				choix = new Intent (Alerte.this, ChoixFavoris.class);
	    				break;
	    			case "carte" :
	    				choix = new Intent (Alerte.this, ChoixPortsCarte.class);
	    				break;
	    			case "liste" :
	    				choix = new Intent (Alerte.this, ChoixPorts.class);
	    				break;
	    			default :
	    				choix = null;	
		    	}
		    
		    	startActivity(choix);
		    	 
		    	return true; 
		    }  
			
			if ( item.getItemId()==R.id.menuconstantes)
		    {
		    	
		         
		        choix = new Intent (Alerte.this, Constantes.class);
		        startActivity(choix);
		    	 
		    	return true; 
		    }
			
			if ( item.getItemId()==R.id.menuastronomie)
		    {
		    
		         
				choix = new Intent (Alerte.this, Astronomie.class);
				startActivity(choix);
		
		    	return true; 
		    }
			
			if ( item.getItemId()==R.id.menuconstituents)
		    {	
		    	choix = new Intent (Alerte.this, Constituents.class);
		    	startActivity(choix);
		    	 
		    	return true; 
		    }
			
			// ChoixMois serves several features, and the "appeler" extra tells it which one:
			// "Coefficients" here, "CalculMois" and "Export" further down.
			if ( item.getItemId()==R.id.menucoefficients)
		    {
		    
		         
		    	choix = new Intent (Alerte.this, ChoixMois.class);
		    	choix.putExtra("appeler", "Coefficients");
		    	startActivity(choix);
		    	return true; 
		    }
			
			
			if ( item.getItemId()==R.id.menujour)
		    {
		    
		    	choix = new Intent (Alerte.this, CalculJour.class);
		    	startActivity(choix);
		    
		    	 
		    	return true; 
		    }
			
			if ( item.getItemId()==R.id.menumois)
		    {
		    	choix = new Intent (Alerte.this, ChoixMois.class);
		    	choix.putExtra("appeler", "CalculMois");
		    	startActivity(choix);
		    	  
		    	return true; 
		    }
			
			
			
			// Sets ajustseuil and clears saisieDate in the shared state before CalculJour opens.
			if ( item.getItemId()==R.id.menumarche)
		    {
		    	Oblelor.ajustseuil =true;
		    	Oblelor.saisieDate = false;
		    	choix = new Intent (Alerte.this, CalculJour.class);
		    	startActivity(choix);
		    	
		    	 
		    	return true; 
		    }
			if ( item.getItemId()==R.id.prevision)
		    {
		    
		    	choix = new Intent (Alerte.this, Prevision.class);
				startActivity(choix);
		    	
		    	 
		    	return true; 
		    }
			
			if ( item.getItemId()==R.id.passage)
			{
		    	   
				choix = new Intent (Alerte.this, ChoixPassage.class);  
	        	startActivity(choix); 
					    
				return true; 
			}	
			if ( item.getItemId()==R.id.hauteurs)
		    {
		    
		       
		    	choix = new Intent (Alerte.this, Attention.class);
				startActivity(choix);
		    	 
		    	return true; 
		    }
			
			
			// Turns height display off in the shared state before reopening CalculJour, which also
			// changes the next menu through onPrepareOptionsMenu.
			if ( item.getItemId()==R.id.pashauteurs)
		    {
		    	Oblelor.hauteur = false;		    
		    	choix = new Intent (Alerte.this, CalculJour.class);
		    	startActivity(choix);
		    	 
		        return true; 
			}
			
			if (item.getItemId()==R.id.export) 
			{

				choix = new Intent (Alerte.this, ChoixMois.class);
				choix.putExtra("appeler", "Export");
				startActivity(choix);


				return true;
			}

			if (item.getItemId()==R.id.essai) 
			{

		    
		         
					choix = new Intent (Alerte.this, Essai.class);
					startActivity(choix);
		    	
				return true; 
			}

			if (item.getItemId()==R.id.parametres)
		    {
		    	
		         
		    	choix = new Intent (Alerte.this, Parametres.class);
				startActivity(choix);
		    	 
		    	return true; 
		    }
			
			// Sets changecouleurs, passes "CalculJour" in the "activite" extra and opens the
			// colour screen for a result with request code 0.
			if (item.getItemId()==R.id.goutsetcouleurs)
		    {
		    	
		    	Oblelor.changecouleurs = true;  
		    	choix = new Intent (Alerte.this, GoutsetCouleurs.class);
		    	choix.putExtra("activite", "CalculJour");		
				startActivityForResult(choix,0);

		    	return true; 
		    }
			
			// Help is requested for "CalculJour", which AideUtil's back button sends to its
			// default case.
			if (item.getItemId()==R.id.aideutil)
		    {
		    	
		    	
		    	choix = new Intent (Alerte.this, AideUtil.class);
		    	choix.putExtra("aide", "CalculJour");
		    	startActivity(choix);
		    	
		    	
		    	return true; 
		    }
			
			if (item.getItemId()==R.id.apropos)
		    {
		    	
		    	choix = new Intent (Alerte.this, Apropos.class);
		    	choix.putExtra("apropos", "CalculJour");
		    	startActivity(choix);
		    	
		    	
		    	return true; 
		    }
			
			if (item.getItemId()== R.id.menucoefficientsannee)
			{
				choix = new Intent (Alerte.this, Choixanneecoeff.class);
		    	startActivity(choix);
		    	 
		    	return true; 
				
			}
			
			// Sends the user to the home screen through an ACTION_MAIN Intent with the HOME
			// category; this activity is not finished.
			if (item.getItemId()==R.id.quitter)
		    {
		    	
		    	
		    	
				choix = new Intent(); 
				choix.setAction(Intent.ACTION_MAIN);  
				choix.addCategory(Intent.CATEGORY_HOME); 
				startActivity(choix); 
		    	
		    	
		    	return true; 
		    }
			
			// Starts this same screen again, which reloads the saved alert in onCreate.
			if (item.getItemId()==R.id.alerte)
		    {
		    	
		         
		    	choix = new Intent (Alerte.this, Alerte.class);
		    	startActivity(choix);
		    	 
		         return true; 
			}
			
			if (item.getItemId()==R.id.quitter)
		    {
		    	
		    	
		    	
				choix = new Intent(); 
				choix.setAction(Intent.ACTION_MAIN);  
				choix.addCategory(Intent.CATEGORY_HOME); 
				startActivity(choix); 
		    	
		    	
		    	return true; 
		    }
			
			return false;
				
		}
		
		
		
		/**
		 * Listens to all three fields. Only key releases are handled, so each key is processed
		 * once, not on both down and up. Returning false lets the field go on handling the key
		 * itself.
		 */
		@Override
		 public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			Routines.debug("onKey2 keyCode = "+keyCode+" KeyEvent = "+event);

			EditText heurealerte = (EditText) findViewById(R.id.heurealerte);
			EditText minutealerte = (EditText) findViewById(R.id.minutealerte);
			EditText hauteuralerte = (EditText) findViewById(R.id.hauteuralerte); 

			
			   if(event.getAction() ==KeyEvent.ACTION_UP)
		        {
			   	  String heurealertesaisi = String.valueOf(heurealerte.getText());		   	    
		  		  String minutealertesaisi = String.valueOf(minutealerte.getText());	
		  	   	  String hauteuralertesaisi = String.valueOf(hauteuralerte.getText());	
		  	   		  	   	  	  		
		  	   	  // A new hour or minute replaces any height alert: the height field, its
		  	   	  // remembered text and Oblelor.hauteuralerte are cleared. The local copy is
		  	   	  // emptied so the height branch below is skipped in this pass. An emptied field
		  	   	  // is not recorded, so the last non-empty value stays remembered.
		  	   	  if (!heurealertesaisi.equals(Sheurealerte) && !heurealertesaisi.equals("") )
		  		  {
		  			Sheurealerte =heurealertesaisi;
		  			hauteuralerte.setText("");
		  			Shauteuralerte = "";
		  			
		  			Oblelor.hauteuralerte = 0;
		  			
		  			hauteuralertesaisi="";
		  		  }	
		  	   	  
		  	   	  
		  	   	  
		  	   	  if (!minutealertesaisi.equals(Sminutealerte) && !minutealertesaisi.equals(""))
		  		  {
		  			Sminutealerte =minutealertesaisi ;
		  			hauteuralerte.setText("");
		  			Shauteuralerte = "";
		  			
		  			Oblelor.hauteuralerte = 0;
		  			
		  			hauteuralertesaisi="";
		  		  }
		  	   	  
		  	   	  
		  	   	  // A typed height clears the time; traitsaisie stores it in metres. Text that is
		  	   	  // not yet a number, such as a lone ".", is left until it becomes one.
		  	   	  if (!hauteuralertesaisi.equals(Shauteuralerte) && !hauteuralertesaisi.equals(""))
		  		  {
		  			Shauteuralerte =hauteuralertesaisi ;
		  			try { Oblelor.hauteuralerte = Double.parseDouble(Shauteuralerte); }
		  			catch (NumberFormatException e) { Shauteuralerte = ""; return false; }
		  			
		  			heurealerte.setText("");
		  			Sheurealerte = "";
		  			minutealerte.setText("");
		  			Sminutealerte = "";
		  			
		  			Oblelor.heurealerte = 0;
		  		   	
		  			heurealertesaisi="";
		  			minutealertesaisi = "";
		  		
		  		  }
		  	  
		  	   	  // Called on every key release, so the stored alert follows the fields as they
		  	   	  // are typed.
		  	   	  traitsaisie();
		  	    
		  	   	  		  	   
		  	     
		  	   	  Routines.debug("onKey heure = "+heurealertesaisi +" minute = "+minutealertesaisi +" hauteur = "+hauteuralertesaisi);
		        }  	
			
					
		  	return false;
		 
	    }


		/**
		 * Stores a typed height in metres, or else builds heurealerte from the typed hour and
		 * minute. An empty minute counts as 0; an empty hour sets no time. The time is stored only
		 * if it is valid for the current format.
		 */
		private void traitsaisie()
	  	{	  
			Routines.debug("Traitement saisie");
		
			// An empty hour is not parsed. Iheure gets 12, and the final step stores no time
			// because it also requires a non-empty Sheurealerte.
			if(Sheurealerte.equals(""))
			{
				Iheure =12;
				
			}
			else
			{						
				Iheure=Integer.parseInt(Sheurealerte);
			}	
			if (Sminutealerte.equals(""))
			{
				Iminute=0;
			
			}	
			else
			{
				Iminute=Integer.parseInt(Sminutealerte);
			}	
			
			
			
			// An empty height gives 0 here, and the final step then falls through to the time
			// branch.
			if(Shauteuralerte.equals(""))
			{
			    Dhauteur=0;
			    
			}
			else
			{	
				if (Oblelor.unitehauteur.equals("metres"))
					Dhauteur =Double.parseDouble(Shauteuralerte);
				else
				{
					Dhauteur = Double.parseDouble(Shauteuralerte);
					// In feet mode the typed value goes through Routines.convertmetrefeet before
					// it is stored, so Oblelor.hauteuralerte stays in the metres the rest of the
					// screen expects.
					Dhauteur = Routines.convertmetrefeet(99.9d,Dhauteur);		
				}	 
			}	
			
			
			//Controle validité des heures en fonciton du format
			
			boolean validheure = false;
		
			// Validity is checked on the hour as typed, before the AM/PM shift. In 12-hour format
			// it must be 1 to 12, otherwise 0 to 23, and minutes must be under 60. For example, 13
			// is rejected in 12-hour format and accepted in 24-hour format.
			if (Iminute<60)
			{
				if (Oblelor.formatheures.equals("anglais"))
					{ 
						if (Iheure<=12 && Iheure !=0) validheure = true;
						
					}	
				else
					if (Iheure<24) validheure = true;
				
			}
		
			// Converts to 24 hours: 3 PM becomes 15, 12 PM stays 12 and 12 AM becomes 0.
			if (Oblelor.formatheures.equals("anglais"))
			{
				 
				if (am==false && Iheure!=12) Iheure = Iheure + 12;
				if (am==true && Iheure==12) Iheure =0;
				
			}
			
			// A height takes precedence over a time. A time is stored only when it is valid and
			// was typed, built by converdoubleheure from the 24-hour hour and the minute. An
			// invalid time leaves the previous heurealerte as it was.
			if (!Shauteuralerte.equals(""))
				Oblelor.hauteuralerte = Dhauteur;
			else if (validheure && !Sheurealerte.equals("")) 
			
				Oblelor.heurealerte = Routines.converdoubleheure(Iheure, Iminute,"");
			
		}
}
