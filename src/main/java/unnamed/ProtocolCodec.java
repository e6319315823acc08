/*
 * Builds binary request strings for a chat protocol, one char per byte, and parses tagged fields
 * out of replies. Each request has a nine-char header whose last char is the payload length. Each
 * field is a two-char tag, a four-char big-endian length and the value. parseStream splits a reply
 * stream into the shared messages array and count, and splitMessages turns a ';' list into
 * MenuView items. moveUp and moveDown change selections or the log scroll, depending on the
 * screen. Parse failures post a notice into ChatRenderer's slot 100 and repaint.
 */
package unnamed;

import multime.MultiME;

public final class ProtocolCodec {

    /**
     * Number of entries stored in messages by the last parseStream call.
     */
    public static int count = 0;
    /**
     * Holds 36 slots. parseStream needs it non-null, so after staticSuperCleaningRoutine,
     * staticClinitSuperClone must run first.
     */
    public static String[] messages;

    /**
     * Appends four chars, each standing for one byte value, and returns the same buffer.
     */
    private static StringBuffer appendBytes(char a, char b, char c, char d,
            StringBuffer sb) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb;
    }

    public static String encodeMessage(String text) {
        StringBuffer sb = new StringBuffer();
        sb = appendBytes((char) 2, (char) 0, (char) 200, (char) 0, sb);
        sb = appendBytes((char) 1, (char) 0, (char) 0, (char) 0, sb);
        // Payload length: the fixed fields take 64 chars (tags 9, 8, 7, 3, 2 and 1) plus 6 for tag
        // 5's header, less 6 because the text's own length is counted separately. For example,
        // "hi" gives 66.
        sb.append((char) (64 + text.length()));

        // Tag 9 with length 4 and value 0 0 0 1, then tag 8 with length 4, whose value is the
        // literal that follows.
        sb = appendBytes((char) 0, (char) 9, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 4, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 8, sb);
        sb = appendBytes((char) 0, (char) 0, (char) 0, (char) 4, sb);

        sb.append("j2me");

        // Tag 7 with a length of 9, followed by nine fixed value chars.
        sb = appendBytes((char) 0, (char) 7, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 9, (char) 74, (char) 50, sb);
        sb = appendBytes((char) 77, (char) 69, (char) 118, (char) 51, sb);
        sb = appendBytes((char) 46, (char) 48, (char) 50, (char) 0, sb);
        // Tag 5 header; the low length byte is appended just below, so a text of 255 chars or
        // fewer keeps the upper bytes zero.
        sb = appendBytes((char) 5, (char) 0, (char) 0, (char) 0, sb);

        sb.append((char) text.length());
        sb.append(text);

        // Tag 3 (length 2), tag 2 (length 1) and tag 1 (length 2) close the frame.
        sb = appendBytes((char) 0, (char) 3, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 2, (char) 1, (char) 46, sb);
        sb = appendBytes((char) 0, (char) 2, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 1, (char) 2, (char) 0, sb);
        sb = appendBytes((char) 1, (char) 0, (char) 0, (char) 0, sb);

        sb.append((char) 2);
        sb.append((char) 0);
        sb.append((char) 1);
        return sb.toString();
    }

    // Packs the text's hash code as four byte-sized characters
    public static String encodeHashed(String text) {
        // Example: hash 0x12345678 gives hex "12345678" and chars 0x12, 0x34, 0x56, 0x78. The hex
        // is padded to eight digits first, so a small hash such as 0x61 gives 0x00, 0x00, 0x00,
        // 0x61.
        int hash = text.hashCode();
        // A negative hash already yields eight hex digits, so padding only affects small positive
        // ones; every group below is then exactly two digits, 0 to 255 once parsed.
        String hexItem = Integer.toHexString(hash);
        while (hexItem.length() < 8) {
            hexItem = "0" + hexItem;
        }
        String lastByte = hexItem.substring(hexItem.length() - 2, hexItem.length());
        String secondLastByte = hexItem.substring(hexItem.length() - 4, hexItem.length() - 2);
        String thirdLastByte = hexItem.substring(hexItem.length() - 6, hexItem.length() - 4);
        String restByte = hexItem.substring(0, hexItem.length() - 6);

        int fourthCharDec = Integer.parseInt(restByte, 16);
        int thirdCharDec = Integer.parseInt(thirdLastByte, 16);
        int secondCharDec = Integer.parseInt(secondLastByte, 16);
        int lastCharDec = Integer.parseInt(lastByte, 16);

        StringBuffer sb = new StringBuffer();
        // A payload of 10 is tag 1's six header chars plus the four hash chars.
        sb = appendBytes((char) 2, (char) 0, (char) 202, (char) 0, sb);
        sb = appendBytes((char) 5, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) 0x000A);
        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) 4);
        sb.append((char) fourthCharDec);
        sb.append((char) thirdCharDec);
        sb.append((char) secondCharDec);
        sb.append((char) lastCharDec);
        return sb.toString();
    }

    /**
     * For example, "ab" gives header 2 2 191 0 7 0 0 0 8, then tag 1 with length 2 and "ab", 17
     * chars in all.
     */
    public static String encodePrefixed(String text) {
        StringBuffer sb = new StringBuffer();

        sb = appendBytes((char) 0x0002, (char) 0x0002, (char) 191, (char) 0, sb);
        sb = appendBytes((char) 0x0007, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) (6 + text.length()));

        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text.length());
        sb.append(text);
        return sb.toString();
    }

    /**
     * Same layout as encodePrefixed; only the third header char differs.
     */
    public static String encodeSized(String text) {
        StringBuffer sb = new StringBuffer();

        sb = appendBytes((char) 2, (char) 2, (char) 192, (char) 0, sb);
        sb = appendBytes((char) 7, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) (6 + text.length()));

        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text.length());
        sb.append(text);
        return sb.toString();
    }

    /**
     * Same layout again, with 195 as the third header char.
     */
    public static String encodeTagged(String text) {
        StringBuffer sb = new StringBuffer();

        sb = appendBytes((char) 2, (char) 2, (char) 195, (char) 0, sb);
        sb = appendBytes((char) 7, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) (6 + text.length()));

        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text.length());
        sb.append(text);

        return sb.toString();
    }

    /**
     * The payload counts both fields. text2 goes out first under tag 2, then text1 under tag 1.
     */
    public static String encodePair(String text1, String text2) {
        StringBuffer sb = new StringBuffer();

        sb = appendBytes((char) 2, (char) 2, (char) 194, (char) 0, sb);
        sb = appendBytes((char) 7, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) (6 + text1.length() + 6 + text2.length()));

        sb = appendBytes((char) 0, (char) 2, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text2.length());
        sb.append(text2);

        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text1.length());
        sb.append(text1);
        return sb.toString();
    }

    /**
     * The 40 in the length covers the six-char headers of tags 8, 4 and 2 plus the whole of tags 6
     * (8 chars), 3 (7) and 1 (7). The fields go out as text3 under tag 8, then text1 under tag 4,
     * then text2 under tag 2.
     */
    public static String encodeTriple(String text1, String text2, String text3) {
        StringBuffer sb = new StringBuffer();

        sb = appendBytes((char) 2, (char) 1, (char) 244, (char) 0, sb);
        sb = appendBytes((char) 7, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) (text1.length() + 40 + text2.length() + text3.length()));

        sb = appendBytes((char) 0, (char) 8, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text3.length());
        sb.append(text3);

        sb = appendBytes((char) 0, (char) 6, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 2, (char) 0, (char) 1, sb);
        sb = appendBytes((char) 0, (char) 4, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) text1.length());
        sb.append(text1);

        sb = appendBytes((char) 0, (char) 3, (char) 0, (char) 0, sb);
        sb = appendBytes((char) 0, (char) 1, (char) 3, (char) 0, sb);
        sb = appendBytes((char) 2, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) text2.length());
        sb.append(text2);

        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        sb.append((char) 0);
        sb.append((char) 1);
        sb.append((char) 1);

        return sb.toString();
    }

    /**
     * A header alone, with a payload length of 0.
     */
    public static String encodeEmpty() {
        StringBuffer sb = new StringBuffer();

        sb = appendBytes((char) 0x0002, (char) 0x0000, (char) 0x0002, (char) 0, sb);
        sb = appendBytes((char) 0x0007, (char) 0, (char) 0, (char) 0, sb);
        sb.append((char) 0x0000);

        return sb.toString();
    }

    /**
     * Fills MenuView.items from ';'-terminated items and switches to screen 4 with the last
     * item selected. It returns the item count. The local count shadows the static field, which
     * stays unchanged. Text after the last ';' is never stored.
     */
    public static int splitMessages(final String str) {
        int count = 0;

        // Clears every slot so items from an earlier list don't remain.
        for (int x = 0; x < MenuView.items.length; x++) {
            MenuView.items[x] = "";
        }

        String item = "";
        for (int i = 0; i < str.length(); i++) {
            String ch = str.substring(i, i + 1);
            if (ch.compareTo(";") != 0) {
                item = item + ch;
            } else {
                // When every item slot is full, the rest of the string is ignored.
                if (count >= MenuView.items.length) {
                    break;
                }
                MenuView.items[count] = item;
                item = "";
                count++;
            }
        }

        AppState.screenMode = 4;
        MenuView.selected = count;
        // Only the area inset 10 px and 20 px from the edges is repainted.
        main.canv.repaint(10, 20, ChatRenderer.getAreaWidth() - 20,
                ChatRenderer.getAreaHeight() - 20);

        return count;
    }

    /**
     * For type 0 the value is the length char at +5 and the text from +6. A nonzero type takes
     * everything from +6 to the end. A tag that is missing or found at index 0 counts as absent.
     * Bounds errors are posted to log slot 100 and yield "error in text".
     */
    public static String extractText(String data) {
        try {
            StringBuffer sb = new StringBuffer();
            sb = appendBytes((char) 0, (char) 8, (char) 0, (char) 0, sb);
            // The searched tag includes the upper two length bytes. So +4 is the third length byte
            // and +5 the low byte; for example, tag 8 followed by 0 3 "abc" gives "abc".
            int textAt = indexOfTag(data, sb.toString());
            int type = data.charAt(textAt + 4);
            int len = 0;
            String text = null;
            if (textAt > 0 & type == 0) {
                len = data.charAt(textAt + 5);
                text = data.substring(textAt + 6, textAt + 6 + len);
            } else if (textAt > 0 & type != 0) {
                text = data.substring(textAt + 6);
            } else {
                text = "error in text";
            }
            return text;
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds text";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return "error in text";
        }
    }

    /**
     * Same layout as extractText for tag 4; failures return "error in DEST".
     */
    public static String extractDest(String data) {
        try {
            StringBuffer sb = new StringBuffer();
            sb = appendBytes((char) 0, (char) 4, (char) 0, (char) 0, sb);
            int destAt = indexOfTag(data, sb.toString());
            int type = data.charAt(destAt + 4);
            int len = 0;
            String dest = null;
            if (destAt > 0 & type == 0) {
                len = data.charAt(destAt + 5);
                dest = data.substring(destAt + 6, destAt + 6 + len);
            } else if (destAt > 0 & type != 0) {
                dest = data.substring(destAt + 6);
            } else {
                dest = "error in DEST";
            }
            return dest;
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds dest";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return "error in DEST";
        }
    }

    /**
     * Tag 2 with no try block, so a bounds error reaches the caller. An absent tag gives "Error;".
     */
    public static String extractMessage(String data) {
        StringBuffer sb = new StringBuffer();
        sb = appendBytes((char) 0, (char) 2, (char) 0, (char) 0, sb);
        int messageAt = indexOfTag(data, sb.toString());
        int type = data.charAt(messageAt + 4);
        int len = 0;
        String content = null;
        if ((messageAt > 0) & (type == 0)) {
            len = data.charAt(messageAt + 5);
            content = data.substring(messageAt + 6, messageAt + 6 + len);
        } else if ((messageAt > 0) & (type > 0)) {
            content = data.substring(messageAt + 6);
        } else {
            content = "Error;";
        }
        return content;
    }

    /**
     * Tag 1, read only through the low length byte at +5. The result is "0" when the tag is absent
     * or at index 0.
     */
    public static String extractOptional(String data) {
        StringBuffer sb = new StringBuffer();
        sb = appendBytes((char) 0, (char) 1, (char) 0, (char) 0, sb);
        int optionalAt = indexOfTag(data, sb.toString());
        int len = 0;
        String content = "0";
        if (optionalAt > 0) {
            len = data.charAt(optionalAt + 5);
            content = data.substring(optionalAt + 6, optionalAt + 6 + len);
        }
        return content;
    }

    /**
     * Searches the same tag as extractMessage but falls back to "error in source" and catches
     * bounds errors.
     */
    public static String extractSource(String data) {
        try {
            StringBuffer sb = new StringBuffer();
            sb = appendBytes((char) 0, (char) 2, (char) 0, (char) 0, sb);
            int sourceAt = indexOfTag(data, sb.toString());
            int type = data.charAt(sourceAt + 4);
            int len = 0;
            String source = null;
            if ((sourceAt > 0) & (type == 0)) {
                len = data.charAt(sourceAt + 5);
                source = data.substring(sourceAt + 6, sourceAt + 6 + len);
            } else if ((sourceAt > 0) & (type > 0)) {
                source = data.substring(sourceAt + 6);
            } else {
                source = "error in source";
            }
            return source;
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds source";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return "error in source";
        }
    }

    public static int indexOfTag(String responseString, String stringTag) {
        // Returns -1 when the tag does not occur.
        return responseString.indexOf(stringTag);
    }

    // Splits the data at every 02 01 F4 00 marker into messages
    public static void parseStream(String data) {
        final String ENTRY_DELIMITER = new StringBuffer().append((char) 2).append((char) 1).append((char) 244).append((char) 0).toString();
        for (int x = 0; x < messages.length; x++) {
            messages[x] = "";
        }
        count = 0;

        int byte1, byte2, byte3, byte4;

        // The extra delimiter makes the trailing entry get stored. For example, "A", delimiter,
        // "B" gives messages "A" and "B" with count 2; text before the first delimiter is entry 0
        // even when empty.
        data += ENTRY_DELIMITER;

        String temp = "";
        try {
            // Stops three chars before the end so the four reads stay in range.
            for (int i = 0; i < data.length() - 3;) {
                byte1 = data.charAt(i);
                byte2 = data.charAt(i + 1);
                byte3 = data.charAt(i + 2);
                byte4 = data.charAt(i + 3);

                // The byte casts compare only the low 8 bits of the third char.
                if (byte1 == 2 & byte2 == 1 & (byte) byte3 == (byte) 244 & byte4 == 0) {
                    // At most 36 entries are kept; later ones are dropped.
                    if (count >= messages.length) {
                        break;
                    }
                    messages[count] = temp;
                    count++;
                    temp = "";
                    // The whole four-char delimiter is skipped, so the next entry starts after it.
                    i += 4;
                } else {
                    temp += data.charAt(i);
                    i++;
                }
            }
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds 3";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
        }
    }

    /**
     * Screens 1 and 2 stop at 1. Screen 3 in mode 1 raises the index up to 6, matching the menu
     * items 2-6 painted by ChatRenderer. Otherwise screen 3 scrolls back one font line and sets
     * scrollRequested so paint stops auto-scrolling. Screen 4 rises to MenuView.itemCount.
     */
    public static void moveUp(int screen) {
        if (screen == 1) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
        } else if (screen == 2) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
        } else if (screen == 3) {
            if (AppState.popupOpen == 1) {
                if (MenuView.selected != 6) {
                    MenuView.selected++;
                }
                main.canv.repaint();
                return;
            }

            ChatRenderer.scrollRequested = 1;
            ChatRenderer.scrollOffset -= ChatRenderer.font.getHeight();
        } else if (screen == 4) {
            if (MenuView.selected != MenuView.itemCount) {
                MenuView.selected++;
            }
            main.canv.repaint();
        }
    }

    /**
     * Screen 1 rises to 4 and screen 2 to 2. On screen 3 with the popup open, the selection falls
     * to 2 but not below, and 1 or lower stays put. Otherwise the log scrolls one font line
     * further, with auto-scroll paused. Screen 4 falls to 1.
     */
    public static void moveDown(int screen) {
        if (screen == 1) {
            if (MenuView.selected != 4) {
                MenuView.selected++;
            }
        } else if (screen == 2) {
            if (MenuView.selected != 2) {
                MenuView.selected++;
            }
        } else if (screen == 3) {
            if (AppState.popupOpen == 1) {
                if (MenuView.selected != 2) {
                    if (MenuView.selected > 1) {
                        MenuView.selected--;
                    }
                }
                main.canv.repaint();
                return;
            }

            ChatRenderer.scrollRequested = 1;
            ChatRenderer.scrollOffset += ChatRenderer.font.getHeight();
        } else if (screen == 4) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
            main.canv.repaint();
        }
    }

    static {
        // Registers the class with MultiME.classLoaded and allocates the 36 empty message slots.
        MultiME.classLoaded("ej");

        messages = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    public static void staticClinitSuperClone() {
        // Repeats the static initializer so messages can be restored after cleaning.
        MultiME.classLoaded("ej");

        messages = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    public static void staticSuperCleaningRoutine() {
        // Resets the entry count and drops the message array.
        count = 0;
        messages = null;
    }
}
