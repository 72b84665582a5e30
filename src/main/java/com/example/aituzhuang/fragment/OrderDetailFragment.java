/*
 * Shows one order's fields and colour swatches and lets the user place it. The host calls
 * refreshData with an order after onCreateView; it stores the bean, fills the views and shows the
 * place button only for status "0". Pressing the button posts that bean's orderId with a loading
 * dialog. The callbacks store key and body and post to mHandler, which closes the dialog, checks
 * errcode and on success asks the listener to return to the list.
 */
package com.example.aituzhuang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.BaseBean;
import com.example.aituzhuang.entity.OrderListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

/**
 * 订单详情
 * Shows one order and its colours. An order not yet placed ("0") can be placed here; the server
 * then sets it to "1" and the list is shown again, refreshed.
 */
public class OrderDetailFragment extends Fragment implements HttpClient.MyCallback {

    private TextView tv_id;
    private TextView tv_time;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_note;
    private LinearLayout ll_color_layout;
    private TextView tv_place;

    /**
     * Set only by refreshData; placeOrder reads its orderId, so refreshData must have run before
     * the button is pressed.
     */
    private OrderListBean.ListBean listBean;

    private LoadingDialog loadingDialog;
    private String apiRequestKey;
    /**
     * "" when the HTTP status was not successful; mHandler then reports failure.
     */
    private String response;

    private OrderDetailListener orderDetailListener;

    public OrderDetailFragment() {
    }

    /**
     * Null with the no-argument constructor; a successful placement then shows its toast but never
     * leaves this screen.
     */
    public OrderDetailFragment(OrderDetailListener orderDetailListener) {
        this.orderDetailListener = orderDetailListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        tv_id = view.findViewById(R.id.frame_order_detail_id);
        tv_time = view.findViewById(R.id.frame_order_detail_time);
        tv_status = view.findViewById(R.id.frame_order_detail_status);
        tv_name = view.findViewById(R.id.frame_order_detail_name);
        tv_phone = view.findViewById(R.id.frame_order_detail_phone);
        tv_address = view.findViewById(R.id.frame_order_detail_address);
        tv_note = view.findViewById(R.id.frame_order_detail_note);
        ll_color_layout = view.findViewById(R.id.frame_order_detail_color_layout);
        tv_place = view.findViewById(R.id.frame_order_detail_place);

        tv_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        return view;
    }

    /**
     * Must be called after onCreateView, because it writes to the view fields set there.
     */
    public void refreshData(OrderListBean.ListBean listBean) {
        this.listBean = listBean;
        tv_id.setText(listBean.getOrderId());
        tv_time.setText(listBean.getCreateTime());
        tv_status.setText(OrderAllFragment.statusName(listBean.getStatus()));
        tv_name.setText(listBean.getName());
        tv_phone.setText(listBean.getPhone());
        tv_address.setText(listBean.getAddress());
        tv_note.setText(listBean.getNote());
        // The swatch layout is cleared first, so showing another order replaces the old swatches.
        OrderFragment.showColors(getContext(), ll_color_layout, listBean.getColorList());
        //只有未下单的订单可以下单
        tv_place.setVisibility("0".equals(listBean.getStatus()) ? View.VISIBLE : View.GONE);
    }

    //下单
    private void placeOrder() {
        // The dialog is created lazily and released by mHandler after each reply.
        if (loadingDialog == null) loadingDialog = LoadingDialog.getInstance(getContext());
        if (loadingDialog != null) loadingDialog.show();
        String memberId = BaseApplication.spUtils.getString("memberId");
        // Sends the order currently shown; the result returns under key keyPlaceOrder.
        ApiRequest.placeOrder(getContext(), memberId, listBean.getOrderId(), this);
    }

    @Override
    public void success(String apiKey, Response response) throws IOException {
        apiRequestKey = apiKey;
        if (response.isSuccessful()) {
            // The body is read before posting, because mHandler sees only the stored string.
            this.response = Objects.requireNonNull(response.body()).string();
        } else this.response = "";
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void failed(String apiKey, IOException e) {
        apiRequestKey = apiKey;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Dismisses the dialog before anything else, so every message closes it whatever the key.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 0://失败
                    KLog.e("response", apiRequestKey + "----->failed");
                    ToastUtils.showShort("下单失败");
                    break;
                case 2://成功
                    // Only the place-order reply is acted on; any other key just closes the
                    // dialog.
                    if ("keyPlaceOrder".equals(apiRequestKey)) {
                        if (!TextUtils.isEmpty(response)) {
                            KLog.e("response", apiRequestKey + "----->success");
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            // errcode "0" means the server accepted the placement; the host is
                            // asked to go back with refresh true so the list reloads the new
                            // status.
                            if ("0".equals(baseBean.getErrcode())) {
                                ToastUtils.showShort("下单成功");
                                if (orderDetailListener != null) {
                                    orderDetailListener.backToOrderList(true);
                                }
                            } else {
                                ToastUtils.showShort(baseBean.getErrmsg());
                            }
                        } else {
                            // An empty body comes from a non-successful HTTP status and is
                            // reported like a network failure.
                            ToastUtils.showShort("下单失败");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The only call in this fragment passes true.
     */
    public interface OrderDetailListener {
        void backToOrderList(boolean refresh);
    }
}
