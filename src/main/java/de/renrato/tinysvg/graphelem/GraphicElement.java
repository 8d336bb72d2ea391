package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Rotator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * basic element of the graphics model
 *
 * the hierarchical structure of the document object model
 * is directly represented by this class, keeping reference to the parent and child elements
 */
public abstract class GraphicElement {

    /**
     * Shared with Path and PathCommand through the "global" logger name, so one level setting
     * controls all of them.
     */
    private final static Logger LOGGER = Logger.getLogger("global");

    /*
     * the type constants for all that element classes
     */
    public final static int TYPE_UNKNOWN = 0;
    public final static int TYPE_RECT = 1;
    public final static int TYPE_CIRCLE = 2;
    public final static int TYPE_LINE = 3;
    public final static int TYPE_PATH = 4;
    public final static int TYPE_ELLIPSE = 5;
    public final static int TYPE_POLYLINE = 6;
    public final static int TYPE_POLYGON = 7;
    public final static int TYPE_ARC = 8;
    public final static int TYPE_GROUP = 9;
    public final static int TYPE_DEFS = 10;
    public final static int TYPE_USE = 11;
    public final static int TYPE_SYMBOL = 12;
    public final static int TYPE_SVG = 13;

    /* the type names for all that element classes */
    /**
     * This is a static array of type names commensurable to the type.
     */
    public final static String[] TYPE_NAME =
            {"UNKNOWN", "RECT", "CIRCLE", "LINE", "PATH", "ELLIPSE", "POLYLINE",
             "POLYGON", "ARC", "GROUP", "DEFS", "USE", "SYMBOL", "SVG"};

    // member variables
    // ----------------

    private final int type; // type of this element (one of the type constants)
    /**
     * The constructor only stores this reference and does not add the element to the parent's
     * children; setParent and appendChildren do both.
     */
    protected GraphicElement parent; // parent element
    protected List<GraphicElement> children; // children elements
    protected String id; // id of an element
    protected Transformation transformation; // coordinate transformation
    protected boolean marked; // flag marking the element for a second processing

    /**
     * create a new instance of the specified GraphicElement type
     * with specified ID and parent
     *
     * @param type   element type
     * @param id     id of the element
     * @param parent parent element
     */
    public GraphicElement(int type, String id, GraphicElement parent) {

        this.type = type;
        this.id = id;
        this.parent = parent;
        children = new ArrayList<GraphicElement>();
        transformation = null;
        marked = false;
    }

    /**
     * get the type of this element.
     *
     * @return GraphicElement type
     */
    public int getType() {
        return type;
    }

    /**
     * get the type name of this element.
     *
     * @return type name of this GraphicElement
     */
    public String getTypeName() {
        // The type must lie within 0..13, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        return TYPE_NAME[type];
    }

    public GraphicElement getParent() {
        return parent;
    }

    /**
     * The new parent must be non-null. This element is appended to its child list but stays in any
     * previous parent's list.
     */
    public void setParent(GraphicElement parent) {
        this.parent = parent;
        parent.appendChild(this);
    }

    /**
     * Returns the live list, so changes made through it change this element's children.
     */
    public List<GraphicElement> getChildren() {
        return children;
    }

    /**
     * Only adds to the list; the child's parent reference is left as it was.
     */
    public void appendChild(GraphicElement child) {
        children.add(child);
    }

    /**
     * Goes through setParent so that both the parent link and the child list entry are set for
     * every element.
     */
    public void appendChildren(GraphicElements children) {
        for (int i = 0; i < children.size(); i++) {
            GraphicElement child = children.get(i);
            child.setParent(this);
        }
    }

    public void removeChild(GraphicElement child) {
        children.remove(child);
    }

    /**
     * returns the id of this element
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * returns the command of the transformation of
     * this element (which can be null).
     * This command is only the transformation command parseddirectly
     * from the "transform" attribute of the object,
     * i.e. f.e. "scale(0.05) translate(500,500)"
     * You can get an effective transformation (all ancestor
     * transformations included) with
     *
     * @return transformation or null
     * @see #getEffectiveTransformation()
     */
    public Transformation getTransformation() {
        return transformation;
    }

    /**
     * set the transformation of this object.
     */
    public void setTransformation(Transformation trans) {
        transformation = trans;
    }

