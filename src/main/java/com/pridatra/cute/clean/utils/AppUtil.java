/*
 * Static helpers that query Android system services and /proc/meminfo for memory figures,
 * installed packages, running processes, the CPU ABI and the device id, and that turn those
 * figures into display numbers. getParametersBoost derives a memory-use percentage from
 * getAvailMemory (bytes) and getTotalMemory(Context) (kilobytes, scaled by 1024), then lowers it
 * when the time from UtilProcess.getCleanMemoryTime is under two minutes old. getRandom reads and
 * writes a saved score through UtilProcess, so its result depends on earlier calls. Many methods
 * swallow failures and return a fallback such as 0, null, false or an empty string.
 */
package com.pridatra.cute.clean.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Random;

public class AppUtil {

	/**
	 * 系统可用内存
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailMemory(Context context) {
		long availMemory = 0;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			// MemoryInfo.availMem is reported in bytes, which is the unit this method returns.
			am.getMemoryInfo(mi);
			availMemory = mi.availMem;
		} catch (Exception e) {
			// Any exception, such as a null ActivityManager, yields this fixed byte count instead
			// of 0.
			availMemory = 340123648L;
		}
		return availMemory;
	}

	/**
	 * 获取系统总内存，字节
	 * 
	 * @return
	 */
	public static long getTotalMemory() {
		long initial_memory = 0;
		try {
			String path = "/proc/meminfo";
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			// Only the first line is read; splitting on whitespace turns "MemTotal: 3923456 kB"
			// into ["MemTotal:", "3923456", "kB"], so index 1 is the kilobyte count.
			String line = br.readLine();
			String[] arrayOfString = line.split("\\s+");
			for (String num : arrayOfString) {
			}
			// Multiplying by 1024L widens to long before the product, so 3923456 kB becomes
			// 4017618944 bytes without int overflow.
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
			br.close();

		} catch (Exception e) {
			// On any failure the method returns 0.
			e.printStackTrace();
		}

		return initial_memory;
	}

	/**
	 * 获取系统总内存，KB
	 */
	public static long getTotalMemory(Context context) {
		long initial_memory = 0;
		try {
			String path = "/proc/meminfo";
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			// Same parse as the no-argument overload but without scaling, so "MemTotal: 3923456
			// kB" gives 3923456; every exception is swallowed and 0 is returned.
			initial_memory = Integer.valueOf(br.readLine().split("\\s+")[1])
					.intValue();
			br.close();
		} catch (IOException e) {

		} catch (Exception ee) {

		}
		return initial_memory;
	}

	/**
	 * 通过包名获取icon
	 * 
	 * @param packname
	 * @return
	 */
	public static Drawable getAppIcon(Context context, String packname) {
		Drawable appicon = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm
					.getApplicationInfo(packname, 0);
		    // Returns null when the package is unknown or loading the icon fails, including on
		    // OutOfMemoryError.
		    appicon = info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError ee) {
			ee.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return appicon;
	}
	
	/**
     * 判断CPU是否是ARM架构.
     */
    public static boolean isARM() {
    	// Build.CPU_ABI is the primary ABI; a substring test is used, so "armeabi-v7a" matches
    	// while "arm64-v8a" does not.
    	if (Build.CPU_ABI.toLowerCase().contains("armeabi")) {
			return true;
		}
        return false;
    }
    
    
    /**
     * 判断CPU是否是mips架构.
     */
    public static boolean isMIPS() {
    	if (Build.CPU_ABI.toLowerCase().contains("mips")) {
			return true;
		}
        return false;
    }
    
    
    /**
     * 判断CPU是否是x86架构.
     */
    public static boolean isX86() {
    	// The substring test also accepts "x86_64".
    	if (Build.CPU_ABI.toLowerCase().contains("x86")) {
			return true;
		}
        return false;
    }

	/**
	 * 判断app是否安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// Null or empty names return false without asking the PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES widens the lookup to packages removed but whose data was
			// kept; only a thrown NameNotFoundException yields false.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Linear scan of every installed application; a null pkg never matches, and any exception
	 * yields false.
	 */
	public static Boolean isPkgInstall(Context ctx, String pkg) {		
		try {			
			List<ApplicationInfo> installed = ctx.getPackageManager().getInstalledApplications(0);
			for (ApplicationInfo apinfo : installed) {
				if (apinfo.packageName.equals(pkg))
					return true;
			}			
		} catch (Exception e) {}		
		return false;
	}
	
