/*
 * Shows texture types as a drop-down list of tappable names. Each bind colours a name from its
 * bean's selected flag. A tap only reports the position. Changing the flags and redrawing are left
 * to the listener.
 */
package com.example.aituzhuang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.TextureTypeBean;

import java.util.List;

/**
 * 质感分类下拉菜单
 */
public class MenuDropDownAdapter extends RecyclerView.Adapter<MenuDropDownAdapter.ViewHolder> {
    private Context mContext;
    private List<TextureTypeBean.ListBean> mList;
    /**
     * Called on every tap with no null check, so one must be given.
     */
    private MenuListListener mListener;

    public MenuDropDownAdapter(Context context, List<TextureTypeBean.ListBean> list, MenuListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row. Passing null empties the menu through
     * getItemCount.
     */
    public void refreshData(List<TextureTypeBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_menu_drop_down, parent, false));
    }

    /**
     * The selected type is drawn gold with white text, the others white with black text. The
     * listener marks the selection and calls refreshData.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextureTypeBean.ListBean bean = mList.get(position);
        holder.tv_name.setText(bean.getName());
        if (bean.isSelected()) {
            holder.tv_name.setTextColor(Color.WHITE);
            // Text colour and background are set in both branches, so a recycled row shows the
            // state of its own bean.
            holder.tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.btn_golden));
        } else {
            holder.tv_name.setTextColor(Color.BLACK);
            holder.tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.btn_white_golden));
        }
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position. The adapter changes nothing itself on a tap, so
                // the row looks the same until the listener updates the flags.
                mListener.itemClickMenu(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface MenuListListener {
        void itemClickMenu(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.item_menu_drop_down_name);
        }
    }
}
