/*
 * Stands for the app's server (colour data, search and AI plans), which cannot be had here.
 * Reads /stub-data.json from the class path and computes every answer from it.
 */
package stubserver;

import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

/** The shipped data plus the rules that turn a request into an answer. */
class StubData {

    /** A pure colour (texture false) or a texture product. */
    static class Product {
        int id, colorId, l, c, h, lrv;
        boolean texture;
        String textureTypeId = "0", name, productName, rgb, u;
        Set<String> emotions;
        double[] lab;
    }

    /** An inspiration image; its colours are "r,g,b" texts. */
    static class Image {
        int id, colorId;
        String title, keywords, u, emotion;
        List<String> colors = new ArrayList<>();
        List<double[]> labs = new ArrayList<>();
    }

    final JsonObject root;
    final List<Product> pures = new ArrayList<>(), textures = new ArrayList<>(), all = new ArrayList<>();
    final List<Image> images = new ArrayList<>();

    StubData() {
        root = JsonParser.parseReader(new InputStreamReader(
                StubData.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("pures")) pures.add(product(e.getAsJsonObject(), false));
        for (JsonElement e : root.getAsJsonArray("textures")) textures.add(product(e.getAsJsonObject(), true));
        all.addAll(pures);
        all.addAll(textures);
        for (JsonElement e : root.getAsJsonArray("images")) {
            JsonObject o = e.getAsJsonObject();
            Image im = new Image();
            im.id = o.get("id").getAsInt();
            im.colorId = o.get("colorId").getAsInt();
            im.title = o.get("title").getAsString();
            im.keywords = o.get("keywords").getAsString();
            im.u = o.get("u").getAsString();
            im.emotion = o.get("emotion").getAsString();
            for (JsonElement c : o.getAsJsonArray("colors")) {
                im.colors.add(c.getAsString());
                im.labs.add(ColorConverterUtils.RGB2LAB(rgb(c.getAsString())));
            }
            images.add(im);
        }
    }

    private static Product product(JsonObject o, boolean texture) {
        Product p = new Product();
        p.texture = texture;
        p.id = o.get(texture ? "textureId" : "pureId").getAsInt();
        if (texture) p.textureTypeId = o.get("textureTypeId").getAsString();
        p.name = o.get("name").getAsString();
        p.productName = o.get("productName").getAsString();
        p.rgb = o.get("rgb").getAsString();
        p.colorId = o.get("colorId").getAsInt();
        p.u = o.get("u").getAsString();
        p.emotions = new HashSet<>(Arrays.asList(o.get("emotion").getAsString().split(",")));
        double[] rgb = rgb(p.rgb);
        double[] lch = ColorConverterUtils.RGB2LCH(rgb);
        // L, C, H travel as truncated integers, as the app computes them
        p.l = (int) lch[0];
        p.c = (int) lch[1];
        p.h = (int) lch[2];
        p.lrv = Utils.getLRVFromR((int) rgb[0], (int) rgb[1], (int) rgb[2]);
        p.lab = ColorConverterUtils.RGB2LAB(rgb);
        return p;
    }

    static double[] rgb(String text) {
        String[] s = text.split(",");
        return new double[]{Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()), Integer.parseInt(s[2].trim())};
    }

    static double[] lab(double l, double c, double h) {
        return ColorConverterUtils.LCH2LAB(new double[]{l, c, h});
    }

    static double deltaE(double[] a, double[] b) {
        return Utils.getDeltaE(a[0], a[1], a[2], b[0], b[1], b[2]);
    }

    Product find(boolean texture, String id) {
        for (Product p : texture ? textures : pures) {
            if ((p.id + "").equals(id)) return p;
        }
        return null;
    }

    Product byRgb(String rgb) {
        for (Product p : all) {
            if (p.rgb.equals(rgb)) return p;
        }
        return null;
    }

    String colorCode(Product p) {
        return p.l + "," + p.c + "," + p.h + "," + p.u + "," + p.lrv;
    }

