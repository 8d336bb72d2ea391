/*
 * Holds the program's settings and stores them as a java.util.Properties file named
 * TinySVG.properties. The constructor loads every setting from that file, or uses fixed defaults
 * when the file cannot be opened or read. save writes the current values back under the same keys.
 * Between the two, the getters and setters let the rest of the program read and change settings
 * during a run. The cancelled flag and the interim scale factor exist only in memory and are reset
 * on every construction. Private helpers convert between text and the boolean, int and double
 * fields in both directions.
 */
package de.renrato.tinysvg;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each setting has a key constant that names its entry in the file and a field that holds its
 * value. Adding a setting takes both, plus a line in the constructor's load path, one in the
 * default branch and one in save.
 */
public class Config {
    private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
    /**
     * The name is relative, so FileInputStream and FileOutputStream resolve it against the
     * process's working directory; load and save always use this same file.
     */
    private static final String CONFIGFILENAME = "TinySVG.properties";
    private static final String PROP_SVG_PATH = "svgPath";
    private static final String PROP_LOG_LEVEL = "logLevel";
    private static final String PROP_CENTER = "center";
    private static final String PROP_RESIZE = "resize";
    private static final String PROP_SCALE_FACTOR = "scaleFactor";
    private static final String PROP_OFFSET_X = "offsetX";
    private static final String PROP_OFFSET_Y = "offsetY";
    private static final String PROP_MIRROR_VERT = "mirrorVertically";
    private static final String PROP_MIRROR_HORIZ = "mirrorHorizontally";
    private static final String PROP_ROTATE_CLOCKWISE = "rotateClockwise";
    private static final String PROP_ORIGIN_BOTTOM_LEFT = "originAtBottomLeft";
    private static final String PROP_USE_BEZIER_CURVE_APPROXIMATION = "useBezierCurveApproximation";
    private static final String PROP_BEZIER_FACTOR = "bezierFactor";
    private static final String PROP_USE_ARC_APPROXIMATION = "useArcApproximation";
    private static final String PROP_LINE_REDUCER = "activateLineReducer";
    private static final String PROP_WRITE_VEC = "writeVecFile";
    private static final String PROP_WRITE_EGG_PAINTER = "writeEggPainterFile";
    private static final String PROP_WRITE_ZXCNC = "writeZxCncFile";
    private static final String PROP_WRITE_ZX81 = "writeZX81File";
    private static final String PROP_WRITE_ZX_SPECTRUM = "writeZXSpectrumFile";
    private static final String PROP_WRITE_ZX_SPECTRUM_SPEEDPLOT = "writeZXSpectrumSpeedplotFile";
    private static final String PROP_WRITE_ZX_SPECTRUM_SPEEDPLOT_EXT = "writeZXSpectrumSpeedplotExtFile";
    private static final String PROP_WRITE_HPGL = "writeHpglFile";
    private static final String PROP_WRITE_VE2 = "writeVe2File";
    private static final String PROP_WRITE_SVG = "writeSvgFile";
    private static final String PROP_PROFILE_FLAGS = "profileFlags";
    private static final String PROP_RESOLUTION_X = "resolutionX";
    private static final String PROP_RESOLUTION_Y = "resolutionY";
    private static final String PROP_DOUBLE_HEIGHT_PREVIEW = "doubleHeightPreview";

    private String svgPath;
    /**
     * Read with Level.parse and written with Level.toString, which gives the level's name, so a
     * saved level parses back to the same level.
     */
    private Level logLevel;
    private boolean center;
    private boolean resize;
    private double scaleFactor;
    private double offsetX;
    private double offsetY;
    private boolean mirrorVertically;
    private boolean mirrorHorizontally;
    private double rotateClockwise;
    private boolean originAtBottomLeft;
    private boolean useBezierCurveApproximation;
    /**
     * Whether the file holds 0, lacks the key or holds unparsable text, the constructor replaces a
     * loaded value of 0 with 10; the setter accepts any value.
     */
    private int bezierFactor;
    private boolean useArcApproximation;
    private boolean activateLineReducer;
    private boolean writeVec;
    private boolean writeEggPainter;
    private boolean writeZxCnc;
    private boolean writeZX81;
    private boolean writeZXSpectrum;
    private boolean writeZXSpectrumSpeedplot;
    private boolean writeZXSpectrumSpeedplotExt;
    private boolean writeHpgl;
    private boolean writeVe2;
    private boolean writeSvg;
    /**
     * Stored and saved as a plain decimal int; the default sets bits 0 to 8, which is 511.
     */
    private int profileFlags;
    private int resolutionX;
    private int resolutionY;
    private boolean doubleHeightPreview;
    /**
     * Neither this nor interimScaleFactor is loaded or saved; the constructor sets both after
     * either branch.
     */
    private boolean cancelled;
    private double interimScaleFactor;

