package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Calendar;

/** Job 1: start from the launcher, the yearly warning, and help and about from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class LancementTest {

	private static void ecritRisque(Activity ecran, int joursAvant) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -joursAvant);
		FileOutputStream out = ecran.openFileOutput("risque.txt", 0);
		out.write((c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.DAY_OF_MONTH) + " 10h0mn0s\n").getBytes());
		out.close();
	}

	/** The README's start command: prints what the first screen shows. */
	@Test
	public void premierDemarrage() throws Exception {
		Activity debut = Ecran.lance();
		Activity oblelor = Ecran.suivant(debut);
		assertTrue(oblelor instanceof Oblelor);
		Activity avertissement = Ecran.suivant(oblelor);
		assertTrue(avertissement instanceof Avertissement);
		System.out.println("Screen " + avertissement.getClass().getSimpleName() + ": " + Ecran.textes(avertissement));

		avertissement.findViewById(R.id.okavertissement).performClick();
		assertTrue(avertissement.getFileStreamPath("risque.txt").exists());
		Activity retour = Ecran.suivant(avertissement);
		assertTrue(retour instanceof Oblelor);
		assertNull(Ecran.suivant(retour));
		assertEquals(View.VISIBLE, retour.findViewById(R.id.ImageButton01).getVisibility());
		System.out.println("Screen " + retour.getClass().getSimpleName() + ": " + Ecran.textes(retour));
	}

	@Test
	public void avertissementAnnuel() throws Exception {
		Activity debut = Ecran.lance();
		ecritRisque(debut, 300);
		assertNull(Ecran.suivant(Ecran.suivant(debut)));
		ecritRisque(debut, 366);
		Activity oblelor = Ecran.suivant(Ecran.lance());
		assertTrue(Ecran.suivant(oblelor) instanceof Avertissement);
	}

	@Test
	public void aideEtAproposDepuisLeMenu() throws Exception {
		Activity debut = Ecran.lance();
		ecritRisque(debut, 1);
		Activity oblelor = Ecran.suivant(debut);
		org.robolectric.Shadows.shadowOf(oblelor).clickMenuItem(R.id.aideutil);
		Activity aide = Ecran.suivant(oblelor);
		assertTrue(aide instanceof AideUtil);
		aide.findViewById(R.id.retour).performClick();
		assertTrue(Ecran.suivant(aide) instanceof Oblelor);
		org.robolectric.Shadows.shadowOf(oblelor).clickMenuItem(R.id.apropos);
		Activity apropos = Ecran.suivant(oblelor);
		assertTrue(apropos instanceof Apropos);
		assertEquals(" 6.32", ((android.widget.TextView) apropos.findViewById(R.id.noversion)).getText().toString());
	}
}
