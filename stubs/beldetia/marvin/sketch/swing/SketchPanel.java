package beldetia.marvin.sketch.swing;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.sketch.MolEditor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * Stand-in for the host editor's sketch panel: its editor, user settings and colour dialogs. It
 * draws no structure.
 */
public class SketchPanel extends JPanel {

    private final MolEditor editor = new MolEditor();
    private final UserSettings userSettings = new UserSettings();
    private final JColorChooser foregroundColorChooser = new JColorChooser();

    public MolEditor getEditor() {
        return editor;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public JColorChooser getForegroundColorChooser() {
        return foregroundColorChooser;
    }

    /** Shows the foreground colour chooser; the chosen colour, or null when cancelled. */
    public Color chooseForegroundColor(final Component parent, final Color initial) {
        final Color[] chosen = new Color[1];
        if (initial != null) {
            foregroundColorChooser.setColor(initial);
        }
        JColorChooser.createDialog(parent, "Color", true, foregroundColorChooser,
                e -> chosen[0] = foregroundColorChooser.getColor(), null).setVisible(true);
        return chosen[0];
    }

    /** Shows a background colour dialog; the chosen colour, or null when cancelled. */
    public Color showBackgroundColorChooserDialog(final Component parent, final Color initial) {
        return JColorChooser.showDialog(parent, "Background", initial);
    }

    public void repaintMolComponent(final int flags) {
        repaint();
    }

    public void requestKeyboardFocus() {
        requestFocusInWindow();
    }

}
