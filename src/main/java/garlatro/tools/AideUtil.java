/*
 * Shows a help page and then returns to the screen it was opened from. onCreate reads the caller's
 * name from the "aide" extra and keeps it in the aide field. It then fills the text view with the
 * HTML help string picked by the app variant in Oblelor.Appli. onClick resizes the text through
 * the shared Oblelor.textsize and, for the back button, maps aide to a screen class and starts it.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class AideUtil extends Activity implements View.OnClickListener {

	/**
	 * Caller name taken from the "aide" extra; onClick reads it again to choose the screen to go
	 * back to.
	 */
	String aide = "" ;
	
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.aideutil);
			
	
			Routines.debug("Début Aideutil");
			
			
			/*
			recoit le nom de l'activite appelante dans une variable
			*/
			Bundle extra = getIntent().getExtras();
			// Each caller shown here puts "aide" in its Intent; for example, Alerte's help item
			// passes "CalculJour".
			aide = extra.getString("aide");		
			
			Routines.debug("ChoixMois appeler = "+aide );
			
			Button retour = (Button) findViewById (R.id.retour);
			retour.setOnClickListener (this);
			
		    ImageButton plus = (ImageButton) findViewById (R.id.plus);
			plus.setOnClickListener (this);
			
			ImageButton moins = (ImageButton) findViewById (R.id.moins);
			moins.setOnClickListener (this);
			moins.setOnClickListener (this);
			
			
		    TextView aideutil = (TextView) findViewById (R.id.Explication);

			// Oblelor.Appli is refreshed here before it is compared, so the help text matches the
			// current variant.
			Routines.VerifAppli(getApplicationContext());
			if (Oblelor.Appli.equals("TideUS"))
				aideutil.setText(Routines.fromHtml(getString(R.string.libaideutilus)));	
			else
				if (Oblelor.Appli.equals("World"))
					aideutil.setText(Routines.fromHtml(getString(R.string.libaideutilworld)));	
				else
					aideutil.setText(Routines.fromHtml(getString(R.string.libaideutil)));	
			
		}	
		
		
		@Override
		public void onClick(View v) {

			// The zoom buttons change the shared Oblelor.textsize, so the new size persists after
			// this screen is left.
			TextView aideutil = (TextView) findViewById (R.id.Explication);
			

        	// The text view keeps the size from its layout until one of these buttons is pressed.
        	// From then on it shows Oblelor.textsize, which each press changes by 1; for example,
        	// 14 becomes 15 with plus.
        	if (v.getId () ==	R.id.plus)
        	{
        		Oblelor.textsize = Oblelor.textsize + 1;
        		aideutil.setTextSize(Oblelor.textsize);
        	
        	}
        	
        	if (v.getId () ==	R.id.moins)
        	{
        		// The size stops at 1, so repeated presses never make the text vanish.
        		if (Oblelor.textsize > 1) Oblelor.textsize = Oblelor.textsize - 1;
        		aideutil.setTextSize(Oblelor.textsize);
        	
        	}
        	    
        	        	
        	
        		// A new Intent is started for the target screen instead of calling finish(), so
        		// the return goes through the same screen classes the menus use.
        		if (v.getId () ==	R.id.retour) {
        		Intent choix;
        		
        		 //Appel une activite selon l'activite d'origine de l'aide
				switch (aide) {
					case "Astronomie" :
						choix = new Intent (AideUtil.this, Astronomie.class);
						break;
					case "Coefficients" :
						choix = new Intent (AideUtil.this, Coefficients.class);
						break;
					case "Prevision" :
						choix = new Intent (AideUtil.this, Prevision.class);
						break;
					case "Constantes" :
						choix = new Intent (AideUtil.this, Constantes.class);
						break;
					case "Oblelor" :
						choix = new Intent (AideUtil.this, Oblelor.class); 
						break;	
					case "AffichCalculMois" :
						choix = new Intent (AideUtil.this, AffichCalculMois.class); 
						break;	
					case "Marnage" :
						choix = new Intent (AideUtil.this, Marnage.class); 
						break;	
					case "AffichCoefficients" :
						choix = new Intent (AideUtil.this, AffichCoefficients.class); 
						break;	
					case "AffichCoeffannee" :
						choix = new Intent (AideUtil.this, AffichCoeffannee.class); 
						break;	
					case "Constituents":
						choix = new Intent (AideUtil.this, Constituents.class); 
						break;	
					// Names not listed above land here, such as the "CalculJour" sent by Alerte's
					// help item. saisieDate is cleared before CalculJour opens.
					default :
						Oblelor.saisieDate = false;
						choix = new Intent (AideUtil.this, CalculJour.class); 
						
				} 				
        			startActivity (choix);
        		}
			}
		
}
