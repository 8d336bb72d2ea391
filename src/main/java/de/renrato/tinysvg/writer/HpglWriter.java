package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.helper.LineSegmentCreator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates an HPGL file from a list of graphic elements.
 */
public class HpglWriter {

    private static final Logger LOGGER = Logger.getLogger("global");

    /**
     * Current pen position in drawing units. It decides whether a line needs a pen-up move first.
     * Each call to write starts at the origin.
     */
    private PrintWriter writer = null;
    private double x = 0.0;
    private double y = 0.0;

    public HpglWriter() {
        super();
    }

    /**
     * Writes the header, then the commands for each element in list order. An IOException is only
     * logged, so the file may be left partial and the caller gets no signal.
     */
    public void write(final GraphicElements graphicElements, final File outputFile) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(outputFile))) {
            this.writer = writer;
            // IN; resets the plotter to its defaults before anything is drawn.
            this.writer.println("IN;");
            this.x = 0.0;
            this.y = 0.0;
            this.writer.println("PT0;");
            for (int i = 0; i < graphicElements.size(); i++) {
                GraphicElement graphicsElt = graphicElements.get(i);
                switch (graphicsElt.getType()) {
                    case GraphicElement.TYPE_LINE: {
                        Line lineElt = (Line) graphicsElt;
                        // Lift and move only when the pen is not already at the line start, so
                        // chained lines are drawn without lifting.
                        if (this.x != lineElt.getX1() || this.y != lineElt.getY1()) {
                            this.x = lineElt.getX1();
                            this.y = lineElt.getY1();
                            this.moveTo(this.x, this.y);
                        }
                        if (this.x != lineElt.getX2() || this.y != lineElt.getY2()) {
                            // The position is stored before lineTo because lineTo does not track
                            // it. A zero-length line at the pen position emits nothing.
                            this.x = lineElt.getX2();
                            this.y = lineElt.getY2();
                            this.lineTo(this.x, this.y);
                        }
                        break;
                    }
                    case GraphicElement.TYPE_RECT: {
                        Rect rectElt = (Rect) graphicsElt;
                        // Traces the four sides back to the starting corner, leaving x and y at
                        // the rect origin.
                        this.x = rectElt.getX();
                        this.y = rectElt.getY();
                        this.moveTo(this.x, this.y);
                        this.x += rectElt.getWidth();
                        this.lineTo(this.x, this.y);
                        this.y += rectElt.getHeight();
                        this.lineTo(this.x, this.y);
                        this.x = rectElt.getX();
                        this.lineTo(this.x, this.y);
                        this.y = rectElt.getY();
                        this.lineTo(this.x, this.y);
                        break;
                    }
                    case GraphicElement.TYPE_CIRCLE: {
                        Circle circleElt = (Circle) graphicsElt;
                        LineSegmentCreator segmentCreator = new LineSegmentCreator();

                        // first, create the line segments
                        List<Line> circleSegments = segmentCreator.buildLines(circleElt, graphicsElt.getParent());

                        // move to the start of the first segment, then draw the segments
                        if (circleSegments.size() > 0) {
                            Line line = circleSegments.get(0);
                            this.moveTo(line.getX1(), line.getY1());
                            this.lineTo(line.getX2(), line.getY2());
                            for (int j = 1; j < circleSegments.size(); j++) {
                                line = circleSegments.get(j);
                                // draw on to the end of this segment
                                this.lineTo(line.getX2(), line.getY2());
                            }
                            // the pen stays at the end of the last segment
                            this.x = line.getX2();
                            this.y = line.getY2();
                        }
                        break;
                    }
                    // Ellipses, groups and svg elements are skipped silently, without the warning of the default
                    // branch.
                    case GraphicElement.TYPE_ELLIPSE:
                    case GraphicElement.TYPE_GROUP:
                    case GraphicElement.TYPE_SVG:
                        break;  // TODO: implement all this stuff
                    default:
                        // only log the unknown element and continue with the rest of the elements
                        LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", graphicsElt.getType());
                }
            }
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "IOException: {0}", ex.getMessage());
        }
    }

    /**
     * Lift the pen.
     * Move to the new position.
     *
     * @param x the x-coordinate.
     * @param y the y-coordinate.
     */
    private void moveTo(double x, double y) {
        this.writer.println("PU;");
        // PA takes absolute coordinates. The int cast truncates toward zero, so 12.9 is sent as
        // 12.
        this.writer.printf("PA%d,%d;", (int) x, (int) y);
        this.writer.println();
    }


    /**
     * Lower the pen and draw a line from the current position to x,y.
     *
     * @param x the end x-coordinate.
     * @param y the end y-coordinate.
     */
    private void lineTo(double x, double y) {
        // PD; is sent on every call, so each segment is drawn even when the previous command was a
        // pen-up move.
        this.writer.println("PD;");
        this.writer.printf("PA%d,%d;", (int) x, (int) y);
        this.writer.println();
    }
}
