/*
 * Fills a month grid of tide periods: one row per day of the month Oblelor.YYYYM / Oblelor.MMM,
 * with a day column and up to five period columns. The periods are the spans between midnight, the
 * times stored in Passage.zone[day][1..4], and the end of the day. A zero time means there is no
 * further crossing, so the span before it runs to the end of the day and the later columns stay
 * blank. Each span is coloured from Passage.typeniveau[day][k] and labelled in 24-hour or AM/PM
 * form according to Oblelor.formatheures. All of these tables are static state read on every
 * getView call, so Passage must hold the shown month's values before the list draws.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Classe MyarrayAdapterPassage.java
 *
*/

public class MyArrayAdapterPassage  extends ArrayAdapter<String> {
    /**
     * Used only to get the layout inflater in getView.
     */
    private final Context context;
    /**
     * Today's date, overwritten on every getView call; MM comes from Calendar.MONTH and so is
     * zero-based (January is 0).
     */
    int YYYY = 0,MM = 0, JJ = 0;


//
//   constructeur de la classe
//
//   @param
//    Contexte de l'activitee
//    String[] liste : valeur à afficher
//
//    @result
//	MyarrayAdapterPassage
//
	public MyArrayAdapterPassage(Context context, String[] liste) {
        // The string array only sets the row count; every cell's text comes from the static tables
        // in Oblelor and Passage.
        super(context, R.layout.rowcalculpassage, liste);
        this.context = context;
	}
	
	//
	//   lecture d'une ligne du tableau
	//
	//   @param
	//   int position    Position de lecture
	//   la position  =0 correspond à la premiere date du mois en cours
	//  la position i correspond à la date la + i pour le mois en cours

	//    @result
	//	   View de la ligne
	//
	//
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is not reused, so each call inflates a fresh row whose cells start empty.
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    // An early return below hands back this row with its default, empty cells.
    View rowView = inflater.inflate(R.layout.rowcalculpassage, parent, false);
      int JJ_mois, jj;
      // The month shown is Oblelor.YYYYM / Oblelor.MMM, not the current one. Rows past its last day
      // stay empty, so a 31-row list fits shorter months.
      JJ_mois = Routines.nb_jour_mois(Oblelor.YYYYM, Oblelor.MMM, 1);
//
//  le mois n'a pas la meme longueur on efface
//
      jj = position+1;
      // Example: for a 30-day month, position 30 gives jj = 31 > 30, so the row is returned blank.
      if (jj > JJ_mois)
          return rowView;
      Calendar ctoday = Calendar.getInstance();
      YYYY = ctoday.get(Calendar.YEAR);
      MM = ctoday.get(Calendar.MONTH);
      JJ = ctoday.get(Calendar.DAY_OF_MONTH);
      LinearLayout llayout= (LinearLayout) rowView.findViewById(R.id.lrowcalculpassage);
      // Six equal columns share the screen width, the day plus five periods; with largeurecran =
      // 1080 each is 180 wide.
      int largeurcol = Oblelor.largeurecran / 6;
      TextView JMview = (TextView) rowView.findViewById(R.id.jourmoispassage);
      JMview.setWidth(largeurcol);
      // The Passage.JJSemaine[position] prefix is followed by the day number, so position 4 shows
      // day 5.
      JMview.setText(Passage.JJSemaine[position] + " " + jj);
      // MM is zero-based, hence MM+1: on 5 March MM is 2, so the row is red only when MMM is 3,
      // YYYYM is this year and jj is 5.
      if (Oblelor.YYYYM == YYYY &&  Oblelor.MMM == (MM+1) && JJ == jj) {
          JMview.setBackgroundColor(Color.argb(255,255,0,0));
      }
// passage 1
    TextView textView = (TextView) rowView.findViewById(R.id.passage1);
    // The whole-day label is used when there is no crossing at all.
    textView.setWidth(largeurcol);
    String chaine = "0h-24h";
    if (Oblelor.formatheures.equals("anglais")) {
        chaine = "0hAM-12hPM";
    }
    //
    // si 	Passage.zone[position][1] = 0 , on reconstruit les iteratifs pour voir la periode basse
    //
          if (Passage.zone[position][1] == 0.) {
          	// One period covers the whole day in the first column.
          	textView.setText(chaine);
            // No crossing: Passage set typeniveau[position][0] from this day's level at 00:01, true
            // when the water is below niveau.
            if (!Passage.typeniveau[position][0])
            textView.setBackgroundColor(Color.argb(100,0,255,0));
            else
          	textView.setBackgroundColor(Color.argb(255,255,204,0));
          	// Returning here leaves columns 2 to 5 blank and skips the smaller English text sizes
          	// set at the end.
          	return rowView;
        }
      if (Passage.zone[position][1] != 0.) {
          // converheure's result is read as [0] hours and [1] minutes, with minutes not padded:
          // {14, 5} gives "0h-14h5", or "0hAM-2h5PM" in English.
          int[] tab_heure_minute = Routines.converheure(Passage.zone[position][1]);
          if (Oblelor.formatheures.equals("anglais")) {
              if (tab_heure_minute[0] > 12)
                  chaine = "0hAM-" + String.valueOf(tab_heure_minute[0]-12) +
                          "h" + String.valueOf(tab_heure_minute[1]) + "PM";
              else
                  chaine = "0hAM-" + String.valueOf(tab_heure_minute[0]) +
                          "h" + String.valueOf(tab_heure_minute[1]) + "AM";
          }
          else
              chaine = "0h-" + String.valueOf(tab_heure_minute[0]) +
                      "h" + String.valueOf(tab_heure_minute[1]);
      }
      else if ( Oblelor.formatheures.equals("anglais")){
          chaine = "0hAM-12hPM";
      }
      if (Passage.zone[position][1] != 0.) {
    	// In this branch the first period is translucent green when typeniveau[position][0] is
    	// true and opaque amber otherwise.
    	if (Passage.typeniveau[position][0])
    		textView.setBackgroundColor(Color.argb(100,0,255,0));
    	else
    		textView.setBackgroundColor(Color.argb(255,255,204,0));
      	}
	