    /** products sorted by colour difference to lab, nearest first */
    List<Product> nearest(List<Product> from, double[] lab) {
        List<Product> list = new ArrayList<>(from);
        list.sort(Comparator.comparingDouble(p -> deltaE(p.lab, lab)));
        return list;
    }

    // ---------------------------------------------------------------- home list

    /**
     * zgOrPt "zg" = textures (typeid = texture type, "" all), otherwise pure colours.
     * productname: contained in productName or name. Ranges are inclusive, an empty end is open;
     * an H range whose start is above its end wraps through 0. v = LRV range.
     * u, colorId and emotion are comma lists: an item passes when it has any listed value.
     * yinYang "1" keeps the neutral colours (黑白灰): chroma C at most 12.
     * sortType 1 data order, 2 L, 3 C, 4 H, 6 LRV, each ascending.
     */
    List<Product> homeList(Map<String, String> q) {
        boolean zg = "zg".equals(q.get("zgOrPt"));
        String typeid = q.getOrDefault("typeid", "");
        String name = q.getOrDefault("productname", "");
        Set<String> u = set(q.get("u")), colorId = set(q.get("colorId")), emotion = set(q.get("emotion"));
        List<Product> list = new ArrayList<>();
        for (Product p : zg ? textures : pures) {
            if (zg && !typeid.isEmpty() && !typeid.equals(p.textureTypeId)) continue;
            if (!name.isEmpty() && !p.productName.contains(name) && !p.name.contains(name)) continue;
            if (!in(p.l, q.get("lStart"), q.get("lEnd")) || !in(p.c, q.get("cStart"), q.get("cEnd"))
                    || !in(p.lrv, q.get("vStart"), q.get("vEnd")) || !inHue(p.h, q.get("hStart"), q.get("hEnd"))) continue;
            if (!u.isEmpty() && !u.contains(p.u)) continue;
            if (!colorId.isEmpty() && !colorId.contains(p.colorId + "")) continue;
            if (!emotion.isEmpty() && emotion.stream().noneMatch(p.emotions::contains)) continue;
            if ("1".equals(q.get("yinYang")) && p.c > 12) continue;
            list.add(p);
        }
        ToDoubleFunction<Product> key = null;
        switch (q.getOrDefault("sortType", "1")) {
            case "2": key = p -> p.l; break;
            case "3": key = p -> p.c; break;
            case "4": key = p -> p.h; break;
            case "6": key = p -> p.lrv; break;
        }
        if (key != null) list.sort(Comparator.comparingDouble(key));
        return list;
    }

