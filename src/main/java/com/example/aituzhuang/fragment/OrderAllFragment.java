/*
 * Lists the logged-in member's orders for one status filter and hands a tapped order to the host.
 * refreshData stores the filter, shows a loading dialog and posts the request with this fragment
 * as callback. success and failed only store the reply key and body in fields and post a message
 * to mHandler, whose handleMessage parses the JSON, refills the shared list, toggles the empty
 * hint and closes the dialog. The adapter reads the same list field, so rows change only when
 * mHandler refills it. onCreateView must have run before a reply arrives, because the handler uses
 * mAdapter and tv_empty.
 */
package com.example.aituzhuang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.OrderListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * 订单列表
 * The logged-in member's orders, filtered by status: "" all, "0" 未下单, "1" 已下单.
 */
public class OrderAllFragment extends Fragment implements HttpClient.MyCallback {

    private RecyclerView rv_list;
    private TextView tv_empty;

    private OrderListAdapter mAdapter;
    /**
     * Shared with the adapter: getItemCount and onBindViewHolder read this field directly, so it
     * is cleared and refilled, never replaced.
     */
    private List<OrderListBean.ListBean> list = new ArrayList<>();
    /**
     * Last filter given to refreshData; refresh() sends it again, so a reload keeps the tab the
     * user was on.
     */
    private String status = "";

    /**
     * Built lazily for each request and set back to null once mHandler dismisses it, so the next
     * request asks getInstance again.
     */
    private LoadingDialog loadingDialog;
    /**
     * Key of the latest reply, written by the callbacks and compared in handleMessage to pick out
     * keyOrderList.
     */
    private String apiRequestKey;
    /**
     * Body of the latest reply; "" when the HTTP status was not successful, which makes
     * handleMessage skip parsing.
     */
    private String response;

    /**
     * Null when the no-argument constructor is used; tapping a row then does nothing.
     */
    private OrderAllListener orderAllListener;

    public OrderAllFragment() {
    }

    public OrderAllFragment(OrderAllListener orderAllListener) {
        this.orderAllListener = orderAllListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container nothing is inflated, and the view fields and adapter stay
        // null.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_order_all, container, false);
        rv_list = view.findViewById(R.id.frame_order_all_list);
        tv_empty = view.findViewById(R.id.frame_order_all_empty);

        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OrderListAdapter(getContext());
        rv_list.setAdapter(mAdapter);
        return view;
    }

    /**
     * Keeps the filter for refresh() and asks the server for that member's orders.
     */
    public void refreshData(String status) {
        this.status = status;
        // show is guarded in case getInstance gives no dialog.
        if (loadingDialog == null) loadingDialog = LoadingDialog.getInstance(getContext());
        if (loadingDialog != null) loadingDialog.show();
        // memberId is the value saved in shared preferences at login; SetFragment sets it to "" on
        // logout.
        String memberId = BaseApplication.spUtils.getString("memberId");
        // The reply comes back through success or failed below under key keyOrderList.
        ApiRequest.getOrderList(getContext(), memberId, status, this);
    }

    //按当前状态重新加载
    public void refresh() {
        refreshData(status);
    }

    @Override
    public void success(String apiKey, Response response) throws IOException {
        // Stored so handleMessage can ignore replies to other requests.
        apiRequestKey = apiKey;
        if (response.isSuccessful()) {
            // The body is read here, before posting, because the handler only sees the stored
            // string.
            this.response = Objects.requireNonNull(response.body()).string();
        } else this.response = "";
        // mHandler treats 2 as a reply to parse and 0 as a network failure.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void failed(String apiKey, IOException e) {
        apiRequestKey = apiKey;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * list and views are changed on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    KLog.e("response", apiRequestKey + "----->failed");
                    ToastUtils.showShort("订单加载失败");
                    break;
                case 2://成功
                    // A different key or an empty body leaves the list as it was; the dialog is
                    // still dismissed below.
                    if ("keyOrderList".equals(apiRequestKey) && !TextUtils.isEmpty(response)) {
                        KLog.e("response", apiRequestKey + "----->success");
                        OrderListBean orderListBean = new Gson().fromJson(response, OrderListBean.class);
                        // errcode "0" means success; any other value shows errmsg and keeps the
                        // rows already shown.
                        if ("0".equals(orderListBean.getErrcode())) {
                            // The list is filled in place; the adapter holds the same instance.
                            list.clear();
                            // A reply with no list is treated as zero orders, so the empty hint
                            // becomes visible.
                            if (orderListBean.getList() != null) list.addAll(orderListBean.getList());
                            mAdapter.notifyDataSetChanged();
                            // For example three orders hide the hint and zero orders show it.
                            tv_empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            ToastUtils.showShort(orderListBean.getErrmsg());
                        }
                    }
                    break;
            }
            // Runs after every case, so the dialog closes on failure, success and ignored keys
            // alike.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };

    //订单状态文字
    static String statusName(String status) {
        // Any value other than "1", including null and "0", reads as not placed;
        // OrderDetailFragment uses the same wording.
        return "1".equals(status) ? "已下单" : "未下单";
    }

    /**
     * Binds rows straight from the fragment's list and keeps no copy of its own.
     */
    private class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MainViewHolder> {

        private Context mContext;

        OrderListAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            // bean is final so the click listener captures this row's order; rebinding a recycled
            // holder replaces the listener.
            final OrderListBean.ListBean bean = list.get(position);
            holder.tv_time.setText(bean.getCreateTime());
            holder.tv_status.setText(statusName(bean.getStatus()));
            holder.tv_name.setText(bean.getName() + "  " + bean.getPhone());
            // showColors clears ll_colors before adding swatches, so a recycled row does not keep
            // the previous order's colours.
            OrderFragment.showColors(mContext, holder.ll_colors, bean.getColorList());
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderAllListener != null) {
                        orderAllListener.toOrderDetail(bean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MainViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_layout;
            TextView tv_time;
            TextView tv_status;
            TextView tv_name;
            LinearLayout ll_colors;

            MainViewHolder(View view) {
                super(view);
                ll_layout = view.findViewById(R.id.item_order_list_layout);
                tv_time = view.findViewById(R.id.item_order_list_time);
                tv_status = view.findViewById(R.id.item_order_list_status);
                tv_name = view.findViewById(R.id.item_order_list_name);
                ll_colors = view.findViewById(R.id.item_order_list_colors);
            }
        }
    }

    /**
     * Implemented by the host to open the detail screen for the tapped order.
     */
    public interface OrderAllListener {
        void toOrderDetail(OrderListBean.ListBean bean);
    }
}
