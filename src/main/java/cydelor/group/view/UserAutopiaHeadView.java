/*
 * Builds the header of a user's profile page showing avatar, name, level badge, gender icon and
 * car model, then fills the rest from a GetUserInfo request. The public constructor sets the name
 * and avatar fields, inflates the layout in init, and then calls getData, whose callbacks update
 * the inflated views, report friendship to the activity's listener, or fall back to
 * getFailSetNull. The readLevel methods look up experience values for a user's level in a JSON
 * asset, read through readAssetsJsonFile.
 */
package cydelor.group.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.bean.LevelBean;
import cydelor.group.utils.Utils;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetUserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车派头部View
 */
public class UserAutopiaHeadView extends LinearLayout {
    /**
     * Kept as UserAutopiaActivity rather than Context because the request callbacks call
     * getListener on it and readAssetsJsonFile opens assets through it.
     */
    private UserAutopiaActivity context;
    private RoundImageView mImageUpic;
    private TextView text_username, text_userlevel, tv_car_model;
    private LayoutInflater inflater;
    /**
     * Both are read by init, so they must be assigned before init runs.
     */
    private String upic, uname;

    /**
     * The order matters: the fields are set before init reads them, and init inflates the views
     * before getData starts the request whose callbacks write to those views.
     */
    public UserAutopiaHeadView(UserAutopiaActivity context, String uid, String upic, String uname) {
        super(context);
        this.upic = upic;
        this.uname = uname;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        init();
        getData(uid);
    }

    /**
     * Used for XML inflation; it neither inflates the layout nor sets the activity, and only the
     * other constructor runs init and getData.
     */
    public UserAutopiaHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shown on network error or failure: the badge shows level 0 and the car label shows the
     * unknown-model text, while the name and avatar set in init stay as they were.
     */
    public void getFailSetNull() {
        setLevel(0);
        tv_car_model.setText("未知车型");
    }

    /**
     * The layout is inflated into this view, so findViewById resolves the children here.
     */
    private void init() {
        inflater.inflate(R.layout.activity_user_autopia_head, this);
        mImageUpic = (RoundImageView) findViewById(R.id.user_autopia_usermsg_upic);
        text_username = (TextView) findViewById(R.id.text_username);
        tv_car_model = (TextView) findViewById(R.id.text_usercar);
        text_userlevel = (TextView) findViewById(R.id.text_userlevel);
        text_username.setText(uname);
        // An empty or null picture name shows the bundled default avatar instead of loading by
        // name.
        if (TextUtils.isEmpty(upic)) {
            mImageUpic.setImageResource(R.drawable.upic_default);
        } else {
            Utils.LoadImageByName(mImageUpic, upic);
        }
    }

    /**
     * One asynchronous request per call, and each callback acts only when the returned data is a
     * GetUserInfo.
     */
    public void getData(String uid) {
        GetUserInfo getUserInfo = new GetUserInfo(uid);
        NetManager.getInstance().requestByTask(getUserInfo, new RespListener() {

            @Override
            public void onSuccess(BaseData data) {
                if (data instanceof GetUserInfo) {
                    GetUserInfo info = (GetUserInfo) data;

                    // An empty is_friend is reported as 0; otherwise the string is parsed with
                    // Integer.valueOf and must be numeric.
                    if (!TextUtils.isEmpty(info.is_friend)) {
                        context.getListener().isFriend(Integer.valueOf(info.is_friend), info.nick_name);
                    } else {
                        context.getListener().isFriend(0, info.nick_name);
                    }

                    int level = 0;
                    int genderRes = R.drawable.icon_user_female;
                    // Level is parsed first, so a bad user_level leaves the level at 0 and skips
                    // gender, leaving the female fallback icon; a bad gender after a good level
                    // keeps that level.
                    try {
                        level = Integer.parseInt(info.user_level);
                        if (Integer.parseInt(info.gender) == 1) {
                            genderRes = R.drawable.btn_my_friend_near_user_sex_male;
                        } else {
                            genderRes = R.drawable.btn_my_friend_near_user_sex_female;
                        }
                    } catch (Exception e) {
                    }
                    // The gender icon goes to the left of the name with 4 dp of padding converted
                    // to pixels.
                    text_username.setCompoundDrawablesWithIntrinsicBounds(genderRes, 0, 0, 0);
                    text_username.setCompoundDrawablePadding(Utils.dip2px(getContext(), 4f));
                    setLevel(level);
                    // The unknown-model text is used unless ext exists and has a non-empty
                    // category name.
                    String car = "未知车型";
                    GetUserInfo.ExtensionInfo ext = info.ext;
                    if (ext != null && !TextUtils.isEmpty(ext.car_category_name)) {
                        car = ext.car_category_name;
                    }
                    tv_car_model.setText(car);
                }
            }

            @Override
            public void onNetError(BaseData data) {
                if (data instanceof GetUserInfo) {
                    getFailSetNull();
                }
            }

            @Override
            public boolean onFailed(BaseData data) {
                if (data instanceof GetUserInfo) {
                    getFailSetNull();
                }
                return false;
            }
        });

    }

