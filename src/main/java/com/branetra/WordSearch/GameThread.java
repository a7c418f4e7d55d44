package com.branetra.WordSearch;

public class GameThread extends Thread {
    public WordSearchCanvas game = null;
    public GameThread(WordSearchCanvas game) {
        this.game = game;
    }

    public static void resetStatics() {
        // No static state in GameThread
    }

    /**
     * Loads run in this fixed order on this thread. loadComplete is set last, only after loading and
     * clearing have finished.
     */
    public void run() {
        game.loadCoreImages();
        game.loadInfoImage();
        game.loadPanelImages();
        game.clearResources();
        game.clearMedia();
        game.loadComplete = true;
    }
}
