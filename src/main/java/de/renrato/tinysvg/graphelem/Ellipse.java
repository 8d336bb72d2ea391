package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.graphelem.parser.TransformCommand;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.LineSegmentCreator;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;

import java.util.List;

/**
 * Ellipse, type code 5, with separate horizontal and vertical radii. Only the center moves under
 * mirror, rotate and translate.
 */
public class Ellipse extends GraphicElement {
	/** center position */
	private final Point p;
	
	/** horizontal radius */
	private double rx;
	/** vertical radius */
	private double ry;

	public Ellipse(String id, GraphicElement parent, double cx, double cy, double rx, double ry) {
		super(TYPE_ELLIPSE, id, parent);
		p = new Point(cx, cy);
		this.rx = rx;
		this.ry = ry;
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

	public Point getCenter() {
		return p;
	}

	public void setCenter(Point center) {
		p.x = center.x;
		p.y = center.y;
	}

	/**
	 * Approximate the ellipse by line elements
	 */
	public GraphicElements decode() {
		// The lines are given this ellipse's parent, not the ellipse, and a copy of its
		// transformation. They are returned in the order the creator builds them.
		GraphicElements elements = new GraphicElements();
		
		LineSegmentCreator creator = new LineSegmentCreator();
		List<Line> lines = creator.buildLines(this, parent);
		for(Line line : lines) {
			line.setTransformation(transformation == null ? null : new Transformation(transformation));
			elements.add(line);
		}

		return elements;
	}
	
	@Override
	public String toString() {
		return "Ellipse(cx=" + formatValue(p.x) + ", cy=" + formatValue(p.y) + ", rx=" + formatValue(rx) + ", ry=" + formatValue(ry) + ")" + super.toString();
	}

	@Override
	public void transform() {
		// Uses the effective transformation but then scales each radius on its own axis. For
		// example, scale (2,3) turns rx=4, ry=1 into rx=8, ry=3.
		Transformation t = getEffectiveTransformation();
		// TODO: implement properly
		// transform center point
		t.apply(p);
		// scale radii
		rx *= t.getScaleX();
		ry *= t.getScaleY();
	}

	/**
	 * For example, center (10,20) with rx=5, ry=2 registers (5,18) and (15,22).
	 */
	@Override
	public void collectStatistics(CoordMinMax coordMinMax) {
		// create upper left and lower right bounding box sides
		Point p1 = new Point(p.x-rx, p.y-ry);
		Point p2 = new Point(p.x+rx, p.y+ry);
	    coordMinMax.register(p1);
	    coordMinMax.register(p2);
	}

	@Override
	public GraphicElement getCopy(GraphicElement parent) {
		GraphicElement copy = new Ellipse(id, parent, p.x, p.y, rx, ry);
		if(transformation != null) {
			copy.setTransformation(new Transformation(transformation));
		}
		return copy;
	}

	@Override
	public void mirrorVertically(double maxY) {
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

	
	/**
	 * Check whether the element is rotated by a transform attribute.
	 * For the purpose of this method, scaling and translation operations are not to be
	 * considered rotation.
	 * @return true, if the element is rotated; false otherwise
	 */
	public boolean isRotated() {
		// Only this element's own transform is checked, not an inherited one. Any matrix counts as
		// rotated, even one that only scales.
		boolean rotated = false;
		Transformation t = getTransformation();
		// With no transform attribute the ellipse is treated as not rotated.
		if(t != null) {
			List<TransformCommand> commands = t.getCommands();
			for(TransformCommand tcmd : commands) {
				TransformCommand.COMMAND cmd = tcmd.getCommand();
				if(		(cmd == TransformCommand.COMMAND.ROTATE) 
						|| (cmd == TransformCommand.COMMAND.MATRIX) 
						|| (cmd == TransformCommand.COMMAND.SKEW_X) 
						|| (cmd == TransformCommand.COMMAND.SKEW_Y)) {
					rotated = true;
					break;
				}
			}
		}
		return rotated;
	}

	@Override
	public void translate(double offsetX, double offsetY) {
		p.x -= offsetX;
		p.y -= offsetY;
	}
}
