/*
 * Represents a definitions container in the element tree that has no coordinates of its own, so
 * transforming it and collecting its extent do nothing.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Rotator;

public class Defs extends GraphicElement {
	public Defs(String id, GraphicElement parent) {
		super(TYPE_DEFS, id, parent);
	}

	@Override
	public void transform() {
		// nothing to do
	}
	
	@Override
	public void collectStatistics(CoordMinMax coordMinMax) {
	}

	@Override
	public GraphicElement getCopy(GraphicElement parent) {
		// The copy keeps the id under the given parent and, when one is present, a new
		// Transformation built from this one; children are not copied.
		GraphicElement copy = new Defs(id, parent);
		if(transformation != null) {
			copy.setTransformation(new Transformation(transformation));
		}
		return copy;
	}

	@Override
	public String toString() {
		return "Defs" + super.toString();
	}

	@Override
	public void mirrorVertically(double maxY) {
		// TODO: Not implemented
	}

	@Override
	public void mirrorHorizontally(double maxX) {
		// TODO: Not implemented
	}

	@Override
	public void rotate(Rotator rotator) {
		// TODO: Not implemented
	}

	@Override
	public void translate(double offsetX, double offsetY) {
		// TODO: Not implemented
	}
}
