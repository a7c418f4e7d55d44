/*
 * A Canvas that takes the key-event flag and makes no use of it.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {
	protected GameCanvas(boolean suppressKeyEvents) {
		super();
	}
}
