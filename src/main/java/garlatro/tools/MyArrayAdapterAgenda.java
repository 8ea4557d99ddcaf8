/*
 * Builds each row of the tide agenda list from the static arrays Agenda.coef and Agenda.oblelor,
 * both indexed by the row position. The adapter's String values only set the number of rows and
 * are not read here. getView inflates a fresh row and gives it seven equal-width white columns. It
 * then writes the date and the two coefficients from coef, and places up to four tide times from
 * oblelor into low or high columns for morning and evening. A low tide whose time, shifted by the
 * summer or winter offset from Oblelor, falls inside the agenda hour range is set in bold, so both
 * arrays must be filled for every position before the list is shown.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// Adaptateur des lignes de l'agenda des marées
public class MyArrayAdapterAgenda  extends ArrayAdapter<String> {

  /**
   * Kept to obtain the LayoutInflater system service in getView.
   */
  private final Context context;
  
  /**
   * values only supplies the number of rows; what each row shows comes from Agenda's arrays.
   */
  public MyArrayAdapterAgenda( Context context, String[] values) {
    super(context, R.layout.rowagenda, values );
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // On déclare un inflater
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // On récupère le layout
    View rowView = inflater.inflate(R.layout.rowagenda, parent, false);

    // On récupère ses composants
    TextView jp = (TextView) rowView.findViewById(R.id.dateannee);
    // Each of the seven columns gets a seventh of Oblelor.largeurecran by integer division, e.g.
    // 1080 gives 154 pixels per column.
    jp.setWidth((Oblelor.largeurecran/7));
    jp.setTextColor(Color.WHITE);

    TextView c1 = (TextView) rowView.findViewById(R.id.coefannee1);
    c1.setWidth((Oblelor.largeurecran/7));
    c1.setTextColor(Color.WHITE);

    TextView hmbassematin = (TextView) rowView.findViewById(R.id.hmbassematin);
    hmbassematin.setWidth((Oblelor.largeurecran/7));
    hmbassematin.setTextColor(Color.WHITE);

    TextView hmhautematin = (TextView) rowView.findViewById(R.id.hmhautematin);
    hmhautematin.setWidth((Oblelor.largeurecran/7));
    hmhautematin.setTextColor(Color.WHITE);

    TextView c2 = (TextView) rowView.findViewById(R.id.coefannee2);
    c2.setWidth((Oblelor.largeurecran/7));
    c2.setTextColor(Color.WHITE);

    TextView hmbassesoir = (TextView) rowView.findViewById(R.id.hmbassesoir);
    hmbassesoir.setWidth((Oblelor.largeurecran/7));
    hmbassesoir.setTextColor(Color.WHITE);

    TextView hmhautesoir = (TextView) rowView.findViewById(R.id.hmhautesoir);
    hmhautesoir.setWidth((Oblelor.largeurecran/7));
    hmhautesoir.setTextColor(Color.WHITE);

    // Affichage du numéro du jour ou du mois selon réglage
    String sMM="";

    // A zero first coefficient marks a row without a date, and the date and first coefficient then
    // get five-space placeholders.
    if ( Agenda.coef[position][0] != 0) {

        // Pads coef[position][3] to two digits, e.g. 7 becomes "07"; coef[position][2] is printed
        // without padding.
        if (Agenda.coef[position][3] < 10)
        	sMM = "0" + Agenda.coef[position][3];
        else
        	sMM = "" + Agenda.coef[position][3]; 

		// With the "mmjjaa" setting the padded value comes first, e.g. "07-14"; any other setting
		// gives "14-07".
		if ( Oblelor.formatdates.equals("mmjjaa")) {
            jp.setText(sMM + "-" + Agenda.coef[position][2]);
        } else {
            jp.setText(Agenda.coef[position][2] + "-" + sMM);
        }

        c1.setText(String.valueOf(Agenda.coef[position][0]));
        // Coefficients of 90 or more are shown in bold red; the else branch only restores white,
        // which is enough because the row was just inflated with a normal typeface.
        if ( Agenda.coef[position][0]  >= 90)  {
			c1.setTextColor(Color.RED);
			c1.setTypeface(null, Typeface.BOLD);
		} else {
        	c1.setTextColor(Color.WHITE);
		}

    } else {
        jp.setText("     ");
        c1.setText("     ");
    }

    // The second coefficient is tested on its own, so a zero blanks it even on a row that has a
    // date.
    if ( Agenda.coef[position][1] != 0) {
        c2.setText(String.valueOf(Agenda.coef[position][1]));
        if ( Agenda.coef[position][1]  >= 90)  {
			c2.setTextColor(Color.RED);
			c2.setTypeface(null, Typeface.BOLD);
		} else {
        	c2.setTextColor(Color.WHITE);
		}
    } else {
        c2.setText("     ");
    }

    // All four time columns start as placeholders, so a slot holding 99.99, meaning no tide,
    // leaves its column blank.
    hmbassematin.setText("     ");
    hmhautematin.setText("     ");
    hmbassesoir.setText("     ");
    hmhautesoir.setText("     ");

    // Les basses marées dans la plage horaire de l'agenda sont mises en gras
    if ( Agenda.oblelor[position][0] != 99.99 ) {
        // Flags 9 to 12 pair with time slots 0 to 3: 0 puts the time in the low-tide column, any
        // other value in the high-tide column. Slots 0 and 1 share the morning columns, so when
        // both are the same kind the second overwrites the first.
        if ( Agenda.oblelor[position][9] == 0 ) {
            hmbassematin.setText(Routines.formatheure( 4, Agenda.oblelor[position][0], Agenda.coef[position][4],
                Agenda.coef[position][3],Agenda.coef[position][2] ));

		    // The bold test uses the shifted time, while formatheure receives the unshifted slot
		    // value.
		    double heuresauve;
		    // Adds the summer or winter offset to the time before comparing it with the agenda
		    // hour range. The season is taken from the date of the same row.
		    if( Routines.hiverete(Agenda.coef[position][4],Agenda.coef[position][3],
                    Agenda.coef[position][2]).equals("ete")) 
    		    heuresauve = Agenda.oblelor[position][0] + Oblelor.heureete;
		    else 
                heuresauve = Agenda.oblelor[position][0] + Oblelor.heurehiver;

		    // Inclusive range check, e.g. a slot time of 6.5 with an offset of 2 gives 8.5, which
		    // is bold for a range of 8 to 18 but not for 9 to 18.
		    if( heuresauve >= Oblelor.heuredebutagenda && heuresauve <= Oblelor.heurefinagenda) {
			    hmbassematin.setTypeface(null,Typeface.BOLD);
		    }
        }
        else hmhautematin.setText(Routines.formatheure( 4, Agenda.oblelor[position][0], Agenda.coef[position][4],
                Agenda.coef[position][3],Agenda.coef[position][2] ));
    }

    // Slot 1 repeats the slot 0 steps with flag 10 and the same morning columns.
    if ( Agenda.oblelor[position][1] != 99.99 ) {
        if ( Agenda.oblelor[position][10] == 0 ) {
            hmbassematin.setText(Routines.formatheure( 4, Agenda.oblelor[position][1], Agenda.coef[position][4], 
                Agenda.coef[position][3],Agenda.coef[position][2] ));

		    double heuresauve;
		    if( Routines.hiverete(Agenda.coef[position][4], Agenda.coef[position][3],
                    Agenda.coef[position][2]).equals("ete"))  
    		    heuresauve = Agenda.oblelor[position][1] + Oblelor.heureete;
		    else 
                heuresauve = Agenda.oblelor[position][1] + Oblelor.heurehiver;

		    if( heuresauve >= Oblelor.heuredebutagenda && heuresauve <= Oblelor.heurefinagenda) {
			    hmbassematin.setTypeface(null,Typeface.BOLD);
		    }
        }
        else hmhautematin.setText(Routines.formatheure( 4, Agenda.oblelor[position][1], Agenda.coef[position][4], 
                Agenda.coef[position][3],Agenda.coef[position][2] ));
    }

    // Slots 2 and 3 repeat the same steps with flags 11 and 12, writing to the evening columns
    // instead.
    if ( Agenda.oblelor[position][2] != 99.99 ) {
        if ( Agenda.oblelor[position][11] == 0 ) {
            hmbassesoir.setText(Routines.formatheure( 4, Agenda.oblelor[position][2],
                Agenda.coef[position][4], Agenda.coef[position][3],Agenda.coef[position][2] ));

		    double heuresauve;
		    if( Routines.hiverete(Agenda.coef[position][4],Agenda.coef[position][3],
                    Agenda.coef[position][2]).equals("ete"))  
    		    heuresauve = Agenda.oblelor[position][2] + Oblelor.heureete;
		    else 
                heuresauve = Agenda.oblelor[position][2] + Oblelor.heurehiver;

		    if( heuresauve >= Oblelor.heuredebutagenda && heuresauve <= Oblelor.heurefinagenda) {
			    hmbassesoir.setTypeface(null,Typeface.BOLD);
		    }
        }
        else hmhautesoir.setText(Routines.formatheure( 4, Agenda.oblelor[position][2], 
                Agenda.coef[position][4], Agenda.coef[position][3],Agenda.coef[position][2] ));
    }

    if ( Agenda.oblelor[position][3] != 99.99 ) {
        if ( Agenda.oblelor[position][12] == 0 ) {
            hmbassesoir.setText(Routines.formatheure( 4, Agenda.oblelor[position][3],
                Agenda.coef[position][4], Agenda.coef[position][3],Agenda.coef[position][2] ));

		    double heuresauve;
		    if( Routines.hiverete(Agenda.coef[position][4],Agenda.coef[position][3],
                    Agenda.coef[position][2]).equals("ete"))  
    		    heuresauve = Agenda.oblelor[position][3] + Oblelor.heureete;
		    else 
                heuresauve = Agenda.oblelor[position][3] + Oblelor.heurehiver;

		    if( heuresauve >= Oblelor.heuredebutagenda && heuresauve <= Oblelor.heurefinagenda) {
			    hmbassesoir.setTypeface(null,Typeface.BOLD);
		    }
        }
        else hmhautesoir.setText(Routines.formatheure( 4, Agenda.oblelor[position][3],
                Agenda.coef[position][4], Agenda.coef[position][3],Agenda.coef[position][2] ));
    }
    return rowView;
  }
}
