package de.renrato.tinysvg;

import java.util.logging.Level;

/**
 * Lets the log level of an implementing class be read and changed at run time.
 */
public interface ConfigurableLogging {

    /**
     * Sets the current log level.
     *
     * @param level Log level (java.util.logging.Level)
     */
    public void setLogLevel(Level level);

    /**
     * Returns the current log level.
     *
     * @return Current log level (java.util.logging.Level)
     */
    public Level getLogLevel();

}
