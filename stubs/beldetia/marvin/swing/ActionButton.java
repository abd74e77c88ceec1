package beldetia.marvin.swing;

import javax.swing.JButton;

/**
 * Stand-in for the host editor's button that performs an MAction.
 */
public class ActionButton extends JButton {

    public ActionButton(final MAction action) {
        super(action);
    }

}
