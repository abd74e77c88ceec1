/*
 * Builds and shows a properties dialog for one or more MObjects, driven by string events passed to
 * callback. The sketch panel and objects must be set before "show", because buildLayout uses both.
 * On "show" the dialog is built around an MObjectPropertiesPanel, owned by the window that
 * contains the sketch panel, then packed, positioned, and made visible by a one-shot Swing timer
 * that calls back into actionPerformed. OK applies the panel's changes only when no field holds a
 * bad value; Cancel just disposes the dialog.
 */
package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.swing.ActionButton;
import beldetia.marvin.swing.MAction;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.util.SwingUtil;
import beldetia.struc.MObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Dialog for setting properties for selections of different objects.
 * 
 */
public class MObjectPropertiesDialog implements CallbackIface, ActionListener {

    private SketchPanel sketchPanel;
    private JDialog dialog = null;
    /**
     * Always an array: a single MObject given to setMObjects is wrapped in a one-element array.
     */
    private MObject[] mObjects;
    private boolean ready;
    private MObjectPropertiesPanel propertiesPanel;
    private MAction okAction;
    private MAction cancelAction;
    /**
     * Set to "show" before the timer starts, so actionPerformed finds it when the timer fires.
     */
    private String pendingCommand = null;

    public MObjectPropertiesDialog() {
        okAction = new MAction("ok", MolPanel.GRESOURCES.getString("ok"));
        okAction.addActionListener(this);
        cancelAction = new MAction("cancel",
                MolPanel.GRESOURCES.getString("cancel"));
        cancelAction.addActionListener(this);
    }

    /**
     * Events are matched by exact string; unknown events do nothing, and every event returns null.
     */
    public Object callback(final String event, final Object data) {
        if (event.equals("setSketchPanel")) {
            sketchPanel = (SketchPanel) data;
        } else if (event.equals("setMObjects")) {
            if (data instanceof MObject) {
                mObjects = new MObject[1];
                mObjects[0] = (MObject) data;
            } else {
                // Any data that is not a single MObject is cast to MObject[], so other types throw
                // ClassCastException.
                mObjects = (MObject[]) data;
            }
        } else if (event.equals("show")) {
            buildLayout();
            dialog.pack();
            // called reflectively; failures are ignored
            try {
                JDialog.class.getMethod("setLocationRelativeTo",
                        new Class[] { Component.class }).invoke(dialog,
                        new Object[] { sketchPanel });
            } catch (final Exception ex) {
            }
            pendingCommand = "show";
            // show the dialog later from the event queue
            final Timer t = new Timer(20, this);
            t.setRepeats(false);
            t.start();
        }
        return null;
    }

    private void buildLayout() {
        Container p;
        // Walks up the parent chain to the first enclosing Window, or null if there is none.
        for (p = sketchPanel; p != null && !(p instanceof Window); p = p
                .getParent())
            ;
        if (p instanceof Dialog) {
            dialog = new JDialog((Dialog) p);
        } else if (p instanceof Frame) {
            dialog = new JDialog((Frame) p);
        }
        // return keyboard focus to the sketch panel when the dialog is closed
        dialog.addWindowListener(new WindowHandler());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setTitle(MObjectPropertiesPanel.TITLE);
        final Container pane = dialog.getContentPane();
        final GridBagLayout gbl = new GridBagLayout();
        pane.setLayout(gbl);
        GridBagConstraints gbc = SwingUtil.createTopLeftConstraints();
        propertiesPanel = new MObjectPropertiesPanel(sketchPanel, mObjects,
                dialog);
        // The properties panel takes row 0. The same constraints object is then moved one row down
        // for the buttons, with a south anchor, horizontal fill and no vertical weight, so the
        // button row gets no extra height.
        gbl.setConstraints(pane.add(propertiesPanel), gbc);
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets.top = 2;
        gbc.insets.bottom = 1;
        gbc.weighty = 0;
        ++gbc.gridy;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // createButtonPanel has already added the panel to the content pane, so this call only
        // sets its constraints.
        gbl.setConstraints(createButtonPanel(dialog), gbc);
    }

    private JPanel createButtonPanel(final JDialog dlg) {
        final JPanel p = new JPanel();
        dlg.getContentPane().add(p);
        p.add(new ActionButton(okAction));
        p.add(new ActionButton(cancelAction));
        return p;
    }

    public void actionPerformed(final ActionEvent ev) {
        // The timer is recognised by its event source. Button events are told apart by the "ok"
        // and "cancel" commands given to the actions in the constructor.
        if (ev.getSource() instanceof Timer) {
            if (pendingCommand.equals("show")) {
                showDialog();
            }
        } else {
            final String command = ev.getActionCommand();
            if (command.equals("ok")) {
                confirm();
            } else if (command.equals("cancel")) {
                cancel();
            }
        }
    }

    private void showDialog() {
        dialog.setVisible(true);
    }

    private void confirm() {
        // While any field holds a bad value, OK does nothing and the dialog stays open.
        if (!propertiesPanel.hasBadValue()) {
            // The dialog is disposed first. The changes are then applied, the editor's historize
            // is called, and the molecule component is repainted.
            dialog.dispose();
            propertiesPanel.applyChanges();
            sketchPanel.getEditor().historize();
            sketchPanel.repaintMolComponent(0);
        }
    }

    private void cancel() {
        // No changes are applied; the edited values are just dropped with the disposed dialog.
        dialog.dispose();
    }

    private class WindowHandler extends WindowAdapter {

        @Override
        public void windowClosing(final WindowEvent ev) {
            // Only the window close control fires this. Closing through OK or Cancel does not call
            // windowClosing.
            sketchPanel.requestKeyboardFocus();
        }

    }

}
