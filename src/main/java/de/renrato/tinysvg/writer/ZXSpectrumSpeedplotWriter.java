/*
 * Converts graphic elements into a stream of move and draw commands, each followed by x and y
 * bytes, ends it with END and writes it to a file. Rectangles are traced as a closed outline, and
 * circles are split by LineSegmentCreator into segments drawn as one path. Chained lines drop the
 * repeated start point. The buffer and byteCount belong to the instance and are reused by each
 * write.
 */
package de.renrato.tinysvg.writer;

import de.renrato.tinysvg.graphelem.Circle;
import de.renrato.tinysvg.graphelem.GraphicElement;
import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.Line;
import de.renrato.tinysvg.graphelem.Rect;
import de.renrato.tinysvg.helper.LineSegmentCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes graphic data in type ZX Spectrum Speedplot.
 */
public class ZXSpectrumSpeedplotWriter {
	private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

	private static final byte MOVE = (byte) 0x4D; // 'M'
	private static final byte DRAW = (byte) 0x44; // 'D'
	private static final byte END  = (byte) 0xFF; // 255

	/**
	 * Buffer size; bytes beyond it are dropped silently by addByte.
	 */
	private static final int MAX_DATA = 35145;
	private static final int MAX_Y = 191;

	private final byte[] data = new byte[MAX_DATA];
	private int byteCount = 0;


	/**
	 * Writes graphic data in type ZX Spectrum Speedplot to the specified file.
	 * @param elements The graphic data.
	 * @param outputFile The file.
	 */
	public void write(GraphicElements elements, File outputFile) {
		GraphicElement prevElement = null;
		// Reset so that each write starts at offset 0 of the reused buffer.
		byteCount = 0;

		for (int i = 0; i < elements.size(); i++) {
			GraphicElement element = elements.get(i);

			switch (element.getType()) {
				case GraphicElement.TYPE_RECT: {
					Rect rect = (Rect) element;
					// Inclusive far corner: width 5 starting at x=10 ends at 14.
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
					// circles are drawn as connected line segments
					Circle circle = (Circle) element;
					LineSegmentCreator lineSegCalc = new LineSegmentCreator();
					// The circle's parent element is passed along; an empty result leaves no bytes
					// for this circle.
					List<Line> lines = lineSegCalc.buildLines(circle, element.getParent());
					if (!lines.isEmpty()) {
						Line line = lines.get(0);
						addByte(MOVE);
						addByte(line.getX1());
						addByte(line.getY1());
						addByte(DRAW);
						addByte(line.getX2());
						addByte(line.getY2());
						// Later segments contribute only their end points, so each is taken to
						// start where the one before ended.
						for (int idx = 1; idx < lines.size(); idx++) {
							line = lines.get(idx);
							addByte(DRAW);
							addByte(line.getX2());
							addByte(line.getY2());
						}
					}
					break;
				}
				case GraphicElement.TYPE_ELLIPSE: {
					break;
				}
				case GraphicElement.TYPE_LINE: {
					boolean useLineTo = false;
					Line line = (Line) element;
					// A line that continues the previous line, compared on the integer accessors,
					// gets only D and its end point: (0,0)-(5,5) then (5,5)-(9,2) give M 0 0 D 5 5
					// D 9 2.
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
			// Updated for every element, so a circle or group between two lines forces a new M.
			prevElement = element;
		}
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
	 * Truncates toward zero, then keeps the low 8 bits: 12.8 gives 12 and 260.0 gives 4.
	 */
	private void addByte(double d) {
		if (byteCount < MAX_DATA) {
			int i = (int) d;
			byte b = (byte) i;
			data[byteCount++] = b;
		}
	}
}
