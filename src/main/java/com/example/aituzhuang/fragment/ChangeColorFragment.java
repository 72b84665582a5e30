/*
 * Shows a room picture recoloured by the server, whose image URL is built from roomId, point (the
 * colour chosen for each button) and typeId (day, night or north view). initData checks the
 * network, shows a loading dialog and calls queryDetail, which sends a detail or similar-colour
 * request. success and failed store the request key and body in fields, then post a numbered
 * message to mHandler. mHandler fills the recommended-colour list, then asks for the room list,
 * sets up the picture and the room indicator, and ends the loading. Later, getPicture and
 * setAiPicture rebuild point, touch swipes change room or view type, and confirm shares a WeChat
 * link or mails the image.
 */
package com.example.aituzhuang.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.ReportEditActivity;
import com.example.aituzhuang.adapter.ChangeColorCardListAdapter;
import com.example.aituzhuang.adapter.ChangeColorIndicatorAdapter;
import com.example.aituzhuang.adapter.FrameImagesDetailLeftAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.AiPlanBean;
import com.example.aituzhuang.entity.BaseBean;
import com.example.aituzhuang.entity.ColorFrontAndBackItemBean;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.entity.MatchBean;
import com.example.aituzhuang.entity.RoomAllBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.MyGridLayoutManager;
import com.example.aituzhuang.utils.MyLinearLayoutManager;
import com.example.aituzhuang.utils.StatServiceUtils;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * Acts as the HTTP callback, the listener for the recommended-colour list, the share dialog and
 * the before/after list, and forwards the picks it gets to the host's ChangeColorListener.
 */
