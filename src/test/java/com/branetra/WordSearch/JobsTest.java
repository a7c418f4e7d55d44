/*
 * Drives the running app through its jobs with the game and host it inherits. It drags along words
 * found by GameHost.wordPoints, taps fixed screen points and menu item positions, and pauses,
 * resumes, keys and turns the activity. It then reads back the game's fields, save slot 0, the
 * screen's pixels, and the tones and media players recorded by Robolectric's shadows. Tests wait
 * for a state number or condition rather than asserting at once, because the game changes state
 * and repaints on its own thread. State 2 is the board and state 1 the menu.
 */
package com.branetra.WordSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * One test a job of ../shared/JOBS.md: the launcher activity started as Android starts it,
 * touched and keyed through the activity, read back from the game's own state and screen.
 */
public class JobsTest extends RunningAppTest {
	/**
	 * Any tone of that type played so far in the test counts, including ones from earlier steps.
	 */
	private boolean tonePlayed(int type) {
		return ShadowToneGenerator.getPlayedTones().stream().anyMatch(tone -> tone.type() == type);
	}

	@Test
	public void startShowsTheBoardWithNineWordsAndThenTheMenuButton() {
		assertEquals(2, WordSearchCanvas.state);
		assertEquals(10, game.letterGrid.length);
		for (char[] row : game.letterGrid) {
			assertTrue(new String(row).matches("[A-Z]{10}"));
		}
		assertEquals(9, game.targetWords.length);
		for (String word : game.targetWords) {
			// wordPoints throws when a word isn't laid out straight in the grid, so this checks
			// that every target word can be found.
			GameHost.wordPoints(word);
		}
		assertTrue(game.loadComplete);
	}

	@Test
	public void dragAlongAWordMarksItFound() {
		int[] points = GameHost.wordPoints(game.targetWords[0]);
		host.drag(points);
		assertTrue(game.wordFound[0]);
		assertEquals(1, game.foundCount);
		// The tile sits halfway between the first and last letters.
		assertEquals((points[0] + points[points.length - 2]) / 2, game.tileXs[0]);
		// The y check allows a difference of 1, the x check none.
		assertEquals((points[1] + points[points.length - 1]) / 2, game.tileYs[0], 1);
		assertTrue(tonePlayed(ToneGenerator.TONE_PROP_BEEP));
		assertTrue(tonePlayed(15));
		assertFalse(game.selecting);
	}

