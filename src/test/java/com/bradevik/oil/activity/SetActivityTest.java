/*
 * Exercises the settings screen under Robolectric: the invitation code, nickname edits, a new head
 * picture from the gallery or the camera, permission requests, the version check, the service call
 * and logout. Tests that change server data or stored user data log in as their own users, so they
 * don't disturb one another or the seeded user. The helpers open the screen with permissions
 * granted beforehand. They also drive the nickname popup, the head picture menu and the
 * pick-then-crop result chain in the order the screen expects. Asynchronous results are awaited
 * through Backend before they are checked.
 */
package com.bradevik.oil.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.utils.SPFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: nickname, head picture, version check, customer service call and logout,
 * each for a user of this class's own phone numbers, so the seeded user is left as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * The settings screen as MyFragment opens it, for a user who granted the camera and storage
     * when MainActivity asked at start (else the screen asks again on creation).
     */
    private static SetActivity openSettings() {
        // Permissions are granted before setup() because setup() runs onCreate, where the screen
        // checks them and would otherwise raise its own request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    private static String text(SetActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the nickname into the popup rl_nick_name opens and confirms it. */
    private static void submitNickName(SetActivity screen, String name) throws InterruptedException {
        Backend.tap(screen.findViewById(R.id.rl_nick_name));
        // The popup opened by the tap is the latest dialog, so the next lines fill in and confirm
        // that one.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.et_nick_name)).setText(name);
        popup.findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void showsTheStoredInvitationCode() {
        // The code is stored before the screen opens because the screen reads it when it is
        // created.
        SPFileUtils.setInvitationCode("YQ1001");
        SetActivity screen = openSettings();
        assertEquals("YQ1001", text(screen, R.id.tv_invitation_code));
    }

    @Test
    public void changesTheNickNameOfAtMostTenCharacters() throws Exception {
        Backend.loginAs("13710000002");
        SetActivity screen = openSettings();
        assertEquals("用户0002", text(screen, R.id.tv_nick_name));

        // An empty name and an eleven-character name (ten characters plus the full-width mark) are
        // both refused with the same toast.
        submitNickName(screen, "");
        assertEquals("请输入10字以内昵称", ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the next assertion proves that the long name raised a toast of
        // its own.
        ShadowToast.reset();
        submitNickName(screen, "加油站的老朋友小王吧！");
        assertEquals("请输入10字以内昵称", ShadowToast.getTextOfLatestToast());
        // Neither refused name reached the screen.
        assertEquals("用户0002", text(screen, R.id.tv_nick_name));

        // A name of exactly ten characters is accepted. Both the screen and the stored user name
        // change once the server replies.
        submitNickName(screen, "加油站的老朋友小王吧");
        Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("加油站的老朋友小王吧", text(screen, R.id.tv_nick_name));
        assertEquals("加油站的老朋友小王吧", SPFileUtils.getUserName());
    }

    /** Picks a photo from the gallery and hands back the crop screen's 200x200 bitmap. */
    private static void pickAndCrop(SetActivity screen) throws InterruptedException {
        Backend.tap(screen.findViewById(R.id.rl_head_portrait));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        // The pick button starts a gallery pick for a result, and its intent is checked before the
        // test answers it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // -1 is Activity.RESULT_OK. The reply points at one gallery image, which the screen passes
        // on to a crop request.
        shadowOf(screen).receiveResult(pick.intent, -1,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop result must come back under request code 333 to be handled as a cropped head
        // picture.
        assertEquals(333, crop.requestCode);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop returns its bitmap in the "data" extra, which starts the save and the upload.
        shadowOf(screen).receiveResult(crop.intent, -1, new Intent().putExtra("data", photo));
    }

    @Test
    public void uploadsTheCroppedGalleryPhotoAsTheHeadPicture() throws Exception {
        Backend.loginAs("13710000003");
        SetActivity screen = openSettings();
        pickAndCrop(screen);
        // Captured right after the crop so the test can later check that the upload closed it.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> SPFileUtils.getHeadUrl().endsWith(".jpg"));

        String headUrl = SPFileUtils.getHeadUrl();
        // The uploaded picture is served by the local Backend on any port, under the user's ID
        // with a .jpg suffix.
        assertTrue(headUrl, headUrl.matches("http://127\\.0\\.0\\.1:\\d+/head/" + SPFileUtils.getUserID() + "\\.jpg"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedUploadClosesTheProgressDialog() throws Exception {
        Backend.loginAs("13710000004");
        SetActivity screen = openSettings();
        // A Pictures folder that cannot take the crop's folder "1": the crop is not saved, and
        // xUtils fails to send the missing file.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // createNewFile returning true shows the file is new, so "1" is a plain file and no folder
        // of that name can be made.
        assertTrue(new File(pictures, "1").createNewFile());
        pickAndCrop(screen);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog opens for the upload and must close once the upload fails.
        assertTrue(progress.isShowing());
        Backend.await(() -> !progress.isShowing());

        assertFalse(progress.isShowing());
        // The stored head URL is not replaced, and the server-error toast is shown.
        assertEquals("", SPFileUtils.getHeadUrl());
        assertEquals("请求服务器异常", ShadowToast.getTextOfLatestToast());
    }

    /** Taps take-photo in the head picture menu and returns the camera request, if any. */
    private static ShadowActivity.IntentForResult takePhoto(SetActivity screen) throws InterruptedException {
        Backend.tap(screen.findViewById(R.id.rl_head_portrait));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.takePhotoBtn).performClick();
        // Returns null when the tap started no activity for a result.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void aCancelledCaptureUploadsNothing() throws Exception {
        // Pictures inside the external storage, as on a device, for the camera's FileProvider path
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        SetActivity screen = openSettings();
        ShadowActivity.IntentForResult camera = takePhoto(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture returns no data intent. The screen must not start an upload, so no
        // dialog appears.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void opensTheCameraBelowApi23Too() throws Exception {
        SetActivity screen = openSettings();
        int sdk = Build.VERSION.SDK_INT;
        // Sets the level to 22, below the runtime-permission level, so the older camera path runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ShadowActivity.IntentForResult camera;
        try {
            camera = takePhoto(screen);
        } finally {
            // Restored in finally so that later tests see the real level even if takePhoto throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    }

    @Test
    public void asksForTheStorageWhenOnlyTheCameraIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Built without openSettings, so only the camera is granted when onCreate checks the
        // permissions.
        SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The screen asks for both permissions in one request, camera first, even though the
        // camera is already granted.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void anInterruptedPermissionRequestAsksAgain() {
        SetActivity screen = openSettings();
        // Empty arrays are how Android reports a permission request that was cut short. The screen
        // answers with a toast asking for the permission again.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("请重新获取权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offersTheNewerVersionAndOpensItsDownload() throws Exception {
        SetActivity screen = openSettings();
        assertEquals("版本号v1.0", text(screen, R.id.tv_version));
        // The tap asks the server for the latest version, and the dialog is ready once it holds
        // tv_feature.
        Backend.tap(screen.findViewById(R.id.rl_version_num));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_feature) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("1.新增提现记录\n2.修复已知问题",
                ((TextView) popup.findViewById(R.id.tv_feature)).getText().toString());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dl.oilapp.example/oil-1.2.0.apk"))
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the download view intent so the package manager can resolve it
        // when the update button opens the link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        popup.findViewById(R.id.bt_update).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://dl.oilapp.example/oil-1.2.0.apk", next.getDataString());
    }

    @Test
    public void callsCustomerServiceOnceCallPhoneIsGranted() throws Exception {
        SetActivity screen = openSettings();
        Backend.tap(screen.findViewById(R.id.rl_service_tel));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_call).performClick();
        // Without CALL_PHONE, tapping call only requests that permission.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Drops anything started so far so the next read returns the call itself.
        shadowOf(screen).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Backend.tap(screen.findViewById(R.id.rl_service_tel));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_call).performClick();
        // With the permission granted, the same tap places the call to the service number.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void logsOutAfterConfirmingAndOpensTheMainScreen() throws Exception {
        Backend.loginAs("13710000005");
        SetActivity screen = openSettings();
        Backend.tap(screen.findViewById(R.id.bt_login_exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出吗？", ((TextView) confirm.findViewById(R.id.tv_ordinary_content1)).getText().toString());
        confirm.findViewById(R.id.tv_ordinary_confirm).performClick();
        // The screen finishes once the server confirms the logout.
        Backend.await(screen::isFinishing);

        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Logout clears the login flag, token, name and user ID from storage, then opens
        // MainActivity.
        assertFalse(SPFileUtils.getLoginState());
        assertEquals("", SPFileUtils.getToken());
        assertEquals("", SPFileUtils.getUserName());
        assertEquals("", SPFileUtils.getUserID());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
