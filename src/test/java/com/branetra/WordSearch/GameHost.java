package com.branetra.WordSearch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the phone's part for the app under Robolectric: starts the launcher activity as Android
 * does, turns the main looper in real time while the game thread runs, and touches the screen.
 */
public class GameHost {
	public final ActivityController<xyzApplication> controller;
	public final xyzApplication activity;

	public GameHost() {
		// The phone's decoder: every sound opens, half a second long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		controller = Robolectric.buildActivity(xyzApplication.class).create().start().resume().visible();
		activity = controller.get();
	}

	public static WordSearchCanvas game() {
		return MainMidlet.game;
	}

	/** Turns the main looper in real time until the condition holds; fails after timeoutMs. */
	public void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			run(10);
		}
	}

	/** Lets the app run for ms, the main looper included. */
	public void run(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public void waitForBoard() {
		waitFor("the board and its MENU button", 30000, () -> WordSearchCanvas.state == 2 && game().loadComplete);
	}

	public void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Waits until the game has run a whole update that began after this call. */
	public void update() {
		long start = WordSearchCanvas.frameStartTime;
		waitFor("an update", 2000, () -> WordSearchCanvas.frameStartTime >= start + 66);
	}

	/** Presses, lets the game see the press, then moves through the points and lifts at the last. */
	public void drag(int... points) {
		touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
		update();
		for (int i = 2; i < points.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
			update();
		}
		touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
		update();
	}

	/** The centres of the cells where word lies on the board, first letter to last, as x, y pairs. */
	public static int[] wordPoints(String word) {
		WordSearchCanvas game = game();
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 10; col++) {
				for (int dx = -1; dx < 2; dx++) {
					for (int dy = -1; dy < 2; dy++) {
						int[] points = new int[word.length() * 2];
						int k = 0;
						while (k < word.length() && (dx != 0 || dy != 0)) {
							int c = col + k * dx;
							int r = row + k * dy;
							if (c < 0 || c > 9 || r < 0 || r > 9 || game.letterGrid[r][c] != word.charAt(k)) {
								break;
							}
							points[k * 2] = game.cellCenterX(c);
							points[k * 2 + 1] = game.cellCenterY(c, r);
							k++;
						}
						if (k == word.length()) {
							return points;
						}
					}
				}
			}
		}
		throw new AssertionError(word + " is not on the board");
	}

	/** Leaves the board as eight finds would: eight words found, each with a tile to draw. */
	public static void findAllButOne() {
		WordSearchCanvas game = game();
		Arrays.fill(game.tileImageIds, game.tileImages[0]);
		game.foundCount = 8;
	}

	public void tap(int x, int y) {
		drag(x, y);
	}

	/** Presses and releases a key through the activity, as the phone's keypad would. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Taps the MENU button that the board, info and options screens share. */
	public void tapMenuButton() {
		tap(60, 440);
	}

	/** Taps item i of the main menu: 0 CONTINUE, 1 NEW GAME, 2 OPTIONS, 3 INFO. */
	public void tapMenuItem(int i) {
		tap(game().menuItemXs[i] + 20, game().menuItemYs[i] + 20);
	}

	public void waitForState(int state) {
		waitFor("state " + state, 15000, () -> WordSearchCanvas.state == state);
	}

	/** What the screen shows. */
	public Bitmap screen() {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	public void saveScreen(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the activity, which stops the game thread. */
	public void destroy() throws InterruptedException {
		Thread loop = WordSearchCanvas.gameThread;
		controller.pause().stop().destroy();
		loop.join(5000);
	}
}
