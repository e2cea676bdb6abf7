/*
 * Turns raw GPS fixes into smoothed vehicle positions and animates the vehicle marker between
 * them. SetGPSInfo is the entry point: it records the raw fix, scores it and may correct it into
 * lastFixedGPSPosition, reports both positions through the IFrameForRTT callback, then sets up an
 * interpolation toward the new fix. The caller must keep calling setClockEvent, which steps that
 * animation one frame at a time and fires a timeout when no fix arrives. The raw and fixed
 * histories, the last positions and the reception weight are shared state that every step reads
 * and updates.
 */
package com.autonavi.rttgps;

import android.util.Log;

import com.autonavi.rtt.GPSPosition;
import com.autonavi.rtt.IFrameForRTT;
import com.autonavi.rtt.SMapLonLat;

import java.util.ArrayList;

/**
 * Coordinates are integers in millionths of a degree, which is why they are divided by 1000000.0
 * before projection and why the box in OutOfChina uses values such as 72004000.
 */
public class RealizeRTTGps extends RTTGps {
	
	/**
	 * 2^28, the centre of a Mercator pixel space that is 2^29 pixels wide and is measured at zoom
	 * level 20.
	 */
	public final double MERCATOR_OFFSET = 268435456;
	public final double MERCATOR_RADIUS = 85445659.44705395; /* 2**28 / PI */	 
	
	/**
	 * Every position starts with valid 0, so the first fix has no predecessor to compare against
	 * and gets no animation. Zoom 20 makes the pixel scale factor in animationGPSPos equal to 1.
	 */
	public RealizeRTTGps(){
		mFrameRTT = null;
		invalidGPS = new GPSPosition();
		invalidGPS.valid = 0;
		lastFixedGPSPosition = new GPSPosition();
		lastFixedGPSPosition.valid = 0;
		lastOriginGPSPosition = new GPSPosition();
		lastOriginGPSPosition.valid = 0;
		gpsReceptionWeight = 0;
		mapZoomLevel = 20.0f;
		gpsTimeoutStamp = new timeval();
		gpsTimeoutStamp.tv_sec = 0;
		gpsTimeoutStamp.tv_usec = 0;
		animationFrame = new AnimationFrame();
		originPositionArray = new ArrayList<>();
		fixedPositionArray = new ArrayList<>();
	}
	
	/**
	 * Until a frame is set, fixes are still filtered and stored, but no callbacks are made.
	 */
	protected void  Init(IFrameForRTT frameRTT){
		mFrameRTT=frameRTT;
	};

	public void  SetGPSInfo(int _currentSpeed, GPSPosition originGpsPosition){
		   
		   // Arms the no-fix timeout for 7 seconds from now; setClockEvent fires type 3 once this
		   // time has passed.
		   gpsTimeoutStamp.tv_sec = System.currentTimeMillis()/1000;
		   gpsTimeoutStamp.tv_usec = System.currentTimeMillis();
		   gpsTimeoutStamp.tv_sec += 7;

			// Holds a reference to the previous fixed object. When scoring accepts the new fix,
			// lastFixedGPSPosition is swapped for it, so this reference keeps the old point. When
			// the filter rejects the fix, both refer to the same object.
			GPSPosition origingps_old=lastFixedGPSPosition;
			
			addOriginGpsPosition(originGpsPosition);
			filterGpsPosition(originGpsPosition);
			addFixedGpsPosition(lastFixedGPSPosition);

			GPSPosition fixedgps = lastFixedGPSPosition;
			
			// Updated only after filtering, because filterGpsPosition and the scoring methods
			// compare the new fix against the previous raw one.
			lastOriginGPSPosition = originGpsPosition;
				
			if (mFrameRTT != null)
			{
				mFrameRTT.didUpdateToLocation(fixedgps,origingps_old);
			}	
			//位置修正后，改变车标的位置
			animationGPSPos(origingps_old,fixedgps);
			
	};

	protected void   SetGPSInvalid(){
			   
		};
	 
	protected int   GetGpsReception(){
		return 0;
	};
	
	/**
	 * Returns the newest fixed entry, or the shared invalidGPS placeholder (valid 0) when nothing
	 * has been stored yet.
	 */
	protected GPSPosition   GetFixGpsPosition(){
		  return fixedPositionArray.size()>0?fixedPositionArray.get(fixedPositionArray.size()-1):invalidGPS;
		};
	
	protected void   getOriginalGpsTrack(GPSPosition track, int count){
		
	};
	
	protected void   getFixedGpsTrack(GPSPosition track, int count){
		
	};
	
