/*
 * Shows the logged-in user's name and phone and logs out. onCreateView wires the logout button and
 * fills the labels through refreshData. logout blanks the login keys in shared preferences,
 * refreshes the labels to empty and then notifies the host.
 */
package com.example.aituzhuang.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.UserBean;
import com.google.gson.Gson;

/**
 * 设置
 * Shows the logged-in user stored as "userInfo" and logs out.
 */
public class SetFragment extends Fragment {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_logout;

    /**
     * Null with the no-argument constructor; logout then only clears the stored values and labels.
     */
    private SetFragmentListener setFragmentListener;

    public SetFragment() {
    }

    public SetFragment(SetFragmentListener setFragmentListener) {
        this.setFragmentListener = setFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        tv_name = view.findViewById(R.id.frame_set_name);
        tv_phone = view.findViewById(R.id.frame_set_phone);
        tv_logout = view.findViewById(R.id.frame_set_logout);

        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // Filled once when the view is created; the host can call refreshData again later, for
        // example after a login.
        refreshData();
        return view;
    }

    /**
     * Reads "userInfo" (the UserBean JSON saved at login) again. Empty when nobody is logged in.
     */
    public void refreshData() {
        String userInfo = BaseApplication.spUtils.getString("userInfo");
        // An empty userInfo clears both labels instead of parsing, which is the state logout
        // leaves behind.
        if (!TextUtils.isEmpty(userInfo)) {
            UserBean userBean = new Gson().fromJson(userInfo, UserBean.class);
            tv_name.setText(userBean.getName());
            tv_phone.setText(userBean.getPhone());
        } else {
            tv_name.setText("");
            tv_phone.setText("");
        }
    }

    //退出登录
    private void logout() {
        // An empty memberId is what MainActivity reads as logged out.
        BaseApplication.spUtils.put("memberId", "");
        // Each stored login value is set to "" rather than removed, matching the empty check in
        // refreshData.
        BaseApplication.spUtils.put("userInfo", "");
        BaseApplication.spUtils.put("phone", "");
        BaseApplication.spUtils.put("pwd", "");
        // Runs before the callback so the labels are already blank when the host reacts.
        refreshData();
        if (setFragmentListener != null) {
            setFragmentListener.logout();
        }
    }

    public interface SetFragmentListener {
        void logout();
    }
}
