/*
 * Finds the port nearest to the device position and offers it as the chosen port. onCreate checks
 * the fine-location permission; without it a warning panel appears, whose continue button requests
 * the permission, and the result either starts tracking or falls back to the port list. GpsOK
 * registers the single listener for GPS updates and uses the last known GPS or network fix at
 * once. Each fix, initial or later, updates the shown coordinates and reruns RecherchePort, which
 * stores the nearest port's name and file in fields that OK then uses to load the port and open
 * the daily view.
 */
package garlatro.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Finds the port nearest to the device position and shows its distance and compass direction. OK
 * selects that port; the other buttons go back to the list, favourites or map screen that
 * Oblelor.choixport names.
 */
public class ChoixGeolocal extends Activity implements OnClickListener {

	private static final int REQUEST_LOCATION = 0;

	/**
	 * Position used by the search, in degrees; both stay 0 until a fix arrives.
	 */
	double latitudegps = 0;
	double longitudegps = 0;

	static double angle;
	static int quadran;
	/**
	 * Display name and data file of the nearest port, taken from columns 4 and 0 of its row.
	 */
	String port = "", fichierport = "";

	Context context;

	private LocationManager lm;
	/** One listener for the whole screen, so a new request replaces the old one; removed in onDestroy. */
	private final MyLocationListener ecouteurgps = new MyLocationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geolocal);

		// The application context is kept for the Routines calls made later from clicks and
		// location callbacks.
		context = getApplicationContext();

		LinearLayout lgps = (LinearLayout) findViewById(R.id.lgps);
		LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissement);
		// Starts with the location panel shown and the warning hidden; Avertissement swaps them.
		lgps.setVisibility(View.VISIBLE);
		gpsavertissement.setVisibility(View.GONE);

		Button buttonOK = (Button) findViewById(R.id.OK);
		buttonOK.setOnClickListener(this);
		Button buttonKO = (Button) findViewById(R.id.KO);
		buttonKO.setOnClickListener(this);

		// Before Android 6 the permission is granted at install, so tracking starts directly.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Vérification des droits d'accès à la géolocalisation.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// La géolocalisation n'est pas autorisée
				Routines.debug("Appel permission");
				Avertissement();
			} else {
				// La géolocalisation est déjà autorisée
				GpsOK();
			}
		} else {
			// Business as usual d'avant la v6
			GpsOK();
		}
	}

	/**
	 * Shows the permission explanation with continue and decline buttons, both handled in onClick.
	 */
	private void Avertissement() {
		Routines.debug("Début avertissement");
		LinearLayout lgps = (LinearLayout) findViewById(R.id.lgps);
		LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissement);
		lgps.setVisibility(View.GONE);
		gpsavertissement.setVisibility(View.VISIBLE);

		Button buttonsuite = (Button) findViewById(R.id.suite);
		Button buttonnonmerci = (Button) findViewById(R.id.nonmerci);
		TextView gps1 = (TextView) findViewById(R.id.gps1);
		gps1.setText(Routines.fromHtml(getString(R.string.gpsavertissement1)));
		buttonsuite.setOnClickListener(this);
		buttonnonmerci.setOnClickListener(this);
	}

	private void GpsOK() {
		Routines.debug("Début GpsOK");
		// Loads the port table while its first row is still the blank marker, because
		// RecherchePort reads it.
		if (Oblelor.ports[0][0].equals(" ")) {
			Routines.ChargePorts(context);
			}
		TextView gps = (TextView) findViewById(R.id.gps);
		LinearLayout gpsOk = (LinearLayout) findViewById(R.id.gpsOk);
		TextView latitude = (TextView) findViewById(R.id.latitude);
		TextView longitude = (TextView) findViewById(R.id.longitude);

		Location location;
		try {
			lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		} catch (Throwable t) {
			gpsOk.setVisibility(View.GONE);
			gps.setVisibility(View.VISIBLE);
			Routines.debug("Pas de GPS");
		}
		// intervalle de demande d'actualisation de position de 20 sec. et
		// 50 mètres
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 50, ecouteurgps);
		// en cas d'abandon on peut faire référence à la dernière position récoltée
		// si elle a été récoltée d'abord par le GPS ou par le réseau (ou les deux)
		location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Falls back to the network fix when GPS has none; with neither, the waiting message stays
		// until the listener reports a fix.
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitudegps = location.getLatitude();
			longitudegps = location.getLongitude();

			Routines.debug("Retour gps " + latitudegps);
			latitude.setText(" " + Double.toString(latitudegps));
			longitude.setText(" " + Double.toString(longitudegps));

			gpsOk.setVisibility(View.VISIBLE);
			gps.setVisibility(View.GONE);
			RecherchePort();
		} else {
			gpsOk.setVisibility(View.GONE);
			gps.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Linear scan that keeps the port with the smallest value from Routines.calculdistance;
	 * because it uses <=, a tie goes to the later row. The result is shown with its compass label
	 * and distance.
	 */
	private void RecherchePort() {

		Resources res = getResources();
		// Eight compass labels, indexed by the quadrant that Routines.direction returns.
		String[] orientations = {
				res.getString(R.string.quadran0), res.getString(R.string.quadran1),
				res.getString(R.string.quadran2), res.getString(R.string.quadran3),
				res.getString(R.string.quadran4), res.getString(R.string.quadran5),
				res.getString(R.string.quadran6), res.getString(R.string.quadran7)
		};

		int quadrant;
		Routines.debug("Rechercheport latitude " + latitudegps + " longitude " + longitudegps);

		// Start value larger than the distances the scan expects, so the first port read becomes
		// the first candidate.
		int distancemini = 99999999;
		quadrant = 0;
		int distance = 99999999;
		for (int i = 0; i < Oblelor.ports.length; i++) {
			try {
				// Column 0 holding " " marks the end of the loaded table.
				if (Oblelor.ports[i][0].equals(" ")) {
					break;
				}
			} catch (Throwable t) {
				Routines.ChargeFichiers(context);
			}
			distance = Routines.calculdistance(latitudegps, Double.parseDouble(Oblelor.ports[i][1]), longitudegps,
					Double.parseDouble(Oblelor.ports[i][2]));
			if (distance <= distancemini) {
				this.port = Oblelor.ports[i][4];
				this.fichierport = Oblelor.ports[i][0];
				quadrant = Routines.direction(latitudegps, Double.parseDouble(Oblelor.ports[i][1]), longitudegps,
						Double.parseDouble(Oblelor.ports[i][2]));
				distancemini = distance;
			}
		}
		// Affichage du résultat
		LinearLayout portgeolocal = (LinearLayout) findViewById(R.id.portgeolocal);
		portgeolocal.setVisibility(View.VISIBLE);

		TextView tvport = (TextView) findViewById(R.id.portlocal);
		tvport.setText(this.port);

		Routines.debug("Rechercheport " + this.port + " " + this.fichierport);

		TextView portdistance = (TextView) findViewById(R.id.portdistance);
		TextView portunite = (TextView) findViewById(R.id.portunite);
		TextView portorientation = (TextView) findViewById(R.id.portorientation);

		String tvdistance;

		// Integer division truncates before either unit is shown, so 12999 becomes 12; miles are
		// converted from that truncated value.
		distance = distancemini / 1000;
		if (Oblelor.unitehauteur.equals("metres")) {
			portunite.setText(res.getText(R.string.km));
			tvdistance = Integer.toString(distance);
			portdistance.setText(" " + tvdistance + " ");
		} else {
			int ivdistance = (int) Routines.conv_km_miles(distance);
			tvdistance = String.valueOf(ivdistance);
			portunite.setText(res.getText(R.string.miles));
			portdistance.setText(" " + tvdistance + " ");
		}
		portorientation.setText(" " + orientations[quadrant]);
	}

	@Override
	public void onClick(View v) {

		// Until a position gives a nearest port, OK has nothing to select.
		if (v.getId() == R.id.OK && !this.port.equals("")) {
			Oblelor.port = this.port;
			Routines.SauvePort(context, this.fichierport, this.port);
			Routines.ChargementSeuil(context, this.port);
			ChargementFichier(this.fichierport);
		}

		// KO and nonmerci both return to the screen Oblelor.choixport names: the list, the
		// favourites, or the map for any other value.
		if (v.getId() == R.id.KO) {
			if (Oblelor.choixport.equals("liste")) {
				Intent interchoixport = new Intent(this, ChoixPorts.class);
				startActivity(interchoixport);
			} else {
				if (Oblelor.choixport.equals("favoris")) {
					Intent interchoixport = new Intent(this, ChoixFavoris.class);
					startActivity(interchoixport);
				} else {
					Intent interchoixport = new Intent(this, ChoixPortsCarte.class);
					startActivity(interchoixport);
				}
			}
		}

		// Continue restores the location panel, then asks the system for fine location; the answer
		// arrives in onRequestPermissionsResult.
		if (v.getId() == R.id.suite) {
			LinearLayout lgps = (LinearLayout) findViewById(R.id.lgps);
			LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissement);
			lgps.setVisibility(View.VISIBLE);
			gpsavertissement.setVisibility(View.GONE);
			InterroPerm();
		}

		if (v.getId() == R.id.nonmerci) {
			if (Oblelor.choixport.equals("liste")) {
				Intent interchoixport = new Intent(this, ChoixPorts.class);
				startActivity(interchoixport);
			} else {
				if (Oblelor.choixport.equals("favoris")) {
					Intent interchoixport = new Intent(this, ChoixFavoris.class);
					startActivity(interchoixport);
				} else {
					Intent interchoixport = new Intent(this, ChoixPortsCarte.class);
					startActivity(interchoixport);
				}
			}
		}
	}

	private void InterroPerm() {
		Routines.debug("début InterroPerm");
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
	}

	/**
	 * Loads the port file, computes constituents for the date held in Oblelor, logs them, then
	 * opens the daily view.
	 */
	public void ChargementFichier(String filename) {
		Context context = getApplicationContext();
		Routines.ChargementFichier(context, filename);

		Routines.constituents(context, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS, Oblelor.port);
		for (int i = 0; i < Oblelor.nomConstante.length; i++) {
			Routines.debug("nom Constante =  " + Oblelor.nomConstante[i] + " Amplitude = " + Oblelor.ampli[i] + " Phase = "
					+ Oblelor.phase[i] + " speed  = " + Oblelor.speed[i] + " equilbrm = " + Oblelor.equilbrm[i] + " nodefctr = "
					+ Oblelor.nodefctr[i]);
		}

		Routines.debug("Niveau Moyen = " + Oblelor.niveau_moyen);
		Intent calculjour = new Intent(this, CalculJour.class);
		startActivity(calculjour);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Routines.debug("Début onRequestPermissionsResult");
		// REQUEST_LOCATION is the request code passed in InterroPerm.
		if (requestCode == REQUEST_LOCATION) {
			Routines.debug("requestCode == REQUEST_LOCATION");
			// A grant starts tracking; a refusal, or an empty result from a cancelled dialog, goes
			// to the port list.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				GpsOK();
			} else {
				Routines.debug("Permission refusée");
				Intent interchoixport = new Intent(this, ChoixPorts.class);
				startActivity(interchoixport);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops GPS updates so the listener does not outlive the screen; lm is null when GpsOK
		// never ran.
		if (lm != null) lm.removeUpdates(ecouteurgps);
		super.onDestroy();
	}

	/**
	 * Reacts to each GPS update by reading the last known GPS position back from lm rather than
	 * using the passed Location, then refreshing the coordinates and the nearest port.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			Routines.debug("ChoixGeolocal changement GPS");
			TextView gps = (TextView) findViewById(R.id.gps);
			LinearLayout gpsOk = (LinearLayout) findViewById(R.id.gpsOk);
			TextView latitude = (TextView) findViewById(R.id.latitude);
			TextView longitude = (TextView) findViewById(R.id.longitude);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitudegps = location.getLatitude();
				longitudegps = location.getLongitude();
				Routines.debug("Retour gps " + latitudegps + " " + longitudegps);
				latitude.setText(" " + Double.toString(latitudegps));
				longitude.setText(" " + Double.toString(longitudegps));
				gpsOk.setVisibility(View.VISIBLE);
				gps.setVisibility(View.GONE);
				RecherchePort();
			} else {
				gpsOk.setVisibility(View.GONE);
				gps.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Provider and status changes need no action here.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}
}
