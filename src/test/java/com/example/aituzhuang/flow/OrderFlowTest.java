/*
 * One test logs in a member, saves two colours and saves an order through OrderFragment. It then
 * checks OrderAllFragment's status tabs, places the order from OrderDetailFragment and logs in a
 * second member, who must see none. main and orders are set during the test and read by filter and
 * status, so those helpers work only once the order list has been reached.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.fragment.OrderAllFragment;
import com.example.aituzhuang.fragment.OrderDetailFragment;
import com.example.aituzhuang.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Save an order, list it by state, place it, and keep it from another member. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest extends FlowSupport {

    /**
     * Set from startMain; the header's status tabs are looked up on this activity.
     */
    private MainActivity main;
    /**
     * The order list view, assigned when the list page opens and reused after placing the order
     * and after the second login.
     */
    private RecyclerView orders;

    @Test
    public void saveListPlaceAndSecondMember() throws Exception {
        login("甲", "13700000001", "123456");
        saveColor("暖橙", "200,120,80");
        saveColor("天蓝", "90,140,200");
        main = startMain();

        // new order: the two saved colours and the contact fields
        main.findViewById(R.id.suspended_btn_order).performClick();
        View form = fragment(main, OrderFragment.class).getView();
        // One colour row per saved colour.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.frame_order_color_layout)).getChildCount());
        ((EditText) form.findViewById(R.id.frame_order_name)).setText("张三");
        ((EditText) form.findViewById(R.id.frame_order_phone)).setText("13700000001");
        ((EditText) form.findViewById(R.id.frame_order_address)).setText("上海市徐汇区 1 号");
        ((EditText) form.findViewById(R.id.frame_order_note)).setText("周末送货");
        form.findViewById(R.id.frame_order_save).performClick();
        settle();
        assertEquals("订单保存成功", ShadowToast.getTextOfLatestToast());

        // listed under all and 未下单, not under 已下单
        form.findViewById(R.id.frame_order_list).performClick();
        settle();
        orders = fragment(main, OrderAllFragment.class).getView().findViewById(R.id.frame_order_all_list);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("未下单", status(0));
        // filter taps a status tab and reads the adapter count, so the same list shows 1 under the
        // missed tab and 0 under the ordered tab.
        assertEquals(1, filter(R.id.header_order_all_btn_missed));
        assertEquals(0, filter(R.id.header_order_all_btn_ordered));
        assertEquals(1, filter(R.id.header_order_all_btn_all));

        // detail, place it, back to the refreshed list
        row(main, orders, 0).findViewById(R.id.item_order_list_layout).performClick();
        View detail = fragment(main, OrderDetailFragment.class).getView();
        assertEquals("张三", text(detail, R.id.frame_order_detail_name));
        assertEquals("未下单", text(detail, R.id.frame_order_detail_status));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.frame_order_detail_color_layout)).getChildCount());
        detail.findViewById(R.id.frame_order_detail_place).performClick();
        settle();
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // Placing the order returns to the refreshed list page.
        assertEquals(true, fragment(main, OrderAllFragment.class).isVisible());
        assertEquals("已下单", status(0));
        assertEquals(1, filter(R.id.header_order_all_btn_ordered));
        assertEquals(0, filter(R.id.header_order_all_btn_missed));

        // another member sees none of them
        login("乙", "13700000002", "123456");
        // The same list and tab are reused; after the second login the all tab must be empty.
        assertEquals(0, filter(R.id.header_order_all_btn_all));
    }

    private int filter(int tabId) {
        main.findViewById(tabId).performClick();
        // The settle after the tap lets the reload finish before the count is read.
        settle();
        return orders.getAdapter().getItemCount();
    }

    private String status(int position) {
        return text(row(main, orders, position), R.id.item_order_list_status);
    }
}
