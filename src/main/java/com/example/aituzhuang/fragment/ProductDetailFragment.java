/*
 * Shows one product's detail screen and loads its data through a chain of requests: first the
 * product detail, then its card, then a matching image cloud list. Each reply reaches success or
 * failed, which store the key and body in fields and post a numbered message. mHandler reads those
 * fields, fills the views and starts the next request, so the steps run one after another. The
 * loading dialog closes at the end of the chain or on a failure. initData must be called after
 * onCreateView has bound the views. Taps toggle the left images against the image list, open and
 * close the card overlay, and share, save or add the card, while navigation leaves through
 * ProductDetailListener.
 */
package com.example.aituzhuang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.adapter.FrameImagesAdapter;
import com.example.aituzhuang.adapter.MainListAdapter;
import com.example.aituzhuang.adapter.ProductDetailAdapter;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.BaseBean;
import com.example.aituzhuang.entity.CardBean;
import com.example.aituzhuang.entity.ImageCloudListBean;
import com.example.aituzhuang.entity.MainDetailBean;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.MyGridLayoutManager;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.StatServiceUtils;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

/**
 * The fragment is its own HTTP callback, share-dialog listener and image-list item listener, so
 * requests, dialog choices and list taps in this screen all come back to methods of this class.
 */
public class ProductDetailFragment extends Fragment implements HttpClient.MyCallback,DialogUtils.ConfirmWithDataListener, FrameImagesAdapter.FrameImagesListener {

    /**
     * Host callbacks for leaving this screen; it stays null when the no-argument constructor is
     * used, and any call on it then throws NullPointerException.
     */
    private ProductDetailListener productDetailListener;
    private Context mContext;
    private LinearLayout ll_left_image;
    private RecyclerView rv_yt_list;
    private TextView iv_match,tv_images,tv_masking_name,tv_info_code,tv_info_name;
    private ImageView iv_left_top,iv_left_bottom,iv_right_texture,iv_right_pure,iv_masking_close,iv_share,iv_download,iv_add,iv_masking_left,iv_info_image1,iv_info_image2,iv_info_image3,iv_masking,iv_right_texture1,iv_right_pure1;
    private LinearLayout ll_info_layout,iv_more;
    private RelativeLayout ll_right_texture,ll_right_pure,ll_right_texture1,ll_right_pure1;
    private LinearLayout ll_card_layout;
    private RecyclerView rv_card_list;
    private MyClickListener myClickListener;
    /**
     * After initData it is true while the left image layout shows and false while rv_yt_list
     * shows; itemClick and the left-image clicks check it so each acts only in its own mode.
     */
    private boolean isYT = true;
    private FrameImagesAdapter ytAdapter;
    private LoadingDialog tdLoadingDialog;
    /**
     * Kept across loads; case 4 of mHandler clears and refills it before handing it to the
     * adapter.
     */
    private List<ImageCloudListBean.ListBean> list = new ArrayList<>();
    /**
     * apiRequestKey and response are written by success or failed and read by mHandler, whose
     * messages carry only a code. zgOrPt equal to "zg" selects the texture requests and views, and
     * any other value selects the pure-color ones. imageUrl holds the loaded big image that
     * confirm shares or mails.
     */
    private String apiRequestKey,response,zgOrPt,imageUrl;
    private SQLiteUtils sqLiteUtils;
    private TextView tv_right_texture_name1,tv_right_pure_name1,tv_right_texture_code1,tv_right_pure_code1,tv_rgb,tv_cmyk;
    /**
     * Holds the last parsed detail, or one whose model refreshView built with only a color code;
     * getYTList and itemClick read the color code from it.
     */
    private MainDetailBean mainDetailBean;
    /**
     * Set only from a detail reply; the left image clicks act only when it has at least one entry.
     */
    private List<MainDetailBean.PictureBean> pictureBeanList;
    private MainListAdapter mainListAdapter;
    private MainListBean mainListBean;
    /**
     * The no-argument constructor lets the framework re-create the fragment, but it leaves
     * productDetailListener unset.
     */
    public ProductDetailFragment() {
    }

