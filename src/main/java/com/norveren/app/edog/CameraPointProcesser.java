/*
 * Tracks camera points ahead of a moving car across successive location fixes and picks one to
 * announce. parseCameraPromptList loads the known points into cameraArray, keeping the state of
 * cameras already tracked. Each filterCameraPoints call updates a rolling speed average, then
 * filterAllCamera sends each camera that lies ahead in the car's direction to matchPoint, and
 * cleanPoints ages the cameras not seen this cycle. The nearest confirmed camera within 300 m then
 * becomes mCameraDisplayOnRoad and is returned until it is passed. Separate request-state methods
 * and isAllowRequestEventPoint control when a new fetch is allowed, and the voice helpers build
 * prompt text and resource names from a camera's type, speed and nearest distance.
 */
package com.norveren.app.edog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraPointProcesser
{

	private static final String TAG=CameraPointProcesser.class.getName();
	/**
	 * Seconds of speech assumed per character of prompt text, used to estimate how far the car
	 * travels while a prompt is spoken.
	 */
	public static final float TTS_TIMESPAN_PER_CHAR=0.25f;
	/**
	 * Half-width, in millionths of a degree, of the square around the last request point inside
	 * which isAllowRequestEventPoint refuses a new request; 10000 is 0.01 degree.
	 */
	public static final int   LOC_DIS_LEVEL 		= 10000;
	public static final int	  POINT_TYPE_OVERSPEED 	= 1 ;
	public static final int	  POINT_TYPE_JAYWALK 	= 2 ;
	public static final int	  POINT_TYPE_OTHER 	    = 3 ;
	public static final int	  POINT_TYPE_MOVING  	= 4 ;

	public static final int   POINT_TYPE_ACCIDENT_DEATHTRAP  	= 5 ;
	public static final int	  POINT_TPYE_DRUNK_DRIVING   	    = 6 ;
	public static final int   POINT_TYPE_PARKING                = 7 ;	

	/**
	 * Single-bit values, so a camera's dir can hold several at once; getCarDirection returns
	 * exactly one, and a nonzero AND of the two means they agree.
	 */
	public static final int	  POINT_DIR_SOUTH2NORTH =  1 ;
	public static final int	  POINT_DIR_WEST2EAST   =  2 ;
	public static final int	  POINT_DIR_NORTH2SOUTH =  4 ;
	public static final int	  POINT_DIR_EAST2WEST   =  8 ;
	
	public static final int   CAMERA_PROMPT_TYPE_NONE   = 0 ;
	public static final int   CAMERA_PROMPT_TYPE_CUR    = 1 ;
	public static final int   CAMERA_PROMPT_TYPE_PASS   = 2 ;
	
	// 数据请求状态
	public static final int   DATA_PROC_INIT            = 0;
	/**
	 * REQUEST makes isAllowRequestEventPoint refuse, RECEIVE makes it use the distance check, and
	 * INIT or REQUEST_TIMEOUT make it allow.
	 */
	public static final int   DATA_PROC_REQUEST         = 1;
	public static final int   DATA_PROC_RECEIVE         = 2;
	
	public static final int   DATA_PROC_REQUEST_TIMEOUT = 3;
	
	private static CameraPointProcesser instance        = null;
	
	/**
	 * Rolling average of the reported speed, refreshed at the start of each filterCameraPoints
	 * call and read by getShortestEventTriggleDistance.
	 */
	private int		mAvgSpeedValue;
	private Context mContext            = null;
	
	private Location locRequestPoint    = null;
	private int      curDataProcState   = DATA_PROC_INIT;
	
	/**
	 * Creates the single instance on first use; the context is only taken on that call, and later
	 * arguments are ignored until release clears the instance.
	 */
	public static CameraPointProcesser getInstance(Context c)
	{
		if (instance == null)
		{
			instance = new CameraPointProcesser(c);
		}
		return instance;
	}
	
	/**
	 * Every known camera point, replaced as a whole by parseCameraPromptList and scanned on each
	 * fix by filterAllCamera.
	 */
	private List<CameraPrompt>          cameraArray          = null;
	
	/**
	 * Cameras being tracked, keyed by id, with their hit and miss counters and nearest distance;
	 * entries enter in matchPoint and leave in cleanPoints or filterCameraPoints.
	 */
	private Map<Integer, CameraPrompt>  pntResult            = null;
	
	/**
	 * The camera chosen for display; while it is set, filterCameraPoints keeps returning it and
	 * ignores other candidates until its distance is 0.
	 */
	private CameraPrompt mCameraDisplayOnRoad        = null;
	
	/**
	 * Speed samples keyed 0..n-1 in arrival order, used as a fixed-size queue by
	 * getCurrentAverageSpeed.
	 */
	private Map<Integer, Integer>        averageSpeed   = new HashMap<Integer, Integer>();
	
	@SuppressLint("UseSparseArrays")
	private CameraPointProcesser(Context c)
	{
		mContext = c;
		cameraArray = new ArrayList<CameraPrompt>();
		pntResult   = new HashMap<Integer, CameraPrompt>();
	}
	
	/**
	 * Clears the point list and speed window and drops the singleton; pntResult and
	 * mCameraDisplayOnRoad are not cleared here.
	 */
	public void release()
	{
		cameraArray.clear();
		averageSpeed.clear();
		instance = null;
	}
 
	public void setDataRequestState(int state)
	{
		curDataProcState = state; 
	}
	
	public int getDataRequestState()
	{
		return curDataProcState;
	}
	
	/**
	 * Compass bearing in degrees, clockwise from north, from point 1 to point 2, with x as
	 * longitude and y as latitude. Equal deltas, including identical points, give 0; pure north,
	 * south, east or west moves give 0, 180, 90 or 270. Otherwise the atan2 angle becomes a
	 * bearing with 0.5 subtracted and is wrapped into 0..360: dx=-1 and dy=1 give 90-(135+0.5) =
	 * -45.5, which wraps to 314.5.
	 */
	private double AzimuthAngle(double x1, double y1, double x2, double y2)
	{  
	    double angle = 0.0;  
	    double dx = x2 - x1;  
	    double dy = y2 - y1;  
	    if( dx == dy ){  
	        angle = 0;  
	    }else if( x2 == x1 ){  
	        if (dy > 0 ){  
	            angle = 0;  
	        }else{  
	            angle = 180;  
	        }  
	    }else if( y2 == y1 ){  
	        if( dx > 0 ){  
	            angle = 90;  
	        }else{  
	        	angle = 270;  
	        }  
	    }else{  
	        angle = 90-(Math.atan2(dy, dx)*180/Math.PI+0.5);  
	        if (angle < 0){  
	            angle += 360;  
	        }  
	    }  
	    return angle;  
	}  
	
	public void setRquestPoint(Location loc)
	{
		locRequestPoint = loc;
	}
	
	// 在获取到数据之前不允许未申请数据，也就是获取数据之前不允许对当前位置点从新计算
	public boolean isAllowRequestEventPoint(Location loc)
	{
		// Without a location or a stored request point there is nothing to compare against, so a
		// request is allowed.
		if (loc == null || locRequestPoint == null)
			return true;
		
		if (curDataProcState == DATA_PROC_INIT || curDataProcState == DATA_PROC_REQUEST_TIMEOUT)
			return true;
		
		// While a request is outstanding, no new one is allowed, whatever the position.
		if (curDataProcState == DATA_PROC_REQUEST)
			return false;
		
		// Coordinates here are in millionths of a degree; the box spans LOC_DIS_LEVEL on each side
		// of the request point, so a request at latitude 30.0 gives bounds 29.99 and 30.01.
		int cur_pnt_lat = (int) (loc.getLatitude()*1e6);		  
		int cur_pnt_lng = (int) (loc.getLongitude()*1e6);
		
		int lng_tl = (int) (locRequestPoint.getLongitude()*1e6 - LOC_DIS_LEVEL);
		int lat_tl = (int) (locRequestPoint.getLatitude()*1e6  + LOC_DIS_LEVEL);
		
		int lng_bl = (int) (locRequestPoint.getLongitude()*1e6 + LOC_DIS_LEVEL);
		int lat_bl = (int) (locRequestPoint.getLatitude()*1e6  - LOC_DIS_LEVEL);
		
		// Only a point strictly inside the box returns false; a point on an edge or outside it
		// allows a new request.
		if (cur_pnt_lat < lat_tl && cur_pnt_lat > lat_bl && cur_pnt_lng > lng_tl && cur_pnt_lng < lng_bl)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Runs one tracking cycle for a fix and returns the camera to announce, or null. Candidates
	 * are tracked cameras that are bMatched, have closed in by at least 50 m since their first
	 * match, and are either already shown or matched 3 or more times; the nearest one under 2000 m
	 * wins. A camera already on display takes priority over any candidate.
	 */
	public CameraPrompt filterCameraPoints(Location location)
	{  	
		CameraPrompt prompt;
		if (location == null)
			return null;
		
		// This must run before filterAllCamera, because matchPoint uses the fresh average to set
		// the minimum trigger distance for new cameras.
		mAvgSpeedValue= getCurrentAverageSpeed((int)location.getSpeed());
		
		filterAllCamera(location);
		
		int  shortest2CarIndex    = -1;
		float  shortest2CarDistance = 2000;
		
		for ( Map.Entry<Integer, CameraPrompt> item: pntResult.entrySet() )
		{
			CameraPrompt p = item.getValue();
			float lastMatchDistance = item.getValue().lastMatchDistance;

			// judge if pass, to filter misjudgement (in same location, come from different directions)
			if ( !(item.getValue().firstMatchDistance - lastMatchDistance < 50) && item.getValue().bMatched )
			{
				if ( (item.getValue().bShowNotice || item.getValue().matchInTimes >= 3) && shortest2CarDistance > lastMatchDistance)
				{
					shortest2CarIndex = item.getKey();
					shortest2CarDistance = lastMatchDistance;
				}
			}
		}
		
		boolean bRet= false;
		if ( mCameraDisplayOnRoad != null)
		{   // judge direction,当当前监控摄像头方向与行驶方向不符合时，不再显示监控摄像头
			// A direction mismatch only ends the display once matchInTimes is below -3, that is
			// after four misses in a row; before that, bPassed is cleared.
			if( (mCameraDisplayOnRoad.dir & getCarDirection(location) ) == 0)
			{
				if( mCameraDisplayOnRoad.matchInTimes < -3 )
				{
					mCameraDisplayOnRoad.bPassed = true;
					pntResult.remove(mCameraDisplayOnRoad.id);
				}
				else
				{
					mCameraDisplayOnRoad.bPassed = false;
				}
				
				Log.v(TAG, "id=" + mCameraDisplayOnRoad.id + 
						" loc_dir=" + getCarDirection(location) + 
						" event_dir=" + mCameraDisplayOnRoad.dir + " has direction change!");
			}
			
			// Distance 0 marks the end: a passed camera first has its distance zeroed and is
			// returned once more, and the next call finds the 0 and clears the display.
			if (mCameraDisplayOnRoad.lastMatchDistance == 0)
			{
				mCameraDisplayOnRoad=null;
				prompt = null;
			}
			else
			{
				if ( mCameraDisplayOnRoad.bPassed )
				{
					mCameraDisplayOnRoad.lastMatchDistance=0;
				}
				prompt = mCameraDisplayOnRoad;
			}		    

		}
		else if ( shortest2CarIndex != -1 && pntResult.containsKey((Integer) shortest2CarIndex) )
		{
			// Only a candidate within 300 m, and not at 0, becomes the displayed camera;
			// bShowNotice then keeps it eligible even if its match count drops below 3.
			if ( shortest2CarDistance <= 300  && shortest2CarDistance > 0 )
			{
				pntResult.get((Integer) shortest2CarIndex).bShowNotice=true;
				mCameraDisplayOnRoad = pntResult.get((Integer) shortest2CarIndex);
				bRet=true;
			}
			else
			{
				bRet=false;
			}
			 
			Log.v(TAG, "type=" + 
		             pntResult.get( (Integer) shortest2CarIndex).type+
		             " id=" + pntResult.get( (Integer) shortest2CarIndex).id+
					 " distance=" + shortest2CarDistance + 
					 " lastMatchDistance=" + pntResult.get((Integer) shortest2CarIndex).lastMatchDistance +
					 " matchInTimes=" + pntResult.get((Integer) shortest2CarIndex).matchInTimes + 
					 " loc_dir=" + getCarDirection(location) + 
				     " event_dir=" + pntResult.get((Integer) shortest2CarIndex).dir + " has camera work");
			prompt = bRet ? pntResult.get((Integer) shortest2CarIndex):null;
		}
		else
		{
			mCameraDisplayOnRoad = null;
			prompt = null;
		}
		    
		return prompt;
	}
	
	/**
	 * Passes to matchPoint each camera whose direction bits fit the car's heading and whose
	 * bearing is within about 30 degrees of the car's bearing, then lets cleanPoints age the
	 * cameras not matched in this cycle.
	 */
	private void filterAllCamera(Location location)
	{
	    if (location != null)
	    {		
			int car_bearing = (int) location.getBearing();
			int car_dir = getCarDirection(location);
			int pntNum = cameraArray.size();
			for (int i = 0; i < pntNum; i++)
			{
				//1、方向判断
				if ((cameraArray.get(i).dir & car_dir) != 0)
				{
					// Camera coordinates are stored in hundred-thousandths of a degree, hence the
					// division by 100000.
					double camera_bearing = AzimuthAngle(location.getLongitude(), location.getLatitude(), 
							cameraArray.get(i).lng/100000.0d, cameraArray.get(i).lat/100000.0d);
					
					// Together the two tests keep differences up to 30 or from 330 upward, so the
					// check works across north: a car at 350 and a camera at 10 differ by 340 and
					// are kept, while a difference of 90 is skipped.
					if (Math.abs(camera_bearing - car_bearing) > 30.0d)
					{	
						if (Math.abs(camera_bearing - car_bearing) < 330.0d)
						{
							continue;
						}
					}
					
					//2、find nearest camera, calculate distance
					float[] result = new float[1];
					Location.distanceBetween(location.getLatitude(), location.getLongitude(), 
							cameraArray.get(i).lat/100000.0d, cameraArray.get(i).lng/100000.0d, result);
					float  longitudeLineDistance = result[0];
					
					matchPoint(cameraArray.get(i), longitudeLineDistance);
				}
			}
			
			cleanPoints(location);
	    }
	}

	/**
	 * Records one sighting at the given distance in metres. A tracked camera gains a hit,
	 * restarting from 0 with a new first distance if it had been counting misses. An untracked
	 * camera is added only if it is far enough away for its announcement to finish. Once
	 * matchInTimes exceeds 3 the camera becomes bMatched; its nearest distance is kept, and under
	 * 30 m it is marked passed.
	 */
	private void matchPoint(CameraPrompt pnt, float distance)
	{		
	    if (pnt == null )
	        return;
	    
	    if ( pntResult.containsKey(pnt.id) )
		{
	    	if ( pntResult.get(pnt.id).matchInTimes < 0 )
	    	{
	    		pntResult.get(pnt.id).matchInTimes = 0;
	    		pnt.firstMatchDistance= (int) distance;
	    	}
	    	pntResult.get(pnt.id).matchInTimes++;	    	
	        pntResult.get(pnt.id).bMatchedCurTime=true;
		}
        else
        {
        	
         // 重新定位到能够确定结伴听到提醒信息的距离进行判断，过滤掉已经过了的监控点(过了一部分)
         if (distance < getShortestEventTriggleDistance(getEventVoiceString(pnt)))
         {
			return;
		 }
         
        // Both distances start at the current one; after this, lastMatchDistance only ever
        // decreases.
        pnt.firstMatchDistance= (int) distance;
    	pnt.lastMatchDistance = (int) distance;
        pnt.bMatchedCurTime = true;
        pntResult.put(pnt.id, pnt);
        }
        
			
		if (pntResult.get(pnt.id).matchInTimes > 3 )
		{
			pntResult.get(pnt.id).bMatched = true;
		}
		
		if ( pntResult.get(pnt.id).lastMatchDistance > distance )
		{
			pntResult.get(pnt.id).lastMatchDistance = (int) distance;
		}
		
		if ( distance < 30)
		{
			Log.v(TAG, "id=" + pnt.id + " distance=" + distance + " has passed!");
			pntResult.get(pnt.id).bPassed = true;
		}
	}
	
	/**
	 * Ages every tracked camera not seen in this cycle. Unconfirmed cameras are dropped at once.
	 * Confirmed cameras count misses as a negative matchInTimes (the first miss after hits goes
	 * straight to -1) and keep their nearest distance updated from this fix. At -3 they are
	 * removed, except the displayed camera, which is marked passed instead so that
	 * filterCameraPoints can retire it.
	 */
	private void cleanPoints(Location loc)
	{
		Iterator<Map.Entry<Integer, CameraPrompt>> item = pntResult.entrySet().iterator();
		while( item.hasNext() )
		{		  
			Map.Entry<Integer, CameraPrompt> p = item.next();		
			if (p.getValue().bMatchedCurTime == false)
			{
               if (p.getValue().bMatched == true)
               {        	   
				   if(p.getValue().matchInTimes > 0)
				   { 
					   p.getValue().matchInTimes = 0;
				   }
			       p.getValue().matchInTimes--;
		  		   
		   		   float[] result = new float[1]; 
				   Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), 
						p.getValue().lat/100000.0d, p.getValue().lng/100000.0d, result);
				   float longitudeLineDistance = result[0];
				   
				   if ( p.getValue().lastMatchDistance > longitudeLineDistance )
					{
						p.getValue().lastMatchDistance = (int) longitudeLineDistance;
					}
		  		   
                   if( p.getValue().matchInTimes <= -3 )
                   {
                	   if (mCameraDisplayOnRoad != null && mCameraDisplayOnRoad.id == p.getKey())
                	   {
                		   mCameraDisplayOnRoad.bPassed   = true;
                	   }
                	   else
                	   {
                		   item.remove();
                	   }
                   }                  
			   }
			   else
			   {
				   item.remove();
			   }
			}
	        // Reset for every entry, including ones just removed, so the next cycle starts with no
	        // camera marked as seen.
	        p.getValue().bMatchedCurTime = false;
		}
	}
	
	/**
	 * Maps the bearing, truncated to whole degrees, to one direction bit in 90-degree sectors
	 * centred on the compass points: 100 gives WEST2EAST (2) and 300 gives EAST2WEST (8).
	 */
	public int getCarDirection(Location location)
	{
		int bearing = (int) location.getBearing();
		int car_dir = 0;
		
		//向北
		if ( bearing>=315 || bearing <45 )  {
			car_dir |= POINT_DIR_SOUTH2NORTH;
		} 
		//向东
		else if( bearing>=45 && bearing <135 ) {			
			car_dir |= POINT_DIR_WEST2EAST;
		}
		//向南
		else if( bearing>=135 && bearing <225 ) {
			car_dir |= POINT_DIR_NORTH2SOUTH;
		} 
		//向西
		else {
			car_dir |= POINT_DIR_EAST2WEST;
		}
		
		return car_dir;
	}
	
	/**
	 * Builds the spoken prompt: a distance prefix with lastMatchDistance in metres, followed by
	 * the type's voice string, which for base types 3 and 4 is formatted with the camera's speed.
	 * A null point or a type missing from EdogEventPointType gives an empty string, for which
	 * getShortestEventTriggleDistance returns its 20 m floor.
	 */
	public String getEventVoiceString(CameraPrompt pnt)
	{
		EdogEventPointType.EventType typeInfo= pnt != null ? EdogEventPointType.getTypeById(pnt.type) : null;
		String lstrVoiceMessage ="";
		if(pnt != null && typeInfo != null)
		{
			//前方100米，红绿灯请减速
			lstrVoiceMessage = "前方"+pnt.lastMatchDistance+"米，"+
					mContext.getResources().getString(EdogEventPointType.getTypeById(pnt.type).voiceStrResId);
			
			int baseType = typeInfo.typeBaseId;
			
			// 3: 固定测速, 4: 移动测速开始
			if( (baseType == 3) || (baseType == 4) )
			{
				lstrVoiceMessage="前方"+pnt.lastMatchDistance+"米，"+
					mContext.getResources().getString(EdogEventPointType.getTypeById(pnt.type).voiceStrResId, String.valueOf(pnt.speed));
			}	
			else
			{
				lstrVoiceMessage = "前方"+pnt.lastMatchDistance+"米，"+
				mContext.getResources().getString(EdogEventPointType.getTypeById(pnt.type).voiceStrResId);
			}
		}
		
		
		return lstrVoiceMessage;
	}
	
	/**
	 * Builds a raw resource path from base type, speed and distance. Speed is kept only for base
	 * types 3 and 4. A nonzero distance is rounded up to the next multiple of 50 up to 300, larger
	 * ones stay exact, and 0 stays 0. Example: type 41 (base 3), speed 60 and 120 m give
	 * raw/v_3_60_150. A null point or unknown type gives an empty string.
	 */
	public String getEventVoiceResId(CameraPrompt pnt)
	{
		String lstrRetMessage ="";
		EdogEventPointType.EventType typeInfo= pnt != null ? EdogEventPointType.getTypeById(pnt.type) : null;
		
		if(pnt != null && typeInfo != null)
		{
			int baseType= typeInfo.typeBaseId;
			int speed   = pnt.speed;
			int distance= pnt.lastMatchDistance;
			
			if ((baseType == 3) || (baseType == 4))
			{
			}
			else
			{
				speed = 0;
			}
			
			if(distance != 0)
			{
				if(distance <= 50)
				{
					distance = 50;
				}
				else if(distance <= 100)
				{
					distance = 100;
				}
				else if(distance <= 150)
				{
					distance = 150;
				}
				else if(distance <= 200)
				{
					distance = 200;
				}
				else if(distance <= 250)
				{
					distance = 250;
				}
				else if(distance <= 300)
				{
					distance = 300;
				}
			}
			
			lstrRetMessage = "raw/v_" + baseType + "_" + speed + "_" + distance;

		}
		
		return lstrRetMessage;
	}
	
	/**
	 * Chars times 0.25 s, truncated to whole seconds, then speed/3.6 per second plus 20; the speed
	 * is BDLocation's km/h. E.g. 20 chars gives 5 s, and at average 72 that is 20*5+20 = 120.
	 */
	public int   getShortestEventTriggleDistance(String  playVoiceText)
	{
		int signNum=playVoiceText.toCharArray().length;
		int currentAverageSeconds=(int)(signNum*TTS_TIMESPAN_PER_CHAR);
		// An empty text makes the time 0, so the result is just 20; a null text throws.
		int minDistance=(int) (mAvgSpeedValue/3.6f*currentAverageSeconds+20);
	    return minDistance;                                                           		
	}

	/**
	 * Appends a sample and returns the integer mean of the window. Once 13 samples are held, each
	 * call shifts them down one key and drops the last key before appending, so the window stays
	 * at 13. Example: samples 10, 20 and 25 average 55/3 = 18. The map is never empty at the
	 * division, because a sample is added first.
	 */
	private int   getCurrentAverageSpeed(int current_speed)
	{
		if (averageSpeed.size() > 12)
		{
			for (int i = 1; i < averageSpeed.size(); i++)
			{
				averageSpeed.put(i - 1, averageSpeed.get(i));
			}
			averageSpeed.remove(averageSpeed.size() - 1);
		}

		averageSpeed.put(averageSpeed.size(), current_speed);
		
		int totalSpeed=0;
		
		Iterator<Map.Entry<Integer, Integer>> item = averageSpeed.entrySet().iterator();
		while( item.hasNext() )
		{		  
			Map.Entry<Integer, Integer> p = item.next();
			int curSpeed=p.getValue();
			totalSpeed+=curSpeed;
		}
	
		int avgSpeed=totalSpeed/averageSpeed.size();
		return avgSpeed;
	}
	
	public CameraPrompt cameraDisplayOnRoad() 
	{
		return mCameraDisplayOnRoad;
	}
	
	/**
	 * Flags a tracked camera's voice as played; ids that are not tracked are ignored.
	 */
	public void setCameraNoticed(int pntID)
	{
		if( pntResult.containsKey(pntID) )
		{
			pntResult.get(pntID).bPlayedNotiVoice = true;
		}
	}
	
	/**
	 * Maps each response point to a new CameraPrompt by pid; a later duplicate pid replaces an
	 * earlier one, and a point whose construction throws is skipped. Tracked cameras from
	 * pntResult then overwrite their ids, so their counters and distances survive a reload. A null
	 * response or null data returns an empty map before that merge.
	 */
	private HashMap<Integer, CameraPrompt> parseCameraPromptLists(EdogGetPoints  edogPoints)
	{
		
		HashMap<Integer, CameraPrompt> newCameraAllArray = new HashMap<Integer, CameraPrompt>();
		
		if (edogPoints == null || edogPoints.data == null)
			return newCameraAllArray;
		
		ArrayList<EdogGetPoints.EventPoint>  rawPointLists =  edogPoints.data;
		
		for ( EdogGetPoints.EventPoint eventPoint: rawPointLists)
		{
			try 
			{
                CameraPrompt pnt = new CameraPrompt(eventPoint.pid, eventPoint.lat, eventPoint.lng, eventPoint.type, eventPoint.direction, eventPoint.speed);
                newCameraAllArray.put( eventPoint.pid, pnt );
			}
			catch(Exception e)
			{
				
			}

		}
		
		if (pntResult != null)
		{
			for ( Map.Entry<Integer, CameraPrompt> item: pntResult.entrySet() )
			{
				newCameraAllArray.put( item.getKey(), item.getValue());
			}	
		}		
		
		return newCameraAllArray;
		
	} 

	/**
	 * Replaces cameraArray with the merged map's values, in the map's unspecified iteration order,
	 * and returns the new list.
	 */
	public List<CameraPrompt>  parseCameraPromptList(EdogGetPoints edogPoints)
	{	
		List<CameraPrompt> newCameraArray = new ArrayList<CameraPrompt>();
		HashMap<Integer, CameraPrompt> newCameraMap = parseCameraPromptLists(edogPoints);
		
		for ( Map.Entry<Integer, CameraPrompt> item: newCameraMap.entrySet() )
		{
			newCameraArray.add( item.getValue() );
		}
		
		cameraArray = new ArrayList<CameraPrompt>();
		cameraArray = newCameraArray;
		Log.i(TAG, "points parse sucess");
		return cameraArray;
	} 
	
	public List<CameraPrompt> getCameraArray()
	{
		return cameraArray;
	}
	
	/**
	 * A camera point plus its tracking state; as an inner class, it is created through a processor
	 * instance.
	 */
	public class CameraPrompt
	{				
		public int id;
		/**
		 * Degrees times 100000, as the divisions in filterAllCamera and cleanPoints show.
		 */
		public int lat;
		public int lng;
		public int type;
		/**
		 * Bitmask of POINT_DIR_* values, matched against getCarDirection.
		 */
		public int dir;
		/**
		 * Passed as the format argument of the voice string for base types 3 and 4.
		 */
		public int speed;
		/**
		 * A positive value counts consecutive hits; a negative value counts consecutive misses
		 * once the camera is bMatched, and cleanPoints acts at -3.
		 */
		public int matchInTimes;
		public boolean bMatched;
		public boolean bMatchedCurTime;	
		/**
		 * Distances in whole metres: firstMatchDistance is set when tracking starts or restarts,
		 * and lastMatchDistance holds the nearest seen and is zeroed to end a display.
		 */
		public int firstMatchDistance;
		public int lastMatchDistance;
		public boolean bPassed;
		public boolean bPlayedNotiVoice;
        /**
         * Set when the camera is chosen for display; it keeps the camera a candidate regardless of
         * matchInTimes.
         */
        public boolean bShowNotice;
		public int prompt_state;
		
		public CameraPrompt(int id, int lat, int lng, int type, int dir, int speed)
		{
			this.id = id;
			this.lat = lat;
			this.lng = lng;
			this.type = type;
			this.dir = dir;
			this.speed = speed;
			this.matchInTimes = 0;
			bMatched = false;
			bMatchedCurTime = false;
			firstMatchDistance =0;
			lastMatchDistance = 0;
			bPassed = false;
			bPlayedNotiVoice = false;
			bShowNotice = false;
			prompt_state = CAMERA_PROMPT_TYPE_NONE;
		}
		
		@Override
		public String toString()
		{
			return "EventPoint [pid=" + id + ", lat=" + lat + ", lng="
					+ lng + ", eventType=" + type + ", eventDir=" + dir
					+ ", speed=" + speed + "]";
		}
	}
}
