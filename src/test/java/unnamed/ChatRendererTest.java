/*
 * Checks how ChatRenderer paints the chat log: the colour it gives each sender, the entries it
 * skips, how it recovers from a null slot, how it wraps a long word, and how the view follows or
 * holds the newest entry. Entries go straight into the log slots through Phone.put. The results
 * are read from pixels or from ChatRenderer's drawY and scrollOffset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.put;
import static unnamed.Phone.row;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ChatRendererTest {

    /**
     * The expected colours for the own nick and the partner nick. RED marks SYSTEM and SERVER, and
     * BLUE marks any other sender.
     */
    private static final int OWN = 13000000;
    private static final int PARTNER = 30000;
    private static final int RED = 0xff0000;
    private static final int BLUE = 0x0000ff;
    private static final int TEXT = 0x000000;

    @Before
    public void start() throws Exception {
        Phone.start(Phone.NO_SERVER);
    }

    @Test
    public void sendersGetTheirColours() throws Exception {
        MenuView.partnerNick = "Bob";
        // The own and partner nicks match in any letter case, but SYSTEM and SERVER must match
        // exactly, so "System" is drawn blue.
        put(1, "mE", "own nick, in any case");
        put(2, "BOB", "partner");
        put(3, "SYSTEM", "notice");
        put(4, "SERVER", "notice");
        put(5, "System", "only exact");
        put(6, "Ann", "someone");
        int[] colours = {OWN, PARTNER, RED, RED, BLUE, BLUE};
        Image screen = Phone.screen();
        for (int i = 0; i < colours.length; i++) {
            assertTrue("row " + i, Phone.hasColour(screen, row(i), row(i + 1), colours[i]));
        }
        assertFalse(Phone.hasColour(screen, row(4), row(5), RED));
    }

    @Test
    public void entriesWithAnEmptyFieldOrALongNameAreSkipped() throws Exception {
        // Empty name, empty text and a 21-char name are all skipped. The 20-char entry is the only
        // one drawn, at row 0, so rows 1 and 2 hold no black text.
        put(1, "", "no sender");
        put(2, "Ann", "");
        put(3, "abcdefghijklmnopqrstu", "21 chars");
        put(4, "abcdefghijklmnopqrst", "20");
        Image screen = Phone.screen();
        assertTrue(Phone.hasColour(screen, row(0), row(1), BLUE));
        assertFalse(Phone.hasColour(screen, row(1), row(3), TEXT));
    }

    @Test
    public void aNullSlotPostsTheNoticeAndRecovers() throws Exception {
        put(1, "Ann", "hi");
        // The first paint meets the null, posts the notice to slot 100 and calls
        // ErrorHandler.recover. The second paint draws the notice red at row 1, after slot 1.
        ChatRenderer.names[2] = null;
        Image screen = Phone.screen();
        assertEquals("SYSTEM", ChatRenderer.names[100]);
        assertEquals("NullPointerException", ChatRenderer.messages[100]);
        assertEquals("", ChatRenderer.names[2]);
        assertTrue(Phone.hasColour(screen, row(1), row(2), RED));
    }

    @Test
    public void aOneCharWordLeftAfterTheWrapGetsItsOwnRow() throws Exception {
        String link = "aku http://contoh.com/berkas/foto/liburan/pantai/hari-pertama.jpg";
        String[] lastWords = {" b", " bc"};
        int[] ends = new int[4];
        Image image = Image.createImage(AppState.screenWidth, AppState.screenHeight);
        // ChatRenderer2 reads the same log, so both renderers wrap the same text, and the end y of
        // each is kept for both endings.
        ChatRenderer2.senders = ChatRenderer.names;
        ChatRenderer2.texts = ChatRenderer.messages;
        for (int i = 0; i < 2; i++) {
            put(1, "Ann", link + lastWords[i]);
            Phone.screen();
            ends[i] = ChatRenderer.drawY;
            ChatRenderer2.paint(image.getGraphics(), image.getWidth(), image.getHeight());
            ends[2 + i] = ChatRenderer2.y;
        }
        // Equal ends show that the one-letter word takes its own row, just as the two-letter word
        // does.
        assertEquals(ends[1], ends[0]);
        assertEquals(ends[3], ends[2]);
    }

    @Test
    public void theViewFollowsTheNewestUntilAScrollKeyIsUsed() throws Exception {
        for (int i = 1; i <= 30; i++) {
            put(i, "Ann", "line " + i);
        }
        Phone.screen();
        int following = ChatRenderer.scrollOffset;
        // the newest entry ends 17 px above the bottom
        assertEquals(AppState.screenHeight - 17, ChatRenderer.drawY);

        // UP holds the view one font height back, and it stays there when entry 31 arrives.
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(1, ChatRenderer.scrollRequested);
        assertEquals(following - ChatRenderer.font.getHeight(), ChatRenderer.scrollOffset);
        put(31, "Ann", "line 31");
        Phone.screen();
        assertEquals(following - ChatRenderer.font.getHeight(), ChatRenderer.scrollOffset);

        // The first DOWN returns to the following offset, and the second goes one font height past
        // it.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(following + ChatRenderer.font.getHeight(), ChatRenderer.scrollOffset);
    }
}
