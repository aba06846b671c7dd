/*
 * Runs the game's Unity host activity and serves as the Java side that game script code calls
 * through static methods: runtime permission requests, external payment hand-off, process exit and
 * an embedded web view. onCreate stores the activity in static fields and initialises the utility
 * classes, and every static entry point relies on those fields. The permission flow merges the
 * script-side and SDK-side lists, filters them against states cached in PlayerPrefs, asks the
 * system (or the all-files-access settings screen on Android 11+), records each answer, and always
 * ends in onRequestPermissionFinished, which also starts crash reporting. Web view results go back
 * to script code through LuaFunction.
 */
package com.pririfen.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.YaoJiUnityPlayer;
import com.pririfen.base.util.AppUtil;
import com.pririfen.base.util.Cocos2dxHelper;
import com.pririfen.base.util.DeviceAdapter;
import com.pririfen.base.util.DeviceUtil;
import com.pririfen.base.util.ParseParamString;
import com.pririfen.base.util.PlayerPrefs;
import com.pririfen.base.util.UnityWebView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate; every static method dereferences these, so they must not be called before
     * the activity has been created.
     */
    public static Activity mActivity;
    public static Context mContext;
    private static final int PERMISSION_REQUEST_CODE = 100;// 权限请求返回码
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 101;

    public static final String YAO_JI_TAG = "yao_ji_tag";

    /**
     * Static and shared by all instances, filled through addPermission_cp; requestPermission puts
     * these entries first in the merged list.
     */
    public static List<String> mRequestPermissions_cp = new ArrayList<>();// cp侧调用接口封装

    /**
     * Rebuilt on each requestPermission call with the permissions whose cached state is 0 and
     * which are not yet granted; whether it is empty decides between showing the system dialog and
     * reporting success.
     */
    private List<String> mPermissionDismissList = new ArrayList<>();
    /**
     * Copy of the inherited player taken in onCreate; the web view methods do nothing while it is
     * null.
     */
    private static YaoJiUnityPlayer unityPlayer;
    public static UnityWebView unityWebView;
    /**
     * Script callback id for web view results; -1 means unset, and LuaFunction.call drops any id
     * at or below zero.
     */
    private static int mWebViewCallback = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The statics are set before the utility init calls, so anything those calls reach through
        // the statics already sees this activity.
        mActivity = this;
        mContext = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DeviceAdapter.init(this);
        DeviceUtil.init(this);
        AppUtil.init(this);
        PlayerPrefs.init(this);
        
        Cocos2dxHelper.init(this);

        // mUnityPlayer is created by super.onCreate, so it can only be copied after that call.
        unityPlayer = mUnityPlayer;
    }

    // 记录 sdk 需要申请的权限
    protected List<String> mRequestPermissions_sdk = new ArrayList<>();
    // 记录 sdk 需要申请的权限
    protected void addPermission_sdk(String permission)
    {
        // Below API 23 there are no runtime permissions, so nothing is recorded and initPermission
        // reports success directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRequestPermissions_sdk.add(permission);
        }
    }

    // 清楚 sdk 记录申请的权限
    protected void clearPermission_sdk()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mRequestPermissions_sdk.size() > 0 ) {
                mRequestPermissions_sdk.clear();
            }
        }
    }

    public static void addPermission_cp(String permission)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRequestPermissions_cp.add(permission);
        }
    }
    public static void clearPermission_cp()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mRequestPermissions_cp.size() > 0 ) {
                mRequestPermissions_cp.clear();
            }
        }
    }
    public static void tryInitPermission()
    {
        ((BaseActivity)mActivity).initPermission(0);
    }

    protected void initPermission() {
        // Default start is one second after the call.
        initPermission(1000);
    }

    protected void tryResetDeniedPermissionState() {
        try {
            // Only sets the check flag; the install tag is not written here. An empty tag means
            // none was ever stored, so no reset happens; a stored tag that differs from the
            // package's lastUpdateTime means the app was updated.
            String applicationInstallTag = PlayerPrefs.getStringForKey("application_install_tag", "");
            PackageInfo packageInfo = getPackageManager().getPackageInfo(AppUtil.getHostPackageName(), 0);
            Log.d(YAO_JI_TAG, "application_install_tag:" + applicationInstallTag);
            Log.d(YAO_JI_TAG, "lastUpdateTime:" + Long.toString(packageInfo.lastUpdateTime));
            if (!applicationInstallTag.isEmpty() && !applicationInstallTag.equals(Long.toString(packageInfo.lastUpdateTime))) {
                // 应用更新覆盖安装后，需要清除之前拒绝的权限状态，游戏再申请一次。
                // 这里设置下标志，在申请权限的时候，清除拒绝权限的缓存状态
                PlayerPrefs.setStringForKey("need_check_permission", "need_check_permission");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initPermission(long delay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (delay > 0) {
                // new Handler() binds to the calling thread's Looper, so this path must be called
                // from a thread that has one, such as the main thread.
                Handler handler = new Handler();
                // 延迟调用后再开始请求权限
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestPermission();
                    }
                }, delay);
            } else {
                requestPermission();
            }
        } else {
            onRequestPermissionSucc();
        }
    }

    // 需要申请的所有权限（SDK测申请的 权限 + CP侧申请权限 集合）
    protected List<String> mRequestPermissions = new ArrayList<>();

    // 权限缓存状态：0 未申请，1 已同意，2 拒绝，3 永久拒绝
    protected void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionDismissList.clear();
            mRequestPermissions.clear();
            // 剔除相同的权限
            // mRequestPermissions_cp 中可能也存在 mRequestPermissions_sdk 中的权限，排除一下
            mRequestPermissions.addAll(mRequestPermissions_cp);
            List<String> list = new ArrayList<>(mRequestPermissions_sdk);
            list.removeAll(mRequestPermissions_cp);
            mRequestPermissions.addAll(list);

            // 游戏更新后，第一次进入游戏才检测之前的权限拒绝状态
            // 如果之前的权限存在拒绝，则清除掉，然后再重新申请
            if (!TextUtils.isEmpty(PlayerPrefs.getStringForKey("need_check_permission", ""))) {
                // The flag is consumed on first use; only entries cached as 2 (denied) are deleted
                // so they count as 0 below, while state 3 stays cached.
                PlayerPrefs.setStringForKey("need_check_permission", "");
                for (int i = 0; i < mRequestPermissions.size(); ++i) {
                    if (PlayerPrefs.getIntForKey(mRequestPermissions.get(i), 0) == 2) {
                        PlayerPrefs.deleteValueForKey(mRequestPermissions.get(i));
                    }
                }
            }
            // Walks from the end so that removing READ_PHONE_STATE inside the loop does not shift
            // entries not yet visited.
            for(int i = mRequestPermissions.size() -1; i >= 0; i--) {
                // Only state 0 is checked; a permission cached as 1, 2 or 3 is never added to the
                // dismiss list, even if the system reports it ungranted.
                if(PlayerPrefs.getIntForKey(mRequestPermissions.get(i), 0) == 0) {// 过滤掉已同意
                    // 过滤掉缓存的用户永久拒绝的
                    if(mActivity.checkSelfPermission(mRequestPermissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                        // Android Q 以上不再申请 READ_PHONE_STATE，直接过滤掉
                        if (mRequestPermissions.get(i).equals(Manifest.permission.READ_PHONE_STATE) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                            Log.i(YAO_JI_TAG, "remove READ_PHONE_STATE");
                            mRequestPermissions.remove(Manifest.permission.READ_PHONE_STATE);
                            continue;
                        }
                        mPermissionDismissList.add(mRequestPermissions.get(i));
                    }
                }
            }
            // Android 11, 存在存储权限读写的逻辑需要特殊处理
            if (mPermissionDismissList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                Log.i(YAO_JI_TAG, "remove WRITE_EXTERNAL_STORAGE");
                mRequestPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                    startActivityForResult(intent, STORAGE_PERMISSION_REQUEST_CODE);
                    // 先跳出，在 onActivityResult 函数中继续请求其它权限
                } else {
                    // 过滤掉正常被授权的权限
                    mPermissionDismissList.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // 申请的权限中还有其他权限未授权
                    if (mPermissionDismissList.size() > 0) {
                        // The array holds every entry left in mRequestPermissions, including ones
                        // already granted; the dismiss list only decides whether to ask at all.
                        String[] permissions = new String[mRequestPermissions.size()];
                        mRequestPermissions.toArray(permissions);
                        mActivity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                    } else {
                        onRequestPermissionSucc();
                    }
                }
            } else {
                if (mPermissionDismissList.size() > 0) {
                    String[] permissions = new String[mRequestPermissions.size()];
                    mRequestPermissions.toArray(permissions);
                    mActivity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                } else {
                    // 申请的权限都已经授权
                    onRequestPermissionSucc();
                }
            }
        } else {
            // 安卓6.0以下直接走通知结果接口
            onRequestPermissionSucc();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSION_REQUEST_CODE is handled; other codes just reach the superclass.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean needCheckSetting = false;

                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            //不再提示后返回false,否则返回true
                            boolean isNeverAsk = !mActivity.shouldShowRequestPermissionRationale(permissions[i]);
                            // The answer is cached under the permission name as key, so the next
                            // requestPermission skips it through the state-0 filter.
                            PlayerPrefs.setIntForKey(permissions[i], isNeverAsk ? 3 : 2);

                            needCheckSetting = true;
                        } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            PlayerPrefs.setIntForKey(permissions[i], 1);
                        }
                    }

                    // A single denial is enough for the fail path; the guide dialog is shown
                    // before onRequestPermissionFail runs.
                    if (needCheckSetting) {
                        //不再提示后,我们需要提示语,复写该方法
                        showPermissionGuideDialog();
                        onRequestPermissionFail();
                    } else {
                        onRequestPermissionSucc();
                    }
                } else {
                    //安卓6.0以下,暂时不处理
                    onRequestPermissionSucc();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the permission flow after the all-files-access settings screen.
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // Records the outcome with the same state values the runtime path uses, 1
                        // granted and 2 denied.
                        PlayerPrefs.setIntForKey(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    } else {
                        PlayerPrefs.setIntForKey(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                    }
                    // WRITE_EXTERNAL_STORAGE was already removed from mRequestPermissions, so the
                    // system dialog covers the remaining permissions; with nothing left the flow
                    // reports success.
                    if (mPermissionDismissList.size() > 0 && mRequestPermissions.size() > 0) {
                        String[] permissions = new String[mRequestPermissions.size()];
                        mRequestPermissions.toArray(permissions);
                        mActivity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                    } else {
                        // 申请的权限都已经授权
                        onRequestPermissionSucc();
                    }
                }
                break;
        }
    }

    protected void showPermissionGuideDialog() {
        // The positive button opens the app's system settings; the negative button only closes the
        // dialog.
        new AlertDialog.Builder(mActivity)
            .setMessage("为获得最佳的游戏体验,请前往:设置->应用管理->权限管理，开启所需权限的使用许可")
            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToAppSetting();
            }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create().show();
    }
    // 跳转到权限设置界面
    protected void goToAppSetting() {
        // Builds the settings URI from AppUtil's host package name, while the storage screen in
        // requestPermission uses getPackageName.
        Uri packageURI = Uri.parse("package:" + AppUtil.getHostPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    protected void onRequestPermissionSucc() {
        // Success and failure both end in onRequestPermissionFinished; subclasses override either
        // hook to react differently.
        onRequestPermissionFinished();
    }

    protected void onRequestPermissionFail() {
        onRequestPermissionFinished();
    }

    protected void onRequestPermissionFinished() {
        Log.i(YAO_JI_TAG, "onRequestPermissionFinished");
        // Runs after the permission flow whatever its outcome, so device reads here see whatever
        // access was granted.
        DeviceUtil.getIMEI();

        // The channel and device ID must be on the strategy before initCrashReport, which takes
        // it; the user data is attached after initialisation.
        if (AppConstant.USE_BUGLY) {
            // 自定义渠道和设备ID后初始化 Crash 上报
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppChannel(AppUtil.getChannelName());
            strategy.setDeviceID(DeviceUtil.getDeviceInfo());
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

            CrashReport.putUserData(getApplicationContext(), "user_package_info", AppUtil.getPackageInfo());
            CrashReport.putUserData(getApplicationContext(), "user_playerprefs_keys", AppUtil.getAllPlayerPrefsKeys());
            CrashReport.putUserData(getApplicationContext(), "user_device_info", DeviceUtil.getDeviceInfo());
        }
    }

    /*
	 * 解析订单串
	 */
	private static Hashtable<String, String> parsePayParam(String strParams) {
		// Returns null for null input. Entries are separated by ';'.
		if (strParams == null)
			return null;
		return ParseParamString.parse(strParams, ";");//解析字符串
	}


    // 调用 sdk 支付
	public static void pluginPay(String strParams) {
		Log.i("cxx", "sdkpay strParams="+strParams);
		// Missing keys come back as null from the map.
		Map<String, String> params = parsePayParam(strParams);
		final String htmlStr = params.get("htmlStr");
		final String paytype = params.get("paytype");
		final String PluginPackageName = params.get("PluginPackageName");
		final String PluginActivity = params.get("PluginActivity");
		final String fromActivity = params.get("fromActivity");
		final String pluginVersion  = params.get("pluginVersion");

		// The hand-off runs on the UI thread, since pluginPay may be called from another thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toJumpPluginAppDoPay(paytype, htmlStr, PluginPackageName, PluginActivity, fromActivity);
			}
		});
	}

	private static void toJumpPluginAppDoPay(String paytype, String htmlStr, String PluginPackageName, String PluginActivity, String fromActivity) {

        // Only the "wx" type is handled; any other value does nothing.
        if(paytype.equals("wx")) {
            Log.d("cxx", "sdkPay1111");
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("lauchEvent", "QMFWXPay");
                sendJson.put("params", htmlStr);
                sendJson.put("fromPackageName", AppUtil.getNameOfPackage());
                sendJson.put("fromActivityName",fromActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("cxx", "toJumpP===="+sendJson.toString());
            // The JSON string is passed with the target package and activity taken from the pay
            // parameters.
            AppUtil.startExternalActivity(PluginPackageName,PluginActivity,sendJson.toString());
        }
	}
	


	// 退出游戏接口
	public static void NativeExit() {
		Log.i("cxx", "NativeExit");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so finish() runs where activity calls belong.
                exitGameProcess(mActivity);
            }
        });
	}
	
	public static void exitGameProcess(Context context) {
        try {
            // Process ids are collected before the activity is finished.
            List<Integer> pids = getGameProcessId(context);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            // Id 0 is skipped; the list can hold this process's own id, and killing it ends the
            // process before System.exit is reached.
            for (int pid : pids) {
                if (pid != 0)
                    android.os.Process.killProcess(pid);
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }

    private static List<Integer> getGameProcessId(Context context) {
    	List<Integer> pids = new ArrayList<Integer>();
        Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = getRunningAppProcessInfos(context);
        if (runningAppProcessInfos != null) {
            String gamePackageName = context.getPackageName();
            while (runningAppProcessInfos.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcessInfos.next();
                String processName = runningAppProcessInfo.processName;
                // Exact match keeps only processes named exactly like the package, not ones with a
                // ":suffix" name.
                if (processName.equals(gamePackageName)) {
                    pids.add(runningAppProcessInfo.pid);
                }
            }
        }
        return pids;
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Null signals no processes; getGameProcessId then returns an empty list and exit falls
        // through to System.exit.
        if (appProcesses == null || appProcesses.isEmpty()) {
            return null;
        }
        return appProcesses.iterator();
    }

    //通用解决方案，外部浏览器打开
    public static String openH5PayUrlIntent(String url) {
	    // Reports failure as the string "fail" instead of throwing; startActivity throws
	    // ActivityNotFoundException when no app handles the URL.
	    String result = "succ";
	    Log.i("cxx", "openH5PayUrlIntent");
	    try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
        }catch (Exception e) {
            result = "fail";
            Log.i("cxx", "openH5PayUrlIntent  fail");
        }
	    return result;
    }

    // webview 方式打开h5支付
    public static void openPayUrlByWebview(String url) {
        Log.i("cxx", "openPayUrlByWebview");
        if (unityWebView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because removeNativeWebview may null the field between the
                    // outer check and this runnable running.
                    if(unityWebView != null) {
                        unityWebView.loadWebViewUrl(url);
                    }
                }
            });
        }
	}

    public static void setWebviewCallback(int callback) {
        mWebViewCallback = callback;
    }

    public static void onWebviewCallback(String url) {
        // Before setWebviewCallback the id is -1, so this call does nothing.
        LuaFunction.call(mWebViewCallback, url);
    }

    public static void initNativeWebview(int x,int y) {
        Log.i("cxx", "initNativeWebview w= " + x + "  h="+y);

        if (unityPlayer != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the UI thread, so repeated calls add only one view.
                    if (unityWebView == null) {
                        unityWebView = new UnityWebView(mActivity);

                        // x and y are passed to addView as given.
                        unityPlayer.addView(unityWebView, x, y);
                    }
                }
            });
        }
    }

    public static void removeNativeWebview() {
        if (unityPlayer != null && unityWebView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing and clearing the field together lets a later initNativeWebview
                    // create a fresh view.
                    unityPlayer.removeView(unityWebView);
                    unityWebView = null;
                }
            });
        }
    }
}
