package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * Stand-in for the host editor's rectangle: a polyline of four corners with a background and its
 * transformation option and centre.
 */
public class MRectangle extends MPolyline {

    private int tOption;
    private int tCenter;

    public MRectangle(final MPoint corner, final MPoint opposite) {
        super(corner, new MPoint(opposite.getX(), corner.getY(), 0), opposite,
                new MPoint(corner.getX(), opposite.getY(), 0));
    }

    public boolean hasBackground() {
        return true;
    }

    public int getTOption() {
        return tOption;
    }

    public void setTOption(final int option) {
        tOption = option;
    }

    public int getTCenter() {
        return tCenter;
    }

    public void setTCenter(final int center) {
        tCenter = center;
    }

}
