/*
 * Shows a list of saved favourites read from SQLite under the key "1", lets the user enlarge one
 * item with a scale animation anchored to the thumbnail's screen corner, and loads that item's
 * colour into the content area. After a room type is picked, the Next button passes the room code
 * and the colour's lightness, chroma and hue strings to the host through AiClickListener.
 * onCreateView runs initView, initListener and initData in that order, because the later two use
 * the views found by the first. The click handlers share several fields: lightness, chroma, hue,
 * type, localMainListBean, largeItemAnim and canClick. Each delete refreshes both this fragment's
 * adapter and the host's adapter.
 */
package com.example.aituzhuang.fragment;

import android.app.Dialog;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.MainListAdapter;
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
 * The fragment passes itself as the item listener to its own MainListAdapter and as both the
 * confirm and the cancel listener to the delete-all dialog.
 */
public class AIFragment extends Fragment implements MainListAdapter.MainListListener, DialogUtils.ConfirmListener, DialogUtils.CancelListener {
    /**
     * mainBack, mainHome, mainListAdapter and aiClickListener are set only by the four-argument
     * constructor; the no-argument constructor leaves them null.
     */
    private View mainBack;  // 首页返回
    private View mainHome;  // 首页
    /**
     * Adapter owned by the host screen; refreshCollectList pushes the same list into it and into
     * mAdapter so both lists stay the same.
     */
    private MainListAdapter mainListAdapter;  // 首页收藏列表适配器
    private AiClickListener aiClickListener;    // ai按钮监听

    private RecyclerView rv_collect;
    private MainListAdapter mAdapter;
    /**
     * Starts false, so the first showBtnDelete call shows the delete-all button and the next call
     * hides it again.
     */
    private boolean showBtnDelete = false;  // 是否显示删除按钮
    private LinearLayout ll_home;   // 左上角返回按钮

    private LinearLayout ll_delete_all;
    private ImageView iv_arrow;
    private ImageView iv_delete_all;
    private LinearLayout ll_room_type;
    private TextView tv_room_type;          // 当前所选房型

    private RelativeLayout rl_room_type;    // 房型布局
    private TextView tv_living_room;        // 客厅
    private TextView tv_restaurant;         // 餐厅
    private TextView tv_bedchamber;         // 卧室

    private LinearLayout ll_add_layout;
    private LinearLayout ll_empty_layout;
    private LinearLayout ll_content_layout;
    private ImageView iv_back_add;          // 返回添加按钮

    private ImageView iv_img_texture;       // 纹理图片
    private ImageView iv_img_pure;          // 纯色图片背景
    private ImageView iv_img_empty;         // 空状态图片
    private TextView tv_type_living_room;   // 客厅按钮
    private TextView tv_type_restaurant;    // 餐厅按钮
    private TextView tv_type_bedroom;       // 卧室按钮
    private ImageView iv_next;              // 确认按钮

    private RelativeLayout rl_item;              // 放大item
    private RelativeLayout rl_item_layout;       // 放大item位置
    private RelativeLayout rl_item_content;      // 放大item内容
    private ImageView iv_item_image_texture;       // 图片
    private ImageView iv_item_image_pure;       // 图片
    private ImageView iv_item_left;                     // 图片左测按钮
    private ImageView iv_item_delete;          // 删除按钮
    private TextView tv_item_title;                  // 标题
    private LinearLayout ll_empty_list_layout;
    private ImageView iv_item_large_btn_line;           // 边线
    private ImageView iv_item_large_btn_carpet;         // 地毯
    private ImageView iv_item_large_btn_wall;           // 墙漆
    private ImageView iv_item_large_btn_decoration;     // 硬装
    private ImageView iv_item_large_btn_furniture;      // 软装
    private LinearLayout ll_item_large_button;
    private MyAnimationListener myAnimationListener;    // 动画事件

