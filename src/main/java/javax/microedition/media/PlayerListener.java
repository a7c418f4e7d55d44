/*
 * Receives a player's events as a name with event-specific data.
 */
package javax.microedition.media;

public interface PlayerListener {
	void playerUpdate(Player player, String event, Object eventData);
}
