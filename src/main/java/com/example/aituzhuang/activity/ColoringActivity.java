/*
 * Reads a photo from the "photoPath" extra, shrinks it, and derives a background and a foreground
 * colour from its pixels, showing both as swatches. The two colours become the only cards in the
 * application-wide backgroundList and foregroundList, which backList and foreList are then set to.
 * Each of three buttons returns RESULT_OK with an "openPageName" extra naming the page the caller
 * should open next. The match button also passes the foreground's "L,C,H,U,LRV" code built by
 * colorCode.
 */
package com.example.aituzhuang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 取色
 * Background colour = the dominant colour of the border band (the outer 10% on each side);
 * foreground colour = the dominant colour of the centre (the middle 40% in both directions).
 * "Dominant": pixels are grouped by colour with 16 levels per channel, the largest group wins and
 * its card colour is the mean of that group's pixels.
 */
public class ColoringActivity extends BaseActivity {

    private ImageView iv_img;
    private View v_background, v_foreground;

    /**
     * Each holds {r, g, b} with components from 0 to 255 and is set once in initData; the match
     * button reads foregroundRgb.
     */
    private int[] backgroundRgb;
    private int[] foregroundRgb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        iv_img = findViewById(R.id.activity_coloring_img);
        v_background = findViewById(R.id.activity_coloring_background);
        v_foreground = findViewById(R.id.activity_coloring_foreground);
        ClickListener clickListener = new ClickListener();
        findViewById(R.id.activity_coloring_match).setOnClickListener(clickListener);
        findViewById(R.id.activity_coloring_change).setOnClickListener(clickListener);
        findViewById(R.id.activity_coloring_images).setOnClickListener(clickListener);
        initData();
    }

    private void initData() {
        String photoPath = getIntent().getStringExtra("photoPath");
        Bitmap bitmap = decodePhoto(photoPath);
        // A missing path and an unreadable or undecodable file all end here; the screen closes
        // without setting a result.
        if (bitmap == null) {
            ToastUtils.showShort("图片读取失败");
            finish();
            return;
        }
        iv_img.setImageBitmap(bitmap);
        int[][] colors = extractColors(bitmap);
        backgroundRgb = colors[0];
        foregroundRgb = colors[1];
        v_background.setBackgroundColor(Color.rgb(backgroundRgb[0], backgroundRgb[1], backgroundRgb[2]));
        v_foreground.setBackgroundColor(Color.rgb(foregroundRgb[0], foregroundRgb[1], foregroundRgb[2]));

        // The lists are filled in place; ImagesFragment's backList/foreList are the same lists.
        BaseApplication.backgroundList.clear();
        BaseApplication.foregroundList.clear();
        BaseApplication.backgroundList.add(toCard(backgroundRgb));
        BaseApplication.foregroundList.add(toCard(foregroundRgb));
        BaseApplication.backList = BaseApplication.backgroundList;
        BaseApplication.foreList = BaseApplication.foregroundList;
    }

    //按屏幕大小缩小读取
    private Bitmap decodePhoto(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        // The first pass reads only the dimensions, so the sample size is chosen before any pixel
        // memory is allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // sample doubles while the next halving would still leave a side of at least 1024, so the
        // decoded longer side stays below 2048. Example: 4000x3000: 4000/2=2000 ≥ 1024 gives 2;
        // 4000/4=1000 and 3000/4=750 stop the loop, decoding about 2000x1500. A failed bounds pass
        // leaves -1 sizes and sample 1.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 1024 || options.outHeight / (sample * 2) >= 1024) {
            sample *= 2;
        }
        // New options so that inJustDecodeBounds is off again and the second pass returns real
        // pixels at the chosen power-of-two sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    private Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on every path; an IO error returns null just like a
        // file the decoder cannot read.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            KLog.e("ColoringActivity", "photo not readable: " + e);
            return null;
        }
    }

    /** {background rgb, foreground rgb}; see the class comment for the rule. */
    public static int[][] extractColors(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // At most 100 px a side is enough to find the dominant colours.
        if (w > 100 || h > 100) {
            // Example: 400x300 gives scale 0.25 and 100x75; a 60x40 image is left as it is.
            // Math.max(1, …) keeps a very thin image at least one pixel wide, and filtering is off
            // so no blended colours are invented.
            float scale = 100f / Math.max(w, h);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), false);
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The border band is a tenth of each side but at least 1 px; the centre box is 30% to 70%
        // and at least 1 px, so neither map can stay empty. For 100x75: bx=10, by=7, centre x
        // 30..69, y 22..51.
        int bx = Math.max(1, w / 10), by = Math.max(1, h / 10);
        int cx0 = w * 3 / 10, cx1 = Math.max(cx0 + 1, w * 7 / 10);
        int cy0 = h * 3 / 10, cy1 = Math.max(cy0 + 1, h * 7 / 10);
        Map<Integer, long[]> border = new HashMap<>();
        Map<Integer, long[]> centre = new HashMap<>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                // A pixel counts in both regions only in tiny images where the band reaches the
                // centre box, e.g. x=0 when w=3; at 100 px the two sets are disjoint.
                if (x < bx || x >= w - bx || y < by || y >= h - by) {
                    addPixel(border, p);
                }
                if (x >= cx0 && x < cx1 && y >= cy0 && y < cy1) {
                    addPixel(centre, p);
                }
            }
        }
        return new int[][]{dominant(border), dominant(centre)};
    }

    private static void addPixel(Map<Integer, long[]> groups, int p) {
        int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
        // The key keeps the top 4 bits of each channel, 12 bits in all, so at most 4096 groups.
        // Example: rgb(200,120,80) gives 12,7,5 and key 0xC75.
        int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
        long[] sum = groups.get(key);
        if (sum == null) {
            // Slot 0 counts pixels and slots 1 to 3 sum the exact channel values, so the card
            // colour is the true mean rather than the group's corner value.
            sum = new long[4];
            groups.put(key, sum);
        }
        sum[0]++;
        sum[1] += r;
        sum[2] += g;
        sum[3] += b;
    }

    private static int[] dominant(Map<Integer, long[]> groups) {
        long[] best = null;
        for (long[] sum : groups.values()) {
            // Strict > keeps the first group met on a tie, so HashMap iteration order decides
            // between groups of equal size.
            if (best == null || sum[0] > best[0]) {
                best = sum;
            }
        }
        if (best == null) {
            return new int[]{255, 255, 255};
        }
        // Example: three pixels whose red values sum to 610 give 610/3 = 203.33, rounded to 203.
        return new int[]{Math.round((float) best[1] / best[0]), Math.round((float) best[2] / best[0]), Math.round((float) best[3] / best[0])};
    }

    //原始颜色卡片 (type -1)
    static ColorFrontAndBackItemBean toCard(int[] rgb) {
        int[] lch = lch(rgb);
        ColorFrontAndBackItemBean bean = new ColorFrontAndBackItemBean();
        bean.setType(-1);
        bean.setRgb(rgb[0] + "," + rgb[1] + "," + rgb[2]);
        bean.setProductName(rgb[0] + "," + rgb[1] + "," + rgb[2]);
        bean.setThumbnail("");
        bean.setBigImage("");
        bean.setL(lch[0] + "");
        bean.setC(lch[1] + "");
        bean.setH(lch[2] + "");
        bean.setU(Utils.getTFromH(lch[2]) + "");
        return bean;
    }

    // L, C and H truncated to ints, as elsewhere in the app.
    private static int[] lch(int[] rgb) {
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{rgb[0], rgb[1], rgb[2]});
        return new int[]{(int) lch[0], (int) lch[1], (int) lch[2]};
    }

    //"L,C,H,U,LRV"
    static String colorCode(int[] rgb) {
        int[] lch = lch(rgb);
        return lch[0] + "," + lch[1] + "," + lch[2] + "," + Utils.getTFromH(lch[2]) + "," + Utils.getLRVFromR(rgb[0], rgb[1], rgb[2]);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An unknown view id returns before setResult, so the screen stays open.
            Intent intent = new Intent();
            switch (v.getId()) {
                //配色
                case R.id.activity_coloring_match:
                    intent.putExtra("openPageName", "MatchFragment");
                    intent.putExtra("colorCode", colorCode(foregroundRgb));
                    break;
                //换色
                case R.id.activity_coloring_change:
                    intent.putExtra("openPageName", "ChangeColorFragment");
                    break;
                //灵感图
                case R.id.activity_coloring_images:
                    intent.putExtra("openPageName", "ImagesFragment");
                    break;
                default:
                    return;
            }
            // The caller reads openPageName from this result to decide which page to show.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
