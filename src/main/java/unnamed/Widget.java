/*
 * Base of the widgets: each keeps the Host it was built with.
 */
package unnamed;

public abstract class Widget {

    public Host host;

    public Widget(Host host) {
        this.host = host;
    }
}
