/*
 * Holds one arc step as radii rx and ry, angle phi, the flags lf and sf, and an end point. It
 * plugs into the element tree through the GraphicElement hooks for copying, printing and extent
 * collection.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;

/**
 * An arc
 */
public class Arc extends GraphicElement {
	
	private double rx = 0;
	private double ry = 0;
	private double phi = 0;
	private int lf = 0;
	private int sf = 0;
	
	/** target point */
	private final Point endPoint;

	public Arc(String id, GraphicElement parent, double rx, double ry, double phi, int lf, int sf, double x, double y) {
		super(TYPE_ARC, id, parent);
		this.rx = rx;
		this.ry = ry;
		this.phi = phi;
		this.lf = lf;
		this.sf = sf;
		// The end point is its own mutable Point, and x and y are kept only through it, so setX
		// and setY change it in place.
		endPoint = new Point(x, y);
	}

	public double getRx() {
		return rx;
	}

	public void setRx(double rx) {
		this.rx = rx;
	}

	public double getRy() {
		return ry;
	}

	public void setRy(double ry) {
		this.ry = ry;
	}

	public double getPhi() {
		return phi;
	}

	public void setPhi(double phi) {
		this.phi = phi;
	}

	public int getLf() {
		return lf;
	}

	public void setLf(int lf) {
		this.lf = lf;
	}

	public int getSf() {
		return sf;
	}

	public void setSf(int sf) {
		this.sf = sf;
	}

	public double getX() {
		return endPoint.x;
	}

	public void setX(double x) {
		endPoint.x = x;
	}

	public double getY() {
		return endPoint.y;
	}

	public void setY(double y) {
		endPoint.y = y;
	}

	@Override
	public String toString() {
		return "Arc(rx=" + rx + ", ry=" + ry + ", phi=" + phi + ", lf=" + lf + ", sf="
				+ sf + ", x=" + endPoint.x + ", y=" + endPoint.y + ")" + super.toString();
	}

	@Override
	public void transform() {
		// TODO: Not implemented
	}

	@Override
	public void collectStatistics(CoordMinMax coordMinMax) {
		// Only the end point is registered, so the curve's bulge between its start and end does
		// not widen the collected extent.
		coordMinMax.register(endPoint);
	}

	@Override
	public GraphicElement getCopy(GraphicElement parent) {
		// The copy gets the given parent and, only when this arc has a transformation, a new
		// Transformation constructed from it; children are not copied.
		GraphicElement copy = new Arc(id, parent, rx, ry, phi, lf, sf, endPoint.x, endPoint.y);
		if(transformation != null) {
			copy.setTransformation(new Transformation(transformation));
		}
		return copy;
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
