package beldetia.marvin.sketch;

import beldetia.struc.MObject;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;

/**
 * Stand-in for the host editor's model editor. Each edit is applied to its object and written as
 * one line to standard output; a history point is written the same way.
 */
public class MolEditor {

    /** The attributes of the double edits 0 to 3; 0 removes the attribute. */
    private static final String[] ATTRIBUTES = { "thickness", "arcAngle", "headSkip",
            "tailSkip" };
    private static final String[] ENDS = { "head", "tail" };

    private boolean historizeEnabled = true;
    private int historyPoints = 0;

    public void setHistorizeEnabled(final boolean enabled) {
        historizeEnabled = enabled;
    }

    /** Records a history point, unless history is disabled. */
    public void historize() {
        if (historizeEnabled) {
            System.out.println("history point " + ++historyPoints);
        }
    }

    public void edit(final int command, final MObject obj, final String value) {
        if (command != 0) {
            throw new IllegalArgumentException("no text edit " + command);
        }
        ((MTextBox) obj).setBaseFontFamily(value);
        print(obj, "base font family", value);
    }

    public void edit(final int command, final MObject obj, final Color value) {
        switch (command) {
        case 0:
            obj.setColor(value);
            break;
        case 1:
            obj.setLineColor(value);
            break;
        case 2:
            obj.setBackground(value);
            break;
        default:
            throw new IllegalArgumentException("no color edit " + command);
        }
        print(obj, new String[] { "color", "line color", "background" }[command], value);
    }

    public void edit(final int command, final MObject obj, final double value) {
        if (command >= 0 && command <= 3) {
            obj.setAttribute(ATTRIBUTES[command], value != 0 ? String.valueOf(value) : null);
            print(obj, ATTRIBUTES[command], value);
        } else if (command >= 4 && command <= 7) {
            final int end = command % 2;
            if (command < 6) {
                ((MPolyline) obj).setArrowLength(end, value);
            } else {
                ((MPolyline) obj).setArrowWidth(end, value);
            }
            print(obj, ENDS[end] + (command < 6 ? " arrow length" : " arrow width"), value);
        } else if (command == 8) {
            ((MTextBox) obj).setFontScale(value);
            print(obj, "font scale", value);
        } else {
            throw new IllegalArgumentException("no number edit " + command);
        }
    }

    public void edit(final int command, final MObject obj, final int value) {
        switch (command) {
        case 2:
        case 3:
            ((MPolyline) obj).setArrowFlags(command - 2, value);
            print(obj, ENDS[command - 2] + " arrow flags", value);
            break;
        case 5:
            ((MTextBox) obj).setBaseFontStyle(value);
            print(obj, "base font style", value);
            break;
        case 6:
            ((MRectangle) obj).setTOption(value);
            print(obj, "transformation option", value);
            break;
        case 7:
            ((MRectangle) obj).setTCenter(value);
            print(obj, "transformation center", value);
            break;
        case 8:
            ((MTextBox) obj).setHorizontalAlignment(value);
            print(obj, "horizontal alignment", value);
            break;
        case 9:
            ((MTextBox) obj).setVerticalAlignment(value);
            print(obj, "vertical alignment", value);
            break;
        default:
            throw new IllegalArgumentException("no integer edit " + command);
        }
    }

    private static void print(final MObject obj, final String what, final Object value) {
        System.out.println(obj.getClass().getSimpleName() + ": " + what + " = " + value);
    }

}
