/*
 * Stand-in for the offline map data engine behind com.norveren.android.maps.offline.CTBOfflineMap.
 * The city list is the built-in area set (ctb_common.c): the nationwide package, municipalities
 * and provinces with their cities. Nothing is fetched: a download runs through its progress on
 * the worker thread (one package at a time, ten steps of 200 ms) and then counts as present.
 * A finished package is marked by a file <code>.dat in the offline folder given to
 * CTBSDKManager.nativeManagerInit, so it stays present across runs; deleting removes the file.
 *
 * Callbacks to the most recently created CTBOfflineMap:
 *   onProgressUpdate(cityCode, downloadedBytes, totalBytes, 0) while downloading (the last one
 *   has downloadedBytes == totalBytes); onCheckDataUpdate(false) after checkUpdate (the built-in
 *   data has no newer version); onUpdateSuccess() after updateData.
 */
#include "ctb_common.h"
#include "include/com_norveren_android_maps_offline_CTBOfflineMap.h"

#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define OFF(n) Java_com_norveren_android_maps_offline_CTBOfflineMap_##n
#define CLS_CITY "com/norveren/android/maps/offline/CityItem"
#define STEPS 10
#define STEP_MS 200

typedef struct {
    int code;
    int downloaded; /* bytes */
    int queued;
} pkg;

static pkg *g_pkgs;      /* one per area with a size */
static int g_npkgs;
static jobject g_offline; /* global ref: the CTBOfflineMap that receives callbacks */
static int g_running;     /* code being downloaded, -1 when idle */
static intptr_t g_chain;  /* generation of the running step chain; older steps do nothing */
static const char *KEY_STEP = "offline-step", *KEY_REPORT = "offline-report";

static void report_done(JNIEnv *env, void *arg);

static void marker_path(int code, char *buf, size_t n) {
    const char *dir = ctb_offline_path && *ctb_offline_path ? ctb_offline_path : "";
    size_t l = strlen(dir);
    snprintf(buf, n, "%s%s%d.dat", dir, l && dir[l - 1] != '/' ? "/" : "", code);
}

static int has_folder(void) { return ctb_offline_path && *ctb_offline_path; }

static void pkgs_init(void) {
    if (g_pkgs) return;
    g_pkgs = calloc(ctb_area_count, sizeof *g_pkgs);
    g_running = -1;
    for (int i = 0; i < ctb_area_count; i++) {
        if (ctb_areas[i].size <= 0) continue;
        g_pkgs[g_npkgs].code = ctb_areas[i].code;
        g_npkgs++;
    }
}

static pkg *pkg_find(int code) {
    for (int i = 0; i < g_npkgs; i++)
        if (g_pkgs[i].code == code) return &g_pkgs[i];
    return NULL;
}

static int pkg_size(int code) {
    const ctb_area *a = ctb_area_find(code);
    return a ? a->size : 0;
}

/* a finished package: its marker file exists, or (with no folder) it was downloaded this run */
static void pkg_refresh(pkg *p) {
    if (!has_folder()) return;
    char path[1024];
    marker_path(p->code, path, sizeof path);
    if (access(path, F_OK) == 0)
        p->downloaded = pkg_size(p->code);
    else if (p->downloaded >= pkg_size(p->code))
        p->downloaded = 0;
}

static void pkg_finish(pkg *p) {
    p->downloaded = pkg_size(p->code);
    if (!has_folder()) return;
    ctb_mkdirs(ctb_offline_path);
    char path[1024];
    marker_path(p->code, path, sizeof path);
    FILE *f = fopen(path, "w");
    if (f) {
        const ctb_area *a = ctb_area_find(p->code);
        fprintf(f, "%d %s %d\n", p->code, a ? a->name : "", p->downloaded);
        fclose(f);
    }
}

static void stop_running(void);

static void pkg_delete(pkg *p) {
    p->downloaded = 0;
    p->queued = 0;
    if (g_running == p->code) stop_running();
    if (!has_folder()) return;
    char path[1024];
    marker_path(p->code, path, sizeof path);
    unlink(path);
}

/* ------------------------------------------------------------------ download queue */

static void progress(JNIEnv *env, int code, int done, int total) {
    ctb_lock();
    jobject target = g_offline ? (*env)->NewLocalRef(env, g_offline) : NULL;
    ctb_unlock();
    if (!target) return;
    jvalue a[4];
    a[0].i = code;
    a[1].i = done;
    a[2].i = total;
    a[3].i = 0;
    ctb_call_void(env, target, "onProgressUpdate", "(IIII)V", a);
    (*env)->DeleteLocalRef(env, target);
}

static void step(JNIEnv *env, void *arg);

