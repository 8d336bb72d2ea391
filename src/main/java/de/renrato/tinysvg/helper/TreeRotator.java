package de.renrato.tinysvg.helper;

import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;

import java.util.logging.Logger;

public class TreeRotator {
    private static final Logger LOGGER = Logger.getLogger(GraphicElements.class.getName());

    private final double angle;

    private CoordMinMax coordMinMax;
    private Rotator rot;

    private double offsetX;
    private double offsetY;

    public TreeRotator(double angle, CoordMinMax coordMinMax) {
        this.angle = angle;
        this.coordMinMax = coordMinMax;
    }

    public void setCoordMinMax(CoordMinMax coordMinMax) {
        this.coordMinMax = coordMinMax;
    }

    /**
     * Rotate tree.
     *
     * Rotates ALL points of the tree by the configured angle around the
     * center of the registered coordinate range.
     * @param element tree graphical elements
     * @return true if rotation was performed
     */
    public boolean rotateClockwise(GraphicElement element) {
        // An angle of 0 does nothing and returns false.
        boolean performRotation = this.angle != 0;
        if (performRotation) {
            Point minimum = coordMinMax.getMinimum();
            Point maximum = coordMinMax.getMaximum();

            // This is the center of the registered range. Points must have been registered first,
            // otherwise the sentinel values are used.
            double centerX = (minimum.x + maximum.x) / 2.0;
            double centerY = (minimum.y + maximum.y) / 2.0;
            Point center = new Point(centerX, centerY);

            this.rot = new Rotator(center, this.angle);
            // coordMinMax is not updated here; it still holds the range from before the rotation.
            rotateGraphicElement(element);
        }
        return performRotation;
    }

    /**
     * Using rotator to rotate complete tree.
     * @param element for rotation
     */
    private void rotateGraphicElement(GraphicElement element) {
        element.rotate(this.rot);
        for (GraphicElement child : element.getChildren()) {
            rotateGraphicElement(child);
        }
    }

    /**
     * Coordinate offset to lower left.
     *
     * After rotation (or transformation) of all coordinates we want to shift
     * all coordinates to positive values. This method calculates the necessary
     * offset and applies that offset.
     * @param element tree graphical element
     */
    public void adjustCoordinates(GraphicElement element) {
        Point minimum = coordMinMax.getMinimum();
        Point maximum = coordMinMax.getMaximum();

        // The offsets are taken before minimum is changed below, so the elements and the range
        // move by the same amount.
        offsetX = minimum.x;
        offsetY = minimum.y;

        adjustCoordinatesGraphicElement(element);

        // Afterwards the minimum becomes (0,0). Example: min (-10,5) and max (30,45) become min
        // (0,0) and max (40,40).
        minimum.x -= offsetX;
        minimum.y -= offsetY;
        maximum.x -= offsetX;
        maximum.y -= offsetY;

        // minimum and maximum are the stored objects changed above, so these calls store the same
        // instances again.
        coordMinMax.setMinimum(minimum);
        coordMinMax.setMaximum(maximum);
    }

    /**
     * Using offsetX and offsetY to translate coordinates
     * @param element for translation
     */
    private void adjustCoordinatesGraphicElement(GraphicElement element) {
        element.translate(offsetX, offsetY);
        for (GraphicElement child : element.getChildren()) {
            adjustCoordinatesGraphicElement(child);
        }
    }
}
