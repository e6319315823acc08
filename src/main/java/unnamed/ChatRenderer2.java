/*
 * Paints a chat log onto a Graphics. It fills the screen white, then draws each entry from the
 * parallel senders/texts arrays as a coloured "sender : " prefix followed by black message text,
 * wrapping long text. It then draws softkey labels and, while a popup selection is active, a menu.
 * The static field y is the running top edge that each entry advances, and scrollOffset shifts the
 * whole log upward. The wrap* fields and lineStart hold the word-wrap cursor, which drawParagraph
 * resets before hasMoreLines, nextLine and findLineBreak use it. If scrollLocked is 0 and the last
 * entry ends too low, paint grows scrollOffset and asks for a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ChatRenderer2 {

    /**
     * Parallel arrays: entry i is senders[i] with texts[i]. Paint reads indices 1 to 100, and slot
     * 100 also receives error notices.
     */
    public static String[] senders;
    public static String[] texts;
    /**
     * Pixels the log is shifted up; scrollIfNeeded increases it so the newest entry stays visible.
     */
    public static int scrollOffset;
    /**
     * While nonzero, paint leaves scrollOffset alone so a manual scroll position is kept.
     */
    public static int scrollLocked;
    public static Font font;
    /**
     * Lookup tables for Font.getFont; index 0 of each (system face, plain style, small size) is
     * the only combination used here.
     */
    public static int[] styleCodes;
    public static int[] sizeCodes;
    public static int[] faceCodes;

    public ChatRenderer2() {
        font = Font.getFont(faceCodes[0], styleCodes[0], sizeCodes[0]);
    }

    public static void paint(Graphics g, int width, int height) {
        // The font is rebuilt on every paint from the code tables, so painting still works after
        // staticSuperCleaningRoutine has set font to null.
        font = Font.getFont(faceCodes[0], styleCodes[0], sizeCodes[0]);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        // Entries start 5 px from the top, minus the scroll; for example, a scrollOffset of 40
        // puts the first entry at -35, above the visible area.
        y = 5;
        rowWidth = 0;

        y -= scrollOffset;

        // Slot 0 is never drawn. An entry is skipped when its sender or text is empty or its
        // sender has 21 or more characters.
        for (int i = 1; i < 101; i++) {
            try {
                if (senders[i].length() > 0 && texts[i].length() > 0 && senders[i].length() < 21) {
                    drawEntry(g, senders[i], texts[i]);
                }
            } catch (NullPointerException npe) {
                texts[100] = "NullPointerException";
                senders[100] = "SYSTEM";
                main.canv.repaint();
                ErrorHandler.recover();
            }
        }
        // At this point y is the top of the row after the last drawn entry, which scrollIfNeeded
        // compares with the screen height.
        if (scrollLocked == 0) {
            scrollIfNeeded();
        }

        if (AppState.popupOpen == 1) {
            MenuView.drawSoftkeys(g, getWidth(), getHeight(), "hilangkan", "Pilih");
        } else {
            MenuView.drawSoftkeys(g, getWidth(), getHeight(), "Menu", "Tulis");
        }

        // Selections 2 to 6 are the menu entries. Each drawItem call returns the top for the next
        // item, starting 15 px plus one font height plus 6 px above the bottom edge.
        if (MenuView.selected >= 2 && MenuView.selected <= 6) {
            int menuTop = getHeight() - 15 - font.getHeight() - 6;
            menuTop = MenuView.drawItem(g, "Keluar Mig", 3, menuTop, getWidth(), 2);

            if (AppState.roomFrozen == 0) {
                menuTop = MenuView.drawItem(g, "Freez room", 3, menuTop, getWidth(), 3);
            } else {
                menuTop = MenuView.drawItem(g, "UnFreez room", 3, menuTop, getWidth(), 3);
            }

            menuTop = MenuView.drawItem(g, "Clear Screen", 3, menuTop, getWidth(), 4);
            menuTop = MenuView.drawItem(g, "Kick", 3, menuTop, getWidth(), 5);
            menuTop = MenuView.drawItem(g, "Leave", 3, menuTop, getWidth(), 6);
        }

    }
    /**
     * y is the top of the next row, and rowWidth is the x where the message text begins after the
     * sender prefix.
     */
    public static int y;
    public static int rowWidth;

    private static void scrollIfNeeded() {
        // The last row must end 17 px above the bottom, leaving room for the softkeys. For
        // example, height 208 and y 200 give overflow 9, so scrollOffset grows by 9 and the
        // repaint places y at 191.
        final int overflow = y - getHeight() + 17;
        if (overflow > 0) {
            scrollOffset += overflow;
            main.canv.repaint();
        }
    }

    private static void drawEntry(Graphics g, String sender, String msg) {
        // The prefix width decides where the first message line starts; drawWrapped returns the
        // advanced y.
        rowWidth = drawSender(g, sender, y);
        y = drawWrapped(g, msg, rowWidth, y, sender);
    }

    /**
     * Own and other names match ignoring case; SYSTEM and SERVER match only exactly. Returns where
     * the message starts: the width of "sender : " modulo the screen width, e.g. 190 px on a 176
     * px screen gives 14.
     */
    private static int drawSender(Graphics g, final String sender, final int y) {
        if ((sender.toLowerCase().compareTo(MenuView.ownNick.toLowerCase())) == 0) {
            // Packed 0xRRGGBB integers passed as single ints, unlike the three-component calls for
            // SYSTEM, SERVER and other senders.
            g.setColor(13000000);
        } else if ((sender.toLowerCase().compareTo(MenuView.partnerNick.toLowerCase())) == 0) {
            g.setColor(30000);
        } else if ((sender.compareTo("SYSTEM")) == 0) {
            g.setColor(255, 0, 0);
        } else if ((sender.compareTo("SERVER")) == 0) {
            g.setColor(255, 0, 0);
        } else {
            g.setColor(0, 0, 255);
        }

        String prefix = sender + " : ";
        g.drawString(prefix, 3, y, Graphics.TOP | Graphics.LEFT);

        return font.stringWidth(prefix) % getWidth();
    }

    private static int drawWrapped(Graphics g, String messageText, int startPoint, int y, String sender) {
        g.setColor(0, 0, 0);
        // Text and sender together under 25 characters go on the prefix row. Rows advance by font
        // height minus 2, so consecutive rows overlap by 2 px.
        if (messageText.length() + sender.length() < 25) {
            g.drawString(messageText, startPoint, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight() - 2;
        } else {
            // Long text: the first 15 characters are searched backwards from index 14 for a space.
            // For "hello there friend…" the space at 11 puts "hello there" on the prefix row and
            // "friend…" below. With no space at indices 1 to 14, nothing goes on the prefix row
            // and the whole text is wrapped below.
            if (messageText.length() > 15) {
                String firstPart = messageText.substring(0, 15);

                for (int n = 14; n > 0; n--) {
                    if (firstPart.charAt(n) == ' ') {
                        String firstLine = messageText.substring(0, n);
                        g.drawString(firstLine, startPoint, y, Graphics.TOP | Graphics.LEFT);
                        messageText = messageText.substring(n + 1);
                        break;
                    }
                }

                // Continuation lines start at x 3 and may use the full width minus 3, unlike the
                // first line, which starts after the prefix.
                y = drawParagraph(g, messageText, 3, y + font.getHeight() - 2, getWidth() - 3, font,
                        Graphics.TOP | Graphics.LEFT);
                y -= 2;
            } else {
                // Text of at most 15 characters, long only because of the sender, stays on one row
                // without wrapping.
                g.drawString(messageText, startPoint, y, Graphics.TOP | Graphics.LEFT);
                y += font.getHeight() - 2;
            }
        }
        return y;

    }

    /**
     * Word-wrap cursor: wrapSource and wrapLength describe the text, wrapWidth is the pixel limit,
     * wrapPos is where the scan continues and lineStart is where the next returned line begins.
     */
    public static int wrapWidth;
    public static String wrapSource;
    public static int wrapLength;
    public static int wrapPos;
    public static int lineStart;

    private static int drawParagraph(Graphics g, String source, int left, int top,
            int width, Font f, int style) {
        // Every wrap field is reset here, so each paragraph is scanned from index 0.
        font = f;
        wrapSource = source;
        wrapLength = source.length();
        wrapWidth = width;
        wrapPos = 0;
        lineStart = 0;

        // Wrapped lines are spaced one font height plus 1 px; the returned y is 2 px above the row
        // after the last line.
        int lineHeight = font.getHeight() + 1;
        g.setFont(font);
        int cy = top;
        while (hasMoreLines()) {
            String line = nextLine();
            // trim removes separators that nextLine's one-character skip leaves at a line's edge.
            g.drawString(line.trim(), left, cy, Graphics.TOP | style);
            cy += lineHeight;
        }
        cy -= 2;
        return cy;
    }

    /**
     * True until wrapPos reaches the end of the text.
     */
    private static boolean hasMoreLines() {
        if (wrapPos < wrapLength) {
            return true;
        }
        return false;
    }

    private static String nextLine() {
        // findLineBreak moves wrapPos and returns it as the line end. The substring from lineStart
        // to that point is the line, and one space or newline after it is skipped by moving both
        // cursors, unless it is the text's last character.
        int textLength = wrapSource.length();
        int nextBreak = findLineBreak();
        if (lineStart >= textLength || nextBreak > textLength) {
            return null;
        }
        String line = wrapSource.substring(lineStart, nextBreak);
        lineStart = nextBreak;
        if (wrapSource.length() - 1 > lineStart) {
            if (wrapSource.charAt(lineStart) == '\n' || wrapSource.charAt(lineStart) == ' ') {
                wrapPos++;
                lineStart++;
            }
        }
        return line;
    }

    private static int findLineBreak() {
        // The candidate line grows from wrapPos to each following space or newline and is measured
        // in pixels. The last fitting space is remembered, and a fitting newline ends the scan at
        // once. For example, with a limit of 100 px, if "aa bb" fits but "aa bb cc" measures 110,
        // then wrapPos becomes 5 and the line is "aa bb".
        int guessBreakPosition = nextBreakIndex(wrapPos);
        int lastBreakPoint = -1;
        String lastGuess = wrapSource.substring(wrapPos, guessBreakPosition);
        int width = font.stringWidth(lastGuess);
        while (guessBreakPosition < wrapLength) {
            if (width <= wrapWidth) {
                if (wrapSource.charAt(guessBreakPosition) == ' ') {
                    lastBreakPoint = guessBreakPosition;
                } else if (wrapSource.charAt(guessBreakPosition) == '\n') {
                    lastBreakPoint = guessBreakPosition;
                    break;
                }
            } else {
                break;
            }
            guessBreakPosition++;
            if (guessBreakPosition < wrapLength) {
                guessBreakPosition = nextBreakIndex(guessBreakPosition);
                String guess = wrapSource.substring(wrapPos, guessBreakPosition);
                width = font.stringWidth(guess);
            }
        }
        // The rest fits, so the line ends at the text's end. With no fitting space, lastBreakPoint
        // stays -1 and the break is at the first word's end, so an overlong word gets a row of its
        // own.
        if (guessBreakPosition == wrapLength && width <= wrapWidth) {
            wrapPos = guessBreakPosition;
        } else if (lastBreakPoint == wrapPos) {
            wrapPos = wrapPos + 1;
        } else if (lastBreakPoint < wrapPos) {
            wrapPos = guessBreakPosition;
        } else {
            wrapPos = lastBreakPoint;
        }
        return wrapPos;
    }

    private static int nextBreakIndex(int offset) {
        // Returns the earlier of the next space or newline at or after offset, or wrapLength when
        // neither occurs.
        int space = wrapSource.indexOf(' ', offset);
        int newline = wrapSource.indexOf('\n', offset);
        if (space == -1) {
            space = wrapLength;
        }
        if (newline == -1) {
            newline = wrapLength;
        }
        if (space < newline) {
            return space;
        }
        return newline;
    }

    public static int getHeight() {
        return AppState.screenHeight;
    }

    public static int getWidth() {
        return AppState.screenWidth;
    }

    static {
        // Registers the class with MultiME.classLoaded and sets the scroll state and font code
        // tables.
        MultiME.classLoaded("ek");

        scrollOffset = 0;
        scrollLocked = 0;
        styleCodes = new int[]{Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
        sizeCodes = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
        faceCodes = new int[]{Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    }

    public static void staticClinitSuperClone() {
        // Repeats the static initializer, so state removed by staticSuperCleaningRoutine can be
        // restored without reloading the class.
        MultiME.classLoaded("ek");

        scrollOffset = 0;
        scrollLocked = 0;
        styleCodes = new int[]{Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
        sizeCodes = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
        faceCodes = new int[]{Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
    }

    public static void staticSuperCleaningRoutine() {
        // Drops the log arrays and font and zeroes every cursor. senders and texts must be
        // assigned again before paint runs.
        senders = null;
        texts = null;
        wrapSource = null;
        wrapLength = 0;
        wrapWidth = 0;
        wrapPos = 0;
        lineStart = 0;
        rowWidth = 0;
        y = 0;
        scrollOffset = 0;
        scrollLocked = 0;
        font = null;
    }
}
