/*
 * Starts the app from its launcher screen through the Ecran helpers and follows each activity it
 * opens. The first start goes home, then to the warning; accepting it writes risque.txt and leads
 * back home, which then opens nothing more. The stored value written by Ecran.ecritRisque decides
 * whether the warning is shown again. The home menu's help and about screens are reached through
 * Ecran.menu.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 1: start from the launcher, the yearly warning, and help and about from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class LancementTest {

	/** The README's start command: prints what the first screen shows. */
	@Test
	public void premierDemarrage() throws Exception {
		Activity debut = Ecran.lance();
		Activity oblelor = Ecran.suivant(debut);
		assertTrue(oblelor instanceof Oblelor);
		// On a first start the home screen opens the warning by itself, before any tap.
		Activity avertissement = Ecran.suivant(oblelor);
		assertTrue(avertissement instanceof Avertissement);
		System.out.println("Screen " + avertissement.getClass().getSimpleName() + ": " + Ecran.textes(avertissement));

		avertissement.findViewById(R.id.okavertissement).performClick();
		// Accepting is what creates risque.txt, so later starts can skip the warning.
		assertTrue(avertissement.getFileStreamPath("risque.txt").exists());
		Activity retour = Ecran.suivant(avertissement);
		assertTrue(retour instanceof Oblelor);
		// Once back home after accepting, the home screen starts no further activity.
		assertNull(Ecran.suivant(retour));
		assertEquals(View.VISIBLE, retour.findViewById(R.id.ImageButton01).getVisibility());
		System.out.println("Screen " + retour.getClass().getSimpleName() + ": " + Ecran.textes(retour));
	}

	@Test
	public void avertissementAnnuel() throws Exception {
		Activity debut = Ecran.lance();
		// The value 300 leaves the warning off, so the home screen opened from the launcher starts
		// nothing.
		Ecran.ecritRisque(300);
		assertNull(Ecran.suivant(Ecran.suivant(debut)));
		Ecran.ecritRisque(366);
		// A fresh launch is needed so the home screen reads the value written just before it.
		Activity oblelor = Ecran.suivant(Ecran.lance());
		assertTrue(Ecran.suivant(oblelor) instanceof Avertissement);
	}

	@Test
	public void aideEtAproposDepuisLeMenu() throws Exception {
		Activity debut = Ecran.lance();
		Ecran.ecritRisque(1);
		Activity oblelor = Ecran.suivant(debut);
		Activity aide = Ecran.menu(oblelor, R.id.aideutil);
		assertTrue(aide instanceof AideUtil);
		aide.findViewById(R.id.retour).performClick();
		assertTrue(Ecran.suivant(aide) instanceof Oblelor);
		Activity apropos = Ecran.menu(oblelor, R.id.apropos);
		assertTrue(apropos instanceof Apropos);
		// The version field is shown with a leading space.
		assertEquals(" 6.32", Ecran.texte(apropos, R.id.noversion));
	}
}
