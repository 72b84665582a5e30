/*
 * Shows a grid of plan results fetched by one match request, and lets the user adjust the two
 * query inputs, a mood code and a color-series code, before asking again. resetData sets the
 * request inputs, draws the header and adjust panel from them, clears the adjustment history and
 * starts the request. ApiRequest reports back through success or failed, and both post a message
 * to mHandler; on code 1 the handler parses the stored response and refreshes the list the adapter
 * shares. While the adjust panel is open, mood taps and MyView palette taps change only the
 * pending selections and append them to an undo/redo history; confirm commits them and queries
 * again, back restores the committed ones. A tapped plan is handed on through BaseApplication
 * fields and AiPlanClickListener.
 */
package com.example.aituzhuang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.AiPlanListAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.AiPlanActionBean;
import com.example.aituzhuang.entity.AiPlanBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.MyView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * Acts as the adapter's item listener, MyView's palette listener and the HTTP callback, so each of
 * those parts reports straight back into this instance's fields.
 */
public class AiPlanFragment extends Fragment implements AiPlanListAdapter.PlanClickListener, MyView.PaletteClickListener, HttpClient.MyCallback {

    // 跳转监听
    private AiPlanClickListener aiPlanClickListener;

    /**
     * Header label for the room type, set from the type code by resetData and by the three
     * room-type taps.
     */
    private TextView tv_type;
    private LinearLayout ll_type_layout;
    /**
     * Room-type dropdown; the header type area toggles it, and any room-type choice hides it
     * again.
     */
    private RelativeLayout rl_room_type;
    private TextView tv_living_room;  // 客厅
    private TextView tv_restaurant;  // 餐厅
    private TextView tv_bedchamber;  // 卧室

    /**
     * The eight header circles and eight big palettes are switched so that at most one of each is
     * visible, and the shown pair matches seriesSelected.
     */
    private LinearLayout ll_circle_color_layout;
    private ImageView iv_circle1;
    private ImageView iv_circle2;
    private ImageView iv_circle3;
    private ImageView iv_circle4;
    private ImageView iv_circle5;
    private ImageView iv_circle6;
    private ImageView iv_circle7;
    private ImageView iv_circle8;

    private LinearLayout ll_feeling_layout;
    /**
     * Header mood icon; clearMood hides it, and initMood shows it only when feelSelected matches
     * one of the eight mood codes.
     */
    private ImageView iv_feeling_mood;
    private LinearLayout ll_home;

    /**
     * Four-column grid of plans, backed by list through mAdapter.
     */
    private RecyclerView rv_plan_list;

    private TextView tv_adjust;

    /**
     * Adjust panel that holds the mood buttons, palettes and the back, pre, next and confirm
     * controls.
     */
    private RelativeLayout rl_adjust_layout;
    private ImageView iv_mood1;
    private ImageView iv_mood2;
    private ImageView iv_mood3;
    private ImageView iv_mood4;
    private ImageView iv_mood5;
    private ImageView iv_mood6;
    private ImageView iv_mood7;
    private ImageView iv_mood8;
    private ImageView iv_palette_small1;
    private ImageView iv_palette_small2;
    private ImageView iv_palette_small3;
    private ImageView iv_palette_small4;
    private ImageView iv_palette_small5;
    private ImageView iv_palette_small6;
    private ImageView iv_palette_small7;
    private ImageView iv_palette_big1;
    private ImageView iv_palette_big2;
    private ImageView iv_palette_big3;
    private ImageView iv_palette_big4;
    private ImageView iv_palette_big5;
    private ImageView iv_palette_big6;
    private ImageView iv_palette_big7;
    /**
     * Custom palette view that reports taps through paletteClick once initData has registered this
     * fragment with setData.
     */
    private MyView myView;
    private ImageView iv_palette_small8;
    private ImageView iv_palette_big8;
    private ImageView iv_back;
    private ImageView iv_pre;
    private ImageView iv_next;
    private ImageView iv_confirm;

    /**
     * Loading overlay; queryAiMatch shows it and mHandler hides it on success and on failure
     * alike.
     */
    private LinearLayout ll_loading;

    // 列表联动
    private AiPlanListAdapter mAdapter;

