package unnamed;

/**
 * Called by ChatRenderer.paint after it has posted the NullPointerException notice to slot 100.
 */
public final class ErrorHandler {

    // Puts "" in every null slot of the chat log, so the next paint shows the notice instead of
    // failing again.
    public static void recover() {
        for (int i = 0; i < ChatRenderer.names.length; i++) {
            if (ChatRenderer.names[i] == null) {
                ChatRenderer.names[i] = "";
            }
            if (ChatRenderer.messages[i] == null) {
                ChatRenderer.messages[i] = "";
            }
        }
    }
}
