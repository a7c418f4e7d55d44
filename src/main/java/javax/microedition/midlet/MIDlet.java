package javax.microedition.midlet;

import android.app.Activity;

/**
 * The base of a MIDlet run inside an Android activity; xyzApplicationImpl sets androidActivity in
 * onCreate, before the MIDlet is created.
 */
public abstract class MIDlet {
	public static Activity androidActivity;

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * A MIDP resource path such as "/resmap" names the raw resource after its last slash; 0 when
	 * there is none.
	 */
	public static int getResourceID(String name) {
		return getIdentifier(name.substring(name.lastIndexOf('/') + 1), "raw");
	}

	public static int getIdentifier(String name, String type) {
		return androidActivity.getResources().getIdentifier(name, type, androidActivity.getPackageName());
	}

	public final void notifyDestroyed() {
		androidActivity.finish();
	}
}
