/*
 * Lets the user pick a month and a year for a tide calculation, then opens one of three screens
 * chosen by the "appeler" string extra supplied by the caller. onCreate reads that extra, picks
 * the title from it, and sets up a month picker showing localized names and a year picker from
 * 1950 to 2050, both preset to today. The OK button copies the chosen month and year into static
 * fields of Oblelor and starts CalculMois, Export or Coefficients, passing the same "appeler"
 * value on. The cancel button clears Oblelor.saisieDate and returns to Oblelor.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class ChoixMois extends Activity implements View.OnClickListener {
    /* Choix du mois pour le calcul des marees */
    String appeler="";

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.choixmois);
      Routines.debug("Début ChoixMois");
      Bundle extra = getIntent().getExtras();
      /* Pour savoir quelle activité a appelé */
      appeler = extra.getString("appeler");
      Routines.debug("ChoixMois appeler = "+appeler);
      Resources res = getResources();
      TextView textView = (TextView) findViewById(R.id.portchoixmois);
       /* Port en titre */
      textView.setText(Oblelor.port);
      TextView titre = (TextView) findViewById(R.id.titrechoixmois);
      if (appeler.equals("CalculMois")) {
        titre.setText(res.getString(R.string.calculmareemois));
      } else {
        if (appeler.equals("Export")){
           titre.setText(res.getString(R.string.calculexport));
        } else {
           titre.setText(res.getString(R.string.calculcoeff));
        }
      }

      NumberPicker NPM = (NumberPicker) findViewById(R.id.MoisPicker01);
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
      // With a minimum of 1, displayed entry 0 stands for value 1, so value 3 shows the name from
      // Oblelor.mois[2].
      NPM.setDisplayedValues(liste);
      NumberPicker NPA = (NumberPicker) findViewById(R.id.AnneePicker01);
      NPA.setMinValue(1950);
      NPA.setMaxValue(2050);
	  Calendar today = Calendar.getInstance();
      Coefficients.YYYY = today.get(Calendar.YEAR);
      // Calendar.MONTH counts from 0, so March gives 2, and adding 1 gives 3 to match the picker's
      // 1 to 12 range.
      Coefficients.MM = today.get(Calendar.MONTH)+1;
      NPM.setValue(Coefficients.MM);
      NPA.setValue(Coefficients.YYYY);
      Button ok = (Button) findViewById(R.id.oknumberpickermois);
      ok.setOnClickListener(this);
      Button annul = (Button) findViewById(R.id.konumberpickermois);
      annul.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
      // One listener serves both buttons, so the view id decides whether this is OK or cancel.
      if (v.getId() == R.id.oknumberpickermois) {
        Intent intent;
        NumberPicker NPM = (NumberPicker) findViewById(R.id.MoisPicker01);
        NumberPicker NPA = (NumberPicker) findViewById(R.id.AnneePicker01);
        // The choice travels through Oblelor's static fields; the Intent only carries "appeler".
        Oblelor.MMM = NPM.getValue();
        Oblelor.YYYYM = NPA.getValue();
        Routines.debug("mois = "+Oblelor.MMM+" année = "+Oblelor.YYYYM);
        if (appeler.equals("CalculMois")){
          intent = new Intent(this, CalculMois.class);
          intent.putExtra("appeler","CalculMois");
        } else {
          if (appeler.equals("Export")){
            intent = new Intent(this, Export.class);
            intent.putExtra("appeler","Export");
          }else{
            intent = new Intent(this, Coefficients.class);
            intent.putExtra("appeler","Coefficients");
          }
        }
        startActivity(intent);
      } else {
        if (v.getId() == R.id.konumberpickermois) {
          // Cancel stores nothing from the pickers and only resets the date-entry flag before
          // going back.
          Oblelor.saisieDate = false;
          Intent intent = new Intent(this, Oblelor.class);
          startActivity(intent);
        }
      }
	}

}
