package com.example.aituzhuang.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aituzhuang.R;

/** 弹框工具 */
public class DialogUtils {

    public interface ConfirmListener {
        void confirm(View view, Dialog dialog);
    }

    public interface CancelListener {
        void cancel(View view, Dialog dialog);
    }

    public interface ConfirmVersionListener {
        void confirmVersion(View view, Dialog dialog);
    }

    public interface CancelVersionListener {
        void cancelVersion(View view, Dialog dialog);
    }

    public interface ClickListener {
        void photo(View view, Dialog dialog);

        void album(View view, Dialog dialog);
    }

    public interface DeviceListener {
        void deviceCancel(View view, Dialog dialog);
    }

    public interface ConfirmWithDataListener {
        // data "" = share the link (WeChat), otherwise the e-mail address
        void confirm(View view, Dialog dialog, String data);
    }

    private static Dialog createDialog(Context context, int layout, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            window.setLayout(gravity == Gravity.BOTTOM ? width : width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    //提示框，一个按钮
    public static void showDialog(Context context, String msg, String btnText) {
        Dialog dialog = createDialog(context, R.layout.dialog_common, Gravity.CENTER);
        ((TextView) dialog.findViewById(R.id.dialog_common_title)).setText(msg);
        dialog.findViewById(R.id.dialog_common_cancel).setVisibility(View.GONE);
        TextView tv_confirm = dialog.findViewById(R.id.dialog_common_confirm);
        tv_confirm.setText(btnText);
        tv_confirm.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    //确认框
    public static void showDialog(Context context, String title, String cancelText, String confirmText,
                                  ConfirmListener confirmListener) {
        showDialog(context, title, cancelText, confirmText, true, true, null, confirmListener);
    }

    /**
     * 确认框
     * showCancel: show the cancel button; cancelable: back key / outside touch close the dialog,
     * which counts as cancel. The dialog is dismissed before a listener runs.
     */
    public static void showDialog(Context context, String title, String cancelText, String confirmText,
                                  boolean showCancel, boolean cancelable,
                                  CancelListener cancelListener, ConfirmListener confirmListener) {
        Dialog dialog = createDialog(context, R.layout.dialog_common, Gravity.CENTER);
        ((TextView) dialog.findViewById(R.id.dialog_common_title)).setText(title);
        TextView tv_cancel = dialog.findViewById(R.id.dialog_common_cancel);
        TextView tv_confirm = dialog.findViewById(R.id.dialog_common_confirm);
        tv_cancel.setText(cancelText);
        tv_confirm.setText(confirmText);
        tv_cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) cancelListener.cancel(tv_cancel, dialog);
        });
        tv_cancel.setOnClickListener(v -> dialog.cancel());
        tv_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (confirmListener != null) confirmListener.confirm(v, dialog);
        });
        dialog.show();
    }

    //版本更新
    public static void showVersionDialog(Context context, ConfirmVersionListener confirmVersionListener,
                                         CancelVersionListener cancelVersionListener) {
        Dialog dialog = createDialog(context, R.layout.dialog_common, Gravity.CENTER);
        ((TextView) dialog.findViewById(R.id.dialog_common_title)).setText("发现新版本，是否更新？");
        TextView tv_cancel = dialog.findViewById(R.id.dialog_common_cancel);
        TextView tv_confirm = dialog.findViewById(R.id.dialog_common_confirm);
        tv_cancel.setText("以后再说");
        tv_confirm.setText("立即更新");
        // Declining continues the start-up chain, so the dialog only closes through its buttons.
        dialog.setCancelable(false);
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
            cancelVersionListener.cancelVersion(v, dialog);
        });
        tv_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            confirmVersionListener.confirmVersion(v, dialog);
        });
        dialog.show();
    }

    //拍照、相册
    public static Dialog showPicDialog(Context context, ClickListener clickListener) {
        Dialog dialog = createDialog(context, R.layout.dialog_pic, Gravity.BOTTOM);
        dialog.findViewById(R.id.dialog_pic_photo).setOnClickListener(v -> {
            dialog.dismiss();
            clickListener.photo(v, dialog);
        });
        dialog.findViewById(R.id.dialog_pic_album).setOnClickListener(v -> {
            dialog.dismiss();
            clickListener.album(v, dialog);
        });
        dialog.findViewById(R.id.dialog_pic_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    //分享：微信链接 或 邮件
    public static void showShareDialog(Context context, ConfirmWithDataListener listener) {
        Dialog dialog = createDialog(context, R.layout.dialog_share, Gravity.CENTER);
        EditText et_email = dialog.findViewById(R.id.dialog_share_email);
        dialog.findViewById(R.id.dialog_share_wechat).setOnClickListener(v -> {
            dialog.dismiss();
            listener.confirm(v, dialog, "");
        });
        dialog.findViewById(R.id.dialog_share_send).setOnClickListener(v -> {
            String email = et_email.getText().toString().trim();
            // An empty address would mean the link share, so it is refused here.
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showShort("请输入邮箱");
                return;
            }
            dialog.dismiss();
            listener.confirm(v, dialog, email);
        });
        dialog.show();
    }

    //测色仪已连接
    public static void showDeviceCollectedDialog(Context context, DeviceListener deviceListener) {
        Dialog dialog = createDialog(context, R.layout.dialog_common, Gravity.CENTER);
        ((TextView) dialog.findViewById(R.id.dialog_common_title)).setText("已连接测色仪");
        dialog.findViewById(R.id.dialog_common_cancel).setVisibility(View.GONE);
        TextView tv_confirm = dialog.findViewById(R.id.dialog_common_confirm);
        tv_confirm.setText("去测色");
        dialog.setCancelable(false);
        tv_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            deviceListener.deviceCancel(v, dialog);
        });
        dialog.show();
    }

    //无网络提示
    public static void showCustomToast(Context context) {
        Toast toast = Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