/* starts the next queued package if none runs; called with the lock held */
static void schedule(void) {
    if (g_running >= 0) return;
    for (int i = 0; i < g_npkgs; i++) {
        if (g_pkgs[i].queued) {
            g_running = g_pkgs[i].code;
            g_chain++;
            ctb_post(0, step, (void *) g_chain, NULL, KEY_STEP);
            return;
        }
    }
}

/* ends the running download's step chain; called with the lock held */
static void stop_running(void) {
    ctb_cancel(KEY_STEP);
    g_chain++;
    g_running = -1;
}

static void step(JNIEnv *env, void *arg) {
    ctb_lock();
    if ((intptr_t) arg != g_chain) {
        ctb_unlock();
        return;
    }
    pkg *p = g_running >= 0 ? pkg_find(g_running) : NULL;
    if (!p || !p->queued) {
        stop_running();
        schedule();
        ctb_unlock();
        return;
    }
    int total = pkg_size(p->code);
    int chunk = total / STEPS > 0 ? total / STEPS : 1;
    p->downloaded += chunk;
    int done = 0;
    if (p->downloaded >= total) {
        pkg_finish(p);
        p->queued = 0;
        g_running = -1;
        done = 1;
    }
    int code = p->code, now = p->downloaded;
    if (done)
        schedule();
    else
        ctb_post(STEP_MS, step, (void *) g_chain, NULL, KEY_STEP);
    ctb_unlock();
    progress(env, code, now, total);
}

static void enqueue(int code) {
    pkg *p = pkg_find(code);
    if (!p) return;
    pkg_refresh(p);
    if (p->downloaded >= pkg_size(code)) {
        /* already present: report it complete */
        int *c = malloc(sizeof(int));
        *c = code;
        ctb_post(0, report_done, c, free, KEY_REPORT);
        return;
    }
    p->queued = 1;
    schedule();
}

static void report_done(JNIEnv *env, void *arg) {
    int code = *(int *) arg;
    int total = pkg_size(code);
    progress(env, code, total, total);
}

/* ------------------------------------------------------------------ natives */

JNIEXPORT void JNICALL OFF(nativeOfflineInit)(JNIEnv *env, jobject thiz) {
    /* make sure the classes needed later on the worker thread are known */
    ctb_class(env, CLS_CITY);
    ctb_lock();
    pkgs_init();
    if (g_offline) (*env)->DeleteGlobalRef(env, g_offline);
    g_offline = (*env)->NewGlobalRef(env, thiz);
    for (int i = 0; i < g_npkgs; i++) pkg_refresh(&g_pkgs[i]);
    ctb_unlock();
}

static jobject city_item(JNIEnv *env, const ctb_area *a, int size, int downloaded) {
    jobject item = ctb_new_object(env, CLS_CITY);
    if (!item) return NULL;
    ctb_set_int(env, item, "cityCode", a->code);
    ctb_set_string(env, item, "cityName", a->name);
    ctb_set_int(env, item, "size", size);
    ctb_set_int(env, item, "downloadedSize", downloaded);
    ctb_set_int(env, item, "isExist", size > 0 && downloaded >= size ? 1 : 0);
    return item;
}

/* fills provinceList: top-level entries; a province carries its cities in childCities */
JNIEXPORT void JNICALL OFF(nativeGetCityList)(JNIEnv *env, jobject thiz) {
    jclass cls = ctb_class(env, CLS_CITY);
    if (!cls) return;
    ctb_lock();
    pkgs_init();
    for (int i = 0; i < g_npkgs; i++) pkg_refresh(&g_pkgs[i]);
    int ntop = 0;
    for (int i = 0; i < ctb_area_count; i++)
        if (ctb_areas[i].parent == 0) ntop++;
    /* snapshot sizes under the lock */
    int *dl = calloc(ctb_area_count, sizeof(int));
    for (int i = 0; i < ctb_area_count; i++) {
        pkg *p = pkg_find(ctb_areas[i].code);
        dl[i] = p ? p->downloaded : 0;
    }
    ctb_unlock();
    jobjectArray tops = (*env)->NewObjectArray(env, ntop, cls, NULL);
    int t = 0;
    for (int i = 0; i < ctb_area_count && tops; i++) {
        const ctb_area *a = &ctb_areas[i];
        if (a->parent != 0) continue;
        int nchild = 0, size = a->size, downloaded = dl[i];
        if (a->size <= 0) {
            size = downloaded = 0;
            for (int j = 0; j < ctb_area_count; j++) {
                if (ctb_areas[j].parent != a->code) continue;
                nchild++;
                size += ctb_areas[j].size;
                downloaded += dl[j];
            }
        }
        jobject item = city_item(env, a, size, downloaded);
        if (!item) break;
        if (nchild) {
            jobjectArray kids = (*env)->NewObjectArray(env, nchild, cls, NULL);
            int k = 0;
            for (int j = 0; j < ctb_area_count && kids; j++) {
                if (ctb_areas[j].parent != a->code) continue;
                jobject kid = city_item(env, &ctb_areas[j], ctb_areas[j].size, dl[j]);
                if (!kid) break;
                (*env)->SetObjectArrayElement(env, kids, k++, kid);
                (*env)->DeleteLocalRef(env, kid);
            }
            ctb_set_object(env, item, "childCities", "[L" CLS_CITY ";", kids);
        }
        (*env)->SetObjectArrayElement(env, tops, t++, item);
        (*env)->DeleteLocalRef(env, item);
    }
    free(dl);
    if (tops && !(*env)->ExceptionCheck(env))
        ctb_set_object(env, thiz, "provinceList", "[L" CLS_CITY ";", tops);
}

