package com.branetra.WordSearch;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: runs the app under Robolectric, replays the touches given in -Dtouches (taps "x,y",
 * drags "x,y,x,y,...", separated by spaces), and saves the screen as target/screen.png.
 */
@RunWith(MidpTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GameHost host = new GameHost();
		host.waitForBoard();
		for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
			if (!touch.isEmpty()) {
				String[] numbers = touch.split(",");
				int[] points = new int[numbers.length];
				for (int i = 0; i < numbers.length; i++) {
					points[i] = Integer.parseInt(numbers[i]);
				}
				host.drag(points);
				host.run(1500);
			}
		}
		host.run(500);
		host.saveScreen("target/screen.png");
		System.out.println("Saved target/screen.png, state " + WordSearchCanvas.state);
		host.destroy();
	}
}
