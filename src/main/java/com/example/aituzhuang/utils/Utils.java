/*
 * Static helpers for the screens: colour maths on sRGB and LCh values (reflectance, tone, skin
 * band, colour difference, CMYK), swatches drawn from those values, screen, network and phone
 * checks, saving a card to the local list "1", and image work. Every picture load goes through
 * loadBitmap. It decodes on a four-thread pool, either from an http(s) URL through one shared
 * OkHttp client or from a file path, and then posts the bitmap to the main thread. The public
 * setters only choose how that bitmap is shown: plain, rounded, or centre-cropped and rounded. A
 * request and its callback share one piece of state, the view's tag, so only the last address set
 * on a view may fill it.
 */
package com.example.aituzhuang.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.example.aituzhuang.entity.MainListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** 工具类 */
public class Utils {

    /**
     * One client serves every image request, so its connection pool is reused across loads.
     */
    private static final OkHttpClient imageClient = new OkHttpClient();
    /**
     * At most four loads decode at once; the pool queues any further loads.
     */
    private static final ExecutorService imageExecutor = Executors.newFixedThreadPool(4);

    /**
     * This code is passed to requestPermissions, and the activity gets it back in its
     * permission-result callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are requested together, but verifyStoragePermissions checks only write.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // ---------------------------------------------------------------- 颜色

    /**
     * Light reflectance value: the CIE relative luminance Y of the sRGB colour (D65), in percent,
     * rounded. Black is 0, white is 100.
     */
    public static int getLRVFromR(int r, int g, int b) {
        // Each channel is scaled to 0..1, linearised by ColorConverterUtils.linear and weighted.
        // The weights sum to about 1, so y stays within 0..1 as long as linear does.
        double y = 0.2126729 * ColorConverterUtils.linear(r / 255.0) + 0.7151522 * ColorConverterUtils.linear(g / 255.0)
                + 0.0721750 * ColorConverterUtils.linear(b / 255.0);
        // The value is rounded, not truncated: y = 0.184 gives 18.4 and so 18, while y = 0.4996
        // gives 49.96 and so 50.
        return (int) Math.round(y * 100.0);
    }

    /**
     * Tone (u) from the LCh hue in degrees. Warm: 1 red/orange (h < 60 or h >= 330),
     * 2 yellow (60 <= h < 120). Cool: 3 green/cyan (120 <= h < 210), 4 blue/violet (210 <= h < 330).
     */
    public static int getTFromH(int h) {
        // Folds any int, negatives included, into 0..359: -30 gives (-30 + 360) % 360 = 330, which
        // is tone 1, and 725 gives 5, also tone 1.
        h = ((h % 360) + 360) % 360;
        // Red wraps round zero, so both ends are tested: 10 and 340 are both tone 1.
        if (h < 60 || h >= 330) return 1;
        if (h < 120) return 2;
        if (h < 210) return 3;
        return 4;
    }

    /**
     * Skin check by LCh hue only. Human skin tones lie between 20 and 85 degrees:
     * 1 rosy (20..44), 2 neutral (45..64), 3 golden (65..85); 0 = not skin.
     */
    public static int judgeSkin(int hue) {
        // Unlike getTFromH, hues are not wrapped, so 380 or -10 give 0. At the edges, 44 gives 1,
        // 45 gives 2, 85 gives 3 and 86 gives 0.
        if (hue >= 20 && hue < 45) return 1;
        if (hue >= 45 && hue < 65) return 2;
        if (hue >= 65 && hue <= 85) return 3;
        return 0;
    }

    //色差 CIE76
    public static double getDeltaE(double L1, double a1, double b1, double L2, double a2, double b2) {
        // Plain Euclidean distance in Lab: (50,0,0) against (53,4,0) gives sqrt(9 + 16 + 0) = 5.
        return Math.sqrt((L1 - L2) * (L1 - L2) + (a1 - a2) * (a1 - a2) + (b1 - b2) * (b1 - b2));
    }

    /** Naive CMYK in percent, "c,m,y,k" (black is "0,0,0,100"). */
    public static String RGB2CMYK(int r, int g, int b) {
        double rr = r / 255.0, gg = g / 255.0, bb = b / 255.0;
        // k is how far the brightest channel falls short of full; (255,128,0) has a maximum of 1,
        // so k is 0.
        double k = 1 - Math.max(rr, Math.max(gg, bb));
        // For black, 1 - k is zero, so returning early keeps the divisions below from giving NaN.
        if (k >= 1) return "0,0,0,100";
        // Each ink is the channel's shortfall scaled by the non-black part. For (255,128,0): c =
        // 0, m = round(0.498 * 100) = 50, y = 100, giving "0,50,100,0".
        long c = Math.round((1 - rr - k) / (1 - k) * 100);
        long m = Math.round((1 - gg - k) / (1 - k) * 100);
        long y = Math.round((1 - bb - k) / (1 - k) * 100);
        return c + "," + m + "," + y + "," + Math.round(k * 100);
    }

