/*
 * Shows the about screen: text sizes scaled to the screen, the description for the app variant,
 * the author line and the installed version name. Every size comes from one ratio computed from
 * Oblelor's screen dimensions. Routines.VerifAppli refreshes Oblelor.Appli before the description
 * is picked. The close button finishes the activity.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

public class 	Apropos extends Activity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apropos);
		
		
		/*
		Affichage des informations concernant le produit
		*/

		Routines.debug("Début Apropos");

		
		// The ratio is height over 1184 when height is the smaller side, otherwise width over 768.
		// For a 1536 by 2048 portrait screen this is 1536/768 = 2, so a base size of 12 becomes
		// 24.
		double ratio = 1;
		if (Oblelor.hauteurecran<Oblelor.largeurecran)
		{
			ratio = ((double)Oblelor.hauteurecran/1184d);
						
			
		}
		else
		{
			ratio = ((double)Oblelor.largeurecran/768d);
			
		}
		
		
		
		// A dimension of 0 would make the ratio 0 and every size 0, so the ratio falls back to 1
		// and the base sizes are used unchanged.
		if (Oblelor.largeurecran ==0 ||Oblelor.hauteurecran==0) ratio=1;

		Button fermer = (Button) findViewById (R.id.fermer);
		fermer.setOnClickListener (this);

		TextView coeffApropos=(TextView) findViewById(R.id.coeffapropos);
		// Each size is cut to a whole number before use: with a ratio of 0.9, 12 gives 10.8 and
		// then 10.
		coeffApropos.setTextSize((float)(int)(12*ratio));

		TextView aproposb = (TextView) findViewById(R.id.aproposb);
		aproposb.setTextSize((float)(int)(20*ratio));		

		TextView realise = (TextView) findViewById(R.id.realiseapropos);
		realise .setTextSize((float)(int)(14*ratio));


		TextView oblelor = (TextView) findViewById(R.id.mareeapropos);
		oblelor.setTextSize((float)(int)(20*ratio));

		TextView horaires = (TextView) findViewById(R.id.horairesapropos);
		horaires.setTextSize((float)(int)(12*ratio));

		TextView hauteurs = (TextView) findViewById(R.id.hauteursapropos);
		hauteurs.setTextSize((float)(int)(12*ratio));

		TextView versionapropos = (TextView) findViewById(R.id.versionapropos);
		versionapropos.setTextSize((float)(int)(15*ratio));

		TextView noversion = (TextView) findViewById(R.id.noversion);
		noversion .setTextSize((float)(int)(15*ratio));

		TextView auteur = (TextView) findViewById(R.id.adresseauteur);
		auteur .setTextSize((float)(int)(12*ratio));

		TextView email = (TextView) findViewById(R.id.email);
		email .setTextSize((float)(int)(12*ratio));



		Resources res = getResources();

		String texte = "";

		Routines.VerifAppli(getApplicationContext());

		// Only the default variant shows the coefficient label; TideUS and World hide it and use
		// their own description string.
		if (Oblelor.Appli.equals("TideUS"))
		{
			texte = res.getString(R.string.libaproposus);	
			coeffApropos.setVisibility(View.GONE);
		}
		else
			if (Oblelor.Appli.equals("World"))
			{
				texte = res.getString(R.string.libaproposworld);
				coeffApropos.setVisibility(View.GONE);
			}
			else
			{	
				texte = res.getString(R.string.libapropos);
				coeffApropos.setVisibility(View.VISIBLE);

			}


		ScrollView ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
		ScrollView01.setMinimumHeight((int)(200*ratio));

		TextView explication =(TextView) findViewById (R.id.Explication);
		explication.setTextSize((float)(int)(12*ratio));
		explication.setText(texte);

		// This later call replaces the 15-based size given to noversion above, so the version
		// number uses 12 times the ratio.
		noversion.setTextSize((float)(int)(12*ratio));
		auteur.setText(Routines.fromHtml(getString(R.string.adresseauteur)));


		// The version name comes from the package manager. If the lookup throws, the stack trace
		// is printed and noversion keeps its layout text.
		PackageInfo pinfo = null;
		String version;
		try {pinfo =getPackageManager().getPackageInfo(getPackageName(),0);
		version = pinfo.versionName;
		noversion.setText(" "+version);

		} catch (Exception e) {

			e.printStackTrace();					
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId () ==	R.id.fermer)
			finish();
	}
}