	protected void   setClockEvent(timeval _currentTime){
		//时间预测

			if (animationFrame.loops > 0)
			{
				// Elapsed milliseconds since the animation started. On the first tick loops equals
				// frame, so steps is 1, and each tick advances by at most one frame.
				long dTime = difftime(_currentTime, animationFrame.start_time);
				int steps = animationFrame.frame - animationFrame.loops + 1;

				// With count 8, frames are 1000/8 = 125 ms apart, so frame n is applied once more
				// than 125*n ms have passed. The last frame (loops 1, steps 8) sets current to
				// fromValue plus the full duration, which is toValue.
				if (dTime > animationFrame.totalduration / animationFrame.frame * steps)
				{
					//每个属性的值按帧变化
					for (int i = 0; i < 3; i++)
					{
						animationFrame.property[i].current = animationFrame.property[i].fromValue + animationFrame.property[i].duration * steps / animationFrame.frame;
					}

					animationFrame.loops--;

					onTimerCallBack(animationFrame.type);
				}
			}

			//GPS时间预测
			if (gpsTimeoutStamp.tv_sec > 1000)
			{
				if (difftime(_currentTime, gpsTimeoutStamp) > 0)
				{
					gpsTimeoutStamp.tv_sec = 0;
					onTimerCallBack(3);
				}
			}
		};

	protected GPSPosition getLastOriginalGps(){
		 return originPositionArray.size()>0?originPositionArray.get(fixedPositionArray.size()-1):invalidGPS;
	};  

	protected void setMapZoomLevel(float zoomlevel){
		mapZoomLevel = zoomlevel;
	};

	/**
	 * Returns the difference in milliseconds: seconds scaled by 1000 plus the sub-second field
	 * divided by 1000.
	 */
	protected long difftime(timeval time1, timeval time2){
		   return (time1.tv_sec-time2.tv_sec)*1000+(time1.tv_usec- time2.tv_usec)/1000;
};
	
	protected void addOriginGpsPosition(GPSPosition pos){
			// 更新GPS数据
			if (originPositionArray.size() > 12)
			{
				originPositionArray.remove(0);
			}
			
			originPositionArray.add(pos);
	};	
	
	protected void addFixedGpsPosition(GPSPosition pos){
		// 更新GPS数据
		if (fixedPositionArray.size() > 12)
		{
			fixedPositionArray.remove(0);
		}
		
		fixedPositionArray.add(pos);
};	
	
	protected  void  animationGPSPos(GPSPosition gpsposold,GPSPosition gpsnew){
			 if(animationFrame.loops>0){
				 
			 }
			// With no fixed predecessor there is nothing to animate from.
			if(lastFixedGPSPosition.valid==0)
			{
				Log.i("navdev","last fixed gps position invalid");
				return;
			}
				
			//2^(20-mapzoomlevel)
		    double u=Math.pow(2,20-mapZoomLevel);
		   
		   double mpx0=longitudeToPixelSpaceX(gpsposold.longitude/1000000.0);
		   double mpy0=latitudeToPixelSpaceY(gpsposold.latitude/1000000.0);
		   double mpx1=longitudeToPixelSpaceX(gpsnew.longitude/1000000.0);
		   double mpy1=latitudeToPixelSpaceY(gpsnew.latitude/1000000.0);
		   
		   double deltax=Math.abs(mpx0-mpx1)/u;
		   double deltay=Math.abs(mpy0-mpy1)/u;
		   
		   double deltaang=CalcAngleDelta(gpsposold.steering, gpsnew.steering);
		  
		   deltaang=Math.abs(deltaang);
		   
		  // A jump wider than 200 pixels on either axis is applied at once, with no animation.
		  if((deltax > 200) || (deltay > 200)){
			  
			   if (mFrameRTT != null)
					{
				   mFrameRTT.didUpdateVehiclePos(gpsnew);
					}	

			   Log.i("navdev","deltax || deltaY  > 20  %f %f"+deltax+deltay);
			   return;
		  }
		  
		   // Frame count follows the larger of half the pixel distance and a tenth of the turn
		   // angle. For example, deltax 30, deltay 10 and a 25° turn give max(15, 2) = 15. A count
		   // of 2 doubles to 4 and is then raised to 6; 30 is capped at 24, so the result is
		   // always between 6 and 24.
		   int pixdelta=Math.max((int)(deltax/2.0), (int)(deltay/2.0));
		   int angdelta=(int)(deltaang/10.0);
		   
		   int count=Math.max(pixdelta, angdelta);
		 
		   if(count>24)count=24;
		   else if(count<4)count*=2;
		   count=Math.max(count, 6);
		  
		   animationFrame.type=1; 	
			animationFrame.property[0].fromValue=gpsposold.longitude;
			animationFrame.property[0].toValue=gpsnew.longitude;
			animationFrame.property[0].duration=gpsnew.longitude-gpsposold.longitude;
			
			animationFrame.property[1].fromValue=gpsposold.latitude;
			animationFrame.property[1].toValue=gpsnew.latitude;
			animationFrame.property[1].duration=gpsnew.latitude-gpsposold.latitude;
			
			animationFrame.property[2].fromValue=gpsposold.steering;
			animationFrame.property[2].toValue=gpsnew.steering;
			animationFrame.property[2].duration=gpsnew.steering-gpsposold.steering;
			// Takes the short way round: a heading change from 10 to 360 becomes -10 rather than
			// +350.
			while(animationFrame.property[2].duration>180)
				animationFrame.property[2].duration-=360;
			while(animationFrame.property[2].duration<-180)
				animationFrame.property[2].duration+=360;
			
			animationFrame.totalduration=1000;
			animationFrame.loops=count;
			animationFrame.frame=count;
			timeval now =new timeval();
		   now.tv_sec = System.currentTimeMillis()/1000;
		    now.tv_usec = System.currentTimeMillis();
			animationFrame.start_time=now;
		   
		   startAnimation(animationFrame);
		 };
	
