package de.renrato.tinysvg.helper;

import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.Use;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps ids to the children of defs and symbol elements. A repeated id keeps
 * the last child found. The maps are not cleared by resolve.
 */
public class DefsUseResolver {
    private final Map<String, GraphicElement> definitions = new HashMap<>();
    private final Map<String, GraphicElement> symbols = new HashMap<>();
    private boolean defsFound = false;
    private boolean symbolsFound = false;

    /**
     * Resolve use references.
     * @param root tree to resolve
     * @return resolved copy of the tree, or root itself if there are no defs or symbols
     */
    public GraphicElement resolve(GraphicElement root) {
        GraphicElement result = root;
        // The flags are reset for each call, so a tree without defs or symbols is returned
        // unchanged.
        defsFound = false;
        symbolsFound = false;

        // Collection definitions and symbols
        collectDefs(root);
        collectSymbols(root);

        if (defsFound || symbolsFound) {
            // Only the root's children go through resolveUse, so the root is copied whatever its
            // type.
            result = root.getCopy(root.getParent());

            // All use elements will be resolved and included.
            // but only a tree itself will be generated. This causes
            // identical graphical elements which will not be shared.
            for (GraphicElement child : root.getChildren()) {
                resolveUse(child, result);
            }
        }
        return result;
    }

    /**
     * Collects the element defs.
     * @param element to traverse
     */
    private void collectDefs(GraphicElement element) {
        if (element.getType() == GraphicElement.TYPE_DEFS) {
            this.defsFound = true;
            for (GraphicElement child : element.getChildren()) {
                definitions.put(child.getId(), child);
            }
        } else {
            for (GraphicElement child : element.getChildren()) {
                collectDefs(child);
            }
        }
    }

    /**
     * Collection all symbols
     * @param element to traverse
     */
    private void collectSymbols(GraphicElement element) {
        if (element.getType() == GraphicElement.TYPE_SYMBOL) {
            symbolsFound = true;
            for (GraphicElement child : element.getChildren()) {
                symbols.put(child.getId(), child);
            }
        } else {
            for (GraphicElement child : element.getChildren()) {
                collectSymbols(child);
            }
        }
    }

    /**
     * Traverse tree and resolve use
     * @param source node found in tree
     * @param target node to be built
     */
    private void resolveUse(GraphicElement source, GraphicElement target) {
        switch (source.getType()) {
            // defs and symbol subtrees are left out of the result. Their content appears only
            // through use.
            case GraphicElement.TYPE_DEFS:
            case GraphicElement.TYPE_SYMBOL:
                // Do nothing
                break;
            case GraphicElement.TYPE_USE:
                Use use = (Use) source;
                // defs win over symbols when both hold the same id.
                GraphicElement replacementNode = definitions.get(use.getHrefShort());
                if (replacementNode == null) replacementNode = symbols.get(use.getHrefShort());
                // A use whose reference matches nothing is dropped from the result.
                if (replacementNode != null) {
                    // Resolve this use
                    GraphicElement replacementCopy = replacementNode.getCopy(target);
                    // The use element's transformation replaces the copied element's own.
                    replacementCopy.setTransformation(use.getTransformation());
                    // Children are copied verbatim, so use elements inside a definition are not
                    // resolved.
                    deepCopy(replacementNode, replacementCopy);
                    target.appendChild(replacementCopy);
                }
                break;
            default:
                GraphicElement copy = source.getCopy(target);
                target.appendChild(copy);
                for (GraphicElement child : source.getChildren()) {
                    resolveUse(child, copy);
                }
        }
    }

    /**
     * Deep copy children from source to target.
     * Target is not included in that copy process.
     * @param source element whose children are copied
     * @param target element receiving the copies
     */
    private void deepCopy(GraphicElement source, GraphicElement target) {
        for (GraphicElement child : source.getChildren()) {
            GraphicElement childCopy = child.getCopy(target);
            target.appendChild(childCopy);
            deepCopy(child, childCopy);
        }
    }

}
