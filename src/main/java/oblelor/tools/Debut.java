package oblelor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import garlatro.tools.Oblelor;
import garlatro.tools.Routines;

public class Debut extends Activity {

	public static String Appli = "Oblelor";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getApplicationContext();
		// Oblelor reads Appli when choosing which columns and menu entries to show, so it is set and
		// saved before the Oblelor screen is started.
		Oblelor.Appli = Appli;
		Routines.SauveAppli(context, Oblelor.Appli);
		Oblelor.diffusion = true;
		Oblelor.latituderef = 49.0f;
		Oblelor.longituderef = 0.0f;
		Oblelor.zoomInitial = 5f;
		Oblelor.zoomLocal = 9f;

		Routines.Initconstantes();

		Intent Debutliste = new Intent(this, Oblelor.class);
		startActivity(Debutliste);
	}
}
