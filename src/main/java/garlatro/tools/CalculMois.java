/*
 * Computes the tide table for every day of month Oblelor.MMM of year Oblelor.YYYYM at Oblelor.port
 * on a worker thread. Each day becomes a row of the static zone array, and its weekday name goes
 * into JJSemaine; AffichCalculMois is started after the last row is filled. While the loop runs, a
 * progress bar shows how far it has got. Days whose second low tide is missing or falls past
 * midnight local time have their columns shifted so the table reads as a three-tide day.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

public class CalculMois extends Activity implements Runnable {
	private ProgressBar mProgressBar;
    /**
     * One row per day (up to 31), 15 columns: 0 weekday, 1-2 coefficients, 3-10 tide times and
     * heights, 11-14 extra values; static so the display screen can read it, with w as a scratch
     * copy of the current row.
     */
    static double zone[][]=new double[31][15];
    static String JJSemaine[]=new String[31];
    static double w []=new double[15];
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculmois);
        Routines.debug("Début CalculMois");
		
	    /* ACQUISITION DES RESSOURCES */
		
		Resources res = getResources();

	    /* INITIALISTATION DE LA BARRE DE PROGRESSION */

		mProgressBar = (ProgressBar) findViewById(R.id.barcalculmois);
		mProgressBar.setMax(100);
        
	    /* INITIALISATION ZONE BOUTON */
        
        TextView bcp = (TextView) findViewById(R.id.tbarcalculmois);
		bcp.setText(res.getString(R.string.oblelor)+" : "+Oblelor.port);

	    /* FOND CALCUL */
        
        TextView fc = (TextView) findViewById(R.id.titrecalculmois);
		fc.setText(res.getString(R.string.calculencours));

		/* DEBUT CALCUL THREAD */
		
		new Thread(this).start();
    }

    /* ************************************** */
    /*                MOIS CALCUL             */
    /* ************************************** */

    public void run() {

    	// Every row is cleared first, so a 30-day month does not leave row 30 holding the previous
    	// month's data.
    	for(int i=0;i<zone.length;i++)
    	{
    		JJSemaine[i]="";
    		for(int j=0;j<zone[i].length;j++)
    			zone[i][j]=0.0;
    	}

    	int nbjours=Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1);

    	for(int ii=0;ii<nbjours;ii++)
    	{

    		// Percentage truncated to int: with 30 days, ii=15 gives 50 and the last day ii=29
    		// gives 96, so the bar never reaches 100 inside the loop.
    		double avc=(int)(100.0/(double)nbjours*(double)ii);
    		mProgressBar.setProgress((int)avc);

    		Context c=getApplicationContext();
    		
         	// Computed at 0:00:00 of day ii+1, since rows are 0-based and days 1-based.
         	double [] calcB=Routines.calcul_oblelor(c,Oblelor.YYYYM,Oblelor.MMM,ii+1, 0, 0, 0, Oblelor.port);
        	
         	int [] coef=Routines.coefficient(c,Oblelor.YYYYM,Oblelor.MMM,ii+1);

        	Calendar cal = Calendar.getInstance();
    		cal.set(Calendar.YEAR,Oblelor.YYYYM);
    		// Calendar months are zero-based; DAY_OF_WEEK returns 1 (Sunday) to 7, used directly
    		// as index, so pJourSemaine needs at least 8 entries.
    		cal.set(Calendar.MONTH,Oblelor.MMM-1);
    		cal.set(Calendar.DAY_OF_MONTH,ii+1);
    		zone[ii][0]=cal.get(Calendar.DAY_OF_WEEK);
    		Resources res = getResources();  
    		JJSemaine[ii]=res.getString(Oblelor.pJourSemaine[(int)zone[ii][0]]);

    		zone[ii][1]=coef [0];		// coef bm
    		zone[ii][2]=coef [1];		// coef hm
    		zone[ii][3]=calcB [0];		// pm1
    		zone[ii][4]=calcB [4];		// ham1
    		zone[ii][5]=calcB [1];		// bm1
    		zone[ii][6]=calcB [5];		// hbm1
    		zone[ii][7]=calcB [2];		// pm2
    		zone[ii][8]=calcB [6];		// ham2
    		zone[ii][9]=calcB [3];		// bm2
    		zone[ii][10]=calcB [7];		// hbm2
    		zone[ii][11]=calcB [9];
    		zone[ii][12]=calcB [10];
    		zone[ii][13]=calcB [11];
    		zone[ii][14]=calcB [12];
    		String test="";
    		// w gets a working copy of the row; test only accumulates the row for the debug log.
    		for(int j=0;j<15;j++) {
    			w[j]=zone[ii][j];
    			test = test + j +" "+zone[ii][j];
    			}
    		boolean heteunjour;
    		// hiverete returning "ete" selects the summer offset, anything else the winter offset.
    		if (Routines.hiverete(Oblelor.YYYYM,Oblelor.MMM,ii+1).equals("ete"))
    			heteunjour=true;
    		else
    			heteunjour=false;			
    		// Local time of the second low tide (w[9]); 99.99 marks an absent tide, and a missing
    		// one or one at 24h or later signals a three-tide day.
    		double heure_locale;
    		if(heteunjour)
    			heure_locale=w[9]+Oblelor.heureete;
    		else
    			heure_locale=w[9]+Oblelor.heurehiver;
    		// jour a trois marees : decalage des marees dans la zone du jour
    		if ((w[9]==99.99) || ((w[9]!=99.99) && (heure_locale>=24.0)))
    		{
    			Routines.debug("CalculMois 3 marées "+(ii+1)+" w5 = "+w[5]);

    			// The first low tide (w[5]) is then converted to local time with the same offset.
    			if(heteunjour)
    				heure_locale=w[5]+Oblelor.heureete;
    			else
    				heure_locale=w[5]+Oblelor.heurehiver;

    			// If it falls at noon or later, columns shift right by two: the descending loop
    			// sets w[10]=w[8], w[9]=w[7], w[8]=w[6], w[7]=w[5] before any source is
    			// overwritten; the first low tide then becomes 99.99 and w[13..14] take w[12..13].
    			if(heure_locale>11.99)
    			{
    				for(int j=10;j>6;j--) w[j]=w[j-2];
    				w[5]=99.99;
    				w[6]=99.99;
    				for(int j=13;j>11;j--) w[j+1]=w[j];
    				w[12]=0.0;
    				String test2="";
    				// Only the shifted case writes w back; otherwise the row stays as filled from
    				// the computation.
    				for(int j=0;j<zone[ii].length;j++) {
    					zone[ii][j]=w[j];
    					test2 = test2 + j +" "+zone[ii][j];
    					}
    				
        			Routines.debug("Calculmois w4 = "+ii+" "+test);
        			Routines.debug("Calculmois w3 = "+ii+" "+test2);
    			}
    		}

        }

    	// Started from the worker thread once all nbjours rows are filled.
    	startActivity(new Intent(this, AffichCalculMois.class));
	
    }
}
