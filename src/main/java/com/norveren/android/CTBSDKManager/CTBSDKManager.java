/*
 * Java side of a native map SDK. CreateSDKManager must run before the other methods: it
 * initializes HybridSDKHelper, copies bundled asset data to storage, then hands the start-up
 * parameters to the native manager through JNI. The remaining public methods forward directly to
 * native calls for the data version, auto-locate and intranet/public service switching. Asset
 * extraction needs the Context to be an Activity to read display density, and asks native
 * isCopyData whether map data must be recopied.
 */
package com.norveren.android.CTBSDKManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CTBSDKManager 
{
    private Context mContext = null;
    
    public static String mStrPath = "";					//这个地址是全局路径，所有的数据都存放于此目录下。
    
    //----------------------------------------------------------
    //Function Name : CTBSDKManager
    //Description   : 构造函数,用于将context传入JAVA层
    //Enter         : context---是AndroidManifest.xml文件中的程序包的上下文
    //Leave         : 无  
    //----------------------------------------------------------------
    public CTBSDKManager(Context context) 
    {
        super();
        mContext = context;
    }
    

	//----------------------------------------------------------
    //Function Name : CreateSDKManager
    //Description   : 创建SDKManager对象,并完成加载dll,
    //Enter         : strAppVer---app版本号,如:2.1.3.1130_Platform
    //				  strImeiOrMac---如果是pad就传递Mac地址，否则传IMEI
    //				  strImsiOrMD5---如果是pad就传递MD5，否则传IMSI
    //				  strDeviceType---设备的Mode,如：HTC G09
    //				  strPath---基础GIS数据存放或更新路径。
    //				  autoDownLoad---根据本地strImeiOrMac 自动从服务器下载或更新数据，若无数据则返回错误。
    //Leave         : 
    //----------------------------------------------------------------
    public void CreateSDKManager(String strAppVer,String strImeiOrMac,String strImsiOrMD5,String strDeviceName,
    								String strDeviceType,String strPath, String strMapPath,boolean autoDownLoad, LatLng center, boolean is_84)
    {
    	// publicSourceDir is the installed package path; a null becomes empty so androidInit and
    	// nativeManagerInit both receive a non-null string.
    	String strRunPath = mContext.getApplicationInfo().publicSourceDir;//得到程序运行所在的路径的字符串  
    	if(strRunPath==null){ strRunPath=""; }
    	
    	// The helper gets the package path and the app's private data directory, and is
    	// initialized before any asset copy or native manager call.
    	HybridSDKHelper.androidInit(strRunPath, mContext.getApplicationInfo().dataDir);    	
    	
    	// Extraction runs before the null checks below and sees the caller's raw paths,
    	// substituting external-storage defaults on its own. nativeManagerInit later gets a null
    	// strPath as empty, while strMapPath is passed as given.
    	this.ExatraAssertToSd(strPath, strMapPath);
        //创建SDK服务管理对象
        if(strAppVer==null){ strAppVer=""; }
        if(strImeiOrMac==null){strImeiOrMac="";}
        if(strImsiOrMD5==null){strImsiOrMD5="";}
        if(strDeviceName==null){strDeviceName="";}
        if(strDeviceType==null){strDeviceType="";}
        if(strPath==null){strPath="";}

        // A null center sends 0,0; otherwise longitude goes as x and latitude as y, each narrowed
        // to float.
        float x = 0.0f, y = 0.0f;
        if(null!=center)
        {
        	x = (float) center.longitude;
        	y = (float)center.latitude;
        }
        nativeManagerInit(strAppVer,strImeiOrMac,strImsiOrMD5,strDeviceName, strDeviceType,strPath,autoDownLoad,strRunPath, strMapPath,
        		x, y, is_84);
    }
    
    //----------------------------------------------------------
    //Function Name : DestroySDKManager
    //Description   : 释放SDKManager的一些通过NewObject创建的对象
    //Enter         : 无
    //Leave         : 无
    //----------------------------------------------------------------
    public void DestroySDKManager()
    {
    	HybridSDKHelper.androidDone();
    }
    
    /*
     * 判断当前是内网还是公网服务
     * @ return true 当前为内网,false 当前为公网
     */
    public boolean isIntranetService()
    {
    	return this.nativeIsIntranetService();
    }
    
    /**
     * 切换服务（公网或内网）
     * @param isIntranet true要切换为内网, false要切换为公网
     */
    public void switchService(boolean isIntranet)
    {
    	this.nativeSwitchService(isIntranet);
    }
    
    //JNI获取地图数据版本
    native String nativeGetMapDataVersion();
    public String getMapDataVersion()
    {
    	return nativeGetMapDataVersion();
    }
    
    //JNI设置是否自动定位
    native void nativeAutoLocateEnable(boolean autoLocaEnable);
    public void setAutotLocateEnable(boolean isEnable)
    {
    	nativeAutoLocateEnable(isEnable);
    }
    
    //JNI判断当前是否为内网服务
    native boolean nativeIsIntranetService();
    
    //JNI切换内网或公网服务
    native void nativeSwitchService(boolean isIntranet);
    
    //----------------------------------------------------------
    //Function Name : nativeManagerInit
    //Description   :  调用jni函数，将参数传递到NDK层，并创建SDKMangeer的对象。
    //Enter         :  
    //				  strAppVer---app版本号,如:2.1.3.1130_Platform
    //				  strImeiOrMac---如果是pad就传递Mac地址，否则传IMEI
    //				  strImsiOrMD5---如果是pad就传递MD5，否则传IMSI
    //				  strDeviceType---设备的Mode,如：HTC G09
    //				  strPath---基础GIS数据存放或更新路径。
    //				  autoDownLoad---根据本地strImeiOrMac 自动从服务器下载或更新数据，若无数据则返回错误。
    //Leave         : 
    //----------------------------------------------------------------
    native long nativeManagerInit(String strAppVer,String strImeiOrMac,String strImsiOrMD5,String strDeviceName,
    		String strDeviceType,String strPath,boolean autoDownLoad,String strRunPath,String strMapPath,float gmapX,float gmapY,boolean isGMap84);
    
    
    //----------------------------------------------------------
    //Function Name : isCopyData
    //Description   :  判断是否需要重新拷贝地图数据
    //Enter         :  
    //				  strPath---基础GIS数据存放或更新路径。
    //Leave         : 
    //----------------------------------------------------------------
    native boolean nativeIsCopyData(String strPath);
    
    /**
     * Leaves the recopy decision for a data folder to native code; ExatraAssertToSd asks it about
     * core/map.
     */
    public boolean isCopyData(String strPath)
    {
    	return nativeIsCopyData(strPath);
    }
    
    //----------------------------------------------------------
    //Function Name : ExatraAssertToSd
    //Description   :  拷贝数据
    //Enter         :  
    //				  strPath---基础GIS数据存放或更新路径。
    //Leave         : 
    //----------------------------------------------------------------
    protected void ExatraAssertToSd(String strPath, String strMapPath)
    {
    	// Null or empty paths fall back to folders under external storage. strPath must end with a
    	// separator because "core/" is appended directly: "a/" becomes "a/core/".
    	if(strPath==null || strPath.equals(""))
    	{
    		strPath = Environment.getExternalStorageDirectory()+"/norveren/";
    	}
    	if(strMapPath==null || strMapPath.equals(""))
    	{
    		strMapPath = Environment.getExternalStorageDirectory()+"/norveren/core/map/";
    	}
    	
    	strPath = strPath + "core/";
    	// mContext must be an Activity here, otherwise the cast throws ClassCastException.
    	DisplayMetrics displayMetrics  = new DisplayMetrics();    
    	((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	// Picks the icon asset folder by screen density: 2.0 or more uses 24x24, 1.5 up to 2.0
    	// uses 16x16, below 1.5 uses 12x12. For example, density 1.5 gives 16x16.
    	String stylePath="24x24";
    	
    	if(displayMetrics.density>=2)
    	{
    		stylePath="24x24";
    	}
    	else if(displayMetrics.density>=1.5)
    	{
    		stylePath="16x16";
    	}
    	else if(displayMetrics.density<1.5)
    	{
    		stylePath="12x12";
    	}
    	
    	String[] arrfile;     
    	AssetManager  mag =  mContext.getAssets();    
    	
    	File filedir = new File(strPath);
    	if(!filedir.exists())
    	{
    		filedir.mkdirs();
    	}
    	// style.ver under core/ marks which bundled style set was last written.
    	File versionfile = new File(strPath + "style.ver");
    	// This flag decides whether existing style, mv, vi and rs files are overwritten. It stays
    	// true unless style.ver exists and holds exactly the expected marker string, and it also
    	// stays true if reading that file throws.
    	boolean bneeddeletefile=true;
    	 try {
    		 if(versionfile.exists())
 			{
 				FileInputStream inputver = new FileInputStream(versionfile);
 				byte[] buf = new byte[inputver.available()];
 				inputver.read(buf);
 				inputver.close();
 				String str = new String(buf);
 				if(str.compareTo("ver1.31126")!=0)
 				{
 					bneeddeletefile=true;
 				}
 				else
 				{
 					bneeddeletefile=false;
 				}
 			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	 // Bundled map assets are copied into core/map, always overwriting, only when native
    	 // isCopyData asks for it; an empty or missing asset folder copies nothing.
    	 if(isCopyData(strPath + "map"))
    	 {
	        File mapfile = new File(strPath + "map");
	    	try 
	    	{
	    		String[] mapfiles =  mag.list("map");
	    		if(mapfiles==null || mapfiles.length==0)
	    		{
	    			
	    		}
	    		else
	    		{
					if(!mapfile.exists())
					{
						mapfile.mkdir();
					}
					
					for(int i=0;i<mapfiles.length;i++)
					{
						InputStream inputfile = mag.open("map/"+mapfiles[i]);
						if(copyFile(strPath+"map/"+mapfiles[i], inputfile,true))
						{
							
						}
					}
				}
		    	
				
			} 
	    	catch (IOException e) 
			{
				e.printStackTrace();
			}
    	 }
    	 
    	 //离线地图数据缺失或需要重新拷贝时，从assets拷贝offmap
    	 File M2File = new File(strMapPath + "M2.dat");
    	 // Offline assets go to strMapPath when isCopyData asks for a recopy or M2.dat is absent
    	 // there. strMapPath must end with a separator since file names are appended directly.
    	 if(isCopyData(strPath+ "map") || !M2File.exists())
    	 {
    		 File offmapFile = new File(strMapPath);
    		 try
    		 {
    			 String[] offmapfiles = mag.list("offmap");
    			 if(offmapfiles==null || offmapfiles.length==0)
    			 {
    				 
    			 }
    			 else 
    			 {
				    	if(!offmapFile.exists())
				    	{
				    		offmapFile.mkdirs();
				    	}
						
						for(int i=0;i<offmapfiles.length;i++)
						{
							InputStream inputfile = mag.open("offmap/"+offmapfiles[i]);
							if(this.copyFile(strMapPath+offmapfiles[i], inputfile,true))
							{
								
							}
						}
    			 }  
			} 
	    	catch (IOException e) 
			{
				e.printStackTrace();
			}
    	 }


		try 
    	{
			// Density icons and the generic mv assets both land in core/mv. With overwriting on, a
			// name present in both ends up with the mv asset, which is copied later; with it off,
			// whichever file already exists is kept.
			arrfile = mag.list(stylePath);
			if(arrfile==null || arrfile.length==0)
    		{
				
    		}
			else
			{
				File file = new File(strPath+"mv");
				if(!file.exists())
				{
					file.mkdir();
				}
				
				File nomediafile = new File(strPath+"mv/.nomedia");
				if(!nomediafile.exists())
				{
					nomediafile.mkdir();
				}
				
				for(int i=0;i<arrfile.length;i++)
	        	{
	   	        	InputStream inputfile = mag.open(stylePath+"/"+arrfile[i]);
	   	        	if(this.copyFile(strPath+"mv/"+arrfile[i], inputfile,bneeddeletefile))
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
			arrfile = mag.list("mv");
			if(arrfile==null || arrfile.length==0)//assets里无地图数据
    		{
				
    		}
			else
			{
				File file = new File(strPath+"mv");
				if(!file.exists())
				{
					file.mkdir();
				}
				
				for(int i=0;i<arrfile.length;i++)
	        	{
	   	        	InputStream inputfile = mag.open("mv/"+arrfile[i]);
	   	        	if(this.copyFile(strPath+"mv/"+arrfile[i], inputfile,bneeddeletefile))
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
			// vi and rs assets follow the same pattern into core/vi and core/rs; each folder is
			// created only when its asset list is non-empty.
			arrfile = mag.list("vi");
			if(arrfile==null || arrfile.length==0)//assets里无地图数据
    		{
				
    		}
			else
			{
				File file = new File(strPath+"vi");
				if(!file.exists())
				{
					file.mkdir();
				}
				
				for(int i=0;i<arrfile.length;i++)
	        	{
	   	        	InputStream inputfile = mag.open("vi/"+arrfile[i]);
	   	        	if(this.copyFile(strPath+"vi/"+arrfile[i], inputfile,bneeddeletefile))
					{
						
					}
	        	}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		File rsfile = new File(strPath+"rs");
		try 
    	{
			arrfile = mag.list("rs");
	    	
    		if(arrfile==null || arrfile.length==0)//assets里无地图数据
    		{
    			
    		}
    		else
    		{
    			if(!rsfile.exists())
	    		{
	    			rsfile.mkdir();
	    		}
    			
    			for(int i=0;i<arrfile.length;i++)
    			{
    				InputStream inputfile = mag.open("rs/"+arrfile[i]);
    				if(this.copyFile(strPath+"rs/"+arrfile[i], inputfile,bneeddeletefile))
        			{
        				
        			}
    			}
    		}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// Each copy block catches its own IOException, so the marker is rewritten after a recopy
		// even if a copy failed. Later starts that find a matching style.ver keep the existing
		// files rather than replace them.
		if(bneeddeletefile)
		{
			File verfile = new File(strPath + "style.ver");
			if(verfile.exists())
			{
				verfile.delete();
			}
			
			try 
			{
				verfile.createNewFile();
				FileOutputStream outputver=  new FileOutputStream(verfile);
				outputver.write("ver1.31126".getBytes());
				outputver.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
    }
    
    /**
     * 复制文件
     * @param disPath 目标文件路径与名称
     * @param inputfile 输入流
     * @param bneeddeletefile 目标文件已存在时是否删除后重新写入
     * @return 是否写入了目标文件
     */
    public boolean copyFile(String disPath, InputStream inputfile ,boolean bneeddeletefile) throws IOException
    {
    	// Returns false when the target exists and overwrite is off, or when the stream is null.
    	// Otherwise the whole stream is copied in chunks and the target is rewritten.
    	boolean ret = false;
    	File file = new File(disPath);
    	if (file.exists())
		{
    		if(bneeddeletefile)
    		{
    			file.delete();
    		}
    		else
    		{
    			return ret;
    		}
    	}
		if (inputfile != null)
		{
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			// Copies at most 8192 bytes per read until read returns -1; a 20000-byte asset read in
			// full chunks takes reads of 8192, 8192 and 3616 bytes.
			byte[] buf = new byte[8192];
			int len;
			while ((len = inputfile.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
			inputfile.close();
			out.close();
			ret = true;
		}
		return ret;
    }
    
}