    //浅色背景用深色字，深色背景用白字
    public static void setTextViewColor(int r, int g, int b, TextView textView) {
        // The threshold is on the channel sum (0..765): (200,150,100) sums to 450 and gets dark
        // grey text, while (200,150,99) gets white.
        if (r + g + b >= 450) {
            textView.setTextColor(0xFF4A4A4A);
        } else {
            textView.setTextColor(0xFFFFFFFF);
        }
    }

    /** Tone swatch: tone 1..4 shown as a plain colour at its hue (L 65, C 40); anything else clears. */
    public static void setUImage(Context context, String u, ImageView imageView) {
        int hue;
        // Switching on a null String throws, so null is mapped to "" and falls into default.
        switch (u == null ? "" : u) {
            // Each hue lies inside its own tone's band in getTFromH: 30 is tone 1, 90 is 2, 165 is
            // 3 and 270 is 4.
            case "1": hue = 30; break;
            case "2": hue = 90; break;
            case "3": hue = 165; break;
            case "4": hue = 270; break;
            default:
                // Clears the previous drawable, so a reused view shows nothing instead of an old
                // tone.
                imageView.setImageDrawable(null);
                return;
        }
        imageView.setImageDrawable(new ColorDrawable(lchColor(65, 40, hue)));
    }

