/*
 * Exercises AppUtil's helpers against a set-up GameActivity: channel and version lookups that
 * PlayerPrefs can override, the prefs-key listing, screen and clipboard helpers, storage access,
 * launching apps, URLs and APKs, and the reflection bridge. Outcomes are read from started
 * intents, from system services and from the prefs file that Unity shares.
 */
package com.pririfen.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;

import com.pririfen.GameActivity;
import com.pririfen.GameUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private Activity activity;
    /**
     * Reads the intents that the helpers start.
     */
    private ShadowActivity shadow;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void playerPrefsOverrideBuildConfig() {
        // With no stored value, the channel comes from BuildConfig.
        assertEquals("Vivo", AppUtil.getChannelName());
        PlayerPrefs.setStringForKey("__channel_name__", "Store");
        assertEquals("Store", AppUtil.getChannelName());
        // GameUtil ignores the stored override and keeps the BuildConfig channel.
        assertEquals("Vivo", GameUtil.getChannelName());
        // The suffix is appended to the channel in use: Store plus _beta gives Store_beta.
        AppUtil.setChannelSuffix("_beta");
        try {
            assertEquals("Store_beta", AppUtil.getChannelName());
        } finally {
            // The suffix is static, so it is cleared in finally for later tests.
            AppUtil.setChannelSuffix("");
        }
        // 1 stands for "not stored", so it falls through to BuildConfig
        PlayerPrefs.setIntForKey("__version_code__", 1);
        assertEquals(25030601, AppUtil.getVersionCode());
        PlayerPrefs.setIntForKey("__version_code__", 7);
        assertEquals(7, AppUtil.getVersionCode());
    }

    @Test
    public void packageInfoPrefsKeysAndAppName() throws Exception {
        // getPackageInfo returns JSON that holds this app's package_name.
        assertEquals("com.yj.zrbybs.vivo", new JSONObject(AppUtil.getPackageInfo()).getString("package_name"));
        // Unity writes the same file
        activity.getSharedPreferences("com.yj.zrbybs.vivo.v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putInt("level", 3).putFloat("volume", 0.5f).putString("name", "n").commit();
        JSONObject keys = new JSONObject(AppUtil.getAllPlayerPrefsKeys());
        // Each key maps to a type code: 0 for int, 1 for float, 2 for string.
        assertEquals(0, keys.getInt("level"));
        assertEquals(1, keys.getInt("volume"));
        assertEquals(2, keys.getInt("name"));
        assertEquals("Pririfen Game", AppUtil.getAppName());
    }

    @Test
    public void deviceHelpers() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The screen size matches the display metrics of the activity's resources.
        assertEquals(metrics.widthPixels, AppUtil.getScreenWidth(activity));
        assertEquals(metrics.heightPixels, AppUtil.getScreenHeight(activity));
        AppUtil.copyBoard("code-123");
        // copyBoard places the text as the first item of the primary clip.
        assertEquals("code-123", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // Gives Robolectric an external storage dir, as BaseActivityTest does, before the access
        // checks.
        ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // hasExternalStoragePermission follows the MANAGE_EXTERNAL_STORAGE app op: errored gives
        // false and allowed gives true.
        assertFalse(AppUtil.hasExternalStoragePermission());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(AppUtil.hasExternalStoragePermission());
    }

    @Test
    public void otherAppsAndUrls() throws Exception {
        // startApp names the exact component and passes the JSON string as the launchParam extra.
        assertTrue(AppUtil.startApp("com.other.game", "com.other.game.Main", "{\"a\":1}"));
        Intent other = shadow.getNextStartedActivity();
        assertEquals(new ComponentName("com.other.game", "com.other.game.Main"), other.getComponent());
        assertEquals("{\"a\":1}", other.getStringExtra("launchParam"));
        // An empty activity name with this package starts the package's launcher, GameActivity.
        assertTrue(AppUtil.startApp("com.yj.zrbybs.vivo", "", null));
        assertEquals(GameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // An uninstalled package still returns true but starts nothing.
        assertTrue(AppUtil.startApp("com.not.installed", null, null));
        assertNull(shadow.getNextStartedActivity());

        // isInstalledApp is true for this app and false for an unknown package.
        assertTrue(AppUtil.isInstalledApp("com.yj.zrbybs.vivo"));
        assertFalse(AppUtil.isInstalledApp("com.not.installed"));

        // openURL starts a VIEW intent with the URL as its data.
        assertTrue(AppUtil.openURL("https://example.com/news"));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // The installer, another app, gets a content:// URI it may read, not a file:// one.
        File apk = new File(activity.getCacheDir(), "game.apk");
        // Two bytes are written, so the size read back through the content URI below is 2.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        AppUtil.installApk(apk.getPath());
        Intent install = shadow.getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI shows by its size that it points at the written file.
        try (Cursor apkInfo = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apkInfo.moveToFirst());
            assertEquals(2, apkInfo.getLong(apkInfo.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void reflectionBridge() {
        // Here String.class is the parameter type and "42" the argument, so Integer.parseInt("42")
        // gives 42.
        assertEquals(42, AppUtil.callStaticMethod("java.lang.Integer", "parseInt", String.class, "42"));
        // dynamicCallStringMethod calls a one-String-argument method on the given string:
        // "abc".concat("d") gives abcd.
        assertEquals("abcd", AppUtil.dynamicCallStringMethod("abc", "concat", "d"));
        // A missing class or method gives null rather than an exception.
        assertNull(AppUtil.callStaticMethod("no.such.Cls", "run"));
        assertNull(AppUtil.dynamicCallStringMethod("abc", "noSuchMethod", "d"));
        // isClassExist checks a fully qualified class name.
        assertTrue(AppUtil.isClassExist("com.pririfen.GameUtil"));
        assertFalse(AppUtil.isClassExist("no.such.Cls"));
    }
}
