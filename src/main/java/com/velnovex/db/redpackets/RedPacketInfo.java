/*
 * Saves one red-packet record through the shared database helper and, in the same call, derives a
 * notice entry from it. The record's unit label is chosen from stype. Its read flag is carried
 * over from any stored row with the same id.
 */
package com.velnovex.db.redpackets;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.notice.Notice;

public class RedPacketInfo {
		@DatabaseField(id = true)
		public String id;
		@DatabaseField
		public String amount;
		@DatabaseField
		public String description;
		@DatabaseField
		public int stype;
		@DatabaseField
		public String url;
		@DatabaseField
		public int status;
		@DatabaseField
		public String uid;
		@DatabaseField
		public long time;
		@DatabaseField
		public String title;
		@DatabaseField
		public int type;
		@DatabaseField
		public int isread;  //1，已读。0，未读
		@DatabaseField
		public String unit;
		@DatabaseField
		public int msg_type;
		
		/**
		 * 插入通知消息和红包消息到数据库
		 * @param context
		 */
		public void insert2DB(Context context) {
		    RedPacketInfo info=this;
			// 插入数据库
			isread = 0;// 默认为未读信息
			RedPacketsDBM redpacketdbm = DataBaseHelper.getInstance(context).getRedPacketsDBM();
			// The lookup comes before the write so an existing row keeps its read state; a new id
			// stays unread (0).
			RedPacketInfo redpacketinfo = redpacketdbm.getOneById(id);
			if (stype == 0) {
				unit = "元";
			} else if (stype == 1) {
				unit = "金豆";
			}
			if (redpacketinfo != null)
				isread = redpacketinfo.isread;
			DataBaseHelper.setContext(context);
		    // addOne receives this same object, so the isread and unit values set above are the
		    // ones written.
		    DataBaseHelper.getInstance(context).getRedPacketsDBM().addOne(info);

			// 插入到通知消息列表的文字说明
			Notice notice = new Notice();
			// The notice is keyed by the packet time as text, so two packets with the same time
			// produce the same notice id.
			notice.id =  time+"";
			notice.type = type;
			// Status 0 reuses the packet title; any other status builds a sentence from amount
			// followed by the unit label.
			if (info.status==0) {
				notice.title =  info.title;
			}else{
				notice.title =  "你收到一个"+info.amount + unit + "的红包";
			}
			notice.nfuid =  info.uid;
			// The notice is always stored as read, whatever the packet's own isread value is.
			notice.isread = 1;
			notice.time = info.time;
			DataBaseHelper.setContext(context);
			DataBaseHelper.getInstance().getNoticeDBManager().addOne(notice);
		}
	}
