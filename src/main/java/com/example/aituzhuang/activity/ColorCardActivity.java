/*
 * Shows a filter panel where the user picks one sort or tone mode, any of four emotion toggles and
 * colours from a grid, then sends the choice back to the caller as an activity result. On start it
 * reads the last saved choice from the spUtils keys prefixed "cc_". It replays the saved mode by
 * simulating a click on the matching control, so the click handler and selectColorCard are what
 * set the mode fields. The mode lives in sortType, u, yinYang and currentColorCard; colour picks
 * live in colorIdList, fed by the adapter callback; emotion picks live in four booleans that
 * getEmotionData joins into a string. The top entry and the confirm button both end in
 * queryHomeList, which saves the fields and finishes with RESULT_OK.
 */
package com.example.aituzhuang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.ColorListAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.ColorListBean;
import com.example.aituzhuang.utils.MyGridLayoutManager;
import com.example.aituzhuang.utils.StatServiceUtils;
import com.example.aituzhuang.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ColorListListener so the adapter created in initData reports each colour tap to
 * colorListClick.
 */
public class ColorCardActivity extends Activity implements ColorListAdapter.ColorListListener {
    /**
     * Resource ids of the theme's close animations, or 0 when the theme has none; read in onCreate
     * and applied in finish.
     */
    protected int activityCloseEnterAnimation, activityCloseExitAnimation;

    private LinearLayout colorCardLayout, colorCardOutLayout;
    private TextView tv_color_card_top, tv_color_card_l, tv_color_card_c, tv_color_card_h, tv_color_card_lrv, tv_color_card_ok;
    private ImageView iv_color_card_cool, iv_color_card_warm, iv_color_card_yinyang, iv_color_card_p,
            iv_color_card_d, iv_color_card_da, iv_color_card_a;
    private RecyclerView rv_color_list;

