package garlatro.tools;

import static garlatro.tools.Ecran.ligne;
import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 15: the low tides of the searched days, within an hour window, into the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class AgendaTest {

	/** Local times of the day's low tides, in order. */
	static List<Double> basses(Activity ecran, int m, int j) {
		double[] t = Routines.calcul_oblelor(ecran, 2026, m, j, 0, 0, 0, Oblelor.port);
		double decalage = Routines.hiverete(2026, m, j).equals("ete") ? Oblelor.heureete : Oblelor.heurehiver;
		List<Double> basses = new ArrayList<Double>();
		for (int k = 0; k < 4; k++)
			if (t[k] != 99.99 && t[9 + k] == 0)
				basses.add(t[k] + decalage);
		return basses;
	}

	static String quand(int m, int j, double heure) {
		int[] hm = Routines.converheure(heure);
		return j + "/" + m + "/2026 " + hm[0] + ":" + hm[1];
	}

	/** The low tide as EnvoiAgenda offers it. */
	static String affiche(int[] jm, double heure) {
		int[] hm = Routines.converheure(heure);
		return String.format("%02d-%02d-2026 à %dh%02d", jm[0], jm[1], hm[0], hm[1]);
	}

	/** The date and time of a calendar insertion, after checking it is one. */
	static String quand(Intent insertion) {
		assertEquals(Intent.ACTION_INSERT, insertion.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insertion.getData());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(insertion.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR) + " "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
	}

	/** What should be sent: the searched days' low tides within the window, in order. */
	static List<String> attendus(Activity ecran, double debut, double fin) {
		List<String> attendus = new ArrayList<String>();
		for (int[] jm : CoeffanneeTest.joursRetenus(ecran, 3))
			for (double h : basses(ecran, jm[1], jm[0]))
				if (h >= debut && h <= fin)
					attendus.add(quand(jm[1], jm[0], h));
		return attendus;
	}

	/** OK on the search results opens Agenda, where the window is typed and Enter pressed. */
	static Activity agenda(Activity resultats, int... fenetre) throws Exception {
		resultats.findViewById(R.id.okaffichcoeffannee).performClick();
		Activity agenda = Ecran.suivant(resultats);
		int[] champs = {R.id.heuredebutagenda, R.id.minutedebutagenda, R.id.heurefinagenda, R.id.minutefinagenda};
		for (int i = 0; i < 4; i++) {
			agenda.findViewById(champs[i]).performClick();
			((EditText) agenda.findViewById(champs[i])).setText(String.valueOf(fenetre[i]));
		}
		agenda.findViewById(R.id.minutefinagenda).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		return agenda;
	}

	/** "Send all", then OK until the run ends on CalculJour: the calendar insertions made. */
	static List<String> toutEnvoyer(Activity agenda) throws Exception {
		agenda.findViewById(R.id.validglobalagenda).performClick();
		Activity envoi = Ecran.suivant(agenda);
		List<String> envoyes = new ArrayList<String>();
		for (boolean fin = false; !fin; assertTrue(envoyes.size() < 100)) {
			envoi.findViewById(R.id.okenvoitoutagenda).performClick();
			// one insertion per OK, then CalculJour once the list is done
			for (Intent i; (i = shadowOf(envoi).getNextStartedActivity()) != null; )
				if (i.getComponent() != null)
					fin = true;
				else
					envoyes.add(quand(i));
		}
		return envoyes;
	}

	/** The first searched day's first low tide: the window 0:00 to its hour:59 keeps it. */
	private static double premiereBasse(Activity resultats) {
		int[] jm = CoeffanneeTest.joursRetenus(resultats, 3).get(0);
		double premiere = basses(resultats, jm[1], jm[0]).get(0);
		assertTrue(premiere % 1 > 1 / 60.0); // its minutes are not zero
		return premiere;
	}

	@Test
	public void uneMareeBasseDansLAgenda() throws Exception {
		Activity resultats = CoeffanneeTest.resultats(3);
		double premiere = premiereBasse(resultats);
		int[] jm = CoeffanneeTest.joursRetenus(resultats, 3).get(0);
		Activity agenda = agenda(resultats, 0, 0, (int) premiere, 59);
		List<String> jours = new ArrayList<String>(), lignes = new ArrayList<String>();
		for (int[] d : CoeffanneeTest.joursRetenus(resultats, 3))
			for (double h : basses(resultats, d[1], d[0]))
				if (h >= 0 && h < (int) premiere + 1 && !jours.contains(d[0] + "-0" + d[1]))
					jours.add(d[0] + "-0" + d[1]);
		for (int i = 0; i <= jours.size(); i++)
			lignes.add(texte(ligne(agenda, i), R.id.dateannee).trim());
		jours.add("");
		assertEquals(jours, lignes);

		shadowOf(((ListActivity) agenda).getListView()).performItemClick(0);
		Activity envoi = Ecran.suivant(agenda);
		assertEquals(affiche(jm, premiere), texte(envoi, R.id.dateenvoiagenda));
		envoi.findViewById(R.id.okenvoiagenda).performClick();
		Intent insertion = shadowOf(envoi).getNextStartedActivity();
		assertEquals(quand(jm[1], jm[0], premiere), quand(insertion));
		assertEquals("Marée basse coef " + Routines.coefficient(envoi, 2026, jm[1], jm[0])[0] + "  Saint-Malo",
				insertion.getStringExtra(CalendarContract.Events.TITLE));
	}

	@Test
	public void toutesLesMareesBasses() throws Exception {
		Activity resultats = CoeffanneeTest.resultats(3);
		Activity agenda = agenda(resultats, 6, 0, 19, 30);
		List<String> attendus = attendus(resultats, 6, 19.5);
		assertEquals(attendus, toutEnvoyer(agenda));
	}

	/** "Send all": refusing a day's first low tide makes the next OK send its second. */
	@Test
	public void refusDeLaPremiere() throws Exception {
		Activity resultats = CoeffanneeTest.resultats(3);
		List<String> attendus = attendus(resultats, 0, 23 + 59 / 60.0);
		Activity agenda = agenda(resultats, 0, 0, 23, 59);
		agenda.findViewById(R.id.validglobalagenda).performClick();
		Activity envoi = Ecran.suivant(agenda);
		List<String> envoyes = new ArrayList<String>();
		for (int bouton : new int[] {R.id.okenvoitoutagenda, R.id.okenvoitoutagenda, R.id.koenvoitoutagenda, R.id.okenvoitoutagenda}) {
			envoi.findViewById(bouton).performClick();
			for (Intent i; (i = shadowOf(envoi).getNextStartedActivity()) != null; )
				envoyes.add(quand(i));
		}
		assertEquals(attendus.subList(0, 2), envoyes.subList(0, 2));
		assertEquals(attendus.get(3), envoyes.get(2));
		assertEquals(3, envoyes.size());
	}

	static boolean gras(View ligne, int id) {
		Typeface police = ((TextView) ligne.findViewById(id)).getTypeface();
		return police != null && (police.getStyle() & Typeface.BOLD) != 0;
	}

	/**
	 * Summer time follows the kept day, not the row of the search list: with 9 March left out,
	 * 7 April sits on the row where the search has 28 March.
	 */
	@Test
	public void heureDEteDuJourRetenu() throws Exception {
		Activity resultats = CoeffanneeTest.resultats(3);
		Activity agenda = agenda(resultats, 4, 20, 16, 20);
		int rang = 9;
		assertEquals("7-04", texte(ligne(agenda, rang), R.id.dateannee));
		List<Double> basses = basses(resultats, 4, 7);
		assertTrue(gras(ligne(agenda, rang), R.id.hmbassematin));
		assertFalse(gras(ligne(agenda, rang), R.id.hmbassesoir));

		shadowOf(((ListActivity) agenda).getListView()).performItemClick(rang);
		assertEquals(affiche(new int[] {7, 4}, basses.get(0)),
				texte(Ecran.suivant(agenda), R.id.dateenvoiagenda));
		assertEquals(attendus(resultats, 4 + 20 / 60.0, 16 + 20 / 60.0), toutEnvoyer(agenda));
	}

	/**
	 * Back from a refused send, Agenda keeps the typed window, minutes included, and lists every
	 * day again: a day tapped there is the one offered, and "send all" sends only the window's.
	 */
	@Test
	public void fenetreRetablieAvecSesMinutes() throws Exception {
		Activity resultats = CoeffanneeTest.resultats(3);
		double premiere = premiereBasse(resultats);
		List<int[]> jours = CoeffanneeTest.joursRetenus(resultats, 3);
		int[] jm = jours.get(0);
		Activity agenda = agenda(resultats, 0, 0, (int) premiere, 59);
		shadowOf(((ListActivity) agenda).getListView()).performItemClick(0);
		Activity envoi = Ecran.suivant(agenda);
		envoi.findViewById(R.id.koenvoiagenda).performClick();
		Activity retour = Ecran.suivant(envoi);
		assertEquals("59", ((EditText) retour.findViewById(R.id.minutefinagenda)).getText().toString());
		int rang = jours.size() - 1;
		while (basses(resultats, jours.get(rang)[1], jours.get(rang)[0]).get(0) > (int) premiere + 59 / 60.0)
			rang--;
		assertEquals(jours.get(rang)[0] + "-0" + jours.get(rang)[1], texte(ligne(retour, rang), R.id.dateannee));
		shadowOf(((ListActivity) retour).getListView()).performItemClick(rang);
		envoi = Ecran.suivant(retour);
		assertEquals(affiche(jours.get(rang), basses(resultats, jours.get(rang)[1], jours.get(rang)[0]).get(0)),
				texte(envoi, R.id.dateenvoiagenda));
		envoi.findViewById(R.id.koenvoiagenda).performClick();
		retour = Ecran.suivant(envoi);
		assertEquals(attendus(resultats, 0, (int) premiere + 59 / 60.0), toutEnvoyer(retour));
		shadowOf(((ListActivity) retour).getListView()).performItemClick(0);
		assertEquals(affiche(jm, premiere), texte(Ecran.suivant(retour), R.id.dateenvoiagenda));
	}
}
