package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes VE2 files.
 */
public class Ve2Writer {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

    /**
     * The header of VE2 files.
     */
    private static final byte[] HEADER = {'V', 'E', '2'};

    /**
     * Flag: Divide height (and y-coords) by 2.
     */
    private final boolean divideHeightBy2;

    /**
     * The minimum of the x coordinate of the content.
     */
    private final int minX;

    /**
     * The maximum of the x coordinate of the content.
     */
    private final int maxX;

    /**
     * The minimum of the y coordinate of the content.
     */
    private final int minY;

    /**
     * The maximum of the y coordinate of the content.
     */
    private final int maxY;

    /**
     * The target resolution for X.
     */
    private final int targetResolutionX;

    /**
     * The target resolution for Y.
     */
    private final int targetResolutionY;

    /**
     * Number of bytes for x coordinates (1, otherwise 2 are written).
     */
    private final byte bytesXCoord;

    /**
     * Number of bytes for y coordinates (1, otherwise 2 are written).
     */
    private final byte bytesYCoord;

    /**
     * The profile flags.
     */
    private final int profileFlags;

    /**
     * Constructor.
     *
     * @param divideHeightBy2 Height divided by two.
     * @param minX The minimum x-coordinate of the graphic elements.
     * @param maxX The maximum x-coordinate of the graphic elements.
     * @param minY The minimum y-coordinate of the graphic elements.
     * @param maxY The maximum y-coordinate of the graphic elements.
     * @param targetResolutionX Target resolution for x-direction.
     * @param targetResolutionY Target resolution for y-direction.
     * @param bytesXCoord Number of bytes used to address coordinates in
     * x-direction.
     * @param bytesYCoord Number of bytes used to address coordinates in
     * y-direction.
     * @param profileFlags The bit-flags for the profile.
     */
    public Ve2Writer(
            final boolean divideHeightBy2,
            final int minX,
            final int maxX,
            final int minY,
            final int maxY,
            final int targetResolutionX,
            final int targetResolutionY,
            final byte bytesXCoord,
            final byte bytesYCoord,
            final int profileFlags) {
        // All values are stored as given, and none is range-checked here. A bytesXCoord or
        // bytesYCoord of 1 selects one-byte coordinates; any other value selects two bytes.
        this.divideHeightBy2 = divideHeightBy2;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.targetResolutionX = targetResolutionX;
        this.targetResolutionY = targetResolutionY;
        this.bytesXCoord = bytesXCoord;
        this.bytesYCoord = bytesYCoord;
        this.profileFlags = profileFlags;
    }

