/*
 * Shows, for the date held in the static Oblelor fields and for Oblelor.port, a list of rows: each
 * high and low tide, plus the five points at sixths of the time between consecutive tides, with
 * the tidal range and coefficient placed on one row per interval. onCreate settles the date, then
 * Calcul computes the next day, the previous day and the day itself through Routines. Calcul then
 * fills the static lignes table row by row, and edition sets up the header, buttons and column
 * widths before editligne attaches the list adapter. The day and today buttons change the Oblelor
 * date and rerun Calcul, while the options menu starts other activities.
 */
package garlatro.tools;

import static garlatro.tools.Oblelor.heureete;
import static garlatro.tools.Oblelor.heurehiver;
import static garlatro.tools.Routines.CalculPrevision;
import static garlatro.tools.Routines.JourJulien;
import static garlatro.tools.Routines.calcul_oblelor;
import static garlatro.tools.Routines.coefficient;
import static garlatro.tools.Routines.constituents;
import static garlatro.tools.Routines.converheure;
import static garlatro.tools.Routines.convertPixelToDp;
import static garlatro.tools.Routines.debug;
import static garlatro.tools.Routines.formatheure;
import static garlatro.tools.Routines.hiverete;
import static garlatro.tools.Routines.jdtodate;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * The activity is its own Button.OnClickListener, so the previous-day, next-day and both today
 * buttons all arrive in onClick and are told apart by view id.
 */
