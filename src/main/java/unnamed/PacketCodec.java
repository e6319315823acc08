package unnamed;

import javax.microedition.lcdui.Canvas;

import multime.MultiME;

public final class PacketCodec {

    // Utility to append four characters to a StringBuffer in order.
    // Each byte is written in order: chara, charb, charc, chard and the
    // same StringBuffer is returned to allow chaining.
    private static StringBuffer appendChars(char chara, char charb, char charc,
            char chard, StringBuffer stringbuffer) {
        stringbuffer.append(chara);
        stringbuffer.append(charb);
        stringbuffer.append(charc);
        stringbuffer.append(chard);
        return stringbuffer;
    }

    // Build a full outgoing MIG packet from a message string.
    // This assembles protocol headers and length fields according to the
    // proprietary packet format. The method returns a complete packet string.
    public static String buildPacket(String s) {
        StringBuffer stringbuffer = new StringBuffer();
        appendChars('\u0002', '\0', '\u00c8', '\0', stringbuffer);
        appendChars('\u0001', '\0', '\0', '\0', stringbuffer);
        stringbuffer.append((char) (s.length() + 64));

        appendChars('\0', '\t', '\0', '\0', stringbuffer);
        appendChars('\0', '\u0004', '\0', '\0', stringbuffer);
        appendChars('\0', '\u0001', '\0', '\b', stringbuffer);
        appendChars('\0', '\0', '\0', '\u0004', stringbuffer);
        stringbuffer.append("j2me");

        appendChars('\0', '\u0007', '\0', '\0', stringbuffer);
        appendChars('\0', '\t', 'J', '2', stringbuffer);
        appendChars('M', 'E', 'v', '3', stringbuffer);
        appendChars('.', '0', '2', '\0', stringbuffer);
        appendChars('\u0005', '\0', '\0', '\0', stringbuffer);

        stringbuffer.append((char) s.length());
        stringbuffer.append(s);

        appendChars('\0', '\u0003', '\0', '\0', stringbuffer);
        appendChars('\0', '\u0002', '\u0001', '.', stringbuffer);
        appendChars('\0', '\u0002', '\0', '\0', stringbuffer);
        appendChars('\0', '\u0001', '\u0002', '\0', stringbuffer);
        appendChars('\u0001', '\0', '\0', '\0', stringbuffer);
        stringbuffer.append('\u0002');
        stringbuffer.append('\0');
        stringbuffer.append('\u0001');
        // return the assembled packet string
        return stringbuffer.toString();
    }

    // Build a hash record packet from an input string.
    // Uses Java's hashCode, converts to hex and writes it into the packet
    // as bytes. Returns the full packet string including header and payload.
    public static String buildHashRecord(String string1) {
        int i = string1.hashCode();
        String string2 = Integer.toHexString(i);
        // pad to eight hex digits so every byte below has two digits
        while (string2.length() < 8) {
            string2 = "0" + string2;
        }
        String string3 = string2.substring(string2.length() - 2, string2.length());
        String string4 = string2.substring(string2.length() - 4, string2.length() - 2);
        String string5 = string2.substring(string2.length() - 6, string2.length() - 4);
        String string6 = string2.substring(0, string2.length() - 6);
        int string = Integer.parseInt(string6, 16);
        int l = Integer.parseInt(string5, 16);
        int l1 = Integer.parseInt(string4, 16);
        int m = Integer.parseInt(string3, 16);
        StringBuffer nrperror = new StringBuffer();
        appendChars('\u0002', '\0', '\u00ca', '\0', nrperror);
        appendChars('\u0005', '\0', '\0', '\0', nrperror);
        nrperror.append('\n');
        appendChars('\0', '\u0001', '\0', '\0', nrperror);
        nrperror.append('\0');
        nrperror.append('\004');
        nrperror.append((char) string);
        nrperror.append((char) l);
        nrperror.append((char) l1);
        nrperror.append((char) m);
        // return the assembled packet
        return nrperror.toString();
    }

