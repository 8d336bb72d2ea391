package de.renrato.tinysvg.helper;

/**
 * Profile depends on the output picture.
 * A profile does define what elements should be generated.
 */
public class Profile {
    // Basic elements to be handled
    public static final byte DOT = 0;
    /**
     * Element codes are not bit positions for complex elements: MULTI_DOT is 10, but its mask is
     * 64.
     */
    public static final byte LINE = 1;
    public static final byte BOX = 2;
    public static final byte SQUARE = 3;
    public static final byte ELLIPSE = 4;
    public static final byte CIRCLE = 5;
    // complex elements, will be broken down to basic elements
    public static final byte MULTI_DOT = 10;
    public static final byte MULTI_LINE = 11;
    public static final byte POLYGON_FILL = 12;
    // end of line
    public static final byte END = 99;

    // Masks
    public static final int MASK_DOT = 1;
    public static final int MASK_LINE = 2;
    public static final int MASK_BOX = 4;
    public static final int MASK_SQUARE = 8;
    public static final int MASK_ELLIPSE = 16;
    public static final int MASK_CIRCLE = 32;
    public static final int MASK_MULTI_DOT = 64;
    public static final int MASK_MULTI_LINE = 128;
    public static final int MASK_POLYGON_FILL = 256;

    /**
     * VEC = 511, with all nine element bits set.
     */
    public static final int VEC = MASK_DOT | MASK_LINE | MASK_BOX | MASK_SQUARE | MASK_ELLIPSE
            | MASK_CIRCLE | MASK_MULTI_DOT | MASK_MULTI_LINE | MASK_POLYGON_FILL;

    //-- profiles

    public static final int ZX_EGG_PAINTER = MASK_LINE;

    public static final int ZX_CNC = MASK_LINE;

    // HP-GL
    public static final int HP_GL = MASK_LINE;

    /**
     * ZX81 and ZX_SPECTRUM_STANDARD support the same elements.
     */
    public static final int ZX81 = MASK_DOT | MASK_LINE | MASK_BOX | MASK_CIRCLE;

    public static final int ZX_SPECTRUM_STANDARD = MASK_DOT | MASK_LINE | MASK_BOX | MASK_CIRCLE;

    public static final int ZX_SPECTRUM_SPEEDPLOT = MASK_LINE;

    public static final int ZX_SPECTRUM_SPEEDPLOT_EXT = MASK_LINE | MASK_ELLIPSE | MASK_CIRCLE;

    // all masks active
    public static final int VE2 = VEC;

    /**
     * There are no instances; the class holds constants only.
     */
    private Profile() {}
}
