package garlatro.tools;

import static garlatro.tools.Ecran.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Job 6: the port nearest to the device position (ChoixGeolocal). */
@RunWith(RobolectricTestRunner.class)
public class GeolocalTest {

	static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static Location position(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	/**
	 * Starts the app (favourites as the port-choice mode, heights in the given unit), and opens the
	 * geolocation from the favourites screen, which loads no ports.
	 */
	static Activity geolocal(String unite, boolean permis) throws Exception {
		Ecran.nouveauProcessus();
		CarteTest.avecGps();
		if (permis)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Oblelor.unitehauteur = unite;
		Activity favoris = FavorisTest.accueil("favoris");
		favoris.findViewById(R.id.retourgeolocal).performClick();
		return Ecran.suivant(favoris);
	}

	/** The shown port, distance, unit and direction, worked out from the port files with Routines' own formulas. */
	static void verifiePortLePlusProche(Activity ecran, double lat, double lon, boolean miles) throws Exception {
		String[] proche = null;
		int mini = Integer.MAX_VALUE;
		for (String[] p : CarteTest.portsDesAssets()) {
			int d = Routines.calculdistance(lat, Double.parseDouble(p[3]), lon, Double.parseDouble(p[4]));
			if (d < mini) {
				mini = d;
				proche = p;
			}
		}
		int km = mini / 1000;
		int sens = Routines.direction(lat, Double.parseDouble(proche[3]), lon, Double.parseDouble(proche[4]));
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.portgeolocal).getVisibility());
		assertEquals(proche[1], texte(ecran, R.id.portlocal));
		assertEquals(" " + (miles ? (int) Routines.conv_km_miles(km) : km) + " ", texte(ecran, R.id.portdistance));
		assertEquals(ecran.getString(miles ? R.string.miles : R.string.km), texte(ecran, R.id.portunite));
		int[] sens8 = { R.string.quadran0, R.string.quadran1, R.string.quadran2, R.string.quadran3, R.string.quadran4,
				R.string.quadran5, R.string.quadran6, R.string.quadran7 };
		assertEquals(" " + ecran.getString(sens8[sens]), texte(ecran, R.id.portorientation));
	}

	/** With a position, the nearest port is shown in km; OK saves it and opens its day view. */
	@Test
	public void portLePlusProche() throws Exception {
		shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(47.7, -4.1));
		Activity ecran = geolocal("metres", true);
		assertEquals(" 47.7", texte(ecran, R.id.latitude));
		assertEquals(" -4.1", texte(ecran, R.id.longitude));
		verifiePortLePlusProche(ecran, 47.7, -4.1, false);

		ecran.findViewById(R.id.OK).performClick();
		String nom = texte(ecran, R.id.portlocal);
		List<String> lignes = Ecran.lit("port.txt");
		assertEquals(nom, lignes.get(0));
		Activity jour = Ecran.suivant(ecran);
		assertTrue(jour instanceof CalculJour);
		List<String> vu = Ecran.textes(jour);
		assertEquals(Ecran.textes(Ecran.ouvrePort(lignes.get(1), nom)), vu);
	}

	/** With heights in feet the distance is in miles. */
	@Test
	public void distanceEnMilles() throws Exception {
		shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(49.9, -1.5));
		verifiePortLePlusProche(geolocal("feets", true), 49.9, -1.5, true);
	}

	/** Without a position nothing is shown, and OK does nothing, until the first fix arrives; KO goes back to the chosen chooser. */
	@Test
	public void positionAttendue() throws Exception {
		Activity ecran = geolocal("metres", true);
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.gps).getVisibility());
		assertEquals(View.GONE, ecran.findViewById(R.id.gpsOk).getVisibility());
		assertEquals(View.GONE, ecran.findViewById(R.id.portgeolocal).getVisibility());
		ecran.findViewById(R.id.OK).performClick();
		assertNull(shadowOf(ecran).getNextStartedActivity());
		shadowOf(lm()).simulateLocation(position(47.7, -4.1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ecran.findViewById(R.id.gps).getVisibility());
		verifiePortLePlusProche(ecran, 47.7, -4.1, false);
		ecran.findViewById(R.id.KO).performClick();
		assertTrue(Ecran.suivant(ecran) instanceof ChoixFavoris);
	}

	/** The screen keeps one location listener, through a new grant and a rotation, and removes it when destroyed. */
	@Test
	public void ecouteurRetire() throws Exception {
		geolocal("metres", true);
		int n = shadowOf(lm()).getLocationUpdateListeners().size();
		ActivityController<ChoixGeolocal> ecran = Robolectric.buildActivity(ChoixGeolocal.class).setup();
		ecran.get().onRequestPermissionsResult(0, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		ecran.recreate();
		assertEquals(n + 1, shadowOf(lm()).getLocationUpdateListeners().size());
		ecran.destroy();
		assertEquals(n, shadowOf(lm()).getLocationUpdateListeners().size());
	}

	/** Without the permission the explanation shows: "no thanks" goes back, a refusal leads to the list, a grant to the result. */
	@Test
	public void permission() throws Exception {
		shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(47.7, -4.1));
		Activity ecran = geolocal("metres", false);
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.gpsavertissement).getVisibility());
		assertEquals(View.GONE, ecran.findViewById(R.id.lgps).getVisibility());
		assertEquals(Routines.fromHtml(ecran.getString(R.string.gpsavertissement1)).toString(), texte(ecran, R.id.gps1));
		ecran.findViewById(R.id.nonmerci).performClick();
		assertTrue(Ecran.suivant(ecran) instanceof ChoixFavoris);

		ecran.findViewById(R.id.suite).performClick();
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.lgps).getVisibility());
		ShadowActivity.PermissionsRequest demande = shadowOf(ecran).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, demande.requestedPermissions[0]);
		ecran.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(Ecran.suivant(ecran) instanceof ChoixPorts);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ecran.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		verifiePortLePlusProche(ecran, 47.7, -4.1, false);
	}
}
