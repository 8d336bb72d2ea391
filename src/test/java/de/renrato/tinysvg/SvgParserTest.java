/*
 * Parses small SVG snippets written to temporary files and checks the primitives and bounds the
 * parser produces under various Config options. Each test starts from a fresh default Config and
 * switches options on it. It then picks results of one exact class with ofClass, so list order
 * matters for every get(i). Expected coordinates follow from placement: the drawing's smallest x
 * and y become 0 unless an offset, resize or centre option moves it, so most numbers are SVG
 * values minus the drawing's minimum.
 */
package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.graphelem.Polygon;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.graphelem.parser.SvgParser;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The conversion of an SVG file into primitives, with its options.
 */
public class SvgParserTest extends SvgTestSupport {

    @Test
    public void convertsEveryElementKindWithDoctypeGroupsAndUse() throws Exception {
        // The parser object is kept so getCoordMinMax can be read after parse; the parse() helper
        // would discard it.
        SvgParser parser = new SvgParser(defaultConfig());
        GraphicElements elements = parser.parse(allElementsSvg());

        // the bounds start at (0,0): every coordinate moves by the smallest x and y, (10, 10)
        List<Rect> rects = ofClass(elements, Rect.class);
        assertEquals(2, rects.size());
        assertEquals(0, rects.get(0).getX(), 0);
        assertEquals(100, rects.get(0).getWidth(), 0);
        // the group's translate(500,300) scale(2)
        assertEquals(490, rects.get(1).getX(), 1e-9);
        assertEquals(290, rects.get(1).getY(), 1e-9);
        assertEquals(160, rects.get(1).getWidth(), 1e-9);
        List<Circle> circles = ofClass(elements, Circle.class);
        assertEquals(2, circles.size());
        // the circle of <defs> drawn where <use> puts it
        assertEquals(690, circles.get(1).getCx(), 1e-9);
        assertEquals(490, circles.get(1).getCy(), 1e-9);
        assertEquals(1, ofClass(elements, Ellipse.class).size());
        assertEquals(4, ofClass(elements, PolyLine.class).get(0).getPointsList().size());
        assertEquals(1, ofClass(elements, Polygon.class).size());
        // the line and the two paths of nine lines each
        assertEquals(19, ofClass(elements, Line.class).size());
        // The bounds are compared as toString text, so a change to that format breaks this check.
        assertEquals("min(0.0,0.0) max(700.0,500.0)", parser.getCoordMinMax().toString());
    }

    @Test
    public void relativePathCommandsGiveTheSameCurvesAsAbsoluteOnes() throws Exception {
        Config config = defaultConfig();
        // Both approximations are on so that cubic, quadratic and arc commands come out as Line
        // segments that can be compared one by one.
        config.setUseBezierCurveApproximation(true);
        config.setUseArcApproximation(true);
        List<Line> absolute = ofClass(parse(config, "<path d=\"M 10 10 L 60 10 H 90 V 60 C 110 80 130 80 150 60"
                + " S 190 40 210 60 Q 230 100 250 60 T 290 60 A 30 20 0 0 1 350 60 Z\"/>"), Line.class);
        List<Line> relative = ofClass(parse(config, "<path d=\"m 10 10 l 50 0 h 30 v 50 c 20 20 40 20 60 0"
                + " s 40 -20 60 0 q 20 40 40 0 t 40 0 a 30 20 0 0 1 60 0 z\"/>"), Line.class);
        assertTrue("curves are cut into segments", absolute.size() > 20);
        // Counts are compared first so the loop's get(i) cannot run past the shorter list. The
        // last line, checked below, runs from the arc's end (350,60) back to the start (10,10),
        // which reads (340,50)-(0,0) after the shift.
        assertEquals(absolute.size(), relative.size());
        for (int i = 0; i < absolute.size(); i++) {
            Line a = absolute.get(i);
            assertLine(a.getX1(), a.getY1(), a.getX2(), a.getY2(), relative.get(i));
        }
        // Z closes the path at its start
        assertLine(340, 50, 0, 0, absolute.get(absolute.size() - 1));

        // repeated parameter sets are the command repeated; the number of curve segments comes
        // from the size of the drawing, which relative pairs must not change
        config.setResize(true);
        // Implicit repeats worked through: 'l 100 0 100 0' is two lines ending at 100 and 200. 'q
        // 10 20 20 0 10 -20 20 0' is a second q from (270,0) ending at 290. 't 20 0 20 0' reaches
        // 310 then 330, and the repeated arc goes to 370 then 410, all matching the absolute form.
        assertSameLines(parse(config, "<path d=\"M 0 0 L 100 0 L 200 0 C 200 50 250 50 250 0 Q 260 20 270 0 Q 280 -20 290 0"
                + " T 310 0 T 330 0 A 20 20 0 0 1 370 0 A 20 20 0 0 1 410 0\"/>"),
                parse(config, "<path d=\"m 0 0 l 100 0 100 0 c 0 50 50 50 50 0 q 10 20 20 0 10 -20 20 0"
                + " t 20 0 20 0 a 20 20 0 0 1 40 0 20 20 0 0 1 40 0\"/>"));
    }