	public static String getDeviceId(Context context) {
        String keyDev = "";        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String devid = tm.getDeviceId();
            // An empty string is returned when there is no telephony service or the id is null or
            // empty.
            if (devid != null && devid.length() > 0) {
                keyDev = new String(devid);
            }        
        } 
        return keyDev;
    }
	
	/**
	 * 判断进程是否在运行
	 * @return
	 */
	public static boolean isProcessRunning(Context context, String processName) {
		boolean isRunning = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
			// The loop does not stop at the first match; any exception, such as a null process
			// list, leaves the result false.
			for(ActivityManager.RunningAppProcessInfo info : lists) {
				if(info.processName.equals(processName)) {
					isRunning = true;
				}
			}
		} catch(Exception ex) {
			
		}
		return isRunning;
	}
	
	 /**
	  * Stays 65 if OutOfMemoryError hits before the stored score is read. randomScore is
	  * nextInt(80) % 16 + 65, so 65..80. A nonzero stored score less than 3 minutes after the last
	  * clean goes up by 5; otherwise randomScore is used. Capped at 95 and saved, so repeated calls
	  * inside the window climb 80, 85, 90, 95.
	  */
	 public static int getRandom(Context context) {
    	// Only OutOfMemoryError is caught; other exceptions from UtilProcess propagate to the
    	// caller.
    	int number=65;
    	try {
    		Random random = new Random();
    		int ran = random.nextInt(80);
    		int randomScore = ran % 16;
    		randomScore = randomScore + 65;
    		number = UtilProcess.getScoreNumber(context.getApplicationContext());
    		LogDebug.d("------------- number 01=="+number);
    		// 3 * 60 * 1000 is 180000 ms, compared against the time read from getCleanTotalTime.
    		if (number != 0 && (System.currentTimeMillis() - UtilProcess.getCleanTotalTime(context.getApplicationContext())) < 3 * 60 * 1000) {
    			number = number + 5;
    			LogDebug.d("------------- number 02=="+number);
        	} else {
        		number = randomScore;
        		LogDebug.d("------------- number 03=="+number);
        	}
    		if (number >= 95) {
    			number = 95;
    		}
    		UtilProcess.setScoreNumber(context.getApplicationContext(), number);
		} catch (OutOfMemoryError e) {
		}
    	
    	return number;
    }
	 
	 
	 /**
	  * Returns 50 unless the used-memory percentage is above 10; exactly 90 also keeps 50.
	  */
	 public static int getParametersBoost(Context context) {
		 int number = 50;
		 long availMemory = AppUtil.getAvailMemory(context.getApplicationContext());
		 long totalMemory = AppUtil.getTotalMemory(context.getApplicationContext()) * 1024;
		 // Example: total 4000000 kB gives 4096000000 bytes; with 1024000000 available, used is
		 // 75%. A total of 0 makes percent non-finite, and the result stays 50.
		 double percent = (double)(totalMemory - availMemory) / totalMemory * 100;
	    	int per = (int) percent;
			if (per > 10 && per < 90 ) {
		         // Inside two minutes of the time from getCleanMemoryTime, 75 drops to 65.
		         if (System.currentTimeMillis() - UtilProcess.getCleanMemoryTime(context) < 2 * 60 * 1000) {
			        per = per - 10;
		         }
		         LogDebug.d("--------------  getParametersBoost:"+per+" ="+ (System.currentTimeMillis() - UtilProcess.getCleanMemoryTime(context) < 1* 60 * 1000));
		         number = per;
	        }else if (per > 90) {
	        	// Above 90% the raw percentage is discarded and one of two fixed values is used.
	        	if (System.currentTimeMillis() - UtilProcess.getCleanMemoryTime(context) < 2 * 60 * 1000) {
	        		number = 80;
	        	}else {
	        		number = 90;
	        	}
	        	
	        }
		 return number;
	 }
	 
	/**
	 * type must be non-null. Returns a size string in kilobytes with two decimals, never below
	 * "0.5KB".
	 */
	public static String parseApkSize(String type,String apkSize) {
		Random random = new Random();
		// nextInt(80) gives 0..79, % 21 gives 0..20, so ran is a percentage from 60 to 80.
		int ran = random.nextInt(80) % 21 + 60;
		int apkLength = 500 * 1024;
		if (apkSize != null && apkSize.length() > 0) {
			try {
				// Fractions are truncated, values beyond int range clamp to Integer.MAX_VALUE, and
				// unparsable text keeps the 512000-byte default.
				apkLength = (int) Double.parseDouble(apkSize);
			} catch (NumberFormatException nfe) {
			} catch (Exception e) {
			}
		}
		int bytes = 0;
		if (type.equals("install")) {
			if (apkLength <= 0) {
				apkLength = 500 * 1024;
			}
			bytes = apkLength;
		}else {
			// Non-install sizes are capped at 40 MiB (41943040 bytes) before scaling.
			if (apkLength > (40 * 1024 * 1024)) {
				apkLength = (40 * 1024 * 1024);
			} else if (apkLength <= 0) {
				apkLength = 500 * 1024;
			}
			// The product is computed in long because 41943040 * 80 exceeds int range; e.g.
			// 1048576 bytes at ran 70 gives 734003.
			bytes = Math.abs((int) (((long) apkLength * ran) / 100));
		}
		 LogDebug.d("000000000000000000  ran:"+ran+" s1:"+apkLength+" number:"+bytes);
		BigDecimal minSize = new BigDecimal("0.5");
		// Rounding is toward zero at two places: 734003 / 1024 = 716.7998 becomes 716.79, giving
		// "716.79KB".
		BigDecimal kb = new BigDecimal(bytes / 1024.0).setScale(2, BigDecimal.ROUND_DOWN);
		// Byte counts under 11 round down to 0.00, so they are reported as the 0.5 minimum.
		if (kb.compareTo(BigDecimal.ZERO) == 0) {
			kb = minSize;
		}
		return kb + "KB";
	 }
}