    public Config() {
        Properties prop = new Properties();
        // try-with-resources closes the stream. A missing file throws FileNotFoundException, which
        // is an IOException, so it goes to the default branch below.
        try (FileInputStream in = new FileInputStream(CONFIGFILENAME)) {
            prop.load(in);
            svgPath = prop.getProperty(PROP_SVG_PATH);
            String sProperty = prop.getProperty(PROP_LOG_LEVEL);
            // Level.parse accepts a level name such as WARNING or an integer value. Text it does
            // not recognize throws IllegalArgumentException, which is not caught here and leaves
            // the constructor.
            logLevel = sProperty == null ? Level.WARNING : Level.parse(prop.getProperty(PROP_LOG_LEVEL));
            // stringToBoolean is true only for the text true in any case, so a missing or
            // misspelled boolean key reads as false.
            center = stringToBoolean(prop.getProperty(PROP_CENTER));
            resize = stringToBoolean(prop.getProperty(PROP_RESIZE));
            sProperty = prop.getProperty(PROP_SCALE_FACTOR);
            // A missing key gives 1, but a value that is present and does not parse gives 0
            // through stringToDouble.
            scaleFactor = sProperty == null ? 1 : stringToDouble(sProperty);
            sProperty = prop.getProperty(PROP_OFFSET_X);
            offsetX = sProperty == null ? 0 : stringToDouble(sProperty);
            sProperty = prop.getProperty(PROP_OFFSET_Y);
            offsetY = sProperty == null ? 0 : stringToDouble(sProperty);
            mirrorVertically = stringToBoolean(prop.getProperty(PROP_MIRROR_VERT));
            mirrorHorizontally = stringToBoolean(prop.getProperty(PROP_MIRROR_HORIZ));
            // No null check is needed here, because stringToDouble turns a missing key into 0, the
            // same as the default.
            rotateClockwise = stringToDouble(prop.getProperty(PROP_ROTATE_CLOCKWISE));
            originAtBottomLeft = stringToBoolean(prop.getProperty(PROP_ORIGIN_BOTTOM_LEFT));
            useBezierCurveApproximation = stringToBoolean(prop.getProperty(PROP_USE_BEZIER_CURVE_APPROXIMATION));
            bezierFactor = stringToInt(prop.getProperty(PROP_BEZIER_FACTOR));
            useArcApproximation = stringToBoolean(prop.getProperty(PROP_USE_ARC_APPROXIMATION));
            // This runs after parsing, so 0 cannot survive as a factor: 0 in the file, a missing
            // key and text such as 1.5 all end as 10.
            if (bezierFactor == 0) bezierFactor = 10; // use default bezier factor
            activateLineReducer = stringToBoolean(prop.getProperty(PROP_LINE_REDUCER));
            writeVec = stringToBoolean(prop.getProperty(PROP_WRITE_VEC));
            writeEggPainter = stringToBoolean(prop.getProperty(PROP_WRITE_EGG_PAINTER));
            writeZxCnc = stringToBoolean(prop.getProperty(PROP_WRITE_ZXCNC));
            writeZX81 = stringToBoolean(prop.getProperty(PROP_WRITE_ZX81));
            writeZXSpectrum = stringToBoolean(prop.getProperty(PROP_WRITE_ZX_SPECTRUM));
            writeZXSpectrumSpeedplot = stringToBoolean(prop.getProperty(PROP_WRITE_ZX_SPECTRUM_SPEEDPLOT));
            writeZXSpectrumSpeedplotExt = stringToBoolean(prop.getProperty(PROP_WRITE_ZX_SPECTRUM_SPEEDPLOT_EXT));
            writeHpgl = stringToBoolean(prop.getProperty(PROP_WRITE_HPGL));
            writeVe2 = stringToBoolean(prop.getProperty(PROP_WRITE_VE2));
            writeSvg= stringToBoolean(prop.getProperty(PROP_WRITE_SVG));
            // With the file present, missing profileFlags, resolutionX or resolutionY keys give 0,
            // and a missing doubleHeightPreview gives false, not the 511, 720, 256 and true of the
            // default branch.
            profileFlags = stringToInt(prop.getProperty(PROP_PROFILE_FLAGS));
            resolutionX = stringToInt(prop.getProperty(PROP_RESOLUTION_X));
            resolutionY = stringToInt(prop.getProperty(PROP_RESOLUTION_Y));
            doubleHeightPreview = stringToBoolean(prop.getProperty(PROP_DOUBLE_HEIGHT_PREVIEW));
        } catch (IOException ex) {
            // input file cannot be read or does not exist
            // use following default values
            svgPath = null;
            // prop.load runs before any field is assigned, so a read failure leaves no values from
            // the file behind, and every field gets its default here.
            logLevel = Level.WARNING;
            center = false;
            resize = false;
            scaleFactor = 1;
            offsetX = 0;
            offsetY = 0;
            mirrorVertically = false;
            mirrorHorizontally = false;
            rotateClockwise = 0.0;
            originAtBottomLeft = false;
            useBezierCurveApproximation = false;
            bezierFactor = 10; // use default bezier factor
            useArcApproximation = false;
            activateLineReducer = false;
            writeVec = false;
            writeEggPainter = false;
            writeZxCnc = false;
            writeZX81 = false;
            writeZXSpectrum = false;
            writeZXSpectrumSpeedplot = false;
            writeZXSpectrumSpeedplotExt = false;
            writeHpgl = false;
            writeVe2 = false;
            writeSvg = false;
            // 0b111111111 is 511.
            profileFlags = 0b111111111; // lowest nine profile flags set
            resolutionX = 720;
            // Height 256 together with doubleHeightPreview true gives a preview height of 512
            // through getResolutionYAdjusted.
            resolutionY = 256;
            doubleHeightPreview = true;
        }
        // Set outside the try so that both the loaded path and the default path start uncancelled
        // at interim scale 1.
        cancelled = false;
        interimScaleFactor = 1;
    }

