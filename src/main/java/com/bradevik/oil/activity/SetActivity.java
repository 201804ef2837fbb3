/*
 * Shows the signed-in user's settings screen and handles every action on it: changing the
 * nickname, replacing the avatar from the camera or from the gallery with a crop, checking for an
 * app update, calling the service line, opening the help and agreement pages, and logging out.
 * Taps reach onClick, which starts a network request or a system activity. Successful responses
 * are written back through SPFileUtils and announced with an EventBean on EventBus so other
 * screens can refresh. The fields progressDialog, menuWindow, take_file and take_file_y are set by
 * one step and read by a later callback. Registration on EventBus in onCreate is paired with
 * unregistering in onDestroy, and a "login" event reruns init.
 */
package com.bradevik.oil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.HeadPictureBean;
import com.bradevik.oil.bean.NickNameBean;
import com.bradevik.oil.bean.VersionUpGradeBean;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.BitmapUtils;
import com.bradevik.oil.utils.FileUtil;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;
import com.bradevik.oil.view.DialogOrdinary;
import com.bradevik.oil.view.PopupUtils;
import com.bradevik.oil.view.SelectPicPopupWindow;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.my_set_info)
public class SetActivity extends BaseActivity {

    private String phone;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    /**
     * Set to this activity by initValue. It must be set before initView runs, because
     * getVersionName dereferences it, and the anonymous listeners below use it for toasts and
     * dialogs.
     */
    private Context context;
    @ViewInject(R.id.iv_head_portrait)
    SimpleDraweeView ivHeadPortrait;
    @ViewInject(R.id.rl_head_portrait)
    RelativeLayout rlHeadPortrait;
    @ViewInject(R.id.tv_nick_name)
    TextView nickName;
    @ViewInject(R.id.rl_nick_name)
    RelativeLayout rlNickName;
    @ViewInject(R.id.tv_invitation_code)
    TextView tvInvitationCode;
    /**
     * Rebuilt on each avatar tap with itemsOnClick as its listener. itemsOnClick dismisses it,
     * which is only possible because the popup's buttons exist only after this field has been
     * assigned.
     */
    private SelectPicPopupWindow menuWindow;

    protected static final int TAKE_PICTURE = 1;
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private RelativeLayout img_head_all;
    private RelativeLayout nick_name_all;
    private RelativeLayout gender_all;
    @ViewInject(R.id.bt_login_exit)
    Button btLoginExit;
    /**
     * One dialog shared by the nickname, version and logout requests. Each request shows it right
     * before sending, and its success callback dismisses it.
     */
    private ProgressDialog progressDialog;

    @ViewInject(R.id.rl_version_num)
    RelativeLayout rlVersionNum;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;
    /**
     * Receives the path that FileUtil.saveFile returns for the cropped avatar, which is then
     * uploaded.
     */
    private String urlpath;
    private static final int MY_ADD_CASE_CALL_PHONE = 6;
    private static final int MY_ADD_CASE_CALL_PHONE2 = 7;
    @ViewInject(R.id.rl_service_tel)
    RelativeLayout rlServiceTel;
    @ViewInject(R.id.tv_service_tel)
    TextView tvServiceTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views injected by @ViewInject are read in initView, so they must be bound by the
        // time super.onCreate returns and init() is called.
        super.onCreate(savedInstanceState);
        // Registering before init lets a "login" event reach onEventMainThread while the screen is
        // alive. onDestroy undoes this.
        EventBus.getDefault().register(this);

        // Requests camera and storage access up front with request code 1. The outcome is only
        // logged or toasted in onRequestPermissionsResult.
        checkPermission();