    textView.setText(chaine);
//
// passage 2
//
    textView = (TextView) rowView.findViewById(R.id.passage2);
    textView.setWidth(largeurcol);
    // Period 2 starts at the first crossing, zone[position][1], which is non-zero at this point.
    int[] tab_heure_minute = Routines.converheure(Passage.zone[position][1]);
    int[] tab_heure_minutes;
    // Period 2 ends at zone[position][2] when that is non-zero: start {9,30} and end {15,45} give
    // "9h30-15h45", or "9h30AM-3h45PM" in English.
    if (Passage.zone[position][2] != 0.) {
        if (Oblelor.formatheures.equals("anglais")) {
            tab_heure_minutes = Routines.converheure(Passage.zone[position][2]);
            if (tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0]-12) +
                        "h" + String.valueOf(tab_heure_minute[1]) + "PM";
            else
                chaine = String.valueOf(tab_heure_minute[0]) +
                        "h" + String.valueOf(tab_heure_minute[1]) + "AM";
            if (tab_heure_minutes[0] > 12)
                chaine += "-" + String.valueOf(tab_heure_minutes[0]-12) +
                        "h" + String.valueOf(tab_heure_minutes[1]) + "PM";
            else
                chaine += "-" + String.valueOf(tab_heure_minutes[0]) +
                        "h" + String.valueOf(tab_heure_minutes[1]) + "AM";
        }
        else {
            tab_heure_minutes = Routines.converheure(Passage.zone[position][2]);
            chaine = String.valueOf(tab_heure_minute[0]) +
                    "h" + String.valueOf(tab_heure_minute[1]) + "-" +
                    String.valueOf(tab_heure_minutes[0]) +
                    "h" + String.valueOf(tab_heure_minutes[1]);
        }
    }
