/*
 * Decides whether this app is in the foreground, opens other apps by package name, and stores the
 * app's settings and timestamps in one private SharedPreferences file. isAppOpen picks a detection
 * path by SDK level: running tasks up to Lollipop MR1, usage stats on Marshmallow when usage
 * access is granted, and a plain false on N and later or without access. Each setter and getter is
 * a thin wrapper over one of the typed putValue/getValue overloads at the bottom, all sharing the
 * file named by CL_CHOPSTICKS_CLEAN. Getters pass the default that is returned when the key has
 * never been written.
 */
package com.pridatra.cute.clean.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * 检测当前在前台运行的进程
 *
 */

public class UtilProcess {
    //sp保存的文件名称
    private static String CL_CHOPSTICKS_CLEAN = "cl_chopsticks_clean";
    /**
     * Each key below is read back with the same type it was written with; SharedPreferences throws
     * ClassCastException if, for example, an int key is later read with getLong.
     */
    private static String CL_QUERY_START_COUNT = "cl_query_start_count";
    //电池的温度
    private static String CL_BATTERY_TEMP = "cl_battery_temp";
    //设置选项卡的样式
    private static String CL_IS_TAB_TYPE = "cl_is_tab_type";
    //定时器的时间设置
    private static String CL_RECEIVER_TIME = "cl_receiver_time";
    /**
     * Despite its name, this key stores the long value written by setRegularTime.
     */
    private static String CL_RECEIVER_NAME = "cl_receiver_name";
    private static String CL_CHECKBOX_A = "cl_checkbox_a";
    private static String CL_RADIO_BUTTON_A = "cl_radio_button_a";
    private static String CL_RADIO_BUTTON_B = "cl_radio_button_b";
    private static String CL_RADIO_BUTTON_C = "cl_radio_button_c";
    private static String CL_RADIO_BUTTON_D = "cl_radio_button_d";
    private static String CL_RADIO_BUTTON_E = "cl_radio_button_e";
    //是否开启通知栏
    private static String CL_NOTIFY_IS_OPEN = "cl_notify_is_open";

    //相册的扫描时间
    private static String CL_PHOTO_SCAN_TIME = "cl_photo_scan_time";
    /**
     * These timing keys hold long millisecond values; some getters default to a time relative to
     * now and others to a fixed small value, so callers must not assume one meaning for all.
     */
    private static String CL_CLEAN_BATTERY_TIME = "cl_clean_battery_time";
    private static String CL_CLEAN_CPU_TIME = "cl_clean_cpu_time";
    private static String CL_CLEAN_RUBBISH_TIME = "cl_clean_rubbish_time";
    private static String CL_CLEAN_MEMORY_TIME = "cl_clean_memory_time";
    private static String CL_CLEAN_TOTAL_TIME = "cl_clean_total_time";
    //扫描的分数
    private static String CL_CLEAN_SCORE_NUMBER = "cl_clean_score_number";
    /**
     * Stores a boolean flag, read and written only through the NoFacebook accessors.
     */
    private static String CL_NO_FACEBOOK_NUMBER = "cl_no_facebook_number";
    //是否清理完毕
    private static String CL_IS_CLEAN_MEMORY_FINISH = "cl_is_clean_memory_finish";
    //亮度是否开启
    private static String CL_BRIGHTNESS_TURN_ON = "cl_brightness_turn_on";
    //检测前台展示的程序
    private static String CL_CHECK_PROCESS_TIME = "cl_check_process_time";
    /**
     * Read and written only as a long, defaulting to 0 when unset.
     */
    private static String CL_CHECK_SCAN_PROCESS_TIME = "cl_check_scan_process_time";
    //检测是否为低电率
    private static String CL_CHECK_LOW_BATTERY_TIME = "cl_check_low_battery_time";
    //检测是否为低电率的推送
    private static String CL_CHECK_LOW_POWER_PUSH_TIME = "cl_check_low_power_push_time";
    //显示首页广告的时机
    private static String CL_SHOW_HOME_AD_TIME = "cl_show_home_ad_time";

