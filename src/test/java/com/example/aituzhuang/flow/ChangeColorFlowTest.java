/*
 * Exercises ChangeColorFragment inside MainActivity, and the report pages that follow it. Expected
 * values come from the stub server, fetched with the same parameters the app sends. The first test
 * seeds BaseApplication's foreground and background lists and reaches the fragment through a saved
 * colour's detail and match pages. It then checks rooms, indicator dots, the front/back panel,
 * similar-colour cards, night mode, swiping, download and mail. The second test enters through
 * openAiPlanFrame and an AI plan row, then walks ReportEditActivity's date picker and two
 * picked-and-cropped pictures into ReportActivity. The private helpers build beans, synthesise
 * touch events, poll for loaded images and feed album and crop results back to the activity.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.activity.ReportActivity;
import com.example.aituzhuang.activity.ReportEditActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.AiPlanBean;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.entity.MatchBean;
import com.example.aituzhuang.entity.RoomAllBean;
import com.example.aituzhuang.fragment.AiPlanFragment;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.MatchNewFragment;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.LoadingDialog;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Change colour (rooms, cards, front/back panel, download, mail) and the report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeColorFlowTest extends FlowSupport {

    @Test
    public void photoColoursOpenRoomsThenNightSwipeDownloadAndMail() throws Exception {
        // the colours a photo left, as ColoringActivity stores them
        BaseApplication.backgroundList.clear();
        // These lists are static and outlive a test, so each is cleared before it gets exactly one
        // card; the panel checks below count on that.
        BaseApplication.backgroundList.add(card("背景", "200,190,170"));
        BaseApplication.foregroundList.clear();
        BaseApplication.foregroundList.add(card("前景", "150,90,60"));
        // saved colour -> detail -> match -> 一键改色
        MainActivity main = openPureDetail(110);
        main.findViewById(R.id.frame_product_detail_match).performClick();
        settle();
        fragment(main, MatchNewFragment.class).getView().findViewById(R.id.frame_match_new_change_color).performClick();
        settle();
        // Laying the window out after settle makes the fragment's RecyclerView rows exist for
        // row() to find.
        layout(main);

        View page = fragment(main, ChangeColorFragment.class).getView();
        ImageView picture = page.findViewById(R.id.frame_chang_color_img);
        RecyclerView dots = page.findViewById(R.id.frame_chang_color_indicator);
        List<RoomAllBean.RoomListBean> rooms = fetch(RoomAllBean.class, "room/all").getRoomList();
        // The picture's tag holds the address it was loaded from; before night mode this is the
        // image of the first room from room/all.
        assertEquals(rooms.get(0).getImage(), picture.getTag());
        assertEquals(rooms.size(), dots.getAdapter().getItemCount());
        // The current room's dot uses btn_golden and the others use circular_border_gray10, as the
        // swipe checks below confirm.
        assertEquals(R.drawable.btn_golden, dot(main, dots, 0));

        // the front/back panel: a title row over each group, then swatch and name
        RecyclerView panel = page.findViewById(R.id.back_front_card_list);
        // With one card per list the panel has exactly two rows: the background card under 墙面/地面
        // and the foreground card under 家具.
        assertEquals(2, panel.getAdapter().getItemCount());
        assertEquals("墙面/地面", text(row(main, panel, 0), R.id.item_frame_images_detail_left_title));
        assertEquals("家具", text(row(main, panel, 1), R.id.item_frame_images_detail_left_title));
        assertEquals("前景", text(row(main, panel, 1), R.id.item_frame_images_detail_left_name));
        // Keeping the latest dialog from before the click lets assertNotSame prove that the click
        // opened a new one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        row(main, panel, 1).findViewById(R.id.item_frame_images_detail_left_layout).performClick();
        settle();
        layout(main);
        // the similar colours load under a loading dialog that closes without a room request
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The new dialog is a LoadingDialog that is no longer showing, so the similar-colour load
        // finished and dismissed it during settle.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_act_main_large).getVisibility());
        assertEquals("前景", text(main.findViewById(R.id.item_act_main_large), R.id.item_act_main_large_title));

        // that colour's similar colours become the recommended cards; one opens in the enlarged swatch
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{150, 90, 60});
        List<MatchBean.ListBean> similar = fetch(MatchBean.class, "color/similar", "l", (int) lch[0] + "",
                "c", (int) lch[1] + "", "h", (int) lch[2] + "").getList();
        RecyclerView cards = page.findViewById(R.id.frame_chang_color_card_list);
        assertEquals(similar.size(), cards.getAdapter().getItemCount());
        // Using row 1 rather than row 0 shows that a tap takes the tapped card's data and not
        // simply the first card's.
        View card = row(main, cards, 1);
        assertEquals(similar.get(1).getProductName(), text(card, R.id.item_change_color_card_list_name));
        card.findViewById(R.id.item_change_color_card_list_img).performClick();
        assertEquals(similar.get(1).getProductName(), text(main.findViewById(R.id.item_act_main_large), R.id.item_act_main_large_title));
        // getCreatedFromResId reports which resource the corner image's drawable came from; for
        // this card it must be R.mipmap.add.
        assertEquals(R.mipmap.add, shadowOf(((ImageView) main.findViewById(R.id.item_act_main_large_delete)).getDrawable()).getCreatedFromResId());

        // night, then a swipe left to the next room
        page.findViewById(R.id.frame_chang_color_type).performClick();
        String room0 = rooms.get(0).getRoomId() + "";
        assertEquals(server.getBaseUrl() + "color/picture?roomId=" + room0 + "&point=&typeId=1", picture.getTag());
        // A drag from x 600 to x 100 moves 500 px left and advances to rooms.get(1); the dots
        // follow, so dot 1 turns golden and dot 0 turns grey.
        swipe(picture, 600, 100);
        String next = server.getBaseUrl() + "color/picture?roomId=" + rooms.get(1).getRoomId() + "&point=&typeId=1";
        assertEquals(next, picture.getTag());
        assertEquals(R.drawable.btn_golden, dot(main, dots, 1));
        assertEquals(R.drawable.circular_border_gray10, dot(main, dots, 0));
        // a tap after the swipe stays in that room
        tap(picture, 600, 100);
        assertEquals(next, picture.getTag());

        // download writes a PNG
        waitForImage(picture);
        page.findViewById(R.id.frame_chang_color_download).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        File[] files = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file in the app's external Pictures directory means the click saved a single
        // picture.
        assertEquals(1, files.length);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(files[0])) {
            assertEquals(4, in.read(head));
        }
        // Every PNG starts with byte 0x89 followed by ASCII P, N, G, so this shows the file is
        // PNG-encoded and not just non-empty.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);

        // share by e-mail sends the picture's address
        page.findViewById(R.id.frame_chang_color_share).performClick();
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.dialog_share_email)).setText("room@example.com");
        share.findViewById(R.id.dialog_share_send).performClick();
        // settle waits until the mail request has reached the stub before sentMails is read.
        settle();
        assertEquals(1, server.sentMails().size());
        // The stub records each mail as the recipient followed by the picture address, which here
        // is the second room's night address, the tag left after the swipe.
        assertArrayEquals(new String[]{"room@example.com", next}, server.sentMails().get(0));
    }

    @Test
    public void aiPlanReportNeedsTwoPicturesThenPreviews() throws Exception {
        MainActivity main = startMain();
        // The fetch below repeats the plan query with l 60, c 30, h 50, series 3 and feel 2,
        // values also passed here, to learn which plan the first row shows.
        main.openAiPlanFrame("44", "60", "30", "50", "3", "2");
        settle();
        layout(main);
        AiPlanBean.ListBean plan = fetch(AiPlanBean.class, "ai/match", "l", "60", "c", "30", "h", "50", "feel", "2", "series", "3").getList().get(0);
        RecyclerView plans = fragment(main, AiPlanFragment.class).getView().findViewById(R.id.act_ai_plan_list);
        row(main, plans, 0).findViewById(R.id.item_ai_plan_list_layout).performClick();
        settle();
        layout(main);

        // the plan's cards fill the panel; the report button replaces download
        View page = fragment(main, ChangeColorFragment.class).getView();
        RecyclerView panel = page.findViewById(R.id.back_front_card_list);
        // A plan fills four panel rows, and row 0 carries the wall card's product name.
        assertEquals(4, panel.getAdapter().getItemCount());
        assertEquals(plan.getWall().getProductName(), text(row(main, panel, 0), R.id.item_frame_images_detail_left_name));
        // In plan mode the download button is hidden and the report button leads on to
        // ReportEditActivity.
        assertEquals(View.GONE, page.findViewById(R.id.frame_chang_color_download).getVisibility());
        page.findViewById(R.id.frame_chang_color_report).performClick();
        Intent toEdit = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportEditActivity.class.getName(), toEdit.getComponent().getClassName());
        String roomPicture = toEdit.getStringExtra("imageUrl");
        // The address must contain roomId=4 and a point list that starts with 41; the whole string
        // is kept so it can later be compared with the report's image tag.
        assertTrue(roomPicture, roomPicture.contains("color/picture?roomId=4&point=41,"));

        ReportEditActivity edit = Robolectric.buildActivity(ReportEditActivity.class, toEdit).setup().get();
        edit.findViewById(R.id.act_edit_report_preview).performClick();
        // Previewing before any picture is picked shows the toast 请选择图片.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // the time picker hands on to Android's date dialog
        edit.findViewById(R.id.act_edit_report_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 appears as 05 in the field's text.
        date.updateDate(2024, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024/05/06", text(edit, R.id.act_edit_report_date));

        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two fill colours make two distinct files, whose paths are later matched against the
        // report's two image tags.
        File png1 = png(edit, "one.png", 0xFF336699);
        File png2 = png(edit, "two.png", 0xFF996633);
        pickAndCrop(edit, R.id.act_edit_report_img1, png1);
        pickAndCrop(edit, R.id.act_edit_report_img2, png2);
        ((EditText) edit.findViewById(R.id.act_edit_report_title)).setText("卧室配色");
        edit.findViewById(R.id.act_edit_report_preview).performClick();
        Intent toReport = shadowOf(edit).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), toReport.getComponent().getClassName());

        // The report is built only from the intent the edit page sent, so the title, date, picture
        // paths and room address all travel in it.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
        assertEquals("卧室配色", text(report, R.id.act_report_title));
        assertEquals("2024/05/06", text(report, R.id.act_report_date));
        ImageView img1 = report.findViewById(R.id.act_report_img1);
        ImageView img2 = report.findViewById(R.id.act_report_img2);
        assertEquals(png1.getAbsolutePath(), img1.getTag());
        assertEquals(png2.getAbsolutePath(), img2.getTag());
        assertEquals(roomPicture, report.findViewById(R.id.act_report_image).getTag());
        waitForImage(img1);
        waitForImage(img2);
    }

    /**
     * Only the name and rgb are set; the panel reads the name, and the similar-colour query is
     * derived from the rgb.
     */
    private static ColorFrontAndBackItemBean card(String name, String rgb) {
        ColorFrontAndBackItemBean bean = new ColorFrontAndBackItemBean();
        bean.setProductName(name);
        bean.setRgb(rgb);
        return bean;
    }

    /** The background resource of the indicator dot at position. */
    private static int dot(Activity activity, RecyclerView dots, int position) {
        // getCreatedFromResId tells which drawable resource the dot's background came from, so it
        // can be compared with R.drawable ids.
        return shadowOf(row(activity, dots, position).findViewById(R.id.item_change_color_indicator_dot).getBackground())
                .getCreatedFromResId();
    }

    /** A horizontal swipe on view from x to toX. */
    private static void swipe(View view, float x, float toX) {
        // The three events share downTime 0, carry event times 0, 5 and 10 ms, and keep y at 100,
        // so only horizontal movement is reported; each event is recycled after dispatch.
        for (MotionEvent e : Arrays.asList(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0),
                MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, 100, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0))) {
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Waits for the picture loader to post a bitmap to view. */
    private static void waitForImage(ImageView view) throws InterruptedException {
        // The loop waits at most 250 rounds of 20 ms, about 5 seconds, and idles the main looper
        // in each round so a bitmap posted from a loader thread gets applied.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    /** A small PNG in the app's files, as a picked and cropped picture. */
    private static File png(Activity activity, String name, int color) throws Exception {
        // The bitmap is a 40x40 solid colour; the 0xFF alpha in both callers' colours makes it
        // opaque.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps slot, picks file from the album and hands back uCrop's result for it. */
    private static void pickAndCrop(ReportEditActivity edit, int slot, File file) {
        edit.findViewById(slot).performClick();
        // The album result must be delivered before the crop request exists, so the two results
        // are answered in that order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pic_album).performClick();
        ShadowActivity activity = shadowOf(edit);
        Intent album = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = activity.getNextStartedActivityForResult().intent;
        // The same file serves as both the picked and the cropped picture, so its absolute path is
        // what the report later shows as the tag.
        activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)));
    }
}
