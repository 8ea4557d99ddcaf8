/*
 * Builds each row of the monthly tide table from the static arrays in CalculMois, indexed by row
 * position, where position + 1 is the day of the month. getView inflates a fresh row and sizes its
 * columns from the screen width. It hides the height columns when heights are off or the screen is
 * narrower than AffichCalculMois.largeurmini, and hides the coefficient columns for the TideUS and
 * World applications. It then fills the day, the coefficients and up to four tide times with
 * heights. Each tide goes to one of four time columns according to flags stored beside it in zone,
 * so CalculMois must fill zone and JJSemaine for every day before the list is drawn.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

// Adaptateur des lignes du calcul mensuel des marées
public class MyArrayAdapterCalculmois  extends ArrayAdapter<String> {
	
	  /**
	   * Kept to obtain the LayoutInflater system service in getView.
	   */
	  private final Context context;
	  
	  public MyArrayAdapterCalculmois ( Context context, String[] values ) {
	    super(context, R.layout.rowcalculmois, values );
	    this.context = context;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    // On déclare un inflater
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // On récupère le layout
	    View rowView = inflater.inflate(R.layout.rowcalculmois, parent, false);

        // Width units per row: the day takes 2, each coefficient 1, each time 1 and each height 1,
        // so with everything shown 2+1+1+4+4 = 12. Without coefficients this is 2+4+4 = 10, hence
        // 10 for TideUS and World.
        int colonne;
        if ( Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World") )  colonne = 10;
        else colonne = 12;
        // Les heures prennent deux colonnes quand les hauteurs ne sont pas affichées
        int multiple = ( Oblelor.hauteur && Oblelor.largeurecran >= AffichCalculMois.largeurmini ) ? 1 : 2;
        // When heights are hidden, multiple doubles each time column so the row still fills the
        // width: 2+1+1+8 = 12 units. One unit is the screen width divided as an integer, e.g. 1080
        // / 12 = 90 pixels, which gives a 180-pixel day column.
        int largeurjour = (Oblelor.largeurecran) / colonne;

	    // On récupère ses composants
	    TextView jp = (TextView) rowView.findViewById(R.id.jourmois);
		jp.setWidth(2 * largeurjour);

	    TextView c1 = (TextView) rowView.findViewById(R.id.coefmatin);
		c1.setWidth(largeurjour);

	    TextView c2 = (TextView) rowView.findViewById(R.id.coefsoir);
		c2.setWidth(largeurjour);

	    TextView p1 = (TextView) rowView.findViewById(R.id.heure1);
		p1.setWidth(largeurjour * multiple);

	    TextView a1 = (TextView) rowView.findViewById(R.id.hauteur1);
		a1.setWidth(largeurjour);

	    TextView p2 = (TextView) rowView.findViewById(R.id.heure2);
		p2.setWidth(largeurjour * multiple);

	    TextView a2 = (TextView) rowView.findViewById(R.id.hauteur2);
		a2.setWidth(largeurjour);

	    TextView p3 = (TextView) rowView.findViewById(R.id.heure3);
		p3.setWidth(largeurjour * multiple);

	    TextView a3 = (TextView) rowView.findViewById(R.id.hauteur3);
		a3.setWidth(largeurjour);

	    TextView p4 = (TextView) rowView.findViewById(R.id.heure4);
		p4.setWidth(largeurjour * multiple);

	    TextView a4 = (TextView) rowView.findViewById(R.id.hauteur4);
		a4.setWidth(largeurjour);

		// Sans l'option hauteur ou sur un écran étroit on n'affiche pas les hauteurs
        if ( !Oblelor.hauteur || Oblelor.largeurecran < AffichCalculMois.largeurmini) {
            // This is the exact inverse of the multiple test, so hidden heights and doubled time
            // columns always go together.
            a1.setVisibility(View.GONE);
            a2.setVisibility(View.GONE);
            a3.setVisibility(View.GONE);
            a4.setVisibility(View.GONE);
        } 
        
        // Pour USA et Monde, affichage sans les coefficients
        if ( Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World") )  {

            c1.setVisibility(View.GONE);
            c2.setVisibility(View.GONE);

        } else {
            c1.setVisibility(View.VISIBLE);
            c2.setVisibility(View.VISIBLE);
        }

	    DecimalFormat monformat = new DecimalFormat();
	    monformat.setMaximumFractionDigits(2);

	    LinearLayout lr = ( LinearLayout ) rowView.findViewById( R.id.lrowcalculmois ); 

        // initialiser les champs
        c2.setText(" ");
        // Only c2 and the time and height columns are reset here; jp and c1 are written below on
        // rows that have a day.
        p1.setText(" ");
        a1.setText(" ");
        p2.setText(" ");
        a2.setText(" ");
        p3.setText(" ");
        a3.setText(" ");
        p4.setText(" ");
        a4.setText(" ");

        // A zero in column 0 means no day at this position, and the row keeps the blanks above
        // with no background.
        if ( CalculMois.zone[position][0] != 0 ) {
            // Le jour de la semaine et le jour du mois
            jp.setText(CalculMois.JJSemaine[position] + " " + (position + 1));

	        // Colorier les samedi et dimanche
	        if( CalculMois.zone[position][0] == 1 || CalculMois.zone[position][0] == 7) {
	        	// Column 0 holds the weekday number; values 1 and 7 get green at alpha 100 out of
	        	// 255, so the row stays partly transparent.
	        	lr.setBackgroundColor(Color.argb(100, 0, 255, 0));
	        }

            // Columns 1 and 2 hold the coefficients as doubles and are truncated to int for
            // display; 90 or more is bold red, lower values normal black.
            c1.setText(String.valueOf((int) CalculMois.zone[position][1]));
            if (CalculMois.zone[position][1] >= 90) {
                c1.setTypeface(null, Typeface.BOLD);
                c1.setTextColor(Color.RED);
            }
	        else {
                c1.setTypeface(null, Typeface.NORMAL);
                c1.setTextColor(Color.BLACK);
	        }
            // A zero second coefficient leaves its column blank.
            if (CalculMois.zone[position][2] != 0) {
                c2.setText(String.valueOf((int) CalculMois.zone[position][2]));
                if (CalculMois.zone[position][2] >= 90) {
                    c2.setTypeface(null, Typeface.BOLD);
                    c2.setTextColor(Color.RED);
                }
                else {
                    c2.setTypeface(null, Typeface.NORMAL);
                    c2.setTextColor(Color.BLACK);
                }
            } else c2.setText(" ");

            // Première marée : colonne 1 ou colonne 3
            if ( CalculMois.zone[position][11] == 1 ) {
                // Column 11 set to 1 routes the first tide, time in column 3 and height in column
                // 4, to display column 1; any other value routes it to display column 3.
                String mmm = Routines.formatheure( 2, CalculMois.zone[position][3], Oblelor.YYYYM, Oblelor.MMM, (position + 1));
                p1.setText(mmm);
                // S'il n'y a pas de donnée marée on laisse vide
                if( mmm.equals(" ")) {
					// formatheure returning a single space means there is no tide data, so the
					// height and the first coefficient are blanked along with it.
					a1.setText(" ");
					c1.setText(" ");
				}
                else a1.setText(Routines.Affichmesure(CalculMois.zone[position][4] + Oblelor.niveau_moyen, 0, 2, false));
            }
            else {
                p3.setText(Routines.formatheure( 2, CalculMois.zone[position][3], Oblelor.YYYYM, Oblelor.MMM, (position + 1)));
                // Every displayed height is the stored value plus Oblelor.niveau_moyen, formatted
                // by Affichmesure.
                a3.setText(Routines.Affichmesure(CalculMois.zone[position][4] + Oblelor.niveau_moyen, 0, 2, false));
            }

            // Deuxième marée si elle existe : colonne 1 ou colonne 3
            if ( CalculMois.zone[position][5] != 99.99 ) {
                // A second tide exists only when column 5 is not 99.99; its time and height are in
                // columns 5 and 6, and column 12 routes it the way column 11 routes the first
                // tide.
                if ( CalculMois.zone[position][12] == 1 ) {
                    String mmm = Routines.formatheure( 2, CalculMois.zone[position][5], Oblelor.YYYYM, Oblelor.MMM, (position + 1));
                    p1.setText(mmm);
                    if( mmm.equals(" ")) a1.setText(" ");
                    else a1.setText(Routines.Affichmesure(CalculMois.zone[position][6] + Oblelor.niveau_moyen, 0, 2, false));
                }
                else {
                    p3.setText(Routines.formatheure( 2, CalculMois.zone[position][5], Oblelor.YYYYM, Oblelor.MMM, (position + 1)));
                    a3.setText(Routines.Affichmesure(CalculMois.zone[position][6] + Oblelor.niveau_moyen, 0, 2, false));
                }
            }
            // Sinon effacer le premier coefficient
            else if ( CalculMois.zone[position][11] == 0 ) {
                // Reached only when there is no second tide and the first tide went to display
                // column 3; the first coefficient is then removed.
                c1.setText(" ");
            }

            // Troisième marée : colonne 2 ou colonne 4
            if ( CalculMois.zone[position][13] == 1  && CalculMois.zone[position][8] < 90) { 
                // The third tide, columns 7 and 8, goes to display column 2 only when column 13 is
                // 1 and its height is below 90; in every other case it goes to display column 4.
                String mmm1 = Routines.formatheure( 2, CalculMois.zone[position][7], Oblelor.YYYYM, Oblelor.MMM, (position + 1));
                p2.setText(mmm1);
                if( mmm1.equals(" ")) {
					a2.setText(" ");
					c2.setText(" ");
				}
                else a2.setText(Routines.Affichmesure(CalculMois.zone[position][8] + Oblelor.niveau_moyen, 0, 2, false));
            }
            else {
                p4.setText(Routines.formatheure( 2, CalculMois.zone[position][7], Oblelor.YYYYM, Oblelor.MMM, (position + 1)));
                a4.setText(Routines.Affichmesure(CalculMois.zone[position][8] + Oblelor.niveau_moyen, 0, 2, false));
            }

            // Quatrième marée : colonne 2
            if ( CalculMois.zone[position][14] == 1 && CalculMois.zone[position][10] < 90) { 
                // The fourth tide, columns 9 and 10, uses column 14 the same way; a height of 90
                // or more keeps it out of both columns 2 and 4.
                String mmm1 = Routines.formatheure( 2, CalculMois.zone[position][9], Oblelor.YYYYM, Oblelor.MMM, (position + 1));
                p2.setText(mmm1);
                if( mmm1.equals(" ")) {
					a2.setText(" ");
					c2.setText(" ");
				}
                else a2.setText(Routines.Affichmesure(CalculMois.zone[position][10] + Oblelor.niveau_moyen, 0, 2, false));
            }
            // Sinon en colonne 4 si sa hauteur est valide
            else if ( CalculMois.zone[position][10] < 90) {
                // Reached when column 14 is not 1 and the height is below 90.
                String mmm1 = Routines.formatheure( 2, CalculMois.zone[position][9], Oblelor.YYYYM, Oblelor.MMM, (position + 1));
                p4.setText(mmm1);
                if( mmm1.equals(" ")) a4.setText(" ");
                else a4.setText(Routines.Affichmesure(CalculMois.zone[position][10] + Oblelor.niveau_moyen, 0, 2, false));
            }
        } 
	    return rowView;
	  }
}
