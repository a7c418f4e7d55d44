/*
 * Checks the game's rules in the running app, using the GameHost and WordSearchCanvas that
 * RunningAppTest sets up fresh before each test and destroys after it. Some tests drive the app
 * through touches and then wait for the state or grid they expect. Others pause the activity and
 * call game methods directly. The record store test restarts the app to show that data outlives
 * the activity.
 */
package com.branetra.WordSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.ToneGenerator;
import android.view.MotionEvent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The rules that the jobs rest on, in the running app: placement and selection, ranks, themes,
 * the timer, the save record, the record store, resmap and image decoding.
 */
public class RulesTest extends RunningAppTest {
	@Test
	public void wordsArePlacedInStraightLinesInsideTheGrid() {
		// The activity is paused so that the grids built below come only from the test's own
		// calls.
		host.controller.pause();
		// Each seed gives a different grid, and each grid is checked for its nine target words.
		for (long seed = 0; seed < 40; seed++) {
			WordSearchCanvas.setRandomSeed(seed);
			game.generateLetterGrid();
			for (int i = 0; i < 9; i++) {
				// The returned points are discarded; only the call itself matters here.
				GameHost.wordPoints(game.targetWords[i]);
				for (int j = 0; j < i; j++) {
					// No target word may be the start of a word placed before it.
					assertFalse(game.targetWords[j].startsWith(game.targetWords[i]));
				}
			}
		}
		// Forward words end before the last cell, backward ones after the first.
		assertTrue(game.canPlaceWord(4, 0, 1, 0, 5));
		// Starting at 5 and stepping +1 for five letters would end on index 9, the last cell, so
		// it is refused.
		assertFalse(game.canPlaceWord(5, 0, 1, 0, 5));
		assertTrue(game.canPlaceWord(9, 9, -1, -1, 5));
		// Starting at 4 and stepping -1 ends on index 0, the first cell.
		assertFalse(game.canPlaceWord(4, 9, -1, 0, 5));
		assertFalse(game.canPlaceWord(0, 5, 0, 1, 5));
	}

