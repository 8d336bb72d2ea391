package de.renrato.tinysvg.writer;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of connected dots with integer coordinates, collected by the writers before they are
 * written as a line or a multi-line.
 */
public class LineCoords {

    private final List<int[]> dots = new ArrayList<>();

    /**
     * Appends a dot to the run.
     *
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void add(int x, int y) {
        dots.add(new int[]{x, y});
    }

    /**
     * Empties the run.
     */
    public void reset() {
        dots.clear();
    }

    public int numberOfDots() {
        return dots.size();
    }

    public boolean hasData() {
        return !dots.isEmpty();
    }

    public int getX(int index) {
        return dots.get(index)[0];
    }

    public int getY(int index) {
        return dots.get(index)[1];
    }
}