public class ChangeColorFragment extends Fragment implements HttpClient.MyCallback,
        ChangeColorCardListAdapter.ChangeColorCardListListener, DialogUtils.ConfirmWithDataListener, FrameImagesDetailLeftAdapter.ImagesDetailLeftListener {
    private ImageView iv_image;
    private ImageView iv_type;
    private ImageView iv_share;
    private ImageView iv_download;
    private ImageView iv_back_front_card;
    private LinearLayout ll_report;
    private LinearLayout ll_back_front_card;
    private LinearLayout ll_back_front_card_btn;
    private RecyclerView rv_card;
    private RecyclerView rv_indicator;
    private RecyclerView rv_back_front_card;
    private RelativeLayout rl_layout;
    private ChangeColorCardListAdapter cardListAdapter;
    private ChangeColorIndicatorAdapter mAdapter;
    private FrameImagesDetailLeftAdapter mBackFrontCardAdapter;
    private LoadingDialog loadingDialog;
    private TextView tv_back_front_card_line;

    /**
     * Holds "0", "1" or "2"; changeType and the room-list handler show the day, night and north
     * icons for these values, and the value is sent as typeId in the picture URL.
     */
    private String typeId = "0";
    /**
     * "zg" makes getPicture use texture ids with card type "1", and queryDetail read
     * "textureBean"; "pt" makes queryDetail read "pureBean". Any other value means pure ids with
     * card type "0" in getPicture.
     */
    private String zgOrPt;
    /**
     * Written by success and failed just before they post to mHandler, and read by the handler to
     * tell which request a message belongs to.
     */
    private String apiRequestKey;
    /**
     * Body of the latest successful response, or "" when the HTTP status was not successful; the
     * handler parses it by message number.
     */
    private String response;
    /**
     * The last URL given to iv_image; confirm uses it as the share thumbnail and for the email,
     * and the report button passes it on.
     */
    private String imageUrl;
    /**
     * Room of the previous getPicture call; when roomId differs from it, the saved colour choices
     * are dropped.
     */
    private String lastRoomId = "";
    private String roomId = "";
    /**
     * Dash-separated list of "buttonId,cardId,cardType" entries sent to the picture service, e.g.
     * "3,15,1-5,8,0".
     */
    private String point = "";
    /**
     * Index into list of the room on screen; swipes wrap it around both ends.
     */
    private int currentImgPosition = 0;
    /**
     * Room list from the last room-list response; the indicator adapter is built on this same list
     * object.
     */
    private List<RoomAllBean.RoomListBean> list = new ArrayList<>();
    /**
     * Given to cardListAdapter in onCreateView, so messages 2 and 4 fill this list in place and
     * hand it back to the adapter.
     */
    private List<MainDetailBean.SimilarBean> similarBeanList = new ArrayList<>();
    /**
     * Starts true so the first initData takes roomId, point, typeId and position from its
     * arguments and fetches rooms.
     */
    private boolean queryRoom = true;
    private boolean isFromAi;
    private List<ColorFrontAndBackItemBean> leftList = new ArrayList<>();
    /**
     * Colours picked in the current room, at most one per button name; confirm writes it to JSON
     * for the share link.
     */
    private List<ColorFrontAndBackItemBean> colorCardList = new ArrayList<>();

    private Context mContext;

    private ChangeColorListener changeColorListener;

    /**
     * The host gets item picks and before/after list clicks through this listener.
     */
    public ChangeColorFragment(ChangeColorListener listener) {
        this.changeColorListener = listener;
    }

    public ChangeColorFragment() {

    }

    /**
     * 设置推荐色列表显示或隐藏
     *
     * @param visibility true:显示 false:隐藏
     */
    public void setCardView(boolean visibility) {
        // GONE instead of INVISIBLE lets the list stop taking layout space; rv_card exists only
        // after onCreateView has run.
        if (visibility) {
            rv_card.setVisibility(View.VISIBLE);
        } else {
            rv_card.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken early so onCreateView can build adapters; initData may replace it with the context
        // passed in.
        mContext = getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container, no view is inflated and every view field stays null, so the methods
        // that touch views must not run afterwards.
        if (null == container) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_change_color, container, false);
        rl_layout = view.findViewById(R.id.frame_chang_color_layout);
        rv_card = view.findViewById(R.id.frame_chang_color_card_list);
        MyLinearLayoutManager llManager = new MyLinearLayoutManager(mContext);
        rv_card.setLayoutManager(llManager);
        cardListAdapter = new ChangeColorCardListAdapter(mContext, similarBeanList, this);
        rv_card.setAdapter(cardListAdapter);
        iv_image = view.findViewById(R.id.frame_chang_color_img);
        rv_indicator = view.findViewById(R.id.frame_chang_color_indicator);
        iv_type = view.findViewById(R.id.frame_chang_color_type);
        iv_share = view.findViewById(R.id.frame_chang_color_share);
        iv_download = view.findViewById(R.id.frame_chang_color_download);
        ll_report = view.findViewById(R.id.frame_chang_color_report);
        ll_back_front_card = view.findViewById(R.id.frame_chang_color_back_front_list);
        ll_back_front_card_btn = view.findViewById(R.id.back_front_card_btn);

        rv_back_front_card = view.findViewById(R.id.back_front_card_list);
        iv_back_front_card = view.findViewById(R.id.back_front_card_img);
        tv_back_front_card_line = view.findViewById(R.id.back_front_card_line);
        // A span count of 1 lays the before/after cards out in a single column.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(mContext, 1);
        rv_back_front_card.setLayoutManager(layoutManager);
        mBackFrontCardAdapter = new FrameImagesDetailLeftAdapter(mContext, this);
        rv_back_front_card.setAdapter(mBackFrontCardAdapter);

        MyClickListener clickListener = new MyClickListener();
        iv_type.setOnClickListener(clickListener);
        iv_share.setOnClickListener(clickListener);
        iv_download.setOnClickListener(clickListener);
        ll_report.setOnClickListener(clickListener);
        ll_back_front_card_btn.setOnClickListener(clickListener);
        // The touch listener reads swipes over the picture; see MyTouchListener.
        iv_image.setOnTouchListener(new MyTouchListener());

        // Copies the measured width of the picture to the outer layout. Early layout passes can
        // report 0, so the listener stays until a positive width arrives and then removes itself.
        iv_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imgWidth = iv_image.getMeasuredWidth();
                KLog.e("cbj", "----------------" + imgWidth);
                if (imgWidth > 0) {
                    ViewGroup.LayoutParams params = rl_layout.getLayoutParams();
                    params.width = imgWidth;
                    rl_layout.setLayoutParams(params);
                    rl_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // dismissDialog nulls the dialog; initData creates it again when needed.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.getInstance(mContext);
        }

        return view;
    }

    /**
     * @param context   上下文
     * @param roomId    roomId
     * @param point     point
     * @param typeId    0:日景 1:夜景 2:北景
     * @param queryRoom 是否需要获取房间信息
     * @param isFromAi  是否是从智能配售跳转过来的界面
     */
    public void initData(String zgOrPt, Context context, String roomId, String point, String typeId, int currentImgPosition,
                         boolean queryRoom, boolean isFromAi) {
        // Context, zgOrPt and the two flags are always replaced, but the room fields change only
        // when queryRoom is true; otherwise the earlier roomId, point, typeId and position are
        // kept.
        this.zgOrPt = zgOrPt;
        this.mContext = context;
        this.queryRoom = queryRoom;
        this.isFromAi = isFromAi;
        if (this.queryRoom) {
            this.roomId = roomId;
            this.point = point;
            this.typeId = typeId;
            this.currentImgPosition = currentImgPosition;
        }
        // When the screen was opened from the AI plan, the download button is replaced by the
        // report button.
        if (isFromAi) {
            iv_download.setVisibility(View.GONE);
            ll_report.setVisibility(View.VISIBLE);
        } else {
            ll_report.setVisibility(View.GONE);
            iv_download.setVisibility(View.VISIBLE);
        }

        // Without a network only a notice is shown; no loading dialog appears and no request
        // starts. requireNonNull throws if the context is null.
        if (!Utils.isNetworkAvailable(Objects.requireNonNull(mContext))) {
            DialogUtils.showCustomToast(mContext);
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.getInstance(mContext);
        }
        // The dialog stays up until a handler branch or queryRoomAll calls dismissDialog at the
        // end of the request chain.
        loadingDialog.show();
        queryDetail();
    }

    /**
     * 保存色片信息
     */
    public void getPicture(String zgOrPt, MainListBean listBean, String buttonName) {
        // Records the pick, then rebuilds point from scratch across every button of the current
        // room and reloads the picture.
        StatServiceUtils.onEvent(mContext, StatServiceUtils.DJHS);
        this.zgOrPt = zgOrPt;
        point = "";
        // Picks belong to one room, so a room change starts a new list before this pick is added.
        if (!lastRoomId.equals(roomId)) {
            colorCardList.clear();
        }
        lastRoomId = roomId;
        // Each earlier pick for this button is removed before the new one is added, which keeps at
        // most one entry per button name.
        if (null != colorCardList && colorCardList.size() > 0) {
            for (int i = 0; i < colorCardList.size(); i++) {
                ColorFrontAndBackItemBean item = colorCardList.get(i);
                if (buttonName.equals(item.getButtonName())) {
                    colorCardList.remove(item);
                }
            }
        }
        ColorFrontAndBackItemBean bean = new ColorFrontAndBackItemBean();
        bean.setPureId(listBean.getPureId());
        bean.setTextureId(listBean.getTextureId());
        bean.setTextureTypeId(listBean.getTextureTypeId());
        bean.setType(listBean.getTypeId());
        bean.setRgb(listBean.getRgb());
        // Uses the product name when it has one, and otherwise the plain name.
        String productName = listBean.getProductName();
        if (!TextUtils.isEmpty(productName)) {
            bean.setProductName(productName);
        } else {
            bean.setProductName(listBean.getName());
        }
        bean.setThumbnail(listBean.getThumbnail());
        bean.setBigImage(listBean.getBigImage());
        bean.setL(listBean.getL());
        bean.setC(listBean.getC());
        bean.setH(listBean.getH());
        bean.setU(listBean.getU());
        bean.setButtonName(buttonName);
        colorCardList.add(bean);

        // Needs the room list to be loaded and currentImgPosition to be in range; the button beans
        // store their card, so later calls still see earlier picks.
        List<RoomAllBean.RoomListBean.ButtonListBean> buttonList = list.get(currentImgPosition).getButtonList();
        for (int i = 0; i < buttonList.size(); i++) {
            RoomAllBean.RoomListBean.ButtonListBean buttonListBean = buttonList.get(i);
            if (buttonName.equals(buttonListBean.getName())) {
                if (null != listBean) {
                    String cardId;
                    String cardType;
                    // Texture picks send the texture id as card type "1", and the rest send the
                    // pure id as card type "0".
                    if ("zg".equals(zgOrPt)) {
                        cardId = listBean.getTextureId() + "";
                        cardType = "1";
                    } else {
                        cardId = listBean.getPureId() + "";
                        cardType = "0";
                    }
                    // Type id -1, or an id of "0", switches to card type "2", which sends the RGB
                    // value instead of an id.
                    if (-1 == listBean.getTypeId()) {
                        cardType = "2";
                    }
                    if (!TextUtils.isEmpty(cardId)) {
                        if ("0".equals(cardId)) {
                            cardType = "2";
                        }
                    }

                    if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(cardType)) {
                        buttonListBean.setCardId(cardId);
                        buttonListBean.setType(cardType);
                        String item;
                        if ("2".equals(cardType)) {
                            // The commas inside the RGB are swapped for full-width commas so they
                            // don't clash with the commas between fields; e.g. button 7 and rgb
                            // "12,34,56" give "7,12，34，56,2".
                            String replace = listBean.getRgb().replace(",", "，");
                            buttonListBean.setCardId(replace);
                            item = buttonListBean.getId() + "," + replace + "," + cardType;
                        } else {
                            item = buttonListBean.getId() + "," + cardId + "," + cardType;
                        }
                        // Entries are joined with "-" in the room's button order, not in the order
                        // they were picked.
                        if (TextUtils.isEmpty(point)) {
                            point = item;
                        } else {
                            point += "-" + item;
                        }
                    }
                }
            } else {
                // Other buttons reuse the card id and type stored on them by earlier picks; e.g.
                // wall id 3 holding card 15 type 1, then furniture id 5 picking pure 8, gives
                // "3,15,1-5,8,0".
                if (!TextUtils.isEmpty(buttonListBean.getId() + ""))
                    if (!TextUtils.isEmpty(buttonListBean.getCardId())) {
                        if (!TextUtils.isEmpty(buttonListBean.getType())) {
                            if (TextUtils.isEmpty(point)) {
                                point = buttonListBean.getId() + "," + buttonListBean.getCardId() + "," + buttonListBean.getType();
                            } else {
                                point += "-" + buttonListBean.getId() + "," + buttonListBean.getCardId() + "," + buttonListBean.getType();
                            }
                        }
                    }
            }
        }
        setImg();
    }

    /**
     * 从智能配售中过来的图转换
     */
    public void setAiPicture() {
        // Reads the plan and view type that the AI screen left in BaseApplication statics, and
        // builds point and the before/after list from them.
        String aiTypeId = BaseApplication.typeIdFromAi;
        AiPlanBean.ListBean listBean = BaseApplication.listBeanFromAi;
        List<ColorFrontAndBackItemBean> itemBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Only the first room whose typeId matches is used, because of the break below; roomId
            // and the position follow it.
            if (list.get(i).getTypeId().equals(aiTypeId)) {
                roomId = list.get(i).getRoomId() + "";
                currentImgPosition = i;
                List<RoomAllBean.RoomListBean.ButtonListBean> buttonList = list.get(i).getButtonList();
                for (int j = 0; j < buttonList.size(); j++) {
                    RoomAllBean.RoomListBean.ButtonListBean bean = buttonList.get(j);
                    AiPlanBean.PlanBean plan = null;
                    String name = "";
                    // Buttons named 家居, 墙面, 地毯 and 装饰 take the furniture, wall, carpet and
                    // embellish parts of the plan; buttons with other names are skipped.
                    if ("家居".equals(bean.getName())) {
                        plan = listBean.getFurniture();
                        name = "家居";
                    } else if ("墙面".equals(bean.getName())) {
                        plan = listBean.getWall();
                        name = "墙面";
                    } else if ("地毯".equals(bean.getName())) {
                        plan = listBean.getCarpet();
                        name = "地毯";
                    } else if ("装饰".equals(bean.getName())) {
                        plan = listBean.getEmbellish();
                        name = "装饰";
                    }

                    if (null != plan) {
                        String type = plan.getType();
                        String cardId;
                        // Plan type "1" sends the texture id, and any other type sends the pure
                        // id.
                        if (plan.getType().equals("1")) {
                            cardId = plan.getTextureId();
                        } else {
                            cardId = plan.getPureId();
                        }
                        String item = bean.getId() + "," + cardId + "," + type;
                        // point is not cleared here, so the entries are added after whatever point
                        // already holds.
                        if (TextUtils.isEmpty(point)) {
                            point = item;
                        } else {
                            point += "-" + item;
                        }

                        ColorFrontAndBackItemBean itemBean = new ColorFrontAndBackItemBean();
                        // Integer.parseInt throws NumberFormatException if any of these plan
                        // strings is null or not a number.
                        itemBean.setPureId(Integer.parseInt(plan.getPureId()));
                        itemBean.setTextureId(Integer.parseInt(plan.getTextureId()));
                        itemBean.setTextureTypeId(Integer.parseInt(plan.getTextureTypeId()));
                        itemBean.setType(Integer.parseInt(plan.getType()));
                        itemBean.setRgb(plan.getRgb());
                        itemBean.setProductName(plan.getProductName());
                        itemBean.setThumbnail(plan.getThumbnail());
                        itemBean.setBigImage(plan.getBigImage());
                        itemBean.setL(plan.getL());
                        itemBean.setC(plan.getC());
                        itemBean.setH(plan.getH());
                        itemBean.setU(plan.getU());
                        itemBean.setButtonName(name);
                        itemBeanList.add(itemBean);
                    }
                }
                break;
            }
        }
        // The AI picture always starts in the day view.
        typeId = "0";
        setImg();
        setBackFrontList(itemBeanList, true);
    }

    /**
     * With isShow, it replaces leftList with the items, gives them to the adapter and shows the
     * panel with its divider hidden; without it, the panel is only hidden and the data stays.
     */
    public void setBackFrontList(List<ColorFrontAndBackItemBean> itemBeanList, boolean isShow) {
        if (isShow) {
            leftList.clear();
            leftList.addAll(itemBeanList);
            mBackFrontCardAdapter.setData(leftList);
            ll_back_front_card.setVisibility(View.VISIBLE);
            tv_back_front_card_line.setVisibility(View.GONE);
        } else {
            ll_back_front_card.setVisibility(View.GONE);
        }
    }

    /**
     * 获取房间列表
     */
    private void queryRoomAll() {
        // The room list is requested only when queryRoom is set. Otherwise message 1 never
        // arrives, so the loading ends here.
        if (queryRoom) {
            ApiRequest.getRoomAll(mContext, this);
        } else {
            dismissDialog();
        }
    }

    /**
     * 获取主页图片详情
     */
    private void queryDetail() {
        // Chooses the first request. The saved "mainListBean" comes first: texture id above 0,
        // then pure id above 0, then its RGB. If that gives no id, it falls back to the saved
        // texture or pure bean picked by zgOrPt.
        Gson gson = new Gson();
        String mainListBean = BaseApplication.spUtils.getString("mainListBean");
        String id = "";
        String type = "";
        String rgb = "";
        if (!TextUtils.isEmpty(mainListBean)) {
            MainListBean listBean = gson.fromJson(mainListBean, MainListBean.class);
            if (listBean.getTextureId() > 0) {
                id = listBean.getTextureId() + "";
                type = "texture";
            } else if (listBean.getPureId() > 0) {
                id = listBean.getPureId() + "";
                type = "pure";
            } else if (!TextUtils.isEmpty(listBean.getRgb())) {
                rgb = listBean.getRgb();
            }
        }
        if (TextUtils.isEmpty(id)) {
            String bean = "";
            if ("zg".equals(zgOrPt)) {
                bean = BaseApplication.spUtils.getString("textureBean");
            } else if ("pt".equals(zgOrPt)) {
                bean = BaseApplication.spUtils.getString("pureBean");
            }
            if (!TextUtils.isEmpty(bean)) {
                MainListBean listBean = gson.fromJson(bean, MainListBean.class);
                if (listBean.getTextureId() > 0) {
                    id = listBean.getTextureId() + "";
                    type = "texture";
                } else if (listBean.getPureId() > 0) {
                    id = listBean.getPureId() + "";
                    type = "pure";
                }
            }
        }

        // An RGB found in the main bean wins even when the fallback found an id. E.g. "255,0,0" is
        // turned into LCH, cut to ints by the casts, and sent as a similar-colour query whose
        // answer comes back as message 4.
        if (!TextUtils.isEmpty(rgb)) {
            List<String> rgbList = Arrays.asList(rgb.split(","));
            // The RGB string must hold at least three comma-separated numbers, or the parse or get
            // throws.
            double[] lch = ColorConverterUtils.RGB2LCH(new double[]{Double.parseDouble(rgbList.get(0)),
                    Double.parseDouble(rgbList.get(1)), Double.parseDouble(rgbList.get(2))});
            int l = (int) lch[0];
            int c = (int) lch[1];
            int h = (int) lch[2];
            ApiRequest.getCollectSimilar(mContext, l + "", c + "", h + "", this);
        } else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            // Exceptions thrown while the request is being started end the loading here.
            try {
                if (type.equals("texture")) {
                    ApiRequest.getTextureDetail(mContext, id, this);
                } else {
                    ApiRequest.getPureDetail(mContext, id, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissDialog();
            }
        } else {
            // With no id and no RGB, the loading ends and the room list is not asked for.
            dismissDialog();
        }
    }

    /**
     * 处理接口返回结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            switch (msg.what) {
                case 0:
                    // Failure of the mail reports it. Failure of any other request still moves on
                    // to the room list. Failure of the room list itself ends loading.
                    if (apiRequestKey.equals("keySendEmail")) {
                        DialogUtils.showDialog(mContext, "发送失败", "确定");
                        dismissDialog();
                    } else if (!apiRequestKey.equals("keyRoomAll")) {
                        queryRoomAll();
                    } else {
                        dismissDialog();
                    }
                    break;
                // Room list: it fills list, chooses the picture and builds the indicator.
                case 1:
                    if (!TextUtils.isEmpty(response)) {
                        RoomAllBean roomAllBean = gson.fromJson(response, RoomAllBean.class);
                        // Cleared and refilled in place, because the indicator adapter and the
                        // swipe code read this same list.
                        list.clear();
                        list.addAll(roomAllBean.getRoomList());
                        if (null != list && list.size() > 0) {
                            /*
                             * 从智能配售中跳转至本界面
                             */
                            if (isFromAi) {
                                setAiPicture();
                            } else {
                                // With no room yet, the first room's plain image is shown in the
                                // day view without a point.
                                if (TextUtils.isEmpty(roomId)) {
                                    roomId = list.get(0).getRoomId() + "";
                                    imageUrl = list.get(0).getImage();
                                    iv_type.setImageResource(R.mipmap.btn_day);
                                    typeId = "0";
                                    Utils.setImage(mContext, imageUrl, iv_image);
                                    KLog.e("cbj", "房型地址：" + roomId + "\n" + imageUrl + "\n" + point + "\n" + typeId);
                                } else {
                                    // The icon follows the typeId that initData kept, and setImg
                                    // then loads the recoloured picture.
                                    if ("1".equals(typeId)) {
                                        iv_type.setImageResource(R.mipmap.btn_night);
                                    } else if ("2".equals(typeId)) {
                                        iv_type.setImageResource(R.mipmap.btn_north);
                                    } else {
                                        iv_type.setImageResource(R.mipmap.btn_day);
                                    }
                                    setImg();
                                }
                            }
                            // The span count equals the number of rooms, so all the indicators sit
                            // in one row.
                            MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(mContext, list.size());
                            rv_indicator.setLayoutManager(gridLayoutManager);
                            mAdapter = new ChangeColorIndicatorAdapter(mContext, list);
                            rv_indicator.setAdapter(mAdapter);
                            KLog.e("cbj", "currentImgPosition:" + currentImgPosition);
                            mAdapter.selectedItem(currentImgPosition);
                        }
                    }
                    // The chain always ends here, whether or not the response held rooms.
                    dismissDialog();
                    break;
                // Detail response: its similar colours replace the list, and the room list is
                // fetched next even when the body is empty.
                case 2:
                    if (!TextUtils.isEmpty(response)) {
                        MainDetailBean detailBean = gson.fromJson(response, MainDetailBean.class);
                        similarBeanList.clear();
                        if (detailBean != null) {
                            List<MainDetailBean.SimilarBean> similar = detailBean.getSimilar();
                            if (similar != null && similar.size() > 0)
                                similarBeanList.addAll(similar);
                        }
                        cardListAdapter.setData(similarBeanList);
                    }
                    queryRoomAll();
                    break;
                case 3:
                    if (!TextUtils.isEmpty(response)) {
                        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                        // Only an errcode of "0" counts as sent.
                        if ("0".equals(baseBean.getErrcode())) {
                            DialogUtils.showDialog(mContext, "发送成功", "确定");
                        } else {
                            DialogUtils.showDialog(mContext, "发送失败", "确定");
                        }
                    } else {
                        DialogUtils.showDialog(mContext, "发送失败", "确定");
                    }
                    dismissDialog();
                    break;
                // Similar-colour response: each match is copied into a SimilarBean so the same
                // card adapter can show it. The local list here hides the room-list field.
                case 4:
                    if (!TextUtils.isEmpty(response)) {
                        MatchBean matchBean = gson.fromJson(response, MatchBean.class);
                        List<MatchBean.ListBean> list = matchBean.getList();
                        similarBeanList.clear();
                        if (null != list && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                MatchBean.ListBean bean = list.get(i);
                                MainDetailBean.SimilarBean similarBean = new MainDetailBean.SimilarBean();
                                similarBean.setTextureId(bean.getTextureId());
                                similarBean.setTextureTypeId(bean.getTextureTypeId());
                                similarBean.setName(bean.getProductName());// 产品名称
                                similarBean.setThumbnail(bean.getThumbnail());// 缩略图
                                similarBean.setPureId(bean.getPureId());// 纯色Id
                                similarBean.setTypeId(bean.getType());// 纯色=0 材质=1
                                similarBean.setRgb(bean.getRgb());// RGB 值
                                similarBean.setProductName(bean.getProductName());// 产品名称
                                similarBean.setBigImage(bean.getBigImage());// 大图
                                similarBean.setU(bean.getU());
                                // Matches get relateId 0.
                                similarBean.setRelateId(0);
                                similarBeanList.add(similarBean);
                            }
                        }
                        cardListAdapter.setData(similarBeanList);
                    }
                    // As with message 2, the room list follows whether or not anything was parsed.
                    queryRoomAll();
                    break;
            }
        }
    };


    @Override
    public void success(String apiRequestKey, Response response) throws IOException {
        this.apiRequestKey = apiRequestKey;
        if (response.isSuccessful()) {
            this.response = Objects.requireNonNull(response.body()).string();
        } else {
            this.response = "";
        }
        switch (this.apiRequestKey) {
            case "keyRoomAll":
                mHandler.sendEmptyMessage(1);
                break;
            case "keyTextureDetail":
            case "keyPureDetail":
                mHandler.sendEmptyMessage(2);
                break;
            case "keySendEmail":
                mHandler.sendEmptyMessage(3);
                break;
            case "keyCollectSimilar":
                mHandler.sendEmptyMessage(4);
                break;
        }
    }

    @Override
    public void failed(String apiRequestKey, IOException e) {
        this.apiRequestKey = apiRequestKey;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void itemClick(View v, MainDetailBean.SimilarBean similarBean) {
        MainListBean bean = new MainListBean();
        bean.setTextureId(similarBean.getTextureId());
        bean.setTextureTypeId(similarBean.getTextureTypeId());
        bean.setName(similarBean.getName());
        bean.setPureId(similarBean.getPureId());
        bean.setTypeId(similarBean.getTypeId());
        bean.setRgb(similarBean.getRgb());
        bean.setProductName(similarBean.getProductName());
        bean.setRelateId(similarBean.getRelateId());
        bean.setThumbnail(similarBean.getThumbnail());
        bean.setBigImage(similarBean.getBigImage());
        bean.setU(similarBean.getU());
        changeColorListener.changeColorItemClick(v, bean);
    }

    @Override
    public void confirm(View v, Dialog dialog, String email) {
        if (TextUtils.isEmpty(email)) {
            UMImage image = new UMImage(mContext, imageUrl);
            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            // Each set field is added as a query parameter, e.g.
            // "&pageFlag=shareChangeColor&type=zg&roomId=12&point=3,15,1&typeId=0&currentImgPosition=0&colorCardList=...".
            String shareUrl = BaseApplication.shareUrl + "&pageFlag=shareChangeColor";
            if (!TextUtils.isEmpty(zgOrPt)) {
                shareUrl += "&type=" + zgOrPt;
            }
            if (!TextUtils.isEmpty(roomId)) {
                shareUrl += "&roomId=" + roomId;
            }
            if (!TextUtils.isEmpty(point)) {
                shareUrl += "&point=" + point;
            }
            if (!TextUtils.isEmpty(typeId)) {
                shareUrl += "&typeId=" + typeId;
            }
            shareUrl += "&currentImgPosition=" + currentImgPosition;
            String json = "";
            // colorCardList is set when the object is created and never reassigned; even an empty
            // list turns into "[]", so the parameter is always added.
            if (null != colorCardList) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<MainListBean>>() {
                }.getType();
                json = gson.toJson(colorCardList, type);
            }
            if (!TextUtils.isEmpty(json)) {
                // URL_SAFE with NO_WRAP writes "-" and "_" instead of "+" and "/", with no line
                // breaks, so the JSON can sit in the query string.
                String encode = android.util.Base64.encodeToString(json.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
                shareUrl += "&colorCardList=" + encode;
            }

            UMWeb web = new UMWeb(shareUrl);
            web.setTitle("房型配色图");
            web.setThumb(image);  //缩略图
            web.setDescription(shareUrl);
            // The cast requires mContext to be an Activity.
            new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                DialogUtils.showDialog(mContext, "分享失败", "确定");
            } else {
                ApiRequest.sendEmail(mContext, email, imageUrl, this);
            }
        }
    }

    @Override
    public void imagesDetailLeftClick(View view, int position, ColorFrontAndBackItemBean itemBeanList) {
        changeColorListener.changeColorBackFrontClick(view, position, itemBeanList);
    }

    // 分享监听
    private UMShareListener shareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort("成功了");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort("失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort("取消了");
        }
    };

    /**
     * 弹出分享对话框
     */
    private void showShareDialog() {
        // The dialog calls back into confirm with the email it collected, or with an empty one for
        // WeChat.
        DialogUtils.showShareDialog(mContext, this);
    }

    /**
     * 依次切换日景、夜景、北景
     */
    private void changeType() {
        // Steps forward through 0, 1, 2 and back to 0, updates the icon and reloads; any other
        // value goes to 0.
        if ("0".equals(typeId)) {
            iv_type.setImageResource(R.mipmap.btn_night);
            typeId = "1";
        } else if ("1".equals(typeId)) {
            iv_type.setImageResource(R.mipmap.btn_north);
            typeId = "2";
        } else {
            iv_type.setImageResource(R.mipmap.btn_day);
            typeId = "0";
        }
        setImg();
    }

    /**
     * Steps the other way, 0 to 2 to 1 to 0; any other value goes to 1.
     */
    private void changeTypeReverse() {
        if ("0".equals(typeId)) {
            iv_type.setImageResource(R.mipmap.btn_north);
            typeId = "2";
        } else if ("1".equals(typeId)) {
            iv_type.setImageResource(R.mipmap.btn_day);
            typeId = "0";
        } else {
            iv_type.setImageResource(R.mipmap.btn_night);
            typeId = "1";
        }
        setImg();
    }


    /**
     * 获取配色图片
     */
    private void setImg() {
        // E.g. roomId 12, point "3,15,1-5,8,0" and typeId 1 give kServer +
        // "color/picture?roomId=12&point=3,15,1-5,8,0&typeId=1".
        imageUrl = ApiRequest.kServer + "color/picture?" + "roomId=" + roomId + "&point=" + point + "&typeId=" + typeId;
        Utils.setImage(mContext, imageUrl, iv_image);
        KLog.e("cbj", "---------222---------" + imageUrl);
    }

    /**
     * 保存图片
     */
    private void savePicture(ImageView imageView) {
        // Captures what the ImageView shows and saves a scaled copy; a non-empty path from
        // saveImage counts as success.
        Bitmap bitmap = null;
        try {
            bitmap = Utils.captureView(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String url = Utils.saveImage(mContext, Utils.zoomImage(bitmap, 100.0, 100.0));
        if (!TextUtils.isEmpty(url)) {
            ToastUtils.showShort("保存图片成功");
        } else {
            ToastUtils.showShort("保存图片失败");
        }
    }

    @Override
    public void onResume() {
        // Starts the page statistic that onPause ends under the same page name.
        super.onResume();
        StatServiceUtils.onPageStart(mContext, "ChangeColorPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatServiceUtils.onPageEnd(mContext, "ChangeColorPage");
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog that is still up so it does not outlive the fragment.
        super.onDestroy();
        dismissDialog();
    }

    /**
     * Touch point at ACTION_DOWN and the latest touch point, in view pixels.
     */
    private int mPosX, mPosY, mCurPosX, mCurPosY;

    private class MyTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPosX = (int) event.getX();
                    mPosY = (int) event.getY();
                    // A tap without moves ends where it began.
                    mCurPosX = mPosX;
                    mCurPosY = mPosY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurPosX = (int) event.getX();
                    mCurPosY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Horizontal swipes are tested first. A leftward move over 200 px goes to the
                    // next room and wraps to the start, e.g. 3 rooms at index 2 go to 0. A
                    // rightward move goes back and wraps to the end.
                    if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 200)) {
                        if (null != list && list.size() > 0) {
                            currentImgPosition = currentImgPosition + 1;
                            if (currentImgPosition > list.size() - 1) {
                                currentImgPosition = 0;
                            }
                            roomId = list.get(currentImgPosition).getRoomId() + "";
                            setImg();
                            // mAdapter exists here, because list is only filled by the room-list
                            // message, which also creates it.
                            mAdapter.selectedItem(currentImgPosition);
                        }
                    } else if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 200)) {
                        if (null != list && list.size() > 0) {
                            currentImgPosition = currentImgPosition - 1;
                            if (currentImgPosition < 0) {
                                currentImgPosition = list.size() - 1;
                            }
                            roomId = list.get(currentImgPosition).getRoomId() + "";
                            setImg();
                            mAdapter.selectedItem(currentImgPosition);
                        }
                    } else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 100)) {
                        changeTypeReverse();
                    } else if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 100)) {
                        changeType();
                    }
                    break;
                default:
                    break;
            }
            // Returning true takes every event, so this view keeps getting MOVE and UP after DOWN.
            return true;
        }
    }

    /**
     * 点击事件
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The type button steps forward through the views like a downward swipe; share opens
            // the dialog; download saves the picture as shown on screen.
            switch (v.getId()) {
                case R.id.frame_chang_color_type://切换昼夜北景
                    changeType();
                    break;
                case R.id.frame_chang_color_share://分享
                    showShareDialog();
                    break;
                case R.id.frame_chang_color_download://下载
                    StatServiceUtils.onEvent(mContext, StatServiceUtils.BCTP);
                    savePicture(iv_image);
                    break;
                case R.id.frame_chang_color_report: // 打开报告编辑页
                    // The report screen gets the URL of the picture now shown.
                    Intent intent = new Intent(getActivity(), ReportEditActivity.class);
                    intent.putExtra("imageUrl", imageUrl);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 隐藏加载Dialog
     */
    private void dismissDialog() {
        // Nulling the field makes repeated calls harmless. initData creates a new one.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Implemented by the host to receive picks from both lists.
     */
    public interface ChangeColorListener {
        void changeColorItemClick(View view, MainListBean listBean);

        void changeColorBackFrontClick(View view, int position, ColorFrontAndBackItemBean itemBeanList);
    }
}