    public ProductDetailFragment(ProductDetailListener productDetailListener) {
        this.productDetailListener = productDetailListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The attached context is kept for the dialogs, requests and image loads that later
        // callbacks run.
        mContext = getContext();
        myClickListener = new MyClickListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated, so the view fields stay null and initData would
        // fail on them.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        ll_left_image = view.findViewById(R.id.frame_product_detail_left_layout);
        rv_yt_list = view.findViewById(R.id.frame_product_detail_yt_list);
        iv_left_top = view.findViewById(R.id.frame_product_detail_left_top_img);
        iv_left_bottom = view.findViewById(R.id.frame_product_detail_left_bottom_img);
        iv_right_texture = view.findViewById(R.id.frame_product_detail_right_img_texture);
        iv_right_pure = view.findViewById(R.id.frame_product_detail_right_img_pure);
        ll_right_texture = view.findViewById(R.id.frame_product_detail_right_layout_texture);
        ll_right_texture1 = view.findViewById(R.id.frame_product_detail_right_layout_texture1);
        iv_right_texture1 = view.findViewById(R.id.frame_product_detail_right_img_texture1);
        tv_right_texture_name1 = view.findViewById(R.id.frame_product_detail_right_name);
        tv_right_texture_code1 = view.findViewById(R.id.frame_product_detail_right_code);
        ll_right_pure = view.findViewById(R.id.frame_product_detail_right_layout_pure);
        ll_right_pure1 = view.findViewById(R.id.frame_product_detail_right_layout_pure1);
        iv_right_pure1 = view.findViewById(R.id.frame_product_detail_right_img_pure1);
        tv_right_pure_name1 = view.findViewById(R.id.frame_product_detail_right_name2);
        tv_right_pure_code1 = view.findViewById(R.id.frame_product_detail_right_code2);
        iv_more = view.findViewById(R.id.frame_product_detail_more);
        iv_masking_close = view.findViewById(R.id.frame_product_detail_masking_close);
        iv_match = view.findViewById(R.id.frame_product_detail_match);
        tv_images = view.findViewById(R.id.frame_product_detail_images);
        ll_info_layout = view.findViewById(R.id.frame_product_detail_info_layout);
        iv_info_image1 = view.findViewById(R.id.frame_product_detail_info_image1);
        iv_info_image2 = view.findViewById(R.id.frame_product_detail_info_image2);
        iv_info_image3 = view.findViewById(R.id.frame_product_detail_info_image3);
        tv_info_code = view.findViewById(R.id.frame_product_detail_info_code);
        tv_info_name = view.findViewById(R.id.frame_product_detail_info_name);
        iv_masking = view.findViewById(R.id.frame_product_detail_masking_layout);
        iv_share = view.findViewById(R.id.frame_product_detail_masking_share);
        iv_download = view.findViewById(R.id.frame_product_detail_masking_download);
        iv_add = view.findViewById(R.id.frame_product_detail_masking_add);
        iv_masking_left = view.findViewById(R.id.frame_product_detail_masking_card_img);
        tv_masking_name = view.findViewById(R.id.frame_product_detail_masking_name);
        ll_card_layout = view.findViewById(R.id.frame_product_detail_masking_card_layout);
        rv_card_list = view.findViewById(R.id.frame_product_detail_masking_card_list);
        tv_rgb = view.findViewById(R.id.frame_product_detail_right_rgb);
        tv_cmyk = view.findViewById(R.id.frame_product_detail_right_cmyk);

        // Only these nine views get the shared listener; the info images and the card list get
        // none.
        iv_left_top.setOnClickListener(myClickListener);
        iv_left_bottom.setOnClickListener(myClickListener);
        iv_more.setOnClickListener(myClickListener);
        iv_masking_close.setOnClickListener(myClickListener);
        iv_match.setOnClickListener(myClickListener);
        tv_images.setOnClickListener(myClickListener);
        iv_share.setOnClickListener(myClickListener);
        iv_download.setOnClickListener(myClickListener);
        iv_add.setOnClickListener(myClickListener);
        return view;
    }

    /**
     * Entry point for showing a product. It stores the adapter, the type and the list bean, and
     * resets the screen to placeholders. It then starts the detail request chain, or, when the
     * bean has neither id above zero, fills the screen from the list bean alone. mainListAdapter
     * is needed later by the add button.
     */
    public void initData(MainListAdapter mainListAdapter,String zgOrPt,MainListBean mainListBean) {

        StatServiceUtils.onEvent(mContext, StatServiceUtils.DJLG);

        this.mainListAdapter = mainListAdapter;
        this.zgOrPt = zgOrPt;
        this.mainListBean = mainListBean;

        // Set to false so the performClick below flips it to true and shows the left image layout,
        // whatever mode the previous product left behind.
        isYT = false;
        Utils.setRoundImage(getContext(), "", iv_left_top, R.mipmap.placeloader, 5);
        Utils.setRoundImage(getContext(), "", iv_left_bottom, R.mipmap.placeloader, 5);
        Utils.setRoundAndCenterCropImage(getContext(), "", iv_right_texture, R.mipmap.placeloader, 5);
        Utils.setRoundAndCenterCropImage(getContext(), "", iv_right_texture1, R.mipmap.placeloader, 5);
        ((GradientDrawable) iv_right_pure.getBackground()).setColor(Color.WHITE);
        ((GradientDrawable) iv_right_pure1.getBackground()).setColor(Color.WHITE);

        // Goes through the real click handler so the label, the visibility and isYT change
        // together.
        tv_images.performClick();
        // Closes the card overlay through its click handler; this starts the slide-back animation,
        // which clearAnimation below cancels at once.
        iv_masking_close.performClick();
        ll_info_layout.clearAnimation();

        // Without a network the screen stays on the placeholders and neither a request nor
        // refreshView runs, so no loading dialog is left open.
        if(!Utils.isNetworkAvailable(mContext)){
            DialogUtils.showCustomToast(mContext);
            return;
        }

        // The id that is sent depends only on zgOrPt, not on which id passed the check. The dialog
        // shown here is closed by case 1 or case 4 of mHandler, or by getYTList when no color code
        // is known.
        if(mainListBean.getTextureId() > 0 || mainListBean.getPureId() > 0){//有数据调接口，没有刷新讯息
            if ("zg".equals(zgOrPt)){
                showDialog();
                ApiRequest.getTextureDetail(mContext, mainListBean.getTextureId()+"", ProductDetailFragment.this);
            }else{
                showDialog();
                ApiRequest.getPureDetail(mContext, mainListBean.getPureId()+"", ProductDetailFragment.this);
            }
        }else{
            // No request was made, so no dialog is showing; refreshView may still start the image
            // cloud request.
            refreshView();
        }
    }

