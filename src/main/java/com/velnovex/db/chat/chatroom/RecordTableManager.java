package com.velnovex.db.chat.chatroom;

import com.j256.ormlite.dao.Dao;
import com.velnovex.db.AbstractDBM;

/**
 * Data access for chat-room records, keyed by the String id column.
 */
public class RecordTableManager extends AbstractDBM<RecordTable, String> {

    public RecordTableManager(Dao<RecordTable, String> dao) {
        super(dao);
    }
}
