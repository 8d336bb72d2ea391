package de.renrato.tinysvg.helper;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions to create line segments from Circle or Ellipse.
 */
public class LineSegmentCreator {

    /**
     * Build lines for a circle.
     * The circle is approximated by 72 line segments.
     *
     * @param c origin
     * @param parent graphical element
     * @return list of lines to be added
     */
    public List<Line> buildLines(Circle c, GraphicElement parent) {
        List<Line> lines = new ArrayList<>();
        // The small margin lets the step that lands on 2 pi still run despite rounding. That gives
        // 73 points, and the 72 lines close the circle.
        double wEnd = 2 * Math.PI + 0.00000001;
        double wDelta = 2 * Math.PI / 72.0;
        Point pOld = null;
        for (double w = 0; w < wEnd; w += wDelta) {
            Point p = new Point();
            p.x = c.getCx() + c.getR() * Math.cos(w);
            p.y = c.getCy() + c.getR() * Math.sin(w);
            // The first point only seeds pOld; each further point closes one line.
            if (pOld != null) {
                Line l = new Line(null, parent, pOld.x, pOld.y, p.x, p.y);
                lines.add(l);
            }
            pOld = p;
        }
        return lines;
    }

    /**
     * Build lines for a ellipse.
     * The ellipse is approximated by 72 line segments.
     *
     * @param e origin
     * @param parent graphical element
     * @return list of lines to be added
     */
    public List<Line> buildLines(Ellipse e, GraphicElement parent) {
        List<Line> lines = new ArrayList<>();
        double wEnd = 2 * Math.PI + 0.00000001;
        // Same as for the circle. The ellipse axes stay parallel to x and y.
        double wDelta = 2 * Math.PI / 72.0;
        Point pOld = null;
        for (double w = 0; w < wEnd; w += wDelta) {
            Point p = new Point();
            p.x = e.getCx() + e.getRx() * Math.cos(w);
            p.y = e.getCy() + e.getRy() * Math.sin(w);
            if (pOld != null) {
                Line l = new Line(null, parent, pOld.x, pOld.y, p.x, p.y);
                lines.add(l);
            }
            pOld = p;
        }
        return lines;
    }
}