    private static void assertSameLines(GraphicElements expected, GraphicElements actual) {
        List<Line> a = ofClass(expected, Line.class);
        List<Line> b = ofClass(actual, Line.class);
        assertEquals(a.size(), b.size());
        for (int i = 0; i < a.size(); i++)
            assertLine(a.get(i).getX1(), a.get(i).getY1(), a.get(i).getX2(), a.get(i).getY2(), b.get(i));
    }

    @Test
    public void transformFunctionsApplyInTheOrderWritten() throws Exception {
        Config config = defaultConfig();
        // The offset is added after the shift, so it moves both lines by 100 without changing the
        // result of the transform.
        config.setOffsetX(100);
        // scale first, then translate: (10,0)-(20,0) becomes (30,0)-(50,0), shifted to start at 0
        List<Line> lines = ofClass(parse(config, "<line x1=\"0\" y1=\"0\" x2=\"5\" y2=\"0\"/>"
                + "<line x1=\"10\" y1=\"0\" x2=\"20\" y2=\"0\" transform=\"translate(10) scale(2)\"/>"), Line.class);
        assertLine(100, 0, 105, 0, lines.get(0));
        // Had translate been applied first, (10,0)-(20,0) would become (40,0)-(60,0) and read 140
        // to 160 here.
        assertLine(130, 0, 150, 0, lines.get(1));
    }

    @Test
    public void scaleOffsetResizeAndCenterPlaceTheDrawing() throws Exception {
        String line = "<line x1=\"20\" y1=\"30\" x2=\"120\" y2=\"80\"/>";
        Config config = defaultConfig();
        // The shift by the smallest x and y, (20,30), takes (20,30)-(120,80) to (0,0)-(100,50).
        assertLine(0, 0, 100, 50, ofClass(parse(config, line), Line.class).get(0));

        config.setScaleFactor(2);
        config.setOffsetX(10);
        config.setOffsetY(5);
        // Scale comes after the shift, then the offset: (0·2+10, 0·2+5) = (10,5) and (100·2+10,
        // 50·2+5) = (210,105).
        assertLine(10, 5, 210, 105, ofClass(parse(config, line), Line.class).get(0));

        // resize fills 720 x 512: the smaller factor, 719 / 100, serves both axes
        config = defaultConfig();
        config.setResize(true);
        // The y factor, from 512 rows and a height of 50, would be about ten, so 7.19 serves both
        // axes: 50 · 7.19 = 359.5.
        assertLine(0, 0, 719, 359.5, ofClass(parse(config, line), Line.class).get(0));

        config = defaultConfig();
        config.setCenter(true);
        // Centred in 720 x 512: x = (720 − 100) / 2 = 310 and y = (512 − 50) / 2 = 231, with the
        // size staying 100 x 50.
        assertLine(310, 231, 410, 281, ofClass(parse(config, line), Line.class).get(0));
    }

