package com.branetra.WordSearch;

/**
 * Resets the static state of the game's classes.
 * Called from xyzApplication.resetStatics().
 */
public class StaticReset {

    /** Resets every class that holds static/class-level mutable state. */
    public static void resetAll() {
        // WordSearchCanvas is reset through resetState rather than resetStatics. The no-op calls
        // that follow keep every class on the list.
        WordSearchCanvas.resetState();

        // MainMidlet: display, game references
        MainMidlet.resetStatics();

        // Downloader: game reference
        Downloader.resetStatics();

        // PoolCompletionListener: (no-op)
        PoolCompletionListener.resetStatics();

        // GameThread: (no-op)
        GameThread.resetStatics();

        // MediaPlayerPool: (no-op)
        MediaPlayerPool.resetStatics();
    }
}