    /**
     * Room type code: "42", "43" or "44" map to header labels. It is not sent with the match
     * request and reaches the next page only through itemClick.
     */
    private String type;  // 空间类型
    /**
     * lightness, chroma and hue are set only by resetData and are passed unchanged to every match
     * request.
     */
    private String lightness;  // 明度
    private String chroma;  // 纯度
    private String hue;  // 色相
    /**
     * series and feel are the committed values sent with the request; they change only in
     * resetData and on confirm.
     */
    private String series;  // 色系
    private String feel;  // 情绪
    // 调整选中的参数
    private String feelSelected;
    /**
     * feelSelected and seriesSelected are the pending values the adjust panel draws; back resets
     * them to the committed ones.
     */
    private String seriesSelected;
    // 操作相关
    private List<AiPlanActionBean> listAction = new ArrayList<>();
    /**
     * Index into listAction of the entry on screen; -1 means the history is empty, and then both
     * pre and next return at once.
     */
    private int actionCurrentPosition = -1;
    // 接口
    private String apiRequestKey;
    /**
     * Raw body of the last success callback, or "" when the HTTP status was not successful;
     * mHandler reads it afterward.
     */
    private String response;
    /**
     * The same list instance is given to the adapter, so it is updated in place with clear and
     * addAll rather than replaced.
     */
    private List<AiPlanBean.ListBean> list = new ArrayList<>();

    // 主界面相关
    private View mainBack;
    /**
     * Host's home control; the home tap here only forwards a click to it.
     */
    private View mainHome;

    /**
     * Leaves mainHome and aiPlanClickListener null, so itemClick fills the BaseApplication fields
     * but opens no page.
     */
    public AiPlanFragment() {

    }

    /**
     * Keeps the host's views and listener so taps here can drive the host screen.
     */
    public AiPlanFragment(View mainBack, View mainHome, AiPlanClickListener aiPlanClickListener) {
        this.mainBack = mainBack;
        this.mainHome = mainHome;
        this.aiPlanClickListener = aiPlanClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and every view field stays null, so resetData
        // must not be called in that case.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_ai_plan, container, false);

        // initViews must run first, because initListener and initData use the view fields it
        // fills.
        initViews(view);  // 初始化视图
        initListener();  // 初始化监听
        initData();  // 初始化数据


        return view;
    }

