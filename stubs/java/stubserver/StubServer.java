/*
 * Stands for the app's server, which cannot be had here: a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) answering every call of ApiRequest, the generated images and
 * the plain web pages. Always HTTP 200; a refused request is errcode other than "0" + errmsg.
 * Start it alone: StubServer.main (port 8089 or args[0]); in-process: StubServer.start(port).
 */
package stubserver;

import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's server stand-in. */
public class StubServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final StubData data = new StubData();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private String version;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();   // phone -> user
    private final Map<String, String> codes = new HashMap<>();                      // phone -> code
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<String[]> mails = new ArrayList<>();
    private int nextMemberId = 1001, nextOrderId = 1, nextToken = 1;

    private StubServer(int port) throws IOException {
        version = data.root.get("version").getAsString();
        for (JsonElement e : data.root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            addUser(u.get("name").getAsString(), u.get("phone").getAsString(), u.get("pwd").getAsString());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + s.getBaseUrl());
    }

    /** "http://127.0.0.1:port/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** the version text the version call answers from now on */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** every accepted email as {address, imageUrl}, oldest first */
    public synchronized List<String[]> sentMails() {
        return new ArrayList<>(mails);
    }

    /** the last verification code sent to phone, or null */
    public synchronized String codeOf(String phone) {
        return codes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Object answer;
            synchronized (this) {
                answer = route(path, q, base, ex.getRequestURI().getRawQuery());
            }
            if (answer instanceof BufferedImage) {
                send(ex, "image/png", StubImages.png((BufferedImage) answer));
            } else if (answer instanceof String) {
                String text = (String) answer;
                send(ex, text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
                        text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, "application/json; charset=utf-8", gson.toJson(refused("500", "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String form, Map<String, String> q) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> ok() {
        return refused("0", "");
    }

    private static Map<String, Object> refused(String errcode, String errmsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", errcode);
        m.put("errmsg", errmsg);
        return m;
    }

    private static Map<String, Object> list(Object list) {
        Map<String, Object> m = ok();
        m.put("list", list);
        return m;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** the items of page (from 1) of pageSize (default 30) */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int page = Math.max(1, num(q.get("page"), 1)), size = Math.max(1, num(q.get("pageSize"), 30));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Object route(String path, Map<String, String> q, String base, String rawQuery) throws IOException {
        String id = q.getOrDefault("id", "");
        switch (path) {
            case "token": {
                Map<String, Object> m = ok();
                m.put("access_token", "stub-token-" + nextToken++);
                m.put("expires_in", 7200);
                return m;
            }
            case "version":
                return version;
            case "texture/type":
                return list(data.root.get("textureTypes"));
            case "color/list":
                return list(data.root.get("colorFamilies"));
            case "tags": {
                String word = q.getOrDefault("keyword", "").trim();
                List<String> tags = new ArrayList<>();
                for (JsonElement e : data.root.getAsJsonArray("tags")) {
                    if (e.getAsString().contains(word)) tags.add(e.getAsString());
                }
                return list(tags);
            }
            case "user/register": return register(q);
            case "user/code": return code(q);
            case "user/login": return login(q);
            case "room/all": {
                List<Map<String, Object>> rooms = new ArrayList<>();
                for (JsonElement e : data.root.getAsJsonArray("rooms")) {
                    JsonObject r = e.getAsJsonObject();
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("roomId", r.get("roomId").getAsInt());
                    m.put("typeId", r.get("typeId").getAsString());
                    m.put("name", r.get("name").getAsString());
                    m.put("image", base + "image/room?roomId=" + r.get("roomId").getAsInt());
                    List<Map<String, Object>> buttons = new ArrayList<>();
                    for (JsonElement be : r.getAsJsonArray("buttonList")) {
                        Map<String, Object> b = new LinkedHashMap<>();
                        b.put("id", be.getAsJsonObject().get("id").getAsInt());
                        b.put("name", be.getAsJsonObject().get("name").getAsString());
                        b.put("cardId", "");
                        b.put("type", "");
                        buttons.add(b);
                    }
                    m.put("buttonList", buttons);
                    rooms.add(m);
                }
                Map<String, Object> m = ok();
                m.put("roomList", rooms);
                return m;
            }
            case "color/similar": {
                double[] lab = StubData.lab(num(q.get("l"), 0), num(q.get("c"), 0), num(q.get("h"), 0));
                List<Map<String, Object>> items = new ArrayList<>();
                for (StubData.Product p : data.nearest(data.all, lab).subList(0, 10)) items.add(item(p, base));
                return list(items);
            }
            case "texture/detail":
            case "pure/detail": return detail(data.find(path.startsWith("texture"), id), base);
            case "texture/card":
            case "pure/card": return card(data.find(path.startsWith("texture"), id), base);
            case "email/send": {
                String email = q.getOrDefault("email", "").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refused("1", "邮箱地址不正确");
                mails.add(new String[]{email, q.getOrDefault("imageUrl", "")});
                return ok();
            }
            case "imagecloud/list":
                return images(data.imageList(q.get("keywords"), q.get("u"), q.get("colorId"), q.get("emotion")), q, base);
            case "imagecloud/match": {
                List<double[]> wanted = new ArrayList<>();
                wanted.add(StubData.lab(num(q.get("l"), 0), num(q.get("c"), 0), num(q.get("h"), 0)));
                return images(data.imageMatch(wanted), q, base);
            }
            case "imagecloud/multi": {
                List<double[]> wanted = new ArrayList<>();
                for (String t : q.getOrDefault("colorParams", "").split("-")) {
                    String[] s = t.split(",");
                    if (s.length >= 3) wanted.add(StubData.lab(num(s[0], 0), num(s[1], 0), num(s[2], 0)));
                }
                if (wanted.isEmpty()) return refused("1", "颜色参数不正确");
                return images(data.imageMatch(wanted), q, base);
            }
            case "ai/match": {
                List<Map<String, Object>> plans = new ArrayList<>();
                for (StubData.Product[] p : data.aiPlans(num(q.get("l"), 50), num(q.get("c"), 0), num(q.get("h"), 0),
                        q.get("feel"), q.get("series"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("wall", plan(p[0], base));
                    m.put("furniture", plan(p[1], base));
                    m.put("carpet", plan(p[2], base));
                    m.put("embellish", plan(p[3], base));
                    plans.add(m);
                }
                return list(plans);
            }
            case "home/list": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (StubData.Product p : data.homeList(q)) items.add(item(p, base));
                return list(items);
            }
            case "order/save": return saveOrder(q);
            case "order/list": {
                List<Map<String, Object>> mine = new ArrayList<>();
                String status = q.getOrDefault("status", "");
                for (Map<String, Object> o : orders) {
                    if (o.get("memberId").equals(q.getOrDefault("memberId", ""))
                            && (status.isEmpty() || status.equals(o.get("status")))) mine.add(0, o);
                }
                return list(mine);
            }
            case "order/place": {
                for (Map<String, Object> o : orders) {
                    if (o.get("memberId").equals(q.getOrDefault("memberId", "")) && o.get("orderId").equals(q.get("orderId"))) {
                        o.put("status", "1");
                        return ok();
                    }
                }
                return refused("1", "订单不存在");
            }
            case "color/picture":
            case "image/room": {
                JsonObject room = room(q.getOrDefault("roomId", ""));
                return room == null ? StubImages.product(null, 64) : StubImages.room(data, room, q.get("point"), q.get("typeId"));
            }
            case "image/product":
                return StubImages.product(data.find("1".equals(q.get("type")), id), "1".equals(q.get("big")) ? 600 : 200);
            case "image/inspiration": {
                StubData.Image im = data.images.get(Math.max(0, Math.min(data.images.size() - 1, num(id, 1) - 1)));
                return "1".equals(q.get("big")) ? StubImages.inspiration(im, 600, 800) : StubImages.inspiration(im, 240, 320);
            }
            case "image/card": {
                int deck = num(q.get("deck"), 0);
                JsonObject card = data.root.getAsJsonArray("cards").get(deck).getAsJsonObject();
                return StubImages.card(data.cardPage(deck, num(q.get("page"), 1)), card.get("maxX").getAsInt());
            }
            case "agreement":
            case "privacy":
                return data.root.getAsJsonObject("pages").get(path).getAsString();
            case "skin":
                return data.root.getAsJsonObject("pages").get("skin").getAsString()
                        .replace("{l}", html(q.getOrDefault("l", ""))).replace("{c}", html(q.getOrDefault("c", "")))
                        .replace("{h}", html(q.getOrDefault("h", "")));
            case "share": {
                String link = html(base + "share?" + (rawQuery == null ? "" : rawQuery));
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分享</title></head><body>"
                        + "<h1>AI 涂装</h1><p><a href=\"" + link + "\">在 App 中打开</a></p></body></html>";
            }
            default:
                return refused("404", "未知接口：" + path);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> addUser(String name, String phone, String pwd) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("memberId", nextMemberId++);
        u.put("name", name);
        u.put("phone", phone);
        u.put("pwd", pwd);
        users.put(phone, u);
        return u;
    }

    private Object register(Map<String, String> q) {
        String name = q.getOrDefault("name", "").trim(), phone = q.getOrDefault("phone", "").trim(), pwd = q.getOrDefault("pwd", "");
        if (name.isEmpty() || !phone.matches("\\d{11}") || pwd.length() < 6) return refused("1", "请填写姓名、11 位手机号和至少 6 位密码");
        if (users.containsKey(phone)) return refused("2", "该手机号已注册");
        addUser(name, phone, pwd);
        return ok();
    }

    /** keeps a six-digit code per phone (type "0" register, "1" login); nothing is sent */
    private Object code(Map<String, String> q) {
        String phone = q.getOrDefault("phone", "").trim();
        if (!phone.matches("\\d{11}")) return refused("1", "手机号格式不正确");
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private Object login(Map<String, String> q) {
        Map<String, Object> u = users.get(q.getOrDefault("phone", "").trim());
        if (u == null) return refused("1", "该手机号未注册");
        if (!u.get("pwd").equals(q.getOrDefault("pwd", ""))) return refused("2", "密码错误");
        Map<String, Object> m = ok();
        m.put("memberId", u.get("memberId"));
        m.put("name", u.get("name"));
        m.put("phone", u.get("phone"));
        return m;
    }

    // ---------------------------------------------------------------- orders

    private Object saveOrder(Map<String, String> q) {
        if (q.getOrDefault("memberId", "").isEmpty()) return refused("1", "请先登录");
        JsonArray colors;
        try {
            colors = JsonParser.parseString(q.getOrDefault("colorList", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return refused("2", "色卡数据不正确");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderId", nextOrderId++ + "");
        o.put("memberId", q.get("memberId"));
        o.put("status", "0");
        for (String k : new String[]{"name", "phone", "address", "note"}) o.put(k, q.getOrDefault(k, ""));
        o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.put("colorList", colors);
        orders.add(o);
        Map<String, Object> m = ok();
        m.put("orderId", o.get("orderId"));
        return m;
    }

    // ---------------------------------------------------------------- products and images

    /** a product as MainListBean / SimilarBean / MatchBean.ListBean (typeId and type: 0 pure, 1 texture) */
    private Map<String, Object> item(StubData.Product p, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("textureId", p.texture ? p.id : 0);
        m.put("pureId", p.texture ? 0 : p.id);
        m.put("textureTypeId", Integer.parseInt(p.textureTypeId));
        m.put("typeId", p.texture ? 1 : 0);
        m.put("type", p.texture ? 1 : 0);
        m.put("relateId", 0);
        m.put("name", p.name);
        m.put("productName", p.productName);
        m.put("rgb", p.rgb);
        String image = base + "image/product?id=" + p.id + "&type=" + (p.texture ? 1 : 0);
        m.put("thumbnail", image);
        m.put("bigImage", image + "&big=1");
        m.put("u", p.u);
        m.put("l", p.l + "");
        m.put("c", p.c + "");
        m.put("h", p.h + "");
        m.put("lrv", p.lrv + "");
        m.put("colorId", p.colorId);
        m.put("emotion", String.join(",", p.emotions));
        return m;
    }

    /** AiPlanBean.PlanBean: every field text */
    private Map<String, Object> plan(StubData.Product p, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : item(p, base).entrySet()) m.put(e.getKey(), e.getValue() + "");
        return m;
    }

    private Object detail(StubData.Product p, String base) {
        if (p == null) return refused("1", "色卡不存在");
        Map<String, Object> model = item(p, base);
        model.put("colorCode", data.colorCode(p));
        List<Map<String, Object>> pictures = new ArrayList<>();
        List<StubData.Image> near = data.imageMatch(List.of(p.lab));
        for (int i = 0; i < Math.min(2, near.size()); i++) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("typeId", i);
            pic.put("imageUrl", base + "image/inspiration?id=" + near.get(i).id + "&big=1");
            pictures.add(pic);
        }
        List<Map<String, Object>> similar = new ArrayList<>();
        for (StubData.Product s : data.nearest(data.all, p.lab)) {
            if (s != p && similar.size() < 6) similar.add(item(s, base));
        }
        Map<String, Object> m = ok();
        m.put("model", model);
        m.put("picture", pictures);
        m.put("similar", similar);
        m.put("roomType", "");
        return m;
    }

    private Object card(StubData.Product p, String base) {
        int[] at = p == null ? null : data.cardOf(p);
        if (at == null) return refused("1", "色卡不存在");
        JsonObject card = data.root.getAsJsonArray("cards").get(at[0]).getAsJsonObject();
        int maxX = card.get("maxX").getAsInt(), y = at[1] / maxX + 1;
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("typeName", card.get("typeName").getAsString());
        model.put("y", y);
        model.put("maxX", maxX);
        model.put("imageUrl", base + "image/card?deck=" + at[0] + "&page=" + (y + 1) / 2);
        List<Map<String, Object>> cells = new ArrayList<>();
        for (Object[] c : data.cardPage(at[0], (y + 1) / 2)) {
            Map<String, Object> cell = item((StubData.Product) c[2], base);
            cell.put("x", c[0]);
            cell.put("y", c[1]);
            cells.add(cell);
        }
        Map<String, Object> m = ok();
        m.put("model", model);
        m.put("list", cells);
        return m;
    }

    /** one page of images as ImageCloudListBean; colorList holds the product of each colour (raw colour typeId -1) */
    private Object images(List<StubData.Image> all, Map<String, String> q, String base) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (StubData.Image im : page(all, q)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", im.id);
            m.put("title", im.title);
            m.put("keywords", im.keywords);
            m.put("imageUrl", base + "image/inspiration?id=" + im.id + "&big=1");
            m.put("thumbnail", base + "image/inspiration?id=" + im.id);
            m.put("u", im.u);
            m.put("colorId", im.colorId);
            m.put("emotion", im.emotion);
            List<Map<String, Object>> colors = new ArrayList<>();
            for (String rgb : im.colors) {
                StubData.Product p = data.byRgb(rgb);
                colors.add(p != null ? item(p, base) : raw(rgb));
            }
            m.put("colorList", colors);
            items.add(m);
        }
        Map<String, Object> m = list(items);
        m.put("total", all.size());
        return m;
    }

    private static Map<String, Object> raw(String rgb) {
        double[] lch = ColorConverterUtils.RGB2LCH(StubData.rgb(rgb));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("typeId", -1);
        m.put("rgb", rgb);
        m.put("productName", "");
        m.put("l", (int) lch[0] + "");
        m.put("c", (int) lch[1] + "");
        m.put("h", (int) lch[2] + "");
        m.put("u", Utils.getTFromH((int) lch[2]) + "");
        return m;
    }

    private JsonObject room(String roomId) {
        for (JsonElement e : data.root.getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("roomId").getAsString().equals(roomId)) return e.getAsJsonObject();
        }
        return null;
    }
}
