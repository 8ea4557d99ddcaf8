/*
 * Builds a settings screen from the static fields of Oblelor and writes each click back into them.
 * onCreate sizes each button as a share of Oblelor.largeurecran and checks the one that matches
 * the current value. onClick updates the field for the clicked view, and some clicks leave for
 * another screen (Oblelor, CalculJour, Attention) or restart this one. Choosing "ouicarte" starts
 * a location-permission flow: Permissions checks the grant, Avertissement shows a warning panel
 * whose buttons lead to requestpermission or permissionKO, and a grant ends in PermissionsOK,
 * which restarts the activity. retourPermissions and permis carry the state of that flow between
 * these calls.
 */
package garlatro.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.Locale;

/**
 * Settings screen: each radio button writes its choice straight into the static fields of Oblelor,
 * and only the "retourparam" button saves them through Routines.SauveParametres before going back.
 */
public class Parametres extends Activity implements View.OnClickListener{

    /**
     * Becomes true once the location permission is known to be granted, either at check time in
     * Permissions or in onRequestPermissionsResult. onClick reads it right after Permissions
     * returns, so a request still waiting for the user leaves it false on a fresh instance.
     */
    boolean retourPermissions = false;
    /**
     * Name of the permission last asked for, passed to Permissions from the "ouicarte" branch.
     */
    String permis ="";
    /**
     * Application context handed to Routines.SauveParametres; onClick fetches it again before use.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        setContentView(R.layout.parametres);

        Routines.debug("Début Parametres ");

        // The return button saves every Oblelor setting and goes back to the Oblelor screen in
        // onClick.
        Button b = (Button) findViewById(R.id.retourparam);
        b.setOnClickListener(this);

        // Ecran paramètres : Port

        LinearLayout ls = (LinearLayout) findViewById(R.id.lposcarte);
        // The map sub-options start hidden and are shown only when the port choice is "carte", the
        // same rule onClick applies when a port button is clicked.
        ls.setVisibility(View.GONE);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio1);
        // Clearing the group first keeps only the button set from Oblelor.choixport checked.
        radioGroup.clearCheck();

        RadioButton radio = (RadioButton) this.findViewById(R.id.carte);
        // Widths are shares of Oblelor.largeurecran so the columns line up; the first column is 60
        // px narrower, e.g. 1080 / 3 - 60 = 300 px against 360 px.
        radio.setWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);
        // choixport is compared with equals on the field itself, so Oblelor.choixport must be
        // non-null before this screen opens, or onCreate throws.
        if (Oblelor.choixport.equals("carte")) {
            ls.setVisibility(View.VISIBLE);
            radio.setChecked(true);

            RadioGroup radioGroup11 = (RadioGroup) findViewById(R.id.radio11);
            radioGroup11.clearCheck();

            RadioButton radioouicarte = (RadioButton) this.findViewById(R.id.ouicarte);
            // Both yes and no map buttons get the narrower width, unlike the other rows where only
            // the first column is reduced.
            radioouicarte.setMinimumWidth(Oblelor.largeurecran/3-60);
            radioouicarte.setOnClickListener(this);

            RadioButton radiononcarte = (RadioButton) this.findViewById(R.id.noncarte);
            radiononcarte.setMinimumWidth(Oblelor.largeurecran/3-60);
            radiononcarte.setOnClickListener(this);

            // Both buttons are set explicitly so the pair always reflects Oblelor.poscarte.
            if (Oblelor.poscarte) {
                radioouicarte.setChecked(true);
                radiononcarte.setChecked(false);
            }
            else {
                radiononcarte.setChecked(true);
                radioouicarte.setChecked(false);
            }

        }
        else {
            radio.setChecked(false);
        }
        // The same radio variable is reused for each port button; each one gets its own checked
        // state from choixport, so exactly one ends up checked when choixport holds one of the
        // three values.
        radio = (RadioButton)this.findViewById(R.id.liste);
        radio.setWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);
        if (Oblelor.choixport.equals("liste")) {
            radio.setChecked(true);
        }
        else {
            radio.setChecked(false);
        }
        radio = (RadioButton)this.findViewById(R.id.favoris);
        radio.setWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);
        if (Oblelor.choixport.equals("favoris")) {
            radio.setChecked(true);
        }
        else {
            radio.setChecked(false);
        }

        // Ecran paramètres : Format date

        TextView tf = (TextView)this.findViewById(R.id.sousformat);
        // Label widths follow the same thirds as the buttons so the text column lines up with the
        // radio columns.
        tf.setWidth(Oblelor.largeurecran/3);

        tf = (TextView)this.findViewById(R.id.europe);
        tf.setWidth(Oblelor.largeurecran/3 -60);

        tf = (TextView)this.findViewById(R.id.england);
        tf.setWidth(Oblelor.largeurecran/3);

        tf = (TextView)this.findViewById(R.id.tdates);
        tf.setWidth(Oblelor.largeurecran/3);

        radioGroup = (RadioGroup) findViewById(R.id.radio2);
        radioGroup.clearCheck();

        radio = (RadioButton)this.findViewById(R.id.desdatesjjiiaa);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.desdatesiijjaa);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.desdatesjjmmaa);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.desdatesmmjjaa);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        // Any value of Oblelor.formatdates other than the three listed, including an unset one,
        // shows "jjmmaa" as checked.
        switch (Oblelor.formatdates) {
            default:
                ((RadioButton) this.findViewById(R.id.desdatesjjiiaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesiijjaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesjjmmaa)).setChecked(true);
                ((RadioButton) this.findViewById(R.id.desdatesmmjjaa)).setChecked(false);
                break;
            case "mmjjaa":
                ((RadioButton) this.findViewById(R.id.desdatesjjiiaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesiijjaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesjjmmaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesmmjjaa)).setChecked(true);
                break;
            case "jjiiaa":
                ((RadioButton) this.findViewById(R.id.desdatesjjiiaa)).setChecked(true);
                ((RadioButton) this.findViewById(R.id.desdatesiijjaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesjjmmaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesmmjjaa)).setChecked(false);
                break;
            case "iijjaa":
                ((RadioButton) this.findViewById(R.id.desdatesjjiiaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesiijjaa)).setChecked(true);
                ((RadioButton) this.findViewById(R.id.desdatesjjmmaa)).setChecked(false);
                ((RadioButton) this.findViewById(R.id.desdatesmmjjaa)).setChecked(false);
                break;
        }

        // Ecran paramètres : Format heure

        tf = (TextView)this.findViewById(R.id.theures);
        tf.setWidth(Oblelor.largeurecran/3);

        radioGroup = (RadioGroup) findViewById(R.id.radio3);
        radioGroup.clearCheck();

        radio = (RadioButton)this.findViewById(R.id.desheureseurope);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.desheuresanglais);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        // Any value other than "europe" checks the "anglais" button, so an unexpected value is
        // shown as the English format without changing the field.
        if (Oblelor.formatheures.equals("europe")) {
            ((RadioButton)this.findViewById(R.id.desheureseurope)).setChecked(true);
        }
        else {
            ((RadioButton)this.findViewById(R.id.desheuresanglais)).setChecked(true);
        }

        // Ecran paramètres : Hauteurs en

        tf = (TextView)this.findViewById(R.id.thauteursen);
        tf.setWidth(Oblelor.largeurecran/3);

        radioGroup = (RadioGroup) findViewById(R.id.radio4);
        radioGroup.clearCheck();
        radio = (RadioButton)this.findViewById(R.id.unitemetres);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.unitefeets);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        // Any value other than "metres" shows feet as chosen; onClick only ever writes "metres" or
        // "feets".
        if (Oblelor.unitehauteur.equals("metres")) {
            ((RadioButton)this.findViewById(R.id.unitemetres)).setChecked(true);
        }
        else {
            ((RadioButton)this.findViewById(R.id.unitefeets)).setChecked(true);
        }

        // Ecran paramètres : Hauteurs les marées

        tf = (TextView)this.findViewById(R.id.hauteurmaree);
        tf.setWidth(Oblelor.largeurecran/3);

        radioGroup = (RadioGroup) findViewById(R.id.radio5);
        radioGroup.clearCheck();

        radio = (RadioButton)this.findViewById(R.id.deshauteursdemareeoui);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.deshauteursdemareenon);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        // The tide-height row reflects Oblelor.hauteur, but in onClick only the "non" button
        // changes that field.
        if (Oblelor.hauteur) {
            ((RadioButton)this.findViewById(R.id.deshauteursdemareeoui)).setChecked(true);
        }
        else {
            ((RadioButton)this.findViewById(R.id.deshauteursdemareenon)).setChecked(true);
        }

        // Ecran paramètres : Seuil de référence

        tf = (TextView)this.findViewById(R.id.hauteurduseuil);
        tf.setWidth(Oblelor.largeurecran/3);

        // These buttons are not in a RadioGroup cleared here; only the button matching
        // Oblelor.affichseuil is checked.
        radio = (RadioButton)this.findViewById(R.id.dunseuildereferenceoui);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.dunseuildereferencenon);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        // In onClick the "oui" button of this row sets Oblelor.ajustseuil, not affichseuil, and
        // opens another screen; only "non" writes affichseuil here.
        if (Oblelor.affichseuil) {
            ((RadioButton)this.findViewById(R.id.dunseuildereferenceoui)).setChecked(true);
        }
        else {
            ((RadioButton)this.findViewById(R.id.dunseuildereferencenon)).setChecked(true);
        }

        // Ecran paramètres : Indciaiton mi-marée

        tf = (TextView)this.findViewById(R.id.mimaree);
        tf.setWidth(Oblelor.largeurecran/3);

        // Like the threshold row, these two buttons are not cleared through a RadioGroup here;
        // only the one matching Oblelor.indicationmimaree is checked.
        radio = (RadioButton)this.findViewById(R.id.indicationmimareeoui);
        radio.setMinimumWidth(Oblelor.largeurecran/3-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.indicationmimareenon);
        radio.setMinimumWidth(Oblelor.largeurecran/3);
        radio.setOnClickListener(this);

        if (Oblelor.indicationmimaree) {
            ((RadioButton) this.findViewById(R.id.indicationmimareeoui)).setChecked(true);
        } else {
            ((RadioButton) this.findViewById(R.id.indicationmimareenon)).setChecked(true);
        }

        // Ecran paramètres : Lnaguage

        radioGroup = (RadioGroup) findViewById(R.id.radio6);
        radioGroup.clearCheck();

        radio = (RadioButton)this.findViewById(R.id.francais);
        // The language row splits the width into quarters, with the first 60 px narrower, e.g.
        // 1080 / 4 - 60 = 210 px against 270 px.
        radio.setMinimumWidth(Oblelor.largeurecran/4-60);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.anglais);
        radio.setMinimumWidth(Oblelor.largeurecran/4);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.italien);
        radio.setMinimumWidth(Oblelor.largeurecran/4);
        radio.setOnClickListener(this);

        radio = (RadioButton)this.findViewById(R.id.allemand);
        radio.setMinimumWidth(Oblelor.largeurecran/4);
        radio.setOnClickListener(this);
      
        // If Oblelor.langue is none of the four codes, no language button is checked.
        if (Oblelor.langue.equals("fr")) {
            ((RadioButton)this.findViewById(R.id.francais)).setChecked(true);
        }
        // These are separate ifs rather than else-if; the four codes differ, so at most one button
        // is checked.
        if (Oblelor.langue.equals("en")) {
            ((RadioButton)this.findViewById(R.id.anglais)).setChecked(true);
        }
        if (Oblelor.langue.equals("it")) {
            ((RadioButton)this.findViewById(R.id.italien)).setChecked(true);
        }
        if (Oblelor.langue.equals("de")) {
            ((RadioButton)this.findViewById(R.id.allemand)).setChecked(true);
        }
               
    }

    /**
     * Handles every button on the screen; after the branch for the clicked view, the date-format
     * buttons are always re-synchronised with Oblelor.formatdates.
     */
    public void onClick(View v) {

        // The context is fetched again because onClick may save through Routines.SauveParametres.
        context = this.getApplicationContext();
        RadioButton radiojjiiaa;

        // The map sub-panel is looked up once and used by the carte, liste and favoris branches.
        LinearLayout ls = (LinearLayout) findViewById(R.id.lposcarte);

        // This activity is not finished before Oblelor starts, so it stays open beneath the new
        // screen.
        if (v.getId() == R.id.retourparam) {
            Routines.SauveParametres(context);
            Oblelor.saisieDate=false;

            Intent jour = new Intent(this, Oblelor.class);
            startActivity(jour);
        }
        else if (v.getId() == R.id.carte) {
            // Repeats the map sub-panel setup from onCreate, because that block only ran if
            // choixport was already "carte" when the screen was built. The listeners and widths
            // are set again here.
            Oblelor.choixport="carte";
            ls.setVisibility(View.VISIBLE);
            RadioGroup radioGroup11 = (RadioGroup) findViewById(R.id.radio11);
            radioGroup11.clearCheck();

            RadioButton radioouicarte = (RadioButton) this.findViewById(R.id.ouicarte);
            radioouicarte.setMinimumWidth(Oblelor.largeurecran/3-60);
            radioouicarte.setOnClickListener(this);

            RadioButton radiononcarte = (RadioButton) this.findViewById(R.id.noncarte);
            radiononcarte.setMinimumWidth(Oblelor.largeurecran/3-60);
            radiononcarte.setOnClickListener(this);

            if (Oblelor.poscarte) {
                radioouicarte.setChecked(true);
                radiononcarte.setChecked(false);
            }
            else {
                radiononcarte.setChecked(true);
                radioouicarte.setChecked(false);
            }
        }
        else if (v.getId() == R.id.ouicarte) {
            // poscarte is set to true before the permission is known; while the request is
            // pending it falls back to false with the radios, and a grant sets it again.
            Oblelor.poscarte=true;
            ((LinearLayout) findViewById(R.id.l1)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.lpermissions)).setVisibility(View.VISIBLE);
            // If the permission is already granted, Permissions sets retourPermissions and
            // PermissionsOK restarts the screen, so the fallback below is skipped. Otherwise
            // Permissions only shows the warning panel and returns before the user answers.
            permis = Manifest.permission.ACCESS_FINE_LOCATION;
            this.Permissions(permis);
            if (!retourPermissions){
                Oblelor.poscarte=false;
                RadioButton radioouicarte = (RadioButton) this.findViewById(R.id.ouicarte);
                RadioButton radiononcarte = (RadioButton) this.findViewById(R.id.noncarte);
                radioouicarte.setChecked(false);
                radiononcarte.setChecked(true);
            }
        }
        else if (v.getId() == R.id.noncarte) {
            // Only the flag changes; the sub-panel stays visible because choixport is still
            // "carte".
            Oblelor.poscarte=false;
        }
        else if (v.getId()==R.id.liste) {
            Oblelor.choixport = "liste";
            // Leaving the map choice hides the sub-panel but keeps Oblelor.poscarte as it was.
            ls.setVisibility(View.GONE);
        }
        else if (v.getId()==R.id.favoris) {
            Routines.debug("Parametres favoris");
            Oblelor.choixport = "favoris";
            ls.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.dunseuildereferenceoui) {
            // Saves all settings before leaving for CalculJour, so the threshold adjustment screen
            // sees the current choices; saisieDate is cleared as on the return path.
            Oblelor.ajustseuil = true;
            Oblelor.saisieDate = false;
            Routines.SauveParametres(context);
            Intent jour = new Intent(this, CalculJour.class);
            startActivity(jour);
        }
        else if (v.getId() == R.id.dunseuildereferencenon) {
            // Only this button writes affichseuil on this screen.
            Oblelor.affichseuil = false;
        }
        else if (v.getId() == R.id.deshauteursdemareeoui) {
            // Turning tide heights on goes through the Attention screen; Oblelor.hauteur is not
            // changed here.
            Intent jour = new Intent(this, Attention.class);
            startActivity(jour);
        }
        else if (v.getId() == R.id.deshauteursdemareenon) {
            // Turning tide heights off takes effect at once, unlike turning them on.
            Oblelor.hauteur = false;
        }
        else if (v.getId() == R.id.indicationmimareeoui) {
            Oblelor.indicationmimaree = true;
        }
        else if (v.getId() == R.id.indicationmimareenon) {
            Oblelor.indicationmimaree = false;
        }
        else if (v.getId() == R.id.unitemetres) {
            Oblelor.unitehauteur = "metres";
        }
        else if (v.getId() == R.id.unitefeets) {
            Oblelor.unitehauteur = "feets";
        }
        else if (v.getId() == R.id.desdatesjjmmaa) {
            Oblelor.formatdates = "jjmmaa";
        }
        else if (v.getId() == R.id.desdatesmmjjaa) {
            Oblelor.formatdates = "mmjjaa";
        }
        else if (v.getId() == R.id.desdatesjjiiaa) {
            Oblelor.formatdates = "jjiiaa";
        }
        else if (v.getId() == R.id.desdatesiijjaa) {
            Oblelor.formatdates = "iijjaa";
        }
        else if (v.getId() == R.id.desheureseurope) {
            Oblelor.formatheures = "europe";
        }
        else if (v.getId() == R.id.desheuresanglais) {
            Oblelor.formatheures = "anglais";
        }
        else if (v.getId() == R.id.francais || v.getId() == R.id.anglais || v.getId() == R.id.italien || v.getId() == R.id.allemand ) {
            if (v.getId() == R.id.francais){
                Oblelor.langue = "fr";
            }
            else  if (v.getId() == R.id.anglais){
                Oblelor.langue = "en";
            }
            else  if (v.getId() == R.id.italien){
                Oblelor.langue = "it";
            }
            else  if (v.getId() == R.id.allemand){
                Oblelor.langue = "de";
            }
            // Locale.setDefault changes the default locale for the whole process. Resources are
            // then updated with a new Configuration whose locale is the chosen one.
            Locale locale = new Locale(Oblelor.langue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            // A new instance of Parametres rebuilds every view with texts in the new language. The
            // choice is kept in Oblelor.langue and written out when SauveParametres runs later.
            Intent parametres = new Intent(this, Parametres.class);
            startActivity(parametres);
        }

        // Resets all four date buttons by hand each click so exactly one matches
        // Oblelor.formatdates, with "jjmmaa" for any other value.
        radiojjiiaa = (RadioButton) this.findViewById(R.id.desdatesjjiiaa);
        RadioButton radioiijjaa = (RadioButton) this.findViewById(R.id.desdatesiijjaa);
        RadioButton radiojjmmaa = (RadioButton) this.findViewById(R.id.desdatesjjmmaa);
        RadioButton radiommjjaa = (RadioButton) this.findViewById(R.id.desdatesmmjjaa);
        switch (Oblelor.formatdates) {
            default:
                radiojjiiaa.setChecked(false);
                radioiijjaa.setChecked(false);
                radiojjmmaa.setChecked(true);
                radiommjjaa.setChecked(false);
                break;
            case "mmjjaa":
                radiojjiiaa.setChecked(false);
                radioiijjaa.setChecked(false);
                radiojjmmaa.setChecked(false);
                radiommjjaa.setChecked(true);
                break;
            case "jjiiaa":
                radiojjiiaa.setChecked(true);
                radioiijjaa.setChecked(false);
                radiojjmmaa.setChecked(false);
                radiommjjaa.setChecked(false);
                break;
            case "iijjaa":
                radiojjiiaa.setChecked(false);
                radioiijjaa.setChecked(true);
                radiojjmmaa.setChecked(false);
                radiommjjaa.setChecked(false);
                break;
        }
    }

