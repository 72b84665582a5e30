/*
 * Seeds the saved list "1" with two colours and a texture card that has no rgb or L, C, H, then
 * drives the AI pages of MainActivity: room and colour checks, colour and bedroom choice, palette
 * sector, mood and plan list. Each plan list on screen is compared with a direct ai/match request
 * built from the same values. Those values are the chosen colour's L, C and H truncated to int,
 * feel as the zero-based mood index, and the series the test expects for the sector. A plan's tap
 * must send ChangeColorFragment to a picture address built by point, and a second round checks
 * which choices start over. A second test covers an empty saved list.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.entity.AiPlanBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.fragment.AIFragment;
import com.example.aituzhuang.fragment.AiColorFragment;
import com.example.aituzhuang.fragment.AiFeelingFragment;
import com.example.aituzhuang.fragment.AiPlanFragment;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.HomeFragment;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.SQLiteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Saved colour, 卧室, palette sector 3, third mood, plans from the server. */
@RunWith(RobolectricTestRunner.class)
public class AiPlanFlowTest extends FlowSupport {

    @Test
    public void colourRoomSeriesMoodListsPlans() throws Exception {
        // Cards are expected in insertion order, so row 0 is 暖橙 and row 2 is the texture.
        saveColor("暖橙", "200,120,80");
        saveColor("天蓝", "90,140,200");
        MainListBean texture = new MainListBean();
        texture.setTextureId(201);
        texture.setTypeId(1);
        texture.setName("丝绒红");
        // Inserted directly, so it has a texture id but no colour values.
        SQLiteUtils.getInstance().insertContacts(texture, "1");
        MainActivity main = startMain();

        main.findViewById(R.id.activity_header_ai).performClick();
        View ai = fragment(main, AIFragment.class).getView();

        // next before a room type is chosen
        ai.findViewById(R.id.activity_ai_next).performClick();
        // No room is chosen yet, and the room check comes before the colour check.
        assertEquals("请先选择房型", ShadowToast.getTextOfLatestToast());

        // a texture without rgb or L, C, H gives no colour
        RecyclerView saved = ai.findViewById(R.id.activity_ai_list);
        // Selects the texture row, and the next line confirms it in the enlarged swatch.
        row(main, saved, 2).findViewById(R.id.item_main_list_img).performClick();
        ai.findViewById(R.id.item_act_main_large_content).performClick();
        ai.findViewById(R.id.activity_ai_type_bedroom).performClick();
        ai.findViewById(R.id.activity_ai_next).performClick();
        // Even with a room chosen, a card without colour values is refused.
        assertEquals("请先选择颜色", ShadowToast.getTextOfLatestToast());

        // pick the first saved colour through its enlarged swatch, then the bedroom
        row(main, saved, 0).findViewById(R.id.item_main_list_img).performClick();
        ai.findViewById(R.id.item_act_main_large_content).performClick();
        ai.findViewById(R.id.activity_ai_type_bedroom).performClick();
        ai.findViewById(R.id.activity_ai_next).performClick();
        // settle lets the move to AiColorFragment finish.
        settle();

        View color = fragment(main, AiColorFragment.class).getView();
        // The chosen room appears in the next page's header.
        assertEquals("卧室", text(color, R.id.header_ai_room_type));
        color.findViewById(R.id.act_ai_color_next).performClick();
        // Next without a palette sector is refused.
        assertEquals("请选择色彩", ShadowToast.getTextOfLatestToast());
        // sector 3: clockwise from twelve o'clock, 90 to 135 degrees (right, a little below centre)
        View palette = color.findViewById(R.id.act_ai_color_palette);
        tapSector(palette, 3);
        // Sector 3's enlarged marker must become visible.
        assertEquals(View.VISIBLE, color.findViewById(R.id.act_ai_color_palette_big3).getVisibility());
        color.findViewById(R.id.act_ai_color_next).performClick();
        settle();

        // the third mood picture becomes the only marked one
        View feeling = fragment(main, AiFeelingFragment.class).getView();
        RecyclerView moods = feeling.findViewById(R.id.act_ai_feeling_list);
        row(main, moods, 2).findViewById(R.id.item_ai_feeling_list_img).performClick();
        assertEquals(View.VISIBLE, row(main, moods, 2).findViewById(R.id.item_ai_feeling_list_zan).getVisibility());
        // Row 0 must lose or never get the mark, so only one mood is marked.
        assertEquals(View.GONE, row(main, moods, 0).findViewById(R.id.item_ai_feeling_list_zan).getVisibility());
        feeling.findViewById(R.id.act_ai_feeling_next).performClick();
        settle();

        // the listed plans are the server's plans for that colour, series "3" and mood 2
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{200, 120, 80});
        // The int casts truncate, for example 45.7 to 45, and the test expects the app to send the
        // same values. feel "2" is the third mood's zero-based index.
        AiPlanBean expected = fetch(AiPlanBean.class, "ai/match", "l", (int) lch[0] + "", "c", (int) lch[1] + "",
                "h", (int) lch[2] + "", "feel", "2", "series", "3");
        RecyclerView plans = fragment(main, AiPlanFragment.class).getView().findViewById(R.id.act_ai_plan_list);
        // A non-empty answer keeps the count check from passing as 0 == 0.
        assertTrue(expected.getList().size() > 0);
        assertEquals(expected.getList().size(), plans.getAdapter().getItemCount());
        View wall = row(main, plans, 0).findViewById(R.id.item_ai_plan_list_wall);
        // The first row's wall swatch must equal the first plan's wall colour.
        assertEquals(rgb(expected.getList().get(0).getWall().getRgb()), ((ColorDrawable) wall.getBackground()).getColor());

