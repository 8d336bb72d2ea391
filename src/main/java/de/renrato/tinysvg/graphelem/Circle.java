/*
 * Holds a circle as a mutable center point and a radius. Transform, mirror, rotate and translate
 * all update the center in place, and transform also scales the radius.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;

public class Circle extends GraphicElement {
	
	/** center position */
	private final Point p;

	/** radius */
	private double r;

	public Circle(String id, GraphicElement parent, double cx, double cy, double r) {
		super(TYPE_CIRCLE, id, parent);
		p = new Point(cx, cy);
		this.r = r;
	}
	
	public double getCx() {
		return p.x;
	}

	public void setCx(double cx) {
		p.x = cx;
	}

	public double getCy() {
		return p.y;
	}

	public void setCy(double cy) {
		p.y = cy;
	}

	public double getR() {
		return r;
	}

	public void setR(double r) {
		this.r = r;
	}

	/**
	 * Returns the live center, so changing the returned Point moves the circle, whereas setCenter
	 * copies the coordinates in.
	 */
	public Point getCenter() {
		return p;
	}

	public void setCenter(Point center) {
		p.x = center.x;
		p.y = center.y;
	}

	@Override
	public String toString() {
		return "Circle(cx=" + formatValue(p.x) + ", cy=" + formatValue(p.y) + ", r=" + formatValue(r) + ")" + super.toString();
	}
	
	@Override
	public void transform() {
		// The center goes through the full transformation, but the radius uses only the x scale
		// factor, so scaleX 2 and scaleY 3 turn r 5 into 10.
		Transformation t = getEffectiveTransformation();
		// TODO: non-uniform scaling
		// transform center position
		t.apply(p);
		// scale radius
		r *= t.getScaleX();
	}
	
	@Override
	public void collectStatistics(CoordMinMax coordMinMax) {
		// create upper left and lower right bounding box points
		Point p1 = new Point(p.x-r, p.y-r);
		// With center (10, 20) and r 5, the registered corners are (5, 15) and (15, 25).
		Point p2 = new Point(p.x+r, p.y+r);
	    coordMinMax.register(p1);
	    coordMinMax.register(p2);
	}

	@Override
	public GraphicElement getCopy(GraphicElement parent) {
		GraphicElement copy = new Circle(id, parent, p.x, p.y, r);
		if(transformation != null) {
			copy.setTransformation(new Transformation(transformation));
		}
		return copy;
	}

	@Override
	public void mirrorVertically(double maxY) {
		// Mirrors only the center and leaves the radius unchanged; with maxY 100, a center at y 30
		// moves to 70.
		p.y = maxY - p.y;
	}

	@Override
	public void mirrorHorizontally(double maxX) {
		p.x = maxX - p.x;
	}

	@Override
	public void rotate(Rotator rotator) {
		rotator.rotate(p);
	}

	@Override
	public void translate(double offsetX, double offsetY) {
		// Subtracts the offsets, so offsets (10, 5) move the center from (30, 40) to (20, 35).
		p.x -= offsetX;
		p.y -= offsetY;
	}
}
