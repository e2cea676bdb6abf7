/*
 * Stand-in for the city traffic-diagram engine (VTD) behind com.norveren.android.vtdapi:
 * CTBManager, VTDMod, UBMMod, QTIMod and VTDGLMap.onLocationChanged.
 *
 * CTBManager.Init/InitInternal are the engine's licence check (a key and secret issued by the
 * vendor). The stand-in has no way to grant that licence, so both refuse with 1, the code
 * CTBQTIErrorCode.CTBEC_AUTH_FAIL; the engine then has no downloaded cities (GetAdminList is
 * empty), loading a city's data reports onDataDownload(1, code) and traffic queries complete
 * with error 1. The diagram view itself keeps its state: zoom level 12..18, zoom scale
 * 0.85..1.0, rotation, centre, admin area, drive mode, and converts between screen points and
 * coordinates (Web Mercator, 256 px tiles times the screen scale); drawing only clears the GL
 * surface. GetAdminName/GetAdminRect answer for the built-in areas; the rect is
 * {west longitude, south latitude, east longitude, north latitude}.
 */
#include "ctb_common.h"
#include "include/com_norveren_android_vtdapi_CTBManager.h"
#include "include/com_norveren_android_vtdapi_QTIMod.h"
#include "include/com_norveren_android_vtdapi_UBMMod.h"
#include "include/com_norveren_android_vtdapi_VTDMod.h"
#include "include/com_norveren_android_vtdapi_maps_VTDGLMap.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define MGR(n) Java_com_norveren_android_vtdapi_CTBManager_##n
#define VTD(n) Java_com_norveren_android_vtdapi_VTDMod_##n
#define UBM(n) Java_com_norveren_android_vtdapi_UBMMod_##n
#define QTI(n) Java_com_norveren_android_vtdapi_QTIMod_##n
#define VGL(n) Java_com_norveren_android_vtdapi_maps_VTDGLMap_##n

#define AUTH_FAIL 1
#define MIN_LEVEL 12
#define MAX_LEVEL 18

typedef struct vtd {
    jlong handle;
    jobject view; /* global ref, may be NULL */
    int w, h;
    double screen_scale;
    int level;
    float zscale;
    int angle;
    double lat, lon;
    int admin, drive, camera_lock;
    jlong qti;
    struct vtd *next;
} vtd;

static vtd *g_vtds;
static vtd g_unbound; /* state for calls made with handle 0 (no surface yet) */
static jlong g_vtd_seq;
static int g_inited; /* licence granted: never in the stand-in */
static char *g_vtd_url, *g_qti_url;
static double g_loc_lat, g_loc_lon, g_loc_speed, g_loc_angle;
static int g_has_loc, g_ubm_running;

static void vtd_defaults(vtd *v) {
    v->w = 480;
    v->h = 800;
    v->screen_scale = 1;
    v->level = 14;
    v->zscale = 1;
    v->lat = ctb_center_lat;
    v->lon = ctb_center_lon;
    for (int i = 0; i < ctb_area_count; i++) {
        const ctb_area *a = &ctb_areas[i];
        if (a->code && a->size > 0 && v->lon >= a->min_lon && v->lon <= a->max_lon &&
            v->lat >= a->min_lat && v->lat <= a->max_lat) {
            v->admin = a->code;
            break;
        }
    }
}

static vtd *vtd_get(jlong handle) {
    for (vtd *v = g_vtds; v; v = v->next)
        if (v->handle == handle) return v;
    if (!g_unbound.level) vtd_defaults(&g_unbound);
    return &g_unbound;
}

static double world_px(const vtd *v) {
    return 256.0 * (v->screen_scale > 0 ? v->screen_scale : 1) * pow(2.0, v->level) * v->zscale;
}

static void vtd_from_screen(const vtd *v, double sx, double sy, double *lat, double *lon) {
    double W = world_px(v), b = v->angle * CTB_PI / 180.0;
    double px = sx - v->w / 2.0, py = sy - v->h / 2.0;
    double dx = px * cos(b) - py * sin(b), dy = px * sin(b) + py * cos(b);
    double x = ctb_merc_x(v->lon) + dx / W, y = ctb_merc_y(v->lat) + dy / W;
    x -= floor(x);
    *lat = ctb_merc_lat(y < 0 ? 0 : y > 1 ? 1 : y);
    *lon = ctb_merc_lon(x);
}

