package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: builds the canvas, its widgets and its commands from the screen resource.
 */
public final class MainMidlet extends MIDlet implements CommandListener {

    public MainCanvas canvas;
    public boolean paused = false;

    // The screen's widgets by their Name.
    public Hashtable widgets = new Hashtable(8);

    private javax.microedition.lcdui.Command exitCommand = new javax.microedition.lcdui.Command(
            "Exit", javax.microedition.lcdui.Command.EXIT, 1);

    protected void startApp() throws MIDletStateChangeException {
        // startApp runs again after a pause; an existing canvas means resume, so only the pause is
        // lifted and the screen is not read twice.
        if (canvas != null) {
            paused = false;
            canvas.repaint();

            return;
        }

        // The canvas is made before the screen is read, as widgets show themselves on it and
        // commands are added to it while reading.
        canvas = new MainCanvas(this);
        canvas.setCommandListener(this);
        // Exit goes on first, so that a command bound to a soft key can take it off.
        updateSoftKeys(true);

        try {
            readScreen("/screen.txt");
        }
        catch (IOException e) {
            // A read error fails the start, so the canvas is never made current.
            throw new MIDletStateChangeException(e.toString());
        }

        // The canvas goes on the display only once every widget and command is on it.
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        paused = true;
        canvas.repaint();
    }

    protected void destroyApp(boolean unconditional) {
        // Both exit paths clear the canvas here before notifyDestroyed.
        canvas.clearAll();
    }

    /**
     * Exit is the only lcdui command ever added to the canvas, so any command here ends the
     * MIDlet.
     */
    public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void drawPause(Graphics g) {
        g.setColor(0);
        g.drawString("Paused", canvas.getWidth() / 2, canvas.getHeight() / 2,
                Graphics.HCENTER | Graphics.BASELINE);
    }

    // The MIDlet's Exit leaves the soft keys to the screen's commands while one is bound to them.
    public final void updateSoftKeys(boolean show) {
        if (show) {
            canvas.addCommand(exitCommand);
        }
        else {
            canvas.removeCommand(exitCommand);
        }
    }

    // The screen is a block for each widget or command: its type on the first line, then
    // Name=Value lines, and a blank line after it. "\n" in a value stands for a new line.
    private void readScreen(String name) throws IOException {
        InputStream in = getClass().getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;

        while ((b = in.read()) != -1) {
            out.write(b);
        }

        in.close();

        // Two new lines are added so the last line is read even with no final new line, and a
        // blank line then closes the last block.
        String text = new String(out.toByteArray(), "UTF-8") + "\n\n";
        Vector commands = new Vector(4);
        String type = null;
        Attributes attributes = null;
        int end;

        while ((end = text.indexOf('\n')) != -1) {
            // trim also drops a carriage return, so files with CR LF line ends read the same.
            String line = text.substring(0, end).trim();
            text = text.substring(end + 1);

            // A blank line closes the block; further blank lines do nothing while type is null.
            if (line.equals("")) {
                if (type != null && type.equals("Command")) {
                    // Commands are held back until every widget is read, since they look up
                    // widgets by name.
                    commands.addElement(attributes);
                }
                else if (type != null) {
                    addWidget(type, attributes);
                }

                type = null;
            }
            else if (type == null) {
                type = line;
                attributes = new Attributes();
            }
            else {
                int eq = line.indexOf('=');
                // Only the first '=' splits, so a value may itself contain '='.
                String value = line.substring(eq + 1).trim();
                int nl;

                // Each backslash-n pair becomes one new line; a value of a, backslash, n, b gives
                // two lines.
                while ((nl = value.indexOf("\\n")) != -1) {
                    value = value.substring(0, nl) + "\n" + value.substring(nl + 2);
                }

                attributes.put(line.substring(0, eq).trim(), value);
            }
        }

        // Commands are made once every widget that they name is.
        for (int i = 0; i < commands.size(); ++i) {
            attributes = (Attributes) commands.elementAt(i);

            Command cmd = new Command(attributes, this);
            String key = attributes.getAttribute("Key");

            // A command with no Key joins the joystick's focus list; one with a Key fires on that
            // key code.
            if (key.equals("")) {
                canvas.addCommand(cmd);
            }
            else {
                canvas.registerCommand(key, cmd);
            }
        }
    }

    // Bounds=x,y,width,height,layer; Hidden=true keeps the widget off the canvas until a
    // command shows it; Focused=true gives it the joystick's up and down.
    private void addWidget(String type, Attributes attributes) {
        // The added comma ends the last number like the others: "0,0,100,80,9" gives five values.
        // Missing values stay 0, and any past five are ignored.
        String value = attributes.getAttribute("Bounds") + ",";
        int[] bounds = new int[5];
        int comma;

        for (int i = 0; i < bounds.length && (comma = value.indexOf(',')) != -1; ++i) {
            bounds[i] = Integer.parseInt(value.substring(0, comma).trim());
            value = value.substring(comma + 1);
        }

        Host host = new Host(new Layout(bounds), this, attributes);
        ScrollItem item;

        if (type.equals("TextBlock")) {
            item = new TextBlock(host);
        }
        else if (type.equals("FontTextBlock")) {
            item = new FontTextBlock(host);
        }
        else if (type.equals("VideoPlayer")) {
            item = new VideoPlayer(host);
        }
        else {
            // An unknown type adds nothing, not even to widgets.
            return;
        }

        boolean visible = !attributes.getAttribute("Hidden").equals("true");

        // A later widget with the same Name replaces this one in the table.
        widgets.put(attributes.getAttribute("Name"), item);

        // On a device with no video the widget is left without its video control.
        if (item instanceof VideoPlayer) {
            try {
                ((VideoPlayer) item).initVideo(visible);
            }
            catch (Exception e) {
            }
        }

        if (visible) {
            item.show();
        }

        // If several widgets are Focused, the last one read keeps the focus.
        if (attributes.getAttribute("Focused").equals("true")) {
            canvas.focusedItem = item;
        }
    }
}