//
//   on est en pleine mer, on affiche de x a 24h
//
    else{
        // With no second crossing, period 2 runs to the end of the day: start {16,20} gives
        // "4h20PM-12hPM" in English, or "16h20-24h" in 24-hour form.
        if (Oblelor.formatheures.equals("anglais")) {
            if(tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0]-12) + "h" +
                    String. valueOf(tab_heure_minute[1]) + "PM-12hPM";
            else
                chaine = String.valueOf(tab_heure_minute[0]) + "h" +
                    String. valueOf(tab_heure_minute[1]) + "AM-12hPM";
        }
        else {
            chaine = String.valueOf(tab_heure_minute[0])+ "h" +
                    String.valueOf(tab_heure_minute[1]) + "-24h";
        }
    }
    if (Passage.zone[position][1] != 0.) {
        if (Passage.typeniveau[position][1])
            textView.setBackgroundColor(Color.argb(100, 0, 255, 0));
        else
            textView.setBackgroundColor(Color.argb(255, 255, 204, 0));
        // Text and colour for period 2 come from typeniveau[position][1], green when true.
        textView.setText(chaine);
    }

// passage 3
//
    textView = (TextView) rowView.findViewById(R.id.passage3);
    textView.setWidth(largeurcol);
    // Period 3 starts at the second crossing; converheure is called even when it is zero, but the
    // label is then not shown.
    tab_heure_minute = Routines.converheure(Passage.zone[position][2]);
//
//   il y a une periode suivante
//
    if (Passage.zone[position][3] !=0.) {
        tab_heure_minutes = Routines.converheure(Passage.zone[position][3]);
        if (Oblelor.formatheures.equals("anglais")) {
            if (tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0] - 12) +
                        "h" + String.valueOf(tab_heure_minute[1]) + "PM";
            else
                chaine = String.valueOf(tab_heure_minute[0]) +
                        "h" + String.valueOf(tab_heure_minute[1]) + "AM";
            if (tab_heure_minutes[0] > 12)
                chaine += "-" + String.valueOf(tab_heure_minutes[0] - 12) +
                        "h" + String.valueOf(tab_heure_minutes[1]) + "PM";
            else
                chaine += "-" + String.valueOf(tab_heure_minutes[0]) +
                        "h" + String.valueOf(tab_heure_minutes[1]) + "AM";
        } else {
            chaine = String.valueOf(tab_heure_minute[0]) +
                    "h" + String.valueOf(tab_heure_minute[1]) + "-" +
                    String.valueOf(tab_heure_minutes[0]) +
                    "h" + String.valueOf(tab_heure_minutes[1]);
        }
    }
    else{
        if (Oblelor.formatheures.equals("anglais")) {
            if (tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0] - 12) + "h" +
                    String.valueOf(tab_heure_minute[1]) + "PM-12hPM";
            else
                chaine = String.valueOf(tab_heure_minute[0]) + "h" +
                    String.valueOf(tab_heure_minute[1]) + "AM-12hPM";
        } else {
            chaine = String.valueOf(tab_heure_minute[0])+ "h" +
                    String.valueOf(tab_heure_minute[1]) + "-24h";
        }
    }
    // Without a second crossing the third column keeps no text and no colour.
    if (Passage.zone[position][2] != 0.) {
        if (Passage.typeniveau[position][2])
            textView.setBackgroundColor(Color.argb(100, 0, 255, 0));
        else
            textView.setBackgroundColor(Color.argb(255, 255, 204, 0));
        textView.setText(chaine);
    }