public class Marnage extends ListActivity implements
		Button.OnClickListener {

	/**
	 * Working date. MM is 1-based once onCreate or onClick has set it. The *Today fields come from
	 * Calendar, so MMToday is 0-based.
	 */
	static int YY, YYToday;
	static int MM, MMToday;
	static int JJ, JJSemaine, JJToday;
	static Calendar lc;
	/**
	 * Previous day's four tide times, heights and directions, copied from valret slots 0-3, 4-7
	 * and 9-12.
	 */
	static double[] tmareeveille = new double[4];
	static double[] amplimareeveille = new double[4];
	static double[] sensmareeveille = new double[4];
	/**
	 * Two coefficients per day from Routines.coefficient. Index 0 labels the first two intervals
	 * of the day and index 1 the later ones.
	 */
	static int[] coeffveille = new int[2];
	/**
	 * Current day's tide data, in the same layout as the veille arrays. A height of 99.99 in slot
	 * 3 means the day has only three tides.
	 */
	static double[] tmaree = new double[4];
	static double[] amplimaree = new double[4];
	static double[] sensmaree = new double[4];
	static int[] coeff = new int[2];
	/**
	 * Maximum amplitude from valret[8] for the current, previous and next day. These values are
	 * stored but not read again in this class.
	 */
	static double amplimax;
	static double amplimaxveille;
	static double amplimaxlendemain;
	/**
	 * Next day's tide data. Only slot 0 is used to build rows, as the end of the current day's
	 * last interval.
	 */
	static double[] tmareelendemain = new double[4];
	static double[] amplimareelendemain = new double[4];
	static double[] sensmareelendemain = new double[4];
	static int[] coefflendemain = new int[2];

	/**
	 * Background colour of the visible today button. The other colour is set on buttons that are
	 * being hidden.
	 */
	static int Color_0_128_255 = Color.argb(255, 0, 128, 255);
	static int Color_0xFF0000FF = 0xFF0000FF;
	/**
	 * Row table: 24 rows of 6 columns, holding range, coefficient, phase label, time, height and
	 * image code, in that order. Calcul resets it to " " before each build, and iligne points at
	 * the next free row.
	 */
	static String[][] lignes = new String[24][6];

	/**
	 * Gives the list adapter one entry per row of lignes. Its elements are never assigned in this
	 * class.
	 */
	private final String[] itemsMarnage = new String[lignes.length];
	/**
	 * Index of the next row of lignes to write. LigneOblelor, LignesMarnage and
	 * LignesMarnageVeille increment it after each row.
	 */
	int iligne = 0;
	/**
	 * Scratch values for the row being built. formatphase sets phaseligne and imageligne, and the
	 * row builders read them back.
	 */
	private String hauteurligne;
	private String heureligne;
	private String coeffligne;
	private String marnageligne;
	private String phaseligne;
	private String imageligne;

	/**
	 * Smaller and larger screen dimensions in pixels, set in edition whatever the orientation.
	 * dimxecran is the one divided among the table columns.
	 */
	int dimxecran = 0;
	int dimyecran = 0;

	/**
	 * Request code compared in onRequestPermissionsResult. A matching single grant reruns
	 * editionprint.
	 */
	private final static int REQUEST_WRITE_STORAGE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		debug("Début Marnage");
		setContentView(R.layout.marnage);

		// Récupérer la date du jour
		Calendar calendar = Calendar.getInstance();
		// Today's date, taken in advance in case the stored date fails the range check below.
		YYToday = calendar.get(Calendar.YEAR);
		MMToday = calendar.get(Calendar.MONTH);
		JJToday = calendar.get(Calendar.DAY_OF_MONTH);

		debug("Début CalculJour date entrée = " + Oblelor.YYYY + "/" + Oblelor.MM + "/" + Oblelor.JJ);

		// Takes the date chosen on another screen. The check accepts day 1-31 and month 1-12 only,
		// so a zero month or day left unset falls back to today.
		YY = Oblelor.YYYY;
		MM = Oblelor.MM;
		JJ = Oblelor.JJ;
		// Verif date
		if ((JJ > 0) & (JJ <= 31) & (MM > 0) & (MM <= 12)) {
		} else {
			// init mois et jour aujourdhui
			final Resources res = getResources();
			YY = YYToday;
			MM = MMToday;
			JJ = JJToday;
			// This local shadows the static JJSemaine, so the field is left unchanged here. The
			// weekday name is resolved from today's Calendar value.
			final int JJSemaine = calendar.get(Calendar.DAY_OF_WEEK);

			debug("CalculJour YYYY = " + YY + " MM = " + (MM + 1) + "JJ = "
					+ JJ + " Jour = " + JJSemaine);
			Oblelor.JJSemaine = res.getString(Oblelor.JourSemaine[JJSemaine]);
			// The month name is looked up with the 0-based Calendar month before MM is shifted to
			// the 1-based form that Oblelor.MM and JourJulien use.
			Oblelor.moisS = res.getString(Oblelor.mois[MM]);
			MM = MM + 1;
			// date jour
			Oblelor.YYYY = YY;
			Oblelor.MM = MM;
			Oblelor.JJ = JJ;
		}
		
		// nom du port
		final TextView lport = findViewById(R.id.portmarnage);
		lport.setText(Oblelor.port);

		// Calcul is run only after the Oblelor date has been made valid, because it reads
		// Oblelor.YYYY/MM/JJ directly.
		Calcul();
	}

	/**
	 * Rebuilds the whole table for the date held in Oblelor. lignes and the tide arrays are static,
	 * so every row is reset to " " first; otherwise rows from a longer previous day would remain
	 * after a shorter one.
	 */
	private void Calcul() {
		
		iligne = 0;
		for (int j = 0; j < lignes.length; j++) {
			for (int k = 0; k < lignes[j].length; k++) {
				lignes[j][k] = " ";
			}
		}

		final Context context = getApplicationContext();

		// jd is used twice. After +1 it gives the next day, and jd - 2 then gives the previous day
		// relative to the original date.
		double jd = JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, 0, 0, 0);

		// calcul oblelor lendemain
		jd = jd + 1;
		int[] date = jdtodate(jd);
		int annee = date[0];
		int mois = date[1];
		int jour = date[2];
		// Calcul_Jour runs Routines.constituents for the same date immediately before
		// calcul_oblelor. The previous and current days below repeat this pairing for their own
		// dates.
		Calcul_Jour(annee, mois, jour);
		double[] valret = calcul_oblelor(context, annee, mois, jour, 0, 0, 0, Oblelor.port);
		// 99.99 in the first height slot is the sentinel for a failed calculation, and it sends
		// the user back to the Oblelor screen. valret layout: 0-3 tide times, 4-7 heights, 8 max
		// amplitude, 9-12 direction (1.0 high, otherwise low).
		if (valret[4] == 99.99) {
			final Intent intent = new Intent(this, Oblelor.class);
			startActivity(intent);
			return;
		}
		// Copies the three groups from valret with offsets 0, 4 and 9. Slot 8 is skipped here and
		// stored separately as the maximum amplitude.
		for (int i = 0; i < tmareelendemain.length; i++) {
			tmareelendemain[i] = valret[i];
			amplimareelendemain[i] = valret[i + 4];
			sensmareelendemain[i] = valret[i + 9];
		}
		amplimaxlendemain = valret[8];
		// Each return to the Oblelor screen exits Calcul before edition, so the table is not shown
		// for a date whose calculation failed.
		coefflendemain = coefficient(context, annee, mois, jour);

		// calcul oblelor veille
		date = jdtodate(jd - 2);
		annee = date[0];
		mois = date[1];
		jour = date[2];
		Calcul_Jour(annee, mois, jour);
		valret = calcul_oblelor(context, annee, mois, jour, 0, 0, 0, Oblelor.port);
		if (valret[4] == 99.99) {
			final Intent intent = new Intent(this, Oblelor.class);
			startActivity(intent);
			return;
		}
		for (int i = 0; i < tmareeveille.length; i++) {
			tmareeveille[i] = valret[i];
			amplimareeveille[i] = valret[i + 4];
			sensmareeveille[i] = valret[i + 9];
		}
		amplimaxveille = valret[8];
		coeffveille = coefficient(context, annee, mois, jour);

		// calcul oblelor du jour
		Calcul_Jour(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
		valret = calcul_oblelor(context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ,
				Oblelor.HH, Oblelor.MN, Oblelor.SS, Oblelor.port);
		if (valret[4] == 99.99) {
			final Intent intent = new Intent(this, Oblelor.class);
			startActivity(intent);
			return;
		}
		for (int i = 0; i < tmaree.length; i++) {
			tmaree[i] = valret[i];
			amplimaree[i] = valret[i + 4];
			sensmaree[i] = valret[i + 9];
		}
		amplimax = valret[8];
		coeff = coefficient(context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);

		// Row order follows time. First come the rows after midnight from the previous day's last
		// interval, then each tide followed by its interval's sixths. The interval after the last
		// tide runs to the next day's first tide plus 24 hours.
		LignesMarnageVeille();
		LigneOblelor(tmaree[0], amplimaree[0], sensmaree[0]);
		LignesMarnage(tmaree[0], tmaree[1], amplimaree[0],
				amplimaree[1], coeff[0], sensmaree[0]);
		LigneOblelor(tmaree[1], amplimaree[1], sensmaree[1]);
		LignesMarnage(tmaree[1], tmaree[2], amplimaree[1],
				amplimaree[2], coeff[0], sensmaree[1]);
		LigneOblelor(tmaree[2], amplimaree[2], sensmaree[2]);
		// With only three tides (slot 3 is 99.99), the third tide's interval ends at the next
		// day's first tide, shifted by 24 hours so that hem stays greater than hbm.
		if (amplimaree[3] == 99.99) {
			LignesMarnage(tmaree[2], tmareelendemain[0] + 24.0,
					amplimaree[2], amplimareelendemain[0],
					coeff[1], sensmaree[2]);
		} else {
			LignesMarnage(tmaree[2], tmaree[3], amplimaree[2],
					amplimaree[3], coeff[1], sensmaree[2]);
			// hdebut is midnight expressed in the tide-time base. A time t is local today only
			// when t plus the summer or winter offset is below 24. For example, an offset of 2
			// gives 22.0, and a fourth tide at 22.5 gets no row.
			double hdebut = 24.0 - (hiverete(YY, MM, JJ).equals("ete") ? heureete : heurehiver);
			if (tmaree[3] < hdebut) {
				LigneOblelor(tmaree[3], amplimaree[3], sensmaree[3]);
			}
		}
		// This interval is always added when a fourth tide exists, even if that tide's own row was
		// dropped. In that case LignesMarnage's loop breaks at once and writes nothing.
		if (amplimaree[3] != 99.99) {
			LignesMarnage(tmaree[3], tmareelendemain[0] + 24.0,
					amplimaree[3], amplimareelendemain[0],
					coeff[1], sensmaree[3]);
		}

		// edition must run after the table is filled because it ends by attaching the adapter.
		edition();
	}

	private void edition() {
		debug("Marnage début edition");

		// Logging only. All days are formatted against the displayed date, and heights are shown
		// with niveau_moyen added as in the table rows.
		debug("Veille heure"
				+ formatheure(3, tmareeveille[0], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmareeveille[1], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmareeveille[2], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmareeveille[3], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ));
		debug("Jour heure"
				+ formatheure(3, tmaree[0], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmaree[1], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmaree[2], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmaree[3], Oblelor.YYYY, Oblelor.MM, Oblelor.JJ));
		debug("Lendemain heure"
				+ formatheure(3, tmareelendemain[0], Oblelor.YYYY, Oblelor.MM,
						Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmareelendemain[1], Oblelor.YYYY, Oblelor.MM,
						Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmareelendemain[2], Oblelor.YYYY, Oblelor.MM,
						Oblelor.JJ)
				+ ";"
				+ formatheure(3, tmareelendemain[3], Oblelor.YYYY, Oblelor.MM,
						Oblelor.JJ));
		debug("Veille hauteur"
				+ (amplimareeveille[0] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimareeveille[1] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimareeveille[2] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimareeveille[3] + Oblelor.niveau_moyen));
		debug("Jour hauteur"
				+ (amplimaree[0] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimaree[1] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimaree[2] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimaree[3] + Oblelor.niveau_moyen));
		debug("Lendemain hauteur"
				+ (amplimareelendemain[0] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimareelendemain[1] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimareelendemain[2] + Oblelor.niveau_moyen)
				+ ";"
				+ (amplimareelendemain[3] + Oblelor.niveau_moyen));
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int hauteurecran = metrics.heightPixels;
		final int largeurecran = metrics.widthPixels;
		Oblelor.largeurecran = largeurecran;
		Oblelor.hauteurecran = hauteurecran;
		// Whatever the orientation, dimxecran gets the shorter side. For example, a 1080x2340
		// screen gives dimxecran 1080 whether it is held upright or sideways.
		if (hauteurecran <= largeurecran) {
			dimxecran = hauteurecran;
			dimyecran = largeurecran;
		} else {
			dimxecran = largeurecran;
			dimyecran = hauteurecran;
		}

		// période, date et mois //////////////
		final TextView ldate = findViewById(R.id.libdatemarnage);

		// The weekday and month names are refreshed here from the displayed date, because onClick
		// changes the date without touching them.
		lc = Calendar.getInstance();
		lc.set(Calendar.YEAR, Oblelor.YYYY);
		// Calendar.MONTH is 0-based while Oblelor.MM is 1-based.
		lc.set(Calendar.MONTH, Oblelor.MM - 1);
		lc.set(Calendar.DATE, Oblelor.JJ);
		JJSemaine = lc.get(Calendar.DAY_OF_WEEK);
		final Resources res = getResources();
		Oblelor.JJSemaine = res.getString(Oblelor.JourSemaine[JJSemaine]);
		Oblelor.moisS = res.getString(Oblelor.mois[Oblelor.MM - 1]);
		debug("Calcul_Jour JJSemaine = " + JJSemaine + " mois = " + Oblelor.MM);
	
		final int tailletitre = 17;
		ldate.setTextSize(tailletitre);
				
		// Oblelor.formatdates selects the header layout. Any value other than the three listed
		// gives weekday, month name, day and year.
		switch ( Oblelor.formatdates )
		{
		    case "iijjaa":
		    	ldate.setText(Oblelor.JJSemaine+", "+Oblelor.MM+"-"+Oblelor.JJ+"-"+Oblelor.YYYY);
		      	break;
		    case "jjiiaa":
		    	ldate.setText(Oblelor.JJSemaine+" "+Oblelor.JJ+"-"+Oblelor.MM+"-"+Oblelor.YYYY);
		      	break;
		    case "jjmmaa":
		    	ldate.setText(Oblelor.JJSemaine+" "+Oblelor.JJ+" "+Oblelor.moisS+" "+Oblelor.YYYY);
		      	break;
		    default:
		    	ldate.setText(Oblelor.JJSemaine+", "+Oblelor.moisS+" "+Oblelor.JJ+", "+Oblelor.YYYY);
		}

		// Date jour
		final ImageButton bsavant = findViewById(R.id.jprecedantmarnage);
		bsavant.setMinimumWidth(200);
		bsavant.setOnClickListener(this);

		// position button selon la date du jour
		final Calendar calendar = Calendar.getInstance();
		YYToday = calendar.get(Calendar.YEAR);
		MMToday = calendar.get(Calendar.MONTH);
		JJToday = calendar.get(Calendar.DAY_OF_MONTH);

		// JourJulien takes a 1-based month, hence MMToday + 1. Comparing today's day number with
		// the displayed one decides which today button shows.
		final double jj1 = JourJulien(YYToday, MMToday + 1, JJToday, 0, 0, 0);
		final double jj2 = JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, 0, 0, 0);
		final ImageButton bssuivant = findViewById(R.id.jsuivantmarnage);
		bssuivant.setMinimumWidth(200);
		bssuivant.setOnClickListener(this);

		final Button todayavant = findViewById(R.id.todayavantmarnage);
		int todayavantts = (int) 10.0;
		todayavant.setTextSize(todayavantts);
		int todayavantlg = (int) 110.0;
		todayavant.setWidth(todayavantlg);
		final Button todayapres = findViewById(R.id.todayapresmarnage);
		todayapres.setTextSize(todayavantts);
		todayapres.setWidth(todayavantlg);

		todayavant.setVisibility(View.VISIBLE);
		todayapres.setVisibility(View.VISIBLE);
		// A displayed date after today shows the left today button. A past date shows the right
		// one, and the same day hides both. Only the visible button gets the click listener.
		if (jj1 < jj2) {
			todayavant.setText(res.getString(R.string.aujourdhui));
			todayavant.setBackgroundColor(Color_0_128_255);
			todayavant.setOnClickListener(this);
			todayapres.setVisibility(View.GONE);
			todayapres.setBackgroundColor(Color_0xFF0000FF);
		}
		if (jj1 == jj2) {
			todayavant.setVisibility(View.GONE);
			todayavant.setBackgroundColor(Color_0xFF0000FF);
			todayapres.setVisibility(View.GONE);
			todayapres.setBackgroundColor(Color_0xFF0000FF);
		}
		if (jj1 > jj2) {
			todayavant.setText("");
			todayavant.setVisibility(View.GONE);
			todayavant.setBackgroundColor(Color_0xFF0000FF);
			todayapres.setText(res.getString(R.string.aujourdhui));
			todayapres.setBackgroundColor(Color_0_128_255);
			todayapres.setOnClickListener(this);
		}

		// Column count: 7, one less without heights, and one less again for the TideUS and World
		// applications. For example, with heights off in World, nbc is 5.
		int nbc = 7;
		if (Oblelor.hauteur == false) {
			nbc = 6;
		}
		if (Oblelor.Appli.equals("TideUS") || (Oblelor.Appli.equals("World"))) {
			nbc = nbc - 1;
		}

		final TextView t1 = findViewById(R.id.t01);
		// t1 is sized from the full current width, while the other columns use the shorter screen
		// side. t3 gets two shares.
		t1.setWidth(Oblelor.largeurecran / nbc);
		final TextView t2 = findViewById(R.id.t02);
		t2.setWidth(dimxecran / nbc);
		final TextView t2bis = findViewById(R.id.tim);
		t2bis.setWidth(dimxecran / nbc);
		final TextView t3 = findViewById(R.id.t03);
		t3.setWidth((dimxecran / nbc) * 2);
		final TextView t4 = findViewById(R.id.t04);
		t4.setWidth(dimxecran / nbc);
		final TextView t5 = findViewById(R.id.t05);
		t5.setWidth(dimxecran / nbc);

		// The height and first columns are hidden when heights are off, and t2 for TideUS and
		// World. This matches the column count used above.
		if (Oblelor.hauteur == false) {
			t1.setVisibility(View.GONE);
			t5.setVisibility(View.GONE);
		} else {
			t1.setVisibility(View.VISIBLE);
			t5.setVisibility(View.VISIBLE);
		}
		if (Oblelor.Appli.equals("TideUS") || (Oblelor.Appli.equals("World"))) {
			t2.setVisibility(View.GONE);
		} else {
			t2.setVisibility(View.VISIBLE);
		}

		editligne();
	}

	/**
	 * Builds the rows that fall after today's midnight within the interval from the previous day's
	 * last tide to today's first tide. The previous day's last tide is slot 3, or slot 2 when slot
	 * 3 holds 99.99.
	 */
	private void LignesMarnageVeille() {
		double hdebut1;
		double smar;
		double sens;
		if (amplimareeveille[3] == 99.99) {
			smar = amplimareeveille[2];
			hdebut1 = tmareeveille[2];
			sens = sensmareeveille[2];
		} else {
			smar = amplimareeveille[3];
			hdebut1 = tmareeveille[3];
			sens = sensmareeveille[3];
		}
		double marnage;
		// The range is the absolute difference between today's first height and the previous day's
		// last height.
		if (amplimaree[0] > smar) {
			marnage = amplimaree[0] - smar;
		} else {
			marnage = smar - amplimaree[0];
		}
		debug("Marnage = "+marnage+";"+formatheure(3,hdebut1,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ));
		
		debug("Marnage hdebut1 = " + hdebut1);
		// The interval spans midnight, so 24 is added to today's first tide. For example, a
		// previous tide at 20.0 and today's first at 2.0 give hdiff 6.0 and sixths at 21, 22, 23,
		// 24 and 25.
		double hdiff = tmaree[0] + 24 - hdebut1;
		double hdebut = 24.0 - (hiverete(YY, MM, JJ).equals("ete") ? heureete : heurehiver);
		// le marnage n'est affiché qu'une fois
		boolean marnageaffiche = false;
		for (int j = 0; j < 5; j++) {
			hdebut1 = hdebut1 + hdiff / 6.0;
			debug("Marnage hdebut = " + hdebut1 +";"+formatheure(3,hdebut1,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ)+ " Minuit = " + hdebut + " heure oblelor = "
					+ tmaree[0]);
			hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
			// Only points at or past midnight (hdebut) are kept, shifted to today by subtracting
			// 24. Continuing the example with hdebut 22.0, the rows fall at -2, -1, 0 and 1 in the
			// tide-time base.
			if (hdebut1 >= hdebut) {
				double hligne = hdebut1 - 24;
				// A 0.1-hour margin drops a point that lands on today's first tide, which gets its
				// own row next.
				if (hligne < tmaree[0]-0.1) {
					// The range and the previous day's second coefficient go on the first kept row
					// from the 4/6 point onward, and only once. In the example above, that is the
					// row at 0.
					if (j >= 3 && !marnageaffiche) {
						marnageligne = Routines.Affichmesure(marnage, 0.0, 2, true);
						coeffligne = String.valueOf(coeffveille[1]);
						marnageaffiche = true;
					} else {
						marnageligne = " ";
						coeffligne = " ";
					}
					formatphase(j, sens);
					hiverete(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ).equals(
							"ete");
					heureligne = formatheure(6, hligne, Oblelor.YYYY, Oblelor.MM,
							Oblelor.JJ);
					debug("Marnage heureligne = " + heureligne);
					// CalculPrevision takes clock hours and minutes, so the offset is added back
					// to the tide-time base before converheure. Element 0 of its result is shown
					// as the height.
					int[] hm = converheure(hligne+(hiverete(YY, MM, JJ).equals("ete") ? heureete : heurehiver));
					hauteurligne = Routines.Affichmesure(CalculPrevision(hm[0], hm[1], 0.0)[0], 0.0, 2, true);
					lignes[iligne][0] = marnageligne;
					lignes[iligne][1] = coeffligne;
					lignes[iligne][2] = phaseligne;
					lignes[iligne][3] = heureligne;
					lignes[iligne][4] = hauteurligne;
					lignes[iligne][5] = imageligne;
					iligne++;
				}
			}
		}
	}

	/**
	 * Writes the row for one tide. The range and coefficient columns are blank, the label is high
	 * when sens is exactly 1.0 and low otherwise, and the height is shown with niveau_moyen added.
	 */
	private void LigneOblelor(double hdebut, double smar, double sens) {
		final Resources res = getResources();
		marnageligne = " ";
		coeffligne = " ";
		if (sens == 1.0) {
			phaseligne = res.getString(R.string.mareehautemarnage);
		} else {
			phaseligne = res.getString(R.string.mareebassemarnage);
		}
		heureligne = formatheure(6, hdebut, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ);
		hauteurligne = Routines.Affichmesure(smar + Oblelor.niveau_moyen, 0.0, 2, true);
		lignes[iligne][0] = marnageligne;
		lignes[iligne][1] = coeffligne;
		lignes[iligne][2] = phaseligne;
		lignes[iligne][3] = heureligne;
		lignes[iligne][4] = hauteurligne;
		// f0 is the image code for tide rows. Sixth rows get theirs from formatphase.
		lignes[iligne][5] = "f0";
		iligne++;
	}

	/**
	 * Writes up to five rows at sixths of the time between tide hbm and tide hem. It then puts the
	 * range and the coefficient on the middle written row.
	 */
	private void LignesMarnage(double hbm, double hem, double abm, double aem, double coeff, double sens) {
		debug("Début LignesMarnage t1 = "+hbm+" t2 = "+hem+" ampli1 = "+abm+" ampli2 = "+aem+" coeff = "+coeff+" sens = "+sens);
		double marnage;
		if (abm > aem) {
			marnage = abm - aem;
		} else {
			marnage = aem - abm;
		}
		debug("Marnage1 = "+marnage+";"+formatheure(3,hbm,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ));
		double hdiff = hem - hbm;
		double hdebut1 = hbm;
		double hdebut = 24.0 - (hiverete(YY, MM, JJ).equals("ete") ? heureete : heurehiver);
		int j = 0;
		// j is declared outside the loop so that, after a break, it equals the number of rows
		// written. A full loop leaves j at 5.
		for (j = 0; j < 5; j++) {
			hdebut1 = hdebut1 + (hdiff / 6.0);
			debug("Marnage1 hdebut = " + hdebut1 +";"+formatheure(3,hdebut1,Oblelor.YYYY,Oblelor.MM,Oblelor.JJ)+ " heure oblelor = "
					+ hbm);
			// A point at or past local midnight ends the interval. Later sixths would be later
			// still, so the loop stops there.
			if (hdebut1 < hdebut) {
				formatphase(j, sens);

				heureligne = formatheure(6, hdebut1, Oblelor.YYYY, Oblelor.MM,
						Oblelor.JJ);
				debug("Marnage1 heureligne = " + heureligne);
				int[] hm = converheure(hdebut1 + (hiverete(YY, MM, JJ).equals("ete") ? heureete : heurehiver ));
				hauteurligne = Routines.Affichmesure(CalculPrevision(hm[0], hm[1], 0.0)[0], 0.0, 2, true);
				lignes[iligne][0] = " ";
				lignes[iligne][1] = " ";
				lignes[iligne][2] = phaseligne;
				lignes[iligne][3] = heureligne;
				lignes[iligne][4] = hauteurligne;
				lignes[iligne][5] = imageligne;
				iligne++;
			} else {
				break;
				}
		}
		// For the label row, j rows end at iligne - 1, and the middle one is iligne - j/2 - 1. For
		// example, 5 rows put it on the third (half tide) and 3 rows on the second. With 0 rows
		// nothing is labelled.
		if (j != 0) {
			j = j / 2;
			marnageligne = Routines.Affichmesure(marnage, 0.0, 2, true);
			lignes[iligne - j - 1][0] = marnageligne;
			lignes[iligne - j - 1][1] = String.valueOf((int) coeff);
		}
	}

	/**
	 * Maps a sixth index of 0 to 4 to its phase label. sens 0 picks image f3 (f4 at half tide),
	 * and any other sens picks f1 (f2 at half tide).
	 */
	private void formatphase(int j, double sens) {
		final Resources res = getResources();
		if (j == 0) {
			phaseligne = res.getString(R.string.oblelor16);
			if (sens == 0) {
				imageligne = "f3";
			} else {
				imageligne = "f1";
			}
		}
		if (j == 1) {
			phaseligne = res.getString(R.string.oblelor26);
			if (sens == 0) {
				imageligne = "f3";
			} else {
				imageligne = "f1";
			}
		}
		if (j == 2) {
			phaseligne = res.getString(R.string.demimaree);
			if (sens == 0) {
				imageligne = "f4";
			} else {
				imageligne = "f2";
			}
		}
		if (j == 3) {
			phaseligne = res.getString(R.string.oblelor46);
			if (sens == 0) {
				imageligne = "f3";
			} else {
				imageligne = "f1";
			}
		}
		if (j == 4) {
			phaseligne = res.getString(R.string.oblelor56);
			if (sens == 0) {
				imageligne = "f3";
			} else {
				imageligne = "f1";
			}
		}
		if (j == 99) {
			phaseligne = res.getString(R.string.mareebassemarnage);
			imageligne = "f0";
		}
		if (j == 100) {
			phaseligne = res.getString(R.string.mareehautemarnage);
			imageligne = "f0";
		}
	}

	// Pour les énénement de la list
	private void editligne() {
		// The adapter receives itemsMarnage for its size. The row text is held in the static
		// lignes filled by Calcul.
		final MyArrayAdapterMarnage adapter = new MyArrayAdapterMarnage(this,
				itemsMarnage);
		setListAdapter(adapter);
	}

	/**
	 * Routines.constituents is called at 12:00:00 for the given date and Oblelor.port. These
	 * parameters shadow the static YY/MM/JJ fields, which are not changed here.
	 */
	void Calcul_Jour(int YY, int MM, int JJ) {
		final Context context = getApplicationContext();
		int HH = 12;
		int MN = 0;
		int SS = 0;
		constituents(context, YY, MM, JJ, HH, MN, SS, Oblelor.port);
	}

	@Override
	public void onClick(View v) {

		// Steps one Julian day from the displayed date and time, converts back to year, month and
		// day, and stores the result in Oblelor. Calcul then rebuilds the table and the header.
		if (v.getId() == R.id.jsuivantmarnage) {
			final double jd = JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH,
					Oblelor.MN, Oblelor.SS) + 1;
			final int[] date = jdtodate(jd);
			YY = date[0];
			MM = date[1];
			JJ = date[2];
			Oblelor.YYYY = YY;
			Oblelor.MM = MM;
			Oblelor.JJ = JJ;
			Calcul();
		} else {
			if (v.getId() == R.id.jprecedantmarnage) {
				final double jd = JourJulien(Oblelor.YYYY, Oblelor.MM, Oblelor.JJ,
						Oblelor.HH, Oblelor.MN, Oblelor.SS) - 1;
				final int[] date = jdtodate(jd);
				YY = date[0];
				MM = date[1];
				JJ = date[2];
				Oblelor.YYYY = YY;
				Oblelor.MM = MM;
				Oblelor.JJ = JJ;
				Calcul();
			}
		}
		// This is checked separately from the day buttons, so a today button sets the date to
		// today and reruns Calcul.
		if ((v.getId() == R.id.todayapresmarnage)
				|| (v.getId() == R.id.todayavantmarnage)) {
			final Calendar calendar = Calendar.getInstance();
			YYToday = calendar.get(Calendar.YEAR);
			MMToday = calendar.get(Calendar.MONTH);
			JJToday = calendar.get(Calendar.DAY_OF_MONTH);
			YY = YYToday;
			// Calendar months are 0-based; Oblelor.MM is 1-based.
			MM = (MMToday + 1);
			JJ = JJToday;
			Oblelor.YYYY = YY;
			Oblelor.MM = MM;
			Oblelor.JJ = JJ;
			Calcul();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.menujour, menu);

		// Visibility rules: coefficients menus only for the Oblelor application, and constants,
		// constituents and astronomy hidden when Oblelor.diffusion is set. Height menus depend on
		// Oblelor.hauteur and diffusionhauteur.
		final MenuItem constantes = menu.findItem(R.id.menuconstantes);
		final MenuItem constituents = menu.findItem(R.id.menuconstituents);
		final MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		final MenuItem prevision = menu.findItem(R.id.prevision);
		final MenuItem marnageitem = menu.findItem(R.id.menumarnage);
		final MenuItem hauteurs = menu.findItem(R.id.hauteurs);
		final MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
		final MenuItem essai = menu.findItem(R.id.essai);
		essai.setVisible(false);

		final MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		final MenuItem coefficientsannee = menu
				.findItem(R.id.menucoefficientsannee);
		if (Oblelor.Appli.equals("Oblelor")) {
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);
		} else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
		}

		if (Oblelor.diffusion) {
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}

		if (Oblelor.hauteur == false) {
			prevision.setVisible(false);
			pashauteurs.setVisible(false);
			marnageitem.setVisible(false);
			// si diffusion hauteurs
			if (Oblelor.diffusionhauteur == true) {
				hauteurs.setVisible(true);
			} else {
				hauteurs.setVisible(false);
			}
		} else {
			// si diffusion hauteurs
			if (Oblelor.diffusionhauteur == true) {
				prevision.setVisible(true);
				pashauteurs.setVisible(true);
				marnageitem.setVisible(true);
			} else {
				// With heights on but diffusionhauteur off, only pashauteurs is changed. prevision
				// and marnageitem keep the visibility they have in the menu resource.
				pashauteurs.setVisible(false);
			}
			hauteurs.setVisible(false);
		}
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final MenuItem constantes = menu.findItem(R.id.menuconstantes);
		final MenuItem constituents = menu.findItem(R.id.menuconstituents);
		final MenuItem astronomie = menu.findItem(R.id.menuastronomie);
		final MenuItem prevision = menu.findItem(R.id.prevision);
		final MenuItem marnageitem = menu.findItem(R.id.menumarnage);
		// marnageitem is hidden before each display, because selecting it starts this same Marnage
		// class. hauteurs is hidden first and may be shown again below.
		marnageitem.setVisible(false);
		final MenuItem hauteurs = menu.findItem(R.id.hauteurs);
		hauteurs.setVisible(false);
		final MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
		final MenuItem essai = menu.findItem(R.id.essai);
		essai.setVisible(false);
		final MenuItem coefficients = menu.findItem(R.id.menucoefficients);
		final MenuItem coefficientsannee = menu
				.findItem(R.id.menucoefficientsannee);
		if (Oblelor.Appli.equals("Oblelor")) {
			coefficients.setVisible(true);
			coefficientsannee.setVisible(true);
		} else {
			coefficients.setVisible(false);
			coefficientsannee.setVisible(false);
		}

		if (Oblelor.diffusion) {
			constantes.setVisible(false);
			constituents.setVisible(false);
			astronomie.setVisible(false);
		} else {
			constantes.setVisible(true);
			constituents.setVisible(true);
			astronomie.setVisible(true);
		}

		if (Oblelor.hauteur == false) {
			prevision.setVisible(false);
			pashauteurs.setVisible(false);
			// si diffusion hauteurs
			if (Oblelor.diffusionhauteur == true) {
				hauteurs.setVisible(true);
			} else {
				hauteurs.setVisible(false);
			}
		} else {
			// si diffusion hauteurs
			if (Oblelor.diffusionhauteur == true) {
				prevision.setVisible(true);
				pashauteurs.setVisible(true);
			} else {
				pashauteurs.setVisible(false);
			}
			hauteurs.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.menuchoixport) {
			Intent intent;
			switch (Oblelor.choixport) {
			case "liste":
				intent = new Intent(this, ChoixPorts.class);
				break;
			case "carte":
				intent = new Intent(this, ChoixPortsCarte.class);
				break;
			case "favoris":
				intent = new Intent(this, ChoixFavoris.class);
				break;
			default:
				intent = null;
			}
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menuconstantes) {
			final Intent intent = new Intent(this, Constantes.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menuastronomie) {
			final Intent intent = new Intent(this, Astronomie.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menuconstituents) {
			final Intent intent = new Intent(this, Constituents.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menucoefficients) {
			final Intent intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "Coefficients");
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menujour) {
			final Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menumarnage) {
			final Intent intent = new Intent(this, Marnage.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menumois) {
			final Intent intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "CalculMois");
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menumarche) {
			// Sets Oblelor.ajustseuil to true and Oblelor.saisieDate to false before opening
			// CalculJour.
			Oblelor.ajustseuil = true;
			Oblelor.saisieDate = false;
			final Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.prevision) {
			final Intent intent = new Intent(this, Prevision.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.passage) {
			final Intent intent = new Intent(this, ChoixPassage.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.hauteurs) {
			final Intent intent = new Intent(this, Attention.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.pashauteurs) {
			// Turns heights off globally before going to CalculJour. The menus above read
			// Oblelor.hauteur for their visibility.
			Oblelor.hauteur = false;
			final Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.export) {
			final Intent intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "Export");
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.essai) {
			final Intent intent = new Intent(this, Essai.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.parametres) {
			final Intent intent = new Intent(this, Parametres.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.aideutil) {
			Intent intent = new Intent(this, AideUtil.class);
			intent.putExtra("aide", "Marnage");
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.apropos) {
			Intent intent = new Intent(this, Apropos.class);
			intent.putExtra("apropos", "Prevision");
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.menuedition) {
			getApplicationContext();
			editionprint();
			return (true);
		} else if (item.getItemId() == R.id.menucoefficientsannee) {
			final Intent intent = new Intent(this, Choixanneecoeff.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.alerte) {
			final Intent intent = new Intent(this, Alerte.class);
			startActivity(intent);
			return (true);
		} else if (item.getItemId() == R.id.quitter) {
			// Starts the home screen with ACTION_MAIN and CATEGORY_HOME. This activity is not
			// finished by it.
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Prints the R.id.ledition view through Print.print. The string "OK" means success, and the
	 * toast then names Print.file. Any other returned text is added to the failure message.
	 */
	private void editionprint() {

		debug("Début editionprint");

		final View v = getWindow().findViewById(R.id.ledition);
		final Context context = getApplicationContext();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int largeurmax = metrics.widthPixels;
		int hauteurmax = metrics.heightPixels;
		convertPixelToDp(largeurmax - 60, context);
		convertPixelToDp(hauteurmax - 60, context);
		String texte = Print.print(v);
		if (texte.equals("OK")) {
			texte = getString(R.string.editionfaite) + Print.file;
			Toast.makeText(this, texte, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.editionko) + " " + texte,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		debug("Début onRequestPermissionsResult");
		// Reruns editionprint only when exactly one result came back and it is a grant. Any other
		// outcome is only logged.
		if (requestCode == REQUEST_WRITE_STORAGE) {
			debug("requestCode == REQUEST_WRITE_STORAGE");
			if ((grantResults.length == 1)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				editionprint();
			} else {
				debug("Permission refusée");
			}
		}
	}
}
