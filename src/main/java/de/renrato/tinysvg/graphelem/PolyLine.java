/*
 * A multi-point shape that keeps its raw points attribute as a string and its coordinates as a
 * separate list of Point objects. decode and parsePoints each hand this element to a new
 * PointsParser, which does the parsing. The transform, mirror, rotate, translate and statistics
 * methods work only on pointsList, which starts empty, and none of them reads the string.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.graphelem.parser.PointsParser;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;

import java.util.ArrayList;
import java.util.List;

/**
 * multi-point shape object
 */
public class PolyLine extends GraphicElement {

    // member variables
    // ----------------

    protected String points;
    protected List<Point> pointsList;

    /**
     * constructs a polyline object with the given points
     *
     * @param id
     * @param parent
     * @param points
     */
    public PolyLine(String id, GraphicElement parent, String points) {

        this(TYPE_POLYLINE, id, parent, points);
    }

    /**
     * Protected so that subclasses such as Polygon can pass their own type code while sharing the
     * point handling.
     */
    protected PolyLine(int type, String id, GraphicElement parent, String points) {

        super(type, id, parent);
        this.points = points;
        pointsList = new ArrayList<Point>();
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public List<Point> getPointsList() {
        return pointsList;
    }

    public void addPoint(Point point) {
        pointsList.add(point);
    }

    /**
     * convert to graphic elements
     *
     * @return GraphicElements list of graphic elements with primitive coordinates
     */
    public GraphicElements decode() {

        // When points is null no parser is made and null is returned, not an empty list.
        GraphicElements elements = null;
        if (points != null) {
            PointsParser parser = new PointsParser(this);
            elements = parser.convertToPrimitives();
        }

        return elements;
    }

    /**
     * parse the points attribute
     */
    public void parsePoints() {

        if (points != null) {
            PointsParser parser = new PointsParser(this);
            parser.parsePoints();
        }
    }


    @Override
    public String toString() {
        return "PolyLine(points=" + points + ")" + super.toString();
    }

    @Override
    public void transform() {
        Transformation t = getEffectiveTransformation();
        for (Point p : pointsList)
            t.apply(p);
    }

    @Override
    public void collectStatistics(CoordMinMax coordMinMax) {
        for (Point p : pointsList)
            coordMinMax.register(p);
    }

    @Override
    public GraphicElement getCopy(GraphicElement newParent) {
        // Only the points string and the transformation are copied; the copy's pointsList is
        // empty, so coordinates parsed or changed here are not carried over.
        GraphicElement copy = new PolyLine(id, newParent, points);

        // set transformation
        if (transformation != null)
            copy.setTransformation(new Transformation(transformation));

        return copy;
    }

    /**
     * Each y becomes height minus y, so with height 99 a point at y 30 moves to 69.
     */
    @Override
    public void mirrorVertically(double height) {
        // height correction for all points
        for (Point p : pointsList)
            p.y = height - p.y;
    }

    @Override
    public void mirrorHorizontally(double width) {
        // width correction for all points
        for (Point p : pointsList)
            p.x = width - p.x;
    }

    @Override
    public void rotate(Rotator rotator) {
        for (Point p : pointsList)
            rotator.rotate(p);
    }

    @Override
    public void translate(double dx, double dy) {
        // Every point is shifted in place by subtracting the offset.
        for (Point p : pointsList) {
            p.x -= dx;
            p.y -= dy;
        }
    }
}
