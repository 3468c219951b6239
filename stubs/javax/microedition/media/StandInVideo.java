/*
 * Stand-in for a device's video player and its video control, which MicroEmulator lacks. It
 * decodes and draws no video: it keeps what it is told and prints it to standard output.
 */
package javax.microedition.media;

import javax.microedition.media.control.VideoControl;

public final class StandInVideo implements Player, VideoControl {

    public int state = UNREALIZED;
    public int mode = -1;
    public Object display;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    private String type;

    StandInVideo(String type) {
        this.type = type;
    }

    private void told(String what) {
        System.out.println("video: " + what);
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
        told("start");
    }

    /**
     * Sets PREFETCHED from any state, unlike the MMAPI player, which returns at once if it is not
     * started.
     */
    public void stop() {
        state = PREFETCHED;
        told("stop");
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return type;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    /**
     * Matches only the short name, so the fully qualified VideoControl name gives null here,
     * unlike the MMAPI, which accepts both.
     */
    public Control getControl(String name) {
        return name.equals("VideoControl") ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        this.mode = mode;
        display = arg;
        told("display mode " + mode + " on " + arg);

        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
        told("location " + x + "," + y);
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
        told("size " + width + "x" + height);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        told("visible " + visible);
    }
}
