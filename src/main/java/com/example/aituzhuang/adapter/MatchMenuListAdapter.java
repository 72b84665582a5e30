/*
 * Feeds a RecyclerView with one row per MatchBean.ListBean, followed by one footer row whose
 * height comes from the screen size. Each content row paints a swatch from the bean's RGB string.
 * When that string is empty, it uses the bean's L, C and H values instead, and it shows a delta
 * figure measured against the reference Lab colour passed to setData. changeView picks which row
 * is expanded to 90dp with its extra details shown, while the other rows are 40dp high with a side
 * inset that depends on the flag from setData. setData must supply a Lab array before any non-null
 * bean is bound, and the Context must be an Activity because the footer bind casts it.
 */
package com.example.aituzhuang.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.entity.MatchBean;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class MatchMenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; any position at or past the list size maps to the
     * footer type.
     */
    public static final int ITEM_TYPE_CONTENT = 0;
    public static final int ITEM_TYPE_BOTTOM = 1;

    private Context mContext;
    private List<MatchBean.ListBean> mList;
    private MatchMenuListListener mListener;
    /**
     * Index of the expanded row; it starts at 0, so the first row is expanded until changeView is
     * called.
     */
    private int currentPosition;
    private float distance;
    private int top;
    /**
     * Side flag from setData: "right" puts the inset of collapsed rows on the right, and anything
     * else, null included, puts it on the left.
     */
    private String mFlag;
    /**
     * Reference colour as Lab components; bind reads indexes 0 to 2, so it must hold at least
     * three values.
     */
    private double[] labNormal;

    /**
     * Receives taps on a row's add button together with the bean and the adapter position captured
     * when that row was bound.
     */
    public interface MatchMenuListListener {
        void itemMatchAdd(View v, MatchBean.ListBean bean, int position);
    }

    public MatchMenuListAdapter(Context context, List<MatchBean.ListBean> list, MatchMenuListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Replaces the list, the side flag and the reference colour together and rebinds every row, so
     * deltas and insets change at once.
     */
    public void setData(List<MatchBean.ListBean> list, String flag, double[] lab) {
        mList = list;
        mFlag = flag;
        labNormal = lab;
        notifyDataSetChanged();
    }

    /**
     * Moves the expanded row to pos and rebinds every row, so the previously expanded one
     * collapses.
     */
    public void changeView(int pos, float distance, int top) {
        currentPosition = pos;
        this.distance = distance;
        this.top = top;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With n beans, position n is the footer, since getItemCount reports n + 1.
        if (position >= mList.size()){
            return ITEM_TYPE_BOTTOM;
        }
        else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTENT) {
            return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_match, parent, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_match_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            // Footer height is the second value from Utils.getScreenSize less 160dp; the cast
            // throws ClassCastException unless mContext is an Activity.
            int screenH = Utils.getScreenSize((Activity) mContext)[1];
            int dp160 = Utils.Dp2Px(mContext, 160);
            int height = screenH - dp160;
            FooterViewHolder footViewHolder = (FooterViewHolder)holder;
            ViewGroup.LayoutParams lp = footViewHolder.linearLayout.getLayoutParams();
            lp.height = height;
            footViewHolder.linearLayout.setLayoutParams(lp);
        } else {
            final MainViewHolder viewHolder = (MainViewHolder) holder;
            ViewGroup.LayoutParams lp = viewHolder.iv_match_bg.getLayoutParams();

            // Height, padding and visibility are set in both branches because holders are recycled
            // and would otherwise keep the look of the row they showed before.
            int dp90 = Utils.Dp2Px(mContext, 90);
            int dp40 = Utils.Dp2Px(mContext, 40);
            if (position == currentPosition) {
                lp.height = dp90;
                viewHolder.rl_item.setPadding(0, 0, 0, 0);
                viewHolder.iv_info_image2.setVisibility(View.VISIBLE);
                viewHolder.iv_info_image3.setVisibility(View.VISIBLE);
                viewHolder.tv_info_code.setVisibility(View.VISIBLE);
                viewHolder.tv_delta.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_info_image2.setVisibility(View.GONE);
                viewHolder.iv_info_image3.setVisibility(View.GONE);
                viewHolder.tv_info_code.setVisibility(View.GONE);
                viewHolder.tv_delta.setVisibility(View.GONE);
                lp.height = dp40;
                // The row just below the expanded one gets a 10dp inset and rows further away get
                // 20dp; with currentPosition 2, row 3 is inset 10dp and rows 0, 1 and 4 are inset
                // 20dp.
                if (position == currentPosition + 1) {
                    if ("right".equals(mFlag)) {
                        viewHolder.rl_item.setPadding(0, 0, Utils.Dp2Px(mContext, 10), 0);
                    } else {
                        viewHolder.rl_item.setPadding(Utils.Dp2Px(mContext, 10), 0, 0, 0);
                    }
                } else {
                    if ("right".equals(mFlag)) {
                        viewHolder.rl_item.setPadding(0, 0, Utils.Dp2Px(mContext, 20), 0);
                    } else {
                        viewHolder.rl_item.setPadding(Utils.Dp2Px(mContext, 20), 0, 0, 0);
                    }
                }
            }

            // The row background must be a GradientDrawable or this cast throws. mutate gives this
            // row its own state, so setting its colour leaves the other rows' colours alone.
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.iv_match_bg.getBackground().mutate();
            final MatchBean.ListBean bean = mList.get(position);
            if (bean != null) {
                viewHolder.ll_match_info.setVisibility(View.VISIBLE);
                viewHolder.iv_match_add.setVisibility(View.VISIBLE);
                // An RGB string such as "120,80,60" is split on commas and its first three parts
                // are parsed as ints; fewer parts or non-numeric text throws.
                if (!TextUtils.isEmpty(bean.getRgb())) {
                    String[] strs = bean.getRgb().split(",");
                    List<String> list = Arrays.asList(strs);
                    gradientDrawable.setColor(Color.rgb(Integer.parseInt(list.get(0)), Integer.parseInt(list.get(1)), Integer.parseInt(list.get(2))));
                    Utils.setTextViewColor(Integer.parseInt(list.get(0)), Integer.parseInt(list.get(1)), Integer.parseInt(list.get(2)),
                            viewHolder.tv_delta);
                } else {
                    // Without an RGB string, the swatch comes from converting the bean's L, C and
                    // H strings, with each channel truncated to int.
                    double[] rgb = ColorConverterUtils.LCH2RGB(new double[]{Double.parseDouble(bean.getL()), Double.parseDouble(bean.getC()), Double.parseDouble(bean.getH())});
                    gradientDrawable.setColor(Color.rgb((int)rgb[0], (int)rgb[1], (int)rgb[2]));
                    Utils.setTextViewColor((int)rgb[0], (int)rgb[1], (int)rgb[2], viewHolder.tv_delta);
                }
                Utils.setUImage(mContext, bean.getU(), viewHolder.iv_info_image1);
                // L, C and H are parsed again as ints here, so they must be whole-number strings
                // even though the double parses above accept decimals.
                Utils.setLCHImage(mContext, Integer.parseInt(bean.getL()), Integer.parseInt(bean.getC()), Integer.parseInt(bean.getH()), viewHolder.iv_info_image2);
                Utils.setColorBoard(mContext, Integer.parseInt(bean.getH()), viewHolder.iv_info_image3);
                viewHolder.tv_info_code.setText(bean.getProductName());
                // The delta compares the bean's Lab colour, converted from L, C and H, with
                // labNormal, so labNormal must already be set.
                double[] lab = ColorConverterUtils.LCH2LAB(new double[]{Double.parseDouble(bean.getL()), Double.parseDouble(bean.getC()), Double.parseDouble(bean.getH())});
                double delta = Utils.getDeltaE(labNormal[0], labNormal[1], labNormal[2], lab[0], lab[1], lab[2]);
                String value = "";
                String text = "";
                // Deltas under 10 show one decimal, so 3.46 becomes "3.5"; larger ones are
                // truncated, so 12.9 becomes "12". String.format uses the default locale, so the
                // decimal mark can be a comma.
                if (delta < 10) {
                    value = String.format("%.1f", delta);
                } else {
                    value += (int) delta;

                }
                // A triangle sign is put before the number.
                text += "\u25B3" + value;
                viewHolder.tv_delta.setText(text);
            } else {
                // A null entry renders as a blank white row with its info and add button hidden.
                gradientDrawable.setColor(Color.WHITE);
                viewHolder.ll_match_info.setVisibility(View.GONE);
                viewHolder.iv_match_add.setVisibility(View.GONE);
                Utils.setTextViewColor(255, 255, 255,
                        viewHolder.tv_delta);
            }

            // The listener is set on every bind so the recycled button reports this row's bean and
            // position, not an earlier row's.
            viewHolder.iv_match_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemMatchAdd(v, bean, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer.
        if (mList == null) {
            return 0;
        } else {
            // one extra row for the footer
            return mList.size() + 1;
        }
    }


    /**
     * Looks up the content row's views once; iv_match_bg is a TextView whose background is the
     * swatch.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private TextView iv_match_bg;
        private LinearLayout ll_match_info;
        private ImageView iv_info_image1;
        private ImageView iv_info_image2;
        private ImageView iv_info_image3;
        private TextView tv_info_code;
        private ImageView iv_match_add;
        private TextView tv_delta;

        MainViewHolder(View view) {
            super(view);

            rl_item = view.findViewById(R.id.item_match_layout);
            iv_match_bg = view.findViewById(R.id.item_match_bg);
            ll_match_info = view.findViewById(R.id.item_match_info);
            iv_info_image1 = view.findViewById(R.id.item_match_info_image1);
            iv_info_image2 = view.findViewById(R.id.item_match_info_image2);
            iv_info_image3 = view.findViewById(R.id.item_match_info_image3);
            tv_info_code = view.findViewById(R.id.item_match_info_code);
            iv_match_add = view.findViewById(R.id.item_match_add);
            tv_delta = view.findViewById(R.id.item_match_delta);
        }
    }

    /**
     * Holds the footer layout whose height onBindViewHolder sets on each bind.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;

        FooterViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.item_match_footer_layout);
        }
    }
}
