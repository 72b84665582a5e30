/*
 * Checks the product detail, colour match, images library and image detail pages of MainActivity
 * against values fetched straight from the stub server with fetch. Expectations therefore follow
 * the server's data rather than fixed strings. Pages are reached by taps, or through colours saved
 * in the database and preferences set before start-up. shown binds every library position into a
 * fresh holder and reads each thumbnail's tag, while thumbnails and library give the server's side
 * in the same form. nearAll recomputes the card-colour filter: card rgb to integer LCH to LAB,
 * compared by ΔE with each image's colours.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.ColorCardActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.CardBean;
import com.example.aituzhuang.entity.HomeListBean;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.entity.MatchBean;
import com.example.aituzhuang.entity.TagsBean;
import com.example.aituzhuang.fragment.HomeFragment;
import com.example.aituzhuang.fragment.ImagesDetailFragment;
import com.example.aituzhuang.fragment.ImagesFragment;
import com.example.aituzhuang.fragment.InspirationDetailFragment;
import com.example.aituzhuang.fragment.MatchNewFragment;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.Utils;
import com.donkingliang.labels.LabelsView;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** Product detail, match, images library and detail. */
@RunWith(RobolectricTestRunner.class)
public class PagesFlowTest extends FlowSupport {

    /**
     * The narrow portrait screen and native graphics below give real layout sizes, so the overlap
     * checks measure actual bounds.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pureDetailShowsCodeRgbCardAndFourImages() throws Exception {
        MainActivity main = openPureDetail(110);
        View detail = fragment(main, ProductDetailFragment.class).getView();
        // on a narrow screen the buttons stay clear of the info panel, the labels of the "+"
        Rect info = bounds(detail.findViewById(R.id.frame_product_detail_info_layout));
        Rect plus = bounds(main.findViewById(R.id.activity_main_suspended_btn_open));
        // The images block's parent must not overlap the info panel.
        assertFalse(Rect.intersects(info, bounds((View) detail.findViewById(R.id.frame_product_detail_images).getParent())));
        assertFalse(Rect.intersects(plus, bounds(detail.findViewById(R.id.frame_product_detail_right_rgb))));
        assertFalse(Rect.intersects(plus, bounds(detail.findViewById(R.id.frame_product_detail_right_cmyk))));
        // Fetches the same detail and card the page loads, for comparison.
        MainDetailBean.ModelBean model = fetch(MainDetailBean.class, "pure/detail", "id", "110").getModel();
        CardBean card = fetch(CardBean.class, "pure/card", "id", "110");

        String code = model.getColorCode();
        // The colour code has five comma-separated fields, and the first three are L, C and H.
        assertEquals(5, code.split(",").length);
        assertEquals(code, text(detail, R.id.frame_product_detail_info_code));
        String[] lch = code.split(",");
        double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(lch[0]), Double.parseDouble(lch[1]), Double.parseDouble(lch[2])});
        // Truncated to ints to match the "R G B" label, which puts spaces between the values.
        int r = (int) rgb[0], g = (int) rgb[1], b = (int) rgb[2];
        assertEquals("R G B：" + r + " " + g + " " + b, text(detail, R.id.frame_product_detail_right_rgb));
        // RGB2CMYK returns comma-separated values, while the label shows them separated by spaces.
        assertEquals("CMYK：" + Utils.RGB2CMYK(r, g, b).replace(",", " "), text(detail, R.id.frame_product_detail_right_cmyk));
        // 墨绿 is the 10th colour of a 4-wide deck: row 3, page 2
        assertEquals(card.getModel().getTypeName() + "P2", text(detail, R.id.frame_product_detail_masking_name));
        RecyclerView cells = detail.findViewById(R.id.frame_product_detail_masking_card_list);
        // One cell per colour in the card deck.
        assertEquals(card.getList().size(), cells.getAdapter().getItemCount());
        RecyclerView images = detail.findViewById(R.id.frame_product_detail_yt_list);
        // Four images, the same count expected later for an rgb-only card.
        assertEquals(4, images.getAdapter().getItemCount());
    }

    @Test
    public void matchListsByDeltaEAndAddShowsNewCode() throws Exception {
        MainActivity main = openPureDetail(110);
        tapOn(main, main.findViewById(R.id.frame_product_detail_match));
        settle();
        layout(main);
        View match = fragment(main, MatchNewFragment.class).getView();
        RecyclerView menu = match.findViewById(R.id.frame_match_new_menu_list);
        RecyclerView.Adapter adapter = menu.getAdapter();
        // the rows are the server's nearest products, plus the footer
        String[] lch = fetch(MainDetailBean.class, "pure/detail", "id", "110").getModel().getColorCode().split(",");
        // Uses the same L, C and H the match page searches with, taken from the pure's colour
        // code.
        List<MatchBean.ListBean> products = fetch(MatchBean.class, "color/similar", "l", lch[0], "c", lch[1], "h", lch[2]).getList();
        // One extra row for the footer, so positions 0 to size-1 are products.
        assertEquals(products.size() + 1, adapter.getItemCount());
        // Starting at -1 lets any non-negative first delta pass.
        double last = -1;
        View first = null;
        for (int i = 0; i < products.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(menu, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (i == 0) first = holder.itemView;
            assertEquals(products.get(i).getProductName(), text(holder.itemView, R.id.item_match_info_code));
            // substring(1) drops the label's first character, a prefix before the number.
            double delta = Double.parseDouble(text(holder.itemView, R.id.item_match_delta).substring(1));
            // Rows must be in non-decreasing ΔE: 1.2, 1.2, 3.5 passes, while 3.5 followed by 1.2
            // fails.
            assertTrue("row " + i + " ΔE " + delta + " after " + last, delta >= last);
            last = delta;
        }
        // each row keeps its own colour after the others are bound
        String[] firstRgb = products.get(0).getRgb().split(",");
        // first was bound before all the other rows; if the holders shared one background
        // drawable, it would now show the last row's colour.
        assertEquals(Color.rgb(Integer.parseInt(firstRgb[0]), Integer.parseInt(firstRgb[1]), Integer.parseInt(firstRgb[2])),
                swatch(first, R.id.item_match_bg));

        // the second product's code becomes the colour's new code, beside the old one
        row(main, menu, 1).findViewById(R.id.item_match_add).performClick();
        // The tapped add belongs to row 1, so product 1 supplies the new code.
        MatchBean.ListBean p = products.get(1);
        String[] rgb = p.getRgb().split(",");
        // The new code is the product's L, C, H and U, followed by the LRV computed from its rgb.
        String newCode = p.getL() + "," + p.getC() + "," + p.getH() + "," + p.getU() + ","
                + Utils.getLRVFromR(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        View top = row(main, match.findViewById(R.id.frame_match_new_top_list), 0);
        assertEquals(newCode, text(top, R.id.item_match_top_left_info_code_new));
        assertEquals(View.VISIBLE, top.findViewById(R.id.item_match_top_left_info_new).getVisibility());
        // The old code stays as the pure's original L, C and H, joined with commas.
        assertEquals(String.join(",", lch), text(top, R.id.item_match_top_left_info_code));
        // each swatch keeps its own colour: the old one beside the new one
        double[] old = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(lch[0]), Double.parseDouble(lch[1]), Double.parseDouble(lch[2])});
        assertEquals(Color.rgb((int) old[0], (int) old[1], (int) old[2]), swatch(top, R.id.item_match_top_left_img_normal));
        double[] now = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(p.getL()), Double.parseDouble(p.getC()), Double.parseDouble(p.getH())});
        // The new swatch is built from the product's L, C and H, not from its rgb string.
        assertEquals(Color.rgb((int) now[0], (int) now[1], (int) now[2]), swatch(top, R.id.item_match_top_left_img_new));
    }

    private static int swatch(View parent, int id) {
        // Reads the GradientDrawable colour's default state; a background of any other type throws
        // ClassCastException.
        return ((GradientDrawable) parent.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void matchPageOpenedOnResumeGoesBackToThePageBelow() throws Exception {
        // Built directly so the controller can pause and resume the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        // The library is opened first so it is the page below the match page.
        openLibrary(main);
        MainListBean saved = pure(110);
        saved.setU("1");
        SQLiteUtils.getInstance().insertContacts(saved, "2");
        // toPage names the page to show on the next resume, and the pause-resume pair below
        // triggers it.
        BaseApplication.spUtils.put("toPage", "MatchNewFragment");
        controller.pause().resume();
        settle();
        assertTrue(fragment(main, MatchNewFragment.class).isVisible());
        // Back from the match page must land on the library, the page shown before the resume.
        main.findViewById(R.id.activity_header_back).performClick();
        settle();
        assertTrue(fragment(main, ImagesFragment.class).isVisible());
    }

    @Test
    public void textureShowsItsTextureAndAnRgbCardFillsThePageAlone() throws Exception {
        // a colour the server no longer has keeps the placeholders and ends the loading
        SQLiteUtils.getInstance().insertContacts(pure(9999), "1");
        // Column order follows insertion: row 0 is pure 9999, row 1 the texture, row 2 the
        // rgb-only colour and row 3 the picture.
        MainListBean texture = new MainListBean();
        texture.setTextureId(201);
        texture.setTypeId(1);
        texture.setName("丝绒红");
        SQLiteUtils.getInstance().insertContacts(texture, "1");
        saveColor("浅灰", "200,200,198");
        MainListBean picture = new MainListBean();
        picture.setProductName("图片");
        picture.setBigImage(ApiRequest.kServer + "image/inspiration?id=1&big=1");
        SQLiteUtils.getInstance().insertContacts(picture, "1");
        MainActivity main = startMain();
        RecyclerView column = main.findViewById(R.id.activity_main_list);
        openFromSwatch(main, column, 0, R.id.item_main_list_img);
        assertTrue(fragment(main, ProductDetailFragment.class).isVisible());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        openFromSwatch(main, column, 1, R.id.item_main_list_img);
        View detail = fragment(main, ProductDetailFragment.class).getView();
        // The texture detail is fetched with the same id the card carries.
        MainDetailBean.ModelBean model = fetch(MainDetailBean.class, "texture/detail", "id", "201").getModel();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_product_detail_right_layout_texture).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.frame_product_detail_right_layout_pure).getVisibility());
        // The texture image's tag holds the big image URL.
        assertEquals(model.getBigImage(), detail.findViewById(R.id.frame_product_detail_right_img_texture).getTag());
        assertEquals(model.getColorCode(), text(detail, R.id.frame_product_detail_info_code));

        // a card without ids: the page is filled from its rgb alone
        openFromSwatch(main, column, 2, R.id.item_main_list_img);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_product_detail_right_layout_pure).getVisibility());
        // code(200, 200, 198) is the colour code the page must derive from the rgb alone.
        assertEquals(code(200, 200, 198), text(detail, R.id.frame_product_detail_info_code));
        assertEquals("R G B：200 200 198", text(detail, R.id.frame_product_detail_right_rgb));
        assertEquals("浅灰P0", text(detail, R.id.frame_product_detail_masking_name));
        // Even without ids, the page lists four images.
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.frame_product_detail_yt_list)).getAdapter().getItemCount());

        // a card with only a big image: no colour code, so no cloud images
        openFromSwatch(main, column, 3, R.id.item_main_list_img);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_product_detail_right_layout_texture).getVisibility());
        // The picture card has no colour code, so the code view shows an empty string.
        assertEquals("", text(detail, R.id.frame_product_detail_info_code));
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.frame_product_detail_yt_list)).getAdapter().getItemCount());
    }

    @Test
    public void inspirationAndDetailAddThenMailShareAndDownload() throws Exception {
        MainActivity main = startMain();
        RecyclerView home = fragment(main, HomeFragment.class).getView().findViewById(R.id.frame_home_list);
        // The pure list the home page shows, in the same order.
        List<MainListBean> products = fetch(HomeListBean.class, "home/list", "zgOrPt", "pt").getList();
        SQLiteUtils sqLite = SQLiteUtils.getInstance();

        // a left picture opens the product's inspiration pictures, large; add saves the product
        openFromSwatch(main, home, 0, R.id.item_home_list_img);
        // Opens the first product's inspiration pictures from its detail page.
        fragment(main, ProductDetailFragment.class).getView().findViewById(R.id.frame_product_detail_left_top_img).performClick();
        settle();
        // Lays out so the picture widths can be compared.
        layout(main);
        View inspiration = fragment(main, InspirationDetailFragment.class).getView();
        LinearLayout pictures = inspiration.findViewById(R.id.frame_inspiration_detail_list);
        List<MainDetailBean.PictureBean> expected = fetch(MainDetailBean.class, "pure/detail", "id", products.get(0).getPureId() + "").getPicture();
        assertEquals(expected.size(), pictures.getChildCount());
        // Picture tags carry the image URLs in the detail's order.
        assertEquals(expected.get(1).getImageUrl(), pictures.getChildAt(1).getTag());
        // Each picture fills the list's width inside its padding.
        assertEquals(pictures.getWidth() - pictures.getPaddingLeft() - pictures.getPaddingRight(), pictures.getChildAt(0).getWidth());
        inspiration.findViewById(R.id.frame_inspiration_detail_add).performClick();
        // The first saved entry under "1" must be the product just added.
        assertEquals(products.get(0).getPureId(), sqLite.selectAllContacts("1").get(0).getPureId());

        // back to home; the second product's detail adds it from the card panel
        main.findViewById(R.id.activity_header_back).performClick();
        // Two backs: from inspiration to detail, then from detail to home.
        main.findViewById(R.id.activity_header_back).performClick();
        openFromSwatch(main, home, 1, R.id.item_home_list_img);
        View detail = fragment(main, ProductDetailFragment.class).getView();
        detail.findViewById(R.id.frame_product_detail_more).performClick();
        detail.findViewById(R.id.frame_product_detail_masking_add).performClick();
        // The column now holds both products.
        assertEquals(2, main.<RecyclerView>findViewById(R.id.activity_main_list).getAdapter().getItemCount());
        assertEquals(products.get(1).getPureId(), sqLite.selectAllContacts("1").get(1).getPureId());

        // an address mails the picture through the server
        detail.findViewById(R.id.frame_product_detail_masking_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.dialog_share_email)).setText("me@example.com");
        share.findViewById(R.id.dialog_share_send).performClick();
        settle();
        String bigImage = fetch(MainDetailBean.class, "pure/detail", "id", products.get(1).getPureId() + "").getModel().getBigImage();
        // The stub server records each mail as a pair of address and image URL.
        assertEquals(1, server.sentMails().size());
        assertEquals("me@example.com", server.sentMails().get(0)[0]);
        assertEquals(bigImage, server.sentMails().get(0)[1]);
        // A dialog with the success title confirms the send.
        assertEquals("发送成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_common_title));

        // download saves the swatch as a 100×100 PNG
        detail.findViewById(R.id.frame_product_detail_masking_download).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file is in the app's pictures directory: the downloaded swatch.
        File[] files = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        BufferedImage png = ImageIO.read(files[0]);
        assertEquals(100, png.getWidth());
        assertEquals(100, png.getHeight());
    }

    /** Opens the images library from the floating button. */
    private RecyclerView openLibrary(MainActivity main) {
        main.findViewById(R.id.suspended_btn_inspiration).performClick();
        settle();
        return fragment(main, ImagesFragment.class).getView().findViewById(R.id.frame_images_list);
    }

