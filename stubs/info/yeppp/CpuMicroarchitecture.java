/*
 * Replacement for the Yeppp! library's CPU microarchitecture, which no registry
 * serves: the microarchitecture, as /proc/cpuinfo names it.
 */
package info.yeppp;

public class CpuMicroarchitecture {
	private final String description;

	CpuMicroarchitecture(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
