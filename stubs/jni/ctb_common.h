/*
 * Stand-in for the map/navigation engine's native library (libctbsdk): shared helpers.
 * Nothing here loads or draws a real map. The library keeps in memory the state the Java side
 * sets and reads back, does the geometry (distance, direction, bounds, Web-Mercator projection),
 * plans straight-line routes and serves a small built-in set of cities.
 *
 * Threads: JNI entry points run on the caller's thread. Work that the engine reports later
 * (route results, simulated driving, offline-download progress, traffic queries) runs on one
 * worker thread (ctb_post). Java callbacks are never made while ctb_lock is held.
 * Classes are looked up through the class loader that loaded com.norveren.android.HybridSDKHelper,
 * so lookups work on any thread (under Robolectric that is the sandbox loader).
 */
#ifndef CTB_COMMON_H
#define CTB_COMMON_H

#include <jni.h>
#include <stdint.h>

#define CTB_PI 3.14159265358979323846
#define CTB_EARTH_RADIUS 6371008.8 /* mean earth radius, metres */

#define CLS_LATLNG "com/norveren/android/maps/model/LatLng"
#define CLS_CAMERA "com/norveren/android/maps/model/CameraPosition"
#define CLS_BOUNDS "com/norveren/android/maps/model/LatLngBounds"

/* one recursive lock over all engine state */
void ctb_lock(void);
void ctb_unlock(void);

/* JNIEnv of the current thread (attaching it as a daemon if needed) */
JNIEnv *ctb_env(void);

/* global ref to a class, looked up once; NULL (no pending exception) when it cannot be loaded */
jclass ctb_class(JNIEnv *env, const char *name);

/* LatLng and CameraPosition */
jobject ctb_new_latlng(JNIEnv *env, double lat, double lon);
/* reads a LatLng; returns 0 for null or another type */
int ctb_get_latlng(JNIEnv *env, jobject o, double *lat, double *lon);
int ctb_set_latlng(JNIEnv *env, jobject o, double lat, double lon);
int ctb_is_instance(JNIEnv *env, jobject o, const char *cls);
jobjectArray ctb_new_latlng_array(JNIEnv *env, const double *latlon, int n);
/* reads Object[] of LatLng into a malloc'd lat,lon,lat,lon... array; returns the point count */
int ctb_get_latlng_array(JNIEnv *env, jobjectArray arr, double **out);

/* field helpers: no-ops (exception cleared) when the field is missing */
void ctb_set_int(JNIEnv *env, jobject o, const char *name, int v);
void ctb_set_long(JNIEnv *env, jobject o, const char *name, jlong v);
void ctb_set_float(JNIEnv *env, jobject o, const char *name, float v);
void ctb_set_double(JNIEnv *env, jobject o, const char *name, double v);
void ctb_set_string(JNIEnv *env, jobject o, const char *name, const char *v);
void ctb_set_object(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v);
int ctb_get_int_field(JNIEnv *env, jobject o, const char *name, int dflt);
float ctb_get_float_field(JNIEnv *env, jobject o, const char *name, float dflt);
jobject ctb_get_object_field(JNIEnv *env, jobject o, const char *name, const char *sig);
/* new instance through the no-argument constructor */
jobject ctb_new_object(JNIEnv *env, const char *cls);

/* Calls obj.name(sig) with args. Returns 0 when the method is missing. A Java exception stays
 * pending (the caller returns at once); on the worker thread ctb_callback_done clears it. */
int ctb_call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, const jvalue *args);
jboolean ctb_call_boolean(JNIEnv *env, jobject obj, const char *name, const char *sig,
                          const jvalue *args);
int ctb_call_int(JNIEnv *env, jobject obj, const char *name, const char *sig, const jvalue *args,
                 int dflt);
/* on the worker thread: print and clear any exception a callback threw */
void ctb_callback_done(JNIEnv *env);

/* strings: malloc'd UTF-8 copy ("" for null) */
char *ctb_jstr(JNIEnv *env, jstring s);
char *ctb_strdup(const char *s);
jstring ctb_new_string(JNIEnv *env, const char *s);

/* time */
int64_t ctb_now_ms(void);     /* monotonic */
int64_t ctb_wall_s(void);     /* seconds since 1970 */

/* worker thread: runs fn(env, arg) after delay_ms, then free_fn(arg) when free_fn is not NULL.
 * ctb_cancel(key) drops the tasks posted with that key that have not started. */
typedef void (*ctb_task_fn)(JNIEnv *env, void *arg);
void ctb_post(int delay_ms, ctb_task_fn fn, void *arg, void (*free_fn)(void *),
              const void *cancel_key);
void ctb_cancel(const void *cancel_key);

/* geometry on a sphere, degrees in, metres / degrees out */
double ctb_distance(double lat1, double lon1, double lat2, double lon2);
double ctb_bearing(double lat1, double lon1, double lat2, double lon2); /* 0..360, north = 0 */
void ctb_interpolate(double lat1, double lon1, double lat2, double lon2, double f,
                     double *lat, double *lon);
/* Web Mercator: x, y in 0..1 (y grows to the south) */
double ctb_merc_x(double lon);
double ctb_merc_y(double lat);
double ctb_merc_lon(double x);
double ctb_merc_lat(double y);

/* GL: clears the current surface when a GLES library is there, else does nothing */
void ctb_gl_clear(float r, float g, float b, float a);

/* files */
int ctb_mkdirs(const char *path);

/* Built-in areas, shared by the offline list and the traffic (VTD) admin list.
 * Codes are the national administrative division codes; 0 is the nationwide overview package. */
typedef struct {
    int code;
    const char *name;
    int parent;          /* province code, 0 for a top-level entry */
    int size;            /* offline package size in bytes (0 for a province: sum of children) */
    double min_lon, min_lat, max_lon, max_lat;
} ctb_area;
extern const ctb_area ctb_areas[];
extern const int ctb_area_count;
const ctb_area *ctb_area_find(int code);

/* the last car position the navigation engine matched (ctb_navi.c); 0 when none */
int ctb_navi_car(double *lat, double *lon);
/* the map stand-in's hook for a moved car: the bound map, when it follows the car, centres on it
 * (lock not held; ctb_glmap.c) */
void ctb_map_follow_car(JNIEnv *env, jlong handle, double lat, double lon);
/* the navigation stand-in's hook for a map whose camera settled (lock held; ctb_navi.c) */
void ctb_navi_map_settled(JNIEnv *env, jlong handle, float zoom, double w, double s, double e,
                          double n);
/* metres per screen pixel of a map (handle 0: the newest map); 0 when there is none */
double ctb_map_metres_per_px(JNIEnv *env, jlong handle);
/* default map centre, from CTBSDKManager.nativeManagerInit (ctb_glmap.c) */
extern double ctb_center_lat, ctb_center_lon;

/* data paths given to CTBSDKManager.nativeManagerInit (malloc'd, "" until then) */
extern char *ctb_data_path;
extern char *ctb_offline_path;

#endif
