package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.MIDlet;

public class Display {
	public static Display myDisplay;
	public static Displayable myDisplayable;
	/** The current Canvas, which the activity's key and touch handlers call. */
	public static Canvas myDisplayableCanvas;
	public static Vibrator myVibrator;

	public static Display getDisplay(MIDlet midlet) {
		if (myDisplay == null) {
			myDisplay = new Display();
		}
		return myDisplay;
	}

	/** Shows the displayable's view as the activity's content, on the UI thread. */
	public void setCurrent(final Displayable next) {
		myDisplayable = next;
		if (next instanceof Canvas) {
			myDisplayableCanvas = (Canvas) next;
		}
		MIDlet.androidActivity.runOnUiThread(new Runnable() {
			public void run() {
				MIDlet.androidActivity.setContentView(next.view);
			}
		});
	}

	/** Vibrates for duration ms; 0 stops a vibration. */
	public boolean vibrate(int duration) {
		if (myVibrator == null) {
			myVibrator = (Vibrator) MIDlet.androidActivity.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (duration > 0) {
			myVibrator.vibrate(duration);
		} else {
			myVibrator.cancel();
		}
		return true;
	}
}
