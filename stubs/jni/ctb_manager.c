/*
 * Stand-in for the engine start-up behind com.norveren.android.manager.CTBSDKManager and the
 * geometry behind com.norveren.android.manager.CTBSDKUtil. Start-up records the data paths and
 * the starting centre; nothing is downloaded and no server is contacted.
 */
#include "ctb_common.h"
#include "include/com_norveren_android_manager_CTBSDKManager.h"
#include "include/com_norveren_android_manager_CTBSDKUtil.h"

#include <dirent.h>
#include <stdlib.h>
#include <string.h>

#define MGR(n) Java_com_norveren_android_manager_CTBSDKManager_##n
#define UTIL(n) Java_com_norveren_android_manager_CTBSDKUtil_##n

static int g_intranet, g_auto_locate, g_auto_download, g_is84;
static char *g_app_ver, *g_device, *g_run_path;

JNIEXPORT jlong JNICALL MGR(nativeManagerInit)(JNIEnv *env, jobject thiz, jstring app_ver,
                                               jstring imei, jstring imsi, jstring device_name,
                                               jstring device_type, jstring path,
                                               jboolean auto_load, jstring run_path,
                                               jstring map_path, jfloat lon, jfloat lat,
                                               jboolean is84) {
    (void) thiz;
    (void) imei;
    (void) imsi;
    char *ver = ctb_jstr(env, app_ver), *dev = ctb_jstr(env, device_name);
    char *type = ctb_jstr(env, device_type), *data = ctb_jstr(env, path);
    char *run = ctb_jstr(env, run_path), *offline = ctb_jstr(env, map_path);
    size_t n = strlen(dev) + strlen(type) + 2;
    char *device = malloc(n);
    snprintf(device, n, "%s %s", dev, type);
    free(dev);
    free(type);
    ctb_lock();
    free(g_app_ver);
    g_app_ver = ver;
    free(g_device);
    g_device = device;
    free(g_run_path);
    g_run_path = run;
    free(ctb_data_path);
    ctb_data_path = data;
    free(ctb_offline_path);
    ctb_offline_path = offline;
    g_auto_download = auto_load;
    g_is84 = is84;
    if (lat != 0 && lon != 0) {
        ctb_center_lat = lat;
        ctb_center_lon = lon;
    }
    ctb_unlock();
    return 1;
}

JNIEXPORT jboolean JNICALL MGR(nativeIsIntranetService)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    return g_intranet ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL MGR(nativeSwitchService)(JNIEnv *env, jobject thiz, jboolean v) {
    (void) env;
    (void) thiz;
    g_intranet = v;
}

JNIEXPORT jstring JNICALL MGR(nativeGetMapDataVersion)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return ctb_new_string(env, "0.0.0");
}

JNIEXPORT void JNICALL MGR(nativeAutoLocateEnable)(JNIEnv *env, jobject thiz, jboolean v) {
    (void) env;
    (void) thiz;
    g_auto_locate = v;
}

/* whether the style data was copied: the folder exists and holds at least one file */
JNIEXPORT jboolean JNICALL MGR(nativeIsCopyData)(JNIEnv *env, jobject thiz, jstring path) {
    (void) thiz;
    char *p = ctb_jstr(env, path);
    DIR *d = opendir(p);
    free(p);
    if (!d) return JNI_FALSE;
    int found = 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        if (strcmp(e->d_name, ".") && strcmp(e->d_name, "..")) {
            found = 1;
            break;
        }
    }
    closedir(d);
    return found ? JNI_TRUE : JNI_FALSE;
}

/* CTBSDKUtil: x = longitude, y = latitude */

JNIEXPORT jfloat JNICALL UTIL(nativeGetDistance)(JNIEnv *env, jclass c, jfloat sx, jfloat sy,
                                                 jfloat dx, jfloat dy) {
    (void) env;
    (void) c;
    return (jfloat) ctb_distance(sy, sx, dy, dx);
}

JNIEXPORT jfloat JNICALL UTIL(nativeGetDirect)(JNIEnv *env, jclass c, jfloat sx, jfloat sy,
                                               jfloat dx, jfloat dy) {
    (void) env;
    (void) c;
    return (jfloat) ctb_bearing(sy, sx, dy, dx);
}

/* points are lon,lat pairs and n counts doubles; the result is
 * {west longitude, north latitude, east longitude, south latitude}, the layout the callers read */
JNIEXPORT jfloatArray JNICALL UTIL(nativeGetPointsBound)(JNIEnv *env, jclass c,
                                                         jdoubleArray points, jint n) {
    (void) c;
    if (!points) return NULL;
    int len = (*env)->GetArrayLength(env, points);
    if (n > len) n = len;
    if (n < 2) return NULL;
    double *p = malloc(sizeof(double) * n);
    (*env)->GetDoubleArrayRegion(env, points, 0, n, p);
    double w = p[0], e = p[0], s = p[1], north = p[1];
    for (int i = 0; i + 1 < n; i += 2) {
        if (p[i] < w) w = p[i];
        if (p[i] > e) e = p[i];
        if (p[i + 1] < s) s = p[i + 1];
        if (p[i + 1] > north) north = p[i + 1];
    }
    free(p);
    jfloat r[4] = {(jfloat) w, (jfloat) north, (jfloat) e, (jfloat) s};
    jfloatArray out = (*env)->NewFloatArray(env, 4);
    if (out) (*env)->SetFloatArrayRegion(env, out, 0, 4, r);
    return out;
}
