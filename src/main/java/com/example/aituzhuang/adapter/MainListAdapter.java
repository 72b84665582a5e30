package com.example.aituzhuang.adapter;

import android.content.Context;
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
 * 收藏色卡列表 (and the home grid, which shows the same cards in its own item)
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ViewHolder> {
    private Context mContext;
    private List<MainListBean> mList;
    private MainListListener mListener;
    private int layoutRes = R.layout.item_main_list;
    private int imgId = R.id.item_main_list_img;
    private int nameId = R.id.item_main_list_name;

    public MainListAdapter(Context context, List<MainListBean> list, MainListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * The home grid: its item layout and the ids of the swatch and the name in it.
     */
    public MainListAdapter(Context context, List<MainListBean> list, MainListListener listener, int layoutRes, int imgId, int nameId) {
        this(context, list, listener);
        this.layoutRes = layoutRes;
        this.imgId = imgId;
        this.nameId = nameId;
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
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutRes, parent, false), imgId, nameId);
    }

    /**
     * A texture shows its thumbnail and name; a pure or raw colour shows a swatch in its rgb and
     * its product name. The swatch is handed to the listener, because the enlarged card opens from
     * its screen position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MainListBean bean = mList.get(position);
        //装馆显示名称，普通显示产品名
        holder.tv_name.setText(bean.getTextureId() > 0 ? bean.getName() : bean.getProductName());
        Utils.setCardImage(mContext, holder.iv_img, bean.getTextureId(), bean.getRgb(), bean.getThumbnail());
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

        ViewHolder(View itemView, int imgId, int nameId) {
            super(itemView);
            iv_img = itemView.findViewById(imgId);
            tv_name = itemView.findViewById(nameId);
        }
    }
}
