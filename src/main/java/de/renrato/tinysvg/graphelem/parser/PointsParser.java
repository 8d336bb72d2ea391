package de.renrato.tinysvg.graphelem.parser;

import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the points attribute of a polyline or polygon ("x1,y1 x2,y2 ...", numbers separated by
 * commas and/or white space).
 */
public class PointsParser {

    private final PolyLine polyLine;

    public PointsParser(PolyLine polyLine) {
        this.polyLine = polyLine;
    }

    /**
     * Adds the points of the points attribute to the point list of the polyline.
     */
    public void parsePoints() {
        for (Point p : readPoints())
            polyLine.addPoint(p);
    }

    /**
     * Converts the points into lines joining each point to the next one. Each line gets the
     * parent and a copy of the transformation of the polyline.
     *
     * @return GraphicElements list of lines
     */
    public GraphicElements convertToPrimitives() {
        GraphicElements result = new GraphicElements();
        Point prev = null;
        for (Point p : readPoints()) {
            if (prev != null)
                result.add(new Line(null, polyLine.getParent(), prev.x, prev.y, p.x, p.y));
            prev = p;
        }
        // every line gets its own copy of the transformation
        result.setTransformation(polyLine.getTransformation());
        return result;
    }

    /**
     * A trailing number without a partner is ignored.
     */
    private List<Point> readPoints() {
        List<Point> points = new ArrayList<>();
        String[] numbers = polyLine.getPoints().trim().split("[\\s,]+");
        for (int i = 0; i + 1 < numbers.length; i += 2)
            points.add(new Point(Util.toDouble(numbers[i]), Util.toDouble(numbers[i + 1])));
        return points;
    }
}