    //LCH色块
    public static void setLCHImage(Context context, int L, int C, int H, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(lchColor(L, C, H)));
    }

    //色相色块 (the hue at L 60, C 50)
    public static void setColorBoard(Context context, int H, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(lchColor(60, 50, H)));
    }

    private static int lchColor(double l, double c, double h) {
        double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{l, c, h});
        // The three channels from LCH2RGB are rounded to the nearest int and packed into an opaque
        // colour.
        return Color.rgb((int) Math.round(rgb[0]), (int) Math.round(rgb[1]), (int) Math.round(rgb[2]));
    }

    //"r,g,b" 色块，没有 rgb 时白色
    public static void setRgbColor(View view, String rgb) {
        // Both null and "" lead to white.
        if (!TextUtils.isEmpty(rgb)) {
            String[] rgbArr = rgb.split(",");
            // Needs at least three comma-separated integers with no spaces. "200,120,80" works,
            // but "200, 120, 80" throws NumberFormatException out of this method.
            view.setBackgroundColor(Color.rgb(Integer.parseInt(rgbArr[0]), Integer.parseInt(rgbArr[1]), Integer.parseInt(rgbArr[2])));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    // ---------------------------------------------------------------- 屏幕、网络、校验

    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1.3 dp at
        // density 2 gives 2.6 + 0.5 = 3.1, so 3 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //ints[0] 宽, ints[1] 高
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device counts as offline.
        if (cm == null) return false;
        // There is no active info when there is no default network, which also counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //大陆手机号
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit: exactly 11 digits, starting with 1 and then 3..9.
        // "13912345678" passes; "+8613912345678" and "12912345678" fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    //存储权限
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission decides whether to ask; if it is already granted, nothing is
        // requested.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: the answer arrives later in the activity's callback
            // with code 1, not as a return value.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    // ---------------------------------------------------------------- 本地色卡

    /** Adds the card to the saved list "1"; a card already saved (same ids and rgb) is not added twice. */
    public static void addCardToLocal(Context context, SQLiteUtils sqLiteUtils, MainListBean bean) {
        // Loads every card in list "1" and scans them one by one, so the cost grows with the saved
        // list.
        List<MainListBean> saved = sqLiteUtils.selectAllContacts("1");
        for (MainListBean item : saved) {
            // Equality is whatever SQLiteUtils.sameCard decides; the first match ends the method
            // with nothing written.
            if (SQLiteUtils.sameCard(item, bean)) {
                return;
            }
        }
        sqLiteUtils.insertContacts(bean, "1");
    }

    // ---------------------------------------------------------------- 图片

    /** An http(s) URL is fetched with OkHttp off the main thread; anything else is a local file path. */
    public static void setImage(Context context, String urlOrPath, ImageView imageView) {
        // The callback runs on the main thread, so touching the view here is allowed.
        loadBitmap(urlOrPath, imageView, new BitmapTarget() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    //圆角图片 (radius in dp)
    public static void setRoundImage(Context context, String url, ImageView imageView, float radius) {
        loadBitmap(url, imageView, new BitmapTarget() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // radius is in dp; round converts it to pixels.
                imageView.setImageDrawable(round(context, bitmap, radius));
            }
        });
    }

    //圆角图片，先显示占位图
    public static void setRoundImage(Context context, String url, ImageView imageView, int placeholderRes, int radius) {
        // The placeholder stays if the load fails, because loadBitmap posts nothing when there is
        // no bitmap.
        imageView.setImageResource(placeholderRes);
        setRoundImage(context, url, imageView, (float) radius);
    }

    /**
     * 色卡图: a texture (textureId above 0) shows its thumbnail with round corners; a pure or raw
     * colour fills the view with its "r,g,b", or white when it has none. The card lists share this.
     */
    public static void setCardImage(Context context, ImageView imageView, int textureId, String rgb, String thumbnail) {
        if (textureId > 0) {//装馆
            // A reused view may still carry an rgb background, which would show around the rounded
            // corners, so it is cleared.
            imageView.setBackgroundColor(Color.TRANSPARENT);
            setRoundImage(context, thumbnail, imageView, 5f);
        } else {//普通
            // Clears a thumbnail left from a reused row so the rgb background can be seen.
            imageView.setImageDrawable(null);
            setRgbColor(imageView, rgb);
        }
    }

    //色卡图，装馆先显示占位图
    public static void setCardImage(Context context, ImageView imageView, int textureId, String rgb, String thumbnail, int placeholderRes) {
        if (textureId > 0) {
            // Only textures get the placeholder; colour cards get their background at once.
            imageView.setImageResource(placeholderRes);
        }
        setCardImage(context, imageView, textureId, rgb, thumbnail);
    }

    //圆角居中裁剪图片，先显示占位图
    public static void setRoundAndCenterCropImage(Context context, String url, ImageView imageView, int placeholderRes, int radius) {
        imageView.setImageResource(placeholderRes);
        setRoundAndCenterCropImage(context, url, imageView, radius);
    }

    //圆角居中裁剪图片
    public static void setRoundAndCenterCropImage(Context context, String url, ImageView imageView, int radius) {
        loadBitmap(url, imageView, new BitmapTarget() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // Crops to the view's size as measured when the bitmap arrives, then rounds; the
                // int radius widens to a float in dp.
                imageView.setImageDrawable(round(context, centerCrop(bitmap, imageView.getWidth(), imageView.getHeight()), radius));
            }
        });
    }

    /**
     * Receives a decoded bitmap on the main thread, and only if the view still wants that address.
     */
    private interface BitmapTarget {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Loads on a worker thread and posts the result to the main thread. The view's tag remembers the last
     * address asked for, so a recycled row does not get an older picture.
     */
    private static void loadBitmap(String urlOrPath, ImageView imageView, BitmapTarget target) {
        // The tag is set before the empty check, so even an empty address overrides an older load
        // still pending for this view.
        imageView.setTag(urlOrPath);
        if (TextUtils.isEmpty(urlOrPath)) {
            return;
        }
        // Network and decoding stay off the main thread.
        imageExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
                    Request request = new Request.Builder().url(urlOrPath).build();
                    // try-with-resources closes the response even when decoding throws, which
                    // frees the connection.
                    try (Response response = imageClient.newCall(request).execute()) {
                        if (response.isSuccessful() && response.body() != null) {
                            InputStream in = response.body().byteStream();
                            // decodeStream returns null for data it cannot decode, which is
                            // treated like a failed load.
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                } else {
                    try (InputStream in = new FileInputStream(urlOrPath)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception e) {
                // Network errors, missing files and read errors are only logged; nothing reaches
                // the view.
                KLog.e("Utils", "image load failed: " + urlOrPath + " " + e);
            }
            // Without a bitmap nothing is posted, and the view keeps what it shows now.
            if (bitmap == null) {
                return;
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The check runs on the main thread at delivery time. If the view has been given
                // another address in the meantime, this stale result is dropped.
                if (urlOrPath.equals(imageView.getTag())) {
                    target.onBitmap(result);
                }
            });
        });
    }

    private static RoundedBitmapDrawable round(Context context, Bitmap bitmap, float radiusDp) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Converts dp to px: 5 dp at density 3 gives a 15 px corner.
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    //按控件比例居中裁剪（控件未测量时原样返回）
    private static Bitmap centerCrop(Bitmap bitmap, int viewW, int viewH) {
        // Before layout the view's size is 0, so the bitmap comes back uncropped.
        if (viewW <= 0 || viewH <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        double target = (double) viewW / viewH;
        int cw = w, ch = h;
        // If the bitmap is wider than the view, full height is kept and width is trimmed: 400x200
        // into a 100x100 view gives cw = 200, cut from x = 100.
        if ((double) w / h > target) {
            cw = (int) Math.round(h * target);
        } else {
            // If it is taller or the same shape, full width is kept and height is trimmed: 200x400
            // into 100x100 gives ch = 200, cut from y = 100.
            ch = (int) Math.round(w / target);
        }
        // The offsets centre the window, and Math.max keeps each side at least 1 px so
        // createBitmap never gets zero.
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }

    //截取控件
    public static Bitmap captureView(View view) {
        // The view must already be laid out with a nonzero size, because createBitmap rejects zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    //缩放图片，null 原样返回
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Each axis has its own factor, so the aspect ratio is not kept: 100x50 to 200 by 200
        // scales x by 2 and y by 4.
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        // true turns on filtering for smoother scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves as PNG in the app's external pictures folder; returns the path, or "" on failure. */
    public static String saveImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // getExternalFilesDir is null when shared storage is unavailable, and internal storage is
        // used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // A folder that is missing and cannot be created gives the "" failure.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The current time in milliseconds makes the name differ between saves.
        File file = new File(dir, "aituzhuang_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            KLog.e("Utils", "saveImage failed: " + e);
            return "";
        }
    }
}