    /* 判断当前应用是否处于显示状态或用户正在使用中  */
    public static boolean isAppOpen(Context ctx){
        String topAppName = null;
        boolean flag = false;
        // SDK 22 and below use the running-tasks list; SDK 23 needs usage access; SDK 24 and above
        // always report false.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            topAppName = getTopActivity(ctx);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return false;
        }else if(hasPermission(ctx)){
            topAppName = getTopApp(ctx);
        }else{
            return false;
        }
        Log.d("--------------","   topAppName:" + topAppName);
        // A null name (no running task found) is treated as open; getTopApp itself never returns
        // null because it starts from this app's package name.
        if(topAppName == null){
            flag = true;
        }else{
            // True only when the most recent package is exactly this app's package; any other app
            // in front gives false.
            if(topAppName.equals(ctx.getPackageName())){
                flag = true;
            }else{
                flag = false;
            }
        }
        return flag;
    }

    private static String getTopProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // Returns the first entry of the system's process list; an empty list makes get(0) throw
        // IndexOutOfBoundsException, which is not caught here.
        return runningAppProcesses.get(0).processName;//（int position: 这个数字表示在进程队列中的位置）
    }
    private static String getTopActivity(Context context) {
        String processName = null;
        try{
            Log.d("-------------","  ee");
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for at most one task, the one on top; an empty result throws
            // IndexOutOfBoundsException, caught below so the method returns null.
            ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
            processName = cn.getPackageName();
        }catch (IndexOutOfBoundsException err){
            Log.d("-------------","  ee:" + err.getMessage());
            return processName;
        }
        return processName;
    }

    private static boolean hasPermission(Context ctx) {
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Stays 0 on KitKat and earlier because the check is skipped, and 0 equals
        // AppOpsManager.MODE_ALLOWED, so those versions report true.
        int mode = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Checks the usage-stats op for this app's own uid and package without throwing; only
            // MODE_ALLOWED counts as granted, so a default or denied mode gives false.
            mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), ctx.getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /* 获取正在显示的应用名称 */

    private static String getTopApp(Context context) {
        // Starts as this app's own package, so an unavailable service or an empty usage window
        // reports this app as the top one.
        String topPackage = context.getPackageName();
        UsageStatsManager m = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (m != null) {
            long now = System.currentTimeMillis();
            //获取60秒之内的应用数据
            List<UsageStats> stats = m.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 1000 * 60, now);
            if (stats != null && !stats.isEmpty()) {
                //取得最近运行的一个app，即当前运行的app
                int index = 0;
                for (int i= 0;i<stats.size();i++){
                    // Keeps the index with the largest getLastTimeUsed; the strict comparison
                    // keeps the earlier entry on a tie, e.g. times A=100, B=250, C=250 select B at
                    // index 1.
                    if(stats.get(i).getLastTimeUsed()> stats.get(index).getLastTimeUsed()){
                        index = i;
                    }
                }
                topPackage = stats.get(index).getPackageName();
            }
            LogDebug.d("top running app is :1111 "+topPackage);
        }
        return topPackage;
    }

    /* 打开其它应用程序 */

    public static void openApp(Context context, String packageName) {
        Intent launchIntent =  context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed, or has no launcher activity, has no launch intent.
        if (launchIntent != null)
            context.startActivity(launchIntent);
    }

    public static void setQueryCount(Context ctx, int value){
        // Written as an int, so it must be read with the int getValue, as getQueryCount does.
        putValue(ctx, CL_QUERY_START_COUNT,value);
    }
    public static int getQueryCount(Context ctx){
        return getValue(ctx,CL_QUERY_START_COUNT,0);
    }
    //获取电池的温度
    public static void setBatteryTemp(Context ctx, String value){
        putValue(ctx, CL_BATTERY_TEMP,value);
    }
    public static String getBatteryTemp(Context ctx){
        // Stored as a String, not a number; when nothing is saved the caller gets "37.0".
        return getValue(ctx, CL_BATTERY_TEMP,"37.0");
    }
    //设置选项卡的样式
    public static void setSwitchTabs(Context ctx, boolean tabs){
        putValue(ctx,CL_IS_TAB_TYPE,tabs);
    }
    public static boolean getSwitchTabs(Context ctx){
        return getValue(ctx,CL_IS_TAB_TYPE,false);
    }
    //定时器的时间设置
    public static void setReceiverTime(Context ctx, long time){
        putValue(ctx,CL_RECEIVER_TIME,time);
    }
    public static long getReceiverTime(Context ctx){
        // The default 60 * 60 * 1000L is 3,600,000 ms, one hour.
        return getValue(ctx,CL_RECEIVER_TIME,60 * 60 * 1000L);
    }
    //定时器的时间设置
    public static void setRegularTime(Context ctx, long time){
        putValue(ctx,CL_RECEIVER_NAME,time);
    }
    public static long getRegularTime(Context ctx){
        return getValue(ctx,CL_RECEIVER_NAME,0L);
    }

    public static void setCheckBoxValue(Context ctx, boolean value){
        putValue(ctx,CL_CHECKBOX_A,value);
    }
    public static boolean getCheckBoxValue(Context ctx){
        return getValue(ctx,CL_CHECKBOX_A,false);
    }
    public static void setRadioButtonAValue(Context ctx, boolean value){
        putValue(ctx,CL_RADIO_BUTTON_A,value);
    }
    public static boolean getRadioButtonAValue(Context ctx){
        return getValue(ctx,CL_RADIO_BUTTON_A,false);
    }
    public static void setRadioButtonBValue(Context ctx, boolean value){
        putValue(ctx,CL_RADIO_BUTTON_B,value);
    }
    public static boolean getRadioButtonBValue(Context ctx){
        // Unlike the other radio-button values, B defaults to true when never saved.
        return getValue(ctx,CL_RADIO_BUTTON_B,true);
    }

    public static void setRadioButtonCValue(Context ctx, boolean value){
        putValue(ctx,CL_RADIO_BUTTON_C,value);
    }
    public static boolean getRadioButtonCValue(Context ctx){
        return getValue(ctx,CL_RADIO_BUTTON_C,false);
    }

    public static void setRadioButtonDValue(Context ctx, boolean value){
        putValue(ctx,CL_RADIO_BUTTON_D,value);
    }
    public static boolean getRadioButtonDValue(Context ctx){
        return getValue(ctx,CL_RADIO_BUTTON_D,false);
    }

    public static void setRadioButtonEValue(Context ctx, boolean value){
        putValue(ctx,CL_RADIO_BUTTON_E,value);
    }
    public static boolean getRadioButtonEValue(Context ctx){
        return getValue(ctx,CL_RADIO_BUTTON_E,false);
    }

    //设置是否开启通知栏
    public static void setIsOpenNotify(Context ctx, boolean isOpen){
        putValue(ctx,CL_NOTIFY_IS_OPEN,isOpen);
    }
    public static boolean getIsOpenNotify(Context ctx){
        // Defaults to true, so the notification is treated as enabled until set otherwise.
        return getValue(ctx,CL_NOTIFY_IS_OPEN,true);
    }

    //设置相册的扫描时间
    public static void setScanPhotoTime(Context ctx, long time){
        LogDebug.d("------------  :"+time);
        putValue(ctx,CL_PHOTO_SCAN_TIME,time);
    }
    public static long getScanPhotoTime(Context ctx){
        // The default is recomputed on every call as now minus 46,800,000 ms (13 hours), so an
        // unset value keeps moving with the clock; 13 * 60 * 60 * 1000 still fits in an int before
        // the subtraction.
        return getValue(ctx,CL_PHOTO_SCAN_TIME,System.currentTimeMillis() - 13 * 60 * 60 * 1000);
    }

    //设置清理电池的时间
    public static void setCleanBatteryTime(Context ctx, long time){
        putValue(ctx,CL_CLEAN_BATTERY_TIME,time);
    }
    public static long getCleanBatteryTime(Context ctx){
        // When unset the default is 360,000 ms (6 minutes) after the current time, recomputed on
        // each call.
        return getValue(ctx,CL_CLEAN_BATTERY_TIME,System.currentTimeMillis() + 6 * 60 * 1000);
    }

    //设置清理CPU的时间
    public static void setCleanCPUTime(Context ctx, long time){
        putValue(ctx,CL_CLEAN_CPU_TIME,time);
    }
    public static long getCleanCPUTime(Context ctx){
        // The default works out to 1000 ms, a fixed value rather than one relative to now; the
        // rubbish and memory getters below use the same default.
        return getValue(ctx,CL_CLEAN_CPU_TIME,0 * 60 * 60 * 1000 +  1000L);
    }
    //设置清理缓存的时间
    public static void setCleanRubbishTime(Context ctx, long time){
        putValue(ctx,CL_CLEAN_RUBBISH_TIME,time);
    }
    public static long getCleanRubbishTime(Context ctx){
        return getValue(ctx,CL_CLEAN_RUBBISH_TIME,0 * 60 * 60 * 1000 +  1000L);
    }
    //设置清理内存的时间
    public static void setCleanMemoryTime(Context ctx, long time){
        putValue(ctx,CL_CLEAN_MEMORY_TIME,time);
    }
    public static long getCleanMemoryTime(Context ctx){
        return getValue(ctx,CL_CLEAN_MEMORY_TIME,0 * 60 * 60 * 1000 +  1000L);
    }
    //设置总体内存占比，清理时间点
    public static void setCleanTotalTime(Context ctx, long time){
        putValue(ctx,CL_CLEAN_TOTAL_TIME,time);
    }
    public static long getCleanTotalTime(Context ctx){
        // When unset the default is 300,000 ms (5 minutes) after the current time, recomputed on
        // each call.
        return getValue(ctx,CL_CLEAN_TOTAL_TIME,System.currentTimeMillis() + 5*60 * 1000);
    }
    //记录并保存扫描分数
    public static void setScoreNumber(Context ctx, int lastValue){
        putValue(ctx,CL_CLEAN_SCORE_NUMBER,lastValue);
    }
    //获取上次扫描后的分数
    public static int getScoreNumber(Context ctx){
        // Returns 75 until a score has been saved.
        return getValue(ctx,CL_CLEAN_SCORE_NUMBER,75);
    }
    public static void setSendNoFacebook(Context context, boolean value){
        putValue(context,CL_NO_FACEBOOK_NUMBER,value);
    }
    public static boolean getSendNoFacebook(Context context, boolean defValue){
        // The caller's defValue is only the fallback when no value is saved.
        return getValue(context,CL_NO_FACEBOOK_NUMBER,defValue);
    }

    //设置清理完毕
    public static void setCleanMemoryFinish(Context context, boolean value){
        putValue(context,CL_IS_CLEAN_MEMORY_FINISH,value);
    }
    public static boolean getCleanMemoryFinish(Context context, boolean defValue){
        return getValue(context,CL_IS_CLEAN_MEMORY_FINISH,defValue);
    }
    //设置亮度
    public static void setBrightnessAutoOn(Context context, boolean value){
        putValue(context,CL_BRIGHTNESS_TURN_ON,value);
    }
    public static boolean getBrightnessAutoOn(Context context, boolean defValue){
        return getValue(context,CL_BRIGHTNESS_TURN_ON,defValue);
    }
    //检测所有展示在前台的应用
    public static void setCheckProcessTime(Context ctx, long time){
        putValue(ctx,CL_CHECK_PROCESS_TIME,time);
    }
    public static long getCheckProcessTime(Context ctx){
        // 0 when unset, which callers comparing against the current time will see as far in the
        // past; the other check and ad times below use the same default.
        return getValue(ctx,CL_CHECK_PROCESS_TIME,0L);
    }

    public static void setCheckScanProcessTime(Context ctx, long time){
        putValue(ctx,CL_CHECK_SCAN_PROCESS_TIME,time);
    }
    public static long getCheckScanProcessTime(Context ctx){
        return getValue(ctx,CL_CHECK_SCAN_PROCESS_TIME,0L);
    }

    //检测是否为低电率
    public static void setCheckLowBatteryTime(Context ctx, long time){
        putValue(ctx,CL_CHECK_LOW_BATTERY_TIME,time);
    }
    public static long getCheckLowBatteryTime(Context ctx){
        return getValue(ctx,CL_CHECK_LOW_BATTERY_TIME,0L);
    }

    //检测是否为低电率 发送推送的
    public static void setCheckLowPowerPushTime(Context ctx, long time){
        putValue(ctx,CL_CHECK_LOW_POWER_PUSH_TIME,time);
    }
    public static long getCheckLowPowerPushTime(Context ctx){
        return getValue(ctx,CL_CHECK_LOW_POWER_PUSH_TIME,0L);
    }
    //检测是否符合展示首页广告的条件
    public static void setShowHomeAdTime(Context ctx, long time){
        putValue(ctx,CL_SHOW_HOME_AD_TIME,time);
    }
    public static long getShowHomeAdTime(Context ctx){
        return getValue(ctx,CL_SHOW_HOME_AD_TIME,0L);
    }


    public static void putValue(Context context,String key, int value) {
        // Every overload opens the same private file by name, so all accessors share one store.
        SharedPreferences.Editor sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        // commit writes to disk synchronously on the calling thread; its boolean success result is
        // ignored here.
        sp.commit();
    }

    public static int getValue(Context context,String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE);
        // Returns defValue only when the key is missing.
        return sp.getInt(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.commit();
    }

    public static String getValue(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putValue(Context context,String key, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static boolean getValue(Context context,String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE);
        // Returns defValue only when the key is missing; a key saved with another type throws
        // instead.
        return sp.getBoolean(key, defValue);
    }
    public static void putValue(Context context,String key, long value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE).edit();
        // Stored with putLong, so it must be read with the long getValue, not the int one.
        sp.putLong(key, value);
        sp.commit();
    }

    /**
     * defValue is the default returned when the key is absent.
     */
    public static long getValue(Context context,String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(CL_CHOPSTICKS_CLEAN, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
}
