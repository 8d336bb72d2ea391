/*
 * An axis-aligned rectangle stored as a corner point p plus a width and height; the opposite
 * corner is derived on demand. transform moves p through the effective transformation and scales
 * the size. Mirroring moves p to the opposite edge, and rotation derives a new p and a positive
 * size from the turned corners.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;

/**
 * rect object
 */
public class Rect extends GraphicElement {

    // member variables
    // ----------------

    private final Point p;
    private double width = 0;
    private double height = 0;

    /**
     * constructs a rectangle object
     *
     * @param id
     * @param parent
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public Rect(String id, GraphicElement parent, double x, double y, double width, double height) {

        super(TYPE_RECT, id, parent);
        p = new Point(0, 0);
        p.x = x;
        p.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return p.x;
    }

    public void setX(double x) {
        p.x = x;
    }

    public double getY() {
        return p.y;
    }

    public void setY(double y) {
        p.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public Point getP1() {
        return p;
    }

    public void setP1(Point p1) {
        p.x = p1.x;
        p.y = p1.y;
    }

    /**
     * Returns a new Point on each call, so changing it does not move the rect; use setP2 instead.
     */
    public Point getP2() {
        return new Point(p.x + width, p.y + height);
    }

    /**
     * Keeps p and derives the size, which can be negative: p (10,10) with p2 (4,20) gives width -6
     * and height 10.
     */
    public void setP2(Point p2) {
        width = p2.x - p.x;
        height = p2.y - p.y;
    }

    @Override
    public String toString() {
        return "Rect(x=" + formatValue(p.x) +
               ", y=" + formatValue(p.y) +
               ", width=" + formatValue(width) +
               ", height=" + formatValue(height) +
               ")" + super.toString();
    }


    @Override
    public void transform() {
        Transformation t = getEffectiveTransformation();
        t.apply(p);
        // Only p goes through the full transformation; the size is changed by the scale factors
        // alone, so width 5 under scale 2 becomes 10.
        width *= t.getScaleX();
        height *= t.getScaleY();
    }


    @Override
    public void collectStatistics(CoordMinMax coordMinMax) {
        Point p2 = new Point(p.x + width, p.y + height);

        coordMinMax.register(p);
        coordMinMax.register(p2);
    }

    @Override
    public GraphicElement getCopy(GraphicElement newParent) {
        GraphicElement copy = new Rect(id, newParent, p.x, p.y, width, height);

        // set transformation
        if (transformation != null)
            copy.setTransformation(new Transformation(transformation));

        return copy;
    }

    @Override
    public void mirrorVertically(double height) {
        // The old bottom edge becomes the new top: with height 99, y 10 and rect height 20, the
        // span 10 to 30 becomes 69 to 89, so y becomes 69.
        p.y = height - p.y - this.height;
    }

    @Override
    public void mirrorHorizontally(double width) {
        p.x = width - p.x - this.width;
    }

    @Override
    public void rotate(Rotator rotator) {
        // rotate both corner points of the rect
        Point p1 = getP1();
        // p1 is the rect's own point p, while p2 is a fresh Point from getP2.
        Point p2 = getP2();
        rotator.rotate(p1);
        rotator.rotate(p2);
        // the turned corners may have changed sides: keep the top left corner and a positive size
        width = Math.abs(p2.x - p1.x);
        // The size is taken from the turned corners before setP1 overwrites p; for example,
        // corners (0,0) and (-5,10) give width 5, height 10 and p (-5,0).
        height = Math.abs(p2.y - p1.y);
        setP1(new Point(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y)));
    }

    @Override
    public void translate(double dx, double dy) {
        // Only p moves; width and height stay the same.
        p.x -= dx;
        p.y -= dy;
    }
}
