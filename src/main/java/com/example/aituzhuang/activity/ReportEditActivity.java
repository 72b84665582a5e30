/*
 * Runs a report editing screen that collects a title, a date, contact fields, a description and up
 * to three pictures, then opens ReportActivity to preview them. Tapping a picture slot records
 * which slot was tapped in imgType and opens the camera-or-album dialog. The dialog callbacks
 * check permissions and launch the camera (request 1) or the gallery (request 0). Their result is
 * cropped with UCrop (request 2), and the crop result is saved to the path field and ImageView
 * named by imgType. Preview needs both product pictures; the header picture is optional.
 */
package com.example.aituzhuang.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;
import com.example.aituzhuang.utils.DialogUtils;
import com.example.aituzhuang.utils.GetPhotoFromPhotoAlbum;
import com.example.aituzhuang.utils.KLog;
import com.example.aituzhuang.utils.ToastUtils;
import com.example.aituzhuang.utils.Utils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements DialogUtils.ClickListener so the picture dialog can call back into photo and album.
 */
public class ReportEditActivity extends BaseActivity implements DialogUtils.ClickListener{

    /**
     * These permission request codes are separate from the activity request codes 0, 1 and 2 used
     * in onActivityResult.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;//表示相机权限申请码
    private static final int PERMISSION_ALBUM_REQUEST_CODE = 0x22;//表示访问相册权限申请码

    private EditText et_title;
    private TextView tv_date;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_description;
    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_header;
    private TextView tv_back;
    private TextView tv_preview;

    private Dialog dialog;//拍照或相册
    /**
     * 拍照或相册获取到的图片路径
     */
    private String img1Path;
    /**
     * Each of the three path fields stays null until a crop for its slot succeeds; img1Path and
     * img2Path gate the preview button.
     */
    private String img2Path;
    private String headerPath;

    /**
     * 相机拍照保存的Uri
     */
    private Uri uri;
    /**
     * 相机拍照保存的图片文件
     */
    private File cameraSavePath;

