/*
 * Builds a complete ZX81 program image in one byte buffer from a list of graphic elements and
 * saves it to a file. write first encodes rectangles, circles and lines as a one-byte command code
 * followed by coordinate bytes, starting at offset 121 and closed by END. It then appends the
 * fixed BASIC_PRG_AFTER_REM lines, an empty screen and VARS. Only after that does it fill the
 * header bytes in front, since setSysVars and setRemLineBeginning both depend on remByteCount, the
 * number of command bytes. The buffer and both counters are instance state reset by each write, so
 * calls on one instance must not overlap.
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
 * Writes graphic data in type ZX81.
 */
public class ZX81Writer {
	private static final Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

	// BASIC lines following the REM line that holds the graphic data
	private static final byte[] BASIC_PRG_AFTER_REM = {
		(byte)0x76, 0x00, 0x0A, 0x0F, 0x00,		// line 10
			(byte)0xF1, 0x2D, 0x14, 0x1F, 0x1E, 0x23, 0x1F, 0x22, 0x7E, (byte)0x8F, 0x7F, (byte)0xC0, 0x00, 0x00,
		(byte)0x76, 0x00, 0x0C, 0x0F, 0x00,		// line 12
			(byte)0xF1, 0x3B, 0x14, 0x1D, 0x22, 0x21, 0x1D, 0x20, 0x7E, (byte)0x8F, 0x01, 0x04, 0x00, 0x00,
		(byte)0x76, 0x00, 0x14, 0x08, 0x00,		// line 20
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x28, 0x31, 0x38,
		(byte)0x76, 0x00, 0x1E, 0x07, 0x00,		// line 30
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x34, 0x33,
		(byte)0x76, 0x00, 0x28, 0x06, 0x00,		// line 40
			(byte)0xF1, 0x27, 0x14, (byte)0xD3, 0x3B,
		(byte)0x76, 0x00, 0x2D, 0x0D, 0x00,		// line 45
			(byte)0xF1, 0x3B, 0x14, 0x3B, 0x15, 0x1D, 0x7E, (byte)0x81, 0x00, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, 0x32, 0x22, 0x00,		// line 50
			(byte)0xFA, 0x27, (byte)0xDC, 0x1C, 0x7E, 0x00, 0x00, 0x00, 0x00, 0x00,
			(byte)0xDA, 0x27, (byte)0xDB, 0x21, 0x7E, (byte)0x83, 0x20, 0x00, 0x00, 0x00,
			(byte)0xDE, (byte)0xEC, 0x27, 0x17, 0x1D, 0x1C, 0x1C, 0x7E, (byte)0x87, 0x48, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, 0x3C, 0x17, 0x00,		// line 60
			(byte)0xFA, 0x27, (byte)0xDD, 0x25, 0x25, 0x7E, (byte)0x87, 0x46, 0x00, 0x00, 0x00,
			(byte)0xDE, (byte)0xEC, 0x25, 0x1C, 0x1C, 0x7E, (byte)0x8A, 0x61, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, 0x46, 0x0A, 0x00,		// line 70
			(byte)0xEC, 0x23, 0x1C, 0x7E, (byte)0x87, 0x0C, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, 0x64, 0x18, 0x00,		// line 100
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x35, 0x2E, 0x3D, 0x1A,
			(byte)0xD3, 0x3B, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1D, 0x7E, (byte)0x81, 0x00, 0x00, 0x00, 0x00, 0x11,
		(byte)0x76, 0x00, 0x6E, 0x0D, 0x00,		// line 110
			(byte)0xF1, 0x3B, 0x14, 0x3B, 0x15, 0x1E, 0x7E, (byte)0x82, 0x00, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, 0x78, 0x0A, 0x00,		// line 120
			(byte)0xEC, 0x20, 0x1C, 0x7E, (byte)0x86, 0x20, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, (byte)0xC8, 0x33, 0x00,	// line 200
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x31, 0x2E, 0x33, 0x2A, 0x1A,
			(byte)0xD3, 0x3B, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1D, 0x7E, (byte)0x81, 0x00, 0x00, 0x00, 0x00,
			0x11, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1E, 0x7E, (byte)0x82, 0x00, 0x00, 0x00, 0x00,
			0x11, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1F, 0x7E, (byte)0x82, 0x40, 0x00, 0x00, 0x00, 0x11,
		(byte)0x76, 0x00, (byte)0xD2, 0x0D, 0x00,	// line 210
			(byte)0xF1, 0x3B, 0x14, 0x3B, 0x15, 0x20, 0x7E, (byte)0x83, 0x00, 0x00, 0x00, 0x00,
		(byte)0x76, 0x00, (byte)0xDC, 0x0A, 0x00,	// line 220
			(byte)0xEC, 0x20, 0x1C, 0x7E, (byte)0x86, 0x20, 0x00, 0x00, 0x00,
		(byte)0x76, 0x01, 0x2C, 0x1B, 0x00,		// line 300
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x31, 0x2E, 0x33, 0x2A, 0x39, 0x34, 0x1A,
			(byte)0xD3, 0x3B, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1D, 0x7E, (byte)0x81, 0x00, 0x00, 0x00, 0x00, 0x11,
		(byte)0x76, 0x01, 0x36, 0x0D, 0x00,		// line 310
			(byte)0xF1, 0x3B, 0x14, 0x3B, 0x15, 0x1E, 0x7E, (byte)0x82, 0x00, 0x00, 0x00, 0x00,
		(byte)0x76, 0x01, 0x40, 0x0A, 0x00,		// line 320
			(byte)0xEC, 0x20, 0x1C, 0x7E, (byte)0x86, 0x20, 0x00, 0x00, 0x00,
		(byte)0x76, 0x01, (byte)0x90, 0x32, 0x00,	// line 400
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x27, 0x34, 0x3D, 0x1A,
			(byte)0xD3, 0x3B, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1D, 0x7E, (byte)0x81, 0x00, 0x00, 0x00, 0x00,
			0x11, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1E, 0x7E, (byte)0x82, 0x00, 0x00, 0x00, 0x00,
			0x11, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1F, 0x7E, (byte)0x82, 0x40, 0x00, 0x00, 0x00, 0x11,
		(byte)0x76, 0x01, (byte)0x9A, 0x0D, 0x00,	// line 410
			(byte)0xF1, 0x3B, 0x14, 0x3B, 0x15, 0x20, 0x7E, (byte)0x83, 0x00, 0x00, 0x00, 0x00,
		(byte)0x76, 0x01, (byte)0xA4, 0x0A, 0x00,	// line 420
			(byte)0xEC, 0x20, 0x1C, 0x7E, (byte)0x86, 0x20, 0x00, 0x00, 0x00,
		(byte)0x76, 0x01, (byte)0xF4, 0x28, 0x00,	// line 500
			(byte)0xF5, (byte)0xD4, 0x2D, 0x1A, 0x28, 0x2E, 0x37, 0x28, 0x31, 0x2A, 0x1A,
			(byte)0xD3, 0x3B, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1D, 0x7E, (byte)0x81, 0x00, 0x00, 0x00, 0x00,
			0x11, 0x1A, (byte)0xD3, 0x10, 0x3B, 0x15, 0x1E, 0x7E, (byte)0x82, 0x00, 0x00, 0x00, 0x00, 0x11,
		(byte)0x76, 0x01, (byte)0xFE, 0x0D, 0x00,	// line 510
			(byte)0xF1, 0x3B, 0x14, 0x3B, 0x15, 0x1F, 0x7E, (byte)0x82, 0x40, 0x00, 0x00, 0x00,
		(byte)0x76, 0x02, 0x08, 0x0A, 0x00,		// line 520
			(byte)0xEC, 0x20, 0x1C, 0x7E, (byte)0x86, 0x20, 0x00, 0x00, 0x00,
		(byte)0x76, 0x03, (byte)0x84, 0x0A, 0x00,	// line 900
			(byte)0xF5, 0x0B, 0x2B, 0x2A, 0x2D, 0x31, 0x2A, 0x37, 0x0B,
		(byte)0x76, 0x03, (byte)0x8E, 0x0B, 0x00,	// line 910
			(byte)0xEC, 0x25, 0x1D, 0x1C, 0x7E, (byte)0x8A, 0x63, (byte)0x80, 0x00, 0x00
	};
	
