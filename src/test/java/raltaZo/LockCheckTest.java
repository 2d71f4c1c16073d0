/*
 * Launches LockCheckMidlet in a second JVM running the headless emulator, with that JVM's HTTP
 * proxy pointed at a loopback port, and reads back what the midlet printed. One test serves that
 * port with a fixed answer; the other leaves it closed and expects the connection-error line.
 */
package raltaZo;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Runs the lock example in the emulator, as the README does, with its proxy on loopback. */
public class LockCheckTest {

    /**
     * Returns the child's stdout and stderr together from a temporary log; the final assertion
     * carries that text, so a child still running after 60 seconds fails the test while showing
     * its output.
     */
    static String runExample(int proxyPort) throws Exception {
        File log = File.createTempFile("lock", ".log");
        log.deleteOnExit();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-Djava.awt.headless=true",
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + proxyPort,
                "-cp", System.getProperty("java.class.path"), "org.microemu.app.Headless",
                "--appclassloader", "system", "--quit", "raltaZo.LockCheckMidlet")
                .redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        // Runs after a clean exit too, so a hung child never outlives the test.
        process.destroyForcibly();
        String printed = new String(Files.readAllBytes(log.toPath()));
        assertTrue(printed, ended);
        return printed;
    }

    @Test
    public void answerReachesTheOwner() throws Exception {
        StringBuilder asked = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.append(exchange.getRequestURI());
            byte[] body = "LOCKED 42".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String printed = runExample(server.getAddress().getPort());
            assertTrue(printed, printed.contains("lock answer: LOCKED 42"));
            // 1234 is the key LockCheckMidlet hands its poller, and the & shows that more
            // parameters follow it.
            assertTrue(asked.toString(), asked.toString().contains("ID=1234&"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedRequestReportsAConnectionError() throws Exception {
        // Port 0 gets a free port; closing it at once leaves nothing listening there, so the
        // child's request fails to connect.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        String printed = runExample(port);
        assertTrue(printed, printed.contains("lock server not reached"));
    }
}
