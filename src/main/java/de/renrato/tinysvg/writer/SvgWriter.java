/*
 * Writes a list of graphic elements to a file as SVG markup: an opening svg tag whose viewBox
 * spans the given width and height, one self-closing tag per supported shape, then the closing
 * tag. The write method walks the list in order and switches on each element's type code. Line,
 * rect, circle and ellipse values go through Util.prettyPrint, while polyline and polygon points
 * are joined by getPoints. Every shape gets a black stroke; rect, circle and ellipse also carry
 * fill none. Unknown types are logged and skipped, so the rest of the list is still written.
 */
package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.graphelem.Polygon;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates an SVG file from a list of graphic elements.
 */
public class SvgWriter {

    /**
     * The other writers also use the logger named global, so warnings and IO failures from all of
     * them end up in the same logger.
     */
    private static final Logger LOGGER = Logger.getLogger("global");

    public SvgWriter() {
        super();
    }

    /**
     * Width and height go into the viewBox unchanged, so element coordinates are read in that
     * frame. FileWriter opened this way truncates an existing outputFile rather than appending to
     * it.
     */
    public void write(GraphicElements graphicElements, File outputFile, int width, int height) {
        // Try-with-resources closes the writer on every path. If the file cannot be opened, the
        // IOException is caught below and the method writes nothing.
        try (PrintWriter writer = new PrintWriter(new FileWriter(outputFile))) {
            // write header
            writer.printf("%s%d %d%s\n", "<svg viewBox=\"0 0 ", width, height, "\" xmlns=\"http://www.w3.org/2000/svg\">");

            // write elements
            GraphicElement graphicsElt;
            GraphicElement prevElement = null;
            LineCoords coords = new LineCoords();
            for (int i = 0; i < graphicElements.size(); i++) {
                graphicsElt = graphicElements.get(i);
                // Each case casts to the concrete class for its type code, so an element's type
                // code must match its class or the cast throws.
                switch (graphicsElt.getType()) {
                    case GraphicElement.TYPE_LINE: {
                        Line vectorElt = (Line) graphicsElt;
                        writer.print("<line x1=\"");
                        // prettyPrint drops a zero fraction, so an x1 of 160.0 prints as 160,
                        // while 12.5 stays 12.5.
                        writer.print(Util.prettyPrint(vectorElt.getX1()));
                        writer.print("\" y1=\"");
                        writer.print(Util.prettyPrint(vectorElt.getY1()));
                        writer.print("\" x2=\"");
                        writer.print(Util.prettyPrint(vectorElt.getX2()));
                        writer.print("\" y2=\"");
                        writer.print(Util.prettyPrint(vectorElt.getY2()));
                        writer.print("\" stroke=\"black\" />\n");
                        break;
                    }
                    case GraphicElement.TYPE_RECT: {
                        Rect vectorElt = (Rect) graphicsElt;
                        writer.print("<rect x=\"");
                        writer.print(Util.prettyPrint(vectorElt.getX()));
                        writer.print("\" y=\"");
                        writer.print(Util.prettyPrint(vectorElt.getY()));
                        writer.print("\" width=\"");
                        writer.print(Util.prettyPrint(vectorElt.getWidth()));
                        writer.print("\" height=\"");
                        writer.print(Util.prettyPrint(vectorElt.getHeight()));
                        writer.print("\" stroke=\"black\" fill=\"none\" />\n");
                        break;
                    }
                    case GraphicElement.TYPE_CIRCLE: {
                        Circle vectorElt = (Circle) graphicsElt;
                        writer.print("<circle cx=\"");
                        writer.print(Util.prettyPrint(vectorElt.getCx()));
                        writer.print("\" cy=\"");
                        writer.print(Util.prettyPrint(vectorElt.getCy()));
                        writer.print("\" r=\"");
                        writer.print(Util.prettyPrint(vectorElt.getR()));
                        writer.print("\" stroke=\"black\" fill=\"none\" />\n");
                        break;
                    }
                    case GraphicElement.TYPE_ELLIPSE: {
                        Ellipse vectorElt = (Ellipse) graphicsElt;
                        writer.print("<ellipse cx=\"");
                        writer.print(Util.prettyPrint(vectorElt.getCx()));
                        writer.print("\" cy=\"");
                        writer.print(Util.prettyPrint(vectorElt.getCy()));
                        writer.print("\" rx=\"");
                        writer.print(Util.prettyPrint(vectorElt.getRx()));
                        writer.print("\" ry=\"");
                        writer.print(Util.prettyPrint(vectorElt.getRy()));
                        writer.print("\" stroke=\"black\" fill=\"none\" />\n");
                        break;
                    }
                    // Polygons pass through the same getPoints, so Polygon must be usable as a
                    // PolyLine. Under the SVG standard, the only difference between the two tags
                    // is that a polygon closes its outline back to the first point.
                    case GraphicElement.TYPE_POLYLINE: {
                        PolyLine vectorElt = (PolyLine) graphicsElt;
                        writer.print("<polyline points=\"");
                        writer.print(this.getPoints(vectorElt));
                        writer.print("\" stroke=\"black\" />\n");
                        break;
                    }
                    case GraphicElement.TYPE_POLYGON: {
                        Polygon vectorElt = (Polygon) graphicsElt;
                        writer.print("<polygon points=\"");
                        writer.print(this.getPoints(vectorElt));
                        writer.print("\" stroke=\"black\" />\n");
                        break;
                    }
                    // Groups and svg elements write nothing and, unlike the default branch, log no warning.
                    case GraphicElement.TYPE_GROUP:
                    case GraphicElement.TYPE_SVG: {
                        // TODO
                        break;
                    }
                    default: {
                        // only log the unknown element and continue with the rest of the elements
                        LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", graphicsElt.getType());
                        break;
                    }
                }
                // This runs after every branch, including the skipped and unknown types.
                prevElement = graphicsElt;
            }

            // write footer
            writer.print("</svg>\n");
        } catch (IOException ex) {
            // Only the message is logged and the method returns normally, so a caller sees no
            // difference between this and a completed write.
            LOGGER.log(Level.SEVERE, "IOException: {0}", ex.getMessage());
        }
    }

    /**
     * Builds the value of the points attribute as x,y pairs separated by single spaces. For three
     * points the result holds two spaces, and an empty list gives an empty string. Coordinates are
     * appended with StringBuilder's own formatting, not through prettyPrint.
     */
    private String getPoints(final PolyLine polyLine) {
        StringBuilder points = new StringBuilder();
        // The flag is true only before the first point, so the separator is skipped there and the
        // string never starts with a space.
        boolean pointsEmpty = true;
        List<Point> pointsList = polyLine.getPointsList();
        for (Point pnt : pointsList) {
            if (pointsEmpty) {
                pointsEmpty = false;
            } else {
                points.append(' ');
            }
            points.append(pnt.x).append(',').append(pnt.y);
        }
        return points.toString();
    }
}
