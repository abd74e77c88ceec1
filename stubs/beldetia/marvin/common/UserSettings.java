/*
 * Keeps the four arrow sizes in plain fields, starting at 0.8 for lengths and 0.5 for widths.
 */
package beldetia.marvin.common;

/**
 * Stand-in for the host editor's user settings: the arrow sizes, kept in memory.
 */
public class UserSettings {

    private double arrowHeadLength = 0.8;
    private double arrowTailLength = 0.8;
    private double arrowHeadWidth = 0.5;
    private double arrowTailWidth = 0.5;

    public double getSketchArrowHeadLength() {
        return arrowHeadLength;
    }

    public void setSketchArrowHeadLength(final double length) {
        arrowHeadLength = length;
    }

    public double getSketchArrowTailLength() {
        return arrowTailLength;
    }

    public void setSketchArrowTailLength(final double length) {
        arrowTailLength = length;
    }

    public double getSketchArrowHeadWidth() {
        return arrowHeadWidth;
    }

    public void setSketchArrowHeadWidth(final double width) {
        arrowHeadWidth = width;
    }

    public double getSketchArrowTailWidth() {
        return arrowTailWidth;
    }

    public void setSketchArrowTailWidth(final double width) {
        arrowTailWidth = width;
    }

}
