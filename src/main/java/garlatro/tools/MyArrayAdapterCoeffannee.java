/*
 * Builds one row of the yearly table per position. The day's coefficients and date come from
 * Coeffannee.coef, and up to four tide times with their low or high flags come from
 * Coeffannee.oblelor. Every column is sized and coloured first, and a zero first coefficient then
 * ends the row early. Otherwise the date follows Oblelor.formatdates, coefficients of 90 or more
 * are shown red and bold, and each tide time is routed to a morning or evening, low or high
 * column. Both static tables must hold a row for every list position, or the indexing throws.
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

/**
 * Row adapter for the yearly table: seven equal columns for date, two coefficients, and morning
 * and evening low and high tide times, read from Coeffannee.coef and Coeffannee.oblelor by position.
 */
public class MyArrayAdapterCoeffannee extends ArrayAdapter<String> {

	private final Context context;

	public MyArrayAdapterCoeffannee(Context context, String[] values) {
		super(context, R.layout.rowcoeffannee, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.rowcoeffannee, parent, false);

		TextView dateannee = (TextView) rowView.findViewById(R.id.dateannee);
		// Each of the seven columns gets an integer seventh of Oblelor.largeurecran, for example
		// 1080 / 7 = 154 pixels, so the row can fall a few pixels short of the full width.
		dateannee.setWidth(Oblelor.largeurecran / 7);
		dateannee.setTextColor(Color.WHITE);

		TextView coefannee1 = (TextView) rowView.findViewById(R.id.coefannee1);
		coefannee1.setWidth(Oblelor.largeurecran / 7);
		coefannee1.setTextColor(Color.WHITE);

		TextView hmbassematin = (TextView) rowView.findViewById(R.id.hmbassematin);
		hmbassematin.setWidth(Oblelor.largeurecran / 7);
		hmbassematin.setTextColor(Color.WHITE);

		TextView hmhautematin = (TextView) rowView.findViewById(R.id.hmhautematin);
		hmhautematin.setWidth(Oblelor.largeurecran / 7);
		hmhautematin.setTextColor(Color.WHITE);

		TextView coefannee2 = (TextView) rowView.findViewById(R.id.coefannee2);
		coefannee2.setWidth(Oblelor.largeurecran / 7);
		coefannee2.setTextColor(Color.WHITE);

		TextView hmbassesoir = (TextView) rowView.findViewById(R.id.hmbassesoir);
		hmbassesoir.setWidth(Oblelor.largeurecran / 7);
		hmbassesoir.setTextColor(Color.WHITE);

		TextView hmhautesoir = (TextView) rowView.findViewById(R.id.hmhautesoir);
		hmhautesoir.setWidth(Oblelor.largeurecran / 7);
		hmhautesoir.setTextColor(Color.WHITE);

		// A zero first coefficient marks a position without data. The row comes back with sized,
		// white-text columns but none of the text set below.
		if (Coeffannee.coef[position][0] == 0)
			return rowView;
		if (Coeffannee.coef[position][0] != 0) {
			// With month 5 and day 12 the date reads "05-12" in the month-first formats and
			// "12-05" otherwise.
			String sMM = "";
			// The month is padded to two digits, for example 5 becomes "05".
			if (Coeffannee.coef[position][3] < 10)
				sMM = "0" + Coeffannee.coef[position][3];
			else
				sMM = "" + Coeffannee.coef[position][3];
			// For the "mmjjaa" and "iijjaa" formats the month comes first, otherwise the day comes
			// first.
			if (Oblelor.formatdates.equals("mmjjaa") || Oblelor.formatdates.equals("iijjaa"))
				dateannee.setText(sMM + "-" + Coeffannee.coef[position][2]);
			else
				dateannee.setText(Coeffannee.coef[position][2] + "-" + sMM);
			coefannee1.setText(String.valueOf(Coeffannee.coef[position][0]));
			// si le coef est eleve, ecrit en rouge gras
			if (Coeffannee.coef[position][0] >= 90) {
				coefannee1.setTextColor(Color.RED);
				coefannee1.setTypeface(null, Typeface.BOLD);
			} else {
				coefannee1.setTextColor(Color.WHITE);
			}
		} else {
			dateannee.setText("     ");
			coefannee1.setText("     ");
		}
		// The second coefficient is optional. Zero leaves the column blank; otherwise the same red
		// and bold rule for 90 or more applies.
		if (Coeffannee.coef[position][1] != 0) {
			coefannee2.setText(String.valueOf(Coeffannee.coef[position][1]));
			if (Coeffannee.coef[position][1] >= 90) {
				coefannee2.setTextColor(Color.RED);
				coefannee2.setTypeface(null, Typeface.BOLD);
			} else {
				coefannee2.setTextColor(Color.WHITE);
			}
		} else {
			coefannee2.setText("     ");
		}

		// init
		hmbassematin.setText("     ");
		hmhautematin.setText("     ");
		hmbassesoir.setText("     ");
		hmhautesoir.setText("     ");

		// The four tide slots in oblelor columns 0 to 3 use 99.99 to mean no tide. Slots 0 and 1
		// fill the morning columns and slots 2 and 3 the evening ones, with flag columns 9 to 12
		// choosing low when 0 and high otherwise. Because all four columns were blanked just
		// above, a column that no slot reaches stays empty.
		if (Coeffannee.oblelor[position][0] != 99.99) {
			// Each time is formatted by Routines.formatheure with mode 4 and the day's coef
			// columns 4, 3 and 2, the last two being the month and day used for the date.
			if (Coeffannee.oblelor[position][9] == 0)
				hmbassematin.setText(Routines.formatheure(4, Coeffannee.oblelor[position][0], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
			else
				hmhautematin.setText(Routines.formatheure(4, Coeffannee.oblelor[position][0], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
		}
		// When slots 0 and 1 carry the same flag, this write replaces the first one in the same
		// column, so only the slot 1 time is shown.
		if (Coeffannee.oblelor[position][1] != 99.99) {
			if (Coeffannee.oblelor[position][10] == 0)
				hmbassematin.setText(Routines.formatheure(4, Coeffannee.oblelor[position][1], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
			else
				hmhautematin.setText(Routines.formatheure(4, Coeffannee.oblelor[position][1], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
		}
		if (Coeffannee.oblelor[position][2] != 99.99) {
			if (Coeffannee.oblelor[position][11] == 0)
				hmbassesoir.setText(Routines.formatheure(4, Coeffannee.oblelor[position][2], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
			else
				hmhautesoir.setText(Routines.formatheure(4, Coeffannee.oblelor[position][2], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
		}
		// Slot 3 replaces slot 2 in an evening column when both share a flag, as in the morning
		// pair.
		if (Coeffannee.oblelor[position][3] != 99.99) {
			if (Coeffannee.oblelor[position][12] == 0)
				hmbassesoir.setText(Routines.formatheure(4, Coeffannee.oblelor[position][3], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
			else
				hmhautesoir.setText(Routines.formatheure(4, Coeffannee.oblelor[position][3], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
		}

		return rowView;
	}

}
