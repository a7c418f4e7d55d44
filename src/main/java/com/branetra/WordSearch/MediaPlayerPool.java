package com.branetra.WordSearch;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pool of MediaPlayer instances per sound resource.
 *
 * play() takes a free player from the pool; the OnCompletionListener
 * seeks it to 0 and returns it to the free list so it can be reused.
 */
public class MediaPlayerPool {

    public Context context;
    public int streamType;

    /** resourceId -> List<MediaPlayer> (free players ready to play). */
    public HashMap<Integer, ArrayList<MediaPlayer>> pool;

    public MediaPlayerPool(Context ctx, int streamType) {
        this.context = ctx;
        this.streamType = streamType;
        this.pool = new HashMap<Integer, ArrayList<MediaPlayer>>();
    }

    /**
     * Preload N copies of a sound resource at once.
     */
    public void preload(int resourceId, int count) {
        // Appends to any existing list, so preloading the same id twice gives 2 * count players.
        // count <= 0 still registers an empty list, so hasResource becomes true.
        ArrayList<MediaPlayer> list = pool.get(Integer.valueOf(resourceId));
        if (list == null) {
            list = new ArrayList<MediaPlayer>();
        }
        for (int i = 0; i < count; i++) {
            list.add(createPlayer(resourceId));
        }
        pool.put(Integer.valueOf(resourceId), list);
    }

    /**
     * Returns a player to its free list for reuse.
     * Called by PoolCompletionListener after seekTo(0).
     */
    public void recycle(int resourceId, MediaPlayer mp) {
        ArrayList<MediaPlayer> list = pool.get(Integer.valueOf(resourceId));
        // The list for this id must already exist through preload, or this throws.
        list.add(mp);
    }

    public boolean hasResource(int resourceId) {
        return pool.keySet().contains(resourceId);
    }

    /**
     * Play a sound from the pool. If no free player exists, an error
     * is logged and nothing is played.
     */
    public void play(int resourceId) {
        ArrayList<MediaPlayer> list = pool.get(Integer.valueOf(resourceId));
        MediaPlayer mp = null;
        // The id must have been preloaded. A player stays out of the list until it completes, so
        // at most count copies play at once.
        if (list.size() > 0) {
            mp = list.remove(0);
        }
        if (mp != null) {
            mp.start();
        } else {
            Log.e("MediaPlayerPool", "Pool is empty for resource "+resourceId);
        }
    }

    /** Creates a MediaPlayer with recycle listener, prepared but not started. */
    public MediaPlayer createPlayer(int resourceId) {
        // create() returns an already prepared player, so play() can call start() directly.
        MediaPlayer mp = MediaPlayer.create(context, resourceId);
        mp.setOnCompletionListener(new PoolCompletionListener(this, resourceId));
        mp.setAudioStreamType(streamType);
        return mp;
    }

    /** Resets static state. */
    public static void resetStatics() {
    }
}
