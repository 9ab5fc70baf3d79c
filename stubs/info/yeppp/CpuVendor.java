/*
 * Replacement for the Yeppp! library's CPU vendor, which no registry
 * serves: the vendor, as /proc/cpuinfo names it.
 */
package info.yeppp;

public class CpuVendor {
	private final String description;

	CpuVendor(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
