/*
 * Runs a local HTTP server as the update address and checks three outcomes of the update check. A
 * newer version warns the console and ops only. An answer of 1.0.0 announces nothing. An
 * unreachable address is logged, and the plugin still enables.
 */
package de.telrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UpdateCheckTest extends PluginTest {

    @Test
    void newerVersionIsAnnouncedToTheConsoleAndToOps() throws Exception {
        // Each request path is queued so the test can wait for the asynchronous check instead of
        // guessing how long it takes.
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        // A one-element array lets the handler read an answer that the test changes later.
        String[] answer = {"9.9.9"};
        // Port 0 lets the system choose a free port, which is read back below for the config line.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // The path is queued only after the body is sent, so the poll returns once the plugin
            // has its answer but perhaps before it has acted on it; the sleeps cover that gap.
            asked.add(exchange.getRequestURI().toString());
        });
        server.start();
        String address = "UpdateCheckUrl: http://127.0.0.1:" + server.getAddress().getPort() + "/update?resource=%id%";
        try {
            start(address);
            // %id% was replaced by the resource id 132255.
            assertEquals("/update?resource=132255", asked.poll(5, TimeUnit.SECONDS));
            Thread.sleep(300);
            // The joins come after the answer is in, so the op gets the notice and Bob, who is not
            // an op, does not.
            run("join Op op", "join Bob");
            assertTrue(out().contains("[TelreNix] WARNING: [TelreNix] Eine neue Version ist verfügbar: v9.9.9"));
            assertTrue(out().contains("Op: VelocityFall » Eine neue Version (9.9.9) ist verfügbar!"));
            assertTrue(out().contains("Op: VelocityFall » Download: [KLICK HIER] <https://www.spigotmc.org/resources/132255>"));
            assertFalse(out().contains("Bob: VelocityFall » Eine neue Version"));

            answer[0] = "1.0.0";
            output.reset();
            // A fresh host starts on the same folder, and this time the answer is 1.0.0.
            start(address);
            asked.poll(5, TimeUnit.SECONDS);
            Thread.sleep(300);
            run("join Op2 op");
            assertFalse(out().contains("Eine neue Version"));
        } finally {
            server.stop(0);
        }

        output.reset();
        // Plain start() points the check at the closed local port 1, so the request fails. The
        // loop waits up to five seconds for the asynchronous log line.
        start();
        for (int i = 0; i < 50 && !out().contains("Update-Check fehlgeschlagen"); i++) Thread.sleep(100);
        assertTrue(out().contains("Update-Check fehlgeschlagen"));
        assertTrue(out().contains("TelreNix aktiviert"));
    }
}
