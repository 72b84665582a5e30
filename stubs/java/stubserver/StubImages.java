/*
 * Stands for the app's server images (product photos, room photos and the room recolouring
 * renderer), which cannot be had here. Every picture is a plain generated PNG placeholder.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Draws the placeholder pictures. */
class StubImages {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Color color(String rgb) {
        double[] c = StubData.rgb(rgb);
        return new Color((int) c[0], (int) c[1], (int) c[2]);
    }

    /** a product in its own colour; a texture gets darker diagonal streaks */
    static BufferedImage product(StubData.Product p, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        fill(g, p == null ? "200,200,200" : p.rgb, p != null && p.texture, 0, 0, size, size);
        g.dispose();
        return image;
    }

    private static void fill(Graphics2D g, String rgb, boolean texture, int x, int y, int w, int h) {
        Color c = color(rgb);
        g.setColor(c);
        g.fillRect(x, y, w, h);
        if (texture) {
            g.setColor(c.darker());
            g.setClip(x, y, w, h);
            for (int i = -h; i < w; i += 12) g.drawLine(x + i, y + h, x + i + h, y);
            g.setClip(null);
        }
    }

    /** an inspiration image: bands of its colours, 60 / 30 / 10 percent of the height */
    static BufferedImage inspiration(StubData.Image im, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int[] share = {60, 30, 10};
        int y = 0;
        for (int i = 0; i < im.colors.size(); i++) {
            int bh = i == im.colors.size() - 1 ? h - y : h * share[Math.min(i, 2)] / 100;
            fill(g, im.colors.get(i), false, 0, y, w, bh);
            y += bh;
        }
        g.dispose();
        return image;
    }

    /** one page of a colour deck: its cells in a grid of maxX columns and two rows */
    static BufferedImage card(List<Object[]> cells, int maxX) {
        int cell = 60;
        BufferedImage image = new BufferedImage(maxX * cell, 2 * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (Object[] c : cells) {
            StubData.Product p = (StubData.Product) c[2];
            int x = ((int) c[0] - 1) * cell, y = ((int) c[1] + 1) % 2 * cell;
            fill(g, p.rgb, p.texture, x + 3, y + 3, cell - 6, cell - 6);
        }
        g.dispose();
        return image;
    }

    static final List<String> DRAW_ORDER = Arrays.asList("墙面", "线条", "地毯", "家居", "装饰");

    /**
     * The renderer's stand-in: the room as flat areas, one per button (rect x, y, w, h in the
     * data), plus the floor. point = "buttonId,cardId,cardType-…": type 0 pure id, 1 texture id,
     * 2 raw "R，G，B" (full-width commas). Light typeId: 0 day as is, 1 night 55 %,
     * 2 north light 85 % with a blue cast.
     */
    static BufferedImage room(StubData data, JsonObject room, String point, String typeId) {
        Map<String, String[]> chosen = new HashMap<>();   // button id -> {rgb, texture}
        for (String entry : (point == null ? "" : point).split("-")) {
            String[] s = entry.split(",");
            if (s.length != 3) continue;
            String rgb = null;
            boolean texture = "1".equals(s[2].trim());
            if ("2".equals(s[2].trim())) {
                rgb = s[1].replace('，', ',');
            } else {
                StubData.Product p = data.find(texture, s[1].trim());
                if (p != null) rgb = p.rgb;
            }
            if (rgb != null && rgb.split(",").length == 3) chosen.put(s[0].trim(), new String[]{rgb, texture + ""});
        }
        int w = 480, h = 320;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        fill(g, room.get("floor").getAsString(), false, 0, 200, w, h - 200);
        for (String name : DRAW_ORDER) {
            for (JsonElement e : room.getAsJsonArray("buttonList")) {
                JsonObject b = e.getAsJsonObject();
                if (!name.equals(b.get("name").getAsString())) continue;
                String[] c = chosen.getOrDefault(b.get("id").getAsString(), new String[]{b.get("rgb").getAsString(), "false"});
                int[] r = new int[4];
                for (int i = 0; i < 4; i++) r[i] = b.getAsJsonArray("rect").get(i).getAsInt();
                fill(g, c[0], Boolean.parseBoolean(c[1]), r[0], r[1], r[2], r[3]);
            }
        }
        g.dispose();
        double f = "1".equals(typeId) ? 0.55 : "2".equals(typeId) ? 0.85 : 1;
        int blue = "2".equals(typeId) ? 20 : 0;
        if (f != 1) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = image.getRGB(x, y);
                    int rr = (int) (((p >> 16) & 255) * f), gg = (int) (((p >> 8) & 255) * f);
                    int bb = Math.min(255, (int) ((p & 255) * f) + blue);
                    image.setRGB(x, y, (rr << 16) | (gg << 8) | bb);
                }
            }
        }
        return image;
    }
}
