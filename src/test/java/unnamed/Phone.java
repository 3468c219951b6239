package unnamed;

import java.io.File;
import java.io.FileWriter;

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

        Headless.main(new String[] {"--propertiesjad", jad.getPath(),
                "--usesystemclassloader", "unnamed.MainMidlet"});

        MainMidlet m = (MainMidlet) MIDletBridge.getCurrentMIDlet();

        // The display shows the canvas once its event queue gets to it.
        for (int i = 0; i < 500 && !m.canvas.isShown(); ++i) {
            Thread.sleep(10);
        }

        return m;
    }

    // The canvas's pixels, drawn as the device draws them.
    static int[] paint(MainMidlet m) {
        int w = m.canvas.getWidth();
        int h = m.canvas.getHeight();
        Image image = Image.createImage(w, h);
        int[] rgb = new int[w * h];

        m.canvas.paint(image.getGraphics());
        image.getRGB(rgb, 0, w, 0, 0, w, h);

        return rgb;
    }

    // A widget's attributes, from Name=Value pairs.
    static Attributes attributes(String... pairs) {
        Attributes a = new Attributes();

        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            a.put(pair.substring(0, eq), pair.substring(eq + 1));
        }

        return a;
    }
}
