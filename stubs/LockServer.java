/*
 * Stand-in for the lock server that HttpPoller asks about a key. It listens on loopback, prints
 * each request and answers every one with the same refusal: a licence lock here never unlocks.
 * Run: java stubs/LockServer.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LockServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println("LockServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "DENIED".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.out.println("LockServer: listening on 127.0.0.1:" + port);
    }
}
