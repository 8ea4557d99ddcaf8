/*
 * Colour picker for one CalculJour colour slot. It lists 36 opaque colours sharing one red level,
 * with green and blue each stepping through six values of 0x33. Previous/next buttons or a
 * horizontal swipe move the red level by 0x33 and rebuild the list. A chosen colour is stored at
 * index GoutsetCouleurs.pos of CalculJour.couleurs, saved through Routines.SauvCouleurs, and the
 * user returns to CalculJour.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class ChoixCouleurs extends ListActivity implements View.OnClickListener {
	/**
	 * 36 = 6 green levels times 6 blue levels; static and refilled by each edition() call.
	 */
	static int [] coulcalcul=new int[36];
    String activiteappelante="";
	/**
	 * Same length as coulcalcul, so the adapter gets one row per colour.
	 */
	String [] itemsAffichcoul=new String[coulcalcul.length];
	
	/**
	 * Alpha 0xFF plus the current red byte; as signed ints all values are negative and grow with
	 * red, so comparisons from 0xFF000000 (red 0) to 0xFFFF0000 (red 0xFF) order correctly over
	 * six levels.
	 */
	int Hcouleurs=0xFF000000;

	/**
	 * mDeltaX is the x where the touch went down; difX is the horizontal travel since then, read
	 * when the finger lifts.
	 */
	private float difX;
	private float mDeltaX;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choixcouleurs);

        // Only the value "CalculJour" is acted on when choosing or going back.
        activiteappelante=getIntent().getStringExtra("appeler");
        
        Routines.debug("Debut ChoixCouleurs "+activiteappelante);
		/* bouton retour */
 
		Button retourcouleurs = (Button) findViewById(R.id.retourcouleurs);
		retourcouleurs.setOnClickListener(this);

		/* couleur actuelle */
        
        TextView coulactuelle = (TextView) findViewById(R.id.coulactuelle);
        coulactuelle.setText(" ");
		coulactuelle.setBackgroundColor(CalculJour.couleurs[GoutsetCouleurs.pos]);

		/* bouton coulprec */
 
		Button coulprec = (Button) findViewById(R.id.coulprec);
		coulprec.setOnClickListener(this);
		// Hidden at start because red begins at its minimum of 0.
		coulprec.setVisibility(View.GONE);
		coulprec.setWidth(Oblelor.largeurecran/2);

		/* bouton coulsuiv */
 
		Button coulsuiv = (Button) findViewById(R.id.coulsuiv);
		coulsuiv.setOnClickListener(this);
		coulsuiv.setWidth(Oblelor.largeurecran/2);
		
        edition();

    }
    
    // edition du tableau

    private void edition()
    {
        int k=0;
    	for(int i=0;i<6;i++)
        {
        	for(int j=0;j<6;j++)
            {
        		// Row k = i*6+j; i sets green and j blue, e.g. i=2, j=3 with red 0 gives
        		// 0xFF000000+0x6600+0x99 = 0xFF006699.
        		coulcalcul[k]=(Hcouleurs+i*0x3300 + j*0x33);
        		k++;
            }
        }
    	
        // A new adapter each time makes the list show the colours for the current red level.
        setListAdapter(new MyArrayAdapterCoul(this,itemsAffichcoul));

    }

    /* ************************************************************ */
    /*                      traitement sur choix                    */
    /* ************************************************************ */

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        
        Routines.debug("ChoixCouleurs selection "+position);

        Intent toCallerIntent=null;

        if (activiteappelante.equals("CalculJour"))
        {
			// The chosen colour goes into the caller's slot, and importcouleurs runs before
			// SauvCouleurs stores it.
			CalculJour.couleurs[GoutsetCouleurs.pos]=coulcalcul[position];
        	CalculJour.importcouleurs();
        	toCallerIntent = new Intent(this,CalculJour.class);
        }
        
        Routines.SauvCouleurs(getApplicationContext(), activiteappelante);

        startActivity(toCallerIntent); 

    }
    
    /* ************************************************************** */
    /*                          fctions boutons                       */
    /* ************************************************************** */
 
    public void onClick(View v) {

    	if (v.getId() == R.id.retourcouleurs) {
    		Intent toCallerIntent = null;
    		if (activiteappelante.equals("CalculJour"))
    			toCallerIntent = new Intent(this,CalculJour.class);
			startActivity(toCallerIntent);
        }

    	if ((v.getId() == R.id.coulprec) || (v.getId() == R.id.coulsuiv)) {

    		Button coulprec = (Button) findViewById(R.id.coulprec);
    		coulprec.setOnClickListener(this);
    		
    		Button coulsuiv = (Button) findViewById(R.id.coulsuiv);
    		coulsuiv.setOnClickListener(this);

    		// Step down only above red 0; afterwards next shows the level just above, and prev
    		// stays visible while Hcouleurs >= 0xFF00FFFF, i.e. red is at least 0x33 (e.g.
    		// 0xFF330000 shows prev as 0xFF000000).
    		if ((v.getId() == R.id.coulprec) && (Hcouleurs>0xFF000000)) {
    			Hcouleurs-=0x330000;
	   			coulsuiv.setVisibility(View.VISIBLE);
	   			coulsuiv.setWidth(Oblelor.largeurecran/2);
	   			coulsuiv.setBackgroundColor(Hcouleurs+0x330000);
	   			if(Hcouleurs>=0xFF00FFFF)
 	   			{
	   	   			coulprec.setVisibility(View.VISIBLE);
	   	   			coulprec.setWidth(Oblelor.largeurecran/2);
	   	   			coulprec.setBackgroundColor(Hcouleurs-0x330000);
	   			}
	   			else
	   				coulprec.setVisibility(View.GONE);
                edition();
    		}

    		// Step up only below red 0xFF; after moving from 0xCC to 0xFF the check fails and next
    		// is hidden.
    		if ((v.getId() == R.id.coulsuiv) && (Hcouleurs<0xFFFF0000)) {
    			Hcouleurs+=0x330000;
	   			coulprec.setVisibility(View.VISIBLE);
	   			coulprec.setWidth(Oblelor.largeurecran/2);
	   			coulprec.setBackgroundColor(Hcouleurs-0x330000);
	   			if(Hcouleurs<0xFFFF0000)
 	   			{
	   	   			coulsuiv.setVisibility(View.VISIBLE);
	   	   			coulsuiv.setWidth(Oblelor.largeurecran/2);
	   	   			coulsuiv.setBackgroundColor(Hcouleurs+0x330000);
	   			}
	   			else
	   				coulsuiv.setVisibility(View.GONE);
	   			edition();
    		}
        }

    }
    
    /* ************************************************** */
    /*                   gestion du touch                 */
    /* ************************************************** */
    
    
    
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		float currentX = event.getX();
		float currentY = event.getY();

		Button coulprec = (Button) findViewById(R.id.coulprec);
		coulprec.setOnClickListener(this);
		
		Button coulsuiv = (Button) findViewById(R.id.coulsuiv);
		coulsuiv.setOnClickListener(this);

		// A swipe left (difX<0) raises red like next, and a swipe right lowers it like prev; each
		// updates only the button in the direction of travel.
		switch (action) 
		{
				case MotionEvent.ACTION_DOWN:
					mDeltaX = currentX;
					return true;

				case MotionEvent.ACTION_MOVE:
					// Updated on every move, so ACTION_UP acts on the last recorded travel.
					difX=currentX-mDeltaX;
					return true;

				case MotionEvent.ACTION_UP:
					Routines.debug("onTouchEvent x = "+currentX + " y = "+ currentY);

					if (difX<0)
					{
		    			if(Hcouleurs<0xFFFF0000)
		    			{
		    				Hcouleurs+=0x330000;
		    	   			if(Hcouleurs<0xFFFF0000)
		    	   			{
		    		   			coulsuiv.setVisibility(View.VISIBLE);
			    	   			coulsuiv.setBackgroundColor(Hcouleurs+0x330000);
		    	   			}
		    	   			else
		    	   				coulsuiv.setVisibility(View.GONE);
		    	   			edition();
		    			}
					}
					else if (difX>0)
					{
		    			if(Hcouleurs>0xFF000000)
		    			{
		    				Hcouleurs-=0x330000;
		    	   			if(Hcouleurs>=0xFF00FFFF)
		    	   			{
		    		   			coulprec.setVisibility(View.VISIBLE);
			    	   			coulprec.setBackgroundColor(Hcouleurs-0x330000);
		    	   			}
		    	   			else
		    	   				coulprec.setVisibility(View.GONE);
		    	   			edition();
		    			}
					}
					return true;
			}
			// Other actions, such as cancel, are passed to the default handling.
			return super.onTouchEvent(event);

	}
    

    
}