	protected  void  filterGpsPosition(GPSPosition gpsposition){
		    boolean bGoodPos  = true;

			// OutOfChina returns true inside the coordinate box, so this branch marks fixes
			// outside it as invalid.
			if (!OutOfChina(gpsposition))
			{
				gpsposition.valid=0;
				bGoodPos = false;
			}

			if (lastOriginGPSPosition.valid > 0)
			{
				if (lastOriginGPSPosition.timestamp > gpsposition.timestamp)
				{
					//时间非递增
					bGoodPos = false;
				}
			}
			if (lastOriginGPSPosition.valid > 0)
			{
				// A larger accuracy value is worse; a fix less precise than the previous raw fix
				// is kept, but it is not scored.
				if (lastOriginGPSPosition.accuracy < gpsposition.accuracy)
				{
					//精度没有比上次好
					bGoodPos = false;
				}
			}
			//如果前面监测到异常，此处不进行信号评估
			if (bGoodPos)
			{
				calcGpsSignalCredibility(gpsposition);
			}
};
	
	protected  int  calcGpsSignalCredibility(GPSPosition _gpsInfo){
		//GPS可信度，以信号接收强度为基础，再根据精度、时间、速度、偏向角，综合分析运动轨迹的可能性
				
		int   gpsSignal = 100 - calcAccuracyCredibility(_gpsInfo);

		if (calcBearingCredibility(_gpsInfo) < 100)
		{
			gpsSignal -= 10;
		}

		if (_gpsInfo.steering < 0)
		{
			gpsSignal -= 10;
		}

		if (lastOriginGPSPosition.valid < gpsSignal)
		{
			//这里按信号总体水平，降低10点可信度
			gpsSignal -= 10;
		}
		else
		{
			gpsSignal += 5;
		}
		
		// 60 or less: the fix keeps its timestamp but takes the last fixed position, heading and
		// speed. The reception weight drops by 5, with a floor of 40.
		if (gpsSignal <= 60)
		{
			//忽略此数据点
			if (lastFixedGPSPosition.valid > 0)
			{
				_gpsInfo.longitude = lastFixedGPSPosition.longitude;
				_gpsInfo.latitude = lastFixedGPSPosition.latitude;
				_gpsInfo.steering = lastFixedGPSPosition.steering;
				_gpsInfo.speed = lastFixedGPSPosition.speed;
				_gpsInfo.valid = gpsSignal;
			}

			lastFixedGPSPosition = _gpsInfo;
			gpsReceptionWeight -= 5;
			gpsReceptionWeight = (gpsReceptionWeight < 40) ? 40 : gpsReceptionWeight;
		}
		else if (gpsSignal < 80)
		{
			//修正数据点移动方向、速度
			if (lastFixedGPSPosition.valid > 0)
			{
				_gpsInfo.steering = lastFixedGPSPosition.steering;
				_gpsInfo.speed = lastFixedGPSPosition.speed;
				_gpsInfo.valid = gpsSignal;
			}

			lastFixedGPSPosition = _gpsInfo;
			if (gpsReceptionWeight < 40)
			{
				gpsReceptionWeight = 40;
			}
			else if (gpsReceptionWeight < 60)
			{
				gpsReceptionWeight += 5;
			}
			else if (gpsReceptionWeight > 100)
			{
				gpsReceptionWeight = 100;
			}
			else if (gpsReceptionWeight > 80)
			{
				gpsReceptionWeight -= 5;
			}
		}
		else
		{
			lastFixedGPSPosition = _gpsInfo;
			// 80 or more: the fix is accepted as it is, and the weight rises by 5 to at least 65,
			// capped at 100.
			gpsReceptionWeight = (gpsReceptionWeight < 60) ? 60 : gpsReceptionWeight;
			gpsReceptionWeight += 5;
			gpsReceptionWeight = (gpsReceptionWeight > 100) ? 100 : gpsReceptionWeight;
		}
		
		return gpsSignal;
		};
	
