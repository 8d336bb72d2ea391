package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * a complete command (or command sequence) of the d attribute of a path
 */
public class PathCommand {

    private final static Logger LOGGER = Logger.getLogger("global");

    // member variables
    // ----------------

    /**
     * command character
     */
    private final char command;

    /**
     * command character in upper case
     */
    private final char commandUpperCase;

    /**
     * command is relative <br>
     * all chars a ... z are relative, all chars A ... Z are absolute
     */
    private final boolean relative;

    /**
     * parameter list, all parameters are converted to double values
     */
    private final List<Double> parameters;

    /**
     * parameter index used by getNextPointFromParameter()
     */
    private int paramIdx;

    private final List<Point> points;

    /**
     * point index used by getNextPoint()
     */
    private int pointIdx;


    public PathCommand(char command) {
        this.command = command;
        commandUpperCase = Character.toUpperCase(command);
        // Only the ASCII letters a to z count as relative; every other character, including
        // digits, is treated as absolute.
        relative = command >= 'a' && command <= 'z';
        parameters = new ArrayList<Double>();
        paramIdx = 0;
        points = new ArrayList<Point>();
        pointIdx = 0;
    }

    public char getCommand() {
        return command;
    }

    public char getCommandUpperCase() {
        return commandUpperCase;
    }


    public void addParameter(Double param) {
        parameters.add(param);
    }


    /**
     * Wraps an unparsable value in a checked Exception that names the bad text. A null param
     * throws NullPointerException, which is not caught here.
     */
    public void addParameter(String param) throws Exception {

        try {
            Double d = Double.parseDouble(param);
            parameters.add(d);
        } catch (NumberFormatException nfe) {
            throw new Exception("invalid path parameter: " + param);
        }
    }

    /**
     * return the parameter count
     *
     * @return int parameter count
     */
    public int parameterCount() {
        return parameters.size();
    }

    /**
     * Get the parameter at the specified position
     *
     * @param index position of the parameter
     * @return parameter value
     */
    public Double getParameter(int index) {
        return parameters.get(index);
    }


    /**
     * Get the penultimate parameter
     *
     * @return parameter value
     */
    public Double getPenultimateParameter() {
        // Needs at least two parameters, or the index -1 throws IndexOutOfBoundsException.
        return parameters.get(parameters.size() - 2);
    }

    /**
     * get the last parameter
     *
     * @return parameter value
     */
    public Double getLastParameter() {
        return parameters.get(parameters.size() - 1);
    }


    /**
     * get the next point beginning from the end of the previous point
     * Resulting coordinates are corrected with the  referencePoint (relative point positions).
     * Note that referencePoint will be null at beginning of the path
     *
     * @param referencePoint last point or null at the beginning of the path
     * @return Point next absolute point (or null if no more point available)
     */
    public Point getNextPointFromParameterAbsolute(Point referencePoint) {

        if (referencePoint == null)
            LOGGER.log(Level.SEVERE, "referencePoint is null");

        Point p = getNextPointFromParameter();
        if (p != null && relative) {
            p.x += referencePoint.x;
            p.y += referencePoint.y;
        }

        return p;
    }


    /**
     * get the next point beginning from the end of the previous point.
     * After returning the new point the paramIndex points to the beginning of the following point.
     *
     * @return Point next absolute point (or null if no more point available)
     */
    public Point getNextPointFromParameter() {
        // The cursor always advances by 2, even when no point is returned, so repeated calls past
        // the end keep returning null.
        Point p = getPointFromParameter(paramIdx);
        paramIdx += 2;

        return p;
    }

    /**
     * extract a point from parameter at given index
     *
     * @param idx index of parameters
     * @return Point
     */
    private Point getPointFromParameter(int idx) {
        Point p = null;
        // Both x and y must exist: with 5 parameters, index 4 gives null, so a trailing unpaired
        // parameter is ignored.
        if (idx < parameterCount() - 1) {
            double x = getParameter(idx++);
            double y = getParameter(idx);
            p = new Point(x, y);
        }

        return p;
    }

    /**
     * reset the parameter index, critical operation!!
     */
    public void resetParamIdx() {
        paramIdx = 0;
    }

    /**
     * skip parameters
     *
     * @param count number of parameters to be skipped
     */
    public void skipParameters(int count) {
        // No bounds check; if the cursor moves past the end, later point reads return null.
        paramIdx += count;
    }


    /**
     * add point to points
     */
    public void addPoint(Point p) {
        points.add(p);
    }

    /**
     * Get a point from points
     *
     * @param index position of the point in points
     * @return point on the specified position
     */
    public Point getPoint(int index) {
        return points.get(index);
    }

    /**
     * Get the point count
     *
     * @return point count
     */
    public int pointCount() {
        return points.size();
    }

    /**
     * reset the point index
     */
    public void resetPointIdx() {
        pointIdx = 0;
    }

    /**
     * get the next point from points in list
     *
     * @return point
     */
    public Point getNextPoint() {
        // Returns null once all points are read, and keeps returning null until resetPointIdx is
        // called.
        return pointIdx < points.size() ? points.get(pointIdx++) : null;
    }


    /**
     * is the command relative
     *
     * @return relative
     */
    public boolean isRelative() {
        return relative;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append(command).append(' ');
        for (Double d : parameters)
            sb.append(d.toString()).append(' ');

        return sb.toString();
    }

}
