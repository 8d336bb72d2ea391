package de.renrato.tinysvg.helper;

import de.renrato.tinysvg.graphelem.GraphicElement;

/**
 * Min/max values for coordinates.
 * Put in a series of coordinate pairs. This object will return the minimum
 * and maximum value for each coordinate.
 */
public class CoordMinMax {
    private Point minimum;
    private Point maximum;

    public CoordMinMax() {
        reset();
    }

    /**
     * Reset.
     * Set minimum and maximum to "never set before".
     */
    public final void reset() {
        // These are sentinels: while nothing is registered, minimum is larger than maximum, so the
        // first point replaces both.
        this.minimum = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.maximum = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Register.
     *
     * Given a point, this method calculates the minimum and maximum
     * @param p coordinate
     */
    public void register(Point p) {
        // The four checks are independent, not else-if, because a single point must be able to
        // update minimum and maximum at once.
        if (p.x < this.minimum.x) {
            this.minimum.x = p.x;
        }
        if (p.y < this.minimum.y) {
            this.minimum.y= p.y;
        }
        if (p.x > this.maximum.x) {
            this.maximum.x = p.x;
        }
        if (p.y > this.maximum.y) {
            this.maximum.y= p.y;
        }
    }

    /**
     * Returns the stored object. register changes it in place, so holders of it see later updates.
     */
    public Point getMinimum() {
        return minimum;
    }

    public void setMinimum(Point minimum) {
        this.minimum = minimum;
    }

    public Point getMaximum() {
        return maximum;
    }

    public void setMaximum(Point maximum) {
        this.maximum = maximum;
    }

    @Override
    public String toString() {
        return "min(" + GraphicElement.formatValue(minimum.x) + "," + GraphicElement.formatValue(minimum.y)
                + ") max(" + GraphicElement.formatValue(maximum.x) + "," + GraphicElement.formatValue(maximum.y) + ")";
    }
}
