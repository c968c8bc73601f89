package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShopServerTest {

    private ShopServer server;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = new ShopServer(Paths.get("stubs/server/data.json"));
        port = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("UserId", "u-shop");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        JsonObject wrong = post("User/Login/Login", "{\"UserLoginName\":\"13800000001\",\"PassWord\":\"nope12345\"}");
        assertFalse(wrong.get("IsSuccess").getAsBoolean());
        assertTrue(wrong.get("Message").getAsString().contains("密码"));

        JsonObject right = post("User/Login/Login", "{\"UserLoginName\":\"13800000001\",\"PassWord\":\"shop123456\"}");
        assertTrue(right.get("IsSuccess").getAsBoolean());
        assertEquals("c-shop", right.getAsJsonObject("Data").get("ContactId").getAsString());
        assertFalse(right.getAsJsonObject("Data").has("PassWord"));
    }

    @Test
    public void aSavedConfigIsReturnedByTheQuery() throws Exception {
        // ConfigType 8 is Config.CHECK_LOW_SALE
        assertTrue(post("User/SystemConfig/SaveSysConfig", "{\"ConfigType\":8,\"ConfigValue\":1}").get("IsSuccess").getAsBoolean());

        String value = null;
        for (JsonElement e : post("User/SystemConfig/QueryAllSysConfig", "{}").getAsJsonArray("Data")) {
            if ("IsCheckSalePrice".equals(e.getAsJsonObject().get("ConfigCode").getAsString())) {
                value = e.getAsJsonObject().get("ConfigValue").getAsString();
            }
        }
        assertEquals("1", value);
    }
}
