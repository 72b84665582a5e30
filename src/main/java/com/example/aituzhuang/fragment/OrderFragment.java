/*
 * Builds a new order from the locally saved colours and a contact form, then sends it to the
 * server. The host calls resetData to load the colours saved as list "1" from SQLite and clear the
 * fields. saveOrder checks in turn for colours, the three required fields and the phone format,
 * then shows a dialog and posts the colours as a JSON array. The callbacks hand key and body to
 * mHandler, which on errcode "0" runs resetData again and always dismisses the dialog. The static
 * showColors helper draws swatches here and in the order list and detail screens.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.BaseBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * 新建订单
 * The saved colours (list "1") with the contact fields. Saving sends them as a new order of the
 * logged-in member; the server stores it as not yet placed ("0").
 */
public class OrderFragment extends Fragment implements HttpClient.MyCallback {

    private LinearLayout ll_color_layout;
    private TextView tv_color_empty;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private EditText et_note;
    private TextView tv_save;
    private TextView tv_list;

    private LoadingDialog loadingDialog;
    /**
     * Starts empty and is replaced by resetData; saveOrder refuses to send while it is empty, so
     * resetData must run before a save can succeed.
     */
    private List<MainListBean> colorList = new ArrayList<>();

    private String apiRequestKey;
    /**
     * "" when the HTTP status was not successful, which mHandler reports as a failed save.
     */
    private String response;

    private OrderFragmentListener orderFragmentListener;

    public OrderFragment() {
    }

    public OrderFragment(OrderFragmentListener orderFragmentListener) {
        this.orderFragmentListener = orderFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ll_color_layout = view.findViewById(R.id.frame_order_color_layout);
        tv_color_empty = view.findViewById(R.id.frame_order_color_empty);
        et_name = view.findViewById(R.id.frame_order_name);
        et_phone = view.findViewById(R.id.frame_order_phone);
        et_address = view.findViewById(R.id.frame_order_address);
        et_note = view.findViewById(R.id.frame_order_note);
        tv_save = view.findViewById(R.id.frame_order_save);
        tv_list = view.findViewById(R.id.frame_order_list);

        // One listener serves both buttons and switches on the clicked view's id.
        MyClickListener myClickListener = new MyClickListener();
        tv_save.setOnClickListener(myClickListener);
        tv_list.setOnClickListener(myClickListener);
        return view;
    }

    /**
     * Empties the form and reloads the saved colours.
     */
    public void resetData() {
        // The field is replaced with a fresh list, and saveOrder sends exactly this snapshot.
        colorList = SQLiteUtils.getInstance().selectAllContacts("1");
        showColors(getContext(), ll_color_layout, colorList);
        // For example two saved colours hide the empty hint and none shows it.
        tv_color_empty.setVisibility(colorList.size() > 0 ? View.GONE : View.VISIBLE);
        et_name.setText("");
        et_phone.setText("");
        et_address.setText("");
        et_note.setText("");
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //保存订单
                case R.id.frame_order_save:
                    saveOrder();
                    break;
                //订单列表
                case R.id.frame_order_list:
                    if (orderFragmentListener != null) {
                        orderFragmentListener.toOrderAllFragment();
                    }
                    break;
            }
        }
    }

    private void saveOrder() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        // Checks stop at the first failure, so only one toast appears and nothing is sent.
        if (colorList.size() <= 0) {
            ToastUtils.showShort("请先收藏颜色");
            return;
        }
        // note is optional; name, phone and address are required.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            ToastUtils.showShort("请填写联系人、手机号和地址");
            return;
        }
        // Utils.isPhoneNumber decides the accepted format.
        if (!Utils.isPhoneNumber(phone)) {
            ToastUtils.showShort("手机格式错误");
            return;
        }
        showLoadingDialog();
        String memberId = BaseApplication.spUtils.getString("memberId");
        // Gson serializes the whole colour list, which reaches the server as the colorList form
        // field.
        ApiRequest.saveOrder(getContext(), memberId, name, phone, address, note, new Gson().toJson(colorList), this);
    }

    @Override
    public void success(String apiKey, Response response) throws IOException {
        apiRequestKey = apiKey;
        if (response.isSuccessful()) {
            // Read here, before posting, because mHandler only sees the stored string.
            this.response = Objects.requireNonNull(response.body()).string();
        } else this.response = "";
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void failed(String apiKey, IOException e) {
        apiRequestKey = apiKey;
        mHandler.sendEmptyMessage(0);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    KLog.e("response", apiRequestKey + "----->failed");
                    ToastUtils.showShort("订单保存失败");
                    break;
                case 2://成功
                    // Only the save reply is handled; other keys still reach dismissDialog.
                    if ("keySaveOrder".equals(apiRequestKey)) {
                        if (!TextUtils.isEmpty(response)) {
                            KLog.e("response", apiRequestKey + "----->success");
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            if ("0".equals(baseBean.getErrcode())) {
                                ToastUtils.showShort("订单保存成功");
                                // A successful save reloads the colours and empties the form for
                                // the next order.
                                resetData();
                            } else {
                                ToastUtils.showShort(baseBean.getErrmsg());
                            }
                        } else {
                            // An empty body means a non-successful HTTP status, reported like a
                            // network failure.
                            ToastUtils.showShort("订单保存失败");
                        }
                    }
                    break;
            }
            // Runs for every message, so the dialog never stays open after a reply.
            dismissDialog();
        }
    };

    /**
     * Fills layout with one swatch per colour (item_order_color): a texture shows its thumbnail,
     * a plain colour its rgb, white when it has none. Also used by the order list and detail.
     */
    static void showColors(Context context, LinearLayout layout, List<MainListBean> list) {
        // Clearing first lets the method be called again on the same layout without duplicating
        // swatches.
        layout.removeAllViews();
        // A null list leaves the layout empty.
        if (list == null) return;
        for (MainListBean bean : list) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_order_color, layout, false);
            ImageView iv_img = item.findViewById(R.id.item_order_color_img);
            TextView tv_name = item.findViewById(R.id.item_order_color_name);
            // A textureId above 0 marks a texture; 0 or less is drawn as a plain colour from its
            // rgb.
            if (bean.getTextureId() > 0) {
                tv_name.setText(bean.getName());
                Utils.setImage(context, bean.getThumbnail(), iv_img);
            } else {
                tv_name.setText(bean.getProductName());
                Utils.setRgbColor(iv_img, bean.getRgb());
            }
            layout.addView(item);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) loadingDialog = LoadingDialog.getInstance(getContext());
        if (loadingDialog != null) loadingDialog.show();
    }

    /**
     * Set to null after dismissing so the next showLoadingDialog asks getInstance again.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Implemented by the host to switch to the order list screen.
     */
    public interface OrderFragmentListener {
        void toOrderAllFragment();
    }
}
