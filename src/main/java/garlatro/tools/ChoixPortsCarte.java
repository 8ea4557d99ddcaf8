package garlatro.tools;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static garlatro.tools.Oblelor.Appli;
import static garlatro.tools.Oblelor.HH;
import static garlatro.tools.Oblelor.JJ;
import static garlatro.tools.Oblelor.MM;
import static garlatro.tools.Oblelor.MN;
import static garlatro.tools.Oblelor.SS;
import static garlatro.tools.Oblelor.YYYY;
import static garlatro.tools.Oblelor.ampli;
import static garlatro.tools.Oblelor.equilbrm;
import static garlatro.tools.Oblelor.nbportsmax;
import static garlatro.tools.Oblelor.nodefctr;
import static garlatro.tools.Oblelor.nomConstante;
import static garlatro.tools.Oblelor.phase;
import static garlatro.tools.Oblelor.ports;
import static garlatro.tools.Oblelor.poscarte;
import static garlatro.tools.Oblelor.speed;
import static garlatro.tools.Oblelor.zoomInitial;
import static garlatro.tools.Routines.ChargePorts;
import static garlatro.tools.Routines.constituents;
import static garlatro.tools.Routines.debug;
import static garlatro.tools.Routines.fromHtml;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map screen for choosing a port: each entry of ports becomes one or two markers, and clicking one
 * loads that port's tide data and opens CalculJour. Camera moves write the centre and zoom back
 * into Oblelor so the map reopens where it was left.
 */
