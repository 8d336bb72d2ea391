/*
 * Drives the main window and its dialogs from JUnit without user input. Each test builds a fresh
 * MainGUI over first-start options, reaches its private fields and its private convertSvgFile
 * method by reflection, and presses buttons and menu items with doClick. The Config read from the
 * window is the window's own object, so options set on it before open() decide which files a
 * conversion writes and how. The preview is checked by painting the draw panel into an image and
 * testing single pixels for darkness.
 */
package de.renrato.tinysvg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the main window and its dialogs. They need a display (Xvfb on a machine without one).
 */
public class MainGUITest extends SvgTestSupport {

    private MainGUI gui;
    /**
     * The window's own Config, read from its private field, so a change made here reaches the
     * window with no dialog in between.
     */
    private Config config;

    @Before
    public void startProgram() throws Exception {
        // Called for its side effect: it deletes TinySVG.properties first, so the window built
        // next starts from first-start options whatever an earlier run saved. Its returned Config
        // is not used.
        defaultConfig();
        gui = new MainGUI();
        config = (Config) field(gui, "config");
    }

    @After
    public void closeProgram() {
        gui.dispose();
        // The bundle setting outlives the window. Without this reset, the German switch in
        // languageSwitchRelabelsTheMenus would leave later tests comparing against German menu
        // texts.
        TinySVG.setBundle(Locale.ENGLISH);
    }

    /**
     * What File > Open does with the chosen file.
     */
    private void open(File svgFile) throws Exception {
        // The lookup throws NoSuchMethodException if convertSvgFile is renamed or its parameter
        // changes. An exception raised inside the method arrives wrapped in
        // InvocationTargetException.
        Method convert = MainGUI.class.getDeclaredMethod("convertSvgFile", File.class);
        convert.setAccessible(true);
        convert.invoke(gui, svgFile);
    }

    private BufferedImage preview() throws Exception {
        DrawPanel panel = (DrawPanel) field(gui, "drawPanel");
        // The image takes the panel's current laid-out size, 720 x 512 with the default options. A
        // new TYPE_INT_RGB image is all black, and setBackground only affects clearRect, so any
        // pixel the panel leaves unpainted would read as drawn.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        panel.paint(g);
        g.dispose();
        return image;
    }

    private static boolean drawn(BufferedImage image, int x, int y) {
        // Darkness is judged on the red channel alone: black (0) counts as drawn, and anything
        // from 128 up, white (255) included, counts as clear.
        return new Color(image.getRGB(x, y)).getRed() < 128;
    }

    @Test
    public void testPatternCentreMeetsItsDiagonals() throws Exception {
        BufferedImage image = preview();
        // the vertical centre line of 720 x 512 is column 359, the horizontal one row 255
        assertTrue(drawn(image, 359, 100));
        // The neighbouring column and row must stay clear, which pins each line to exactly this
        // position rather than a rounding neighbour.
        assertFalse(drawn(image, 358, 100));
        assertTrue(drawn(image, 100, 255));
        assertFalse(drawn(image, 100, 254));
    }

