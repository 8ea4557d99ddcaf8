package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows one row per tide constituent from the parallel arrays Oblelor.nomConstante, Oblelor.ampli and
 * Oblelor.phase. All three need at least as many entries as the array given to the constructor.
 */
public class MySimpleArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
		
	public MySimpleArrayAdapter(Context context, String[] donnees) {
        super(context, R.layout.rowlayout, donnees);
        this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	// convertView is ignored, so every call inflates a new row.
	View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
	TextView textView = (TextView) rowView.findViewById(R.id.nomconstante);
	textView.setText(Oblelor.nomConstante[position]);
	textView.setTextColor(Color.WHITE);
	// Three columns, each one third of Oblelor.largeurecran.
	textView.setWidth(Oblelor.largeurecran/3);
	textView = (TextView) rowView.findViewById(R.id.ampli);
	textView.setText(String.valueOf(Oblelor.ampli[position]));
	textView.setTextColor(Color.WHITE);
	textView.setWidth(Oblelor.largeurecran/3);
	
	textView = (TextView) rowView.findViewById(R.id.phase);
	textView.setText(String.valueOf(Oblelor.phase[position]));
	textView.setTextColor(Color.WHITE);
	textView.setWidth(Oblelor.largeurecran/3);
	
	return rowView;
	}

}
