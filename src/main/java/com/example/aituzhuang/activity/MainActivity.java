/*
 * Runs the app's home screen: one activity that keeps seventeen page fragments stacked in one
 * container and shows one at a time, with a header, a saved-colour list and a floating menu around
 * them. Navigation is a stack of page indices in frameList: each forward move pushes an index and
 * calls changeFragment, and the header back button pops it. On start a chain of requests runs
 * through one callback pair and mHandler: token, then version check, then texture types, then the
 * colour list, after which the home page shows and any page asked for by the launch intent opens.
 * A shared popup shows a tapped colour with a scale animation toward the screen quarter it came
 * from, and canClick blocks taps while such animations run. Photos go from camera or album to
 * cropping to a colouring screen, each step linked by request codes in onActivityResult, and when
 * logged in the activity may also search for and connect a saved Bluetooth measuring device.
 */
package com.example.aituzhuang.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.donkingliang.labels.LabelsView;
import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.FrameImagesDetailLeftAdapter;
import com.example.aituzhuang.adapter.MainListAdapter;
import com.example.aituzhuang.adapter.MenuDropDownAdapter;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.entity.ColorListBean;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.entity.MatchTopBean;
import com.example.aituzhuang.entity.OrderListBean;
import com.example.aituzhuang.entity.TagsBean;
import com.example.aituzhuang.entity.TextureTypeBean;
import com.example.aituzhuang.entity.TokenBean;
import com.example.aituzhuang.fragment.AIFragment;
import com.example.aituzhuang.fragment.AiColorFragment;
import com.example.aituzhuang.fragment.AiFeelingFragment;
import com.example.aituzhuang.fragment.AiPlanFragment;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.HomeFragment;
import com.example.aituzhuang.fragment.ImagesDetailFragment;
import com.example.aituzhuang.fragment.ImagesFragment;
import com.example.aituzhuang.fragment.InspirationDetailFragment;
import com.example.aituzhuang.fragment.MatchFragment;
import com.example.aituzhuang.fragment.MatchNewFragment;
import com.example.aituzhuang.fragment.OrderAllFragment;
import com.example.aituzhuang.fragment.OrderDetailFragment;
import com.example.aituzhuang.fragment.OrderFragment;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.fragment.SetFragment;
import com.example.aituzhuang.fragment.SkinFragment;
import com.example.aituzhuang.utils.APKVersionCodeUtils;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.BluetoothUtils.bean.parse.struct.DeviceInfoStruct;
import com.example.aituzhuang.utils.BluetoothUtils.ble.BluetoothManager;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.GetPhotoFromPhotoAlbum;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.MyGridLayoutManager;
import com.example.aituzhuang.utils.MyLinearLayoutManager;
import com.example.aituzhuang.utils.SPUtils;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.StatServiceUtils;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements MainListAdapter.MainListListener, MenuDropDownAdapter.MenuListListener,
        DialogUtils.ConfirmListener, HttpClient.MyCallback, HomeFragment.HomeFrameListener, ProductDetailFragment.ProductDetailListener,
        ChangeColorFragment.ChangeColorListener, SetFragment.SetFragmentListener, OrderFragment.OrderFragmentListener,
        OrderAllFragment.OrderAllListener, OrderDetailFragment.OrderDetailListener, ImagesFragment.ImagesItemClickListener,
        ImagesDetailFragment.ImagesDetailListener, DialogUtils.ClickListener, MatchNewFragment.MatchNewFragmentListener,
        FrameImagesDetailLeftAdapter.ImagesDetailLeftListener, DialogUtils.ConfirmVersionListener, DialogUtils.CancelVersionListener,
        DialogUtils.CancelListener, DialogUtils.DeviceListener, AIFragment.AiClickListener, AiColorFragment.AiColorClickListener,
        AiFeelingFragment.AiFeelingClickListener, AiPlanFragment.AiPlanClickListener {
    /**
     * Request codes shared by the permission request and its result; both requests ask for camera
     * and storage together, so storage is always the second entry of the grant results.
     */
    private static final int PERMISSION_ALBUM_REQUEST_CODE = 0x22;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;
    /**
     * Set to this activity at the start of initData; anything that runs before that sees null.
     */
    private Context mContex;
    private LinearLayout ll_header_layout;
    private ImageView iv_logo;
    private ImageView iv_suspended_btn_open;
    private LinearLayout ll_back;
    private LinearLayout ll_color_card;
    private LinearLayout ll_zg;
    private LinearLayout ll_pt;
    private LinearLayout ll_search;
    private EditText et_search_words;
    private LinearLayout ll_home;
    private LinearLayout ll_change_color;
    private LinearLayout ll_find_color;
    private LinearLayout ll_ai;
    private LinearLayout ll_color_finder;
    private TextView tv_zg_title;
    private TextView tv_pt_title;
    private LinearLayout ll_header_order_all;
    private TextView tv_header_order_all_btn_all;
    private TextView tv_header_order_all_btn_missed;
    private TextView tv_header_order_all_btn_ordered;
    private TextView tv_header_order_all_btn_add;
    private RecyclerView rv_list;
    private LinearLayout ll_delete_all;
    private ImageView iv_arrow;
    private ImageView iv_delete_all;
    private RelativeLayout rl_item;
    private RelativeLayout rl_item_layout;
    private RelativeLayout rl_item_content;
    private ImageView iv_item_left;
    private ImageView iv_item_image_texture;
    private ImageView iv_item_image_pure;
    private ImageView iv_item_delete;
    private TextView tv_item_title;
    private LinearLayout ll_item_large_button;
    private ImageView iv_item_large_btn_wall;
    private ImageView iv_item_large_btn_line;
    private ImageView iv_item_large_btn_furniture;
    private ImageView iv_item_large_btn_carpet;
    private ImageView iv_item_large_btn_decoration;
    private LinearLayout ll_menu_drop_down;
    private RecyclerView rv_menu_drop_down;
    private LoadingDialog loadingDialog;
    /**
     * Whether the delete-all icon is showing; showBtnDelete flips it, so each call alternates the
     * state.
     */
    private boolean showBtnDelete = false;

    /**
     * The colour currently shown in the large popup, set by showItemLarge and read later by the
     * popup's add/delete button, by toProductDetail and by getColorPicture.
     */
    private MainListBean mainListBean;
    private MainListAdapter mAdapter;
    private MenuDropDownAdapter menuDropDownAdapter;
    /**
     * Pages in the order initFragment adds them; a page's index here is the number pushed on
     * frameList and passed to changeFragment, e.g. 0 home, 1 change colour, 2 product detail, 3
     * inspiration detail, 9 new match, 10 images, 11 image detail, 12 to 15 the AI steps and 16
     * skin.
     */
    private List<Fragment> mFragments;
    private Animation scaleHideTopLeft;
    private Animation scaleShowTopLeft;
    private Animation scaleHideBottomRight;
    private Animation scaleShowBottomRight;
    private Animation scaleHideTopRight;
    private Animation scaleShowTopRight;
    private Animation scaleHideBottomLeft;
    private Animation scaleShowBottomLeft;
    private MyAnimationListener myAnimationListener;
    private Animation translateMenuDown;
    private Animation translateMenuUp;
    private Animation alphaShow1;
    private Animation alphaShow2;
    private Animation alphaShow3;
    private Animation alphaShow4;
    private Animation alphaShow5;
    /**
     * False from the start to the end of any animation that uses myAnimationListener; popup and
     * menu taps that check it are ignored meanwhile, so a second animation cannot start on top of
     * the first.
     */
    private Boolean canClick = true;
    private SQLiteUtils sqLiteUtils;
    private HomeFragment homeFragment;
    private ChangeColorFragment changeColorFragment;
    private ProductDetailFragment productDetailFragment;
    private InspirationDetailFragment inspirationDetailFragment;
    private SetFragment setFragment;
    private OrderFragment orderFragment;
    private OrderAllFragment orderAllFragment;
    private OrderDetailFragment orderDetailFragment;
    private MatchFragment matchFragment;
    private MatchNewFragment matchNewFragment;
    private ImagesFragment imagesFragment;
    private ImagesDetailFragment imagesDetailFragment;
    private AIFragment aiFragment;
    private AiColorFragment aiColorFragment;
    private AiFeelingFragment aiFeelingFragment;
    private AiPlanFragment aiPlanFragment;
    /**
     * Corner name chosen in showItemLarge from where the tapped view lies; largeItemAnim reuses
     * it, so the popup shrinks back toward the same corner it grew from.
     */
    private String largeItemAnim;
    /**
     * Home list mode: "zg" filters by the texture type in typeid, any other value is treated as
     * plain mode by queryHomeList.
     */
    private String zgOrPt = "pt";
    /**
     * Filter values sent with every home list query; clearData empties all of them, while
     * resetData empties only the name and range ones.
     */
    private String typeid = "", productname = "", lStart = "", lEnd = "", cStart = "", cEnd = "", hStart = "", hEnd = "";
    private String u = "", vStart = "", vEnd = "";//收藏色u values
    private String sortType = "1";
    private String colorId = "";
    private String emotion = "";
    private String yinYang = "";
    /**
     * Navigation stack of page indices whose last entry is the page on screen; pages push their
     * index when opened and the back handler returns to the entry below.
     */
    private List<Integer> frameList = new ArrayList<>();
    /**
     * True when the popup was opened from a page rather than from the saved list; its corner
     * button then adds the colour to the local list instead of deleting it.
     */
    private boolean addToLocal;
    /**
     * Flag passed through to the home query; it comes from the colour card and find colour results
     * and is reset to false by clearData.
     */
    private boolean filterList = false;
    /**
     * Keyword sent to the images page; set from a picked tag and cleared by the inspiration button
     * or by an empty search.
     */
    private String mKeywords;

    private SearchRequest request;
    private ImageView iv_suspended_btn_close;
    private TextView tv_suspended_btn_bg_large;
    private RelativeLayout rl_suspended_btn;
    private TextView tv_suspended_btn_bg_small;
    private ImageView iv_suspended_btn_set;
    private ImageView iv_suspended_btn_order;
    private ImageView iv_suspended_btn_find_color;
    private ImageView iv_suspended_btn_skin;
    private ImageView iv_suspended_btn_gallery;
    private ImageView iv_suspended_btn_analysis;
    private ImageView iv_suspended_btn_scan;
    private ImageView iv_suspended_btn_inspiration;
    private LinearLayout ll_labels_drop_down;
    private LabelsView lv_labels_drop_down;
    private List<String> lables;
    private LinearLayout ll_back_front_card, ll_back_front_card_btn;
    private RecyclerView rv_back_front_card;
    private List<ColorFrontAndBackItemBean> leftList = new ArrayList<>();
    private ImageView iv_back_front_card;
    private TextView tv_back_front_card_line;
    private FrameImagesDetailLeftAdapter mBackFrontCardAdapter;
    private Dialog dialog;
    private Uri uri;
    private File cameraSavePath;
    /**
     * Page request taken from the launch intent in openPages. The value "1" also marks the
     * analysis button, and the crop result then opens the colouring screen in "ai" mode instead of
     * "similar".
     */
    private String pageFlag;
    private SkinFragment skinFragment;
    /**
     * Address of the measuring device found by search; cleared at each autoCollectDevice call and
     * passed to ColorFindActivity, which receives an empty string when nothing was found.
     */
    private String mac = "";
    private BluetoothClient mClient;


    /**
     * Shared by the popup scale animations and the menu slide animations; each of them has this
     * listener attached when it is played.
     */
    private class MyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            canClick = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding happens here, after the slide-up has played, because hiding the layout at the
            // start would cut the animation off.
            if (translateMenuUp.equals(animation)) {
                ll_menu_drop_down.setVisibility(View.GONE);
            } else if (scaleHideTopLeft.equals(animation) || scaleHideTopRight.equals(animation) || scaleHideBottomLeft.equals(animation) || scaleHideBottomRight.equals(animation)) {
                // Only the four hide animations remove the popup; the show animations and the
                // slide-down just release the click lock.
                rl_item.setVisibility(View.GONE);
            }
            canClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Handles every clickable view registered in initViews, dispatching on the view id.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //首页图标
                case R.id.activity_header_logo:
                    // The logo leaves for the guide screen and finishes this activity, so coming
                    // back starts a new one.
                    startActivity(new Intent(MainActivity.this, GuideActivity.class));
                    finish();
                    break;
                //返回按钮
                case R.id.activity_header_back:
                    // Message 1 only calls networkAvailable; most navigation taps send it first.
                    mHandler.sendEmptyMessage(1);
                    // Pops the current page, then takes the one below as the target and removes it
                    // too, since it is pushed again before changeFragment. With [0, 10, 11] the
                    // stack ends as [0, 10] and page 10 shows; with [0] it empties, the target
                    // falls back to 0 and the header buttons return.
                    if (frameList.size() > 0) frameList.remove(frameList.size() - 1);
                    int lastFrame;
                    if (frameList.size() > 0) {
                        lastFrame = frameList.get(frameList.size() - 1);
                        frameList.remove(frameList.size() - 1);
                    } else {
                        lastFrame = 0;
                    }
                    // Only the images page keeps the colour card and search bar in the header.
                    if (lastFrame == 10) {
                        ll_color_card.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                    } else {
                        ll_color_card.setVisibility(View.GONE);
                        ll_search.setVisibility(View.GONE);
                    }
                    if (lastFrame == 0) showBack(false);
                    frameList.add(lastFrame);
                    changeFragment(lastFrame);
                    break;
                //色卡
                case R.id.activity_header_color_card:
                    //跳转到让色卡页面
                    Intent intent = new Intent(MainActivity.this, ColorCardActivity.class);
                    Bundle bundle = new Bundle();
                    // The loaded colour library goes to the colour card screen as a parcelable
                    // list; the user's choice comes back under request code 0.
                    bundle.putParcelableArrayList("colorList", (ArrayList) colorList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    break;
                //只显示装馆
                case R.id.activity_header_zg:
                    if (canClick) {
                        mHandler.sendEmptyMessage(1);
                        // Types are fetched again only when the list is empty, for example after
                        // the startup type request failed.
                        if (textureTypeList.size() <= 0) {
                            getTypeLists();
                        }
                        ll_menu_drop_down.setVisibility(View.VISIBLE);
                        rv_menu_drop_down.startAnimation(translateMenuDown);
                        translateMenuDown.setAnimationListener(myAnimationListener);
                    }
                    break;
                //只显示普通
                case R.id.activity_header_pt:
                    mHandler.sendEmptyMessage(1);
                    // Plain mode keeps typeid, but queryHomeList sends an empty type in this mode
                    // anyway.
                    resetData();
                    selectZgOrPt("pt");
                    queryHomeList();
                    break;
                //首页按钮
                case R.id.activity_header_home:
                    mHandler.sendEmptyMessage(1);
                    showBack(false);
                    // Resets the stack to the home page alone and clears every filter before
                    // reloading, so no earlier page or filter survives.
                    frameList.clear();
                    frameList.add(0);
                    clearData();
                    changeFragment(0);
                    queryHomeList();
                    break;
                //一键改色
                case R.id.activity_header_change_color:
                    // Opens the change colour page with its list shown, no room id or room type,
                    // type "0" and position 0.
                    openChangeColorPage(zgOrPt, true, "", "", "0", 0);
                    break;
                //色彩匹配
                case R.id.activity_header_find_color:
                    openFindColorPage();
                    break;
                //AI识别
                case R.id.activity_header_ai:
                    // The AI page is pushed without showBack; changeFragment hides the whole
                    // header for pages 12 to 16.
                    frameList.add(12);
                    changeFragment(12);
                    aiFragment.refreshCollectList();
                    break;
                //未登录时先登录，否则打开取色页面
                case R.id.activity_header_color_finder:
                    // Without login the login screen opens under code 6, and a successful login
                    // clicks this button again from onActivityResult.
                    if (!isLogin()) {
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 6);
                        break;
                    }
                    Intent finderIntent = new Intent(MainActivity.this, ColorFindActivity.class);
                    finderIntent.putExtra("deviceMac", mac);
                    startActivity(finderIntent);
                    break;
                //删除
                case R.id.activity_main_delete_all:
                    deleteAll();
                    break;
                //箭头
                case R.id.activity_main_arrow:
                    showBtnDelete();
                    break;
                //大色块
                case R.id.item_act_main_large:
                    // A tap on the popup's backdrop shrinks it away; ignored while an animation
                    // runs.
                    if (canClick) {
                        largeItemAnim(false);
                    }
                    break;
                //大色块内容
                case R.id.item_act_main_large_content:
                    toProductDetail();
                    break;
                //大色块删除按钮
                case R.id.item_act_main_large_delete:
                    if (canClick) {
                        largeItemAnim(false);
                        // The same corner button adds or deletes depending on where the popup came
                        // from, and the list is then reloaded from the database so it matches
                        // either way.
                        if (addToLocal) {
                            Utils.addCardToLocal(mContex, sqLiteUtils, mainListBean);
                        } else {
                            sqLiteUtils.deleteContacts(mainListBean);
                        }
                        mAdapter.setData(sqLiteUtils.selectAllContacts("1"));
                    }
                    break;
                //下拉菜单蒙板
                case R.id.menu_drop_down_layout:
                    if (canClick) {
                        // Tapping the dimmed area slides the menu up; the listener hides the
                        // layout when the slide ends.
                        rv_menu_drop_down.startAnimation(translateMenuUp);
                        translateMenuUp.setAnimationListener(myAnimationListener);
                    }
                    break;
                //找色按钮
                case R.id.suspended_btn_find_color:
                    // The floating menu is closed first by simulating a tap on its close button.
                    iv_suspended_btn_close.performClick();
                    openFindColorPage();
                    break;
                //订单按钮
                case R.id.suspended_btn_order:
                    iv_suspended_btn_close.performClick();
                    if (!isLogin()) {
                        // Login under code 8; success reopens the orders page through this same
                        // button.
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 8);
                        break;
                    }
                    showBack(true);
                    frameList.add(5);
                    changeFragment(5);
                    orderFragment.resetData();
                    break;
                //灵感库按钮
                case R.id.suspended_btn_inspiration:
                    iv_suspended_btn_close.performClick();
                    showBack(true);
                    frameList.add(10);
                    changeFragment(10);
                    // The keyword is cleared so the images page loads with only the current colour
                    // filters.
                    mKeywords = "";
                    setDataImagesFragment();
                    break;
                //相册
                case R.id.suspended_btn_gallery:
                    // pageFlag is left as it is here; the crop result opens "ai" mode only if it
                    // still equals "1".
                    showPicDialog();
                    break;
                //扫一扫
                case R.id.suspended_btn_scan:
                    iv_suspended_btn_close.performClick();
                    startActivityForResult(new Intent(MainActivity.this, ScanActivity.class), 2);
                    break;
                //设置按钮
                case R.id.suspended_btn_set:
                    iv_suspended_btn_close.performClick();
                    if (!isLogin()) {
                        // Login under code 7; success clicks the settings button again.
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 7);
                        break;
                    }
                    showBack(true);
                    frameList.add(4);
                    changeFragment(4);
                    setFragment.refreshData();
                    break;
                case R.id.suspended_btn_skin:
                    // The skin page is pushed without showBack; like the AI pages it runs with the
                    // header hidden.
                    frameList.add(16);
                    changeFragment(16);
                    skinFragment.refreshCollectList();
                    break;
                //分析
                case R.id.suspended_btn_analysis:
                    // Marks the coming photo as an analysis, so the crop step sends type "ai" to
                    // the colouring screen.
                    pageFlag = "1";
                    showPicDialog();
                    break;
                //壁面
                case R.id.item_act_main_large_btn_wall:
                    // The category text goes unchanged to changeColorFragment.getPicture together
                    // with the popup's colour.
                    getColorPicture("墙面");
                    break;
                //线条
                case R.id.item_act_main_large_btn_line:
                    getColorPicture("线条");
                    break;
                //家居
                case R.id.item_act_main_large_btn_furniture:
                    getColorPicture("家居");
                    break;
                //地毯
                case R.id.item_act_main_large_btn_carpet:
                    getColorPicture("地毯");
                    break;
                //装饰
                case R.id.item_act_main_large_btn_decoration:
                    getColorPicture("装饰");
                    break;
                //悬浮按钮打开
                case R.id.activity_main_suspended_btn_open:
                    rl_suspended_btn.setVisibility(View.VISIBLE);
                    break;
                //悬浮按钮关闭
                case R.id.suspended_btn_close:
                // Both the close icon and a tap on the menu's own backdrop hide the floating menu.
                case R.id.suspended_btn_layout:
                    rl_suspended_btn.setVisibility(View.GONE);
                    break;


                //转移到订单列表按钮
                case R.id.header_order_all_btn_add:
                    // The add button on the all-orders header simply goes back one page.
                    ll_back.performClick();
                    break;
                //全部订单按钮
                case R.id.header_order_all_btn_all:
                    // The refresh argument selects the orders shown: empty for all, "0" for not
                    // yet ordered, "1" for ordered.
                    changeOrderBtnBg(tv_header_order_all_btn_all);
                    orderAllFragment.refreshData("");
                    break;
                //未下单按钮
                case R.id.header_order_all_btn_missed:
                    changeOrderBtnBg(tv_header_order_all_btn_missed);
                    orderAllFragment.refreshData("0");
                    break;
                //已下单按钮
                case R.id.header_order_all_btn_ordered:
                    changeOrderBtnBg(tv_header_order_all_btn_ordered);
                    orderAllFragment.refreshData("1");
                    break;
                //词语列表弹窗
                case R.id.labels_drop_down_layout:
                    ll_labels_drop_down.setVisibility(View.GONE);
                    break;
                case R.id.back_front_card_btn:
                    // Swaps the left column between the saved colour list and the
                    // background/foreground card list; the arrow points right while only the card
                    // list shows and left once the saved list is back.
                    if (rv_list.getVisibility() == View.VISIBLE) {
                        iv_back_front_card.setImageResource(R.mipmap.straight_arrow_right);
                        rv_list.setVisibility(View.GONE);
                        ll_delete_all.setVisibility(View.GONE);
                        ll_back_front_card.setVisibility(View.VISIBLE);
                        tv_back_front_card_line.setVisibility(View.VISIBLE);
                        if (changeColorFragment != null) {
                            changeColorFragment.setCardView(true);
                        }
                    } else {
                        iv_back_front_card.setImageResource(R.mipmap.straight_arrow_left);
                        rv_list.setVisibility(View.VISIBLE);
                        ll_delete_all.setVisibility(View.VISIBLE);
                        ll_back_front_card.setVisibility(View.VISIBLE);
                        tv_back_front_card_line.setVisibility(View.GONE);
                        if (changeColorFragment != null) {
                            changeColorFragment.setCardView(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Its answer is handled under keyGetVersion in mHandler.
     */
    private void getVersion() {
        ApiRequest.getVersion(mContex, MainActivity.this);
    }

    @Override
    public void itemClick(View view, MainListBean mainListBean) {
        addToLocal = false;
        showItemLarge(view, mainListBean);
        initChangeColorFragment(mainListBean);
    }

    /**
     * Acts only when the change colour page is on top; the colour is stored as JSON under
     * "mainListBean" before initData is called with empty id and room type.
     */
    private void initChangeColorFragment(MainListBean mainListBean) {
        if (frameList != null && frameList.size() > 0) {
            if (1 == frameList.get(frameList.size() - 1)) {
                Gson gson = new Gson();
                String mainListBeanStr = gson.toJson(mainListBean);
                BaseApplication.spUtils.put("mainListBean", mainListBeanStr);
                changeColorFragment.initData(zgOrPt, MainActivity.this, "", "", "0", 0, false, false);
            }
        }
    }

    /**
     * Only when the images page is on top: an "r,g,b" string such as "200,180,160" is converted to
     * L, C and H and sent as match data; without RGB the bean's own L, C and H are used, and
     * nothing is sent if any of them is empty.
     */
    private void initImagesFragment(MainListBean mainListBean) {
        if (frameList != null && frameList.size() > 0) {
            if (10 == frameList.get(frameList.size() - 1)) {
                if (!TextUtils.isEmpty(mainListBean.getRgb())) {
                    List<String> rgbArr = Arrays.asList(mainListBean.getRgb().split(","));
                    //RGB 到LCH转换
                    double LCH[] = ColorConverterUtils.RGB2LCH(new double[]{Double.parseDouble(rgbArr.get(0)), Double.parseDouble(rgbArr.get(1)), Double.parseDouble(rgbArr.get(2))});
                    setDataImagesFragment2(LCH[0] + "", LCH[1] + "", LCH[2] + "");
                } else {
                    String l = mainListBean.getL();
                    String c = mainListBean.getC();
                    String h = mainListBean.getH();
                    if (!TextUtils.isEmpty(l) && !TextUtils.isEmpty(c) && !TextUtils.isEmpty(h)) {
                        setDataImagesFragment2(l, c, h);
                    }
                }
            }
        }
    }

    //显示大色块动画
    private void largeItemAnim(boolean start) {
        // Showing makes the popup visible before its grow animation starts; hiding leaves it
        // visible until the listener sets it gone at the end.
        if (start) rl_item.setVisibility(View.VISIBLE);
        // Any name other than the four corners falls back to the top-left animations.
        switch (largeItemAnim) {
            case "topLeft":
            default:
                if (start) {
                    rl_item_content.startAnimation(scaleShowTopLeft);
                    scaleShowTopLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopLeft);
                    scaleHideTopLeft.setAnimationListener(myAnimationListener);
                }
                break;
            case "topRight":
                if (start) {
                    rl_item_content.startAnimation(scaleShowTopRight);
                    scaleShowTopRight.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideTopRight);
                    scaleHideTopRight.setAnimationListener(myAnimationListener);
                }
                break;
            case "bottomLeft":
                if (start) {
                    rl_item_content.startAnimation(scaleShowBottomLeft);
                    scaleShowBottomLeft.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideBottomLeft);
                    scaleHideBottomLeft.setAnimationListener(myAnimationListener);
                }
                break;
            case "bottomRight":
                if (start) {
                    rl_item_content.startAnimation(scaleShowBottomRight);
                    scaleShowBottomRight.setAnimationListener(myAnimationListener);
                } else {
                    rl_item_content.startAnimation(scaleHideBottomRight);
                    scaleHideBottomRight.setAnimationListener(myAnimationListener);
                }
                break;
        }
    }

    private void deleteAll() {
        // This activity is both confirm and cancel listener, so confirm deletes and cancel only
        // toggles the delete icon back.
        DialogUtils.showDialog(mContex, "删除所有吗？",
                "取消", "删除", true, true, this, this);
    }

    @Override
    public void confirm(View view, Dialog dialog) {
        // Deletes every saved colour of group "1", reloads the list and toggles the delete icon,
        // which was showing since this dialog is opened from it.
        sqLiteUtils.deleteAllContact("1");
        mAdapter.setData(sqLiteUtils.selectAllContacts("1"));
        showBtnDelete();
    }

    @Override
    public void confirmVersion(View view, Dialog dialog) {
        // Opens this app's store page through the market: scheme. The startup chain does not
        // continue on this path, unless no store can open it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {//手机没有应用市场，不走更新流程，直接执行下一步
            ToastUtils.showShort("您的手机没有安装安卓应用市场");
            getTypeLists();
        }
    }

    @Override
    public void cancelVersion(View view, Dialog dialog) {
        getTypeLists();
    }

    @Override
    public void cancel(View view, Dialog dialog) {
        showBtnDelete();
    }

    private void selectZgOrPt(String type) {
        // Any value other than "zg" selects plain mode; the selected title gets the accent colour,
        // the other one grey.
        if (type.equals("zg")) {
            zgOrPt = "zg";
            tv_zg_title.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_pt_title.setTextColor(getResources().getColor(R.color.colorGray99));
        } else {
            zgOrPt = "pt";
            tv_zg_title.setTextColor(getResources().getColor(R.color.colorGray99));
            tv_pt_title.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    private void showBtnDelete() {
        // True shows the delete icon with a down arrow, false hides it with an up arrow.
        showBtnDelete = !showBtnDelete;
        if (showBtnDelete) {
            iv_arrow.setImageResource(R.mipmap.btn_arrow_down);
            iv_delete_all.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.mipmap.btn_arrow_up);
            iv_delete_all.setVisibility(View.GONE);
        }
    }

    //显示返回按钮或色卡、装馆、普通按钮
    private void showBack(boolean show) {
        // Inside a page the back button replaces the colour card and the two mode buttons; on the
        // home page they come back.
        if (show) {
            ll_color_card.setVisibility(View.GONE);
            ll_zg.setVisibility(View.GONE);
            ll_pt.setVisibility(View.GONE);
            ll_back.setVisibility(View.VISIBLE);
        } else {
            ll_back.setVisibility(View.GONE);
            ll_color_card.setVisibility(View.VISIBLE);
            ll_zg.setVisibility(View.VISIBLE);
            ll_pt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The HTTP callbacks only store apiRequestKey and response and send an empty message; this
     * handler then reads those fields on the UI thread and dispatches by key. what 0 is a failure,
     * 1 a network check and 2 a success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    // Failures keep the startup chain going where possible: a failed type list
                    // still loads colours, a failed colour list still shows home and opens pages,
                    // and a failed version check goes on to types; a failed token stops the chain.
                    switch (apiRequestKey) {
                        case "keyToken":
                            KLog.e("response", apiRequestKey + "----->failed");
                            dismissDialog();
                            break;
                        case "keyTextureType":
                            KLog.e("response", apiRequestKey + "----->failed");
                            getColorList();
                            break;
                        case "keyColorList":
                            KLog.e("response", apiRequestKey + "----->failed");
                            dismissDialog();
                            ll_home.performClick();
                            openPages();
                            break;
                        case "keyGetVersion":
                            getTypeLists();
                            break;
                        case "keyTagsKeywords":
                            dismissDialog();
                            break;
                    }
                    // networkAvailable runs after every failure, whatever the key.
                    networkAvailable();
                    break;
                case 1:
                    networkAvailable();
                    break;
                case 2://成功
                    Gson gson = new Gson();
                    switch (apiRequestKey) {
                        case "keyToken":
                            // An empty response, which is also what a non-2xx reply leaves, stops
                            // the chain here with the loading dialog closed.
                            if (!TextUtils.isEmpty(response)) {
                                KLog.e("response", apiRequestKey + "----->success");
                                TokenBean tokenBean = gson.fromJson(response, TokenBean.class);
                                // The whole token JSON and its access token are stored, then the
                                // version check follows.
                                BaseApplication.spUtils.put("tokenInfo", response);
                                BaseApplication.spUtils.put("token", tokenBean.getAccess_token());
                                getVersion();
                            } else {
                                KLog.e("response", apiRequestKey + "----->error");
                                dismissDialog();
                            }
                            break;
                        case "keyTextureType":
                            KLog.e("response", apiRequestKey + "----->success");
                            if (!TextUtils.isEmpty(response)) {
                                // Types are added only when errcode is "0"; a parse error is
                                // printed and ignored, so the list may still be empty.
                                try {
                                    TextureTypeBean textureTypeBean = gson.fromJson(response, TextureTypeBean.class);
                                    String errcode = textureTypeBean.getErrcode();
                                    if ("0".equals(errcode)) {
                                        textureTypeList.addAll(textureTypeBean.getList());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Whenever the response is non-empty, an "all textures" entry with
                                // an empty id is put first and marked selected, so choosing it
                                // later sets typeid to "".
                                TextureTypeBean.ListBean listBean = new TextureTypeBean.ListBean("", "全部质感", true);
                                textureTypeList.add(0, listBean);
                                menuDropDownAdapter.refreshData(textureTypeList);
                            }
                            // The colour list is requested whatever the outcome above.
                            getColorList();
                            break;
                        case "keyColorList":
                            KLog.e("response", apiRequestKey + "----->success");
                            if (!TextUtils.isEmpty(response)) {
                                // Colours are appended to the list cleared by getColorList; an
                                // empty or missing list adds nothing.
                                ColorListBean colorListBeans = gson.fromJson(response, ColorListBean.class);
                                if (colorListBeans != null && colorListBeans.getList() != null && colorListBeans.getList().size() > 0) {
                                    colorList.addAll(colorListBeans.getList());
                                }
                            }
                            // Clicking home clears filters, shows page 0 and loads the home list;
                            // then the loading dialog closes and the launch intent's page, if any,
                            // opens.
                            ll_home.performClick();
                            dismissDialog();
                            openPages();
                            break;
                        case "keyGetVersion":
                            KLog.e("response", apiRequestKey + "----->success");
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    // Versions are compared part by part as integers, a missing part
                                    // counting as 0. For example, a server value of "1.10" against an
                                    // installed "1.9" offers the update. Any parse failure skips the
                                    // update and continues the chain.
                                    String[] dbVer = response.split("\\.");
                                    String[] ver = APKVersionCodeUtils.getVerName(mContex).split("\\.");
                                    int dbVerCode = 0, verCode = 0;
                                    // The loop stops at the first part that differs. "1.2" against
                                    // "1.2.0" compares 1 with 1, 2 with 2 and 0 with 0, so no
                                    // update; "2.0" against "1.9" stops at the first part with 2 >
                                    // 1.
                                    for (int i = 0; dbVerCode == verCode && i < Math.max(dbVer.length, ver.length); i++) {
                                        dbVerCode = i < dbVer.length ? Integer.parseInt(dbVer[i]) : 0;
                                        verCode = i < ver.length ? Integer.parseInt(ver[i]) : 0;
                                    }
                                    // With an update the loading dialog closes and the chain waits
                                    // on the version dialog: confirm opens the store, cancel calls
                                    // getTypeLists.
                                    if (dbVerCode > verCode) {//有版本更新
                                        try {
                                            dismissDialog();
                                            showVersionDialog();
                                        } catch (Exception e) {//手机没有应用市场，不走更新流程，直接执行下一步
                                            ToastUtils.showShort("您的手机没有安装安卓应用市场");
                                            e.printStackTrace();
                                            getTypeLists();
                                        }
                                    } else {//不需要更新，继续执行下一步
                                        getTypeLists();
                                    }
                                } catch (Exception e) {//转换错误，不走更新流程，直接执行下一步
                                    e.printStackTrace();
                                    getTypeLists();
                                }
                            } else {
                                //没有取到数据，不走更新流程，直接执行下一步
                                getTypeLists();
                            }
                            break;
                        case "keyTagsKeywords":
                            //显示下拉列表
                            if (!TextUtils.isEmpty(response)) {
                                TagsBean tagsBean = gson.fromJson(response, TagsBean.class);
                                if ("0".equals(tagsBean.getErrcode())) {
                                    lables = tagsBean.getList();
                                    if (lables != null && lables.size() > 0) {
                                        lv_labels_drop_down.setLabels(lables);
                                        ll_labels_drop_down.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showVersionDialog() {
        DialogUtils.showVersionDialog(this, this, this);
    }

    /**
     * The list is emptied first so a repeated request does not append to old entries.
     */
    private void getTypeLists() {
        if (textureTypeList != null && textureTypeList.size() > 0)
            textureTypeList.clear();
        ApiRequest.getTextureType(mContex, MainActivity.this);
    }

    /**
     * The colour list is emptied the same way; the answer comes back as keyColorList.
     */
    private void getColorList() {
        if (!colorList.isEmpty()) {
            colorList.clear();
        }
        ApiRequest.getColorList(this, MainActivity.this);
    }

    /**
     * Both lists are created once in initData and refilled in place, so the menu adapter keeps
     * seeing the same list object.
     */
    private List<TextureTypeBean.ListBean> textureTypeList;
    private List<ColorListBean.ListBean> colorList;

    @Override
    public void itemClickMenu(int position) {
        TextureTypeBean.ListBean listBean;
        for (int i = 0; i < textureTypeList.size(); i++) {
            listBean = textureTypeList.get(i);
            if (i == position) {
                listBean.setSelected(true);
                typeid = listBean.getTextureTypeId();
                tv_zg_title.setText(listBean.getName());
            } else {
                listBean.setSelected(false);
            }
        }
        menuDropDownAdapter.refreshData(textureTypeList);
        // performClick on the mask plays the slide-up, but only if canClick is true at that
        // moment.
        ll_menu_drop_down.performClick();//隐藏列表
        resetData();//重置相关参数
        selectZgOrPt("zg");//点击查看装馆
        queryHomeList();//刷新色卡数据
    }

    @Override
    public void success(String apiKey, Response response) throws IOException {
        apiRequestKey = apiKey;
        if (response.isSuccessful()) {
            this.response = Objects.requireNonNull(response.body()).string();
        } else this.response = "";
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void failed(String apiKey, IOException e) {
        apiRequestKey = apiKey;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Written by the callbacks and read by mHandler; each callback overwrites both.
     */
    private String response;
    private String apiRequestKey;

    @Override
    public void itemHomeFrameClick(View view, MainListBean mainListBean) {
        addToLocal = true;
        showItemLarge(view, mainListBean);
    }

    /**
     * Fills the popup from the bean, places it next to the tapped view according to the screen
     * quarter the view lies in, and plays the grow or shrink animation.
     */
    private void showItemLarge(View view, MainListBean mainListBean) {

        this.mainListBean = mainListBean;
        //展示参考图
        Utils.setUImage(mContex, mainListBean.getU(), iv_item_left);

        // With the add icon the popup is moved up by 2.5 dp converted to pixels, in the two bottom
        // cases only.
        int addBtnShift = 0;
        if (!this.addToLocal) {
            //添加大色块的删除按钮
            iv_item_delete.setImageDrawable(getResources().getDrawable(R.mipmap.delete));

        } else {
            //添加大色块的添加按钮
            iv_item_delete.setImageDrawable(getResources().getDrawable(R.mipmap.add));
            addBtnShift = Utils.Dp2Px(this, 2.5f);
        }

        //背景色
        GradientDrawable gradientDrawable = (GradientDrawable) iv_item_image_pure.getBackground();
        // A positive textureId marks a texture item: it shows the name, the thumbnail and an
        // almost transparent white fill (alpha 1 of 255). Otherwise the product name and a solid
        // fill from "r,g,b" are used, white when RGB is empty.
        if (mainListBean.getTextureId() > 0) {//装馆
            tv_item_title.setText(mainListBean.getName());
            Utils.setRoundImage(mContex, mainListBean.getThumbnail(), iv_item_image_texture, 5);
            gradientDrawable.setColor(Color.argb(1, 255, 255, 255));
        } else {//普通
            tv_item_title.setText(mainListBean.getProductName());
            if (!TextUtils.isEmpty(mainListBean.getRgb())) {
                List<String> rgbArr = Arrays.asList(mainListBean.getRgb().split(","));
                gradientDrawable.setColor(Color.rgb(Integer.parseInt(rgbArr.get(0)), Integer.parseInt(rgbArr.get(1)), Integer.parseInt(rgbArr.get(2))));
            } else gradientDrawable.setColor(Color.WHITE);
        }

        //大色块的位置
        final int[] positon = new int[2];
        // Window coordinates of the tapped view's top-left corner, compared with half the screen
        // size to choose the corner.
        view.getLocationInWindow(positon);
        final int startX = positon[0];
        final int startY = positon[1];

        int screenSize[] = Utils.getScreenSize(this);
        // The view's height is used as its size here, and n is 85 dp converted to pixels.
        int width = view.getHeight();
        int n = 85;
        n = Utils.Dp2Px(this, n);
        // The popup is placed by padding its layout. Top cases start at the view's top; right
        // cases put the left edge n pixels before the view's right edge, startX + width.
        if (startX <= (screenSize[0] / 2) && startY <= (screenSize[1] / 2)) {//点击区域在左上角
            largeItemAnim = "topLeft";
            rl_item_layout.setPadding(startX, startY, 0, 0);
        } else if (startX <= (screenSize[0] / 2) && startY > (screenSize[1] / 2)) {//点击区域在左下角
            largeItemAnim = "bottomLeft";
            int screenHeight = screenSize[1];
            // Bottom cases align the popup's bottom with the view's bottom, clamped to the screen.
            // If n came to 255 with width 60 and screen height 1920: startY 1500 gives top 1305,
            // which fits; startY 1900 gives 1705, and 1920 - 1705 = 215 < 255, so top becomes
            // 1665.
            int top = startY - n + width - addBtnShift;
            if (n > (screenHeight - top)) top = screenHeight - n;
            rl_item_layout.setPadding(startX, top, 0, 0);
        } else if (startX > (screenSize[0] / 2) && startY <= (screenSize[1] / 2)) {//点击区域在右上角
            largeItemAnim = "topRight";
            rl_item_layout.setPadding(startX - n + width, startY, 0, 0);
        } else if (startX > (screenSize[0] / 2) && startY > (screenSize[1] / 2)) {//点击区域在右下角
            largeItemAnim = "bottomRight";
            int screenHeight = screenSize[1];
            int top = startY - n + width - addBtnShift;
            if (n > (screenHeight - top)) top = screenHeight - n;
            rl_item_layout.setPadding(startX - n + width, top, 0, 0);
        } else {
            largeItemAnim = "topLeft";
            rl_item_layout.setPadding(startX, startY, 0, 0);
        }

        //显示大色块、动画
        if (rl_item.getVisibility() == View.VISIBLE) {
            largeItemAnim(false);
        } else {
            largeItemAnim(true);
        }

        //显示大色块上的分类按钮
        if (frameList != null && frameList.size() > 0) {
            if (1 == frameList.get(frameList.size() - 1)) {
                ll_item_large_button.setVisibility(View.VISIBLE);
                alphaShow1.setStartOffset(100 + 50);
                iv_item_large_btn_wall.setAnimation(alphaShow1);
                alphaShow2.setStartOffset(100 + 100 + 50);
                iv_item_large_btn_line.setAnimation(alphaShow2);
                alphaShow3.setStartOffset(100 + 100 + 100 + 50);
                iv_item_large_btn_furniture.setAnimation(alphaShow3);
                alphaShow4.setStartOffset(100 + 100 + 100 + 100 + 50);
                iv_item_large_btn_carpet.setAnimation(alphaShow4);
                alphaShow5.setStartOffset(100 + 100 + 100 + 100 + 100 + 50);
                iv_item_large_btn_decoration.setAnimation(alphaShow5);
                iv_item_large_btn_wall.startAnimation(alphaShow1);
                iv_item_large_btn_line.startAnimation(alphaShow2);
                iv_item_large_btn_furniture.startAnimation(alphaShow3);
                iv_item_large_btn_carpet.startAnimation(alphaShow4);
                iv_item_large_btn_decoration.startAnimation(alphaShow5);
            } else {
                ll_item_large_button.setVisibility(View.GONE);
            }
        } else {
            ll_item_large_button.setVisibility(View.GONE);
        }

    }

    @Override
    public void toInspirationDetail(String zgOrPt, MainListBean mainListBean) {
        openInspirationDetailFragment(zgOrPt, mainListBean, false, "");
    }

    @Override
    public void toMatchFrame(String zgOrPt, MainDetailBean mainDetailBean) {
        // Builds a match page from the detail's colour code.
        showBack(true);
        openMatchFrame(mainDetailBean.getModel().getColorCode());
    }

    @Override
    public void toYTPage(String l, String c, String h) {
        iv_suspended_btn_close.performClick();
        showBack(true);
        frameList.add(10);
        changeFragment(10);
        setDataImagesFragment2(l, c, h);
    }

    @Override
    public void toAiPage() {
        ll_ai.performClick();
    }

    private void openMatchFrame(String colorCode) {
        // The match page gets a single entry whose old and new codes are the same, with position 0
        // selected.
        List<MatchTopBean> matchTopBeanList = new ArrayList<>();
        MatchTopBean matchTopBean = new MatchTopBean();
        matchTopBean.setColorCode(colorCode);
        matchTopBean.setNewColorCode(colorCode);
        matchTopBeanList.add(matchTopBean);
        showBack(true);
        frameList.add(9);
        changeFragment(9);
        matchNewFragment.setDataWithPosition(matchTopBeanList, 0);
    }

    @Override
    public void openAiColorFrame(String roomType, String lightness, String chroma, String hue) {
        frameList.add(13);
        changeFragment(13);
        aiColorFragment.resetData(roomType, lightness, chroma, hue);
    }

    @Override
    public void openAiFeelingFrame(String type, String dataL, String dataC, String dataH, String series) {
        frameList.add(14);
        changeFragment(14);
        aiFeelingFragment.resetData(type, dataL, dataC, dataH, series);
    }

    @Override
    public void openAiPlanFrame(String type, String dataL, String dataC, String dataH, String series, String feel) {
        frameList.add(15);
        changeFragment(15);
        aiPlanFragment.resetData(type, dataL, dataC, dataH, series, feel);
    }

    @Override
    public void changeColorItemClick(View view, MainListBean mainListBeans) {
        addToLocal = true;
        showItemLarge(view, mainListBeans);
    }

    @Override
    public void changeColorBackFrontClick(View view, int position, ColorFrontAndBackItemBean bean) {
        backFrontClick(view, position, bean, "ChangeColorFrame");
    }

    @Override
    public void openChangeColorFragment() {
        showBack(true);
        frameList.add(1);
        changeFragment(1);
        BaseApplication.spUtils.put("mainListBean", "");
        changeColorFragment.initData(zgOrPt, MainActivity.this, "", "", "", 0, true, true);
        changeColorFragment.setCardView(true);
    }

    private void openFindColorPage() {
        // The bundle is empty; the chosen ranges come back under request code 1.
        Intent intent = new Intent(MainActivity.this, FindColorActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void logout() {
        ll_back.performClick();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void toOrderAllFragment() {
        // Clicking the all tab highlights it and loads every order.
        showBack(true);
        frameList.add(6);
        changeFragment(6);
        tv_header_order_all_btn_all.performClick();
    }

    @Override
    public void toOrderDetail(OrderListBean.ListBean listBean) {
        showBack(true);
        frameList.add(7);
        changeFragment(7);
        orderDetailFragment.refreshData(listBean);
    }

    @Override
    public void backToOrderList(boolean refresh) {
        ll_back.performClick();
        if (orderAllFragment != null && refresh) {
            orderAllFragment.refresh();
        }
    }

    @Override
    public void imageItemClick(View view, int position, ImageCloudListBean.ListBean listBean) {
        openImageCloudPage(listBean);
    }

    @Override
    public void imageFrameBackFrontClick(View view, int position, ColorFrontAndBackItemBean bean) {
        backFrontClick(view, position, bean, "ImagesFrame");
    }

    private void openImageCloudPage(ImageCloudListBean.ListBean listBean) {
        // listBean may be null when the shared image data was empty.
        showBack(true);
        frameList.add(11);
        changeFragment(11);
        imagesDetailFragment.setData(listBean);
    }

    @Override
    public void imagesDetailClick(View view, MainListBean mainListBean) {
        addToLocal = true;
        showItemLarge(view, mainListBean);
    }

    @Override
    public void toChangeColorFragment() {
        openChangeColorFrame();
    }

    @Override
    public void photo(View view, Dialog dialog) {
        checkPermissionAndCamera(PERMISSION_CAMERA_REQUEST_CODE);
    }

    @Override
    public void album(View view, Dialog dialog) {
        checkPermissionAndCamera(PERMISSION_ALBUM_REQUEST_CODE);

    }

    @Override
    public void imagesDetailLeftClick(View view, int position, ColorFrontAndBackItemBean bean) {
        backFrontClick(view, position, bean, "ChangeColorFrame");
    }

    /**
     * Copies the card's fields into a new list bean, using the product name also as the name and
     * relateId 0, and opens the popup with an add button.
     */
    private void backFrontClick(View view, int position, ColorFrontAndBackItemBean bean, String fromPage) {
        MainListBean mainListBean = new MainListBean();
        mainListBean.setTextureId(bean.getTextureId());
        mainListBean.setTextureTypeId(bean.getTextureTypeId());
        mainListBean.setName(bean.getProductName());
        mainListBean.setPureId(bean.getPureId());
        mainListBean.setTypeId(bean.getType());
        mainListBean.setRgb(bean.getRgb());
        mainListBean.setProductName(bean.getProductName());
        mainListBean.setRelateId(0);
        mainListBean.setThumbnail(bean.getThumbnail());
        mainListBean.setBigImage(bean.getBigImage());
        mainListBean.setU(bean.getU());
        addToLocal = true;
        showItemLarge(view, mainListBean);
        if ("ChangeColorFrame".equals(fromPage)) {
            initChangeColorFragment(mainListBean);
        }
    }

    private void openInspirationDetailFragment(String zgOrPt, MainListBean mainListBean, boolean allColor, String itemId) {
        // Page 3 receives the saved-list adapter along with the colour, the all-colour flag and
        // the item id.
        frameList.add(3);
        changeFragment(3);
        inspirationDetailFragment.initData(mAdapter, zgOrPt, mainListBean, allColor, itemId);
    }

    private void setDataImagesFragment() {
        // Sends a statistics event, then reloads images with the keyword and the current u,
        // colorId and emotion filters; does nothing before initFragment.
        if (imagesFragment != null) {
            StatServiceUtils.onEvent(this, StatServiceUtils.DJYT);
            imagesFragment.setData(mKeywords, u, colorId, emotion);
        }
    }

    private void setDataImagesFragment2(String L, String C, String H) {
        if (imagesFragment != null) {
            StatServiceUtils.onEvent(this, StatServiceUtils.DJYT);
            imagesFragment.setMatchData(L, C, H);
        }
    }

    private void showPicDialog() {
        iv_suspended_btn_close.performClick();
        // A new picture dialog is made only when none is showing, so repeated taps do not stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtils.showPicDialog(mContex, this);
        }
    }

    private void changeOrderBtnBg(TextView textView) {
        // All three tabs are reset to grey text on the primary colour first, then the given one is
        // highlighted.
        tv_header_order_all_btn_all.setTextColor(getResources().getColor(R.color.colorGray8D));
        tv_header_order_all_btn_all.setBackground(getResources().getDrawable(R.color.colorPrimary));
        tv_header_order_all_btn_missed.setTextColor(getResources().getColor(R.color.colorGray8D));
        tv_header_order_all_btn_missed.setBackground(getResources().getDrawable(R.color.colorPrimary));
        tv_header_order_all_btn_ordered.setTextColor(getResources().getColor(R.color.colorGray8D));
        tv_header_order_all_btn_ordered.setBackground(getResources().getDrawable(R.color.colorPrimary));
        textView.setTextColor(Color.BLACK);
        textView.setBackground(getResources().getDrawable(R.drawable.rectangle_gray_de30));
    }

    //判断当前有无登录
    private boolean isLogin() {
        // Logged in means a non-empty memberId is stored.
        return !TextUtils.isEmpty(BaseApplication.spUtils.getString("memberId"));
    }

    //获取改色后的图片
    private void getColorPicture(String type) {
        // Hides the popup and asks the change colour page for the picture, in zg mode when the
        // colour has a positive textureId.
        if (canClick) {
            largeItemAnim(false);
            if (mainListBean.getTextureId() > 0) {
                changeColorFragment.getPicture("zg", mainListBean, type);
            } else {
                changeColorFragment.getPicture("pt", mainListBean, type);
            }
        }
    }

    private void clearData() {
        // Resets every filter, including texture type, sort, colour and flags; used when going
        // home.
        typeid = "";
        productname = "";
        lStart = "";
        lEnd = "";
        cStart = "";
        cEnd = "";
        hStart = "";
        hEnd = "";
        u = "";
        vStart = "";
        vEnd = "";
        sortType = "1";
        colorId = "";
        emotion = "";
        yinYang = "";
        filterList = false;
    }

    private void resetData() {
        // Keeps typeid, sortType, colorId, emotion, yinYang and filterList. u is replaced by the
        // stored cc_u only when it is already non-empty, so an empty u stays empty.
        productname = "";
        lStart = "";
        lEnd = "";
        cStart = "";
        cEnd = "";
        hStart = "";
        hEnd = "";
        vStart = "";
        vEnd = "";
        if (!TextUtils.isEmpty(u)) u = BaseApplication.spUtils.getString("cc_u");
    }

    private void toProductDetail() {
        // Ignored while animating. The popup closes, and the content tap goes on only when the
        // category buttons are hidden; on the images page the colour is added to that page's card
        // list instead of opening a detail.
        if (canClick) {
            largeItemAnim(false);
            if (ll_item_large_button.getVisibility() == View.GONE) {
                int lastFrame = -1;
                if (frameList.size() > 0) {
                    lastFrame = frameList.get(frameList.size() - 1);
                }
                if (10 == lastFrame) {
                    if (imagesFragment != null) {
                        imagesFragment.addCardList(mainListBean);
                        return;
                    }
                }
                showBack(true);
                frameList.add(2);
                changeFragment(2);
                // Product detail opens in zg mode for texture items and pt mode otherwise, after
                // page 2 is pushed.
                if (mainListBean.getTextureId() > 0) {
                    productDetailFragment.initData(mAdapter, "zg", mainListBean);
                } else {
                    productDetailFragment.initData(mAdapter, "pt", mainListBean);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which uses the views and starts the startup
        // requests. initFragment builds every page anew with this activity's views and
        // listeners, so the pages of a saved state are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        Utils.verifyStoragePermissions(this);
        initViews();
        initData();
    }

    private void initViews() {
        // Looks up every view; all clickable ones share one ClickListener.
        ll_header_layout = findViewById(R.id.activity_header);
        iv_logo = findViewById(R.id.activity_header_logo);
        ll_back = findViewById(R.id.activity_header_back);
        ll_color_card = findViewById(R.id.activity_header_color_card);
        ll_zg = findViewById(R.id.activity_header_zg);
        ll_pt = findViewById(R.id.activity_header_pt);
        ll_search = findViewById(R.id.activity_header_search);
        et_search_words = findViewById(R.id.activity_header_search_words);
        ll_home = findViewById(R.id.activity_header_home);
        ll_change_color = findViewById(R.id.activity_header_change_color);
        ll_find_color = findViewById(R.id.activity_header_find_color);
        ll_ai = findViewById(R.id.activity_header_ai);
        ll_color_finder = findViewById(R.id.activity_header_color_finder);
        tv_zg_title = findViewById(R.id.activity_header_zg_title);
        tv_pt_title = findViewById(R.id.activity_header_pt_title);
        ll_header_order_all = findViewById(R.id.header_order_all_layout);
        tv_header_order_all_btn_all = findViewById(R.id.header_order_all_btn_all);
        tv_header_order_all_btn_missed = findViewById(R.id.header_order_all_btn_missed);
        tv_header_order_all_btn_ordered = findViewById(R.id.header_order_all_btn_ordered);
        tv_header_order_all_btn_add = findViewById(R.id.header_order_all_btn_add);
        rv_list = findViewById(R.id.activity_main_list);
        ll_delete_all = findViewById(R.id.activity_main_delete_all_layout);
        iv_arrow = findViewById(R.id.activity_main_arrow);
        iv_delete_all = findViewById(R.id.activity_main_delete_all);
        rl_item = findViewById(R.id.item_act_main_large);
        rl_item_layout = findViewById(R.id.item_act_main_large_layout);
        rl_item_content = findViewById(R.id.item_act_main_large_content);
        iv_item_image_texture = findViewById(R.id.item_act_main_large_image_texture);
        iv_item_image_pure = findViewById(R.id.item_act_main_large_image_pure);
        iv_item_left = findViewById(R.id.item_act_main_large_image_left);
        iv_item_delete = findViewById(R.id.item_act_main_large_delete);
        tv_item_title = findViewById(R.id.item_act_main_large_title);
        ll_item_large_button = findViewById(R.id.item_act_main_large_btn);
        iv_item_large_btn_wall = findViewById(R.id.item_act_main_large_btn_wall);
        iv_item_large_btn_line = findViewById(R.id.item_act_main_large_btn_line);
        iv_item_large_btn_furniture = findViewById(R.id.item_act_main_large_btn_furniture);
        iv_item_large_btn_carpet = findViewById(R.id.item_act_main_large_btn_carpet);
        iv_item_large_btn_decoration = findViewById(R.id.item_act_main_large_btn_decoration);
        ll_menu_drop_down = findViewById(R.id.menu_drop_down_layout);
        rv_menu_drop_down = findViewById(R.id.menu_drop_down_list);
        ll_labels_drop_down = findViewById(R.id.labels_drop_down_layout);
        lv_labels_drop_down = findViewById(R.id.labels_drop_down_list);
        iv_suspended_btn_open = findViewById(R.id.activity_main_suspended_btn_open);
        rl_suspended_btn = findViewById(R.id.suspended_btn_layout);
        tv_suspended_btn_bg_large = findViewById(R.id.suspended_btn_bg_large);
        tv_suspended_btn_bg_small = findViewById(R.id.suspended_btn_bg_small);
        iv_suspended_btn_close = findViewById(R.id.suspended_btn_close);
        iv_suspended_btn_set = findViewById(R.id.suspended_btn_set);
        iv_suspended_btn_order = findViewById(R.id.suspended_btn_order);
        iv_suspended_btn_find_color = findViewById(R.id.suspended_btn_find_color);
        iv_suspended_btn_skin = findViewById(R.id.suspended_btn_skin);
        iv_suspended_btn_gallery = findViewById(R.id.suspended_btn_gallery);
        iv_suspended_btn_analysis = findViewById(R.id.suspended_btn_analysis);
        iv_suspended_btn_scan = findViewById(R.id.suspended_btn_scan);
        iv_suspended_btn_inspiration = findViewById(R.id.suspended_btn_inspiration);
        ll_back_front_card = findViewById(R.id.activity_main_back_front_list);
        ll_back_front_card_btn = findViewById(R.id.back_front_card_btn);
        rv_back_front_card = findViewById(R.id.back_front_card_list);
        iv_back_front_card = findViewById(R.id.back_front_card_img);
        tv_back_front_card_line = findViewById(R.id.back_front_card_line);

        ClickListener clickListener = new ClickListener();
        iv_logo.setOnClickListener(clickListener);
        ll_back.setOnClickListener(clickListener);
        ll_color_card.setOnClickListener(clickListener);
        ll_zg.setOnClickListener(clickListener);
        ll_pt.setOnClickListener(clickListener);
        ll_home.setOnClickListener(clickListener);
        ll_change_color.setOnClickListener(clickListener);
        ll_find_color.setOnClickListener(clickListener);
        ll_ai.setOnClickListener(clickListener);
        ll_color_finder.setOnClickListener(clickListener);
        tv_header_order_all_btn_all.setOnClickListener(clickListener);
        tv_header_order_all_btn_missed.setOnClickListener(clickListener);
        tv_header_order_all_btn_ordered.setOnClickListener(clickListener);
        tv_header_order_all_btn_add.setOnClickListener(clickListener);
        iv_arrow.setOnClickListener(clickListener);
        iv_delete_all.setOnClickListener(clickListener);
        rl_item.setOnClickListener(clickListener);
        rl_item_content.setOnClickListener(clickListener);
        iv_item_delete.setOnClickListener(clickListener);
        iv_item_large_btn_wall.setOnClickListener(clickListener);
        iv_item_large_btn_line.setOnClickListener(clickListener);
        iv_item_large_btn_furniture.setOnClickListener(clickListener);
        iv_item_large_btn_carpet.setOnClickListener(clickListener);
        iv_item_large_btn_decoration.setOnClickListener(clickListener);
        ll_menu_drop_down.setOnClickListener(clickListener);
        ll_labels_drop_down.setOnClickListener(clickListener);
        //悬浮按钮
        iv_suspended_btn_open.setOnClickListener(clickListener);
        iv_suspended_btn_close.setOnClickListener(clickListener);
        rl_suspended_btn.setOnClickListener(clickListener);
        iv_suspended_btn_set.setOnClickListener(clickListener);
        iv_suspended_btn_order.setOnClickListener(clickListener);
        iv_suspended_btn_find_color.setOnClickListener(clickListener);
        iv_suspended_btn_skin.setOnClickListener(clickListener);
        iv_suspended_btn_gallery.setOnClickListener(clickListener);
        iv_suspended_btn_analysis.setOnClickListener(clickListener);
        iv_suspended_btn_scan.setOnClickListener(clickListener);
        iv_suspended_btn_inspiration.setOnClickListener(clickListener);
        ll_back_front_card_btn.setOnClickListener(clickListener);
    }

    private void initData() {
        // The context field is set first because later steps and showLoadingDialog use it.
        mContex = MainActivity.this;
        sqLiteUtils = SQLiteUtils.getInstance();
        myAnimationListener = new MyAnimationListener();
        //大色块动画
        scaleHideTopLeft = AnimationUtils.loadAnimation(this, R.anim.anim_scale_hide_top_left);
        scaleShowTopLeft = AnimationUtils.loadAnimation(this, R.anim.anim_scale_show_top_left);
        scaleHideBottomRight = AnimationUtils.loadAnimation(this, R.anim.anim_scale_hide_bottom_right);
        scaleShowBottomRight = AnimationUtils.loadAnimation(this, R.anim.anim_scale_show_buttom_right);
        scaleHideTopRight = AnimationUtils.loadAnimation(this, R.anim.anim_scale_hide_top_right);
        scaleShowTopRight = AnimationUtils.loadAnimation(this, R.anim.anim_scale_show_top_right);
        scaleHideBottomLeft = AnimationUtils.loadAnimation(this, R.anim.anim_scale_hide_bottom_left);
        scaleShowBottomLeft = AnimationUtils.loadAnimation(this, R.anim.anim_scale_show_bottom_left);
        //透明动画
        alphaShow1 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        alphaShow2 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        alphaShow3 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        alphaShow4 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        alphaShow5 = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_show);
        //下拉菜单动画
        translateMenuDown = AnimationUtils.loadAnimation(this, R.anim.anim_translate_menu_down);
        translateMenuUp = AnimationUtils.loadAnimation(this, R.anim.anim_translate_menu_up);

        //主列表
        RecyclerView.LayoutManager mLayoutManager = new MyLinearLayoutManager(this);
        // The saved list shows database group "1"; the same query reloads it after each add or
        // delete.
        List<MainListBean> mainList = sqLiteUtils.selectAllContacts("1");
        mAdapter = new MainListAdapter(this, mainList, this);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setAdapter(mAdapter);

        //一级下拉菜单
        RecyclerView.LayoutManager mLayoutManagerMenuDropDown = new MyGridLayoutManager(this, 6);
        rv_menu_drop_down.setLayoutManager(mLayoutManagerMenuDropDown);
        textureTypeList = new ArrayList<>();
        menuDropDownAdapter = new MenuDropDownAdapter(this, textureTypeList, this);
        rv_menu_drop_down.setAdapter(menuDropDownAdapter);
        //调色彩库
        colorList = new ArrayList<>();
        //实例化fragment
        initFragment();

        //显示加载进度框
        showLoadingDialog();

        //请求token
        ApiRequest.getToken(MainActivity.this, "", "", MainActivity.this);

        //搜索时 获取热词标签
        et_search_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false, so the keyboard's own action handling still runs.
                getTags();
                return false;
            }
        });

        //选择标签
        lv_labels_drop_down.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                ll_labels_drop_down.setVisibility(View.GONE);
                // lables is the list last set from the tag response, indexed by the tapped
                // position.
                mKeywords = lables.get(position);
                KLog.e("tag", "标签点击" + position + "---" + lables.get(position));
                setDataImagesFragment();
            }
        });

        RecyclerView.LayoutManager backFrontCardlinearLayoutManager = new MyGridLayoutManager(mContex, 1);
        rv_back_front_card.setLayoutManager(backFrontCardlinearLayoutManager);
        mBackFrontCardAdapter = new FrameImagesDetailLeftAdapter(mContex, this);
        rv_back_front_card.setAdapter(mBackFrontCardAdapter);

        //自动连接设备
        autoCollectDevice();
    }

    private void getTags() {
        // Non-empty text asks the server for tags; empty text clears the keyword and reloads
        // images directly.
        String tag = et_search_words.getText().toString();
        if (!TextUtils.isEmpty(tag)) {
            ApiRequest.getTags(mContex, tag, MainActivity.this);
        } else {
            mKeywords = "";
            setDataImagesFragment();
        }
    }

    private void initFragment() {
        // Builds all seventeen pages; their order fixes the page numbers used with frameList and
        // changeFragment.
        mFragments = new ArrayList<>();
        homeFragment = new HomeFragment(this);
        mFragments.add(homeFragment);
        changeColorFragment = new ChangeColorFragment(this);
        mFragments.add(changeColorFragment);
        productDetailFragment = new ProductDetailFragment(this);
        mFragments.add(productDetailFragment);
        inspirationDetailFragment = new InspirationDetailFragment();
        mFragments.add(inspirationDetailFragment);
        setFragment = new SetFragment(this);
        mFragments.add(setFragment);
        orderFragment = new OrderFragment(this);
        mFragments.add(orderFragment);
        orderAllFragment = new OrderAllFragment(this);
        mFragments.add(orderAllFragment);
        orderDetailFragment = new OrderDetailFragment(this);
        mFragments.add(orderDetailFragment);
        matchFragment = new MatchFragment();
        mFragments.add(matchFragment);
        matchNewFragment = new MatchNewFragment(mAdapter, this);
        mFragments.add(matchNewFragment);
        imagesFragment = new ImagesFragment(this);
        mFragments.add(imagesFragment);
        imagesDetailFragment = new ImagesDetailFragment(this);
        mFragments.add(imagesDetailFragment);
        // The AI and skin pages receive the back and home views and, for some, the saved-list
        // adapter.
        aiFragment = new AIFragment(ll_back, ll_home, mAdapter, this);
        mFragments.add(aiFragment);
        aiColorFragment = new AiColorFragment(ll_back, ll_home, this);
        mFragments.add(aiColorFragment);
        aiFeelingFragment = new AiFeelingFragment(ll_back, ll_home, this);
        mFragments.add(aiFeelingFragment);
        aiPlanFragment = new AiPlanFragment(ll_back, ll_home, this);
        mFragments.add(aiPlanFragment);
        skinFragment = new SkinFragment(ll_back, ll_home, mAdapter);
        mFragments.add(skinFragment);

        // Every page is added to the same container in one transaction; selectFragment then shows
        // page 0, hides the rest and commits.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_main_frame, mFragments.get(0));
        transaction.add(R.id.activity_main_frame, mFragments.get(1));
        transaction.add(R.id.activity_main_frame, mFragments.get(2));
        transaction.add(R.id.activity_main_frame, mFragments.get(3));
        transaction.add(R.id.activity_main_frame, mFragments.get(4));
        transaction.add(R.id.activity_main_frame, mFragments.get(5));
        transaction.add(R.id.activity_main_frame, mFragments.get(6));
        transaction.add(R.id.activity_main_frame, mFragments.get(7));
        transaction.add(R.id.activity_main_frame, mFragments.get(8));
        transaction.add(R.id.activity_main_frame, mFragments.get(9));
        transaction.add(R.id.activity_main_frame, mFragments.get(10));
        transaction.add(R.id.activity_main_frame, mFragments.get(11));
        transaction.add(R.id.activity_main_frame, mFragments.get(12));
        transaction.add(R.id.activity_main_frame, mFragments.get(13));
        transaction.add(R.id.activity_main_frame, mFragments.get(14));
        transaction.add(R.id.activity_main_frame, mFragments.get(15));
        transaction.add(R.id.activity_main_frame, mFragments.get(16));
        selectFragment(0, transaction);
    }

    private void selectFragment(int num, FragmentTransaction transaction) {
        // Shows only page num and hides all others; a number outside 0 to 16 hides every page.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == num) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        // Commits allowing state loss, so a page switch after the state is saved does not throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Switches page and sets the surrounding views for it. The blocks run in order and later ones
     * win: for page 12 the second block shows the list and the third hides it again.
     */
    private void changeFragment(int num) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        selectFragment(num, transaction);
        // Leaving the change colour page brings the saved list back and gives that page the left
        // list with a false flag.
        if (num != 1) {
            rv_list.setVisibility(View.VISIBLE);
            ll_delete_all.setVisibility(View.VISIBLE);
            ll_back_front_card.setVisibility(View.GONE);
            if (changeColorFragment != null) {
                changeColorFragment.setBackFrontList(leftList, false);
            }
        }
        // Settings and order pages hide the list and floating button; only the all-orders page
        // shows its tab header, the others keep its space with INVISIBLE.
        if (num == 4 || num == 5 || num == 6 || num == 7) {
            rv_list.setVisibility(View.GONE);
            ll_delete_all.setVisibility(View.GONE);
            iv_suspended_btn_open.setVisibility(View.GONE);
            rl_suspended_btn.setVisibility(View.GONE);
            if (num == 6) {
                ll_header_order_all.setVisibility(View.VISIBLE);
            } else {
                ll_header_order_all.setVisibility(View.INVISIBLE);
            }
        } else {
            ll_header_order_all.setVisibility(View.INVISIBLE);
            rv_list.setVisibility(View.VISIBLE);
            ll_delete_all.setVisibility(View.VISIBLE);
            iv_suspended_btn_open.setVisibility(View.VISIBLE);
        }
        // The AI and skin pages run without header, list or floating button; every other page
        // shows the header and starts with the floating menu closed.
        if (num == 12 || num == 13 || num == 14 || num == 15 || num == 16) {
            rl_suspended_btn.setVisibility(View.GONE);
            ll_header_layout.setVisibility(View.GONE);
            rv_list.setVisibility(View.GONE);
            ll_delete_all.setVisibility(View.GONE);
            iv_suspended_btn_open.setVisibility(View.GONE);
        } else {
            rl_suspended_btn.setVisibility(View.GONE);
            ll_header_layout.setVisibility(View.VISIBLE);
        }
        // The images page shows colour card and search but hides the floating open button.
        if (num == 10) {
            ll_color_card.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            iv_suspended_btn_open.setVisibility(View.GONE);
        } else {
            ll_search.setVisibility(View.GONE);
        }
    }

    private void queryHomeList() {
        // typeid is sent only in zg mode.
        if ("zg".equals(zgOrPt)) {
            homeFragment.refreshData(zgOrPt, typeid, productname, lStart, lEnd, cStart, cEnd, hStart, hEnd, u, vStart, vEnd, sortType, colorId, emotion, filterList, yinYang);
        } else {
            homeFragment.refreshData(zgOrPt, "", productname, lStart, lEnd, cStart, cEnd, hStart, hEnd, u, vStart, vEnd, sortType, colorId, emotion, filterList, yinYang);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    //刷新底色
                    u = data.getStringExtra("u");
                    yinYang = data.getStringExtra("yinYang");
                    sortType = data.getStringExtra("sortType");
                    colorId = data.getStringExtra("colorId");
                    emotion = data.getStringExtra("emotion");
                    filterList = data.getBooleanExtra("filterList", false);
                    queryHomeList();
                    setDataImagesFragment();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    zgOrPt = data.getStringExtra("zgOrPt");
                    lStart = data.getStringExtra("lStart");
                    lEnd = data.getStringExtra("lEnd");
                    cStart = data.getStringExtra("cStart");
                    cEnd = data.getStringExtra("cEnd");
                    hStart = data.getStringExtra("hStart");
                    hEnd = data.getStringExtra("hEnd");
                    vStart = data.getStringExtra("vStart");
                    vEnd = data.getStringExtra("vEnd");
                    u = data.getStringExtra("u");
                    productname = data.getStringExtra("productname");
                    filterList = data.getBooleanExtra("filterList", false);
                    // From any other page the stack is reset to home before the list is reloaded
                    // with the new ranges.
                    if (frameList.size() > 0 && frameList.get(frameList.size() - 1) != 0) {
                        mHandler.sendEmptyMessage(1);
                        showBack(false);
                        frameList.clear();
                        frameList.add(0);
                        changeFragment(0);
                    }
                    queryHomeList();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The scanner asks for a page by name: home resets the stack, product detail
                    // rebuilds a bean from the extras and leaves [0, 2] on the stack.
                    String openPage = data.getStringExtra("page");
                    if ("homeFragment".equals(openPage)) {

                        frameList.clear();
                        frameList.add(0);
                        showBack(false);
                        changeFragment(0);

                    } else if ("productDetailFragment".equals(openPage)) {
                        MainListBean mainListBean = new MainListBean();

                        mainListBean.setBigImage(data.getStringExtra("bigImage"));
                        String ZgorPt = data.getStringExtra("zgOrPt");
                        if ("zg".equals(ZgorPt)) {
                            // The id goes to textureId in zg mode and to pureId otherwise.
                            mainListBean.setTextureId(data.getIntExtra("id", 0));
                        } else {
                            mainListBean.setPureId(data.getIntExtra("id", 0));
                        }
                        mainListBean.setProductName(data.getStringExtra("productName"));
                        mainListBean.setName(data.getStringExtra("productName"));
                        mainListBean.setRgb(data.getStringExtra("rgb"));
                        mainListBean.setThumbnail(data.getStringExtra("thumbnail"));

                        frameList.clear();
                        frameList.add(0);
                        showBack(true);
                        frameList.add(2);
                        changeFragment(2);
                        productDetailFragment.initData(mAdapter, ZgorPt, mainListBean);
                    }
                }
                break;
            case 3:
            case 4:
                //设置图片路径
                String picPath = "";
                // On Android 7 and later uri is a FileProvider content uri, so the saved file path
                // is used; earlier the file uri's path is. A cancelled result leaves the path
                // empty and nothing happens.
                if (requestCode == 4 && resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        picPath = String.valueOf(cameraSavePath);
                    } else {
                        picPath = uri.getEncodedPath();
                    }
                    KLog.d("拍照返回图片路径:", picPath);
                } else if (requestCode == 3 && resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();        //获得图片的uri
                    picPath = GetPhotoFromPhotoAlbum.getRealPathFromUri(this, originalUri);
                    KLog.d("相册返回图片路径:", picPath);
                }

                if (!TextUtils.isEmpty(picPath)) {
                    // The photo is cropped into a new file named by the current time in
                    // milliseconds in the public pictures folder, created if missing.
                    Uri soureUri = Uri.fromFile(new File(picPath));
                    // 目标裁切图片路径
                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!file.exists())
                        file.mkdirs();
                    file = new File(file, System.currentTimeMillis() + ".jpg");
                    Uri targetUri = Uri.fromFile(file);
                    UCrop uCrop = UCrop.of(soureUri, targetUri);

                    // 配置
                    UCrop.Options option = new UCrop.Options();
                    // Square crop at quality 100 with free-style cropping and the grid shown; the
                    // result comes back under code 10.
                    option.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
                    //设置隐藏底部容器，默认显示
                    option.setHideBottomControls(true);
                    // 配置样式
                    option.setToolbarColor(ActivityCompat.getColor(this, R.color.black));
                    option.setStatusBarColor(ActivityCompat.getColor(this, R.color.black));
                    option.setFreeStyleCropEnabled(true); // 自由缩放，默认关闭

                    option.setCompressionQuality(100); // 设置裁剪后的图片质量，质量从1至100
                    option.setShowCropGrid(true);
                    uCrop.withOptions(option);

                    uCrop.withAspectRatio(1, 1);
                    uCrop.start(this, 10);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // The colouring screen may have changed the saved colours, so the list is
                    // reloaded before the named page opens.
                    mAdapter.setData(sqLiteUtils.selectAllContacts("1"));
                    String openPageName = data.getStringExtra("openPageName");
                    if ("MatchFragment".equals(openPageName)) {
                        openMatchFrame(data.getStringExtra("colorCode"));
                    } else if ("ChangeColorFragment".equals(openPageName)) {
                        openChangeColorFrame();
                    } else if ("ImagesFragment".equals(openPageName)) {
                        // The images page is opened through the inspiration button, then told to
                        // refresh its background and foreground list.
                        iv_suspended_btn_inspiration.performClick();
                        if (imagesFragment != null) {
                            imagesFragment.setBackFrontList();
                        }
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // After a successful login the tapped button runs again, now passing the login
                    // check.
                    ll_color_finder.performClick();
                }
                break;
            case 7:
                if (resultCode == RESULT_OK) {
                    iv_suspended_btn_set.performClick();
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    iv_suspended_btn_order.performClick();
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    // The colouring type is "ai" only for an analysis photo; pageFlag is then
                    // cleared so the next photo defaults to "similar".
                    Uri resultUri = UCrop.getOutput(data);
                    String imgPath = GetPhotoFromPhotoAlbum.getRealPathFromUri(this, resultUri);
                    if (!TextUtils.isEmpty(imgPath)) {
                        String type = "similar";
                        if ("1".equals(pageFlag)) {
                            type = "ai";
                        }
                        pageFlag = "";
                        Intent intent = new Intent(MainActivity.this, ColoringActivity.class);
                        intent.putExtra("photoPath", imgPath);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 5);
                    }
                }
                break;
        }
    }

    private void openChangeColorFrame() {
        // Rebuilds the left list from the app-wide background list, then the foreground list,
        // titling the first item of each group. The titles are set on the shared items themselves.
        leftList.clear();
        List<ColorFrontAndBackItemBean> backgroundList = BaseApplication.backgroundList;
        List<ColorFrontAndBackItemBean> foregroundList = BaseApplication.foregroundList;
        if (backgroundList != null && backgroundList.size() > 0) {
            backgroundList.get(0).setTitle("墙面/地面");
            leftList.addAll(backgroundList);
        }
        if (foregroundList != null && foregroundList.size() > 0) {
            foregroundList.get(0).setTitle("家具");
            leftList.addAll(foregroundList);
        }
        if (changeColorFragment != null) {
            changeColorFragment.setBackFrontList(leftList, true);
        }
        mBackFrontCardAdapter.setData(leftList);

        iv_back_front_card.setImageResource(R.mipmap.straight_arrow_left);
        rv_list.setVisibility(View.VISIBLE);
        ll_delete_all.setVisibility(View.VISIBLE);

        // Opens the page with the list flag false and empty id and room type.
        openChangeColorPage(zgOrPt, false, "", "", "0", 0);
    }

    private void openChangeColorPage(String zgOrpt, boolean isShowList, String id, String roomType, String type, int position) {
        // Pushes page 1, clears the stored colour and initialises the page with the given share or
        // button values.
        showBack(true);
        frameList.add(1);
        changeFragment(1);
        BaseApplication.spUtils.put("mainListBean", "");
        changeColorFragment.initData(zgOrpt, MainActivity.this, id, roomType, type, position, true, false);
        changeColorFragment.setCardView(true);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the launcher, so the activity stays alive; in-app navigation goes back only
        // through the header back button.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatServiceUtils.onResume(this);
        // toPage is a one-shot request stored by other screens; it is cleared at once so it acts
        // on a single resume.
        String toPage = BaseApplication.spUtils.getString("toPage");
        if ("MatchNewFragment".equals(toPage) || "ScanActivity".equals(toPage)) {
            BaseApplication.spUtils.put("toPage", "");
            mAdapter.setData(sqLiteUtils.selectAllContacts("1"));
            showBack(true);
            List<MainListBean> sqListBeans = sqLiteUtils.selectAllContacts("2");
            List<MatchTopBean> colorCodeList = new ArrayList<>();
            MatchTopBean matchTopBean;
            if (sqListBeans != null && sqListBeans.size() > 0) {
                for (int i = 0; i < sqListBeans.size(); i++) {
                    //刷新底部对比
                    MainListBean mainListBean = sqListBeans.get(i);
                    // Each saved colour of group "2" becomes a code "L,C,H,u,lrv" with L, C and H
                    // cut to integers, e.g. an L of 53.9 gives 53.
                    List<String> rgbArr = Arrays.asList(mainListBean.getRgb().split(","));
                    //RGB 到LCH转换
                    double rgb[] = {Double.parseDouble(rgbArr.get(0)), Double.parseDouble(rgbArr.get(1)), Double.parseDouble(rgbArr.get(2))};
                    double LCH[] = ColorConverterUtils.RGB2LCH(rgb);
                    String lrv = Utils.getLRVFromR((int) rgb[0], (int) rgb[1], (int) rgb[2]) + "";
                    String colorCode = (int) LCH[0] + "," + (int) LCH[1] + "," + (int) LCH[2] + "," + mainListBean.getU() + "," + lrv;
                    matchTopBean = new MatchTopBean();
                    matchTopBean.setColorCode(colorCode);
                    matchTopBean.setNewColorCode(colorCode);
                    colorCodeList.add(matchTopBean);
                }
                showBack(true);
                if (frameList.size() > 0) {
                    // Page 9 is pushed only if not already on top, so repeated resumes do not
                    // stack it; with an empty stack nothing is pushed.
                    if (frameList.get(frameList.size() - 1) != 9) frameList.add(9);
                }
                // The list is reversed before display, so the last saved colour comes first.
                Collections.reverse(colorCodeList);
                changeFragment(9);
                matchNewFragment.setDataWithPosition(colorCodeList, BaseApplication.spUtils.getInt("selectedPosition"));
            }
            if ("ScanActivity".equals(toPage)) {
                // A scanner request reopens the scanner after the match page is set up.
                startActivityForResult(new Intent(this, ScanActivity.class), 2);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatServiceUtils.onPause(this);
    }

    private void checkPermissionAndCamera(int requestCode) {
        // The album needs only storage, the camera both permissions; otherwise both are requested
        // under the caller's code, so the result always has storage second.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requestCode == PERMISSION_ALBUM_REQUEST_CODE && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            //拥有访问相册权限
            goPhotoAlbum();
        } else if (requestCode == PERMISSION_CAMERA_REQUEST_CODE && hasCameraPermission == PackageManager.PERMISSION_GRANTED
                && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            //有调起相机拍照权限
            goCamera();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            //摄像头权限申请
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //允许权限，有调起相机拍照。
                goCamera();
            } else {
                //拒绝权限，弹出提示框。
                ToastUtils.showShort("拍照权限被拒绝");
            }
        } else if (requestCode == PERMISSION_ALBUM_REQUEST_CODE) {
            //访问相册权限申请，相册只需要存储权限（申请数组中的第二项）
            if (grantResults.length > 1
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //允许权限，打开相册。
                goPhotoAlbum();
            } else {
                //拒绝权限，弹出提示框。
                ToastUtils.showShort("访问相册权限被拒绝");
            }
        } else if (requestCode == 0) {
            //定位权限申请，允许后查找上次连接的测色仪
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted location request under code 0 retries the device search from the
                // start.
                autoCollectDevice();
            }
        }
    }

    /**
     * 打开本地相册选择图片
     */
    private void goPhotoAlbum() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_PICK);
        // The picked image returns under request code 3.
        intent.setType("image/*");
        // 取得相片后返回本画面
        startActivityForResult(intent, 3);
    }

    /**
     * 启动相机拍照的代码
     */
    private void goCamera() {
        //用于保存调用相机拍照后所生成的文件
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(MainActivity.this, "com.example.aituzhuang.fileprovider", cameraSavePath);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            uri = Uri.fromFile(cameraSavePath);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result comes back under code 4.
        startActivityForResult(intent, 4);
    }

    public void openPages() {
        // The flag is removed from the intent so a later call does not open the page again, while
        // the field keeps it for the crop step.
        Intent i = getIntent();
        pageFlag = i.getStringExtra("pageFlag");
        i.removeExtra("pageFlag");
        if (!TextUtils.isEmpty(pageFlag)) {
            // Flags "0" and "1" both open the picture dialog; "1" then sends the cropped photo to
            // the colouring screen in ai mode.
            if ("0".equals(pageFlag) || "1".equals(pageFlag)) {
                iv_suspended_btn_gallery.performClick();
            } else if ("2".equals(pageFlag)) {
                ll_change_color.performClick();
            } else if ("3".equals(pageFlag)) {
                ll_color_finder.performClick();
            } else if ("4".equals(pageFlag)) {
                iv_suspended_btn_inspiration.performClick();
            } else if ("5".equals(pageFlag)) {
                iv_suspended_btn_scan.performClick();
            } else if ("6".equals(pageFlag)) {
                ll_ai.performClick();
            } else if ("7".equals(pageFlag)) {
                startActivity(new Intent(this, ContactActivity.class));
            } else if ("shareInspirationDetail".equals(pageFlag)) {
                // Share flags read their data from app-wide fields; the bean is URL-safe Base64 of
                // JSON and stays null when the string is empty.
                String zgOrPt;
                String mainListBeanStr;
                String allColor;
                String itemId;
                MainListBean mainListBean = null;
                zgOrPt = BaseApplication.shareType;
                mainListBeanStr = BaseApplication.shareMainListBeanStr;
                allColor = BaseApplication.shareRangeAllStr;
                boolean isAllColor;
                if (!TextUtils.isEmpty(mainListBeanStr)) {
                    String jsonStr = new String(Base64.decode(mainListBeanStr, Base64.URL_SAFE));
                    Gson gson = new Gson();
                    mainListBean = gson.fromJson(jsonStr, MainListBean.class);
                }
                // Only the exact text "true" turns on the all-colour view.
                isAllColor = "true".equals(allColor);
                itemId = BaseApplication.shareId;
                showBack(true);
                openInspirationDetailFragment(zgOrPt, mainListBean, isAllColor, itemId);
            } else if ("shareProductDetail".equals(pageFlag)) {
                String zgOrPt;
                String mainListBeanStr;
                MainListBean mainListBean = null;
                zgOrPt = BaseApplication.shareType;
                mainListBeanStr = BaseApplication.shareMainListBeanStr;
                if (!TextUtils.isEmpty(mainListBeanStr)) {
                    KLog.e("des--decode--str", mainListBeanStr);
                    String jsonStr = new String(Base64.decode(mainListBeanStr, Base64.URL_SAFE));
                    Gson gson = new Gson();
                    mainListBean = gson.fromJson(jsonStr, MainListBean.class);
                }
                showBack(true);
                frameList.add(2);
                changeFragment(2);
                productDetailFragment.initData(mAdapter, zgOrPt, mainListBean);
            } else if ("shareChangeColor".equals(pageFlag)) {
                String zgOrPt;
                String id;
                String roomType;
                String type;
                int position;
                String mainListBeanStr;
                List<ColorFrontAndBackItemBean> listBeans = null;
                zgOrPt = BaseApplication.shareType;
                id = BaseApplication.shareRoomId;
                roomType = BaseApplication.sharePoint;
                type = BaseApplication.shareTypeId;
                // A missing position defaults to 0.
                position = !TextUtils.isEmpty(BaseApplication.shareCurrentImgPosition) ? Integer.parseInt(BaseApplication.shareCurrentImgPosition) : 0;
                mainListBeanStr = BaseApplication.shareMainListBeanStr;
                if (!TextUtils.isEmpty(mainListBeanStr)) {
                    String jsonStr = new String(Base64.decode(mainListBeanStr, Base64.URL_SAFE));
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ColorFrontAndBackItemBean>>() {
                    }.getType();
                    listBeans = gson.fromJson(jsonStr, listType);
                }
                // The card list flag is true only when a list was decoded.
                if (listBeans != null) {
                    changeColorFragment.setBackFrontList(listBeans, true);
                } else {
                    changeColorFragment.setBackFrontList(listBeans, false);
                }
                openChangeColorPage(zgOrPt, true, id, roomType, type, position);
            } else if ("shareImageDetail".equals(pageFlag)) {
                String imageCloudBeanStr;
                ImageCloudListBean.ListBean imageCloudBean = null;
                imageCloudBeanStr = BaseApplication.shareImageCloudBeanStr;
                if (!TextUtils.isEmpty(imageCloudBeanStr)) {
                    String jsonStr = new String(Base64.decode(imageCloudBeanStr, Base64.URL_SAFE));
                    Gson gson = new Gson();
                    imageCloudBean = gson.fromJson(jsonStr, ImageCloudListBean.ListBean.class);
                }
                openImageCloudPage(imageCloudBean);
            } else if ("shareColorFind".equals(pageFlag)) {
                String musedata = BaseApplication.musedata;
                String colorBeanStr = "";
                if (!TextUtils.isEmpty(musedata)) {
                    // The decoded colour data, or an empty string, is passed to the colour finder.
                    colorBeanStr = new String(Base64.decode(musedata, Base64.URL_SAFE));
                }
                Intent intent = new Intent(this, ColorFindActivity.class);
                intent.putExtra("musedata", colorBeanStr);
                startActivity(intent);
            }
        }
    }

    private void autoCollectDevice() {
        // Clears any old address. Without login, or once auto connect is off, the flag is set
        // false and no search happens.
        mac = "";
        if (!isLogin() || !BaseApplication.autoCollectDevice) {
            BaseApplication.autoCollectDevice = false;
            return;
        }

        String jsonDevice = BaseApplication.spUtils.getString("DeviceInfo");
        String instrumentSerial = "";
        if (!TextUtils.isEmpty(jsonDevice)) {
            // The serial of the last device is read from the stored DeviceInfo JSON; without one,
            // no search starts.
            DeviceInfoStruct deviceInfoStruct = new Gson().fromJson(jsonDevice, DeviceInfoStruct.class);
            instrumentSerial = deviceInfoStruct.getInstrumentSerial();
        }

        if (!TextUtils.isEmpty(instrumentSerial)) {
            mClient = new BluetoothClient(this);
            // A BLE scan of 2000 ms, run twice.
            request = new SearchRequest.Builder().searchBluetoothLeDevice(2000, 2).build();
            checkBluetoothPermission(instrumentSerial);
        }
    }

    private void checkBluetoothPermission(String instrumentSerial) {
        // Location permission is checked only from Android 6; on older versions the search starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {// 没有权限，向系统请求权限
                // The location permission is needed on Android 6 and later to scan for BLE
                // devices. The search starts from onRequestPermissionsResult once it is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            } else {
                search(instrumentSerial);
            }
        } else {
            search(instrumentSerial);
        }
    }

    public void search(String instrumentSerial) {
        // Bluetooth is switched on if off, without waiting for it, and the search is skipped when
        // a device is already connected.
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }

        if (BluetoothManager.getInstance().isConnect()) {
            return;
        }

        // Marks device data as not yet read before searching.
        SPUtils.getInstance().put("getDeviceDataFinished", false);
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                String name = result.getName();
                // The last device whose advertised name equals the serial wins; the connect
                // happens only once the search stops.
                if (name.equals(instrumentSerial)) {
                    mac = result.getAddress();
                }
            }

            @Override
            public void onSearchStopped() {
                if (!TextUtils.isEmpty(mac)) {
                    connectBluetoothDevice(mac);
                }
            }

            @Override
            public void onSearchCanceled() {
                // A cancelled search starts over through the permission check.
                checkBluetoothPermission(instrumentSerial);
            }
        });
    }

    private void connectBluetoothDevice(String mac) {
        KLog.i("deep", mac);
        // Only a successful connection does anything: it stores the device and offers the dialog.
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                KLog.i("deep", "onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException e) {
                KLog.i("deep", "onConnectFail");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                KLog.i("deep", "onConnectSuccess");
                initDevice(bleDevice);
                showDeviceDialog();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                KLog.i("deep", "onDisConnected");
            }
        });
    }

    private void initDevice(BleDevice bleDevice) {
        // Stores the device on the shared manager, sets up notifications and marks it initialised,
        // in that order.
        BluetoothManager.getInstance().connectDevice = bleDevice;
        KLog.d("cjq", "onConnectSuccess");
        BluetoothManager.getInstance().setNotify();
        BluetoothManager.getInstance().connect_init = true;
    }

    private void showDeviceDialog() {
        // The dialog's cancel turns off auto connect and opens the colour finder.
        DialogUtils.showDeviceCollectedDialog(this, this);
    }

    @Override
    public void deviceCancel(View view, Dialog dialog) {
        // Auto connect is turned off for this app session, then the finder opens with the found
        // address.
        BaseApplication.autoCollectDevice = false;
        ll_color_finder.performClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes openPages read the new intent's flag.
        setIntent(intent);
        openPages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if the startup chain never ended.
        dismissDialog();
    }

    private void showLoadingDialog() {
        // A new instance is fetched only when the field is null; dismissDialog clears it, so each
        // show after a dismiss fetches again.
        if (loadingDialog == null) loadingDialog = LoadingDialog.getInstance(mContex);
        if (loadingDialog != null) loadingDialog.show();
    }

    private void dismissDialog() {
        // A second call does nothing, since the field is cleared.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
