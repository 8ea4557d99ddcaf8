/*
 * Shows each colour of ChoixCouleurs.coulcalcul as a row filled with that colour. The row is
 * labelled with the colour's hex value unless Oblelor.diffusion is true.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyArrayAdapterCoul extends ArrayAdapter<String> {
	private final Context context;

	public MyArrayAdapterCoul(Context context, String[] values) {
		super(context, R.layout.rowcalculgouts, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.rowcalculcoul, parent, false);
		TextView textView1 = (TextView) rowView.findViewById(R.id.trowcalculcoul);

		// The hex value of the colour is shown only when Oblelor.diffusion is false.
		if (!Oblelor.diffusion)
			textView1.setText(Integer.toHexString(ChoixCouleurs.coulcalcul[position]));
		else
			textView1.setText(" ");
		// The background is the colour itself whether or not the label is shown.
		// Integer.toHexString prints the ARGB int unsigned, so opaque blue 0xFF0000FF reads
		// ff0000ff.
		textView1.setBackgroundColor(ChoixCouleurs.coulcalcul[position]);
		textView1.setTextColor(Color.WHITE);

		return rowView;
	}

}