JNIEXPORT void JNICALL OFF(nativeDownLoadCity)(JNIEnv *env, jobject thiz, jint code) {
    (void) env;
    (void) thiz;
    ctb_lock();
    pkgs_init();
    const ctb_area *a = ctb_area_find(code);
    if (a && a->size <= 0) {
        /* a province: all its cities */
        for (int i = 0; i < ctb_area_count; i++)
            if (ctb_areas[i].parent == code) enqueue(ctb_areas[i].code);
    } else {
        enqueue(code);
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL OFF(nativeDownLoadProvince)(JNIEnv *env, jobject thiz, jint code) {
    OFF(nativeDownLoadCity)(env, thiz, code);
}

/* queues the nationwide package; returns its size in bytes */
JNIEXPORT jlong JNICALL OFF(nativeDownLoadNation)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    ctb_lock();
    pkgs_init();
    enqueue(0);
    ctb_unlock();
    return pkg_size(0);
}

JNIEXPORT void JNICALL OFF(nativeStopDownLoad)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    ctb_lock();
    pkgs_init();
    for (int i = 0; i < g_npkgs; i++) g_pkgs[i].queued = 0;
    stop_running();
    ctb_unlock();
}

JNIEXPORT void JNICALL OFF(nativeStopDownLoadCity)(JNIEnv *env, jobject thiz, jint code) {
    (void) env;
    (void) thiz;
    ctb_lock();
    pkgs_init();
    pkg *p = pkg_find(code);
    if (p) {
        p->queued = 0;
        if (g_running == code) {
            stop_running();
            schedule();
        }
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL OFF(nativeDeleteData)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    ctb_lock();
    pkgs_init();
    for (int i = 0; i < g_npkgs; i++) pkg_delete(&g_pkgs[i]);
    stop_running();
    ctb_unlock();
}

JNIEXPORT void JNICALL OFF(nativeDeleteCity)(JNIEnv *env, jobject thiz, jint code) {
    (void) env;
    (void) thiz;
    ctb_lock();
    pkgs_init();
    const ctb_area *a = ctb_area_find(code);
    for (int i = 0; i < g_npkgs; i++) {
        const ctb_area *b = ctb_area_find(g_pkgs[i].code);
        if (g_pkgs[i].code == code || (a && b && b->parent == code))
            pkg_delete(&g_pkgs[i]);
    }
    schedule();
    ctb_unlock();
}

static void report_check(JNIEnv *env, void *arg) {
    (void) arg;
    ctb_lock();
    jobject target = g_offline ? (*env)->NewLocalRef(env, g_offline) : NULL;
    ctb_unlock();
    if (!target) return;
    jvalue a;
    a.z = JNI_FALSE;
    ctb_call_void(env, target, "onCheckDataUpdate", "(Z)V", &a);
}

static void report_updated(JNIEnv *env, void *arg) {
    (void) arg;
    ctb_lock();
    jobject target = g_offline ? (*env)->NewLocalRef(env, g_offline) : NULL;
    ctb_unlock();
    if (!target) return;
    ctb_call_void(env, target, "onUpdateSuccess", "()V", NULL);
}

JNIEXPORT void JNICALL OFF(nativeCheckUpdate)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    ctb_post(100, report_check, NULL, NULL, KEY_REPORT);
}

JNIEXPORT void JNICALL OFF(nativeUpdateData)(JNIEnv *env, jobject thiz, jboolean delete_data) {
    (void) env;
    (void) thiz;
    (void) delete_data; /* nothing newer exists, so nothing is replaced or deleted */
    ctb_post(100, report_updated, NULL, NULL, KEY_REPORT);
}