	@Test
	public void selectionFollowsStraightLinesOnly() {
		// A tap at this spot plays the beep tone and starts no selection.
		host.tap(250, 20);
		assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(0).type());
		assertFalse(game.selecting);
		// The pointer goes down on row 2, column 2 and moves to column 3 of the same row, so two
		// letters are selected.
		host.touch(MotionEvent.ACTION_DOWN, game.cellCenterX(2), game.cellCenterY(2, 2));
		host.update();
		host.touch(MotionEvent.ACTION_MOVE, game.cellCenterX(3), game.cellCenterY(3, 2));
		host.update();
		String word = "" + game.letterGrid[2][2] + game.letterGrid[2][3];
		assertEquals(word, game.selectedWord);
		// A bent line keeps the last straight selection.
		host.touch(MotionEvent.ACTION_MOVE, game.cellCenterX(5), game.cellCenterY(5, 3));
		host.update();
		assertEquals(word, game.selectedWord);
		// Off the grid the selection is dropped, and none starts again until the pointer lifts.
		host.touch(MotionEvent.ACTION_MOVE, 250, 470);
		host.update();
		assertFalse(game.selecting);
		host.touch(MotionEvent.ACTION_MOVE, game.cellCenterX(3), game.cellCenterY(3, 2));
		host.update();
		assertFalse(game.selecting);
		host.touch(MotionEvent.ACTION_UP, game.cellCenterX(3), game.cellCenterY(3, 2));
		host.update();
		// Lifting after a dropped selection finds no word.
		assertEquals(0, game.foundCount);
	}

	@Test
	public void rankIsTheLastThresholdThePagesReached() {
		int[] pages = {0, 1, 4, 5, 6, 719, 720, 1000};
		// Five pages reach rank 1 and 720 reach rank 11; 1000 stays at 11, the last rank.
		int[] ranks = {0, 0, 0, 1, 1, 10, 11, 11};
		for (int i = 0; i < pages.length; i++) {
			game.pagesCompleted = pages[i];
			assertEquals(game.rankImages[ranks[i]], game.currentRankImage());
		}
	}

	@Test
	public void timedPagesTakeThirtySecondsOffTheNextDownToOneMinute() {
		game.timerEnabled = true;
		// Only targetWords[0] is left, so dragging over it finishes the page.
		GameHost.findAllButOne();
		char[][] grid = game.letterGrid;
		host.drag(GameHost.wordPoints(game.targetWords[0]));
		// generateLetterGrid makes a new array, so an identity check shows that a new grid has
		// arrived.
		host.waitFor("a new grid", 5000, () -> game.letterGrid != grid && WordSearchCanvas.state == 2);
		// A timed page lowers the level from its default of 10 to 9.
		assertEquals(9, game.difficultyLevel);
		assertTrue(game.timeRemaining <= 271875 && game.timeRemaining > 260000);
		// At level 2, a finished timed page leaves the level unchanged.
		game.difficultyLevel = 2;
		GameHost.findAllButOne();
		char[][] next = game.letterGrid;
		host.drag(GameHost.wordPoints(game.targetWords[0]));
		host.waitFor("a new grid", 5000, () -> game.letterGrid != next && WordSearchCanvas.state == 2);
		assertEquals(2, game.difficultyLevel);
	}

	@Test
	public void disabledCurrentThemeIsReplacedAndTheLastThemeStaysOn() {
		char[][] grid = game.letterGrid;
		openFromMenu(2, 4);
		// Dragging right to left scrolls the theme panel to its second page, at offset 320.
		host.drag(260, 280, 220, 280, 180, 280, 140, 280, 100, 280);
		host.waitFor("the second page", 5000, () -> game.panelOffset == 320 && game.scrollVelocity == 0);
		// Item 2 on the second page is theme 10; tapping it switches the theme off, and starting a
		// game then moves to theme 11 with a new grid.
		host.tap(game.menuItemXs[2] + 30, game.menuItemYs[2] + 30);
		assertFalse(game.themeEnabled[10]);
		openFromMenu(0, 2);
		assertEquals(11, game.currentTheme);
		assertNotSame(grid, game.letterGrid);

		// Only theme 0 is left on, and tapping it does not switch it off.
		for (int i = 1; i < 16; i++) {
			game.themeEnabled[i] = false;
		}
		openFromMenu(2, 4);
		host.tap(game.menuItemXs[0] + 30, game.menuItemYs[0] + 30);
		assertTrue(game.themeEnabled[0]);
	}

	@Test
	public void saveRecordVersionsAndDefaults() {
		host.controller.pause();
		// Version 0 holds the page count alone; the rest stays as it was.
		game.score = 5;
		game.saveRecord(new byte[] {0, 0, 0, 9}, 0);
		game.loadProgress();
		assertEquals(9, game.pagesCompleted);
		assertEquals(5, game.score);
		// Versions 7 and 11 are not read, so every setting falls back to its default: no pages,
		// timer off, sound on, theme -1 and level 10.
		byte[][] unreadable = {{7, 0, 0, 9}, {11, 0, 0, 9, 1, 1}};
		for (byte[] record : unreadable) {
			game.timerEnabled = true;
			game.saveRecord(record, 0);
			game.loadProgress();
			assertEquals(0, game.pagesCompleted);
			assertFalse(game.timerEnabled);
			assertTrue(game.soundOn);
			assertEquals(-1, game.currentTheme);
			assertEquals(10, game.difficultyLevel);
		}
	}

	@Test
	public void recordStoreKeepsRecordsAcrossARestart() throws Exception {
		RecordStore store = RecordStore.openRecordStore("test", true);
		int first = store.addRecord(new byte[] {1, 2, 3}, 0, 3);
		// Offset 1 and length 3 store only {4, 5, 6}.
		int second = store.addRecord(new byte[] {9, 4, 5, 6}, 1, 3);
		store.deleteRecord(first);
		store.closeRecordStore();
		restart();

		store = RecordStore.openRecordStore("test", false);
		assertEquals(1, store.getNumRecords());
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		assertArrayEquals(new byte[] {4, 5, 6}, records.nextRecord());
		assertFalse(records.hasNextElement());
		assertEquals(second, store.enumerateRecords(null, null, false).nextRecordId());
		// Ids are not reused: the next record gets the id after the highest one given so far.
		assertEquals(second + 1, store.addRecord(new byte[0], 0, 0));
		try {
			// Opening without create fails for a store that does not exist.
			RecordStore.openRecordStore("missing", false);
			fail("A missing store opened");
		} catch (IOException expected) {
		}
	}

	@Test
	public void packedResourcesKeepTheIdsOfR() throws Exception {
		for (Class<?> type : new Class<?>[] {R.raw.class, R.string.class}) {
			String typeName = type.getSimpleName();
			for (Field field : type.getFields()) {
				// The id found by name must equal the constant in R for every raw and string
				// resource.
				assertEquals(field.getName(), field.getInt(null), host.activity.getResources().getIdentifier(field.getName(), typeName, "com.branetra.WordSearch"));
			}
		}
	}

	@Test
	public void resmapMapsTheCallKeyAndImagesDecode() {
		assertArrayEquals(new int[] {-6, 8192}, WordSearchCanvas.keyArray);
		// 105 is indexed with a frame table: five frames, each its own image.
		Image[] minutes = game.imageFrames[game.minutesImage];
		assertEquals(5, minutes.length);
		// The buffer is one 20 by 26 frame; the first pixel is clear, and at least one pixel is
		// opaque dark grey.
		int[] pixels = new int[20 * 26];
		minutes[4].getRGB(pixels, 0, 20, 0, 0, 20, 26);
		assertEquals(0, pixels[0]);
		assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xff212121));
		// A plain PNG keeps one frame at its own size.
		assertEquals(1, game.imageFrames[game.menuButtonImage].length);
		assertEquals(100, game.imageMetric(game.menuButtonImage, 0, 0, 0));
		assertEquals(40, game.imageMetric(game.menuButtonImage, 0, 0, 1));
	}

	@Test
	public void indexedPixelsDecodeAndEncodeAsPng() {
		// Run-length with 4 bits: value 3 eleven times, then 1 five times.
		byte[] runs = game.decodeIndexedPixels(new byte[] {0, 0x3a, 0x14}, 0, 4, 4, 16);
		assertArrayEquals(new byte[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1}, runs);
		// Run-length with 8 bits: a value byte, then the run length less one.
		assertArrayEquals(new byte[] {7, 7, 7, 9}, game.decodeIndexedPixels(new byte[] {5, 0, 7, 2, 9, 0}, 1, 2, 2, 200));
		// Packed with 2 bits, low bits first.
		assertArrayEquals(new byte[] {0, 1, 2, 3}, game.decodeIndexedPixels(new byte[] {1, (byte) 0xe4}, 0, 4, 1, 4));

		// Each palette entry is alpha, red, green, blue: entry 0 is opaque 0a141e, and entry 1 has
		// alpha 0x80.
		byte[] palette = {-1, 10, 20, 30, -128, 40, 50, 60};
		int[] rgb = new int[3];
		game.encodePng(3, 1, 8, palette, new byte[] {0, 1, 0}, false).getRGB(rgb, 0, 3, 0, 0, 3, 1);
		// A translucent palette keeps its alpha.
		assertEquals(0xff0a141e, rgb[0]);
		assertEquals(0x80, rgb[1] >>> 24);
		// Making entry 1 opaque gives pixels 1, 1, 0 as 0xff28323c twice, then 0xff0a141e.
		palette[4] = -1;
		game.encodePng(3, 1, 8, palette, new byte[] {1, 1, 0}, false).getRGB(rgb, 0, 3, 0, 0, 3, 1);
		assertArrayEquals(new int[] {0xff28323c, 0xff28323c, 0xff0a141e}, rgb);
	}
}
