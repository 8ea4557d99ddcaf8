package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: help, about and quit from the day view's menu. */
@RunWith(RobolectricTestRunner.class)
public class AideTest {

	/** The help shows the app's help text and its back button returns to the screen it came from. */
	@Test
	public void aideEtRetour() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Activity aide = Ecran.menu(jour, R.id.aideutil);
		assertEquals(Routines.fromHtml(aide.getString(R.string.libaideutil)).toString(),
				Ecran.texte(aide, R.id.Explication));
		aide.findViewById(R.id.retour).performClick();
		assertTrue(Ecran.suivant(aide) instanceof CalculJour);

		Activity marnage = Ecran.menu(jour, R.id.menumarnage);
		aide = Ecran.menu(marnage, R.id.aideutil);
		aide.findViewById(R.id.retour).performClick();
		assertTrue(Ecran.suivant(aide) instanceof Marnage);
	}

	/** About shows the build's version and the app's text; its close button closes it. */
	@Test
	public void apropos() throws Exception {
		Activity apropos = Ecran.menu(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"), R.id.apropos);
		assertEquals(" " + oblelor.tools.BuildConfig.VERSION_NAME, Ecran.texte(apropos, R.id.noversion));
		assertEquals(apropos.getString(R.string.libapropos), Ecran.texte(apropos, R.id.Explication));
		assertEquals(View.VISIBLE, apropos.findViewById(R.id.coeffapropos).getVisibility());
		apropos.findViewById(R.id.fermer).performClick();
		assertTrue(apropos.isFinishing());
	}

	/** Quit goes to the device's home screen. */
	@Test
	public void quitter() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		shadowOf(jour).clickMenuItem(R.id.quitter);
		Intent accueil = shadowOf(jour).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, accueil.getAction());
		assertTrue(accueil.hasCategory(Intent.CATEGORY_HOME));
	}
}