    // Build a name packet containing the given string as a sub-block.
    // Writes protocol header, sizes and then the name bytes; returns
    // the packet as a string.
    public static String buildNamePacket(String name) {
        StringBuffer nrperror = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00bf', '\0', nrperror);
        appendChars('\u0007', '\0', '\0', '\0', nrperror);
        nrperror.append((char) (name.length() + 6));
        appendChars('\0', '\u0001', '\0', '\0', nrperror);
        nrperror.append('\0');
        nrperror.append((char) name.length());
        nrperror.append(name);
        // return the resulting packet string
        return nrperror.toString();
    }

    // Build a packet to send a chat text message.
    // Writes header, length and the text bytes into the packet buffer.
    // Returns the full packet string.
    public static String buildTextPacket(String text) {
        StringBuffer ProErr = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00c0', '\0', ProErr);
        appendChars('\u0007', '\0', '\0', '\0', ProErr);
        ProErr.append((char) (text.length() + 6));
        appendChars('\0', '\u0001', '\0', '\0', ProErr);
        ProErr.append('\0');
        ProErr.append((char) text.length());
        ProErr.append(text);
        // return the constructed text packet
        return ProErr.toString();
    }

    // Build a status update packet with the given status string.
    // The header fields and status length are appended, followed by the
    // status string bytes. Returns the final packet string.
    public static String buildStatusPacket(String status) {
        StringBuffer y = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00c3', '\0', y);
        appendChars('\u0007', '\0', '\0', '\0', y);
        y.append((char) (status.length() + 6));
        appendChars('\0', '\u0001', '\0', '\0', y);
        y.append('\0');
        y.append((char) status.length());
        y.append(status);
        // return the assembled status packet
        return y.toString();
    }

    // Build a packet to join or create a pair/channel.
    // Parameters include joinaddr and nameaddr used to populate fields.
    // The function formats strings with their lengths and returns the packet.
    public static String buildPairPacket(String joinaddr, String nameaddr) {
        StringBuffer pairBuffer = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00c2', '\0', pairBuffer);
        appendChars('\u0007', '\0', '\0', '\0', pairBuffer);
        pairBuffer.append((char) (joinaddr.length() + 12 + nameaddr.length()));
        appendChars('\0', '\u0002', '\0', '\0', pairBuffer);
        pairBuffer.append('\0');
        pairBuffer.append((char) nameaddr.length());
        pairBuffer.append(nameaddr);
        appendChars('\0', '\u0001', '\0', '\0', pairBuffer);
        pairBuffer.append('\0');
        pairBuffer.append((char) joinaddr.length());
        pairBuffer.append(joinaddr);
        // return the assembled pair packet
        return pairBuffer.toString();
    }

    // Build a packet carrying three fields. Each field is written with its
    // length prefix. Returns the packet as a string.
    public static String buildTripleMessagePacket(String string1, String string2, String arr) {
        StringBuffer carr9 = new StringBuffer();
        appendChars('\u0002', '\u0001', '\u00f4', '\0', carr9);
        appendChars('\u0007', '\0', '\0', '\0', carr9);
        carr9.append((char) (string1.length() + 40 + string2.length() + arr.length()));
        appendChars('\0', '\b', '\0', '\0', carr9);
        carr9.append('\0');
        carr9.append((char) arr.length());
        carr9.append(arr);
        appendChars('\0', '\u0006', '\0', '\0', carr9);
        appendChars('\0', '\u0002', '\0', '\u0001', carr9);
        appendChars('\0', '\u0004', '\0', '\0', carr9);
        carr9.append('\0');
        carr9.append((char) string1.length());
        carr9.append(string1);
        appendChars('\0', '\u0003', '\0', '\0', carr9);
        appendChars('\0', '\u0001', '\u0003', '\0', carr9);
        appendChars('\u0002', '\0', '\0', '\0', carr9);
        carr9.append((char) string2.length());
        carr9.append(string2);
        appendChars('\0', '\u0001', '\0', '\0', carr9);
        carr9.append('\0');
        carr9.append('\u0001');
        carr9.append('\u0001');
        // return the assembled three-part message packet
        return carr9.toString();
    }

    // Build a short packet that consists of a header only.
    public static String buildEmptyPacket() {
        // StringBuffer used to collect packet bytes
        StringBuffer nrperror = new StringBuffer();
        appendChars('\u0002', '\0', '\u0002', '\0', nrperror);
        appendChars('\u0007', '\0', '\0', '\0', nrperror);
        nrperror.append('\0');
        return nrperror.toString();
    }

