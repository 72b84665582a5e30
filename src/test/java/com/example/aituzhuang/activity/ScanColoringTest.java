package com.example.aituzhuang.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScanColoringTest {

    @Test
    public void scanDecodesProductLinkElseHome() {
        MainListBean bean = new MainListBean();
        bean.setTextureId(12);
        bean.setProductName("ZG-012");
        bean.setRgb("200,100,50");
        bean.setThumbnail("http://x/t.png");
        bean.setBigImage("http://x/b.png");
        String payload = Base64.encodeToString(new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        String link = BaseApplication.shareUrl + "&pageFlag=shareProductDetail&type=zg&mainListBeanStr=" + payload;

        Intent product = ScanActivity.decodeResult(link);
        assertEquals("productDetailFragment", product.getStringExtra("page"));
        assertEquals("zg", product.getStringExtra("zgOrPt"));
        assertEquals(12, product.getIntExtra("id", 0));
        assertEquals("ZG-012", product.getStringExtra("productName"));
        assertEquals("200,100,50", product.getStringExtra("rgb"));
        assertEquals("http://x/t.png", product.getStringExtra("thumbnail"));
        assertEquals("http://x/b.png", product.getStringExtra("bigImage"));

        assertEquals("homeFragment", ScanActivity.decodeResult("hello").getStringExtra("page"));
        assertEquals("homeFragment", ScanActivity.decodeResult(BaseApplication.shareUrl
                + "&pageFlag=shareProductDetail&type=pt&mainListBeanStr=%%%").getStringExtra("page"));
    }

    @Test
    public void coloringTakesBorderAndCentreColours() {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) {
                boolean centre = x >= 10 && x < 40 && y >= 10 && y < 40;
                bitmap.setPixel(x, y, centre ? Color.rgb(220, 20, 30) : Color.rgb(128, 128, 128));
            }
        }
        int[][] colours = ColoringActivity.extractColors(bitmap);
        assertEquals("128,128,128", ColoringActivity.toCard(colours[0]).getRgb());
        assertEquals("220,20,30", ColoringActivity.toCard(colours[1]).getRgb());
        assertEquals(-1, ColoringActivity.toCard(colours[1]).getType());
        String[] code = ColoringActivity.colorCode(colours[1]).split(",");
        assertEquals(5, code.length);
        assertEquals("1", code[3]);   // red is warm
    }
}
