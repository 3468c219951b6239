package unnamed;

/**
 * What a widget is given: its layout, the MIDlet and its attributes.
 */
public final class Host {

    public Layout layout;
    public MainMidlet game;
    public Attributes attributes;

    /**
     * The objects are kept as given, not copied, and can be shared.
     */
    public Host(Layout layout, MainMidlet game, Attributes attributes) {
        this.layout = layout;
        this.game = game;
        this.attributes = attributes;
    }
}
