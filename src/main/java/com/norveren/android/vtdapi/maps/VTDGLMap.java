/*
 * Hosts a map engine inside an OpenGL ES 2.0 surface view. The constructor installs a
 * VTDGLMapRenderer, which creates the engine map on the GL thread and stores its numeric handle in
 * this view's handle field. Frames are drawn only on request, so engine callbacks and capture
 * requests call requestRender, while touch input is passed straight to the renderer. The protected
 * engine methods forward to VTDMod with an explicit handle, and a zero handle means no map. A
 * static EGL context is kept so that contexts made by DefaultContextFactory can share GL
 * resources, and it is cleared when such a context is destroyed.
 */
package com.norveren.android.vtdapi.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.vtdapi.VTDMod;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 地图控件的顶点类，由GLSurfaceView扩展，实现了地图的基本操作功能和状态存储，并扩展生命周期
 */
public class VTDGLMap extends GLSurfaceView {

    /**
     * 可区分类实例的LOG标示
     */
    public static String LOG_TAG = "MapEngine_" + VTDGLMap.class.getSimpleName();
    /**
     * Engine map id, written by the renderer's onSurfaceCreated from VTDMod.Create. Zero means no
     * map exists yet or it was dropped in surfaceDestroyed; both capture methods and the
     * renderer's onDrawFrame skip their work while it is zero.
     */
    protected long handle;
    /**
     * When set, the next surfaceDestroyed resets handle to zero; surfaceCreated clears it again.
     */
    public boolean isOndestroy=false;
    /**
     * 是否抓图
     */
    public boolean isCatchMap = false;

    /**
     * 是否抓取整幅地图
     */
    public boolean isWholeMap = true;

    /**
     * 上下文
     */
    public Context context;

    /**
     * True only from construction until the first surfaceCreated, so the translucent format is
     * applied once.
     */
    boolean isfirst=false;
    /**
     * 地图Render
     */
    private VTDGLMapRenderer glMapRenderer;


    /**
     * 共享的EGLContext
     */
    public static EGLContext mEglContext;


    /**
     * 构造函数
     * @param context 上下文
     */
    public VTDGLMap(Context context) {
        super(context);
        this.context = context;
        // setEGLContextClientVersion and setEGLConfigChooser must run before setRenderer, which
        // starts the GL thread, because GLSurfaceView rejects these calls afterwards. The config
        // asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        this.setEGLContextClientVersion(2);
        this.setDebugFlags(DEBUG_CHECK_GL_ERROR|DEBUG_LOG_GL_CALLS);
        this.setEGLConfigChooser(8,8,8,8,16,0);
        this.setRenderer(glMapRenderer = new VTDGLMapRenderer(this));
        // Set after setRenderer, as GLSurfaceView requires. In this mode a frame is drawn only
        // after requestRender, so every change that must reach the screen has to request one.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        isfirst = true;
    }

    /**
     * 隐藏地图控件
     */
    public void hide() {
    }