public class ChoixPortsCarte extends FragmentActivity
              implements OnMapReadyCallback, OnMapsSdkInitializedCallback,
                          OnClickListener, OnCameraMoveListener,
                          OnMarkerClickListener {

    private  LocationManager lm ;
    Context context;

    private static final int REQUEST_LOCATION = 0;              // Gestion des permisssions
    private  GoogleMap mMap;
    /**
     * Indexed like ports, so onMarkerClick can map a clicked marker back to its row. Rows drawn
     * only as a blue marker keep that marker here too.
     */
    private  final Marker[] markerrondrouge = new Marker[nbportsmax];
    private  final Marker[] markertexte = new Marker[nbportsmax];
    /**
     * 0.0/0.0 means "no position known"; Affichports then skips the user marker.
     */
    double latitudegps = 0.0;
    double longitudegps = 0.0;
    private LatLng latLng = null;
    /** One listener for the whole screen, so a new request replaces the old one; removed in onDestroy. */
    private final MyLocationListener ecouteurgps = new MyLocationListener();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choixportcarte);
        debug("Debut ChoixPortsCarte");

        // Association des variables aux composants graphiques
        context = getApplicationContext();
        Button boutonretour = (Button) findViewById(R.id.retourcarte);
        Button boutonchoixgeolocal = (Button) findViewById(R.id.choixgeolocal);
        Button choixportfavoris = (Button) findViewById(R.id.choixfavoris);
        boutonretour.setOnClickListener(this);
        choixportfavoris.setOnClickListener(this);
        boutonchoixgeolocal.setOnClickListener(this);
        // The WorldDemo build has neither favourites nor geolocation, and onMarkerClick never
        // saves or loads a port for it.
        if (Appli.equals("WorldDemo")) {
            choixportfavoris.setVisibility(View.GONE);
            boutonchoixgeolocal.setVisibility(View.GONE);
        }

        LinearLayout lcarte = (LinearLayout) findViewById(R.id.lcarte);
        LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissementcarte);

        lcarte.setVisibility(View.VISIBLE);
        gpsavertissement.setVisibility(View.GONE);

        // Verification du GPS , si GPS ==> Permission Location
        if (!hasGps())
        {                            // S'il n'y a pas de GPS on laisse position actuelle inactive
            boutonchoixgeolocal.setVisibility(View.GONE);         // Masque bouton  "Geolocalisation"
            debug("Pas de GPS");
        }
        else
        {
        if (poscarte)
        {
            if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.M)
            {
                // Without the permission, the map is hidden and the explanation panel is shown
                // first. The system request is made only when the user taps suitecarte.
                if ( ContextCompat.checkSelfPermission( context, ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED )
                   {
                    debug("Appel permission");
                    Avertissement();
                   }
                else
                {
                   GpsOK();
                }
            }
            else
            {
                GpsOK();
            }
        }
    }

        // The renderer callback is this activity, whose onMapsSdkInitialized is empty.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        try
       {
            SupportMapFragment mapFragment =
                    (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.gmapview);
            mapFragment.getMapAsync(this);
        } catch (Throwable e ) {
           debug("Evaluation Pb1 creation carte " + e);
        }

        // mMap is still null here, so this call only loads ports and sets latLng. The markers are
        // drawn when onMapReady calls Affichports again.
        Affichports(context);
    }

    /*! Onglet Avertissement
    */
    private void Avertissement() {
        debug("Début avertissement");
         LinearLayout lcarte = (LinearLayout) findViewById(R.id.lcarte);
         LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissementcarte);

         lcarte.setVisibility(View.GONE);
         gpsavertissement.setVisibility(View.VISIBLE);

        // Initialisation des composants graphiques
        Button   boutonssuite = (Button) findViewById(R.id.suitecarte);
        Button   boutonnonmerci = (Button) findViewById(R.id.nonmercicarte);

        TextView textegps1 = (TextView) findViewById(R.id.gps1carte);
        textegps1.setText (fromHtml(getString (R.string.gpsavertissement2)));

        boutonssuite.setOnClickListener(this);
        boutonnonmerci.setOnClickListener(this);
    }


    /*!Détermine si l'appareil a fonction GPS ou non
    */
    private boolean hasGps() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /** Préparation de la carte et affichage des ports et de la position
    */
    private void Affichports (Context context1) {
        debug("Début Affichports zoom = " + Oblelor.zoomInitial);
        ChargePorts(context1);

        // Initialisation de la carte

        if (latLng==null) {
            latLng = new LatLng(Oblelor.latituderef, Oblelor.longituderef);
        }
        if (mMap != null) {
            debug("latLng = " + latLng.latitude + " " + latLng.longitude);

            mMap.clear();  // En cas de rechargement de la carte

            mMap.setOnCameraMoveListener(this); //  Réactivation de l'écoute des mouvements de la carte

            // The camera always starts from the saved reference point, even if latLng was set
            // earlier.
            latLng = new LatLng(Oblelor.latituderef, Oblelor.longituderef);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Oblelor.zoomInitial));

            // Activation de l' écoute des clics sur marqueurs :
            mMap.setOnMarkerClickListener(this);

            // Affichage des marqueurs correspondant aux différents ports :
            double lati[] = new double[nbportsmax];
            double longi[] = new double[nbportsmax];

            // The port table ends at the first row whose name is a single space. Columns used: 0
            // name, 1 latitude, 2 longitude, 3 "oui" for an always-labelled port, 4 port id.
            for (int iport = 0; iport < ports.length; iport++) {
                if (ports[iport][0].equals(" ")) {
                    break;
                }
                debug("ChoixportsCarte port " + ports[iport][0]);
                lati[iport] = Double.parseDouble(ports[iport][1]);
                longi[iport] = Double.parseDouble (ports[iport][2]);
                latLng = new LatLng(lati[iport], longi[iport]);

                // Personnalisation de la carte :
                Resources res = getResources();

                if (ports[iport][3].equals("oui")) {
                    markerrondrouge[iport] = mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.markerrondrouge))
                            .title(String.valueOf(res.getString(R.string.choix)))
                            .snippet(ports[iport][4]));					// Id unique du port

                    markertexte[iport] = mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(drawTextToBitmap(ports[iport][4]))));     //Nom du port en texte

                } else {
                    // Below zoom 7 only ports flagged "oui" get a red marker and a label. The
                    // others get a blue marker, kept in markerrondrouge so a click finds its row.
                    if (zoomInitial >= 7) {
                        markerrondrouge[iport] = mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.markerrondrouge))
                                .title(String.valueOf(res.getString(R.string.choix)))
                                .snippet(ports[iport][4]));					// Id unique du port

                        markertexte[iport] = mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(drawTextToBitmap(ports[iport][4]))));     //Nom du port en texte
                    } else{
                        markerrondrouge[iport] = mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.markerrondbleu))
                                .title(String.valueOf(res.getString(R.string.choix)))
                                .snippet(ports[iport][4]));


                    }
                }
            }

            // Affichage de la position de l'utilisateur :
            if (poscarte) {
                // The boat marker is skipped while no fix is known. When there is a fix, the
                // camera is recentred on the user instead of the saved point.
                if (! ((latitudegps == 0.0) && (longitudegps == 0.0)))
                {
                    Resources res = getResources();
                    latLng = new LatLng(latitudegps, longitudegps);
                    mMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.voilier))
                                    .title(String.valueOf(res.getString(R.string.ici)))
                                    .snippet(String.valueOf(res.getString(R.string.ici)))
                    );
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomInitial));
                }
            }
        }
    }



    /**
     * Draws the label centred in a fixed 120x50 px bitmap, with text 7 dp high. Longer names are
     * clipped at the edges.
     */
    public Bitmap drawTextToBitmap( String gText) {

        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        int w = 120;
        int h = 50;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // mutable copy used for drawing
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color - #3D3D3D
        paint.setColor(Color.rgb(61, 61, 61));
        // text size in pixels
        paint.setTextSize((int) (7 * scale));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width())/2;
        // Centring adds the text height because drawText's y is the baseline. With a 10 px tall
        // text, y = (50+10)/2 = 30.
        int y = (bitmap.getHeight() + bounds.height())/2;

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }



    /**
     * Loads the port's file, computes the tidal constituents for the current Oblelor date and time,
     * then opens the day calculation.
     */
    public void ChargementFichier (String fichxml) {

        Context context =getApplicationContext();
        Routines.ChargementFichier(context, fichxml);

        constituents(context, YYYY, MM, JJ, HH , MN, SS, Oblelor.port);
        for (int i=0; i < nomConstante.length; i++) {
            debug("nom Constante =  "+ nomConstante[i] + " Amplitude = " + ampli[i] +
                    " Phase = "  + phase[i] + " speed  = "  + speed[i] + " equilbrm = " + equilbrm[i]+
                    " nodefctr = "+ nodefctr[i]);
        }
        debug("Niveau Moyen = " + Oblelor.niveau_moyen);

        final Intent LeCalculJour =
                new Intent (this,CalculJour.class);

        startActivity(LeCalculJour);
    }

    //! Détection des clicks sur les composants graphiques (boutons,...)

    public void onClick(View v) {

        if (v.getId() == R.id.retourcarte) {
            final Intent choixport =
                    new Intent(this, ChoixPorts.class);

            startActivity(choixport);
        }
        if (v.getId() == R.id.choixfavoris) {
            final Intent choixfavoris =
                    new Intent(this, ChoixFavoris.class);

            startActivity(choixfavoris);
        }

        // Affichage de la liste des ports à proximité de la position géographique de l'utilisateur :

        if (v.getId() == R.id.choixgeolocal) {
             final Intent choixgeolocal =
                    new Intent (this, ChoixGeolocal.class);

            startActivity(choixgeolocal);
        }


        // Accepting the explanation shows the map again and asks the system for the permission.
        // The answer arrives in onRequestPermissionsResult.
        if (v.getId() == R.id.suitecarte) {
            LinearLayout lcarte = (LinearLayout) findViewById(R.id.lcarte);
            LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissementcarte);
            lcarte.setVisibility(View.VISIBLE);
            gpsavertissement.setVisibility(View.GONE);

            InterroPerm();
        }

        // Refusing clears any known position and redraws without the user marker.
        if (v.getId() == R.id.nonmercicarte) {
            Context context = getApplicationContext();
            latitudegps = 0.0;
            longitudegps = 0.0;
            LinearLayout lcarte = (LinearLayout) findViewById(R.id.lcarte);
            LinearLayout gpsavertissement = (LinearLayout) findViewById(R.id.gpsavertissementcarte);
            lcarte.setVisibility(View.VISIBLE);
            gpsavertissement.setVisibility(View.GONE);
            Affichports(context);

        }

    }

    //! Demande de permissions via l'api
    private void InterroPerm() {
        // Interro permission
        debug("début InterroPerm");
        ActivityCompat.requestPermissions(ChoixPortsCarte.this,
                new String[]{ACCESS_FINE_LOCATION},
                REQUEST_LOCATION);
    }

    /**! evénement de clic sur un marqueur
     * @param marker Marqueur cliqué
     * @return false, comportement par défaut de la carte
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        Context context = getApplicationContext();

        // Indice du port cliqué, -1 si aucun marqueur enregistré ne correspond (position du bateau)
        int iport = -1;

        for (int i=0; i<markerrondrouge.length; i++) {
            if (marker.equals(markerrondrouge[i])) {
                Oblelor.port = ports[i][4];
                iport = i;
                break;
            }
        }

        for (int i=0; i<markertexte.length; i++) {
            if (marker.equals(markertexte[i])) {
                Oblelor.port = ports[i][4];
                iport = i;
                break;
            }
        }

        // Calcul directement la première fois et sauvegarde du port pour la suite
        debug("onMarkerclick Appli = "+Oblelor.Appli);
         if (iport >= 0 && !Oblelor.Appli.equals("WorldDemo")) {
             Routines.SauvePort(context, ports[iport][0], ports[iport][4]);            // Mise en favori du port pour revu automatique
             Routines.ChargementSeuil(context, ports[iport][4]);
             ChargementFichier(ports[iport][0]);
         }

        // false keeps the map's default behaviour of showing the info window and centring on the
        // marker.
        return false;
    }


    /**! Initialisation du GPS, recherche de la position
    */
    private void GpsOK() {
        debug("Début GpsOK");
        try {
            // If getSystemService throws, lm stays null and the next line throws.
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        } catch (Throwable e ) {
            debug("Pas de GPS");
        }

        // Asks for updates at most every 20 s or 50 m. If there is no GPS fix yet, the last
        // network position is used instead.
        lm.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 20000, 50, ecouteurgps);
        Location location = lm.
                getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null){
            location = lm.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
        }

        if (location!=null)
        {

            latitudegps =location.getLatitude();
            longitudegps = location.getLongitude();

            debug("Retour gps "+latitudegps);

        } else {
            String pasposition = getString(R.string.pasposition);
            Toast.makeText(this, pasposition, Toast.LENGTH_LONG).show();      // Affichage information
        }
    }

    /**! Evénement permissions acceptées ou non
     *
      * @param requestCode indentifiant de la demande de permission
     * @param permissions Nom de la permission en question
     * @param grantResults Tableau de résultats par de permission (-1 = non, 0 = oui)
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        debug("Début onRequestPermissionsResult");
        switch (requestCode)
        {
            case REQUEST_LOCATION:
            {
                debug("requestCode == REQUEST_LOCATION");
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    GpsOK();
                }
                else
                {
                    debug("Permission refusée");
                    // Turning poscarte off stops the user marker from being drawn for the rest of
                    // the session, because the flag lives in Oblelor.
                    poscarte = false;
                }
                break;
            }
        }
    }


    @Override
    public void onCameraMove() {
        // The zoom is truncated to an integer, so a zoom of 6.9 counts as 6.
        int szoom =  (int) mMap.getCameraPosition().zoom ;

        debug("onCameraMove zoom = " + Oblelor.zoomInitial  + " arg0.zoom = " + szoom );
        latLng= mMap.getCameraPosition().target;

        Oblelor.latituderef = latLng.latitude;
        Oblelor.longituderef = latLng.longitude;
        debug("onCameraMove latitude = " + Oblelor.latitude + " longitude = " + Oblelor.longitude);


        if  ( zoomInitial != szoom){
            // The markers are redrawn only when the zoom crosses level 7 in either direction,
            // because that threshold decides red or blue markers. The zoom is stored before the
            // redraw since Affichports reads it.
            if ( ((zoomInitial < 7.0f) && (szoom >= 7)) || ((zoomInitial >= 7.0f) && (szoom < 7)) ) {
                Oblelor.zoomInitial = szoom;

                Affichports(context);
            }
            Oblelor.zoomInitial = szoom;
            debug("onCameraChange zoom = " + Oblelor.zoomInitial);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap != null) {
            Affichports(context);            // Initialisation du composant graphique "carte"
        }
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
    }

    @Override
    protected void onDestroy() {
        if (lm != null) lm.removeUpdates(ecouteurgps);
        super.onDestroy();
    }


    public class MyLocationListener implements LocationListener  {                          // Quand la position GPS change
        public void onLocationChanged(Location location)
        {

            debug("ChoixGeolocal changement GPS");
            // This reads the last GPS fix rather than the location passed in. The map is not
            // redrawn here, so a new position only appears on the next Affichports call.
            Location location1 = lm.
                    getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location1!=null)
            {

                latitudegps =location1.getLatitude();
                longitudegps = location1.getLongitude();

                debug("Retour gps "+latitudegps +" "+longitudegps);
            } else {
                String pasposition = getString(R.string.pasposition);
                Toast.makeText(ChoixPortsCarte.this, pasposition, Toast.LENGTH_LONG).show();      // Affichage information
            }

        }

        public void onStatusChanged(String s, int i, Bundle b) {
        }

        public void onProviderDisabled(String s) {
        }

        public void onProviderEnabled(String s) {
        }

        /**
         * Nothing refers to this method on the listener; only the activity is registered for
         * renderer callbacks.
         */
        public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
            switch (renderer) {
                case LATEST:
                    Log.d("MapsDemo", "The latest version of the renderer is used.");
                    break;
                case LEGACY:
                    Log.d("MapsDemo", "The legacy version of the renderer is used.");
                    break;
            }
        }
    }


}
