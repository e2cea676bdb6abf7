/*
 * Carries the result of an update check: the version, a forced-update flag, the check frequency,
 * the package size, the download address and a description. All six are set once through the
 * constructor and read back through getters.
 */
package cn.velnovex.edog.model;

public class UpdateInfo {
	private String ver = null;			// 最新的版本	
	/**
	 * These null and -1 initializers are overwritten by the only constructor, so a field holds -1
	 * only when that value is passed in.
	 */
	private int constraint = -1;	// 强制更新
	private int frequency = -1;		// 检查更新的频率
	private int size = -1;					// 更新包大小
	private String url = null; 		// 下载地址;
	private String des = null;

	public UpdateInfo(String ver, int constraint, int frequency, int size,
			String url, String des) {
		super();
		this.ver = ver;
		this.constraint = constraint;
		this.frequency = frequency;
		this.size = size;
		this.url = url;
		this.des = des;
	}

	public String getVer() {
		return ver;
	}

	public int getConstraint() {
		return constraint;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getDes() {
		return des;
	}

	@Override
	public String toString() {
		return "UpdateInfo [ver=" + ver + ", constraint=" + constraint
				+ ", frequency=" + frequency + ", size=" + size + ", url="
				+ url + ", des=" + des + "]";
	}
}