    /**
     * 清空EGLContext
     */
    public static void close() {
        // Called from DefaultContextFactory.destroyContext so that the next context created
        // becomes the new shared root instead of sharing with a destroyed one.
        mEglContext = null;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w,h, oldw, oldh);
    }

    public void setEGLContextFactory(EGLContextFactory factory)
    {
        super.setEGLContextFactory(factory);
    }

    /**
     * 创建EGLContext，首个创建的context会被保存，之后创建的context与其共享资源
     */
    public class DefaultContextFactory implements EGLContextFactory {
        private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        /**
         * While no shared context is stored, the new context is created unshared and saved in the
         * static field. Every later one passes that saved context as share_context, so GL objects
         * such as textures and buffers are visible to all of them. For example, a second view
         * using this factory shares the first view's resources. The attribute list requests an
         * OpenGL ES 2 context and ends with EGL_NONE.
         */
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            EGLContext newContext;

            if (mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT)
            {
                newContext = egl.eglCreateContext(display, config, mEglContext, attrib_list);
            }
            else
            {
                newContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
                mEglContext = newContext;
            }
            return newContext;
        }
        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
            VTDGLMap.close();
        }

    }

    private boolean hasCreate = false;
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // If the view still counts a live surface, the superclass destroy path runs first, so the
        // GL thread goes through a destroy before the new creation.
        if(hasCreate)
            super.surfaceDestroyed(holder);

        super.surfaceCreated(holder);
        hasCreate = true;
        // The translucent format, together with the 8-bit alpha config, lets content behind the
        // view show through transparent map pixels.
        if(isfirst)
            holder.setFormat(PixelFormat.TRANSLUCENT);
        isfirst=false;
        isOndestroy=false;
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder,int format,int w,int h)
    {
        super.surfaceChanged(holder, format, w, h);
    }
    public void onPause()
    {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        super.surfaceDestroyed(holder);
        hasCreate = false;
        // The handle is dropped only when isOndestroy is set, which stops later draws and capture
        // renders. With the flag clear, the handle survives a surface loss.
        if(isOndestroy)
        {
            if (handle!=0) {
                handle = 0;
            }
        }

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onResume(){
        super.onResume();
    }
    /**
     * @return 地图对象字符串标示，对应EngineAPI的hMap
     */
    public String toString() {
        // Returns the engine handle as decimal text, so the result is "0" before the renderer has
        // created the map.
        return String.valueOf(handle);
    }

    /**
     * 地图绘制事件回调函数
     */
    protected void onRenderListener() {
        // Needed because of RENDERMODE_WHEN_DIRTY: without this request the engine's new state
        // would not reach the screen.
        this.requestRender();
    }

    /**
     * 地图数据下载事件回调
     *
     * @param nTotalProgress 下载总进度(0-100)
     * @param nAdminCode     当前正在下载的行政区ID
     */
    protected void onDataDownload(int nTotalProgress, int nAdminCode) {

    }

    /**
     * 地图加载完毕回调函数
     */
    protected void onMapLoaded() {
    }

    /**
     * 地图移动完毕后回调函数
     */
    protected void onMapMove() {

    }
    protected void getCurrentMap( boolean isWholeMap){
        // Sets the capture flags and asks for a frame only when an engine map exists; otherwise
        // the flags just stay set.
        this.isCatchMap = true;
        this.isWholeMap = isWholeMap;
        if(handle!=0)
            this.requestRender();
    }

    /**
     * Works like the whole-map variant, but first stores the region in the renderer's public x, y,
     * width and height. The renderer's onSurfaceCreated overwrites width and height with the view
     * size, so a later surface creation replaces the stored region size.
     */
    protected void getCurrentMap( int x, int y, int width, int height, boolean isWholeMap){
        this.isCatchMap = true;
        this.isWholeMap = isWholeMap;
        if(this.glMapRenderer != null)
        {
            this.glMapRenderer.x = x;
            this.glMapRenderer.y = y;
            this.glMapRenderer.width = width;
            this.glMapRenderer.height = height;
        }

        if(handle!=0)
            this.requestRender();
    }

    /**
     * This method and those below it, up to SetQTIHandle, forward one-to-one to the static VTDMod
     * engine calls. Callers pass the handle, normally this view's handle field.
     */
    protected void Release(long handle) {
            VTDMod.Release(handle);
    }

    protected void ZoomIn(long handle) {
        VTDMod.ZoomIn(handle);
    }

    protected void ZoomOut(long handle) {
        VTDMod.ZoomOut(handle);
    }

    protected void ForceRender(long handle) {
        VTDMod.ForceRender(handle);
    }

    protected int GetAngle(long handle) {
        return VTDMod.GetAngle(handle);
    }

    protected void SetAngle(long handle, int nAngle) {
        VTDMod.SetAngle(handle, nAngle);
    }

    protected LatLng GetMapPt(long handle, int x, int y) {
        return VTDMod.GetMapPt(handle, x, y);
    }

    protected  void SetMapPt(
            long handle,
            int       x,                  ///<指定的屏幕位置
            int       y,                  ///<指定的屏幕位置
            double    dLon,               ///<指定位置的经度
            double    dLat                ///<指定位置的纬度
    ){
        VTDMod.SetMapPt(handle, x,y,dLon,dLat);
    }

    protected LatLng GetCenterMapPt(long handle) {
        return VTDMod.GetCenterMapPt(handle);
    }

    protected  void SetCenterMapPt(
            long    handle,
            double  dLon,               ///<中心点的经度
            double  dLat                ///<中心点的纬度
    ){
        VTDMod.SetCenterMapPt( handle, dLon, dLat);
    }

    protected  void ZoomByRect(
            long    handle,
            double  dMinLon,            ///<矩形外接区域的左下角点的经度
            double  dMinLat,            ///<矩形外接区域的左下角点的纬度
            double  dMaxLon,            ///<矩形外接区域的右上角点的经度
            double  dMaxLat,            ///<矩形外接区域的右上角点的纬度
            int     nBorder             ///<指定地图显示区域的边缘的空白边框值，以象素值为单位
    ){
        VTDMod.ZoomByRect( handle, dMinLon, dMinLat, dMaxLon, dMaxLat, nBorder);
    }

    protected void Render(long handle) {
        VTDMod.Render(handle);
    }

    protected int GetAdminCode(long handle) {
        return VTDMod.GetAdminCode(handle);
    }

    protected void SetAdminCode(long handle, int nAdminCode) {
        VTDMod.SetAdminCode(handle, nAdminCode);
    }

    protected void MoveToLocation(long handle) {
        VTDMod.MoveToLocation(handle);
    }

    public boolean IsDriveMode(long handle){
        return VTDMod.IsDriveMode(handle);
    }

    protected void SetDriveMode(long handle, boolean bDriveMode) {
        VTDMod.SetDriveMode(handle, bDriveMode);
    }

    protected void SetQTIHandle(long handle, long qtiHandle)
    {
        VTDMod.SetQTIHandle(handle,qtiHandle);
    }
    /**
     * 触屏时触发，交由地图Render处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
        // the pointer and move events of the gesture the renderer tracks.
        glMapRenderer.onTouchEvent(event);
        return true;
    }
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
    /**
     * 位置变化时通知底层引擎
     */
    protected static native void onLocationChanged(double dLon, double dLat, double fHeight, float fSpeed, float fAngle);
}
