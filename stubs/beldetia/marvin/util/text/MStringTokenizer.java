package beldetia.marvin.util.text;

import java.util.ResourceBundle;

/**
 * Stand-in for the host editor's tokenizer: reads a comma separated list from a bundle.
 */
public class MStringTokenizer {

    /** The items of the bundle's value for key, split at the commas and trimmed. */
    public static String[] getStringArrayRC(final String key, final ResourceBundle bundle) {
        return bundle.getString(key).trim().split("\\s*,\\s*");
    }

}