    public String getSvgPath() {
        return svgPath;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public boolean isResize() {
        return resize;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isMirrorVertically() {
        return mirrorVertically;
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        this.mirrorVertically = mirrorVertically;
    }

    public boolean isMirrorHorizontally() {
        return mirrorHorizontally;
    }

    public void setMirrorHorizontally(boolean mirrorHorizontally) {
        this.mirrorHorizontally = mirrorHorizontally;
    }

    public double getRotateClockwise() {
        return rotateClockwise;
    }

    public void setRotateClockwise(double rotateClockwise) {
        this.rotateClockwise = rotateClockwise;
    }

    public boolean isOriginAtBottomLeft() {
        return originAtBottomLeft;
    }

    public void setOriginAtBottomLeft(boolean originAtBottomLeft) {
        this.originAtBottomLeft = originAtBottomLeft;
    }

    public boolean useBezierCurveApproximation() {
        return useBezierCurveApproximation;
    }

    public void setUseBezierCurveApproximation(boolean useBezierCurveApproximation) {
        this.useBezierCurveApproximation = useBezierCurveApproximation;
    }

    public boolean useArcApproximation() {
        return useArcApproximation;
    }

    public void setUseArcApproximation(boolean useArcApproximation) {
        this.useArcApproximation = useArcApproximation;
    }

    public int getBezierFactor() {
        return bezierFactor;
    }

    public void setBezierFactor(int bezierFactor) {
        this.bezierFactor = bezierFactor;
    }

    public boolean isLineReducerActivated() {
        return activateLineReducer;
    }

    public void setLineReducerActivated(boolean activateLineReducer) {
        this.activateLineReducer = activateLineReducer;
    }

    public boolean isWriteVec() {
        return writeVec;
    }

    public void setWriteVec(boolean writeVec) {
        this.writeVec = writeVec;
    }

    public boolean isWriteEggPainter() {
        return writeEggPainter;
    }

    public void setWriteEggPainter(boolean writeEggPainter) {
        this.writeEggPainter = writeEggPainter;
    }

    public boolean isWriteZxCnc() {
        return writeZxCnc;
    }

    public void setWriteZxCnc(boolean writeZxCnc) {
        this.writeZxCnc = writeZxCnc;
    }

    public boolean isWriteZX81() {
        return writeZX81;
    }

    public void setWriteZX81(boolean writeZX81) {
        this.writeZX81 = writeZX81;
    }

    public boolean isWriteZXSpectrum() {
        return writeZXSpectrum;
    }

    public void setWriteZXSpectrum(boolean writeZXSpectrum) {
        this.writeZXSpectrum = writeZXSpectrum;
    }

    public boolean isWriteZXSpectrumSpeedplot() {
        return writeZXSpectrumSpeedplot;
    }

    public void setWriteZXSpectrumSpeedplot(boolean writeZXSpectrumSpeedplot) {
        this.writeZXSpectrumSpeedplot = writeZXSpectrumSpeedplot;
    }

    public boolean isWriteZXSpectrumSpeedplotExt() {
        return writeZXSpectrumSpeedplotExt;
    }

    public void setWriteZXSpectrumSpeedplotExt(boolean writeZXSpectrumSpeedplotExt) {
        this.writeZXSpectrumSpeedplotExt = writeZXSpectrumSpeedplotExt;
    }

    public boolean isWriteHpgl() {
        return writeHpgl;
    }

    public void setWriteHpgl(boolean writeHpgl) {
        this.writeHpgl = writeHpgl;
    }

    public boolean isWriteVe2() {
        return writeVe2;
    }

    public void setWriteVe2(boolean writeVe2) {
        this.writeVe2 = writeVe2;
    }

    public boolean isWriteSvg() {
        return writeSvg;
    }

    public void setWriteSvg(boolean writeSvg) {
        this.writeSvg = writeSvg;
    }

    public int getProfileFlags() {
        return profileFlags;
    }

    public void setProfileFlags(int profileFlags) {
        this.profileFlags = profileFlags;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(int resolutionX) {
        this.resolutionX = resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public boolean isDoubleHeightPreview() {
        return doubleHeightPreview;
    }

    public void setDoubleHeightPreview(boolean doubleHeightPreview) {
        this.doubleHeightPreview = doubleHeightPreview;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public double getInterimScaleFactor() {
        return interimScaleFactor;
    }

    public void setInterimScaleFactor(double interimScaleFactor) {
        this.interimScaleFactor = interimScaleFactor;
    }

    /**
     * Doubles the height with a left shift when doubleHeightPreview is set, so 256 becomes 512;
     * otherwise it returns resolutionY unchanged. DrawPanel.initSize reads this value, not
     * getResolutionY.
     */
    public int getResolutionYAdjusted() {
        if (doubleHeightPreview) return (resolutionY<<1);
        return resolutionY;
    }

    public void setResolutionY(int resolutionY) {
        this.resolutionY = resolutionY;
    }

    /**
     * Writes every persisted setting, which excludes cancelled and interimScaleFactor, to
     * TinySVG.properties and replaces the file's contents. Failures are logged at SEVERE and not
     * rethrown, so a caller cannot tell whether the save worked.
     */
    public void save() {
        Properties prop;
        prop = new Properties();
        try {
            // Before the first file is chosen there is no path, and Properties takes no null.
            if (svgPath != null)
                prop.setProperty(PROP_SVG_PATH, svgPath);
            // toString is called directly, so logLevel must not be null when save runs.
            prop.setProperty(PROP_LOG_LEVEL, logLevel.toString());
            prop.setProperty(PROP_CENTER, booleanToString(center));
            prop.setProperty(PROP_RESIZE, booleanToString(resize));
            // Doubles are written with String.valueOf, whose text Double.valueOf reads back as the
            // same double, for example 1.5 or 1.0E-4.
            prop.setProperty(PROP_SCALE_FACTOR, doubleToString(scaleFactor));
            prop.setProperty(PROP_OFFSET_X, doubleToString(offsetX));
            prop.setProperty(PROP_OFFSET_Y, doubleToString(offsetY));
            prop.setProperty(PROP_MIRROR_VERT, booleanToString(mirrorVertically));
            prop.setProperty(PROP_MIRROR_HORIZ,booleanToString(mirrorHorizontally));
            prop.setProperty(PROP_ROTATE_CLOCKWISE, doubleToString(rotateClockwise));
            prop.setProperty(PROP_ORIGIN_BOTTOM_LEFT, booleanToString(originAtBottomLeft));
            prop.setProperty(PROP_USE_BEZIER_CURVE_APPROXIMATION, booleanToString(useBezierCurveApproximation));
            prop.setProperty(PROP_BEZIER_FACTOR, intToString(bezierFactor));
            prop.setProperty(PROP_USE_ARC_APPROXIMATION, booleanToString(useArcApproximation));
            prop.setProperty(PROP_LINE_REDUCER, booleanToString(activateLineReducer));
            prop.setProperty(PROP_WRITE_VEC, booleanToString(writeVec));
            prop.setProperty(PROP_WRITE_EGG_PAINTER, booleanToString(writeEggPainter));
            prop.setProperty(PROP_WRITE_ZXCNC, booleanToString(writeZxCnc));
            prop.setProperty(PROP_WRITE_ZX81, booleanToString(writeZX81));
            prop.setProperty(PROP_WRITE_ZX_SPECTRUM, booleanToString(writeZXSpectrum));
            prop.setProperty(PROP_WRITE_ZX_SPECTRUM_SPEEDPLOT, booleanToString(writeZXSpectrumSpeedplot));
            prop.setProperty(PROP_WRITE_ZX_SPECTRUM_SPEEDPLOT_EXT, booleanToString(writeZXSpectrumSpeedplotExt));
            prop.setProperty(PROP_WRITE_HPGL,booleanToString(writeHpgl));
            prop.setProperty(PROP_WRITE_VE2, booleanToString(writeVe2));
            prop.setProperty(PROP_WRITE_SVG, booleanToString(writeSvg));
            prop.setProperty(PROP_PROFILE_FLAGS, intToString(profileFlags));
            prop.setProperty(PROP_RESOLUTION_X, intToString(resolutionX));
            prop.setProperty(PROP_RESOLUTION_Y, intToString(resolutionY));
            prop.setProperty(PROP_DOUBLE_HEIGHT_PREVIEW, booleanToString(doubleHeightPreview));
            // The file is opened only after every property has been set. try-with-resources closes
            // it even when store throws, and store adds the given comment line and a timestamp
            // above the entries.
            try (FileOutputStream out = new FileOutputStream(CONFIGFILENAME)) {
                prop.store(out, "TinySVG options");
            }
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Boolean.valueOf returns true only for true, ignoring case; null and any other text give
     * false.
     */
    private boolean stringToBoolean(String s) {
        return Boolean.valueOf(s);
    }

    private String booleanToString(boolean b) {
        return String.valueOf(b);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null and for text that is not a whole
     * decimal number, so missing and malformed values both give 0. For example, 12 gives 12 and
     * 1.5 gives 0.
     */
    private int stringToInt(String s) {
        int i;
        try {
            i = Integer.valueOf(s);
        } catch(NumberFormatException | NullPointerException ex) {
            i = 0;
        }
        return i;
    }

    private String intToString(int i) {
        return String.valueOf(i);
    }

    /**
     * Double.valueOf throws NullPointerException for null and NumberFormatException for unparsable
     * text, and both give 0. Text such as 2.5 gives 2.5.
     */
    private double stringToDouble(String s) {
        double d;
        try {
            d = Double.valueOf(s);
        } catch(NumberFormatException | NullPointerException ex) {
            d = 0;
        }
        return d;
    }

    private String doubleToString(double d) {
        return String.valueOf(d);
    }
}
