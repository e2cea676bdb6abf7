/*
 * Prepares an Android app's on-disk data and starts two natively backed engines. The constructor
 * picks a writable storage root. Each init method hands the APK path and data directory to
 * HybridSDKHelper, then copies bundled assets into folders under the chosen path, using a version
 * marker file to decide whether existing copies are overwritten. CreateSDKManager then passes
 * device details and paths to the native map engine. CTBVTDManagerInit reads vtd.cfg, starts
 * CTBManager with it, posts the result to the listener on the main thread, and downloads a new
 * config at most once per calendar day, tracked through a time kept in shared preferences.
 */
package com.norveren.android.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.vtdapi.CTBManager;
import com.norveren.android.vtdapi.PermissionListener;
import com.norveren.android.vtdapi.UBMMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance serves both init paths, which share copyFile and the storage root fixed at
 * construction.
 */
public class CTBSDKManager{

	/**
	 * Supplies assets, display metrics, app info, the telephony service and shared preferences;
	 * set only in the constructor.
	 */
	private Context             mContext = null;
	/**
	 * Bound to the main looper, so listener callbacks posted by initEngine always run on the UI
	 * thread, whatever thread called init.
	 */
	private Handler 			mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Must be non-null before initEngine runs, because both posted runnables call it without a
	 * check.
	 */
	private PermissionListener 	mListener = null;
	/**
	 * Chosen once by getSdcardPath; empty when no writable volume was found, so the default
	 * folders then become absolute paths directly under the filesystem root.
	 */
	private String              mBasepath;
	/**
	 * Stays empty until CTBVTDManagerInit sets it to the caller's path or the default folder;
	 * initEngine passes it to CTBManager.InitInternal.
	 */
	public String				mStrMappath = "";
	/**
	 * Holds the vtd.cfg text last read by initEngine, with line breaks removed by readVTDConfig.
	 */
	private String   			mStrVtdConfig = "";
	/**
	 * Together with mImei, stored by CTBVTDManagerInit only so that initEngine can pass it to
	 * CTBManager.InitInternal.
	 */
	private String   			mBizCode = "";
	private String   			mImei = "";
    
	/**
	 * getSdcardPath runs the "mount" command and reads its output, so construction does process
	 * and file I/O on the calling thread.
	 */
	public CTBSDKManager(Context context) {
		mContext = context;
		//默认存放在sd卡目录
		mBasepath = getSdcardPath();
	}
	
	/**
	 * Assets are extracted before the null checks below because ExatraAssertToSd does its own null
	 * and empty handling. With mBasepath "/storage/emulated/0" and a null strPath, the native side
	 * gets the default folder under that root, and the assets go into its "core/" subfolder.
	 */
	public void CreateSDKManager(String strAppVer, String strImeiOrMac, 
			String strImsiOrMD5, String strDeviceName, String strDeviceType, String strPath, String strMapPath,
            boolean autoDownLoad, LatLng latlng, boolean is84) 
	{

		// publicSourceDir is the installed package path; it is replaced by "" when null, so the
		// native side never receives null.
		String strRunPath = mContext.getApplicationInfo().publicSourceDir;
		
		if(strRunPath == null)
			strRunPath = "";
		//HybridSDKHelper initialize
		HybridSDKHelper.androidInit(strRunPath, mContext.getApplicationInfo().dataDir);
		
		ExatraAssertToSd(strPath, strMapPath);
		if (strAppVer == null)
			strAppVer = "";
		if (strImeiOrMac == null)
			strImeiOrMac = "";
		if (strImsiOrMD5 == null)
			strImsiOrMD5 = "";
		if (strDeviceName == null)
			strDeviceName = "";
		if (strDeviceType == null)
			strDeviceType = "";
		if (strPath == null)
			strPath = "";
		
		// Coordinates default to 0,0 when latlng is null; narrowing double to float keeps about
		// seven significant digits, so 116.397128 becomes roughly 116.39713.
		float longitude = 0;
		float latitude = 0;
		if(latlng != null){
			longitude = (float) latlng.longitude;
			latitude = (float) latlng.latitude;
		}
		// By this point strPath is never null, so only the empty test matters; the map path takes
		// the same default and fills the native strCopyrightPath parameter.
		nativeManagerInit(strAppVer, strImeiOrMac, strImsiOrMD5, strDeviceName, strDeviceType, 
				(strPath==null || strPath.equals("")) ? mBasepath + "/norveren/" : strPath, 
						autoDownLoad, strRunPath,
						(strMapPath==null || strMapPath.equals("")) ? mBasepath + "/norveren/" : strMapPath,
								longitude,
								latitude,
								is84
                  	  );
	}
	
