/*
 * Checks BaseActivity's static bridge methods and permission flow against a freshly set-up
 * GameActivity. Permission state is observed three ways: the shadow's last permission request, the
 * codes kept in PlayerPrefs under each permission name, and the log line that marks the end of the
 * flow. Static fields such as callback ids and the webview are reset by the tests that touch them,
 * since they outlive each activity.
 */
package com.pririfen.base;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.pririfen.GameActivity;
import com.pririfen.base.util.AppUtil;
import com.pririfen.base.util.PlayerPrefs;
import com.pririfen.base.util.UnityWebView;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private BaseActivity activity;
    /**
     * Gives access to the activity's permission requests and started intents.
     */
    private ShadowActivity shadow;

    @Before
    public void startGame() {
        // the script list is static and outlives an activity
        BaseActivity.clearPermission_cp();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * The end of the permission flow is detected by this log line.
     */
    private boolean permissionFlowFinished() {
        return ShadowLog.getLogsForTag(BaseActivity.YAO_JI_TAG).stream().anyMatch(l -> l.msg.equals("onRequestPermissionFinished"));
    }

    /**
     * Sets the all-files-access app op for this app's uid and package; AppUtilTest shows
     * hasExternalStoragePermission follows this mode.
     */
    private void allFilesAccess(int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    @Test
    public void permissionsAreMergedRequestedAndCached() {
        // The script-side and SDK-side lists merge without duplicates: RECORD_AUDIO is added to
        // both but asked for once, in first-added order.
        BaseActivity.addPermission_cp(CAMERA);
        BaseActivity.addPermission_cp(RECORD_AUDIO);
        activity.addPermission_sdk(RECORD_AUDIO);
        activity.addPermission_sdk(ACCESS_FINE_LOCATION);
        activity.addPermission_sdk(READ_PHONE_STATE);
        activity.requestPermission();
        String[] requested = shadow.getLastRequestedPermission().requestedPermissions;
        // READ_PHONE_STATE is no longer asked for from Android Q on
        assertArrayEquals(new String[]{CAMERA, RECORD_AUDIO, ACCESS_FINE_LOCATION}, requested);

        // With a rationale shown, RECORD_AUDIO's denial counts as a plain denial, while
        // ACCESS_FINE_LOCATION, denied without one, counts as never ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        // Drops the intents from setup, so the next started activity is the one the guide opens.
        shadow.clearNextStartedActivities();
        // The results align with requested by index: granted, denied, denied.
        activity.onRequestPermissionsResult(100, requested, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED});
        // Stored codes are 1 for granted, 2 for denied with a rationale and 3 for denied without
        // one; the next test shows that an update resets 2 and keeps 3.
        assertEquals(1, PlayerPrefs.getIntForKey(CAMERA, 0));
        assertEquals(2, PlayerPrefs.getIntForKey(RECORD_AUDIO, 0));
        assertEquals(3, PlayerPrefs.getIntForKey(ACCESS_FINE_LOCATION, 0));

        // the denial shows the guide, whose Settings button opens the app's details page
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.yj.zrbybs.vivo", settings.getDataString());
        // The flow ends even though two permissions were refused.
        assertTrue(permissionFlowFinished());
    }

    @Test
    public void anUpdateClearsDenialsButNotNeverAsk() {
        // A stored install tag sets up the update case this test is named for.
        PlayerPrefs.setStringForKey("application_install_tag", "1");
        PlayerPrefs.setIntForKey(CAMERA, 2);
        PlayerPrefs.setIntForKey(RECORD_AUDIO, 3);
        BaseActivity.addPermission_cp(CAMERA);
        BaseActivity.addPermission_cp(RECORD_AUDIO);
        activity.tryResetDeniedPermissionState();
        activity.requestPermission();
        // CAMERA's 2 is reset to 0 and it is asked for again, while RECORD_AUDIO keeps its
        // never-ask 3.
        assertEquals(0, PlayerPrefs.getIntForKey(CAMERA, 0));
        assertEquals(3, PlayerPrefs.getIntForKey(RECORD_AUDIO, 0));
        assertNotNull(shadow.getLastRequestedPermission());
    }

    @Test
    public void allGrantedSetsUpCrashReport() {
        // Seeds a prefs key, so the key list sent to crash reporting has an entry to find.
        PlayerPrefs.setStringForKey("level", "3");
        // One granted result is enough to end the flow and run the crash-report setup.
        activity.onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertTrue(permissionFlowFinished());
        // Bugly keeps the channel of its first setup in this JVM, and every test has the same one
        assertEquals("Vivo", CrashReport.getAppChannel());
        // Package info and the PlayerPrefs keys are attached to crash reports as user data.
        assertTrue(CrashReport.getUserData(activity, "user_package_info").contains("com.yj.zrbybs.vivo"));
        assertTrue(CrashReport.getUserData(activity, "user_playerprefs_keys").contains("level"));
    }

    @Test
    public void storageAsksForAllFilesAccessAndGoesOn() {
        // a device always has external storage; Robolectric's has none until it is given one
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_ERRORED means all-files access is not granted, so asking for WRITE_EXTERNAL_STORAGE
        // opens the system settings page for a result.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        BaseActivity.addPermission_cp(WRITE_EXTERNAL_STORAGE);
        activity.requestPermission();
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        // The flow waits for that page to return.
        assertFalse(permissionFlowFinished());

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, the result for request 101 stores code 1 and ends the flow.
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(1, PlayerPrefs.getIntForKey(WRITE_EXTERNAL_STORAGE, 0));
        assertTrue(permissionFlowFinished());
    }

    @Test
    public void pluginPayStartsThePluginOnlyForWx() throws Exception {
        // Fields split at ';' and each at its first '=', so htmlStr keeps its own '=' and '&' and
        // arrives unchanged as params.
        BaseActivity.pluginPay("paytype=wx;htmlStr=a=1&b=2;PluginPackageName=com.pay.plugin;PluginActivity=com.pay.plugin.PayActivity;fromActivity=com.pririfen.GameActivity");
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(new ComponentName("com.pay.plugin", "com.pay.plugin.PayActivity"), pay.getComponent());
        JSONObject param = new JSONObject(pay.getStringExtra("launchParam"));
        assertEquals("QMFWXPay", param.getString("lauchEvent"));
        assertEquals("a=1&b=2", param.getString("params"));
        // fromPackageName is this app's own package, while fromActivityName comes from the
        // fromActivity field.
        assertEquals("com.yj.zrbybs.vivo", param.getString("fromPackageName"));
        assertEquals("com.pririfen.GameActivity", param.getString("fromActivityName"));

        BaseActivity.pluginPay("paytype=ali;htmlStr=x;PluginPackageName=com.pay.plugin;PluginActivity=com.pay.plugin.PayActivity;fromActivity=a");
        // A paytype other than wx starts nothing.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void h5PayOpensTheBrowserOrFails() {
        // The result is "succ" once the browser intent has been started.
        assertEquals("succ", BaseActivity.openH5PayUrlIntent("https://pay.example.com/h5"));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pay.example.com/h5", view.getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // same call returns "fail".
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("fail", BaseActivity.openH5PayUrlIntent("https://pay.example.com/h5"));
    }

    @Test
    public void payWebviewLoadsReportsAndIsRemoved() throws Exception {
        // Clears the static webview, so the first init creates and attaches one.
        BaseActivity.unityWebView = null;
        BaseActivity.initNativeWebview(300, 400);
        UnityWebView webView = BaseActivity.unityWebView;
        ViewGroup player = (ViewGroup) webView.getParent();
        // A second init while a webview is present adds no second view.
        BaseActivity.initNativeWebview(300, 400);
        assertEquals(1, player.getChildCount());

        BaseActivity.openPayUrlByWebview("https://pay.example.com/h5");
        assertEquals("https://pay.example.com/h5", shadowOf(webView).getLastLoadedUrl());
        BaseActivity.setWebviewCallback(7);
        // Driving the client as a navigation would sends the URL to callback id 7.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay.example.com/done");
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        // split(" ", 3)[2] drops the object and method names and keeps the JSON payload.
        JSONObject callback = new JSONObject(sent.get(sent.size() - 1).msg.split(" ", 3)[2]);
        assertEquals(7, callback.getInt("func_id"));
        assertEquals("https://pay.example.com/done", callback.getString("args"));
        // The static id is cleared, so later tests see no callback.
        BaseActivity.setWebviewCallback(-1);

        // Removing detaches the view and discards it, so the next init attaches a new instance to
        // the same player.
        BaseActivity.removeNativeWebview();
        assertEquals(0, player.getChildCount());
        BaseActivity.initNativeWebview(300, 400);
        assertNotSame(webView, BaseActivity.unityWebView);
        assertEquals(1, player.getChildCount());
    }

    @Test
    public void exitFinishesAndRestartRelaunchesTheGame() {
        // Kept so that finally can restore the JVM's manager.
        SecurityManager previous = System.getSecurityManager();
        // turns System.exit into an exception, so that the test JVM lives on
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other check lets the test run on and restore the previous manager;
            // only exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            BaseActivity.NativeExit();
            assertTrue(activity.isFinishing());
            // restart returns false under this manager, yet its relaunch intent has already been
            // started.
            assertFalse(AppUtil.restart());
            Intent restart = shadow.getNextStartedActivity();
            assertEquals(new ComponentName("com.yj.zrbybs.vivo", GameActivity.class.getName()), restart.getComponent());
            // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch replace the old task instead of stacking
            // on it.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