	protected  int  calcAccuracyCredibility(GPSPosition _gpsInfo){

		// Adds up penalty points, where higher means less credible. A fix with valid below 1
		// scores the full 100.
		int   gpsSignal = 0;

		//精度值是衡量gps信号强度的重要依据
		if (_gpsInfo.valid >= 1)
		{

			//判断精度
			for (int i = 0; i < 5; i++)
			{
				//从精度好的评判开始，命中第一档即取其分值
				if (_gpsInfo.accuracy < accuracyWeight[0][i])
				{
					gpsSignal += accuracyWeight[1][i];
					break;
				}
			}


			//速度可信度评价


			if (_gpsInfo.speed < 0)
			{
				//一个明确的信号是当前速度不可测，降低可信度
				gpsSignal += 5;
			}
			else if (_gpsInfo.speed < 2)
			{
				gpsSignal += 3;
			}

			//方位角不可测，降低可信度
			if (_gpsInfo.steering < 0)
			{
				gpsSignal += 5;
			}


			//时间戳，判断GPS信号是否连续
			if (lastOriginGPSPosition.valid > 0)
			{
				int period = (int)(_gpsInfo.timestamp - lastOriginGPSPosition.timestamp);
				// Clamped to at least 1 second, so identical or reversed timestamps cannot divide
				// by zero.
				period = (period < 1) ? 1 : period;

				if (period > 3)
				{
					gpsSignal += 5; //默认加权
				}

				
				//速度可信度评价
				SMapLonLat fixedGpsLonLat = new SMapLonLat();
				fixedGpsLonLat.latitude = _gpsInfo.latitude;
				fixedGpsLonLat.longitude = _gpsInfo.longitude;
				SMapLonLat lastOriginGpsLonLat = new SMapLonLat();
				lastOriginGpsLonLat.latitude = lastOriginGPSPosition.latitude;
				lastOriginGpsLonLat.longitude = lastOriginGPSPosition.longitude;
				int mdis = this.CalcLocToLocDistance(fixedGpsLonLat, lastOriginGpsLonLat);

				// Implied speed from distance over time. For example, 60 m in 2 s is 30 m/s:
				// against a reported 10 it exceeds double (+5) but not triple, and 60 m within 10
				// s adds another 10.
				float fSpeed = (float)mdis / period; //m/s

				if (_gpsInfo.speed > 0.0f && fSpeed > (_gpsInfo.speed * 2.0f))
				{
					gpsSignal += 5;
				}
				//高速3倍容错
				if (_gpsInfo.speed > 0.0f && fSpeed > (_gpsInfo.speed * 3.0f))
				{
					gpsSignal += 5;
				}

				
				//本点与先前点的位移突变与时间差逻辑判断，按正常速度与实际速度判断，速度矢量突变处理
				if (mdis > 50 && period < 10)
				{
					gpsSignal += 10;
				}
				

			}
		}
		else
		{
			//无效数据
			gpsSignal = 100;
		}

		return gpsSignal;	
		
		};
	
	protected  int  calcSpeedCredibility(GPSPosition _gpsInfo, int Confidence){
		if (lastOriginGPSPosition.valid > 0 && Confidence <= 80)
		{
		}

		return 100;
		};
						
	protected  int  calcBearingCredibility(GPSPosition _gpsInfo){
		if (lastOriginGPSPosition.valid > 0)
		{
			int period = (int)(_gpsInfo.timestamp - lastOriginGPSPosition.timestamp);
			period = (period < 1) ? 1 : period;
			// The integer angle is divided by the integer period before conversion to float, so a
			// 50° change over 3 s gives 16°/s. A 90° turn in 2 s (45°/s) at any positive speed
			// returns 0.
			float fDirectPerSec = Math.abs(CalcAngleDelta(_gpsInfo.steering, lastOriginGPSPosition.steering)) / period;

			if ((_gpsInfo.speed > 60.0f && fDirectPerSec > 25) || (_gpsInfo.speed > 0 && fDirectPerSec > 35))
			{
				return 0;
			}
		}


		return 100;
		};
		
