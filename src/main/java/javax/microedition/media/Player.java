/*
 * Media playback that callers can stop, its single operation.
 */
package javax.microedition.media;

public interface Player {
	void stop();
}
