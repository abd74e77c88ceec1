package beldetia.marvin.sketch.swing;

import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.Icon;

/**
 * Stand-in for the host editor's structure icon, for polylines alone: draws the line at its
 * thickness and the arrow point at each end that has an arrow width, in pixel coordinates.
 */
public class MolIcon implements Icon {

    private final MPolyline line;
    private final int width;
    private final int height;

    public MolIcon(final MPolyline line, final int width, final int height) {
        this.line = line;
        this.width = width;
        this.height = height;
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }

    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(line.getLineColor() != null ? line.getLineColor() : c.getForeground());
        g2.setStroke(new BasicStroke((float) line.getThickness()));
        final Path2D path = new Path2D.Double();
        path.moveTo(line.getPoint(0).getX(), line.getPoint(0).getY());
        for (int i = 1; i < line.getPointCount(); i++) {
            path.lineTo(line.getPoint(i).getX(), line.getPoint(i).getY());
        }
        g2.draw(path);
        final int last = line.getPointCount() - 1;
        drawArrow(g2, MPolyline.HEAD, line.getPoint(last), line.getPoint(last - 1));
        drawArrow(g2, MPolyline.TAIL, line.getPoint(0), line.getPoint(1));
        g2.dispose();
    }

    /** The arrow point at end, the line coming to it from the point before. */
    private void drawArrow(final Graphics2D g2, final int end, final MPoint at, final MPoint from) {
        final double w = line.getArrowWidth(end) / 2;
        if (w == 0) {
            return;
        }
        final double len = line.getArrowLength(end);
        final int flags = line.getArrowFlags(end);
        final double d = Math.hypot(at.getX() - from.getX(), at.getY() - from.getY());
        double ux = (at.getX() - from.getX()) / d;
        double uy = (at.getY() - from.getY()) / d;
        double tipX = at.getX();
        double tipY = at.getY();
        if ((flags & MPolyline.ARROW_BACK_FLAG) != 0) {
            tipX -= ux * len;
            tipY -= uy * len;
            ux = -ux;
            uy = -uy;
        }
        final double baseX = tipX - ux * len;
        final double baseY = tipY - uy * len;
        // the left side, seen along the arrow, is (uy, -ux) on the screen
        final boolean left = (flags & MPolyline.ARROW_HALF_RIGHT) == 0;
        final boolean right = (flags & MPolyline.ARROW_HALF_LEFT) == 0;
        final Path2D arrow = new Path2D.Double();
        arrow.moveTo(tipX, tipY);
        arrow.lineTo(baseX + (left ? uy * w : 0), baseY - (left ? ux * w : 0));
        arrow.lineTo(baseX - (right ? uy * w : 0), baseY + (right ? ux * w : 0));
        arrow.closePath();
        g2.fill(arrow);
    }

}
