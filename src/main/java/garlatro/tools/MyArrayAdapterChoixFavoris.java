/*
 * Supplies one list row per string in values, inflating rowchoixfavoris each time. The string goes
 * into the listfavoris text view, padded with two leading spaces and one trailing space, in white
 * text on an opaque blue background.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MyArrayAdapterChoixFavoris extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	public MyArrayAdapterChoixFavoris(Context context, String[] values) {
		super(context, R.layout.rowchoixfavoris, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView1 = inflater.inflate(R.layout.rowchoixfavoris, parent, false);
		TextView textView1 = (TextView) rowView1.findViewById(R.id.listfavoris);
		textView1.setText("  " + values[position] + " ");
		textView1.setTextColor(Color.WHITE);
		// couleur generale de la ligne
		textView1.setBackgroundColor(Color.argb(255, 0, 0, 255));

		return rowView1;
	}

}
