/*
 * Represents an element that refers to another one through href. It keeps that reference and can
 * return it without a leading '#'. Its transform, statistics, mirror, rotate and translate
 * overrides are empty, so it keeps no coordinates of its own. A copy keeps the id, the href and a
 * new Transformation built from this one.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Rotator;

public class Use extends GraphicElement {

	private String href;
	
	public Use(String id, String href, GraphicElement parent) {
		super(TYPE_USE, id, parent);
		this.href = href;
	}
	
	public String getHref() {
		return href;
	}
	
	/**
	 * Strips one leading '#': "#icon" gives "icon", "a#b" is returned unchanged, and null stays
	 * null.
	 */
	public String getHrefShort() {
		String result;
		if (href == null)
			result = null;
		else if (href.startsWith("#"))
			result = href.substring(1);
		else
			result = href;
		return result;
	}
	
	@Override
	public void transform() {
	}
	
	@Override
	public void collectStatistics(CoordMinMax coordMinMax) {
	}

	@Override
	public GraphicElement getCopy(GraphicElement parent) {
		GraphicElement result = new Use(id, href, parent);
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
		return "Use" + super.toString();
	}
}
