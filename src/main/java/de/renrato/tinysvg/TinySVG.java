package de.renrato.tinysvg;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Starts TinySVG and holds the language bundle of the user interface.
 */
public class TinySVG {

    private static final String BUNDLE_NAME = "resources/resbundle";

    private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Returns the bundle of the current language.
     *
     * @return ResourceBundle resources/resbundle
     */
    public static ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * Loads the bundle for the locale. Without a file of its own the locale gets the English base
     * bundle, not the one of the default locale.
     *
     * @param locale language of the user interface
     */
    public static void setBundle(Locale locale) {
        bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
    }

    /**
     * Shows the main window.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new MainGUI().setVisible(true);
            }
        });
    }
}
