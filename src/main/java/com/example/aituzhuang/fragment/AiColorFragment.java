/*
 * Runs the colour-choice step of a room-styling flow. The host calls resetData after onCreateView,
 * passing a room type code and three data strings. resetData shows the room label and clears any
 * earlier colour choice. Taps that the palette view reports to paletteClick are turned into a
 * series code, and the matching pair of images is highlighted. The next button sends the type, the
 * three strings and the series to AiColorClickListener, but only after a series is chosen. The
 * home and previous buttons are handed back to the host's own views.
 */
package com.example.aituzhuang.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.aituzhuang.R;
import com.example.aituzhuang.utils.MyView;
import com.example.aituzhuang.utils.ToastUtils;

import java.util.Objects;

public class AiColorFragment extends Fragment implements MyView.PaletteClickListener {

    /**
     * Views owned by the host. Home and previous taps call performClick on them, so the host's own
     * handlers run. Only the three-argument constructor sets them; the no-argument constructor
     * leaves both null.
     */
    private View mainHome;
    private View mainBack;
    private LinearLayout ll_home;
    private LinearLayout ll_type_layout;
    private LinearLayout ll_circle_color_layout;
    private LinearLayout ll_feeling_layout;
    private RelativeLayout rl_room_type;
    private RelativeLayout rl_palette_layout;
    /**
     * Header circle markers, one per palette position. After any palette tap or resetData at most
     * one is visible, because clearSeriesView hides all eight before one is shown.
     */
    private ImageView iv_circle1;
    private ImageView iv_circle2;
    private ImageView iv_circle3;
    private ImageView iv_circle4;
    private ImageView iv_circle5;
    private ImageView iv_circle6;
    private ImageView iv_circle7;
    private ImageView iv_circle8;
    /**
     * Large palette highlights, paired one-to-one with the circles above. showBigView always shows
     * a big image together with its circle.
     */
    private ImageView iv_palette_big1;
    private ImageView iv_palette_big2;
    private ImageView iv_palette_big3;
    private ImageView iv_palette_big4;
    private ImageView iv_palette_big5;
    private ImageView iv_palette_big6;
    private ImageView iv_palette_big7;
    private ImageView iv_palette_big8;
    private ImageView iv_palette_small1;
    private ImageView iv_palette_small2;
    private ImageView iv_palette_small3;
    private ImageView iv_palette_small4;
    private ImageView iv_palette_small5;
    private ImageView iv_palette_small6;
    private ImageView iv_palette_small7;
    private ImageView iv_palette_small8;
    private ImageView iv_pre;
    private ImageView iv_next;
    private TextView tv_type;
    private TextView tv_living_room;
    private TextView tv_restaurant;
    private TextView tv_bedchamber;

    private MyView myView;

    private String type; //户型 42餐厅、43客厅、44卧室
    /**
     * Null until a palette tap. resetData sets it back to null, and the next button refuses to go
     * on while it is null or empty.
     */
    private String series; //色系
    /**
     * These three strings are copied in by resetData and passed on unchanged to
     * openAiFeelingFrame. Nothing here reads them.
     */
    private String dataL;
    private String dataC;
    private String dataH;

    /**
     * Receives the chosen values when next is tapped. If it is null, next does nothing once the
     * series check passes.
     */
    private AiColorClickListener aiColorClickListener;

    public AiColorFragment() {
    }

