/*
 * Lists the user's saved colours (rows selected with "1") in a RecyclerView, and when a row is
 * tapped pops up an enlarged card that scales open from the screen quarter holding that row.
 * Tapping the card's content turns the colour into LCH, taken from stored L/C/H or from an "r,g,b"
 * string. Utils.judgeSkin then checks the hue, and the result is either a toast or
 * BridgeWebViewActivity opened with the values in its URL. The card's delete button and the
 * delete-all dialog remove rows through SQLiteUtils, then refreshCollectList pushes the fresh list
 * into both this fragment's adapter and the adapter handed in by the host. MyAnimationListener
 * keeps canClick false while a card animation runs, and largeItemAnim remembers the corner so
 * hiding mirrors showing.
 */
package com.example.aituzhuang.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.BridgeWebViewActivity;
import com.example.aituzhuang.adapter.MainListAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.MyLinearLayoutManager;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * describe：皮肤匹配界面
 */

public class SkinFragment extends Fragment implements MainListAdapter.MainListListener, DialogUtils.ConfirmListener, DialogUtils.CancelListener {

    private LinearLayout ll_delete_all;
    private ImageView iv_arrow;
    private ImageView iv_delete_all;
    private LinearLayout ll_back;
    private LinearLayout ll_home;

    private RelativeLayout rl_item;
    private RelativeLayout rl_item_layout;
    private RelativeLayout rl_item_content;
    private LinearLayout ll_item_large_button;
    private ImageView iv_item_large_btn_line;
    private ImageView iv_item_large_btn_wall;
    private ImageView iv_item_large_btn_furniture;
    private ImageView iv_item_large_btn_carpet;
    private ImageView iv_item_large_btn_decoration;

    private ImageView iv_item_image_texture;
    private ImageView iv_item_image_pure;
    private ImageView iv_item_left;
    private ImageView iv_item_delete;
    private TextView tv_item_title;

    /**
     * One show/hide scale pair per screen corner, loaded in initData; the hide ones end by making
     * rl_item GONE in MyAnimationListener.
     */
    private Animation scaleHideTopLeft, scaleShowTopLeft, scaleHideTopRight, scaleShowTopRight, scaleHideBottomLeft, scaleShowBottomLeft, scaleHideBottomRight,
            scaleShowBottomRight;
    /**
     * A single listener instance is attached to whichever of the eight animations is started, so
     * it must tell them apart by comparing against the fields.
     */
    private MyAnimationListener myAnimationListener;
    /**
     * Corner key set by showItemLarge ("topLeft", "topRight", "bottomLeft" or "bottomRight") and
     * read again on hide, so the card shrinks toward the corner it grew from.
     */
    private String largeItemAnim;
    /**
     * False while any card animation runs; it starts false and first becomes true when an
     * animation ends.
     */
    private boolean canClick;

    /**
     * Toggled by showBtnDelete(); true while the delete-all icon is shown.
     */
    private boolean showBtnDelete = false;

    private RecyclerView rv_collect;
    private MainListAdapter mAdapter;
    private SQLiteUtils sqLiteUtils;
    /**
     * The bean behind the currently opened card, used by the content tap and the card's delete
     * button.
     */
    private MainListBean localMainListBean;

    /**
     * Host views and adapter, set only by the three-argument constructor; back, home and
     * refreshCollectList rely on them.
     */
    private View mainBack, mainHome;
    private LinearLayout ll_add_tip_layout;
    private MainListAdapter mainListAdapter;

    /**
     * Leaves mainBack, mainHome and mainListAdapter null.
     */
    public SkinFragment(){

    }

