/*
 * Tests AsyncRequestUtil against a local HttpServer. The server writes each request into seen and
 * answers a path ending in Ok with a success envelope, and any other path with a failure envelope
 * that carries a message. Before each test APPConstants.init points the app at that server's port.
 * call then idles the main looper until a callback has written into got, since the callbacks are
 * expected on the main thread. The second test also stops the server, so that an unreachable host
 * must be reported through onError.
 */
package com.welsavel.qsm.app.core.common.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welsavel.qsm.app.core.common.APPConstants;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestUtilTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for APPConstants.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // One line per request, giving the method, URI, Content-Type and body; the first test
            // compares it in full.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            String answer = exchange.getRequestURI().getPath().endsWith("Ok")
                    ? "{\"IsSuccess\":true,\"Code\":\"200\",\"Message\":\"\",\"Data\":{\"Name\":\"店\"}}"
                    : "{\"IsSuccess\":false,\"Code\":\"500\",\"Message\":\"密码错误\",\"Data\":null}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not characters, because each Chinese character of
            // the answers takes three bytes in UTF-8.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Runs before each test, so every test points the app at its own freshly started server.
        APPConstants.init("http://", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> call(String path) throws Exception {
        List<String> got = new ArrayList<>();
        AsyncRequestUtil.getInstance().request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                got.add("ok " + result.optJSONObject("Data").optString("Name"));
            }

            @Override
            public void onError(JSONObject result) {
                got.add("error " + result.optString("Message"));
            }
        }, new JSONObject().put("UserLoginName", "a"), path);
        // Up to 200 rounds of 20 ms, about four seconds. Idling runs the callback the request
        // posted, and the loop stops as soon as got has an entry.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void successEnvelopeReachesOnSuccessOnTheMainThread() throws Exception {
        assertEquals("[ok 店]", call("User/Test/Ok").toString());
        // The request is expected to be a POST with a JSON content type, whose body is exactly the
        // JSON given to request.
        assertEquals("[POST /User/Test/Ok application/json; charset=utf-8 {\"UserLoginName\":\"a\"}]", seen.toString());
    }

    @Test
    public void failureEnvelopeAndUnreachableServerReachOnError() throws Exception {
        assertEquals("[error 密码错误]", call("User/Test/Fail").toString());
        // stop(0) closes the server at once, so the next call finds nothing listening and onError
        // must get MSG_NO_RESPONSE.
        server.stop(0);
        List<String> got = call("User/Test/Ok");
        assertEquals("[error " + AsyncRequestUtil.MSG_NO_RESPONSE + "]", got.toString());
    }
}
