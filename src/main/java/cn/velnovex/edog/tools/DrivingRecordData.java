/*
 * Plain holder for one set of recording settings, compared field by field.
 */
package cn.velnovex.edog.tools;

public class DrivingRecordData {

	public int width; // 视频宽度

	public int height; // 视频高度

	public int length; // 视频时长

	public long space; // 存储空间

	public int fluency; // 流畅度

	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (o instanceof DrivingRecordData) {
			DrivingRecordData other = (DrivingRecordData) o;
			// Equal only when all five fields match; a null or non-DrivingRecordData argument
			// fails instanceof and gives false.
			if (this.width == other.width && this.height == other.height && this.length == other.length && this.space == other.space && this.fluency == other.fluency) {
				b = true;
			}
		}
		return b;
	}
	 
}
