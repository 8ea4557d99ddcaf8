/*
 * Offers one day's low tides for the calendar and lets the user accept or refuse each one in turn.
 * The day is row Oblelor.indicemareebasse of Agenda.coef (column 2 day, 3 month, 4 year). The
 * times are the decimal hours in Oblelor.heure1mareebasse and heure2mareebasse, where 0 means
 * none; this shared static state is read from onCreate on. Accepting opens the calendar's
 * prefilled insert screen through envoimessage, and refusing drops the first tide and shows the
 * second. Oblelor.envoyeagenda is set when the second tide is sent or when a refusal leaves
 * nothing more to offer.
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

// Activité qui envoie une marée basse dans l'agenda
public class EnvoiAgenda extends Activity implements View.OnClickListener {

	/**
	 * Becomes true once the first tide is sent, so the next OK sends the second. It is reset in
	 * onCreate.
	 */
	boolean envoye = false;

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.envoiagenda);

    	Routines.debug("Début EnvoiAgenda heure1 = "+Oblelor.heure1mareebasse+" heure2 = "+Oblelor.heure2mareebasse);

        Resources res = this.getResources();

        TextView envoiagenda = (TextView) findViewById(R.id.portagenda);
		envoiagenda.setText(Oblelor.port);
		Button okbouton = (Button) findViewById(R.id.okenvoiagenda);
		okbouton.setOnClickListener(this);
		Button kobouton = (Button) findViewById(R.id.koenvoiagenda);
		kobouton.setOnClickListener(this);

		TextView dateenvoi = (TextView) findViewById(R.id.dateenvoiagenda);

		envoye = false;
        String jour = "";
        String smois = "";
        
        // Day and month are zero-padded. For day 5 and month 3, the label reads 03-05-year for
        // mmjjaa or iijjaa, and 05-03-year otherwise.
        if (Agenda.coef[Oblelor.indicemareebasse][2] < 10) jour = "0"+Agenda.coef[Oblelor.indicemareebasse][2];
        else jour = Agenda.coef[Oblelor.indicemareebasse][2]+"";
        if (Agenda.coef[Oblelor.indicemareebasse][3] < 10) smois = "0"+Agenda.coef[Oblelor.indicemareebasse][3];
        else smois = Agenda.coef[Oblelor.indicemareebasse][3]+"";
        String strdate = "";
        if (Oblelor.formatdates.equals("mmjjaa") || Oblelor.formatdates.equals("iijjaa")) {
        	strdate = smois+"-"+jour+"-"+Agenda.coef[Oblelor.indicemareebasse][4];
        }
        else strdate = jour+"-"+smois+"-"+Agenda.coef[Oblelor.indicemareebasse][4];

    	strdate = strdate + " "+res.getString(R.string.aaccent)+ " ";

    	int[] heuremin = new int[2];
    	// The first tide is shown when present; otherwise the second tide is shown.
    	if (Oblelor.heure1mareebasse != 0) {
     		heuremin = Routines.converheure(Oblelor.heure1mareebasse);
    		
    	}
    	else {
    		heuremin = Routines.converheure(Oblelor.heure2mareebasse);
    	}
	
		// The result is used as hours then minutes, and minutes below 10 get a leading zero, so
		// {9, 5} shows 9h05.
		if (heuremin[1] < 10) dateenvoi.setText(strdate+heuremin[0]+"h0"+heuremin[1]);
		else dateenvoi.setText(strdate+heuremin[0]+"h"+heuremin[1]);
	}

    public void onClick(View v) {
    
        if (v.getId() == R.id.okenvoiagenda) {
			envoi();
			
        }
   		if (v.getId() == R.id.koenvoiagenda) {
   			
   			// refus : on passe à la deuxième marée basse du jour s'il y en a une
   			if (Oblelor.heure1mareebasse != 0 && !envoye) {
   				// With the first time cleared, a later OK takes the else branch of envoi and sends
   				// the second tide.
   				Oblelor.heure1mareebasse = 0;
   				if (Oblelor.heure2mareebasse != 0) {
					Resources res = this.getResources();
					// Rebuilds the label in the same format as onCreate, now for the second tide.
					TextView dateenvoi = (TextView) findViewById(R.id.dateenvoiagenda);

			        String jour = "";
			        String smois = "";
			        
			        if (Agenda.coef[Oblelor.indicemareebasse][2] < 10) jour = "0"+Agenda.coef[Oblelor.indicemareebasse][2];
			        else jour = Agenda.coef[Oblelor.indicemareebasse][2]+"";
			        if (Agenda.coef[Oblelor.indicemareebasse][3] < 10) smois = "0"+Agenda.coef[Oblelor.indicemareebasse][3];
			        else smois = Agenda.coef[Oblelor.indicemareebasse][3]+"";
			        String strdate = "";
			        if (Oblelor.formatdates.equals("mmjjaa") || Oblelor.formatdates.equals("iijjaa")) {
			        	strdate = smois+"-"+jour+"-"+Agenda.coef[Oblelor.indicemareebasse][4];
			        }
			        else strdate = jour+"-"+smois+"-"+Agenda.coef[Oblelor.indicemareebasse][4];

		        	strdate = strdate + " "+res.getString(R.string.aaccent)+ " ";

					int[] heuremin = new int[2];
					heuremin = Routines.converheure(Oblelor.heure2mareebasse);
			
					if (heuremin[1] < 10) dateenvoi.setText(strdate+heuremin[0]+"h0"+heuremin[1]);
					else dateenvoi.setText(strdate+heuremin[0]+"h"+heuremin[1]);
   				}
   				else {
   					// With no second tide there is nothing left, so the flag is set and Agenda is
   					// opened.
   					Oblelor.envoyeagenda = true;
	  				Intent intent = new Intent(this, Agenda.class);
					startActivity(intent);
   				}
   			}
   			else {
   				// Reached when the first tide was already sent or never existed; refusing then
   				// ends the day.
   				Oblelor.envoyeagenda = true;
		  		Intent intent = new Intent(this, Agenda.class);
				startActivity(intent);
   			}
   		}
	}
    
    private void envoi() {

    	// envoye stops this branch from running twice. After the first send with a second tide
    	// pending, the activity stays open for the next choice.
    	if (Oblelor.heure1mareebasse != 0 && !envoye) {
    		envoimessage(Oblelor.heure1mareebasse);
    		envoye = true;
    		if (Oblelor.heure2mareebasse == 0) finish();
    	}
    	else {
    		// Sends the second tide, or the only one when the first was 0.
    		envoimessage(Oblelor.heure2mareebasse);
    		Oblelor.envoyeagenda = true;
    		finish();
    	}
    }
    
    /**
     * heure is the decimal hour actually scheduled. Oblelor.heure2mareebasse only drives the
     * displayed text.
     */
    private void envoimessage(double heure) {
    	Resources res = this.getResources();
    	TextView dateenvoi = (TextView) findViewById(R.id.dateenvoiagenda);

		// Whenever a second tide exists, the label is switched to it before the calendar opens. On
		// return, the screen shows what the next OK sends, using slashes and unpadded numbers.
		if (Oblelor.heure2mareebasse != 0) {
    		String strdeuxiemedate = "";
    		
        	if (Oblelor.formatdates.equals("mmjjaa") || Oblelor.formatdates.equals("iijjaa")) {
        		strdeuxiemedate = Agenda.coef[Oblelor.indicemareebasse][3]+"/"+Agenda.coef[Oblelor.indicemareebasse][2]+"/"+Agenda.coef[Oblelor.indicemareebasse][4];
        	}
        	else strdeuxiemedate = Agenda.coef[Oblelor.indicemareebasse][2]+"/"+Agenda.coef[Oblelor.indicemareebasse][3]+"/"+Agenda.coef[Oblelor.indicemareebasse][4];
        	strdeuxiemedate = strdeuxiemedate + " "+res.getString(R.string.aaccent)+ " ";

    		int[] deuxiemeheuremin = new int[2];
        	deuxiemeheuremin = Routines.converheure(Oblelor.heure2mareebasse);
    		dateenvoi.setText(strdeuxiemedate+deuxiemeheuremin[0]+"h"+deuxiemeheuremin[1]);
    	}

    	Calendar cal = Calendar.getInstance();

        int[] heuremin = new int[2];
        heuremin = Routines.converheure(heure);
    	// Calendar months are zero-based, hence the minus one. The event starts on the row's date
    	// at the hour and minute of the tide passed in.
    	cal.set(Agenda.coef[Oblelor.indicemareebasse][4], Agenda.coef[Oblelor.indicemareebasse][3]-1, Agenda.coef[Oblelor.indicemareebasse][2], heuremin[0], heuremin[1]);

		// ouverture de l'agenda avec l'événement prérempli
		String msg = res.getString(R.string.mareebasse)+" "+res.getString(R.string.coefb)+" "+Agenda.coef[Oblelor.indicemareebasse][0]+"  "+Oblelor.port;
		// The insert intent opens the calendar's edit screen with the start time and title filled
		// in. The title joins the low-tide text, the coefb text, column 0 of the row and the port.
		Intent intent = new Intent(Intent.ACTION_INSERT)
    	        .setData(CalendarContract.Events.CONTENT_URI)
    	        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
    	        .putExtra(CalendarContract.Events.TITLE, msg);

    	startActivity(intent);
		Routines.debug("Agenda1 envoi "+msg+" à "+Agenda.coef[Oblelor.indicemareebasse][4]+"/"+Agenda.coef[Oblelor.indicemareebasse][3]+"/"+Agenda.coef[Oblelor.indicemareebasse][2]+" "+heuremin[0]+"h"+heuremin[1]);
	}
}
