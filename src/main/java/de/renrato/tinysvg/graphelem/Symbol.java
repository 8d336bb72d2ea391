/*
 * Represents a symbol element in the graphic tree, built with the TYPE_DEFS type. Its transform,
 * statistics, mirror, rotate and translate overrides are all empty, so the shared geometry passes
 * leave it unchanged.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Rotator;

public class Symbol extends GraphicElement {

	public Symbol(String id, GraphicElement parent) {
		super(TYPE_DEFS, id, parent);
	}
	
	@Override
	public void transform() {
	}
	
	@Override
	public void collectStatistics(CoordMinMax coordMinMax) {
	}
	
	@Override
	public GraphicElement getCopy(GraphicElement parent) {
		// A copy keeps only the id and a new Transformation built from this one.
		GraphicElement result = new Symbol(id, parent);
		if (transformation != null)
			result.setTransformation(new Transformation(transformation));
		return result;
	}
	
	@Override
	public void mirrorVertically(double maxY) {
	}

	@Override
	public void mirrorHorizontally(double maxX) {
	}

	@Override
	public void rotate(Rotator rotator) {
	}
	
	@Override
	public void translate(double offsetX, double offsetY) {
	}
	
	public String toString() {
		return "Symbol" + super.toString();
	}

}
