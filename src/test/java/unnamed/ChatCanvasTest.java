/*
 * Drives the chat room through its soft keys and arrow keys, then checks the log slots, the scroll
 * state and the painted pixels. Each test starts a new MIDlet instance with Phone.start, so no
 * test sees state left by an earlier one. The helpers write, menuRow and chooseFromMenu cover the
 * text box, the layout of the room menu's rows and picking a menu item. Every key press and paint
 * runs through Phone on the emulator's event thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.LEFT_SOFT;
import static unnamed.Phone.RIGHT_SOFT;
import static unnamed.Phone.put;
import static unnamed.Phone.row;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ChatCanvasTest {

    /**
     * The colour the tests expect where an entry under the own nick is painted.
     */
    private static final int OWN = 13000000;
    /**
     * The fill colour drawItem uses for the selected row.
     */
    private static final int HIGHLIGHT = 0x000080;

    @Before
    public void start() throws Exception {
        Phone.start(Phone.NO_SERVER);
    }

    // Writes text with "Tulis" and leaves the text box with a command of the given type.
    private static void write(String text, int commandType) throws Exception {
        // The right soft key opens the "Tulis" box only while the menu is closed on screen 3, so
        // callers must leave the menu closed.
        Phone.press(RIGHT_SOFT);
        TextBox box = (TextBox) Phone.display().getCurrent();
        assertEquals("Tulis", box.getTitle());
        Phone.onDisplay(() -> {
            box.setString(text);
            // commandAction looks only at the command's type and the box's text, so the label can
            // be empty.
            main.canv.commandAction(new Command("", commandType, 1), box);
        });
        assertSame(main.canv, Phone.display().getCurrent());
    }

    // The top of the room menu's row for an item, counted from the exit item (2) upward.
    private static int menuRow(int item) {
        // For example, a 16 px font on a 320 px screen puts item 2 at 320 - 15 - 16 - 6 = 283 and
        // item 3 one 20 px row higher, at 263.
        int rowHeight = ChatRenderer.font.getHeight() + 4;
        return AppState.screenHeight - 15 - ChatRenderer.font.getHeight() - 6 - (item - 2) * rowHeight;
    }

    private static void chooseFromMenu(int item) throws Exception {
        // Opening the menu selects item 2 and each UP raises the selection by one, so an item
        // below 2 picks the exit item.
        Phone.press(LEFT_SOFT);
        while (MenuView.selected < item) {
            Phone.press(Phone.key(Canvas.UP));
        }
        Phone.press(RIGHT_SOFT);
    }

    @Test
    public void startShowsAFreshChatRoom() throws Exception {
        assertEquals(101, ChatRenderer.names.length);
        assertEquals(101, ChatRenderer.messages.length);
        assertEquals("", ChatRenderer.names[100]);
        assertEquals(3, AppState.screenMode);
        assertEquals(main.canv.getWidth(), AppState.screenWidth);
        assertEquals(main.canv.getHeight(), AppState.screenHeight);
        assertEquals(Phone.NICK, MenuView.ownNick);

        // This dirties the log, the freeze flag and the menu before restarting, to show that
        // startApp of the new instance resets all three.
        put(1, "Ann", "hi");
        AppState.roomFrozen = 1;
        Phone.press(LEFT_SOFT);
        Phone.start(Phone.NO_SERVER);
        assertEquals("", ChatRenderer.messages[1]);
        assertEquals(0, AppState.roomFrozen);
        assertEquals(0, AppState.popupOpen);
        assertEquals(0, MenuView.selected);
    }

    @Test
    public void writingPostsUnderTheOwnNickAndTheViewFollowsIt() throws Exception {
        // The two posts land in the first empty slots, 1 and 2.
        write("halo", Command.OK);
        write("ini pesan yang lebih panjang dari satu baris", Command.OK);
        assertEquals(Phone.NICK, ChatRenderer.names[2]);
        assertEquals("ini pesan yang lebih panjang dari satu baris", ChatRenderer.messages[2]);
        Image screen = Phone.screen();
        assertTrue(Phone.hasColour(screen, row(0), row(1), OWN));
        // the long one wraps onto more than one row
        assertTrue(ChatRenderer.drawY > row(2));

        // The log is filled far enough that the view must scroll, and then scrolled back, so
        // scrollRequested is 1 before the write.
        for (int i = 3; i <= 40; i++) {
            put(i, "Ann", "line " + i);
        }
        Phone.press(Phone.key(Canvas.UP));
        // "baru" goes to slot 41, the first empty one, and Pilih resets scrollRequested to 0, so
        // the view follows it down to 17 px above the bottom.
        write("baru", Command.OK);
        assertEquals("baru", ChatRenderer.messages[41]);
        assertEquals(0, ChatRenderer.scrollRequested);
        screen = Phone.screen();
        assertEquals(AppState.screenHeight - 17, ChatRenderer.drawY);
        // A one-line entry is font height minus 2 px tall, the same spacing Phone.row uses.
        int lastRow = ChatRenderer.drawY - (ChatRenderer.font.getHeight() - 2);
        assertTrue(Phone.hasColour(screen, lastRow, ChatRenderer.drawY, OWN));
    }

    @Test
    public void emptyTextOrBackAddsNothing() throws Exception {
        write("", Command.OK);
        write("batal", Command.BACK);
        assertEquals("", ChatRenderer.messages[1]);
    }

    @Test
    public void aFullLogDropsItsOldestEntry() throws Exception {
        // With slots 1 to 99 full, post drops m1 by moving 2 to 99 down one and writes into 99.
        // Slot 100 stays free for notices.
        for (int i = 1; i < 100; i++) {
            put(i, "Ann", "m" + i);
        }
        write("new", Command.OK);
        assertEquals("m2", ChatRenderer.messages[1]);
        assertEquals("m99", ChatRenderer.messages[98]);
        assertEquals("new", ChatRenderer.messages[99]);
        assertEquals(Phone.NICK, ChatRenderer.names[99]);
        assertEquals("", ChatRenderer.messages[100]);
    }

    @Test
    public void theMenuOpensMovesUpwardAndCloses() throws Exception {
        Phone.press(LEFT_SOFT);
        assertEquals(1, AppState.popupOpen);
        assertEquals(2, MenuView.selected);
        assertEquals(HIGHLIGHT, Phone.pixel(Phone.screen(), 5, menuRow(2) + 1));

        Phone.press(Phone.key(Canvas.UP));
        assertEquals(3, MenuView.selected);
        Image screen = Phone.screen();
        assertEquals(HIGHLIGHT, Phone.pixel(screen, 5, menuRow(3) + 1));
        // Only one row holds the highlight, so row 2 loses it when row 3 gains it.
        assertFalse(HIGHLIGHT == Phone.pixel(screen, 5, menuRow(2) + 1));

        // The second DOWN must leave the selection at 2, the lowest item.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(2, MenuView.selected);

        Phone.press(LEFT_SOFT);
        assertEquals(0, AppState.popupOpen);
        assertEquals(0, MenuView.selected);
    }

    @Test
    public void menuItemsActOnTheRoom() throws Exception {
        Phone.press(LEFT_SOFT);
        Phone.press(Phone.key(Canvas.UP));
        // These are the pixels of item 3's row before freezing, compared later with its changed
        // label.
        int[] freezRoom = rowPixels(Phone.screen(), menuRow(3));
        // FIRE acts like the right soft key.
        Phone.press(Phone.key(Canvas.FIRE));
        assertEquals(1, AppState.roomFrozen);
        assertEquals(0, AppState.popupOpen);
        assertEquals(0, MenuView.selected);
        Phone.press(LEFT_SOFT);
        Phone.press(Phone.key(Canvas.UP));
        assertFalse("the item reads UnFreez room", Arrays.equals(freezRoom, rowPixels(Phone.screen(), menuRow(3))));
        Phone.press(RIGHT_SOFT);
        assertEquals(0, AppState.roomFrozen);

        for (int i = 1; i <= 100; i++) {
            put(i, "Ann", "line " + i);
        }
        // scrolled back, away from the newest
        Phone.press(Phone.key(Canvas.UP));
        chooseFromMenu(4);
        for (int i = 1; i <= 100; i++) {
            assertEquals("", ChatRenderer.names[i] + ChatRenderer.messages[i]);
        }
        assertEquals(0, ChatRenderer.scrollOffset);
        assertEquals(0, ChatRenderer.scrollRequested);

        put(1, "Ann", "hi");
        // Items 5 and 6 only close the menu, so the entry and the freeze flag stay unchanged.
        chooseFromMenu(5);
        chooseFromMenu(6);
        assertEquals(0, AppState.popupOpen);
        assertEquals(0, MenuView.selected);
        assertEquals("hi", ChatRenderer.messages[1]);
        assertEquals(0, AppState.roomFrozen);
    }

    @Test
    public void keluarMigExitsTheMidlet() throws Exception {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // Item 2 calls notifyDestroyed, after which the emulator no longer holds the same MIDlet.
        chooseFromMenu(2);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Copies one font height of full-width pixel rows starting at top, to compare two paints of a
     * menu row.
     */
    private static int[] rowPixels(Image image, int top) {
        int width = image.getWidth();
        int[] rgb = new int[width * ChatRenderer.font.getHeight()];
        image.getRGB(rgb, 0, width, 0, top, width, ChatRenderer.font.getHeight());
        return rgb;
    }
}
