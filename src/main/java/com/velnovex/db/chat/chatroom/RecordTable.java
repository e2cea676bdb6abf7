/*
 * ORMLite row for one chat-room voice record, built from either a room Record or an anchor record.
 */
package com.velnovex.db.chat.chatroom;

import android.text.TextUtils;

import java.util.UUID;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velnovex.net.protocal.model.chatroom.AnchorChat;
import com.velnovex.net.protocal.model.chatroom.Record;

/**
 * Only annotated fields are stored. Playback flags, topic_index, datas and type live only in
 * memory and are lost on reload.
 */
@DatabaseTable(tableName = "chatroom_record")
public class RecordTable {
    public boolean playing;
    public boolean played;
    public int topic_index;

    /**
     * Every new object gets a fresh random id, and neither constructor replaces it. Converting the
     * same record twice therefore produces two separate rows.
     */
    @DatabaseField(id = true)
    public String id = UUID.randomUUID().toString();

    @DatabaseField
    public String voice;
    @DatabaseField
    public String uname;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String portrait;
    @DatabaseField
    public String duration;
    @DatabaseField
    public String ctime;
    @DatabaseField
    public String chat_id;
    public String datas;
    public String type;

    public RecordTable() {
    }

    public RecordTable(Record record) {
        this.voice = record.voice;
        this.uname = record.uname;
        this.uid = record.uid;
        this.portrait = record.portrait;
        this.duration = record.duration;
        this.ctime = record.ctime;
        this.chat_id = record.chat_id;
        // Records from this source are always marked type "0".
        this.type = "0";
        if (!TextUtils.isEmpty(record.topic_index)) {
            // A non-numeric topic_index throws NumberFormatException. An empty or null one leaves
            // the index at 0.
            this.topic_index = Integer.valueOf(record.topic_index);
        }
    }

    public RecordTable(AnchorChat.AnchorRecord anchorRecord) {
        this.voice = anchorRecord.voice;
        this.uname = anchorRecord.uname;
        // The anchor's id fills chat_id and headimgurl fills portrait. Uid is not set and stays
        // null.
        this.portrait = anchorRecord.headimgurl;
        this.duration = anchorRecord.duration;
        this.ctime = anchorRecord.ctime;
        this.chat_id = anchorRecord.id;
        this.type = anchorRecord.type;
        this.datas = anchorRecord.datas;
    }

}
