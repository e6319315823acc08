package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.put;
import static unnamed.Phone.row;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PacketCodecTest {

    private static final String BUILD_PACKET_TAIL = "\0\u0003\0\0\0\u0002\u0001.\0\u0002\0\0\0\u0001\u0002\0\u0001\0\0\0\u0002\0\u0001";

    @Before
    public void start() throws Exception {
        Phone.start(Phone.NO_SERVER);
    }

    @Test
    public void outgoingFramesCountWhatFollowsAndBothCodecsAgree() {
        String abc = PacketCodec.buildPacket("abc");
        assertEquals("\u0002\0\u00c8\0\u0001\0\0\0", abc.substring(0, 8));
        assertEquals(67, abc.charAt(8));
        assertTrue(abc.endsWith("\u0003abc" + BUILD_PACKET_TAIL));

        String triple = PacketCodec.buildTripleMessagePacket("room", "ann", "hello");
        assertTrue(triple.indexOf("\0\b\0\0\0\u0005hello") > 8);
        assertTrue(triple.indexOf("\0\u0004\0\0\0\u0004room") > 8);
        assertTrue(triple.indexOf("\0\u0002\0\0\0\u0003ann") > 8);

        // "" hashes to 0 and "a" to 0x61, hex shorter than eight digits; "pesan baru" below zero
        String[] texts = {"", "a", "pesan baru"};
        for (int i = 0; i < texts.length; i++) {
            String t = texts[i];
            String[][] frames = {
                {PacketCodec.buildPacket(t), ProtocolCodec.encodeMessage(t)},
                {PacketCodec.buildHashRecord(t), ProtocolCodec.encodeHashed(t)},
                {PacketCodec.buildNamePacket(t), ProtocolCodec.encodePrefixed(t)},
                {PacketCodec.buildTextPacket(t), ProtocolCodec.encodeSized(t)},
                {PacketCodec.buildStatusPacket(t), ProtocolCodec.encodeTagged(t)},
                {PacketCodec.buildPairPacket(t, "xy"), ProtocolCodec.encodePair(t, "xy")},
                {PacketCodec.buildTripleMessagePacket(t, "src", "txt"), ProtocolCodec.encodeTriple(t, "src", "txt")},
                {PacketCodec.buildEmptyPacket(), ProtocolCodec.encodeEmpty()},
            };
            for (int j = 0; j < frames.length; j++) {
                String frame = frames[j][0];
                assertEquals("frame " + j + " of \"" + t + "\"", frame, frames[j][1]);
                assertEquals("count of frame " + j, frame.length() - 9, frame.charAt(8));
            }
        }
        assertEquals("\u0000\u0000\u0000\u0061", PacketCodec.buildHashRecord("a").substring(15));
    }

    @Test
    public void incomingFramesSplitAndTheirFieldsReadBack() {
        PacketCodec.parsePacket(PacketCodec.buildTripleMessagePacket("room", "ann", "hello")
                + PacketCodec.buildTripleMessagePacket("lobby", "bob", "hi there"));
        assertEquals(3, PacketCodec.count);
        assertEquals("", PacketCodec.fields[0]);
        String first = PacketCodec.fields[1];
        assertEquals("hello", PacketCodec.extractText(first));
        assertEquals("room", PacketCodec.extractDest(first));
        assertEquals("ann", PacketCodec.extractSource(first));
        assertEquals("ann", PacketCodec.extractUser(first));
        assertEquals("\u0001", PacketCodec.extractCount(first));
        assertEquals("hi there", PacketCodec.extractText(PacketCodec.fields[2]));
        assertEquals("bob", PacketCodec.extractSource(PacketCodec.fields[2]));
    }

    @Test
    public void brokenFramesGiveTheirErrorValues() {
        String frame = PacketCodec.buildTripleMessagePacket("room", "ann", "hello");
        assertEquals("error in text", PacketCodec.extractText(frame.substring(0, frame.indexOf("hello") + 2)));
        assertEquals("SYSTEM", ChatRenderer.names[100]);
        assertEquals("SOutOfBounds text", ChatRenderer.messages[100]);

        assertEquals("Error;", PacketCodec.extractUser(PacketCodec.buildTextPacket("hi")));
        assertEquals("0", PacketCodec.extractCount(PacketCodec.buildEmptyPacket()));
    }

    @Test
    public void theListScreenKeepsItsSelectionInRange() throws Exception {
        // the last ';' ends the last item; what follows it is not an item
        assertEquals(3, ProtocolCodec.splitMessages("a;bb;c;"));
        assertEquals("c", MenuView.items[2]);
        assertEquals(3, PacketCodec.splitFields("a;bb;c;"));
        assertEquals(3, PacketCodec.splitFields("a;bb;c;x"));
        assertEquals(4, AppState.screenMode);
        assertEquals(3, MenuView.selected);
        assertEquals("bb", MenuView.items[1]);
        MenuView.itemCount = 3;
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(3, MenuView.selected);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.key(Canvas.DOWN));
        }
        assertEquals(1, MenuView.selected);
        // the first item is lowest, highlighted just above the bar
        int first = AppState.screenHeight - 15 - ChatRenderer.font.getHeight() - 6;
        assertEquals(0x000080, Phone.pixel(Phone.screen(), 5, first + 1));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(3, AppState.screenMode);
        assertEquals(0, MenuView.selected);

        for (int i = 0; i < 5; i++) {
            PacketCodec.moveDown(1);
        }
        assertEquals(4, MenuView.selected);
        for (int i = 0; i < 5; i++) {
            PacketCodec.moveUp(1);
        }
        assertEquals(1, MenuView.selected);
        for (int i = 0; i < 3; i++) {
            PacketCodec.moveDown(2);
        }
        assertEquals(2, MenuView.selected);
        for (int i = 0; i < 3; i++) {
            PacketCodec.moveUp(2);
        }
        assertEquals(1, MenuView.selected);
    }

    @Test
    public void aRestartAfterTheCleaningHooksWorksFromFreshState() throws Exception {
        PacketCodec.parsePacket(PacketCodec.buildEmptyPacket());
        PacketCodec.staticSuperCleaningRoutine();
        ChatRenderer.staticSuperCleaningRoutine();
        assertNull(PacketCodec.fields);
        assertEquals(0, PacketCodec.count);
        assertNull(ChatRenderer.names);
        assertNull(ChatRenderer.messages);
        assertNull(ChatRenderer.font);

        PacketCodec.staticClinitSuperClone();
        ChatRenderer.staticClinitSuperClone();
        Phone.start(Phone.NO_SERVER);
        PacketCodec.parsePacket(PacketCodec.buildTripleMessagePacket("room", "ann", "hello"));
        assertEquals(2, PacketCodec.count);
        put(1, "Ann", "hi");
        assertTrue(Phone.hasColour(Phone.screen(), row(0), row(1), 0x0000ff));
    }
}
