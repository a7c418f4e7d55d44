package com.branetra.WordSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Tests that start the launcher activity as Android does and end by destroying it.
 */
@RunWith(MidpTestRunner.class)
public abstract class RunningAppTest {
	protected GameHost host;
	protected WordSearchCanvas game;

	@Before
	public void start() {
		host = new GameHost();
		host.waitForBoard();
		game = GameHost.game();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	/** Ends the app and starts it again. */
	protected void restart() throws InterruptedException {
		stop();
		start();
	}

	/** Taps the MENU button, then main menu item i, and waits for the screen it opens. */
	protected void openFromMenu(int item, int state) {
		host.tapMenuButton();
		host.waitForState(1);
		host.tapMenuItem(item);
		host.waitForState(state);
	}
}