	@Test
	public void nineFoundWordsFinishThePageAndRankUp() {
		char[][] grid = game.letterGrid;
		// Taken before any finds, so the same player can be checked after the page is done.
		MediaPlayer rankUp = game.soundPlayer.pool.get(R.raw.rank_up).get(0);
		for (String word : game.targetWords) {
			host.drag(GameHost.wordPoints(word));
		}
		assertEquals(1, game.pagesCompleted);
		// One page is the first rank's threshold.
		host.waitForState(5);
		// Leaving PREPARED shows that the rank-up player was started.
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(rankUp).getState());
		assertEquals(0x0b000001, WordSearchCanvas.readInt(game.readSaveSlot(0), 0));
		host.waitForState(2);
		// A new grid object, rather than the old one refilled, marks the next page.
		assertNotSame(grid, game.letterGrid);
		assertEquals(0, game.foundCount);
	}

	@Test
	public void menuContinuesOrStartsANewGame() {
		char[][] grid = game.letterGrid;
		game.score = 3;
		// Continue keeps the grid and score, while a new game replaces the grid, clears the score
		// and sets difficulty 10.
		openFromMenu(0, 2);
		assertSame(grid, game.letterGrid);
		assertEquals(3, game.score);
		openFromMenu(1, 2);
		assertNotSame(grid, game.letterGrid);
		assertEquals(0, game.score);
		assertEquals(10, game.difficultyLevel);
	}

	@Test
	public void rankBadgeShowsInTheMenuAfterTheFirstPage() {
		host.tapMenuButton();
		host.waitForState(1);
		int x = game.menuItemXs[4] + 40;
		int y = game.menuItemYs[4] + 40;
		// The menu's background colour; a badge drawn at item 4's spot changes this pixel.
		int background = 0xff263238;
		host.waitFor("the menu with no badge", 2000, () -> host.screen().getPixel(x, y) == background);
		game.pagesCompleted = 1;
		// The badge appears without another tap because the menu is repainted on each update.
		host.waitFor("the rank badge", 2000, () -> host.screen().getPixel(x, y) != background);
	}

	@Test
	public void infoShowsItsImageAndReturnsToTheMenu() {
		openFromMenu(3, 3);
		host.waitFor("the info panel", 2000, () -> host.screen().getPixel(30, 200) == 0xfffff8e1);
		host.tapMenuButton();
		host.waitForState(1);
	}

	@Test
	public void optionsToggleSoundTimerAndThemesThenSave() {
		openFromMenu(2, 4);
		game.score = 4;
		// The tap at (280, 340) turns the timer on and clears the score, and the one at (200, 340)
		// turns sound off.
		host.tap(280, 340);
		assertTrue(game.timerEnabled);
		assertEquals(0, game.score);
		host.tap(200, 340);
		assertFalse(game.soundOn);
		int tones = ShadowToneGenerator.getPlayedTones().size();
		host.tap(game.menuItemXs[0] + 30, game.menuItemYs[0] + 30);
		assertFalse(game.themeEnabled[0]);
		// With sound off, the click on the theme icon is silent.
		assertEquals(tones, ShadowToneGenerator.getPlayedTones().size());
		// A drag to the left scrolls to the second page of themes.
		host.drag(260, 280, 220, 280, 180, 280, 140, 280, 100, 280);
		// The scroll has settled once the offset reaches 320 and the velocity is 0, which puts
		// item 0 on the second page's first theme, 8.
		host.waitFor("the second page", 5000, () -> game.panelOffset == 320 && game.scrollVelocity == 0);
		assertEquals(1, game.menuPage);
		host.tap(game.menuItemXs[0] + 30, game.menuItemYs[0] + 30);
		assertFalse(game.themeEnabled[8]);
		host.tapMenuButton();
		host.waitForState(1);
		byte[] saved = game.readSaveSlot(0);
		assertEquals(0, saved[4]);
		assertEquals(0, saved[12]);
		assertEquals(1, saved[25]);
		assertEquals(0, saved[26]);
	}

	@Test
	public void timedPlayScoresAndEndsWithTimesUp() {
		openFromMenu(2, 4);
		host.tap(280, 340);
		openFromMenu(1, 2);
		long start = game.timeRemaining;
		// A timed game starts with at most 300000 ms left.
		assertTrue(start <= 300000);
		host.drag(GameHost.wordPoints(game.targetWords[0]));
		assertEquals(1, game.score);
		assertTrue(game.timeRemaining < start);
		// Cutting the time to 100 ms runs it out within a few updates, which leads to state 6 and
		// clears canContinue.
		game.timeRemaining = 100;
		host.waitForState(6);
		assertFalse(game.canContinue);
		host.waitForState(1);
	}

	@Test
	public void progressIsKeptAcrossStarts() throws InterruptedException {
		game.pagesCompleted = 7;
		openFromMenu(2, 4);
		host.tap(280, 340);
		host.tap(game.menuItemXs[1] + 30, game.menuItemYs[1] + 30);
		host.tapMenuButton();
		host.waitForState(1);
		// The values below are read after the restart, so they come from what was stored.
		restart();
		assertEquals(7, game.pagesCompleted);
		assertTrue(game.timerEnabled);
		assertFalse(game.themeEnabled[1]);
		assertTrue(game.canContinue);
		// The first board of a start moves on from the saved theme, 10, to the next enabled one.
		assertEquals(11, game.currentTheme);
	}

	@Test
	public void pauseStopsTheGameAndResumeOrTheCallKeyGoToTheMenu() {
		host.controller.pause();
		// An unchanged tick count over 300 ms shows that the game ran no updates while paused.
		int ticks = game.elapsedTicks;
		// Nothing moves on while the activity is paused.
		host.run(300);
		assertEquals(ticks, game.elapsedTicks);
		host.controller.resume();
		host.waitForState(1);
		host.tapMenuItem(1);
		host.waitForState(2);
		// The call key takes a running board back to the menu, as a resume does.
		host.key(KeyEvent.KEYCODE_CALL);
		host.waitForState(1);
	}

	@Test
	public void wrongOrientationShowsPausedUntilTurnedBack() {
		// Wider-than-tall qualifiers turn the screen, which sets wrongOrientation and blacks out
		// the game.
		RuntimeEnvironment.setQualifiers("w480dp-h320dp");
		host.controller.configurationChange();
		host.waitFor("a black screen", 5000, () -> game.wrongOrientation && host.screen().getPixel(10, 10) == 0xff000000);
		Bitmap screen = host.screen();
		// A pixel that isn't black on row 160, between x 160 and 320, shows that the paused notice
		// is drawn over the black.
		assertTrue(IntStream.range(160, 320).anyMatch(x -> screen.getPixel(x, 160) != 0xff000000));
		int ticks = game.elapsedTicks;
		// Nothing moves on while the screen is turned.
		host.run(300);
		assertEquals(ticks, game.elapsedTicks);
		RuntimeEnvironment.setQualifiers("w320dp-h480dp");
		host.controller.configurationChange();
		host.waitFor("the game to go on", 5000, () -> game.elapsedTicks > ticks);
	}

	@Test
	public void pageCompleteSoundPlaysFromThePoolAndReturnsToIt() {
		// This is the pool's live list, so contains follows the player leaving it and coming back.
		ArrayList<MediaPlayer> free = game.soundPlayer.pool.get(R.raw.page_complete);
		MediaPlayer player = free.get(0);
		// Two pages is no rank's threshold, so the page-complete sound plays and a new grid comes.
		game.pagesCompleted = 1;
		GameHost.findAllButOne();
		char[][] grid = game.letterGrid;
		host.drag(GameHost.wordPoints(game.targetWords[0]));
		host.waitFor("the sound", 5000, () -> !free.contains(player));
		assertTrue(player.isPlaying());
		host.waitFor("a new grid", 5000, () -> game.letterGrid != grid);
		// The rank-up pool still holds its one player, so rank-up didn't play.
		assertEquals(1, game.soundPlayer.pool.get(R.raw.rank_up).size());
		host.waitFor("the player back in the pool", 5000, () -> free.contains(player));
	}
}
