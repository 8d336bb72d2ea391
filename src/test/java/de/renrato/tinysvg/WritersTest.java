/*
 * Runs each output writer directly on elements parsed with the default options and compares the
 * written file with exact bytes or lines. Every write goes to the same file "out" in the temporary
 * folder, overwriting the one before, and each test reads it back at once. The shared snippets
 * cover the cases the writers differ on: LINES has a gap between two lines, RECT is a box, PEN
 * needs the pen followed across a circle, and LONG_RUNS exceeds a one-byte count.
 */
package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.parser.SvgParser;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.util.Util;
import de.renrato.tinysvg.writer.EggPainter;
import de.renrato.tinysvg.writer.HpglWriter;
import de.renrato.tinysvg.writer.Ve2Writer;
import de.renrato.tinysvg.writer.VecWriter;
import de.renrato.tinysvg.writer.ZX81Writer;
import de.renrato.tinysvg.writer.ZXSpectrumSpeedplotExtWriter;
import de.renrato.tinysvg.writer.ZXSpectrumSpeedplotWriter;
import de.renrato.tinysvg.writer.ZXSpectrumWriter;
import de.renrato.tinysvg.writer.ZxCncWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Each writer's file for a drawing converted with the default options, written as MainGUI
 * writes it when nothing is flipped.
 */
public class WritersTest extends SvgTestSupport {

    private static final String LINES = "<line x1=\"0\" y1=\"0\" x2=\"10\" y2=\"0\"/><line x1=\"20\" y1=\"20\" x2=\"30\" y2=\"30\"/>";
    private static final String RECT = "<rect x=\"0\" y=\"0\" width=\"100\" height=\"50\"/>";
    /**
     * A line back to the end of the one before, a circle, then a line from where the pen was
     * before the circle.
     */
    private static final String PEN = "<line x1=\"0\" y1=\"0\" x2=\"10\" y2=\"0\"/><line x1=\"20\" y1=\"20\" x2=\"10\" y2=\"0\"/>"
            + "<circle cx=\"100\" cy=\"100\" r=\"10\"/><line x1=\"10\" y1=\"0\" x2=\"30\" y2=\"30\"/>";
    /**
     * A polyline of 300 points and a path of 300 connected lines, more than a one-byte count holds.
     */
    private static final String LONG_RUNS = "<polyline points=\"" + zigzag(300, 0) + "\"/><path d=\"M " + zigzag(301, 100) + "\"/>";

