/*
 * Runs the mood-choice step that follows the colour choice. initData fills a horizontal list with
 * 24 image entries. A like tap in the adapter calls zanClick, which stores that entry's mood in
 * feel and shows its icon. The host must call resetData after onCreateView. resetData takes the
 * type, the three data strings and the series, shows the room label and the circle for that
 * series, and resets the mood icon, the adapter and feel. The next button sends all of these plus
 * feel, as a string, to AiFeelingClickListener. Home and previous are passed back to the host's
 * views.
 */
package com.example.aituzhuang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.AiFeelingListAdapter;
import com.example.aituzhuang.entity.AiFeelingImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AiFeelingFragment extends Fragment implements AiFeelingListAdapter.FeelingClickListener {

    /**
     * Host views whose performClick runs on home and previous taps. Only the three-argument
     * constructor sets them.
     */
    private View mainHome;
    private View mainBack;
    private LinearLayout ll_home;
    private LinearLayout ll_type_layout;
    private LinearLayout ll_circle_color_layout;
    private LinearLayout ll_feeling_layout;
    private RelativeLayout rl_room_type;
    /**
     * Header circle markers. resetData hides all eight and then shows the one that matches the
     * incoming series code.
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
     * Shows the mood icon of the last liked entry, or the icon for mood 0 after a reset.
     */
    private ImageView iv_mood;
    private ImageView iv_pre;
    private ImageView iv_next;
    private TextView tv_type;
    private TextView tv_living_room;
    private TextView tv_restaurant;
    private TextView tv_bedchamber;

    private RecyclerView rv_list;
    /**
     * Created in initData, so resetData depends on onCreateView having run.
     */
    private AiFeelingListAdapter mAdapter;

    private String type; //户型 42餐厅、43客厅、44卧室
    private String series; //色系
    private String dataL;
    private String dataC;
    private String dataH;
    /**
     * Mood index 0 to 7 of the last liked entry. It is 0 at start and after resetData, so next
     * sends "0" when nothing was tapped.
     */
    private int feel = 0; //情绪

    /**
     * May be null, in which case next does nothing.
     */
    private AiFeelingClickListener aiFeelingClickListener;

    public AiFeelingFragment() {
    }

    public AiFeelingFragment(View mainBack, View mainHome, AiFeelingClickListener aiFeelingClickListener) {
        this.mainBack = mainBack;
        this.mainHome = mainHome;
        this.aiFeelingClickListener = aiFeelingClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated. rv_list and mAdapter then stay null, and
        // resetData would throw.
        if (container == null) {
            return null;
        }
        // initView must come before initListener and initData, because both use the views it
        // finds.
        View view = inflater.inflate(R.layout.fragment_ai_feeling, container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        rv_list = (RecyclerView) view.findViewById(R.id.act_ai_feeling_list);

        ll_type_layout = (LinearLayout) view.findViewById(R.id.header_ai_room_type_layout);
        tv_type = (TextView) view.findViewById(R.id.header_ai_room_type);
        rl_room_type = (RelativeLayout) view.findViewById(R.id.activity_ai_feeling_room_type);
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
        iv_mood = (ImageView) view.findViewById(R.id.header_ai_feeling_mood_img);
        ll_home = (LinearLayout) view.findViewById(R.id.header_ai_home);

        iv_pre = (ImageView) view.findViewById(R.id.act_ai_feeling_pre);
        iv_next = (ImageView) view.findViewById(R.id.act_ai_feeling_next);
    }

    private void initListener() {
        MyClickListener myClickListener = new MyClickListener();
        ll_home.setOnClickListener(myClickListener);
        ll_type_layout.setOnClickListener(myClickListener);
        tv_living_room.setOnClickListener(myClickListener);
        tv_restaurant.setOnClickListener(myClickListener);
        tv_bedchamber.setOnClickListener(myClickListener);
        iv_pre.setOnClickListener(myClickListener);
        iv_next.setOnClickListener(myClickListener);
    }

    private void initData() {
        iv_mood.setVisibility(View.VISIBLE);
        // Three parallel arrays of length 24 describe the entries; entry i takes index i from each
        // of them.
        List<AiFeelingImageBean> list = new ArrayList<>();
        int[] imgResources = new int[]{
                R.mipmap.feeling_img1, R.mipmap.feeling_img8, R.mipmap.feeling_img7, R.mipmap.feeling_img6,
                R.mipmap.feeling_img5, R.mipmap.feeling_img4, R.mipmap.feeling_img3, R.mipmap.feeling_img2,
                R.mipmap.feeling_img9, R.mipmap.feeling_img16, R.mipmap.feeling_img15, R.mipmap.feeling_img14,
                R.mipmap.feeling_img13, R.mipmap.feeling_img12, R.mipmap.feeling_img11, R.mipmap.feeling_img10,
                R.mipmap.feeling_img17, R.mipmap.feeling_img24, R.mipmap.feeling_img23, R.mipmap.feeling_img22,
                R.mipmap.feeling_img21, R.mipmap.feeling_img20, R.mipmap.feeling_img19, R.mipmap.feeling_img18,
        };
        // Moods repeat 0 to 7 three times, so entry i has mood i % 8 and shares its icon with
        // entries i ± 8.
        int[] moods = new int[]{
                0, 1, 2, 3, 4, 5, 6, 7,
                0, 1, 2, 3, 4, 5, 6, 7,
                0, 1, 2, 3, 4, 5, 6, 7,
        };
        int[] moodResources = new int[]{
                R.mipmap.mood1_gold, R.mipmap.mood8_gold, R.mipmap.mood7_gold, R.mipmap.mood6_gold,
                R.mipmap.mood5_gold, R.mipmap.mood4_gold, R.mipmap.mood3_gold, R.mipmap.mood2_gold,
                R.mipmap.mood1_gold, R.mipmap.mood8_gold, R.mipmap.mood7_gold, R.mipmap.mood6_gold,
                R.mipmap.mood5_gold, R.mipmap.mood4_gold, R.mipmap.mood3_gold, R.mipmap.mood2_gold,
                R.mipmap.mood1_gold, R.mipmap.mood8_gold, R.mipmap.mood7_gold, R.mipmap.mood6_gold,
                R.mipmap.mood5_gold, R.mipmap.mood4_gold, R.mipmap.mood3_gold, R.mipmap.mood2_gold,
        };
        // The fixed bound of 24 must match the array lengths. Only entry 0 starts liked. For
        // example, i = 9 gives feeling_img16, mood 1 and mood8_gold.
        for (int i = 0; i < 24; i++) {
            AiFeelingImageBean bean = new AiFeelingImageBean();
            bean.setZan(i == 0);
            bean.setImgResource(imgResources[i]);
            bean.setMood(moods[i]);
            bean.setMoodRes(moodResources[i]);
            list.add(bean);
        }
        // Horizontal, non-reversed list, so entry 0 appears first.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_list.setLayoutManager(manager);
        // The adapter gets this fragment as its FeelingClickListener, which is how zanClick is
        // reached.
        mAdapter = new AiFeelingListAdapter(getContext(), list, this);
        rv_list.setAdapter(mAdapter);
    }

    /**
     * A null type throws from requireNonNull. An unknown code still stores the type but leaves the
     * label empty.
     */
    public void resetData(String type, String dataL, String dataC, String dataH, String series) {
        this.type = type;
        this.dataL = dataL;
        this.dataC = dataC;
        this.dataH = dataH;
        String typeStr = "";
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
        }
        tv_type.setText(typeStr);

        this.series = series;
        // Series codes map to circles exactly as in AiColorFragment.paletteClick, including "15"
        // to circle8 and "5" to circle7. Every circle is hidden first, so only this series' one
        // shows. A null series throws from requireNonNull.
        for (View circle : new View[]{iv_circle1, iv_circle2, iv_circle3, iv_circle4, iv_circle5, iv_circle6, iv_circle7, iv_circle8}) {
            circle.setVisibility(View.GONE);
        }
        switch (Objects.requireNonNull(series)) {
            case "2":
                iv_circle1.setVisibility(View.VISIBLE);
                break;
            case "4":
                iv_circle2.setVisibility(View.VISIBLE);
                break;
            case "3":
                iv_circle3.setVisibility(View.VISIBLE);
                break;
            case "7":
                iv_circle4.setVisibility(View.VISIBLE);
                break;
            case "8":
                iv_circle5.setVisibility(View.VISIBLE);
                break;
            case "17":
                iv_circle6.setVisibility(View.VISIBLE);
                break;
            case "15":
                iv_circle8.setVisibility(View.VISIBLE);
                break;
            case "5":
                iv_circle7.setVisibility(View.VISIBLE);
                break;
        }

        // mood1_gold is the icon paired with mood 0 in moodResources, which matches feel being set
        // to 0 just below.
        iv_mood.setImageResource(R.mipmap.mood1_gold);

        mAdapter.resetData();
        feel = 0;
    }

    /**
     * Takes feel and the icon from the liked entry. For example, an entry with mood 3 sets feel to
     * 3 and shows mood6_gold. The icon is made visible in case it was hidden.
     */
    @Override
    public void zanClick(View zanView, AiFeelingImageBean model) {
        feel = model.getMood();
        iv_mood.setImageResource(model.getMoodRes());
        iv_mood.setVisibility(View.VISIBLE);
    }

    /**
     * A single listener dispatches on the view id for header and navigation taps.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_ai_home:
                    mainHome.performClick();
                    break;
                case R.id.act_ai_feeling_pre:
                    mainBack.performClick();
                    break;
                case R.id.act_ai_feeling_next:
                    if (aiFeelingClickListener != null) {
                        // Unlike the colour step, next has no check here: it always forwards, and
                        // feel becomes text, so mood 5 is sent as "5".
                        aiFeelingClickListener.openAiPlanFrame(type, dataL, dataC, dataH, series, feel + "");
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
                    // series, feel and the data strings are unchanged.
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
     * Host callback for leaving this step. feel arrives as a decimal string from "0" to "7".
     */
    public interface AiFeelingClickListener {
        public void openAiPlanFrame(String type, String dataL, String dataC, String dataH, String series, String feel);
    }

}
