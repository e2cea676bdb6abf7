/*
 * Reports road events for the current user to the server and mirrors successful reports as markers
 * on the map. Each report method takes its position from getLat/getLng, which prefer the override
 * in pointInfo over the user's live fix. It reuses the pid of an earlier nearby report of the same
 * type from reportPoints, fills eventInfo, and sends a ReportEvent through NetManager. On success
 * the callback records the point, draws it with reportPointOnMap (which resets pointInfo), raises
 * the user's point and experience counters, and posts a result message to the map activity's
 * handler. All of this state is static, so each new report overwrites the previous report's
 * values.
 */
package com.norveren.app.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.EventPointType.EventType;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.point.GetEvents;
import com.velnovex.net.protocal.model.point.ReportEvent;

import java.io.IOException;
import java.util.ArrayList;

public class ReportHelper {
	
	/**
	 * Position and address that override the live GPS fix for the next report; getLat and getLng
	 * treat a zero coordinate as not set.
	 */
	public static class ReportPointInfo {
		public double lat;
		public double lng;
		public long time;
		public String address;
	}
	/**
	 * 最后一次上报事件的信息
	 */
	public static ReportPointInfo pointInfo = new ReportPointInfo();
	/**
	 * A successful report kept in memory so a later report of the same type close by can send the
	 * same pid.
	 */
	static class ReportPoint {
	    public LatLng location;
	    public String pid;
	    public String type;
	}
	/**
	 * 最后一次上报的事件信息
	 */
	public static GetEvents.EventInfo eventInfo;
	/**
	 * 最后一次上报事件的信息
	 */
	public static ReportEvent reportEvent;
	
	/**
	 * Entries are only ever added, once per successful report, so the list grows for as long as
	 * the class stays loaded.
	 */
	public static ArrayList<ReportPoint> reportPoints = new ArrayList<ReportPoint>();
	
	/**
	 * 在地图上画上报点
	 */
	public static void reportPointOnMap(MapMainActivity context, CurrentUserData user,EventType eventType, String mPid, int hasPic,int hasVoice){
	     //画上报点
	    if (context != null) {
	        Integer eventId = 0;			
	        // The marker position comes from getLat/getLng in integer microdegrees, truncated by
	        // the cast, so 39.908823 becomes 39908823; the timestamp is Unix seconds.
	        EventPoint mapEventPoint = new EventPoint();
	        mapEventPoint.lat = (int) (ReportHelper.getLat(user) * 1000000);
	        mapEventPoint.lng = (int) (ReportHelper.getLng(user) * 1000000);
	        mapEventPoint.eventType = eventType.typeId;
	        mapEventPoint.eventDir = user.direction;
	        mapEventPoint.speed = user.speed;
	        mapEventPoint.timestamp = (int)(System.currentTimeMillis()/1000);
			mapEventPoint.isEvaluate = 0;
			mapEventPoint.hascomment = 0;
			mapEventPoint.hasvoice = hasVoice;
			mapEventPoint.haspic = hasPic;
	        // Both parses must succeed. A non-numeric uid or pid, such as an empty pid string,
	        // returns before anything is drawn and leaves pointInfo untouched.
	        try {
	            eventId = Integer.valueOf(Integer.parseInt(user.uid));
	            mapEventPoint.pid = Integer.parseInt(mPid);
	        } catch (Exception ex) {
	            eventId = 0;
	            return;
	        }
	        //重置上报信息
	        ReportHelper.pointInfo = new ReportPointInfo();
	        ArrayList<EventPoint> eventPoints = new ArrayList<EventPoint>();
	        eventPoints.add(mapEventPoint);
	        // The overlay manager takes a list, so the single marker is wrapped in one.
	        context.getMapFragment().getOverlayManager().didAddEventPoint(eventPoints);
	    }
	}
	
