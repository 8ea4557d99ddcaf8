/*
 * Lists colour entries for the calling screen named by the "activite" extra; only "CalculJour"
 * gets a non-empty list, sized by CalculJour.couleurs. Tapping a row records its position in the
 * static pos and opens ChoixCouleurs. The return button reopens CalculJour. The reset button
 * deletes the stored personal colours, saves colours for the caller, then reopens CalculJour.
 */
package garlatro.tools;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class GoutsetCouleurs extends ListActivity implements View.OnClickListener {
	/**
	 * Static, and overwritten from the intent on every onCreate.
	 */
	static String activiteappelante = "";
	/**
	 * Static, so the selected row outlives this instance and other classes can read it.
	 */
	static int pos;
	int nbcoul = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goutsetcouleurs);
		activiteappelante = getIntent().getStringExtra("activite");
		Routines.debug("Debut GoutsetCouleurs " + activiteappelante);
		// Any caller other than "CalculJour" leaves nbcoul at 0, so the list is empty.
		if (activiteappelante.equals("CalculJour"))
			nbcoul = CalculJour.couleurs.length;

		Button okgouts = (Button) findViewById(R.id.retourgouts);
		Button initcouleurs = (Button) findViewById(R.id.initcouleurs);
		String[] values;
		// The entries are left null; only the array's length is set here.
		values = new String[nbcoul];
		okgouts.setOnClickListener(this);
		initcouleurs.setOnClickListener(this);
		MyArrayAdapterGouts adapter = new MyArrayAdapterGouts(this, values);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		pos = position;// derniere position selectionnée
		Intent intent = new Intent(this, ChoixCouleurs.class);
		// The caller passed on is always "CalculJour", whatever started this screen.
		intent.putExtra("appeler", "CalculJour");
		startActivity(intent);
	}

	public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == R.id.retourgouts) {
			if (activiteappelante.equals("CalculJour"))
				intent = new Intent(this, CalculJour.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.initcouleurs) {
			if (activiteappelante.equals("CalculJour")) {
				// SupCouleurs runs before SauvCouleurs, so the personal colours are removed before
				// saving for the same caller.
				Routines.SupCouleurs(this.getApplicationContext(), activiteappelante);// suppression des
														// couleurs perso
				Routines.SauvCouleurs(this.getApplicationContext(),
						activiteappelante);
				intent = new Intent(this, CalculJour.class);
			}
			startActivity(intent);
		}
	}

}
