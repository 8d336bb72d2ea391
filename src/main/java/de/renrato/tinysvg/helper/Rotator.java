package de.renrato.tinysvg.helper;

/**
 * Rotation for a coordinate around the center point.
 */
public class Rotator {

    private final Point center;
    private final double sinAngle;
    private final double cosAngle;

    /**
     * Setup rotation.
     * @param center rotator
     * @param angle in degree to rotate
     */
    public Rotator(Point center, double angle) {
        this.center = center;

        // The angle is given in degrees. With y pointing up, positive angles turn
        // counterclockwise.
        angle = angle * Math.PI / 180.0;
        sinAngle = Math.sin(angle);
        cosAngle = Math.cos(angle);
    }

    /**
     * Rotate a point.
     * @param p point to rotate.
     */
    public void rotate(Point p) {
        double x;
        double y;

        // Moves the center to the origin, rotates, then moves back. p is changed in place.
        p.x -= this.center.x;
        p.y -= this.center.y;

        x = cosAngle * p.x - sinAngle * p.y;
        y = sinAngle * p.x + cosAngle * p.y;

        p.x = x + center.x;
        p.y = y + center.y;
    }
}
