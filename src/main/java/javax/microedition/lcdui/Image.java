/*
 * Wraps an Android bitmap as a MIDP image. An image is either a blank mutable one or one decoded
 * from file bytes. Graphics draws from it through the package-private bitmap field, and
 * getGraphics gives a new Graphics over the same pixels so a game can draw onto it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image {
	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** A mutable image, opaque white until drawn on. */
	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffffffff);
		return new Image(bitmap);
	}

	/** Decodes image file bytes (PNG); IllegalArgumentException when they can't be decoded. */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (bitmap == null) {
			throw new IllegalArgumentException("Image data can't be decoded");
		}
		return new Image(bitmap);
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/**
	 * Fills rgbData with ARGB ints from the bitmap, starting at offset, with the start of each row
	 * scanlength entries after the one before.
	 */
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