    @Test
    public void rotateClockwiseTurnsAroundTheCentreOfTheDrawing() throws Exception {
        Config config = defaultConfig();
        config.setRotateClockwise(90);
        SvgParser parser = new SvgParser(config);
        GraphicElements elements = parser.parse(svg("<line x1=\"0\" y1=\"0\" x2=\"100\" y2=\"0\"/>"));
        // The horizontal line turns vertical, and after the shift to (0,0) it runs down to y 100.
        assertLine(0, 0, 0, 100, ofClass(elements, Line.class).get(0));
        assertEquals("min(0.0,0.0) max(0.0,100.0)", parser.getCoordMinMax().toString());

        // a turned rect keeps its top left corner and a positive size
        String rect = "<rect x=\"0\" y=\"0\" width=\"100\" height=\"50\"/>"
                + "<line x1=\"0\" y1=\"200\" x2=\"10\" y2=\"200\"/>";
        // Clockwise by 90 degrees with y pointing down, (x,y) goes to (−y,x) up to a shift. The
        // rect's y 0..50 gives x −50..0 and the line at y 200 gives x −200, so after the shift the
        // rect spans x 150..200. Its x 0..100 becomes y 0..100.
        assertEquals("150.0 0.0 50.0 100.0", cornerAndSize(ofClass(parse(config, rect), Rect.class).get(0)));
        config.setRotateClockwise(180);
        // At 180 degrees (x,y) goes to (−x,−y). The rect's x −100..0 against the line's −10..0
        // shifts to 0..100, and its y −50..0 against the line's −200 shifts to 150..200.
        assertEquals("0.0 150.0 100.0 50.0", cornerAndSize(ofClass(parse(config, rect), Rect.class).get(0)));
    }

    private static String cornerAndSize(Rect rect) {
        return rect.getX() + " " + rect.getY() + " " + rect.getWidth() + " " + rect.getHeight();
    }

    @Test
    public void lineReducerJoinsLinesOfOneDirection() throws Exception {
        Config config = defaultConfig();
        String path = "<path d=\"M 0 0 L 50 0 L 100 0 L 100 50\"/>";
        assertEquals(3, ofClass(parse(config, path), Line.class).size());
        config.setLineReducerActivated(true);
        List<Line> lines = ofClass(parse(config, path), Line.class);
        assertEquals(2, lines.size());
        // The collinear segments (0,0)-(50,0) and (50,0)-(100,0) become one, and the turn at
        // (100,0) keeps the last segment apart.
        assertLine(0, 0, 100, 0, lines.get(0));
        assertLine(100, 0, 100, 50, lines.get(1));

        // of two lines going on from one end, the one joined first is kept whole
        lines = ofClass(parse(config, "<path d=\"M 0 0 L 10 0 L 30 0 M 10 0 L 20 0\"/>"), Line.class);
        assertEquals(2, lines.size());
        assertLine(0, 0, 30, 0, lines.get(0));
    }

    @Test
    public void polygonBesideDefsStaysClosed() throws Exception {
        Config config = defaultConfig();
        String polygon = "<defs/><polygon points=\"500,300 600,300 550,400\"/>";
        List<Point> points = ofClass(parse(config, polygon), Polygon.class).get(0).getPointsList();
        // Four points for three corners: the polygon is closed by repeating its first point at the
        // end.
        assertEquals(4, points.size());
        assertEquals(points.get(0), points.get(3));
        // without the Multi-Line bit the polygon becomes three lines
        config.setProfileFlags(0x2);
        // 0x2 sets only one bit, so every other profile bit is off.
        List<Line> lines = ofClass(parse(config, polygon), Line.class);
        assertEquals(3, lines.size());
        // The third line closes from (550,400) back to (500,300), which reads (50,100)-(0,0) after
        // the shift by (500,300).
        assertLine(50, 100, 0, 0, lines.get(2));
        // a polygon of one point has no line
        assertEquals(3, ofClass(parse(config, polygon + "<polygon points=\"550,350\"/>"), Line.class).size());
    }

    @Test
    public void rotatedEllipseKeepsItsTransformWhenDecoded() throws Exception {
        SvgParser parser = new SvgParser(defaultConfig());
        GraphicElements elements = parser.parse(svg(
                "<ellipse cx=\"200\" cy=\"100\" rx=\"80\" ry=\"20\" transform=\"rotate(90 200 100)\"/>"));
        assertEquals(72, ofClass(elements, Line.class).size());
        CoordMinMax bounds = parser.getCoordMinMax();
        // Turned by 90 degrees about its own centre, the 80 x 20 radii swap. The drawing then
        // spans 40 wide and 160 high, so the shifted bounds end at (40,160).
        assertEquals(40, bounds.getMaximum().x, 1e-6);
        assertEquals(160, bounds.getMaximum().y, 1e-6);
    }