    /**
     * Fills the screen from mainListBean without a detail request. It resets the left images and
     * the card overlay, then colors the right side from rgb or shows the big image. It derives the
     * color code from rgb and stores it in a fresh model on mainDetailBean, so getYTList can look
     * up matching images.
     */
    private void  refreshView() {
        //处理左侧图片
        Utils.setRoundImage(getContext(), "", iv_left_top, R.mipmap.placeloader, 5);
        Utils.setRoundImage(getContext(), "", iv_left_bottom, R.mipmap.placeloader, 5);
        Utils.setRoundAndCenterCropImage(mContext, "", iv_masking_left, 2);
        // One span and an empty CardBean clear the card list left by a previous product.
        MyGridLayoutManager layoutManager2 = new MyGridLayoutManager(mContext, 1);
        layoutManager2.setOrientation(LinearLayout.HORIZONTAL);
        rv_card_list.setLayoutManager(layoutManager2);
        CardBean cardBean = new CardBean();
        cardBean.setList(new ArrayList<>());
        rv_card_list.setAdapter(new ProductDetailAdapter(mContext, cardBean));
        // The reset above runs even without a bean; nothing else is filled then.
        if(this.mainListBean == null){
            return;
        }

        // rgb takes precedence over bigImage. It must be "r,g,b" with integers and no spaces:
        // "255,128,0" gives Color.rgb(255,128,0), while "255, 128, 0" makes Integer.parseInt throw
        // NumberFormatException. With neither value, the right side keeps its earlier visibility
        // and the placeholders set by initData.
        if(this.mainListBean.getRgb()!=null && !TextUtils.isEmpty(this.mainListBean.getRgb())){//纯色
            ll_right_texture.setVisibility(View.GONE);
            ll_right_pure.setVisibility(View.VISIBLE);
            List<String> rgbArr = Arrays.asList(this.mainListBean.getRgb().split(","));
            ((GradientDrawable) iv_right_pure.getBackground()).setColor(Color.rgb(Integer.parseInt(rgbArr.get(0)), Integer.parseInt(rgbArr.get(1)), Integer.parseInt(rgbArr.get(2))));
            ((GradientDrawable) iv_right_pure1.getBackground()).setColor(Color.rgb(Integer.parseInt(rgbArr.get(0)), Integer.parseInt(rgbArr.get(1)), Integer.parseInt(rgbArr.get(2))));
        }else if(this.mainListBean.getBigImage()!=null && !TextUtils.isEmpty(this.mainListBean.getBigImage())){
            ll_right_texture.setVisibility(View.VISIBLE);
            ll_right_pure.setVisibility(View.GONE);
            Utils.setRoundAndCenterCropImage(getContext(), this.mainListBean.getBigImage(), iv_right_texture, R.mipmap.placeloader, 5);
        }
        //处理下半部分
        tv_info_name.setText(this.mainListBean.getProductName());
        tv_right_pure_name1.setText(this.mainListBean.getProductName());

        // Places the info panel one left-image width plus Utils.Dp2Px(mContext,10) from the left,
        // at the pure swatch's Y; getWidth returns 0 if the views are not laid out yet.
        ll_info_layout.setX(iv_left_top.getWidth() + Utils.Dp2Px(mContext,10));
        ll_info_layout.setY(iv_right_pure.getY());

        // The code is built as "L,C,H,T,LRV" from truncated values, the comma layout that case 0
        // of mHandler also reads: index 0 to 2 are L, C and H, and index 3 is the value passed to
        // setUImage.
        if(this.mainListBean.getRgb()!=null && !TextUtils.isEmpty(this.mainListBean.getRgb())){
            List<String> rgbArr = Arrays.asList(this.mainListBean.getRgb().split(","));
            double[] rgb = new double[]{Double.parseDouble(rgbArr.get(0)), Double.parseDouble(rgbArr.get(1)), Double.parseDouble(rgbArr.get(2))};
            double[] lch = ColorConverterUtils.RGB2LCH(rgb);
            // Utils derives T from the truncated hue and LRV from the three channels, and each
            // becomes a string through concatenation.
            String t = Utils.getTFromH((int) lch[2])+"";
            String lrv = Utils.getLRVFromR((int)rgb[0], (int)rgb[1], (int)rgb[2])+"";
            tv_right_pure_code1.setText((int) lch[0] + "," + (int) lch[1] + "," + (int) lch[2] + "," + t + ","  + lrv);

            Utils.setUImage(mContext, t, iv_info_image1);
            Utils.setLCHImage(mContext, (int)lch[0], (int)lch[1], (int)lch[2], iv_info_image2);
            Utils.setColorBoard(mContext, (int)lch[2], iv_info_image3);
            tv_info_code.setText((int) lch[0] + "," + (int) lch[1] + "," + (int) lch[2] + "," + t + ","  + lrv);
        }else{
            // Without rgb there is no color code, not the one of the product shown before.
            tv_right_pure_code1.setText("");
            tv_info_code.setText("");
        }
        // Runs even with a null or empty rgb, in which case the labels show only their prefixes.
        initCMYKView(this.mainListBean.getRgb(),iv_left_top.getWidth() + Utils.Dp2Px(mContext,20));

        // "P0" matches the page that case 2 gives a card whose Y is 0, since there the page is Y/2
        // rounded up.
        tv_masking_name.setText(this.mainListBean.getProductName()+"P0");

        if(mainDetailBean == null){
            mainDetailBean = new MainDetailBean();
        }
        // A new model replaces any earlier one, so a color code from a previous detail reply is
        // not reused; an empty code from the branch above makes getYTList stop.
        MainDetailBean.ModelBean modelBean = new MainDetailBean.ModelBean();
        modelBean.setColorCode(tv_right_pure_code1.getText().toString());
        mainDetailBean.setModel(modelBean);
        getYTList();
    }

