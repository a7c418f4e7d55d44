package javax.microedition.lcdui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Displayable {
	/** The Android view that shows this displayable when it is current. */
	public View view;
	private volatile boolean activityResumed;

	protected Displayable() {
		MIDlet.androidActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				activityResumed |= activity == MIDlet.androidActivity;
			}

			public void onActivityPaused(Activity activity) {
				activityResumed &= activity != MIDlet.androidActivity;
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

			public void onActivityStarted(Activity activity) {}

			public void onActivityStopped(Activity activity) {}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			public void onActivityDestroyed(Activity activity) {}
		});
	}

	public int getWidth() {
		return view.getWidth();
	}

	/**
	 * True only while this is current and its activity is in the foreground, between onResume and
	 * onPause, as a MIDlet is active between startApp and pauseApp.
	 */
	public boolean isShown() {
		return Display.myDisplayable == this && activityResumed;
	}
}
