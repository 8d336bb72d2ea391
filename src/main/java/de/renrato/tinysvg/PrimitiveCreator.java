package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.Ellipse;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Path;
import de.renrato.tinysvg.graphelem.PolyLine;
import de.renrato.tinysvg.graphelem.Polygon;
import de.renrato.tinysvg.helper.Profile;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Decode shapes (paths, ellipses, polylines, polygons) into primitives
 */
public class PrimitiveCreator {
	private final static Logger LOGGER = Logger.getLogger("global");

	private final Config config;
	private final GraphicElement sourceRoot;
	private final GraphicElement resultRoot;
	
	public PrimitiveCreator(Config config, GraphicElement root) {
		this.config = config;
		sourceRoot = root;
		// Primitives are attached under a copy of the root, so the copy's own children start empty
		// and the root is never duplicated.
		resultRoot = root.getCopy(null);
	}
	
	/**
	 * Prepare all path elements
	 */
	public void prepare() {
		prepare(sourceRoot);
	}
	
	/**
	 * Only paths are prepared, but all children are walked. A failing path is logged, and
	 * the rest of the tree is still prepared.
	 */
	private void prepare(GraphicElement element) {
		switch (element.getType()) {
		case GraphicElement.TYPE_PATH:
			Path p = (Path)element;
			try {
				p.prepare(config);
			} catch (Exception ex) {
				LOGGER.severe(ex.getMessage());
			}
			break;
		}

		for (GraphicElement child : element.getChildren()) {
			prepare(child);
		}
	}

	/**
	 * Produce a SVG tree consisting only of primitives
	 */
	public GraphicElement toPrimitives() {
		toPrimitives(sourceRoot, resultRoot);
		return resultRoot;
	}
	
	/**
	 * outputParent is where copies and decoded elements of this subtree go. After a shape is
	 * converted it is set to null, so that shape's children get no output parent.
	 */
	private void toPrimitives(GraphicElement element, GraphicElement outputParent) {
		switch(element.getType()) {
		// The primitives we can keep as they are
		case GraphicElement.TYPE_RECT:
		case GraphicElement.TYPE_CIRCLE:
		case GraphicElement.TYPE_LINE:
		case GraphicElement.TYPE_GROUP:
		case GraphicElement.TYPE_SVG:
			outputParent = copyElement(element, outputParent);
			break;
			
		// The shapes we need to convert
		case GraphicElement.TYPE_PATH:
			Path p = (Path)element;
			// convert the path into a new hierarchy of primitive elements
			try {
				GraphicElements decoded = p.decode(config);
				outputParent.appendChildren(decoded);
				outputParent = null; // copied path has no children
			} catch (Exception ex) {
				LOGGER.severe(ex.getMessage());
			}
			break;
		case GraphicElement.TYPE_ELLIPSE:
			Ellipse e = (Ellipse)element; 
			// The ellipse is kept as is only when MASK_ELLIPSE is set and its own
			// transform has no rotation, matrix or skew. Otherwise it is replaced by lines.
			if(((config.getProfileFlags() & Profile.MASK_ELLIPSE) != 0)
					&& !e.isRotated()) {
				outputParent = copyElement(element, outputParent);
			} else {
				// convert the ellipse into a new hierarchy of primitive elements
				GraphicElements decoded = e.decode();
				outputParent.appendChildren(decoded);
				outputParent = null; // copied ellipse has no children
			}
			break;
		case GraphicElement.TYPE_POLYLINE:
			PolyLine pl = (PolyLine)element;
			// With MASK_MULTI_LINE set, the source polyline object itself is reparented to
			// the output parent instead of a copy being made.
			if((config.getProfileFlags() & Profile.MASK_MULTI_LINE) != 0) {
				pl.parsePoints();
				pl.setParent(outputParent);
				outputParent = null;
			} else {
				// convert the polyline into a new hierarchy of primitive elements
				GraphicElements decoded = pl.decode(); 
				outputParent.appendChildren(decoded);
				outputParent = null; // copied polyline has no children
			}
			break;
		case GraphicElement.TYPE_POLYGON:
			Polygon pg = (Polygon)element;
			if((config.getProfileFlags() & Profile.MASK_MULTI_LINE) != 0) {
				pg.parsePoints();
				pg.setParent(outputParent);
				outputParent = null;
			} else {
				// convert the polygon into a new hierarchy of primitive elements
				GraphicElements decoded = pg.decode();
				outputParent.appendChildren(decoded);
				outputParent = null; // copied polygon has no children
			}
			break;
		// The children of an unknown type are still walked, using the same output parent.
		default:
			// Just iterate over the children
			LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", element.getType());
		}

		// continue to the next level
		for(GraphicElement child : element.getChildren()) {
			toPrimitives(child, outputParent);
		}
	}
	
	private GraphicElement copyElement(GraphicElement element, GraphicElement outputParent) {
		// The root already exists as resultRoot, so it is passed through rather than copied.
		if(element != sourceRoot)	{
			// don't copy the root element again
			GraphicElement copy = element.getCopy(outputParent);
			outputParent.appendChild(copy);
			outputParent = copy;
		}
		return outputParent;
	}


}
