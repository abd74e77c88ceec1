package beldetia.struc.graphics;

import beldetia.struc.MPoint;

/**
 * Stand-in for the host editor's bracket, a polyline.
 */
public class MBracket extends MPolyline {

    public MBracket(final MPoint... points) {
        super(points);
    }

}