    @Test
    public void openingAnSvgDrawsItAndWritesEveryFileBesideIt() throws Exception {
        JMenuBar menuBar = gui.getJMenuBar();
        assertEquals("File", menuBar.getMenu(0).getText());
        assertEquals("Options", menuBar.getMenu(1).getText());
        assertEquals("Help", menuBar.getMenu(2).getText());
        // All ten output formats are switched on so that one open writes every file checked below.
        config.setWriteVec(true);
        config.setWriteVe2(true);
        config.setWriteEggPainter(true);
        config.setWriteZxCnc(true);
        config.setWriteHpgl(true);
        config.setWriteZX81(true);
        config.setWriteZXSpectrum(true);
        config.setWriteZXSpectrumSpeedplot(true);
        config.setWriteZXSpectrumSpeedplotExt(true);
        config.setWriteSvg(true);

        open(allElementsSvg());

        // the top edge of the rect at (0,0)
        BufferedImage image = preview();
        // Row 1, just under the drawn row 0, must be clear, so the rect's top edge sits on the
        // panel's first row with nothing shifted down.
        assertTrue(drawn(image, 50, 0));
        assertFalse(drawn(image, 50, 1));
        // Outputs land beside the input: its path with .svg dropped plus each format's suffix, and
        // the SVG copy as _TinySVG.svg.
        String base = new File(folder.getRoot(), "all-elements").getPath();
        // Binary formats are recognised by their first three bytes, and text formats by their
        // first line.
        assertArrayEquals(new int[]{'V', 'E', 'C'}, range(bytes(new File(base + ".vec")), 0, 3));
        assertArrayEquals(new int[]{'V', 'E', '2'}, range(bytes(new File(base + ".ve2")), 0, 3));
        assertEquals("gosub @nullpos", Files.readAllLines(new File(base + ".bas").toPath()).get(0));
        assertEquals("IN;", Files.readAllLines(new File(base + ".plt").toPath()).get(0));
        assertTrue(Files.readAllLines(new File(base + "_TinySVG.svg").toPath()).get(0).startsWith("<svg"));
        for (String suffix : new String[]{".cnc", ".p", ".zxv", ".zxs", ".zxx"})
            assertTrue(suffix, new File(base + suffix).length() > 0);
    }

    @Test
    public void outputsWithOriginAtBottomLeftFlipInThePreviewHeight() throws Exception {
        // With the origin at the bottom left, written y values are mirrored in the preview height
        // as y' = 511 − y. The line's y1 of 0 becomes 511 and its y2 of 500 becomes 11, while x
        // stays.
        config.setOriginAtBottomLeft(true);
        config.setWriteSvg(true);
        config.setWriteHpgl(true);
        File svgFile = svg("<line x1=\"0\" y1=\"0\" x2=\"200\" y2=\"500\"/>");

        open(svgFile);

        String base = svgFile.getPath().replace(".svg", "");
        String svgOut = new String(Files.readAllBytes(new File(base + "_TinySVG.svg").toPath()), StandardCharsets.UTF_8);
        // The viewBox is the preview's 720 x 512, not the drawing's own 200 x 500 extent.
        assertTrue(svgOut, svgOut.startsWith("<svg viewBox=\"0 0 720 512\""));
        assertTrue(svgOut, svgOut.contains("<line x1=\"0\" y1=\"511\" x2=\"200\" y2=\"11\""));
        List<String> plt = Files.readAllLines(new File(base + ".plt").toPath());
        // The first line no longer starts at (0,0), so the pen is lifted and moved to (0,511)
        // before PD.
        assertEquals(Arrays.asList("IN;", "PT0;", "PU;", "PA0,511;", "PD;", "PA200,11;"), plt);
        // the preview is restored to the file's orientation
        BufferedImage image = preview();
        // Pixel (0,0) is the line's start in the file's orientation. It is only dark if the flip
        // made for writing was undone before painting.
        assertTrue(drawn(image, 0, 0));
    }

    @Test
    public void languageSwitchRelabelsTheMenus() throws Exception {
        // Double height off makes the preview 256 rows high instead of 512, which the height check
        // below relies on.
        config.setDoubleHeightPreview(false);
        open(svg("<line x1=\"0\" y1=\"0\" x2=\"100\" y2=\"0\"/>"));
        ((JMenuItem) field(gui, "menuItemGerman")).doClick();
        assertEquals("Datei", gui.getJMenuBar().getMenu(0).getText());
        assertEquals("Optionen", gui.getJMenuBar().getMenu(1).getText());
        // only the draw panel shows, still with the drawing and not the test pattern
        assertEquals(1, gui.getContentPane().getComponentCount());
        BufferedImage image = preview();
        assertTrue(drawn(image, 50, 0));
        // (359,100) lies on the test pattern's vertical centre line. A clear pixel there means
        // relabelling did not bring the pattern back.
        assertFalse(drawn(image, 359, 100));
        // the panel keeps the size of the options, not that of the form
        assertEquals(256, image.getHeight());
        // Exactly one window listener after the switch: relabelling must not register the close
        // handler a second time.
        assertEquals(1, gui.getWindowListeners().length);
        ((JMenuItem) field(gui, "menuItemEnglish")).doClick();
        assertEquals("File", gui.getJMenuBar().getMenu(0).getText());
    }

