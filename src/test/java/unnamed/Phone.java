package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet inside MicroEmulator headless, in the test's own JVM and class loader, and
 * runs key presses and paints on the emulator's event thread, in turn with its own repaints.
 */
final class Phone {

    static final String NICK = "Me";
    // nothing listens there, so the server check started by main ends at once
    static final String NO_SERVER = "http://localhost:1/";
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    // Starts a new instance of main with the suite settings Nick and Server-URL.
    static void start(String serverUrl) throws Exception {
        File jad = File.createTempFile("chat", ".jad");
        jad.deleteOnExit();
        try (Writer out = new FileWriter(jad)) {
            out.write("MIDlet-1: Chat, , unnamed.main\nMIDlet-Name: Chat\nMIDlet-Vendor: unnamed\n"
                    + "MIDlet-Version: 1.0.0\nNick: " + NICK + "\nServer-URL: " + serverUrl + "\n");
        }
        main.canv = null;
        Headless.main(new String[] {"--appclassloader", "system", "unnamed.main", "--propertiesjad", jad.getPath()});
        for (int i = 0; i < 100 && (main.canv == null || display().getCurrent() != main.canv); i++) {
            Thread.sleep(50);
        }
        if (main.canv == null || display().getCurrent() != main.canv) {
            throw new AssertionError("the chat room was not shown");
        }
        // the server check that main starts repaints when it ends
        for (int i = 0; i < 100 && AppState.connectionStatus == 0; i++) {
            Thread.sleep(50);
        }
        onDisplay(() -> { });
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    static int key(int gameAction) {
        return main.canv.getKeyCode(gameAction);
    }

    static void press(int keyCode) throws InterruptedException {
        onDisplay(() -> main.canv.keyPressed(keyCode));
    }

    static void put(int slot, String name, String text) {
        ChatRenderer.names[slot] = name;
        ChatRenderer.messages[slot] = text;
    }

    // The top of the n-th one-line entry (from 0) as paint lays them out without scrolling.
    static int row(int n) {
        return 5 + n * (ChatRenderer.font.getHeight() - 2);
    }

    // Paints the canvas into an image. The first paint may scroll to follow the newest entry, as
    // the emulator's repaint would, so the second one shows where the view settles.
    static Image screen() throws InterruptedException {
        Image image = Image.createImage(main.canv.getWidth(), main.canv.getHeight());
        onDisplay(() -> {
            main.canv.paint(image.getGraphics());
            main.canv.paint(image.getGraphics());
        });
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // Whether any pixel in rows top to bottom - 1 has the colour.
    static boolean hasColour(Image image, int top, int bottom, int colour) {
        int width = image.getWidth();
        int[] rgb = new int[width * (bottom - top)];
        image.getRGB(rgb, 0, width, 0, top, width, bottom - top);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == colour) {
                return true;
            }
        }
        return false;
    }

    // Runs the action on the event thread, then waits for the screens and repaints it queued; a
    // repaint that scrolls to follow the newest entry queues one more.
    static void onDisplay(Runnable action) throws InterruptedException {
        run(action);
        int offset;
        do {
            offset = ChatRenderer.scrollOffset;
            run(() -> { });
        } while (offset != ChatRenderer.scrollOffset);
    }

    private static void run(Runnable action) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        boolean[] done = new boolean[1];
        display().callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        if (!done[0]) {
            throw new AssertionError("the emulator's event thread did not run the action");
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
