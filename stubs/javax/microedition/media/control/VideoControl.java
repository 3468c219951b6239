/*
 * Stand-in for the device's video control, which MicroEmulator lacks: the members that
 * VideoPlayer calls. It stands on the class path ahead of the emulator's jar.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Holds only part of MMAPI's VideoControl.
 */
public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);
}
