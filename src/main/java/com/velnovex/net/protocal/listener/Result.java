/*
 * Collects the reply models of one batch of requests. The list is created on the first add, so a
 * caller must treat a null list as meaning no replies at all.
 */
package com.velnovex.net.protocal.listener;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of a ListTask, in the order of the requests. getList() is null when no reply came back.
 */
public class Result {

    private List<BaseData> list;

    public Result() {
    }

    public void add(BaseData data) {
        if (list == null) {
            list = new ArrayList<BaseData>();
        }
        list.add(data);
    }

    public List<BaseData> getList() {
        return list;
    }
}