    /**
     * set the transformation of this object and all its children recursive
     */
    public void setTransformationSubtree(Transformation trans) {
        // Every element in the subtree gets the same Transformation instance, so a later change to
        // it affects all of them.
        transformation = trans;
        for (GraphicElement child : children)
            child.setTransformationSubtree(trans);
    }

    /**
     * returns if this element is marked for a second processing
     *
     * @return marked
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * marks this element for a second processing
     *
     * @param marked marked
     */
    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * get the current transformation, including the transformation of all ancesters
     *
     * @return effective transformation
     */
    public Transformation getEffectiveTransformation() {

        // Starts from this element's own transformation, or an empty one when it has none, then
        // adds each ancestor's cumulated command from the nearest parent up to the root.
        Transformation t = transformation == null ? new Transformation() : new Transformation(transformation);

        GraphicElement ancesterObj = parent;
        while (ancesterObj != null) {
            Transformation ancesterTrans = ancesterObj.getTransformation();
            if (ancesterTrans != null)
                t.cumulateCommand(ancesterTrans.getCumulatedCommand(), true);
            ancesterObj = ancesterObj.getParent();
        }

        LOGGER.log(Level.FINE, "effective transformation: {0} object id: {1}", new Object[]{t, t.getObjectId()});
        return t;
    }


    /**
     * Formats a numeric value as a String, rounded to one decimal place.
     *
     * @param value
     * @return String formatted value
     */
    public static String formatValue(double value) {
        // Rounds half up to one decimal: 3.14159 gives 31.4159, rounded 31, shown as "3.1"; 2.25
        // gives 22.5, rounded 23, shown as "2.3".
        return Double.toString(Math.round(value * 10) / 10d);
    }


    /**
     * The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
     */
    protected int doubleToInt(double d) {
        return (int) d;
    }


    /**
     * apply all transformations collected in the transformation-string.
     */
    public abstract void transform();

    /**
     * Collects the dimensions of the element into the given CoordMinMax.
     *
     * @param coordMinMax collector of the dimensions
     */
    public abstract void collectStatistics(CoordMinMax coordMinMax);

    /**
     * creates a copy of this object and returns it.
     * The member variables and the transformation object will be cloned.
     *
     * @param newParent parent of the copy
     * @return copy of this
     */
    public abstract GraphicElement getCopy(GraphicElement newParent);

    /**
     * mirror the object vertically by the specified height value (i.e. flip up side down)
     *
     * @param height
     */
    public abstract void mirrorVertically(double height);

    /**
     * mirror the object horizontally by the specified width value
     *
     * @param width
     */
    public abstract void mirrorHorizontally(double width);

    /**
     * rotate the object
     *
     * @param rotator Rotator
     */
    public abstract void rotate(Rotator rotator);

    /**
     * shift the object by subtracting the specified offset
     *
     * @param dx
     * @param dy
     */
    public abstract void translate(double dx, double dy);

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" id: ").append(id);
        sb.append(" t: ").append(transformation);
        if (parent != null)
            sb.append(" parent: ").append(parent.getTypeName());
        return sb.toString();
    }

    /**
     * dump all values of this element and its subtree on debug level
     */
    public void dump() {
        dump(this, 0);
    }

    /**
     * dump all values of the specified element and its subtree on debug level
     */
    private void dump(GraphicElement element, int indent) {
        String sIndent = getIndentation(indent);
        LOGGER.log(Level.FINE, "{0}{1}", new Object[]{sIndent, element});

        for (GraphicElement child: element.getChildren())
            dump(child, indent + 1);
    }


    /**
     * dump the transformation of this element and its subtree on debug level
     */
    public void dumpTransformations() {
        dumpTransformations(this, 0);
    }


    /**
     * dump the transformation of the specified element and its subtree on debug level
     */
    public void dumpTransformations(GraphicElement element, int indent) {
        String sIndent = getIndentation(indent);

        LOGGER.log(Level.FINE, "{0}{1}: {2}", new Object[]{sIndent, element.getId(), element.getTransformation()});

        for (GraphicElement ge : element.getChildren())
            dumpTransformations(ge, indent + 1);
    }


    private String getIndentation(int level) {
        StringBuilder sb = new StringBuilder();
        // Four spaces per level: level 2 gives 8 spaces.
        for (int i = 0, iMax = level << 2; i < iMax; i++)
            sb.append(' ');
        return sb.toString();
    }

}