    /**
     * Background by range: up to 10 uses bg_lv1, 11 to 20 uses bg_lv2, and above 20 uses bg_lv3.
     * For example, 15 gets bg_lv2 and a negative value gets bg_lv1.
     */
    private void setLevel(int level) {
        if (level <= 10) {
            text_userlevel.setBackgroundResource(R.drawable.bg_lv1);
        } else if (level <= 20) {
            text_userlevel.setBackgroundResource(R.drawable.bg_lv2);
        } else if (level > 20) {
            text_userlevel.setBackgroundResource(R.drawable.bg_lv3);
        }
        // The string concatenation keeps setText from treating the int as a resource id.
        text_userlevel.setText("" + level);
    }

    /**
     * 从 assets 中的等级配置读取下一等级的经验值
     */
    public LevelBean readLevel(String filename, final GetUserInfo userInfo) {
        // Looks up the next level's entry under the "level" object, so the user_level string must
        // parse as an integer.
        String content = readAssetsJsonFile(filename);
        String user_level = userInfo.user_level;
        LevelBean lb = new LevelBean();
        if (!TextUtils.isEmpty(user_level)) {
            // Levels of 30 and above are capped to entry "30". This path does not check for empty
            // content, so unparsable content ends in a caught JSONException and a null result.
            if (Integer.parseInt(user_level) > 29) {
                user_level = "30";
                try {
                    JSONObject	obj = (JSONObject) new JSONObject(content).opt("level");
                    JSONObject opt = obj.getJSONObject(user_level);

                    lb.setCurrent(opt.getInt("current"));
                    lb.setTotal(opt.getInt("total"));
                    return lb;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Below 30 the lookup key is one higher, so level 5 reads entry "6".
                user_level = "" + (Integer.parseInt(user_level) + 1);

                if (!TextUtils.isEmpty(content)) {
                    try {

                        JSONObject obj = (JSONObject) new JSONObject(content).opt("level");
                        JSONObject opt = obj.getJSONObject(user_level);

                        lb.setCurrent(opt.getInt("current"));
                        lb.setTotal(opt.getInt("total"));
                        return lb;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null covers an empty level, empty content below 30, or a caught JSONException.
        return null;
    }

    /**
     * Reads a whole asset file into one string for JSON parsing.
     */
    private String readAssetsJsonFile(String fileName) {
        BufferedReader br;
        StringBuffer sb = new StringBuffer();
        try {
            InputStream inStream = context.getAssets().open(fileName);
            br = new BufferedReader(new InputStreamReader(inStream));
            // Lines are joined without separators, which is harmless for JSON whitespace.
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            br.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 从 assets 中的等级配置读取当前等级的经验值
     */
    public LevelBean readLevel2(String filename, final GetUserInfo userInfo) {
        // Like readLevel, but it reads the entry for the current level rather than the next one.
        String content = readAssetsJsonFile(filename);
        String user_level = userInfo.user_level;
        if (!TextUtils.isEmpty(user_level)) {
            // Parsing and re-concatenating normalizes the key, so "07" becomes "7", while 30 and
            // above becomes "30".
            if (Integer.parseInt(user_level) < 30) {
                user_level = "" + Integer.parseInt(user_level);
            } else {
                user_level = "30";
            }
            if (!TextUtils.isEmpty(content)) {
                LevelBean lb = new LevelBean();
                try {
                    JSONObject obj = (JSONObject) new JSONObject(content).opt("level");
                    // Level 0 is answered without a lookup, with a current of 0 and a total of 20.
                    if (!"0".equals(user_level)) {
                        JSONObject opt = obj.getJSONObject(user_level);
                        lb.setCurrent(opt.getInt("current"));
                        lb.setTotal(opt.getInt("total"));
                    } else {
                        lb.setCurrent(0);
                        lb.setTotal(20);
                    }
                    return lb;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
