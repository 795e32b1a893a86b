package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.graphics.BitmapFont;
import app.graphics.TextWrapper;
import gfx.AnimatedSprite;
import gfx.FrameSet;

/**
 * The font and frame-set rules the screens rest on: text measured and wrapped from the
 * glyph frames of the real .GT files, palettes, and animations that end or loop.
 */
public class GraphicsTest {
    private static BitmapFont font;

    @BeforeClass
    public static void startEmulator() {
        Emulator.start();
        Emulator.waitFor("fonts loaded by initGraphics", new Emulator.Condition() {
            public boolean holds() {
                return GameViewConfig.normalFont != null && GameViewConfig.labelFont != null;
            }
        });
        font = GameViewConfig.normalFont;
    }

    @Test
    public void fontMeasuresTextByItsGlyphFrames() {
        FrameSet glyphs = new FrameSet();
        glyphs.load(FrameSet.load("/fontVerdana.GT"), true);
        // 'A' is frame 0 and 'b' frame 27 of the character map GameCanvas.initGraphics passes
        assertEquals(glyphs.getFrameWidth(0) + glyphs.getFrameWidth(27), font.getStringWidth("Ab"));
        assertEquals(glyphs.getFrameHeight(0), font.getLineHeight());
        assertEquals(font.getCharWidth('A'), font.getStringWidth("A\nA"));
        assertEquals(2 * font.getLineHeight(), font.getStringHeight("Score\n10"));
        // a space is not in the map, yet it separates words
        assertTrue(font.getStringWidth("a b") > font.getStringWidth("ab"));
    }

    @Test
    public void wrappedLinesFitTheWidthAndKeepEveryWord() {
        String tip = "Press fire to pop the bubble and land on the planet.\n\nPROGRAMMER\nJane Doe";
        int width = 120;
        String[] lines = new TextWrapper(font, tip, width).wrap(tip, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i] + " is wider than " + width, font.getStringWidth(lines[i]) <= width);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals("Press fire to pop the bubble and land on the planet.  PROGRAMMER Jane Doe", joined.toString());
        assertEquals("", lines[lines.length - 3]);
        assertEquals(lines.length, font.getLineCount(tip, width, -1));
        assertEquals(2, font.getLineCount(tip, width, 2));
        assertEquals(1, font.getLineCount("Touch\\Fire to continue", 1000, -1));
    }

    @Test
    public void paletteIndexChoosesTheTextColour() {
        int white = pixelOfLetterI(0);
        int yellow = pixelOfLetterI(1);
        assertEquals(0xFFFFFF, white & 0xFFFFFF);
        assertEquals(0xFFD800, yellow & 0xFFFFFF);
        font.setColor(0);
    }

    private static int pixelOfLetterI(int palette) {
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 40, 20);
        font.setColor(palette);
        font.drawString(g, "I", 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] rgb = new int[40 * 20];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 20);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0x0000FF && (rgb[i] & 0xFFFFFF) != 0) {
                return rgb[i];
            }
        }
        return -1;
    }

    @Test
    public void animationEndsOnItsLastFrameUnlessItLoops() {
        FrameSet blast = new FrameSet();
        blast.load(FrameSet.load("/planetblast.GT"), true);
        Graphics g = Image.createImage(100, 100).getGraphics();
        AnimatedSprite once = new AnimatedSprite(blast, 0);
        int paints = 0;
        boolean sawThirdFrame = false;
        while (!once.isFinished() && paints < 100) {
            once.paint(g, 50, 50, 0, false);
            sawThirdFrame |= once.getCurrentFrame() == 2;
            paints++;
        }
        assertTrue("the blast sound waits for frame 2", sawThirdFrame);
        assertTrue(paints > 2 && paints < 100);
        int last = once.getCurrentFrame();
        once.paint(g, 50, 50, 0, false);
        assertEquals(last, once.getCurrentFrame());
        once.reset();
        assertFalse(once.isFinished());
        assertEquals(0, once.getCurrentFrame());

        AnimatedSprite looping = new AnimatedSprite(blast, 0);
        for (int i = 0; i < 3 * paints; i++) {
            looping.paint(g, 50, 50, 0, true);
        }
        assertFalse(looping.isFinished());
    }
}
