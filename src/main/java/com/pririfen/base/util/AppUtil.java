/*
 * Static helpers that report the app's identity (package, name, channel, version, package
 * details), query the device, start activities and call methods by reflection. init must be given
 * an Activity before any method that uses mActivity; until then those methods throw
 * NullPointerException. The identity getters share one pattern: a non-empty PlayerPrefs value
 * under a "__...__" key wins, and otherwise a public field of com.pririfen.BuildConfig is read,
 * that class being loaded once by reflection when AppUtil loads. packageInfo and channelSuffix are
 * shared state set by their setters and read by getPackageInfo and getChannelName.
 */
package com.pririfen.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import androidx.core.content.FileProvider;

import com.pririfen.base.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppUtil {
    /**
     * Set through setPackageInfo; when non-null, getPackageInfo reports it in place of a
     * PackageManager lookup, whichever package would have been queried.
     */
    protected static PackageInfo packageInfo;

    /**
     * Context for every method that needs one; null until init runs.
     */
    protected static Activity mActivity;

    /**
     * Appended by getChannelName whenever it is not the empty string.
     */
    protected static String channelSuffix = "";

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void setPackageInfo(PackageInfo packageInfo) {
        AppUtil.packageInfo = packageInfo;
    }

    public static void setChannelSuffix(String channelSuffix) {
        AppUtil.channelSuffix = channelSuffix;
    }

    /**
     * Same result as getSelfPackageName, which can differ from the running Activity's package.
     */
    public static String getNameOfPackage() {
        return getSelfPackageName();
    }

    /**
     * Package of the Activity given to init, as opposed to getSelfPackageName, which comes from
     * the override or from APPLICATION_ID.
     */
    public static String getHostPackageName() {
        return mActivity.getPackageName();
    }

    public static String getSelfPackageName() {
        // The override wins when non-empty; otherwise APPLICATION_ID is used; with neither, the
        // result is the empty string.
        String name = PlayerPrefs.getStringForKey("__package_name__", "");
        if (name.isEmpty()) {
            Object applicationId = getBuildConfigFieldValue("APPLICATION_ID");
            if (applicationId != null) {
                name = applicationId.toString();
            }
        }
        return name;
    }

    public static String getAppName() {
        String appName = PlayerPrefs.getStringForKey("__app_name__", "");
        if (appName.isEmpty()) {
            try {
                String packageName = getSelfPackageName();
                // getIdentifier returns 0 when that package has no app_name string, and
                // getString(0) then throws; the catch lets the next fallback run.
                appName = mActivity.getResources().getString(mActivity.getResources().getIdentifier("app_name", "string", packageName));
            } catch (Exception e) {
                Log.e("yao_ji_tag", "get app name exception:" + e.getLocalizedMessage());
            }
        }
        // Falls back to this module's own R.string.app_name; the result is never null, at worst
        // empty.
        if(appName == null || appName.isEmpty()){
            try {
                appName = mActivity.getString(R.string.app_name);
            } catch (Exception e){
                Log.e("yao_ji_tag", "get app name exception:" + e.getLocalizedMessage());
            }
        }

        return (appName != null ? appName : "");
    }

    public static Object getBuildConfigFieldValue(String varName) {
        if(buildConfigClass == null || varName == null){
            return null;
        }
        try {
            // getField finds public fields only, and for a static field the argument to get is
            // ignored. A missing field or any other failure is logged and gives null.
            Field field = buildConfigClass.getField(varName);
            return field.get(buildConfigClass);
        } catch (Exception e) {
            Log.e("yao_ji_tag", "getBuildConfigFieldValue: fail fieldName=" + varName + " " + e.getMessage());
            return null;
        }
    }

    public static String getBuildConfigFieldStringValue(String varName) {
        Object obj = getBuildConfigFieldValue(varName);
        if(obj != null){
            return obj.toString();
        }
        return null;
    }

    /**
     * This is filled once, when the class is first loaded. If com.pririfen.BuildConfig cannot be
     * loaded, it stays null, and every BuildConfig lookup then returns null.
     */
    static Class<?> buildConfigClass;
    static {
        // Runs once at class initialization, so the lookup is done before any static method of
        // AppUtil runs.
        initBuildConfig();
    }

    @SuppressLint("PrivateApi")
    private static void initBuildConfig(){
        try {
            buildConfigClass =  Class.forName("com.pririfen.BuildConfig");
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static String getChannelName() {
        String channel = PlayerPrefs.getStringForKey("__channel_name__", "");
        if (channel.isEmpty()) {
            Object channelNameObj = getBuildConfigFieldValue("channelName");
            if(channelNameObj != null){
                channel = channelNameObj.toString();
            }
        }
        // The suffix is appended even to an empty channel: channel "store" with suffix "_b" gives
        // "store_b", and no channel at all gives just "_b".
        if (!"".equals(channelSuffix)) {
            channel += channelSuffix;
        }
        return channel;
    }

    public static long getVersionCode() {
        // 1 doubles as "unset": a stored override of exactly 1 is ignored and VERSION_CODE is read
        // instead. A non-numeric field value makes parseLong throw NumberFormatException out of
        // this method.
        long versionCode = PlayerPrefs.getLongForKey("__version_code__", 1);
        if (versionCode == 1) {
            Object versionCodeObj = getBuildConfigFieldValue("VERSION_CODE");
            if(versionCodeObj != null){
                versionCode = Long.parseLong(versionCodeObj.toString());
            }
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = PlayerPrefs.getStringForKey("__version_name__", "");
        if (versionName.isEmpty()) {
            Object versionNameObj = getBuildConfigFieldValue("VERSION_NAME");
            if(versionNameObj != null){
                versionName = versionNameObj.toString();
            }
        }
        return versionName;
    }

    public static String getBinVersion(){
        // Same override-then-BuildConfig order as getVersionName, using the field binVersion.
        String binVersion = PlayerPrefs.getStringForKey("__bin_version__", "");
        if (binVersion.isEmpty()) {
            Object binVersionObj = getBuildConfigFieldValue("binVersion");
            if(binVersionObj != null){
                binVersion = binVersionObj.toString();
            }
        }
        return binVersion;
    }

    public static String getGameName() {
        // Same pattern again, with the field gameName; empty when neither source has a value.
        String gameName = PlayerPrefs.getStringForKey("__game_name__", "");
        if (gameName.isEmpty()) {
            Object gameNameObj = getBuildConfigFieldValue("gameName");
            if(gameNameObj != null){
                gameName = gameNameObj.toString();
            }
        }
        return gameName;
    }

    public static int getPackageVersionCode(String pkg)
    {
        // Returns 0 when pkg is not installed, so 0 cannot be told apart from a real version code
        // of 0.
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
            return pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point out = new Point();
        // getSize fills the point in pixels, width into x and height into y.
        display.getSize(out);
        return out.x;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        return out.y;
    }

    public static void vibrate(int time) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds.
        vibrator.vibrate(time);
    }

    public static void copyBoard(String text) {
        if(text == null){
            return;
        }

        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever the clipboard held.
        ClipData data = ClipData.newPlainText (null,text);
        cm.setPrimaryClip(data);
    }



    public static Intent getSelfLaunchIntent() {

        String hostPackageName = getHostPackageName();
        Intent hostLauncherIntent = new Intent (Intent.ACTION_MAIN);
        hostLauncherIntent.addCategory (Intent.CATEGORY_INFO);
        hostLauncherIntent.setPackage (hostPackageName);
        Intent launchIntent = new Intent (hostLauncherIntent);
        launchIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        String className = mActivity.getClass().getName();
        // Only the field's presence counts: a hasSplashActivity field holding false still selects
        // SplashActivity.
        boolean hasSplashActivity = getBuildConfigFieldValue("hasSplashActivity") != null;
        if(hasSplashActivity){
            className = "com.pririfen.SplashActivity";
        }
        launchIntent.setClassName (hostPackageName, className);
        return launchIntent;
    }

    public static boolean restart() {
        boolean result = false;
        try{
            Intent launchIntent = getSelfLaunchIntent();
            ComponentName componentName = launchIntent.getComponent();

            // makeRestartActivityTask clears the task and starts the component as its new root;
            // the process is then ended with System.exit(0).
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            mActivity.startActivity(mainIntent);
            System.exit(0);
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    public static boolean isInstalledApp(String packageName){
        if(packageName == null || packageName.isEmpty()){
            return  false;
        }
        try{
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which is
            // reported as false.
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e){
            e.printStackTrace();
            return  false;
        }
        return  true;
    }

    public static boolean openURL(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // When no app can view the URL, startActivity throws ActivityNotFoundException and the
            // result is false.
            mActivity.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only mounted storage is reported as absent.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return  false;
    }

    public static String getSDCardPath(){
        String status = Environment.getExternalStorageState();
        String path = null;
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Stays null when the storage is not mounted.
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    public long getSDCardFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Bytes converted to MiB by integer division: 262144 blocks of 4096 bytes give 1073741824
        // bytes, which is 1024; any remainder is dropped.
        return availableBlocks * blockSize/1024/1024;
    }

    public static boolean hasExternalStoragePermission() {
        // On Android 11 and later only all-files access counts; from Android 6 up to 10 the
        // runtime write permission decides; earlier versions grant it at install, so the result is
        // true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return Environment.isExternalStorageManager();
        }

        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public long getSDCardTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Same unit and truncation as getSDCardFreeSize, over all blocks rather than free ones.
        return totalBlocks * blockSize/1024/1024;
    }

    public static void installApk(String apkPath) {
        File apkFile = new File(apkPath);
        try {
            // Made readable by all users so the installer can open it; a SecurityException is only
            // logged and installation still proceeds.
            apkFile.setReadable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = Uri.parse("file://" + apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 on, a file:// URI may not leave the app: the installer is granted a
            // content:// URI from the FileProvider instead.
            apkUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI; getUriForFile above throws
            // IllegalArgumentException if no FileProvider with that authority covers the file's
            // path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    public static String getPackageInfo() {
        // A non-empty stored JSON string is returned as is, without touching the PackageManager.
        String packageInfo = PlayerPrefs.getStringForKey("__package_info__", "");
        if (!packageInfo.isEmpty()){
            return  packageInfo;
        }
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo info = null;
        try {
            Object packageChangedVarObj = getBuildConfigFieldValue("packageChanged");
            // Only the exact text "yes" counts; a missing field or any other value means false.
            boolean packageChanged = (packageChangedVarObj != null && !TextUtils.isEmpty(packageChangedVarObj.toString()) && packageChangedVarObj.toString().equals("yes"));
            if (packageChanged) {
                // With packageChanged the running Activity's package is queried, otherwise the
                // self package name; in both cases a stored packageInfo takes precedence.
                info = AppUtil.packageInfo != null ? AppUtil.packageInfo : pm.getPackageInfo(mActivity.getPackageName(), 0);
            } else {
                info = AppUtil.packageInfo != null ? AppUtil.packageInfo : pm.getPackageInfo(getSelfPackageName(), 0);
            }
            JSONObject retJsonObject = new JSONObject();
            // The output nests the ApplicationInfo fields under "applicationInfo", next to install
            // times, package name, version and sharedUserId.
            retJsonObject.put("firstInstallTime", info.firstInstallTime);
            retJsonObject.put("lastUpdateTime", info.lastUpdateTime);
            retJsonObject.put("package_name", info.packageName);
            retJsonObject.put("version_code", info.versionCode);
            retJsonObject.put("version_name", info.versionName);
            retJsonObject.put("sharedUserId", info.sharedUserId);

            JSONObject appJsonObject = new JSONObject();
            ApplicationInfo applicationInfo = info.applicationInfo;
            appJsonObject.put("name", applicationInfo.name);
            appJsonObject.put("dataDir", applicationInfo.dataDir);
            appJsonObject.put("nativeLibraryDir", applicationInfo.nativeLibraryDir);
            appJsonObject.put("targetSdkVersion", applicationInfo.targetSdkVersion);
            appJsonObject.put("permission", applicationInfo.permission);
            retJsonObject.put("applicationInfo", appJsonObject);

            return retJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("yao_ji_tag", "get package info exception:" + e.getLocalizedMessage());
        }

        // Any failure, such as an uninstalled package or a null applicationInfo, ends in the empty
        // JSON object.
        return "{}";
    }
    /**
     * There is no catch here: if the activity cannot be found, startActivity's exception reaches
     * the caller; otherwise the result is always true.
     */
    public static boolean startExternalActivity(String packagestr, String activityName, String launchParam) {
        Log.d("cxx", "startExternalActivity111");
        Intent intent = new Intent();
        Log.d("cxx", "startExternalActivity222");
        intent.setClassName(packagestr, activityName);
        Log.d("cxx", "startExternalActivity3333");
        intent.putExtra("launchParam", launchParam);
        Log.d("cxx", "startExternalActivity4444");
        mActivity.startActivity(intent);
        Log.d("cxx", "startExternalActivity5555");
        return true;
    }

    public static boolean startApp(final String packageName, final String activityName, final String launchJsonStr){

        try {
            if(packageName == null || packageName.isEmpty()){
                return false;
            }
            // The start is posted to the UI thread, so true only means the package name was
            // non-empty and the post succeeded; failures inside run are not reported back.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = null;
                    if(activityName != null && !activityName.isEmpty()){
                        intent = new Intent(Intent.ACTION_VIEW);
                        // With a class name, an explicit component is targeted; without one, the
                        // package's launcher intent is used.
                        intent.setComponent(new ComponentName(packageName, activityName));
                    } else {
                        intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                    // No launch intent when the package is not installed
                    if(intent == null){
                        return;
                    }
                    if(launchJsonStr != null && !launchJsonStr.isEmpty()){
                        intent.putExtra("launchParam", launchJsonStr);
                    }
                    mActivity.startActivity(intent);
                }
            });
        } catch (Exception e){
            Log.d("yaojitag", e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public static String getAllPlayerPrefsKeys() {
        String packageName = getHostPackageName();
        // The preferences file is named after the host package, for example
        // "com.example.game.v2.playerprefs".
        String sharedPreferencesName = packageName + ".v2.playerprefs";
        SharedPreferences sp = mActivity.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        // value type per key: 0 = int, 1 = float, 2 = anything else
        Map<String, Integer> keys = new HashMap<>();
        try {
            Map<String, ?> allPrefs = sp.getAll();
            // Example: an Integer "level", a Float "volume" and a String "name" give
            // {"level":0,"volume":1,"name":2}; Long and Boolean values also map to 2.
            for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    keys.put(entry.getKey(), 0);
                } else if (value instanceof Float) {
                    keys.put(entry.getKey(), 1);
                } else {
                    keys.put(entry.getKey(), 2);
                }
            }
            JSONObject jsonObject = new JSONObject(keys);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only when reading or serializing the preferences failed.
        return null;
    }

    public static Object dynamicCallStringMethod(Object instance, String method_name, String arg1) {
        if(instance == null){
            return null;
        }
        try {
            // Only a public method taking exactly one String is found. Null comes back on any
            // failure and also when the method itself returns null.
            Method method = instance.getClass().getMethod(method_name, String.class);
            return  method.invoke(instance, arg1);
        }catch (Exception exception){
            return null;
        }
    }

    public static Object callStaticMethod(String cls, String method){
        // The overloads wrap their arguments into arrays for the general form below.
        return callStaticMethod(cls, method, new Class[]{}, new Object[]{});
    }

    public static Object callStaticMethod(String cls, String method, Class<?> argCls1, Object arg1){
        return callStaticMethod(cls, method, new Class[]{argCls1}, new Object[]{arg1});
    }

    public static Object callStaticMethod(String cls, String method, Class<?> argCls1, Class<?> argCls2, Object arg1, Object arg2){
        return  callStaticMethod(cls, method, new Class[]{argCls1, argCls2}, new Object[]{arg1, arg2});
    }

    public static Object callStaticMethod(String cls, String method, Class<?>[] argCls, Object[] args){
        Object ret = null;
        try{
            Class<?> targetClass = Class.forName(cls);
            Method method_ = targetClass.getMethod(method, argCls);
            // A null receiver works only for static methods; getMethod finds public methods only.
            // Failures are logged and give null.
            ret = method_.invoke(null, args);

        } catch (Exception e){
            Log.e("cxx", "exception " + e.getMessage());
        }
        return  ret;
    }

    public static boolean isClassExist(String className){
        try{
            // Class.forName also initializes the class, so its static initializers run during this
            // check.
            Class.forName(className);
        } catch (Exception e){
            return  false;
        }
        return true;
    }

    public static void downloadApk(String apkUrl){
    }

    private static void showDialog(){

    }

    private static void canceledDialog(){

    }

}
