package unnamed;

public final class Layout {

    // x, y, width, height and layer; MainCanvas draws items in the order of their layer.
    public int[] bounds;

    /**
     * The array is kept as given; hide reads its first four entries.
     */
    public Layout(int[] bounds) {
        this.bounds = bounds;
    }
}
