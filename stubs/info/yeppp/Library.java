/*
 * Replacement for the Yeppp! library's CPU queries, which no registry serves. It reads this
 * machine: the architecture from the JVM, the vendor and microarchitecture from /proc/cpuinfo
 * (vendor_id, cpu family and model on x86; CPU implementer and CPU part on Arm).
 */
package info.yeppp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes the CPU of the machine running the JVM. The architecture comes from os.arch, with the
 * two 64-bit names normalised. Vendor and microarchitecture come from /proc/cpuinfo, read again on
 * each call and mapped through the tables. A code that has no match is passed through as read, and
 * a missing field gives "Unknown".
 */
public class Library {
	private static final String[][] VENDORS = {
			{"GenuineIntel", "Intel"}, {"AuthenticAMD", "AMD"}, {"0x41", "ARM"}, {"0x42", "Broadcom"},
			{"0x43", "Cavium"}, {"0x48", "HiSilicon"}, {"0x4e", "NVIDIA"}, {"0x51", "Qualcomm"},
			{"0x53", "Samsung"}, {"0x61", "Apple"}, {"0xc0", "Ampere"}};
	private static final String[][] ARM_PARTS = {
			{"0xd03", "Cortex-A53"}, {"0xd04", "Cortex-A35"}, {"0xd05", "Cortex-A55"}, {"0xd07", "Cortex-A57"},
			{"0xd08", "Cortex-A72"}, {"0xd09", "Cortex-A73"}, {"0xd0a", "Cortex-A75"}, {"0xd0b", "Cortex-A76"},
			{"0xd0c", "Neoverse N1"}, {"0xd0d", "Cortex-A77"}, {"0xd40", "Neoverse V1"}, {"0xd41", "Cortex-A78"},
			{"0xd44", "Cortex-X1"}, {"0xd46", "Cortex-A510"}, {"0xd47", "Cortex-A710"}, {"0xd48", "Cortex-X2"},
			{"0xd49", "Neoverse N2"}, {"0xd4f", "Neoverse V2"}};

	/** The first value of each key in /proc/cpuinfo. */
	static Map<String, String> cpuinfo() {
		Map<String, String> values = new HashMap<String, String>();
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon > 0 && !values.containsKey(line.substring(0, colon).trim())) {
					values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
		} catch (IOException e) {
			// an unreadable file leaves the values unknown
		}
		return values;
	}

	private static String lookup(String[][] table, String key) {
		for (String[] row : table) {
			if (row[0].equalsIgnoreCase(key)) {
				return row[1];
			}
		}
		return key;
	}

	public static CpuArchitecture getCpuArchitecture() {
		String arch = System.getProperty("os.arch");
		if (arch.equals("amd64") || arch.equals("x86_64")) {
			return new CpuArchitecture("x86-64");
		} else if (arch.equals("aarch64") || arch.equals("arm64")) {
			return new CpuArchitecture("ARMv8 (AArch64)");
		}
		return new CpuArchitecture(arch);
	}

	public static CpuVendor getCpuVendor() {
		Map<String, String> info = cpuinfo();
		String vendor = info.containsKey("vendor_id") ? info.get("vendor_id") : info.get("CPU implementer");
		return new CpuVendor(vendor == null ? "Unknown" : lookup(VENDORS, vendor));
	}

	public static CpuMicroarchitecture getCpuMicroarchitecture() {
		Map<String, String> info = cpuinfo();
		if (info.containsKey("CPU part")) {
			return new CpuMicroarchitecture(lookup(ARM_PARTS, info.get("CPU part")));
		} else if (info.containsKey("cpu family")) {
			return new CpuMicroarchitecture("Family " + info.get("cpu family") + " Model " + info.get("model"));
		}
		return new CpuMicroarchitecture("Unknown");
	}
}
