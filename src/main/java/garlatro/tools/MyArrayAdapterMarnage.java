/*
 * Builds each tide row from Marnage.lignes[position], whose columns 0 to 5 hold range,
 * coefficient, phase, time, height and a flag code. Column widths are shared out over nb units of
 * Oblelor.largeurecran. The height and range columns are hidden when Oblelor.hauteur is false, and
 * the coefficient is hidden for the TideUS and World applications. Flag codes f0 to f4 pick a
 * drawable, and f0 also tints the whole row.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class MyArrayAdapterMarnage extends ArrayAdapter<String> {
	private final Context context;

	public MyArrayAdapterMarnage(Context context, String[] values) {
		super(context, R.layout.rowmarnage, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.rowmarnage, parent, false);
		TextView marnage = (TextView) rowView.findViewById(R.id.rowmarnage);
		TextView coef = (TextView) rowView.findViewById(R.id.rowcoef);
		ImageView fanion = (ImageView) rowView.findViewById(R.id.rowimage);
		TextView phase = (TextView) rowView.findViewById(R.id.rowphase);
		TextView heure = (TextView) rowView.findViewById(R.id.rowheure);
		TextView hauteur = (TextView) rowView.findViewById(R.id.rowhauteur);
		// nb counts width units: range, coefficient, flag, time and height take one each and phase
		// takes two, seven in all. Hiding columns removes their units; no height plus TideUS
		// leaves 4, so on a 1080-pixel screen each unit is 270 and phase is 540.
		int nb = 7;
		// si affichage sans hauteur
		if (!Oblelor.hauteur) {
			hauteur.setVisibility(View.GONE);
			marnage.setVisibility(View.GONE);
			nb = 5;
		}
		// si pas affichage du coef ma renseigne par défaut
		if (Oblelor.Appli.equals("TideUS") || Oblelor.Appli.equals("World")) {
			coef.setVisibility(View.GONE);
			nb--;

		}
		marnage.setWidth(Oblelor.largeurecran / nb);
		coef.setWidth(Oblelor.largeurecran / nb);
		fanion.setMinimumWidth(Oblelor.largeurecran / nb);
		phase.setWidth((Oblelor.largeurecran / nb) * 2);
		heure.setWidth(Oblelor.largeurecran / nb);
		hauteur.setWidth(Oblelor.largeurecran / nb);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		LinearLayout l = (LinearLayout) rowView.findViewById(R.id.lrowmarnage);

		marnage.setText(Marnage.lignes[position][0]);
		coef.setText(Marnage.lignes[position][1]);
		// Only f0 adds a half-transparent green background. A code outside f0 to f4 leaves the
		// image unset.
		if (Marnage.lignes[position][5].equals("f0")) {
			fanion.setImageResource(R.drawable.f0);
			l.setBackgroundColor(Color.argb(125, 10, 176, 43));
		}
		if (Marnage.lignes[position][5].equals("f1"))
			fanion.setImageResource(R.drawable.f1);
		if (Marnage.lignes[position][5].equals("f2"))
			fanion.setImageResource(R.drawable.f2);
		if (Marnage.lignes[position][5].equals("f3"))
			fanion.setImageResource(R.drawable.f3);
		if (Marnage.lignes[position][5].equals("f4"))
			fanion.setImageResource(R.drawable.f4);

		phase.setText(Marnage.lignes[position][2]);

		heure.setText(Marnage.lignes[position][3]);
		hauteur.setText(Marnage.lignes[position][4]);
		return rowView;
	}

}
