/*
 * Shows one inspiration image large, with a row of colour cards below it, one for each colour the
 * bean lists, and hands a tapped card on to ImagesDetailListener. setData writes into the views
 * found in onCreateView, so it needs a view inflated with a non-null container. It rebuilds the
 * row from scratch on every call and keeps no list of its own.
 */
package com.example.aituzhuang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.Utils;

/**
 * 灵感图片详情
 */
public class ImagesDetailFragment extends Fragment {
    private Context mContext;
    private ImageView iv_image;
    private LinearLayout ll_colors;
    /**
     * Null with the no-arg constructor; only the other constructor sets it.
     */
    private ImagesDetailListener imagesDetailListener;

    public ImagesDetailFragment() {
    }

    public ImagesDetailFragment(ImagesDetailListener imagesDetailListener) {
        this.imagesDetailListener = imagesDetailListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, so it is set before onCreateView and setData use it.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container nothing is inflated, and the view fields stay null.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_images_detail, container, false);
        iv_image = view.findViewById(R.id.frame_images_detail_img);
        ll_colors = view.findViewById(R.id.frame_images_detail_colors);
        return view;
    }

    /**
     * Shows the image large and one card per colour of the image. A shared link may give no image
     * (null): the page then stays empty.
     */
    public void setData(ImageCloudListBean.ListBean bean) {
        // Clearing first keeps repeated calls from piling up the cards of earlier images, and the
        // placeholder replaces the previous picture.
        ll_colors.removeAllViews();
        iv_image.setImageResource(R.mipmap.placeloader);
        if (bean == null) {
            return;
        }
        Utils.setImage(mContext, bean.getImageUrl(), iv_image);
        if (bean.getColorList() == null) {
            return;
        }
        for (final MainListBean colorBean : bean.getColorList()) {
            // Inflated against ll_colors without attaching, so the row's layout params apply;
            // addView below attaches it.
            View card = LayoutInflater.from(mContext).inflate(R.layout.item_change_color_card_list, ll_colors, false);
            ImageView iv_card = card.findViewById(R.id.item_change_color_card_list_img);
            TextView tv_name = card.findViewById(R.id.item_change_color_card_list_name);
            Utils.setCardImage(mContext, iv_card, colorBean.getTextureId(), colorBean.getRgb(), colorBean.getThumbnail(), R.mipmap.placeloader);
            // Falls back to the colour's name when the product name is null or empty.
            tv_name.setText(TextUtils.isEmpty(colorBean.getProductName()) ? colorBean.getName() : colorBean.getProductName());
            // The swatch is handed on, because the enlarged card opens from its screen position.
            iv_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagesDetailListener.imagesDetailClick(v, colorBean);
                }
            });
            ll_colors.addView(card);
        }
    }

    public interface ImagesDetailListener {
        void imagesDetailClick(View view, MainListBean bean);
    }
}
