package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Rotator;

/**
 * The top level svg object
 */
public class Svg extends GraphicElement {

    /**
     * constructs a new svg object without parent
     *
     * @param id
     */
    public Svg(String id) {
        // The root of the tree: it never has a parent.
        super(TYPE_SVG, id, null);
    }

    @Override
    public String toString() {
        return "SVG" +super.toString();
    }

    @Override
    public void transform() {
        // nothing to do
    }

    @Override
    public void collectStatistics(CoordMinMax coordMinMax) {
        // nothing to do
    }

    @Override
    public GraphicElement getCopy(GraphicElement newParent) {
        // newParent is ignored because an svg element always has a null parent; its children are
        // not copied.
        GraphicElement copy = new Svg(id);

        // set transformation
        if (transformation != null)
            copy.setTransformation(new Transformation(transformation));

        return copy;
    }

    @Override
    public void mirrorVertically(double height) {
        // nothing to do
    }

    @Override
    public void mirrorHorizontally(double width) {
        // nothing to do
    }

    @Override
    public void rotate(Rotator rotator) {
        // nothing to do
    }

    @Override
    public void translate(double dx, double dy) {
        // nothing to do
    }
}
