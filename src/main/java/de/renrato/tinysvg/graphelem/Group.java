/*
 * A group node that has an id, a parent link and an optional transformation, but no coordinates of
 * its own. Its geometric methods do nothing. Its transformation takes effect when descendants
 * build their effective transformation through the parent chain.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Rotator;

public class Group extends GraphicElement {

    public Group (String id, GraphicElement parent) {
        super(TYPE_GROUP, id, parent);
    }

    @Override
    public String toString() {
        return "Group" + super.toString();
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
        // The constructor only stores newParent, so the copy is not added to newParent's children,
        // and this group's children are not copied.
        GraphicElement copy = new Group(id, newParent);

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
