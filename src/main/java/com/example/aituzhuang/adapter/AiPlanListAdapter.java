/*
 * Shows colour plans in a RecyclerView, one card per AiPlanBean.ListBean. Binding numbers each
 * card from its position and paints the four swatches through setSwatch. setSwatch parses a part's
 * rgb text into a background colour and lets Utils.setTextViewColor pick the text colour for it. A
 * tap anywhere on the card's layout passes the view and the bean to the listener, if one was
 * given.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.AiPlanBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * AI配色方案列表
 * Each plan is a card of four swatches: wall, furniture, carpet and embellish, filled from their
 * "r,g,b" colours. The list is the caller's own instance, filled in place.
 */
public class AiPlanListAdapter extends RecyclerView.Adapter<AiPlanListAdapter.MainViewHolder> {

    private Context mContext;
    private List<AiPlanBean.ListBean> mList;
    private PlanClickListener mListener;

    public interface PlanClickListener {
        void itemClick(View v, AiPlanBean.ListBean bean);
    }

    public AiPlanListAdapter(Context context, List<AiPlanBean.ListBean> list, PlanClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ai_plan_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        final AiPlanBean.ListBean bean = mList.get(position);
        // The title counts from 1: position 0 shows 方案1, position 2 shows 方案3.
        holder.tv_title.setText("方案" + (position + 1));
        setSwatch(holder.tv_wall, bean.getWall());
        setSwatch(holder.tv_furniture, bean.getFurniture());
        setSwatch(holder.tv_carpet, bean.getCarpet());
        setSwatch(holder.tv_embellish, bean.getEmbellish());

        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and then a tap does nothing.
                if (mListener != null) {
                    mListener.itemClick(v, bean);
                }
            }
        });
    }

    /**
     * A missing part or an empty rgb shows white.
     */
    private void setSwatch(TextView textView, AiPlanBean.PlanBean plan) {
        int r = 255, g = 255, b = 255;
        if (plan != null && !TextUtils.isEmpty(plan.getRgb())) {
            // The text is split on commas with no trimming, so "120,80,40" gives r=120, g=80,
            // b=40. Each part goes straight to Integer.parseInt, which throws on text such as "
            // 80", and only the first three parts are read.
            String[] rgb = plan.getRgb().split(",");
            r = Integer.parseInt(rgb[0]);
            g = Integer.parseInt(rgb[1]);
            b = Integer.parseInt(rgb[2]);
        }
        // Color.rgb gives a fully opaque colour, with alpha at 255.
        textView.setBackgroundColor(Color.rgb(r, g, b));
        // The same r, g and b are passed on, so the text colour is chosen against the swatch just
        // painted.
        Utils.setTextViewColor(r, g, b, textView);
    }

    @Override
    public int getItemCount() {
        // A null list gives no cards, so onBindViewHolder is never reached with it.
        return mList == null ? 0 : mList.size();
    }

    class MainViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_layout;
        TextView tv_title;
        TextView tv_wall, tv_furniture, tv_carpet, tv_embellish;

        MainViewHolder(View view) {
            super(view);
            ll_layout = view.findViewById(R.id.item_ai_plan_list_layout);
            tv_title = view.findViewById(R.id.item_ai_plan_list_title);
            tv_wall = view.findViewById(R.id.item_ai_plan_list_wall);
            tv_furniture = view.findViewById(R.id.item_ai_plan_list_furniture);
            tv_carpet = view.findViewById(R.id.item_ai_plan_list_carpet);
            tv_embellish = view.findViewById(R.id.item_ai_plan_list_embellish);
        }
    }
}