    @Test
    public void libraryShowsThirtyThenLoadsMore() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openLibrary(main);
        // The first page holds 30 items.
        assertEquals(30, list.getAdapter().getItemCount());
        // Fetches page 2 with the app's page size of 30 and empty filters.
        ImageCloudListBean page2 = fetch(ImageCloudListBean.class, "imagecloud/list", "keywords", "", "page", "2", "pageSize", "30",
                "u", "", "colorId", "", "emotion", "");
        // A non-empty page 2 makes the final count differ from a plain reload of page 1.
        assertTrue(page2.getList().size() > 0);

        SmartRefreshLayout refresh = fragment(main, ImagesFragment.class).getView().findViewById(R.id.frame_images_refreshLayout);
        // a load-more that fails ends, and the next one asks for page 2 again
        String online = ApiRequest.kServer;
        // kServer is static, so the real value is saved above and restored after the failed
        // attempt.
        ApiRequest.kServer = "http://127.0.0.1:1/";
        refresh.autoLoadMore();
        // Idles before and after settle so both the failed request and the refresh layout's finish
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // None means the load-more ended rather than staying in its loading state.
        assertEquals(RefreshState.None, refresh.getState());
        ApiRequest.kServer = online;
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        // The retry must append exactly page 2's items after the first 30.
        assertEquals(30 + page2.getList().size(), list.getAdapter().getItemCount());
    }

    /** The server's first page of the library for keywords and tone u. */
    private List<ImageCloudListBean.ListBean> library(String keywords, String u) throws Exception {
        // Page 1 with a page size of 30 and colorId and emotion left empty.
        return fetch(ImageCloudListBean.class, "imagecloud/list", "keywords", keywords, "page", "1", "pageSize", "30",
                "u", u, "colorId", "", "emotion", "").getList();
    }

    /** The thumbnails the images list shows, in order. */
    private static List<String> shown(RecyclerView list) {
        List<String> thumbnails = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder for each position, so every row is read whether or not it is laid
            // out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each row's thumbnail URL is the tag of its image view.
            thumbnails.add((String) holder.itemView.findViewById(R.id.item_frame_images_img).getTag());
        }
        return thumbnails;
    }

    private static List<String> thumbnails(List<ImageCloudListBean.ListBean> images) {
        List<String> thumbnails = new ArrayList<>();
        for (ImageCloudListBean.ListBean image : images) thumbnails.add(image.getThumbnail());
        return thumbnails;
    }

    @Test
    public void searchTagThenEmptySearchThenWarmFilterTheLibrary() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openLibrary(main);

        // a word and the search action show its tags; a tag shows only images with it
        EditText words = main.findViewById(R.id.activity_header_search_words);
        words.setText("北欧");
        // Sends the search action the keyboard would send.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.labels_drop_down_layout).getVisibility());
        LabelsView labels = main.findViewById(R.id.labels_drop_down_list);
        List<String> tags = fetch(TagsBean.class, "tags", "keyword", "北欧").getList();
        // One label per tag returned by the server.
        assertEquals(tags.size(), labels.getChildCount());
        assertEquals(tags.get(1), ((TextView) labels.getChildAt(1)).getText().toString());
        // Taps the second tag, whose text was checked above.
        labels.getChildAt(1).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.labels_drop_down_layout).getVisibility());
        List<ImageCloudListBean.ListBean> tagged = library(tags.get(1), "");
        for (ImageCloudListBean.ListBean image : tagged) assertTrue(image.getKeywords(), image.getKeywords().contains(tags.get(1)));
        // Between 1 and 29 images, so the tag narrows the library and the result fits on one page.
        assertTrue(tagged.size() > 0 && tagged.size() < 30);
        // The same thumbnails in the same order.
        assertEquals(thumbnails(tagged), shown(list));

        // an empty search reloads without a keyword
        words.setText("");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The list must equal the unfiltered first page.
        assertEquals(thumbnails(library("", "")), shown(list));

        // warm in the colour-card panel keeps only tones 1 and 2
        ColorCardActivity panel = openForResult(main, R.id.activity_header_color_card, ColorCardActivity.class, 0);
        // Warm sends u=1,2, which library("", "1,2") repeats below.
        panel.findViewById(R.id.frame_color_card_warm).performClick();
        closeWith(main, panel, R.id.frame_color_card_ok);
        settle();
        List<ImageCloudListBean.ListBean> warm = library("", "1,2");
        for (ImageCloudListBean.ListBean image : warm) assertTrue(image.getU(), "1".equals(image.getU()) || "2".equals(image.getU()));
        // Fewer than 30 images, so the warm filter narrows the first page.
        assertTrue(warm.size() < 30);
        assertEquals(thumbnails(warm), shown(list));
    }

    /** Thumbnails of all library images that have a colour within ΔE 40 of every card rgb, as the app sends them (L,C,H ints). */
    private Set<String> nearAll(String... cards) throws Exception {
        Set<String> near = new HashSet<>();
        // A page size of 100 fetches up to 100 library images in one request.
        for (ImageCloudListBean.ListBean image : fetch(ImageCloudListBean.class, "imagecloud/list", "keywords", "", "page", "1", "pageSize", "100",
                "u", "", "colorId", "", "emotion", "").getList()) {
            boolean all = true;
            for (String card : cards) {
                String[] rgb = card.split(",");
                double[] lch = ColorConverterUtils.RGB2LCH(new double[]{Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])});
                // L, C and H are truncated to ints before conversion to LAB, matching the values
                // the app sends.
                double[] w = ColorConverterUtils.LCH2LAB(new double[]{(int) lch[0], (int) lch[1], (int) lch[2]});
                // Tracks the smallest ΔE from the card to any of the image's colours; an image
                // with no colours keeps MAX_VALUE and is dropped.
                double min = Double.MAX_VALUE;
                for (MainListBean color : image.getColorList()) {
                    String[] c = color.getRgb().split(",");
                    double[] lab = ColorConverterUtils.RGB2LAB(new double[]{Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2])});
                    min = Math.min(min, Utils.getDeltaE(lab[0], lab[1], lab[2], w[0], w[1], w[2]));
                }
                // Every card must be within 40 of some colour: an image near 墨绿 whose colours are
                // all 55 away from 珊瑚红 is left out.
                all &= min <= 40;
            }
            if (all) near.add(image.getThumbnail());
        }
        return near;
    }

    @Test
    public void twoCardsNarrowTheLibraryMinusWidensDeleteAllAsks() throws Exception {
        saveColor("墨绿", "45,85,65");
        saveColor("珊瑚红", "232,110,100");
        MainActivity main = startMain();
        RecyclerView list = openLibrary(main);
        RecyclerView column = main.findViewById(R.id.activity_main_list);
        View images = fragment(main, ImagesFragment.class).getView();
        ImageView open = images.findViewById(R.id.frame_images_suspended_btn_open);

        // the enlarged swatch's content adds its card; the placeholder tells the count
        openFromSwatch(main, column, 0, R.id.item_main_list_img);
        // With one card, the open button shows the huaban1 icon.
        assertEquals(R.mipmap.huaban1, shadowOf(open.getDrawable()).getCreatedFromResId());
        openFromSwatch(main, column, 1, R.id.item_main_list_img);
        assertEquals(R.mipmap.hauban2, shadowOf(open.getDrawable()).getCreatedFromResId());
        Set<String> both = nearAll("45,85,65", "232,110,100");
        assertTrue(both.size() > 0);
        // Compared as sets, so the order of the list is not checked here.
        assertEquals(both, new HashSet<>(shown(list)));

        // the first slot's minus button removes 墨绿: images near 珊瑚红 alone, more of them
        tapOn(main, open);
        images.findViewById(R.id.suspended_btn_images_jia1).performClick();
        settle();
        assertEquals(R.mipmap.huaban1, shadowOf(open.getDrawable()).getCreatedFromResId());
        Set<String> coral = nearAll("232,110,100");
        // nearAll with one card returns a superset of the two-card result; strictly more images
        // shows that the removal took effect.
        assertTrue(coral.size() > both.size());
        assertEquals(coral, new HashSet<>(shown(list)));

        // delete-all asks first; confirming clears the cards and reloads the plain library
        tapOn(main, open);
        tapOn(main, images.findViewById(R.id.suspended_btn_images_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("删除所有吗？", text(ask.getWindow().getDecorView(), R.id.dialog_common_title));
        // Asking changes nothing yet: the icon still shows one card.
        assertEquals(R.mipmap.huaban1, shadowOf(open.getDrawable()).getCreatedFromResId());
        ask.findViewById(R.id.dialog_common_confirm).performClick();
        settle();
        // After confirming, huaban0 shows that no cards remain.
        assertEquals(R.mipmap.huaban0, shadowOf(open.getDrawable()).getCreatedFromResId());
        // Without cards, the list equals the plain first page.
        assertEquals(thumbnails(library("", "")), shown(list));
    }

    @Test
    public void imageDetailShowsItsColoursAsCards() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openLibrary(main);
        // The first image of the unfiltered page 1, the one shown at row 0.
        ImageCloudListBean.ListBean first = library("", "").get(0);
        row(main, list, 0).performClick();

        LinearLayout colors = fragment(main, ImagesDetailFragment.class).getView().findViewById(R.id.frame_images_detail_colors);
        // One colour card per colour of the image.
        assertEquals(first.getColorList().size(), colors.getChildCount());
        MainListBean color = first.getColorList().get(0);
        // Cards show productName, or name when productName is empty.
        String name = color.getProductName().isEmpty() ? color.getName() : color.getProductName();
        assertEquals(name, text(colors.getChildAt(0), R.id.item_change_color_card_list_name));

        // a card opens the enlarged swatch
        colors.getChildAt(0).findViewById(R.id.item_change_color_card_list_img).performClick();
        // Tapping a colour card's image shows the enlarged overlay.
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_act_main_large).getVisibility());
    }
}