        init();
    }

    /**
     * The order matters: initValue supplies the context that initView passes to getVersionName.
     * This method also runs again on a "login" event, which rereads the cached profile and
     * replaces progressDialog with a new instance.
     */
    private void init() {
        //初始化变量
        initValue();
        //初始化控件
        initView();
        //初始化Dialog
        initDialog();
    }

    private void initValue() {
        this.context = this;
    }


    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * Every value here comes from locally cached preferences or the package manager, and no
     * network call is made. For a versionName of 1.2.0 the version label reads 版本号v1.2.0.
     */
    private void initView() {
        tvTitle.setText("设置");
        tvInvitationCode.setText(SPFileUtils.getInvitationCode());
        final String headUrl = SPFileUtils.getHeadUrl();
        L.d("------------urlHead:"+headUrl);
        // SimpleDraweeView loads the cached avatar URL given as a string.
        ivHeadPortrait.setImageURI(headUrl);
        tvVersion.setText("版本号v" + getVersionName(context));
        nickName.setText(SPFileUtils.getUserName());
    }

    /**
     * xUtils routes clicks on exactly these ids to onClick. A view whose id is missing from this
     * list never reaches the switch below.
     */
    @Event(value = {R.id.rl_back, R.id.tv_title
            , R.id.rl_head_portrait, R.id.rl_nick_name
            , R.id.bt_login_exit, R.id.rl_version_num, R.id.rl_service_tel,
            R.id.rl_help, R.id.rl_agreement, R.id.rl_user_service}
    )
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_head_portrait://头像
                //实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
                // The popup is anchored to the top_title view but placed at the bottom centre of
                // the window. Its camera and gallery buttons call itemsOnClick.
                menuWindow.showAtLocation(findViewById(R.id.top_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.rl_nick_name://昵称
                L.d("-------rl_nick_name-----vv:" + String.valueOf(findViewById(R.id.top_title)));
                PopupUtils.instance().showPopupModifyNickName(context, R.layout.nick_name_set_popup, new PopupUtils.DataBackModifyNickName() {
                    @Override
                    public void data(String nickName) {
                        L.d("----------nickName:" + nickName);
                        // The limit is 10 characters after trimming, and the trimmed text is what
                        // gets sent to the server.
                        if (TextUtils.isEmpty(nickName.trim()) || nickName.trim().length() > 10) {
                            ToastUtil.showToast(context, "请输入10字以内昵称");
                        } else {
                            // Example: the input "  Tom  " passes the check and "Tom" is what
                            // modifyNickName sends, while an 11-character name triggers the toast
                            // instead.
                            modifyNickName(nickName.trim());
                        }
                    }
                });
                break;
            case R.id.bt_login_exit://退出登录
                // initExit runs only when the user confirms, so cancelling leaves the session
                // untouched.
                DialogOrdinary.getInstance(context).setMessage1("您确定要退出吗？")
                        .setYesOnclickListener(new DialogOrdinary.onYesOnclickListener() {
                            @Override
                            public void onYesClick(DialogOrdinary dialogOrdinary) {
                                SetActivity.this.initExit();
                            }
                        }).showDialog();
                break;
            case R.id.rl_version_num://版本号
                versionUpGrade();
                break;
            case R.id.rl_service_tel:
                //客服电话
                phone = "400-000-0000";
                // The popup shows the formatted number, and confirming calls telPhone with the
                // digits-only form.
                PopupUtils.instance().showPopupTel(context, R.layout.pop_tel, new PopupUtils.DataBackTel() {
                    @Override
                    public void data(String tel) {
                        telPhone("4000000000");
                    }
                });
                break;
            // The help and agreement rows each open a separate page with a plain intent and pass
            // no extras.
            case R.id.rl_help:
                //帮助说明
                startActivity(new Intent(this, AboutForActivity.class));
                break;
            case R.id.rl_agreement:
                //服务协议
                startActivity(new Intent(this, AgreementForActivity.class));
                break;
            case R.id.rl_user_service:
                //用户协议
                startActivity(new Intent(this, UserServiceForActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 修改昵称
     *
     * @param nickName
     */
    @SuppressLint("NewApi")
    private void modifyNickName(final String nickName) {

        // Checking connectivity before progressDialog.show() means no dialog is left open when
        // there is no network.
        if (!NetUtils.isNetAvailable(SetActivity.this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        final String url = Constants.URL_MODIFY_NICK_NAME;
        HashMap<String, Object> params = new HashMap<>();
        // The cached token identifies the user to the server, and userName is the already-trimmed
        // text.
        params.put("token", SPFileUtils.getToken());
        params.put("userName", nickName);
        //显示
        progressDialog.show();
        XNetUtils.getInstance().post(url, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isOk) {
                //隐藏相关布局
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                L.d("------modifyNickName---------res:" + res);
                // When isOk is false, only the dialog is dismissed and the label keeps its old
                // value.
                if (isOk) {
                    ToastUtil.showToast(context, "修改成功");
                    NickNameBean nickNameBean = new Gson().fromJson(res, NickNameBean.class);
                    // The stored name comes from the server's response rather than the typed text,
                    // and the label is refreshed from the preferences so it shows what was stored.
                    SPFileUtils.setUserName(nickNameBean.getUserName());
                    SetActivity.this.nickName.setText(SPFileUtils.getUserName());

                    // Other subscribers refresh on "setInfo". This activity's own subscriber
                    // reacts only to "login", so it ignores this event.
                    EventBus.getDefault().post(new EventBean("setInfo"));
                }
            }
        });
    }

    /**
     * There are three outcomes: dial immediately when CALL_PHONE is granted, send the user to the
     * app's system settings page when a rationale should be shown, or ask for the permission
     * otherwise.
     */
    private void telPhone(String phone) {
        //6.0之后需要进行权限确认
        int phonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (phonePermission != PackageManager.PERMISSION_GRANTED) {
            // A rationale is shown after an earlier refusal, so instead of asking again the user
            // is taken to this app's details page in system settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getApplicationContext(), "请授权！", Toast.LENGTH_LONG).show();
                //如果用户之前拒绝过此权限，跳转到应用设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // The answer arrives in onRequestPermissionsResult under request code 1, which
                // places no call, so the user has to tap the row again after granting.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            //直接拨打电话，同时传递电话号码
            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(dialIntent);
        }
    }

    /**
     * 获取版本号
     * 对应build.gradle下android-->defaultConfig-->versionName
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Reads versionName for this app's own package through the package manager and returns
        // null only if NameNotFoundException is thrown.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 版本升级
     */
    @SuppressLint("NewApi")
    public void versionUpGrade() {

        if (!NetUtils.isNetAvailable(SetActivity.this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        String url = Constants.URL_VERSION_UPGRADE;
        String versionName = getVersionName(context);
        HashMap<String, Object> params = new HashMap<>();
        // Example: a versionName of 1.0.3 is sent as "V1.0.3". sysName and type are always sent as
        // "0".
        params.put("num", "V" + versionName);//版本号
        params.put("sysName", "0");
        params.put("type", "0");

        //显示
        progressDialog.show();

        XNetUtils.getInstance().post(url, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isOk) {

                //隐藏相关布局
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }


                L.d("------版本升级---------res:" + res);

                if (isOk) {
                    // The parsed bean is captured by the popup callback below and reads the
                    // package URL only when the user confirms.
                    VersionUpGradeBean versionUpGradeBean = new Gson().fromJson(res, VersionUpGradeBean.class);
                    String feature = versionUpGradeBean.getFeature();
                    //更新模式为1或2时提示更新
                    int updateState = versionUpGradeBean.getUpdateMode();

                    // Any other mode value, for example 0, leads to the "no new version" toast
                    // instead.
                    if (1 == updateState || 2 == updateState) {
                        PopupUtils.instance().showPopupUpGrade(context, feature, R.layout.version_upgrade_popup, new PopupUtils.DataBackUpGrade() {
                            @Override
                            public void data(String msg) {
                                String packageUrl = versionUpGradeBean.getPackageUrl();
                                //打开安装包下载地址
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Checking for a matching activity first avoids the
                                // ActivityNotFoundException that startActivity throws when nothing
                                // can open the URL. With no handler, the tap does nothing.
                                if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 退出程序
     */
    @SuppressLint("NewApi")
    private void initExit() {

        // Logout uses the same pre-check as the other requests, so offline the local session stays
        // intact.
        if (!NetUtils.isNetAvailable(SetActivity.this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        final String url = Constants.URL_EXIT;
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", SPFileUtils.getToken());

        progressDialog.show();
        // Unlike the other two requests, this one is sent as a GET and carries only the token.
        XNetUtils.getInstance().get(url, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isOk) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                L.d("------initExit---------res:" + res);
                if (isOk) {
                    // The local session is cleared only after the server reports success. If isOk
                    // is false, the user stays logged in on this device.
                    SPFileUtils.setLoginState(false);
                    SPFileUtils.setToken("");
                    SPFileUtils.setHeadUrl("");
                    SPFileUtils.setUserName("");
                    SPFileUtils.setUserID("");
                    SPFileUtils.setPhone("");
                    ToastUtil.showToast(context, "退出成功");
                    // The "1" event tells other subscribers about the logout before MainActivity
                    // is started and this screen finishes.
                    EventBus.getDefault().post(new EventBean("1"));
                    Intent intent = new Intent(SetActivity.this.context, MainActivity.class);
                    SetActivity.this.startActivity(intent);
                    SetActivity.this.finish();
                }
            }
        });
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissing first closes the popup whichever button was pressed.
            menuWindow.dismiss();

            switch (v.getId()) {
                //拍照
                case R.id.takePhotoBtn:
                    try {
                        // An IOException from creating the photo files is only printed, so the
                        // camera is not opened in that case.
                        takePhoto();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                //相册
                case R.id.pickPhotoBtn:
                    // The chosen image returns under REQUESTCODE_PICK, and onActivityResult then
                    // passes its URI to startPhotoZoom for cropping.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUESTCODE_PICK);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * take_file receives the full-size camera output and take_file_y its compressed copy, which is
     * the one uploaded. They are fields because onActivityResult reads them after the camera
     * returns.
     */
    File take_file;
    File take_file_y;
    /**
     * The URI handed to the camera as EXTRA_OUTPUT, kept here only so it can be logged when the
     * result arrives.
     */
    private Uri tempUri;
    /**
     * 拍照上传照片
     */
    private void takePhoto() throws IOException {
        take_file = createFileIfNeed("image.jpg");
        take_file_y = createFileIfNeed("image_y.jpg");
        // createFileIfNeed has just created the file if it was missing, so this branch runs on
        // every successful call and each capture starts from a fresh empty file.
        if (take_file.exists()) {
            take_file.delete();
            take_file = createFileIfNeed("image.jpg");
        }

        if (take_file_y.exists()) {
            take_file_y.delete();
            take_file_y = createFileIfNeed("image_y.jpg");
        }

        // 1、创建拍照Intent
        //1.1、检查并获取相机权限（6.0以下安装时已授予）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission the camera is not launched at all. The result is only
            // logged, so the user must tap "take photo" again after granting.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUESTCODE_TAKE);
            L.d("-----if----7.0------------");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                // FileProvider.getUriForFile throws IllegalArgumentException if no provider with
                // this authority is configured for the folder that take_file is in.
                tempUri = FileProvider.getUriForFile(this, "com.bradevik.oil.fileProvider", take_file);
            } else {
                tempUri = Uri.fromFile(take_file);
            }
            L.d("----else-----7.0------------tUri:" + tempUri);
            // With EXTRA_OUTPUT the camera writes the full image into take_file instead of
            // returning a thumbnail, which is why onActivityResult reads the file rather than the
            // result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            //拍照意图开启。
            startActivityForResult(intent, REQUESTCODE_TAKE);
        }
    }
    private File createFileIfNeed(String fileName) throws IOException {
        // Both photo files sit in an nbinpic folder under the shared Pictures directory, so
        // writing them depends on storage access. If creation fails, createNewFile's IOException
        // propagates to takePhoto's caller.
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic";

        File rootFile = new File(folder);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File file = new File(rootFile, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    //拍照回调等Start
    private static final int REQUESTCODE_PICK = 111;
    private static final int REQUESTCODE_TAKE = 222;
    private static final int REQUESTCODE_CUTTING = 333;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private void checkPermission() {
        // If either permission is missing, both are requested together in a single system dialog.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 没有权限,去申请权限,会弹出对话框
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
            L.d("--------if------无权限,去打开摄像头-------");
        } else {
            // 有权限
            L.d("------else--------有权限,去打开摄像头-------");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        L.d("-----------onRequestPermissionsResult-------grantResults:" + grantResults.length);
        L.d("-------onRequestPermissionsResult-------requestCode：" + requestCode + "----------grantResults:" + (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        // Both the startup camera/storage request and the call-phone request share request code 1,
        // so this branch cannot tell them apart; the camera request from takePhoto arrives as
        // REQUESTCODE_TAKE (222) and is checked the same way. An interrupted request has empty
        // arrays and is treated as denied.
        if ((requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE || requestCode == REQUESTCODE_TAKE)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            L.d("-------if-------onRequestPermissionsResult-------");
        } else {
            // Only the first result is inspected, so for the startup request a granted camera with
            // denied storage still takes the granted branch.
            L.d("---------else-----onRequestPermissionsResult-------");
            // Permission Denied
            Toast.makeText(getApplicationContext(), "请重新获取权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("-------onActivityResult------requestCode:" + requestCode);
        // Only the camera branch checks resultCode. The other two rely on the returned intent
        // being null or lacking data when the user backs out.
        switch (requestCode) {
            case REQUESTCODE_PICK://直接从相册获取
                try {
                    // A cancelled pick leaves data null, and the caught NullPointerException means
                    // no crop is started.
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();//用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE://调用相机拍照
                L.d("--------调用相机拍照------tempUri:" + tempUri);
                if (resultCode != RESULT_OK) {
                    break;//用户取消拍照
                }
                try {
                    // The full-size capture in take_file is the source and take_file_y the
                    // destination. Any failure here skips the upload.
                    BitmapUtils.compressBitmap(take_file.toString(),take_file_y.toString(),200.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;//照片无法读取或压缩，不上传
                }
                L.d("-----------filePath-------:" + take_file_y);
                // Only a capture the user confirmed and that compressed gets here, so take_file_y
                // holds the new photo.
                upHeadPicture(take_file_y);
                break;
            case REQUESTCODE_CUTTING://取得裁剪后的图片
                // Because startPhotoZoom asks for return-data, the cropped bitmap travels back
                // inside this intent's extras. A null intent returns early, so
                // super.onActivityResult is not reached for that case.
                if (data != null) {
                    L.d("----if----取得裁剪后的图片------data:" + data);
                    setPicToView(data);
                } else if (data == null || "".equals(data)) {
                    L.d("----else----取得裁剪后的图片------data:" + data);
                    return;
                }

                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 由Uri获取文件的真实路径
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 因为调用了Android系统自带的一个图片剪裁页面,
     * 所以剪裁完的图片的处理需要在onActivityResult中处理
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG"); //返回格式
        // return-data makes the crop result come back as a Bitmap under the "data" extra rather
        // than as a file, which is what setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    private void setPicToView(Intent picdata) {

        // Without extras, nothing is shown, saved or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {

            Bitmap photo = extras.getParcelable("data");
            L.d("------------------photo:" + photo);

            if (photo != null) {
                BitmapDrawable drawable = new BitmapDrawable(null, photo);
                // The cropped image is shown at once, before the upload confirms it.
                ivHeadPortrait.setImageDrawable(drawable);
            }

            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/1/a/";
            // The bitmap is saved as image.jpg in a folder separate from the camera files, and the
            // upload below sends the file at the returned path.
            urlpath = FileUtil.saveFile(context, dir, "image.jpg", photo);

            File fileDir = new File(dir);
            L.d("-----------filePath-------:" + fileDir.length());

            L.d("------------------urlpath:" + urlpath);

            upHeadPicture(new File(urlpath));
        }
    }

    private String readpic() {
        // Builds the same path that createFileIfNeed produces for image.jpg.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic/image.jpg";
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void upHeadPicture(File file) {
        // Sends the image and the token as one multipart request with 60-second connect and read
        // timeouts. A code of 0 in the JSON reply updates the avatar, stores its URL and posts
        // "setInfo".
        RequestParams params = new RequestParams(Constants.URL_UP_HEAD);
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.setMultipart(true);
        params.setAsJsonContent(true);
        List<KeyValue> fileList = new ArrayList<>();
        fileList.add(new KeyValue("file", file));

        fileList.add(new KeyValue("token", SPFileUtils.getToken()));

        // The body is built explicitly from the key-value list, with UTF-8 for the text parts.
        MultipartBody body = new MultipartBody(fileList, "UTF-8");
        params.setRequestBody(body);

        progressDiaShow();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDiaDissmiss();
                L.e("请求结果：" + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A reply without an integer code or a data field throws JSONException, which
                    // is only logged. The dialog has already been dismissed above.
                    int code = jsonObj.getInt("code");
                    String data = jsonObj.getString("data");
                    if (code == 0) {
                        HeadPictureBean headPictureBean = new Gson().fromJson(data, HeadPictureBean.class);
                        L.d("------------rul:" + headPictureBean.getHeadUrl() + "----userName:" + headPictureBean.getUserName());
                        // Example: if the reply's headUrl is empty, the image stays as shown, but
                        // the cached URL is still overwritten with the empty value.
                        if (!TextUtils.isEmpty(headPictureBean.getHeadUrl())) {
                            ivHeadPortrait.setImageURI(headPictureBean.getHeadUrl());
                        }

                        boolean empty = TextUtils.isEmpty(headPictureBean.getHeadUrl());
                        SPFileUtils.setHeadUrl(headPictureBean.getHeadUrl());

                        EventBus.getDefault().post(new EventBean("setInfo"));
                    }


                } catch (JSONException e) {
                    L.d("---catch", "---e:"+e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Upload failures are logged and shown with the app's request error toast, and the
                // progress dialog is closed.
                L.e("请求失败：" + ex.toString());
                ToastUtil.showToast(context, "请求服务器异常");
                progressDiaDissmiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled. Here it only
                // logs.
                L.d("------upHeadPicture-----上传完成--");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding a reference to this destroyed activity and from
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();

        // Only "login" is acted on, by rereading the cached profile through init(). "setInfo", "1"
        // and any other message are ignored here.
        if ("login".equals(event.getMsg())) {
            init();
        }
    }
}
