package com.example.aituzhuang.flow;

import static com.example.aituzhuang.flow.FlowSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.entity.CardBean;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.entity.MatchBean;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.ImagesDetailFragment;
import com.example.aituzhuang.fragment.ImagesFragment;
import com.example.aituzhuang.fragment.MatchNewFragment;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;


/** Issues 6, 7, 9: product detail, match, images library and detail, change colour. */
@RunWith(RobolectricTestRunner.class)
public class PagesFlowTest {

    private StubServer server;
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Saves pure colour pureId and opens its detail from the saved column's enlarged swatch. */
    private MainActivity openPureDetail(int pureId) {
        MainListBean bean = new MainListBean();
        bean.setPureId(pureId);
        bean.setRgb("45,85,65");
        bean.setProductName("AT-P" + pureId);
        SQLiteUtils.getInstance().insertContacts(bean, "1");
        MainActivity main = startMain();
        row(main, main.findViewById(R.id.activity_main_list), 0).findViewById(R.id.item_main_list_img).performClick();
        main.findViewById(R.id.item_act_main_large_content).performClick();
        settle();
        layout(main);
        return main;
    }

    @Test
    public void pureDetailShowsCodeRgbCardAndFourImages() throws Exception {
        MainActivity main = openPureDetail(110);
        View detail = fragment(main, ProductDetailFragment.class).getView();
        MainDetailBean.ModelBean model = gson.fromJson(post("pure/detail", "id", "110"), MainDetailBean.class).getModel();
        CardBean card = gson.fromJson(post("pure/card", "id", "110"), CardBean.class);

        String code = model.getColorCode();
        assertEquals(5, code.split(",").length);
        assertEquals(code, text(detail, R.id.frame_product_detail_info_code));
        String[] lch = code.split(",");
        double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(lch[0]), Double.parseDouble(lch[1]), Double.parseDouble(lch[2])});
        int r = (int) rgb[0], g = (int) rgb[1], b = (int) rgb[2];
        assertEquals("R G B：" + r + " " + g + " " + b, text(detail, R.id.frame_product_detail_right_rgb));
        assertEquals("CMYK：" + Utils.RGB2CMYK(r, g, b).replace(",", " "), text(detail, R.id.frame_product_detail_right_cmyk));
        // 墨绿 is the 10th colour of a 4-wide deck: row 3, page 2
        assertEquals(card.getModel().getTypeName() + "P2", text(detail, R.id.frame_product_detail_masking_name));
        RecyclerView cells = detail.findViewById(R.id.frame_product_detail_masking_card_list);
        assertEquals(card.getList().size(), cells.getAdapter().getItemCount());
        RecyclerView images = detail.findViewById(R.id.frame_product_detail_yt_list);
        assertEquals(4, images.getAdapter().getItemCount());
    }

    @Test
    public void matchListsByDeltaEAndAddShowsNewCode() throws Exception {
        MainActivity main = openPureDetail(110);
        main.findViewById(R.id.frame_product_detail_match).performClick();
        settle();
        layout(main);
        View match = fragment(main, MatchNewFragment.class).getView();
        RecyclerView menu = match.findViewById(R.id.frame_match_new_menu_list);
        RecyclerView.Adapter adapter = menu.getAdapter();
        // the rows are the server's nearest products, plus the footer
        String[] lch = gson.fromJson(post("pure/detail", "id", "110"), MainDetailBean.class).getModel().getColorCode().split(",");
        List<MatchBean.ListBean> products = gson.fromJson(post("color/similar", "l", lch[0], "c", lch[1], "h", lch[2]), MatchBean.class).getList();
        assertEquals(products.size() + 1, adapter.getItemCount());
        double last = -1;
        for (int i = 0; i < products.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(menu, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertEquals(products.get(i).getProductName(), ((TextView) holder.itemView.findViewById(R.id.item_match_info_code)).getText().toString());
            double delta = Double.parseDouble(((TextView) holder.itemView.findViewById(R.id.item_match_delta)).getText().toString().substring(1));
            assertTrue("row " + i + " ΔE " + delta + " after " + last, delta >= last);
            last = delta;
        }

        // the second product's code becomes the colour's new code, beside the old one
        row(main, menu, 1).findViewById(R.id.item_match_add).performClick();
        MatchBean.ListBean p = products.get(1);
        String[] rgb = p.getRgb().split(",");
        String newCode = p.getL() + "," + p.getC() + "," + p.getH() + "," + p.getU() + ","
                + Utils.getLRVFromR(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        View top = row(main, match.findViewById(R.id.frame_match_new_top_list), 0);
        assertEquals(newCode, text(top, R.id.item_match_top_left_info_code_new));
        assertEquals(View.VISIBLE, top.findViewById(R.id.item_match_top_left_info_new).getVisibility());
        assertEquals(String.join(",", lch), text(top, R.id.item_match_top_left_info_code));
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
        assertEquals(30, list.getAdapter().getItemCount());
        ImageCloudListBean page2 = gson.fromJson(post("imagecloud/list", "keywords", "", "page", "2", "pageSize", "30",
                "u", "", "colorId", "", "emotion", ""), ImageCloudListBean.class);
        assertTrue(page2.getList().size() > 0);

        SmartRefreshLayout refresh = fragment(main, ImagesFragment.class).getView().findViewById(R.id.frame_images_refreshLayout);
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(30 + page2.getList().size(), list.getAdapter().getItemCount());
    }

    @Test
    public void imageDetailShowsItsColoursAsCards() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openLibrary(main);
        ImageCloudListBean.ListBean first = gson.fromJson(post("imagecloud/list", "keywords", "", "page", "1", "pageSize", "30",
                "u", "", "colorId", "", "emotion", ""), ImageCloudListBean.class).getList().get(0);
        row(main, list, 0).performClick();

        LinearLayout colors = fragment(main, ImagesDetailFragment.class).getView().findViewById(R.id.frame_images_detail_colors);
        assertEquals(first.getColorList().size(), colors.getChildCount());
        MainListBean color = first.getColorList().get(0);
        String name = color.getProductName().isEmpty() ? color.getName() : color.getProductName();
        assertEquals(name, text(colors.getChildAt(0), R.id.item_change_color_card_list_name));

        // a card opens the enlarged swatch
        colors.getChildAt(0).findViewById(R.id.item_change_color_card_list_img).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_act_main_large).getVisibility());
    }

    @Test
    public void wallThenFurnitureKeepsBothInThePicture() throws Exception {
        SQLiteUtils sqLite = SQLiteUtils.getInstance();
        for (int pureId : new int[]{101, 113}) {
            MainListBean bean = new MainListBean();
            bean.setPureId(pureId);
            bean.setRgb("100,100,100");
            bean.setProductName("AT-P" + pureId);
            sqLite.insertContacts(bean, "1");
        }
        List<MainListBean> saved = sqLite.selectAllContacts("1");
        MainActivity main = startMain();
        main.findViewById(R.id.activity_header_change_color).performClick();
        settle();

        RecyclerView column = main.findViewById(R.id.activity_main_list);
        View picture = fragment(main, ChangeColorFragment.class).getView().findViewById(R.id.frame_chang_color_img);
        row(main, column, 0).findViewById(R.id.item_main_list_img).performClick();
        settle();
        main.findViewById(R.id.item_act_main_large_btn_wall).performClick();
        // the first room's 墙面 is button 11, 家居 button 13
        String wall = "11," + saved.get(0).getPureId() + ",0";
        assertTrue((String) picture.getTag(), ((String) picture.getTag()).contains("point=" + wall + "&"));

        row(main, column, 1).findViewById(R.id.item_main_list_img).performClick();
        settle();
        main.findViewById(R.id.item_act_main_large_btn_furniture).performClick();
        String both = wall + "-13," + saved.get(1).getPureId() + ",0";
        assertTrue((String) picture.getTag(), ((String) picture.getTag()).contains("point=" + both + "&"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
