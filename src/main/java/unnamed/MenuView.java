package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * The soft-key bar along the bottom of the screen and the rows of the menus above it. All state
 * is static.
 */
public final class MenuView {

    // index of the highlighted menu row; the room menu is open while it is 2 to 6
    public static int selected;
    public static String ownNick;
    public static String partnerNick;
    // the list shown on screen 4
    public static String[] items;
    public static int itemCount;
    // what the bar shows when ServerReader failed with an I/O error
    public static String statusText;

    // Draws the bar, 15 px high, with left at the left, right at the right and the server status
    // between them.
    public static void drawSoftkeys(Graphics g, int width, int height, String left, String right) {
        String status = "";
        if (AppState.connectionStatus == 1) {
            status = "Online";
        } else if (AppState.connectionStatus == 2) {
            status = "Gagal";
        } else if (AppState.connectionStatus == 3) {
            status = statusText;
        }
        g.setColor(0xd0d0d0);
        g.fillRect(0, height - 15, width, 15);
        g.setColor(0x000000);
        g.drawString(left, 2, height - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, width - 2, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(status, width / 2, height - 1, Graphics.BOTTOM | Graphics.HCENTER);
    }

    // Draws one menu row with its top at y, highlighted when index is selected. Menus grow
    // upward, so the next row's y, which is returned, lies above this one.
    public static int drawItem(Graphics g, String label, int x, int y, int width, int index) {
        int rowHeight = g.getFont().getHeight() + 4;
        g.setColor(index == selected ? 0x000080 : 0xe8e8e8);
        g.fillRect(x, y, width - 2 * x, rowHeight);
        g.setColor(index == selected ? 0xffffff : 0x000000);
        g.drawString(label, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
        return y - rowHeight;
    }

    public static void staticSuperCleaningRoutine() {
        selected = 0;
        ownNick = null;
        partnerNick = null;
        items = null;
        itemCount = 0;
        statusText = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("MenuView");
        selected = 0;
        ownNick = "";
        partnerNick = "";
        items = new String[25];
        for (int i = 0; i < items.length; i++) {
            items[i] = "";
        }
        itemCount = 0;
        statusText = "";
    }

    static {
        staticClinitSuperClone();
    }
}
