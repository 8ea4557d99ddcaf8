package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Job 4: choosing a port on the map (ChoixPortsCarte, through the Maps stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CarteTest {

	/** Home screen, then its "new port" button, which opens the map while choixport is "carte". */
	static Activity carte() throws Exception {
		Activity debut = Ecran.lance();
		Ecran.ecritRisque(1);
		Activity oblelor = Ecran.suivant(debut);
		oblelor.findViewById(R.id.ImageButton01).performClick();
		Activity carte = Ecran.suivant(oblelor);
		shadowOf(Looper.getMainLooper()).idle();
		return carte;
	}

	/** The map that the screen's map fragment hands to its callbacks. */
	static GoogleMap carteDe(Activity ecran) {
		final GoogleMap[] carte = new GoogleMap[1];
		((SupportMapFragment) ((FragmentActivity) ecran).getSupportFragmentManager().findFragmentById(R.id.gmapview))
				.getMapAsync(new OnMapReadyCallback() {
					public void onMapReady(GoogleMap map) {
						carte[0] = map;
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
		return carte[0];
	}

	/** The first four lines of every port file of the assets: name, flag, latitude, longitude. */
	static List<String[]> portsDesAssets() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String[]> ports = new ArrayList<String[]>();
		for (String nom : app.getAssets().list(""))
			if (nom.matches(".*-\\d{3}\\.xml") && !nom.endsWith("-000.xml")) {
				BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open(nom)));
				ports.add(new String[] { nom, in.readLine(), in.readLine(), in.readLine(), in.readLine() });
				in.close();
			}
		return ports;
	}

	/** The resource ids of the icons of the markers at a point (0 for a drawn label). */
	static List<Integer> icones(GoogleMap carte, double lat, double lon) {
		List<Integer> icones = new ArrayList<Integer>();
		for (Marker m : carte.getMarkers())
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lon)
				icones.add(m.getIcon().resource);
		return icones;
	}

	static void avecGps() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
	}

	/** Below zoom 7, the flagged port is red with a label and the others blue; a blue one opens its own port. */
	@Test
	public void marqueursEtClicSurUnPort() throws Exception {
		Activity carte = carte();
		GoogleMap map = carteDe(carte);
		assertEquals(49.0, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(0.0, map.getCameraPosition().target.longitude, 1e-6);
		assertEquals(5f, map.getCameraPosition().zoom, 0f);
		List<String[]> ports = portsDesAssets();
		String[] bleu = null;
		for (String[] p : ports) {
			List<Integer> attendu = new ArrayList<Integer>();
			if (p[2].equals("oui")) {
				attendu.add(R.drawable.markerrondrouge);
				attendu.add(0);
			} else {
				attendu.add(R.drawable.markerrondbleu);
				bleu = p;
			}
			assertEquals(p[1], attendu, icones(map, Double.parseDouble(p[3]), Double.parseDouble(p[4])));
		}
		assertEquals(ports.size() + 1, map.getMarkers().size());

		// a tap on the blue marker of the last port that is not flagged (not row 0 of the table)
		for (Marker m : map.getMarkers())
			if (m.getPosition().latitude == Double.parseDouble(bleu[3]))
				map.clickMarker(m);
		assertEquals(bleu[1] + "\n" + bleu[0] + "\n", Ecran.fichier("port.txt"));
		Activity jour = Ecran.suivant(carte);
		assertTrue(jour instanceof CalculJour);
		List<String> vu = Ecran.textes(jour);
		assertEquals(Ecran.textes(Ecran.ouvrePort(bleu[0], bleu[1])), vu);
	}

	/** A move records centre and zoom; crossing zoom 7 redraws every port red with its label, and the map reopens there. */
	@Test
	public void deplacementEtZoom() throws Exception {
		Activity carte = carte();
		GoogleMap map = carteDe(carte);
		int nb = portsDesAssets().size();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.5, -2.5), 6.9f));
		assertEquals(48.5, Oblelor.latituderef, 0);
		assertEquals(-2.5, Oblelor.longituderef, 0);
		assertEquals(nb + 1, map.getMarkers().size());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.0, -3.0), 8f));
		assertEquals(2 * nb, map.getMarkers().size());
		for (String[] p : portsDesAssets())
			assertEquals(p[1], R.drawable.markerrondrouge, (int) icones(map, Double.parseDouble(p[3]), Double.parseDouble(p[4])).get(0));

		carte.findViewById(R.id.retourcarte).performClick();
		Activity liste = Ecran.suivant(carte);
		assertTrue(liste instanceof ChoixPorts);
		liste.findViewById(R.id.choixcarte).performClick();
		GoogleMap rouverte = carteDe(Ecran.suivant(liste));
		assertEquals(48.0, rouverte.getCameraPosition().target.latitude, 0);
		assertEquals(-3.0, rouverte.getCameraPosition().target.longitude, 0);
		assertEquals(8f, rouverte.getCameraPosition().zoom, 0f);
		assertEquals(2 * nb, rouverte.getMarkers().size());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.0, -3.0), 6f));
		assertEquals(nb + 1, map.getMarkers().size());
	}

	/** With poscarte, the permission and a last known position, the boat marks it and the map centres there; a tap on it opens nothing. */
	@Test
	public void positionDuBateau() throws Exception {
		Ecran.nouveauProcessus();
		Oblelor.poscarte = true;
		Routines.SauveParametres(RuntimeEnvironment.getApplication());
		avecGps();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location ici = new Location(LocationManager.NETWORK_PROVIDER);
		ici.setLatitude(47.5);
		ici.setLongitude(-3.25);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, ici);
		Activity carte = carte();
		GoogleMap map = carteDe(carte);
		assertEquals(java.util.Arrays.asList(R.drawable.voilier), icones(map, 47.5, -3.25));
		assertEquals(47.5, map.getCameraPosition().target.latitude, 0);
		assertEquals(-3.25, Oblelor.longituderef, 0);

		// a tap on the boat chooses no port
		for (Marker m : map.getMarkers())
			if (m.getIcon().resource == R.drawable.voilier)
				map.clickMarker(m);
		assertNull(shadowOf(carte).getNextStartedActivity());
		assertFalse(carte.getFileStreamPath("port.txt").exists());

		// one location listener a screen, through a new grant and a rotation, removed when it is destroyed
		int n = shadowOf(lm).getLocationUpdateListeners().size();
		ActivityController<ChoixPortsCarte> ecran = Robolectric.buildActivity(ChoixPortsCarte.class).setup();
		ecran.get().onRequestPermissionsResult(0, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		ecran.recreate();
		assertEquals(n + 1, shadowOf(lm).getLocationUpdateListeners().size());
		ecran.destroy();
		assertEquals(n, shadowOf(lm).getLocationUpdateListeners().size());
	}

	/** Without the permission the explanation shows; "no thanks" gives the map, "go on" asks, and a refusal drops poscarte. */
	@Test
	public void permissionRefusee() throws Exception {
		Ecran.nouveauProcessus();
		Oblelor.poscarte = true;
		Routines.SauveParametres(RuntimeEnvironment.getApplication());
		avecGps();
		Activity carte = carte();
		assertEquals(View.VISIBLE, carte.findViewById(R.id.gpsavertissementcarte).getVisibility());
		assertEquals(View.GONE, carte.findViewById(R.id.lcarte).getVisibility());
		assertTrue(Ecran.textes(carte).contains(Routines.fromHtml(carte.getString(R.string.gpsavertissement2)).toString()));
		carte.findViewById(R.id.nonmercicarte).performClick();
		assertEquals(View.GONE, carte.findViewById(R.id.gpsavertissementcarte).getVisibility());
		assertEquals(View.VISIBLE, carte.findViewById(R.id.lcarte).getVisibility());
		assertEquals(portsDesAssets().size() + 1, carteDe(carte).getMarkers().size());

		carte = carte();
		carte.findViewById(R.id.suitecarte).performClick();
		assertEquals(View.VISIBLE, carte.findViewById(R.id.lcarte).getVisibility());
		ShadowActivity.PermissionsRequest demande = shadowOf(carte).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, demande.requestedPermissions[0]);
		carte.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(Oblelor.poscarte);
	}

	/** The buttons lead to the list, the favourites and the geolocation; without GPS the last is hidden. */
	@Test
	public void boutons() throws Exception {
		Activity carte = carte();
		assertEquals(View.GONE, carte.findViewById(R.id.choixgeolocal).getVisibility());
		avecGps();
		carte = carte();
		carte.findViewById(R.id.retourcarte).performClick();
		assertTrue(Ecran.suivant(carte) instanceof ChoixPorts);
		carte.findViewById(R.id.choixfavoris).performClick();
		assertTrue(Ecran.suivant(carte) instanceof ChoixFavoris);
		carte.findViewById(R.id.choixgeolocal).performClick();
		assertEquals(ChoixGeolocal.class.getName(), shadowOf(carte).getNextStartedActivity().getComponent().getClassName());
	}
}
