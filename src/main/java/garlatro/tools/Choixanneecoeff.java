/*
 * Collects a tide-coefficient range and a start and end month and year, stores them in
 * Coeffannee's static fields, then opens Coeffannee. onCreate fills the fields and pickers with
 * defaults: min 90, max 120, and the current month and year for both ends. onClick then validates
 * them. Confirm goes ahead only when both numbers parse, lie in 20..120 with min ≤ max, and the
 * end month is not before the start month. Back clears saisieDate and opens Oblelor.
 */
package garlatro.tools;

import static garlatro.tools.Coefficients.YYYY;
import static garlatro.tools.Oblelor.mois;
import static garlatro.tools.Oblelor.port;
import static garlatro.tools.Oblelor.saisieDate;
import static garlatro.tools.Routines.debug;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class Choixanneecoeff extends Activity implements OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.choixanneecoeff);
        debug("Début Choixanneecoeff");

        TextView cport = (TextView) findViewById(R.id.portchoixanneecoeff);

        cport.setText(port);

        // boite de saisie valeurs d'écart
        EditText choixmin = (EditText) findViewById(R.id.choixmini);
        choixmin.setOnClickListener(this);
        choixmin.setText("90");
        // An alpha of 100 out of 255 shows the preset value as faint red, so it looks like a
        // suggestion until the field is tapped.
        choixmin.setTextColor(Color.argb(100, 255, 0, 0));  // Couleur initiale du texte
        EditText choixmax = (EditText) findViewById(R.id.choixmaxi);
        choixmax.setOnClickListener(this);
        choixmax.setText("120");
        choixmax.setTextColor(Color.argb(100, 255, 0, 0));  // Couleur initiale du texte

        NumberPicker picker = (NumberPicker) findViewById(R.id.MoisDebutPicker01);
        // The picker values run from 1 to 12, so value 1 shows nomsmois[0]. The displayed array
        // must hold at least max − min + 1 = 12 names.
        picker.setMinValue(1);
        picker.setMaxValue(12);
        Resources res = getResources();
        String [] nomsmois = {res.getString(mois[0]),res.getString(mois[1]),res.getString(mois[2]),res.getString(mois[3]), res.getString(mois[4]),
                res.getString(mois[5]), res.getString(mois[6]),res.getString(mois[7]),res.getString(mois[8]), res.getString(mois[9]),res.getString(mois[10]),
                res.getString(mois[11])};
        picker.setDisplayedValues(nomsmois);

        NumberPicker pickerannee = (NumberPicker) findViewById(R.id.AnneeDebutPicker01);
        // Both year pickers accept only 1950 to 2050, which bounds AAdebut and AAfin.
        pickerannee.setMinValue(1950);
        pickerannee.setMaxValue(2050);

        NumberPicker pickerfin = (NumberPicker) findViewById(R.id.MoisFinPicker01);
        pickerfin.setMinValue(1);
        pickerfin.setMaxValue(12);
        pickerfin.setDisplayedValues(nomsmois);

        NumberPicker pickeranneefin = (NumberPicker) findViewById(R.id.AnneeFinPicker01);
        pickeranneefin.setMinValue(1950);
        pickeranneefin.setMaxValue(2050);

        Calendar calendar = Calendar.getInstance();
        // This writes the static YYYY imported from Coefficients, not a local, so the current year
        // is also left there for other screens.
        YYYY = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the +1 matches the pickers' 1..12 range; for
        // example, March gives 2 + 1 = 3.
        int MM= calendar.get(Calendar.MONTH)+1;
        picker.setValue(MM);
        pickerannee.setValue(YYYY);
        pickerfin.setValue(MM);
        pickeranneefin.setValue(YYYY);


        Button boutonconfirmer = (Button) findViewById(R.id.okcoeffmois);
        boutonconfirmer.setOnClickListener(this);
        Button boutonretour = (Button) findViewById(R.id.kocoeffmois);
        boutonretour.setOnClickListener(this);

    }

    /**
     * Every tap lands here: the two text fields, confirm and back. The fields are looked up again
     * on each call rather than kept in members.
     */
    @Override
/*! détection des clicks sur le composant graphique du choix de la date
*/
    public void onClick(View v) {
        EditText choixmini = (EditText) findViewById(R.id.choixmini);
        EditText choixmaxi = (EditText) findViewById(R.id.choixmaxi);

        // Tapping a field only switches its text to black, marking it as edited, and leaves the
        // value alone.
        if (v.getId() == R.id.choixmini) {
            choixmini.setTextColor(Color.BLACK);
        }

        if (v.getId() == R.id.choixmaxi) {
            choixmaxi.setTextColor(Color.BLACK);
        }

        if (v.getId() == R.id.okcoeffmois) {

            // Both values must be between 20 and 120 with min ≤ max; otherwise the tap does
            // nothing, as it does for non-numeric or empty text.
            try {
                // These parses only test the text. A NumberFormatException makes confirm return
                // without doing anything.
                Integer.parseInt(String.valueOf(choixmini.getText()));
                Integer.parseInt(String.valueOf(choixmaxi.getText()));
            } catch (NumberFormatException e) {
                return;
            }
            if ((Integer.parseInt(String.valueOf(choixmini.getText())) >= 20) && (Integer.parseInt(String.valueOf(choixmini.getText())) <= 120) &&
                    (Integer.parseInt(String.valueOf(choixmaxi.getText())) >= 20) && (Integer.parseInt(String.valueOf(choixmaxi.getText())) <= 120) && (Integer.parseInt(String.valueOf(choixmini.getText())) <= Integer.parseInt(String.valueOf(choixmaxi.getText())))) {
                Coeffannee.coefdebut = Integer.parseInt(String.valueOf(choixmini.getText()));
                Coeffannee.coeffin = Integer.parseInt(String.valueOf(choixmaxi.getText()));
                NumberPicker nombremois = (NumberPicker) findViewById(R.id.MoisDebutPicker01);
                Coeffannee.MMdebut = nombremois.getValue();
                NumberPicker nombreannee = (NumberPicker) findViewById(R.id.AnneeDebutPicker01);
                Coeffannee.AAdebut = nombreannee.getValue();
                NumberPicker nombremoisfin = (NumberPicker) findViewById(R.id.MoisFinPicker01);
                Coeffannee.MMfin = nombremoisfin.getValue();
                NumberPicker nombreanneefin = (NumberPicker) findViewById(R.id.AnneeFinPicker01);
                Coeffannee.AAfin = nombreanneefin.getValue();

                // Year × 100 + month turns each date into one comparable number. Start March 2024
                // gives 202403; an end of January 2025 gives 202501 and passes, while February
                // 2024 gives 202402 and is ignored.
                if ((Coeffannee.AAfin * 100 + Coeffannee.MMfin >= Coeffannee.AAdebut * 100 + Coeffannee.MMdebut) && (Coeffannee.coefdebut <= Coeffannee.coeffin)) {


                    // The running date is set to the first day of the chosen start month before
                    // Coeffannee is opened.
                    Coeffannee.JJ = 1;
                    Coeffannee.MM = Coeffannee.MMdebut;
                    Coeffannee.AA = Coeffannee.AAdebut;
                    final Intent LeCoeffAnnee =
                            new Intent(this, Coeffannee.class);

                    startActivity(LeCoeffAnnee);

                }
            }
        } else{
            if (v.getId() == R.id.kocoeffmois) {
                // Going back clears saisieDate before returning to Oblelor.
                saisieDate=false;
                final Intent LeOblelor =
                        new Intent(this, Oblelor.class);
                startActivity(LeOblelor);
            }
        }
    }


}
