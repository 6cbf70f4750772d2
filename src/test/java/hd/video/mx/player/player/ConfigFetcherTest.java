/*
 * Runs ConfigFetcher.fetchAdConfig against a local HTTP server under Robolectric, then checks the
 * ad ids left in PrefsHelper and the entries logged under EventLogger. Before each test, an
 * HttpServer on a free loopback port answers /config with whatever the status and body fields
 * hold, and the api.base.url system property is set to its address. After each test, both are
 * undone. The handler reads those fields only when a request arrives, so fetch sets them before it
 * starts the fetch.
 */
package hd.video.mx.player.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private int status;
    private String body;

    @Before
    public void startConfigServer() throws Exception {
        // Port 0 lets the system pick a free port, which the base URL below reads back; a backlog
        // of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopConfigServer() {
        // Stops with no delay and clears the property, so the next test gets its own server and
        // port.
        server.stop(0);
        System.clearProperty("api.base.url");
    }

    /** Fetches with the server answering status and body, and waits for the answer's callback. */
    private void fetch(int status, String body) throws InterruptedException {
        this.status = status;
        this.body = body;
        new ConfigFetcher().fetchAdConfig();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits up to 500 × 10 ms = 5 s while the main looper has nothing due, then runs what was
        // posted; if no answer comes in time, idle() runs nothing and the assertions see the
        // earlier values.
        for (int i = 0; i < 500 && looper.isIdle(); i++)
            Thread.sleep(10);
        looper.idle();
    }

    @Test
    public void configStoresBothAdIdsAndLogsThem() throws Exception {
        // The data field is itself a JSON string, escaped twice in Java, that holds the Banner and
        // Interstitial ids.
        fetch(200, "{\"data\": \"{\\\"Banner\\\": \\\"banner-1\\\", \\\"Interstitial\\\": \\\"interstitial-1\\\"}\"}");
        assertEquals("banner-1", PrefsHelper.getString(app, "BANNER", ""));
        assertEquals("interstitial-1", PrefsHelper.getString(app, "INTERSTITIAL", ""));
        assertEquals(2, ShadowLog.getLogsForTag("EventLogger").size());
    }

    @Test
    public void anotherStatusOrAMissingKeyLeavesTheIds() throws Exception {
        PrefsHelper.saveString(app, "BANNER", "banner-0");
        PrefsHelper.saveString(app, "INTERSTITIAL", "interstitial-0");
        // Both fetches must leave the ids saved above: first a 500 carrying both keys, then a 200
        // whose data lacks Interstitial.
        fetch(500, "{\"data\": \"{\\\"Banner\\\": \\\"banner-1\\\", \\\"Interstitial\\\": \\\"interstitial-1\\\"}\"}");
        fetch(200, "{\"data\": \"{\\\"Banner\\\": \\\"banner-2\\\"}\"}");
        assertEquals("banner-0", PrefsHelper.getString(app, "BANNER", ""));
        assertEquals("interstitial-0", PrefsHelper.getString(app, "INTERSTITIAL", ""));
    }
}
