package beldetia.marvin.common.swing;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Stand-in for the host editor's panel, for its shared resources alone.
 */
public class MolPanel {

    /** General labels: ok, cancel. */
    public static final ResourceBundle GRESOURCES = new ListResourceBundle() {
        protected Object[][] getContents() {
            return new Object[][] { { "ok", "OK" }, { "cancel", "Cancel" } };
        }
    };

    /** The bundle of the given base name. */
    public static ResourceBundle getResourceBundle(final String name) {
        return ResourceBundle.getBundle(name);
    }

}
