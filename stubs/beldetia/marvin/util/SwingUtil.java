package beldetia.marvin.util;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Stand-in for the host editor's Swing helpers.
 */
public class SwingUtil {

    /** Constraints at cell (0, 0), anchored at the top left. */
    public static GridBagConstraints createTopLeftConstraints() {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }

    /** A panel framed by a titled border. */
    public static JPanel createSubPanel(final String title) {
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

}
