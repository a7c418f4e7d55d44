/*
 * Bridges an Android activity to a MIDlet-style subclass that supplies lifecycle hooks, key
 * mapping and graphics-mode flags. onCreate sets up a fullscreen window, optionally creates a
 * GLView, clears the static Display state, records this activity in static fields, then calls
 * resetStatics and midletCreate in that order. Start, stop, pause, resume and destroy callbacks
 * forward to the subclass hooks. Key and touch input go to Display.myDisplayableCanvas when it is
 * set, and otherwise to the default Activity handling. A message sent to myViewUpdateHandler can
 * later swap the content view to the GL view.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;

import javax.microedition.lcdui.Display;

public abstract class xyzApplicationImpl extends Activity {
	public static Activity androidActivity;
	public static GLView myGLView;
	public static final int glViewCommand = 0x0101;
	/**
	 * Shared message; onCreate sets its what to glViewCommand only when uses3DGraphics returns
	 * true.
	 */
	public static Message glViewSet = new Message();
	/**
	 * Switches the activity's content to myGLView for a glViewCommand message, so androidActivity
	 * and myGLView must already be set by onCreate; other message codes are ignored.
	 */
	public static Handler myViewUpdateHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        int what = msg.what;
	        switch (what) {
	            case glViewCommand:
	                androidActivity.setContentView(myGLView);
	                break;
	        }
	        super.handleMessage(msg);
	    }
	};

	public abstract void midletCreate();
	
	public abstract void resetStatics();	
	
	public abstract void midletStartApp();

	public abstract void midletPauseApp();

	public abstract void midletDestroyApp();
	
	/**
	 * Converts an Android key code into the value passed to the canvas key callbacks.
	 */
	public abstract int keyMapping(int keyCode);
	
	public abstract boolean uses2DGraphics();
	
	public abstract boolean uses3DGraphics();	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	System.out.println("xyzApplication onCreate");
        super.onCreate(savedInstanceState);
        
    	Window androidWindow = getWindow();
        androidWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before any setContentView call, so these come before
        // the GL view is attached below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        requestWindowFeature(Window.FEATURE_PROGRESS);     
        
        if (uses3DGraphics()) {
        	myGLView = new GLView(this);                	
        	glViewSet.what = glViewCommand; 
        	// With both 2D and 3D graphics, the GL view is created but not shown yet; showing it
        	// is left to a glViewCommand message.
        	if (!uses2DGraphics()) { 
        		setContentView(myGLView);
        	}
        }        
        
        androidActivity = this;
        
        // These fields are static and outlive an activity instance, so each new instance starts
        // with no display, displayable, canvas or vibrator.
        Display.myDisplay = null;    	
        Display.myDisplayable = null;    	
        Display.myDisplayableCanvas = null;   	
        Display.myVibrator = null;
        
        MIDlet.androidActivity = this;	      
        // Statics are reset before midletCreate, so creation code sees the cleared values.
        resetStatics();
        midletCreate();
    }

    @Override
    protected void onDestroy() {
        System.out.println("xyzApplication onDestroy");
        midletDestroyApp();
        super.onDestroy();
		// Ends the whole process after the destroy hooks, which discards all static state.
		android.os.Process.killProcess(android.os.Process.myPid());     
    }

    @Override
    protected void onPause() {
        System.out.println("xyzApplication onPause");
        midletPauseApp();
        super.onPause();
    }

    @Override
    protected void onResume() {
        System.out.println("xyzApplication onResume");
        midletStartApp();
        super.onResume();
    }

    /**
     * A normal launch runs onStart and then onResume, so midletStartApp is called twice; onPause
     * and onStop likewise both call midletPauseApp.
     */
    @Override
    protected void onStart() {
        System.out.println("xyzApplication onStart");
        midletStartApp();
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.out.println("xyzApplication onStop");
        midletPauseApp();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	if (Display.myDisplayableCanvas != null) {
    		// Back stays with the Activity default so it can still close the screen; other keys
    		// are consumed, and a repeat count of 0 means a fresh press, not a repeat.
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			result = super.onKeyDown(keyCode, event);
    		} else {
        		if (event.getRepeatCount() == 0) {
        			Display.myDisplayableCanvas.keyPressed(keyMapping(keyCode));
        		} else {
        			Display.myDisplayableCanvas.keyRepeated(keyMapping(keyCode));
        		}
    			result = true;
    		}
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	return result;	
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean result = false;
    	if (Display.myDisplayableCanvas != null) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			result = super.onKeyUp(keyCode, event);
    		} else {
    			Display.myDisplayableCanvas.keyReleased(keyMapping(keyCode));
    			result = true;
    		}
    	} else {
    		result = super.onKeyUp(keyCode, event);
    	} 
    	return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result = false;
    	if (Display.myDisplayableCanvas != null) {
    		// Coordinates are rounded to whole pixels, e.g. 10.6 becomes 11; any other action,
    		// such as cancel, leaves result false and falls through to the default handler.
    		switch(event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			Display.myDisplayableCanvas.pointerPressed(Math.round(event.getX()), Math.round(event.getY()));
    			result = true;
    			break;
    		case MotionEvent.ACTION_UP:
    			Display.myDisplayableCanvas.pointerReleased(Math.round(event.getX()), Math.round(event.getY()));
    			result = true;
    			break;
    		case MotionEvent.ACTION_MOVE:
    			Display.myDisplayableCanvas.pointerDragged(Math.round(event.getX()), Math.round(event.getY()));
    			result = true;
    			break;
    		}
    	}     
    	if (!result) {
    		result = super.onTouchEvent(event);
    	}
    	return result;
    }

    public boolean platformRequestWrapper(String url) {
		// Opens the URL with whatever app handles ACTION_VIEW and always reports true.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		return true;
    }
 
    public static InputStream getResourceAsStreamWrapper(String name) {
    	InputStream result = null;
    	int id = MIDlet.getResourceID(name);
		// A resource ID of 0 means the name was not found, so null is returned; otherwise the raw
		// resource is opened through androidActivity, which onCreate must have set.
		if (id == 0) {
			System.out.println("BR ERROR: Resource not found - " + name);
		} else {
			result = androidActivity.getResources().openRawResource(id);
		}    	
		return result;
    }
    
}