/* centre such that (lat, lon) shows at screen (sx, sy) */
static void vtd_place(vtd *v, double sx, double sy, double lat, double lon) {
    double W = world_px(v), b = v->angle * CTB_PI / 180.0;
    double px = sx - v->w / 2.0, py = sy - v->h / 2.0;
    double dx = px * cos(b) - py * sin(b), dy = px * sin(b) + py * cos(b);
    double x = ctb_merc_x(lon) - dx / W, y = ctb_merc_y(lat) - dy / W;
    x -= floor(x);
    v->lat = ctb_merc_lat(y < 0 ? 0 : y > 1 ? 1 : y);
    v->lon = ctb_merc_lon(x);
}

static void vtd_fit(vtd *v, double w, double s, double e, double n, int border) {
    double dx = fabs(ctb_merc_x(e) - ctb_merc_x(w)), dy = fabs(ctb_merc_y(s) - ctb_merc_y(n));
    double aw = v->w - 2.0 * border, ah = v->h - 2.0 * border;
    if (aw < 16) aw = 16;
    if (ah < 16) ah = 16;
    int level = MAX_LEVEL;
    v->zscale = 1;
    while (level > MIN_LEVEL) {
        v->level = level;
        double W = world_px(v);
        if (dx * W <= aw && dy * W <= ah) break;
        level--;
    }
    v->level = level;
    v->lat = ctb_merc_lat((ctb_merc_y(s) + ctb_merc_y(n)) / 2);
    v->lon = (w + e) / 2;
}

/* lock held: unlocks, then asks the view to render (and reports a move) */
static void vtd_changed(JNIEnv *env, vtd *v, int moved) {
    jobject view = v->view ? (*env)->NewLocalRef(env, v->view) : NULL;
    ctb_unlock();
    if (!view) return;
    if (moved) ctb_call_void(env, view, "onMapMove", "()V", NULL);
    if (!(*env)->ExceptionCheck(env)) ctb_call_void(env, view, "onRenderListener", "()V", NULL);
    (*env)->DeleteLocalRef(env, view);
}

/* ------------------------------------------------------------------ CTBManager */

JNIEXPORT jint JNICALL MGR(Init)(JNIEnv *env, jclass c, jstring key, jstring secret,
                                 jstring app, jstring data) {
    (void) env;
    (void) c;
    (void) key;
    (void) secret;
    (void) app;
    (void) data;
    g_inited = 0;
    return AUTH_FAIL;
}

JNIEXPORT jint JNICALL MGR(InitInternal)(JNIEnv *env, jclass c, jstring key, jstring app,
                                         jstring data, jstring app_id) {
    (void) env;
    (void) c;
    (void) key;
    (void) app;
    (void) data;
    (void) app_id;
    g_inited = 0;
    return AUTH_FAIL;
}

JNIEXPORT void JNICALL MGR(OnLocationChanged)(JNIEnv *env, jclass c, jdouble lon, jdouble lat,
                                              jdouble alt, jfloat speed, jfloat angle,
                                              jfloat radius, jlong time, jboolean myside) {
    (void) env;
    (void) c;
    (void) alt;
    (void) radius;
    (void) time;
    (void) myside;
    ctb_lock();
    g_loc_lat = lat;
    g_loc_lon = lon;
    g_loc_speed = speed;
    g_loc_angle = angle;
    g_has_loc = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL MGR(Done)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    g_inited = 0;
}

JNIEXPORT jintArray JNICALL MGR(GetAdminList)(JNIEnv *env, jclass c) {
    (void) c;
    /* downloaded cities: none without the licence */
    int codes[64], n = 0;
    for (int i = 0; g_inited && i < ctb_area_count && n < 64; i++)
        if (ctb_areas[i].code && ctb_areas[i].size > 0) codes[n++] = ctb_areas[i].code;
    jintArray a = (*env)->NewIntArray(env, n);
    if (a && n) (*env)->SetIntArrayRegion(env, a, 0, n, codes);
    return a;
}

