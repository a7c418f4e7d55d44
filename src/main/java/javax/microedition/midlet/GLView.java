package javax.microedition.midlet;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The view that xyzApplicationImpl shows for a game that draws with 3D graphics.
 */
public class GLView extends GLSurfaceView {
	public GLView(Context context) {
		super(context);
	}
}
