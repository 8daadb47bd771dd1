/*
 * Shows the signed-in user's profile from the locally saved user object, reloads it from the
 * server on every resume, and lets the user change the avatar, open the phone, email or password
 * screens, or log out. Changing the avatar runs through the picker popup, a permission check, the
 * camera (request 111) or gallery (request 110), the system cropper (request 112) and then a file
 * upload. imgUri, mCutUri and headPortraitFile carry the image between these steps across separate
 * onActivityResult calls. Every network reply arrives through req_SUCCESS or req_ERROR and is
 * routed by comparing its tag with the request tag fields.
 */
package com.vallaro.qymeeting.ui.personal;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.vallaro.qymeeting.R;
import com.vallaro.qymeeting.config.Constant;
import com.vallaro.qymeeting.control.ReqHandler;
import com.vallaro.qymeeting.lister.ReqHanderCall;
import com.vallaro.qymeeting.model.BaseBean;
import com.vallaro.qymeeting.model.UserBean;
import com.vallaro.qymeeting.net.HttpConnect;
import com.vallaro.qymeeting.net.InternetUtil;
import com.vallaro.qymeeting.ui.BaseActivity;
import com.vallaro.qymeeting.ui.StartActivity;
import com.vallaro.qymeeting.util.CircleTransform;
import com.vallaro.qymeeting.util.CommonUtil;
import com.vallaro.qymeeting.util.JsonUtil;
import com.vallaro.qymeeting.util.PublicMethod;
import com.vallaro.qymeeting.util.SPUtils;
import com.vallaro.qymeeting.weight.GetHeadPicPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, ReqHanderCall {
    private Button back_btn;
    private TextView top_center_title;
    private RelativeLayout name_item, phone_item, email_item, change_pwd_item;
    private ImageView head_pic;
    private TextView nameTv, phoneTv, emailTv;
    private Button confirm_btn;
    private GetHeadPicPopupWindow getHeadPicPopupWindow = new GetHeadPicPopupWindow();
    private UserBean userBean;
    /**
     * Tags sent with each request and compared in req_SUCCESS and req_ERROR to route the reply, so
     * the three values must stay distinct.
     */
    private String USER_INFO_REQ = "query_info", LOGIN_OUT = "login_out_req",UPDATE_HEADPIC="update_head_pic";

    /**
     * Camera output URI, set in takePhoto and read back when request 111 returns.
     */
    private Uri imgUri;
    /**
     * Crop output URI, set in cropPhoto and turned back into a file when request 112 returns.
     */
    private Uri mCutUri;
    /**
     * File the camera writes to; when a camera photo is cropped, the crop result is written back
     * over this same file.
     */
    private  File headPortraitFile;


    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    public void configData() {
        reqHandler = new ReqHandler(this, this);
        // resetPersonalData and personalInfoReq both read userBean, so the cached profile must be
        // loaded before either runs.
        userBean = SPUtils.readObject("userInfo", UserBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the query runs on every resume, edits made in UpdateInfoActivity appear once the
        // user comes back to this screen.
        personalInfoReq();
    }

    @Override
    public void initView() {
        name_item = findViewById(R.id.name_item);
        phone_item = findViewById(R.id.phone_item);
        email_item = findViewById(R.id.email_item);
        change_pwd_item = findViewById(R.id.change_pwd_item);

        head_pic = findViewById(R.id.head_pic);

        nameTv = findViewById(R.id.nameTv);
        phoneTv = findViewById(R.id.phoneTv);
        emailTv = findViewById(R.id.emailTv);

        confirm_btn = findViewById(R.id.confirm_btn);

        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        top_center_title.setText("我的资料");

        // Fills the views from the cached profile straight away, before the server reply replaces
        // it.
        resetPersonalData();

        back_btn.setOnClickListener(this);
        phone_item.setOnClickListener(this);
        email_item.setOnClickListener(this);
        change_pwd_item.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        head_pic.setOnClickListener(this);

        setGetHeadPicPopupWindowListener();
    }

    private void setGetHeadPicPopupWindowListener() {
        getHeadPicPopupWindow.addGetHeadPicPopupWindowClickListener(new GetHeadPicPopupWindow.GetHeadPicPopupWindowClickListener() {
            @Override
            public void takePhotosClick() {
                //拍照
                checkPermissions();
                // checkPermissions only starts an asynchronous request when something is missing,
                // so on that tap hasPermission is still false and the camera is skipped; the user
                // has to tap again after granting.
                if(hasPermission) {
                    takePhoto();
                }
            }

            @Override
            public void selectFromAlbumClick() {
                checkPermissions();
                if(hasPermission) {
                    //调用相册
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    // Request code 110 tells onActivityResult to send the picked image to the
                    // cropper as a non-camera source.
                    startActivityForResult(intent, 110);
                }
            }
        });
    }


    /**
     * Set to true by checkPermissions or by a granted result, and set back to false only by a
     * denied result for request 1001.
     */
    private boolean hasPermission = false;
    private void checkPermissions() {//Android 6.0及以上动态申请存储和相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1001 is what onRequestPermissionsResult checks for.
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 1001);
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // Both entries must be granted, in the same order as the request array (storage, then
            // camera); the length check also covers an empty result array.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            } else {
                Toast.makeText(this, "权限授予失败！", Toast.LENGTH_SHORT).show();
                hasPermission = false;
            }
        }
    }

    /**
     * 启动相机拍照
     */

    private void takePhoto() {
        //时间戳格式化字符串
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // The name is "photo_" followed by 14 digits down to the second, so two photos taken
        // within the same second get the same name and the later one overwrites the earlier.
        String timeName = "photo_"+timeStamp;

        String dirPath = Environment.getExternalStorageDirectory() + "/take_photo";
        //判断外部存储根目录下是否存在take_photo这个文件夹，如果不存在则创建这个文件夹
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        //原始图片
        headPortraitFile = new File(fileDir, timeName + ".jpeg");

        //传递路径
        imgUri = getUriForFile(this, headPortraitFile);
        //开启系统照相机拍照。
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         //添加URI持久授权标志
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
         //设置拍照的图片保存的路径
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        //不通过data返回图片数据，图片保存到上面的URI中
        takePhotoIntent.putExtra("return-data", false);
        // When request 111 returns, onActivityResult passes imgUri to cropPhoto with isTake true.
        startActivityForResult(takePhotoIntent, 111);
    }

    /**
     * 获取文件对应的Uri，Android 7.0及以上使用FileProvider
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(),
                    "com.vallaro.qymeeting.FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 调用系统裁剪图片的方法
     *
     * @param from   从哪里获取原始图片
     * @param isTake 原始图片是否来自相机拍照
     */
    private void cropPhoto(Uri from, boolean isTake) {

        // Asks the system crop activity for a 1:1 JPEG at 100x100, written to mCutUri rather than
        // returned in the result data.
        Intent imgIntent = new Intent("com.android.camera.action.CROP");
        if (isTake) {
            //如果是调用相机拍照时，需要添加当前的URI读写权限给裁剪程序
            imgIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imgIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        //设置裁剪的Data以及MIMEType
        imgIntent.setDataAndType(from, "image/*");
        imgIntent.putExtra("scale", true);
        //设置裁剪后的高宽比例
        imgIntent.putExtra("aspectX", 1);
        imgIntent.putExtra("aspectY", 1);
        //设置裁剪后的图片的宽高
        imgIntent.putExtra("outputX", 100);
        imgIntent.putExtra("outputY", 100);
        imgIntent.putExtra("noFaceDetection", true);
        //裁剪结果以JPEG格式写入输出URI，不通过data返回
        imgIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        imgIntent.putExtra("return-data", false);
        //裁剪输出的图片文件
        if (isTake) {
            // A camera photo is cropped in place, so the cropped result replaces the original
            // file.
            mCutUri = Uri.fromFile(headPortraitFile);//　当前裁剪后的路径，赋值给一个全局Uri类型变量
        } else {
            // A gallery image gets a new timestamped file in the same take_photo folder, so the
            // user's original picture is left untouched.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            String timeName = "photo_"+timeStamp;
            File file = new File(Environment.getExternalStorageDirectory() + "/take_photo", timeName+".jpeg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(file);
        }
        imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);//　mCutUri为自己定义的全局Uri类型变量
        //以广播方式刷新系统相册，以便能够获取到图片
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(from);
        // Broadcasts a media scan of the source URI so the gallery picks up the image.
        sendBroadcast(mediaScanIntent);
        // When request 112 returns, onActivityResult turns mCutUri back into a file and uploads
        // it.
        startActivityForResult(imgIntent, 112);
    }

    public File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // Only content and file schemes lead to a file; any other scheme returns null.
        switch (scheme) {
            case "content":
                return getFileFromContentUri(uri, context);
            case "file":
                return new File(uri.getPath());
            default:
                return null;
        }
    }

    //通过ContentResolver查询content Uri对应的文件路径
    private File getFileFromContentUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        } else {
            // Reads the "_data" path column from the first row; when the cursor is null or the
            // path is empty, the method returns null.
            String[] projection = new String[]{"_data"};
            File file = null;
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, projection, null, null, null);
            if(cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String path = cursor.getString(columnIndex);
                cursor.close();
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                }
            }

            return file;
        }
    }


    private void uploadHeadPic(File file) {
        // The loading dialog stays open until the UPDATE_HEADPIC reply closes it in req_SUCCESS or
        // req_ERROR.
        loadingDialog = CommonUtil.createLoadingDialog(context);
        InternetUtil.FileUpdate(file,UPDATE_HEADPIC,reqHandler);
    }



    private void resetPersonalData() {
        nameTv.setText(userBean.getPersonName());
        // An empty phone or email shows a "bind" prompt instead of the value.
        phoneTv.setText(TextUtils.isEmpty(userBean.getPhone()) ? "绑定手机号" : userBean.getPhone());
        emailTv.setText(TextUtils.isEmpty(userBean.getEmail()) ? "绑定邮箱" : userBean.getEmail());

        if (!TextUtils.isEmpty(userBean.getPhoto())) {

            // Loads the photo URL cropped to a circle and falls back to the default icon if the
            // load fails.
            Picasso.with(context).load(userBean.getPhoto()).transform(new CircleTransform()).error(R.mipmap.mine_default_icon).into(head_pic);
        } else {
            Picasso.with(context).load(R.mipmap.mine_default_icon).transform(new CircleTransform()).into(head_pic);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.phone_item: {
                Intent intent = new Intent(this, UpdateInfoActivity.class);
                // The "type" extra picks the field UpdateInfoActivity edits; these strings must
                // match the ones it compares against.
                intent.putExtra("type", "updatePhone");
                startActivity(intent);
            }
            break;
            case R.id.email_item: {
                Intent intent = new Intent(this, UpdateInfoActivity.class);
                intent.putExtra("type", "updateEmail");
                startActivity(intent);
            }
            break;
            case R.id.change_pwd_item:
                PublicMethod.startActivity(context, ChangePwdActivity.class);
                break;

            case R.id.confirm_btn:
                loginOut();
                break;
            case R.id.head_pic:
                // Shows the camera/album popup anchored on name_item; its buttons call the
                // listener set in setGetHeadPicPopupWindowListener.
                getHeadPicPopupWindow.createGetHeadPicWindow(name_item,this);
                break;
        }
    }

    private void personalInfoReq() {
        HttpConnect.QueryUserInfo(userBean.getLoginToken(), reqHandler, USER_INFO_REQ);
    }

    private void loginOut() {
        HttpConnect.loginOut(reqHandler, LOGIN_OUT);
    }

    @Override
    public void req_ERROR(int reqResultFailure, String reqEx, String reqType) {
        // Only upload failures are reported; failures of the profile query or logout are not shown
        // to the user.
        if(UPDATE_HEADPIC.equals(reqType)) {
            CommonUtil.closeLoadingDialog(loadingDialog);
            Toast.makeText(context,"头像上传失败："+reqEx,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void req_SUCCESS(BaseBean bean, String reqType) {
        if (USER_INFO_REQ.equals(reqType)) {
            // The server reply replaces the cached profile, and the token is copied back from
            // Constant.token before saving so that later requests built from the saved object
            // still carry it.
            userBean = JsonUtil.resultData(bean.getD(), UserBean.class);
            Constant.isAdmin = userBean.getAdminStatus();
            Constant.isHost = userBean.getHostStatus();
            userBean.setLoginToken(Constant.token);
            SPUtils.saveObject("userInfo", userBean);
            resetPersonalData();
        } else if (LOGIN_OUT.equals(reqType)) {
            // Logout clears all saved preferences and the in-memory token, opens StartActivity and
            // finishes every other activity.
            SPUtils.clear(context);
            Constant.token="";
            PublicMethod.startActivity(context, StartActivity.class);
            activityManager.finishOthersActivity(StartActivity.class);
        }else if(UPDATE_HEADPIC.equals(reqType)) {
            CommonUtil.closeLoadingDialog(loadingDialog);
            Toast.makeText(context,"头像上传成功",Toast.LENGTH_SHORT).show();
            // Shows the new avatar from "picUrl" in the reply; the saved profile itself is
            // refreshed by the next resume query.
            String photo = JsonUtil.readjsonString("picUrl",bean.getD());
            if(!TextUtils.isEmpty(photo)) {

                Picasso.with(context).load(photo).transform(new CircleTransform()).error(R.mipmap.mine_default_icon).into(head_pic);
            }
        }

    }

    @Override
    public void createBindNetReq() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the flow simply stops at that step.
        if (resultCode == RESULT_OK) {
            Uri originalUri = null;
            switch (requestCode) {
                case 110:
                    //裁剪之前
                    originalUri = data.getData();
                    cropPhoto(originalUri, false);
                    break;
                case 111:
                    // Camera results come back without data, so the URI saved in takePhoto is what
                    // gets cropped.
                    cropPhoto(imgUri, true);
                    break;
                case 112: {
                    File fileFromUri = getFileFromUri(mCutUri, this);
                    if (fileFromUri.exists()) {
                        uploadHeadPic(fileFromUri);

                    }

                }
                break;
            }
        }
    }
}
