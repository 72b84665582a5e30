/*
 * Robolectric tests drive MainActivity through two flows, with every system answer faked. In the
 * first, an album photo is picked, cropped, and sent to the colouring page, whose choice shows up
 * in the change-colour or match fragment. In the second, a scan result is either a shared product
 * link, which opens the product detail, or plain text, which returns home. Each step takes the
 * intent that MainActivity queued on its ShadowActivity and answers it with receiveResult. The
 * inherited settle and layout calls then run before any fragment view is read.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.ColoringActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.activity.ScanActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.HomeFragment;
import com.example.aituzhuang.fragment.MatchNewFragment;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.utils.GetPhotoFromPhotoAlbum;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Album photo → crop → colouring choices, and the scanner's result. */
@RunWith(RobolectricTestRunner.class)
public class ScanColoringTest extends FlowSupport {

    @Test
    public void albumPhotoCroppedGivesGreyBackRedFrontForChangeAndMatch() throws Exception {
        MainActivity main = startMain();
        ShadowActivity shadowMain = shadowOf(main);
        main.findViewById(R.id.suspended_btn_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pic_album).performClick();
        // the album needs storage alone: camera refused, storage granted
        shadowMain.clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only storage is granted, yet the pick intent is still expected, which shows that a
        // refused camera does not block the album path.
        main.onRequestPermissionsResult(0x22, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowMain.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the album answers with a content Uri whose DATA column is a grey PNG with a red centre
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        // Builds a 60×60 image: a 30×30 red square covering x and y 15 to 44, inside a grey
        // border. 0xDC141E splits into 220,20,30 and 0x808080 into 128,128,128, the two names
        // asserted later.
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                boolean centre = x >= 15 && x < 45 && y >= 15 && y < 45;
                image.setRGB(x, y, centre ? 0xDC141E : 0x808080);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The inserted MediaStore row supplies the file path. The PNG is written there after its
        // parent directories are created, because ImageIO.write cannot create missing directories.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path = GetPhotoFromPhotoAlbum.getRealPathFromUri(main, picked);
        new File(path).getParentFile().mkdirs();
        ImageIO.write(image, "png", new File(path));
        // An id with no MediaStore row resolves to an empty string, not null or an exception.
        assertEquals("", GetPhotoFromPhotoAlbum.getRealPathFromUri(main, Uri.parse("content://media/external/images/media/999")));
        shadowMain.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // square crop of that file, whose output (a file Uri) holds the cropped photo
        ShadowActivity.IntentForResult crop = shadowMain.getNextStartedActivityForResult();
        assertEquals(10, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(path)), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // UCropActivity never runs here, so the test writes the output file itself; the uncropped
        // image stands in as the crop.
        ImageIO.write(image, "png", new File(output.getPath()));
        shadowMain.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        Intent coloring = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());
        // ColoringActivity receives the crop's file path, not a Uri, together with the type
        // "similar".
        assertEquals(output.getPath(), coloring.getStringExtra("photoPath"));
        assertEquals("similar", coloring.getStringExtra("type"));

        // change colour: page 1's front/back panel holds the grey then the red card
        shadowMain.receiveResult(coloring, Activity.RESULT_OK, choose(coloring, R.id.activity_coloring_change));
        settle();
        // Layout must follow settling so that the RecyclerViews bind their rows before row() reads
        // them.
        layout(main);
        View panel = fragment(main, ChangeColorFragment.class).getView().findViewById(R.id.frame_chang_color_back_front_list);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView cards = panel.findViewById(R.id.back_front_card_list);
        assertEquals(2, cards.getAdapter().getItemCount());
        // Each card's name is its RGB triple: grey comes first and red second, matching the
        // image's border and centre.
        assertEquals("128,128,128", name(row(main, cards, 0)));
        assertEquals("220,20,30", name(row(main, cards, 1)));

        // match: page 9 with the red card's code
        shadowMain.receiveResult(coloring, Activity.RESULT_OK, choose(coloring, R.id.activity_coloring_match));
        settle();
        layout(main);
        View top = row(main, fragment(main, MatchNewFragment.class).getView().findViewById(R.id.frame_match_new_top_list), 0);
        // The top match row carries the colour code that the helper derives from the red centre's
        // components.
        assertEquals(code(220, 20, 30), text(top, R.id.item_match_top_left_info_code));
    }

    /** Opens the colouring page for the cropped photo, taps a choice and returns its result. */
    private static Intent choose(Intent coloring, int choice) {
        // setup() takes the activity through create, start and resume, so the choice views exist
        // and are clickable.
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class, coloring).setup().get();
        activity.findViewById(choice).performClick();
        // The finishing check confirms that the click both set a result and finished; only then
        // does getResultIntent hold the choice's data.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Reads the left name text of a card row, which the assertions above expect to hold an "r,g,b"
     * string.
     */
    private static String name(View card) {
        return text(card, R.id.item_frame_images_detail_left_name);
    }

    @Test
    public void scannedProductLinkOpensDetailOtherTextGoesHome() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.suspended_btn_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner must be launched for result with request code 2, which is the code its
        // result is delivered under.
        assertEquals(2, scan.requestCode);

        // a product link as the detail page shares it
        String link = BaseApplication.shareUrl + "&pageFlag=shareProductDetail&type=pt&mainListBeanStr="
                + Base64.encodeToString(new Gson().toJson(pure(110)).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        // The link embeds pure(110) as JSON, encoded as URL-safe Base64 without line breaks.
        // decodeResult turns the link into the result intent the scanner would return.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, ScanActivity.decodeResult(link));
        settle();
        layout(main);
        ProductDetailFragment detail = fragment(main, ProductDetailFragment.class);
        assertFalse(detail.isHidden());
        // The expected code is fetched from the detail endpoint for id 110, not hard-coded, so it
        // tracks the served data.
        String code = fetch(MainDetailBean.class, "pure/detail", "id", "110").getModel().getColorCode();
        assertEquals(code, text(detail.getView(), R.id.frame_product_detail_info_code));

        // Text that is not a product link shows the home fragment and hides the detail page that
        // was opened before.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, ScanActivity.decodeResult("hello"));
        settle();
        assertFalse(fragment(main, HomeFragment.class).isHidden());
        assertTrue(detail.isHidden());
    }
}
