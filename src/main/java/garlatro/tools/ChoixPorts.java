package garlatro.tools;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Port list with a text filter. items holds what is shown; itemsave keeps the full list so each
 * search restarts from every port.
 */
public class ChoixPorts extends ListActivity implements View.OnClickListener,View.OnKeyListener {
    /* Class à appeler pour choisir le port */
    private final String[] items = new String[Oblelor.nbportsmax];
    private final String[] itemsave = new String[Oblelor.nbportsmax];

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Context appcontext = getApplicationContext();
    setContentView(R.layout.choixports);
    Routines.debug("Début ChoixPorts");
    Button choixcarte = (Button) findViewById(R.id.choixcarte);
    choixcarte.setOnClickListener(this);
    Button favoris = (Button) findViewById(R.id.choixfavoris);
    favoris.setOnClickListener(this);
    Button geolocal = (Button) findViewById(R.id.choixgeolocal);
    geolocal.setOnClickListener(this);
    // The WorldDemo build hides favourites and geolocation; the GPS check below may also hide
    // geolocation.
    if (Oblelor.Appli.equals("WorldDemo")) {
       /* On n'affiche pas les boutons */
       favoris.setVisibility(View.GONE);
       geolocal.setVisibility(View.GONE);
    }
    if (!hasGps()) {
      geolocal.setVisibility(View.GONE);
      Routines.debug("Pas de GPS");
    }
    EditText saisieport = (EditText) findViewById(R.id.saisieport);
    saisieport.setOnKeyListener(this);
    saisieport.setOnClickListener(this);
    try {
        // An unloaded table makes this access throw, and the catch loads it instead. A blank first
        // entry also triggers loading.
        if (Oblelor.ports[0][0].equals(null) || Oblelor.ports[0][0].equals(" ")) {
            Routines.ChargePorts(appcontext);
        }
    }
    catch (final Throwable e) {
        Routines.ChargePorts(appcontext);
    }
    Affichports();
  }

  private boolean hasGps() {
    return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
  }

	void Affichports() {
	/* Acquisition des ports et affichage sur la fenêtre du téléphone */
	/* Chaque port est associé à un fichier.xml */
	  String[] Aff_Filename;
	  AssetManager assetManager = getAssets();
	  int i;
	  int j;
	  try {
         Aff_Filename = assetManager.list("");
	 }
	 catch (IOException e) {
        Routines.debug("Pb lecture fichiers"+e);
        Aff_Filename = null;
     }
	 // Both arrays are filled with " " first, which marks unused slots for the adapter and for the
	 // search.
	 for (i=0;i<items.length;i++) {
       items[i] = " ";
       itemsave[i] = " ";
     }
	 if (items.length > Oblelor.nbportsmax){
        Routines.debug("Nombre port > Oblelor.nbportsmax");
        System.exit(1);
     }
     j=0;
     // If listing the assets failed, Aff_Filename is null and this loop throws.
     for (i=0;i<Aff_Filename.length;i++) {
// A voir pour éliminer les fichier où la lecture du nom du port planterait
// Il faut aussi éliminer la plage "rien"
            if (Aff_Filename[i].matches("(.*)xml")) {
                String nom = Chargenom(Aff_Filename[i]);
                Routines.debug("nom "+nom);
                // The "ref" asset is never listed. "rien", the value Chargenom returns by default,
                // is dropped only in broadcast mode.
                if (!(nom.equals("ref"))) {
                    if (!(nom.equals("rien") && Oblelor.diffusion)) {
                        // There is no bound check on j, so more than nbportsmax port files would
                        // overflow items.
                        items[j]= nom;
                        itemsave[j]= nom;
                        j+=1;
                    }
                }
            }
		}
        MyArrayAdapterChoixport adapter =
	    	new MyArrayAdapterChoixport(ChoixPorts.this,items);
        setListAdapter(adapter);
	 }

	 /**
	  * The first line of the asset is the port name. A second line of "rien" marks a beach kept
	  * out of broadcast builds, which returns "rien" so the caller filters it.
	  */
	 private String Chargenom(String nom_fichier) {
	/* Lecture du nom du fichier contenant les infos */
        String Nom = "rien";
    	String lecture = "";
 	    AssetManager assetManager = getAssets();
        try {
	    InputStream ips = assetManager.open(nom_fichier);
	    if (ips!=null) {
		   InputStreamReader ipsr = new InputStreamReader(ips);
		   BufferedReader br = new BufferedReader(ipsr);
           lecture = br.readLine();
           /* On supprime les plages réservées à la diffusion */
           if (!br.readLine().equals("rien") || !Oblelor.diffusion) {
               Nom = lecture;
           }
           try {
               ips.close();
           } catch (final Throwable t) {
               Routines.debug("Choixports Pb lecture fichier "+ nom_fichier);
           }
	    } else {
           Nom = lecture;
        }
      } catch (final Throwable t) {
            Routines.debug("Choixports Pb lecture fichier "+ nom_fichier);
            /* En cas d'erreur, on garde ce qui a été lu en première ligne */
            Nom = lecture;
      }
      return Nom;
   }

  @Override
  public void onListItemClick(final ListView l, final View v, final int position, final long id) {
    final String selected_item = items[position];
    Routines.debug("onListItemClick position = " + position);
    if (!Oblelor.Appli.equals("WorldDemo")) {
        /* Selection n'est pas valable pour la version WorldDemo */
        Selection(selected_item);
    }
  }

  public void Selection (String selected_item) {
    final Context appcontext = getApplicationContext();
    Intent intent;
    int i;
    // Ports are matched on column 4, the display name. Column 0 is a file name, and a blank value
    // there ends the loaded entries.
    for (i = 0; i < Oblelor.ports.length; i++) {
        if (Oblelor.ports[i][0].equals(" ")) { break; } // Fin des ports du fichier
        Routines.debug("i = "+i+" Oblelor.ports "+Oblelor.ports[i][4]);
        if (selected_item.equals(Oblelor.ports[i][4])) { break; }
    }
    Routines.debug("Port sélectionné = "+selected_item+" i = "+i+" Oblelor.port = "+(i < Oblelor.ports.length ? Oblelor.ports[i][0] : ""));
    /* Si on a atteint la fin des ports sans trouver il y a un problème */
    if (i >= Oblelor.ports.length || Oblelor.ports[i][0].equals(" ")){
        /* Pas normal */
    } else {
        if (Oblelor.Appli.equals("WorldDemo")) {
            if (Oblelor.choixport.equals("liste")){
                intent = new Intent(this, ChoixPorts.class);
            } else {
                if (Oblelor.choixport.equals("favoris")) {
                    intent = new Intent(this, ChoixFavoris.class);
                } else {
                    intent = new Intent(this, ChoixPortsCarte.class);
                }
            }
            startActivity(intent);
        } else {
            /* On sauve ce port */
            Oblelor.port=selected_item;
            Routines.SauvePort(appcontext,Oblelor.ports[i][0],Oblelor.ports[i][4]);
            Routines.ChargementSeuil(appcontext,Oblelor.port);
            ChargementFichier(Oblelor.ports[i][0]);
        }
    }
  }

    private void ChargementFichier(final String fichxml) {
        /* Chargement des infos sur le port sur lequel on a cliqué */
        final Context appcontext = getApplicationContext();
        Routines.ChargementFichier(appcontext,fichxml);
        // Constituents are computed for the Oblelor date fields, so those must be set before a port
        // is chosen.
        Routines.constituents(appcontext, Oblelor.YYYY, Oblelor.MM, Oblelor.JJ, Oblelor.HH, Oblelor.MN, Oblelor.SS, Oblelor.port);
        int i;
        for (i=0 ; i < Oblelor.nomConstante.length; i += 1) {
            Routines.debug("nom Constante =  "+Oblelor.nomConstante[i]+" Amplitude = "+Oblelor.ampli[i]+
                    " Phase = "+Oblelor.phase[i]+" speed  = "+Oblelor.speed[i]+
                    " equilbrm = "+Oblelor.equilbrm[i]+" nodefctr = "+Oblelor.nodefctr[i]);
        }
        Routines.debug("Niveau Moyen = "+Oblelor.niveau_moyen);
 	    final Intent intent = new Intent(this, CalculJour.class);
	    startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        Routines.debug("onClick v = "+v);
        Resources res = getResources();
        EditText saisieport = (EditText) findViewById(R.id.saisieport);
        String message = String.valueOf(saisieport.getText());
        // The hint text is cleared on the first touch so a search starts from an empty field.
        if (message.equals(res.getString(R.string.recherche))) {
            saisieport.setText("");
            saisieport.setTextColor(Color.BLACK);
        }
        if (v.getId() == R.id.choixcarte) {
            Intent intent = new Intent(this, ChoixPortsCarte.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.choixfavoris) {
            Intent intent = new Intent(this, ChoixFavoris.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.choixgeolocal) {
            Intent intent = new Intent(this, ChoixGeolocal.class);
            startActivity(intent);
        }
    }
    @Override
    public boolean onKey (View v, int keyCode, KeyEvent keyEvent) {
        /* Touche pressée */
        Routines.debug("ChoixPorts onKey keyCode = " + keyCode +" KeyEvent = " + keyEvent);
        Resources res = getResources();
        EditText saisieport = (EditText) findViewById(R.id.saisieport);
        String message = String.valueOf(saisieport.getText());
        if (message.equals(res.getString(R.string.recherche))) {
            saisieport.setText("");
        }
        saisieport.setTextColor(Color.BLACK);
        // Filtering runs only on key release. Returning false lets the EditText still handle the
        // key.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP){
           /* Appui sur le bouton de relache */
            RecherchePort(String.valueOf(saisieport.getText()));
        }
        return false;
    }

     private void RecherchePort (String saisie) {
     /* Recherche les ports dont le nom correspond à la saisie en haut de la fenêtre
     * Les minuscules et les majuscules sont considérées comme égales
     * L'utilisateur n'a pas besoin d'entrer tout le nom du port */
          saisie = saisie.toUpperCase();
          Routines.debug("RecherchePort saisie = "+saisie);
          int i;
          int j =0;
          // Pas besoin des assets puisque on a déjà les ports
          // dans un tableau de chaines à 1 dimension
          for (i=0;i<Oblelor.ports.length;i++) {
            // A case-insensitive substring match, e.g. "bre" matches "Brest". An empty entry
            // matches every port, blank slots included.
            if (itemsave[i].toUpperCase().indexOf(saisie)>= 0) {
                items[j]=itemsave[i];
                j+=1;
            }
          }
          // Slots past the matches are reset to " " so earlier results do not stay on screen.
          for (i=j;i<Oblelor.ports.length;i++) {
                items[i]=" ";
          }
          MyArrayAdapterChoixport adapter =
		    new MyArrayAdapterChoixport(ChoixPorts.this,items);
	      setListAdapter(adapter);
	  }

}