    /**
     * Looks up every view once; all later methods use these fields instead of searching the layout
     * again.
     */
    private void initViews(View view) {
        ll_type_layout = view.findViewById(R.id.header_ai_room_type_layout);
        tv_type = view.findViewById(R.id.header_ai_room_type);
        rl_room_type = view.findViewById(R.id.activity_ai_plan_room_type);
        tv_living_room = view.findViewById(R.id.header_ai_room_type_living_room);
        tv_restaurant = view.findViewById(R.id.header_ai_room_type_restaurant);
        tv_bedchamber = view.findViewById(R.id.header_ai_room_type_bedchamber);
        ll_circle_color_layout = view.findViewById(R.id.header_ai_circle_color_layout);
        iv_circle1 = view.findViewById(R.id.header_ai_color_circle1);
        iv_circle2 = view.findViewById(R.id.header_ai_color_circle2);
        iv_circle3 = view.findViewById(R.id.header_ai_color_circle3);
        iv_circle4 = view.findViewById(R.id.header_ai_color_circle4);
        iv_circle5 = view.findViewById(R.id.header_ai_color_circle5);
        iv_circle6 = view.findViewById(R.id.header_ai_color_circle6);
        iv_circle7 = view.findViewById(R.id.header_ai_color_circle7);
        iv_circle8 = view.findViewById(R.id.header_ai_color_circle8);
        ll_feeling_layout = view.findViewById(R.id.header_ai_feeling_layout);
        iv_feeling_mood = view.findViewById(R.id.header_ai_feeling_mood_img);
        ll_home = view.findViewById(R.id.header_ai_home);

        rv_plan_list = view.findViewById(R.id.act_ai_plan_list);

        tv_adjust = view.findViewById(R.id.act_ai_plan_adjust);

        rl_adjust_layout = view.findViewById(R.id.act_ai_plan_adjust_layout);
        iv_mood1 = view.findViewById(R.id.act_ai_plan_mood1);
        iv_mood2 = view.findViewById(R.id.act_ai_plan_mood2);
        iv_mood3 = view.findViewById(R.id.act_ai_plan_mood3);
        iv_mood4 = view.findViewById(R.id.act_ai_plan_mood4);
        iv_mood5 = view.findViewById(R.id.act_ai_plan_mood5);
        iv_mood6 = view.findViewById(R.id.act_ai_plan_mood6);
        iv_mood7 = view.findViewById(R.id.act_ai_plan_mood7);
        iv_mood8 = view.findViewById(R.id.act_ai_plan_mood8);
        iv_palette_small1 = view.findViewById(R.id.act_ai_plan_palette_small1);
        iv_palette_small2 = view.findViewById(R.id.act_ai_plan_palette_small2);
        iv_palette_small3 = view.findViewById(R.id.act_ai_plan_palette_small3);
        iv_palette_small4 = view.findViewById(R.id.act_ai_plan_palette_small4);
        iv_palette_small5 = view.findViewById(R.id.act_ai_plan_palette_small5);
        iv_palette_small6 = view.findViewById(R.id.act_ai_plan_palette_small6);
        iv_palette_small7 = view.findViewById(R.id.act_ai_plan_palette_small7);
        iv_palette_big1 = view.findViewById(R.id.act_ai_plan_palette_big1);
        iv_palette_big2 = view.findViewById(R.id.act_ai_plan_palette_big2);
        iv_palette_big3 = view.findViewById(R.id.act_ai_plan_palette_big3);
        iv_palette_big4 = view.findViewById(R.id.act_ai_plan_palette_big4);
        iv_palette_big5 = view.findViewById(R.id.act_ai_plan_palette_big5);
        iv_palette_big6 = view.findViewById(R.id.act_ai_plan_palette_big6);
        iv_palette_big7 = view.findViewById(R.id.act_ai_plan_palette_big7);
        myView = view.findViewById(R.id.act_ai_plan_palette);
        iv_palette_small8 = view.findViewById(R.id.act_ai_plan_palette_small8);
        iv_palette_big8 = view.findViewById(R.id.act_ai_plan_palette_big8);
        iv_back = view.findViewById(R.id.act_ai_plan_adjust_back);
        iv_pre = view.findViewById(R.id.act_ai_plan_adjust_pre);
        iv_next = view.findViewById(R.id.act_ai_plan_adjust_next);
        iv_confirm = view.findViewById(R.id.act_ai_plan_adjust_confirm);

        ll_loading = view.findViewById(R.id.act_ai_plan_loading);

    }

    /**
     * Every button shares one MyClickListener, which tells them apart by view id; the palettes
     * report through MyView.paletteClick instead.
     */
    private void initListener() {
        MyClickListener myClickListener = new MyClickListener();
        ll_home.setOnClickListener(myClickListener);
        ll_type_layout.setOnClickListener(myClickListener);
        tv_living_room.setOnClickListener(myClickListener);
        tv_restaurant.setOnClickListener(myClickListener);
        tv_bedchamber.setOnClickListener(myClickListener);
        tv_adjust.setOnClickListener(myClickListener);
        iv_mood1.setOnClickListener(myClickListener);
        iv_mood2.setOnClickListener(myClickListener);
        iv_mood3.setOnClickListener(myClickListener);
        iv_mood4.setOnClickListener(myClickListener);
        iv_mood5.setOnClickListener(myClickListener);
        iv_mood6.setOnClickListener(myClickListener);
        iv_mood7.setOnClickListener(myClickListener);
        iv_mood8.setOnClickListener(myClickListener);
        iv_palette_small8.setOnClickListener(myClickListener);
        iv_back.setOnClickListener(myClickListener);
        iv_pre.setOnClickListener(myClickListener);
        iv_next.setOnClickListener(myClickListener);
        iv_confirm.setOnClickListener(myClickListener);
    }

    /**
     * Handles header, room-type and adjust-panel taps by view id.
     */
    private class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_ai_home:
                    // Home is handled by forwarding a click to the host's own control, so the host
                    // decides what home does.
                    mainHome.performClick();
                    break;
                case R.id.header_ai_room_type_layout:
                    // Tapping the header type area opens a closed dropdown and closes an open one.
                    if (rl_room_type.getVisibility() == View.VISIBLE)
                        rl_room_type.setVisibility(View.GONE);
                    else
                        rl_room_type.setVisibility(View.VISIBLE);
                    break;
                case R.id.header_ai_room_type_living_room:

