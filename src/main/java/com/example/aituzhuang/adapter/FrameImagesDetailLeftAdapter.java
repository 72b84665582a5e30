/*
 * Lists background and foreground colour cards in one column, grouped under title rows. setData
 * supplies a flat list in which a bean with a non-empty title starts a group. Binding shows or
 * hides the title above each card, draws the card through Utils.setCardImage and shows its product
 * name. A tap on the card layout, not on the title, passes the view, the position and the bean to
 * the listener.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * 背景色/前景色色卡列表
 */
public class FrameImagesDetailLeftAdapter extends RecyclerView.Adapter<FrameImagesDetailLeftAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Null until setData is called, and until then getItemCount reports no items.
     */
    private List<ColorFrontAndBackItemBean> mList;
    /**
     * Called on every tap with no null check, so one must be given.
     */
    private ImagesDetailLeftListener mListener;

    public FrameImagesDetailLeftAdapter(Context context, ImagesDetailLeftListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setData(List<ColorFrontAndBackItemBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_frame_images_detail_left, parent, false));
    }

    /**
     * The first item of each group carries the group title, which is shown as a row above it.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ColorFrontAndBackItemBean bean = mList.get(position);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.tv_title.setText(bean.getTitle());
            // Visibility is set in both branches, so a recycled row never keeps a title from
            // another group.
            holder.tv_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }
        Utils.setCardImage(mContext, holder.iv_img, bean.getTextureId(), bean.getRgb(), bean.getThumbnail(), R.mipmap.placeloader);
        // Only the product name is shown here; if it is empty, the name stays blank.
        holder.tv_name.setText(bean.getProductName());
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time value, final in the signature so the handler can
                // capture it.
                mListener.imagesDetailLeftClick(v, position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface ImagesDetailLeftListener {
        void imagesDetailLeftClick(View view, int position, ColorFrontAndBackItemBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private LinearLayout ll_layout;
        private ImageView iv_img;
        private TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.item_frame_images_detail_left_title);
            ll_layout = itemView.findViewById(R.id.item_frame_images_detail_left_layout);
            iv_img = itemView.findViewById(R.id.item_frame_images_detail_left_img);
            tv_name = itemView.findViewById(R.id.item_frame_images_detail_left_name);
        }
    }
}
