package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List adapter for ports: a row is blue when its name is found in column 4 of Oblelor.ports, green
 * otherwise.
 */
public class MyArrayAdapterChoixport extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	// Affiche en vert les ports non disponibles dans la base
	// Les autres sont en bleu
	public MyArrayAdapterChoixport(Context context, String[] values) {
		super(context, R.layout.rowchoixport, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView1 = inflater.inflate(R.layout.rowchoixport, parent, false);
		TextView textView1 = (TextView) rowView1.findViewById(R.id.listport);
		textView1.setText("  " + values[position] + " ");
		textView1.setTextColor(Color.WHITE);

		// Si le port n'est pas trouve, couleur de fond verte
		int j = 0;
		// The scan stops at the end of Oblelor.ports or at the first row whose column 0 is a single
		// space, which marks the end of the used entries.
		while (j < Oblelor.ports.length && !Oblelor.ports[j][0].equals(" ") && !values[position].equals(Oblelor.ports[j][4]))
			j++;
		// j only counts as found if the scan stopped on a real entry, not on the end of the array
		// or on the space marker.
		if (j < Oblelor.ports.length && !Oblelor.ports[j][0].equals(" "))
			textView1.setBackgroundColor(Color.argb(255, 0, 0, 255));
		else
			textView1.setBackgroundColor(Color.argb(200, 0, 255, 0));
		return rowView1;
	}

}