    /**
     * Built once in initData and reused on every tap of the date field.
     */
    private TimePickerView pvTime;
    /**
     * Holds "img1", "img2" or "header"; it is read only when the crop result arrives, so it must
     * still name the slot tapped before the dialog opened.
     */
    private String imgType;//用于判断点击的哪个imageView，设置对应的图片
    /**
     * Never read or changed here, only forwarded to the preview screen.
     */
    private String imageUrl;//模板的预览图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_report);
        // Views must be looked up before listeners are attached to them, and initData writes into
        // tv_date, so this order matters.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        et_title=findViewById(R.id.act_edit_report_title);
        tv_date=findViewById(R.id.act_edit_report_date);
        et_name=findViewById(R.id.act_edit_report_name);
        et_phone=findViewById(R.id.act_edit_report_phone);
        et_description=findViewById(R.id.act_edit_report_description);
        iv_img1=findViewById(R.id.act_edit_report_img1);
        iv_img2=findViewById(R.id.act_edit_report_img2);
        iv_header=findViewById(R.id.act_edit_report_header);
        tv_back=findViewById(R.id.act_edit_report_back);
        tv_preview=findViewById(R.id.act_edit_report_preview);
    }

    private void initListener() {
        MyClickListener myClickListener=new MyClickListener();
        tv_date.setOnClickListener(myClickListener);
        iv_img1.setOnClickListener(myClickListener);
        iv_img2.setOnClickListener(myClickListener);
        iv_header.setOnClickListener(myClickListener);
        tv_back.setOnClickListener(myClickListener);
        tv_preview.setOnClickListener(myClickListener);
    }

    private void initData() {
        // The value may be null if the caller sent no extra; it is forwarded as is.
        imageUrl = getIntent().getStringExtra("imageUrl");

        //初始化时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                tv_date.setText(time);
            }
        }).build();
        //设置当前时间
        Date date = new Date(System.currentTimeMillis());
        String time = getTime(date);
        // Shows today's date until the user picks another one from the picker.
        tv_date.setText(time);
    }

    /**
     * 获取 yyyy/MM/dd 格式的时间
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // Uses the default locale and time zone; MM and dd pad months and days to two digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    private class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.act_edit_report_back:
                    finish();
                    break;
                case R.id.act_edit_report_date:
                    pvTime.show();
                    break;
                case R.id.act_edit_report_img1:
                    imgType="img1";
                    showPicDialog();
                    break;
                case R.id.act_edit_report_img2:
                    imgType="img2";
                    showPicDialog();
                    break;
                case R.id.act_edit_report_header:
                    imgType="header";
                    showPicDialog();
                    break;
                case R.id.act_edit_report_preview:
                    // The header picture is not checked, so headerPath may travel as null.
                    if(!TextUtils.isEmpty(img1Path)&&!TextUtils.isEmpty(img2Path)){
                        Intent intent=new Intent(ReportEditActivity.this, ReportActivity.class);
                        intent.putExtra("title",et_title.getText().toString());
                        intent.putExtra("date",tv_date.getText().toString());
                        intent.putExtra("people",et_name.getText().toString());
                        intent.putExtra("phone",et_phone.getText().toString());
                        intent.putExtra("productDes",et_description.getText().toString());
                        intent.putExtra("img1Path",img1Path);
                        intent.putExtra("img2Path",img2Path);
                        intent.putExtra("header",headerPath);
                        intent.putExtra("imageUrl",imageUrl);
                        // All text fields are sent as their current strings, which may be empty.
                        startActivity(intent);
                    }else{
                        ToastUtils.showShort("请选择图片");
                    }
                    break;
            }
        }
    }

    /**
     * 展示选择产品图封面的对话框
     */
    private void showPicDialog() {
        // Creates a new dialog only when none exists or the last one was closed, so repeated taps
        // do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtils.showPicDialog(this, this);
        }
    }

    @Override
    public void photo(View view, Dialog dialog) {
        // The dialog argument is not dismissed here; closing it is left to DialogUtils.
        checkPermissionAndCamera(PERMISSION_CAMERA_REQUEST_CODE);
    }

    @Override
    public void album(View view, Dialog dialog) {
        checkPermissionAndCamera(PERMISSION_ALBUM_REQUEST_CODE);
    }

    /**
     * 检查相机和读写权限
     *
     * @param requestCode 申请码
     */
    private void checkPermissionAndCamera(int requestCode) {
        //检查是否有相机权限
        int cameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        //检查是否有存储权限
        int storagePermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery needs only storage permission, while the camera needs both camera and
        // storage permission.
        if (requestCode == PERMISSION_ALBUM_REQUEST_CODE && storagePermission == PackageManager.PERMISSION_GRANTED) {
            //有访问相册权限
            goPhotoAlbum();
        } else if (requestCode == PERMISSION_CAMERA_REQUEST_CODE && cameraPermission == PackageManager.PERMISSION_GRANTED
                && storagePermission == PackageManager.PERMISSION_GRANTED) {
            //有相机，存储权限
            goCamera();
        } else {
            //没有权限，申请权限
            ActivityCompat.requestPermissions(ReportEditActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * 回调监听
     *
     * @param requestCode        请求码
     * @param permissions        权限
     * @param grantResults       允许结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==PERMISSION_CAMERA_REQUEST_CODE){
            // Index 0 is CAMERA and index 1 is storage, matching the order of the request array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //允许权限，有调起相机拍照。
                goCamera();
            } else {
                //拒绝权限，弹出提示框。
                ToastUtils.showShort("拍照权限被拒绝");
            }
        }else if(requestCode==PERMISSION_ALBUM_REQUEST_CODE){
            //相册只需要存储权限（申请数组中的第二项）
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //允许权限，打开相册。
                goPhotoAlbum();
            } else {
                //拒绝权限，弹出提示框。
                ToastUtils.showShort("访问相册权限被拒绝");
            }
        }
    }

    /**
     * 开启手机相册
     */
    private void goPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);  //开启Pictures画面Type设定为image
        intent.setType("image/*");
        // Request code 0 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 0); //取得相片后返回到本画面
    }

    /**
     * 调起相机拍照
     */
    private void goCamera() {
        // The file name is the current millisecond count, so each capture gets a new file in the
        // storage root.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //适配android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            // The authority string must match the FileProvider declared in the manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.example.aituzhuang.fileprovider", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            uri = Uri.fromFile(cameraSavePath);
        }
        // With EXTRA_OUTPUT the camera writes the photo to this location, so the result Intent
        // carries no image and the path is rebuilt from the fields.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 marks a camera capture. The fields uri and cameraSavePath must survive
        // until the result arrives.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 both lead to the cropper; code 2 is the cropper's own result.
        if (requestCode == 0 || requestCode == 1) {
            //在手机相册中获取到的图片uri，或相机拍照所获得的图片路径
            String targetPath = "";

            if (requestCode == 1 && resultCode == RESULT_OK) {  //相机拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android 7.0 and above, uri is a content URI whose path is not a file
                    // path, so the saved File is used instead.
                    targetPath = String.valueOf(cameraSavePath);
                } else {
                    // Below Android 7.0, uri is a file URI, so its path is already the file
                    // location.
                    targetPath = uri.getEncodedPath();
                }
                KLog.d("拍照返回图片路径:", targetPath);
            } else if (requestCode == 0 && resultCode == RESULT_OK) {  //相册选取
                // Reached only on RESULT_OK, where the pick Intent is expected to carry the chosen
                // image URI.
                Uri sourceUri = data.getData();
                targetPath = GetPhotoFromPhotoAlbum.getRealPathFromUri(ReportEditActivity.this, sourceUri);
                KLog.d("相册返回图片路径:", targetPath);
            }
            // A cancelled capture or pick leaves targetPath empty, so nothing is cropped and the
            // slot keeps its old picture.
            if (!TextUtils.isEmpty(targetPath)) {
                //原图路径
                Uri sourceUri = Uri.fromFile(new File(targetPath));
                //裁剪保存的路径
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Creates the public Pictures folder if needed so UCrop has somewhere to write the
                // output.
                if (!file.exists()) {
                    file.mkdirs();
                }
                //裁切后图片的绝对路径
                File targetFile = new File(file, System.currentTimeMillis() + ".jpg");
                String destinationPath = targetFile.getAbsolutePath();
                // A second millisecond-named file keeps the cropped copy apart from the camera
                // original.
                Uri destinationUri = Uri.fromFile(new File(destinationPath));
                final UCrop uCrop = UCrop.of(sourceUri, destinationUri);
                final UCrop.Options options = new UCrop.Options();
                options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
                options.setHideBottomControls(true);    //隐藏底部控制栏
                options.setToolbarColor(ActivityCompat.getColor(ReportEditActivity.this, R.color.black));
                options.setStatusBarColor(ActivityCompat.getColor(ReportEditActivity.this, R.color.black));
                // Free-style cropping lets the user resize the frame away from the 1:1 ratio set
                // below.
                options.setFreeStyleCropEnabled(true);
                // 100 is the highest JPEG quality, so the cropped image is saved with the least
                // compression.
                options.setCompressionQuality(100);
                options.setShowCropGrid(true);
                uCrop.withOptions(options);
                uCrop.withAspectRatio(1, 1);    //比例，选一个适合产品封面图的宽高
                // Request code 2 brings the cropped image back to this activity.
                uCrop.start(ReportEditActivity.this, 2);
            }
        } else if (requestCode == 2) {
            //图片裁切
            if (resultCode == RESULT_OK) {
                // UCrop.getOutput returns the destination URI passed to UCrop.of above.
                Uri resultUri = UCrop.getOutput(data);
                String filePath = GetPhotoFromPhotoAlbum.getRealPathFromUri(ReportEditActivity.this, resultUri);
                // If the cropped file cannot be resolved to a path, the slot keeps its previous
                // image.
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                // If imgType holds none of the three values, the cropped file is ignored.
                if("img1".equals(imgType)){
                    img1Path=filePath;  //裁切完的本地图路径
                    Utils.setImage(ReportEditActivity.this,img1Path,iv_img1);
                }else if("img2".equals(imgType)){
                    img2Path=filePath;  //裁切完的本地图路径
                    Utils.setImage(ReportEditActivity.this,img2Path,iv_img2);
                }else if("header".equals(imgType)){
                    headerPath=filePath;
                    Utils.setImage(ReportEditActivity.this,headerPath,iv_header);
                }
            }
        }
    }
}