JNIEXPORT jstring JNICALL MGR(GetAdminName)(JNIEnv *env, jclass c, jint code) {
    (void) c;
    const ctb_area *a = ctb_area_find(code);
    return ctb_new_string(env, a ? a->name : "");
}

JNIEXPORT jdoubleArray JNICALL MGR(GetAdminRect)(JNIEnv *env, jclass c, jint code) {
    (void) c;
    const ctb_area *a = ctb_area_find(code);
    if (!a) return NULL;
    jdouble r[4] = {a->min_lon, a->min_lat, a->max_lon, a->max_lat};
    jdoubleArray arr = (*env)->NewDoubleArray(env, 4);
    if (arr) (*env)->SetDoubleArrayRegion(env, arr, 0, 4, r);
    return arr;
}

JNIEXPORT void JNICALL MGR(SetVTDUrl)(JNIEnv *env, jclass c, jstring url) {
    (void) c;
    char *s = ctb_jstr(env, url);
    ctb_lock();
    free(g_vtd_url);
    g_vtd_url = s;
    ctb_unlock();
}

JNIEXPORT void JNICALL MGR(SetQTIUrl)(JNIEnv *env, jclass c, jstring url) {
    (void) c;
    char *s = ctb_jstr(env, url);
    ctb_lock();
    free(g_qti_url);
    g_qti_url = s;
    ctb_unlock();
}

/* ------------------------------------------------------------------ UBMMod */

JNIEXPORT void JNICALL UBM(Start)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    g_ubm_running = g_inited; /* data updates need the licence */
}

JNIEXPORT void JNICALL UBM(Stop)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    g_ubm_running = 0;
}

JNIEXPORT void JNICALL UBM(IsRunning)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
}

/* ------------------------------------------------------------------ VTDGLMap */

JNIEXPORT void JNICALL VGL(onLocationChanged)(JNIEnv *env, jclass c, jdouble lon, jdouble lat,
                                              jdouble height, jfloat speed, jfloat angle) {
    MGR(OnLocationChanged)(env, c, lon, lat, height, speed, angle, 0, 0, JNI_FALSE);
}

/* ------------------------------------------------------------------ VTDMod */

JNIEXPORT jlong JNICALL VTD(Create)(JNIEnv *env, jclass c, jobject view, jint w, jint h,
                                    jdouble scale, jboolean lock) {
    (void) c;
    ctb_lock();
    vtd *v = calloc(1, sizeof *v);
    vtd_defaults(v);
    v->handle = ++g_vtd_seq;
    v->view = view ? (*env)->NewGlobalRef(env, view) : NULL;
    if (w > 0) v->w = w;
    if (h > 0) v->h = h;
    if (scale > 0) v->screen_scale = scale;
    v->camera_lock = lock;
    v->next = g_vtds;
    g_vtds = v;
    jlong handle = v->handle;
    ctb_unlock();
    if (view) ctb_call_void(env, view, "onMapLoaded", "()V", NULL);
    return handle;
}

JNIEXPORT void JNICALL VTD(Release)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    ctb_lock();
    for (vtd **pp = &g_vtds; *pp; pp = &(*pp)->next) {
        if ((*pp)->handle == handle) {
            vtd *v = *pp;
            *pp = v->next;
            if (v->view) (*env)->DeleteGlobalRef(env, v->view);
            free(v);
            break;
        }
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL VTD(SetScreenSize)(JNIEnv *env, jclass c, jlong handle, jint w, jint h,
                                          jdouble scale) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    if (w > 0) v->w = w;
    if (h > 0) v->h = h;
    if (scale > 0) v->screen_scale = scale;
    vtd_changed(env, v, 0);
}

static void vtd_draw(jlong handle) {
    ctb_lock();
    vtd_get(handle);
    ctb_unlock();
    ctb_gl_clear(0.93f, 0.93f, 0.93f, 1.0f);
}

JNIEXPORT void JNICALL VTD(Render)(JNIEnv *env, jclass c, jlong handle) {
    (void) env;
    (void) c;
    vtd_draw(handle);
}

JNIEXPORT void JNICALL VTD(ForceRender)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    ctb_lock();
    vtd_changed(env, vtd_get(handle), 0);
}