        // the first mood in the adjust panel (feel "0"), confirmed, lists that mood's other plans
        View plan = fragment(main, AiPlanFragment.class).getView();
        plan.findViewById(R.id.act_ai_plan_adjust).performClick();
        plan.findViewById(R.id.act_ai_plan_mood1).performClick();
        plan.findViewById(R.id.act_ai_plan_adjust_confirm).performClick();
        settle();
        AiPlanBean.ListBean first = fetch(AiPlanBean.class, "ai/match", "l", (int) lch[0] + "", "c", (int) lch[1] + "",
                "h", (int) lch[2] + "", "feel", "0", "series", "3").getList().get(0);
        // Proves the mood change brought other plans rather than keeping the old list.
        assertNotEquals(point(expected.getList().get(0)), point(first));
        View firstRow = row(main, plans, 0);
        assertEquals(rgb(first.getWall().getRgb()), ((ColorDrawable) firstRow.findViewById(R.id.item_ai_plan_list_wall).getBackground()).getColor());

        // its tap shows the first bedroom (room 4: 墙面 41, 家居 43, 地毯 44, 装饰 45) in day view, with the report button
        firstRow.findViewById(R.id.item_ai_plan_list_layout).performClick();
        settle();
        View change = fragment(main, ChangeColorFragment.class).getView();
        // The picture view's tag must hold the requested address: room 4, the four slots from
        // point, and typeId 0.
        assertEquals(ApiRequest.kServer + "color/picture?roomId=4&point=" + point(first) + "&typeId=0",
                change.findViewById(R.id.frame_chang_color_img).getTag());
        assertEquals(View.VISIBLE, change.findViewById(R.id.frame_chang_color_report).getVisibility());

        // a second round starts with no series and the first mood, and the adjust history empty
        main.findViewById(R.id.activity_header_ai).performClick();
        // Room and colour are kept from the first round, so next goes straight on.
        ai.findViewById(R.id.activity_ai_next).performClick();
        settle();
        color.findViewById(R.id.act_ai_color_next).performClick();
        settle();
        // With the series reset, next without a sector stays on the colour page.
        assertTrue(fragment(main, AiColorFragment.class).isVisible());
        tapSector(palette, 1);
        color.findViewById(R.id.act_ai_color_next).performClick();
        settle();
        feeling.findViewById(R.id.act_ai_feeling_next).performClick();
        settle();
        // Expected as series "2" after sector 1, and feel "0" because the mood starts again at the
        // first.
        AiPlanBean round2 = fetch(AiPlanBean.class, "ai/match", "l", (int) lch[0] + "", "c", (int) lch[1] + "",
                "h", (int) lch[2] + "", "feel", "0", "series", "2");
        assertEquals(rgb(round2.getList().get(0).getWall().getRgb()),
                ((ColorDrawable) row(main, plans, 0).findViewById(R.id.item_ai_plan_list_wall).getBackground()).getColor());
        plan.findViewById(R.id.act_ai_plan_adjust).performClick();
        plan.findViewById(R.id.act_ai_plan_adjust_pre).performClick();
        // With the adjust history empty, going back leaves the adjust panel open.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.act_ai_plan_adjust_layout).getVisibility());
    }

    /** A tap in sector n of the palette, n counted clockwise from twelve o'clock in 45 degree steps. */
    private static void tapSector(View palette, int n) {
        // Angle of the sector's middle: sector n spans 45(n-1) to 45n degrees, so n = 3 gives
        // 112.5.
        double a = Math.toRadians(45 * n - 22.5);
        // Taps 20 px from the centre, with y growing downward. At 112.5 degrees sin = 0.924 and
        // cos = -0.383, so x = centre + 18.5 and y = centre + 7.7.
        tap(palette, (float) (palette.getWidth() / 2f + 20 * Math.sin(a)), (float) (palette.getHeight() / 2f - 20 * Math.cos(a)));
    }

    /** The picture point of a plan in the first bedroom. */
    private static String point(AiPlanBean.ListBean plan) {
        // Wall, furniture, carpet and decoration go into slots 41, 43, 44 and 45, joined by "-".
        return "41," + card(plan.getWall()) + "-43," + card(plan.getFurniture()) + "-44," + card(plan.getCarpet())
                + "-45," + card(plan.getEmbellish());
    }

    private static String card(AiPlanBean.PlanBean plan) {
        // Type "1" uses textureId and any other type uses pureId; a pure card with id 12 and type
        // "0" gives "12,0".
        return ("1".equals(plan.getType()) ? plan.getTextureId() : plan.getPureId()) + "," + plan.getType();
    }

    private static int rgb(String rgb) {
        // Parses "r,g,b" as Utils.setRgbColor does, so expected and shown colours compare as ints.
        String[] c = rgb.split(",");
        return Color.rgb(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    }

    @Test
    public void emptySavedListTapGoesBack() {
        MainActivity main = startMain();
        main.findViewById(R.id.activity_header_ai).performClick();
        View empty = fragment(main, AIFragment.class).getView().findViewById(R.id.frame_ai_empty_layout);
        // With nothing saved, the empty layout is shown.
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        settle();
        // Tapping it hides the AI page and shows home again.
        assertTrue(fragment(main, AIFragment.class).isHidden());
        assertFalse(fragment(main, HomeFragment.class).isHidden());
    }
}
