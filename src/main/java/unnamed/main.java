package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import multime.MultiME;

/**
 * The MIDlet: sets up the chat room, shows it and starts the server check.
 */
public final class main extends MIDlet {

    // the canvas that ChatRenderer, PacketCodec and ServerReader repaint
    public static ChatCanvas canv;

    // set once this instance has started, so that a resumed MIDlet keeps its state
    private boolean started;

    protected void startApp() {
        if (started) {
            return;
        }
        started = true;
        // a new instance starts from fresh state
        AppState.staticClinitSuperClone();
        MenuView.staticClinitSuperClone();
        ChatRenderer.scrollOffset = 0;
        ChatRenderer.scrollRequested = 0;
        // Slots 1 to 100 are drawn and slot 100 takes SYSTEM notices; recover fills them with "".
        ChatRenderer.names = new String[101];
        ChatRenderer.messages = new String[101];
        ErrorHandler.recover();
        AppState.screenMode = 3;
        MenuView.ownNick = getAppProperty("Nick");
        ServerConfig.url = getAppProperty("Server-URL");

        canv = new ChatCanvas(this);
        AppState.screenWidth = canv.getWidth();
        AppState.screenHeight = canv.getHeight();
        Display.getDisplay(this).setCurrent(canv);
        new ServerReader().start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void staticSuperCleaningRoutine() {
        canv = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("main");
    }

    static {
        staticClinitSuperClone();
    }
}
