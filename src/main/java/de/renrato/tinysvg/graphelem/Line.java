/*
 * A straight segment between two endpoints, with accessors for each coordinate, its angle and its
 * length. transform applies the combined transformation of the line and its ancestors to both
 * endpoints. Mirroring, rotation and translation change the endpoints directly. Every operation
 * edits the two Point objects held in the fields.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;
import de.renrato.tinysvg.util.Util;

/**
 * straight line object
 */
public class Line extends GraphicElement {

    // member variables
    // ----------------

    private final Point p1;
    /**
     * Both endpoints are final and owned by the line; setters copy coordinates into them, while
     * getPoint1 and getPoint2 return these same objects.
     */
    private final Point p2;


    /**
     * constructs a line object
     *
     * @param id
     * @param parent
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    public Line(String id, GraphicElement parent, double x1, double y1, double x2, double y2) {

        super(TYPE_LINE, id, parent);
        p1 = new Point(x1, y1);
        p2 = new Point(x2, y2);
    }

    public double getX1() {
        return p1.x;
    }

    /**
     * The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
     */
    public int getX1Int() {
        return doubleToInt(p1.x);
    }

    public void setX1(double x1) {
        p1.x = x1;
    }

    public double getY1() {
        return p1.y;
    }

    public int getY1Int() {
        return doubleToInt(p1.y);
    }

    public void setY1(double y1) {
        p1.y = y1;
    }

    public double getX2() {
        return p2.x;
    }

    public int getX2Int() {
        return doubleToInt(p2.x);
    }

    public void setX2(double x2) {
        p2.x = x2;
    }

    public double getY2() {
        return p2.y;
    }

    public int getY2Int() {
        return doubleToInt(p2.y);
    }

    public void setY2(double y2) {
        p2.y = y2;
    }

    public Point getPoint1() {
        return p1;
    }

    public void setPoint1(Point p1) {
        this.p1.x = p1.x;
        this.p1.y = p1.y;
    }

    public Point getPoint2() {
        return p2;
    }

    public void setPoint2(Point p2) {
        this.p2.x = p2.x;
        this.p2.y = p2.y;
    }

    /**
     * Direction from p1 to p2 in degrees, between -180 and 180; for example (0,0) to (0,5) gives
     * 90 and (0,0) to (-1,0) gives 180.
     */
    public double getAngle() {
        double dy = p2.y - p1.y;
        double dx = p2.x - p1.x;
        return Math.toDegrees(Math.atan2(dy, dx));
    }


    public double getLength() {
        return Util.distance(p1, p2);
    }

    @Override
    public String toString() {
        return "Line(x1=" + formatValue(p1.x) +
               ", y1=" + formatValue(p1.y) +
               ", x2=" + formatValue(p2.x) +
               ", y2=" + formatValue(p2.y) +
               ") angle: " + formatValue(getAngle()) +
               super.toString();
    }

    @Override
    public void transform() {
        Transformation t = getEffectiveTransformation();
        t.apply(p1);
        t.apply(p2);
    }

    @Override
    public void collectStatistics(CoordMinMax coordMinMax) {
        coordMinMax.register(p1);
        coordMinMax.register(p2);
    }

    @Override
    public GraphicElement getCopy(GraphicElement newParent) {
        // The copy takes the current coordinates, including any mirroring or translation already
        // applied, plus a separate Transformation built from this one.
        GraphicElement copy = new Line(id, newParent, p1.x, p1.y, p2.x, p2.y);

        // set transformation
        if (transformation != null)
            copy.setTransformation(new Transformation(transformation));

        return copy;
    }

    @Override
    public void mirrorVertically(double height) {
        // height is the largest coordinate, so with height 99 a point at y 10 moves to 89.
        p1.y = height - p1.y;
        p2.y = height - p2.y;
    }

    @Override
    public void mirrorHorizontally(double width) {
        p1.x = width - p1.x;
        p2.x = width - p2.x;
    }

    @Override
    public void rotate(Rotator rotator) {
        // rotate start/end point
        rotator.rotate(p1);
        rotator.rotate(p2);
    }

    @Override
    public void translate(double dx, double dy) {
        // The offset is subtracted, so dx 5 moves x 12 to 7.
        p1.x -= dx;
        p1.y -= dy;
        p2.x -= dx;
        p2.y -= dy;
    }

}
