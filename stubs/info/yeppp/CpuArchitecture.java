/*
 * Replacement for the Yeppp! library's CPU architecture, which no registry serves: the
 * architecture this machine's Java reports.
 */
package info.yeppp;

public class CpuArchitecture {
	private final String description;

	CpuArchitecture(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