    /**
     * Writes the RGB and CMYK labels at labelX. The text turns dark gray when r+g+b is at least
     * 450 and white below that: "200,200,100" sums to 500 and gets 0xFF4A4A4A, while "100,100,100"
     * sums to 300 and gets white. The labels keep their last color when inRgb is empty.
     */
    private void initCMYKView(String inRgb, float labelX) {
        tv_cmyk.setX(labelX);
        tv_rgb.setX(labelX);
        if(!TextUtils.isEmpty(inRgb)){
            List<String> rgbArr = Arrays.asList(inRgb.split(","));
            int r = Integer.parseInt(rgbArr.get(0));
            int g = Integer.parseInt(rgbArr.get(1));
            int b = Integer.parseInt(rgbArr.get(2));
            tv_rgb.setText("R G B："+inRgb.replaceAll(",", " "));
            String cmykStr = Utils.RGB2CMYK(r, g, b);
            tv_cmyk.setText("CMYK："+cmykStr.replaceAll(",", " "));
            if(r+g+b>=450){
                tv_rgb.setTextColor(0xFF4A4A4A);
                tv_cmyk.setTextColor(0xFF4A4A4A);
            }else{
                tv_rgb.setTextColor(0xFFFFFFFF);
                tv_cmyk.setTextColor(0xFFFFFFFF);
            }
        }else {
            tv_rgb.setText("R G B："+"");
            tv_cmyk.setText("CMYK："+"");
        }

    }

    /**
     * Second step of the chain, run from case 0 even when the detail reply held no model; the
     * reply arrives as keyTextureCard or keyPureCard and goes to case 2.
     */
    private void getCard(){
        if("zg".equals(zgOrPt)){
            ApiRequest.getTextureCard(mContext,  mainListBean.getTextureId()+"", ProductDetailFragment.this);
        }else{
            ApiRequest.getPureCard(mContext,  mainListBean.getPureId()+"", ProductDetailFragment.this);
        }
    }

    /**
     * Third step of the chain. It installs a fresh adapter, with 2 passed to MyGridLayoutManager,
     * then requests the image cloud list that matches the first three color code parts, with the
     * literal arguments "1" and "4". The reply goes to case 4.
     */
    private void getYTList(){
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 2);
        rv_yt_list.setLayoutManager(layoutManager);
        ytAdapter = new FrameImagesAdapter(mContext,false,this);
        rv_yt_list.setAdapter(ytAdapter);

