package de.renrato.tinysvg.util;

import de.renrato.tinysvg.helper.Point;

import java.text.NumberFormat;

/**
 * Some utility routines.
 */
public class Util {

    /**
     * Shared by every call to format. Each call sets the fraction digits first because the
     * instance keeps the last value. It uses the default locale, so decimal separator and grouping
     * follow it.
     */
    private static final NumberFormat numberFormat = NumberFormat.getInstance();

    private Util() {
    }

    /**
     * Return the given string as an int number.
     * Floating point values are truncated.
     * If the string is not interpretable as a number, return 0.
     *
     * @param value number value as a string.
     * @return the number value as an int.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        int i = 0;
        try {
            // Only plain integer text succeeds here. Text such as "3.7", " 12" or "1e2" falls
            // through to the float parse, which also trims surrounding whitespace.
            i = Integer.parseInt(value);
        } catch (NumberFormatException e1) {
            try {
                float f = Float.parseFloat(value);
                // The cast truncates toward zero: "3.7" gives 3 and "-3.7" gives -3. "NaN" gives
                // 0, and values beyond the int range clamp to its limits.
                i = (int) f;
            } catch (NumberFormatException e2) {
                i = 0;
            }
        }
        return i;
    }

    public static double toDouble(String value) {
        double d = 0.0;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException e2) {
            d = 0.0;
        }
        return d;
    }

    /**
     * Return the formatted numeric representation of the value.
     *
     * @param d      double value
     * @param digits maximum number of digits after the decimal point
     * @return formatted string
     */
    public static String format(double d, int digits) {
        numberFormat.setMaximumFractionDigits(digits);
        return numberFormat.format(d);
    }

    /**
     * Return the distance between two points.
     *
     * @param p1 point 1
     * @param p2 point 2
     * @return the euklidian distance as double value.
     */
    public static double distance(final Point p1, final Point p2) {
        double sy = p2.y - p1.y;
        double sx = p2.x - p1.x;
        // Example: (0,0) to (3,4) gives sqrt(9 + 16) = 5.
        return Math.sqrt(sx * sx + sy * sy);
    }

    /**
     * Return the minimum number of bytes required to hold
     * the given value as an integer.
     *
     * @param value value of the maximum number to be used.
     * @return required number of bytes.
     */
    public static byte bytesNeeded(int value) {
        // Example: 65535 gives log2 of about 15.99998, divided by 8 about 1.99999, rounded up to 2
        // bytes.
        return (byte) Math.ceil(Math.log(value) / Math.log(2.0) / 8);
    }

    /**
     * Compute the scale factor between x and y-axis for real plotter
     * based on real plotter limits for both axes and
     * the svg limits of the drawing itself.
     *
     * @param plotterLimitX x-limit in plotter units
     * @param plotterLimitY y-limit in plotter units
     * @param svgLimitX     x-limit in svg units
     * @param svgLimitY     y-limit in svg units
     * @return the scale factor.
     */
    public static double computeScaleFactor(double plotterLimitX, double plotterLimitY,
                                            double svgLimitX, double svgLimitY) {
        // One unit is taken off each plotter limit before dividing. Example: plotter 10000 x 7000
        // and drawing 500 x 400 give 19.998 and 17.4975.
        double scaleFactorX = (plotterLimitX - 1) / svgLimitX;
        double scaleFactorY = (plotterLimitY - 1) / svgLimitY;

        // The smaller factor serves both axes, so the drawing fits and keeps its proportions:
        // 17.4975 in the example.
        return Double.min(scaleFactorX, scaleFactorY);
    }

    /**
     * While double is very accurate, we do not need this accuracy for SVG files.
     * So, if d is e.g 160.0, we want to return "160" instead of "160.0".
     * This does not work with @see{Util#format}, because there we need a fixed
     * fraction limit. Let format have a limit of 1 and print 160 in this case is
     * not inside the scope of this routine - here we only want to ON DEMAND
     * remove a .0 from the output.
     *
     * @param d a value
     * @return 160 instead of 160.0
     */
    public static String prettyPrint(double d) {
        int i = (int) d;
        // Values outside the int range never equal their clamped cast and fall back to
        // String.valueOf(d), so 1e10 prints as "1.0E10".
        return d == i ? String.valueOf(i) : String.valueOf(d);
    }
}
