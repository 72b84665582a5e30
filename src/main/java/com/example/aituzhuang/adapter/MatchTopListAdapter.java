/*
 * Feeds a RecyclerView with one card per MatchTopBean, each card sized from the screen width and
 * showing two colour panels, one for the bean's original colour code and one for its new code.
 * Each code is split into four comma-separated parts that drive the panel's images, code text and
 * swatch, with the swatch converted from L, C and H to RGB. isShowNewCode chooses which panel is
 * visible, plus a full-size new swatch. Taps on add go to the listener. Taps on reset go to the
 * listener and then copy the original code over the new one before every card is rebound.
 */
package com.example.aituzhuang.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.MatchTopBean;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class MatchTopListAdapter extends RecyclerView.Adapter<MatchTopListAdapter.MainViewHolder> {

    private Context mContext;
    private List<MatchTopBean> mList;
    private MatchTopListListener mListener;

    /**
     * Callbacks for a card's add and reset buttons, each given the bean and the position captured
     * when the card was bound.
     */
    public interface MatchTopListListener {
        void itemAdd(View v, MatchTopBean bean, int position);

        void itemReset(View v, MatchTopBean bean, int position);
    }

    public MatchTopListAdapter(Context context, List<MatchTopBean> list, MatchTopListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Swaps in a new list and rebinds all cards; the list reference is held as given, so reset
     * edits its beans in place.
     */
    public void setData(List<MatchTopBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_match_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
        // The bean is captured for the click listeners below, which act on this object rather than
        // re-reading the list.
        final MatchTopBean modelBean = mList.get(position);

        ViewGroup.LayoutParams lp = holder.rl_layout.getLayoutParams();
        // Card width is the first value from Utils.getScreenSize less 113dp, halved; with 1080 and
        // 113dp converting to 339px, (1080 - 339) / 2 gives 370, because integer division drops
        // the half.
        int screenW = Utils.getScreenSize((Activity)mContext)[0];
        int dp113 = Utils.Dp2Px(mContext, 113);
        int width = (screenW - dp113) / 2;
        lp.width = width;
        holder.rl_layout.setLayoutParams(lp);
        int dp5 = Utils.Dp2Px(mContext, 5);
        holder.rl_layout.setPadding(dp5,0,dp5,0);

        // color codes are "L,C,H,U"
        if (!TextUtils.isEmpty(modelBean.getColorCode()) && modelBean.getColorCode().contains(",")) {
            // The comma check admits a code like "1,2", but list.get(3) needs four parts, so a
            // shorter code throws; the first three parts must be whole numbers for the int parses.
            String[] strs = modelBean.getColorCode().split(",");
            final List<String> list = Arrays.asList(strs);
            Utils.setUImage(mContext, list.get(3), holder.iv_left_info_image1);
            Utils.setLCHImage(mContext, Integer.parseInt(list.get(0)), Integer.parseInt(list.get(1)), Integer.parseInt(list.get(2)), holder.iv_left_info_image2);
            Utils.setColorBoard(mContext, Integer.parseInt(list.get(2)), holder.iv_left_info_image3);
            // The code text shows the whole string, commas included.
            holder.tv_left_info_code.setText(modelBean.getColorCode());
            // L, C and H are converted to RGB, and each channel is truncated to int for the swatch
            // colour.
            double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(list.get(0)), Double.parseDouble(list.get(1)), Double.parseDouble(list.get(2))});
            // mutate gives this row's swatch its own state; without it every swatch from the same
            // resource would take the colour set last.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.iv_left_image_normal.getBackground().mutate();
            gradientDrawable.setColor(Color.rgb((int)rgb[0], (int)rgb[1], (int)rgb[2]));
        }
        // The new code fills the second panel the same way, and its colour is also painted on the
        // full-size new swatch.
        if (!TextUtils.isEmpty(modelBean.getNewColorCode()) && modelBean.getNewColorCode().contains(",")) {
            String[] strs = modelBean.getNewColorCode().split(",");
            final List<String> list = Arrays.asList(strs);
            Utils.setUImage(mContext, list.get(3), holder.iv_left_info_image1_new);
            Utils.setLCHImage(mContext, Integer.parseInt(list.get(0)), Integer.parseInt(list.get(1)), Integer.parseInt(list.get(2)), holder.iv_left_info_image2_new);
            Utils.setColorBoard(mContext, Integer.parseInt(list.get(2)), holder.iv_left_info_image3_new);
            holder.tv_left_info_code_new.setText(modelBean.getNewColorCode());
            double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(list.get(0)), Double.parseDouble(list.get(1)), Double.parseDouble(list.get(2))});
            GradientDrawable gradientDrawable = (GradientDrawable) holder.iv_left_image_new.getBackground().mutate();
            gradientDrawable.setColor(Color.rgb((int)rgb[0], (int)rgb[1], (int)rgb[2]));
            // The full swatch is mutated separately so it also keeps its own colour apart from
            // other cards.
            GradientDrawable gradientDrawable2 = (GradientDrawable) holder.iv_left_image_new_full.getBackground().mutate();
            gradientDrawable2.setColor(Color.rgb((int)rgb[0], (int)rgb[1], (int)rgb[2]));
        }
        // Only one panel shows at a time; both branches set all three views because recycled
        // holders keep their earlier visibility.
        if (modelBean.isShowNewCode()) {
            holder.ll_left_info.setVisibility(View.GONE);
            holder.ll_left_info_new.setVisibility(View.VISIBLE);
            holder.iv_left_image_new_full.setVisibility(View.VISIBLE);
        } else {
            holder.ll_left_info.setVisibility(View.VISIBLE);
            holder.ll_left_info_new.setVisibility(View.GONE);
            holder.iv_left_image_new_full.setVisibility(View.GONE);
        }
        // Add only forwards the tap; the bean is left unchanged.
        holder.iv_left_image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemAdd(v, modelBean, position);
                }

            }
        });

        // Reset tells the listener first, so the listener sees the bean before the change, then
        // copies the original code into newColorCode and rebinds every card; isShowNewCode is left
        // as it was.
        holder.iv_left_image_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemReset(v, modelBean, position);
                }
                modelBean.setNewColorCode(modelBean.getColorCode());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }


    /**
     * Holds the card's views: the outer layout, the swatches and buttons, and the original and new
     * info panels, each with three images and a code text.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_layout;

        ImageView iv_left_image_normal, iv_left_image_new, iv_left_image_new_full, iv_left_image_reset, iv_left_image_add;

        LinearLayout ll_left_info, ll_left_info_new;
        ImageView iv_left_info_image1, iv_left_info_image2, iv_left_info_image3;
        TextView tv_left_info_code;
        ImageView iv_left_info_image1_new, iv_left_info_image2_new, iv_left_info_image3_new;
        TextView tv_left_info_code_new;

        MainViewHolder(View view) {
            super(view);

            rl_layout = view.findViewById(R.id.item_match_top_layout);

            iv_left_image_normal = view.findViewById(R.id.item_match_top_left_img_normal);
            iv_left_image_new = view.findViewById(R.id.item_match_top_left_img_new);
            iv_left_image_new_full = view.findViewById(R.id.item_match_top_left_img_new_full);
            iv_left_image_reset = view.findViewById(R.id.item_match_top_left_info_reset);
            iv_left_image_add = view.findViewById(R.id.item_match_top_left_info_add);

            ll_left_info = view.findViewById(R.id.item_match_top_left_info);

            iv_left_info_image1 = view.findViewById(R.id.item_match_top_left_info_image1);
            iv_left_info_image2 = view.findViewById(R.id.item_match_top_left_info_image2);
            iv_left_info_image3 = view.findViewById(R.id.item_match_top_left_info_image3);
            tv_left_info_code = view.findViewById(R.id.item_match_top_left_info_code);

            ll_left_info_new = view.findViewById(R.id.item_match_top_left_info_new);

            iv_left_info_image1_new = view.findViewById(R.id.item_match_top_left_info_image1_new);
            iv_left_info_image2_new = view.findViewById(R.id.item_match_top_left_info_image2_new);
            iv_left_info_image3_new = view.findViewById(R.id.item_match_top_left_info_image3_new);
            tv_left_info_code_new = view.findViewById(R.id.item_match_top_left_info_code_new);
        }
    }
}
