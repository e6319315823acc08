package unnamed;

import multime.MultiME;

/**
 * Screen, menu and connection state shared by the canvas, ChatRenderer, PacketCodec and
 * ServerReader. All state is static.
 */
public final class AppState {

    // 1 while the room menu is open
    public static int popupOpen;
    // 1 while the room is frozen
    public static int roomFrozen;
    public static int screenWidth;
    public static int screenHeight;
    // 3 is the chat room, 4 the list filled by PacketCodec.splitFields
    public static int screenMode;
    // set by ServerReader: 0 not yet known, 1 online, 2 failed, 3 I/O error
    public static int connectionStatus;
    // the text ServerReader looks for in the server's reply
    public static String responseMarker;

    public static void staticSuperCleaningRoutine() {
        popupOpen = 0;
        roomFrozen = 0;
        screenWidth = 0;
        screenHeight = 0;
        screenMode = 0;
        connectionStatus = 0;
        responseMarker = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("AppState");
        popupOpen = 0;
        roomFrozen = 0;
        screenMode = 0;
        connectionStatus = 0;
        responseMarker = "OK";
    }

    static {
        staticClinitSuperClone();
    }
}
