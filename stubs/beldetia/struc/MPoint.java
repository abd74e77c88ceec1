package beldetia.struc;

/**
 * Stand-in for the host editor's point.
 */
public class MPoint {

    private final double x;
    private final double y;
    private final double z;

    public MPoint(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

}
