/*
 * Request and response model for the ranking list. It sends type, page and size, all as strings.
 * The reply holds totals, the caller's own name, id, picture and rank, and a list of ranked User
 * entries.
 */
package com.velnovex.net.protocal.model;

import com.velnovex.net.protocal.anotation.ReqParams;

import java.util.ArrayList;

/**
 * 获取排行榜列表接口
 *
 */
public class GetTopList extends BaseData {

    public class User {
        public String user_id;
        public String nick_name;
        public String portrait;
        public String ranking;
        public String level_name;
        public String level_value;
    }

    @ReqParams
    private String type;
    /**
     * page is the only public request field, so it can be changed after construction to fetch
     * another page.
     */
    @ReqParams
    public String page;// 页码
    @ReqParams
    private String size;// 每页数量

    public String count;
    public String percent;
    public String uname;
    public String uid;
    public String pic;
    public String user_ranking;// 我的排名
    public ArrayList<User> list;

    public GetTopList(String l_type, String l_page, String l_size) {
        this.type = l_type;
        this.page = l_page;
        this.size = l_size;
        this.urlSuffix = "c=ranking&m=getranking";
    }
}
