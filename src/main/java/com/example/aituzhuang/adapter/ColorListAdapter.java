/*
 * Shows colour families as chips that toggle on their own. Each bean carries its own selected
 * flag, which the adapter reads on bind and flips on tap. A tap flips the flag, redraws only that
 * chip, then tells the listener the view, the position and the bean. Utils.setRgbColor paints the
 * small colour block from the bean's rgb.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.ColorListBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * 色系列表
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {
    private Context mContext;
    private List<ColorListBean.ListBean> mList;
    private ColorListListener mListener;

    public ColorListAdapter(Context context, List<ColorListBean.ListBean> list, ColorListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_color_list, parent, false));
    }

    /**
     * Each chip shows the family's colour and name; a selected chip is gold with white text.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ColorListBean.ListBean bean = mList.get(position);
        holder.tv_name.setText(bean.getName());
        Utils.setRgbColor(holder.tv_color, bean.getRgb());
        if (bean.isSelected()) {
            // Background and text colour are set in both branches, so a recycled chip never keeps
            // the look of the item it showed before.
            holder.ll_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_golden));
            holder.tv_name.setTextColor(Color.WHITE);
        } else {
            holder.ll_layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_white_golden));
            holder.tv_name.setTextColor(Color.BLACK);
        }
        // The listener receives the bind-time position. It matches the list only while the list is
        // not reordered without a rebind.
        final int index = position;
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is set before the listener runs, which reads it as the state after
                // the tap.
                bean.setSelected(!bean.isSelected());
                // Only this chip is redrawn and other beans keep their flags, so several families
                // can be selected at once unless the listener clears them.
                notifyItemChanged(index);
                // Called with no null check, so a listener must be given.
                mListener.colorListClick(v, index, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips.
        return mList == null ? 0 : mList.size();
    }

    public interface ColorListListener {
        void colorListClick(View view, int index, ColorListBean.ListBean item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_layout;
        private TextView tv_color;
        private TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.item_color_list_layout);
            tv_color = itemView.findViewById(R.id.item_color_list_color);
            tv_name = itemView.findViewById(R.id.item_color_list_name);
        }
    }
}