    /**
     * Key of the mode button that is now on ("top", "l", "c", "h", "lrv", "cool", "warm" or
     * "yinyang"); selectColorCard compares a tapped key with it, so a second tap on the same
     * button turns that mode off.
     */
    private String currentColorCard = "top";
    /**
     * Selected colour ids as strings, in tap order; the confirm button joins them into colorId.
     */
    private List<String> colorIdList = new ArrayList<>();
    private boolean pSelected, dSelected, daSelected, aSelected;
    /**
     * Filter fields that are returned and saved. sortType is "1" by default and "2", "3", "4" or
     * "6" for the l, c, h and lrv buttons; u is "1,2" for warm and "3,4" for cool; yinYang is "1"
     * for the yinyang button. initData overwrites these initial values with the saved ones.
     */
    private String u = "", sortType = "1", colorId = "", emotion = "", yinYang = "";
    /**
     * Returned as the "filterList" extra; the confirm branch computes it and the top branch forces
     * it to false.
     */
    private boolean filterList = false;
    private ColorListAdapter colorListAdapter;
    private List<ColorListBean.ListBean> colorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_card);
        // Anchors the window to the start edge and turns dimming off for the content behind it.
        getWindow().getAttributes().gravity = Gravity.START;
        getWindow().setDimAmount(0);

        // Two-step theme lookup: first the windowAnimationStyle resource, then the close
        // animations inside that style. Each TypedArray is recycled once it has been read.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
        activityCloseExitAnimation = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // initView must run first, because initData calls performClick on these views and sets
        // their backgrounds.
        initView();
        initData();
    }

    private void initView() {
        colorCardLayout = findViewById(R.id.frame_color_card_layout);
        colorCardLayout.setMinimumHeight(Utils.getScreenSize(this)[1]);
        colorCardOutLayout = findViewById(R.id.frame_color_card_out_layout);

        tv_color_card_top = findViewById(R.id.frame_color_card_top);
        tv_color_card_l = findViewById(R.id.frame_color_card_l);
        tv_color_card_c = findViewById(R.id.frame_color_card_c);
        tv_color_card_h = findViewById(R.id.frame_color_card_h);
        tv_color_card_lrv = findViewById(R.id.frame_color_card_lrv);
        iv_color_card_cool = findViewById(R.id.frame_color_card_cool);
        iv_color_card_warm = findViewById(R.id.frame_color_card_warm);
        iv_color_card_yinyang = findViewById(R.id.frame_color_card_yinyang);
        iv_color_card_p = findViewById(R.id.frame_color_card_p);
        iv_color_card_d = findViewById(R.id.frame_color_card_d);
        iv_color_card_da = findViewById(R.id.frame_color_card_da);
        iv_color_card_a = findViewById(R.id.frame_color_card_a);
        rv_color_list = findViewById(R.id.frame_color_card_list);
        tv_color_card_ok = findViewById(R.id.frame_color_card_ok);

        // One listener serves every control and switches on the view id. The two layout containers
        // have no case in the switch, so a tap on them is consumed and does nothing.
        ClickListener clickListener = new ClickListener();
        colorCardLayout.setOnClickListener(clickListener);
        colorCardOutLayout.setOnClickListener(clickListener);
        tv_color_card_top.setOnClickListener(clickListener);
        tv_color_card_l.setOnClickListener(clickListener);
        tv_color_card_c.setOnClickListener(clickListener);
        tv_color_card_h.setOnClickListener(clickListener);
        tv_color_card_lrv.setOnClickListener(clickListener);
        iv_color_card_cool.setOnClickListener(clickListener);
        iv_color_card_warm.setOnClickListener(clickListener);
        iv_color_card_yinyang.setOnClickListener(clickListener);
        iv_color_card_p.setOnClickListener(clickListener);
        iv_color_card_d.setOnClickListener(clickListener);
        iv_color_card_da.setOnClickListener(clickListener);
        iv_color_card_a.setOnClickListener(clickListener);
        tv_color_card_ok.setOnClickListener(clickListener);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // colorList stays null when there are no extras or no "colorList" entry; the check
            // below replaces it with an empty list.
            colorList = extras.getParcelableArrayList("colorList");
        }
        // Every later test on these values uses constant-first equals or TextUtils.isEmpty, and
        // both also accept null.
        u = BaseApplication.spUtils.getString("cc_u");
        yinYang = BaseApplication.spUtils.getString("cc_yinYang");
        sortType = BaseApplication.spUtils.getString("cc_sortType");
        colorId = BaseApplication.spUtils.getString("cc_colorId");
        emotion = BaseApplication.spUtils.getString("cc_emotion");

        if (colorList == null) {
            colorList = new ArrayList<>();
        } else {
            // Clears all selection flags first, so only the saved ids end up marked, whatever
            // state came in the parcel.
            for (int i = 0; i < colorList.size(); i++) {
                colorList.get(i).setSelected(false);
            }
            if (!TextUtils.isEmpty(colorId)) {
                // A saved colorId such as "12,7" becomes ["12","7"]. Each bean whose
                // getColorId()+"" matches one of those strings is marked selected, so the grid
                // opens showing the earlier picks.
                List<String> colorIds = Arrays.asList(colorId.split(","));
                colorIdList.addAll(colorIds);
                for (int i = 0; i < colorList.size(); i++) {
                    ColorListBean.ListBean itemBean = colorList.get(i);
                    for (int j = 0; j < colorIdList.size(); j++) {
                        if(colorIdList.get(j).equals(itemBean.getColorId() + "")){
                            itemBean.setSelected(true);
                        }
                    }
                }
            }
        }

        // Replays the saved mode through the click handler, with precedence warm, cool, yinyang,
        // then sortType 2, 3, 4, 6. currentColorCard is still "top" here, so selectColorCard turns
        // the mode on rather than off. For example, saved u "1,2" clicks warm, which rewrites
        // u="1,2", sortType="1" and yinYang="".
        if ("1,2".equals(u)) {
            iv_color_card_warm.performClick();
        } else if ("3,4".equals(u)) {
            iv_color_card_cool.performClick();
        } else if ("1".equals(yinYang)) {
            iv_color_card_yinyang.performClick();
        } else if ("2".equals(sortType)) {
            tv_color_card_l.performClick();
        } else if ("3".equals(sortType)) {
            tv_color_card_c.performClick();
        } else if ("4".equals(sortType)) {
            tv_color_card_h.performClick();
        } else if ("6".equals(sortType)) {
            tv_color_card_lrv.performClick();
        } else {
            resetColorCard();
            if (colorIdList.size() > 0 || (!"1".equals(sortType) || "1".equals(yinYang))) {
                tv_color_card_top.setTextColor(Color.BLACK);
            } else {
                tv_color_card_top.setTextColor(getResources().getColor(R.color.colorGold));
            }
        }

        // Restores the emotion toggles by setting the flags directly instead of calling
        // performClick, which would flip them. "P,DA" turns on P and DA; tokens other than P, D,
        // DA and A are ignored.
        if (!TextUtils.isEmpty(emotion)) {
            List<String> emotions = Arrays.asList(emotion.split(","));
            for (int i = 0; i < emotions.size(); i++) {
                String emotionItem = emotions.get(i);
                if ("P".equals(emotionItem)) {
                    iv_color_card_p.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                    iv_color_card_p.setImageResource(R.mipmap.p_white);
                    pSelected = true;
                } else if ("D".equals(emotionItem)) {
                    iv_color_card_d.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                    iv_color_card_d.setImageResource(R.mipmap.d_white);
                    dSelected = true;
                } else if ("DA".equals(emotionItem)) {
                    iv_color_card_da.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                    iv_color_card_da.setImageResource(R.mipmap.da_white);
                    daSelected = true;
                } else if ("A".equals(emotionItem)) {
                    iv_color_card_a.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                    iv_color_card_a.setImageResource(R.mipmap.a_white);
                    aSelected = true;
                }
            }
        } else {
            // With no saved emotion, draws all four toggles as off and clears their flags.
            resetColorEmotion();
        }
        // Can only switch the top text to black; it never makes it gold again, so the colour
        // chosen above stays unless an emotion is on.
        setTopTextColor();

        // Three-column grid. The adapter gets this activity as its listener, so the adapter must
        // exist before resetColorList can run.
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 3);
        rv_color_list.setLayoutManager(myGridLayoutManager);
        colorListAdapter = new ColorListAdapter(this, colorList, this);
        rv_color_list.setAdapter(colorListAdapter);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The top entry clears every filter: mode fields via resetColorCard, grid flags
                // via resetColorList, then the ids, emotion and the four flags. It then returns at
                // once with filterList false.
                case R.id.frame_color_card_top:
                    resetColorCard();
                    resetColorList();
                    colorIdList.clear();
                    colorId = "";
                    emotion = "";
                    tv_color_card_top.setTextColor(getResources().getColor(R.color.colorGold));
                    filterList = false;
                    pSelected = false;
                    dSelected = false;
                    daSelected = false;
                    aSelected = false;
                    queryHomeList();
                    break;
                case R.id.frame_color_card_l:
                    // Each mode button resets all mode buttons and fields first, so only one mode
                    // is ever on. selectColorCard then either turns on the tapped mode or, if it
                    // was already current, leaves everything at the defaults.
                    resetColorCard();
                    selectColorCard(tv_color_card_l, null, true, "l");
                    break;
                case R.id.frame_color_card_c:
                    resetColorCard();
                    selectColorCard(tv_color_card_c, null, true, "c");
                    break;
                case R.id.frame_color_card_h:
                    resetColorCard();
                    selectColorCard(tv_color_card_h, null, true, "h");
                    break;
                case R.id.frame_color_card_lrv:
                    resetColorCard();
                    selectColorCard(tv_color_card_lrv, null, true, "lrv");
                    break;
                case R.id.frame_color_card_cool:
                    resetColorCard();
                    selectColorCard(null, iv_color_card_cool, false, "cool");
                    break;
                case R.id.frame_color_card_warm:
                    resetColorCard();
                    selectColorCard(null, iv_color_card_warm, false, "warm");
                    break;
                case R.id.frame_color_card_yinyang:
                    resetColorCard();
                    selectColorCard(null, iv_color_card_yinyang, false, "yinyang");
                    break;
                case R.id.frame_color_card_p:
                    // Emotion toggles pick the look from the old flag, then flip the flag, refresh
                    // the top text and rebuild emotion. They do not finish; the choice is sent
                    // only by the top or confirm button.
                    if (pSelected) {
                        iv_color_card_p.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
                        iv_color_card_p.setImageResource(R.mipmap.p_gray);
                    } else {
                        iv_color_card_p.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                        iv_color_card_p.setImageResource(R.mipmap.p_white);
                    }
                    pSelected = !pSelected;
                    setTopTextColor();
                    getEmotionData();
                    break;
                case R.id.frame_color_card_d:
                    if (dSelected) {
                        iv_color_card_d.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
                        iv_color_card_d.setImageResource(R.mipmap.d_gray);
                    } else {
                        iv_color_card_d.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                        iv_color_card_d.setImageResource(R.mipmap.d_white);
                    }
                    dSelected = !dSelected;
                    setTopTextColor();
                    getEmotionData();
                    break;
                case R.id.frame_color_card_da:
                    if (daSelected) {
                        iv_color_card_da.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
                        iv_color_card_da.setImageResource(R.mipmap.da_gray);
                    } else {
                        iv_color_card_da.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                        iv_color_card_da.setImageResource(R.mipmap.da_white);
                    }
                    daSelected = !daSelected;
                    setTopTextColor();
                    getEmotionData();
                    break;
                case R.id.frame_color_card_a:
                    if (aSelected) {
                        iv_color_card_a.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
                        iv_color_card_a.setImageResource(R.mipmap.a_gray);
                    } else {
                        iv_color_card_a.setBackground(getResources().getDrawable(R.drawable.btn_golden));
                        iv_color_card_a.setImageResource(R.mipmap.a_white);
                    }
                    aSelected = !aSelected;
                    setTopTextColor();
                    getEmotionData();
                    break;
                case R.id.frame_color_card_ok:
                    StatServiceUtils.onEvent(ColorCardActivity.this, StatServiceUtils.SKPX);
                    // Joins colorIdList with commas and no trailing comma: ["12","7"] gives
                    // "12,7", and an empty list gives "".
                    colorId = "";
                    for (int i = 0; i < colorIdList.size(); i++) {
                        if (i == colorIdList.size() - 1) {
                            colorId += colorIdList.get(i);
                        } else {
                            colorId += colorIdList.get(i) + ",";
                        }
                    }
                    // filterList is false only when the mode is at its defaults (sortType "1", u
                    // empty, yinYang not "1") and no colour is picked. Emotion choices play no
                    // part, so a choice of emotion P alone still gives false.
                    filterList = "1".equals(sortType) && TextUtils.isEmpty(u) && !"1".equals(yinYang) && colorIdList.size() <= 0 ? false : true;
                    // Rebuilds emotion from the flags so the saved and returned string matches
                    // what is shown.
                    getEmotionData();
                    queryHomeList();
                    break;
            }
        }
    }

    /**
     * Builds the string in the fixed order P, D, DA, A, whatever order they were tapped in; D and
     * A on gives "D,A". The isEmpty check keeps a comma off the front. Starting from "" means
     * nothing on gives "".
     */
    private void getEmotionData() {
        emotion = "";
        if (pSelected) {
            if (TextUtils.isEmpty(emotion)) {
                emotion += "P";
            } else {
                emotion += ",P";
            }
        }
        if (dSelected) {
            if (TextUtils.isEmpty(emotion)) {
                emotion += "D";
            } else {
                emotion += ",D";
            }
        }
        if (daSelected) {
            if (TextUtils.isEmpty(emotion)) {
                emotion += "DA";
            } else {
                emotion += ",DA";
            }
        }
        if (aSelected) {
            if (TextUtils.isEmpty(emotion)) {
                emotion += "A";
            } else {
                emotion += ",A";
            }
        }
    }

    /**
     * Sets black when any emotion is on and otherwise leaves the current colour, so callers set
     * gold themselves where needed.
     */
    private void setTopTextColor() {
        if (pSelected || dSelected || daSelected || aSelected) {
            tv_color_card_top.setTextColor(Color.BLACK);
        }
    }

    /**
     * Saves the five fields under the "cc_" keys that initData reads on the next open, then
     * returns them with filterList as RESULT_OK extras. The save must happen before finish closes
     * the panel.
     */
    private void queryHomeList() {
        BaseApplication.spUtils.put("cc_u", u);
        BaseApplication.spUtils.put("cc_yinYang", yinYang);
        BaseApplication.spUtils.put("cc_sortType", sortType);
        BaseApplication.spUtils.put("cc_colorId", colorId);
        BaseApplication.spUtils.put("cc_emotion", emotion);
        Intent intent = new Intent();
        intent.putExtra("u", u);
        intent.putExtra("yinYang", yinYang);
        intent.putExtra("sortType", sortType);
        intent.putExtra("colorId", colorId);
        intent.putExtra("emotion", emotion);
        intent.putExtra("filterList", filterList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Puts every mode button back to its off look and the mode fields back to defaults. It leaves
     * currentColorCard alone, because selectColorCard needs the old value to spot a second tap on
     * the same button.
     */
    private void resetColorCard() {
        tv_color_card_top.setTextColor(getResources().getColor(R.color.colorGold));
        tv_color_card_l.setTextColor(Color.BLACK);
        tv_color_card_l.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        tv_color_card_c.setTextColor(Color.BLACK);
        tv_color_card_c.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        tv_color_card_h.setTextColor(Color.BLACK);
        tv_color_card_h.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        tv_color_card_lrv.setTextColor(Color.BLACK);
        tv_color_card_lrv.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_cool.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_warm.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_yinyang.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));

        sortType = "1";
        u = "";
        yinYang = "";
    }

    /**
     * Unmarks every colour in the shared list and redraws the grid; needs colorListAdapter, which
     * initData creates.
     */
    private void resetColorList() {
        for (int i = 0; i < colorList.size(); i++) {
            colorList.get(i).setSelected(false);
        }
        colorListAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the emotion string and all four flags, and draws each toggle as off.
     */
    private void resetColorEmotion() {
        emotion = "";
        pSelected = false;
        dSelected = false;
        daSelected = false;
        aSelected = false;
        iv_color_card_p.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_p.setImageResource(R.mipmap.p_gray);
        iv_color_card_d.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_d.setImageResource(R.mipmap.d_gray);
        iv_color_card_da.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_da.setImageResource(R.mipmap.da_gray);
        iv_color_card_a.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
        iv_color_card_a.setImageResource(R.mipmap.a_gray);
    }

    /**
     * When isST is true, tv is a text button and gets a new text colour and background; otherwise
     * iv is an image button and gets only a new background. The unused view argument may be null.
     */
    private void selectColorCard(TextView tv, ImageView iv, boolean isST, String colorCard) {
        // Second tap on the current mode: turns it off and returns to the "top" defaults. The top
        // text goes gold only when no colour is picked; emotion flags are not checked here.
        if (currentColorCard.equals(colorCard)) {
            if (colorIdList.size() > 0) {
                tv_color_card_top.setTextColor(Color.BLACK);
            } else {
                tv_color_card_top.setTextColor(getResources().getColor(R.color.colorGold));
            }
            if (isST) {
                tv.setTextColor(Color.BLACK);
                tv.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
            } else {
                iv.setBackground(getResources().getDrawable(R.drawable.btn_white_golden));
            }
            currentColorCard = "top";
            sortType = "1";
            u = "";
            yinYang = "";
        } else {
            tv_color_card_top.setTextColor(Color.BLACK);
            if (isST) {
                tv.setTextColor(Color.WHITE);
                tv.setBackground(getResources().getDrawable(R.drawable.btn_golden));
            } else {
                iv.setBackground(getResources().getDrawable(R.drawable.btn_golden));
            }
            currentColorCard = colorCard;
            // Each case writes all three fields, so no value from an earlier mode survives. For
            // example, "cool" gives u "3,4", sortType "1" and yinYang "".
            switch (currentColorCard) {
                case "l":
                    sortType = "2";
                    u = "";
                    yinYang = "";
                    break;
                case "c":
                    sortType = "3";
                    u = "";
                    yinYang = "";
                    break;
                case "h":
                    sortType = "4";
                    u = "";
                    yinYang = "";
                    break;
                case "lrv":
                    sortType = "6";
                    u = "";
                    yinYang = "";
                    break;
                case "cool":
                    u = "3,4";
                    sortType = "1";
                    yinYang = "";
                    break;
                case "warm":
                    u = "1,2";
                    sortType = "1";
                    yinYang = "";
                    break;
                case "yinyang":
                    sortType = "1";
                    u = "";
                    yinYang = "1";
                    break;
                default:
                    sortType = "1";
                    u = "";
                    yinYang = "";
                    break;
            }
        }
    }

    /**
     * Reads itemBean.isSelected() as the item's new state: true adds its id, false removes it. The
     * +"" makes the argument a String, so List.remove(Object) is used, which removes the first
     * equal entry, not remove(int index).
     */
    @Override
    public void colorListClick(View view, int index, ColorListBean.ListBean itemBean) {
        if (itemBean.isSelected()) {
            colorIdList.add(itemBean.getColorId() + "");
        } else {
            colorIdList.remove(itemBean.getColorId() + "");
        }

        // The top text is black when a colour is picked, sortType is not "1" or yinyang is on; u
        // is not part of the test.
        if (colorIdList.size() > 0 || (!"1".equals(sortType) || "1".equals(yinYang))) {
            tv_color_card_top.setTextColor(Color.BLACK);
        } else {
            tv_color_card_top.setTextColor(getResources().getColor(R.color.colorGold));
        }
    }

    /**
     * Every call to finish, including the one in queryHomeList, runs the theme's close animations
     * read in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }
}
