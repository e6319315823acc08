/*
 * Checks that the app's connection status follows a loopback HTTP server's replies. The handler
 * records each request method and answers with the current reply text. Phone.start, then repeated
 * ServerReader runs, must set codes 1, 2 and 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ServerReaderTest {

    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private static volatile String reply;
    private static volatile String method;

    @Test
    public void theStatusFollowsTheServersReply() throws Exception {
        // Port 0 lets the system choose a free port, which the URL reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before the first request, since the handler reads it on every request.
        reply = "Server OK";
        // main takes the address from its Server-URL setting and starts the check itself
        Phone.start("http://localhost:" + server.getAddress().getPort() + "/");
        assertEquals(1, AppState.connectionStatus);
        assertEquals("POST", method);

        reply = "Server down";
        new ServerReader().run();
        assertEquals(2, AppState.connectionStatus);
        reply = "OK at the start only";
        new ServerReader().run();
        assertEquals(2, AppState.connectionStatus);

        // stop(0) closes the listener without waiting, so the next run gets no reply.
        server.stop(0);
        new ServerReader().run();
        assertEquals(3, AppState.connectionStatus);
        assertEquals("Kesalahan!!", MenuView.statusText);
    }
}