    /**
     * Alternates y and y+10: for y 0, i 0 gives "0,0", i 1 gives "1,10" and i 2 gives "2,0". With
     * "M " before it, 301 points make a move and 300 lines.
     */
    private static String zigzag(int points, int y) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points; i++)
            sb.append(i).append(',').append(y + i % 2 * 10).append(' ');
        return sb.toString();
    }

    private File output() {
        return new File(folder.getRoot(), "out");
    }

    @Test
    public void vecWritesSquareAsSideLengthAndRunsAsMultiLine() throws Exception {
        Config config = defaultConfig();
        GraphicElements elements = parse(config,
                "<rect x=\"0\" y=\"0\" width=\"40\" height=\"40\"/><path d=\"M 0 100 L 50 100 L 50 150\"/>");
        // Layout: 'VEC', then the square as code 3 with x, y and side 40 in two bytes each. The
        // path follows as code 11 with count 3 and points (0,50), (50,50), (50,75), from y 100 and
        // 150 halved. 99 ends the file.
        new VecWriter(config.isDoubleHeightPreview()).write(elements, output());
        // y values are halved for the double height preview
        assertArrayEquals(new int[]{'V', 'E', 'C', 3, 0, 0, 0, 0, 40, 0,
            11, 3, 0, 0, 50, 0, 50, 0, 50, 0, 50, 0, 75, 0, 99}, bytes(output()));

        // long runs go out in parts of 255 dots, each starting at the last dot of the one before
        new VecWriter(config.isDoubleHeightPreview()).write(parse(config, LONG_RUNS), output());
        int[] data = bytes(output());
        // Each point takes four bytes: after the 3-byte header, 2 bytes of code and count plus 255
        // · 4 = 1020 bytes bring the second part to offset 1025.
        assertArrayEquals(new int[]{11, 255}, range(data, 3, 5));
        // The second part repeats point 254 at x 254 and adds the rest: 255 + 46 − 1 = 300 points.
        // It ends at 1025 + 2 + 46 · 4 = 1211, where the path's first part starts.
        assertArrayEquals(new int[]{11, 46, 254, 0, 0, 0}, range(data, 1025, 1031));
        assertArrayEquals(new int[]{11, 255}, range(data, 1211, 1213));
        // The path's remainder again starts at point 254, with y 100 halved to 50: 255 + 47 − 1 =
        // 301 points. 2233 + 2 + 47 · 4 = 2423, and the end byte makes 2424.
        assertArrayEquals(new int[]{11, 47, 254, 0, 50, 0}, range(data, 2233, 2239));
        assertEquals(2424, data.length);
    }

    private int[] ve2(int profileFlags, String svgElements) throws Exception {
        Config config = defaultConfig();
        SvgParser parser = new SvgParser(config);
        GraphicElements elements = parser.parse(svg(svgElements));
        CoordMinMax bounds = parser.getCoordMinMax();
        // The header's bounds come from the parser's own minimum and maximum cast to int. The byte
        // widths come from Util.bytesNeeded for each resolution.
        new Ve2Writer(config.isDoubleHeightPreview(),
                (int) bounds.getMinimum().x, (int) bounds.getMaximum().x, (int) bounds.getMinimum().y, (int) bounds.getMaximum().y,
                config.getResolutionX(), config.getResolutionY(),
                Util.bytesNeeded(config.getResolutionX()), Util.bytesNeeded(config.getResolutionY()),
                profileFlags).write(elements, output());
        return bytes(output());
    }

    @Test
    public void ve2WritesRectAsBoxOnlyWithTheBoxBit() throws Exception {
        int[] box = ve2(0x6, RECT);
        // header: bounds 0..100 and 0..50, 720 x 256, two bytes for x, one for y, the flags
        assertArrayEquals(new int[]{'V', 'E', '2', 0, 0, 100, 0, 0, 0, 50, 0, 0xD0, 2, 0, 1, 2, 1, 6, 0},
                range(box, 0, 19));
        // The box is code 2, then corners (0,0) and (99,24), with x in two bytes and y in one: 99
        // = 100 − 1 and 24 = 50/2 − 1. 99 ends the data.
        assertArrayEquals(new int[]{2, 0, 0, 0, 99, 0, 24, 99}, range(box, 19, box.length));

        // 0x6 has the 0x4 bit and 0xA lacks it. Without that bit the rect goes out as four code-1
        // lines: (0,0)-(99,0), (99,0)-(99,24), (99,24)-(0,24) and (0,24)-(0,0).
        int[] lines = ve2(0xA, RECT);
        assertArrayEquals(new int[]{1, 0, 0, 0, 99, 0, 0, 1, 99, 0, 0, 99, 0, 24, 1, 99, 0, 24, 0, 0, 24,
            1, 0, 0, 24, 0, 0, 0, 99}, range(lines, 19, lines.length));

        // long runs go out in parts of 255 dots, each starting at the last dot of the one before
        int[] data = ve2(0xFF, LONG_RUNS);
        assertArrayEquals(new int[]{11, 255}, range(data, 19, 21));
        // Points take three bytes here: 19 + 2 + 255 · 3 = 786, 786 + 2 + 46 · 3 = 926, 926 + 2 +
        // 765 = 1693, and 1693 + 2 + 47 · 3 + 1 = 1837.
        assertArrayEquals(new int[]{11, 46, 254, 0, 0}, range(data, 786, 791));
        assertArrayEquals(new int[]{11, 255}, range(data, 926, 928));
        assertArrayEquals(new int[]{11, 47, 254, 0, 50}, range(data, 1693, 1698));
        assertEquals(1837, data.length);
    }

    @Test
    public void zx81WritesBoxDownwardsIntoTheRemLine() throws Exception {
        new ZX81Writer().write(parse(defaultConfig(), RECT), output());
        // From offset 0x74 come line number 1 stored high byte first, length 8 stored low byte
        // first, and the REM token 0xEA. Box code 4 follows with corners (0,0) and (99,49); y is
        // not halved here, unlike in VEC and VE2.
        int[] data = bytes(output());
        // REM line length: REM, five graphic bytes, END and the newline after it
        assertArrayEquals(new int[]{0, 1, 8, 0, 0xEA, 4, 0, 0, 99, 49, 99}, range(data, 0x74, 127));
    }

    @Test
    public void zxSpectrumWritesBoxAndChainsLines() throws Exception {
        new ZXSpectrumWriter().write(parse(defaultConfig(), RECT + "<path d=\"M 0 60 L 10 60 L 10 70\"/>"), output());
        // The path's first line is code 2 with both ends. The next is code 3 with only its end
        // (10,70), continuing from (10,60).
        assertArrayEquals(new int[]{4, 0, 0, 99, 49, 2, 0, 60, 10, 60, 3, 10, 70, 99}, bytes(output()));
    }

    @Test
    public void speedplotDrawsFromOneMove() throws Exception {
        new ZXSpectrumSpeedplotWriter().write(parse(defaultConfig(), "<path d=\"M 0 0 L 10 0 L 10 10\"/>"), output());
        // The second line starts where the first ended, so one 'M' serves both and each 'D' gives
        // only an end point. 0xFF ends the file.
        assertArrayEquals(new int[]{'M', 0, 0, 'D', 10, 0, 'D', 10, 10, 0xFF}, bytes(output()));
    }

    @Test
    public void speedplotExtendedWritesEllipseRadiiXThenY() throws Exception {
        new ZXSpectrumSpeedplotExtWriter().write(parse(defaultConfig(),
                "<rect x=\"0\" y=\"0\" width=\"10\" height=\"10\"/><ellipse cx=\"100\" cy=\"50\" rx=\"40\" ry=\"20\"/>"), output());
        // The 10 x 10 rect becomes four draws round its corners 0 and 9 from one move. The ellipse
        // is 'E' with centre (100,50) and radii 40 then 20, unshifted because the rect already
        // holds the minimum (0,0).
        assertArrayEquals(new int[]{'M', 0, 0, 'D', 9, 0, 'D', 9, 9, 'D', 0, 9, 'D', 0, 0,
            'E', 100, 50, 40, 20, 0xFF}, bytes(output()));
    }

    @Test
    public void zxCncCountsEveryInstructionAndDrawsWholeCircles() throws Exception {
        new ZxCncWriter().write(parse(defaultConfig(), "<circle cx=\"100\" cy=\"100\" r=\"50\"/>"), output());
        int[] data = bytes(output());
        // The count is two bytes, low byte first. 73 five-byte instructions follow the 15-byte
        // header: one move '-' and 72 draws '8', making 15 + 365 = 380 bytes.
        assertArrayEquals(new int[]{73, 0}, range(data, 0, 2));
        assertArrayEquals(new int[]{'?', '=', '(', '3', '('}, range(data, 10, 15));
        assertEquals(15 + 73 * 5, data.length);
        assertEquals('-', data[15]);
        for (int i = 20; i < data.length; i += 5)
            assertEquals('8', data[i]);

        // a closed outline starts with its move, as its count says
        new ZxCncWriter().write(parse(defaultConfig(), "<path d=\"M 50 0 L 100 50 L 50 100 L 0 50 Z\"/>"), output());
        data = bytes(output());
        // Count 5 is one move and four draws, the fourth being Z's line back to (50,0). Each
        // instruction is its code, then x and y in two bytes each.
        assertArrayEquals(new int[]{5, 0, 100, 0, 100, 0, 0, 0, 0, 0}, range(data, 0, 10));
        assertArrayEquals(new int[]{'-', 50, 0, 0, 0, '8', 100, 0, 50, 0, '8', 50, 0, 100, 0,
            '8', 0, 0, 50, 0, '8', 50, 0, 0, 0}, range(data, 15, data.length));

        // a writer used twice writes the same file; the pen is followed through moves and circles
        ZxCncWriter writer = new ZxCncWriter();
        GraphicElements pen = parse(defaultConfig(), PEN);
        // Writing twice with one writer object must give identical bytes, so no pen position or
        // count may carry over from the first call.
        writer.write(pen, output());
        data = bytes(output());
        writer.write(pen, output());
        assertArrayEquals(data, bytes(output()));
        // The header count must equal the number of five-byte instructions after the 15-byte
        // header.
        assertEquals((data.length - 15) / 5, data[0] + 256 * data[1]);
        // The first line starts at (0,0) and goes out as a bare draw to (10,0). The second is
        // drawn from (20,20), so a move to (20,20) comes first.
        assertArrayEquals(new int[]{'8', 10, 0, 0, 0, '-', 20, 0, 20, 0, '8', 10, 0, 0, 0}, range(data, 15, 30));
        // The last line starts at (10,0), where the pen stood before the circle, yet a move is
        // written because the circle left the pen elsewhere.
        assertArrayEquals(new int[]{'-', 10, 0, 0, 0, '8', 30, 0, 30, 0}, range(data, data.length - 10, data.length));
    }

    @Test
    public void hpglLiftsThePenOnlyBetweenUnconnectedLines() throws Exception {
        new HpglWriter().write(parse(defaultConfig(), LINES), output());
        // The first line starts at (0,0), so PD follows PT0 with no PA move. The gap to (20,20) is
        // crossed with the pen up.
        assertEquals(Arrays.asList("IN;", "PT0;", "PD;", "PA10,0;", "PU;", "PA20,20;", "PD;", "PA30,30;"),
                Files.readAllLines(output().toPath()));

        new HpglWriter().write(parse(defaultConfig(), PEN), output());
        List<String> plt = Files.readAllLines(output().toPath());
        // The second line starts at (20,20) and ends at (10,0), the first line's end, so it needs
        // a move. The PU after it comes before the circle.
        assertEquals(Arrays.asList("IN;", "PT0;", "PD;", "PA10,0;", "PU;", "PA20,20;", "PD;", "PA10,0;", "PU;"),
                plt.subList(0, 9));
        // after the circle the pen moves to the start of the line
        assertEquals(Arrays.asList("PU;", "PA10,0;", "PD;", "PA30,30;"), plt.subList(plt.size() - 4, plt.size()));
    }

    @Test
    public void eggPainterMovesWithThePenUp() throws Exception {
        new EggPainter().write(parse(defaultConfig(), LINES), output());
        // The file starts and ends with "gosub @nullpos". A draw is the x and y lets followed by
        // "gosub @sline". The move to (20,20) runs between "gosub @heben" and "gosub @line", and
        // the first line needs no move from (0,0).
        assertEquals(Arrays.asList("gosub @nullpos", "let x=10", "let y=0", "gosub @sline",
                "gosub @heben", "let x=20", "let y=20", "gosub @line", "let x=30", "let y=30", "gosub @sline",
                "gosub @nullpos"), Files.readAllLines(output().toPath()));

        new EggPainter().write(parse(defaultConfig(), PEN), output());
        List<String> bas = Files.readAllLines(output().toPath());
        assertEquals(Arrays.asList("gosub @nullpos", "let x=10", "let y=0", "gosub @sline", "gosub @heben",
                "let x=20", "let y=20", "gosub @line", "let x=10", "let y=0", "gosub @sline", "gosub @heben"),
                bas.subList(0, 12));
        // As with the other writers, the last line gets its own move to (10,0) after the circle.
        assertEquals(Arrays.asList("gosub @heben", "let x=10", "let y=0", "gosub @line", "let x=30", "let y=30",
                "gosub @sline", "gosub @nullpos"), bas.subList(bas.size() - 8, bas.size()));
    }
}
