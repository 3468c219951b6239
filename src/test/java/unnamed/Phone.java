package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the headless emulator, as the emulator starts it, and draws its canvas.
 */
final class Phone {

    static MainMidlet start() throws Exception {
        // The application properties that the jar's manifest gives.
        File jad = File.createTempFile("unnamed", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: Unnamed\nMIDlet-Version: 1.0\n");
        out.close();

        // The system class loader keeps MainMidlet the test's own class, so the cast below works.
        Headless.main(new String[] {"--propertiesjad", jad.getPath(),
                "--usesystemclassloader", "unnamed.MainMidlet"});

        MainMidlet m = (MainMidlet) MIDletBridge.getCurrentMIDlet();

        // The display shows the canvas once its event queue gets to it.
        for (int i = 0; i < 500 && !m.canvas.isShown(); ++i) {
            Thread.sleep(10);
        }

        return m;
    }

    // Runs on the display's event thread, between its paints, as the device runs key events.
    static void serially(MainMidlet m, Runnable task) throws Exception {
        // An array, so the lambda can hand the throwable back to this thread.
        Throwable[] thrown = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);

        Display.getDisplay(m).callSerially(() -> {
            try {
                task.run();
            }
            catch (Throwable t) {
                thrown[0] = t;
            }
            done.countDown();
        });

        // A timeout or an exception on the event thread fails the test, with that exception as the
        // cause.
        if (!done.await(10, TimeUnit.SECONDS) || thrown[0] != null) {
            throw new AssertionError("on the event thread", thrown[0]);
        }
    }

    static void key(MainMidlet m, int code) throws Exception {
        serially(m, () -> m.canvas.keyPressed(code));
    }

    // The canvas's pixels, drawn as the device draws them.
    static int[] paint(MainMidlet m) throws Exception {
        int w = m.canvas.getWidth();
        int h = m.canvas.getHeight();
        // A mutable image, so the canvas paints off screen; getRGB gives ARGB, so callers mask off
        // the alpha.
        Image image = Image.createImage(w, h);
        int[] rgb = new int[w * h];

        serially(m, () -> m.canvas.paint(image.getGraphics()));
        image.getRGB(rgb, 0, w, 0, 0, w, h);

        return rgb;
    }

    // The least and greatest x of the pixels between rows y0 and y1 that match, or null.
    static int[] span(MainMidlet m, int[] rgb, int y0, int y1, IntPredicate match) {
        int w = m.canvas.getWidth();
        int[] span = null;

        // Index i is pixel x = i % w; row y1 itself is not searched.
        for (int i = y0 * w; i < y1 * w; ++i) {
            if (match.test(rgb[i] & 0xffffff)) {
                span = span == null ? new int[] {i % w, i % w}
                        : new int[] {Math.min(span[0], i % w), Math.max(span[1], i % w)};
            }
        }

        return span;
    }

    static Attributes attributes(String... pairs) {
        Attributes a = new Attributes();

        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            // Only the first '=' splits, as in the screen reader.
            a.put(pair.substring(0, eq), pair.substring(eq + 1));
        }

        return a;
    }

    // A widget's host as MainMidlet makes it: bounds x,y,width,height,layer and Name=Value pairs.
    static Host host(MainMidlet m, int[] bounds, String... pairs) {
        return new Host(new Layout(bounds), m, attributes(pairs));
    }
}