    @Test
    public void skewAnglesAreDegrees() throws Exception {
        Config config = defaultConfig();
        // skewX(45) adds tan 45° · y = y to x, so (0,100) goes to (100,100). In the second case
        // skewY adds x to y, taking (100,0) to (100,100). translate(10) then moves both ends right
        // by 10, and the shift takes the line back to (0,0)-(100,100).
        assertLine(0, 0, 100, 100, ofClass(parse(config,
                "<line x1=\"0\" y1=\"0\" x2=\"0\" y2=\"100\" transform=\"skewX(45)\"/>"), Line.class).get(0));
        // with a second function the skew becomes a matrix
        assertLine(0, 0, 100, 100, ofClass(parse(config,
                "<line x1=\"0\" y1=\"0\" x2=\"100\" y2=\"0\" transform=\"translate(10) skewY(45)\"/>"), Line.class).get(0));
    }

    @Test
    public void arcLiesOnItsRotatedEllipse() throws Exception {
        Config config = defaultConfig();
        config.setUseArcApproximation(true);
        List<Line> lines = ofClass(parse(config, "<path d=\"M 100 100 A 150 50 30 0 1 300 150\"/>"), Line.class);
        // shift back to SVG units by the start point
        double dx = 100 - lines.get(0).getX1();
        double dy = 100 - lines.get(0).getY1();
        Line last = lines.get(lines.size() - 1);
        assertEquals(300, last.getX2() + dx, 1e-3);
        assertEquals(150, last.getY2() + dy, 1e-3);
        // the centre of the 30 degree ellipse through both end points (SVG implementation notes)
        double cos = Math.cos(Math.toRadians(30));
        double sin = Math.sin(Math.toRadians(30));
        // (x1,y1) is half of start minus end, ((100−300)/2, (100−150)/2) = (−100,−25), turned by
        // −30 degrees into the ellipse's axes.
        double x1 = cos * -100 + sin * -25;
        double y1 = -sin * -100 + cos * -25;
        double rx = 150;
        double ry = 50;
        // The large-arc flag 0 differs from the sweep flag 1, so the root keeps its positive sign.
        // With these radii the value under the root is positive: about 5.6e7 − 4.3e7 in the
        // numerator.
        double coef = Math.sqrt((rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1)
                / (rx * rx * y1 * y1 + ry * ry * x1 * x1));
        // The centre in the ellipse's axes is turned back by 30 degrees and moved by the midpoint
        // of the two points, (200,125).
        double cx = cos * coef * rx * y1 / ry + sin * coef * ry * x1 / rx + 200;
        double cy = sin * coef * rx * y1 / ry - cos * coef * ry * x1 / rx + 125;
        for (Line line : lines) {
            double px = line.getX2() + dx - cx;
            double py = line.getY2() + dy - cy;
            double u = cos * px + sin * py;
            double v = -sin * px + cos * py;
            // Each segment end, turned into the ellipse's axes, must give 1 in the ellipse
            // equation.
            assertEquals(1, u * u / (rx * rx) + v * v / (ry * ry), 1e-6);
        }

        // radii too small for the two points grow until the arc reaches both: a half circle
        lines = ofClass(parse(config, "<path d=\"M 100 100 A 10 10 0 0 1 200 100\"/>"), Line.class);
        // Radii of 10 cannot span the 100 between the points, so they grow to 50, the smallest
        // that does. The arc then becomes a half circle about the midpoint (150,100).
        dx = 100 - lines.get(0).getX1();
        dy = 100 - lines.get(0).getY1();
        for (Line line : lines)
            assertEquals(50, Math.hypot(line.getX2() + dx - 150, line.getY2() + dy - 100), 1e-6);
    }

    @Test
    public void fileThatIsNoXmlIsRefused() throws Exception {
        try {
            // An unclosed tag is not well-formed XML, so parse must throw; any Exception type is
            // accepted.
            new SvgParser(defaultConfig()).parse(svg("<rect"));
            fail("parsed a broken file");
        } catch (Exception expected) {
            // MainGUI shows the message of the exception
        }
    }

    @Test
    public void unknownElementsAreSkippedWithTheirContent() throws Exception {
        // The rect sits inside unknown elements and must vanish with them.
        GraphicElements elements = parse(defaultConfig(),
                "<text x=\"5\"><tspan><rect width=\"9\" height=\"9\"/></tspan></text><circle cx=\"5\" cy=\"5\" r=\"5\"/>");
        for (int i = 0; i < elements.size(); i++) {
            GraphicElement element = elements.get(i);
            // TYPE_SVG entries are allowed besides the circle; a Rect taken from inside the text
            // would fail this check.
            assertTrue(element.toString(), element.getType() == GraphicElement.TYPE_SVG
                    || element.getType() == GraphicElement.TYPE_CIRCLE);
        }
    }
}
