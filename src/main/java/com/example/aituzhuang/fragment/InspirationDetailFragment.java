/*
 * Shows the inspiration pictures of one product under a button that saves the product as a local
 * colour card. initData records the adapter, the mode and the card, clears the picture column and
 * requests the texture or pure detail, with this fragment as the callback. success and failed keep
 * the result and post to the handler. The handler parses MainDetailBean, builds a card from the
 * detail when none was given and appends one full-width image for each picture. initData clears
 * ll_pictures, so it must come after onCreateView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.MainListAdapter;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

/**
 * 灵感详情
 */
public class InspirationDetailFragment extends Fragment implements HttpClient.MyCallback {
    private Context mContext;
    private LinearLayout ll_pictures;
    private ImageView iv_add;
    /**
     * Belongs to another screen; after a save it is refilled from selectAllContacts("1").
     */
    private MainListAdapter mainListAdapter;
    /**
     * Null until initData supplies it or the handler builds it from the detail; while it is null
     * the add button does nothing.
     */
    private MainListBean mainListBean;
    private String zgOrPt;
    private String response;
    private String apiRequestKey;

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
        View view = inflater.inflate(R.layout.fragment_inspiration_detail, container, false);
        ll_pictures = view.findViewById(R.id.frame_inspiration_detail_list);
        iv_add = view.findViewById(R.id.frame_inspiration_detail_add);
        //加入本地色卡
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainListBean == null) {
                    return;
                }
                SQLiteUtils sqLiteUtils = SQLiteUtils.getInstance();
                Utils.addCardToLocal(mContext, sqLiteUtils, mainListBean);
                // Reloads the shared adapter from the database so the new card shows there; this
                // needs the adapter that initData stored.
                mainListAdapter.setData(sqLiteUtils.selectAllContacts("1"));
            }
        });
        return view;
    }

    /**
     * Shows the inspiration pictures of one product, taken from its detail. "zg" reads the texture
     * detail, anything else the pure one. A shared link may give only the id (itemId) and no bean;
     * the card to add is then built from the detail. allColor is the shared link's range flag;
     * the detail has one picture list, so both values show the same pictures.
     */
    public void initData(MainListAdapter mainListAdapter, String zgOrPt, MainListBean mainListBean, boolean allColor, String itemId) {
        this.mainListAdapter = mainListAdapter;
        this.zgOrPt = zgOrPt;
        this.mainListBean = mainListBean;
        // Cleared at once, so the pictures of the previous product never mix with the new ones.
        ll_pictures.removeAllViews();

        String id = itemId;
        if (mainListBean != null) {
            // A given bean wins over itemId; in "zg" mode a texture id of 15, for example,
            // requests id "15".
            id = ("zg".equals(zgOrPt) ? mainListBean.getTextureId() : mainListBean.getPureId()) + "";
        }
        if ("zg".equals(zgOrPt)) {
            ApiRequest.getTextureDetail(mContext, id, this);
        } else {
            ApiRequest.getPureDetail(mContext, id, this);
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
                    if (TextUtils.isEmpty(response)) {
                        break;
                    }
                    KLog.e("response", apiRequestKey + "----->success");
                    MainDetailBean detailBean = new Gson().fromJson(response, MainDetailBean.class);
                    // Only fills in a missing card, so a bean passed to initData is never replaced
                    // by the detail.
                    if (mainListBean == null && detailBean.getModel() != null) {
                        mainListBean = toMainListBean(detailBean.getModel());
                    }
                    // Without pictures nothing is added, but the card built above still lets the
                    // add button work.
                    if (detailBean.getPicture() == null) {
                        break;
                    }
                    for (MainDetailBean.PictureBean pictureBean : detailBean.getPicture()) {
                        ImageView iv_picture = new ImageView(mContext);
                        iv_picture.setAdjustViewBounds(true);
                        iv_picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Full width and wrap-content height together with adjustViewBounds keep
                        // each picture's aspect ratio; 10 dp separates one picture from the next.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = Utils.Dp2Px(mContext, 10);
                        ll_pictures.addView(iv_picture, lp);
                        Utils.setImage(mContext, pictureBean.getImageUrl(), iv_picture);
                    }
                    break;
            }
        }
    };

    /**
     * The card a shared link leaves out, from the product's detail.
     */
    private MainListBean toMainListBean(MainDetailBean.ModelBean model) {
        MainListBean bean = new MainListBean();
        bean.setTextureId(model.getTextureId());
        bean.setPureId(model.getPureId());
        // Set from the mode: 1 for "zg", 0 for anything else.
        bean.setTypeId("zg".equals(zgOrPt) ? 1 : 0);
        bean.setName(model.getName());
        bean.setProductName(model.getProductName());
        bean.setRgb(model.getRgb());
        bean.setThumbnail(model.getThumbnail());
        bean.setBigImage(model.getBigImage());
        return bean;
    }

    @Override
    public void success(String apiKey, Response response) throws IOException {
        apiRequestKey = apiKey;
        if (response.isSuccessful()) {
            // A reply that is not 2xx becomes an empty string, which the handler skips.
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
}