    public SkinFragment(View mainBack,View mainHome,MainListAdapter mainListAdapter) {
        super();
        this.mainBack = mainBack;
        this.mainHome = mainHome;
        this.mainListAdapter = mainListAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container nothing is inflated, and initView, initListener and initData never
        // run.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_skin, container, false);
        // initView must come first, because initListener and initData use the views it looks up.
        initView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * One instance serves every clickable view; the view id picks the action.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.activity_skin_arrow:
                    showBtnDelete();
                    break;
                case R.id.activity_skin_delete_all:
                    deleteAll();
                    break;
                case R.id.activity_skin_back:
                    // Back and home are forwarded to the host's own views, so the host decides
                    // what they do.
                    mainBack.performClick();
                    break;
                case R.id.activity_skin_home:
                    mainHome.performClick();
                    break;

                // A tap on the overlay outside the card hides it, but only once no animation is
                // running.
                case R.id.item_act_main_large:
                    if (canClick) {
                        largeItemAnim(false);
                    }
                    break;
                // The hide is gated by canClick, while the skin check below runs on every tap.
                case R.id.item_act_main_large_content:
                    if (canClick) {
                        largeItemAnim(false);
                    }
                    String l =localMainListBean.getL();
                    String c =localMainListBean.getC();
                    String h =localMainListBean.getH();
                    String rgb =localMainListBean.getRgb();
                    int L = 0;
                    int C = 0;
                    int H = 0;
                    // The stored L, C and H strings are used only when all three are present;
                    // otherwise LCH is derived from the "r,g,b" string, and with neither all three
                    // stay 0.
                    if (TextUtils.isEmpty(l) || TextUtils.isEmpty(c) || TextUtils.isEmpty(h)) {
                        if (TextUtils.isEmpty(rgb)) {
                            //没有rgb，LCH保持为0
                        } else {
                            //有rgb，进行转换
                            List<String> rgbList = Arrays.asList(rgb.split(","));
                            // For rgb "200,150,120" the three parts are parsed as doubles and
                            // passed to RGB2LCH, and the int casts below drop each result's
                            // fraction.
                            double[] lchDou = ColorConverterUtils.RGB2LCH(new double[]{Double.parseDouble(rgbList.get(0)), Double.parseDouble(rgbList.get(1)),
                                    Double.parseDouble(rgbList.get(2))});
                            L = (int) lchDou[0];
                            C = (int) lchDou[1];
                            H = (int) lchDou[2];
                        }
                    } else {
                        L = Integer.parseInt(l);
                        C = Integer.parseInt(c);
                        H = Integer.parseInt(h);
                    }
                    // Only the hue feeds the skin check; L and C are used only in the URL.
                    int skinType = Utils.judgeSkin(H);
                    if (skinType == 0) {
                        //不是皮肤
                        ToastUtils.showShort("这不是人类的皮肤");
                    } else {
                        //是皮肤
                        Intent intent = new Intent(getContext(), BridgeWebViewActivity.class);
                        // For L=65, C=20, H=50 the URL is shareWorkWXUrl followed by
                        // "?l=65&c=20&h=50".
                        String url = BaseApplication.shareWorkWXUrl + "?l=" + L + "&c=" + C + "&h=" + H;
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    break;
                // Deletes only when no animation runs: the card starts hiding, the open bean's row
                // is removed, and both lists reload.
                case R.id.item_act_main_large_delete:
                    if (canClick) {
                        largeItemAnim(false);
                        sqLiteUtils.deleteContacts(localMainListBean);
                        refreshCollectList();
                    }
                    break;

            }
        }
    }

    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            canClick = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the four hide animations collapse the overlay, and only once they end, so the
            // shrink is seen first; show animations leave it visible.
            if (scaleHideTopLeft.equals(animation) || scaleHideTopRight.equals(animation) || scaleHideBottomLeft.equals(animation) ||
                    scaleHideBottomRight.equals(animation)) {
                rl_item.setVisibility(View.GONE);
            }
            canClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void initView(View view) {
        rv_collect = (RecyclerView) view.findViewById(R.id.activity_skin_list);
        ll_delete_all = (LinearLayout) view.findViewById(R.id.activity_skin_delete_all_layout);
        iv_arrow = (ImageView) view.findViewById(R.id.activity_skin_arrow);
        iv_delete_all = (ImageView) view.findViewById(R.id.activity_skin_delete_all);
        ll_back = (LinearLayout) view.findViewById(R.id.activity_skin_back);
        ll_home = (LinearLayout) view.findViewById(R.id.activity_skin_home);
        ll_add_tip_layout = (LinearLayout) view.findViewById(R.id.frame_skin_add_tip_layout);
        // The add tip is made visible every time the view is built.
        ll_add_tip_layout.setVisibility(View.VISIBLE);

        // rl_item is the full overlay, rl_item_layout's padding places the card, and
        // rl_item_content is the card that is animated.
        rl_item = (RelativeLayout) view.findViewById(R.id.item_act_main_large);
        rl_item_layout = (RelativeLayout) view.findViewById(R.id.item_act_main_large_layout);
        rl_item_content = (RelativeLayout) view.findViewById(R.id.item_act_main_large_content);

        iv_item_image_texture = (ImageView) view.findViewById(R.id.item_act_main_large_image_texture);
        iv_item_image_pure = (ImageView) view.findViewById(R.id.item_act_main_large_image_pure);
        iv_item_left = (ImageView) view.findViewById(R.id.item_act_main_large_image_left);
        iv_item_delete = (ImageView) view.findViewById(R.id.item_act_main_large_delete);
        tv_item_title = (TextView) view.findViewById(R.id.item_act_main_large_title);


    }

    private void initListener() {
        MyClickListener clickListener = new MyClickListener();
        iv_arrow.setOnClickListener(clickListener);
        iv_delete_all.setOnClickListener(clickListener);
        ll_back.setOnClickListener(clickListener);
        ll_home.setOnClickListener(clickListener);
        rl_item.setOnClickListener(clickListener);
        rl_item_content.setOnClickListener(clickListener);
        // The whole overlay, the card content and the card's delete icon share one listener, so
        // their order in the switch is what separates them.
        iv_item_delete.setOnClickListener(clickListener);
    }

    private void initData() {
        myAnimationListener = new MyAnimationListener();
        scaleHideTopLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_top_left);
        scaleShowTopLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_top_left);
        scaleHideBottomRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_bottom_right);
        scaleShowBottomRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_buttom_right);
        scaleHideTopRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_top_right);
        scaleShowTopRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_top_right);
        scaleHideBottomLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_bottom_left);
        scaleShowBottomLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_bottom_left);

        // The same SQLiteUtils instance serves the initial load, single deletes and delete-all.
        sqLiteUtils = SQLiteUtils.getInstance();
