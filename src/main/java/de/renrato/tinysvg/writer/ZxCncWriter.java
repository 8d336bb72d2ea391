package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.helper.LineSegmentCreator;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class can be used to create a list of instruction for a single color
 * (pencil or metal pin) ZxCnc printer.
 */
public class ZxCncWriter {

    private static final Logger LOGGER = Logger.getLogger("global");
    /**
     * Written directly after the ten header bytes, before the first instruction.
     */
    private static final byte[] IDENT = {'?', '=', '(', '3', '('};
    private static final byte LINE_CODE = '8';
    private static final byte MOVE_CODE = '-';

    private OutputStream outputStream = null;
    /**
     * Shared by both passes; write sets them back to the start position after gatherStatistics.
     */
    private double x, y;            // Current coordinates
    private double lastX, lastY;    // Last coordinates
    private int lineCount;
    private int maxX, minX, maxY, minY;

    private boolean usePenProtector = false;

    /**
     * Create a ZxCncWriter object.
     */
    public ZxCncWriter() {
        x = 0.0;
        y = 0.0;
        lastX = 0.0;
        lastY = 0.0;
        lineCount = 0;
        // Sentinels, so the first registered coordinate replaces both extremes. If nothing is
        // registered they stay as they are, and only their low two bytes reach the header (0x0000
        // for MIN_VALUE, 0xFFFF for MAX_VALUE).
        maxX = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        minY = Integer.MAX_VALUE;
    }

    /**
     * Create the instruction list and store it in an {@link OutputStream}.
     *
     * @param elements The list of graphic elements.
     * @param outputFile The file to write the output to.
     */
    public void write(GraphicElements elements, File outputFile) {
        // The stream is closed when this block ends. The field keeps referring to it, so the write
        // helpers only work inside this call.
        try (OutputStream os = new FileOutputStream(outputFile)) {
            outputStream = os;
            // every call counts and draws from the start, as a new writer does
            x = y = lastX = lastY = 0.0;
            lineCount = 0;
            maxX = maxY = Integer.MIN_VALUE;
            minX = minY = Integer.MAX_VALUE;

            gatherStatistics(elements);
            // both passes start from the same pen position
            x = 0.0;
            y = 0.0;
            // The header is five 2-byte values in this fixed order (count, maxX, maxY, minX,
            // minY), then IDENT. The statistics pass must run first because the header precedes
            // the instructions.
            writeInt(lineCount);
            writeInt(maxX);
            writeInt(maxY);
            writeInt(minX);
            writeInt(minY);
            outputStream.write(IDENT);

            for (int i = 0; i < elements.size(); i++) {
                GraphicElement ge = elements.get(i);
                boolean setLast = true;
                switch (ge.getType()) {
                    case GraphicElement.TYPE_RECT:
                        Rect rect = (Rect) ge;
                        x = rect.getX();
                        y = rect.getY();
                        moveTo(x, y);
                        x += rect.getWidth();
                        lineTo(x, y);
                        y += rect.getHeight();
                        lineTo(x, y);
                        x = rect.getX();
                        lineTo(x, y);
                        y = rect.getY();
                        lineTo(x, y);
                        break;
                    case GraphicElement.TYPE_CIRCLE:
                        Circle circle = (Circle) ge;
                        x = circle.getCx();
                        y = circle.getCy();

                        LineSegmentCreator lsc = new LineSegmentCreator();
                        List<Line> lineList = lsc.buildLines(circle, ge.getParent());
                        if (!lineList.isEmpty()) {
                            Line line = lineList.get(0);
                            moveTo(line.getX1(), line.getY1());
                            lineTo(line.getX2(), line.getY2());
                            for (int count = 1; count < lineList.size(); count++) {
                                line = lineList.get(count);
                                lineTo(line.getX2(), line.getY2());
                            }
                            // the pen stays at the end of the last segment
                            x = line.getX2();
                            y = line.getY2();
                        }
                        break;
                    case GraphicElement.TYPE_LINE:
                        Line line = (Line) ge;
                        // The move is only emitted when the pen is not already at the line's
                        // start.
                        if ((x != line.getX1()) || (y != line.getY1())) {
                            x = line.getX1();
                            y = line.getY1();
                            moveTo(x, y);
                        }
                        // A zero-length line emits nothing and leaves the current position
                        // unchanged.
                        if ((x != line.getX2()) || (y != line.getY2())) {
                            x = line.getX2();
                            y = line.getY2();
                            lineTo(x, y);
                        }
                        break;
                    // Ellipses, groups and svg elements produce no output here or in gatherStatistics.
                    case GraphicElement.TYPE_ELLIPSE:
                    case GraphicElement.TYPE_GROUP:
                    case GraphicElement.TYPE_SVG:
                        setLast = false;
                        break;
                    default:
                        setLast = false;
                        LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", ge.getType());
                        break;
                }
                // Ignored and unknown types leave lastX/lastY at the last drawn position, which
                // the pen-protector distance check uses.
                if (setLast) {
                    lastX = x;
                    lastY = y;
                }
            }
        } catch (IOException ex) {
            // Only failures from opening the file or writing IDENT arrive here. Failures in the
            // helpers exit the process before reaching this point.
            LOGGER.log(Level.SEVERE, "An IOException occurred: {0}", ex.getMessage());
        }
    }

