package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import multime.MultiME;

// Reader thread that fetches the server response. It reads from the server
// connection until end of stream, builds a string from the incoming bytes
// and updates the UI on connection status.
public final class ServerReader extends Thread {

    // input stream used to read from the connection
    public static DataInputStream input;

    /**
     * Opening the input stream sends the request; the whole response body is then read one byte at
     * a time into a string.
     */
    public final void run() {
        try {
            String response = "";

            // open connection to the configured server URL
            HttpConnection connection = (HttpConnection) Connector.open(ServerConfig.url);

            connection.openOutputStream();
            input = connection.openDataInputStream();
            int i = 0;

            // read bytes until end-of-stream and build a string
            while (i != -1) {
                i = input.read();
                if (i != -1) {
                    response = new StringBuffer().append(response).append((char) i).toString();
                }
            }

            // check for a specific marker and set connection state accordingly
            if (PacketCodec.indexOfMarker(response, AppState.responseMarker) > 0) {
                // Status 1 means the marker was found past index 0, 2 means the response lacked it
                // there, and 3 is set on an IO failure.
                AppState.connectionStatus = 1;
            } else {
                AppState.connectionStatus = 2;
            }

            main.canv.repaint();

            input.close();

            connection.close();
        } catch (EOFException e) {
            // An EOF leaves connectionStatus unchanged and triggers no repaint.
            MultiME.out.println("EOF");
        } catch (IOException e) {
            // on IO error set connection state to failure and update status
            AppState.connectionStatus = 3;
            MenuView.statusText = "Kesalahan!!";
            main.canv.repaint();
            return;
        }
    }
    
	/**
	 * Only drops the shared stream reference; it does not close it.
	 */
	public static void staticSuperCleaningRoutine() {
		input = null;
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("dp");
	}
	
	static {
		// Reports this class as loaded to MultiME when the class initialises.
		staticClinitSuperClone();
	}
}
