package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * The system font, measured and drawn by Android.
 */
public class Font {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int charWidth(char ch) {
		return Math.round(paint.measureText(String.valueOf(ch)));
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}
}
