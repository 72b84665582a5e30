package com.example.aituzhuang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * 收藏色卡列表
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ViewHolder> {
    private Context mContext;
    private List<MainListBean> mList;
    private MainListListener mListener;

    public MainListAdapter(Context context, List<MainListBean> list, MainListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setData(List<MainListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false));
    }

    /**
     * A texture shows its thumbnail and name; a pure or raw colour shows a swatch in its rgb and
     * its product name. The swatch is handed to the listener, because the enlarged card opens from
     * its screen position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MainListBean bean = mList.get(position);
        if (bean.getTextureId() > 0) {//装馆
            holder.tv_name.setText(bean.getName());
            holder.iv_img.setBackgroundColor(Color.TRANSPARENT);
            Utils.setRoundImage(mContext, bean.getThumbnail(), holder.iv_img, 5f);
        } else {//普通
            holder.tv_name.setText(bean.getProductName());
            holder.iv_img.setImageDrawable(null);
            if (!TextUtils.isEmpty(bean.getRgb())) {
                String[] rgb = bean.getRgb().split(",");
                holder.iv_img.setBackgroundColor(Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
            } else {
                holder.iv_img.setBackgroundColor(Color.WHITE);
            }
        }
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.itemClick(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface MainListListener {
        void itemClick(View view, MainListBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.item_main_list_img);
            tv_name = itemView.findViewById(R.id.item_main_list_name);
        }
    }
}
