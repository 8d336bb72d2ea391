/*
 * Tests that Config saves its options to TinySVG.properties in the working directory and that a
 * new Config reads them back. It also tests the fallbacks taken for missing keys, a zero bezier
 * factor and a resolution that is not a number. The file is deleted after each test, so no test
 * reads another's file.
 */
package de.renrato.tinysvg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * TinySVG.properties in the working directory.
 */
public class ConfigTest {

    private final File file = new File("TinySVG.properties");

    @After
    public void removeFile() {
        file.delete();
    }

    @Test
    public void savedOptionsAreReadBack() {
        // Starts with no file, so the first save creates it.
        file.delete();
        // a first start saves before any file was opened: no path
        new Config().save();
        assertTrue(file.exists());
        // Reading the file written before any path was set gives null, not an empty path.
        assertNull(new Config().getSvgPath());

        Config config = new Config();
        config.setSvgPath("/drawings");
        config.setLogLevel(Level.FINE);
        config.setCenter(true);
        config.setScaleFactor(2.5);
        config.setRotateClockwise(90);
        config.setBezierFactor(4);
        config.setWriteHpgl(true);
        config.setProfileFlags(0x6);
        config.setResolutionX(640);
        config.setDoubleHeightPreview(false);
        config.save();

        Config read = new Config();
        assertEquals("/drawings", read.getSvgPath());
        assertEquals(Level.FINE, read.getLogLevel());
        assertTrue(read.isCenter());
        assertEquals(2.5, read.getScaleFactor(), 0);
        assertEquals(90, read.getRotateClockwise(), 0);
        assertEquals(4, read.getBezierFactor());
        assertTrue(read.isWriteHpgl());
        assertFalse(read.isWriteVec());
        assertEquals(0x6, read.getProfileFlags());
        assertEquals(640, read.getResolutionX());
        // The adjusted resolution is checked after the double height preview was switched off.
        assertEquals(256, read.getResolutionYAdjusted());
    }

    @Test
    public void missingKeysTakeTheirFallbacks() throws Exception {
        // The zero bezier factor must come back as 10 and the unreadable resolution as 0, while
        // keys left out take their fallbacks.
        Files.write(file.toPath(), "bezierFactor=0\nresolutionX=abc\n".getBytes(StandardCharsets.ISO_8859_1));
        Config config = new Config();
        assertEquals(10, config.getBezierFactor());
        assertEquals(1, config.getScaleFactor(), 0);
        assertEquals(Level.WARNING, config.getLogLevel());
        assertEquals(0, config.getResolutionX());
        assertEquals(0, config.getProfileFlags());
    }
}
