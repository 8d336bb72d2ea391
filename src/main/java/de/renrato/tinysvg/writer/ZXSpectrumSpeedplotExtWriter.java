/*
 * Turns graphic elements into a byte stream of one-letter commands with coordinates, closes it
 * with END and writes it to a file. Rectangles become a move plus four draws around their
 * inclusive corners, circles and ellipses keep their own records, and a line that continues the
 * previous one needs only a draw. data and byteCount are reused by every write call on the
 * instance.
 */
package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.Ellipse;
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
 * Writes graphic data in type ZX Spectrum Speedplot Extended.
 * Circles and ellipses are written as own shapes.
 */
public class ZXSpectrumSpeedplotExtWriter {
	private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

	private static final byte MOVE   = (byte) 0x4D; // 'M'
	private static final byte DRAW   = (byte) 0x44; // 'D'
	private static final byte CIRCLE = (byte) 0x43; // 'C'
	private static final byte ELLIPSE= (byte) 0x45; // 'E'
	private static final byte END    = (byte) 0xFF; // 255

	/**
	 * Buffer size; addByte silently drops bytes beyond it.
	 */
	private static final int MAX_DATA = 34800;
	private static final int MAX_Y = 191;

	private final byte[] data = new byte[MAX_DATA];
	private int byteCount = 0;


	/**
	 * Writes graphic data in type ZX Spectrum Speedplot Extended to the specified file.
	 * @param elements The graphic data.
	 * @param outputFile The file.
	 */
	public void write(GraphicElements elements, File outputFile) {
		GraphicElement prevElement = null;
		// Reset so that a reused instance starts at offset 0; earlier bytes are overwritten, not
		// cleared.
		byteCount = 0;

		for (int i = 0; i < elements.size(); i++) {
			GraphicElement element = elements.get(i);

			switch (element.getType()) {
				case GraphicElement.TYPE_RECT: {
					Rect rect = (Rect) element;
					// The far corner is inclusive: x=10, y=20, width 5 and height 3 give x2=14,
					// y2=22 and the path M 10 20, D 14 20, D 14 22, D 10 22, D 10 20, which closes
					// at the start.
					double x2 = rect.getX() + rect.getWidth() - 1;
					double y2 = rect.getY() + rect.getHeight() - 1;
					addByte(MOVE);
					addByte(rect.getX());
					addByte(rect.getY());
					addByte(DRAW);
					addByte(x2);
					addByte(rect.getY());
					addByte(DRAW);
					addByte(x2);
					addByte(y2);
					addByte(DRAW);
					addByte(rect.getX());
					addByte(y2);
					addByte(DRAW);
					addByte(rect.getX());
					addByte(rect.getY());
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
					Ellipse ellipse = (Ellipse) element;
					// Rx precedes Ry in the output, as in the other formats.
					addByte(ELLIPSE);
					addByte(ellipse.getCx());
					addByte(ellipse.getCy());
					addByte(ellipse.getRx());
					addByte(ellipse.getRy());
					break;
				}
				case GraphicElement.TYPE_LINE: {
					boolean useLineTo = false;
					Line line = (Line) element;
					// Continuation is tested on the integer accessors; a match writes only D with
					// the end point, otherwise M to the start and D to the end.
					if (prevElement != null && prevElement.getType() == GraphicElement.TYPE_LINE) {
						Line prevLine = (Line) prevElement;
						if (prevLine.getX2Int() == line.getX1Int() && prevLine.getY2Int() == line.getY1Int()) {
							useLineTo = true;
						}
					}
					if (useLineTo) {
						addByte(DRAW);
						addByte(line.getX2());
						addByte(line.getY2());
					}
					else {
						addByte(MOVE);
						addByte(line.getX1());
						addByte(line.getY1());
						addByte(DRAW);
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
			// Every element updates this, so anything between two lines forces a fresh M.
			prevElement = element;
		}
		addByte(END);

		// write the data at the end
		try (OutputStream outputStream = new FileOutputStream(outputFile)) {
			outputStream.write(data, 0, byteCount);
		} catch (IOException ex) {
			// Failures are only logged; write returns normally.
			LOGGER.log(Level.SEVERE, "{0}: {1}", new Object[]{ex.getClass().getName(), ex.getMessage()});
		}
	}

	private void addByte(byte b) {
		if (byteCount < MAX_DATA) {
			data[byteCount++] = b;
		}
	}

	/**
	 * Truncates toward zero and keeps the low 8 bits: 191.7 becomes 191 (written as 0xBF), and
	 * 256.0 becomes 0.
	 */
	private void addByte(double d) {
		if (byteCount < MAX_DATA) {
			int i = (int) d;
			byte b = (byte) i;
			data[byteCount++] = b;
		}
	}
}