    // Split a packet string by semicolon characters and fill MenuView.items.
    // Returns number of fields found. Also updates UI state and triggers repaint.
    public static int splitFields(String string) {
        for (int i = 0; i < 25; i++) {
            MenuView.items[i] = "";
        }
        // count semicolons separated fields while building strings
        int j = 0;
        String string2 = "";
        String string3 = null;
        int endAt = string.length();

        for (int x = 0; x < endAt; x++) {
            string3 = string.substring(x, x + 1);

            if (string3.compareTo(";") != 0) {
                string2 = new StringBuffer().append(string2).append(string3).toString();
            } else {
                if (j >= MenuView.items.length) {
                    break;
                }
                MenuView.items[j] = string2;
                string2 = "";
                j++;
            }
        }
        AppState.screenMode = 4;
        MenuView.selected = j;
        // record field count and request repaint of the UI
        ((Canvas) main.canv).repaint(10, 20, ChatRenderer.getAreaWidth() - 20, ChatRenderer.getAreaHeight() - 20);
        return j;
    }

    // Extract the text portion from a received packet string.
    public static String extractText(String string) {
        try {
            StringBuffer field = new StringBuffer();
            String dm = null;
            int d = indexOfMarker(string, appendChars('\u0000', '\b', '\u0000', '\u0000', field).toString());
            char text = string.charAt(d + 4);

            if (d > 0 && text == 0) {
                int e = string.charAt(d + 5);
                return string.substring(d + 6, d + 6 + e);
            } else if (d > 0 && text != 0) {
                return string.substring(d + 6);
            } else {
                return "error in text";
            }
        } catch (StringIndexOutOfBoundsException string1) {
            ChatRenderer.messages[100] = "SOutOfBounds text";
            ChatRenderer.names[100] = "SYSTEM";
            ((Canvas) main.canv).repaint();
            return "error in text";
        }
    }

    // Extract the destination username field from a packet.
    public static String extractDest(String string) {
        try {
            StringBuffer field = new StringBuffer();
            String dm = null;
            int d = indexOfMarker(string, appendChars('\u0000', '\u0004', '\u0000', '\u0000', field).toString());
            char text = string.charAt(d + 4);

            if (d > 0 && text == 0) {
                int e = string.charAt(d + 5);
                return string.substring(d + 6, d + 6 + e);
            } else if (d > 0 && text != 0) {
                return string.substring(d + 6);
            } else {
                return "error in DEST";
            }
        } catch (StringIndexOutOfBoundsException string1) {
            ChatRenderer.messages[100] = "SOutOfBounds dest";
            ChatRenderer.names[100] = "SYSTEM";
            ((Canvas) main.canv).repaint();
            return "error in DEST";
        }
    }

    // Extract the user name field from the packet.
    public static String extractUser(String string) {
        StringBuffer string2 = new StringBuffer();
        String string3 = null;
        int d = indexOfMarker(string, appendChars('\u0000', '\u0002', '\u0000', '\u0000', string2).toString());
        char string4 = string.charAt(d + 4);

        if (d > 0 && string4 == 0) {
            int chr = string.charAt(d + 5);

            return string.substring(d + 6, d + 6 + chr);
        } else if (d > 0 && string4 > 0) {
            return string.substring(d + 6);
        } else {
            return "Error;";
        }

    }

    // Extract the length-prefixed field tagged 0x0001 from a packet,
    // or "0" when the tag is not found.
    public static String extractCount(String string) {
        StringBuffer string3 = new StringBuffer();
        String z = "0";
        int x = indexOfMarker(string, appendChars('\u0000', '\u0001', '\u0000', '\u0000', string3).toString());

        if (x > 0) {
            int w = string.charAt(x + 5);

            z = string.substring(x + 6, x + 6 + w);
        }
        return z;
    }

