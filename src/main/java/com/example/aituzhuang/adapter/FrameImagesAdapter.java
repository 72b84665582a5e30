/*
 * Lists inspiration images, each as a rounded thumbnail. When showColors is true, a row of
 * swatches for the colours in that image sits below it. setData supplies the list. Each bind loads
 * the thumbnail with Utils.setRoundImage, empties and refills the swatch row from the bean's
 * colour list, and sets a tap handler that passes the view, the position and the bean to the
 * listener.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * 灵感图片列表
 */
public class FrameImagesAdapter extends RecyclerView.Adapter<FrameImagesAdapter.ViewHolder> {
    private Context mContext;
    /**
     * true in the images library, where each image shows its colours below it; false on the
     * product detail, which shows the images alone.
     */
    private boolean showColors;
    /**
     * Called on every tap with no null check, so one must be given.
     */
    private FrameImagesListener mListener;
    /**
     * Stays null until setData is called, and until then getItemCount reports no items.
     */
    private List<ImageCloudListBean.ListBean> mList;

    public FrameImagesAdapter(Context context, boolean showColors, FrameImagesListener listener) {
        mContext = context;
        this.showColors = showColors;
        mListener = listener;
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setData(List<ImageCloudListBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_frame_images, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ImageCloudListBean.ListBean bean = mList.get(position);
        Utils.setRoundImage(mContext, bean.getThumbnail(), holder.iv_img, R.mipmap.placeloader, 5);
        // A row of small swatches, one per colour of the image, rebuilt on every bind.
        holder.ll_colors.removeAllViews();
        // A null colour list leaves the row empty, though the row is still shown when showColors
        // is true.
        if (showColors && bean.getColorList() != null) {
            // Sizes go to Utils.Dp2Px in dp: each swatch is 12 square, with a gap of 2 to its
            // right.
            int size = Utils.Dp2Px(mContext, 12);
            for (MainListBean color : bean.getColorList()) {
                ImageView iv_color = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = Utils.Dp2Px(mContext, 2);
                holder.ll_colors.addView(iv_color, lp);
                // Each swatch is drawn like a full card, from its texture id, rgb or thumbnail,
                // with the same placeholder.
                Utils.setCardImage(mContext, iv_color, color.getTextureId(), color.getRgb(), color.getThumbnail(), R.mipmap.placeloader);
            }
        }
        holder.ll_colors.setVisibility(showColors ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time value, made final in the signature so this handler can
                // capture it.
                mListener.itemClick(v, position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface FrameImagesListener {
        void itemClick(View view, int position, ImageCloudListBean.ListBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private LinearLayout ll_colors;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.item_frame_images_img);
            ll_colors = itemView.findViewById(R.id.item_frame_images_colors);
        }
    }
}
