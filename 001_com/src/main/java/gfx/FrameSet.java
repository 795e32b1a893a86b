package gfx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A set of frames cut from one image, with the animations that run through them
 * (a .GT file). All numbers are big-endian:
 * <pre>
 * u16 frame count;     per frame: s16 x, y, width, height (the rectangle in the image),
 *                                  s16 pivotX, pivotY (the point drawn at the given position)
 * u16 animation count; per animation: u16 length, length * u16 frame index
 * u8 palette count, u8 colours per palette; per palette: colours * s32 ARGB
 *                      (the image is drawn in palette 0; palette n swaps each colour for its n-th)
 * s32 length, the PNG image
 * </pre>
 */
public final class FrameSet {
	private Image[] images;
	private int palette;
	private short[] rects;
	private short[][] animations;

	/** Reads a resource of the suite whole; null when there is none. */
	public static byte[] load(String name) {
		InputStream in = FrameSet.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the frame set from the bytes of a .GT file; allPalettes makes an image for
	 * every palette of the file, otherwise only palette 0 is made.
	 */
	public final void load(byte[] data, boolean allPalettes) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readUnsignedShort();
			rects = new short[count * 6];
			for (int i = 0; i < rects.length; i++) {
				rects[i] = in.readShort();
			}
			animations = new short[in.readUnsignedShort()][];
			for (int a = 0; a < animations.length; a++) {
				animations[a] = new short[in.readUnsignedShort()];
				for (int i = 0; i < animations[a].length; i++) {
					animations[a][i] = in.readShort();
				}
			}
			int[][] palettes = new int[in.readUnsignedByte()][];
			int colours = in.readUnsignedByte();
			for (int p = 0; p < palettes.length; p++) {
				palettes[p] = new int[colours];
				for (int c = 0; c < colours; c++) {
					palettes[p][c] = in.readInt();
				}
			}
			byte[] png = new byte[in.readInt()];
			in.readFully(png);
			Image image = Image.createImage(png, 0, png.length);
			images = new Image[allPalettes && palettes.length > 1 ? palettes.length : 1];
			images[0] = image;
			for (int p = 1; p < images.length; p++) {
				images[p] = recolour(image, palettes[0], palettes[p]);
			}
			palette = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Image recolour(Image image, int[] from, int[] to) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			for (int c = 0; c < from.length; c++) {
				if (rgb[i] == from[c]) {
					rgb[i] = to[c];
					break;
				}
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/** Chooses the palette the frames are drawn in (palette 0 when the set has no such image). */
	public final void setPalette(int index) {
		palette = (index >= 0 && index < images.length) ? index : 0;
	}

	public final int getFrameWidth(int frame) {
		return rects[frame * 6 + 2];
	}

	public final int getFrameHeight(int frame) {
		return rects[frame * 6 + 3];
	}

	final int getAnimationLength(int animation) {
		return animations[animation].length;
	}

	final int getAnimationFrame(int animation, int index) {
		return animations[animation][index];
	}

	/** Draws a frame with its pivot at (x, y); the anchor moves it further by its own size. */
	public final void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
		drawFrame(g, frame, x, y, 0, anchor);
	}

	final void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
		int i = frame * 6;
		int w = rects[i + 2];
		int h = rects[i + 3];
		x -= rects[i + 4];
		y -= rects[i + 5];
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h >> 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		g.drawRegion(images[palette], rects[i], rects[i + 1], w, h, transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
