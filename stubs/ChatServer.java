/*
 * Stand-in for the chat server, which can't be had here. Run on its own with
 *   java stubs/ChatServer.java <port> <reply-file>
 * It answers every request on the loopback address with status 200 and the bytes of the reply
 * file, read afresh for each request, and prints one line per request: method, path, body length.
 * It is not part of the MIDlet suite.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ChatServer {

    public static void main(String[] args) throws Exception {
        Path reply = Paths.get(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                int length = in.readAllBytes().length;
                System.out.println(exchange.getRequestMethod() + " "
                        + exchange.getRequestURI().getPath() + " " + length);
            }
            byte[] body = Files.readAllBytes(reply);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress());
    }
}