   /**
     * Demande de permissions à l'utilisateur si nécessaire
     * @param permis : nom de la permission
     */
    public void  Permissions (String permis) {

        // Entry point of the permission flow, called with the permission name from onClick.
        Routines.debug("Début Permissions " + permis);

        // When the permission is already granted, no dialog is shown and PermissionsOK runs at
        // once. Otherwise the user first sees an explanation panel and the system request only
        // happens from its "suite" button.
        if ((checkSelfPermission(permis)) == PackageManager.PERMISSION_GRANTED) {

            Routines.debug("Permission déjà donnée");

            retourPermissions = true;
            PermissionsOK();
        } else {
            Avertissement(permis);
        }
    }

    /**
     * Avertir l'utilisateur de la nécessité d'avoir une autorisation d'accée aux ressources
     * @param permis : nom de la permission
     */
    private void Avertissement(final String permis) {

        Routines.debug("Début Avertissement " + permis);

        ((LinearLayout) findViewById(R.id.lpermissions)).setVisibility(View.VISIBLE);

        // OKperm stays hidden at this stage; permissionKO shows it after the user declines.
        Button button = (Button) findViewById(R.id.OKperm);
        button.setVisibility(View.GONE);

        TextView tview = (TextView) findViewById(R.id.gps1);

        // The text is replaced only for fine location; for any other permission name the label
        // keeps its layout text.
        if (permis.equals("android.permission.ACCESS_FINE_LOCATION")) {
            tview.setText(Routines.fromHtml(getString(R.string.gpsavertissement2)));
        }

        button = (Button) findViewById(R.id.suite);
        // setOnClickListener keeps a single listener, so calling Avertissement again replaces the
        // handlers rather than adding more.
        button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Parametres.this.requestpermission(permis);
            }
        });

        button = (Button) findViewById(R.id.nonmerci);
        button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Parametres.this.permissionKO(permis);
            }
        });
        Routines.debug("fin Debut");
    }

    /**
     * Permission non accordée
     * @param permis : nom de la permission
     */
    private void permissionKO (final String permis){

        Routines.debug("Début PermissionsKO " + permis);

        ((Button) findViewById(R.id.suite)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.nonmerci)).setVisibility(View.GONE);

        Button button = (Button) findViewById(R.id.OKperm);
        button.setVisibility(View.VISIBLE);

        TextView tview = (TextView) findViewById(R.id.gps1);

        if (permis.equals("android.permission.ACCESS_FINE_LOCATION")) {
            // The refusal text replaces the first warning shown by Avertissement.
            tview.setText(Routines.fromHtml(getString(R.string.gpsavertissement1)));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Parametres.this.requestpermission(permis);
            }
        });
    }

    /**
     * Demande de la permission
     * @param permis : nom de la permission
     */
    private void requestpermission(String permis){

        Routines.debug("Début requestpermission");

        // Request code 0 is not checked in onRequestPermissionsResult, which reads only the first
        // result, matching this one-element array.
        ActivityCompat.requestPermissions(Parametres.this,new String[] {permis},0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        // An empty result array, which Android returns when the request is interrupted, is treated
        // like a refusal. A refusal leaves the permission panel on screen and does not change the
        // radios.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Routines.debug("onRequestPermissionsResult OK");
            retourPermissions = true;
            // Sets poscarte again because onClick set it back to false while the request was
            // pending.
            Oblelor.poscarte = true;
            PermissionsOK();
        }
        else {
            Routines.debug("onRequestPermissionsResult KO");
            retourPermissions = false;
        }
    }

    /**
     * Permission accordée : on passe à la suite
     */
    private void PermissionsOK(){

        // Shows the main settings layout and hides the permission panel before the restart below.
        Routines.debug("Début PermissionOK");

        ((LinearLayout) findViewById(R.id.l1)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.lpermissions)).setVisibility(View.GONE);
        // Restarts this screen so onCreate rebuilds the radios from the updated Oblelor fields.
        Intent parametres = new Intent(this, Parametres.class);
        // The current instance is not finished, so each restart leaves the previous Parametres
        // open beneath the new one.
        startActivity(parametres);
    }
}
