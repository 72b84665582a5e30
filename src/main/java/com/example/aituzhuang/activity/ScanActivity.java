/*
 * Scans one QR code with the camera, returns the intent built by decodeResult from the text as
 * RESULT_OK, and closes. The camera preview runs only while the screen is resumed and camera
 * permission is held; a refused permission shows a message and closes the screen. decodeResult
 * turns a shared product link into product extras and any other text into a request for the home
 * page.
 */
package com.example.aituzhuang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.ToastUtils;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.nio.charset.StandardCharsets;

/** 扫一扫 */
public class ScanActivity extends BaseActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this request.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x13;

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        barcodeView = findViewById(R.id.activity_scan_barcode);
        barcodeView.setStatusText("请将二维码放入框内");
        // decodeSingle delivers only one result, so the callback runs once and then finishes the
        // screen.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String text = result.getText();
                KLog.e("scan", text);
                setResult(RESULT_OK, decodeResult(text));
                finish();
            }
        });
        // The preview is not started here; that happens in onResume or, right after a grant, in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming only with the permission held keeps the camera closed until the user has
        // answered the prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the camera whenever the screen leaves the foreground, including while
        // the permission dialog is shown.
        barcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                barcodeView.resume();
            } else {
                ToastUtils.showShort("拍照权限被拒绝");
                finish();
            }
        }
    }

    /**
     * The result for a scanned text. A product link as ProductDetailFragment shares it
     * (shareUrl + "&pageFlag=shareProductDetail&type=zg|pt&mainListBeanStr=<URL-safe Base64 JSON of
     * MainListBean>") gives "page" productDetailFragment with the product's fields; "id" is the
     * textureId for type zg, otherwise the pureId (a missing type is zg when the textureId is set).
     * Anything else gives "page" homeFragment.
     */
    public static Intent decodeResult(String text) {
        Intent intent = new Intent();
        MainListBean bean = null;
        String type = "";
        // Null text, or any text without this marker, skips parsing and ends as homeFragment.
        if (text != null && text.contains("pageFlag=shareProductDetail")) {
            // With no '?' indexOf returns -1, so the whole text is treated as the query.
            String query = text.substring(text.indexOf('?') + 1);
            String beanStr = "";
            for (String param : query.split("&")) {
                int eq = param.indexOf('=');
                // Parameters with no '=' or an empty key are skipped; a repeated key keeps its
                // last value.
                if (eq <= 0) continue;
                String key = param.substring(0, eq);
                // Values are used as they appear, without percent-decoding; the value is
                // everything after the first '=', so Base64 padding '=' stays in it.
                String value = param.substring(eq + 1);
                if ("type".equals(key)) {
                    type = value;
                } else if ("mainListBeanStr".equals(key)) {
                    beanStr = value;
                }
            }
            if (!TextUtils.isEmpty(beanStr)) {
                try {
                    // URL_SAFE expects '-' and '_' in place of '+' and '/'.
                    String json = new String(Base64.decode(beanStr, Base64.URL_SAFE), StandardCharsets.UTF_8);
                    bean = new Gson().fromJson(json, MainListBean.class);
                } catch (RuntimeException e) {
                    // Both a bad Base64 string (IllegalArgumentException) and malformed JSON
                    // (Gson's JsonSyntaxException) are runtime exceptions, so either one leaves
                    // bean null and falls back to homeFragment.
                    KLog.e("scan", "not a product link: " + e);
                }
            }
        }
        if (bean == null) {
            intent.putExtra("page", "homeFragment");
            return intent;
        }
        if (TextUtils.isEmpty(type)) {
            // Example: no type and textureId 57 gives "zg" and id 57; a textureId of 0 gives "pt"
            // and the pureId.
            type = bean.getTextureId() != 0 ? "zg" : "pt";
        }
        intent.putExtra("page", "productDetailFragment");
        intent.putExtra("zgOrPt", type);
        // Any type other than "zg", including unexpected text from the link, takes the pureId.
        intent.putExtra("id", "zg".equals(type) ? bean.getTextureId() : bean.getPureId());
        intent.putExtra("bigImage", bean.getBigImage());
        intent.putExtra("productName", bean.getProductName());
        intent.putExtra("rgb", bean.getRgb());
        intent.putExtra("thumbnail", bean.getThumbnail());
        return intent;
    }
}
