/*
 * Turns a GIF stream into frames. read walks the blocks after the header. A graphic control
 * extension sets dispose, delay and transIndex for the next image only. Each image then applies
 * the previous image's disposal to the shared screen array, paints its decoded indices over it and
 * adds a Bitmap of the whole screen. All input goes through readByte and readBytes, so a stream
 * that ends early makes read return STATUS_FORMAT_ERROR.
 */
package com.brarevel.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：全局和局部颜色表、LZW 图像数据、隔行扫描、透明色和处置方法。每一帧是合成后整屏的图像。
 */
public class GifHelper {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	/** 隔行扫描的四遍：起始行和行距 */
	private static final int[][] INTERLACE_PASSES = { { 0, 8 }, { 4, 8 }, { 2, 4 }, { 1, 2 } };
	private static final int[][] NORMAL_PASS = { { 0, 1 } };

	public static class GifFrame {
		public final Bitmap image;
		/** 延时，毫秒 */
		public final int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private InputStream in = null;
	private final List<GifFrame> frames = new ArrayList<GifFrame>();

	private int width;
	private int height;
	private int[] globalTable = null;
	private int[] screen = null;

	// 图形控制扩展，只作用于其后的一幅图像
	private int dispose = 0;
	private int delay = 0;
	private int transIndex = -1;

	// 上一帧的处置方法、区域，以及处置方法 3 要恢复的画面
	private int lastDispose = 0;
	private int[] lastRect = null;
	private int[] savedScreen = null;

	/** 读完整个 GIF 时返回 STATUS_OK */
	public int read(InputStream is) {
		in = new BufferedInputStream(is);
		try {
			if (!readSignature()) {
				return STATUS_FORMAT_ERROR;
			}
			width = readShort();
			height = readShort();
			int packed = readByte();
			readBytes(2); // 背景色索引和像素宽高比
			// Bit 7 flags a colour table of 2 << (packed & 7) entries: 0x80 gives 2, 0x87 gives
			// 256.
			if ((packed & 0x80) != 0) {
				globalTable = readTable(2 << (packed & 7));
			}
			screen = new int[width * height];
			while (true) {
				int code = readByte();
				if (code == 0x2C) {
					readImage();
				} else if (code == 0x21) {
					readExtension();
				} else if (code == 0x3B) {
					// A trailer before any image counts as a format error.
					return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
				} else {
					return STATUS_FORMAT_ERROR;
				}
			}
		} catch (IOException e) {
			return STATUS_FORMAT_ERROR;
		}
	}

	public GifFrame[] getFrames() {
		return frames.toArray(new GifFrame[frames.size()]);
	}

	public boolean isGif(InputStream is) {
		in = is;
		try {
			return readSignature();
		} catch (IOException e) {
			return false;
		}
	}

	private boolean readSignature() throws IOException {
		return new String(readBytes(6), "US-ASCII").startsWith("GIF");
	}

	private void readExtension() throws IOException {
		if (readByte() == 0xF9) {
			readByte(); // 块大小
			int packed = readByte();
			dispose = (packed >> 2) & 7;
			delay = readShort() * 10;
			int index = readByte();
			// Bit 0 says whether the index byte names a transparent colour; -1 matches no index.
			transIndex = (packed & 1) != 0 ? index : -1;
		}
		readBlocks();
	}

	private void readImage() throws IOException {
		int[] rect = { readShort(), readShort(), readShort(), readShort() };
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			throw new IOException("no colour table");
		}
		byte[] pixels = decode(rect[2] * rect[3]);

		// Disposal of the previous image: 2 clears its rectangle, clipped to the screen, to
		// transparent; 3 puts back the screen saved before that image was drawn.
		if (lastDispose == 2) {
			// 恢复为背景：清为透明
			for (int y = lastRect[1]; y < Math.min(lastRect[1] + lastRect[3], height); y++) {
				for (int x = lastRect[0]; x < Math.min(lastRect[0] + lastRect[2], width); x++) {
					screen[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && savedScreen != null) {
			screen = savedScreen;
		}
		savedScreen = dispose == 3 ? screen.clone() : null;

		int row = 0;
		for (int[] pass : (packed & 0x40) != 0 ? INTERLACE_PASSES : NORMAL_PASS) {
			for (int line = pass[0]; line < rect[3]; line += pass[1], row++) {
				int y = rect[1] + line;
				// Pixels beyond the logical screen are dropped, and a transparent index leaves the
				// screen pixel beneath.
				for (int col = 0; col < rect[2] && y < height; col++) {
					int x = rect[0] + col;
					int index = pixels[row * rect[2] + col] & 0xFF;
					if (x < width && index != transIndex) {
						screen[y * width + x] = table[index];
					}
				}
			}
		}
		frames.add(new GifFrame(Bitmap.createBitmap(screen, width, height,
				Bitmap.Config.ARGB_8888), delay));

		lastDispose = dispose;
		lastRect = rect;
		dispose = 0;
		delay = 0;
		transIndex = -1;
	}

	/** LZW 解码，数据不足时其余像素为索引 0 */
	private byte[] decode(int count) throws IOException {
		// With minSize 2, clear is 4, end is 5, codes start 3 bits wide, read low bit first, and
		// the first new entry is 6; when available reaches 8 the width grows to 4, up to 12 bits.
		int minSize = readByte();
		byte[] data = readBlocks();
		byte[] out = new byte[count];
		int clear = 1 << minSize;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear && i < 4096; i++) {
			suffix[i] = (byte) i;
		}
		int size = minSize + 1;
		int available = clear + 2;
		int old = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int pos = 0;
		int n = 0;
		while (n < count) {
			while (bits < size) {
				if (pos >= data.length) {
					return out;
				}
				datum |= (data[pos++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & ((1 << size) - 1);
			datum >>>= size;
			bits -= size;
			if (code == clear) {
				size = minSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int current = code;
			int top = 0;
			// A code not yet in the table names old's string plus its first byte, so that byte is
			// pushed first to come out last: after code 1, code 6 with 6 free decodes as 1 1.
			if (code >= available) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			// At 4096 entries the table stops growing and the width stays 12 until a clear code.
			if (available < 4096) {
				prefix[available] = old;
				suffix[available] = (byte) first;
				available++;
				if (available == 1 << size && size < 12) {
					size++;
				}
			}
			old = current;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}

	/**
	 * Always 256 entries, so every byte index is in range; indices past the stored colours give 0,
	 * transparent. FF 00 00 becomes opaque 0xFFFF0000.
	 */
	private int[] readTable(int colours) throws IOException {
		byte[] rgb = readBytes(colours * 3);
		int[] table = new int[256];
		for (int i = 0; i < colours; i++) {
			table[i] = 0xFF000000 | (rgb[i * 3] & 0xFF) << 16
					| (rgb[i * 3 + 1] & 0xFF) << 8 | (rgb[i * 3 + 2] & 0xFF);
		}
		return table;
	}

	private byte[] readBlocks() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int n = readByte(); n > 0; n = readByte()) {
			out.write(readBytes(n));
		}
		return out.toByteArray();
	}

	private byte[] readBytes(int n) throws IOException {
		byte[] bytes = new byte[n];
		new DataInputStream(in).readFully(bytes);
		return bytes;
	}

	private int readShort() throws IOException {
		// Little-endian: the left call runs first and is the low byte, so bytes 2, 0 give 2.
		return readByte() | readByte() << 8;
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}
}