    public AiColorFragment(View mainBack, View mainHome, AiColorClickListener aiColorClickListener) {
        this.mainBack = mainBack;
        this.mainHome = mainHome;
        this.aiColorClickListener = aiColorClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is inflated and initView never runs. Every view field then
        // stays null, so a later resetData call would throw.
        if (container == null) {
            return null;
        }
        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view. initView must come first, since initListener and initData use the fields it fills.
        View view = inflater.inflate(R.layout.fragment_ai_color, container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        ll_type_layout = (LinearLayout) view.findViewById(R.id.header_ai_room_type_layout);
        tv_type = (TextView) view.findViewById(R.id.header_ai_room_type);
        rl_room_type = (RelativeLayout) view.findViewById(R.id.activity_ai_color_room_type);
        tv_living_room = (TextView) view.findViewById(R.id.header_ai_room_type_living_room);
        tv_restaurant = (TextView) view.findViewById(R.id.header_ai_room_type_restaurant);
        tv_bedchamber = (TextView) view.findViewById(R.id.header_ai_room_type_bedchamber);

        ll_circle_color_layout = (LinearLayout) view.findViewById(R.id.header_ai_circle_color_layout);
        iv_circle1 = (ImageView) view.findViewById(R.id.header_ai_color_circle1);
        iv_circle2 = (ImageView) view.findViewById(R.id.header_ai_color_circle2);
        iv_circle3 = (ImageView) view.findViewById(R.id.header_ai_color_circle3);
        iv_circle4 = (ImageView) view.findViewById(R.id.header_ai_color_circle4);
        iv_circle5 = (ImageView) view.findViewById(R.id.header_ai_color_circle5);
        iv_circle6 = (ImageView) view.findViewById(R.id.header_ai_color_circle6);
        iv_circle7 = (ImageView) view.findViewById(R.id.header_ai_color_circle7);
        iv_circle8 = (ImageView) view.findViewById(R.id.header_ai_color_circle8);

        ll_feeling_layout = (LinearLayout) view.findViewById(R.id.header_ai_feeling_layout);
        ll_home = (LinearLayout) view.findViewById(R.id.header_ai_home);

        rl_palette_layout = (RelativeLayout) view.findViewById(R.id.act_ai_color_palette_layout);
        iv_palette_small1 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small1);
        iv_palette_small2 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small2);
        iv_palette_small3 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small3);
        iv_palette_small4 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small4);
        iv_palette_small5 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small5);
        iv_palette_small6 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small6);
        iv_palette_small7 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small7);
        iv_palette_big1 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big1);
        iv_palette_big2 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big2);
        iv_palette_big3 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big3);
        iv_palette_big4 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big4);
        iv_palette_big5 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big5);
        iv_palette_big6 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big6);
        iv_palette_big7 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big7);

        // The custom palette view whose taps arrive in paletteClick once initData has handed it
        // this fragment.
        myView = (MyView) view.findViewById(R.id.act_ai_color_palette);

        iv_palette_small8 = (ImageView) view.findViewById(R.id.act_ai_color_palette_small8);
        iv_palette_big8 = (ImageView) view.findViewById(R.id.act_ai_color_palette_big8);

        iv_pre = (ImageView) view.findViewById(R.id.act_ai_color_pre);
        iv_next = (ImageView) view.findViewById(R.id.act_ai_color_next);
    }

    private void initListener() {
        // One listener instance serves every clickable view and dispatches on the view id in
        // onClick.
        MyClickListener myClickListener = new MyClickListener();
        ll_home.setOnClickListener(myClickListener);

        iv_palette_small8.setOnClickListener(myClickListener);

        iv_pre.setOnClickListener(myClickListener);
        iv_next.setOnClickListener(myClickListener);

        ll_type_layout.setOnClickListener(myClickListener);
        tv_living_room.setOnClickListener(myClickListener);
        tv_restaurant.setOnClickListener(myClickListener);
        tv_bedchamber.setOnClickListener(myClickListener);
    }

    private void initData() {
        // Passes this fragment, as a MyView.PaletteClickListener, to the palette view. This is
        // what links palette taps to paletteClick.
        myView.setData(this);
    }

    /**
     * Only valid after onCreateView has built the views, because tv_type and the palette views are
     * used here. A null type throws from requireNonNull. An unknown code is still stored but
     * leaves the label empty. Every palette highlight is hidden and the picked series cleared
     * afterwards.
     */
    public void resetData(String type, String dataL, String dataC, String dataH) {
        this.type = type;
        this.dataL = dataL;
        this.dataC = dataC;
        this.dataH = dataH;
        String typeStr ="";
        switch (Objects.requireNonNull(type)){
            case "42":
                typeStr = "餐厅";
                break;
            case "43":
                typeStr = "客厅";
                break;
            case "44":
                typeStr = "卧室";
                break;
        }
        tv_type.setText(typeStr);
        // Highlights are cleared and series is nulled together. The screen and the state therefore
        // agree, and next shows the toast until a new palette tap.
        clearSeriesView();
        series = null;
    }

    /**
     * Maps a tap position to a big image, a circle and a series code. For example, position 3
     * shows big3 and circle3 and stores "3". Positions 7 and 8 are crossed: 7 uses big8/circle8
     * with "15", and 8 uses big7/circle7 with "5". Any other position leaves both the display and
     * series untouched.
     */
    @Override
    public void paletteClick(int position) {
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
        }
    }

    /**
     * Clears every highlight before showing the new pair, so a second tap moves the highlight
     * instead of adding one. The stored series always belongs to the pair now visible.
     */
    private void showBigView(View bigView, View circleView, String series) {
        clearSeriesView();
        bigView.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        this.series = series;
    }

    /**
     * Uses GONE so hidden images take no layout space. It does not touch series; each caller sets
     * that itself afterwards.
     */
    private void clearSeriesView() {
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

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_ai_home:
                    // Forwards the tap to the host's home view instead of navigating here.
                    mainHome.performClick();
                    break;
                case R.id.act_ai_color_pre:
                    mainBack.performClick();
                    break;
                case R.id.act_ai_color_next:
                    // TextUtils.isEmpty catches both null and "". Right after resetData, series is
                    // null, so the toast shows and the listener is not called.
                    if (TextUtils.isEmpty(series)) {
                        ToastUtils.showShort("请选择色彩");
                        return;
                    }
                    if (aiColorClickListener != null) {
                        aiColorClickListener.openAiFeelingFrame(type, dataL, dataC, dataH, series);
                    }
                    break;
                case R.id.header_ai_room_type_layout:
                    // Header tap toggles the room-type dropdown between shown and hidden.
                    if (rl_room_type.getVisibility() == View.VISIBLE) {
                        rl_room_type.setVisibility(View.GONE);
                    } else {
                        rl_room_type.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.header_ai_room_type_living_room:
                    // Choosing a room type updates type and its label and closes the dropdown.
                    // series and the data strings are kept, so the new type travels forward on
                    // next.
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
            }
        }
    }

    /**
     * Host callback for leaving this step. type holds whatever the dropdown last chose, which may
     * differ from the value given to resetData.
     */
    public interface AiColorClickListener {
        public void openAiFeelingFrame(String type, String dataL, String dataC, String dataH, String series);
    }

}
