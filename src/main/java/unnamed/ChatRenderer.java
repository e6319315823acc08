package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * All state is static. The wrapping helpers pass text, cursor and lineStart through fields, so one
 * paragraph must finish laying out before another begins.
 */
public final class ChatRenderer {

    public static String names[];
    public static String messages[];
    public static String text;
    public static int textLength;
    public static int wrapWidth;
    public static int cursor;
    public static int lineStart;
    public static int rowWidth = 0;
    public static int drawY = 0;
    public static int scrollOffset = 0;
    public static int scrollRequested = 0;
    public static Font font;
    public static int[] fontStyles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    public static int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    public static int[] fontFaces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};

    public ChatRenderer() {
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
    }

    // Repaint the whole chat area onto the provided Graphics context.
    // This method clears the background, draws all stored messages and
    // optionally auto-scrolls or draws menus depending on the menu state.
    public static void paint(Graphics g, int width, int height) {
        // Fetched on every paint because staticSuperCleaningRoutine can leave font null.
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        g.setFont(font);
        g.setColor(0xff, 0xff, 0xff); // set default background color
        g.fillRect(0, 0, width, height);
        drawY = 5;
        rowWidth = 0;
        // A larger scrollOffset moves every row up, bringing later messages into view.
        drawY -= scrollOffset;

        // Slots 1 to 100 are drawn and slot 0 never is, so both arrays need at least 101 entries.
        // Slot 100 also carries SYSTEM error notices.
        for (int i = 1; i < 101; i++) {
            try {
                // Entries with an empty name or message, or a name of 21 or more characters, are
                // skipped.
                if ((names[i].length() > 0 && messages[i].length() > 0)
                        && names[i].length() < 21) {
                    drawMessage(g, names[i], messages[i]);
                }
            } catch (NullPointerException npe) {
                // if a NullPointerException occurs while drawing a message, mark it
                // and notify the UI so the user can see the problem.
                messages[100] = "NullPointerException";
                names[100] = "SYSTEM";
                main.canv.repaint();
                ErrorHandler.recover();
            }
        }

        // Auto-scroll stays on until a scroll key sets scrollRequested to 1.
        if (scrollRequested == 0) {
            autoScroll();
        }
        if (AppState.popupOpen == 1) // if PopUp
        {
            MenuView.drawSoftkeys(g, getAreaWidth(), getAreaHeight(), "hilangkan", "Pilih");
        } else // if no PopUp
        {
            MenuView.drawSoftkeys(g, getAreaWidth(), getAreaHeight(), "Menu", "Tulis");
        }
		// If the current menu is between 2 to 6
        if ((MenuView.selected >= 2) && (MenuView.selected <= 6)) {
			// Additional Menu
            int j = MenuView.drawItem(g, "Keluar Mig", 3, getAreaHeight() - 15 - font.getHeight() - 6, getAreaWidth(), 2);
			// If Room not FreeZ
            if (AppState.roomFrozen == 0) {
                j = MenuView.drawItem(g, "Freez room", 3, j, getAreaWidth(), 3);
            } else { // else if FreeZ
                j = MenuView.drawItem(g, "UnFreez room", 3, j, getAreaWidth(), 3);
            }

			// Clear Screen item
            j = MenuView.drawItem(g, "Clear Screen", 3, j, getAreaWidth(), 4);
			// Kick item
            j = MenuView.drawItem(g, "Kick", 3, j, getAreaWidth(), 5);
			// Leave item
            MenuView.drawItem(g, "Leave", 3, j, getAreaWidth(), 6);
        }
    }

    // Ensure the available drawing area scrolls to the bottom when new
    // messages are added. If the current drawY exceeds the visible height
    // the scrollOffset is adjusted and a repaint is requested.
    private static void autoScroll() {
        // Example: with drawY at 300 and an area height of 280, overflow is 37 and the view
        // scrolls by 37.
        int overflow = (drawY - getAreaHeight()) + 17;

        if (overflow > 0) {
            // drawY was measured with the old offset, so a repaint is needed to lay the rows out
            // again.
            scrollOffset += overflow;
            main.canv.repaint();
        }
    }

    // Draw a single chat message composed of a sender name and text.
    private static void drawMessage(Graphics g, String sender, String message) {
        rowWidth = drawSender(g, sender, drawY);
        drawY = drawText(g, message, rowWidth, drawY, sender);
    }

    // Draw the sender name using a color based on who sent the message.
    private static int drawSender(Graphics graphics, String sender, int y) {
        // Own and partner nicks match case-insensitively, while SYSTEM and SERVER must match
        // exactly.
        if (sender.toLowerCase().compareTo(MenuView.ownNick.toLowerCase()) == 0) {
            graphics.setColor(13000000);
        } else if (sender.toLowerCase().compareTo(MenuView.partnerNick.toLowerCase()) == 0) {
            graphics.setColor(30000);
        } else if (sender.compareTo("SYSTEM") == 0) {
            graphics.setColor(0xff, 0x00, 0x00);
        } else if (sender.compareTo("SERVER") == 0) {
            graphics.setColor(0xff, 0x00, 0x00);
        } else {
            graphics.setColor(0x00, 0x00, 0xff);
        }

        String prefix = new StringBuffer().append(sender).append(" : ").toString();
        graphics.drawString(prefix, 3, y, Graphics.TOP | Graphics.LEFT);
        // Keeps the text start inside the area. Example: a 250-pixel prefix in a 240-pixel area
        // starts the text at x = 10.
        return font.stringWidth(prefix) % getAreaWidth();
    }

    // Draw the message text. If the text is short enough it is drawn on a
    // single line, otherwise it is wrapped to the available width.
    private static int drawText(Graphics graphics, String message, int x, int y, String sender) {
        graphics.setColor(0, 0, 0);
        // if the combined name+message fits on a single line
        if (message.length() + sender.length() < 25) {
            graphics.drawString(message, x, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight() - 2;
            return y;
        }

        // The first line breaks at the last space among characters 1 to 14. If there is none, that
        // line stays empty and the whole message wraps below.
        if (message.length() > 15) {

            String firstPart = message.substring(0, 15);
            // find the last space to split words safely
            for (int i = 14; i > 0; i--) {
                if (firstPart.charAt(i) == ' ') {
                    String firstLine = message.substring(0, i);

                    graphics.drawString(firstLine, x, y, Graphics.TOP | Graphics.LEFT);
                    message = message.substring(i + 1);
                    break;
                }
            }

            // Continuation lines start at x = 3 on the next row and use the full width minus 3.
            y = drawParagraph(graphics, message, 3, (y + font.getHeight()) - 2, (getAreaWidth() - 3), font, Graphics.TOP | Graphics.LEFT) - 2;
            return y;
        } else {
            graphics.drawString(message, x, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight() - 2;
            return y;
        }
    }

    // Draw a multi-line paragraph by iterative line breaking and drawing.
    // This uses the stored font and wrapWidth to compute lines.
    private static int drawParagraph(Graphics graphics, String paragraph, int x, int y, int width, Font font1, int anchor) {
        font = font1;
        text = paragraph;
        textLength = paragraph.length();
        wrapWidth = width;
        cursor = 0;
        lineStart = 0;
        // Each wrapped row advances by the font height plus 1.
        int lineHeight = font.getHeight() + 1;
        graphics.setFont(font);

        while (hasMoreLines()) {
            String line = nextLine();
            graphics.drawString(line.trim(), x, y, Graphics.TOP | anchor);
            y += lineHeight;
        }
        return y - 2;
    }

    // Helper: returns true if there are more lines available.
    private static boolean hasMoreLines() {
        // Layout ends once cursor reaches the end of the text.
        if (cursor < textLength) {
            return true;
        }
        return false;
    }

    // Retrieve the next line of text according to wrapping logic.
    private static String nextLine() {
        int length = text.length();
        int lineEnd = findLineBreak();

        if (lineStart < length && lineEnd <= length) {
            String line = text.substring(lineStart, lineEnd);
            lineStart = lineEnd;

            // Skips one space or newline so the next line does not begin with it.
            if (text.length() - 1 > lineStart && (text.charAt(lineStart) == '\n'
                    || text.charAt(lineStart) == ' ')) {
                cursor++;
                lineStart++;
            }

            return line;
        }
        return null;
    }

    // Find a suitable line break position based on word boundaries and
    // available width. Returns the index where the line should end.
    private static int findLineBreak() {

        int end = nextBreak(cursor);

        int lastBreak = -1;

        String current = text.substring(cursor, end);

        int width = font.stringWidth(current);

        // Extends word by word while the text still fits, remembering the last space. It stops at
        // a newline.
        while (end < textLength && width <= wrapWidth) {
            if (text.charAt(end) == ' ') {
                lastBreak = end;
            } else if (text.charAt(end) == '\n') {
                lastBreak = end;
                break;
            }

            end++;

            if (end < textLength) {
                end = nextBreak(end);
                current = text.substring(cursor, end);
                width = font.stringWidth(current);
            }
        }

        // If the rest fits, the line runs to the end. If no space was seen, it breaks at end even
        // when too wide. Otherwise it breaks at the last space.
        if (end == textLength && width <= wrapWidth) {
            cursor = end;
        } else if (lastBreak == cursor) {
            cursor++;
        } else if (lastBreak < cursor) {
            cursor = end;
        } else {
            cursor = lastBreak;
        }

        return cursor;
    }

    // Find the next break index between spaces or newlines, searching from the given index.
    private static int nextBreak(int from) {
        // Searches for a space and a newline. If neither occurs, textLength is returned.
        int space = text.indexOf(' ', from);
        int newline = text.indexOf('\n', from);
        if (space == -1) {
            space = textLength;
        }
        if (newline == -1) {
            newline = textLength;
        }
        if (space < newline) {
            return space;
        } else {
            return newline;
        }
    }

    public static int getAreaHeight() {
        return AppState.screenHeight;
    }

    public static int getAreaWidth() {
        return AppState.screenWidth;
    }

    /**
     * fontStyles, fontSizes and fontFaces are left as they are.
     */
    public static void staticSuperCleaningRoutine() {
        names = null;
        messages = null;
        text = null;
        textLength = 0;
        wrapWidth = 0;
        cursor = 0;
        lineStart = 0;
        rowWidth = 0;
        drawY = 0;
        scrollOffset = 0;
        scrollRequested = 0;
        font = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dr");
        scrollOffset = 0;
        scrollRequested = 0;
        // Runs after the field initialisers and reassigns the same MIDP Font constant values.
        fontStyles = new int[]{Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
        fontSizes = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
        fontFaces = new int[]{Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    }

    static {
        staticClinitSuperClone();
    }
}