    private Animation scaleHideTopLeft;     // 图片缩小
    private Animation scaleShowTopLeft;     // 图片放大
    private Animation scaleHideBottomRight; // 图片缩小
    private Animation scaleShowBottomRight; // 图片放大
    private Animation scaleHideTopRight;    // 图片缩小
    private Animation scaleShowTopRight;    // 图片放大
    private Animation scaleHideBottomLeft;  // 图片缩小
    private Animation scaleShowBottomLeft;  // 图片放大
    /**
     * Starts false and only becomes true when an animation ends, so taps on the enlarged item do
     * nothing until its opening animation has finished.
     */
    private boolean canClick;               // 动画进行中禁止点击

    /**
     * Holds "topLeft", "bottomLeft", "topRight" or "bottomRight", set in showItemLarge, so that
     * closing uses the same corner as the opening did.
     */
    private String largeItemAnim;           // 大图动画方向

    private SQLiteUtils sqLiteUtils;

    /**
     * The item last passed to showItemLarge; the click handlers for the enlarged view's content
     * and delete button read it.
     */
    private MainListBean localMainListBean;

    /**
     * lightness, chroma and hue hold the chosen colour as strings, and an empty value means no
     * colour is chosen yet; type holds the room code "43", "42" or "44".
     */
    private String lightness;
    private String chroma;
    private String hue;
    private String type;

    public AIFragment() {

    }

    public AIFragment(View mainBack, View mainHome, MainListAdapter mainListAdapter, AiClickListener aiListener) {
        this.mainBack = mainBack;
        this.mainHome = mainHome;
        this.mainListAdapter = mainListAdapter;
        this.aiClickListener = aiListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When container is null, no layout is inflated, the init methods never run and the method
        // returns null.
        View view = null;
        if (container != null) {
            view = inflater.inflate(R.layout.fragment_ai, container, false);

            // Listeners and data both use the fields that initView fills, so this order must stay.
            initView(view);
            initListener();
            initData();
        }
        return view;
    }

    private void initView(View view) {
        rv_collect = view.findViewById(R.id.activity_ai_list); // 收藏列表
        ll_delete_all = view.findViewById(R.id.activity_ai_delete_all_layout); // 上部清除布局
        iv_arrow = view.findViewById(R.id.activity_ai_arrow); // 删除按钮上箭头
        iv_delete_all = view.findViewById(R.id.activity_ai_delete_all); // 删除按钮
        ll_room_type = view.findViewById(R.id.header_ai_room_type_layout); // 房型下拉文本
        tv_room_type = view.findViewById(R.id.header_ai_room_type); // 当前所选房型
        ll_home = view.findViewById(R.id.header_ai_home); // 左上角返回按钮
        rl_room_type = view.findViewById(R.id.activity_ai_room_type); // 选择房型布局
        tv_living_room = view.findViewById(R.id.header_ai_room_type_living_room); // 客厅
        tv_restaurant = view.findViewById(R.id.header_ai_room_type_restaurant); // 餐厅
        tv_bedchamber = view.findViewById(R.id.header_ai_room_type_bedchamber); // 卧室
        ll_add_layout = view.findViewById(R.id.frame_ai_add_layout); // 添加区域布局
        ll_empty_layout = view.findViewById(R.id.frame_ai_empty_layout); // 空列表布局
        ll_empty_list_layout = view.findViewById(R.id.activity_ai_empty_list_layout); // 空列表布局
        ll_content_layout = view.findViewById(R.id.frame_ai_content_layout); // 内容区域布局
        iv_img_texture = view.findViewById(R.id.activity_ai_img_texture); // 纹理图片
        iv_img_pure = view.findViewById(R.id.activity_ai_img_pure); // 纯色图片
        iv_img_empty = view.findViewById(R.id.activity_ai_img_empty); // 空状态图片
        iv_back_add = view.findViewById(R.id.activity_ai_back_add); // 返回添加按钮
        tv_type_living_room = view.findViewById(R.id.activity_ai_type_living_room); // 客厅
        tv_type_restaurant = view.findViewById(R.id.activity_ai_type_restaurant); // 餐厅
        tv_type_bedroom = view.findViewById(R.id.activity_ai_type_bedroom); // 卧室
        iv_next = view.findViewById(R.id.activity_ai_next); // 下一页确认按钮
        rl_item = view.findViewById(R.id.item_act_main_large); // 收藏列表item大图
        rl_item_layout = view.findViewById(R.id.item_act_main_large_layout); // 收藏列表item大图位置布局
        rl_item_content = view.findViewById(R.id.item_act_main_large_content); // 收藏列表item大图内容布局
        iv_item_image_texture = view.findViewById(R.id.item_act_main_large_image_texture); // 收藏列表item大图纹理
        iv_item_image_pure = view.findViewById(R.id.item_act_main_large_image_pure); // 收藏列表item大图纯色
        iv_item_left = view.findViewById(R.id.item_act_main_large_image_left); // 收藏列表item大图左侧按钮
        iv_item_delete = view.findViewById(R.id.item_act_main_large_delete); // 收藏列表item大图删除按钮
        tv_item_title = view.findViewById(R.id.item_act_main_large_title); // 收藏列表item大图标题
    }

