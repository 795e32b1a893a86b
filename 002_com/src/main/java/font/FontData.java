package font;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A frame set read from a .GT file: one image, the rectangles of its frames
 * and the animations (frame sequences) built on them. A bitmap font is a frame
 * set whose frames are the glyphs in charset order.
 *
 * .GT layout (big-endian, as DataInputStream reads it):
 *   s32 image length, the PNG bytes;
 *   u16 frame count, per frame s16 x, y, width, height, offsetX, offsetY
 *     (the frame's top-left corner is drawn at the given point plus the offset);
 *   u16 animation count, per animation u16 length and that many u16 frame indices.
 */
public class FontData {
	private Image image;
	private short[] frames;
	private short[][] animations;

	public FontData() {
	}

	/** Reads a whole resource (a .GT or .menuex file) into memory. */
	public static byte[] load(String name) {
		try {
			InputStream in = FontData.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the frame set from the bytes of a .GT file; the image is decoded
	 * only when createImage is set (otherwise only the frame sizes are known).
	 */
	public void init(byte[] data, boolean createImage) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int length = in.readInt();
			if (createImage) {
				image = Image.createImage(data, 4, length);
			}
			in.skip(length);
			int count = in.readUnsignedShort();
			frames = new short[count * 6];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = in.readShort();
			}
			count = in.readUnsignedShort();
			animations = new short[count][];
			for (int i = 0; i < count; i++) {
				animations[i] = new short[in.readUnsignedShort()];
				for (int j = 0; j < animations[i].length; j++) {
					animations[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getFrameCount() {
		return frames.length / 6;
	}

	public int getFrameWidth(int frame) {
		return frames[frame * 6 + 2];
	}

	public int getHeightAt(int frame) {
		return frames[frame * 6 + 3];
	}

	/**
	 * Draws a frame at its pivot point (x, y); the frame's offset places it,
	 * so the anchor is not needed and ignored.
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
		paint(g, frame, x, y, Sprite.TRANS_NONE);
	}

	final void paint(Graphics g, int frame, int x, int y, int transform) {
		int i = frame * 6;
		if (frames[i + 2] > 0 && frames[i + 3] > 0) {
			g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], transform,
					x + frames[i + 4], y + frames[i + 5], Graphics.TOP | Graphics.LEFT);
		}
	}

	final short[] getAnimation(int animation) {
		return animations[animation];
	}
}