JNIEXPORT jint JNICALL VTD(GetZoomLevel)(JNIEnv *env, jclass c, jlong handle) {
    (void) env;
    (void) c;
    ctb_lock();
    int r = vtd_get(handle)->level;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL VTD(SetZoomLevel)(JNIEnv *env, jclass c, jlong handle, jint level) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    v->level = level < MIN_LEVEL ? MIN_LEVEL : level > MAX_LEVEL ? MAX_LEVEL : level;
    vtd_changed(env, v, 1);
}

JNIEXPORT void JNICALL VTD(ZoomIn)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    if (v->level < MAX_LEVEL) v->level++;
    vtd_changed(env, v, 1);
}

JNIEXPORT void JNICALL VTD(ZoomOut)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    if (v->level > MIN_LEVEL) v->level--;
    vtd_changed(env, v, 1);
}

JNIEXPORT jfloat JNICALL VTD(GetZoomScale)(JNIEnv *env, jclass c, jlong handle) {
    (void) env;
    (void) c;
    ctb_lock();
    float r = vtd_get(handle)->zscale;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL VTD(SetZoomScale)(JNIEnv *env, jclass c, jlong handle, jfloat s) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    v->zscale = s < 0.85f ? 0.85f : s > 1.0f ? 1.0f : s;
    vtd_changed(env, v, 0);
}

JNIEXPORT jint JNICALL VTD(GetAngle)(JNIEnv *env, jclass c, jlong handle) {
    (void) env;
    (void) c;
    ctb_lock();
    int r = vtd_get(handle)->angle;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL VTD(SetAngle)(JNIEnv *env, jclass c, jlong handle, jint a) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    v->angle = ((a % 360) + 360) % 360;
    vtd_changed(env, v, 0);
}

JNIEXPORT jobject JNICALL VTD(GetMapPt)(JNIEnv *env, jclass c, jlong handle, jint x, jint y) {
    (void) c;
    double lat, lon;
    ctb_lock();
    vtd_from_screen(vtd_get(handle), x, y, &lat, &lon);
    ctb_unlock();
    return ctb_new_latlng(env, lat, lon);
}

JNIEXPORT void JNICALL VTD(SetMapPt)(JNIEnv *env, jclass c, jlong handle, jint x, jint y,
                                     jdouble lon, jdouble lat) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    vtd_place(v, x, y, lat, lon);
    vtd_changed(env, v, 1);
}

JNIEXPORT jobject JNICALL VTD(GetCenterMapPt)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    double lat = v->lat, lon = v->lon;
    ctb_unlock();
    return ctb_new_latlng(env, lat, lon);
}

JNIEXPORT void JNICALL VTD(SetCenterMapPt)(JNIEnv *env, jclass c, jlong handle, jdouble lon,
                                           jdouble lat) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    v->lat = lat;
    v->lon = lon;
    vtd_changed(env, v, 1);
}

JNIEXPORT void JNICALL VTD(ZoomByRect)(JNIEnv *env, jclass c, jlong handle, jdouble min_lon,
                                       jdouble min_lat, jdouble max_lon, jdouble max_lat,
                                       jint border) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    vtd_fit(v, min_lon, min_lat, max_lon, max_lat, border);
    vtd_changed(env, v, 1);
}

JNIEXPORT jint JNICALL VTD(GetAdminCode)(JNIEnv *env, jclass c, jlong handle) {
    (void) env;
    (void) c;
    ctb_lock();
    int r = vtd_get(handle)->admin;
    ctb_unlock();
    return r;
}

typedef struct {
    jobject view;
    int code;
} download_report;

static void download_run(JNIEnv *env, void *arg) {
    download_report *d = arg;
    jvalue a[2];
    a[0].i = g_inited ? 0 : AUTH_FAIL;
    a[1].i = d->code;
    ctb_call_void(env, d->view, "onDataDownload", "(II)V", a);
}

static void download_free(void *arg) {
    download_report *d = arg;
    JNIEnv *env = ctb_env();
    if (env && d->view) (*env)->DeleteGlobalRef(env, d->view);
    free(d);
}

