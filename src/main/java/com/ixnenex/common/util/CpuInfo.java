/*
 * Reads /proc/cpuinfo once, in the private constructor that runs when getInstance first loads the
 * holder class. Each line is matched against a fixed, ordered set of key patterns, and the first
 * pattern that matches wins. From these it records a model name, a short CPU name, a processor
 * count, an architecture number, a feature bit mask and the hardware name. getSummary joins the
 * CPU name, the feature mask and the hardware into one underscore-separated string.
 */
package com.ixnenex.common.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * cpu处理器信息
 * 
 */
public class CpuInfo {

	/**
	 * The JVM initializes this holder, and so builds the single instance and parses the file, only
	 * on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final CpuInfo instance = new CpuInfo();
	}

	public static final CpuInfo getInstance() {
		return InstanceHolder.instance;
	}

	private String bogoMips;
	// 处理器型号
	private String modelName = null;

	/**
	 * Incremented once for each lowercase "processor : n" line that reaches the count pattern.
	 */
	private int processorCount = 0;
	private int cpuArch = 0;
	/**
	 * Bit mask filled by parseFeatures; it stays 0 when no Features line is seen.
	 */
	private int features = 0;
	private String hardware = null;
	private int armFlag;
	private boolean ready = false;
	private String cpuName = null;

	private CpuInfo() {
		InputStreamReader ir = null;
		BufferedReader in = null;
		FileInputStream infile = null;
		String line = null;
		try {
			File file = new File("/proc/cpuinfo");
			infile = new FileInputStream(file);
			ir = new InputStreamReader(infile);
			in = new BufferedReader(ir);

			// Patterns are case-sensitive and use find, so a capitalised "Processor" line is taken
			// as the model name first, and only lowercase "processor" lines reach the count
			// pattern.
			Pattern processorPattern = Pattern.compile("Processor\\s*:\\s*(.*)");
			Pattern modelNamePattern = Pattern.compile("model name\\s*:\\s*(.*)");
			Pattern processorCountPattern = Pattern.compile("processor\\s*:\\s*\\d*");
			Pattern bogoMipsPattern = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
			Pattern featuresPattern = Pattern.compile("Features\\s*:\\s*(.*)");
			// The digit pattern is tried first, so a value such as "7" gives cpuArch 7. A value
			// that starts with a letter, such as "AArch64", falls through to archPattern, which
			// maps it to 8.
			Pattern archNumberPattern = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
			Pattern archPattern = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
			Pattern hardwarePattern = Pattern.compile("Hardware\\s*:\\s*(.*)");
			// Later matches overwrite earlier ones, so with several cores the last model name,
			// BogoMIPS and hardware seen are kept, while Features bits are ORed in across every
			// Features line.
			while ((line = in.readLine()) != null) {
				Matcher m = processorPattern.matcher(line);
				if (m.find()) {
					modelName = m.group(1);
					parseModelName(modelName);
					continue;
				}

				m = modelNamePattern.matcher(line);
				if (m.find()) {
					modelName = m.group(1);
					parseModelName(modelName);
					continue;
				}
				m = processorCountPattern.matcher(line);
				if (m.find()) {
					processorCount++;
					continue;
				}
				m = bogoMipsPattern.matcher(line);
				if (m.find()) {
					bogoMips = m.group(1);
					continue;
				}

				m = featuresPattern.matcher(line);
				if (m.find()) {
					parseFeatures(m.group(1));
					continue;
				}

				m = archNumberPattern.matcher(line);
				if (m.find()) {
					String str = m.group(1);
					try {
						cpuArch = Integer.valueOf(str);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					continue;
				}
				Log.v("CpuInfo", "CPUInfo:pCPUArch1");
				m = archPattern.matcher(line);
				if (m.find()) {
					String str = m.group(1);
					try {
						Log.v("CpuInfo", "CPUInfo str:" + str);
						if (str.equalsIgnoreCase("AArch64")) {
							cpuArch = 8;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					continue;
				}

				m = hardwarePattern.matcher(line);
				if (m.find()) {
					hardware = m.group(1);
					continue;
				}

			}
		} catch (IOException e) {
			try {
				e.printStackTrace();
			} finally {
				try {
					in.close();
					ir.close();
					infile.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			// Closes the reader chain from outermost to innermost once reading ends.
			try {
				in.close();
				ir.close();
				infile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	/**
	 * Keeps the text before the first space as cpuName, so "ARMv7 Processor rev 1" gives "ARMv7".
	 * A name with no space, or one whose first character is a space (indexOf 0), is kept whole.
	 * armFlag becomes 1 when the full name contains "ARM".
	 */
	private void parseModelName(String modelName) {
		if (modelName != null) {
			int space = modelName.indexOf(" ");
			if (space > 0) {
				cpuName = modelName.substring(0, space);
			}else{
				cpuName = modelName;
			}
		}
		if (modelName.contains("ARM")) {
			armFlag = 1;
		}
	}

	/**
	 * Sets one bit for each token found by substring search, so overlapping names all count:
	 * "vfpv3d16" sets 0x10, 0x40 and 0x80. For "swp half thumb fastmult vfp edsp neon" the mask is
	 * 0x23F, which is logged as 575.
	 */
	private void parseFeatures(String features) {
		if (features.contains("swp")) {
			this.features = this.features | 0x1;
		}
		if (features.contains("half")) {
			this.features = this.features | 0x2;
		}
		if (features.contains("thumb")) {
			this.features = this.features | 0x4;
		}
		if (features.contains("fastmult")) {
			this.features = this.features | 0x8;
		}
		if (features.contains("vfp")) {
			this.features = this.features | 0x10;
		}
		if (features.contains("edsp")) {
			this.features = this.features | 0x20;
		}
		if (features.contains("vfpv3")) {
			this.features = this.features | 0x40;
		}
		if (features.contains("vfpv3d16")) {
			this.features = this.features | 0x80;
		}
		if (features.contains("vfpv3d32")) {
			this.features = this.features | 0x100;
		}
		if (features.contains("neon")) {
			this.features = this.features | 0x200;
		}
		if (features.contains("java")) {
			this.features = this.features | 0x400;
		}

		Log.v("CpuInfo", "CPUInfo mFeatures:" + this.features);
	}

	/**
	 * @return 获取cpu信息（处理器名_特性位_硬件名）
	 */
	public String getSummary() {
		// The feature mask is printed in decimal, and a null name or hardware becomes empty. With
		// cpuName "ARMv7", mask 575 and no Hardware line, the result is "ARMv7_575_".
		return nullToEmpty(cpuName) + "_"
				+ nullToEmpty(String.valueOf(features)) + "_"
				+ nullToEmpty(hardware);
	}
}
