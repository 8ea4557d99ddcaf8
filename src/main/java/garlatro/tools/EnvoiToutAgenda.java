/*
 * Walks the rows of Agenda.coef and Agenda.oblelor from the static position onward, offering each
 * day's low tides for the calendar one at a time. Each button press first recomputes that day's
 * low tides and keeps only those between Oblelor.heuredebutagenda and heurefinagenda. It stores
 * them in the shared Oblelor fields; OK then sends one through envoimessage, and KO skips one.
 * position and envoye are static, so progress survives leaving and restarting the activity. The
 * walk ends at CalculJour, either on reaching a row whose column 0 is 0 or after a refusal ends
 * the day.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

// Activité qui envoie une à une les marées basses dans l'agenda
public class EnvoiToutAgenda extends Activity implements View.OnClickListener {

	/**
	 * This is the row being offered, advanced only after a day's last tide is sent. A row with 0
	 * in Agenda.coef column 0 stops the walk.
	 */
	static int position = 0;
	/**
	 * True once the current day's first tide has been sent or refused, and reset to false when
	 * position moves on.
	 */
	static boolean envoye = false;

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.envoitoutagenda);

    	Routines.debug("Début EnvoiToutAgenda position = "+position);

        TextView portenvoitoutagenda = (TextView) findViewById(R.id.portenvoitoutagenda);
		portenvoitoutagenda.setText(Oblelor.port);
		Button okbouton = (Button) findViewById(R.id.okenvoitoutagenda);
		okbouton.setOnClickListener(this);
		Button kobouton = (Button) findViewById(R.id.koenvoitoutagenda);
		kobouton.setOnClickListener(this);

	}

    public void onClick(View v) {
    
        // Both buttons first take the day's low tides, so that a refusal acts on this day.
        if (v.getId() == R.id.okenvoitoutagenda || v.getId() == R.id.koenvoitoutagenda) {

	    	int inter = 0;

        	// Both times reset to 0, meaning none, before the scan fills them again.
        	Oblelor.heure1mareebasse = 0d;
        	Oblelor.heure2mareebasse = 0d;
        	Oblelor.indicemareebasse = position;
        	// The result "ete" selects Oblelor.heureete as the offset; anything else selects
        	// heurehiver.
        	String saison = Routines.hiverete(Agenda.coef[position][4],Agenda.coef[position][3],Agenda.coef[position][2]);

        	double heure1 = 0d;
        	double heure2 = 0d;
        	// heures des marées basses du jour, corrigées de l'heure d'été ou d'hiver
        	for (inter=9;inter<Coeffannee.oblelor[position].length;inter++) {

        		// A 0 in column inter marks column inter - 9 as a low-tide time; for example, a 0
        		// at column 11 takes the time from column 2. The first match becomes heure1, and
        		// each later match overwrites heure2.
        		if (Agenda.oblelor[position][inter] == 0) {
            		double heurebasse;
            		if (saison.equals("ete")) {
            			
                		heurebasse = Agenda.oblelor[position][inter-9] + Oblelor.heureete;
            		}
            		else heurebasse = Agenda.oblelor[position][inter-9] + Oblelor.heurehiver;
            		
                	if (heure1 == 0) {
                		
                		heure1 = heurebasse;
                		
                	}
                	else heure2 = heurebasse;

            	}
        	}
        	// Tides outside the configured window become 0. With a window of 8 to 20, a tide at
        	// 6.5 is dropped.
        	if (heure1 >= Oblelor.heuredebutagenda && heure1 <= Oblelor.heurefinagenda) {

        		Routines.debug( "Agenda ok1");
        		Oblelor.heure1mareebasse = heure1;
        	}
        	else Oblelor.heure1mareebasse = 0;
        	if (heure2 >= Oblelor.heuredebutagenda && heure2 <= Oblelor.heurefinagenda) {

        		Routines.debug( "Agenda ok2");
        		Oblelor.heure2mareebasse = heure2;
        	}
        	else Oblelor.heure2mareebasse = 0;
    		Routines.debug("Agenda onClick heure1mareebasse = "+heure1+" heure2mareebasse = "+heure2+" Mareeheuredebut = "+Oblelor.heuredebutagenda+" Mareeheurefin = "+Oblelor.heurefinagenda+" position = "+position+" Oblelor.heure1mareebasse = "+Oblelor.heure1mareebasse+" Oblelor.heure2mareebasse = "+Oblelor.heure2mareebasse);
	        // OK sends right after the recompute. KO falls through to the block below with the
	        // same fresh values.
	        if (v.getId() == R.id.okenvoitoutagenda) envoi();
        }
   		if (v.getId() == R.id.koenvoitoutagenda) {
   			
   			// refus : on passe à la deuxième marée basse du jour s'il y en a une
   			if (Oblelor.heure1mareebasse != 0 && !envoye) {
   				Oblelor.heure1mareebasse = 0;
   				// The first tide is done with, so the next OK sends the second.
   				envoye = true;
   				// With no second tide, CalculJour opens and position stays on this row.
   				if (Oblelor.heure2mareebasse == 0) {
   					Oblelor.envoyeagenda = true;
	  				Intent calculjour = new Intent(this, CalculJour.class);
					startActivity(calculjour);
   				}
   			}
   			else {
   				// The first tide was already handled or absent, so refusing goes to CalculJour.
   				Oblelor.envoyeagenda = true;
		  		Intent calculjour = new Intent(this, CalculJour.class);
				startActivity(calculjour);
   			}
   		}
	}

        private void envoi() {
    	// Sends the first tide. If no second follows, the day is finished: position moves on and
    	// envoye resets for the next row.
    	if (Oblelor.heure1mareebasse != 0 && !envoye) {
    		envoimessage(Oblelor.heure1mareebasse);
    		envoye = true;
    		if (Oblelor.heure2mareebasse == 0) {
            	position++;
            	envoye = false;
            	// A 0 in column 0 of the next row ends the walk. Otherwise the activity stays, and
            	// the next press reads the new row.
            	if (Agenda.coef[position][0] == 0) {
            	    Intent calculjour = new Intent(this, CalculJour.class);
                	startActivity(calculjour);
            	}
    		}
    	}
    	else {
    		// Sends the second or only remaining tide, which always finishes the day.
    		envoimessage(Oblelor.heure2mareebasse);
    		Oblelor.envoyeagenda = true;
        	position++;
        	envoye = false;
        	if (Agenda.coef[position][0] == 0) {
        	    Intent calculjour = new Intent(this, CalculJour.class);
            	startActivity(calculjour);
        	}
    	}
    }
    
    private void envoimessage(double heure) {
    	Resources res = this.getResources();
		if (Oblelor.heure2mareebasse != 0) {
    		String strdeuxiemedate = "";
    		
        	if (Oblelor.formatdates.equals("mmjjaa") || Oblelor.formatdates.equals("iijjaa")) {
        		strdeuxiemedate = Agenda.coef[Oblelor.indicemareebasse][3]+"/"+Agenda.coef[Oblelor.indicemareebasse][4]+"/"+Agenda.coef[Oblelor.indicemareebasse][2];
        	}
        	else strdeuxiemedate = Agenda.coef[Oblelor.indicemareebasse][2]+"/"+Agenda.coef[Oblelor.indicemareebasse][3]+"/"+Agenda.coef[Oblelor.indicemareebasse][4];
        	strdeuxiemedate = strdeuxiemedate + " "+res.getString(R.string.aaccent)+ " ";

    	}

    	Calendar cal = Calendar.getInstance();

        int[] heuremin = new int[2];
        heuremin = Routines.converheure(heure);
    	// Zero-based month, hence the minus one. The date comes from the current row, and the hour
    	// and minute from the tide being sent.
    	cal.set(Agenda.coef[Oblelor.indicemareebasse][4], Agenda.coef[Oblelor.indicemareebasse][3]-1, Agenda.coef[Oblelor.indicemareebasse][2], heuremin[0], heuremin[1]);

		// ouverture de l'agenda avec l'événement prérempli
		String msg = res.getString(R.string.mareebasse)+" "+res.getString(R.string.coefb)+" "+Agenda.coef[Oblelor.indicemareebasse][0]+"  "+Oblelor.port;
		// Opens the calendar's prefilled insert screen. The title joins the low-tide text, the
		// coefb text, column 0 of the row and the port.
		Intent intent = new Intent(Intent.ACTION_INSERT)
    	        .setData(CalendarContract.Events.CONTENT_URI)
    	        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
    	        .putExtra(CalendarContract.Events.TITLE, msg);

    	startActivity(intent);
		Routines.debug("Agenda1 envoi "+msg+" à "+Agenda.coef[Oblelor.indicemareebasse][4]+"/"+Agenda.coef[Oblelor.indicemareebasse][3]+"/"+Agenda.coef[Oblelor.indicemareebasse][2]+" "+heuremin[0]+"h"+heuremin[1]);
	}
}
