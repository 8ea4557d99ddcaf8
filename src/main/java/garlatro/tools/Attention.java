/*
 * Shows the warning before heights are displayed, with texts chosen by application variant. If the
 * attention.txt marker file already exists, it turns heights on, saves the parameters and goes
 * straight to CalculJour. Otherwise OK writes the marker and sets hauteur, and KO clears hauteur.
 * Either button then opens CalculJour. Only the marker's presence matters.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class Attention extends Activity implements View.OnClickListener {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention);
        Routines.debug("Début Attention");

        /* ACQUISITION DES RESSOURCES */
 
        Resources res = getResources();

        /* INITIALISATION DU BOUTON OK */

        Button okattention = (Button) findViewById(R.id.okattention);
        // Both buttons share this activity as listener; onClick tells them apart by view id.
        okattention.setOnClickListener(this);

        /* INITIALISATION DU BOUTON KO */

        Button koattention = (Button) findViewById(R.id.koattention);
        koattention.setOnClickListener(this);


        /* ATTENTION 2 */
        
        TextView attention2 = (TextView) findViewById(R.id.attention2);
        Context contexte=getApplicationContext();
        // VerifAppli is called before Oblelor.Appli is compared, so Appli is expected to be set by
        // it.
        Routines.VerifAppli(contexte);
        // Three variants: "TideUS" and "World" get their own texts and any other value falls back
        // to the generic one; equals is called on Appli, so it must be non-null here.
        if(Oblelor.Appli.equals("TideUS"))
    		attention2.setText(res.getText(R.string.attention2us));
        else if(Oblelor.Appli.equals("World"))
    		attention2.setText(res.getText(R.string.attention2world));
        else
	        attention2.setText(res.getText(R.string.attention2));

        /* ATTENTION 3 */
        
        TextView attention3 = (TextView) findViewById(R.id.attention3);
        // Same variant choice as above, repeated for the second text.
        if(Oblelor.Appli.equals("TideUS"))
    		attention3.setText(res.getText(R.string.attention3us));
        else if(Oblelor.Appli.equals("World"))
    		attention3.setText(res.getText(R.string.attention3world));
        else
	        attention3.setText(res.getText(R.string.attention3));
        
        
        /* VERIFICATION DE LA PRESENCE DU FICHIER ATTENTION */

        Boolean b=ChargeAttention();
        // When the marker exists the user never has to answer; this screen is not finished and
        // stays in the back stack below CalculJour.
        if (b) {
            Oblelor.hauteur = true;              
        	// Saving right after setting hauteur makes the choice persist before CalculJour reads
        	// it.
        	Routines.SauveParametres(contexte);
            startActivity(new Intent(this, CalculJour.class));
        }
    }

    /* ************************************************ */
    /*      fonction pour les boutons OK KO             */
    /* ************************************************ */

    public void onClick(View v) {
        if (v.getId() == R.id.okattention) {
            // hauteur becomes true only if the file write completes; on failure it keeps its
            // previous value.
            SauveFichierAttention();
        }
        if (v.getId() == R.id.koattention) {
            Oblelor.hauteur = false;
        }
        

        // Runs for every click, so both buttons end on CalculJour.
        startActivity(new Intent(this, CalculJour.class));

    }



    /* ************* memo de l'attention ************** */

    private void SauveFichierAttention()
    {

        try {

            // MODE_PRIVATE overwrites the file; only its existence is checked later, the
            // timestamp content is never read.
            OutputStreamWriter out = new OutputStreamWriter(openFileOutput("attention.txt",Context.MODE_PRIVATE));

            Calendar calendar = Calendar.getInstance();

            // Calendar months are zero-based, hence +1, and HOUR is the 12-hour field (0-11) with
            // no AM/PM, so 3 p.m. is written as "3h".
            out.write(calendar.get(Calendar.YEAR)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+calendar.get(Calendar.DATE)+" "+calendar.get(Calendar.HOUR)+"h"+calendar.get(Calendar.MINUTE)+"mn"+calendar.get(Calendar.SECOND)+"s"+"\n");
            out.close();
                // Reached only after close succeeds, so a failed write never turns heights on.
                Oblelor.hauteur = true;

        } catch (Throwable t) {

            // Any failure is only logged; the caller still goes on to CalculJour.
            Routines.debug("Attention Pb ecriture fichier attention"); 

        } 
    }

    /* ************** fichier de lecture des attention************** */

    public Boolean ChargeAttention() {

        try {

            // openFileInput throws when the file is absent, which the catch turns into false; an
            // empty file still counts as present.
            InputStream instream = openFileInput("attention.txt");
            if (instream != null) {
                instream.close();
                return true;
            }

        } catch (Throwable t) {
            Routines.debug("Oblelor lecture fichier attention vide ou absent"); 
            return false;
        } 
        return false;
    }


}
