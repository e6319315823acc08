package unnamed;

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
    public static String buildPacket(String text) {
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\0', '\u00c8', '\0', packet);
        appendChars('\u0001', '\0', '\0', '\0', packet);
        packet.append((char) (text.length() + 64));

        appendChars('\0', '\t', '\0', '\0', packet);
        appendChars('\0', '\u0004', '\0', '\0', packet);
        appendChars('\0', '\u0001', '\0', '\b', packet);
        appendChars('\0', '\0', '\0', '\u0004', packet);
        packet.append("j2me");

        appendChars('\0', '\u0007', '\0', '\0', packet);
        appendChars('\0', '\t', 'J', '2', packet);
        appendChars('M', 'E', 'v', '3', packet);
        appendChars('.', '0', '2', '\0', packet);
        appendChars('\u0005', '\0', '\0', '\0', packet);

        packet.append((char) text.length());
        packet.append(text);

        appendChars('\0', '\u0003', '\0', '\0', packet);
        appendChars('\0', '\u0002', '\u0001', '.', packet);
        appendChars('\0', '\u0002', '\0', '\0', packet);
        appendChars('\0', '\u0001', '\u0002', '\0', packet);
        appendChars('\u0001', '\0', '\0', '\0', packet);
        packet.append('\u0002');
        packet.append('\0');
        packet.append('\u0001');
        // return the assembled packet string
        return packet.toString();
    }

    // Build a hash record packet from an input string.
    // Uses Java's hashCode, converts to hex and writes it into the packet
    // as bytes. Returns the full packet string including header and payload.
    public static String buildHashRecord(String text) {
        int hash = text.hashCode();
        String hex = Integer.toHexString(hash);
        // pad to eight hex digits so every byte below has two digits
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        String lastByte = hex.substring(hex.length() - 2, hex.length());
        String secondLastByte = hex.substring(hex.length() - 4, hex.length() - 2);
        String thirdLastByte = hex.substring(hex.length() - 6, hex.length() - 4);
        String restByte = hex.substring(0, hex.length() - 6);
        int fourthCharDec = Integer.parseInt(restByte, 16);
        int thirdCharDec = Integer.parseInt(thirdLastByte, 16);
        int secondCharDec = Integer.parseInt(secondLastByte, 16);
        int lastCharDec = Integer.parseInt(lastByte, 16);
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\0', '\u00ca', '\0', packet);
        appendChars('\u0005', '\0', '\0', '\0', packet);
        packet.append('\n');
        appendChars('\0', '\u0001', '\0', '\0', packet);
        packet.append('\0');
        packet.append('\004');
        packet.append((char) fourthCharDec);
        packet.append((char) thirdCharDec);
        packet.append((char) secondCharDec);
        packet.append((char) lastCharDec);
        // return the assembled packet
        return packet.toString();
    }

    // Build a name packet containing the given string as a sub-block.
    // Writes protocol header, sizes and then the name bytes; returns
    // the packet as a string.
    public static String buildNamePacket(String name) {
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00bf', '\0', packet);
        appendChars('\u0007', '\0', '\0', '\0', packet);
        packet.append((char) (name.length() + 6));
        appendChars('\0', '\u0001', '\0', '\0', packet);
        packet.append('\0');
        packet.append((char) name.length());
        packet.append(name);
        // return the resulting packet string
        return packet.toString();
    }

    // Build a packet to send a chat text message.
    // Writes header, length and the text bytes into the packet buffer.
    // Returns the full packet string.
    public static String buildTextPacket(String text) {
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00c0', '\0', packet);
        appendChars('\u0007', '\0', '\0', '\0', packet);
        packet.append((char) (text.length() + 6));
        appendChars('\0', '\u0001', '\0', '\0', packet);
        packet.append('\0');
        packet.append((char) text.length());
        packet.append(text);
        // return the constructed text packet
        return packet.toString();
    }

    // Build a status update packet with the given status string.
    // The header fields and status length are appended, followed by the
    // status string bytes. Returns the final packet string.
    public static String buildStatusPacket(String status) {
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\u0002', '\u00c3', '\0', packet);
        appendChars('\u0007', '\0', '\0', '\0', packet);
        packet.append((char) (status.length() + 6));
        appendChars('\0', '\u0001', '\0', '\0', packet);
        packet.append('\0');
        packet.append((char) status.length());
        packet.append(status);
        // return the assembled status packet
        return packet.toString();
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
    public static String buildTripleMessagePacket(String text1, String text2, String text3) {
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\u0001', '\u00f4', '\0', packet);
        appendChars('\u0007', '\0', '\0', '\0', packet);
        packet.append((char) (text1.length() + 40 + text2.length() + text3.length()));
        appendChars('\0', '\b', '\0', '\0', packet);
        packet.append('\0');
        packet.append((char) text3.length());
        packet.append(text3);
        appendChars('\0', '\u0006', '\0', '\0', packet);
        appendChars('\0', '\u0002', '\0', '\u0001', packet);
        appendChars('\0', '\u0004', '\0', '\0', packet);
        packet.append('\0');
        packet.append((char) text1.length());
        packet.append(text1);
        appendChars('\0', '\u0003', '\0', '\0', packet);
        appendChars('\0', '\u0001', '\u0003', '\0', packet);
        appendChars('\u0002', '\0', '\0', '\0', packet);
        packet.append((char) text2.length());
        packet.append(text2);
        appendChars('\0', '\u0001', '\0', '\0', packet);
        packet.append('\0');
        packet.append('\u0001');
        packet.append('\u0001');
        // return the assembled three-part message packet
        return packet.toString();
    }

    // Build a short packet that consists of a header only.
    public static String buildEmptyPacket() {
        // StringBuffer used to collect packet bytes
        StringBuffer packet = new StringBuffer();
        appendChars('\u0002', '\0', '\u0002', '\0', packet);
        appendChars('\u0007', '\0', '\0', '\0', packet);
        packet.append('\0');
        return packet.toString();
    }

    // Split a packet string by semicolon characters and fill MenuView.items.
    // Returns number of fields found. Also updates UI state and triggers repaint.
    public static int splitFields(String list) {
        for (int i = 0; i < MenuView.items.length; i++) {
            MenuView.items[i] = "";
        }
        // count semicolons separated fields while building strings
        int found = 0;
        String item = "";
        int endAt = list.length();

        for (int x = 0; x < endAt; x++) {
            String ch = list.substring(x, x + 1);

            if (ch.compareTo(";") != 0) {
                item = new StringBuffer().append(item).append(ch).toString();
            } else {
                if (found >= MenuView.items.length) {
                    break;
                }
                MenuView.items[found] = item;
                item = "";
                found++;
            }
        }
        AppState.screenMode = 4;
        MenuView.selected = found;
        // record field count and request repaint of the UI
        main.canv.repaint(10, 20, ChatRenderer.getAreaWidth() - 20, ChatRenderer.getAreaHeight() - 20);
        return found;
    }

    // Extract the text portion from a received packet string.
    public static String extractText(String packet) {
        try {
            StringBuffer tag = new StringBuffer();
            int at = indexOfMarker(packet, appendChars('\u0000', '\b', '\u0000', '\u0000', tag).toString());
            char type = packet.charAt(at + 4);

            if (at > 0 && type == 0) {
                int length = packet.charAt(at + 5);
                return packet.substring(at + 6, at + 6 + length);
            } else if (at > 0 && type != 0) {
                return packet.substring(at + 6);
            } else {
                return "error in text";
            }
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds text";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return "error in text";
        }
    }

    // Extract the destination username field from a packet.
    public static String extractDest(String packet) {
        try {
            StringBuffer tag = new StringBuffer();
            int at = indexOfMarker(packet, appendChars('\u0000', '\u0004', '\u0000', '\u0000', tag).toString());
            char type = packet.charAt(at + 4);

            if (at > 0 && type == 0) {
                int length = packet.charAt(at + 5);
                return packet.substring(at + 6, at + 6 + length);
            } else if (at > 0 && type != 0) {
                return packet.substring(at + 6);
            } else {
                return "error in DEST";
            }
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds dest";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return "error in DEST";
        }
    }

    // Extract the user name field from the packet.
    public static String extractUser(String packet) {
        StringBuffer tag = new StringBuffer();
        int at = indexOfMarker(packet, appendChars('\u0000', '\u0002', '\u0000', '\u0000', tag).toString());
        char type = packet.charAt(at + 4);

        if (at > 0 && type == 0) {
            int length = packet.charAt(at + 5);

            return packet.substring(at + 6, at + 6 + length);
        } else if (at > 0 && type > 0) {
            return packet.substring(at + 6);
        } else {
            return "Error;";
        }

    }

    // Extract the length-prefixed field tagged 0x0001 from a packet,
    // or "0" when the tag is not found.
    public static String extractCount(String packet) {
        StringBuffer tag = new StringBuffer();
        String value = "0";
        int at = indexOfMarker(packet, appendChars('\u0000', '\u0001', '\u0000', '\u0000', tag).toString());

        if (at > 0) {
            int length = packet.charAt(at + 5);

            value = packet.substring(at + 6, at + 6 + length);
        }
        return value;
    }

    // Extract source address or identifier from the packet string.
    public static String extractSource(String packet) {
        try {
            StringBuffer tag = new StringBuffer();
            int at = indexOfMarker(packet, appendChars('\u0000', '\u0002', '\u0000', '\u0000', tag).toString());
            char type = packet.charAt(at + 4);

            if (at > 0 && type == 0) {
                int length = packet.charAt(at + 5);

                return packet.substring(at + 6, at + 6 + length);
            } else if (at > 0 && type > 0) {
                return packet.substring(at + 6);
            } else {
                return "error in source";
            }
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds source";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return "error in source";
        }
    }

    // Find index of a marker within a packet string.
    public static int indexOfMarker(String packet, String marker) {
        return packet.indexOf(marker);
    }

    // Parse an incoming packet string into the global fields array.
    public static void parsePacket(String data) {
        // append the separator so the last field is terminated, then reset parser state
        String terminated = new StringBuffer().append(data).append((char) 2).append((char) 1).append((char) 244).append((char) 0).toString();

        for (int i = 0; i < fields.length; i++) {
            fields[i] = "";
        }

        count = 0;

        // local buffer for the field being read
        String field = "";

        try {
            for (int i = 0; i < terminated.length() - 3; i++) {
                // read each next four chars to detect special control codes
                char byte0 = terminated.charAt(i);
                char byte1 = terminated.charAt(i + 1);
                char byte2 = terminated.charAt(i + 2);
                char byte3 = terminated.charAt(i + 3);

                if (byte0 != 2 || byte1 != 1 || (byte) byte2 != -12 || byte3 != 0) {
                    field = new StringBuffer().append(field).append(byte0).toString();
                } else {
                    if (count >= fields.length) {
                        break;
                    }
                    fields[count] = field;
                    count++;
                    field = "";
                    // skip the rest of the four-char separator
                    i += 3;
                }
            }
        } catch (StringIndexOutOfBoundsException sioobe) {
            ChatRenderer.messages[100] = "SOutOfBounds 3";
            ChatRenderer.names[100] = "SYSTEM";
            main.canv.repaint();
            return;
        }
    }

    // Move selection up in menu or scroll depending on keys/state.
    public static void moveUp(int screen) {
        if (screen == 1) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
        } else if (screen == 2) {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }
        } else if (screen == 3)
        {
            if (AppState.popupOpen == 1) {
                if (MenuView.selected != 6) {
                    MenuView.selected++;
                }
                main.canv.repaint();
                return;
            }

            ChatRenderer.scrollRequested = 1;
            ChatRenderer.scrollOffset -= ChatRenderer.font.getHeight();
        } else if (screen == 4)
        {
            if (MenuView.selected != MenuView.itemCount) {
                MenuView.selected++;
            }
            main.canv.repaint();
        }
    }

    // Move selection down in menu or adjust scroll per keys/state.
    public static void moveDown(int screen) {
        if (screen == 1)
        {
            if (MenuView.selected != 4) {
                MenuView.selected++;
            }
        } else if (screen == 2)
        {
            if (MenuView.selected != 2) {
                MenuView.selected++;
            }
        } else if (screen == 3)
        {
            if (AppState.popupOpen == 1) {
                if ((MenuView.selected != 2) && (MenuView.selected > 1)) {
                    MenuView.selected--;
                }

                main.canv.repaint();
                return;
            }

            ChatRenderer.scrollRequested = 1;
            ChatRenderer.scrollOffset += ChatRenderer.font.getHeight();
        } else if (screen == 4)
        {
            if (MenuView.selected != 1) {
                MenuView.selected--;
            }

            main.canv.repaint();
        }
    }

    public static void staticSuperCleaningRoutine() {
        count = 0;
        fields = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dq");
        fields = new String[]{"", "", "", "", "", "", "", "", "", "", "", "",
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
