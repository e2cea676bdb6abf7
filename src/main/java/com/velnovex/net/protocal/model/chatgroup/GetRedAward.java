/*
 * Builds a lottery request under NetManager.BASE_REDGIFT_URL from start and end city codes, the
 * uid and a source fixed at "2" by the constructor. data holds the result as a RedDetail.
 */
package com.velnovex.net.protocal.model.chatgroup;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

public class GetRedAward extends BaseData {

	public static class RedDetail {
		public String url;
		public int code;
		public String img;
		public String lottery_name;
		public String prize_type;
		public String coupon_code;
		public String thumb_img;
	}

	private String start_citycode;
	private String end_citycode;
	private String uid;
	private String source;

	public GetRedAward(String start_citycode, String end_citycode, String uid) {
		super();
		this.start_citycode = start_citycode;
		this.end_citycode = end_citycode;
		this.uid = uid;
		this.source = "2";
		urlSuffix = "/active/magic/lottery";
	}

	public RedDetail data;

	@Override
	public String getUrl() {
		return NetManager.BASE_REDGIFT_URL + urlSuffix;
	}

	/**
	 * isAddToken always answers false for GetRedAward, whatever BaseData returns by default.
	 */
	@Override
	public boolean isAddToken() {
		return false;
	}
}
