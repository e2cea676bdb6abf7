/*
 * Public-field holder for a gold task result: a ret code, a gold total, log_nums and three
 * GoldTask lists; GoldData groups the same three lists without the other fields.
 */
package cn.velnovex.edog.model;

import java.util.List;

public class AllGoldTask {

	public int ret;

	public long gold;

	public int log_nums;

	public List<GoldTask> daily;

	public List<GoldTask> weekly;

	public List<GoldTask> achieve;

	@Override
	public String toString() {
		return "AllGoldTask [ret=" + ret + ", gold=" + gold + ", log_nums="
				+ log_nums + ", daily=" + daily + ", weekly=" + weekly
				+ ", achieve=" + achieve + "]";
	}

	public static class GoldData {

		public List<GoldTask> daily;

		public List<GoldTask> weekly;

		public List<GoldTask> achieve;

		@Override
		public String toString() {
			return "GoldData [daily=" + daily + ", weekly=" + weekly
					+ ", achieve=" + achieve + "]";
		}
	}

}