    /**
     * Add an instruction to the list, to move the drawing tool to a point
     * (x / y) without drawing
     *
     * @param x The end point X coordinate.
     * @param y The end point Y coordinate.
     */
    private void moveTo(double x, double y) {
        // With the pen protector on, a hop shorter than 5 units from the last drawn point is
        // emitted with the line code instead of the move code.
        if (usePenProtector && (getDistance(lastX, lastY, x, y) < 5.0)) {
            writeByte(LINE_CODE);
        } else {
            writeByte(MOVE_CODE);
        }
        // The cast truncates toward zero: 3.7 gives 3, -3.7 gives -3.
        writeInt((int) x);
        writeInt((int) y);
    }

    /**
     * Add an instruction to the list, to draw a line from the current
     * coordinates to the point (x / y).
     *
     * @param x The end point X coordinate.
     * @param y The end point Y coordinate.
     */
    private void lineTo(double x, double y) {
        writeByte(LINE_CODE);
        writeInt((int) x);
        writeInt((int) y);
    }

    /**
     * Writes a single byte into the output stream.
     *
     * @param value The value to write.
     */
    private void writeByte(byte value) {
        try {
            outputStream.write(value);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "IOException: {0}", e.getMessage());
            // Any write failure ends the whole process with exit status -1 instead of returning to
            // the caller.
            System.exit(-1);
        }
    }

    /**
     * Write a 2 byte value into the output stream.
     *
     * @param value The value to write.
     */
    private void writeInt(int value) {
        // Two bytes, low byte first. Bits above 16 are dropped: 300 becomes 0x2C 0x01, -1 becomes
        // 0xFF 0xFF, and 70000 wraps to 0x70 0x11 (4464).
        try {
            outputStream.write((byte) (value & 0x000000FF));
            outputStream.write((byte) ((value >> 8) & 0x000000FF));
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "IOException: {0}", e.getMessage());
            System.exit(-1);
        }
    }

    /**
     * Gathers some precalculated statistical data over the graphic elements.
     *
     * @param elements The list of graphic elements to get the parameters for.
     */
    private void gatherStatistics(GraphicElements elements) {
        for (int i = 0; i < elements.size(); i++) {
            GraphicElement ge = elements.get(i);
            switch (ge.getType()) {
                case GraphicElement.TYPE_RECT:
                    Rect rect = (Rect) ge;
                    x = rect.getX();
                    y = rect.getY();
                    // One move plus four edges.
                    lineCount += 5;
                    registerX(x);
                    registerX(x + rect.getWidth());
                    registerY(y);
                    registerY(y + rect.getHeight());
                    break;
                case GraphicElement.TYPE_CIRCLE:
                    Circle circle = (Circle) ge;
                    x = circle.getCx();
                    y = circle.getCy();

                    LineSegmentCreator lsc = new LineSegmentCreator();
                    List<Line> lineList = lsc.buildLines(circle, ge.getParent());
                    if (!lineList.isEmpty()) {
                        // the move to the start of the first segment
                        lineCount++;
                        for (int count = 0; count < lineList.size(); count++) {
                            lineCount++;
                            Line line = lineList.get(count);
                            registerX(line.getX2());
                            registerY(line.getY2());
                        }
                        x = lineList.get(lineList.size() - 1).getX2();
                        y = lineList.get(lineList.size() - 1).getY2();
                    }
                    break;
                case GraphicElement.TYPE_LINE:
                    Line line = (Line) ge;
                    // Same conditions as in write, so the count matches the instructions emitted
                    // for lines.
                    if ((x != line.getX1()) || (y != line.getY1())) {
                        x = line.getX1();
                        y = line.getY1();
                        lineCount++;
                        registerX(line.getX1());
                        registerY(line.getY1());
                    }
                    if ((x != line.getX2()) || (y != line.getY2())) {
                        x = line.getX2();
                        y = line.getY2();
                        lineCount++;
                        registerX(x);
                        registerY(y);
                    }
                    break;
                case GraphicElement.TYPE_ELLIPSE:
                case GraphicElement.TYPE_GROUP:
                case GraphicElement.TYPE_SVG:
                    // These elements are ignored for the output.
                    break;
                default:
                    LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", ge.getType());
                    break;
            }
        }
    }

    /**
     * Store the X coordinates for the gathering of some statistical data.
     *
     * @param x The x coordinate to register.
     */
    private void registerX(double x) {
        // Truncated the same way as the coordinates written by moveTo and lineTo.
        int ix = (int) x;
        if (ix > maxX) {
            maxX = ix;
        }
        if (ix < minX) {
            minX = ix;
        }
    }

    /**
     * Store the Y coordinates for the gathering of some statistical data.
     *
     * @param y The y coordinate to register.
     */
    private void registerY(double y) {
        int iy = (int) y;
        if (iy > maxY) {
            maxY = iy;
        }
        if (iy < minY) {
            minY = iy;
        }
    }

    /**
     * Returns the distance between the two given points.
     *
     * @param x1 X coordinate of the first element.
     * @param y1 Y coordinate of the first element.
     * @param x2 X coordinate of the second element.
     * @param y2 Y coordinate of the second element.
     * @return The distance of the two points.
     */
    private double getDistance(double x1, double y1, double x2, double y2) {
        return Util.distance(new Point(x1, y1), new Point(x2, y2));
    }

}