                    // Only the code and label change here; no new request is made, since type is
                    // not a query input.
                    type = "43";
                    tv_type.setText("客厅");
                    rl_room_type.setVisibility(View.GONE);
                    break;
                case R.id.header_ai_room_type_restaurant:

                    type = "42";
                    tv_type.setText("餐厅");
                    rl_room_type.setVisibility(View.GONE);
                    break;
                case R.id.header_ai_room_type_bedchamber:

                    type = "44";
                    tv_type.setText("卧室");
                    rl_room_type.setVisibility(View.GONE);
                    break;
                case R.id.act_ai_plan_adjust:
                    // Opening the panel does not reset the pending values, so it shows whatever
                    // they were left at.
                    rl_adjust_layout.setVisibility(View.VISIBLE);
                    break;
                case R.id.act_ai_plan_mood1:
                    // Button order and mood code run opposite after the first: mood1 is "0", mood2
                    // is "7", down to mood8 as "1". Passing true records the change in listAction.
                    feelSelected = "0";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood2:
                    feelSelected = "7";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood3:
                    feelSelected = "6";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood4:
                    feelSelected = "5";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood5:
                    feelSelected = "4";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood6:
                    feelSelected = "3";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood7:
                    feelSelected = "2";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_mood8:
                    feelSelected = "1";
                    initMood(true);
                    break;
                case R.id.act_ai_plan_adjust_back:
                    // Back draws the committed series and feel again and hides the panel.
                    // initMood(false) records nothing, and listAction keeps its entries.
                    seriesSelected = series;
                    initColorPalette();
                    feelSelected = feel;
                    initMood(false);
                    rl_adjust_layout.setVisibility(View.GONE);
                    break;
                case R.id.act_ai_plan_adjust_pre:
                    // Steps back one entry. changeView redraws either the palette or the mood from
                    // that entry and sets actionCurrentPosition to its id.
                    if (actionCurrentPosition <= 0) {
                        return;
                    }
                    AiPlanActionBean pre = listAction.get(actionCurrentPosition - 1);
                    changeView(pre);
                    break;
                case R.id.act_ai_plan_adjust_next:
                    // Steps forward one entry; at the last index, or when the history is empty (-1
                    // >= -1), it returns at once.
                    if (actionCurrentPosition >= listAction.size() - 1) {
                        return;
                    }
                    AiPlanActionBean next = listAction.get(actionCurrentPosition + 1);
                    changeView(next);
                    break;
                case R.id.act_ai_plan_adjust_confirm:
                    // Commits the pending values, redraws them and starts a new request with the
                    // new series and feel; listAction is not cleared here.
                    series = seriesSelected;
                    initColorPalette();
                    feel = feelSelected;
                    initMood(false);
                    rl_adjust_layout.setVisibility(View.GONE);
                    // Uses the freshly committed series and feel, so the commit must come before
                    // this call.
                    queryAiMatch();
                    break;
                default: break;
            }
        }
    }

    /**
     * Grid of four columns; the adapter gets the shared list and this fragment as its item-click
     * target.
     */
    private void initData() {

        myView.setData(this);
        // 初始化列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_plan_list.setLayoutManager(gridLayoutManager);
        mAdapter = new AiPlanListAdapter(getContext(), list, this);
        rv_plan_list.setAdapter(mAdapter);
    }

    /**
     * Entry point for a new search. It needs the views, so it must run after onCreateView has
     * built them. It commits all inputs, sets the pending values to match, clears the history and
     * starts the request.
     */
    public void resetData(String type, String lightness, String chroma, String hue, String series, String feel) {

        this.type = type;
        this.lightness = lightness;
        this.chroma = chroma;
        this.hue = hue;
        String typeStr = "";
        // A null type throws NullPointerException here; an unknown code leaves the header label
        // empty.
        switch (Objects.requireNonNull(type)) {
            case "42":
                typeStr = "餐厅";
                break;
            case "43":
                typeStr = "客厅";
                break;
            case "44":
                typeStr = "卧室";
                break;
            default: break;
        }
        tv_type.setText(typeStr);
        this.series = series;
        this.seriesSelected = series;
        initColorPalette();
        // With op false, actionChange records nothing, so this call leaves listAction unchanged.
        actionChange("series", series, false);

        this.feel = feel;
        this.feelSelected = feel;
        initMood(false);

        // The history starts empty for each new search; the first recorded change seeds it in
        // actionChange.
        listAction.clear();
        actionCurrentPosition = -1;
        queryAiMatch();
    }

    /**
     * Shows the loading overlay, then sends the committed inputs; the result arrives through
     * success or failed.
     */
    private void queryAiMatch() {
        ll_loading.setVisibility(View.VISIBLE);
        ApiRequest.getAiMatch(getContext(), lightness, chroma, hue, feel, series, this);
    }

    /**
     * @Description 根据选中的色系显示对应的圆圈和大色板
     */
    private void initColorPalette() {

        resetColor();

        // seriesSelected must be non-null, since a switch on a null String throws
        // NullPointerException. Example: "17" shows circle6 and big palette 6. An unknown code
        // leaves all sixteen hidden after resetColor.
        switch (seriesSelected) {
            case "2":
                iv_circle1.setVisibility(View.VISIBLE);
                iv_palette_big1.setVisibility(View.VISIBLE);
                break;
            case "4":
                iv_circle2.setVisibility(View.VISIBLE);
                iv_palette_big2.setVisibility(View.VISIBLE);
                break;
            case "3":
                iv_circle3.setVisibility(View.VISIBLE);
                iv_palette_big3.setVisibility(View.VISIBLE);
                break;
            case "7":
                iv_circle4.setVisibility(View.VISIBLE);
                iv_palette_big4.setVisibility(View.VISIBLE);
                break;
            case "8":
                iv_circle5.setVisibility(View.VISIBLE);
                iv_palette_big5.setVisibility(View.VISIBLE);
                break;
            case "17":
                iv_circle6.setVisibility(View.VISIBLE);
                iv_palette_big6.setVisibility(View.VISIBLE);
                break;
            case "5":
                iv_circle7.setVisibility(View.VISIBLE);
                iv_palette_big7.setVisibility(View.VISIBLE);
                break;
            case "15":
                iv_circle8.setVisibility(View.VISIBLE);
                iv_palette_big8.setVisibility(View.VISIBLE);
                break;
            default: break;
        }

    }

    /**
     * Hides all eight big palettes and all eight header circles so that at most one pair can be
     * visible afterward.
     */
    private void resetColor() {
        iv_palette_big1.setVisibility(View.GONE);
        iv_palette_big2.setVisibility(View.GONE);
        iv_palette_big3.setVisibility(View.GONE);
        iv_palette_big4.setVisibility(View.GONE);
        iv_palette_big5.setVisibility(View.GONE);
        iv_palette_big6.setVisibility(View.GONE);
        iv_palette_big7.setVisibility(View.GONE);
        iv_palette_big8.setVisibility(View.GONE);
        iv_circle1.setVisibility(View.GONE);
        iv_circle2.setVisibility(View.GONE);
        iv_circle3.setVisibility(View.GONE);
        iv_circle4.setVisibility(View.GONE);
        iv_circle5.setVisibility(View.GONE);
        iv_circle6.setVisibility(View.GONE);
        iv_circle7.setVisibility(View.GONE);
        iv_circle8.setVisibility(View.GONE);
    }

    /**
     * Redraws the mood buttons and header icon from feelSelected. record decides whether the
     * change is added to listAction: taps pass true, while redraws for back, confirm, reset and
     * stepping pass false.
     */
    private void initMood(boolean record) {
        clearMood();

        // feelSelected must be non-null for this switch. Example: "5" turns mood4 gold-backed with
        // a white icon and shows the mood4 gold icon in the header.
        switch (feelSelected) {
            case "0":
                iv_mood1.setBackgroundResource(R.drawable.btn_golden);
                iv_mood1.setImageResource(R.mipmap.mood1_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood1_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "7":
                iv_mood2.setBackgroundResource(R.drawable.btn_golden);
                iv_mood2.setImageResource(R.mipmap.mood2_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood2_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "6":
                iv_mood3.setBackgroundResource(R.drawable.btn_golden);
                iv_mood3.setImageResource(R.mipmap.mood3_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood3_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "5":
                iv_mood4.setBackgroundResource(R.drawable.btn_golden);
                iv_mood4.setImageResource(R.mipmap.mood4_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood4_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "4":
                iv_mood5.setBackgroundResource(R.drawable.btn_golden);
                iv_mood5.setImageResource(R.mipmap.mood5_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood5_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "3":
                iv_mood6.setBackgroundResource(R.drawable.btn_golden);
                iv_mood6.setImageResource(R.mipmap.mood6_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood6_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "2":
                iv_mood7.setBackgroundResource(R.drawable.btn_golden);
                iv_mood7.setImageResource(R.mipmap.mood7_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood7_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            case "1":
                iv_mood8.setBackgroundResource(R.drawable.btn_golden);
                iv_mood8.setImageResource(R.mipmap.mood8_white);
                iv_feeling_mood.setImageResource(R.mipmap.mood8_gold);
                iv_feeling_mood.setVisibility(View.VISIBLE);
                break;
            default: break;
        }

        // 保存操作记录
        actionChange("feel", feelSelected, record);
    }

    /**
     * Puts every mood button back to the unselected look and hides the header icon before initMood
     * marks one.
     */
    private void clearMood() {
        iv_feeling_mood.setVisibility(View.GONE);
        iv_mood1.setBackgroundResource(R.drawable.circular_white30);
        iv_mood1.setImageResource(R.mipmap.mood1_gold);
        iv_mood2.setBackgroundResource(R.drawable.circular_white30);
        iv_mood2.setImageResource(R.mipmap.mood2_gold);
        iv_mood3.setBackgroundResource(R.drawable.circular_white30);
        iv_mood3.setImageResource(R.mipmap.mood3_gold);
        iv_mood4.setBackgroundResource(R.drawable.circular_white30);
        iv_mood4.setImageResource(R.mipmap.mood4_gold);
        iv_mood5.setBackgroundResource(R.drawable.circular_white30);
        iv_mood5.setImageResource(R.mipmap.mood5_gold);
        iv_mood6.setBackgroundResource(R.drawable.circular_white30);
        iv_mood6.setImageResource(R.mipmap.mood6_gold);
        iv_mood7.setBackgroundResource(R.drawable.circular_white30);
        iv_mood7.setImageResource(R.mipmap.mood7_gold);
        iv_mood8.setBackgroundResource(R.drawable.circular_white30);
        iv_mood8.setImageResource(R.mipmap.mood8_gold);
    }

    /**
     * 列表点击事件进行跳转
     * @param v view
     * @param planBean 方案列表对象
     */
    @Override
    public void itemClick(View v, AiPlanBean.ListBean planBean) {
        // 跳转到换色界面
        BaseApplication.openPages = true;
        // Hands the tapped plan and the current room type code to the next page through
        // BaseApplication's shared static fields, which are set before the listener call.
        BaseApplication.listBeanFromAi = planBean;
        BaseApplication.typeIdFromAi = type;
        // Without a listener the fields are still set, but no page is opened.
        if (aiPlanClickListener != null) {
            aiPlanClickListener.openChangeColorFragment();
        }
    }

    /**
     * 跳转监听接口
     */
    public interface AiPlanClickListener {
        /**
         * Called by itemClick once the plan and room type are in place for the next page.
         */
        void openChangeColorFragment();
    }

    /**
     * 颜色选择监听
     * @param position palette类型
     */
    @Override
    public void paletteClick(int position) {
        // Maps MyView positions 1 to 8 to series codes. Positions 7 and 8 go to codes "15" and
        // "5", shown on the eighth and seventh palettes, which matches initColorPalette's mapping.
        // Other positions are ignored.
        switch (position) {
            case 1:
                showBigView(iv_palette_big1, iv_circle1, "2");
                break;
            case 2:
                showBigView(iv_palette_big2, iv_circle2, "4");
                break;
            case 3:
                showBigView(iv_palette_big3, iv_circle3, "3");
                break;
            case 4:
                showBigView(iv_palette_big4, iv_circle4, "7");
                break;
            case 5:
                showBigView(iv_palette_big5, iv_circle5, "8");
                break;
            case 6:
                showBigView(iv_palette_big6, iv_circle6, "17");
                break;
            case 7:
                showBigView(iv_palette_big8, iv_circle8, "15");
                break;
            case 8:
                showBigView(iv_palette_big7, iv_circle7, "5");
                break;
            default: break;
        }

    }

    /**
     * 色系选择后大的色板显示
     * @param iv_palette_big   大色板
     * @param iv_circle     圆圈
     */
    private void showBigView(View iv_palette_big, View iv_circle, String seriesSelected) {
        // Hides all sixteen palette and circle views, as resetColor does, then shows only the
        // given pair. It changes just the pending series and records the change.
        iv_palette_big1.setVisibility(View.GONE);
        iv_palette_big2.setVisibility(View.GONE);
        iv_palette_big3.setVisibility(View.GONE);
        iv_palette_big4.setVisibility(View.GONE);
        iv_palette_big5.setVisibility(View.GONE);
        iv_palette_big6.setVisibility(View.GONE);
        iv_palette_big7.setVisibility(View.GONE);
        iv_palette_big8.setVisibility(View.GONE);
        iv_circle1.setVisibility(View.GONE);
        iv_circle2.setVisibility(View.GONE);
        iv_circle3.setVisibility(View.GONE);
        iv_circle4.setVisibility(View.GONE);
        iv_circle5.setVisibility(View.GONE);
        iv_circle6.setVisibility(View.GONE);
        iv_circle7.setVisibility(View.GONE);
        iv_circle8.setVisibility(View.GONE);
        iv_palette_big.setVisibility(View.VISIBLE);
        iv_circle.setVisibility(View.VISIBLE);
        // The parameter shadows the field, so this.seriesSelected is needed to set the pending
        // value.
        this.seriesSelected = seriesSelected;
        // 保存操作记录
        actionChange("series", seriesSelected, true);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this fragment, so
     * parsing and adapter updates run there and not in the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  // 匹配方案请求成功
                    // 隐藏加载动画
                    ll_loading.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    // An empty response from a non-successful status is not parsed: the overlay is
                    // hidden and the list keeps its old rows.
                    if (!TextUtils.isEmpty(response)) {
                        AiPlanBean planBean = gson.fromJson(response, AiPlanBean.class);
                        // Only errcode "0" replaces the rows; any other code leaves the previous
                        // results on screen.
                        if ("0".equals(planBean.getErrcode())) {  // 查询成功
                            list.clear();
                            list.addAll(planBean.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Failure only hides the overlay; the list and stored response stay as they were.
                case 0:
                    // 隐藏加载动画
                    ll_loading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void success(String apiRequestKey, Response res) throws IOException {
        // Stores the body in a field, not in the message, so mHandler reads whatever response was
        // stored last.
        this.apiRequestKey = apiRequestKey;
        if (res.isSuccessful()) {
            // The body is read to a String here, outside the handler; requireNonNull throws if
            // OkHttp reports no body.
            this.response = Objects.requireNonNull(res.body()).string();
        } else {
            this.response = "";
        }
        // Message 1 is sent for every status; an empty response tells the handler that nothing
        // should be parsed.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void failed(String apiRequestKey, IOException e) {
        // Message 0 only makes the handler hide the loading overlay.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Records one pending change when op is true. On the first record it seeds the committed
     * values of both kinds so pre can return to them. Example: the first mood tap with value "3"
     * gives [series:series, feel:feel, feel:"3"] at position 2.
     */
    private void actionChange(String action, String value, boolean op) {
        if (op) {
            // The seed places the kind being changed at index 1, so a single pre from the new
            // entry restores that kind's committed value.
            if (listAction.size() == 0) {
                if ("feel".equals(action)) {
                    listAction.add(0, new AiPlanActionBean(0, "series", series));
                    listAction.add(1, new AiPlanActionBean(1, "feel", feel));
                } else {
                    listAction.add(0, new AiPlanActionBean(0, "feel", feel));
                    listAction.add(1, new AiPlanActionBean(1, "series", series));
                }
            }
            // New entries always go at the end, even after stepping back, and each entry's id is
            // its index in the list.
            actionCurrentPosition = listAction.size();
            listAction.add(actionCurrentPosition, new AiPlanActionBean(actionCurrentPosition, action, value));
        }
    }

    /**
     * Redraws from a stored entry without recording it, because initColorPalette records nothing
     * and initMood is passed false.
     */
    private void changeView(AiPlanActionBean action) {
        if ("series".equals(action.getAction())) {
            seriesSelected = action.getValue();
            initColorPalette();
        } else {
            feelSelected = action.getValue();
            initMood(false);
        }
        // The id is the entry's index, so this keeps pre and next in step with the entry now
        // shown.
        actionCurrentPosition = action.getId();
    }
}
