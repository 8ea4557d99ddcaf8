/*
 * Shows one blank swatch per position. The background takes CalculJour.couleurs at that position
 * only when GoutsetCouleurs.activiteappelante is "CalculJour"; otherwise it keeps whatever the
 * rowcalculgouts layout sets. The text is a single space, so the colour is all the row displays.
 */
package garlatro.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyArrayAdapterGouts extends ArrayAdapter<String> {
	private final Context context;

	public MyArrayAdapterGouts(Context context, String[] values) {
		super(context, R.layout.rowcalculgouts, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.rowcalculgouts, parent, false);
		TextView textView1 = (TextView) rowView.findViewById(R.id.trowcalculgouts);

		if (GoutsetCouleurs.activiteappelante.equals("CalculJour"))
			textView1.setBackgroundColor(CalculJour.couleurs[position]);
		textView1.setText(" ");

		return rowView;
	}

}
