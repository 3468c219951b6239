package unnamed;

import java.util.Hashtable;

/**
 * A widget's Name=Value pairs, as the screen gives them.
 */
public final class Attributes extends Hashtable {

    /**
     * A name with no value gives the empty string, never null, so callers can compare with equals
     * directly.
     */
    public final String getAttribute(String name) {
        String value = (String) get(name);

        return value == null ? "" : value;
    }

    // Replaces each ${Name} with the MIDlet's application property Name; a name with no property
    // stays as written.
    public final String resolve(String text, Widget item) {
        int start = text.indexOf("${");

        while (start != -1) {
            int end = text.indexOf('}', start);

            // An unclosed "${" ends the search, and the rest stays as written.
            if (end == -1) {
                break;
            }

            String value = item.host.game.getAppProperty(text.substring(start + 2, end));

            if (value == null) {
                start = text.indexOf("${", end);
            }
            else {
                text = text.substring(0, start) + value + text.substring(end + 1);
                // The search goes on after the inserted value, so a value that holds "${" is never
                // resolved again.
                start = text.indexOf("${", start + value.length());
            }
        }

        return text;
    }
}
