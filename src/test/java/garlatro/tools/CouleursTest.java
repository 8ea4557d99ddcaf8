package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 21: the colours of the day view, chosen, saved in CalculJourcouleurs.txt and reset. */
@RunWith(RobolectricTestRunner.class)
public class CouleursTest {

	/** Slot 5 colours the tide curve: a colour picked on the second page draws the curve after a new start. */
	@Test
	public void couleurDeLaCourbe() throws Exception {
		Activity gouts = gouts(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		shadowOf(((ListActivity) gouts).getListView()).performItemClick(5);
		Activity choix = Ecran.suivant(gouts);
		choix.findViewById(R.id.coulsuiv).performClick();
		shadowOf(((ListActivity) choix).getListView()).performItemClick(7);
		assertTrue(Ecran.suivant(choix) instanceof CalculJour);
		// page 2 starts at red 0x33; the grid adds 0x3300 a row and 0x33 a column, 6 to a row
		int choisie = 0xFF330000 + (7 / 6) * 0x3300 + (7 % 6) * 0x33;
		assertEquals(String.valueOf(choisie), Ecran.lit("CalculJourcouleurs.txt").get(5));
		assertEquals(choisie, couleurCourbe(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo")));

		gouts = gouts(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		gouts.findViewById(R.id.initcouleurs).performClick();
		assertTrue(Ecran.suivant(gouts) instanceof CalculJour);
		assertEquals(String.valueOf(0xFF00FF00), Ecran.lit("CalculJourcouleurs.txt").get(5));
		assertEquals(0xFF00FF00, couleurCourbe(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo")));
		// the reset first deletes the saved palette from the app's files
		assertTrue(Routines.SupCouleurs(gouts, "CalculJour"));
		assertFalse(gouts.getFileStreamPath("CalculJourcouleurs.txt").exists());
	}

	static Activity gouts(Activity jour) throws Exception {
		return Ecran.menu(jour, R.id.goutsetcouleurs);
	}

	/** Draws the day view's curve and returns the colour of its first segment. */
	static int couleurCourbe(Activity jour) {
		ViewGroup cadre = (ViewGroup) jour.findViewById(R.id.main_view);
		View courbe = cadre.getChildAt(cadre.getChildCount() - 1);
		final List<Integer> couleurs = new ArrayList<Integer>();
		courbe.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				couleurs.add(paint.getColor());
			}
		});
		return couleurs.get(0);
	}
}