    private void initListener() {
        // One listener instance serves every clickable view and picks its action from the view id.
        MyClickListener click = new MyClickListener();
        iv_arrow.setOnClickListener(click);
        iv_delete_all.setOnClickListener(click);
        ll_room_type.setOnClickListener(click);
        ll_home.setOnClickListener(click);
        tv_living_room.setOnClickListener(click);
        tv_restaurant.setOnClickListener(click);
        tv_bedchamber.setOnClickListener(click);
        iv_back_add.setOnClickListener(click);
        tv_type_living_room.setOnClickListener(click);
        tv_type_restaurant.setOnClickListener(click);
        tv_type_bedroom.setOnClickListener(click);
        iv_next.setOnClickListener(click);
        rl_item.setOnClickListener(click);
        rl_item_content.setOnClickListener(click);
        iv_item_delete.setOnClickListener(click);
        ll_empty_layout.setOnClickListener(click);
        ll_empty_list_layout.setOnClickListener(click);
    }

    private void initData() {
        myAnimationListener = new MyAnimationListener();
        // The eight animations are loaded once and reused for every open and close; their listener
        // is attached each time they are started.
        scaleHideTopLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_top_left);
        scaleShowTopLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_top_left);
        scaleHideBottomRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_bottom_right);
        scaleShowBottomRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_buttom_right);
        scaleHideTopRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_top_right);
        scaleShowTopRight = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_top_right);
        scaleHideBottomLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_hide_bottom_left);
        scaleShowBottomLeft = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_show_bottom_left);
        sqLiteUtils = SQLiteUtils.getInstance();
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getContext());
        // "1" is the favourites key; deleteAllContact and refreshCollectList use the same key, so
        // all three work on one set of rows.
        List<MainListBean> mainListBean = sqLiteUtils.selectAllContacts("1");

        mAdapter = new MainListAdapter(getContext(), mainListBean, this);
        rv_collect.setLayoutManager(mLayoutManager);
        rv_collect.setAdapter(mAdapter);
        showView(mainListBean);
    }

    /**
     * A non-empty list shows the add area, and an empty list shows both empty-state layouts. The
     * content layout is hidden either way, so a refresh also hides any colour shown there.
     */
    private void showView(List<MainListBean> mainListBean) {
        if (mainListBean.size() > 0) { // 如果列表不为空
            ll_empty_list_layout.setVisibility(View.GONE);
            ll_empty_layout.setVisibility(View.GONE);
            ll_content_layout.setVisibility(View.GONE);
            ll_add_layout.setVisibility(View.VISIBLE);
        } else {
            ll_add_layout.setVisibility(View.GONE);
            ll_content_layout.setVisibility(View.GONE);
            ll_empty_list_layout.setVisibility(View.VISIBLE); // 空状态显示
            ll_empty_layout.setVisibility(View.VISIBLE); // 空状态显示
        }
    }

    /**
     * 点击列表item显示大图
     */
    @Override
    public void itemClick(View view, MainListBean mainListBean) {
        showItemLarge(view, mainListBean);
    }

    private void showItemLarge(View view, MainListBean mainListBean) {
        localMainListBean = mainListBean;
        // Fills the enlarged view from the tapped item before the animation starts, so the content
        // is already in place when it appears.
        Utils.setUImage(getContext(), mainListBean.getU(), iv_item_left);
        iv_item_delete.setImageDrawable(getResources().getDrawable(R.mipmap.delete));
        // The cast needs the pure-colour view's background to be a GradientDrawable; any other
        // drawable type throws ClassCastException.
        GradientDrawable background = (GradientDrawable) iv_item_image_pure.getBackground();
        // A positive textureId marks a texture item, which shows its name and rounded thumbnail
        // over an almost transparent background (alpha 1 of 255). Other items show the product
        // name over their RGB colour.
        if (mainListBean.getTextureId() > 0) {
            tv_item_title.setText(mainListBean.getName());
            Utils.setRoundImage(getContext(), mainListBean.getThumbnail(), iv_item_image_texture, 5.0F);
            background.setColor(Color.argb(1, 255, 255, 255));
        } else {
            tv_item_title.setText(mainListBean.getProductName());
            if (!TextUtils.isEmpty(mainListBean.getRgb())) {
                // rgb must be "r,g,b" integers, such as "200,180,150", which gives Color.rgb(200,
                // 180, 150). Fewer than three parts throws IndexOutOfBoundsException, and
                // non-integer parts throw NumberFormatException.
                List<String> rgb = Arrays.asList(mainListBean.getRgb().split(","));
                background.setColor(Color.rgb(Integer.parseInt(rgb.get(0)), Integer.parseInt(rgb.get(1)), Integer.parseInt(rgb.get(2))));
            } else {
                background.setColor(Color.WHITE);
            }
        }
        int[] location = new int[2];    // 缩略图位置
        // These are window coordinates of the thumbnail's top-left corner, which the quadrant test
        // below compares with half the screen size.
        view.getLocationInWindow(location); // 左上角为原点
        int viewPositionX = location[0];    // 横坐标
        int viewPositionY = location[1];    // 纵坐标
        // screenSize[0] is compared with x and screenSize[1] with y, so they are used as screen
        // width and height.
        int[] screenSize = Utils.getScreenSize(getActivity());
        int viewHeight = view.getHeight();  // 获取缩略图高度
        int viewWidth = view.getWidth();    // 获取缩略图宽度
        // 85 dp in pixels; the same value is used for both width and height offsets below, so the
        // enlarged view is placed as a square.
        int largeImageWidth = Utils.Dp2Px(getContext(), 85.0F);    // 获放大图的宽度

        // The thumbnail's quadrant decides where the enlarged view is anchored. Example: on a
        // 1080x1920 screen, a 100x100 thumbnail at (800, 1200) with an enlarged size of 255 px is
        // bottom right. The padding becomes (800-255+100, 1200-255+100) = (645, 1045), so the
        // enlarged view's right and bottom edges line up with the thumbnail's. A point exactly on
        // the midline counts as left or top.
        if (viewPositionX <= screenSize[0] / 2 && viewPositionY <= screenSize[1] / 2) { // 缩略图在左上角
            largeItemAnim = "topLeft";
            rl_item_layout.setPadding(viewPositionX, viewPositionY, 0, 0);
        } else if (viewPositionX <= screenSize[0] / 2 && viewPositionY > screenSize[1] / 2) {   // 缩略图在左下角
            largeItemAnim = "bottomLeft";
            rl_item_layout.setPadding(viewPositionX, viewPositionY  - largeImageWidth + viewHeight - 0, 0, 0);
        } else if (viewPositionX > screenSize[0] / 2 && viewPositionY <= screenSize[1] / 2) {   // 缩略图在右上角
            largeItemAnim = "topRight";
            rl_item_layout.setPadding(viewPositionX - largeImageWidth + viewWidth, viewPositionY, 0, 0);
        } else if (viewPositionX > screenSize[0] / 2 && viewPositionY > screenSize[1] / 2) {    // 缩略图在右下角
            largeItemAnim = "bottomRight";
            rl_item_layout.setPadding(viewPositionX - largeImageWidth + viewWidth,
                    viewPositionY  - largeImageWidth + viewHeight - 0, 0, 0);
        } else {
            largeItemAnim = "topLeft";
            rl_item_layout.setPadding(viewPositionX, viewPositionY, 0, 0);
        }


        // If the enlarged view is already visible, the tap runs the closing animation instead of
        // opening it again.
        largeItemAnim(rl_item.getVisibility() == View.VISIBLE ? false : true);



    }

    /**
     * Opening makes rl_item visible before its animation starts. Closing leaves it visible until
     * MyAnimationListener.onAnimationEnd hides it when the hide animation finishes.
     */
    private void largeItemAnim(boolean isOpen) {
        if (isOpen) {
            rl_item.setVisibility(View.VISIBLE);
        }
        // Each case picks the show or hide animation for the stored corner and attaches
        // myAnimationListener, which updates canClick and hides rl_item at the end.
        switch (largeItemAnim) {
            case "topLeft":
                if (isOpen) {
                    rl_item_content.startAnimation(scaleShowTopLeft);
                    scaleShowTopLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopLeft);
                    scaleHideTopLeft.setAnimationListener(myAnimationListener);
                }
                break;
            case "bottomLeft":  // 左下角
                if (isOpen) {
                    rl_item_content.startAnimation(scaleShowBottomLeft);
                    scaleShowBottomLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideBottomLeft);
                    scaleHideBottomLeft.setAnimationListener(myAnimationListener);
                }
                break;
            case "topRight":    // 右上角
                if (isOpen) {
                    rl_item_content.startAnimation(scaleShowTopRight);
                    scaleShowTopRight.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopRight);
                    scaleHideTopRight.setAnimationListener(myAnimationListener);
                }
                break;
            case "bottomRight":
                if (isOpen) {
                    rl_item_content.startAnimation(scaleShowBottomRight);
                    scaleShowBottomRight.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideBottomRight);
                    scaleHideBottomRight.setAnimationListener(myAnimationListener);
                }
                break;
            default:
                if (isOpen) {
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
     * 确认删除所有收藏
     */
    @Override
    public void confirm(View v, Dialog dialog) {
        // Removes every favourite under key "1" and reloads both adapters. The delete-all button
        // was showing when the dialog opened, so the toggle call hides it again.
        sqLiteUtils.deleteAllContact("1");
        refreshCollectList();
        showBtnDelete();
    }

    /**
     * Queries the database again rather than editing the current list, so both adapters and the
     * empty-state layouts always match the stored rows.
     */
    public void refreshCollectList() {
        List<MainListBean> mainListBean = sqLiteUtils.selectAllContacts("1");
        mAdapter.setData(mainListBean);
        mainListAdapter.setData(mainListBean);
        showView(mainListBean);
    }

    /**
     * 取消删除，收起删除按钮
     */
    @Override
    public void cancel(View v, Dialog dialog) {
        // Cancelling only collapses the delete-all button; nothing is deleted.
        showBtnDelete();
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_ai_arrow:
                    showBtnDelete();
                    break;
                case R.id.activity_ai_delete_all: // 删除所有
                    deleteAll();
                    break;
                case R.id.header_ai_room_type_layout:   // 房型下拉文本
                    // The room drop-down in the header does not open until a colour is loaded,
                    // because type is only useful together with a colour.
                    if (TextUtils.isEmpty(lightness) || TextUtils.isEmpty(chroma) || TextUtils.isEmpty(hue)) { // 尚未选择颜色
                        return;
                    }
                    if (rl_room_type.getVisibility() == View.VISIBLE) {
                        rl_room_type.setVisibility(View.GONE);
                    } else {
                        rl_room_type.setVisibility(View.VISIBLE);
                    }
                    break;
                // The empty-list layout and the home button both forward the tap to the host's
                // mainHome view.
                case R.id.activity_ai_empty_list_layout:
                case R.id.header_ai_home:   // 左上角返回按钮
                    mainHome.performClick();
                    break;
                case R.id.activity_ai_type_living_room:     // 客厅
                case R.id.header_ai_room_type_living_room:  // 客厅
                    // The header menu item and the in-page button share a case, so either one sets
                    // the same code and header text, and selectType always highlights the in-page
                    // button.
                    type = "43";
                    tv_room_type.setText("客厅");
                    selectType(tv_type_living_room); // 确定房型
                    rl_room_type.setVisibility(View.GONE);
                    break;
                case R.id.activity_ai_type_restaurant:      // 餐厅
                case R.id.header_ai_room_type_restaurant:   // 餐厅
                    type = "42";
                    tv_room_type.setText("餐厅");
                    selectType(tv_type_restaurant); // 确定房型
                    rl_room_type.setVisibility(View.GONE);
                    break;
                case R.id.activity_ai_type_bedroom:         // 卧室
                case R.id.header_ai_room_type_bedchamber:   // 卧室
                    type = "44";
                    tv_room_type.setText("卧室");
                    selectType(tv_type_bedroom); // 确定房型
                    rl_room_type.setVisibility(View.GONE);
                    break;
                // Tapping the empty state forwards to the host's mainBack view.
                case R.id.frame_ai_empty_layout: // 空状态布局
                    mainBack.performClick();
                    break;
                case R.id.activity_ai_back_add:     // 返回添加按钮
                    // Clears the colour and shows the empty image, so Next will ask for a colour
                    // again; the chosen room type is kept.
                    iv_img_pure.setVisibility(View.GONE);
                    iv_img_texture.setVisibility(View.GONE);
                    iv_img_empty.setVisibility(View.VISIBLE);
                    lightness = "";
                    chroma = "";
                    hue = "";
                    break;
                case R.id.activity_ai_next:     // 下一步按钮
                    // Next checks the room type first and then the colour, showing a toast for
                    // whichever is missing; when no listener is set it returns without any
                    // message.
                    if (TextUtils.isEmpty(type)) {
                        ToastUtils.showShort("请先选择房型");
                        return;
                    }
                    if (TextUtils.isEmpty(lightness) || TextUtils.isEmpty(chroma) || TextUtils.isEmpty(hue)) {
                        ToastUtils.showShort("请先选择颜色");
                        return;
                    }
                    if (aiClickListener == null) {
                        return;
                    }
                    aiClickListener.openAiColorFrame(type, lightness, chroma, hue);
                    break;
                case R.id.item_act_main_large:  // 收藏列表item大图
                    // Taps during an animation are ignored, so a close cannot start while the view
                    // is still opening or closing.
                    if (canClick) {
                        largeItemAnim(false);
                    }
                    break;
                case R.id.item_act_main_large_content:  // 收藏列表item大图
                    // Only the close depends on canClick; the colour below is loaded even if an
                    // animation is still running.
                    if (canClick) {
                        largeItemAnim(false);
                    }
                    ll_add_layout.setVisibility(View.GONE);
                    ll_empty_list_layout.setVisibility(View.GONE);
                    ll_empty_layout.setVisibility(View.GONE);
                    ll_content_layout.setVisibility(View.VISIBLE);
                    // clearType resets only how the room buttons look; the type field keeps its
                    // earlier value.
                    clearType();
                    iv_img_empty.setVisibility(View.GONE);
                    // An item with RGB is shown as a solid colour; an item without RGB is shown as
                    // its thumbnail with a 20-unit corner radius.
                    if (!TextUtils.isEmpty(localMainListBean.getRgb())) {
                        GradientDrawable background = (GradientDrawable) iv_img_pure.getBackground();
                        List<String> rgb = Arrays.asList(localMainListBean.getRgb().split(","));
                        background.setColor(Color.rgb(Integer.parseInt(rgb.get(0)), Integer.parseInt(rgb.get(1)), Integer.parseInt(rgb.get(2))));
                        iv_img_pure.setVisibility(View.VISIBLE);
                        iv_img_texture.setVisibility(View.GONE);
                    } else {
                        Utils.setRoundImage(getContext(), localMainListBean.getThumbnail(), iv_img_texture, 20.0F);
                        iv_img_pure.setVisibility(View.GONE);
                        iv_img_texture.setVisibility(View.VISIBLE);
                    }
                    // Prefers the LCH strings stored with the item and computes them from RGB only
                    // when one of them is missing.
                    lightness = localMainListBean.getL();
                    chroma = localMainListBean.getC();
                    hue = localMainListBean.getH();
                    // This fallback needs rgb as "r,g,b" numbers; without rgb the colour stays
                    // unset. The int cast truncates toward zero, so 53.9 becomes "53" and -0.7
                    // becomes "0".
                    if ((TextUtils.isEmpty(lightness) || TextUtils.isEmpty(chroma) || TextUtils.isEmpty(hue))
                            && !TextUtils.isEmpty(localMainListBean.getRgb())) {
                        // 没有保存LCH值时由RGB换算
                        List<String> rgb = Arrays.asList(localMainListBean.getRgb().split(","));
                        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{Double.parseDouble(rgb.get(0)), Double.parseDouble(rgb.get(1)), Double.parseDouble(rgb.get(2))});
                        lightness = "" + (int) lch[0];
                        chroma = "" + (int) lch[1];
                        hue = "" + (int) lch[2];
                    }
                    break;
                case R.id.item_act_main_large_delete:   // 收藏列表item大图删除按钮
                    // When not animating, this starts the close animation, deletes the item and
                    // reloads the lists; rl_item itself is hidden once the hide animation ends.
                    if (canClick) {
                        largeItemAnim(false);
                        sqLiteUtils.deleteContacts(localMainListBean);
                        refreshCollectList();
                    }
                    break;
            }
        }
    }

    /**
     * 选中房型
     */
    private void selectType(TextView textView) {
        // Clearing all three buttons first leaves exactly one room button highlighted.
        clearType(); // 清除所有房型
        textView.setBackgroundResource(R.drawable.btn_golden);    // 选中房型
        textView.setTextColor(getResources().getColor(R.color.color_1_white));
    }

    /**
     * 清除所有房型
     */
    private void clearType() {
        tv_type_living_room.setBackgroundResource(R.drawable.circular_gray_light);
        tv_type_bedroom.setBackgroundResource(R.drawable.circular_gray_light);
        tv_type_restaurant.setBackgroundResource(R.drawable.circular_gray_light);
        tv_type_living_room.setTextColor(getResources().getColor(R.color.colorText));
        tv_type_bedroom.setTextColor(getResources().getColor(R.color.colorText));
        tv_type_restaurant.setTextColor(getResources().getColor(R.color.colorText));
    }

    /**
     * 切换删除按钮显示
     */
    private void showBtnDelete() {
        // The arrow points down while the delete-all button is visible and up while it is hidden.
        showBtnDelete = !showBtnDelete;
        if (showBtnDelete) {
            iv_arrow.setImageResource(R.mipmap.btn_arrow_down);
            iv_delete_all.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.mipmap.btn_arrow_up);
            iv_delete_all.setVisibility(View.GONE);
        }
    }

    private void deleteAll() {
        // The fragment is passed as both listeners, so the dialog's buttons lead back to confirm
        // or cancel.
        DialogUtils.showDialog(getContext(), "删除所有吗？", "取消", "删除", true, true, this, this);
    }

    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // canClick stays false for the whole length of any open or close animation.
            canClick = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the four hide animations hide rl_item at the end; after a show animation it
            // stays on screen.
            if (scaleHideTopLeft.equals(animation) || scaleHideTopRight.equals(animation)
                    || scaleHideBottomLeft.equals(animation) || scaleHideBottomRight.equals(animation)) {
                rl_item.setVisibility(View.GONE);
            }
            canClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Implemented by the host, which receives the room code and the lightness, chroma and hue
     * strings when Next passes its checks.
     */
    public interface AiClickListener {
        void openAiColorFrame(String roomType, String lightness, String chroma, String hue);
    }
}
