package de.renrato.tinysvg.graphelem.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * One function of an SVG transform attribute, e.g. "rotate(30 10 10)", with its parameters.
 */
public class TransformCommand {

    /**
     * The SVG transform functions.
     */
    public enum COMMAND { MATRIX, TRANSLATE, SCALE, ROTATE, SKEW_X, SKEW_Y }

    private final COMMAND command;
    private final List<Double> parameters;

    public TransformCommand(COMMAND command) {
        this.command = command;
        parameters = new ArrayList<>();
    }

    /**
     * Copies the command and its parameters.
     *
     * @param cmd command to copy
     */
    public TransformCommand(TransformCommand cmd) {
        command = cmd.command;
        parameters = new ArrayList<>(cmd.parameters);
    }

    public COMMAND getCommand() {
        return command;
    }

    public void addParameter(double param) {
        parameters.add(param);
    }

    public double getParameter(int index) {
        return parameters.get(index);
    }

    public int getParameterCount() {
        return parameters.size();
    }

    /**
     * Parameter 0, or 0 when it is left out.
     */
    public double getA() {
        return getParameterOrZero(0);
    }

    /**
     * Parameter 1. When it is left out, a scale uses parameter 0 for both axes, as scale(2) means
     * scale(2, 2), and every other command uses 0, as translate(5) means translate(5, 0).
     */
    public double getB() {
        if (command == COMMAND.SCALE && parameters.size() < 2)
            return getA();
        return getParameterOrZero(1);
    }

    public double getC() {
        return getParameterOrZero(2);
    }

    public double getD() {
        return getParameterOrZero(3);
    }

    public double getE() {
        return getParameterOrZero(4);
    }

    public double getF() {
        return getParameterOrZero(5);
    }

    private double getParameterOrZero(int index) {
        return index < parameters.size() ? parameters.get(index) : 0;
    }

    @Override
    public String toString() {
        return command + parameters.toString();
    }
}
