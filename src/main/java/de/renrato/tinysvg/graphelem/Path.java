package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.Config;
import de.renrato.tinysvg.graphelem.parser.PathParser;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.helper.Rotator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * object describing a path, Path object contains simplified PathCommand objects.
 *
 * The parse of the d attribute is split into two parts: The method prepare splits the
 * d attribute into commands and parameters.
 * The method decode returns finally the primitive graphic elements.
 */
public class Path extends GraphicElement {

    private final static Logger LOGGER = Logger.getLogger("global");

    /**
     * the original d attribute of the path
     */
    private String d;
    /**
     * Filled through addPathCommand; the d string alone does not fill it.
     */
    private final List<PathCommand> commandList;

    /**
     * parser for the d attribute
     */
    private final PathParser parser;


    /**
     * construct a new instance of Path with specified attributes
     *
     * @param id
     * @param parent
     * @param d
     */
    public Path(String id, GraphicElement parent, String d) {

        super(TYPE_PATH, id, parent);
        this.d = d;
        commandList = new ArrayList<PathCommand>();
        parser = new PathParser(this);
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public List<PathCommand> getCommandList() {
        return commandList;
    }

    public void addPathCommand(PathCommand pcmd) {
        commandList.add(pcmd);
    }


    /**
     * Splits all d attribute commands into commands and parameters
     * and add them to a PathCommand object.
     *
     * @param config Config for the parser
     */
    public void prepare(Config config) throws Exception {
        // Without a d attribute nothing is parsed and the command list stays empty.
        if (d != null) {
            parser.setConfig(config);
            parser.parseD();
        }
    }


    /**
     * convert all parameters of the commands to primitive coordinates
     *
     * @param config Config for the parser
     * @return GraphicElements list of graphic elements with primitive coordinates
     * @throws Exception
     */
    public GraphicElements decode(Config config) throws Exception {

        GraphicElements elements = null;
        if (d != null) {
            parser.setConfig(config);
            elements = parser.convertToPrimitives();

            for (int i = 0; i < elements.size(); i++) {
                Line l = (Line) elements.get(i);
                LOGGER.log(Level.FINER, "decode: {0}", l);
            }
        }

        return elements;
    }


    @Override
    public String toString() {
        return "Path(d=" + d + ")" + super.toString();
    }

    @Override
    public void transform() {
        // nothing to do
    }

    @Override
    public void collectStatistics(CoordMinMax coordMinMax) {
        if (commandList != null) {
            for (PathCommand cmd : commandList) {
                // Resets the shared point cursor first, so every call reads each command's points
                // from the start; it leaves the cursor at the end.
                cmd.resetPointIdx();
                while (true) {
                    Point p = cmd.getNextPoint();
                    if (p == null)
                        break;
                    coordMinMax.register(p);
                }
            }
        }
    }

    @Override
    public GraphicElement getCopy(GraphicElement newParent) {
        // The copy gets only d and the transformation; its command list starts empty and has no
        // children.
        GraphicElement copy = new Path(id, newParent, d);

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