	/**
	 * Appended right after the screen; it is the last byte written to the file.
	 */
	private static final byte[] VARS = {
			(byte)0x80,
	};

	/**
	 * Command codes that start each record in the data: BOX is followed by x1 y1 x2 y2, CIRCLE by
	 * cx cy r, LINE by x1 y1 x2 y2 and LINETO by only the end point, while END closes the list.
	 */
	private static final byte PIX = 1;
	private static final byte LINE = 2;
	private static final byte LINETO = 3;
	private static final byte BOX = 4;
	private static final byte CIRCLE = 5;
	private static final byte END = 99;

	/**
	 * Buffer size; addByte silently drops anything past this limit.
	 */
	private static final int MAX_DATA = 65536;
	
	/**
	 * Allocated once and reused by every write; only the first byteCount bytes reach the file.
	 */
	private final byte[] data = new byte[MAX_DATA];
	private int byteCount = 0;
	
	/**
	 * Counts only bytes added through addByte, that is the command records plus END, and is used
	 * to size the REM line and to place the screen.
	 */
	private int remByteCount = 0;
	
	/**
	 * Writes graphic data in type ZX81 to the specified file.
	 * @param elements The graphic data.
	 * @param outputFile The file.
	 */
	public void write(GraphicElements elements, File outputFile) {
		GraphicElement prevElement = null;
		remByteCount = 0;
		
		// Offsets 0 to 120 are left as header space for setSysVars and setRemLineBeginning; 121 is
		// the byte right after the REM token written at 0x78.
		byteCount = 121; // graphic data starts behind the system variables and the REM line header
		
		for (int i = 0; i < elements.size(); i++) {
			GraphicElement element = elements.get(i);

			switch (element.getType()) {
				case GraphicElement.TYPE_RECT: {
					Rect rect = (Rect) element;
					addByte(BOX);
					addByte(rect.getX());
					addByte(rect.getY());
					addByte(rect.getX() + rect.getWidth() - 1);
					// The second corner is inclusive: y=100, height=10 gives 109.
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
				// Group and document nodes add no bytes but still become prevElement, so a line
				// right after them is never written as LINETO.
				case GraphicElement.TYPE_GROUP:
				case GraphicElement.TYPE_SVG: {
					break;
				}
				default: // no implementation defined
					LOGGER.log(Level.WARNING, "Unknown graphic element type: {0}", element.getType());
			}
			// Set for every element, so any non-line between two lines breaks a LINETO chain.
			prevElement = element;
		}

		// END goes through addByte, so it is counted in remByteCount and belongs to the REM line's
		// data.
		addByte(END);
		
		// These appends bypass remByteCount, so the table, the screen and VARS lie outside the REM
		// line.
		addBytes(BASIC_PRG_AFTER_REM);
		addScreen();
		addBytes(VARS);
		// Both run last because they read the final remByteCount and overwrite fixed offsets below
		// 121, which the appends above never touch.
		setSysVars();
		setRemLineBeginning();

		// write the data at the end
		try (OutputStream outputStream = new FileOutputStream(outputFile)) {
			outputStream.write(data, 0, byteCount);
		} catch (IOException ex) {
			// Errors are only logged; write returns normally and the caller gets no exception.
			LOGGER.log(Level.SEVERE, "{0}: {1}", new Object[]{ex.getClass().getName(), ex.getMessage()});
		}
	}
	
	private void addByte(byte b) {
		if (byteCount < MAX_DATA) {
			remByteCount++;
			data[byteCount++] = b;
		}
	}

	/**
	 * Truncates toward zero, then keeps the low 8 bits: 12.9 becomes 12, 300.0 becomes 44 and -1.0
	 * becomes 0xFF.
	 */
	private void addByte(double d) {
		if (byteCount < MAX_DATA) {
			remByteCount++;
			int i = (int) d;
			byte b = (byte) i;
			data[byteCount++] = b;
		}
	}

	/**
	 * Copies the whole array at byteCount and advances it; remByteCount stays as it is.
	 */
	private void addBytes(byte[] b) {
		System.arraycopy(b, 0, data, byteCount, b.length);
		byteCount += b.length;
	}
	
	/**
	 * Low byte first: 0x1234 at index i gives 0x34 at i and 0x12 at i+1.
	 */
	private void setIntLittleEndian(int index, int value) {
		data[index++] =  (byte) (value      & 0xFF);
		data[index]   =  (byte) ((value>>8) & 0xFF);
	}
	
	/**
	 * High byte first: 0x0001 gives 0x00 then 0x01.
	 */
	private void setIntBigEndian(int index, int value) {
		data[index++] =  (byte) ((value>>8) & 0xFF);
		data[index]   =  (byte) (value      & 0xFF);
	}
	
	private void setByte(int index, byte value) {
		data[index++] =  (byte) (value      & 0xFF);
	}
	
	/**
	 * Row separator written by addScreen.
	 */
	private byte newline() {
		return 0x76;
	}
	
	// fills in the system variables at the start of the program image
	private void setSysVars() {
		int addr;

		// Every offset here is an index into data, so all these writes land in the header space
		// below 121.
		setIntLittleEndian(0x0001, 0x000A);
		
		// Depends on remByteCount and the table length, so it can only be computed once all
		// command bytes are in; each extra command byte moves the screen address, and every
		// address derived from it below, up by one.
		addr = 0x4082 + remByteCount + BASIC_PRG_AFTER_REM.length + 0x0001;
		
		// the screen follows the BASIC program
		int dFile = addr;
		// The screen address goes to offset 3; the post-increment makes offset 5 receive the next
		// address.
		setIntLittleEndian(0x0003, addr++);

		setIntLittleEndian(0x0005, addr);
		// 792 is the 24 rows that addScreen writes, each one newline plus 32 cells.
		addr += 792;
		
		setIntLittleEndian(0x0007, addr++);
		
		setIntLittleEndian(0x000B, addr);
		addr++;
		
		setIntLittleEndian(0x000D, addr++);
		
		// Offsets 0x11 and 0x13 receive the same address.
		setIntLittleEndian(0x0011, addr);

		setIntLittleEndian(0x0013, addr);
		
		setIntLittleEndian(0x0016, 0x405D);
		
		setByte(0x0019, (byte) 2);
		setIntLittleEndian(0x001C, 0xFFFF);
		setByte(0x001E, (byte) 0x0F);
		setByte(0x001F, (byte) 0x37);
		// dFile, the screen address computed above, is stored a second time here.
		setIntLittleEndian(0x0020, dFile);
		
		setIntLittleEndian(0x0027, 0x0C6B);
		
		setIntLittleEndian(0x002B, 0xFD7D);
		setByte(0x002F, (byte) 0xBC);
		
		setByte(0x0030, (byte) 0x21);
		setByte(0x0031, (byte) 0x18);
		
		setByte(0x0032, (byte) 0x40);
		
		setByte(0x0053, (byte) 0x76);
	}
	
	/**
	 * Writes the header of the REM line that holds the command data starting at 121. The stored
	 * length is remByteCount + 2: 40 command bytes plus END give 41 and a length of 43, the two
	 * extra bytes being the REM token and the 0x76 that opens BASIC_PRG_AFTER_REM.
	 */
	private void setRemLineBeginning() {
		setIntBigEndian(0x74, 0x0001); // line number 1
		setIntLittleEndian(0x76, remByteCount + 2);
		setByte(0x78, (byte) 0xEA);    // REM
	}

	
	/**
	 * Appends 1 + 24 × (1 + 32) + 1 = 794 bytes: a leading newline, 24 rows of a newline and 32
	 * zero cells, and a closing newline; the rows are what the 792 in setSysVars counts.
	 */
	private void addScreen() {
		data[byteCount++] = newline();
		for (int line=0; line<24; line++) {
			data[byteCount++] = newline();
			for (int col=0; col<32; col++) {
				data[byteCount++] = 0;
			}
		}
		data[byteCount++] = newline();
	}
}