        //获取云图列表，需要用到颜色
        if(mainDetailBean == null ||mainDetailBean.getModel() ==null || TextUtils.isEmpty(mainDetailBean.getModel().getColorCode())){
            // Nothing to look up, so the detail chain ends here.
            dismissDialog();
            return;
        }
        List<String> colorCodeArr = Arrays.asList(mainDetailBean.getModel().getColorCode().split(","));
        // Needs at least three comma parts; a shorter code throws IndexOutOfBoundsException here.
        ApiRequest.getImageCloudMatchList(mContext, "1", "4", colorCodeArr.get(0), colorCodeArr.get(1), colorCodeArr.get(2), ProductDetailFragment.this);
    }

    /**
     * TranslateAnimation offsets are relative to the panel's laid-out position. This one slides
     * the panel from ll_left_image's X to minus one left-image width, at a fixed Y offset equal to
     * iv_left_top's Y, over 1000 ms with deceleration. fillAfter keeps it at the end offset until
     * fromLeftToRight or clearAnimation runs.
     */
    private void fromRightToLeft(){
        TranslateAnimation animationSET=new TranslateAnimation(
                ll_left_image.getX(), 0-iv_left_top.getWidth(), iv_left_top.getY(), iv_left_top.getY()
        );
        animationSET.setDuration(1000);
        animationSET.setFillAfter(true);
        animationSET.setInterpolator(new DecelerateInterpolator());
        ll_info_layout.startAnimation(animationSET);
    }
    /**
     * The reverse of fromRightToLeft with the X offsets swapped, used when the overlay closes.
     */
    private void fromLeftToRight(){
        TranslateAnimation animationSET=new TranslateAnimation(
                0-iv_left_top.getWidth(), ll_left_image.getX(), iv_left_top.getY(), iv_left_top.getY()
        );
        animationSET.setDuration(1000);
        animationSET.setFillAfter(true);
        animationSET.setInterpolator(new DecelerateInterpolator());
        ll_info_layout.startAnimation(animationSET);
    }

    /**
     * Records the key and the body, then posts the message code for that key. A non-successful
     * reply leaves response empty, which each handler case treats as no data or as failure. A key
     * not listed here posts nothing, which leaves any loading dialog open.
     */
    @Override
    public void success(String apiRequestKey,Response result) throws IOException{
        this.apiRequestKey = apiRequestKey;

        if(result.isSuccessful()){
            // requireNonNull throws NullPointerException if a successful reply has no body; string
            // reads and closes the body, so it can be read only once.
            this.response = Objects.requireNonNull(result.body()).string();
        }else{
            this.response = "";
        }

        switch (this.apiRequestKey){
            case "keyTextureDetail":
            case "keyPureDetail":
                mHandler.sendEmptyMessage(0);
                break;
            case "keyTextureCard":
            case "keyPureCard":
                mHandler.sendEmptyMessage(2);
                break;
            case "keyImageCloudMatchList":
                mHandler.sendEmptyMessage(4);
                break;
            case "keySendEmail":
                mHandler.sendEmptyMessage(3);
                break;
        }
    }

    /**
     * Any transport error ends the chain: case 1 only closes the loading dialog, and the views
     * keep what they showed.
     */
    @Override
    public void failed(String apiRequestKey,IOException e) {
        this.apiRequestKey = apiRequestKey;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Messages carry only a code; the data comes from the response and apiRequestKey fields, so
     * each case uses whatever success stored last. The no-argument Handler constructor binds it to
     * the looper of the thread that creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();

            switch (msg.what){
                case 0://请求详情数据成功
                    // An error reply without a model is treated as no data.
                    MainDetailBean detailBean = TextUtils.isEmpty(response) ? null : gson.fromJson(response,MainDetailBean.class);
                    // mainDetailBean is replaced only here, so a reply without a model leaves the
                    // previous one in place.
                    if(detailBean != null && detailBean.getModel() != null){
                        mainDetailBean = detailBean;
                        MainDetailBean.ModelBean model = mainDetailBean.getModel();
                        pictureBeanList = mainDetailBean.getPicture();
                        mainDetailBean.getSimilar();
                        mainDetailBean.getRoomType();

                        // Pictures with typeId 0 go to the top image and any other type to the
                        // bottom one; when several share a slot, the last one in the list stays.
                        if(pictureBeanList!=null && pictureBeanList.size()>0){
                            for(int i=0;i<pictureBeanList.size();i++){
                                MainDetailBean.PictureBean pictureBean = pictureBeanList.get(i);
                                if(pictureBean.getTypeId() == 0){
                                    Utils.setRoundImage(getContext(), pictureBean.getImageUrl(), iv_left_top, R.mipmap.placeloader, 5);
                                }else {
                                    Utils.setRoundImage(getContext(), pictureBean.getImageUrl(), iv_left_bottom, R.mipmap.placeloader, 5);
                                }
                            }
                        }else{
                            Utils.setRoundImage(getContext(), "", iv_left_top, R.mipmap.placeloader, 5);
                            Utils.setRoundImage(getContext(), "", iv_left_bottom, R.mipmap.placeloader, 5);
                        }

                        // Only a detail reply sets this URL, which confirm later shares or mails.
                        imageUrl = model.getBigImage();

                        //处理右侧图片
                        if(apiRequestKey.equals("keyTextureDetail")){//质感id
                            ll_right_texture.setVisibility(View.VISIBLE);
                            ll_right_pure.setVisibility(View.GONE);
                            Utils.setRoundAndCenterCropImage(getContext(), model.getBigImage(), iv_right_texture, R.mipmap.placeloader, 5);
                            Utils.setRoundAndCenterCropImage(getContext(), model.getBigImage(), iv_right_texture1, R.mipmap.placeloader, 5);
                            //处理下半部分
                            tv_info_name.setText(model.getName());
                            tv_right_texture_name1.setText(model.getName());
                            tv_right_texture_code1.setText(model.getColorCode());

                            ll_info_layout.setX(iv_left_top.getWidth() + Utils.Dp2Px(mContext,10));
                            ll_info_layout.setY(iv_right_texture.getY());

                        }else{//纯色id
                            if(model.getRgb()!=null && !TextUtils.isEmpty(model.getRgb())){//纯色
                                ll_right_texture.setVisibility(View.GONE);
                                ll_right_pure.setVisibility(View.VISIBLE);
                                List<String> rgbArr = Arrays.asList(model.getRgb().split(","));
                                ((GradientDrawable) iv_right_pure.getBackground()).setColor(Color.rgb(Integer.parseInt(rgbArr.get(0)), Integer.parseInt(rgbArr.get(1)), Integer.parseInt(rgbArr.get(2))));
                                ((GradientDrawable) iv_right_pure1.getBackground()).setColor(Color.rgb(Integer.parseInt(rgbArr.get(0)), Integer.parseInt(rgbArr.get(1)), Integer.parseInt(rgbArr.get(2))));
                            }else{
                                ll_right_texture.setVisibility(View.VISIBLE);
                                ll_right_pure.setVisibility(View.GONE);
                                Utils.setRoundAndCenterCropImage(getContext(), model.getBigImage(), iv_right_texture, R.mipmap.placeloader, 5);
                            }
                            //处理下半部分
                            tv_info_name.setText(model.getProductName());
                            tv_right_pure_name1.setText(model.getProductName());
                            tv_right_pure_code1.setText(model.getColorCode());

                            ll_info_layout.setX(iv_left_top.getWidth() + Utils.Dp2Px(mContext,10));
                            ll_info_layout.setY(iv_right_pure.getY());
                        }

                        // The code must have at least four comma parts with integers in the first
                        // three: index 3 feeds setUImage and index 0 to 2 are read as L, C and H.
                        // LCH2RGB turns them back into RGB, truncated to ints, for the RGB and
                        // CMYK labels.
                        if(!TextUtils.isEmpty(model.getColorCode()) && model.getColorCode().contains(",")){
                            List<String> colorCodeArr = Arrays.asList(model.getColorCode().split(","));
                            Utils.setUImage(mContext, colorCodeArr.get(3), iv_info_image1);
                            Utils.setLCHImage(mContext, Integer.parseInt(colorCodeArr.get(0)), Integer.parseInt(colorCodeArr.get(1)), Integer.parseInt(colorCodeArr.get(2)), iv_info_image2);
                            Utils.setColorBoard(mContext, Integer.parseInt(colorCodeArr.get(2)), iv_info_image3);
                            tv_info_code.setText(model.getColorCode());

                            double[] lch = new double[]{Double.parseDouble(colorCodeArr.get(0)), Double.parseDouble(colorCodeArr.get(1)), Double.parseDouble(colorCodeArr.get(2))};//LCH
                            double[] rgbValues = ColorConverterUtils.LCH2RGB(lch);//RGB
                            String rgb = (int)rgbValues[0]+","+(int)rgbValues[1]+","+(int)rgbValues[2];
                            initCMYKView(rgb,iv_left_top.getWidth() + Utils.Dp2Px(mContext,20));
                        }
                    }
                    // Runs even when the reply had no model, so the chain always goes on to the
                    // card request.
                    getCard();//获取卡片
                    break;
                case 1://加载数据失败
                    dismissDialog();
                    break;
                case 2://拉取卡片成功
                    // An error reply without a model is treated as no data.
                    CardBean responseCardBean = TextUtils.isEmpty(response) ? null : gson.fromJson(response,CardBean.class);
                    if(responseCardBean != null && responseCardBean.getModel() != null){
                        CardBean.ModelBean model = responseCardBean.getModel();
                        responseCardBean.getList();

                        // The page shown is Y/2 rounded up: for Y 5, 5/2 gives 2 and the remainder
                        // adds 1, so the label ends in "P3"; Y 4 gives "P2" and Y 0 gives "P0".
                        int y = model.getY()/2;
                        int i = model.getY()%2;
                        if(i==1){
                            y += 1;
                        }

                        tv_masking_name.setText(model.getTypeName()+"P"+y);

                        Utils.setRoundAndCenterCropImage(mContext, model.getImageUrl(), iv_masking_left, 2);

                        // model.getMaxX() goes where refreshView passes 1, laid out horizontally,
                        // and a new ProductDetailAdapter replaces the earlier one.
                        MyGridLayoutManager layoutManager = new MyGridLayoutManager(mContext, model.getMaxX());
                        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
                        rv_card_list.setLayoutManager(layoutManager);
                        rv_card_list.setAdapter(new ProductDetailAdapter(mContext, responseCardBean));
                    }
                    // Runs even without a card model, so the image cloud step still follows.
                    getYTList();//获取云图
                    break;
                case 3://发送邮件返回
                    // Only errcode "0" counts as sent; an empty body from a failed reply also
                    // shows the failure dialog.
                    if(!TextUtils.isEmpty(response)){
                        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                        if("0".equals(baseBean.getErrcode())){
                            DialogUtils.showDialog(mContext,"发送成功","确定");
                        }else{
                            DialogUtils.showDialog(mContext,"发送失败","确定");
                        }
                    }else{
                        DialogUtils.showDialog(mContext,"发送失败","确定");
                    }
                    break;
                case 4://拉取云图成功
                    if(!TextUtils.isEmpty(response)){
                        ImageCloudListBean imageCloudListBean = gson.fromJson(response,ImageCloudListBean.class);
                        // On any other errcode the list field stays as it was and setData is not
                        // called.
                        if("0".equals(imageCloudListBean.getErrcode())){//查询成功
                            list.clear();
                            list.addAll(imageCloudListBean.getList());
                            ytAdapter.setData(list);
                        }
                    }
                    // Last step of the chain, so the loading dialog closes whether or not the list
                    // arrived.
                    dismissDialog();
                    break;
            }
        }

    };
    /**
     * Called by the share dialog. Empty data shares a web page to WEIXIN through ShareAction; any
     * other data is passed with imageUrl to ApiRequest.sendEmail, whose reply goes to case 3. The
     * cast requires mContext to be an Activity.
     */
    @Override
    public void confirm(View view, Dialog dialog, String data) {
        if(TextUtils.isEmpty(data)){//选择是微信分享
            UMImage image = new UMImage(mContext, imageUrl);//网络图片
            image.compressStyle = UMImage.CompressStyle.SCALE;

            String shareTitle = tv_info_name.getText().toString();
            if(TextUtils.isEmpty(shareTitle)){
                shareTitle = "爱涂妆";
            }
            // The query holds the page flag, the type when zgOrPt is set, and the list bean as
            // JSON in URL-safe Base64 without line breaks, so it fits in one parameter; the title
            // falls back to a fixed string when no name is shown.
            String shareUrl = BaseApplication.shareUrl+"&pageFlag=shareProductDetail";
            String mainListBeanStr = "";
            if(mainListBean!=null){
                mainListBeanStr = new Gson().toJson(mainListBean);
            }
            if(!TextUtils.isEmpty(zgOrPt)){
                shareUrl += "&type="+zgOrPt;
            }
            if(!TextUtils.isEmpty(mainListBeanStr)){
                shareUrl += "&mainListBeanStr="+android.util.Base64.encodeToString(mainListBeanStr.getBytes(),android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            }
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setThumb(image);  //缩略图
            web.setDescription(shareUrl);//描述
            new ShareAction((Activity) mContext)
                    .setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                    .setCallback(shareListener)
                    .share();
        }else{//选择邮箱分享
            // Without an image URL nothing is mailed and a failure dialog shows at once.
            if(TextUtils.isEmpty(imageUrl)){
                DialogUtils.showDialog(mContext,"分享失败","确定");
            }else{
                ApiRequest.sendEmail(mContext,data,imageUrl,ProductDetailFragment.this);
            }
        }
    }

    /**
     * Opens the image cloud page with the current L, C and H taken from the first three parts of
     * the color code.
     */
    @Override
    public void itemClick(View view, int p, ImageCloudListBean.ListBean bean) {
        // Acts only while the image cloud list is showing. l, c and h stay empty strings when no
        // color code is known.
        if(!isYT){
            String l="",c="",h="";
            if(mainDetailBean!=null && mainDetailBean.getModel()!=null&& mainDetailBean.getModel().getColorCode()!=null){
                List<String> colorCodeArr = Arrays.asList(mainDetailBean.getModel().getColorCode().split(","));
                l = colorCodeArr.get(0);
                c = colorCodeArr.get(1);
                h = colorCodeArr.get(2);
            }
            productDetailListener.toYTPage(l,c,h);
        }

    }

    /**
     * Handles taps for every view wired in onCreateView, dispatching on the view id.
     */
    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.frame_product_detail_images:
                    if(!isYT){
                        tv_images.setText("云图");
                        ll_left_image.setVisibility(View.VISIBLE);
                        rv_yt_list.setVisibility(View.GONE);
                    }else{
                        tv_images.setText("灵感");
                        ll_left_image.setVisibility(View.GONE);
                        rv_yt_list.setVisibility(View.VISIBLE);
                    }
                    isYT = !isYT;
                    break;
                case R.id.frame_product_detail_match:
                    productDetailListener.toMatchFrame(zgOrPt,mainDetailBean);
                    break;
                // Opening the overlay hides the more, match and mode buttons, shows the overlay
                // with its actions, name and card list, and slides the info panel left; the close
                // case below undoes each of these steps.
                case R.id.frame_product_detail_more:
                    iv_more.setVisibility(View.INVISIBLE);
                    iv_match.setVisibility(View.INVISIBLE);
                    tv_images.setVisibility(View.INVISIBLE);
                    iv_masking_close.setVisibility(View.VISIBLE);
                    iv_masking.setVisibility(View.VISIBLE);
                    iv_share.setVisibility(View.VISIBLE);
                    iv_download.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.VISIBLE);
                    tv_masking_name.setVisibility(View.VISIBLE);
                    ll_card_layout.setVisibility(View.VISIBLE);
                    fromRightToLeft();
                    break;
                case R.id.frame_product_detail_masking_close:
                    iv_more.setVisibility(View.VISIBLE);
                    iv_match.setVisibility(View.VISIBLE);
                    tv_images.setVisibility(View.VISIBLE);
                    iv_masking_close.setVisibility(View.GONE);
                    iv_masking.setVisibility(View.GONE);
                    iv_share.setVisibility(View.GONE);
                    iv_download.setVisibility(View.GONE);
                    iv_add.setVisibility(View.GONE);
                    tv_masking_name.setVisibility(View.GONE);
                    ll_card_layout.setVisibility(View.GONE);
                    fromLeftToRight();
                    break;
                // Opens the inspiration detail only while the left images show and a detail reply
                // has supplied pictures.
                case R.id.frame_product_detail_left_top_img:
                case R.id.frame_product_detail_left_bottom_img:
                    if(isYT && pictureBeanList!=null && pictureBeanList.size()>0){
                        productDetailListener.toInspirationDetail(zgOrPt,mainListBean);
                    }
                    break;
                // Needs initData to have set mainListAdapter first; the adapter is then reloaded
                // with all stored cards selected with "1".
                case R.id.frame_product_detail_masking_add://卡片加入本地
                    sqLiteUtils = SQLiteUtils.getInstance();
                    Utils.addCardToLocal(mContext, sqLiteUtils, mainListBean);
                    mainListAdapter.setData(sqLiteUtils.selectAllContacts("1"));//调用ListAdapter通知数据变化

                    break;
                case R.id.frame_product_detail_masking_share://分享
                    showShareDialog();
                    break;
                case R.id.frame_product_detail_masking_download://保存图片
                    StatServiceUtils.onEvent(mContext, StatServiceUtils.BCTP);

                    // Saves the texture panel or the pure panel, chosen by zgOrPt. A Throwable
                    // during capture leaves bitmap null, and both a null bitmap and an empty path
                    // from saveImage count as failure. The capture is scaled by zoomImage with
                    // 100.0 and 100.0 before saving.
                    RelativeLayout handleContent = "zg".equals(zgOrPt)? ll_right_texture1:ll_right_pure1;
                    Bitmap bitmap = null;
                    try {
                        bitmap = Utils.captureView(handleContent);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    String result = "";
                    if(bitmap!=null){
                        result = Utils.saveImage(mContext,Utils.zoomImage(bitmap, 100.0, 100.0));
                    }
                    if(TextUtils.isEmpty(result)){
                        ToastUtils.showShort("保存图片失败");
                    }else{
                        ToastUtils.showShort("保存图片成功");
                    }


                    break;
            }
        }
    }

    /**
     * Passes this fragment as the listener, so the user's choice comes back through confirm.
     */
    private void showShareDialog(){
        DialogUtils.showShareDialog(mContext,this);
    }


    /**
     * Result toasts for the WEIXIN share started in confirm; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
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
     * Implemented by the host to move to the inspiration detail, the match screen or the image
     * cloud page; toMatchFrame may receive a null bean if nothing has been loaded yet.
     */
    public interface ProductDetailListener{
        void toInspirationDetail(String zgOrPt, MainListBean mainListBean);
        void toMatchFrame(String zgOrPt, MainDetailBean data);
        void toYTPage(String l,String c,String h);
    }

    /**
     * onResume and onPause pair the page start and end events under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatServiceUtils.onPageStart(mContext, "ProductDetailPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatServiceUtils.onPageEnd(mContext, "ProductDetailPage");
    }

    /**
     * Closes a loading dialog that a chain left open when the fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * Fetches a dialog only when none is held; dismissDialog clears the field, so each new chain
     * gets one from LoadingDialog.getInstance again.
     */
    private void showDialog(){
        if(tdLoadingDialog ==null){
            tdLoadingDialog = LoadingDialog.getInstance(mContext);
        }
        if(tdLoadingDialog !=null){
            tdLoadingDialog.show();
        }
    }

    /**
     * With no dialog held this does nothing, so each of the chain's end points can call it.
     */
    private void dismissDialog(){
        if(tdLoadingDialog !=null){
            tdLoadingDialog.dismiss();
            tdLoadingDialog = null;
        }
    }
}
