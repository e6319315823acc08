package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The chat room screen. It paints through ChatRenderer, with the list of screen 4 over it, and
 * turns the keys into the actions of the soft-key bar and the menus.
 */
final class ChatCanvas extends Canvas implements CommandListener {

    private final main midlet;

    ChatCanvas(main midlet) {
        this.midlet = midlet;
        // the app draws its own soft-key bar
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        ChatRenderer.paint(g, getWidth(), getHeight());
        if (AppState.screenMode == 4) {
            // Like the room menu, the list grows upward from above the bar, its first item lowest.
            int y = getHeight() - 15 - ChatRenderer.font.getHeight() - 6;
            for (int i = 0; i < MenuView.itemCount; i++) {
                y = MenuView.drawItem(g, MenuView.items[i], 3, y, getWidth(), i + 1);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == -6) {
            leftSoftKey();
        } else if (keyCode == -7 || getGameAction(keyCode) == FIRE) {
            rightSoftKey();
        } else if (getGameAction(keyCode) == UP) {
            PacketCodec.moveUp(AppState.screenMode);
        } else if (getGameAction(keyCode) == DOWN) {
            PacketCodec.moveDown(AppState.screenMode);
        }
        repaint();
    }

    // "Menu" opens the room menu and "hilangkan" closes it; on the list screen it goes back to
    // the room.
    private void leftSoftKey() {
        if (AppState.screenMode == 4) {
            AppState.screenMode = 3;
            MenuView.selected = 0;
        } else if (AppState.popupOpen == 1) {
            AppState.popupOpen = 0;
            MenuView.selected = 0;
        } else {
            AppState.popupOpen = 1;
            MenuView.selected = 2;
        }
    }

    // "Pilih" acts on the selected menu item and closes the menu; "Tulis" asks for a message.
    private void rightSoftKey() {
        if (AppState.popupOpen == 1) {
            if (MenuView.selected == 2) {
                midlet.notifyDestroyed();
                return;
            } else if (MenuView.selected == 3) {
                AppState.roomFrozen = 1 - AppState.roomFrozen;
            } else if (MenuView.selected == 4) {
                for (int i = 1; i < 101; i++) {
                    ChatRenderer.names[i] = "";
                    ChatRenderer.messages[i] = "";
                }
                ChatRenderer.scrollOffset = 0;
                ChatRenderer.scrollRequested = 0;
            }
            // Kick (5) and Leave (6) have no request in this code: they only close the menu.
            AppState.popupOpen = 0;
            MenuView.selected = 0;
        } else if (AppState.screenMode == 3) {
            TextBox box = new TextBox("Tulis", "", 160, TextField.ANY);
            box.addCommand(new Command("Pilih", Command.OK, 1));
            box.addCommand(new Command("hilangkan", Command.BACK, 1));
            box.setCommandListener(this);
            Display.getDisplay(midlet).setCurrent(box);
        }
    }

    // "Pilih" posts non-empty text under the own nick and lets the view follow it; both commands
    // return to the room.
    public void commandAction(Command c, Displayable d) {
        String text = ((TextBox) d).getString();
        if (c.getCommandType() == Command.OK && text.length() > 0) {
            post(MenuView.ownNick, text);
            ChatRenderer.scrollRequested = 0;
        }
        Display.getDisplay(midlet).setCurrent(this);
    }

    // Puts the entry in the first empty slot of 1 to 99. When all are used, slots 2 to 99 move
    // down one and it goes in 99.
    private static void post(String name, String text) {
        int slot = 1;
        while (slot < 99 && ChatRenderer.messages[slot].length() > 0) {
            slot++;
        }
        if (ChatRenderer.messages[slot].length() > 0) {
            for (int i = 1; i < 99; i++) {
                ChatRenderer.names[i] = ChatRenderer.names[i + 1];
                ChatRenderer.messages[i] = ChatRenderer.messages[i + 1];
            }
        }
        ChatRenderer.names[slot] = name;
        ChatRenderer.messages[slot] = text;
    }
}
