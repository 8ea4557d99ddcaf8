package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 19: the tide alarm on a time or a height (Alerte, RunAlerte, raw sound alarme). */
@RunWith(RobolectricTestRunner.class)
public class AlerteTest {

	private final TimeZone zoneDepart = TimeZone.getDefault();
	private final List<RunAlerte> lances = new ArrayList<RunAlerte>();
	private RunAlerte lance;

	@Before
	public void sonConnu() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.alarme), new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void arrete() throws Exception {
		TimeZone.setDefault(zoneDepart);
		for (RunAlerte r : lances) {
			Thread t = r.runner;
			r.stop();
			t.interrupt();
			t.join(5000);
		}
	}

	/** A time typed on the 12-hour clock of an English device: the alarm rings in that minute. */
	@Test
	public void alarmeALHeure() throws Exception {
		Activity alerte = alerte(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		Calendar c = minuteEntiere();
		tape(alerte, R.id.heurealerte, String.valueOf(c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR)));
		tape(alerte, R.id.minutealerte, String.valueOf(c.get(Calendar.MINUTE)));
		alerte.findViewById(c.get(Calendar.AM_PM) == Calendar.PM ? R.id.pmalerte : R.id.amalerte).performClick();
		ok(alerte);
		sonne();
		assertEquals(c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0, RunAlerte.heurealerte, 1e-9);
		assertEquals(0.0, RunAlerte.hauteuralerte, 0);
		assertTrue(Ecran.suivant(alerte) instanceof CalculJour);
	}

	/**
	 * A height typed in feet: the alarm rings when the water, computed in metres at the port's legal
	 * time of the device's date, is at that height.
	 */
	@Test
	public void alarmeALaHauteur() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		System.out.println("Near a change of time: " + versChangementDHeure());
		Activity alerte = alerte(jour);
		assertEquals("feets", Oblelor.unitehauteur);
		Calendar c = minuteEntiere();
		double decalage = Routines.hiverete(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
				.equals("ete") ? Oblelor.heureete : Oblelor.heurehiver;
		double metres = Oblelor.niveau_moyen + Routines.amplitude(c.get(Calendar.HOUR_OF_DAY)
				+ c.get(Calendar.MINUTE) / 60.0 - decalage, Oblelor.port);
		tape(alerte, R.id.hauteuralerte, String.format(Locale.US, "%.2f", metres * 3.2808));
		ok(alerte);
		sonne();
		assertEquals(metres, RunAlerte.hauteuralerte, 0.002);
		assertEquals(0.0, RunAlerte.heurealerte, 0);
	}

	/**
	 * The input checks on the 24-hour clock in metres: an hour of 24 sets no time, and a typed
	 * height sets no time either.
	 */
	@Test
	public void saisiesEnEurope() throws Exception {
		Activity param = ParametresTest.parametres(Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo"));
		ParametresTest.clic(param, R.id.desheureseurope);
		ParametresTest.clic(param, R.id.unitemetres);
		ParametresTest.clic(param, R.id.retourparam);
		Activity jour = Ecran.suivant(Ecran.suivant(param));
		Activity alerte = alerte(jour);
		tape(alerte, R.id.heurealerte, "24");
		ok(alerte);
		assertEquals(0.0, RunAlerte.heurealerte, 0);
		assertEquals(0.0, RunAlerte.hauteuralerte, 0);
		assertTrue(Ecran.suivant(alerte) instanceof CalculJour);

		alerte = alerte(jour);
		tape(alerte, R.id.heurealerte, "23");
		tape(alerte, R.id.minutealerte, "45");
		tape(alerte, R.id.hauteuralerte, ".");
		tape(alerte, R.id.hauteuralerte, ".5");
		ok(alerte);
		assertEquals(0.0, RunAlerte.heurealerte, 0);
		assertEquals(0.5, RunAlerte.hauteuralerte, 0);
	}

	/**
	 * A height stepped with + and then PM sets no time; a height alone does not ring at midnight,
	 * whose 0:00 is the unset time.
	 */
	@Test
	public void hauteurSansHeure() throws Exception {
		Activity jour = Ecran.ouvrePort("SaintMalo-001.xml", "Saint-Malo");
		Activity alerte = alerte(jour);
		alerte.findViewById(R.id.plusalerte).performClick();
		alerte.findViewById(R.id.pmalerte).performClick();
		ok(alerte);
		assertEquals(0.0, RunAlerte.heurealerte, 0);
		assertTrue(RunAlerte.hauteuralerte > 0);

		alerte = alerte(jour);
		int decalage = (int) (5000 - System.currentTimeMillis() % 86400000);
		TimeZone.setDefault(new SimpleTimeZone(decalage < -43200000 ? decalage + 86400000 : decalage, "Minuit"));
		tape(alerte, R.id.hauteuralerte, "99");
		ok(alerte);
		for (int i = 0; i < 100 && lance.runner.getState() != Thread.State.TIMED_WAITING; i++)
			Thread.sleep(100);
		assertEquals(Thread.State.TIMED_WAITING, lance.runner.getState());
		assertTrue(lance.mp == null);
	}

	/**
	 * Summer time starts and ends around the ends of March and October: when such a date is at
	 * most 24 days away, moves the device's zone by whole days onto a date where a month counted
	 * from 0 would give the other offset for the loaded port. Returns whether it did.
	 */
	static boolean versChangementDHeure() {
		for (int jours = 0; jours <= 24; jours++)
			for (int sens = -1; sens <= 1; sens += 2) {
				TimeZone zone = new SimpleTimeZone(sens * jours * 86400000, "Decalee");
				Calendar c = Calendar.getInstance(zone);
				int a = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH), j = c.get(Calendar.DAY_OF_MONTH);
				if (!Routines.hiverete(a, m + 1, j).equals(Routines.hiverete(a, m, j))) {
					TimeZone.setDefault(zone);
					return true;
				}
			}
		return false;
	}

	static Activity alerte(Activity jour) throws Exception {
		return Ecran.menu(jour, R.id.alerte);
	}

	/** Types a text into a field as the keyboard does: the screen reads it when the key is released. */
	static void tape(Activity ecran, int id, String texte) {
		EditText champ = (EditText) ecran.findViewById(id);
		champ.setText(texte);
		champ.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + texte.charAt(texte.length() - 1) - '0'));
		assertEquals(texte, champ.getText().toString());
	}

	/** The current time, taken early enough in its minute for the alarm's first check to fall in it. */
	static Calendar minuteEntiere() throws Exception {
		while (Calendar.getInstance().get(Calendar.SECOND) >= 50)
			Thread.sleep(500);
		return Calendar.getInstance();
	}

	private void ok(Activity alerte) throws Exception {
		alerte.findViewById(R.id.okalerte).performClick();
		lance = ((Alerte) alerte).alerteRunner;
		lances.add(lance);
	}

	/**
	 * Waits (at most 10 s) for the alarm sound to be started; the next screen is built only after
	 * it, since its computations rewrite the port's tables that the alarm's thread reads.
	 */
	private void sonne() throws Exception {
		for (int i = 0; i < 100 && (lance.mp == null || !shadowOf(lance.mp).isReallyPlaying()); i++)
			Thread.sleep(100);
		MediaPlayer mp = lance.mp;
		assertTrue(mp != null && shadowOf(mp).isReallyPlaying());
		assertEquals(R.raw.alarme, shadowOf(mp).getSourceResId());
	}
}
