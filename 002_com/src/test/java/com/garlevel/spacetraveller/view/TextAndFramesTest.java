package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import font.AnimationPlayer;
import font.Font;
import font.FontData;
import font.TextWrapper;

/** The rules the screens' texts and sprites rest on: language tables, text measuring and wrapping, .GT frames. */
public class TextAndFramesTest {

    @BeforeClass
    public static void startEmulator() {
        // Image and Graphics need the emulator's device
        Emulator.startGame();
        Emulator.awaitState(GameCanvas.STATE_LANGUAGE_SCREEN);
    }

    private static Vector strings(String table, int language) {
        Vector strings = new Vector();
        new LanguageLoader().loadStrings(strings, table, language);
        return strings;
    }

    @Test
    public void languageTableGivesTheStringsOfTheChosenLanguage() {
        String[] play = {"Play", "Spielen", "Jouer", "Играть"};
        for (int language = 0; language < play.length; language++) {
            Vector strings = strings("langfilelocalized", language);
            assertEquals(41, strings.size());
            assertEquals(play[language], strings.elementAt(22));
        }
        // the initial table names the languages and holds the fonts' charsets
        Vector initial = strings("textinitial", 0);
        assertEquals("Русский", initial.elementAt(3));
        assertTrue(((String) initial.elementAt(11)).indexOf('Ж') >= 0);
    }

    @Test
    public void textIsMeasuredAndWrappedByItsGlyphFrames() {
        String charset = (String) strings("textinitial", 0).elementAt(6);
        Font font = new Font(FontData.load("/fontVerdana.GT"), charset, true);

        assertEquals(font.getCharWidth('W') + font.getCharWidth('i'), font.measureString("Wi"));
        assertTrue(font.getCharWidth('W') > font.getCharWidth('i'));
        // the 002 callers take getStringWidth as the text's height
        assertEquals(font.getHeight(), font.getStringWidth("Select"));
        assertEquals(2 * font.getHeight(), font.getStringWidth("SPACE\nTRAVELLER"));

        String text = "Press fire to pop the bubble and land on the planet.\nBack";
        int width = font.measureString("Press fire to pop");
        String[] lines = new TextWrapper(font, text, width).wrap(text, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.measureString(lines[i]) <= width);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals("Back", lines[lines.length - 1]);
        assertEquals(text.replace('\n', ' '), joined.toString());
        assertEquals((lines.length) * font.getHeight(), font.getWrappedHeight(text, width, -1));
    }

    @Test
    public void framesAndAnimationsComeFromTheGtFile() throws Exception {
        byte[] data = FontData.load("/bubbles.GT");
        FontData frames = new FontData();
        frames.init(data, true);

        // the file: s32 image length, image, u16 frame count, 6 shorts per frame (x, y, w, h, offset x, y),
        // u16 animation count, per animation u16 length and its frame numbers
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        in.skip(in.readInt());
        int count = in.readUnsignedShort();
        assertEquals(count, frames.getFrameCount());
        in.skip(9 * 12 + 4);
        assertEquals(in.readShort(), frames.getFrameWidth(9));
        assertEquals(in.readShort(), frames.getHeightAt(9));
        in.skip((count - 10) * 12 + 4 + 2);
        for (int i = 0; i < 6; i++) {
            in.skip(in.readUnsignedShort() * 2);
        }
        int length = in.readUnsignedShort();

        // a played-once animation ends on its last frame, a looping one never ends
        Image screen = Image.createImage(320, 240);
        AnimationPlayer once = new AnimationPlayer(frames, 6);
        AnimationPlayer looping = new AnimationPlayer(frames, 6);
        int draws = 0;
        while (!once.isFinished() && draws < 100) {
            once.draw(screen.getGraphics(), 10, 10, 0, false);
            looping.draw(screen.getGraphics(), 10, 10, 0, true);
            draws++;
        }
        assertEquals(length, draws);
        assertFalse(looping.isFinished());
        once.reset();
        assertFalse(once.isFinished());
    }
}
