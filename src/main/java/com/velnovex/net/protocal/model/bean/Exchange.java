/*
 * Exchange item model with nested Question and Option entries, serializable through java.io. Its
 * static CREATOR rebuilds an Exchange from a Parcel by reading values in a fixed order.
 */
package com.velnovex.net.protocal.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Exchange implements Serializable {

	private static final long serialVersionUID = 3277259949345623333L;

	public static class Option implements Serializable {

		private static final long serialVersionUID = -4142614688444948688L;

		public String content;
		public String value;
		public int id;
	}

	public static class Question implements Serializable {

		private static final long serialVersionUID = 1L;
		public String id;
		public String type;// 1单选，2多选，3判断，4问答
		public String title;
		public String status;
		public List<Option> option;
	}

	public String eid;
	public String name;
	public String des;
	public String pic_url;
	public String bpic_url;
	public String expire;// 有效期
	public String type;// 1是标准商品，2是虚拟商品
	public String request;// 兑换需要金币数
	public String status;// 商品状态：0关闭，1开启
	public String time;// 更新时间
	public String degree;// 兑换剩余次数，-1为无限次
	public String total;// 兑换所需价格，单位为元
	public String forbid;// 0未被禁止兑换該商品，1已被禁止
	public String forbid_reason;// 被禁止兑换原因
	public int cost_type;// 虚拟商品时长，1月剩余、2周剩余、3天剩余、4小时剩余
	public List<Question> question;

	// 从Parcel还原
	public static final Parcelable.Creator<Exchange> CREATOR = new Parcelable.Creator<Exchange>() {

		@Override
		public Exchange[] newArray(int size) {
			return new Exchange[size];
		}

		// Reads 14 strings in order, eid through forbid_reason, then a list into a new ArrayList
		// with a null class loader. The order must match the order in which the parcel was
		// written, or values land in the wrong fields. cost_type is never read and stays 0, and
		// Option and Question are not Parcelable themselves.
		@Override
		public Exchange createFromParcel(Parcel source) {
			Exchange mExchange = new Exchange();
			mExchange.eid = source.readString();
			mExchange.name = source.readString();
			mExchange.des = source.readString();
			mExchange.pic_url = source.readString();
			mExchange.bpic_url = source.readString();
			mExchange.expire = source.readString();
			mExchange.type = source.readString();
			mExchange.request = source.readString();
			mExchange.status = source.readString();
			mExchange.time = source.readString();
			mExchange.degree = source.readString();
			mExchange.total = source.readString();
			mExchange.forbid = source.readString();
			mExchange.forbid_reason = source.readString();
			mExchange.question = new ArrayList<Question>();
			source.readList(mExchange.question, null);
			return mExchange;
		}
	};

}
