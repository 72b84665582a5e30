/*
 * Lists mood pictures in a RecyclerView and keeps the mark in the caller's list of beans, editing
 * it in place so the caller sees the flags change. Binding reads each bean's picture, mood icon
 * and zan flag. A tap on a picture rewrites the flag on every bean, redraws every item, then
 * passes the mood icon view and the bean to the listener. resetData puts the mark back on the
 * first item.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.AiFeelingImageBean;

import java.util.List;

/**
 * 情绪图片列表
 * One picture per item, and exactly one item marked (zan) at a time. The marked item shows its
 * mood icon over the picture.
 */
public class AiFeelingListAdapter extends RecyclerView.Adapter<AiFeelingListAdapter.MainViewHolder> {

    private Context mContext;
    private List<AiFeelingImageBean> mList;
    /**
     * May be null; the tap handler checks it before calling.
     */
    private FeelingClickListener mListener;

    public interface FeelingClickListener {
        void zanClick(View zanView, AiFeelingImageBean model);
    }

    public AiFeelingListAdapter(Context context, List<AiFeelingImageBean> list, FeelingClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Marks the first item again, as at the start.
     */
    public void resetData() {
        // For [a, b, c] the flags become true, false, false; an empty list leaves nothing marked.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setZan(i == 0);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ai_feeling_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {
        final AiFeelingImageBean model = mList.get(position);
        holder.iv_img.setImageResource(model.getImgResource());
        holder.iv_zan.setImageResource(model.getMoodRes());
        // The icon is set on every bind but hidden unless the bean is marked, so a recycled holder
        // never keeps the icon of the item it showed before.
        holder.iv_zan.setVisibility(model.isZan() ? View.VISIBLE : View.GONE);

        // The tapped item becomes the only marked one before the listener hears of it.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AiFeelingImageBean bean : mList) {
                    // Compares by reference, so two beans with equal contents are still told apart
                    // and only the tapped instance is marked.
                    bean.setZan(bean == model);
                }
                // Every item is redrawn because the item that lost its mark could be anywhere in
                // the list.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.zanClick(holder.iv_zan, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        ImageView iv_zan;

        MainViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.item_ai_feeling_list_img);
            iv_zan = view.findViewById(R.id.item_ai_feeling_list_zan);
        }
    }
}
