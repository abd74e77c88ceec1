package beldetia.struc.graphics;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;

/**
 * Stand-in for the host editor's polyline: its points, thickness and the arrows at its ends. The
 * head is at the last point, the tail at the first.
 */
public class MPolyline extends MObject {

    public static final int HEAD = 0;
    public static final int TAIL = 1;
    public static final int ARROW_HALF_LEFT = 1;
    public static final int ARROW_HALF_RIGHT = 2;
    public static final int ARROW_BACK_FLAG = 4;
    public static final double DEFAULT_THICKNESS = 0.1;

    private final MPoint[] points;
    /** Arrow flags of both ends: the head's in the low byte, the tail's in the next. */
    private int flags;
    private final double[] arrowLengths = new double[2];
    private final double[] arrowWidths = new double[2];

    public MPolyline(final MPoint... points) {
        this.points = points;
    }

    public boolean hasLineColor() {
        return true;
    }

    public int getPointCount() {
        return points.length;
    }

    public MPoint getPoint(final int i) {
        return points[i];
    }

    public double getThickness() {
        final String t = getAttribute("thickness");
        return t != null ? Double.parseDouble(t) : DEFAULT_THICKNESS;
    }

    public void setThickness(final double thickness) {
        setAttribute("thickness", String.valueOf(thickness));
    }

    public int getFlags() {
        return flags;
    }

    public int getArrowFlags(final int end) {
        return (flags >> (8 * end)) & 0xff;
    }

    public void setArrowFlags(final int end, final int arrowFlags) {
        flags = (flags & ~(0xff << (8 * end))) | (arrowFlags << (8 * end));
    }

    public double getArrowLength(final int end) {
        return arrowLengths[end];
    }

    public void setArrowLength(final int end, final double length) {
        arrowLengths[end] = length;
    }

    public double getArrowWidth(final int end) {
        return arrowWidths[end];
    }

    public void setArrowWidth(final int end, final double width) {
        arrowWidths[end] = width;
    }

}
