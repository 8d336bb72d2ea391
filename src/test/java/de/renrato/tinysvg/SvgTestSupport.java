package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.parser.SvgParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * Helpers of the tests: SVG files in a temporary folder, parsing and reading written files.
 */
public abstract class SvgTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The options of a first start: no TinySVG.properties in the working directory.
     */
    protected static Config defaultConfig() {
        new File("TinySVG.properties").delete();
        return new Config();
    }

    /**
     * Writes an SVG file holding the given elements.
     */
    protected File svg(String elements) throws IOException {
        File file = File.createTempFile("drawing", ".svg", folder.getRoot());
        String xml = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
                + elements + "</svg>";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Copies the test drawing with every element kind into the temporary folder.
     */
    protected File allElementsSvg() throws IOException {
        File file = new File(folder.getRoot(), "all-elements.svg");
        Files.copy(SvgTestSupport.class.getResourceAsStream("/all-elements.svg"), file.toPath());
        return file;
    }

    protected GraphicElements parse(Config config, String elements) throws Exception {
        return new SvgParser(config).parse(svg(elements));
    }

    /**
     * The elements of exactly the given class, in list order.
     */
    protected static <T extends GraphicElement> List<T> ofClass(GraphicElements elements, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getClass() == type)
                result.add(type.cast(elements.get(i)));
        }
        return result;
    }

    protected static void assertLine(double x1, double y1, double x2, double y2, Line line) {
        assertEquals("x1", x1, line.getX1(), 1e-6);
        assertEquals("y1", y1, line.getY1(), 1e-6);
        assertEquals("x2", x2, line.getX2(), 1e-6);
        assertEquals("y2", y2, line.getY2(), 1e-6);
    }

    /**
     * The bytes of a file as unsigned values.
     */
    protected static int[] bytes(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        int[] result = new int[data.length];
        for (int i = 0; i < data.length; i++)
            result[i] = data[i] & 0xFF;
        return result;
    }

    protected static int[] range(int[] bytes, int from, int to) {
        int[] result = new int[to - from];
        System.arraycopy(bytes, from, result, 0, result.length);
        return result;
    }

    protected static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