    @Test
    public void logDialogSetsTheChosenLevelAndCancelKeepsIt() throws Exception {
        LogDialog dialog = new LogDialog(gui, false);
        ((JRadioButton) field(dialog, "radioInfo")).setSelected(true);
        ((JButton) field(dialog, "butCancel")).doClick();
        // Cancel must drop the Info choice, so the global logger keeps the WARNING it had before
        // the dialog.
        assertEquals(Level.WARNING, Logger.getLogger("global").getLevel());

        dialog = new LogDialog(gui, false);
        ((JRadioButton) field(dialog, "radioInfo")).setSelected(true);
        ((JButton) field(dialog, "butOk")).doClick();
        assertEquals(Level.INFO, Logger.getLogger("global").getLevel());

        // a level without a button: OK closes and keeps it
        gui.setLogLevel(Level.OFF);
        dialog = new LogDialog(gui, false);
        ((JButton) field(dialog, "butOk")).doClick();
        // isDisplayable false means OK disposed the dialog, not just hid it.
        assertFalse(dialog.isDisplayable());
        assertEquals(Level.OFF, Logger.getLogger("global").getLevel());
        // The global logger outlives this test, so it is set back to WARNING, the level the first
        // Cancel check expects.
        gui.setLogLevel(Level.WARNING);
    }

    @Test
    public void configDialogOkWritesTheOptions() throws Exception {
        ConfigDialog dialog = new ConfigDialog(gui, false, config);
        ((JCheckBox) field(dialog, "cbCenter")).setSelected(true);
        ((JCheckBox) field(dialog, "cbWriteZX81")).setSelected(true);
        ((JTextField) field(dialog, "tfScaleFactor")).setText("2.5");
        ((JTextField) field(dialog, "tfOffsetX")).setText("left");
        ((JTextField) field(dialog, "tfBezierFactor")).setText("0");
        ((JTextField) field(dialog, "tfResolutionY")).setText("192");
        ((JButton) field(dialog, "butOk")).doClick();

        assertFalse(config.isCancelled());
        assertTrue(config.isCenter());
        assertTrue(config.isWriteZX81());
        assertEquals(2.5, config.getScaleFactor(), 0);
        // no number: the offset keeps its value
        assertEquals(0, config.getOffsetX(), 0);
        // The 0 entered is not stored: 10 is read back instead.
        assertEquals(10, config.getBezierFactor());
        // 384 is twice the 192 entered.
        assertEquals(384, config.getResolutionYAdjusted());
    }

    @Test
    public void configDialogCancelLeavesTheConfig() throws Exception {
        ConfigDialog dialog = new ConfigDialog(gui, false, config);
        ((JCheckBox) field(dialog, "cbResize")).setSelected(true);
        ((JTextField) field(dialog, "tfScaleFactor")).setText("3");
        config.setProfileFlags(0x2); // as OutputFileProfileDialog's OK does
        ((JButton) field(dialog, "butCancel")).doClick();

        assertTrue(config.isCancelled());
        assertFalse(config.isResize());
        // The 3 typed into the scale field is discarded, and the factor stays 1.
        assertEquals(1, config.getScaleFactor(), 0);
        // 511 is 0x1FF, nine flag bits set. Cancel restores it even though the flags were set to
        // 0x2 after the dialog opened, so Cancel has to put back the value seen at opening, not
        // merely skip writing.
        assertEquals(511, config.getProfileFlags());

        // closing the window is the same as Cancel
        dialog = new ConfigDialog(gui, false, config);
        ((JCheckBox) field(dialog, "cbResize")).setSelected(true);
        config.setProfileFlags(0x2);
        // WINDOW_CLOSING is dispatched straight to the dialog, the same event a click on the
        // window's close button produces.
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        assertTrue(config.isCancelled());
        assertFalse(config.isResize());
        assertEquals(511, config.getProfileFlags());
    }
}