	/**
	 * 在地图上画上报点（无语音）
	 */
	public static void reportPointOnMap(MapMainActivity context, CurrentUserData user,EventType eventType, String mPid, int hasPic){
	     //画上报点
	    if (context != null) {
	        Integer eventId = 0;			
	        // Same as the overload above except the voice flag is fixed at 0; the picture and
	        // quick report callbacks use this one with hasPic 1 and 0.
	        EventPoint mapEventPoint = new EventPoint();
	        mapEventPoint.lat = (int) (ReportHelper.getLat(user) * 1000000);
	        mapEventPoint.lng = (int) (ReportHelper.getLng(user) * 1000000);
	        mapEventPoint.eventType = eventType.typeId;
	        mapEventPoint.eventDir = user.direction;
	        mapEventPoint.speed = user.speed;
	        mapEventPoint.timestamp = (int)(System.currentTimeMillis()/1000);
			mapEventPoint.isEvaluate = 0;
			mapEventPoint.hascomment = 0;
			mapEventPoint.hasvoice = 0;
			mapEventPoint.haspic = hasPic;
	        try {
	            eventId = Integer.valueOf(Integer.parseInt(user.uid));
	            mapEventPoint.pid = Integer.parseInt(mPid);
	        } catch (Exception ex) {
	            eventId = 0;
	            return;
	        }
	        //重置上报信息
	        ReportHelper.pointInfo = new ReportPointInfo();
	        ArrayList<EventPoint> eventPoints = new ArrayList<EventPoint>();
	        eventPoints.add(mapEventPoint);
	        context.getMapFragment().getOverlayManager().didAddEventPoint(eventPoints);
	    }
	}
	/**
	 * 在地图上画聊天点并上报聊天消息
	 */
	public static void reportChatPointOnMap(MapMainActivity context, CurrentUserData user,
                                            LatLng userPoint, Integer dir, Integer speed, String chatmsg){
	     //画上报点
	    if (context != null) {
	        Integer eventId = 0;
	        try {
	            eventId = Integer.valueOf(Integer.parseInt(user.uid));
	        } catch (Exception ex) {
	            eventId = 0;
	        }
	        
	        EventPoint mapEventPoint = new EventPoint();
	        // The marker pid is the current time in seconds rather than a server-assigned id, so
	        // two chat points created in the same second share a pid.
	        mapEventPoint.pid = (int) (System.currentTimeMillis()/1000);
	        // The marker uses microdegrees (×1000000) but the request below uses ×100000, so
	        // latitude 39.908823 becomes 39908823 on the map and "3990882" on the wire.
	        mapEventPoint.lat = (int) (userPoint.latitude * 1000000);
	        mapEventPoint.lng = (int) (userPoint.longitude * 1000000);
	        // Type 10 is used for both the marker and the request type string.
	        mapEventPoint.eventType = 10;
	        mapEventPoint.eventDir = dir;
	        mapEventPoint.speed = speed;
	        mapEventPoint.timestamp = (int)(System.currentTimeMillis()/1000);
			mapEventPoint.isEvaluate = 0;
			mapEventPoint.hascomment = 0;
			mapEventPoint.hasvoice = 0;
			mapEventPoint.haspic = 0;

	        String lat = String.valueOf(((int)(userPoint.latitude * 100000)));
	        String lng = String.valueOf(((int)(userPoint.longitude * 100000)));
	        String type = String.valueOf(10);
	        String direction = String.valueOf(dir);
	        String speedstr = String.valueOf(speed);

	        String post = chatmsg;
			String is_share = "0";
	        ArrayList<EventPoint> eventPoints = new ArrayList<EventPoint>();
	        eventPoints.add(mapEventPoint);
	        // The marker is drawn before the request is sent, and none of the callbacks act on the
	        // result, so it stays on the map whatever the server answers.
	        context.getMapFragment().getOverlayManager().didAddEventPoint(eventPoints);
	      
	        ReportEvent event = new ReportEvent(lat, lng, type, direction,//
	            speedstr, null, post, null, null, null, "", is_share, "", null, null, null, null, null,"","");
	        NetManager.getInstance().requestByTask(event, new RespListener() {
	
	                @Override
	                public void onSuccess(BaseData dataSource) {
	                }
	
	                @Override
	                public boolean onFailed(BaseData dataSource) {
	                    return false;
	                }
	
	                @Override
	                public void onNetError(BaseData dataSource) {
	                }
	        });
	    }
	}
	
