/*
 * Drives the skin check end to end in a Robolectric run. Two colours are saved and listed on the
 * skin tab, and the test expects them in save order. Choosing the skin-toned row and pressing the
 * large content view must start BridgeWebViewActivity with a URL carrying that colour's truncated
 * LCh values, and that page must load the same URL in its WebView. Choosing the blue row must
 * instead show the "not human skin" toast and start nothing.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.BridgeWebViewActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.fragment.SkinFragment;
import com.example.aituzhuang.utils.ColorConverterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A skin-like colour opens the skin page with its l, c, h; a blue shows the toast. */
@RunWith(RobolectricTestRunner.class)
public class SkinCheckTest extends FlowSupport {

    @Test
    public void skinOpensPageBlueShowsToast() throws Exception {
        saveColor("肤色", "224,172,145");
        saveColor("蓝", "40,80,200");
        MainActivity main = startMain();
        // Starting MainActivity can queue started intents of its own, so clearing them here lets
        // getNextStartedActivity see only the skin page.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.suspended_btn_skin).performClick();
        View skin = fragment(main, SkinFragment.class).getView();
        RecyclerView saved = skin.findViewById(R.id.activity_skin_list);

        row(main, saved, 0).findViewById(R.id.item_main_list_img).performClick();
        skin.findViewById(R.id.item_act_main_large_content).performClick();
        // The expected URL casts each LCh value to int, so 62.7 becomes 62 rather than 63.
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{224, 172, 145});
        String url = BaseApplication.shareWorkWXUrl + "?l=" + (int) lch[0] + "&c=" + (int) lch[1] + "&h=" + (int) lch[2];
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));

        // The page is built from the captured intent, so its setup reads the same "url" extra that
        // was asserted above.
        BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.act_bridge_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        row(main, saved, 1).findViewById(R.id.item_main_list_img).performClick();
        skin.findViewById(R.id.item_act_main_large_content).performClick();
        assertEquals("这不是人类的皮肤", ShadowToast.getTextOfLatestToast());
        // The skin page's intent was already taken by the earlier getNextStartedActivity call, so
        // null here means the blue colour started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
