package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Joins lines that continue each other at nearly the same angle, then reorders elements so each
 * line is followed by one starting where it ends. The element "marked" flag means "removed" while
 * joining, then "already placed" while sorting.
 */
public class LineReducer {
    
    private static final Logger LOGGER = Logger.getLogger("global");
    private final Config config;
    private GraphicElements elements;
    /**
     * starting points for lines.
     * this array is used for sorting by connected lines and removal of unnecessary lines.
     */    
    private List<Line>[][] start;
    
    public LineReducer(Config config, GraphicElements elements) {
        this.config = config;
        this.elements = elements;
        start = null;
    }
    /**
     * Reduce number of lines by joining parallel lines.
     * Lines are also reordered so that connected lines are next to each other.
     */
    public GraphicElements reduce() {
        // The GraphicElements passed to the constructor is changed in place: joined lines are
        // removed from it and surviving lines get new end points. The returned collection is a new
        // one built by the sort.
        LOGGER.log(Level.INFO, "total number of elements: {0}", elements.size());
        // remove unnecessary lines
        initArrays();
        removeLines();
        LOGGER.log(Level.INFO, "number of elements after reduction: {0}", elements.size());
        // sort lines
        setMarked(elements, false);
        sortByConnectedLines();
        return elements;
    }
   
    /**
     * initialize arrays for unsorted lines
     */
    @SuppressWarnings("unchecked")
    private void initArrays() {        
        // Each axis is sized resolution + 1 so that integer coordinates 0..resolution inclusive
        // index directly. A line starting outside that range throws
        // ArrayIndexOutOfBoundsException. Only lines are indexed, by their
        // starting point.
        start = new List[config.getResolutionX() + 1][config.getResolutionYAdjusted() + 1];
        
        for (int i = 0; i < elements.size(); i++) {
            GraphicElement element = elements.get(i);
            // add line to arrays
            switch (element.getType()) {
                case GraphicElement.TYPE_LINE:
                    Line l = (Line) element;
                    int x1 = l.getX1Int();
                    int y1 = l.getY1Int();
                    // Lists are created only when a line is added, so a non-null cell is never
                    // empty and an empty cell stays null.
                    if (start[x1][y1] == null) {
                        start[x1][y1] = new ArrayList<Line>();
                    }
                    start[x1][y1].add(l);
                    break;
            }
        }
    }
    
    /**
     * Remove unnecessary lines from SVG array. This is repeated until no unnecessary lines are left.
     * <b>Prerequisite:</b> Lines must be unsorted.
     */
    private void removeLines() {
        int removedCountTotal = 0;
        int iterations = 0;
        int removedCountIteration;
        // Extending a line moves its end point, which can make it joinable with lines at the new
        // end. Passes therefore repeat until one pass removes nothing.
        do {
            removedCountIteration = 0;
            iterations++;
            for (int x = 0; x < config.getResolutionX() + 1; x++) {
                for (int y = 0; y < config.getResolutionYAdjusted() + 1; y++) {
                    if (start[x][y] != null) {
                        removedCountIteration += removeUnnecessaryLines(start[x][y]);
                    }
                }
            }
            removedCountTotal += removedCountIteration;
        } while (removedCountIteration != 0);
        LOGGER.log(Level.FINE, "lines removed: {0}", removedCountTotal);
        LOGGER.log(Level.INFO, "number of iterations: {0}", iterations);
    }
    
