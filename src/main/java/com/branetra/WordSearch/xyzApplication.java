/*
 * Connects a host application layer to MainMidlet. It creates the MIDlet, forwards start, pause
 * and destroy calls to it, reports 2D-only graphics, resets the game's static state through
 * StaticReset, and translates Android key codes into the codes the MIDlet expects. Each lifecycle
 * method does nothing until midletCreate() has set thisMIDlet. After a successful destroy the
 * field is null again, so later calls are ignored.
 */
package com.branetra.WordSearch;

import android.view.KeyEvent;

import javax.microedition.midlet.xyzApplicationImpl;

public class xyzApplication extends xyzApplicationImpl {

    public MainMidlet thisMIDlet;

    public xyzApplication() {
        super();
    }


    public void midletPauseApp() {
        if (thisMIDlet != null) {
            thisMIDlet.pauseApp();
        }
    }

    public void midletStartApp() {
        if (thisMIDlet != null) {
            thisMIDlet.startApp();
        }
    }

    public void midletDestroyApp() {
        if (thisMIDlet!= null) {
            try {
                thisMIDlet.destroyApp(true);
                // Reached only when destroyApp returns normally; an exception is swallowed and
                // leaves thisMIDlet set.
                thisMIDlet=null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void resetStatics() {
        // After this, MainMidlet.startApp() sees game as null and builds a new canvas.
        StaticReset.resetAll();
    }

    @Override
    public boolean uses2DGraphics() {
        return true;
    }

    @Override
    public boolean uses3DGraphics() {
        return false;
    }

    @Override
    public void midletCreate() {
        thisMIDlet= new MainMidlet();
    }


    /**
     * Maps the Android key codes to MIDP key codes.
     * @param androidKeyValue - the key value returned by KeyEvent.getKeyCode
     * @return an int value which defines the equivalent XyZ keycode
     */
    public int keyMapping(int androidKeyValue) {
        // Keys not listed pass through unchanged, because returnValue starts as the Android code.
        int returnValue = androidKeyValue;
        switch (androidKeyValue) {
            case KeyEvent.KEYCODE_CALL:{
                returnValue = -6;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:{
                returnValue = -5;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:{
                returnValue = -2;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:{
                returnValue = -3;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:{
                returnValue = -4;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP:{
                returnValue = -1;
                break;
            }
            // ENTER maps to -5 like DPAD_CENTER, so the game receives the same code for both.
            case KeyEvent.KEYCODE_ENTER:{
                returnValue = -5;
                break;
            }
            // Digit, star and pound keys map to the character codes of '0' to '9', '*' and '#'.
            case KeyEvent.KEYCODE_0:{
                returnValue = '0';
                break;
            }
            case KeyEvent.KEYCODE_1:{
                returnValue = '1';
                break;
            }
            case KeyEvent.KEYCODE_2:{
                returnValue = '2';
                break;
            }
            case KeyEvent.KEYCODE_3:{
                returnValue = '3';
                break;
            }
            case KeyEvent.KEYCODE_4:{
                returnValue = '4';
                break;
            }
            case KeyEvent.KEYCODE_5:{
                returnValue = '5';
                break;
            }
            case KeyEvent.KEYCODE_6:{
                returnValue = '6';
                break;
            }
            case KeyEvent.KEYCODE_7:{
                returnValue = '7';
                break;
            }
            case KeyEvent.KEYCODE_8:{
                returnValue = '8';
                break;
            }
            case KeyEvent.KEYCODE_9:{
                returnValue = '9';
                break;
            }
            case KeyEvent.KEYCODE_STAR:{
                returnValue = '*';
                break;
            }
            case KeyEvent.KEYCODE_POUND:{
                returnValue = '#';
                break;
            }
        }
        return returnValue;
    }
}
