/*
 * Handles account registration with a name, phone number and password, using the same structure as
 * the login screen. A text watcher on all three fields works out whether the code and register
 * buttons may be used. The click handlers check the phone format, the agreement checkbox and the
 * network before calling ApiRequest with this activity as the callback. The success and failed
 * callbacks store the request key and body in fields and post to mHandler, which parses a BaseBean
 * with Gson. Code-request results appear as toasts, while register errors go to the error line. A
 * 30-second countdown limits code requests.
 */
package com.example.aituzhuang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.BaseBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.CountDownTimerUtils;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.StatServiceUtils;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements HttpClient.MyCallback , CountDownTimerUtils.CountDownTimerListener{

    private EditText et_name;
    private EditText et_phone;
    private EditText et_pwd;
    private TextView tv_code;
    private TextView tv_register;
    private LinearLayout tv_back;
    private TextView tv_errmsg;
    private CheckBox checkBox;
    private TextView tv_service_agreement;
    private TextView tv_privacy_policy;

    private LoadingDialog loadingDialog;
    private CountDownTimerUtils countDownTimer;

    /**
     * Follows the agreement checkbox; register() stops with a toast while this is false.
     */
    private boolean mChecked;
    /**
     * True when the phone has exactly 11 characters. getCode() clears it at the start of a
     * countdown, and onFinish restores it.
     */
    private boolean canGetCode;
    /**
     * Needs a non-empty name, an 11-character phone and a password of 6 or more characters. A
     * single-letter name passes, but an empty name fails.
     */
    private boolean canRegister;

    /**
     * Shared between the HTTP callbacks and mHandler; selects the reply branch.
     */
    private String apiRequestKeys;
    /**
     * Holds the reply body, or "" for an unsuccessful status.
     */
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
        initData();
    }

    private void initView(){
        et_name = findViewById(R.id.register_username);
        et_phone = findViewById(R.id.register_phone);
        et_pwd = findViewById(R.id.register_pwd);
        tv_register = findViewById(R.id.register_btn_commit);
        tv_back = findViewById(R.id.register_btn_back);
        tv_errmsg = findViewById(R.id.register_errmsg);
        tv_code = findViewById(R.id.register_btn_code);
        tv_service_agreement = findViewById(R.id.act_register_service_agreement);
        tv_privacy_policy = findViewById(R.id.act_register_privacy_policy);
        checkBox = findViewById(R.id.act_register_checkbox);

        MyClickListener myClickListener = new MyClickListener();
        tv_register.setOnClickListener(myClickListener);
        tv_back.setOnClickListener(myClickListener);
        tv_code.setOnClickListener(myClickListener);
        tv_privacy_policy.setOnClickListener(myClickListener);
        tv_service_agreement.setOnClickListener(myClickListener);

        MyTextWatcher myTextWatcher = new MyTextWatcher();
        et_name.addTextChangedListener(myTextWatcher);
        et_phone.addTextChangedListener(myTextWatcher);
        et_pwd.addTextChangedListener(myTextWatcher);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mChecked = isChecked;
            }
        });
    }

    /**
     * Creates the dialog only when it is null. Because dismissDialog() clears the field, each
     * request calls this first so a dialog exists to show.
     */
    private void initData(){
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.getInstance(this);
        }
    }

    @Override
    public void success(String apiRequestKeys, Response response) throws IOException {
        this.apiRequestKeys = apiRequestKeys;

        if(response.isSuccessful()){
            this.response = Objects.requireNonNull(response.body()).string();
        }else{
            this.response = "";
        }

        // Message 1 tells mHandler that a reply came back, with or without a usable body.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void failed(String apiRequestKeys, IOException e) {
        this.apiRequestKeys = apiRequestKeys;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Created with the activity on the looper of the thread that built it. Both message kinds end
     * by dismissing the loading dialog.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Gson gson = new Gson();

            switch (msg.what){
                case 0:
                    switch (apiRequestKeys){
                        case "keySendMessage":
                            // Unlike the login screen, failures of the code request appear as
                            // toasts rather than in the error line.
                            ToastUtils.showShort("验证码发送失败");
                            break;
                        case "keyRegister":
                            tv_errmsg.setText("注册失败");
                            break;
                    }
                    dismissDialog();
                    break;
                case 1:
                    switch (apiRequestKeys){
                        case "keySendMessage":
                            if(!TextUtils.isEmpty(response)){
                                BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                                if("0".equals(baseBean.getErrcode())){
                                    ToastUtils.showShort("验证码发送成功");
                                }else{
                                    ToastUtils.showShort(baseBean.getErrmsg());
                                }
                            }else{
                                ToastUtils.showShort("验证码发送失败");
                            }
                            break;
                        case "keyRegister":
                            if(!TextUtils.isEmpty(response)){
                                BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                                // An errcode of "0" means registration succeeded. The screen
                                // closes after a toast without calling setResult, so no result
                                // code is set.
                                if("0".equals(baseBean.getErrcode())){
                                    ToastUtils.showShort("注册成功");
                                    finish();
                                }else{
                                    tv_errmsg.setText(baseBean.getErrmsg());
                                }
                            }else{
                                tv_errmsg.setText("注册失败");
                            }
                            break;
                    }
                    dismissDialog();
                    break;
            }
        }
    };


    @Override
    public void onFinish() {
        canGetCode = true;
    }

    private class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Acquired verification code status
            String name = et_name.getText().toString();
            String phone = et_phone.getText().toString();
            String pwd = et_pwd.getText().toString();
            canGetCode = !TextUtils.isEmpty(phone) && phone.length() == 11;

            //registered status
            canRegister = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && phone.length() == 11 && !TextUtils.isEmpty(pwd) && pwd.length() >= 6;

            // Keeps the register button's colors in step with canRegister.
            registerBg();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            // Back returns RESULT_CANCELED. The two policy links open WebViewActivity with a title
            // and a URL from BaseApplication.
            switch (v.getId()){
                case R.id.register_btn_back:
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                    break;
                case R.id.register_btn_commit:
                    register();
                    break;
                case R.id.act_register_service_agreement:
                    intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    intent.putExtra("title","爱涂妆许可及服务协议");
                    intent.putExtra("url", BaseApplication.serviceAgreementUrl);
                    startActivity(intent);
                    break;
                case R.id.act_register_privacy_policy:
                    intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    intent.putExtra("title","隐私政策");
                    intent.putExtra("url", BaseApplication.privacyPolicyUrl);
                    startActivity(intent);
                    break;
                case R.id.register_btn_code:
                    getCode();
                    break;
            }
        }
    }

    /**
     * Has no effect until canRegister holds. Then it checks the phone format, the checkbox and the
     * network in that order, and any failure stops with a message.
     */
    private void register(){
        if(canRegister){
            String name = et_name.getText().toString();
            String phone = et_phone.getText().toString();
            String pwd = et_pwd.getText().toString();
            if(Utils.isPhoneNumber(phone)){
                if(!mChecked){
                    ToastUtils.showShort("请您仔细阅读《爱涂妆许可及服务协议》及《隐私政策》全部条款，同意全部条款后，可继续体验");
                    return;
                }

                if(!Utils.isNetworkAvailable(this)){
                    DialogUtils.showCustomToast(RegisterActivity.this);
                    return;
                }
                initData();
                if(loadingDialog != null){
                    loadingDialog.show();
                }

                // The phone is stored before the reply arrives, so it stays even if registration
                // fails.
                BaseApplication.spUtils.put("phone", phone);

                // The name is sent along with the phone and password; the reply arrives under the
                // key "keyRegister".
                ApiRequest.register(this, name, phone, pwd, this);
            }else{
                ToastUtils.showShort("手机格式错误");
            }
        }
    }

    private void getCode(){
        // Ignored while a countdown is running or while the phone is not 11 characters long.
        if(canGetCode){
            String phone = et_phone.getText().toString();
            if(Utils.isPhoneNumber(phone)){
                if(!Utils.isNetworkAvailable(this)){
                    DialogUtils.showCustomToast(RegisterActivity.this);
                    return;
                }
                // Clears the flag before the request so repeat taps are ignored. The countdown
                // runs for 30 × 1000 = 30 000 ms and ticks every 1000 ms.
                canGetCode = false;
                countDownTimer = new CountDownTimerUtils(tv_code, 30*1000, 1000, this);
                countDownTimer.start();
                initData();
                if(loadingDialog != null){
                    loadingDialog.show();
                }

                // Passes "0" as the third argument, where LoginActivity passes "1".
                ApiRequest.getCode(this, phone, "0", this);
            }else{
                ToastUtils.showShort("手机格式错误");
            }
        }
    }

    /**
     * Only the appearance changes here; register() still checks canRegister itself.
     */
    private void registerBg(){
        if(canRegister){
            tv_register.setTextColor(0xffffffff);
            tv_register.setBackground(getResources().getDrawable(R.drawable.btn_golden2));
        }else{
            tv_register.setTextColor(getResources().getColor(R.color.colorGray99));
            tv_register.setBackground(getResources().getDrawable(R.drawable.circular_border_gray10));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the StatServiceUtils.onPause call below.
        StatServiceUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatServiceUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any countdown that is still running and closes an open loading dialog when the
        // screen goes away.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        dismissDialog();
    }

    /**
     * Safe to call more than once, because clearing the field makes later calls do nothing.
     */
    private void dismissDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
