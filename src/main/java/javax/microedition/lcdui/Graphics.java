package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP drawing over an android.graphics.Canvas. Anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16
 * TOP, 32 BOTTOM, 64 BASELINE; 0 is TOP | LEFT.
 */
public class Graphics {
	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private Font font = new Font();
	private int unclipped;

	Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		unclipped = canvas.save();
		paint.setColor(0xff000000);
	}

	/** RGB, always opaque. */
	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/** Replaces the clip rather than narrowing it. */
	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(unclipped);
		unclipped = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
	}

	/** Draws the region untransformed: the game passes transform 0 (none) only. */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		int x = xDest - anchorOffset(anchor, 1, 8, width);
		int y = yDest - anchorOffset(anchor, 2, 32, height);
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height), new Rect(x, y, x + width, y + height), null);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int pixel = rgbData[offset + row * scanlength + col];
				pixels[row * width + col] = processAlpha ? pixel : pixel | 0xff000000;
			}
		}
		canvas.drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), x, y, null);
	}

	public void drawString(String text, int x, int y, int anchor) {
		Paint textPaint = new Paint(font.paint);
		textPaint.setColor(paint.getColor());
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		x -= anchorOffset(anchor, 1, 8, Math.round(textPaint.measureText(text)));
		if ((anchor & 32) != 0) {
			y -= metrics.descent;
		} else if ((anchor & 64) == 0) {
			y -= metrics.ascent;
		}
		canvas.drawText(text, x, y, textPaint);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawString(String.valueOf(character), x, y, anchor);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		drawString(new String(data, offset, length), x, y, anchor);
	}

	/** How far the anchor moves the top or left edge: half the size for centre, all of it for the far edge. */
	private static int anchorOffset(int anchor, int centre, int farEdge, int size) {
		return (anchor & centre) != 0 ? size >> 1 : (anchor & farEdge) != 0 ? size : 0;
	}
}
