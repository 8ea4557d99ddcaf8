/*
 * Asks for a water level plus a month and year, then opens Passage. onCreate fills the level field
 * from Passage.niveau, or from Oblelor.seuil when that is non-zero, and shows it in feet or metres
 * according to Oblelor.unitehauteur. The month and year pickers are set up as on the month choice
 * screen and preset to today. On OK, the typed level is parsed, turned back through
 * Routines.convertmetrefeet when the unit is feet, and stored in Passage.niveau together with the
 * picked month and year in Oblelor; cancel goes to CalculJour without storing anything.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class ChoixPassage extends Activity implements View.OnClickListener {

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.choixpassage);
      Routines.debug("Début ChoixPassage");
      Resources res = getResources();
      /* Port en titre */
      TextView textView = (TextView) findViewById(R.id.portchoixpassage);
      textView.setText(Oblelor.port);
      EditText editText = (EditText) findViewById(R.id.mpassage);
      /* Si un seuil est défini, il est utilisé en priorité pour le passage */
      if (Oblelor.seuil != 0.0) {
        Passage.niveau = Oblelor.seuil;
      }
      TextView tv = (TextView) findViewById(R.id.unitempassage);
      /* Les valeurs stockées dans le fichier ou donnés par l'utilisateur
       sont exprimées en mètres */
      if (Oblelor.unitehauteur.equals("feets")) {
          tv.setText("ft");
          // For display, the conversion is called with the stored level first and 0 second.
          editText.setText(String.valueOf(Routines.convertmetrefeet(Passage.niveau,0)));
      } else {
          tv.setText("m");
          editText.setText(String.valueOf(Passage.niveau));
      }

      NumberPicker NPM = (NumberPicker) findViewById(R.id.MoisPickerpassage);
      NPM.setMinValue(1);
      NPM.setMaxValue(12);
      String[] liste = {
          res.getString(Oblelor.mois[0]),
          res.getString(Oblelor.mois[1]),
          res.getString(Oblelor.mois[2]),
          res.getString(Oblelor.mois[3]),
          res.getString(Oblelor.mois[4]),
          res.getString(Oblelor.mois[5]),
          res.getString(Oblelor.mois[6]),
          res.getString(Oblelor.mois[7]),
          res.getString(Oblelor.mois[8]),
          res.getString(Oblelor.mois[9]),
          res.getString(Oblelor.mois[10]),
          res.getString(Oblelor.mois[11])
      };
      NPM.setDisplayedValues(liste);
      NumberPicker NPA = (NumberPicker) findViewById(R.id.AnneePickerpassage);
      NPA.setMinValue(1950);
      NPA.setMaxValue(2050);
      Calendar today = Calendar.getInstance();
      Coefficients.YYYY = today.get(Calendar.YEAR);
      // Calendar.MONTH counts from 0, so adding 1 turns March (2) into picker value 3.
      Coefficients.MM = today.get(Calendar.MONTH)+1;
      NPM.setValue(Coefficients.MM);
      NPA.setValue(Coefficients.YYYY);
      Button ok = (Button) findViewById(R.id.oknumberpickermoispassage);
      ok.setOnClickListener(this);
      Button annul = (Button) findViewById(R.id.konumberpickermoispassage);
      annul.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.oknumberpickermoispassage) {
        /* Les valeurs entrées par l'utilisateur sont stockées en mètres */
        EditText editText = (EditText) findViewById(R.id.mpassage);
        Editable saisie = editText.getText();
        // Text that is empty or not a number is refused: the tap does nothing, as on the other
        // choice screens.
        double saisieDouble;
        try {
            // "2.5" parses to 2.5, but "", "2,5" or "abc" throw, so Passage.niveau and the
            // pickers' values are left unchanged and no screen opens.
            saisieDouble = Double.parseDouble(String.valueOf(saisie));
        } catch (NumberFormatException e) {
            return;
        }
        if (Oblelor.unitehauteur.equals("feets")) {
            // The conversion is called the other way round on entry, with 99.9 first and the typed
            // number second.
            Passage.niveau = Routines.convertmetrefeet(99.9,saisieDouble);
        } else {
            Passage.niveau = saisieDouble;
        }
        NumberPicker NPM = (NumberPicker) findViewById(R.id.MoisPickerpassage);
        NumberPicker NPA = (NumberPicker) findViewById(R.id.AnneePickerpassage);
        // The chosen month and year go into Oblelor's static fields rather than into the Intent.
        Oblelor.MMM = NPM.getValue();
        Oblelor.YYYYM = NPA.getValue();
        Routines.debug("ChoixPassage on click niveau = "+Passage.niveau+" unitehauteur = "+Oblelor.unitehauteur);
        Intent intent = new Intent(this, Passage.class);
        startActivity(intent);
      } else {
        if (v.getId() == R.id.konumberpickermoispassage) {
          // Cancel opens CalculJour directly, and the level shown in the field is discarded.
          Intent intent = new Intent(this, CalculJour.class);
          startActivity(intent);
        }
      }
	}

}
