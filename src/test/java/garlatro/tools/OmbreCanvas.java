package garlatro.tools;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Robolectric's canvas keeps the texts and lines drawn on a picture to itself: this one also
 * writes each into the picture's description, so that a test reads the labels and lines drawn on
 * a widget's bitmap.
 */
@Implements(Canvas.class)
public class OmbreCanvas extends ShadowLegacyCanvas {
	private Bitmap image;

	@Implementation
	protected void __constructor__(Bitmap image) {
		super.__constructor__(image);
		this.image = image;
	}

	@Implementation
	protected void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
		super.drawLine(x1, y1, x2, y2, paint);
		if (image != null)
			shadowOf(image).appendDescription("\nLine " + x1 + "," + y1 + "," + x2 + "," + y2 + " " + paint.getColor());
	}

	@Implementation
	protected void drawText(String texte, float x, float y, Paint paint) {
		super.drawText(texte, x, y, paint);
		if (image != null)
			shadowOf(image).appendDescription("\nText " + texte);
	}
}