/* switches to an area: centre on it, and report whether its data could be loaded */
JNIEXPORT void JNICALL VTD(SetAdminCode)(JNIEnv *env, jclass c, jlong handle, jint code) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    const ctb_area *a = ctb_area_find(code);
    if (a && code) {
        v->admin = code;
        vtd_fit(v, a->min_lon, a->min_lat, a->max_lon, a->max_lat, 0);
    }
    if (v->view) {
        download_report *d = calloc(1, sizeof *d);
        d->view = (*env)->NewGlobalRef(env, v->view);
        d->code = code;
        ctb_post(0, download_run, d, download_free, v);
    }
    vtd_changed(env, v, a != NULL);
}

JNIEXPORT void JNICALL VTD(MoveToLocation)(JNIEnv *env, jclass c, jlong handle) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    if (!g_has_loc) {
        ctb_unlock();
        return;
    }
    v->lat = g_loc_lat;
    v->lon = g_loc_lon;
    if (v->drive) v->angle = ((int) g_loc_angle % 360 + 360) % 360;
    vtd_changed(env, v, 1);
}

JNIEXPORT jboolean JNICALL VTD(IsDriveMode)(JNIEnv *env, jclass c, jlong handle) {
    (void) env;
    (void) c;
    ctb_lock();
    jboolean r = vtd_get(handle)->drive ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL VTD(SetDriveMode)(JNIEnv *env, jclass c, jlong handle, jboolean drive) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    v->drive = drive;
    if (!drive) v->angle = 0;
    vtd_changed(env, v, 0);
}

JNIEXPORT void JNICALL VTD(SetQTIHandle)(JNIEnv *env, jclass c, jlong handle, jlong qti) {
    (void) c;
    ctb_lock();
    vtd *v = vtd_get(handle);
    v->qti = qti;
    vtd_changed(env, v, 0);
}

/* ------------------------------------------------------------------ QTIMod */

typedef struct query {
    jobject obj; /* global ref to the QTIMod */
    jlong handle;
    int admin;
    char *field;
    struct query *next;
} query;

static query *g_busy; /* running queries, one per QTIMod object */
static jlong g_qti_seq;

static query *query_of(JNIEnv *env, jobject thiz) {
    for (query *q = g_busy; q; q = q->next)
        if ((*env)->IsSameObject(env, q->obj, thiz)) return q;
    return NULL;
}

static void query_unlink(query *q) {
    for (query **pp = &g_busy; *pp; pp = &(*pp)->next) {
        if (*pp == q) {
            *pp = q->next;
            return;
        }
    }
}

static void query_run(JNIEnv *env, void *arg) {
    query *q = arg;
    ctb_lock();
    query_unlink(q);
    ctb_unlock();
    jvalue a[5];
    a[0].j = q->handle;
    a[1].i = g_inited ? 2 : AUTH_FAIL; /* without a licence the query is refused */
    a[2].i = q->admin;
    a[3].l = ctb_new_string(env, q->field);
    a[4].l = ctb_new_string(env, "");
    ctb_call_void(env, q->obj, "QueryCompleted",
                  "(JIILjava/lang/String;Ljava/lang/String;)V", a);
}

static void query_free(void *arg) {
    query *q = arg;
    JNIEnv *env = ctb_env();
    if (env && q->obj) (*env)->DeleteGlobalRef(env, q->obj);
    free(q->field);
    free(q);
}

JNIEXPORT jboolean JNICALL QTI(StartQuery)(JNIEnv *env, jobject thiz, jint admin, jstring field,
                                           jboolean append) {
    (void) append;
    ctb_lock();
    if (query_of(env, thiz)) {
        ctb_unlock();
        return JNI_FALSE;
    }
    query *q = calloc(1, sizeof *q);
    q->obj = (*env)->NewGlobalRef(env, thiz);
    q->handle = ++g_qti_seq;
    q->admin = admin;
    q->field = ctb_jstr(env, field);
    q->next = g_busy;
    g_busy = q;
    ctb_post(100, query_run, q, query_free, q);
    ctb_unlock();
    return JNI_TRUE;
}

JNIEXPORT void JNICALL QTI(StopQuery)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    query *q = query_of(env, thiz);
    if (q) {
        query_unlink(q);
        ctb_cancel(q); /* frees q */
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL QTI(IsBusy)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
}

JNIEXPORT void JNICALL QTI(ReleaseHandle)(JNIEnv *env, jobject thiz, jlong handle) {
    /* results hold no native data */
    (void) env;
    (void) thiz;
    (void) handle;
}
