/*
 * Runs the app as a whole under Robolectric: each test starts from the manifest's Application and
 * follows one path end to end, from launch and the delayed permission flow to script calls,
 * privacy consent, missed orders, the game-center round trip and push broadcasts. Results are read
 * back from log tags, so the assertions depend on those exact log texts.
 */
package com.pririfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pririfen.base.LuaFunction;
import com.vivo.tools.VivoUnionHelper;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the app as Android does: the Application from the manifest, then its launcher activity.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Collects the message texts logged under one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void appStartsAndScriptCallsReachUnity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof GameApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is taken from the manifest's launch intent, so the next assertion
        // fails if the manifest names another activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(GameActivity.class, activity.getClass());
        // the permission flow starts one second later and ends in the crash-report setup
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(logs("yao_ji_tag").contains("onRequestPermissionFinished"));

        LuaFunction.call(3, "ready");
        // Each line reads as target object, method name and JSON payload; call wraps the id and
        // the argument as func_id and args.
        assertEquals(Arrays.asList("global_main_object JavaCallLuaFunction {\"func_id\":3,\"args\":\"ready\"}"), logs("Unity"));
    }

    @Test
    public void privacyConsentFromTheScriptsReachesVivo() {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // Nothing is logged before consent is stored, so the first onCreate did not report
        // agreement.
        assertEquals(Collections.emptyList(), logs("VivoUnionSDK"));
        // Unity's PlayerPrefs keep a bool as an int; the next start reads it
        app.getSharedPreferences("com.yj.zrbybs.vivo.v2.playerprefs", Context.MODE_PRIVATE).edit().putInt("game_agree_state", 1).commit();
        // A second onCreate reads the stored 1 and reports consent once, with the package name.
        app.onCreate();
        assertEquals(Arrays.asList("onPrivacyAgreed com.yj.zrbybs.vivo"), logs("VivoUnionSDK"));
    }

    @Test
    public void missedOrdersAreReportedComplete() {
        VivoUnionHelper.missOrderEventHandler.process(Arrays.asList(new OrderResultInfo("T1"), new OrderResultInfo("T2")));
        // An empty list reports nothing, so only the first batch appears, with its order ids in
        // order.
        VivoUnionHelper.missOrderEventHandler.process(Collections.emptyList());
        assertEquals(Arrays.asList("reportOrderComplete [T1, T2]"), logs("VivoUnionHelper"));
    }

    @Test
    public void gameCenterOpensAndComesBack() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        PrivilegeActivity.openGameCenter();
        Intent center = shadowOf(game).getNextStartedActivity();
        assertEquals("vivogame", center.getData().getScheme());
        assertEquals("com.yj.zrbybs.vivo", center.getData().getQueryParameter("pkgName"));
        assertEquals("game://com.yj.zrbybs.vivo", center.getStringExtra("privilege_start_uri"));

        // the way back resolves to PrivilegeActivity
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("game://com.yj.zrbybs.vivo")).putExtra("fromPackage", "com.vivo.game");
        assertEquals(PrivilegeActivity.class.getName(), game.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // The callback id is static; with 9 set, a return from the store sends args 1 to func_id
        // 9.
        PrivilegeActivity.setVivoOpenCallBack(9);
        try {
            Robolectric.buildActivity(PrivilegeActivity.class, back).create();
            assertEquals(1, PrivilegeActivity.IsOpenFromVivo());
            assertEquals(Arrays.asList("global_main_object JavaCallLuaFunction {\"func_id\":9,\"args\":1}"), logs("Unity"));
            // A different fromPackage sets IsOpenFromVivo back to 0.
            Robolectric.buildActivity(PrivilegeActivity.class, back.putExtra("fromPackage", "com.other.store")).create();
            assertEquals(0, PrivilegeActivity.IsOpenFromVivo());
        } finally {
            // Reset to -1 in finally because the static id would otherwise leak into later tests.
            PrivilegeActivity.setVivoOpenCallBack(-1);
        }
    }

    @Test
    public void pushMessagesReachTheReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit so the app's own receiver gets it; idling the
        // main looper then delivers it.
        context.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("reg_id", "R1").putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver logs each value under tag cxx with a leading space, so the texts must match
        // exactly.
        assertTrue(logs("cxx").containsAll(Arrays.asList(" onReceiveRegId= R1", " onTransmissionMessage= hello")));
    }
}
