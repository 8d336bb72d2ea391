package de.renrato.tinysvg.helper;

/**
 * A point with double coordinates. The fields are public and changed in place by the
 * transformations, rotators and mirrors.
 */
public class Point {

    public double x;
    public double y;

    public Point() {
        this(0, 0);
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        this(p.x, p.y);
    }

    /**
     * Copies the coordinates of p into this point.
     *
     * @param p point to copy
     */
    public void set(Point p) {
        x = p.x;
        y = p.y;
    }

    /**
     * Returns this point reflected through the center, e.g. (1,2) through (3,3) gives (5,4).
     *
     * @param center point of reflection
     * @return new reflected point
     */
    public Point mirror(Point center) {
        return new Point(2 * center.x - x, 2 * center.y - y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point))
            return false;
        Point p = (Point) o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }
}