    /**
     * Find unnecessary lines for given starting point.
     * Prerequisite: lines must be unsorted.
     *
     * TODO: Following conditions should also be considered:
     * - pathes with different parallel lines
     * - paths with parallel lines and a small deviation
     * - paths with same angle and small deviation
     *
     * @param lines Lines with the same starting point.
     * @return Number of removed lines.
     */
    private int removeUnnecessaryLines(List<Line> lines) {
        int removedCount = 0;
        int l_x2, l_y2;
        int l2_x1, l2_y1, l2_x2, l2_y2;

        for (Line l : lines) {
            if (l.isMarked()) continue;
            // check all lines for given starting point
            l_x2 = l.getX2Int();
            l_y2 = l.getY2Int();       
            // Candidates to absorb are the lines that start where l ends.
            List<Line> list2 = start[l_x2][l_y2];
            if (list2 != null) {
                for (Line l2 : list2) {
                    // don't check if line has been removed
                    if (l2.isMarked()) continue;
                    // l appears in its own candidate list when it ends at its own start.
                    if (l == l2) continue;
                    // get starting and ending point for l2
                    l2_x1 = l2.getX1Int();
                    l2_y1 = l2.getY1Int();
                    l2_x2 = l2.getX2Int();
                    l2_y2 = l2.getY2Int();
                    // check if line l2 can be removed: l2 has zero length
                    if ((l2_x1 == l2_x2) && (l2_y1 == l2_y2)) {
                        removedCount++;
                        // remove line from vector
                        elements.remove(l2);
                        l2.setMarked(true);
                    } else if (Math.abs(l.getAngle() - l2.getAngle()) < 1) {                            
                        // adjust ending point for line l
                        l.setX2(l2.getX2());
                        // l keeps its start point, so its place in the start array stays valid.
                        // Only its end now reaches l2's end, and l2 is absorbed. Lines are joined
                        // when getAngle differs by less than 1.
                        l.setY2(l2.getY2());
                        // add to amount of"removed" lines
                        removedCount++;
                        // remove line from vector
                        elements.remove(l2);
                        // l2 stays in the start lists. The mark makes later passes and the sort
                        // skip it.
                        l2.setMarked(true);
                        // l now ends elsewhere, so the rest of this list no longer continues it.
                        // The next pass looks at the lines starting at its new end.
                        break;
                    }
                }
            }
        }
        return removedCount;
    }

    /**
     * sort lines so that lines with same ending and starting points are next to each other
     */    
    private void sortByConnectedLines() {
        boolean elementAdded;
        Line l = null;
        Line connectedLine = null;
        GraphicElements sorted = new GraphicElements();
        
        // Every element still unmarked when the scan reaches it is appended. A second pass
        // therefore adds nothing and ends the loop.
        do {
            // at the beginning of the loop, no elements are appended
            elementAdded = false;
            
            for (int i = 0; i < elements.size(); i++) {
                GraphicElement element = elements.get(i);
                if (!element.isMarked()) {
                    if (element.getType() != GraphicElement.TYPE_LINE) {
                        // append element that is not a line
                        sorted.add(element);
                        element.setMarked(true);
                        elementAdded = true;
                    } else {
                        // append first line
                        sorted.add(element);
                        element.setMarked(true);
                        elementAdded = true;
                        // now continue with connected lines ...
                        l = (Line) element;
                        do {
                            // get list of lines that start at the ending point of l
                            List<Line> connectedLines = start[l.getX2Int()][l.getY2Int()];
                            if (connectedLines == null) {
                                break;
                            }
                            // append first line from list
                            connectedLine = connectedLines.get(0);
                            if ((connectedLine != null) && (!connectedLine.isMarked())) {
                                sorted.add(connectedLine);
                                connectedLine.setMarked(true);
                                elementAdded = true;

                                l = connectedLine;
                            } else {
                                break;
                            }
                        } while (true); // end of loop for appending connected lines
                    } // end of else branch to append line from start-array
                }
             // end of loop for elements ...
            }        
         // as long as elements have been added, the loop must be repeated
        } while (elementAdded);
        
        LOGGER.log(Level.INFO, "elements to be sorted: {0}", elements.size());
        LOGGER.log(Level.INFO, "elements sorted: {0}", sorted.size());
        
        // write data
        elements = sorted;
    }     
        
    /**
     * The parameter shadows the field; only the collection passed in is touched.
     */
    private void setMarked(GraphicElements elements, boolean marked) {
        for (int i = 0; i < elements.size(); i++) {
            GraphicElement element = elements.get(i);
            element.setMarked(marked);
        }
    }
}
