package com.garreza.peach.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.garreza.peach.AppDriver;
import com.garreza.peach.AppTest;
import com.garreza.peach.StubMedia;
import com.garreza.peach.stub.StubServer;
import com.garreza.peach.view.CastActivity;
import com.garreza.peach.view.MainActivity;
import com.garreza.peach.view.SearchActivity;
import com.garreza.peach.view.SynchronizationActivity;
import com.garreza.peach.view.VideoCastPlayerActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/** A phone's requests to the device server, with the home screen started. */
public class DeviceServerTest extends AppTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // a free port, so that runs side by side don't meet on 49331
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port is set before the activity starts. The socket closes at the end of the try
            // block, so the port is free again for the server.
            DeviceServer.port = socket.getLocalPort();
        }
        app.start(MainActivity.class);
        app.idle(1000);
        app.key(KeyEvent.KEYCODE_BACK);
        stub = AppDriver.server();
        // Requests made while the home screen loaded are dropped here, so anyMatch finds only the
        // test's own.
        stub.requests.clear();
    }

    /** Sends the request as a phone does, on another thread; the answer, or the error's text. */
    private static CompletableFuture<String> send(String pathAndQuery) {
        return CompletableFuture.supplyAsync(() -> {
            // openStream sends a GET, and the whole body is read as UTF-8.
            try (InputStream in = new URL("http://127.0.0.1:" + DeviceServer.port + pathAndQuery).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Errors become text, so the future always completes and an assertion shows the
                // failure as the reply.
                return e.toString();
            }
        });
    }

    /** Sends the request and runs the app until the answer is in. */
    private String request(String pathAndQuery) {
        CompletableFuture<String> answer = send(pathAndQuery);
        // The test waits up to 10 s while the app runs. The 300 ms idle then lets the screen
        // changes caused by the request settle before anything is checked.
        app.await(answer::isDone, 10000);
        app.idle(300);
        // If the reply is not in after the wait, "(none)" comes back in its place.
        return answer.getNow("(none)");
    }

    @Test
    public void linkKeyMovesTheHomeSelection() {
        View before = app.focus();
        request("/link?keyCode=keyRight");
        assertNotEquals(before, app.focus());
    }

    @Test
    public void linkOpensTheSearchScreenAndWxInputSearchesTheWords() {
        // Success wraps data as an escaped JSON string inside the envelope, with code "0" as a
        // string and message ok.
        assertEquals("{\"code\":\"0\",\"data\":\"{\\\"success\\\":true}\",\"message\":\"ok\"}", request("/link?action=wxInput"));
        assertTrue(app.top() instanceof SearchActivity);
        // Uri.encode percent-encodes the words so they pass through the query string.
        request("/wxInput?words=" + Uri.encode("山河"));
        // The stub logs the search request still encoded. Decoding it shows the search body with
        // vodTitle set to the words.
        assertTrue(app.await(() -> stub.requests.stream()
                .anyMatch(r -> r.startsWith("/api/searchVod") && Uri.decode(r).contains("\"vodTitle\":\"山河\"")), 5000));
    }

    @Test
    public void castVodOpensTheCastPlayerOnTheUrlOverAnotherScreen() {
        // the 手机投屏 tile's screen, on top of the home screen
        app.start(CastActivity.class);
        String url = stub.url("media/cast.mp4");
        // Each parameter is encoded separately, so the url's own query characters do not split the
        // outer query.
        request("/castVod?title=" + Uri.encode("山河故人") + "&episode=" + Uri.encode("第1集") + "&url=" + Uri.encode(url));
        assertTrue(app.await(() -> app.top() instanceof VideoCastPlayerActivity, 5000));
        assertEquals(url, app.top().getIntent().getStringExtra("url"));
        // StubMedia.describe starts with STARTED and the url once the player has begun playing it.
        assertTrue(app.await(() -> String.valueOf(StubMedia.describe()).startsWith("STARTED " + url), 5000));
    }

    @Test
    public void syncScreenShowsItsQrAndClosesWhenBound() {
        request("/link?action=synchronization");
        assertTrue(app.top() instanceof SynchronizationActivity);
        // The sync screen fetches its QR code from the stub, and the request's decoded text
        // includes detail.
        assertTrue(app.await(() -> stub.requests.stream().anyMatch(r -> r.startsWith("/qr?") && Uri.decode(r).contains("detail")), 5000));
        // the last step shows for 300 ms, then closes the screen: read it while the looper runs
        send("/updateProgress?progress=3");
        assertTrue(app.await(() -> app.shows("同步完成"), 5000));
        assertTrue(app.await(() -> app.top() instanceof MainActivity, 2000));
    }

    @Test
    public void errorsAnswerInTheEnvelope() {
        // A known path without its parameters answers code "-1".
        assertEquals("{\"code\":\"-1\",\"message\":\"param error\"}", request("/pushUpdate"));
        // An unknown path answers 404 in the same envelope, with the code as a string.
        assertEquals("{\"code\":\"404\",\"message\":\"not found\"}", request("/nothing"));
    }
}
