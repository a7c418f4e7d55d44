/*
 * Entry point that creates one WordSearchCanvas, shows it on the display and forwards lifecycle
 * events to it. startApp() builds the canvas only when game is null, then starts its game thread
 * and calls showNotify on every start. pauseApp() and destroyApp() call hideNotify, and destroy
 * also stops the thread and clears the static game reference.
 */
package com.branetra.WordSearch;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    public static WordSearchCanvas game = null;
    public static Display display = null;

    public MainMidlet() {}

    /**
     * Resets all static fields.
     */
    public static void resetStatics() {
        game = null;
        display = null;
    }

    public void startApp() {
        if ( game == null ) {
            createGame();
            display = Display.getDisplay( this );
            display.setCurrent(game);
        }
        game.startGameThread();
        game.showNotify();
    }     /**
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    public void pauseApp() {
        game.hideNotify();
    }

    /**
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    public void destroyApp(boolean unconditional) {
        game.hideNotify();
        game.stopGameThread();
        game = null;
        notifyDestroyed();
    }    public void createGame() {
        game = new WordSearchCanvas();
        game.midlet = this;
    }
}