//收藏列表
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getContext());
        // The "1" argument here must match the one in refreshCollectList and deleteAllContact, or
        // the list and the deletes would cover different rows.
        List<MainListBean> dataLocal = sqLiteUtils.selectAllContacts("1");
        // Passing this makes row taps arrive in itemClick.
        mAdapter = new MainListAdapter(getContext(), dataLocal, this);
        rv_collect.setLayoutManager(linearLayoutManager);
        rv_collect.setAdapter(mAdapter);
    }

    @Override
    public void itemClick(View view, MainListBean listBean) {
        showItemLarge(view, listBean);
    }


    /**
     * Fills the card from the bean, places it over the tapped row, then animates it open or
     * closed.
     */
    private void showItemLarge(View view, MainListBean listBean) {
        localMainListBean = listBean;
        Utils.setUImage(getContext(), listBean.getU(), iv_item_left);
        iv_item_delete.setImageDrawable(getResources().getDrawable(R.mipmap.delete));
        GradientDrawable purOval = (GradientDrawable) iv_item_image_pure.getBackground();
        // A textured item shows its rounded thumbnail, and the plain oval is set almost fully
        // transparent (alpha 1 of 255).
        if (listBean.getTextureId()>0) {
            tv_item_title.setText(listBean.getName());
            Utils.setRoundImage(getContext(), listBean.getThumbnail(), iv_item_image_texture, 5f);
            // 请设置纯色图透明度
            purOval.setColor(Color.argb(1, 255, 255, 255));
        } else {
            // A plain colour fills the oval from its "r,g,b" string, falling back to white when it
            // is empty.
            tv_item_title.setText(listBean.getProductName());
            if (TextUtils.isEmpty(listBean.getRgb())) {
                purOval.setColor(Color.WHITE);
            } else {
                List<String> rgbList = Arrays.asList(listBean.getRgb().split(","));
                // Each part must be an integer string; for "255,128,0" the oval becomes
                // Color.rgb(255, 128, 0).
                purOval.setColor(Color.rgb(Integer.parseInt(rgbList.get(0)), Integer.parseInt(rgbList.get(1)), Integer.parseInt(rgbList.get(2))));
            }
        }
        int[] pointArr = new int[2];
        // Window coordinates of the tapped row's top-left corner decide the corner and the padding
        // below.
        view.getLocationInWindow(pointArr);
        int pointX = pointArr[0];
        int pointY = pointArr[1];
        int[] windowSize = Utils.getScreenSize(getActivity());
        int height = view.getHeight();
        int width = view.getWidth();
        int rlItemSize = Utils.Dp2Px(getContext(), 85);
        // Each half compares with the screen midpoint. On a 1080x1920 screen a row at (40, 1500),
        // 200 px high, is in the bottom-left quarter; with rlItemSize 255 the top padding is 1500
        // - 255 + 200 = 1445.
        if (pointX <= windowSize[0] / 2 && pointY <= windowSize[1] / 2) {
        //左上
            largeItemAnim = "topLeft";
            // In the top quarters the card's top edge lines up with the row's top.
            rl_item_layout.setPadding(pointX, pointY, 0, 0);
        } else if (pointX <= windowSize[0] / 2 && pointY > windowSize[1] / 2) {
        //左下
            largeItemAnim = "bottomLeft";
            // In the bottom quarters the offset is shifted up by the card size minus the row
            // height, so the card's bottom lines up with the row's bottom.
            rl_item_layout.setPadding(pointX, pointY - rlItemSize + height - 0, 0, 0);
        } else if (pointX > windowSize[0] / 2 && pointY <= windowSize[1] / 2) {
        //右上
            largeItemAnim = "topRight";
            // In the right quarters the same shift on x lines the card's right edge up with the
            // row's right edge.
            rl_item_layout.setPadding(pointX - rlItemSize + width, pointY, 0, 0);
        } else if (pointX > windowSize[0] / 2 && pointY > windowSize[1] / 2) {
        //右下
            largeItemAnim = "bottomRight";
            rl_item_layout.setPadding(pointX - rlItemSize + width, pointY - rlItemSize + height - 0, 0, 0);
        } else {
            largeItemAnim = "topLeft";
            rl_item_layout.setPadding(pointX, pointY, 0, 0);
        }
        // 大图未显示时展开，已显示时收起
        largeItemAnim(rl_item.getVisibility() != View.VISIBLE);
    }


    /**
     * Showing makes the overlay visible before the animation starts; hiding leaves it visible
     * until the hide animation ends.
     */
    private void largeItemAnim(boolean showItemLarge) {
        if (showItemLarge) {
            rl_item.setVisibility(View.VISIBLE);
        }
        // The default branch treats any other key like "topLeft".
        switch (largeItemAnim) {
            case "topLeft":
                if (showItemLarge) {
                    rl_item_content.startAnimation(scaleShowTopLeft);
                    scaleShowTopLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopLeft);
                    scaleHideTopLeft.setAnimationListener(myAnimationListener);
                }
                break;
            case "topRight":
                if (showItemLarge) {
                    rl_item_content.startAnimation(scaleShowTopRight);
                    scaleShowTopRight.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopRight);
                    scaleHideTopRight.setAnimationListener(myAnimationListener);
                }
                break;
            case "bottomLeft":
                if (showItemLarge) {
                    rl_item_content.startAnimation(scaleShowBottomLeft);
                    scaleShowBottomLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideBottomLeft);
                    scaleHideBottomLeft.setAnimationListener(myAnimationListener);
                }
                break;
            case "bottomRight":
                if (showItemLarge) {
                    rl_item_content.startAnimation(scaleShowBottomRight);
                    scaleShowBottomRight.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideBottomRight);
                    scaleHideBottomRight.setAnimationListener(myAnimationListener);
                }
                break;
            default:
                if (showItemLarge) {
                    rl_item_content.startAnimation(scaleShowTopLeft);
                    scaleShowTopLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopLeft);
                    scaleHideTopLeft.setAnimationListener(myAnimationListener);
                }
                break;
        }
    }

    /**
     * Called when the dialog is confirmed: all matching rows are deleted, both lists reload, and
     * the delete-all icon is hidden again.
     */
    @Override
    public void confirm(View view, Dialog dialog) {
        sqLiteUtils.deleteAllContact("1");
        refreshCollectList();
        showBtnDelete();
    }

    /**
     * Cancel also toggles, so the delete-all icon is hidden whichever button is chosen.
     */
    @Override
    public void cancel(View view, Dialog dialog) {
        showBtnDelete();
    }

    /**
     * Re-reads the rows from the database and gives the same list to this fragment's adapter and
     * to the host's adapter, keeping both screens in step.
     */
    public void refreshCollectList() {
        List<MainListBean> dataLocal = sqLiteUtils.selectAllContacts("1");
        mAdapter.setData(dataLocal);
        mainListAdapter.setData(dataLocal);
    }

    /**
     * The arrow points down while the delete-all icon is visible and up while it is hidden.
     */
    private void showBtnDelete() {
        showBtnDelete = !showBtnDelete;
        if (showBtnDelete) {
            iv_arrow.setImageResource(R.mipmap.btn_arrow_down);
            iv_delete_all.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.mipmap.btn_arrow_up);
            iv_delete_all.setVisibility(View.GONE);
        }
    }

    /**
     * This fragment is both the confirm and cancel listener, so the answer comes back through
     * confirm() or cancel().
     */
    private void deleteAll() {
        DialogUtils.showDialog(getContext(), "删除所有吗？", "取消", "删除", true, true,
                this, this);
    }
}
