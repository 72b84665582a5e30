/*
 * Shows a paged three-column grid of image results with pull-to-refresh and load-more, a side list
 * of colour items, and a floating panel that holds up to four picked cards. Each query goes
 * through ApiRequest with this fragment as the HttpClient.MyCallback. success and failed store the
 * body in the response field and post message 1 or 0 to mHandler, which parses the JSON and either
 * replaces or extends the shared result list, depending on mPage. Adding or removing a card
 * rebuilds the four card slots and the open-button image, then re-queries: a multi-colour query if
 * any card carries colour values, otherwise the keyword query. setData, setMatchData and
 * setBackFrontList touch views, so they need onCreateView to have run first.
 */
package com.example.aituzhuang.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.FrameImagesAdapter;
import com.example.aituzhuang.adapter.FrameImagesDetailLeftAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.MyGridLayoutManager;
import com.example.aituzhuang.utils.StatServiceUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

public class ImagesFragment extends Fragment implements FrameImagesAdapter.FrameImagesListener, HttpClient.MyCallback, FrameImagesDetailLeftAdapter.ImagesDetailLeftListener, DialogUtils.ConfirmListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_images_list;
    private FrameImagesAdapter imagesAdapter;
    private String mEmotion = "";
    /**
     * Page number sent with every request, starting at 1. setData, setMatchData, pull-to-refresh
     * and refreshImagesFragment reset it to 1, load-more raises it, and a failed request lowers it
     * again if it is above 1.
     */
    private int mPage = 1;
    private int mPageSize = 30;
    private String mKeywords;
    private String mU;
    private String mColorId;
    /**
     * Raw body of the last successful reply, or an empty string for a non-2xx reply. success hands
     * it to mHandler through this field, not through the message.
     */
    private String response;
    private LoadingDialog loadingDialog;
    /**
     * Results for all pages loaded so far. The adapter is given this same list after each page.
     */
    private List<ImageCloudListBean.ListBean> list = new ArrayList<>();
    /**
     * Background items followed by foreground items, rebuilt on each setBackFrontList call.
     */
    private List<ColorFrontAndBackItemBean> leftList = new ArrayList<>();
    /**
     * Picked cards, at most four. Index i is shown in slot i+1, and addCardList drops the oldest
     * card first.
     */
    private List<MainListBean> cardList = new ArrayList<>();
    private ImagesItemClickListener imagesItemClickListener;
    private LinearLayout ll_back_front_card;
    private TextView tv_back_front_card_line;
    private RecyclerView rv_back_front_card;
    private FrameImagesDetailLeftAdapter mBackFrontCardAdapter;
    private ImageView iv_btn_open;
    private ImageView iv_delete_all;
    private ImageView iv_card1;
    private ImageView iv_card2;
    private ImageView iv_card3;
    private ImageView iv_card4;
    private ImageView iv_jia1;
    private ImageView iv_jia2;
    private ImageView iv_jia3;
    private ImageView iv_jia4;
    private RelativeLayout rl_btn_layout;
    /**
     * L, C and H filter values kept by setMatchData for the match query.
     */
    private String matchL;
    private String matchC;
    private String matchH;

    /**
     * The listener receives grid and side-list clicks. With the no-argument constructor it stays
     * null, and itemClick and imagesDetailLeftClick dereference it without a check.
     */
    public ImagesFragment(ImagesItemClickListener imagesItemClickListener) {
        this.imagesItemClickListener = imagesItemClickListener;
    }

    public ImagesFragment() {
    }

    /**
     * Hides the colour side panel, stores the keyword filters and starts again from page 1, so the
     * handler clears the old results before adding the new ones.
     */
    public void setData(String mKeywords, String mU, String mColorId, String mEmotion) {
        ll_back_front_card.setVisibility(View.GONE);
        this.mKeywords = mKeywords;
        this.mU = mU;
        this.mColorId = mColorId;
        this.mEmotion = mEmotion;
        mPage = 1;
        getImageCloudList();
    }

    /**
     * Same restart as setData, but the fragment fetches from the match query with the given L, C
     * and H values.
     */
    public void setMatchData(String l, String c, String h) {
        ll_back_front_card.setVisibility(View.GONE);
        this.matchL = l;
        this.matchC = c;
        this.matchH = h;
        mPage = 1;
        getImageCloudMatchList();
    }

    /**
     * Copies BaseApplication's shared back and fore lists into leftList and sets a title on the
     * first item of each group. This changes the shared beans themselves. For example, 2
     * background and 3 foreground items give 5 entries, with titles at indexes 0 and 2. If both
     * lists are empty, the panel's visibility and the adapter's data stay as they were.
     */
    public void setBackFrontList() {
        leftList.clear();
        List<ColorFrontAndBackItemBean> backList = BaseApplication.backList;
        List<ColorFrontAndBackItemBean> foreList = BaseApplication.foreList;
        if (backList != null && backList.size() > 0) {
            backList.get(0).setTitle("背景色");
            leftList.addAll(backList);

        }
        if (foreList != null && foreList.size() > 0) {
            foreList.get(0).setTitle("前景色");
            leftList.addAll(foreList);
        }
        if (leftList.size() > 0) {
            mBackFrontCardAdapter.setData(leftList);
            ll_back_front_card.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of these three request methods shows the loading dialog, then sends the page and page
     * size as strings. The reply comes back through success or failed.
     */
    private void getImageCloudList() {
        showDialog();
        ApiRequest.getImageCloudList(getContext(), mKeywords, "" + mPage, "" + mPageSize, mU, mColorId, mEmotion, this);
    }

    private void getImageCloudMatchList() {
        showDialog();
        ApiRequest.getImageCloudMatchList(getContext(), "" + mPage, "" + mPageSize, matchL, matchC, matchH, this);
    }

    private void getImageCloudMultiList(String colorParams) {
        showDialog();
        ApiRequest.getImageCloudMultiList(getContext(), "" + mPage, "" + mPageSize, colorParams, this);
    }


    /**
     * The Handler has no Looper argument, so it is bound to the thread that creates the fragment.
     * Message 0 marks a failure and 1 a reply, whether or not that reply had a body.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            switch (msg.what) {
                // A failed request ends the refresh or load-more, takes back the page that
                // load-more advanced and closes the loading dialog.
                case 0:
                    if (mPage > 1) {
                        mPage--;
                    }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    dismissDialog();
                    break;
                case 1:
                    if (!TextUtils.isEmpty(response)) {
                        ImageCloudListBean imageCloudListBean = gson.fromJson(response, ImageCloudListBean.class);
                        // errcode is compared as the string "0". Any other code, or an empty body,
                        // leaves the list untouched, but the refresh and load-more still finish as
                        // successful.
                        if ("0".equals(imageCloudListBean.getErrcode())) {
                            // Page 1 replaces the results and later pages append to them. For
                            // example, page 2 with 30 items grows a 30-item list to 60.
                            if (mPage == 1) {
                                list.clear();
                            }
                            list.addAll(imageCloudListBean.getList());
                            imagesAdapter.setData(list);
                        }
                    }
                    // 0 is the delay before the refresh header closes.
                    refreshLayout.finishRefresh(0);
                    refreshLayout.finishLoadMore(true);
                    dismissDialog();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no views are created, so the view fields stay null.
        if (null == container) {
            return null;
        }
        View inflate = inflater.inflate(R.layout.fragment_images, container, false);
        refreshLayout = inflate.findViewById(R.id.frame_images_refreshLayout);
        rv_images_list = inflate.findViewById(R.id.frame_images_list);
        // requireNonNull throws if the fragment is not attached to a context.
        refreshLayout.setRefreshHeader(new ClassicsHeader(Objects.requireNonNull(getContext())).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(Objects.requireNonNull(getContext())).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both pull gestures re-run the keyword query with the stored filters, even after
                // a match or multi-colour query.
                mPage = 1;
                getImageCloudList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request is sent. A failure in the handler takes it
                // back down.
                mPage++;
                getImageCloudList();
            }
        });
        ll_back_front_card = inflate.findViewById(R.id.frame_images_back_front_list);
        rv_back_front_card = inflate.findViewById(R.id.back_front_card_list);
        tv_back_front_card_line = inflate.findViewById(R.id.back_front_card_line);
        tv_back_front_card_line.setVisibility(View.GONE);
        iv_btn_open = inflate.findViewById(R.id.frame_images_suspended_btn_open);
        rl_btn_layout = inflate.findViewById(R.id.suspended_btn_images_layout);
        iv_delete_all = inflate.findViewById(R.id.suspended_btn_images_delete);
        iv_card1 = inflate.findViewById(R.id.suspended_btn_images_card1);
        iv_card2 = inflate.findViewById(R.id.suspended_btn_images_card2);
        iv_card3 = inflate.findViewById(R.id.suspended_btn_images_card3);
        iv_card4 = inflate.findViewById(R.id.suspended_btn_images_card4);
        iv_jia1 = inflate.findViewById(R.id.suspended_btn_images_jia1);
        iv_jia2 = inflate.findViewById(R.id.suspended_btn_images_jia2);
        iv_jia3 = inflate.findViewById(R.id.suspended_btn_images_jia3);
        iv_jia4 = inflate.findViewById(R.id.suspended_btn_images_jia4);
        // One listener serves the open button, the panel background, the delete button and all
        // eight slot views, and tells them apart by view id.
        MyClickListener myClickListener = new MyClickListener();
        iv_btn_open.setOnClickListener(myClickListener);
        rl_btn_layout.setOnClickListener(myClickListener);
        iv_delete_all.setOnClickListener(myClickListener);
        iv_card1.setOnClickListener(myClickListener);
        iv_card2.setOnClickListener(myClickListener);
        iv_card3.setOnClickListener(myClickListener);
        iv_card4.setOnClickListener(myClickListener);
        iv_jia1.setOnClickListener(myClickListener);
        iv_jia2.setOnClickListener(myClickListener);
        iv_jia3.setOnClickListener(myClickListener);
        iv_jia4.setOnClickListener(myClickListener);
        initData();
        return inflate;
    }

    /**
     * Sets up the three-column result grid and a one-column grid for the colour side list. Both
     * adapters report clicks back to this fragment.
     */
    private void initData() {
        loadingDialog = LoadingDialog.getInstance(getContext());
        MyGridLayoutManager gr = new MyGridLayoutManager(getContext(), 3);
        rv_images_list.setLayoutManager(gr);
        imagesAdapter = new FrameImagesAdapter(getContext(), true, this);
        rv_images_list.setAdapter(imagesAdapter);

        MyGridLayoutManager linearLayoutManager = new MyGridLayoutManager(getContext(), 1);
        rv_back_front_card.setLayoutManager(linearLayoutManager);
        mBackFrontCardAdapter = new FrameImagesDetailLeftAdapter(getContext(), this);
        rv_back_front_card.setAdapter(mBackFrontCardAdapter);
    }

    @Override
    public void itemClick(View view, int position, ImageCloudListBean.ListBean bean) {
        imagesItemClickListener.imageItemClick(view, position, bean);
    }

    /**
     * The body is read here, on the callback's thread. An IOException from reading it is passed on
     * to the caller, and no handler message is sent in that case.
     */
    @Override
    public void success(String tag, Response response) throws IOException {
        if (response.isSuccessful()) {
            this.response = Objects.requireNonNull(response.body()).string();
        } else {
            this.response = "";
        }
        KLog.e("request", tag + "----->" + this.response);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void failed(String tag, IOException e) {
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void imagesDetailLeftClick(View view, int position, ColorFrontAndBackItemBean bean) {
        imagesItemClickListener.imageFrameBackFrontClick(view, position, bean);
    }

    /**
     * Index -1 tells deleteCardList to clear every card, and the "jian" tag gets it past the
     * empty-slot check.
     */
    @Override
    public void confirm(View view, Dialog dialog) {
        deleteCardList(-1, "jian");
    }

    public interface ImagesItemClickListener {
        void imageItemClick(View view, int position, ImageCloudListBean.ListBean listBean);

        void imageFrameBackFrontClick(View view, int position, ColorFrontAndBackItemBean bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * A new instance is fetched whenever dismissDialog has cleared the field, so each show after a
     * dismiss gets its dialog again.
     */
    private void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Clearing the field makes the next showDialog fetch the instance again, and makes repeated
     * dismisses do nothing.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatServiceUtils.onPageStart(getContext(), "ImagesPage");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatServiceUtils.onPageEnd(getContext(), "ImagesPage");

    }

    /**
     * With four cards already present, the oldest is removed first. For example, A,B,C,D plus E
     * gives B,C,D,E. The slots are then reset, refilled and re-queried from page 1.
     */
    public void addCardList(MainListBean bean) {

        if (cardList.size() >= 4) {
            cardList.remove(0);
        }
        cardList.add(bean);
        resetCards();
        initCards();
        initHuaban();
        refreshImagesFragment();
    }

    /**
     * Always closes the card panel first, even when nothing is removed. A "jia" tag marks an empty
     * slot, so a click there changes nothing, and index -1 removes every card.
     */
    private void deleteCardList(int index, Object tag) {
        rl_btn_layout.setVisibility(View.GONE);
        if (cardList.size() <= 0) return;
        if ("jia" == tag) return;
        if (-1 == index) {
            cardList.clear();
        } else {
            cardList.remove(index);
        }
        resetCards();
        initCards();
        initHuaban();
        refreshImagesFragment();
    }

    /**
     * Picks the open-button image from the card count, 0 to 4. Since addCardList keeps at most
     * four cards, one branch always matches.
     */
    private void initHuaban() {
        if (cardList.size() == 0) {
            iv_btn_open.setImageResource(R.mipmap.huaban0);
        } else if (1 == cardList.size()) {
            iv_btn_open.setImageResource(R.mipmap.huaban1);
        } else if (2 == cardList.size()) {
            iv_btn_open.setImageResource(R.mipmap.hauban2);
        } else if (3 == cardList.size()) {
            iv_btn_open.setImageResource(R.mipmap.huaban3);
        } else if (4 == cardList.size()) {
            iv_btn_open.setImageResource(R.mipmap.huaban4);
        }
    }

    /**
     * Fills slots 1 to cardList.size() in order and tags them "jian" so a click deletes them. This
     * relies on resetCards having hidden and cleared all four slots first.
     */
    private void initCards() {
        GradientDrawable gradientDrawable;
        if (null == cardList || cardList.size() <= 0) return;
        ImageView card;
        ImageView jia;
        for (int i = 0; i < cardList.size(); i++) {
            MainListBean bean = cardList.get(i);
            card = null;
            jia = null;
            switch (i) {
                case 0:
                    card = iv_card1;
                    jia = iv_jia1;
                    break;
                case 1:
                    card = iv_card2;
                    jia = iv_jia2;
                    break;
                case 2:
                    card = iv_card3;
                    jia = iv_jia3;
                    break;
                case 3:
                    card = iv_card4;
                    jia = iv_jia4;
                    break;
            }
            if (null != jia) {
                jia.setImageResource(R.mipmap.huabanjian);
                jia.setTag("jian");
                jia.setVisibility(View.VISIBLE);
            }
            if (null != card) {
                // The cast assumes the slot's background is a GradientDrawable. A null background
                // skips the colour fill and loads the thumbnail instead.
                gradientDrawable = ((GradientDrawable) card.getBackground());
                card.setImageResource(R.mipmap.huabanjian);
                card.setTag("jian");
                card.setVisibility(View.VISIBLE);
                // A card's rgb is an "r,g,b" string. For example, "255,128,0" fills the slot with
                // that colour, and a non-numeric part makes parseInt throw. Cards without rgb show
                // their thumbnail, rounded with radius 30.
                if (null != gradientDrawable && !TextUtils.isEmpty(bean.getRgb())) {
                    List<String> rgbList = Arrays.asList(bean.getRgb().split(","));
                    gradientDrawable.setColor(Color.rgb(Integer.parseInt(rgbList.get(0)), Integer.parseInt(rgbList.get(1)), Integer.parseInt(rgbList.get(2))));
                } else {
                    Utils.setRoundImage(getContext(), bean.getThumbnail(), card, 30);
                }
            }
        }
    }

    /**
     * Returns all four slots to the empty state: "jia" tag, add icon, white background and hidden.
     * That way initCards only needs to touch the slots it uses.
     */
    private void resetCards() {
        iv_card1.setImageResource(R.mipmap.huabanjia);
        iv_card1.setTag("jia");
        iv_jia1.setImageResource(R.mipmap.huabanjia);
        iv_jia1.setTag("jia");
        GradientDrawable gd1 = (GradientDrawable) iv_card1.getBackground();
        if (null != gd1) {
            gd1.setColor(Color.WHITE);
        }
        iv_card1.setVisibility(View.GONE);
        iv_jia1.setVisibility(View.GONE);

        iv_card2.setImageResource(R.mipmap.huabanjia);
        iv_card2.setTag("jia");
        iv_jia2.setImageResource(R.mipmap.huabanjia);
        iv_jia2.setTag("jia");
        iv_card2.setVisibility(View.GONE);
        iv_jia2.setVisibility(View.GONE);
        GradientDrawable gd2 = (GradientDrawable) iv_card2.getBackground();
        if (null != gd2) {
            gd2.setColor(Color.WHITE);
        }

        iv_card3.setImageResource(R.mipmap.huabanjia);
        iv_card3.setTag("jia");
        iv_jia3.setImageResource(R.mipmap.huabanjia);
        iv_jia3.setTag("jia");
        iv_card3.setVisibility(View.GONE);
        iv_jia3.setVisibility(View.GONE);
        GradientDrawable gd3 = (GradientDrawable) iv_card3.getBackground();
        if (null != gd3) {
            gd3.setColor(Color.WHITE);
        }

        iv_card4.setImageResource(R.mipmap.huabanjia);
        iv_card4.setTag("jia");
        iv_jia4.setImageResource(R.mipmap.huabanjia);
        iv_jia4.setTag("jia");
        iv_card4.setVisibility(View.GONE);
        iv_jia4.setVisibility(View.GONE);
        GradientDrawable gd4 = (GradientDrawable) iv_card4.getBackground();
        if (null != gd4) {
            gd4.setColor(Color.WHITE);
        }
    }

    /**
     * Builds the multi-colour parameter by adding "-L,C,H" for each card, then removes the leading
     * dash.
     */
    private void refreshImagesFragment() {
        String multiStr = "";
        String l;
        String c;
        String h;
        MainListBean bean;
        if (null != cardList && cardList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                bean = cardList.get(i);
                if (!TextUtils.isEmpty(bean.getRgb())) {
                    List<String> rgbList = Arrays.asList(bean.getRgb().split(","));
                    // Cards with rgb are converted to LCH, and each part is cut to an int. For
                    // example, two cards give "50,30,120-70,10,45".
                    double[] lch = ColorConverterUtils.RGB2LCH(new double[]{Double.parseDouble(rgbList.get(0)), Double.parseDouble(rgbList.get(1)), Double.parseDouble(rgbList.get(2))});
                    multiStr = multiStr + "-" + (int) lch[0] + "," + (int) lch[1] + "," + (int) lch[2];
                } else {
                    l = bean.getL();
                    c = bean.getC();
                    h = bean.getH();
                    // A card without rgb adds its own L, C and H strings only if all three are
                    // non-empty. Otherwise it adds nothing.
                    if (!TextUtils.isEmpty(l) && !TextUtils.isEmpty(c) && !TextUtils.isEmpty(h)) {
                        multiStr = multiStr + "-" + l + "," + c + "," + h;
                    }
                }
            }
        }
        mPage = 1;
        // If no card added any colour, including when there are no cards, the keyword query runs
        // again with the stored filters.
        if (!TextUtils.isEmpty(multiStr)) {
            getImageCloudMultiList(multiStr.substring(1));
        } else {
            getImageCloudList();
        }
    }

    /**
     * Both views of a slot delete that slot, but the empty-slot check always reads the tag of that
     * slot's jia view.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frame_images_suspended_btn_open:
                    rl_btn_layout.setVisibility(View.VISIBLE);
                    break;
                case R.id.suspended_btn_images_layout:
                    rl_btn_layout.setVisibility(View.GONE);
                    break;
                case R.id.suspended_btn_images_delete:
                    showConfirmDialog();
                    break;
                case R.id.suspended_btn_images_card1:
                case R.id.suspended_btn_images_jia1:
                    deleteCardList(0, iv_jia1.getTag());
                    break;
                case R.id.suspended_btn_images_card2:
                case R.id.suspended_btn_images_jia2:
                    deleteCardList(1, iv_jia2.getTag());
                    break;
                case R.id.suspended_btn_images_card3:
                case R.id.suspended_btn_images_jia3:
                    deleteCardList(2, iv_jia3.getTag());
                    break;
                case R.id.suspended_btn_images_card4:
                case R.id.suspended_btn_images_jia4:
                    deleteCardList(3, iv_jia4.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The delete button's confirm action comes back through confirm, which clears every card.
     */
    private void showConfirmDialog() {
        DialogUtils.showDialog(getContext(), "删除所有吗？", "取消", "删除", this);
    }
}