	protected  boolean  OutOfChina(GPSPosition  position){
		// Inclusive bounds in millionths of a degree on both axes.
		return position.longitude >= 72004000 && position.longitude <= 137834700
					&& position.latitude >= 829300 && position.latitude <= 55827100;
		};

	protected void   onTimerCallBack(int _animationType){
		if (_animationType == 1)
		{
			//动画帧，更新车标位置
			GPSPosition fixgps = lastFixedGPSPosition;
			// fixgps is the lastFixedGPSPosition object itself, so each frame overwrites the
			// stored fixed point and the entry for it in fixedPositionArray.
			fixgps.longitude = animationFrame.property[0].current;
			fixgps.latitude = animationFrame.property[1].current;
			fixgps.steering = animationFrame.property[2].current;
			if(mFrameRTT!=null){
				mFrameRTT.didUpdateVehiclePos(fixgps);
			};
		}
		//GPS超时
		else if (_animationType == 3)
		{
			// Resets the weight to 40 and reports the last position with zero speed, marking the
			// vehicle as stopped.
			gpsReceptionWeight = 40;
			
			GPSPosition fixgps = lastFixedGPSPosition;
			fixgps.speed = 0;
			if (mFrameRTT != null)
			{
				mFrameRTT.didUpdateVehiclePos(fixgps);
			}
		}
	};
	
	
	protected  void   startAnimation(AnimationFrame _animeFrame){
		};

		//经纬度(度)转墨卡托像素坐标
		private double longitudeToPixelSpaceX(double longitude) 
		{ 
		    // Spherical Mercator: longitude -180..180 maps linearly to 0..2^29, rounded to whole
		    // pixels.
		    return Math.round(MERCATOR_OFFSET + MERCATOR_RADIUS * longitude * 
		                      Math.PI / 180.0); 
		}
		/**
		 * Y grows southward from the 2^28 centre, so the equator maps to 2^28.
		 */
		public double latitudeToPixelSpaceY(double latitude) { 
		    return Math.round(MERCATOR_OFFSET -  
		                      MERCATOR_RADIUS *  
		                      Math.log((1 +  
		                                Math.sin(latitude * Math.PI / 180.0)) 
		                               /(1 -  
		                                 Math.sin(latitude * Math.PI / 180.0)))   
		                      / 2.0); 
		}  
		
		/**
		 * Signed difference folded into -180..180: 10 and 350 give -340, which becomes 20.
		 */
		public int CalcAngleDelta(int nAngle1, int nAngle2)
		{
			int delta = nAngle1 - nAngle2;

			while (delta < -180)
				delta = (int) (delta + 360.0);
			while (delta > 180)
				delta = (int) (delta - 360.0);

			return delta;
		}
		
		int CalcLocToLocDistance(SMapLonLat p1, SMapLonLat p2)
		{
			// Equal points return 0 at once; otherwise the scale factors are looked up by the mean
			// latitude and applied to the differences in fixed-point arithmetic.
			if (p1.longitude != p2.longitude || p1.latitude != p2.latitude)
			{
				Compute256SecToMeter((p1.latitude + p2.latitude) >> 1, 0, 0);

				int nIndex = (Math.abs((p1.latitude + p2.latitude) >> 1) >> 8) / 360;
				int l256SecLonMeter = Sec256ToMeterTable[nIndex].l256SecLonMeter;
				int l256SecLatMeter = Sec256ToMeterTable[nIndex].l256SecLatMeter;
				long dx = Math.abs((p2.longitude - p1.longitude) * l256SecLonMeter >> 8);
				long dy = Math.abs(l256SecLatMeter * (p2.latitude - p1.latitude) >> 8);

				// When one axis is zero the other is used directly, which avoids the square root.
				if (dx == 0)
					return (int)(dy >> 8);
				else if (dy == 0)
					return (int)(dx >> 8);

				return (int)Math.sqrt((double)(dx * dx + dy * dy)) >> 8;
			}

			return 0;
		}
		
		void Compute256SecToMeter(int adLatitude, int alLonMeter, int alLatMeter)
		{
			int nIndex = (Math.abs(adLatitude) >> 8) / 360;

			alLonMeter = Sec256ToMeterTable[nIndex].l256SecLonMeter;
			alLatMeter = Sec256ToMeterTable[nIndex].l256SecLatMeter;
		}
		 
		
	}