	/**
	 * 带图片上报
	 */
	public static void reportEventPointWithPicture(final MapMainActivity context, final CurrentUserData user, final EventType type, String picPath){
		String pid = "";
		final String strType = String.valueOf(type.typeId);
        // The loop never breaks, so when several stored points match, the last one added wins;
        // with no match pid stays empty.
        for(int i =0; i < reportPoints.size(); i++) {
        	ReportPoint point = reportPoints.get(i);
        	// Matching uses the live position, not getLat/getLng, and keeps only points whose
        	// MapUtils.distance is under 10.
        	if (strType.equals(point.type) && MapUtils.distance(point.location, new LatLng(user.currentLat, user.currentLng)) < 10) {
        		pid = point.pid;
        	}
        }
        // Server coordinates are scaled by 100000 and truncated toward zero, for example 116.3974
        // gives "11639740".
        String lat = (int)(ReportHelper.getLat(user) * 100000) + "";
        String lng = (int)(ReportHelper.getLng(user) * 100000) + "";
        // The raw GPS direction is converted by MapUtils before sending, unlike the quick report
        // overload that takes an already chosen direction.
        String strDir = String.valueOf(MapUtils.getReportPointDirectionByGpsIntDir(user.direction));
        String speed = String.valueOf(user.speed);
        String post = "";
        String expire = "";
        String touid = "";
        String is_share = "0";
        FileItem fileItem = null;
        ReportEvent event = null;
        
        // The picture is always attached here. The file extension comes from MimeTypeMap parsing
        // picPath as a URL.
        fileItem = new FileItem(picPath, MimeTypeMap.getFileExtensionFromUrl(picPath));
        
        // eventInfo is replaced before the request is sent, so it reflects this attempt even if it
        // fails. The address prefers pointInfo.address and falls back to user.address when it is
        // empty.
        ReportHelper.eventInfo = new GetEvents.EventInfo();
        ReportHelper.eventInfo.dir = strDir;
        ReportHelper.eventInfo.location = TextUtils.isEmpty(ReportHelper.pointInfo.address)?user.address:ReportHelper.pointInfo.address;
        ReportHelper.eventInfo.type = type.typeId;
        // The ninth argument, which the voice report fills with its audio file, is null here, and
        // pid carries the reused value or an empty string.
        event = new ReportEvent(lat, lng, strType,//
            strDir, speed, fileItem, post, expire,null,null, pid, is_share, touid,null,null,null,null,null,"","");
        
        NetManager.getInstance().requestByTask(event, new RespListener() {

                @Override
                public void onSuccess(BaseData dataSource) {
                    // The cast assumes success always delivers a ReportEvent.
                    ReportEvent event = (ReportEvent) dataSource;
                    ReportPoint point = new ReportPoint();
                    ReportHelper.reportEvent = event;
                    // The stored location is read when the response arrives. pointInfo is only
                    // reset inside reportPointOnMap, called next, so any override still set is
                    // what gets recorded.
                    point.location = new LatLng(ReportHelper.getLat(user), ReportHelper.getLng(user));
					point.type = strType;
					point.pid = event.pid;
					reportPoints.add(point);
					ReportHelper.reportPointOnMap(context, user, type, point.pid, 1);
					context.getCurrentUser().point++;
					// Experience added is the numeric addexp from the response, else 10, and 0 is
					// raised to 10. For example "25" adds 25, while "", "abc" or "0" add 10.
					int exp = 10;
					if (!TextUtils.isEmpty(event.addexp) && TextUtils.isDigitsOnly(event.addexp.trim())) {
						exp = Integer.parseInt(event.addexp.trim());
					}
					if(exp==0)
						exp =10;
					context.getCurrentUser().experience += exp;
					// The activity's main thread handler receives the response so the UI is
					// updated off this callback.
					context.mainThreadHandler.sendMessage(context.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_REPORT_POINTS_SUCCESS, event));
                }

                @Override
                public boolean onFailed(BaseData dataSource) {
                    // Only ReportEvent responses are forwarded as failures; anything else is
                    // dropped silently.
                    if (dataSource instanceof ReportEvent) {
                        ReportEvent event = (ReportEvent) dataSource;
						context.mainThreadHandler.sendMessage(context.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_REPORT_POINTS_FAIL, event));
                    }
                    return false;
                }

                @Override
                public void onNetError(BaseData dataSource) {
                	// Network errors only show a short toast, with no handler message and no
                	// change to stored state.
                	Toast.makeText(context, context.getString(R.string.tv_net_exception), Toast.LENGTH_SHORT).show();
                }
        });
    
    }
	
	/**
	 * 快捷上报
	 */
	public static void quickReportEventPoint(final MapMainActivity context, final CurrentUserData user,final EventType type, int dir){
		// Same flow as the picture report, without a file and with the caller's dir sent
		// unchanged.
		String pid = "";
		final String strType = String.valueOf(type.typeId);
        for(int i =0; i < reportPoints.size(); i++) {
        	ReportPoint point = reportPoints.get(i);
        	if (strType.equals(point.type) && MapUtils.distance(point.location, new LatLng(user.currentLat, user.currentLng)) < 10) {
        		pid = point.pid;
        	}
        }
        String lat = (int)(ReportHelper.getLat(user) * 100000) + "";
        String lng = (int)(ReportHelper.getLng(user) * 100000) + "";
        String strDir = String.valueOf(dir);
        String speed = String.valueOf(user.speed);
        String post = "";
        String expire = "";
        String touid = "";
        String is_share = "0";
       
        ReportEvent event = null;
        
        ReportHelper.eventInfo = new GetEvents.EventInfo();
        ReportHelper.eventInfo.dir = strDir;
        ReportHelper.eventInfo.location = TextUtils.isEmpty(ReportHelper.pointInfo.address)?user.address:ReportHelper.pointInfo.address;
        ReportHelper.eventInfo.type = type.typeId;
        event = new ReportEvent(lat, lng, strType,//
            strDir, speed, null, post, expire,null,null, pid, is_share, touid,null,null,null,null,null,"","");
        
        NetManager.getInstance().requestByTask(event, new RespListener() {

                @Override
                public void onSuccess(BaseData dataSource) {
                    ReportEvent event = (ReportEvent) dataSource;
                    ReportPoint point = new ReportPoint();
                    ReportHelper.reportEvent = event;
					point.location = new LatLng(ReportHelper
							.getLat(user), ReportHelper.getLng(user));
					point.type = strType;
					point.pid = event.pid;
					reportPoints.add(point);
					// No picture is attached, so the marker is drawn with hasPic 0.
					ReportHelper.reportPointOnMap(context, user, type, point.pid, 0);
					context.getCurrentUser().point++;
					int exp = 10;
					if (!TextUtils.isEmpty(event.addexp) && TextUtils.isDigitsOnly(event.addexp.trim())) {
						exp = Integer.parseInt(event.addexp.trim());
					}
					if(exp==0)
						exp =10;
					context.getCurrentUser().experience += exp;
					context.mainThreadHandler.sendMessage(context.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_REPORT_POINTS_SUCCESS, event));
                }

                @Override
                public boolean onFailed(BaseData dataSource) {
                    if (dataSource instanceof ReportEvent) {
                        ReportEvent event = (ReportEvent) dataSource;
                        context.mainThreadHandler.sendMessage(context.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_REPORT_POINTS_FAIL, event));
                    }
                    return false;
                }

                @Override
                public void onNetError(BaseData dataSource) {
                	Toast.makeText(context, context.getString(R.string.tv_net_exception), Toast.LENGTH_SHORT).show();
                }
        });
    }
	/**
	 * 带图片、语音上报
	 */
	public static void reportEventPointWithPicAndVoice(final Activity context, final CurrentUserData user, final EventType type, String picPath, String post, String voicepath, String msgfile_type, String fun_id){
		// context may be any Activity, so map updates go through MapMainActivity.getInstance()
		// instead of context.
		String pid = "";
		final String strType = String.valueOf(type.typeId);
        for(int i =0; i < reportPoints.size(); i++) {
        	ReportPoint point = reportPoints.get(i);
        	if (strType.equals(point.type) && MapUtils.distance(point.location, new LatLng(user.currentLat, user.currentLng)) < 10) {
        		pid = point.pid;
        	}
        }
        String lat = (int)(ReportHelper.getLat(user) * 100000) + "";
        String lng = (int)(ReportHelper.getLng(user) * 100000) + "";
        String dir = String.valueOf(MapUtils.getReportPointDirectionByGpsIntDir(user.direction));
        String speed = String.valueOf(user.speed);
        String expire = "";
        String touid = "";
        String is_share = "0";
        FileItem fileItem = null;
        // Unlike the picture-only report, the picture is optional here.
        if(!TextUtils.isEmpty(picPath)) {
            fileItem = new FileItem(picPath, MimeTypeMap.getFileExtensionFromUrl(picPath));
        }
        ReportEvent event = null;
        ReportHelper.eventInfo = new GetEvents.EventInfo();
        ReportHelper.eventInfo.dir = dir;
        ReportHelper.eventInfo.location = TextUtils.isEmpty(ReportHelper.pointInfo.address)?user.address:ReportHelper.pointInfo.address;
        ReportHelper.eventInfo.type = type.typeId;
        FileItem voiceItem = null;
        int duration = 0;
        if (!TextUtils.isEmpty(voicepath)) {
            // The voice file is sent with the MIME type "audio/amr" regardless of its actual
            // extension.
            voiceItem =  new FileItem(voicepath, "audio/amr");
            // Takes the text between the last slash and the last dot, so "/sdcard/rec/abc.amr"
            // gives "abc". The path must contain a dot after its last slash, or substring throws.
            String name = voicepath.substring(voicepath.lastIndexOf("/") + 1, voicepath.lastIndexOf("."));
            //判断语音时长
            {
                // A prepared MediaPlayer reports the clip length in milliseconds, which is the
                // only use of the player here.
                MediaPlayer p= new MediaPlayer();
                try {
                    p.setDataSource(voicepath);
                    p.prepare();
                }  catch (IllegalArgumentException e) {
				     e.printStackTrace();
				} catch (SecurityException e) {
				     e.printStackTrace();
				} catch (IllegalStateException e) {
				     e.printStackTrace();
				} catch (IOException e) {
				     e.printStackTrace();
				}
                duration = p.getDuration();
                // Converts to seconds and always adds one, so 3500 ms gives 4 and 3000 ms also
                // gives 4. A non-positive value is left as it is.
                if (duration > 0) {
                    duration = duration/1000 +1;
                }
                // The player is released straight after reading the duration, so no native player
                // outlives this method.
                p.release();
            }
            // The uploaded name carries the duration, for example "abc_4.amr".
            name = name + "_" + duration + ".amr";
            voiceItem.setName(name);
        }
        event = new ReportEvent(lat, lng, strType,
            dir, speed,fileItem, post, expire,voiceItem,null, pid, is_share, touid,null,null,null,null,null, msgfile_type, fun_id);
        // Duration is only sent when a voice file is attached.
        if (voiceItem != null) {
            event.setDuration(duration + "");
        }
        NetManager.getInstance().requestByTask(event, new RespListener() {

                @Override
                public void onSuccess(BaseData dataSource) {
                    ReportEvent event = (ReportEvent) dataSource;
                    ReportPoint point = new ReportPoint();
                    ReportHelper.reportEvent = event;
					point.location = new LatLng(ReportHelper
							.getLat(user), ReportHelper.getLng(user));
					point.type = strType;
					point.pid = event.pid;
					reportPoints.add(point);
					int hasVoice = 0;
					// The flags come from the original paths captured by the callback, not from
					// the response.
					if (!TextUtils.isEmpty(voicepath)) {
						hasVoice = 1;
					}
					int hasPic = 0;
					if (!TextUtils.isEmpty(picPath)) {
						hasPic = 1;
					}
					
					// When no map activity instance exists, the marker, counters and handler
					// message are skipped and only a toast reports success.
					MapMainActivity mapMainActivity = MapMainActivity.getInstance();
					if(mapMainActivity!=null){
					    ReportHelper.reportPointOnMap(mapMainActivity, user, type, point.pid, hasPic,hasVoice);
    					mapMainActivity.getCurrentUser().point++;
    					int exp = 10;
    					if (!TextUtils.isEmpty(event.addexp) && TextUtils.isDigitsOnly(event.addexp.trim())) {
    						exp = Integer.parseInt(event.addexp.trim());
    					}
    					if(exp==0)
    						exp =10;
    					mapMainActivity.getCurrentUser().experience += exp;
    					mapMainActivity.mainThreadHandler.sendMessage(mapMainActivity.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_REPORT_POINTS_SUCCESS, event));
					}else{
					    // Toast shown for 3000 ms through ToastUtil, using a string from the
					    // cydelor resources rather than this app's.
					    ToastUtil.showToast(context, cydelor.group.R.string.upload_success, 3000);
					}
                }

                @Override
                public boolean onFailed(BaseData dataSource) {
                    if (dataSource instanceof ReportEvent) {
                        ReportEvent event = (ReportEvent) dataSource;
                        MapMainActivity mapMainActivity = MapMainActivity.getInstance();
                        if(mapMainActivity!=null){
                            mapMainActivity.mainThreadHandler.sendMessage(mapMainActivity.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_REPORT_POINTS_FAIL, event));
                        }else{
                            // Without a map activity, the failure text comes from the response
                            // message itself.
                            ToastUtil.showToast(context, event.getMessage(), 3000);
                        }
                    }
                    return false;
                }

                @Override
                public void onNetError(BaseData dataSource) {
                	Toast.makeText(context, context.getString(R.string.tv_net_exception), Toast.LENGTH_SHORT).show();
                }
        });
	}
	
	/**
	 * 快速上报
	 */
	public static void quickReportEventPoint(MapMainActivity context, CurrentUserData user, EventType type){
	    // Uses the user's GPS direction converted by MapUtils, matching what the picture report
	    // sends.
	    quickReportEventPoint(context,user,type,MapUtils.getReportPointDirectionByGpsIntDir(user.direction));
	}

	
	/**
	 * A stored latitude of exactly 0 counts as unset and falls back to the live fix, so an
	 * override at the equator cannot be expressed.
	 */
	public static double getLat(CurrentUserData userData) {
	    return pointInfo.lat == 0 ? userData.currentLat: pointInfo.lat;
	}
	
	/**
	 * Same zero-as-unset rule for longitude. Each coordinate is checked separately, so one
	 * overridden axis can be paired with one live axis.
	 */
	public static double getLng(CurrentUserData userData) {
	    return pointInfo.lng == 0 ? userData.currentLng : pointInfo.lng;
	}
	
	
}
