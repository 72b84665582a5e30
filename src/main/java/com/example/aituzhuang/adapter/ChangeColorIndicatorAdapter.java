/*
 * Draws a row of dots in a RecyclerView, one per room in the list. The dot at selectedPosition is
 * gold and the rest have a grey border. The caller moves the mark with selectedItem as the shown
 * room changes. The room beans are only counted, never read.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.RoomAllBean;

import java.util.List;

/**
 * 换色页房间指示点，每个房间一个点
 */
public class ChangeColorIndicatorAdapter extends RecyclerView.Adapter<ChangeColorIndicatorAdapter.ViewHolder> {
    private Context mContext;
    private List<RoomAllBean.RoomListBean> mList;
    /**
     * Starts at 0, so the first dot is marked until selectedItem is called. A position outside the
     * list marks no dot.
     */
    private int selectedPosition;

    public ChangeColorIndicatorAdapter(Context context, List<RoomAllBean.RoomListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Marks the dot of the room now shown.
     */
    public void selectedItem(int position) {
        selectedPosition = position;
        // Every dot is rebound, since both the old and the new dot change and the old position is
        // not kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_change_color_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_dot.setBackgroundResource(position == selectedPosition ? R.drawable.btn_golden : R.drawable.circular_border_gray10);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_dot;

        ViewHolder(View itemView) {
            super(itemView);
            tv_dot = itemView.findViewById(R.id.item_change_color_indicator_dot);
        }
    }
}
