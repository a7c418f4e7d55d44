package com.branetra.WordSearch;

import android.media.MediaPlayer;

public class PoolCompletionListener implements MediaPlayer.OnCompletionListener {

    public int resourceId;
    public MediaPlayerPool pool;

    /** Default constructor: the player is released on completion. */
    public PoolCompletionListener() {
        resourceId = 0;
        pool = null;
    }

    /** Constructor for recycle mode (pooled sounds). */
    public PoolCompletionListener(MediaPlayerPool pool, int resourceId) {
        this.resourceId = resourceId;
        this.pool = pool;
    }

    public void onCompletion(MediaPlayer mp) {
        // Id 0 means no pool, so the player is released instead of kept.
        if (pool != null && resourceId != 0) {
            //seek to 0 and re-queue in the pool
            mp.seekTo(0);
            pool.recycle(resourceId, mp);
        } else {
            mp.release();
        }
    }

    /** Resets static state. */
    public static void resetStatics() {
    }
}
