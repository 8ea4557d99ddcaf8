/*
 * Risk warning shown before the main Oblelor screen, with texts chosen by application variant.
 * Agreeing writes a timestamp to risque.txt and opens Oblelor. The first refusal sets the port
 * picker to "liste" and keeps the screen open. A second refusal ends the process.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * Risk warning shown before the main Oblelor screen; cpt counts refusals.
 */
public class Avertissement extends Activity implements View.OnClickListener {
	/**
	 * Instance field, not kept in the saved state, so a recreated screen (for example after
	 * rotation) starts counting refusals again.
	 */
	int cpt=0;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avertissement);
        Routines.debug("Début Avertissement");

        /* ACQUISITION DES RESSOURCES */
 
        Resources res = getResources();
        
        /* INITIALISATION DU BOUTON OK */
        
        Button okavertissement = (Button) findViewById(R.id.okavertissement);
        okavertissement.setOnClickListener(this);

        /* INITIALISATION DU BOUTON KO */
        
        Button koavertissement = (Button) findViewById(R.id.koavertissement);
        koavertissement.setOnClickListener(this);

        /* AVERTISSEMENT 2 */
        TextView avertissement2 = (TextView) findViewById(R.id.avertissement2);
        // Must run before the Appli comparisons below, which assume it has set Appli.
        Routines.VerifAppli(getApplicationContext());
        if(Oblelor.Appli.equals("TideUS"))
        	avertissement2.setText(res.getText(R.string.avertissement2us));
        else if(Oblelor.Appli.equals("World"))
    		avertissement2.setText(res.getText(R.string.avertissement2world));
        else
        	avertissement2.setText(res.getText(R.string.avertissement2));

        /* AVERTISSEMENT 3 */
        TextView avertissement3 = (TextView) findViewById(R.id.avertissement3);
        // Same "TideUS" / "World" / default choice as above, for the third text.
        if(Oblelor.Appli.equals("TideUS"))
        	avertissement3.setText(res.getText(R.string.avertissement3us));
        else if(Oblelor.Appli.equals("World"))
    		avertissement3.setText(res.getText(R.string.avertissement3world));
        else
        	avertissement3.setText(res.getText(R.string.avertissement3));
    }

    /* fonction pour les boutons OK KO */

    public void onClick(View v) {
    	if (v.getId() == R.id.okavertissement) {
            // Agreeing records the timestamp in risque.txt and opens Oblelor even if writing failed.
            ChargeFichierRisque();
            startActivity(new Intent(this, Oblelor.class));
        }
    	if (v.getId() == R.id.koavertissement) {
    		// First refusal: forces the list picker and stays on this screen; second refusal:
    		// System.exit(1) stops the whole process, not just this screen.
    		if(cpt==0)
    		{
    			Oblelor.choixport = "liste";
                cpt++;
    		}	
    		else
    			System.exit(1);
        }

    }
    
    /* ************* memo de l'avertissement ************** */

	private void ChargeFichierRisque()
	{
        
		try {
        
	        // Mode 0 is Context.MODE_PRIVATE, so each agreement overwrites the file with a single
	        // line.
	        OutputStreamWriter out = new OutputStreamWriter(openFileOutput("risque.txt",0));

	        Calendar calendar = Calendar.getInstance();

	        // Month gets +1 because Calendar months start at 0; HOUR is the 12-hour field without
	        // AM/PM.
	        out.write(calendar.get(Calendar.YEAR)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+calendar.get(Calendar.DATE)+" "+calendar.get(Calendar.HOUR)+"h"+calendar.get(Calendar.MINUTE)+"mn"+calendar.get(Calendar.SECOND)+"s"+"\n");
	        out.close();
	        
		} catch (Throwable t) {
			
			// A write failure is only logged, and onClick still opens Oblelor.
			Routines.debug("Avertissement Pb ecriture fichier risque"); 
		
		} 
	}
    
 }
