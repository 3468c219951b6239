/*
 * Stand-in for the device's Manager, in place of MicroEmulator's, whose createPlayer gives null
 * for every video type: the createPlayer form that MediaWidget calls. A video type gets a
 * StandInVideo; any other type is refused. It stands on the class path ahead of the emulator's
 * jar.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type)
            throws IOException, MediaException {
        // Null stream: MediaException here; MMAPI throws IllegalArgumentException.
        if (stream == null || type == null || !type.startsWith("video/")) {
            throw new MediaException("No player for " + type);
        }

        stream.close();

        return new StandInVideo(type);
    }
}
