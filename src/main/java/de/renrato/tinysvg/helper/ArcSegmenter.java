package de.renrato.tinysvg.helper;

/**
 * Segmentation of an arc specified by 2 points and the radii.
 * Creates an object from that everyone can ask for point coordinates t
 * with t=0 for coordinates at point1, t=1 for coordinates at point2
 * and for t-values between that point coordinates within that arc.
 */
public class ArcSegmenter {

    /**
     * The ellipse is turned by ang so that its axes line up with x and y. getpnt turns points back
     * by -ang. alfa is used as radians.
     */
    private static final double PI2 = Math.PI * 2.0; // 2 pi
    // tolerance of one millionth of a degree, in radian
    private static final double ACC_ZERO_ANG = 1.7453292519943295e-08;

    private final double x0;
    private final double y0;
    private final double x1;
    private final double y1;
    private double rx;
    private double ry;
    private final double alfa;
    private final boolean sweep;
    private final boolean larc;

    //      results
    private double sx;
    private double sy;
    private double a0;
    private double a1;
    private double da;
    private double ang;

    public ArcSegmenter(double x0, double y0, double x1, double y1, double rx, double ry, double alfa, int sweep, int larc) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.rx = rx;
        this.ry = ry;
        this.alfa = alfa;
        this.sweep = sweep != 0;
        this.larc = larc != 0;
        compute();
    }

    private void compute() {
        ang = Math.PI - alfa;
        boolean sweepDir = sweep;
        // larc: otherpart (around pi)
        if (larc) {
            // The large arc lies on the far side of the chord, so its center is on the opposite
            // side from the small arc's center.
            sweepDir = !sweepDir;
        }
        // Scaling y by e = rx/ry turns the ellipse into a circle of radius rx. ry must not be 0.
        double e = rx / ry;
        double c = Math.cos(ang);
        double s = Math.sin(ang);
        //  rotation
        double ax = x0 * c - y0 * s;
        double ay = x0 * s + y0 * c;
        double bx = x1 * c - y1 * s;
        double by = x1 * s + y1 * c;
        // scale y by e, x unchanged
        ay *= e;
        by *= e;
        // midpoint of the rotated connecting line
        sx = 0.5 * (ax + bx);
        sy = 0.5 * (ay + by);
        // perpendicular to the connecting line
        double vx = ay - by;
        double vy = bx - ax;
        // With chord length d = |v|, the center lies h = sqrt(rx^2 - d^2/4) from the midpoint, and
        // h = d * sqrt(l). Example: rx = 5 and d = 8 give l = 25/64 - 0.25 = 0.140625, sqrt(l) =
        // 0.375, h = 3.
        double l = (this.rx * this.rx / (vx * vx + vy * vy)) - 0.25;
        // If the radius is too small for the chord, both radii grow until the arc just reaches
        // both points: the center falls on the midpoint and the arc becomes a half circle.
        if (l < 0.0) {
            double grow = 0.5 * Math.sqrt(vx * vx + vy * vy) / rx;
            rx *= grow;
            ry *= grow;
            l = 0.0;
        }
        l = Math.sqrt(l);
        // distance from midpoint to center of circle
        vx *= l;
        vy *= l;
        // calculate center of circle
        if (sweepDir) {
            sx += vx;
            sy += vy;
        } else {
            sx -= vx;
            sy -= vy;
        }
        // calculate start a0 and end a1 point of arc
        a0 = Math.atan2(ay - sy, ax - sx);
        a1 = Math.atan2(by - sy, bx - sx);
        // undo scaling by e
        sy /= e;
        //  difference between start and end point in radian
        da = a1 - a0;

        // Half circle: both possible centers coincide, so the side of the chord cannot set the
        // direction. Sweep and the side of the arc against the chord decide instead.
        if (Math.abs(Math.abs(da) - Math.PI) <= ACC_ZERO_ANG) {
            // difference is pi: decide direction by sweep
            double db = 0.5 * (a0 + a1) - Math.atan2(by - ay, bx - ax);
            // angle range
            while (db < -Math.PI) db += PI2;
            while (db > Math.PI)  db -= PI2;
            sweepDir = false;
            if (db < 0.0 && !sweep) {
                sweepDir = true;
            }
            if (db > 0.0 && sweep) {
                sweepDir = true;
            }
            if (sweepDir) {
                if (da >= 0.0) {
                    a1 -= PI2;
                }
                if (da < 0.0) {
                    a0 -= PI2;
                }
            }
        }
        else if (larc) {
            // A large arc needs |da| >= pi. Example: da = pi/2 becomes -3pi/2 once a1 moves back a
            // full turn.
            if (da < Math.PI && da >= 0.0) {
                a1 -= PI2;
            }
            if (da > -Math.PI && da < 0.0) {
                a0 -= PI2;
            }
        } else {
            // A small arc keeps |da| <= pi, the short way around.
            if (da > Math.PI) {
                a1 -= PI2;
            }
            if (da < -Math.PI) {
                a0 -= PI2;
            }
        }
        da = a1 - a0;
    }

    /**
     * get point on arc at weight t
     *
     * @param t value 0 to 1
     * @return  new coordinate of point
     */
    public Point getpnt(double t) {
        Point result = new Point();
        // t = 0 gives a0, the start point, and t = 1 gives a1, the end point. Values outside 0..1
        // continue along the ellipse.
        t = a0 + da * t;
        double x = sx + rx * Math.cos(t);
        double y = sy + ry * Math.sin(t);
        // original orientation
        double c = Math.cos(-ang);
        double s = Math.sin(-ang);
        // rotation original
        result.x = x * c - y * s;
        result.y = x * s + y * c;
        return result;
    }
}
