package de.renrato.tinysvg.graphelem.parser;

import de.renrato.tinysvg.Config;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.Path;
import de.renrato.tinysvg.graphelem.PathCommand;
import de.renrato.tinysvg.helper.ArcSegmenter;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.util.Util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parses 'd' parameter ('Path Data', other parts of a path are ignored). Supports M(m), L(l), H(h), V(v), Z(z),
 * A(a), C(c), S(s), Q(q), T(t) and R(r) commands
 *
 */
public class PathParser {

    private static final Logger LOGGER = Logger.getLogger("global");
    private enum MODES { COMMAND, NUMBER }
    private static final String COMMANDS = "MLHVZACSQTRB";
    private final Path path;
    private Config config;
    private Point startPoint = null;

    // T command needs previous control point
    private Point prevControlPoint = null;


    public PathParser(Path path) {
        this.path = path;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * path.d -> path.commandList
     *
     * @throws Exception
     */
    public void parseD() throws Exception {

        LOGGER.fine("parseD START");

        char ch, prevCh = ' ';
        boolean dotFound = false;
        StringBuilder buf = null;
        PathCommand pcmd = null;

        String d = path.getD(); 
        // iterate over characters
        for (int i = 0; i < d.length(); i++) {
            ch = d.charAt(i);
            if (isCommand(ch)) {
                // new command sign received
                // is there a flushable parameter? (Z command has no parameter)
                if (buf != null) {
                    pcmd.addParameter(buf.toString());
                    buf = null;
                }
                pcmd = new PathCommand(ch);
                path.addPathCommand(pcmd);
                dotFound = false;
            } else if (isCoordChar(ch)) {
                if (ch == '-' && prevCh != 'e' && prevCh != 'E') {
                    // new number value detected
                    // flush parameter
                    if (buf != null) {
                        pcmd.addParameter(buf.toString());
                        buf = null;
                    }
                    dotFound = false;
                } else if (ch == '.') {
                    // flush if second dot found
                    if (dotFound) {
                        if (prevCh != '-' && buf != null) {
                            // flush parameter if it's not the first one, it must be the first p arameter of prevous command
                            pcmd.addParameter(buf.toString());
                            buf = null;
                        }
                    } else {
                        // first dot found
                        dotFound = true;
                    }
                }
                // append character to parameter buffer
                if (buf == null) {
                    buf = new StringBuilder();
                }
                buf.append(ch);
            } else {
                // flush parameter on seperator detected
                if (buf != null) {
                    pcmd.addParameter(buf.toString());
                    buf = null;
                }
                dotFound = false;
            } // end if

            prevCh = ch;
        } // end for

        // flush last parameter
        if (pcmd != null && buf != null) {
            pcmd.addParameter(buf.toString());
        }

        // output parsed data
        if (LOGGER.isLoggable(Level.FINER)) {
            for(PathCommand pathCommand  : path.getCommandList()) {
                LOGGER.finer(pathCommand.toString());
            }
        }


        // check command syntax
        PathCommand faultyPathCommand = checkPathCommands();
        if (faultyPathCommand != null) {
            throw new Exception("invalid path command: " + faultyPathCommand);
        }

        // extract points from parameter
        extractPointsFromPathCommands();

        LOGGER.fine("parseD END");
    }

    /**
     *
     * Check path commands. Very basic test, just checks number of parameters.
     * Trying to parse faulty paths can cause an exception. Unknown commands are
     * reported as faulty as well.
     *
     * @return null or faulty pathCommand
     */
    private PathCommand checkPathCommands() {
        LOGGER.fine("checkPathCommands START");

        PathCommand result = null;

        for(PathCommand pcmd : path.getCommandList()) {
            char command = Character.toUpperCase(pcmd.getCommand());
            // check number of parameters
            switch (command) {
                case 'M':
                case 'L':
                    // at least 2 parameters, even number
                    if (pcmd.parameterCount() < 2 || pcmd.parameterCount() % 2 != 0) {
                        result = pcmd;
                    }
                    break;
                case 'H':
                case 'V':
                    // at least 1 parameter
                    if (pcmd.parameterCount() < 1) {
                        result = pcmd;
                    }
                    break;
                case 'Q':
                    // multiple of 4, at least 4
                    if (pcmd.parameterCount() < 4 || pcmd.parameterCount() % 4 != 0) {
                        result = pcmd;
                    }
                    break;
                case 'Z':
                    // exactly 0
                    if (pcmd.parameterCount() != 0) {
                        result = pcmd;
                    }
                    break;
                case 'C':
                    // multiple of 6
                    if (pcmd.parameterCount() % 6 != 0) {
                        result = pcmd;
                    }
                    break;
                case 'S':
                    // multiple of 4
                    if (pcmd.parameterCount() % 4 != 0) {
                        result = pcmd;
                    }
                    break;
                case 'A':
                    // at least 7
                    if (pcmd.parameterCount() < 7) {
                        result = pcmd;
                    }
                    break;
                case 'R':
                    // at least 6, even number
                    if (pcmd.parameterCount() < 6 || pcmd.parameterCount() % 2 != 0) {
                        result = pcmd;
                    }
                    break;
                case 'T':
                    // multiple of 2, at least 2
                    if (pcmd.parameterCount() < 2 || pcmd.parameterCount() % 2 != 0) {
                        result = pcmd;
                    }
                    break;
                case 'B':
                    // exactly 1
                    if (pcmd.parameterCount() != 1) {
                        result = pcmd;
                    }
                    break;
                default:
                    result = pcmd;
            }

            if (result != null) {
                // faulty pathCommand found
                break;
            }

        }

        LOGGER.fine("checkPathCommands END");

        return result;
    }

    /**
     *
     * @return parsed elements or null
     */
    public GraphicElements convertToPrimitives() {
        LOGGER.log(Level.FINE, "convertToPrimitives START path id: {0}", path.getId());

        if (path.getCommandList() == null) {
            return null;
        }

        GraphicElements result = new GraphicElements();

        Point currentPoint = new Point(0.0, 0.0);
        PathCommand prevPcmd = null;
        int commandCount = 0;

        for(PathCommand pcmd : path.getCommandList()) {

            commandCount++;

            pcmd.resetParamIdx();
            pcmd.resetPointIdx();

            // current point is end point
            try {
                switch(pcmd.getCommandUpperCase()) {
                    case 'Z':
                        // line from start point to current point
                        Line l = new Line(null, path.getParent(), currentPoint.x, currentPoint.y, startPoint.x, startPoint.y);
                        result.add(l);
                        currentPoint = startPoint;
                        startPoint = null;
                        break;
                    case 'M':
                        Point p = pcmd.getNextPointFromParameterAbsolute(currentPoint);
                        currentPoint = p;
                        startPoint = new Point(currentPoint);
                        if (pcmd.pointCount() > 1) {
                            // lineto
                            currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 0);
                        }
                        break;
                    case 'L':
                        currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 0);
                        break;
                    case 'H':
                        Line l1;
                        if (pcmd.isRelative()) {
                            double x = 0;
                            for(int i = 0; i < pcmd.parameterCount(); i++) {
                                x += pcmd.getParameter(i);
                            }
                            l1 = new Line(null, path.getParent(), currentPoint.x, currentPoint.y, currentPoint.x + x, currentPoint.y);
                            currentPoint.x += x;
                        } else {
                            double x = pcmd.getLastParameter();
                            l1 = new Line(null, path.getParent(), currentPoint.x, currentPoint.y, x, currentPoint.y);
                            currentPoint.x = x;
                        }
                        result.add(l1);
                        break;
                    case 'V':
                        Line l2;
                        if (pcmd.isRelative()) {
                            double y = 0;
                            for(int i = 0; i < pcmd.parameterCount(); i++) {
                                y += pcmd.getParameter(i);
                            }
                            l2 = new Line(null, path.getParent(), currentPoint.x, currentPoint.y, currentPoint.x, currentPoint.y + y);
                            currentPoint.y += y;
                        } else {
                            double y = pcmd.getLastParameter();
                            l2 = new Line(null, path.getParent(), currentPoint.x, currentPoint.y, currentPoint.x, y);
                            currentPoint.y = y;
                        }
                        result.add(l2);
                        break;
                    case 'R':
                        double x = pcmd.getPenultimateParameter();
                        double y = pcmd.getLastParameter();
                        if (pcmd.isRelative()) {
                            x += currentPoint.x;
                            y += currentPoint.y;
                        }
                        Line l3 = new Line(null, path.getParent(), currentPoint.x, currentPoint.y, x, y);
                        result.add(l3);
                        currentPoint.x = x;
                        currentPoint.y = y;
                        break;

                    case 'A':  // A command
                        if (config.useArcApproximation()) {
                            // one arc for each set of 7 parameters
                            for (int i = 0; i + 6 < pcmd.parameterCount(); i += 7)
                                currentPoint = createLineSegmentsArc(pcmd, i, currentPoint, result, path.getParent());
                        } else {
                            // no arc approximation, interpolate arc using lines
                            currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 5);
                        }
                        break;
                    case 'C': // C command
                        if (config.useBezierCurveApproximation()) {
                            currentPoint = createLineSegmentsCubicBezier(pcmd, prevPcmd, currentPoint, result, path.getParent());
                        } else {
                            currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 4);
                        }
                        break;
                    case 'T':  // T command
                        if (config.useBezierCurveApproximation()) {
                            // one curve for each set of 2 parameters, each going on from the one before
                            for (int i = 0; i < pcmd.parameterCount(); i += 2)
                                currentPoint = createLineSegmentsQuadraticBezier(pcmd, i == 0 ? prevPcmd : pcmd, currentPoint, result, path.getParent());
                        } else {
                            currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 0);
                        }
                        break;
                    case 'Q':    // Q command
                        if (config.useBezierCurveApproximation()) {
                            // one curve for each set of 4 parameters
                            for (int i = 0; i < pcmd.parameterCount(); i += 4)
                                currentPoint = createLineSegmentsQuadraticBezier(pcmd, prevPcmd, currentPoint, result, path.getParent());
                        } else {
                            currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 2);
                        }
                        break;
                    case 'S': // S command
                        if (config.useBezierCurveApproximation()) {
                            currentPoint = createLineSegmentsCubicBezierShortcut(pcmd, prevPcmd, currentPoint, result, path.getParent());
                        } else {
                            currentPoint = createLineSegments(pcmd, currentPoint, result, path.getParent(), 2);
                        }
                        break;
                }
            } catch(Exception e) {
                LOGGER.log(Level.SEVERE, "{0} at pcmd {1} #{2}: {3}", new Object[]{e.getClass().getName(), pcmd.getCommand(), commandCount, e.getMessage()});
            }
            prevPcmd = pcmd;
        }

        // parent path has transformations
        result.setTransformation(path.getTransformation());

        LOGGER.fine("convertToPrimitives END");
        return result;
    }


    /**
     * Extract points from command parameters
     */
    private void extractPointsFromPathCommands() {

        LOGGER.log(Level.FINE, "extractPointsFromPathCommands START");
        
        if (path.getCommandList() == null) {
            return;
        }

        Point currentPoint = new Point(0.0, 0.0);
        int commandCount = 0;

        for(PathCommand pcmd : path.getCommandList()) {

            commandCount++;

            pcmd.resetParamIdx();
            pcmd.resetPointIdx();

            // current point always is the next end point
            try {
                switch(pcmd.getCommandUpperCase()) {
                    case 'Z':
                            currentPoint = startPoint;
                            startPoint = null;
                            Point p = new Point(currentPoint); // not relative! the startPoint is already absolute
                            pcmd.addPoint(p);
                        break;
                    case 'M':
                        p = pcmd.getNextPointFromParameterAbsolute(currentPoint);
                        currentPoint = new Point(p);
                        startPoint = new Point(currentPoint);
                        pcmd.addPoint(p);
                        if (pcmd.parameterCount() > 2) {
                            // more than move, treat like LINETO
                            currentPoint = addPoints(pcmd, currentPoint, 0);
                        }
                        break;
                    case 'L':
                    case 'T':  // T command
                        currentPoint = addPoints(pcmd, currentPoint, 0);
                        break;
                    case 'H':
                        // as in convertToPrimitives: the sum of relative values, the last absolute one
                        double x = pcmd.getLastParameter();
                        if (pcmd.isRelative()) {
                            for (int i = 0; i < pcmd.parameterCount(); i++)
                                currentPoint.x += pcmd.getParameter(i);
                        } else {
                            currentPoint.x = x;
                        }
                        p = new Point(currentPoint);
                        pcmd.addPoint(p);
                        break;
                    case 'V':
                        double y = pcmd.getLastParameter();
                        if (pcmd.isRelative()) {
                            for (int i = 0; i < pcmd.parameterCount(); i++)
                                currentPoint.y += pcmd.getParameter(i);
                        } else {
                            currentPoint.y = y;
                        }
                        p = new Point(currentPoint);
                        pcmd.addPoint(p);
                        break;
                    case 'R':
                        x = pcmd.getPenultimateParameter();
                        y = pcmd.getLastParameter();
                        if (pcmd.isRelative()) {
                            currentPoint.x += x;
                            currentPoint.y += y;
                        } else {
                            currentPoint.x = x;
                            currentPoint.y = y;
                        }
                        p = new Point(currentPoint);
                        pcmd.addPoint(p);
                        break;

                    case 'A':  // A command
                        currentPoint = addPoints(pcmd, currentPoint,5);
                        break;
                    case 'Q':    // Q command
                        currentPoint = addPoints(pcmd, currentPoint,2);
                        break;
                    case 'C': // C command
                        currentPoint = addPoints(pcmd, currentPoint,4);
                        break;

                    case 'S': // S command
                        currentPoint = addPoints(pcmd, currentPoint,2);
                        break;
                }
            } catch(Exception e) {
                LOGGER.log(Level.SEVERE, "{0} at pcmd {1} #{2}: {3}", new Object[]{e.getClass().getName(), pcmd.getCommand(), commandCount, e.getMessage()});
            }
        }

        LOGGER.fine("extractPointsFromPathCommands END");
    }

    private Point addPoints(PathCommand pcmd, Point currentPoint, int skipParameters) {
        Point p;
        pcmd.skipParameters(skipParameters);
        Point lastP = null;
        p = pcmd.getNextPointFromParameterAbsolute(currentPoint);
        while(p != null) {
            pcmd.addPoint(p);
            lastP = p;
            pcmd.skipParameters(skipParameters);
            // relative points count from the point before
            p = pcmd.getNextPointFromParameterAbsolute(lastP);
        }
        if (lastP != null) {
            currentPoint.set(lastP);
        }
        return currentPoint;
    }

    /**
     * Create line segments from pairs of parameters (2). Supports L(l) command and all other commands
     * @param pcmd Path command to process
     * @param currentPoint Absolute coordinates of current pointer
     * @param elements Result of parsing ist stored there
     * @param parent Parent graphic element
     * @param skipParameters skip parameters
     * @return Point Absolute coordinates of last point before next command
    */
    private Point createLineSegments(PathCommand pcmd, Point currentPoint, GraphicElements elements, GraphicElement parent, int skipParameters) {
        Point p;
        pcmd.skipParameters(skipParameters);
        p = pcmd.getNextPointFromParameterAbsolute(currentPoint);
        while(p != null) {
            Line l = new Line(null, parent, currentPoint.x, currentPoint.y, p.x, p.y);
            elements.add(l);
            currentPoint = p;
            pcmd.skipParameters(skipParameters);
            p = pcmd.getNextPointFromParameterAbsolute(currentPoint);
        }
        return currentPoint;
    }

    /**
     * Create line segments from cubic bezier curves (C(c), S(s) commands).
     * @param pcmd Path command to process
     * @param prevPcmd Previous path command
     * @param currentPoint
     * @param elements Result of parsing ist stored there
     * @param parent Parent graphic element
     * @return Point Absolute coordinates of last point before next command
     */
    private Point createLineSegmentsCubicBezier(PathCommand pcmd, PathCommand prevPcmd, Point currentPoint, GraphicElements elements, GraphicElement parent) {

        // get bezier points, line segments at a certain distance

        Point controlPoint1;
        Point[] bezier = new Point[4];

        bezier[0] = currentPoint;
        Point p;
        Point lastPoint = currentPoint;
        int idx = 1;

        // control point 1 invalid in SMOOTH_CURVETO commands, calculate it
        if (pcmd.getCommandUpperCase() == 'S') {
            switch(prevPcmd.getCommand()) {
                // CURVETO. The first control point is assumed to be
                // the reflection of the second control point on the previous command relative to the current point
                case 's':
                    Point controlPoint2 = new Point(currentPoint.x + prevPcmd.getParameter(0), currentPoint.y + prevPcmd.getParameter(1));
                    controlPoint1 = controlPoint2.mirror(currentPoint);
                    break;
                case 'c':
                    controlPoint2 = new Point(currentPoint.x + prevPcmd.getParameter(2), currentPoint.y + prevPcmd.getParameter(3));
                    controlPoint1 = controlPoint2.mirror(currentPoint);
                    break;
                case 'S':
                    controlPoint2 = new Point(prevPcmd.getParameter(0), prevPcmd.getParameter(1));
                    controlPoint1 = controlPoint2.mirror(currentPoint);
                    break;
                case 'C':
                    controlPoint2 = new Point(prevPcmd.getParameter(2), prevPcmd.getParameter(3));
                    controlPoint1 = controlPoint2.mirror(currentPoint);
                    break;
                default:
                    // if there is no previous command or if the previous command was not an C, c, S or s, assume the first control point
                    // is coincident with the current point.
                    controlPoint1 = new Point(currentPoint);
                    break;

            }
            if (pcmd.isRelative()) {
                controlPoint1.x = controlPoint1.x - currentPoint.x;
                controlPoint1.y = controlPoint1.y - currentPoint.y;
            }
        } else {
            controlPoint1 =  pcmd.getNextPointFromParameter();
        }
        // iterate over sets with 3 points
        while(controlPoint1 != null) {
            p = controlPoint1;
            if (pcmd.isRelative()) {
                p.x = currentPoint.x + p.x;
                p.y = currentPoint.y + p.y;
            }
            bezier[idx++] = p;
            if (idx > 3) {
                // now we have 4 points (control points) and create line segments
                int segmentCount = getBezierSegmentCount(currentPoint, p);
                bezierLineSegments(segmentCount, bezier, currentPoint, elements, parent);

                currentPoint = p;
                bezier[0] = p;
                idx = 1;
            }
            lastPoint = p;
            controlPoint1 =  pcmd.getNextPointFromParameter();
        }

        return lastPoint;

    }

    private Point createLineSegmentsCubicBezierShortcut(PathCommand pcmd, PathCommand prevPcmd, Point currentPoint, GraphicElements elements, GraphicElement parent) {
        Point p;

        Point[] bezier = new Point[4];

        Point prevControlPoint2 = new Point(currentPoint); // dummy init for compiler
        Point lastPoint = currentPoint;

        bezier[0] = currentPoint;
        bezier[1] = getFirstPointBezier(pcmd, prevPcmd, currentPoint);

        int idx = 2;
        p = pcmd.getNextPointFromParameter();

        while (p != null) {
            if (pcmd.isRelative()) {
                p.x = currentPoint.x + p.x;
                p.y = currentPoint.y + p.y;
            }

            if (idx == 2) {
                prevControlPoint2 = p;
            }

            bezier[idx++] = p;
            if (idx > 3) {
                // now we have 4 points (control points) and create line segments
                int segmentCount = getBezierSegmentCount(currentPoint, p);
                bezierLineSegments(segmentCount, bezier, currentPoint, elements, parent);
                currentPoint = p;
                bezier[0] = currentPoint;
                bezier[1] = prevControlPoint2.mirror(currentPoint);
                idx = 2;
            }

            lastPoint = p;
            p = pcmd.getNextPointFromParameter();
        }

        return lastPoint;
    }

    private Point getFirstPointBezier(PathCommand pcmd, PathCommand prevPcmd, Point currentPoint) {
        Point controlPoint2;
        Point firstPoint;

        switch(prevPcmd.getCommand()) {
            // extended CURVETO). The first control point is assumed to be
            // the reflection of the second control point on the previous command relative to the current point.
            // Relative parameters count from the start of the previous command: current point less its end offset
            case 'c':
                controlPoint2 = new Point(currentPoint.x + prevPcmd.getParameter(2) - prevPcmd.getParameter(4), currentPoint.y + prevPcmd.getParameter(3) - prevPcmd.getParameter(5));
                firstPoint = controlPoint2.mirror(currentPoint);
                break;
            case 'C':
                controlPoint2 = new Point(prevPcmd.getParameter(2), prevPcmd.getParameter(3));
                firstPoint = controlPoint2.mirror(currentPoint);
                break;
            case 's':
                controlPoint2 = new Point(currentPoint.x + prevPcmd.getParameter(0) - prevPcmd.getParameter(2), currentPoint.y + prevPcmd.getParameter(1) - prevPcmd.getParameter(3));
                firstPoint = controlPoint2.mirror(currentPoint);
                break;
            case 'S':
                controlPoint2 = new Point(prevPcmd.getParameter(0), prevPcmd.getParameter(1));
                firstPoint = controlPoint2.mirror(currentPoint);
                break;
            default:
                // if there is no previous command or if the previous command was not an C, c, S or s, assume the first control point
                // is coincident with the current point.
                firstPoint = new Point(currentPoint);
                break;
        }
        return firstPoint;
    }

    private void bezierLineSegments(int numberOfSegments, Point[] b, Point currentPoint, GraphicElements elements, GraphicElement parent) {
        double increment = 1.0F / numberOfSegments;
        Point[] hpoint = new Point[6];
        for(int i = 0; i < 6; i++) {
            hpoint[i] = new Point();
        }
        Point lastPoint = new Point(currentPoint);

        for(double t = increment; t < 1; t += increment) {

            for (int i = 0; i < 3; i++) {
              hpoint[i + 3].x = (1 - t) * b[i].x + t * b[i + 1].x;
              hpoint[i + 3].y = (1 - t) * b[i].y + t * b[i + 1].y;
            }
            for (int i = 0; i < 2; i++) {
                hpoint[i + 1].x = (1 - t) * hpoint[i + 3].x + t * hpoint[i + 4].x;
                hpoint[i + 1].y = (1 - t) * hpoint[i + 3].y + t * hpoint[i + 4].y;
            }
            hpoint[0].x = (1 - t) * hpoint[1].x + t * hpoint[2].x;
            hpoint[0].y = (1 - t) * hpoint[1].y + t * hpoint[2].y;

            Point s = lastPoint;
            Point c = hpoint[0];
            Line l = new Line(null, parent, s.x, s.y, c.x, c.y);
            elements.add(l);
            lastPoint.set(hpoint[0]);
        }

        Point s = lastPoint;
        Line l = new Line(null, parent, s.x, s.y, b[3].x, b[3].y);
        elements.add(l);

    }

    private int getBezierSegmentCount(Point p1, Point p2) {
        double distance = Util.distance(p1, p2);
        distance *= config.getInterimScaleFactor();
        int count = (int)(distance / config.getBezierFactor());
        if (count < 1) {
            count = 1;
        }
        return count;
    }

    /**
     * Create line segments from quadratic bezier curves (Q(q) and T(t) command).
     * - i don't know how to calculate the 'bezier factor' for a useful number of line segments
     * - is the transformation applied at the right position (?)
     * - limit count of segments?
     * @param pcmd
     * @param prevPcmd
     * @param currentPoint
     * @param elements
     * @param parent
     * @return
     */
    private Point createLineSegmentsQuadraticBezier(PathCommand pcmd, PathCommand prevPcmd, Point currentPoint, GraphicElements elements, GraphicElement parent) {
        /* approximate bezier curve with a line strip

        p1 ------ m2 ------- p2
        \         |         /
           \      |      /
                 m1
              \         /
           \            /

  B(t)= (1-t)^2 *p0 + 2*(1-t)*t*p1 + t^2*p2
  m1 = 0.5 * (p0 + p1)
  m2 = 0.25*(p0 + 2*p1 +p2)

         */

        // T command uses control point of previous command
        //   "...if there is no previous command or if the previous command was not a Q, q, T or t,
        //   assume the control point is coincident with the current point."

        Point p0, p1, p2;

        p0 = currentPoint;
        if (pcmd.getCommandUpperCase() == 'T') {
            if (prevControlPoint == null) {
                prevControlPoint = currentPoint;
            }
            switch(prevPcmd.getCommand()) {
                // T command uses control point of previous command, with possible exception
                case 'Q':
                case 't':
                case 'q':
                case 'T':
                    p1 = prevControlPoint.mirror(currentPoint);
                    break;
                default:
                    p1 = currentPoint; // assume the control point is coincident with the current point.
            }
        } else {
            // Q command
            p1 = pcmd.getNextPointFromParameterAbsolute(currentPoint);
        }
        prevControlPoint = p1;
        p2 = pcmd.getNextPointFromParameterAbsolute(currentPoint);

        int segmentCount = getBezierSegmentCount(p0, p2);

        double increment = 1.0F / segmentCount;
        Point oldB = currentPoint;
        for(double t = increment; t < 1; t += increment) {
            double t1 = 1 - t;
            double fact1 = t1 * t1;
            double fact2 = 2 * t1 * t;
            double fact3 = t * t;
            Point b = new Point();
            b.x = fact1 * p0.x + fact2 * p1.x + fact3 * p2.x;
            b.y = fact1 * p0.y + fact2 * p1.y + fact3 * p2.y;
            Line l = new Line(null, parent,oldB.x, oldB.y, b.x, b.y);
            elements.add(l);
            oldB = b;
        }
        // last segment up to the end point
        elements.add(new Line(null, parent, oldB.x, oldB.y, p2.x, p2.y));

        return p2;
    }

    /**
     *
     * @param pcmd Path command to process
     * @param first index of the first of the 7 parameters of this arc
     * @param currentPoint  Point, absolute coords of current pointer
     * @param elements Result of parsing ist stored there
     * @param parent Parent graphic element
     * @return Absolute coordinates of last point before next command
     */
    private Point createLineSegmentsArc(PathCommand pcmd, int first, Point currentPoint, GraphicElements elements, GraphicElement parent) {

        double rx = Math.abs(pcmd.getParameter(first));
        double ry = Math.abs(pcmd.getParameter(first + 1));
        // the x-axis rotation is given in degrees, ArcSegmenter takes radians
        double phi = Math.toRadians(pcmd.getParameter(first + 2));
        int lf = pcmd.getParameter(first + 3).intValue();
        int sf = pcmd.getParameter(first + 4).intValue();
        double x = pcmd.getParameter(first + 5);
        double y = pcmd.getParameter(first + 6);
        if (pcmd.isRelative()) {
            x = x + currentPoint.x;
            y = y + currentPoint.y;
        }

        Point endPoint = new Point(x, y);

        // If rx = 0 or ry = 0 then this arc is treated as a straight line segment (a "lineto") joining the endpoints.
        // if both endpoints and currentPoint are identical, ignore this command
        if (!currentPoint.equals(endPoint)) {
            if (rx == 0 || ry == 0) {
                // endpoints are different, treat it as lineto
                Line line;
                line = new Line(null, parent, currentPoint.x, currentPoint.y, endPoint.x, endPoint.y);
                elements.add(line);
            } else {
                // if rx, ry are valid and endpoints are different
                int segmentCount = getBezierSegmentCount(currentPoint, endPoint);
                if (segmentCount < 4) {
                    segmentCount = 4;
                }
                double increment = 1.0F / segmentCount; // segment length
                ArcSegmenter segmenter = new ArcSegmenter(currentPoint.x,currentPoint.y, endPoint.x, endPoint.y, rx, ry, phi, sf, lf);
                Point p1 = segmenter.getpnt(0.0);
                for (double t = increment; t < 1.0000009536743164; t += increment) {
                    Point p2 = segmenter.getpnt(t);
                    Line line = new Line(null, parent, p1.x, p1.y, p2.x, p2.y);
                    elements.add(line);
                    p1 = p2;
                }
            }
        }
        return new Point(endPoint);
    }


    private boolean isCommand(char ch) {
        ch = Character.toUpperCase(ch);
        return COMMANDS.indexOf(ch) != -1;
    }

    private boolean isCoordChar(char ch) {
        return (ch >= '0' && ch <= '9') || ch == 'e' || ch == 'E' || ch == '.' || ch == '-';
    }


}
