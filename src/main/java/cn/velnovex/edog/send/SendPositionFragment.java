/*
 * Lets the user choose what to share and sends it. The locate row sets state 201 and shares the
 * navigation destination. The route row sets state 202 and shares the current location. The
 * favorite row opens a favorites search, and with any other state above 200 the poi given to the
 * fragment is shared. The choice lives in the ShareStateManager singleton rather than in the
 * fragment, so a recreated view restores it in initViews. The share button shows a MessageBox and
 * calls AccountHolder.shareLocation with this fragment as the HttpCallback. onResponse and onError
 * then dismiss the box and open the share dialog or show a toast. Each shared poi is also kept in
 * a recent list of at most 10 entries, stored as JSON in PrefsStore.
 */
package cn.velnovex.edog.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.error.CarShareNoDataError;
import cn.velnovex.edog.error.CarShareRetError;
import cn.velnovex.edog.error.ParseException;
import cn.velnovex.edog.maps.FavoriteSearchAcitivity;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.msgbox.MessageBox;
import cn.velnovex.edog.net.HttpCallback;
import cn.velnovex.edog.net.api.AccountHolder;
import cn.velnovex.edog.pick.ShowToastTask;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.ShareStateManager;
import cn.velnovex.edog.util.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPositionFragment extends Fragment implements
        View.OnClickListener,HttpCallback {
    private ImageView headerIcon;
    private TextView headerTitle;

    private RelativeLayout locateRow, routeRow, favoriteRow;
    private TextView locateHint, routeHint, favoriteHint; 
    private ImageView locateIcon,
            routeIcon, favoriteIcon;
    private TextView locateLabel,
            routeLabel, favoriteLabel;

    private TextView  shareButton ;

    private String destName;
    private String currentAddress;
    private String destAddress;
    /**
     * Coordinates are held as ints scaled by a million, as shareLocation takes them. For example,
     * latitude 39.9 becomes 39900000.
     */
    private int destLatE6;
    private int destLngE6;
    private int currentLatE6;
    private int currentLngE6;

    private String destCityCode;
    private String destPhone;

    /**
     * Mirrors the last locate or route click. The shared state, not this field, decides what gets
     * sent.
     */
    private int selectedType;
    private PoiObject poi;
    private LinearLayout resultLayout;
    private PrefsStore prefs;

    /**
     * The framework recreates fragments through the no-argument constructor: poi then comes back
     * from the arguments set here, and resultLayout is null (the share dialog does not use it).
     */
    public SendPositionFragment(PoiObject poi, LinearLayout resultLayout) {
        this.poi = poi;
        this.resultLayout = resultLayout;
        Bundle args = new Bundle();
        args.putParcelable("poiObject", poi);
        setArguments(args);
    }

    public SendPositionFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The arguments take precedence over the constructor field. After recreation through the
        // no-argument constructor, they are the only source of poi.
        if (getArguments() != null) {
            poi = getArguments().getParcelable("poiObject");
        }

        View view = inflater.inflate(R.layout.fragment_send_position, container,
                false);
        initViews(view);
        
        // With a poi and state 203, the favorite label shows the poi's name and the favorite row
        // stays selected, repeating what initViews already chose.
        if (poi != null && ShareStateManager.getInstance().getState() == 203) {
            favoriteLabel.setVisibility(View.VISIBLE);
            favoriteLabel.setText(poi.getName());
            selectOption(R.id.fav_ll);
        }
        // The locate row is hidden unless guiding or preparing, since shareDestination only reads
        // a destination in those two cases. When it is shown and there is no poi, it becomes the
        // selection and the state is forced to 201. Example: state 202 while guiding with poi null
        // ends as 201 with the locate row selected.
        if (!isNavigating() && !App.naviManager.isPrepare()) {
            locateRow.setVisibility(View.GONE);
        } else if (poi == null) {
            locateRow.setVisibility(View.VISIBLE);
            selectOption(R.id.loc_ll);
            ShareStateManager.getInstance().setState(201);
        }
        return view;
    }

    private void initViews(View view) {
        headerIcon = (ImageView) view.findViewById(R.id.share_type_icon);
        headerTitle = (TextView) view
                .findViewById(R.id.share_type_header_title);

        locateRow = (RelativeLayout) view.findViewById(R.id.loc_ll);
        locateRow.setOnClickListener(this);
        locateHint = (TextView) view.findViewById(R.id.loc_hint);
        locateIcon = (ImageView) view.findViewById(R.id.loc_icon);
        locateLabel = (TextView) view.findViewById(R.id.loc_label);

        routeRow = (RelativeLayout) view.findViewById(R.id.route_ll);
        routeRow.setOnClickListener(this);
        routeHint = (TextView) view.findViewById(R.id.route_hint);
        routeIcon = (ImageView) view.findViewById(R.id.route_icon);
        routeLabel = (TextView) view.findViewById(R.id.route_label);

        favoriteRow = (RelativeLayout) view.findViewById(R.id.fav_ll);
        favoriteRow.setOnClickListener(this);
        favoriteHint = (TextView) view.findViewById(R.id.fav_hint);
        favoriteIcon = (ImageView) view.findViewById(R.id.fav_icon);
        favoriteLabel = (TextView) view.findViewById(R.id.fav_label);

        shareButton=(TextView)view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        
        // Restores the selection from the shared state. Any other value, such as one never set,
        // selects the locate row while guiding and the route row otherwise.
        switch (ShareStateManager.getInstance().getState()) {
        case 201:
        	selectOption(R.id.loc_ll);
            break;
        case 202:
        	selectOption(R.id.route_ll);
            break;
        case 203:
            selectOption(R.id.fav_ll);
            break;
        default:
        	if (App.naviManager.isGuiding()) {
        		selectOption(R.id.loc_ll);
	        	
			}else{
				selectOption(R.id.route_ll);
			}
        }

    }

    public void showOption(TextView textView, ImageView imageView) {
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        textView.postInvalidate();
        imageView.postInvalidate();
    }

    /**
     * INVISIBLE rather than GONE, so the row keeps its layout while its label and icon disappear.
     */
    public void hideOption(TextView textView, ImageView imageView) {
        textView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        textView.postInvalidate();
        imageView.postInvalidate();
    }

    /**
     * Exactly one row's label and icon end up visible. An unknown id leaves the display as it was.
     */
    public void selectOption(int id) {
        switch (id) {
        case R.id.loc_ll:
            showOption(locateLabel, locateIcon);
            hideOption(routeLabel, routeIcon);
            hideOption(favoriteLabel, favoriteIcon);
            break;
        case R.id.route_ll:
            showOption(routeLabel,routeIcon);
            hideOption(locateLabel,locateIcon);
            hideOption(favoriteLabel, favoriteIcon);
            break;
        case R.id.fav_ll:
            showOption(favoriteLabel,favoriteIcon);
            hideOption(routeLabel,routeIcon);
            hideOption(locateLabel,locateIcon);
            break;
        default:

            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loc_ll:

            PageTracker.trackEvent(getActivity(),
                    R.string.umeng_key_send_destination);
        	
        	selectOption(R.id.loc_ll);
            // The shared state is what the share button later reads. Clearing the favorite label
            // drops any favorite name shown earlier.
            selectedType = 201;
            ShareStateManager.getInstance().setState(selectedType);
            
            favoriteLabel.setText("");

            break;
        case R.id.route_ll:
        	
            PageTracker.trackEvent(getActivity(),
                    R.string.umeng_key_send_my_position);
        	selectOption(R.id.route_ll);
            selectedType = 202;
            ShareStateManager.getInstance().setState(selectedType);
            
            favoriteLabel.setText("");
            
            break;
        case R.id.fav_ll:
        	
            PageTracker.trackEvent(getActivity(),
                    R.string.umeng_key_send_favorite);
        	selectOption(R.id.fav_ll);
        	
            // 从收藏中选择目的地
            SendActivity.isSending = true;
        	
            // The shared state is not changed here. Only the display moves to the favorite row.
            // The pick returns through onActivityResult, which reacts only to result code 501.
            Bundle bundle = new Bundle();
            bundle.putInt("from", 6);
            Intent intent = new Intent(getActivity(),FavoriteSearchAcitivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
            
            break;
        case R.id.btn_share:
            PageTracker.trackEvent(getActivity(), R.string.umeng_key_send_share);
        	
        	// The branches are checked in order, so 202 and 201 win over a poi. When no branch
        	// matches, for example a state of 200 or below or a null poi, nothing is sent and no
        	// message box appears.
        	if (ShareStateManager.getInstance().getState() == 202) {
                // The message box opened here is dismissed in onResponse or onError, but only for
                // the upload key.
                MessageBox.show(getActivity(),
                        getString(R.string.send_position_sending));
            	shareCurrentLocation();
        	}else if(ShareStateManager.getInstance().getState() == 201){
                MessageBox.show(getActivity(),
                        getString(R.string.send_position_sending));
        		shareDestination();
        	}
        	else if(poi!=null&&ShareStateManager.getInstance().getState()>200){
                MessageBox.show(getActivity(),
                        getString(R.string.send_position_sending));
                
        		saveRecentPoi(poi);
        		shareSelectedPoi();
        	}
            break;
        default:
            break;
        }
    }
    
    /**
     * 保存到最近分享地点记录中，最多保留10个
     */
    public void saveRecentPoi(PoiObject poi) {
        
        // Loads the stored list, which also sets prefs for persistRecentPoints. It then looks for
        // an entry with the same name, the same address and exactly the same point. After the
        // loop, temp holds that match or null.
        List<PoiObject> list = loadRecentPoints();
        
        PoiObject temp = null;
        
        Iterator<PoiObject> it = list.iterator();
        
        while(it.hasNext()) {
            temp = it.next();
            
            if(temp.getName().equals(poi.getName()) 
                && temp.getAddress().equals(poi.getAddress())
                && samePoint(temp.getPoint(), poi.getPoint())) {
                break;
            } else {
                temp = null;
            }
        }
        
        // A duplicate is removed so it moves to the front rather than appearing twice. Example:
        // with 10 entries and a new poi, the last entry is dropped and the list ends at 10. With
        // the poi already at index 4, its removal leaves 9, nothing more is dropped, and it is
        // re-added at index 0.
        if(temp != null) list.remove(temp);
        
        if(list.size() > 9)
            list.remove(list.size()-1);
        
        list.add(0, poi);
        
        try {
            persistRecentPoints(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    // 判断两个点是否相同
    private boolean samePoint(MapPoint a, MapPoint b) {
        // Compares the doubles exactly. Stored points are written with Double's string form and
        // parsed back, which restores the same value, so a saved point matches itself. A
        // coordinate missing from storage loads as NaN, which never compares equal.
        return a.getLatitude() == b.getLatitude() && 
            a.getLongitude() == b.getLongitude();
    }
    
    private void persistRecentPoints(List<PoiObject> list) throws JSONException {
        
        JSONArray ja = new JSONArray();
        JSONObject jo;
        PoiObject p;
        
        for(Iterator<PoiObject> it = list.iterator(); it.hasNext();) {
            p = it.next();
            jo = new JSONObject();
            jo.put("name", p.getName());
            jo.put("address", p.getAddress());
            jo.put("favorite_alias", p.favorite_alias);
            // Coordinates are written as strings and read back by optDouble, which parses them.
            jo.put("latitude", p.getPoint().getLatitude()+"");
            jo.put("longitude", p.getPoint().getLongitude()+"");
            jo.put("phone", p.getPhone());
            
            ja.put(jo);
        }
        
        // Relies on prefs having been set by loadRecentPoints, as saveRecentPoi ensures by loading
        // first.
        prefs.putString("send_share_point", ja.toString());
    }
    
    public List<PoiObject> loadRecentPoints() {
        // Also stores the PrefsStore handle in the field that persistRecentPoints writes through.
        prefs = PrefsStore.getInstance(getActivity());
        String s = prefs.getString("send_share_point");
        
        List<PoiObject> list = new ArrayList<PoiObject>();
        
        try {
            // Text that does not parse as a JSON array ends in the catch, and the list is returned
            // empty. A bad element stops the loop, keeping the entries read before it. Missing
            // fields load as empty strings, or as NaN for coordinates.
            JSONArray ja = new JSONArray(s);
            
            PoiObject p = null;
            JSONObject jo = null;
            
            for(int i=0; i<ja.length(); i++) {
                p = new PoiObject();
                jo = ja.getJSONObject(i);
                p.setName(jo.optString("name"));
                p.setAddress(jo.optString("address"));
                p.favorite_alias = jo.optString("favorite_alias");
                p.setPoint(new MapPoint(jo.optDouble("latitude"), jo.optDouble("longitude")));
                p.setPhone(jo.optString("phone"));
                
                list.add(p);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    private void shareDestination() {
        
        // A prepared route takes precedence over active guidance. The int cast truncates, so
        // longitude 116.3975 becomes 116397500. With neither case, or a null point, the fields
        // keep earlier values (null and 0 before the first share) and those are sent.
        if (App.naviManager.isPrepare()) {
            MapPoint destPoint = App.naviManager.getPrepareDestLL();
            if (destPoint != null) {
                destLatE6 = (int) (destPoint.getLatitude() * 1e6);
                destLngE6 = (int) (destPoint.getLongitude() * 1e6);
                destName = App.naviManager.getPrepareDestAddress();
            }
        } else if (isNavigating()) {
            MapPoint destPoint = App.naviManager.getDestLL();
            if (destPoint != null) {
                destLatE6 = (int) (destPoint.getLatitude() * 1e6);
                destLngE6 = (int) (destPoint.getLongitude() * 1e6);
                destName = App.naviManager.getDestName();
            }
        }
        // Sent with an empty address and empty phone and city code. The reply arrives in
        // onResponse or onError under the upload key.
        AccountHolder.getInstance().shareLocation(destName, "", destLatE6, destLngE6, "", "", "", this);
    }

    private void shareSelectedPoi(){
    	
    	// With no location, the failure is reported under the upload key, so onError dismisses
    	// the message box.
    	if(App.instance.lastLocation==null){
    		 onError("c=location&m=upload&d=share",
                     new CarShareNoDataError("have no location"));
    		
    	}else{
    		// The poi's own E6 coordinates, phone and city code are sent. The last known location
    		// only has to be non-null to get here.
    		destName=poi.getName();
        	destAddress=poi.getAddress();
        	destLatE6=poi.getPoint().getLatitudeE6();
        	destLngE6=poi.getPoint().getLongitudeE6();
        	destPhone=poi.getPhone();
        	destCityCode=poi.getCityCode();
        	
        	 AccountHolder.getInstance().shareLocation(destName, destAddress,
                     destLatE6, destLngE6, destPhone, destCityCode, "", this);
    	}
        
    }
    private void shareCurrentLocation() {
    	
    	if(App.instance.lastLocation==null){
    		 onError("c=location&m=upload&d=share",
                     new CarShareNoDataError("have no location"));
    	}else{
    		if(App.instance.lastLocation!=null){
		        // The address and coordinates come from the last fix. The coordinates are
		        // converted to E6 through MapPoint, the same way favorites are.
		        currentAddress = App.instance.lastLocation.getAddrStr();
		        MapPoint currentPoint = new MapPoint(App.instance.lastLocation.getLatitude(),
		                App.instance.lastLocation.getLongitude());
		
		        currentLatE6 = currentPoint.getLatitudeE6();
		        currentLngE6 = currentPoint.getLongitudeE6();
          }
    	// The shared name is the localized "my position" string, not a place name.
    	AccountHolder.getInstance().shareLocation(getResources().getString(R.string.send_my_position), currentAddress,
                currentLatE6, currentLngE6, "", "", "", this);
    	}
    }

    /**
     * Only the upload key is handled. A ret of 200 with a non-empty url opens the share dialog; a
     * different ret, a missing ret or unparseable JSON is routed to onError. A reply that comes
     * after the fragment left its screen (turned or closed) only dismisses the message box.
     */
    @Override
    public void onResponse(String url, String content) {

        if ("c=location&m=upload&d=share".equals(url)) {

            MessageBox.dismiss();
            if (getActivity() == null) {
                return;
            }

            try {
                JSONObject json = new JSONObject(content);
                if (json.has("ret")) {
                    int ret = json.optInt("ret");

                    // Success needs all three: ret equal to 200, a url key, and a non-empty url
                    // value.
                    if (ret == 200 && json.has("url")
                            && !TextUtils.isEmpty(json.optString("url"))) {
                        String urlPath = json.optString("url");

                        String title;
                        
                        title = getResources().getString(R.string.send_position_share_title);
                        
                        // The share dialog receives this fragment, the poi (null for location or
                        // destination shares when none was passed in) and resultLayout.
                        ConfirmDialog.showShareDialog(this, urlPath, poi, title, -1L,
                                103, resultLayout);

                    } else {
                        onError("c=location&m=upload&d=share",
                                new CarShareRetError(ret));
                    }

                } else {
                    onError("c=location&m=upload&d=share",
                            new CarShareNoDataError("has no ret", content));
                }
            } catch (JSONException e) {
                onError("c=location&m=upload&d=share",
                        new ParseException(e));
                e.printStackTrace();
            }

            // Logs the raw reply after handling. It is skipped when the fragment was no longer
            // attached.
            Log.i("hh", "content:  " + content);
        }
    }
    
    @Override
    public void onError(String url, Throwable e) {
        // Errors for other keys are ignored. The toast needs an attached activity, but the box is
        // dismissed either way.
        if ("c=location&m=upload&d=share".equals(url)) {
                MessageBox.dismiss();
                
                if (getActivity() != null) {
                    showMessage(getString(R.string.send_position_error));
                }
        }
    }
    private void showMessage(String message) {
        // Posts the toast through runOnUiThread, so it shows whichever thread delivers the
        // callback.
        getActivity().runOnUiThread(new ShowToastTask(getActivity(), message));
    }
    private boolean isNavigating() {
        return App.naviManager.isGuiding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is not checked. For result code 501, the row matching state 201 or 202
        // is shown again and the favorite name is cleared. Any other state, or any other result
        // code, leaves the display as the favorite click left it.
        if (501 == resultCode) {
            if(ShareStateManager.getInstance().getState()==201){
            	
            	showOption(locateLabel,locateIcon);
	            hideOption(routeLabel,routeIcon);
	            hideOption(favoriteLabel, favoriteIcon);
	            favoriteLabel.setText("");
            	
            }else if (ShareStateManager.getInstance().getState()==202){
	            showOption(routeLabel,routeIcon);
	            hideOption(locateLabel,locateIcon);
	            hideOption(favoriteLabel, favoriteIcon);
	            favoriteLabel.setText("");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
