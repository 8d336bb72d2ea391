/*
 * Holds an ordered, flat list of graphic elements and applies bulk operations to it: giving each
 * element a transformation, or mirroring each element within a resolution. Only the listed
 * elements are touched, not their children.
 */
package de.renrato.tinysvg.graphelem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * list of GraphicElement(s)
 */
public class GraphicElements {

    private final static Logger LOGGER = Logger.getLogger(GraphicElements.class.getName());

    
    // member variables
    // ----------------

    private final List<GraphicElement> elementList;

    public GraphicElements() {
        elementList = new ArrayList<GraphicElement>();
    }

    public int size() {
        return elementList.size();
    }

    public void add(GraphicElement element) {
        elementList.add(element);
    }

    public GraphicElement get(int index) {
        return elementList.get(index);
    }

    public void remove(GraphicElement element) {
        elementList.remove(element);
    }

    public void setTransformation(Transformation trans) {
        for (GraphicElement element : elementList) {
            // Each element gets its own Transformation built from trans, so no two elements share
            // one object; a null trans clears every element's transformation.
            Transformation tCopy = trans == null ? null : new Transformation(trans);
            element.setTransformation(tCopy);
        }
    }

    /**
     * mirror all elements vertically by the specified resolutionY height value (i.e. flip up side down)
     */
    public void mirrorVertically(double resolutionY) {
        // The last valid coordinate is one less than the resolution: with resolutionY 100, maxY is
        // 99, so a Line point at y 0 moves to 99 and one at y 99 moves to 0.
        double maxY = resolutionY - 1;

        for (GraphicElement element : elementList)
            element.mirrorVertically(maxY);
    }

    /**
     * mirror all elements horizontally by then specified resolutionX width value
     */
    public void mirrorHorizontally(double resolutionX) {
        double maxX = resolutionX - 1;

        for (GraphicElement element : elementList)
            element.mirrorHorizontally(maxX);
    }
}
