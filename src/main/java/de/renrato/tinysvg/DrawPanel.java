/*
 * Shows a preview of graphic elements in a Swing panel, or a test pattern when no elements are
 * set. The pattern is a frame, two diagonals, a center cross and four circles. initSize reads the
 * resolution from Config and sets the shared extent and midpoint that the pattern uses.
 * setGraphicElements hands over the list that paintComponent draws element by element. Element
 * coordinates are truncated to int and drawn directly as pixels, with no scaling or offset applied
 * here. The panel's minimum and maximum size stays 720 by 512 whatever resolution initSize
 * receives.
 */
package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.helper.Point;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class DrawPanel extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(DrawPanel.class.getName());

    /**
     * These are static, so every DrawPanel shares them, and initSize on one instance changes them
     * for all. The initial values fit a 720 by 512 area.
     */
    private static int maxX = 719;
    private static int maxY = 511;
    private static int midX = 359;
    private static int midY = 255;

    private GraphicElements graphicElements;

    /**
     * Creates new form DrawPanel
     */
    public DrawPanel() {
        initComponents();
        graphicElements = null;
    }

    /**
     * Needed before painting at any resolution other than 720 by 512; otherwise the test pattern
     * keeps the initial bounds.
     */
    public void initSize(Config config) {
        maxX = config.getResolutionX() - 1;
        maxY = config.getResolutionYAdjusted() - 1;
        // The midpoint is half the maximum: resolutionX 720 gives maxX 719 and midX 359, and an
        // adjusted height of 512 gives maxY 511 and midY 255.
        midX = maxX/2;
        midY = maxY/2;
    }

    /**
     * Passing null switches painting back to the test pattern. The list is kept by reference and
     * read again on every paint.
     */
    public void setGraphicElements(GraphicElements graphicElements) {
        this.graphicElements = graphicElements;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        setMaximumSize(new Dimension(720, 512));
        setMinimumSize(new Dimension(720, 512));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 720, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 512, Short.MAX_VALUE)
        );
    }

    @Override
    public void paintComponent(Graphics g) {
        // Clears the whole current component area to the background color first, so nothing from
        // an earlier paint remains.
        g.clearRect(0, 0, getWidth(), getHeight());
        if (graphicElements != null) {
            drawGraphicElements(g, graphicElements);
        } else {
            g.drawRect(0, 0, maxX, maxY);
            // Each 200-pixel circle has one corner of its bounding box at the midpoint, so the
            // four sit in the four quadrants and touch the center lines. With midX 359, the left
            // circles span x 159 to 359.
            g.drawOval(midX-200, midY-200, 200, 200);
            g.drawOval(midX-200, midY, 200, 200);
            g.drawOval(midX, midY-200, 200, 200);
            g.drawOval(midX, midY, 200, 200);
            g.drawLine(0, 0, maxX, maxY);
            g.drawLine(0, maxY, maxX, 0);
            g.drawLine(midX, 0, midX, maxY);
            g.drawLine(0, midY, maxX, midY);
        }
    }

    /**
     * Draws in list order, so later elements cover earlier ones where they overlap.
     */
    private void drawGraphicElements(Graphics g, GraphicElements elements) {
        for (int i = 0; i < elements.size(); i++) {
            GraphicElement element = elements.get(i);
            drawGraphicElement(g, element);
        }
    }

    private void drawGraphicElement(Graphics g, GraphicElement element) {
        int x1;
        int y1;
        int x2;
        int y2;
        int offsetX;
        int offsetY;
        int cx;
        int cy;
        int width;
        int height;
        int widthHeight;
        PolyLine p;
        List<Point> points;
        Rect r;
        Circle c;
        Ellipse e;
        Line l;
        Point p1;
        // Each case casts to the class for its type, so an element whose type does not match its
        // class throws ClassCastException. Groups and svg elements are accepted but not drawn; any
        // other type only logs a warning.
        switch (element.getType()) {
            case GraphicElement.TYPE_LINE:
                l = (Line) element;
                x1 = l.getX1Int();
                y1 = l.getY1Int();
                x2 = l.getX2Int();
                y2 = l.getY2Int();
                g.drawLine(x1, y1, x2, y2);
                break;
            case GraphicElement.TYPE_POLYLINE:
            case GraphicElement.TYPE_POLYGON:
                p = (PolyLine) element;
                points = p.getPointsList();
                if (!points.isEmpty()) {
                    p1 = null;
                    if (points.size() == 1) {
                        p1 = points.get(0);
                        x1 = (int) p1.x;
                        y1 = (int) p1.y;
                        x2 = (int) p1.x;
                        y2 = (int) p1.y;
                        g.drawLine(x1, y1, x2, y2);
                    } else {
                        // p1 trails one point behind, so the first pass only records the start and
                        // each pass after it joins a consecutive pair. Points A, B and C give the
                        // lines A-B and B-C.
                        for (Point p2 : points) {
                            if (p1 != null) {
                                x1 = (int) p1.x;
                                y1 = (int) p1.y;
                                x2 = (int) p2.x;
                                y2 = (int) p2.y;
                                g.drawLine(x1, y1, x2, y2);
                            }
                            p1 = p2;
                        }
                    }
                }
                break;
            case GraphicElement.TYPE_RECT:
                r = (Rect) element;
                // Each value is truncated on its own, so x 2.7 with width 3.6 gives a rectangle
                // starting at 2 with width 3.
                g.drawRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
                break;
            case GraphicElement.TYPE_CIRCLE:
                c = (Circle) element;
                // The bounding box starts at the truncated center minus the truncated radius and
                // spans twice the radius, truncated after doubling. For example, cx 50 and r 10.6
                // give a left edge of 40 and a width of 21.
                offsetX = (int) c.getR();
                cx = (int) c.getCx();
                cy = (int) c.getCy();
                widthHeight = (int) (c.getR()*2);
                g.drawOval(cx-offsetX, cy-offsetX, widthHeight, widthHeight);
                break;
            case GraphicElement.TYPE_ELLIPSE:
                e = (Ellipse) element;
                // Works like the circle, but rx sets the horizontal offset and width and ry sets
                // the vertical offset and height.
                offsetX = (int) e.getRx();
                offsetY = (int) e.getRy();
                cx = (int) e.getCx();
                cy = (int) e.getCy();
                width = (int) (e.getRx()*2);
                height = (int) (e.getRy()*2);
                g.drawOval(cx-offsetX, cy-offsetY, width, height);
                break;
            case GraphicElement.TYPE_GROUP:
            case GraphicElement.TYPE_SVG:
                // these element types are not drawn
                break;
            default:
                // Logs the type through the {0} placeholder and draws nothing for this element.
                LOGGER.log(Level.WARNING, "Unsupported graphic element type: {0}", element.getType());
        }
    }
}
