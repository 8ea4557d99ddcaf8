package garlatro.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: starts the app from its launcher, follows the screens it opens, and reads what a
 * screen shows.
 */
public class Ecran {

	/** Starts the launcher activity that the manifest declares, as the home screen does. */
	public static Activity lance() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		Class<?> debut = Class.forName(infos.get(0).activityInfo.name);
		return (Activity) Robolectric.buildActivity(debut.asSubclass(Activity.class), main).setup().get();
	}

	/** Opens the screen that the given one started last; null when it started none. */
	public static Activity suivant(Activity depuis) throws Exception {
		Intent intent = shadowOf(depuis).getNextStartedActivity();
		if (intent == null)
			return null;
		Class<?> classe = Class.forName(intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(classe.asSubclass(Activity.class), intent).setup().get();
	}

	/** The texts of the visible TextViews (buttons included) of a screen, in layout order. */
	public static List<String> textes(Activity ecran) {
		List<String> textes = new ArrayList<String>();
		collecte(ecran.getWindow().getDecorView(), textes);
		return textes;
	}

	private static void collecte(View vue, List<String> textes) {
		if (vue.getVisibility() != View.VISIBLE)
			return;
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0)
			textes.add(((TextView) vue).getText().toString());
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				collecte(((ViewGroup) vue).getChildAt(i), textes);
	}
}
