/*
 * Encodes graphic elements as numbered command records followed by coordinate bytes, ends them
 * with END and writes the result to a file. Rectangles keep two inclusive corners, circles keep
 * centre and radius, and a line that continues the previous line keeps only its end point. The
 * buffer and byteCount are instance state reset by every write.
 */
package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes graphic data in ZX-Spectrum type.
 * The data will be written in lines, rectangles or circles.
 */
public class ZXSpectrumWriter {
	private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

	/**
	 * Record layouts: BOX x1 y1 x2 y2, CIRCLE cx cy r, LINE x1 y1 x2 y2 and LINETO x y, with END
	 * closing the stream.
	 */
	private static final byte PIX = 1;
	private static final byte LINE = 2;
	private static final byte LINETO = 3;
	private static final byte BOX = 4;
	private static final byte CIRCLE = 5;
	private static final byte END = 99;

	private static final int MAX_DATA = 65536;

	private final byte[] data = new byte[MAX_DATA];
	private int byteCount = 0;


	/**
	 * Writes graphic data in ZX-Spectrum type to the specified file.
	 * @param elements The graphic data.
	 * @param outputFile The file.
	 */
	public void write(GraphicElements elements, File outputFile) {
		GraphicElement prevElement = null;
		// Reset so the reused buffer is written from offset 0.
		byteCount = 0;

		for (int i = 0; i < elements.size(); i++) {
			GraphicElement element = elements.get(i);

			switch (element.getType()) {
				case GraphicElement.TYPE_RECT: {
					Rect rect = (Rect) element;
					addByte(BOX);
					addByte(rect.getX());
					addByte(rect.getY());
					// The far corner is inclusive: x=10 with width 4 gives 13.
					addByte(rect.getX() + rect.getWidth() - 1);
					addByte(rect.getY() + rect.getHeight() - 1);
					break;
				}
				case GraphicElement.TYPE_CIRCLE: {
					Circle circle = (Circle) element;
					addByte(CIRCLE);
					addByte(circle.getCx());
					addByte(circle.getCy());
					addByte(circle.getR());
					break;
				}
				case GraphicElement.TYPE_ELLIPSE: {
					break;
				}
				case GraphicElement.TYPE_LINE: {
					boolean useLineTo = false;
					Line line = (Line) element;
					// When the previous line's integer end equals this line's integer start,
					// LINETO is chosen, saving two bytes per chained segment.
					if (prevElement != null && prevElement.getType() == GraphicElement.TYPE_LINE) {
						Line prevLine = (Line) prevElement;
						if (prevLine.getX2Int() == line.getX1Int() && prevLine.getY2Int() == line.getY1Int()) {
							useLineTo = true;
						}
					}
					if (useLineTo) {
						addByte(LINETO);
						addByte(line.getX2());
						addByte(line.getY2());
					}
					else {
						addByte(LINE);
						addByte(line.getX1());
						addByte(line.getY1());
						addByte(line.getX2());
						addByte(line.getY2());
					}
					break;
				}
				case GraphicElement.TYPE_GROUP:
				case GraphicElement.TYPE_SVG: {
					break;
				}
				default: // no implementation defined
					LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", element.getType());
			}
			prevElement = element;
		}
		// END goes through the same size-checked addByte as the records.
		addByte(END);
		
		// write the data at the end
		try (OutputStream outputStream = new FileOutputStream(outputFile)) {
			outputStream.write(data, 0, byteCount);
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE, "{0}: {1}", new Object[]{ex.getClass().getName(), ex.getMessage()});
		}
	}

	private void addByte(byte b) {
		if (byteCount < MAX_DATA) {
			data[byteCount++] = b;
		}
	}

	/**
	 * Truncates toward zero, then keeps the low 8 bits, so -1.0 is written as 0xFF and 256.0 as 0.
	 */
	private void addByte(double d) {
		if (byteCount < MAX_DATA) {
			int i = (int) d;
			byte b = (byte) i;
			data[byteCount++] = b;
		}
	}
}
