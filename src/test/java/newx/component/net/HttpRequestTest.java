/*
 * Starts a com.sun.net.httpserver server on a free loopback port before each test and stops it
 * after. The server answers /index.php with a JSON list echoing the decoded keyword, /error with
 * status 500, /page with HTML, and any other path with a bare retcode.
 * HttpRequest.getInstance().get or post returns a tag at once. The listener records each result or
 * no-response tag, or a marker string when it is called off the main thread. awaitReplies idles
 * the Robolectric main looper until the expected count arrives, so callbacks posted there run on
 * the test thread.
 */
package newx.component.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taldavan.shop.model.StoreList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpRequest against a local HTTP server: replies reach the listener on the main thread with
 * the tag that get returned.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Port 0 lets the system pick a free port, which base is then built from.
     */
    private HttpServer server;
    private String base;
    /** Results, and the tags given to onNoResponse, in the order they came on the main thread. */
    private final List<Object> replies = new ArrayList<Object>();
    /**
     * Recording a marker instead of asserting here makes a callback off the main thread show up as
     * a wrong reply in the test's own checks.
     */
    private final OnHttpRequestListener listener = new OnHttpRequestListener() {
        @Override
        public void onRequestFinish(Result result) {
            replies.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread");
        }

        @Override
        public void onNoResponse(String tag) {
            replies.add(Looper.myLooper() == Looper.getMainLooper() ? tag : "off the main thread");
        }
    };

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String reply = "{\"retcode\":0}";
                int status = 200;
                if (path.equals("/index.php")) {
                    // Echoes the form-decoded keyword, as the shop server's goods search would.
                    String keyword = "";
                    // The raw query is split before decoding, so an encoded & inside the keyword,
                    // as in 蓝 色&1, is not taken for a separator.
                    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                        if (pair.startsWith("keyword=")) {
                            // substring(8) skips the eight characters of keyword=, and form
                            // decoding turns + back into a space and %26 back into &.
                            keyword = URLDecoder.decode(pair.substring(8), "UTF-8");
                        }
                    }
                    reply = "{\"retcode\":0,\"list\":[{\"id\":7,\"name\":\"" + keyword + "\"}]}";
                } else if (path.equals("/error")) {
                    status = 500;
                } else if (path.equals("/page")) {
                    reply = "<html>not found</html>";
                }
                byte[] body = reply.getBytes("UTF-8");
                // The length given is in bytes, because each Chinese character takes three bytes
                // in UTF-8.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                // Closing the body stream ends the exchange.
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void awaitReplies(int count) {
        // Each pass idles the main looper so posted callbacks run, then yields to the network
        // threads, for at most 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (replies.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Equality fails both when too few replies came and when more came than expected.
        assertEquals(count, replies.size());
    }

    @Test
    public void replyIsParsedIntoItsModelAndDeliveredWithItsTag() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vs_act", "goodslist");
        params.put("keyword", "蓝 色&1");
        String tag = HttpRequest.getInstance().get(RuntimeEnvironment.getApplication(), base + "/index.php",
                params, StoreList.class, listener, true);
        // The tag is returned at once, and nothing is delivered until the main looper is idled.
        assertFalse(tag.isEmpty());
        assertTrue(replies.isEmpty());

        awaitReplies(1);
        Result result = (Result) replies.get(0);
        assertEquals(tag, result.tag);
        StoreList list = (StoreList) result.data;
        assertEquals(0, list.retcode);
        // The numeric id 7 in the JSON arrives as the string "7" in the model.
        assertEquals("7", list.list.get(0).id);
        assertEquals("蓝 色&1", list.list.get(0).name);
        assertTrue(result.json.startsWith("{\"retcode\":0"));
    }

    @Test
    public void failedRequestsAreReportedAsNoResponseWithTheirTags() {
        HttpRequest http = HttpRequest.getInstance();
        // Both a 500 status and a body that is not JSON end in onNoResponse.
        String error = http.get(RuntimeEnvironment.getApplication(), base + "/error", null, StoreList.class, listener, false);
        String page = http.get(RuntimeEnvironment.getApplication(), base + "/page", null, StoreList.class, listener, false);
        // Both replies are awaited before the server stops, so neither is refused instead.
        awaitReplies(2);
        // Nothing listens on the port once the server has stopped.
        server.stop(0);
        String refused = http.post(RuntimeEnvironment.getApplication(), base + "/index.php", null, StoreList.class, listener, false);
        // Three distinct tags show that each request gets its own.
        assertEquals(3, new HashSet<String>(Arrays.asList(error, page, refused)).size());

        awaitReplies(3);
        // containsAll is used because the order in which the three failures arrive is not fixed.
        assertTrue(replies.containsAll(Arrays.asList(error, page, refused)));
    }
}
