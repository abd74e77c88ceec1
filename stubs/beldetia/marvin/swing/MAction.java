package beldetia.marvin.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.event.EventListenerList;

/**
 * Stand-in for the host editor's action: performing it tells its listeners with its command.
 */
public class MAction extends AbstractAction {

    private final EventListenerList actionListeners = new EventListenerList();

    public MAction(final String command, final String name) {
        super(name);
        putValue(ACTION_COMMAND_KEY, command);
    }

    public void addActionListener(final ActionListener l) {
        actionListeners.add(ActionListener.class, l);
    }

    public void actionPerformed(final ActionEvent ev) {
        final ActionEvent command = new ActionEvent(ev.getSource(), ev.getID(),
                (String) getValue(ACTION_COMMAND_KEY));
        for (final ActionListener l : actionListeners.getListeners(ActionListener.class)) {
            l.actionPerformed(command);
        }
    }

}