    static Set<String> set(String list) {
        Set<String> set = new HashSet<>();
        if (list == null) return set;
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) set.add(s.trim());
        }
        return set;
    }

    private static Double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean in(int v, String start, String end) {
        Double s = num(start), e = num(end);
        return (s == null || v >= s) && (e == null || v <= e);
    }

    private static boolean inHue(int h, String start, String end) {
        Double s = num(start), e = num(end);
        if (s != null && e != null && s > e) return h >= s || h <= e;
        return in(h, start, end);
    }

    // ---------------------------------------------------------------- inspiration images

    /** keyword in title or keywords ("null" = none); u, colorId, emotion: any listed value */
    List<Image> imageList(String keywords, String u, String colorId, String emotion) {
        String k = keywords == null || "null".equals(keywords) ? "" : keywords.trim();
        Set<String> us = set(u), ids = set(colorId), emos = set(emotion);
        List<Image> list = new ArrayList<>();
        for (Image im : images) {
            if (!k.isEmpty() && !im.title.contains(k) && !im.keywords.contains(k)) continue;
            if (!us.isEmpty() && !us.contains(im.u)) continue;
            if (!ids.isEmpty() && !ids.contains(im.colorId + "")) continue;
            if (!emos.isEmpty() && emos.stream().noneMatch(set(im.emotion)::contains)) continue;
            list.add(im);
        }
        return list;
    }

    static final double IMAGE_MATCH_DELTA = 40;

    /**
     * Images matching the colours: for each wanted colour the nearest colour of the image
     * counts; an image matches when each of those differences is at most 40 (near every
     * colour). Nearest (mean difference) first.
     */
    List<Image> imageMatch(List<double[]> wanted) {
        Map<Image, Double> score = new LinkedHashMap<>();
        for (Image im : images) {
            double sum = 0, worst = 0;
            for (double[] w : wanted) {
                double min = Double.MAX_VALUE;
                for (double[] lab : im.labs) min = Math.min(min, deltaE(lab, w));
                sum += min;
                worst = Math.max(worst, min);
            }
            if (worst <= IMAGE_MATCH_DELTA) score.put(im, sum / wanted.size());
        }
        List<Image> list = new ArrayList<>(score.keySet());
        list.sort(Comparator.comparingDouble(score::get));
        return list;
    }

    // ---------------------------------------------------------------- AI plans

    static final List<String> SERIES = Arrays.asList("2", "4", "3", "7", "8", "17", "15", "5");

    /**
     * AI colour rule. feel f (0-7) scales chroma by s = 0.6 + 0.15 f and moves the wall's
     * lightness by 3 (f - 3.5); series is the k-th code of 2,4,3,7,8,17,15,5 and turns the
     * accent hue by 45 k degrees. Targets from the base colour L, C, H:
     *   wall (pure colour)      L + 3(f - 3.5), 0.6 C s, H
     *   furniture (texture)     L - 25,         C s,     H + 22.5 k
     *   carpet (pure colour)    L - 10,         0.8 C s, H + 45 k
     *   embellish (texture)     60,       max(30, 1.3 C s), H + 45 k
     * Plan n (n = 0, 1, 2) takes the n-th nearest product (ΔE) of its kind to each target.
     */
    List<Product[]> aiPlans(double l, double c, double h, String feel, String series) {
        int f = Math.max(0, Math.min(7, (int) (num(feel) == null ? 0 : num(feel))));
        int k = Math.max(0, SERIES.indexOf(series == null ? "" : series.trim()));
        double s = 0.6 + 0.15 * f;
        List<Product> wall = nearest(pures, lab(clampL(l + 3 * (f - 3.5)), 0.6 * c * s, h));
        List<Product> furniture = nearest(textures, lab(clampL(l - 25), c * s, h + 22.5 * k));
        List<Product> carpet = nearest(pures, lab(clampL(l - 10), 0.8 * c * s, h + 45 * k));
        List<Product> embellish = nearest(textures, lab(60, Math.max(30, 1.3 * c * s), h + 45 * k));
        List<Product[]> plans = new ArrayList<>();
        for (int n = 0; n < 3; n++) {
            plans.add(new Product[]{wall.get(n), furniture.get(n), carpet.get(n), embellish.get(n)});
        }
        return plans;
    }

    private static double clampL(double l) {
        return Math.max(5, Math.min(98, l));
    }

    // ---------------------------------------------------------------- colour cards

    /** the deck holding the product, or null: {deck index, position in the deck} */
    int[] cardOf(Product p) {
        JsonArray cards = root.getAsJsonArray("cards");
        for (int d = 0; d < cards.size(); d++) {
            JsonObject card = cards.get(d).getAsJsonObject();
            if (card.get("type").getAsInt() != (p.texture ? 1 : 0)) continue;
            JsonArray ids = card.getAsJsonArray("ids");
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsInt() == p.id) return new int[]{d, i};
            }
        }
        return null;
    }

    /** the products of one deck page (rows 2page-1 and 2page, 1-based), with x, y 1-based */
    List<Object[]> cardPage(int deck, int page) {
        JsonObject card = root.getAsJsonArray("cards").get(deck).getAsJsonObject();
        boolean texture = card.get("type").getAsInt() == 1;
        int maxX = card.get("maxX").getAsInt();
        JsonArray ids = card.getAsJsonArray("ids");
        List<Object[]> cells = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            int y = i / maxX + 1;
            if ((y + 1) / 2 == page) cells.add(new Object[]{i % maxX + 1, y, find(texture, ids.get(i).getAsString())});
        }
        return cells;
    }
}
