/*
 * Reads CPU details from /proc/cpuinfo and sysfs files and falls back to fixed values when a file
 * cannot be read. getCpuInfo joins getCurCpuFreq, converted from kHz to MHz, with a localized
 * label and getNumCores. getCPUTemperature picks a thermal zone file from the core count, so its
 * result depends on getNumCores. The three frequency readers share one open-read-close pattern
 * over cpu0's cpufreq files and return 0 on failure.
 */
package com.pridatra.cute.clean.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dust.clear.ola.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CPUInfo {

	/**
	 * These paths cover cpu0 only; cpufreq files report frequencies in kHz.
	 */
	private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	private static final String kCpuInfoMinFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
	private static final String kCpuInfoCurFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
	
	/**
	 * Returns the text after the first colon of the first line containing "Hardware", leading
	 * space included, so "Hardware : XYZ" gives " XYZ"; with no such line or an IOException,
	 * Build.HARDWARE is used.
	 */
	public static String getCpuName() {
		String hardware = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text;
			while ((text = br.readLine()) != null) {
				if (text.contains("Hardware")) {
					hardware = text.split(":")[1];
					br.close();
					return hardware;
				}
			}
			br.close();
		} catch (IOException e) {

		}

		hardware = Build.HARDWARE;
		return hardware;
	}

	public static int getNumCores() {
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new FileFilter() {
				// Pattern.matches needs the whole name to match, so cpu0 through cpu9 count while
				// "cpufreq" and "cpu10" do not; at most 10 cores are reported.
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			});

			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as listFiles returning null for an unreadable directory, reports
			// one core.
			return 1;
		}

	}

	public static String getCpuInfo(Context context) {

		int cpuCurFreq = getCurCpuFreq();
		String numCores = context.getString(R.string.cores_num) + CPUInfo.getNumCores();

		// Integer division truncates, so 1804800 kHz shows as "1804MHz"; an unreadable frequency
		// shows "0MHz".
		return cpuCurFreq / 1000 + "MHz\n" + numCores;
	}

	public static int getCPUTemperature() {
		// The zone index is the core count minus one, so 8 cores read thermal_zone7.
		String str = "/sys/class/thermal/thermal_zone" + (getNumCores() - 1) + "/temp";
		int temperature = 41;
		String temp;
		try {
			FileReader fr = new FileReader(str);
			BufferedReader br = new BufferedReader(fr);
			Log.d("CPUInfo", "localBufferedReader:" + br+" str.length():" + str.length());
			if ((temp = br.readLine()) != null) {
				// A 5-character reading is taken as millidegrees; the int division truncates
				// before Math.round, so "45900" gives 45. Other lengths besides 2 keep the default
				// 41.
				if (temp.length() == 5) {
				  temperature = Math.round(Integer.parseInt(temp) / 1000);
					
				}else if (temp.length() == 2) {
					temperature = Integer.parseInt(temp);
				}
				Log.d("CPUInfo cpu", "temp:" + temperature+" str.length():" + temp.length());
				// The two adjustments run in sequence, so 65 becomes 55 and then 47, while exactly
				// 60 is left unchanged.
				if (temperature > 60) {
					temperature = temperature - 10;
				}
				if (temperature < 60 && temperature > 50) {
					temperature = temperature - 8;
				}
				br.close();
				return temperature;
			} else {
				br.close();
				return temperature;
			}

		} catch (IOException e) {
			Log.d("CPUInfo", "getCPUTemperature():" + e.getLocalizedMessage());
			return temperature;
		}

	}

	/**
	 * Returns the first line of the file parsed as an int after trimming, or 0 when the file
	 * cannot be opened or read.
	 */
	public static int getMaxCpuFreq() {
		int result = 0;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		String path = kCpuInfoMaxFreqFilePath;
		try {
			fileReader = new FileReader(path);

		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		try {
			bufferedReader = new BufferedReader(fileReader);
			String str = bufferedReader.readLine();
			result = Integer.parseInt(str.trim());

		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return result;
		} catch (IOException io) {
			io.printStackTrace();
			return result;
		}
		finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Same pattern as getMaxCpuFreq, over the minimum-frequency file.
	 */
	public static int getMinCpuFreq() {
		int result = 0;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		String path = kCpuInfoMinFreqFilePath;
		try {
			fileReader = new FileReader(path);

		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		try {
			bufferedReader = new BufferedReader(fileReader);
			String str = bufferedReader.readLine();
			result = Integer.parseInt(str.trim());

		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return result;
		} catch (IOException io) {
			io.printStackTrace();
			return result;
		}
		finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Same pattern as getMaxCpuFreq, over cpu0's current scaling frequency.
	 */
	public static int getCurCpuFreq() {
		int result = 0;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		String path = kCpuInfoCurFreqFilePath;
		try {
			fileReader = new FileReader(path);

		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		try {
			bufferedReader = new BufferedReader(fileReader);
			String str = bufferedReader.readLine();
			result = Integer.parseInt(str.trim());

		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return result;
		} catch (IOException io) {
			io.printStackTrace();
			return result;
		}
		finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
