/*
 * Callbacks for record playback: the record now playing, new records with an insert flag, comment
 * user names with an update flag, and a stop.
 */
package com.norveren.app.chatroom;

import com.velnovex.db.chat.chatroom.RecordTable;
import com.velnovex.net.protocal.model.chatroom.Record;

import java.util.ArrayList;
import java.util.List;

public interface RecordPlayCallback
{
    public void updatePlayingRecord(RecordTable record);
    public void onNewRecord(List<Record> records, boolean insert);
    public void onUpdateComment(ArrayList<String> userNames, boolean update);
    public void onRecordStop();
}
