/*
 * Reads an SVG file into a tree of graphic elements and turns it into primitives that are fitted
 * into the preview area. parse builds the tree from the XML elements, resolves defs and use,
 * prepares the primitive creator and sets the interim scale factor. It then creates the
 * primitives, applies their transformations and rotates them. Finally it sets one
 * translate-and-scale transformation on the root, applies it, measures the result and may pass it
 * through the line reducer. The bounds of the last parse are kept in coordMinMax for
 * getCoordMinMax.
 */
package de.renrato.tinysvg.graphelem.parser;

import de.renrato.tinysvg.Config;
import de.renrato.tinysvg.LineReducer;
import de.renrato.tinysvg.PrimitiveCreator;
import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Defs;
import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Group;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.Path;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.graphelem.Polygon;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.graphelem.Svg;
import de.renrato.tinysvg.graphelem.Symbol;
import de.renrato.tinysvg.graphelem.Transformation;
import de.renrato.tinysvg.graphelem.Use;
import de.renrato.tinysvg.graphelem.parser.TransformCommand.COMMAND;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.DefsUseResolver;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.TreeRotator;
import de.renrato.tinysvg.util.Util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an SVG file and converts it into primitives in preview coordinates (resolutionX by
 * resolutionYAdjusted).
 */
public class SvgParser {

