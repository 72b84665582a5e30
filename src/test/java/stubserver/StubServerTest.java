package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The rules of the server stand-in: refusals, filters, paging, orders, the room picture. */
public class StubServerTest {

    private static StubServer server;

    @BeforeClass
    public static void start() throws IOException {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static byte[] call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject post(String path, String form) throws IOException {
        return JsonParser.parseString(new String(call(path, form), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String errcode(JsonObject o) {
        return o.get("errcode").getAsString();
    }

    @Test
    public void refusesDuplicatePhoneWrongPasswordAndUnknownId() throws IOException {
        assertEquals("0", errcode(post("user/register", "name=a&phone=13711112222&pwd=123456")));
        assertFalse("0".equals(errcode(post("user/register", "name=b&phone=13711112222&pwd=654321"))));
        assertFalse("0".equals(errcode(post("user/login", "phone=13711112222&pwd=wrong1"))));
        assertFalse("0".equals(errcode(post("user/login", "phone=13000000000&pwd=123456"))));
        assertTrue(post("user/login", "phone=13711112222&pwd=123456").get("memberId").getAsInt() > 0);
        assertFalse("0".equals(errcode(post("pure/detail", "id=99999"))));
    }

    @Test
    public void homeListFiltersAndSorts() throws IOException {
        JsonArray list = post("home/list", "zgOrPt=pt&sortType=2&u=1,2").getAsJsonArray("list");
        assertFalse(list.isEmpty());
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            assertTrue(Arrays.asList("1", "2").contains(o.get("u").getAsString()));
            if (i > 0) assertTrue(list.get(i - 1).getAsJsonObject().get("l").getAsInt() <= o.get("l").getAsInt());
        }
        for (Object o : post("home/list", "zgOrPt=pt&yinYang=1").getAsJsonArray("list")) {
            assertTrue(((JsonObject) o).get("c").getAsInt() <= 12);
        }
    }

    @Test
    public void imagesArePagedAndOrdersStayWithTheirMember() throws IOException {
        assertEquals(30, post("imagecloud/list", "page=1&pageSize=30").getAsJsonArray("list").size());
        assertFalse(post("imagecloud/list", "page=2&pageSize=30").getAsJsonArray("list").isEmpty());
        assertEquals("0", errcode(post("order/save", "memberId=7001&name=n&colorList=[]")));
        String id = post("order/list", "memberId=7001&status=0").getAsJsonArray("list").get(0).getAsJsonObject().get("orderId").getAsString();
        assertEquals("0", errcode(post("order/place", "memberId=7001&orderId=" + id)));
        assertEquals(1, post("order/list", "memberId=7001&status=1").getAsJsonArray("list").size());
        assertTrue(post("order/list", "memberId=7002&status=").getAsJsonArray("list").isEmpty());
    }

    @Test
    public void pointChangesTheRoomPicture() throws IOException {
        byte[] plain = call("color/picture?roomId=1&point=&typeId=0", "");
        byte[] red = call("color/picture?roomId=1&point=11,255%EF%BC%8C0%EF%BC%8C0,2&typeId=0", "");
        byte[] night = call("color/picture?roomId=1&point=&typeId=1", "");
        assertFalse(Arrays.equals(plain, red));
        assertFalse(Arrays.equals(plain, night));
    }
}
