package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.Point;

/**
 * polygon object
 */
public class Polygon extends PolyLine {

    public Polygon(String id, GraphicElement parent, String points) {
        super(TYPE_POLYGON, id, parent, points);
    }


    @Override
    public GraphicElements decode() {
        GraphicElements elements = super.decode();
        // with fewer than two points there is no line to close
        if (elements == null || elements.size() == 0)
            return elements;
        Line firstLine = (Line)elements.get(0);
        Line lastLine = (Line)elements.get(elements.size() - 1);

        // we have to add a closing line from the last point to the first point
        Line l = new Line(null, firstLine.getParent(), lastLine.getX2(), lastLine.getY2(), firstLine.getX1(), firstLine.getY1());
        l.setTransformation(transformation == null ? null : new Transformation(transformation));
        elements.add(l);

        return elements;
    }


    @Override
    public GraphicElement getCopy(GraphicElement newParent) {
        // As in PolyLine, only the points string and the transformation are copied.
        GraphicElement copy = new Polygon(id, newParent, points);
        if (transformation != null)
            copy.setTransformation(new Transformation(transformation));
        return copy;
    }


    @Override
    public void parsePoints() {
        super.parsePoints();

        // if there are more than 1 points in the pointsList, we have to add the first point to
        // close the polygon
        if (pointsList.size() > 1) {
            Point firstPoint = pointsList.get(0);
            // A separate Point instead of the first one itself, so transforming or mirroring every
            // list entry does not apply twice to the same object.
            Point lastPoint = new Point(firstPoint.x, firstPoint.y);
            pointsList.add(lastPoint);
        }
    }

    @Override
    public String toString() {
        return "Polygon(points=" + points + ")" + super.toString();
    }

}
