/*
 * Lets the user pick one of the colours to match from a horizontal list and shows below it the
 * products the server finds nearest to that colour. setDataWithPosition fills the top list and
 * calls selectColor. selectColor saves the position, fades the other cards, converts the colour's
 * L, C, H to Lab and calls getCollectSimilar. The reply comes back through success or failed to
 * the handler, which fills the product list along with the Lab reference. Adding a product writes
 * its code into the selected colour, and adding a top card saves it to the local card database.
 * onCreateView must run before setDataWithPosition.
 */
package com.example.aituzhuang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.MainListAdapter;
import com.example.aituzhuang.adapter.MatchMenuListAdapter;
import com.example.aituzhuang.adapter.MatchTopListAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.entity.MatchBean;
import com.example.aituzhuang.entity.MatchTopBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * 配色：要配的颜色在上，所选颜色最接近的产品在下
 */
public class MatchNewFragment extends Fragment implements MatchTopListAdapter.MatchTopListListener,
        MatchMenuListAdapter.MatchMenuListListener, HttpClient.MyCallback {
    private Context mContext;
    private RecyclerView rv_top;
    private RecyclerView rv_menu;
    private LinearLayoutManager menuLayoutManager;
    private MatchTopListAdapter topAdapter;
    private MatchMenuListAdapter menuAdapter;
    /**
     * setDataWithPosition replaces it with the caller's list, so new codes written here change the
     * caller's MatchTopBean objects.
     */
    private List<MatchTopBean> topList = new ArrayList<>();
    /**
     * Index in topList of the chosen colour; it is 0 until the first selection and is also saved
     * in preferences under "selectedPosition".
     */
    private int selectedPosition;
    /**
     * The selected colour in Lab, the reference of every product's colour difference.
     */
    private double[] labNormal;
    /**
     * Adapter of another screen, reloaded from the database after itemAdd; null with the no-arg
     * constructor.
     */
    private MainListAdapter mainListAdapter;
    private MatchNewFragmentListener matchNewFragmentListener;
    /**
     * Body of the last reply, set on the callback thread and read by the handler; it is empty when
     * the reply is not 2xx.
     */
    private String response;
    private String apiRequestKey;

    public MatchNewFragment() {
    }

    public MatchNewFragment(MainListAdapter mainListAdapter, MatchNewFragmentListener matchNewFragmentListener) {
        this.mainListAdapter = mainListAdapter;
        this.matchNewFragmentListener = matchNewFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_match_new, container, false);
        rv_top = view.findViewById(R.id.frame_match_new_top_list);
        rv_menu = view.findViewById(R.id.frame_match_new_menu_list);
        TextView tv_ai = view.findViewById(R.id.frame_match_new_ai);
        TextView tv_change_color = view.findViewById(R.id.frame_match_new_change_color);

        rv_top.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        topAdapter = new MatchTopListAdapter(mContext, topList, this);
        rv_top.setAdapter(topAdapter);
        // A tap on a colour card selects it.
        rv_top.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION comes while a row is being removed or rebound; tapping the
                        // card that is already chosen sends no new request.
                        int position = rv_top.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                            selectColor(position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        // Rows are rebound on every data change, so the marking is applied after each layout.
        rv_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass, looping over the attached children each time.
                markSelected();
            }
        });

        menuLayoutManager = new LinearLayoutManager(mContext);
        rv_menu.setLayoutManager(menuLayoutManager);
        menuAdapter = new MatchMenuListAdapter(mContext, new ArrayList<MatchBean.ListBean>(), this);
        rv_menu.setAdapter(menuAdapter);
        // The product scrolled to the top is drawn expanded.
        rv_menu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only reacts when scrolling stops, so the expanded row changes once per
                    // scroll rather than on every moved pixel.
                    menuAdapter.changeView(menuLayoutManager.findFirstVisibleItemPosition(), 0, 0);
                }
            }
        });

        //AI配色
        tv_ai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchNewFragmentListener.toAiPage();
            }
        });
        //一键改色
        tv_change_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchNewFragmentListener.toChangeColorFragment();
            }
        });
        return view;
    }

    /**
     * Shows the colours to match, each a code "L,C,H,U[,LRV]", and selects the one at position. A
     * saved position past the end of a shorter list selects the first colour.
     */
    public void setDataWithPosition(List<MatchTopBean> list, int position) {
        topList = list;
        topAdapter.setData(list);
        // For example, a saved position 5 with a list of 3 colours selects index 0.
        if (position >= list.size()) {
            position = 0;
        }
        // After this scroll the global layout listener fades the cards once they are laid out.
        rv_top.scrollToPosition(position);
        selectColor(position);
    }

    /**
     * Remembers the selection for the next start, marks its card and asks the server for the
     * products nearest to its colour.
     */
    private void selectColor(int position) {
        selectedPosition = position;
        // Saved before the request, so the position is kept even if the request fails.
        BaseApplication.spUtils.put("selectedPosition", position);
        markSelected();
        // Only the first three parts are sent; for example "60,30,120,5" sends L 60, C 30 and H
        // 120 and leaves out U.
        String[] lch = topList.get(position).getColorCode().split(",");
        // Set before the request, so the handler passes the Lab value of the latest selection.
        labNormal = ColorConverterUtils.LCH2LAB(new double[]{Double.parseDouble(lch[0]), Double.parseDouble(lch[1]), Double.parseDouble(lch[2])});
        ApiRequest.getCollectSimilar(mContext, lch[0], lch[1], lch[2], this);
    }

    /**
     * The selected colour card is shown opaque, the others faded.
     */
    private void markSelected() {
        for (int i = 0; i < rv_top.getChildCount(); i++) {
            View child = rv_top.getChildAt(i);
            // Compares adapter positions and not child indexes, because the first attached child
            // is not always item 0.
            child.setAlpha(rv_top.getChildAdapterPosition(child) == selectedPosition ? 1f : 0.5f);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    KLog.e("response", apiRequestKey + "----->failed");
                    break;
                case 2://成功
                    // A reply that is not 2xx keeps the previous products on screen.
                    if (!TextUtils.isEmpty(response)) {
                        KLog.e("response", apiRequestKey + "----->success");
                        MatchBean matchBean = new Gson().fromJson(response, MatchBean.class);
                        // labNormal goes along as the reference for each product's colour
                        // difference.
                        menuAdapter.setData(matchBean.getList(), "left", labNormal);
                        // Expands the first product and returns the list to the top for the new
                        // colour.
                        menuAdapter.changeView(0, 0, 0);
                        rv_menu.scrollToPosition(0);
                    }
                    break;
            }
        }
    };

    /**
     * The product's code "L,C,H,U,LRV" becomes the selected colour's new code, shown beside the
     * old one. The LRV comes from the product's rgb, or from its L, C, H when it has none.
     */
    @Override
    public void itemMatchAdd(View v, MatchBean.ListBean bean, int position) {
        double[] rgb;
        if (!TextUtils.isEmpty(bean.getRgb())) {
            // Expects "r,g,b" text; only the first three values are read.
            String[] rgbArr = bean.getRgb().split(",");
            rgb = new double[]{Double.parseDouble(rgbArr[0]), Double.parseDouble(rgbArr[1]), Double.parseDouble(rgbArr[2])};
        } else {
            rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(bean.getL()), Double.parseDouble(bean.getC()), Double.parseDouble(bean.getH())});
        }
        // The casts truncate each channel, so 120.9 becomes 120 before the LRV is computed.
        String lrv = Utils.getLRVFromR((int) rgb[0], (int) rgb[1], (int) rgb[2]) + "";
        MatchTopBean topBean = topList.get(selectedPosition);
        // For example L "60", C "30", H "120", U "5" and an LRV of 28 give "60,30,120,5,28".
        topBean.setNewColorCode(bean.getL() + "," + bean.getC() + "," + bean.getH() + "," + bean.getU() + "," + lrv);
        topBean.setShowNewCode(true);
        // Redraws every card, because the new code and its flag live only in the bean.
        topAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter puts the old code back itself; the card goes back to showing it.
     */
    @Override
    public void itemReset(View v, MatchTopBean bean, int position) {
        // No redraw here; the adapter has already restored the view.
        bean.setShowNewCode(false);
    }

    /**
     * Saves the colour the card shows (the new code when it is shown) as a raw colour card.
     */
    @Override
    public void itemAdd(View v, MatchTopBean bean, int position) {
        // With the new code shown, "60,30,120,5,28" for example is saved; otherwise the original
        // code is saved.
        String colorCode = bean.isShowNewCode() ? bean.getNewColorCode() : bean.getColorCode();
        String[] code = colorCode.split(",");
        double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(code[0]), Double.parseDouble(code[1]), Double.parseDouble(code[2])});
        MainListBean listBean = new MainListBean();
        // Set to -1, unlike the product cards built elsewhere with 0 or 1.
        listBean.setTypeId(-1);
        // The RGB channels are truncated to whole numbers and joined as "r,g,b".
        listBean.setRgb((int) rgb[0] + "," + (int) rgb[1] + "," + (int) rgb[2]);
        // The name carries the full code, so an LRV fifth part is kept only here.
        listBean.setProductName(colorCode);
        listBean.setL(code[0]);
        listBean.setC(code[1]);
        listBean.setH(code[2]);
        // U is read from the fourth part of the code.
        listBean.setU(code[3]);
        SQLiteUtils sqLiteUtils = SQLiteUtils.getInstance();
        Utils.addCardToLocal(mContext, sqLiteUtils, listBean);
        mainListAdapter.setData(sqLiteUtils.selectAllContacts("1"));
    }

    @Override
    public void success(String apiKey, Response response) throws IOException {
        apiRequestKey = apiKey;
        // A reply that is not 2xx becomes an empty string, which the handler skips.
        if (response.isSuccessful()) {
            this.response = Objects.requireNonNull(response.body()).string();
        } else {
            this.response = "";
        }
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void failed(String apiKey, IOException e) {
        apiRequestKey = apiKey;
        mHandler.sendEmptyMessage(0);
    }

    public interface MatchNewFragmentListener {
        void toAiPage();

        void toChangeColorFragment();
    }
}
