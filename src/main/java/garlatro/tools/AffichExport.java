package garlatro.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the result of the month export started by Export: the port and the month, then, once
 * Export's worker has ended, where the file was written, or that it could not be written.
 */
public class AffichExport extends Activity implements Runnable {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculexport);
		Resources res = getResources();
		TextView tv = (TextView) findViewById(R.id.tbarcalculexport);
		tv.setText(res.getString(R.string.oblelor) + " : " + Oblelor.port + " "
				+ res.getString(Oblelor.mois[Oblelor.MMM - 1]) + " " + Oblelor.YYYYM);
		TextView titre = (TextView) findViewById(R.id.titrecalculexport);
		titre.setText(res.getString(R.string.calculencours));
		new Thread(this).start();
	}

	public void run() {
		try {
			if (Export.calcul != null)
				Export.calcul.join();
		} catch (InterruptedException e) {
			Routines.debug("AffichExport interrompu");
		}
		runOnUiThread(new Runnable() {
			public void run() {
				findViewById(R.id.barcalculexport).setVisibility(View.GONE);
				TextView titre = (TextView) findViewById(R.id.titrecalculexport);
				if (Export.ecrit)
					titre.setText(getString(R.string.editionfaite) + Export.file);
				else
					titre.setText(getString(R.string.editionko));
			}
		});
	}
}
