package beldetia.struc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host editor's graphical object: its colours and its string attributes. The
 * subclasses tell which colours an object has.
 */
public class MObject {

    private Color color = Color.black;
    private Color lineColor = Color.black;
    private Color background;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public boolean hasColor() {
        return false;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color c) {
        color = c;
    }

    public boolean hasLineColor() {
        return false;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(final Color c) {
        lineColor = c;
    }

    public boolean hasBackground() {
        return false;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(final Color c) {
        background = c;
    }

    public String getAttribute(final String name) {
        return attributes.get(name);
    }

    /** Sets the attribute, or removes it when value is null. */
    public void setAttribute(final String name, final String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

}