    // Extract source address or identifier from the packet string.
    public static String extractSource(String s) {
        try {
            StringBuffer v = new StringBuffer();
            String u = null;
            int i_capital_b = indexOfMarker(s, appendChars('\u0000', '\u0002', '\u0000', '\u0000', v).toString());
            char t = s.charAt(i_capital_b + 4);
            char char1 = t;

            if (i_capital_b > 0 && char1 == 0) {
                int dewasat = s.charAt(i_capital_b + 5);

                return s.substring(i_capital_b + 6, i_capital_b + 6 + dewasat);
            } else if (i_capital_b > 0 && char1 > 0) {
                return s.substring(i_capital_b + 6);
            } else {
                return "error in source";
            }
        } catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            ChatRenderer.messages[100] = "SOutOfBounds source";
            ChatRenderer.names[100] = "SYSTEM";
            ((Canvas) main.canv).repaint();
            return "error in source";
        }
    }

    // Find index of a marker within a packet string.
    public static int indexOfMarker(String s, String s1) {
        String s2 = s1.toString();
        int i;

        i = s.indexOf(s2);
        return i;
    }

    // Parse an incoming packet string into the global fields array.
    public static void parsePacket(String s) {
        // append the separator so the last field is terminated, then reset parser state
        String s2 = new StringBuffer().append(s).append((char) 2).append((char) 1).append((char) 244).append((char) 0).toString();

        for (int i = 0; i < fields.length; i++) {
            fields[i] = "";
        }

        count = 0;

        // parser state variables and local buffer
        int j = 0;
        int k = 0;
        int l = 0;
        String s3 = "";

        try {
            for (int i1 = 0; i1 < s2.length() - 3; i1++) {
                // read each next four chars to detect special control codes
                char byte0 = s2.charAt(i1);
                char byte1 = s2.charAt(i1 + 1);
                char byte2 = s2.charAt(i1 + 2);
                char byte3 = s2.charAt(i1 + 3);

                if (byte0 != 2 || byte1 != 1 || (byte) byte2 != -12 || byte3 != 0) {
                    s3 = new StringBuffer().append(s3).append(byte0).toString();
                } else {
                    if (count >= fields.length) {
                        break;
                    }
                    fields[count] = s3;
                    count++;
                    s3 = "";
                    // skip the rest of the four-char separator
                    i1 += 3;
                }
            }
        } catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            ChatRenderer.messages[100] = "SOutOfBounds 3";
            ChatRenderer.names[100] = "SYSTEM";
            ((Canvas) main.canv).repaint();
            return;
        }
    }

    // Move selection up in menu or scroll depending on keys/state.
    public static void moveUp(int pgup) {
        if (pgup == 1) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
        } else if (pgup == 2) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
        } else if (pgup == 3)
        {
            if (AppState.popupOpen == 1) {
                if (MenuView.selected != 6) {
                    MenuView.selected++;
                }
                ((Canvas) main.canv).repaint();
                return;
            }

            ChatRenderer.scrollRequested = 1;
            ChatRenderer.scrollOffset -= ChatRenderer.font.getHeight();
        } else if (pgup == 4)
        {
            if (MenuView.selected != MenuView.itemCount) {
                MenuView.selected++;
            }
            ((Canvas) main.canv).repaint();
        }
    }

    // Move selection down in menu or adjust scroll per keys/state.
    public static void moveDown(int pgdn) {
        if (pgdn == 1)
        {
            if (MenuView.selected != 4) {
                MenuView.selected++;
            }
        } else if (pgdn == 2)
        {
            if (MenuView.selected != 2) {
                MenuView.selected++;
            }
        } else if (pgdn == 3)
        {
            if (AppState.popupOpen == 1) {
                if ((MenuView.selected != 2) && (MenuView.selected > 1)) {
                    MenuView.selected--;
                }

                ((Canvas) main.canv).repaint();
                return;
            }

            ChatRenderer.scrollRequested = 1;
            ChatRenderer.scrollOffset += ChatRenderer.font.getHeight();
        } else if (pgdn == 4)
        {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }

            ((Canvas) main.canv).repaint();
        }
    }

    public static void staticSuperCleaningRoutine() {
        count = 0;
        fields = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dq");
        fields = (new String[]{"", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""});
        String[] spare = {"", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    // fields split out of the last parsed packet and their number
    public static String[] fields;
    public static int count = 0;

    static {
        staticClinitSuperClone();
    }
}
