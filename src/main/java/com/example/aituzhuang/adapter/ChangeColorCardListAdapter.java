/*
 * Shows recommended colour cards on the colour-change screen, each as a card image and a name.
 * Binding draws the image through Utils.setCardImage from the bean's texture id, rgb and
 * thumbnail, with a placeholder. A tap on the image passes that image view and the bean to the
 * listener. setData swaps the whole list and redraws it.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * 换色页推荐色卡列表
 */
public class ChangeColorCardListAdapter extends RecyclerView.Adapter<ChangeColorCardListAdapter.ViewHolder> {
    private Context mContext;
    private List<MainDetailBean.SimilarBean> mList;
    /**
     * Called on every image tap with no null check, so taps need a non-null listener.
     */
    private ChangeColorCardListListener mListener;

    public ChangeColorCardListAdapter(Context context, List<MainDetailBean.SimilarBean> list, ChangeColorCardListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setData(List<MainDetailBean.SimilarBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_change_color_card_list, parent, false));
    }

    /**
     * The swatch is handed to the listener, because the enlarged card opens from its screen
     * position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MainDetailBean.SimilarBean bean = mList.get(position);
        Utils.setCardImage(mContext, holder.iv_img, bean.getTextureId(), bean.getRgb(), bean.getThumbnail(), R.mipmap.placeloader);
        // The product name is preferred. The plain name is used only when the product name is null
        // or empty, the two cases TextUtils.isEmpty checks.
        holder.tv_name.setText(TextUtils.isEmpty(bean.getProductName()) ? bean.getName() : bean.getProductName());
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.itemClick(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is never reached with it.
        return mList == null ? 0 : mList.size();
    }

    public interface ChangeColorCardListListener {
        void itemClick(View v, MainDetailBean.SimilarBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.item_change_color_card_list_img);
            tv_name = itemView.findViewById(R.id.item_change_color_card_list_name);
        }
    }
}