	/**
	 * Undoes only HybridSDKHelper.androidInit; the VTD side is stopped separately by
	 * CTBVTDManagerDone.
	 */
	public void DestroySDKManager() {
		
		HybridSDKHelper.androidDone();
	}
	
	/**
	 * This and the following wrappers forward straight to native methods with no checks of their
	 * own, so the native library must already be loaded.
	 */
	public boolean isIntranetService() {
		
		return nativeIsIntranetService();
	}
	
	public void switchService(boolean isIntranet) {
		
		nativeSwitchService(isIntranet);
	}
	
	public String getMapDataVersion() {
		
		return nativeGetMapDataVersion();
	}
	
	//是否开启定位
	public void setAutotLocateEnable(boolean isEnable) {
		
		nativeAutoLocateEnable(isEnable);
	}
	
    /**
     * strPath is passed on unchanged, null included.
     */
    public boolean isCopyData(String strPath) {
    	return nativeIsCopyData(strPath);
    }
	
	/**
	 * Copies five asset groups: the density-specific icons and "mv" into core/mv, "vi" into
	 * core/vi, "rs" into core/rs, and "dat/map" into the map path. Each group has its own try, so
	 * an IOException stops only the rest of that group and later groups still run.
	 */
	protected void ExatraAssertToSd(String strPath, String strMapPath)
    {
        try {

			if(strPath == null || strPath.equals(""))
				strPath = mBasepath + "/norveren/";
			if(strMapPath == null || strMapPath.equals(""))
				strMapPath = mBasepath + "/norveren/core/";
            // "core/" is appended directly, so a caller path must end with a separator; "/a/b"
            // would become "/a/bcore/".
            strPath = strPath + "core/";
            
            DisplayMetrics dm = new DisplayMetrics();
            dm = mContext.getResources().getDisplayMetrics();
            AssetManager assets = mContext.getAssets();
            // The density picks the icon set. For example, 3.0 selects "24x24", 1.5 selects
            // "16x16" and 1.0 selects "12x12".
            String stylePath = "24x24";
            if(dm.density >= 2)
            	stylePath = "24x24";
            else if (dm.density >= 1.5)
            	stylePath = "16x16";
            else if(dm.density < 1.5)
            	stylePath = "12x12";
            
            // mkdirs also creates missing parents; its result is not checked, so a failure shows
            // up only as IOExceptions from the copies below.
            File file = new File(strPath);
            //首先判断目录是否存在不存在则重新创建
            if (!file.exists())
                file.mkdirs();
            
            //读取版本文件
            InputStream inputfile = null;
            FileInputStream inputver = null;
            // True means overwrite existing copies. It is cleared only when style.ver exists and
            // its entire content equals the marker, so a missing, unreadable or different file
            // causes every group to be overwritten.
            boolean bneeddeletefile = true;
            File verfile = new File(strPath + "style.ver");
            try {
                if(verfile.exists()) {
                    inputver = new FileInputStream(verfile);

                    // Uses available() as the size of a local file; the bytes are decoded with the
                    // platform default charset.
                    byte[] buffer = new byte[inputver.available()];
                    inputver.read(buffer);
                    inputver.close();

                    String version = new String(buffer);
                    // The comparison is exact, so even a trailing newline in style.ver counts as a
                    // mismatch and forces a full refresh.
                    if (version.compareTo("ver1.704079") == 0) {
                        bneeddeletefile = false;
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if(inputver != null) {
                    try {
                        inputver.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            try
            {
                //UIstyle的mv
                String[] arrfile = assets.list(stylePath);
                // A style folder that lists nothing is skipped entirely, including creation of the
                // mv folder.
                if (arrfile != null && arrfile.length != 0)
                {
                    File localfile = new File(strPath + "mv");
                    if (!localfile.exists())
                    	localfile.mkdir();
                    
                    // A ".nomedia" entry in a folder tells the platform media scanner to skip that
                    // folder.
                    localfile = new File(strPath+"mv/" + ".nomedia");
                    if (!localfile.exists())
                    	localfile.mkdir();
                    
                    for (int i = 0; i < arrfile.length;i++)
                    {
                        // copyFile closes each stream on its normal paths; the finally block below
                        // matters only for the last stream opened when an exception cut the loop
                        // short.
                        inputfile = assets.open(stylePath+"/" + arrfile[i]);
                        // A false result only means an existing file was kept or the stream was
                        // null; it is not treated as an error.
                        if (!copyFile(strPath + "mv/" + arrfile[i], inputfile, bneeddeletefile))
                        {

                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
            	if(inputfile != null)
                {
                    try
                    {
                    	inputfile.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    inputfile = null;
                }
            }
            
            try
            {	//这里是copy用的mv文件
                // These files land in the same core/mv folder as the icons. When overwriting, a
                // same-named file here replaces the icon copied above; otherwise the existing file
                // stays.
                String[] mvfile = assets.list("mv");
                if (mvfile != null && mvfile.length != 0)
                {
                    File mvfilefolder = new File(strPath+"mv");
                    if(!mvfilefolder.exists())
                        mvfilefolder.mkdir();
                    
                    for (int i = 0; i < mvfile.length;i++)
                    {
                        inputfile = assets.open("mv/" + mvfile[i]);
                        if (!copyFile(strPath+"mv/" + mvfile[i], inputfile, bneeddeletefile))
                        {

                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(inputfile != null)
                {
                    try
                    {
                    	inputfile.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            try
            	//这里是copy用的voice文件
        	{
            	String[] vifile = assets.list("vi");
                if (vifile != null && vifile.length != 0)
                {
                    File vifilefolder = new File(strPath + "vi");
                    if(!vifilefolder.exists())
                   	    vifilefolder.mkdir();
                    
                    for (int i = 0; i < vifile.length;i++)
                    {
                        inputfile = assets.open("vi/" + vifile[i]);
                        if (!copyFile(strPath + "vi/" + vifile[i], inputfile, bneeddeletefile))
                        {

                        }
                    }
                }
        	}
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
            	if(inputfile != null)
                {
                    try
                    {
                    	inputfile.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }  

            // The rs folder is created only when the rs asset group has entries.
            File filefolder = new File(strPath + "rs");
            try
            {	//这里是copy用的rs文件
                String[] rsfile = assets.list("rs");
                if (rsfile != null && rsfile.length != 0)
                {
                    if(!filefolder.exists())
                    	filefolder.mkdir();
                    
                    for (int i = 0; i < rsfile.length;i++)
                    {
                        inputfile = assets.open("rs/" + rsfile[i]);
                        if (!copyFile(strPath + "rs/" + rsfile[i], inputfile, bneeddeletefile))
                        {

                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
            	if(inputfile != null)
                {
                    try
                    {
                    	inputfile.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            // Map data goes under the map path rather than strPath, using mkdirs because the
            // parents may not exist yet.
            File mapfilefolder = new File(strMapPath + "map");
            try
            {	//地图数据版本
                // Governed by the same style.ver marker as the other groups, so map files are
                // refreshed together with the UI files.
                String[] datFile = assets.list("dat/map");
                if (datFile != null && datFile.length != 0)
                {
                    if (!mapfilefolder.exists())
                    	mapfilefolder.mkdirs();
                    
                    for (int i = 0; i < datFile.length;i++)
                    {
                        inputfile = assets.open("dat/map/" + datFile[i]);
                        if (!copyFile(strMapPath + "map/" + datFile[i], inputfile, bneeddeletefile))
                        {

                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
            	if(inputfile != null)
                {
                	try
                    {
                    	inputfile.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // The marker is rewritten only after every group has run, so a crash part-way leaves
            // the old or a missing marker, and the next run overwrites again.
            if(bneeddeletefile)
            {	//如果需要更新版本，则要把style.ver中存放的版本号重新保存起来
                File file1 = new File(strPath + "style.ver");
                if(file1.exists()) {
                    file1.delete();
                }

                FileOutputStream outputver = null;
                try {
                    // The file is recreated after the delete above, so the marker holds exactly
                    // the version bytes with no newline, which keeps the exact comparison above
                    // valid.
                    file1.createNewFile();
                    outputver = new FileOutputStream(file1);
                    outputver.write("ver1.704079".getBytes());
                    outputver.close();
                } catch(IOException e) {
                    if(outputver != null) {
                        try {
                            outputver.close();
                        } catch(IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    e.printStackTrace();
                }
            }
		} finally {
		}
    }
    
    /**
     * 把输入流中的数据拷贝到指定文件中
     * 
     * @param path
     *            文件路径
     * @param inputfile
     *            输入流，拷贝后关闭
     * @param bneeddeletefile
     *            文件已存在时是否覆盖
     * @throws IOException
     */
    public boolean copyFile(String path, InputStream inputfile, boolean bneeddeletefile)
            throws IOException
    {
        // Returns true only when data was written. It returns false when the file exists and
        // overwriting is off (the stream is closed here), or when inputfile is null.
        boolean bfile = false;
        File localfile = new File(path);
        if (localfile.exists())
        {
            if(!bneeddeletefile)
            {
                bfile = false;
                if(inputfile != null)
                    inputfile.close();
                return bfile;
            }
            else
            {   //将原来的先删除掉，再重新建立文件
                // The delete result is unchecked; opening a FileOutputStream truncates any
                // leftover file anyway.
                localfile.delete();
            }
        }
        if (inputfile != null)
        {   //把数据全部写入文件中
            localfile.createNewFile();
            FileOutputStream out = new FileOutputStream(localfile);
            // Copies in 1 KB chunks until read returns -1; read or write exceptions propagate to
            // the caller.
            byte[] buffer = new byte[1024];
            int ilen;
            while ((ilen = inputfile.read(buffer)) != -1) {
                out.write(buffer, 0, ilen);
            }
            inputfile.close();
            out.close();
            bfile = true;
        }
        return bfile;
    }

	/**
	 * Order matters: mListener, mBizCode, mImei and mStrMappath must all be set before
	 * getVTDConfig, because its initEngine call reads them synchronously.
	 */
	public void CTBVTDManagerInit(String strSysPath, String bizCode, PermissionListener listener) {
		
		mListener = listener;
		mBizCode = bizCode;
		String strRunPath = mContext.getApplicationInfo().publicSourceDir;

		if(strRunPath == null)
			strRunPath = "";
		//android拿IMEI
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; without it the platform throws a
		// SecurityException and init stops here, before any asset copy.
		mImei = telephonyManager.getDeviceId();
		
		HybridSDKHelper.androidInit(strRunPath, mContext.getApplicationInfo().dataDir);
		// The same path is given twice: style files go to its "style/" subfolder, and vtd.cfg goes
		// to the path itself.
		ExatraVTDAssertToSd(strSysPath, strSysPath);

		// Uses the same default as ExatraVTDAssertToSd, so the cfg read below is the one seeded
		// there.
		mStrMappath = strSysPath;
		if(strSysPath == null || strSysPath.equals(""))
			mStrMappath = mBasepath + "/norveren/";
		
		//检测更新vtd.cfg
		getVTDConfig(mStrMappath + "vtd.cfg");
	}
	
	/**
	 * Stops CTBManager and then UBMMod; it does not undo HybridSDKHelper.androidInit.
	 */
	public void CTBVTDManagerDone() {
		
		CTBManager.Done();
		UBMMod.Stop();
	}
	
	/**
	 * Reorders the arguments for CTBManager: longitude comes before latitude, and speed before
	 * angle.
	 */
	public void onLocationChanged(double latitude, double longitude, double altitude, float angle, float speed, 
			                  		float radius, long timestamp, boolean isWGS84) {
		
		CTBManager.OnLocationChanged(longitude, latitude, altitude, speed, angle, radius, timestamp, isWGS84);
	}
	
	public int[] getAdminList() {
		
		return CTBManager.GetAdminList();
	}
	
	public String getAdminName(int adminCode) {
		
		return CTBManager.GetAdminName(adminCode);
	}
	
	public double[] getAdminRect(int adminCode) {
		
		return CTBManager.GetAdminRect(adminCode);
	}
    
	/**
	 * Copies the density-specific images and the "style" assets flat into the "style/" subfolder
	 * under its own vtdstyle.ver marker, then seeds vtd.cfg into the map path root.
	 */
	private void ExatraVTDAssertToSd(String strPath, String strMapPath)
    {

        if(strPath == null || strPath.equals(""))
            strPath = mBasepath + "/norveren/";
        if(strMapPath == null || strMapPath.equals(""))
            strMapPath = mBasepath + "/norveren/";
        strPath = strPath + "style/";

        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        AssetManager assets = mContext.getAssets();
        String stylePath = "2x";
        // The density picks the image set. For example, 3.0 selects "2x", 1.75 keeps the "2x"
        // default, and 1.0 selects "1x".
        if(dm.density >= 2)
            stylePath =  "2x";
        else if(dm.density < 1.5)
            stylePath = "1x";

        File file = new File(strPath);
        //首先判断目录是否存在不存在则重新创建
        if (!file.exists())
            file.mkdirs();

        //读取版本文件
        FileInputStream inputver = null;
        // Same rule as the core assets: true unless vtdstyle.ver matches the marker exactly.
        boolean bneeddeletefile = true;
        File verfile = new File(strPath + "vtdstyle.ver");
        try {
            if(verfile.exists()) {
                inputver = new FileInputStream(verfile);

                byte[] buffer = new byte[inputver.available()];
                inputver.read(buffer);
                inputver.close();

                String version = new String(buffer);
                if (version.compareTo("ver1.00731") == 0) {
                    bneeddeletefile = false;
                }
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        try
        {
            //UIstyle的mv
            String[] arrfile = assets.list(stylePath);
            if (arrfile != null && arrfile.length != 0)
            {
                File localfile = new File(strPath);
                if (!localfile.exists())
                    localfile.mkdir();

                localfile = new File(strPath + ".nomedia");
                if (!localfile.exists())
                    localfile.mkdir();

                for (int i = 0; i < arrfile.length;i++)
                {
                    // Each stream is opened inside the loop and closed by copyFile.
                    InputStream inputfile = assets.open(stylePath+"/" + arrfile[i]);
                    if (!copyFile(strPath + arrfile[i], inputfile, bneeddeletefile))
                    {

                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {	//这里是copy用的style文件
            // These share the folder with the density images, so same-named files override them
            // only when overwriting is on.
            String[] mvfile = assets.list("style");
            if (mvfile != null && mvfile.length != 0)
            {
                File mvfilefolder = new File(strPath);
                if(!mvfilefolder.exists())
                    mvfilefolder.mkdir();

                for (int i = 0; i < mvfile.length;i++)
                {
                    InputStream inputfile = assets.open("style/" + mvfile[i]);
                    if (!copyFile(strPath + mvfile[i], inputfile, bneeddeletefile))
                    {

                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Copied with overwrite off whatever the marker says, so the bundled config only seeds
            // a first run and never replaces a downloaded one.
            String vtdconfig = "vtd.cfg";
            InputStream inputfile = assets.open(vtdconfig);
            copyFile(strMapPath + vtdconfig, inputfile, false);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if(bneeddeletefile)
        {	//如果需要更新版本，则要把vtdstyle.ver中存放的版本号重新保存起来
            File file1 = new File(strPath + "vtdstyle.ver");
            if(file1.exists()) {
                file1.delete();
            }

            FileOutputStream outputver;
            try {
                file1.createNewFile();
                outputver = new FileOutputStream(file1);
                outputver.write("ver1.00731".getBytes());
                outputver.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initEngine runs synchronously on the current file before any download starts. A new
     * download, made when the file is missing or no successful download happened today, is read
     * only by a later init.
     */
    private void getVTDConfig(final String vtdPath) {
    	
    	initEngine(vtdPath);
        File file = new File(vtdPath);
        boolean bneeddownload = true;
		if (file.exists() && isToday()) {
			bneeddownload = false;
		}
		if (bneeddownload) {
			// 直接开启线程进行下载
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 下载当前最新的配置信息到Vtd.cfg中
					downLoadVtd(vtdPath);
				}
			}).start();
		}
    }
    
    /**
     * Returns true only when the stored download time falls after today's local midnight and at
     * most 24 hours past it.
     */
    private boolean isToday() {
		
		// 获取上一次记录的更新的时间
        boolean istoday = false;
		long lasttime = getVtdTime(mContext);// 用sharepreference记录上次更新的时间
		Date nowTime = new Date();
		// Formatting and then parsing the date drops the time of day, which yields today's
		// midnight in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = format.format(nowTime);// 获取今天的时间（yyyy-MM-dd）
		Date date = null;
		try {
			date = format.parse(todayStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure counts as "not today", which forces a download.
			return istoday;
		}
		long todayTime = date.getTime();
		// For example, with midnight at T and a download at 10:00 today, the difference is
		// 36,000,000 ms, within 86,400,000 ms, so the result is true. A download from yesterday
		// gives lasttime below T, and the default of 0 always fails.
		if (lasttime > todayTime && (lasttime - todayTime <= 24 * 3600 * 1000L)) {
			istoday = true;
		} else {
			istoday = false;
		}
		return istoday;
	}
    
    /**
     * Runs on the background thread. The download time is stored only after a complete copy, so
     * any failure leads to another attempt on the next init.
     */
    private boolean downLoadVtd(String vtdPath) {
    	
		try {
			URL url = new URL("http://vtd.traffic.example/trafficService/conf?bizCode=NORVEREN");
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			// Opening the output truncates the existing vtd.cfg before any response data arrives.
			OutputStream os = new FileOutputStream(vtdPath);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		setVtdTime(mContext, System.currentTimeMillis());// 存储下加载时的时间；
		return true;
	}
    
    /**
     * Returns "" when the file is missing. On an IOException it returns whatever lines were read
     * so far, joined without separators.
     */
    private String readVTDConfig(String vtdPath){
        File file = new File(vtdPath);
        String vtdString = "";
        
		if (!file.exists()) {
			return vtdString;
		} else {
			StringBuffer text = new StringBuffer();
			try {
				// FileReader decodes with the platform default charset.
				BufferedReader br = new BufferedReader(new FileReader(file));
				String content = br.readLine();
				while (content != null) {
					text.append(content);
					content = br.readLine();
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			vtdString = text.toString();
			return vtdString;
		}
    }
    
    /**
     * A return of 0 means success, and any other value reports failure. Posting through mHandler
     * delivers the callback on the main thread after its current work, even when init itself ran
     * there.
     */
    private void initEngine(String vtdPath) {

    	mStrVtdConfig = readVTDConfig(vtdPath);
    	
        int v = CTBManager.InitInternal(mStrMappath, mBizCode, mImei, mStrVtdConfig);
        if (v == 0) {
            mHandler.post(new Runnable() {

				@Override
				public void run() {
					mListener.onGetPermissionSuccess();

				}
			});
        }
        else {
            mHandler.post(new Runnable() {

				@Override
				public void run() {
					mListener.onGetPermissionFailed();

				}
			});
        }
    }

    // 存储当前加载的时间
	public static void setVtdTime(Context context, long value) {
		// commit writes synchronously on the download thread, so the stamp is persisted before
		// downLoadVtd returns true.
		SharedPreferences sp = context.getSharedPreferences("vtd", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("vtd_time", value);
		edit.commit();
	}

	public static long getVtdTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("vtd", Context.MODE_PRIVATE);
		// The default of 0 means no recorded download, which makes isToday false.
		return sp.getLong("vtd_time", 0);
	}
    
    private String getSdcardPath(){

        // Candidates are kept in order, with primary external storage first, and only the first is
        // returned.
        List<String> mSdcard2Paths = new ArrayList<String>();
        String extFileStatus = Environment.getExternalStorageState();
        File extFile = Environment.getExternalStorageDirectory();
        mSdcard2Paths.clear();
        // Primary storage counts only when it is mounted and is an existing, writable directory.
        if (extFileStatus.endsWith(Environment.MEDIA_MOUNTED) && extFile.exists()
                && extFile.isDirectory() && extFile.canWrite()) {
            mSdcard2Paths.add(extFile.getAbsolutePath());
        }

        StringBuilder builder = new StringBuilder();
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            int mountPathIndex = 1;
            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
                // 只看fat/fuse/storage挂载点，并排除系统相关的挂载点
                if(!(line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                        || line.contains("uicc0") || line.contains("secure") || line.contains("asec") || line.contains("firmware")
                        || line.contains("shell") || line.contains("obb")
                        || line.contains("legacy") || line.contains("data")) {
                    // Keeps only fat, fuse or storage mounts and drops lines naming system, secure
                    // or data areas.
                    continue;
                }
                // The second space-separated token is taken as the mount point; in "/dev/fuse
                // /storage/sdcard1 fuse rw", temp[1] is "/storage/sdcard1".
                String[] temp = line.split(" ");
                if(mountPathIndex >= temp.length){
                    continue;
                }
                String mountPath = temp[mountPathIndex];
                if(mountPath.contains("/") && !mountPath.contains("data") && !mountPath.contains("Data")){
                    File f = new File(mountPath);
                    if(!(f.exists() && f.isDirectory() && f.canWrite())){
                        continue;
                    }

                    // 最后一项分区不为空
                    long totalSize = 0;
                    try{
                        // Total size is block count times block size; any StatFs failure leaves 0,
                        // and the volume is skipped.
                        StatFs sf = new StatFs(mountPath);
                        long blockSize = sf.getBlockSize();
                        long blockCount = sf.getBlockCount();
                        totalSize = blockCount*blockSize;
                    }catch(Exception e){
                    }

                    if(totalSize!=0){
                        // Skips the primary path and duplicates, so each volume appears at most
                        // once.
                        if(!mountPath.equals(extFile.getAbsolutePath()) && !mSdcard2Paths.contains(mountPath)){
                            mSdcard2Paths.add(mountPath);
                        }

                    }
                }
            }

            is.close();
            isr.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        // Returns "" when nothing qualified, which callers then use as the prefix of their default
        // folders.
        return mSdcard2Paths.size()!=0? mSdcard2Paths.get(0):"";
    }
    	
	/**
	 * These methods are implemented in native code; calling one before its library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	native long nativeManagerInit(String strAppVer, String strImeiOrMac, String strImsiOrMD5, String strDeviceName,
			                     String strDeviceType, String strPath, boolean autoLoadMap,
			                    String runPath, String strCopyrightPath, float longitude, 
			                    float latitude, boolean is84);
	native boolean nativeIsIntranetService();
	native void nativeSwitchService(boolean isIntranet);
	native String nativeGetMapDataVersion();
    native void nativeAutoLocateEnable(boolean isEnable);
    native boolean nativeIsCopyData(String strPath);
}
