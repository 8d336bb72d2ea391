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
 * Writes VEC files.
 */
public class VecWriter {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

    /**
     * The header of VEC files.
     */
    private static final byte[] HEADER = {'V', 'E', 'C'};

    /**
     * Flag: Divide height (and y-coords) by 2.
     */
    private final boolean divideHeightBy2;

    /**
     * Constructor.
     *
     * @param divideHeightBy2 Height divided by two.
     */
    public VecWriter(final boolean divideHeightBy2) {
        this.divideHeightBy2 = divideHeightBy2;
    }

    /**
     * Writes a list of GraphicElements into a VEC file.
     *
     * @param graphicElements The list of GraphicElements representing the
     * picture.
     * @param outputFile The output file.
     */
    public void write(final GraphicElements graphicElements, final File outputFile) {

        try {
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                // A VEC file has only the three-byte header. There are no bounds, resolutions or
                // profile flags, and every element is written in its own form without fallbacks.
                outputStream.write(HEADER);

                GraphicElement prevElement = null;
                LineCoords lineCoords = new LineCoords();
                for (int i = 0; i < graphicElements.size(); ++i) {
                    GraphicElement element = graphicElements.get(i);
                    switch (element.getType()) {
                        case GraphicElement.TYPE_RECT:
                            Rect rect = (Rect) element;
                            if (rect.getWidth() == rect.getHeight()) {
                                writeSquare(outputStream, rect);
                            } else {
                                writeRect(outputStream, rect);
                            }
                            break;
                        case GraphicElement.TYPE_CIRCLE:
                            Circle circle = (Circle) element;
                            // All VEC values take two bytes. X values and the radius go through
                            // writeInt1, so only cy is halved when divideHeightBy2 is set.
                            outputStream.write(Profile.CIRCLE);
                            writeInt1(outputStream, (int) circle.getCx());
                            writeInt2(outputStream, (int) circle.getCy());
                            writeInt1(outputStream, (int) circle.getR());
                            break;
                        case GraphicElement.TYPE_LINE:
                            Line line = (Line) element;
                            // A run continues while each line's start equals the previous line's
                            // end, compared as ints. A break writes the pending run as a
                            // multi-line even if it holds only two dots.
                            if (prevElement != null && prevElement.getType() == GraphicElement.TYPE_LINE) {
                                Line prevLine = (Line) prevElement;
                                // After a run was cut at 255 dots, the next one starts again
                                // at this line's start.
                                if (!lineCoords.hasData() || prevLine.getX2Int() != line.getX1Int() || prevLine.getY2Int() != line.getY1Int()) {
                                    if (lineCoords.numberOfDots() > 0) {
                                        writeMultiLine(outputStream, lineCoords);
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
                            outputStream.write(Profile.ELLIPSE);
                            writeInt1(outputStream, (int) ellipse.getCx());
                            writeInt2(outputStream, (int) ellipse.getCy());
                            // rx is written unscaled and ry through writeInt2, so only ry is
                            // halved.
                            writeInt1(outputStream, (int) ellipse.getRx());
                            writeInt2(outputStream, (int) ellipse.getRy());
                            break;
                        case GraphicElement.TYPE_POLYLINE:
                        case GraphicElement.TYPE_POLYGON:
                            PolyLine polyLine = (PolyLine) element;
                            List<Point> pointsList = polyLine.getPointsList();
                            // The point count takes one byte, so a longer polyline goes out in
                            // parts of up to 255 points, each starting at the last point of the
                            // part before.
                            for (int first = 0; first == 0 || first < pointsList.size() - 1; first += 254) {
                                List<Point> part = pointsList.subList(first, Math.min(first + 255, pointsList.size()));
                                outputStream.write(Profile.MULTI_LINE);
                                outputStream.write(part.size());
                                for (Point p : part) {
                                    writeInt1(outputStream, (int) (p.x));
                                    writeInt2(outputStream, (int) (p.y));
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
                    // Pending lines are written after the element that ended the run, so they
                    // follow it in the file. A run is cut at 255 dots to fit the one-byte count,
                    // and a final run of two dots becomes a single line.
                    if (lineCoords.hasData()) {
                        if (lineCoords.numberOfDots() >= 255) {
                            writeMultiLine(outputStream, lineCoords);
                            lineCoords.reset();
                        } else if (element.getType() != GraphicElement.TYPE_LINE) {
                            if (lineCoords.numberOfDots() == 2) {
                                writeLine(outputStream, lineCoords);
                            } else {
                                writeMultiLine(outputStream, lineCoords);
                            }
                            lineCoords.reset();
                        }
                    }

                    prevElement = element;
                }
                if (lineCoords.hasData()) {
                    if (lineCoords.numberOfDots() == 2) {
                        writeLine(outputStream, lineCoords);
                    } else {
                        writeMultiLine(outputStream, lineCoords);
                    }
                }
                // Profile.END ends the element stream. It is missing if writing fails earlier.
                outputStream.write(Profile.END);
            }
        } catch (IOException ex) {
            // Errors are only logged. The caller gets no exception, and a partial file may remain.
            LOGGER.log(Level.SEVERE, "IOException: {0}", ex.getMessage());
        }
    }

    /**
     * Writes a LineCoords object as a line using two points.
     *
     * @param outputStream The output stream.
     * @param lineCoords A LineCoords object with exactly two dots.
     */
    private void writeLine(final OutputStream outputStream, final LineCoords lineCoords) throws IOException {

        outputStream.write(Profile.LINE);
        writeInt1(outputStream, lineCoords.getX(0));
        writeInt2(outputStream, lineCoords.getY(0));
        writeInt1(outputStream, lineCoords.getX(1));
        writeInt2(outputStream, lineCoords.getY(1));
    }

    /**
     * Writes a LineCoords object as multi-line.
     *
     * @param outputStream The output stream.
     * @param lineCoords A LineCoords object with at least two dots.
     */
    private void writeMultiLine(final OutputStream outputStream, final LineCoords lineCoords) throws IOException {

        outputStream.write(Profile.MULTI_LINE);
        // write keeps the low 8 bits of the count. The caller keeps runs at 255 dots or fewer so
        // the count fits.
        outputStream.write(lineCoords.numberOfDots());
        for (int i = 0; i < lineCoords.numberOfDots(); ++i) {
            writeInt1(outputStream, lineCoords.getX(i));
            writeInt2(outputStream, lineCoords.getY(i));
        }
    }

    /**
     * Writes a Rectangle with equal side lengths.
     *
     * @param outputStream The output stream.
     * @param rect The Rectangle.
     */
    private void writeSquare(final OutputStream outputStream, final Rect rect) throws IOException {
        outputStream.write(Profile.SQUARE);
        writeInt1(outputStream, (int) rect.getX());
        writeInt2(outputStream, (int) rect.getY());
        // A VEC square stores the top-left corner and the side length, as in VE2. No far y is
        // written.
        writeInt1(outputStream, (int) rect.getWidth());
    }

    /**
     * Writes a Rectangle.
     *
     * @param outputStream The output stream.
     * @param rect The Rectangle.
     */
    private void writeRect(final OutputStream outputStream, final Rect rect) throws IOException {
        outputStream.write(Profile.BOX);
        writeInt1(outputStream, (int) rect.getX());
        writeInt2(outputStream, (int) rect.getY());
        // The far corner is inclusive, position plus size minus one, truncated to int after the
        // addition.
        writeInt1(outputStream, (int) (rect.getX() + rect.getWidth() - 1));
        writeInt2(outputStream, (int) (rect.getY() + rect.getHeight() - 1));
    }

    /**
     * Writes an integer (two bytes) to an output stream.
     *
     * @param outputStream The output stream.
     * @param value The value.
     */
    private void writeInt1(final OutputStream outputStream, final int value) throws IOException {
        // Low byte first, with bits above 16 dropped: 0x1234 becomes 0x34, 0x12.
        outputStream.write((byte) (value & 0xFF));
        outputStream.write((byte) ((value >> 8) & 0xFF));
    }

    /**
     * Writes a VEC integer, which is divided by 2 if divideHeightBy2 is set.
     *
     * @param outputStream The output stream.
     * @param value The value.
     */
    private void writeInt2(final OutputStream outputStream, int value) throws IOException {
        if (this.divideHeightBy2) {
            // Arithmetic shift: 201 becomes 100 and -5 becomes -3.
            value >>= 1;
        }
        writeInt1(outputStream, value);
    }
}