// passage 4
 //
    textView = (TextView) rowView.findViewById(R.id.passage4);
    textView.setWidth(largeurcol);
    // Period 4 spans from the third crossing to the fourth, or to the end of the day.
    tab_heure_minute = Routines.converheure(Passage.zone[position][3]);
    if (Passage.zone[position][4] != 0.) {
        tab_heure_minutes = Routines.converheure(Passage.zone[position][4]);
        if (Oblelor.formatheures.equals("anglais")) {
            if (tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0] - 12) +
                        "h" + String.valueOf(tab_heure_minute[1]) + "PM";
            else
                chaine = String.valueOf(tab_heure_minute[0]) +
                        "h" + String.valueOf(tab_heure_minute[1]) + "AM";
            if (tab_heure_minutes[0] > 12)
                chaine += "-" + String.valueOf(tab_heure_minutes[0] - 12) +
                        "h" + String.valueOf(tab_heure_minutes[1]) + "PM";
            else
                chaine += "-" + String.valueOf(tab_heure_minutes[0]) +
                        "h" + String.valueOf(tab_heure_minutes[1]) + "AM";
        } else {
            // The nested concatenation inside String.valueOf builds the same "Hh M-Hh M" string as
            // the other columns.
            chaine = String.valueOf(tab_heure_minute[0]) +
                    "h" + String.valueOf(tab_heure_minute[1] +
                    "-" + String.valueOf(tab_heure_minutes[0]) +
                    "h" + String.valueOf(tab_heure_minutes[1]));
        }
    }
    else {
        if (Oblelor.formatheures.equals("anglais")) {
            if (tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0] - 12) + "h" +
                    String.valueOf(tab_heure_minute[1]) + "PM-12hPM";
            else
                chaine = String.valueOf(tab_heure_minute[0]) + "h" +
                    String.valueOf(tab_heure_minute[1]) + "AM-12hPM";
        } else {
            chaine = String.valueOf(tab_heure_minute[0]) + "h" +
                    String.valueOf(tab_heure_minute[1]) + "-24h";
        }
    }
    // Shown only when a third crossing exists; its colour comes from typeniveau[position][3].
    if (Passage.zone[position][3] != 0.) {
        if (Passage.typeniveau[position][3])
            textView.setBackgroundColor(Color.argb(100, 0, 255, 0));
        else
            textView.setBackgroundColor(Color.argb(255, 255, 204, 0));
        textView.setText(chaine);
    }
// passage 5 (et dernier)
//
//
    textView = (TextView) rowView.findViewById(R.id.passage5);
    textView.setWidth(largeurcol);
    // The fifth period always runs from the fourth crossing to the end of the day, since no later
    // time is stored.
    tab_heure_minute = Routines.converheure(Passage.zone[position][4]);
//
// il y avait une période avant  et en pleine mer
    if (Passage.zone[position][4] != 0.) {
        if (Oblelor.formatheures.equals("anglais")) {
            if (tab_heure_minute[0] > 12)
                chaine = String.valueOf(tab_heure_minute[0] - 12) +
                        "h" + String.valueOf(tab_heure_minute[1]+
                        "PM" + "-12hPM");
            else
                chaine = String.valueOf(tab_heure_minute[0]) +
                        "h" + String.valueOf(tab_heure_minute[1]+
                        "AM" + "-12hPM");
        } else {
            // For example {21,7} gives "21h7-24h".
            chaine = String.valueOf(tab_heure_minute[0]) +
                    "h" + String.valueOf(tab_heure_minute[1]+"-24h");

        }
        textView.setText(chaine);
        // The colour comes from typeniveau[position][4], green when true.
        if (Passage.typeniveau[position][4])
            textView.setBackgroundColor(Color.argb(100, 0, 255, 0));
        else
            textView.setBackgroundColor(Color.argb(255, 255, 204, 0));
    }
    // AM/PM labels are longer, so in English the day text is set to 9 sp and all five period cells
    // to 7 sp so that they fit the sixth-width columns.
    if (Oblelor.formatheures.equals("anglais")) {
        JMview.setTextSize(9);
        textView= (TextView) rowView.findViewById(R.id.passage1);
        textView.setTextSize(7);
        textView= (TextView) rowView.findViewById(R.id.passage2);
        textView.setTextSize(7);
        textView= (TextView) rowView.findViewById(R.id.passage3);
        textView.setTextSize(7);
        textView= (TextView) rowView.findViewById(R.id.passage4);
        textView.setTextSize(7);
        textView= (TextView) rowView.findViewById(R.id.passage5);
        textView.setTextSize(7);
    }
    // Rows that took the no-crossing return above never reach this resizing.
    return rowView;
  }
}