    private static final Logger LOGGER = Logger.getLogger("global");
    /**
     * Group 1 is the function name and group 2 the text up to the first closing parenthesis;
     * "translate(10,20) rotate(30)" matches twice, giving ("translate", "10,20") and ("rotate",
     * "30").
     */
    private static final Pattern TRANSFORM_FUNCTION = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)");

    private final Config config;
    /**
     * Null until a parse has finished, then replaced on each parse.
     */
    private CoordMinMax coordMinMax;

    /**
     * @param config options of the conversion
     */
    public SvgParser(Config config) {
        this.config = config;
    }

    /**
     * Returns the bounds of the drawing returned by the last parse.
     *
     * @return CoordMinMax bounds
     */
    public CoordMinMax getCoordMinMax() {
        return coordMinMax;
    }

    /**
     * Parses the file and converts it into primitives.
     *
     * @param file SVG file
     * @return GraphicElements the element tree in document order, root and groups included
     * @throws Exception if the file cannot be read or parsed
     */
    public GraphicElements parse(File file) throws Exception {
        // The default factory is not namespace aware, so tag names keep any prefix and
        // "xlink:href" is looked up as a literal attribute name.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // a DOCTYPE must not make the parser fetch its DTD from the network
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // A file that cannot be read or is not well-formed XML throws here, and the exception
        // leaves parse.
        Element svgElement = factory.newDocumentBuilder().parse(file).getDocumentElement();
        GraphicElement svg = new Svg(getId(svgElement));
        svg.setTransformation(parseTransform(svgElement.getAttribute("transform")));
        readChildren(svgElement, svg);

        // The resolved tree returned here, not svg, is the root used from here on.
        GraphicElement root = new DefsUseResolver().resolve(svg);
        PrimitiveCreator creator = new PrimitiveCreator(config, root);
        creator.prepare();
        // the interim scale factor sets the number of curve segments
        if (config.isResize()) {
            // With resize on, the interim factor is fitted to the bounds measured before the
            // primitives are created.
            CoordMinMax bounds = collectStatistics(toList(root));
            config.setInterimScaleFactor(computeScaleFactor(bounds));
        } else {
            config.setInterimScaleFactor(config.getScaleFactor());
        }

        GraphicElement result = creator.toPrimitives();
        GraphicElements elements = toList(result);
        transform(elements);

        coordMinMax = collectStatistics(elements);
        // If the rotation moved the points, the bounds are measured again and handed to the
        // rotator before adjustCoordinates uses them.
        TreeRotator rotator = new TreeRotator(config.getRotateClockwise(), coordMinMax);
        if (rotator.rotateClockwise(result)) {
            coordMinMax = collectStatistics(elements);
            rotator.setCoordMinMax(coordMinMax);
        }
        rotator.adjustCoordinates(result);

        // scale, center and offset through one transformation of the root
        double scaleFactor = config.isResize() ? computeScaleFactor(coordMinMax) : config.getScaleFactor();
        double dx = config.getOffsetX();
        double dy = config.getOffsetY();
        // Centering uses the maximum only: with resolution X 640, scale factor 2 and a maximum x
        // of 200, dx grows by (640 - 400) / 2 = 120.
        if (config.isCenter()) {
            dx += (config.getResolutionX() - scaleFactor * coordMinMax.getMaximum().x) / 2;
            dy += (config.getResolutionYAdjusted() - scaleFactor * coordMinMax.getMaximum().y) / 2;
        }
        Transformation t = new Transformation();
        t.addCommand(newCommand(COMMAND.TRANSLATE, dx, dy));
        t.addCommand(newCommand(COMMAND.SCALE, scaleFactor));
        // The transformations below the root are set to null before the root gets the new one, so
        // the next transform pass works from translate and scale.
        result.setTransformationSubtree(null);
        result.setTransformation(t);
        transform(elements);
        // These are the bounds getCoordMinMax returns; the line reducer below does not update
        // them.
        coordMinMax = collectStatistics(elements);
        LOGGER.log(Level.FINE, "bounds: {0}", coordMinMax);

        if (config.isLineReducerActivated())
            elements = new LineReducer(config, elements).reduce();
        return elements;
    }

    /**
     * Fits the width and height of the bounds, maximum minus minimum, into resolution X by the
     * adjusted resolution Y.
     */
    private double computeScaleFactor(CoordMinMax bounds) {
        Point min = bounds.getMinimum();
        Point max = bounds.getMaximum();
        return Util.computeScaleFactor(config.getResolutionX(), config.getResolutionYAdjusted(),
                max.x - min.x, max.y - min.y);
    }

    /**
     * Adds a GraphicElement for each known child element of the XML element, with its subtree.
     * Unknown elements are skipped with their content.
     */
    private void readChildren(Element xmlParent, GraphicElement parent) {
        // Only element nodes count; text and comment nodes are skipped.
        for (Node node = xmlParent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element e = (Element) node;
            // An unknown tag gives null, and its whole subtree is dropped, because the recursion
            // below runs only for elements that were created.
            GraphicElement element = createElement(e, parent);
            if (element == null) {
                LOGGER.log(Level.FINE, "skipped element: {0}", e.getTagName());
                continue;
            }
            element.setTransformation(parseTransform(e.getAttribute("transform")));
            parent.appendChild(element);
            readChildren(e, element);
        }
    }

    private GraphicElement createElement(Element e, GraphicElement parent) {
        String id = getId(e);
        // Matching is exact and case sensitive, so a prefixed name such as "svg:g" reaches the
        // default branch.
        switch (e.getTagName()) {
            case "g":
                return new Group(id, parent);
            case "rect":
                return new Rect(id, parent, number(e, "x"), number(e, "y"), number(e, "width"), number(e, "height"));
            case "circle":
                return new Circle(id, parent, number(e, "cx"), number(e, "cy"), number(e, "r"));
            case "ellipse":
                return new Ellipse(id, parent, number(e, "cx"), number(e, "cy"), number(e, "rx"), number(e, "ry"));
            case "line":
                return new Line(id, parent, number(e, "x1"), number(e, "y1"), number(e, "x2"), number(e, "y2"));
            case "path":
                return new Path(id, parent, e.getAttribute("d"));
            case "polyline":
                return new PolyLine(id, parent, e.getAttribute("points"));
            case "polygon":
                return new Polygon(id, parent, e.getAttribute("points"));
            case "defs":
                return new Defs(id, parent);
            case "symbol":
                return new Symbol(id, parent);
            case "use":
                // A plain href wins over xlink:href when both are present.
                String href = e.hasAttribute("href") ? e.getAttribute("href") : e.getAttribute("xlink:href");
                return new Use(id, href, parent);
            default:
                return null;
        }
    }

    private String getId(Element e) {
        // Absence is returned as null rather than the empty string getAttribute would give.
        return e.hasAttribute("id") ? e.getAttribute("id") : null;
    }

    /**
     * A missing or unreadable number is 0.
     */
    private double number(Element e, String attribute) {
        return Util.toDouble(e.getAttribute(attribute));
    }

    /**
     * Turns a transform attribute such as "translate(10,20) rotate(30)" into a Transformation
     * with one command per function, in the order written.
     *
     * @return Transformation or null if there is no transform attribute
     */
    private Transformation parseTransform(String transform) {
        // getAttribute returns an empty string for a missing attribute, so this covers both a
        // missing and a blank transform.
        if (transform.trim().isEmpty())
            return null;
        Transformation t = new Transformation();
        Matcher m = TRANSFORM_FUNCTION.matcher(transform);
        while (m.find()) {
            // skewX and skewY become SKEW_X and SKEW_Y
            String name = m.group(1).replaceAll("([XY])$", "_$1").toUpperCase();
            // COMMAND.valueOf throws IllegalArgumentException for a name outside the enum, e.g.
            // "translateX" becomes "TRANSLATE_X", and that exception leaves parse.
            TransformCommand cmd = new TransformCommand(COMMAND.valueOf(name));
            // "10, 20" splits into "10" and "20"; empty parentheses give one empty string, which
            // the check below skips.
            for (String param : m.group(2).trim().split("[\\s,]+")) {
                if (!param.isEmpty())
                    cmd.addParameter(Util.toDouble(param));
            }
            t.addCommand(cmd);
        }
        return t;
    }

    /**
     * With one parameter, SCALE scales both axes alike, since getB returns parameter 0 when
     * parameter 1 is missing.
     */
    private TransformCommand newCommand(COMMAND command, double... parameters) {
        TransformCommand cmd = new TransformCommand(command);
        for (double p : parameters)
            cmd.addParameter(p);
        return cmd;
    }

    /**
     * Lists the tree in document order.
     */
    private GraphicElements toList(GraphicElement root) {
        GraphicElements elements = new GraphicElements();
        addSubtree(root, elements);
        return elements;
    }

    /**
     * Depth-first, each parent before its children.
     */
    private void addSubtree(GraphicElement element, GraphicElements elements) {
        elements.add(element);
        for (GraphicElement child : element.getChildren())
            addSubtree(child, elements);
    }

    private void transform(GraphicElements elements) {
        for (int i = 0; i < elements.size(); i++)
            elements.get(i).transform();
    }

    /**
     * A fresh bounds object each time, so successive calls never mix old and new coordinates.
     */
    private CoordMinMax collectStatistics(GraphicElements elements) {
        CoordMinMax bounds = new CoordMinMax();
        for (int i = 0; i < elements.size(); i++)
            elements.get(i).collectStatistics(bounds);
        return bounds;
    }
}
