package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A screen that the game draws itself: paint runs on the thread that calls serviceRepaints, into a
 * bitmap that the view shows.
 */
public abstract class Canvas extends Displayable {
	private final Object screenLock = new Object();
	private Bitmap screen;
	private boolean repaintPending;

	protected Canvas() {
		view = new View(MIDlet.androidActivity) {
			@Override
			protected void onDraw(android.graphics.Canvas canvas) {
				synchronized (screenLock) {
					if (screen != null) {
						canvas.drawBitmap(screen, 0, 0, null);
					}
				}
			}
		};
	}

	protected abstract void paint(Graphics g);

	public final void repaint() {
		repaintPending = true;
	}

	public final void serviceRepaints() {
		int width = view.getWidth();
		int height = view.getHeight();
		if (repaintPending && width > 0 && height > 0) {
			repaintPending = false;
			synchronized (screenLock) {
				if (screen == null || screen.getWidth() != width || screen.getHeight() != height) {
					screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				}
				paint(new Graphics(new android.graphics.Canvas(screen)));
			}
			view.postInvalidate();
		}
	}

	/** The activity's window is already full screen (xyzApplicationImpl.onCreate). */
	public void setFullScreenMode(boolean mode) {}

	/** As in MIDP, the notifications and key and pointer events do nothing until a game overrides them. */
	public void showNotify() {}

	public void hideNotify() {}

	public void keyPressed(int keyCode) {}

	public void keyRepeated(int keyCode) {}

	public void keyReleased(int keyCode) {}

	public void pointerPressed(int x, int y) {}

	public void pointerReleased(int x, int y) {}

	public void pointerDragged(int x, int y) {}
}
