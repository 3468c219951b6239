package unnamed;

/**
 * The listener type MediaWidget adds to the canvas with addKeyListener.
 */
public interface KeyHandler {

    // Returns false to stop the key from reaching the other listeners.
    boolean handle(int gameAction);
}