    /**
     * Writes a list of GraphicElements into a VE2 file.
     *
     * <p>
     * In some cases, content is written to the output even if the corresponding
     * flag in the profile is not set. This is done by transforming the data
     * into a "more basic type", e.g. lines.</p>
     * <p>
     * TODO Improve transforming data, e.g. text -> lines, ellipsoid, circles,
     * squares -> rectangles.</p>
     *
     * @param graphicElements The list of GraphicElements representing the
     * picture.
     * @param outputFile The output file.
     */
    public void write(final GraphicElements graphicElements, final File outputFile) {

        try {
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                // Header layout: the three magic bytes, then minX, maxX, minY, maxY and both
                // resolutions as two-byte little-endian values, one byte each for the two
                // coordinate widths, and the profile flags as two bytes. That makes 19 bytes in
                // all, and only the low 16 bits of each int field reach the file.
                outputStream.write(HEADER);
                writeInt(outputStream, minX);
                writeInt(outputStream, maxX);
                writeInt(outputStream, minY);
                writeInt(outputStream, maxY);
                writeInt(outputStream, targetResolutionX);
                writeInt(outputStream, targetResolutionY);
                writeByte(outputStream, bytesXCoord);
                writeByte(outputStream, bytesYCoord);
                writeInt(outputStream, profileFlags);

                // prevElement and lineCoords carry state across iterations so that connected Line
                // elements can be merged into one run of dots.
                GraphicElement prevElement = null;
                LineCoords lineCoords = new LineCoords();
                for (int i = 0; i < graphicElements.size(); ++i) {
                    // Stays true for element types that involve no profile check, such as
                    // polylines and the skipped types.
                    boolean inProfile = true;
                    GraphicElement element = graphicElements.get(i);
                    switch (element.getType()) {
                        case GraphicElement.TYPE_RECT:
                            Rect rect = (Rect) element;
                            if (rect.getWidth() == rect.getHeight()) {
                                inProfile = writeSquare(outputStream, rect);
                            } else {
                                inProfile = writeRect(outputStream, rect);
                            }
                            break;
                        case GraphicElement.TYPE_CIRCLE:
                            Circle circle = (Circle) element;
                            inProfile = writeCircle(outputStream, circle);
                            break;
                        case GraphicElement.TYPE_LINE:
                            Line line = (Line) element;
                            // A line continues the current run only if the previous element was
                            // also a line. Otherwise a fresh run starts with both endpoints.
                            if (prevElement != null && prevElement.getType() == GraphicElement.TYPE_LINE) {
                                Line prevLine = (Line) prevElement;
                                // Mismatched endpoints, compared after conversion to int, end the
                                // run. The pending dots are flushed and a new run begins with this
                                // line's start. When the endpoints match, the shared point is
                                // stored only once.
                                // After a run was cut at 255 dots, the next one starts again
                                // at this line's start.
                                if (!lineCoords.hasData() || prevLine.getX2Int() != line.getX1Int() || prevLine.getY2Int() != line.getY1Int()) {
                                    if (lineCoords.numberOfDots() > 0) {
                                        // Written as a multi-line even with only two dots. The
                                        // single-line form is chosen only in the flushes below.
                                        inProfile = writeMultiLine(outputStream, lineCoords);
                                        lineCoords.reset();
                                    }
                                    lineCoords.add(line.getX1Int(), line.getY1Int());
                                }
                                lineCoords.add(line.getX2Int(), line.getY2Int());
                            } else {
                                lineCoords.reset();
                                lineCoords.add(line.getX1Int(), line.getY1Int());
                                lineCoords.add(line.getX2Int(), line.getY2Int());
                            }
                            break;
                        case GraphicElement.TYPE_ELLIPSE:
                            Ellipse ellipse = (Ellipse) element;
                            inProfile = writeEllipse(outputStream, ellipse);
                            break;
                        case GraphicElement.TYPE_POLYLINE:
                        case GraphicElement.TYPE_POLYGON:
                            PolyLine polyLine = (PolyLine) element;
                            // Polylines go out directly as multi-lines with no profile
                            // check, so inProfile stays true for them. The count takes a single
                            // byte, so a longer polyline goes out in parts of up to 255 points,
                            // each starting at the last point of the part before.
                            List<Point> pointsList = polyLine.getPointsList();
                            for (int first = 0; first == 0 || first < pointsList.size() - 1; first += 254) {
                                List<Point> part = pointsList.subList(first, Math.min(first + 255, pointsList.size()));
                                outputStream.write(Profile.MULTI_LINE);
                                outputStream.write(part.size());
                                for (Point p : part) {
                                    writeX(outputStream, (int) (p.x));
                                    writeY(outputStream, (int) (p.y));
                                }
                            }
                            break;
                        case GraphicElement.TYPE_GROUP:
                        case GraphicElement.TYPE_SVG:
                            // not supported, skipped
                            break;
                        default:

                            LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", element.getType());

                    }
                    // Runs are flushed after the switch. When a non-line element ends a run, that
                    // element has already been written, so the run follows it in the file. A run
                    // is also cut at 255 dots, the most the one-byte count can hold. A flushed run
                    // of exactly two dots becomes a single line.
                    if (lineCoords.hasData()) {
                        if (lineCoords.numberOfDots() >= 255) {
                            inProfile = writeMultiLine(outputStream, lineCoords);
                            lineCoords.reset();
                        } else if (element.getType() != GraphicElement.TYPE_LINE) {
                            if (lineCoords.numberOfDots() == 2) {
                                inProfile = writeLine(outputStream, lineCoords);
                            } else {
                                inProfile = writeMultiLine(outputStream, lineCoords);
                            }
                            lineCoords.reset();
                        }
                    }

                    // inProfile holds the result of the last write in this iteration, which may be
                    // the line flush above. The warning still reports the current element's type.
                    if (!inProfile) {
                        LOGGER.log(Level.WARNING, "Not in profile: {0}", element.getType());
                    }
                    prevElement = element;
                }
                // Lines still pending at the end of the list are written before the terminator,
                // and any rejection is reported as a line.
                if (lineCoords.hasData()) {
                    boolean inProfile;
                    if (lineCoords.numberOfDots() == 2) {
                        inProfile = writeLine(outputStream, lineCoords);
                    } else {
                        inProfile = writeMultiLine(outputStream, lineCoords);
                    }
                    if (!inProfile) {
                        LOGGER.log(Level.WARNING, "Not in profile: {0}", GraphicElement.TYPE_LINE);
                    }
                }
                // Profile.END ends the element stream. It is not written if an exception occurs
                // earlier.
                outputStream.write(Profile.END);
            }
        } catch (IOException ex) {
            // Failures, including failing to open the file, are only logged. The method returns
            // normally, and a partly written file may remain.
            LOGGER.log(Level.SEVERE, "IOException: {0}", ex.getMessage());
        }
    }

    /**
     * Writes a square. If the square is not in the profile, four lines are
     * written. If the lines are not in the profile, a multi-line is written.
     * If the multi-line is not in the profile, the content is skipped.
     * In this case, the return value is false.
     *
     * @param outputStream The output stream.
     * @param rect The Rectangle
     * @return true if the content is in the profile, false otherwise.
     */
    private boolean writeSquare(final OutputStream outputStream, final Rect rect) throws IOException {
        // MASK_SQUARE enables the square form (MASK_BOX the box form in writeRect), MASK_LINE plain
        // lines, and MASK_MULTI_LINE the rectangle-as-multi-line fallback.
        boolean inProfile = (profileFlags & Profile.MASK_SQUARE) != 0;
        if (inProfile) {
            outputStream.write(Profile.SQUARE);
            // Unlike writeRect, a square stores its top-left corner and the side length, not the
            // far corner.
            writeX(outputStream, (int) rect.getX());
            writeY(outputStream, (int) rect.getY());
            // The side length uses whichever coordinate encoding is wider, X on a tie. When it
            // goes through writeY it is halved under divideHeightBy2, so a side of 40 becomes 20.
            if (bytesXCoord >= bytesYCoord) {
                writeX(outputStream, (int) rect.getWidth());
            } else {
                writeY(outputStream, (int) rect.getWidth());
            }
        } else {
            inProfile = (profileFlags & Profile.MASK_LINE) != 0;
            if (inProfile) {
                writeRectAsLines(outputStream, rect);
            } else {
                inProfile = (profileFlags & Profile.MASK_MULTI_LINE) != 0;
                if (inProfile) {
                    writeRectAsMultiLine(outputStream, rect);
                }
            }
        }
        return inProfile;
    }

    /**
     * Writes a Rectangle. If a Rectangle is not in the profile, it is written
     * as a multi-line and if the multi-line is not in the profile, four lines
     * are written. If the lines are not in the profile, the content is skipped.
     * In this case, the return value is false.
     *
     * @param outputStream The output stream.
     * @param rect The Rectangle
     * @return true if the content is in the profile, false otherwise.
     */
    private boolean writeRect(final OutputStream outputStream, final Rect rect) throws IOException {
        boolean inProfile = (profileFlags & Profile.MASK_BOX) != 0;
        if (inProfile) {
            outputStream.write(Profile.BOX);
            writeX(outputStream, (int) rect.getX());
            writeY(outputStream, (int) rect.getY());
            // The far corner is inclusive: x = 10 and width = 5 give 14. The sum is truncated to
            // int after adding, so 10.5 + 5 - 1 = 14.5 is written as 14.
            writeX(outputStream, (int) (rect.getX() + rect.getWidth() - 1));
            writeY(outputStream, (int) (rect.getY() + rect.getHeight() - 1));
        } else {
            // MASK_MULTI_LINE gates the five-point outline here, while writeMultiLine checks MASK_LINE.
            inProfile = (profileFlags & Profile.MASK_MULTI_LINE) != 0;
            if (inProfile) {
                writeRectAsMultiLine(outputStream, rect);
            } else {
                inProfile = (profileFlags & Profile.MASK_LINE) != 0;
                if (inProfile) {
                    writeRectAsLines(outputStream, rect);
                }
            }
        }
        return inProfile;
    }

    /**
     * Writes a rect as multi-line.
     *
     * @param outputStream The output stream.
     * @param rect The Rectangle to be written as multi-line.
     */
    private void writeRectAsMultiLine(
            final OutputStream outputStream,
            final Rect rect)
            throws IOException {

        // Same inclusive far corner as writeRect: position plus size minus one, truncated after
        // the addition.
        int x1 = (int) rect.getX();
        int y1 = (int) rect.getY();
        int x2 = (int) (rect.getX() + rect.getWidth() - 1);
        int y2 = (int) (rect.getY() + rect.getHeight() - 1);
        // Five dots close the outline: top-left, top-right, bottom-right, bottom-left and back to
        // top-left. The count byte must match them.
        outputStream.write(Profile.MULTI_LINE);
        writeByte(outputStream, (byte) 5);
        writeX(outputStream, x1);
        writeY(outputStream, y1);
        writeX(outputStream, x2);
        writeY(outputStream, y1);
        writeX(outputStream, x2);
        writeY(outputStream, y2);
        writeX(outputStream, x1);
        writeY(outputStream, y2);
        writeX(outputStream, x1);
        writeY(outputStream, y1);
    }

    /**
     * Writes a Rect as 4 lines.
     *
     * @param outputStream The output stream.
     * @param rect The Rectangle
     */
    private void writeRectAsLines(final OutputStream outputStream, final Rect rect) throws IOException {
        int x1 = (int) rect.getX();
        int y1 = (int) rect.getY();
        int x2 = (int) (rect.getX() + rect.getWidth() - 1);
        int y2 = (int) (rect.getY() + rect.getHeight() - 1);
        // Four separate lines, clockwise from the top-left corner. Each corner is
        // written twice, once as an end and once as the next start.
        outputStream.write(Profile.LINE);
        writeX(outputStream, x1);
        writeY(outputStream, y1);
        writeX(outputStream, x2);
        writeY(outputStream, y1);
        outputStream.write(Profile.LINE);
        writeX(outputStream, x2);
        writeY(outputStream, y1);
        writeX(outputStream, x2);
        writeY(outputStream, y2);
        outputStream.write(Profile.LINE);
        writeX(outputStream, x2);
        writeY(outputStream, y2);
        writeX(outputStream, x1);
        writeY(outputStream, y2);
        outputStream.write(Profile.LINE);
        writeX(outputStream, x1);
        writeY(outputStream, y2);
        writeX(outputStream, x1);
        writeY(outputStream, y1);
    }

    /**
     * Writes a circle. If a Circle is not in the profile, the content is
     * skipped. In this case, the return value is false.
     *
     * @param outputStream The output stream.
     * @param circle The circle.
     * @return true if the content is in the profile, false otherwise.
     */
    private boolean writeCircle(final OutputStream outputStream, final Circle circle) throws IOException {
        boolean inProfile = (profileFlags & Profile.MASK_CIRCLE) != 0;
        if (inProfile) {
            outputStream.write(Profile.CIRCLE);
            writeX(outputStream, (int) circle.getCx());
            writeY(outputStream, (int) circle.getCy());
            // The radius uses the wider coordinate encoding, X on a tie. When it goes through
            // writeY it is halved under divideHeightBy2.
            if (bytesXCoord >= bytesYCoord) {
                writeX(outputStream, (int) circle.getR());
            } else {
                writeY(outputStream, (int) circle.getR());
            }
        }
        return inProfile;
    }

    /**
     * Writes a ellipse. If an Ellipse is not in the profile, the content is
     * skipped. In this case, the return value is false.
     *
     * @param outputStream The output stream.
     * @param ellipse The ellipse.
     * @return true if the content is in the profile, false otherwise.
     */
    private boolean writeEllipse(final OutputStream outputStream, final Ellipse ellipse) throws IOException {
        boolean inProfile = (profileFlags & Profile.MASK_ELLIPSE) != 0;
        if (inProfile) {
            outputStream.write(Profile.ELLIPSE);
            writeX(outputStream, (int) ellipse.getCx());
            writeY(outputStream, (int) ellipse.getCy());
            // rx goes through writeX and ry through writeY, so only ry is halved when
            // divideHeightBy2 is set.
            writeX(outputStream, (int) ellipse.getRx());
            writeY(outputStream, (int) ellipse.getRy());
        }
        return inProfile;
    }

    /**
     * Writes a LineCoords object. If a line is not in the profile, the content
     * is skipped. In this case, the return value is false.
     *
     * @param outputStream The output stream.
     * @param lineCoords A LineCoords object with exactly two dots.
     * @return true if the content is in the profile, false otherwise.
     */
    private boolean writeLine(final OutputStream outputStream, final LineCoords lineCoords) throws IOException {
        // MASK_LINE covers both single lines and multi-lines, so a rejected line is also rejected
        // as a multi-line.
        boolean inProfile = (profileFlags & Profile.MASK_LINE) != 0;
        if (inProfile) {
            outputStream.write(Profile.LINE);
            writeX(outputStream, lineCoords.getX(0));
            writeY(outputStream, lineCoords.getY(0));
            writeX(outputStream, lineCoords.getX(1));
            writeY(outputStream, lineCoords.getY(1));
        }
        return inProfile;
    }

    /**
     * Writes a LineCoords object. If a multi-line is not in the profile, the
     * content is skipped. In this case, the return value is false.
     *
     * @param outputStream The output stream.
     * @param lineCoords A LineCoords object with at least two dots.
     * @return true if the content is in the profile, false otherwise.
     */
    private boolean writeMultiLine(final OutputStream outputStream, final LineCoords lineCoords) throws IOException {
        boolean inProfile = (profileFlags & Profile.MASK_LINE) != 0;
        if (inProfile) {
            //Multiline:
            outputStream.write(Profile.MULTI_LINE);
            // The count is cast to a byte. The caller keeps runs at 255 dots or fewer, and 255 is
            // written as 0xFF.
            writeByte(outputStream, (byte) lineCoords.numberOfDots());
            for (int i = 0; i < lineCoords.numberOfDots(); ++i) {
                writeX(outputStream, lineCoords.getX(i));
                writeY(outputStream, lineCoords.getY(i));
            }
        }
        return inProfile;
    }

    /**
     * Writes an x-coordinate with respect to bytesXCoord.
     *
     * @param outputStream The output stream.
     * @param x The coordinate.
     */
    private void writeX(final OutputStream outputStream, int x) throws IOException {

        // One-byte mode keeps only the low 8 bits, so 300 is written as 44.
        if (bytesXCoord == 1) {
            writeByte(outputStream, (byte) (x & 0xFF));
        } else {
            writeInt(outputStream, x);
        }
    }

    /**
     * Writes an y-coordinate with respect to divideHeightBy2 and bytesYCoord.
     *
     * @param outputStream The output stream.
     * @param y The coordinate.
     */
    private void writeY(final OutputStream outputStream, int y) throws IOException {
        // The halving is an arithmetic shift applied before the width check: 201 becomes 100 and
        // -3 becomes -2.
        if (divideHeightBy2) {
            y >>= 1;
        }

        if (bytesYCoord == 1) {
            writeByte(outputStream, (byte) (y & 0xFF));
        } else {
            writeInt(outputStream, y);
        }
    }

    /**
     * Writes a byte.
     *
     * @param outputStream The output stream.
     * @param value The byte.
     */
    private void writeByte(final OutputStream outputStream, byte value) throws IOException {
        outputStream.write(value);
    }

    /**
     * Writes an int as two bytes, low byte first.
     *
     * @param outputStream The output stream.
     * @param value The int.
     */
    private void writeInt(final OutputStream outputStream, int value) throws IOException {
        // Low byte first, with bits above 16 dropped: 0x1234 is written as 0x34, 0x12, and 70000
        // as 0x70, 0x11.
        outputStream.write((byte) (value & 0xFF));
        outputStream.write((byte) ((value >> 8) & 0xFF));
    }

}
