/*
 * Shows the home colour cards in a four-column grid and passes a tapped card to HomeFrameListener.
 * refreshData records the zg/pt mode, shows the loading dialog and starts the home-list request,
 * with this fragment as the callback. success and failed only keep the body and post a message.
 * The handler then parses the reply on the handler's thread, refills the shared list in place,
 * refreshes the adapter and saves the first card in preferences under the key for the mode.
 * refreshData needs mContext, so it must run after onAttach.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.MainListAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.HomeListBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.MyGridLayoutManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements HttpClient.MyCallback, MainListAdapter.MainListListener {
    private Context mContext;
    private RecyclerView rv_home_list;
    private MainListAdapter mAdapter;
    /**
     * The adapter is given this same list object, so the handler clears and refills it in place,
     * and notifyDataSetChanged shows the new cards.
     */
    private List<MainListBean> mList = new ArrayList<>();
    private HomeFrameListener homeFrameListener;
    /**
     * Created lazily by showDialog and set back to null on dismiss, so each load asks
     * LoadingDialog.getInstance again.
     */
    private LoadingDialog loadingDialog;
    /**
     * Body of the last reply, written on the callback thread and read by the handler; an empty
     * string stands for a reply that was not 2xx.
     */
    private String response;
    private String apiRequestKey;
    /**
     * Mode of the last refreshData call, "pt" until one is made; it picks the preference key the
     * first card is saved under.
     */
    private String zgOrPt = "pt";

    /**
     * The listener receives the tapped card. The no-arg constructor leaves it unset.
     */
    public HomeFragment(HomeFrameListener homeFrameListener) {
        this.homeFrameListener = homeFrameListener;
    }

    public HomeFragment() {
    }

    /**
     * Loads the home cards with every filter the header, the colour card panel and the find-colour
     * page hold. filterList only says whether one of them is set; the server applies the values
     * themselves, so it is not sent.
     */
    public void refreshData(String zgOrPt, String typeid, String productname, String lStart, String lEnd,
                            String cStart, String cEnd, String hStart, String hEnd, String u, String vStart,
                            String vEnd, String sortType, String colorId, String emotion, boolean filterList,
                            String yinYang) {
        // Stored before the request, so the handler knows which preference key to fill when the
        // reply arrives.
        this.zgOrPt = zgOrPt;
        // Uses mContext, which is only set in onAttach.
        showDialog();
        ApiRequest.getHomeList(mContext, zgOrPt, typeid, productname, lStart, lEnd, cStart, cEnd, hStart, hEnd,
                u, vStart, vEnd, sortType, colorId, emotion, yinYang, this);
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the list and the views are
     * only touched here and never from the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A network failure only logs and closes the dialog; the grid keeps its old cards.
                case 0://失败
                    KLog.e("response", apiRequestKey + "----->failed");
                    dismissDialog();
                    break;
                case 2://成功
                    // An empty body logs an error, and the dialog is still closed below.
                    if (!TextUtils.isEmpty(response)) {
                        KLog.e("response", apiRequestKey + "----->success");
                        Gson gson = new Gson();
                        HomeListBean homeListBean = gson.fromJson(response, HomeListBean.class);
                        // Any errcode other than "0" leaves mList and the saved cards unchanged.
                        if ("0".equals(homeListBean.getErrcode())) {
                            // Cleared even when the new list is null, so a successful reply
                            // without a list empties the grid.
                            mList.clear();
                            if (homeListBean.getList() != null) {
                                mList.addAll(homeListBean.getList());
                            }
                            // Null before onCreateView; mList is still filled and shows once the
                            // view is made.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                rv_home_list.scrollToPosition(0);
                            }
                            // The first card of each list is the change-colour page's fallback card
                            // (textureBean for zg, pureBean for pt).
                            if (mList.size() > 0) {
                                if ("zg".equals(zgOrPt)) {
                                    BaseApplication.spUtils.put("textureBean", gson.toJson(mList.get(0)));
                                } else {
                                    BaseApplication.spUtils.put("pureBean", gson.toJson(mList.get(0)));
                                }
                            }
                        }
                    } else {
                        KLog.e("response", apiRequestKey + "----->error");
                    }
                    // Reached on both the success path and the empty-body path, so the dialog
                    // never stays open after a reply.
                    dismissDialog();
                    break;
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rv_home_list = view.findViewById(R.id.frame_home_list);
        //首页色卡，每行4个
        rv_home_list.setLayoutManager(new MyGridLayoutManager(mContext, 4));
        // The adapter gets mList itself, the item layout and the ids of its image and name views,
        // and calls itemClick on this fragment.
        mAdapter = new MainListAdapter(mContext, mList, this, R.layout.item_home_list, R.id.item_home_list_img, R.id.item_home_list_name);
        rv_home_list.setAdapter(mAdapter);
        return view;
    }

    /**
     * The body is read here, on OkHttp's thread, and the handler shows it on the main thread. A
     * reply that is not 2xx counts as no data.
     */
    @Override
    public void success(String apiKey, Response response) throws IOException {
        // Only the last key is kept, so with overlapping requests the log names whichever finished
        // last.
        apiRequestKey = apiKey;
        if (response.isSuccessful()) {
            // string() reads the whole body in one go; it can only be read once for each response.
            this.response = Objects.requireNonNull(response.body()).string();
        } else {
            this.response = "";
        }
        // Message 2 covers both outcomes; the handler tells them apart by the empty string.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void failed(String apiKey, IOException e) {
        apiRequestKey = apiKey;
        // The exception itself is dropped; only the key reaches the log.
        mHandler.sendEmptyMessage(0);
    }

    private void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance(mContext);
        }
        loadingDialog.show();
    }

    private void dismissDialog() {
        // Clearing the field lets the next showDialog fetch an instance again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open when the fragment goes away before a reply arrives.
        dismissDialog();
    }

    /**
     * The tapped swatch goes to the listener, because the enlarged card opens from its screen
     * position and uses its height as its width.
     */
    @Override
    public void itemClick(View view, MainListBean bean) {
        homeFrameListener.itemHomeFrameClick(view, bean);
    }

    /**
     * 首页色卡点击
     */
    public interface HomeFrameListener {
        void itemHomeFrameClick(View view, MainListBean bean);
    }
}
