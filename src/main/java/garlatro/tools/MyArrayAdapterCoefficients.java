/*
 * Builds one row per day of the month from Coefficients.coef (a first and an optional second
 * coefficient), Coefficients.JJSemaine and Coefficients.intJJSemaine. Each row with data also gets
 * a DessinLune moon drawing for that day. Rows whose first coefficient is zero keep blank text and
 * no moon. The day number is position + 1, so the arrays are indexed by day of month minus one.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyArrayAdapterCoefficients extends ArrayAdapter<String> {
	private final Context context;

	public MyArrayAdapterCoefficients(Context context, String[] values) {
		super(context, R.layout.rowcoefficients, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.rowcoefficients, parent, false);
		double coefgrosseur = Oblelor.coefgrosseur;

		TextView textView1 = (TextView) rowView.findViewById(R.id.jourmois);
		// The day column and both coefficient columns take a third of Oblelor.largeurecran, the
		// coefficient columns 10 pixels less. On a 1080-pixel screen that gives 360 and 350.
		textView1.setWidth(Oblelor.largeurecran / 3);
		textView1.setTextColor(Color.WHITE);

		FrameLayout imagelune = (FrameLayout) rowView.findViewById(R.id.imagecoefflune);

		TextView textView2 = (TextView) rowView.findViewById(R.id.coef1);
		textView2.setWidth(Oblelor.largeurecran / 3 - 10);
		textView2.setTextColor(Color.WHITE);

		TextView textView3 = (TextView) rowView.findViewById(R.id.coef2);
		textView3.setWidth(Oblelor.largeurecran / 3 - 10);
		textView3.setTextColor(Color.WHITE);

		LinearLayout l = (LinearLayout) rowView.findViewById(R.id.lrowcoefficients);

		if (Coefficients.coef[position][0] != 0) {
			// The label joins the weekday name and the day, so at position 4 it ends in " 5". The
			// moon view is drawn for Oblelor.YYYYM, Oblelor.MMM and that same day, 40 by 40 in
			// size.
			String sJJ = Coefficients.JJSemaine[position] + " " + (position + 1);
			textView1.setText(sJJ);
			// Trace l'image de la lune
			DessinLune dessin = new DessinLune(context, Oblelor.YYYYM, Oblelor.MMM, position + 1, 40, 40);
			imagelune.addView(dessin);

			// Weekday codes 1 and 7 turn the whole row green with black text.
			if (Coefficients.intJJSemaine[position] == 1 || Coefficients.intJJSemaine[position] == 7) {
				l.setBackgroundColor(Color.GREEN);
				textView1.setTextColor(Color.BLACK);
				textView2.setTextColor(Color.BLACK);
				textView3.setTextColor(Color.BLACK);
			}

			textView2.setText(String.valueOf(Coefficients.coef[position][0]));
			// The colour set here replaces the earlier one: 90 or more gives red and bold,
			// anything else black and normal. Rows outside codes 1 and 7 therefore also show a
			// black first coefficient.
			if (Coefficients.coef[position][0] >= 90) {
				textView2.setTextColor(Color.RED);
				textView2.setTypeface(null, Typeface.BOLD);
			} else {
				textView2.setTextColor(Color.BLACK);
				textView2.setTypeface(null, Typeface.NORMAL);
			}

			// A zero second coefficient leaves a single space in the third column.
			if (Coefficients.coef[position][1] != 0) {
				textView3.setText(String.valueOf(Coefficients.coef[position][1]));
				if (Coefficients.coef[position][1] >= 90) {
					textView3.setTextColor(Color.RED);
					textView3.setTypeface(null, Typeface.BOLD);
				} else {
					textView3.setTextColor(Color.BLACK);
					textView3.setTypeface(null, Typeface.NORMAL);
				}

			} else
				textView3.setText(" ");
		} else {
			textView1.setText(" ");
			textView2.setText(" ");
			textView3.setText(" ");
		}

		return rowView;
	}

}
