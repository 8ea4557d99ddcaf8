/*
 * Fills each row from Oblelor.nomConstante, ampli, phase, speed, equilbrm and nodefctr at the same
 * index, so all six arrays must be at least as long as the list. Each column is an integer sixth
 * of Oblelor.largeurecran, in white text.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Row adapter for the harmonic constituent table: six equal columns read by position from the
 * parallel arrays in Oblelor.
 */
public class MyArrayAdapterConstituents extends ArrayAdapter<String> {
	private final Context context;

	public MyArrayAdapterConstituents(Context context, String[] values) {
		super(context, R.layout.rowconstituents, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.rowconstituents, parent, false);

		// Speed, equilibrium and node factor go through this format, which rounds to at most five
		// decimals, drops trailing zeros and uses the default locale's separators. For example,
		// 28.9841042 prints as 28.9841 or 28,9841. Amplitude and phase use String.valueOf with no
		// rounding.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(5);
		// symbole
		TextView textView1 = (TextView) rowView.findViewById(R.id.symbole);
		textView1.setText(Oblelor.nomConstante[position]);
		textView1.setTextColor(Color.WHITE);
		textView1.setWidth(Oblelor.largeurecran / 6);
		// Amplitude
		TextView textView2 = (TextView) rowView.findViewById(R.id.ampli);
		textView2.setText(String.valueOf(Oblelor.ampli[position]));
		textView2.setTextColor(Color.WHITE);
		textView2.setWidth(Oblelor.largeurecran / 6);
		// phase (epoch)
		TextView textView3 = (TextView) rowView.findViewById(R.id.phase);
		textView3.setText(String.valueOf(Oblelor.phase[position]));
		textView3.setTextColor(Color.WHITE);
		textView3.setWidth(Oblelor.largeurecran / 6);
		// speed
		TextView textView4 = (TextView) rowView.findViewById(R.id.speed);
		textView4.setText(df.format(Oblelor.speed[position]));
		textView4.setTextColor(Color.WHITE);
		textView4.setWidth(Oblelor.largeurecran / 6);
		// equilibrium
		TextView textView5 = (TextView) rowView.findViewById(R.id.equilibrium);
		textView5.setText(df.format(Oblelor.equilbrm[position]));
		textView5.setTextColor(Color.WHITE);
		textView5.setWidth(Oblelor.largeurecran / 6);
		// node factor
		TextView textView6 = (TextView) rowView.findViewById(R.id.nodefactor);
		textView6.setText(df.format(Oblelor.nodefctr[position]));
		textView6.setTextColor(Color.WHITE);
		textView6.setWidth(Oblelor.largeurecran / 6);

		return rowView;
	}

}
