/*
 * Keeps the members of the current group for the whole process, both as a map keyed by user_id for
 * lookups and as an ordered list for display. setContactsList replaces both from one list, and
 * ClearData empties both. The name and avatar lookups check the logged-in user first, then the
 * map, and fall back to a default when the id is unknown.
 */
package com.norveren.app.group;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.chatgroup.GetGroupUserList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoManagerNew {

    private static final String TAG = UserInfoManagerNew.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static UserInfoManagerNew instance;

    private Map<String, GetGroupUserList.GroupUser> mGroupUsers;

    /**
     * getContactsList hands out this same object, and it is only cleared and refilled in place, so
     * holders of it see new contents.
     */
    private List<GetGroupUserList.GroupUser> mGroupNumbers;

    UserInfoManagerNew() {
        mGroupUsers = new HashMap<String, GetGroupUserList.GroupUser>();
        mGroupNumbers = new ArrayList<>();
    }

    public void ClearData(){
        mGroupUsers.clear();
        mGroupNumbers.clear();
    }

    public static UserInfoManagerNew getInstance() {
        if (instance == null) {
            instance = new UserInfoManagerNew();
        }
        return instance;
    }

    public List<GetGroupUserList.GroupUser> getContactsList() {
        return mGroupNumbers;
    }

    public String getDisplayName(String userID) {
        String display_name = "";

        // userID must not be null because equals is called on it; the current user's own profile
        // data is used instead of the group entry.
        if (userID.equals(CurrentUserData.getInstance().uid))
            display_name = CurrentUserData.getInstance().nick_name;
        else {
            GetGroupUserList.GroupUser user = mGroupUsers.get(userID);
            // An unknown id gets "车友" followed by the id, e.g. "42" gives "车友42".
            display_name = (user != null)? user.nick_name : "车友" +userID;
        }

        return display_name;
    }

    public String getDisplayAvar(String userID){
        String display_avar = "";

        if (userID.equals(CurrentUserData.getInstance().uid))
            display_avar = CurrentUserData.getInstance().upic;
        else {
            GetGroupUserList.GroupUser user = mGroupUsers.get(userID);
            // An unknown id gets an empty string instead of a portrait.
            display_avar = (user != null)? user.portrait : "";
        }

        return display_avar;
    }

    public void setContactsList(List<GetGroupUserList.GroupUser> data) {
        // A null list leaves the previous members in place.
        if(data == null)
            return;

        mGroupUsers.clear();
        // If a user_id appears twice, the later member wins in the map, while the list keeps both
        // entries.
        for (GetGroupUserList.GroupUser member: data)
            mGroupUsers.put(member.user_id, member);

        mGroupNumbers.clear();
        mGroupNumbers.addAll(data);
    }
}
