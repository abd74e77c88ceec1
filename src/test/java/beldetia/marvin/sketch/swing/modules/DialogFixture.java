/*
 * Drives the properties dialog as the sketch editor would: a visible frame holds a counting Host
 * panel, the dialog is created and handed the host and selection through the setSketchPanel,
 * setMObjects and show callbacks on the event thread, and the visible dialog is then found by
 * polling the frame's owned windows. Tests reach controls by walking the dialog's content pane,
 * picking buttons and combos by action command and fields by the label before them, and act on
 * them on the event thread. onModal answers the modal dialogs a click opens, from a Swing timer,
 * since that click blocks until they close.
 */
package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.swing.SketchPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Opens the properties dialog on a selection as the editor does, through its three callbacks,
 * and reaches its controls. The sketch panel counts what the dialog asks of it.
 */
class DialogFixture {

    /**
     * Counts the repaint and focus requests the dialog makes instead of carrying them out, and
     * returns one editor whose historize only counts.
     */
    static class Host extends SketchPanel {
        int historized;
        int repainted;
        int focusRequested;
        /**
         * Only historize is overridden; the editor's other methods are inherited.
         */
        private final MolEditor editor = new MolEditor() {
            @Override
            public void historize() {
                historized++;
            }
        };

        @Override
        public MolEditor getEditor() {
            return editor;
        }

        @Override
        public void repaintMolComponent(final int flags) {
            repainted++;
        }

        @Override
        public void requestKeyboardFocus() {
            focusRequested++;
        }
    }

    /**
     * The second constructor takes an existing host, so a later dialog can see what an earlier one
     * stored through it.
     */
    final Host host;
    /**
     * The dialog is looked for among this frame's owned windows, and disposing the frame in close
     * disposes those owned windows too.
     */
    final JFrame frame = new JFrame();
    /**
     * Stays null if no visible owned window appears in the constructor's polling, and calls that
     * reach the content pane then fail.
     */
    JDialog dialog;

    /** The selection: one MObject or an MObject[]. */
    DialogFixture(final Object selection) throws Exception {
        this(selection, new Host());
    }

    DialogFixture(final Object selection, final Host host) throws Exception {
        this.host = host;
        edt(() -> {
            frame.add(host);
            frame.pack();
            frame.setVisible(true);
            final MObjectPropertiesDialog d = new MObjectPropertiesDialog();
            d.callback("setSketchPanel", host);
            d.callback("setMObjects", selection);
            d.callback("show", null);
        });
        // The callbacks return no dialog, so it is looked for: up to 100 checks 50 ms apart, about
        // five seconds, each taking the last visible owned window and casting it to JDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (final Window w : frame.getOwnedWindows()) {
                if (w.isVisible()) {
                    dialog = (JDialog) w;
                }
            }
        }
    }

    /**
     * invokeAndWait must not be called on the event thread; a failure inside r reaches the caller
     * wrapped in an InvocationTargetException.
     */
    static void edt(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    void close() throws Exception {
        edt(frame::dispose);
    }

    <T extends Component> List<T> all(final Class<T> type) {
        // Only the content pane is searched, so message and colour dialogs opened from the dialog
        // are not included.
        return all(dialog.getContentPane(), type);
    }

    /** The components of that type inside c, in the order they were added. */
    static <T extends Component> List<T> all(final Container c, final Class<T> type) {
        final List<T> found = new ArrayList<T>();
        collect(c, type, found);
        return found;
    }

    /**
     * Depth first, a component before its children; every Swing component is a Container and so is
     * searched too.
     */
    private static <T> void collect(final Container c, final Class<T> type, final List<T> found) {
        for (final Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }

    /** The labels showing text, marked as modified or not, in the order they were added. */
    List<JLabel> labels(final String text) {
        final List<JLabel> found = new ArrayList<JLabel>();
        for (final JLabel l : all(JLabel.class)) {
            // A label matches with or without the modified mark, so lookups still work after its
            // row is edited.
            if (l.getText().equals(text) || l.getText().equals(marked(text))) {
                found.add(l);
            }
        }
        return found;
    }

    /**
     * The text a modified row's label shows: a small asterisk before the text, as HTML.
     */
    static String marked(final String text) {
        return "<html><small>*</small>" + text + "</html>";
    }

    /** The component added offset places after c to the same panel. */
    @SuppressWarnings("unchecked")
    static <T extends Component> T next(final Component c, final int offset) {
        // getComponentZOrder gives the index of c in its parent; an index outside the parent
        // throws, and a component of another type fails with ClassCastException where it is
        // assigned.
        return (T) c.getParent().getComponent(c.getParent().getComponentZOrder(c) + offset);
    }

    /** The field added right after the first label showing text. */
    JTextField field(final String labelText) {
        // Throws when no label shows that text.
        return next(labels(labelText).get(0), 1);
    }

    /**
     * Returns the first match in tree order or null, so click on an unknown command fails inside
     * edt.
     */
    AbstractButton button(final String command) {
        for (final AbstractButton b : all(AbstractButton.class)) {
            if (command.equals(b.getActionCommand())) {
                return b;
            }
        }
        return null;
    }

    JComboBox<?> combo(final String command) {
        for (final JComboBox<?> c : all(JComboBox.class)) {
            if (command.equals(c.getActionCommand())) {
                return c;
            }
        }
        return null;
    }

    /** Types text into the field and leaves it. */
    static void type(final JTextField field, final String text) throws Exception {
        // setText fires no focus event, so each focus listener gets a FOCUS_LOST by hand, as when
        // the user leaves the field; the tests rely on this for the dialog to read and check the
        // value.
        edt(() -> {
            field.setText(text);
            for (final FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
    }

    void click(final String command) throws Exception {
        // Returns only after every listener has run, including any modal dialog one opens, which
        // onModal must already be watching for.
        edt(() -> button(command).doClick());
    }

    /**
     * Once a modal dialog shows, hands it to action, then closes it by its button showing
     * buttonText.
     */
    static void onModal(final String buttonText, final Consumer<JDialog> action) {
        // The timer fires on the event thread, so it keeps running while a modal dialog's own
        // event loop holds the click that opened it.
        final Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (final Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible() && ((JDialog) w).isModal()) {
                    // Stopped before action runs, so one call answers one modal dialog; if no
                    // button shows buttonText, that dialog stays open.
                    timer.stop();
                    action.accept((JDialog) w);
                    for (final AbstractButton b : all((JDialog) w, AbstractButton.class)) {
                        if (buttonText.equals(b.getText())) {
                            b.doClick();
                            return;
                        }
                    }
                }
            }
        });
        timer.start();
    }

}
