package com.example.aituzhuang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.CardBean;
import com.example.aituzhuang.utils.Utils;

import java.util.List;

/**
 * 产品详情色卡本
 */
public class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ViewHolder> {
    private Context mContext;
    private List<CardBean.ListBean> mList;
    /**
     * The deck row that holds the product, 0 when the card has no model.
     */
    private int productY;

    public ProductDetailAdapter(Context context, CardBean cardBean) {
        mContext = context;
        mList = cardBean.getList();
        if (cardBean.getModel() != null) {
            productY = cardBean.getModel().getY();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_detail, parent, false));
    }

    /**
     * Cells come in the server's order and the horizontal grid stacks maxX of them per column.
     * The card model names only the product's row, so the cells of that row get the gold frame.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardBean.ListBean bean = mList.get(position);
        Utils.setCardImage(mContext, holder.iv_img, bean.getTextureId(), bean.getRgb(), bean.getThumbnail(), R.mipmap.placeloader);
        if (bean.getY() == productY) {
            holder.itemView.setBackgroundResource(R.color.colorGold);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.item_product_detail_img);
        }
    }
}
