/*
 * Stand-in for the map/navigation engine's native library (libctbsdk): JNI plumbing, the worker
 * thread, geometry and the built-in area list. See ctb_common.h.
 */
#define _GNU_SOURCE
#include "ctb_common.h"

#include <dlfcn.h>
#include <errno.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static JavaVM *g_vm;
static jobject g_loader;          /* ClassLoader of HybridSDKHelper, global ref */
static jmethodID g_load_class;    /* ClassLoader.loadClass(String) */

char *ctb_data_path;
char *ctb_offline_path;

/* ---------------------------------------------------------------- lock */

static pthread_mutex_t g_mutex;
static pthread_once_t g_mutex_once = PTHREAD_ONCE_INIT;

static void mutex_init(void) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&g_mutex, &a);
    pthread_mutexattr_destroy(&a);
}

void ctb_lock(void) {
    pthread_once(&g_mutex_once, mutex_init);
    pthread_mutex_lock(&g_mutex);
}

void ctb_unlock(void) { pthread_mutex_unlock(&g_mutex); }

/* ---------------------------------------------------------------- JNI basics */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_VERSION_1_6;
    if (!ctb_data_path) ctb_data_path = ctb_strdup("");
    if (!ctb_offline_path) ctb_offline_path = ctb_strdup("");
    /* FindClass here uses the loader of the class that called System.loadLibrary. */
    jclass helper = (*env)->FindClass(env, "com/norveren/android/HybridSDKHelper");
    if (!helper) {
        (*env)->ExceptionClear(env);
        return JNI_VERSION_1_6;
    }
    jclass cls_class = (*env)->FindClass(env, "java/lang/Class");
    jmethodID get_loader = (*env)->GetMethodID(env, cls_class, "getClassLoader",
                                               "()Ljava/lang/ClassLoader;");
    jobject loader = (*env)->CallObjectMethod(env, helper, get_loader);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (loader) {
        jclass lc = (*env)->FindClass(env, "java/lang/ClassLoader");
        g_load_class = (*env)->GetMethodID(env, lc, "loadClass",
                                           "(Ljava/lang/String;)Ljava/lang/Class;");
        g_loader = (*env)->NewGlobalRef(env, loader);
    }
    return JNI_VERSION_1_6;
}

JNIEnv *ctb_env(void) {
    JNIEnv *env = NULL;
    if (!g_vm) return NULL;
    if ((*g_vm)->GetEnv(g_vm, (void **) &env, JNI_VERSION_1_6) == JNI_OK) return env;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    return env;
}

#define MAX_CLASSES 64
static struct { char *name; jclass cls; } g_classes[MAX_CLASSES];
static int g_class_count;

jclass ctb_class(JNIEnv *env, const char *name) {
    ctb_lock();
    for (int i = 0; i < g_class_count; i++) {
        if (strcmp(g_classes[i].name, name) == 0) {
            jclass c = g_classes[i].cls;
            ctb_unlock();
            return c;
        }
    }
    ctb_unlock();
    jclass local = NULL;
    if (g_loader) {
        char dotted[256];
        snprintf(dotted, sizeof dotted, "%s", name);
        for (char *p = dotted; *p; p++) if (*p == '/') *p = '.';
        jstring js = (*env)->NewStringUTF(env, dotted);
        local = (jclass) (*env)->CallObjectMethod(env, g_loader, g_load_class, js);
        (*env)->DeleteLocalRef(env, js);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            local = NULL;
        }
    }
    if (!local) {
        local = (*env)->FindClass(env, name);
        if (!local) {
            (*env)->ExceptionClear(env);
            return NULL;
        }
    }
    jclass global = (jclass) (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    ctb_lock();
    if (g_class_count < MAX_CLASSES) {
        g_classes[g_class_count].name = ctb_strdup(name);
        g_classes[g_class_count].cls = global;
        g_class_count++;
    }
    ctb_unlock();
    return global;
}

int ctb_is_instance(JNIEnv *env, jobject o, const char *cls) {
    if (!o) return 0;
    jclass c = ctb_class(env, cls);
    return c && (*env)->IsInstanceOf(env, o, c);
}

jobject ctb_new_latlng(JNIEnv *env, double lat, double lon) {
    jclass c = ctb_class(env, CLS_LATLNG);
    if (!c) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(DD)V");
    if (!ctor) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (*env)->NewObject(env, c, ctor, (jdouble) lat, (jdouble) lon);
}

int ctb_get_latlng(JNIEnv *env, jobject o, double *lat, double *lon) {
    if (!ctb_is_instance(env, o, CLS_LATLNG)) return 0;
    jclass c = ctb_class(env, CLS_LATLNG);
    jfieldID fl = (*env)->GetFieldID(env, c, "latitude", "D");
    jfieldID fo = (*env)->GetFieldID(env, c, "longitude", "D");
    if (!fl || !fo) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    *lat = (*env)->GetDoubleField(env, o, fl);
    *lon = (*env)->GetDoubleField(env, o, fo);
    return 1;
}

int ctb_set_latlng(JNIEnv *env, jobject o, double lat, double lon) {
    if (!ctb_is_instance(env, o, CLS_LATLNG)) return 0;
    jclass c = ctb_class(env, CLS_LATLNG);
    jfieldID fl = (*env)->GetFieldID(env, c, "latitude", "D");
    jfieldID fo = (*env)->GetFieldID(env, c, "longitude", "D");
    if (!fl || !fo) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    (*env)->SetDoubleField(env, o, fl, lat);
    (*env)->SetDoubleField(env, o, fo, lon);
    return 1;
}

jobjectArray ctb_new_latlng_array(JNIEnv *env, const double *latlon, int n) {
    jclass c = ctb_class(env, CLS_LATLNG);
    if (!c) return NULL;
    jobjectArray arr = (*env)->NewObjectArray(env, n, c, NULL);
    if (!arr) return NULL;
    for (int i = 0; i < n; i++) {
        jobject p = ctb_new_latlng(env, latlon[2 * i], latlon[2 * i + 1]);
        if (!p) return NULL;
        (*env)->SetObjectArrayElement(env, arr, i, p);
        (*env)->DeleteLocalRef(env, p);
    }
    return arr;
}

int ctb_get_latlng_array(JNIEnv *env, jobjectArray arr, double **out) {
    *out = NULL;
    if (!arr) return 0;
    int n = (*env)->GetArrayLength(env, arr);
    double *pts = malloc(sizeof(double) * 2 * (n > 0 ? n : 1));
    int k = 0;
    for (int i = 0; i < n; i++) {
        jobject p = (*env)->GetObjectArrayElement(env, arr, i);
        double lat, lon;
        if (ctb_get_latlng(env, p, &lat, &lon)) {
            pts[2 * k] = lat;
            pts[2 * k + 1] = lon;
            k++;
        }
        if (p) (*env)->DeleteLocalRef(env, p);
    }
    *out = pts;
    return k;
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    if (!o) return NULL;
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!f) (*env)->ExceptionClear(env);
    return f;
}

void ctb_set_int(JNIEnv *env, jobject o, const char *name, int v) {
    jfieldID f = field(env, o, name, "I");
    if (f) (*env)->SetIntField(env, o, f, v);
}

void ctb_set_long(JNIEnv *env, jobject o, const char *name, jlong v) {
    jfieldID f = field(env, o, name, "J");
    if (f) (*env)->SetLongField(env, o, f, v);
}

void ctb_set_float(JNIEnv *env, jobject o, const char *name, float v) {
    jfieldID f = field(env, o, name, "F");
    if (f) (*env)->SetFloatField(env, o, f, v);
}

void ctb_set_double(JNIEnv *env, jobject o, const char *name, double v) {
    jfieldID f = field(env, o, name, "D");
    if (f) (*env)->SetDoubleField(env, o, f, v);
}

void ctb_set_string(JNIEnv *env, jobject o, const char *name, const char *v) {
    jfieldID f = field(env, o, name, "Ljava/lang/String;");
    if (!f) return;
    jstring s = ctb_new_string(env, v ? v : "");
    (*env)->SetObjectField(env, o, f, s);
    (*env)->DeleteLocalRef(env, s);
}

void ctb_set_object(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v) {
    jfieldID f = field(env, o, name, sig);
    if (f) (*env)->SetObjectField(env, o, f, v);
}

int ctb_get_int_field(JNIEnv *env, jobject o, const char *name, int dflt) {
    jfieldID f = field(env, o, name, "I");
    return f ? (*env)->GetIntField(env, o, f) : dflt;
}

float ctb_get_float_field(JNIEnv *env, jobject o, const char *name, float dflt) {
    jfieldID f = field(env, o, name, "F");
    return f ? (*env)->GetFloatField(env, o, f) : dflt;
}

jobject ctb_get_object_field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jfieldID f = field(env, o, name, sig);
    return f ? (*env)->GetObjectField(env, o, f) : NULL;
}

jobject ctb_new_object(JNIEnv *env, const char *cls) {
    jclass c = ctb_class(env, cls);
    if (!c) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "()V");
    if (!ctor) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (*env)->NewObject(env, c, ctor);
}

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (!obj) return NULL;
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!m) (*env)->ExceptionClear(env);
    return m;
}

int ctb_call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, const jvalue *args) {
    jmethodID m = method(env, obj, name, sig);
    if (!m) return 0;
    (*env)->CallVoidMethodA(env, obj, m, args);
    return 1;
}

jboolean ctb_call_boolean(JNIEnv *env, jobject obj, const char *name, const char *sig,
                          const jvalue *args) {
    jmethodID m = method(env, obj, name, sig);
    if (!m) return JNI_FALSE;
    return (*env)->CallBooleanMethodA(env, obj, m, args);
}

int ctb_call_int(JNIEnv *env, jobject obj, const char *name, const char *sig, const jvalue *args,
                 int dflt) {
    jmethodID m = method(env, obj, name, sig);
    if (!m) return dflt;
    int v = (*env)->CallIntMethodA(env, obj, m, args);
    if ((*env)->ExceptionCheck(env)) return dflt;
    return v;
}

void ctb_callback_done(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* ---------------------------------------------------------------- strings, time, files */

char *ctb_strdup(const char *s) {
    if (!s) s = "";
    size_t n = strlen(s);
    char *d = malloc(n + 1);
    memcpy(d, s, n + 1);
    return d;
}

char *ctb_jstr(JNIEnv *env, jstring s) {
    if (!s) return ctb_strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) {
        (*env)->ExceptionClear(env);
        return ctb_strdup("");
    }
    char *d = ctb_strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

jstring ctb_new_string(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s ? s : "");
}

int64_t ctb_now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (int64_t) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

int64_t ctb_wall_s(void) { return (int64_t) time(NULL); }

int ctb_mkdirs(const char *path) {
    if (!path || !*path) return -1;
    char buf[1024];
    snprintf(buf, sizeof buf, "%s", path);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(buf, 0777);
            *p = '/';
        }
    }
    if (mkdir(buf, 0777) != 0 && errno != EEXIST) return -1;
    return 0;
}

/* ---------------------------------------------------------------- worker thread */

typedef struct task {
    int64_t due;
    ctb_task_fn fn;
    void *arg;
    void (*free_fn)(void *);
    const void *key;
    struct task *next;
} task;

static pthread_mutex_t g_task_mutex = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_task_cond;
static task *g_tasks;
static int g_worker_started;

static void *worker_main(void *unused) {
    (void) unused;
    JNIEnv *env = ctb_env();
    pthread_mutex_lock(&g_task_mutex);
    for (;;) {
        if (!g_tasks) {
            pthread_cond_wait(&g_task_cond, &g_task_mutex);
            continue;
        }
        int64_t now = ctb_now_ms();
        if (g_tasks->due > now) {
            struct timespec ts;
            clock_gettime(CLOCK_MONOTONIC, &ts);
            int64_t wait = g_tasks->due - now;
            ts.tv_sec += wait / 1000;
            ts.tv_nsec += (wait % 1000) * 1000000;
            if (ts.tv_nsec >= 1000000000) {
                ts.tv_sec++;
                ts.tv_nsec -= 1000000000;
            }
            pthread_cond_timedwait(&g_task_cond, &g_task_mutex, &ts);
            continue;
        }
        task *t = g_tasks;
        g_tasks = t->next;
        pthread_mutex_unlock(&g_task_mutex);
        if (env) {
            (*env)->PushLocalFrame(env, 64);
            t->fn(env, t->arg);
            ctb_callback_done(env);
            (*env)->PopLocalFrame(env, NULL);
        }
        if (t->free_fn) t->free_fn(t->arg);
        free(t);
        pthread_mutex_lock(&g_task_mutex);
    }
    return NULL;
}

void ctb_post(int delay_ms, ctb_task_fn fn, void *arg, void (*free_fn)(void *),
              const void *cancel_key) {
    task *t = calloc(1, sizeof *t);
    t->due = ctb_now_ms() + (delay_ms > 0 ? delay_ms : 0);
    t->fn = fn;
    t->arg = arg;
    t->free_fn = free_fn;
    t->key = cancel_key;
    pthread_mutex_lock(&g_task_mutex);
    if (!g_worker_started) {
        pthread_condattr_t ca;
        pthread_condattr_init(&ca);
        pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
        pthread_cond_init(&g_task_cond, &ca);
        pthread_condattr_destroy(&ca);
        pthread_t th;
        pthread_attr_t at;
        pthread_attr_init(&at);
        pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
        pthread_create(&th, &at, worker_main, NULL);
        pthread_attr_destroy(&at);
        g_worker_started = 1;
    }
    task **pp = &g_tasks;
    while (*pp && (*pp)->due <= t->due) pp = &(*pp)->next;
    t->next = *pp;
    *pp = t;
    pthread_cond_signal(&g_task_cond);
    pthread_mutex_unlock(&g_task_mutex);
}

void ctb_cancel(const void *cancel_key) {
    task *dropped = NULL;
    pthread_mutex_lock(&g_task_mutex);
    task **pp = &g_tasks;
    while (*pp) {
        if ((*pp)->key == cancel_key) {
            task *t = *pp;
            *pp = t->next;
            t->next = dropped;
            dropped = t;
        } else {
            pp = &(*pp)->next;
        }
    }
    pthread_mutex_unlock(&g_task_mutex);
    while (dropped) {
        task *t = dropped;
        dropped = t->next;
        if (t->free_fn) t->free_fn(t->arg);
        free(t);
    }
}

/* ---------------------------------------------------------------- geometry */

static double rad(double d) { return d * CTB_PI / 180.0; }
static double deg(double r) { return r * 180.0 / CTB_PI; }

double ctb_distance(double lat1, double lon1, double lat2, double lon2) {
    double p1 = rad(lat1), p2 = rad(lat2);
    double dp = p2 - p1, dl = rad(lon2 - lon1);
    double a = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2);
    return 2 * CTB_EARTH_RADIUS * atan2(sqrt(a), sqrt(1 - a));
}

double ctb_bearing(double lat1, double lon1, double lat2, double lon2) {
    double p1 = rad(lat1), p2 = rad(lat2), dl = rad(lon2 - lon1);
    double y = sin(dl) * cos(p2);
    double x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl);
    if (x == 0 && y == 0) return 0;
    double b = fmod(deg(atan2(y, x)) + 360.0, 360.0);
    return b;
}

void ctb_interpolate(double lat1, double lon1, double lat2, double lon2, double f,
                     double *lat, double *lon) {
    /* linear in degrees: the segments here are short straight lines on the map */
    *lat = lat1 + (lat2 - lat1) * f;
    *lon = lon1 + (lon2 - lon1) * f;
}

#define MERC_MAX_LAT 85.05112878

double ctb_merc_x(double lon) { return (lon + 180.0) / 360.0; }

double ctb_merc_y(double lat) {
    if (lat > MERC_MAX_LAT) lat = MERC_MAX_LAT;
    if (lat < -MERC_MAX_LAT) lat = -MERC_MAX_LAT;
    double s = sin(rad(lat));
    return 0.5 - log((1 + s) / (1 - s)) / (4 * CTB_PI);
}

double ctb_merc_lon(double x) { return x * 360.0 - 180.0; }

double ctb_merc_lat(double y) { return 90.0 - deg(2 * atan(exp((y - 0.5) * 2 * CTB_PI))); }

/* ---------------------------------------------------------------- GL */

typedef void (*gl_clear_color_fn)(float, float, float, float);
typedef void (*gl_clear_fn)(unsigned int);
static gl_clear_color_fn g_gl_clear_color;
static gl_clear_fn g_gl_clear;
static int g_gl_tried;

void ctb_gl_clear(float r, float g, float b, float a) {
    if (!g_gl_tried) {
        static const char *libs[] = {"libGLESv2.so", "libGLESv2.so.2", NULL};
        g_gl_tried = 1;
        for (int i = 0; libs[i]; i++) {
            void *h = dlopen(libs[i], RTLD_NOW | RTLD_LOCAL);
            if (!h) continue;
            g_gl_clear_color = (gl_clear_color_fn) dlsym(h, "glClearColor");
            g_gl_clear = (gl_clear_fn) dlsym(h, "glClear");
            if (g_gl_clear_color && g_gl_clear) break;
            g_gl_clear_color = NULL;
            g_gl_clear = NULL;
        }
    }
    if (g_gl_clear_color && g_gl_clear) {
        g_gl_clear_color(r, g, b, a);
        g_gl_clear(0x00004000 /* GL_COLOR_BUFFER_BIT */ | 0x00000100 /* GL_DEPTH_BUFFER_BIT */);
    }
}

/* ---------------------------------------------------------------- areas */

/* A small fixed set: the nationwide overview, the four municipalities and five provinces with
 * a few cities each. Bounds are approximate outlines in degrees. */
const ctb_area ctb_areas[] = {
    {0, "全国概略地图包", 0, 26214400, 73.50, 18.15, 135.09, 53.56},
    {110000, "北京市", 0, 52428800, 115.42, 39.44, 117.51, 41.06},
    {120000, "天津市", 0, 31457280, 116.70, 38.55, 118.06, 40.25},
    {310000, "上海市", 0, 47185920, 120.85, 30.67, 122.20, 31.88},
    {500000, "重庆市", 0, 36700160, 105.28, 28.16, 110.20, 32.20},
    {440000, "广东省", 0, 0, 109.66, 20.22, 117.32, 25.52},
    {440100, "广州市", 440000, 41943040, 112.95, 22.56, 114.05, 23.93},
    {440300, "深圳市", 440000, 36700160, 113.75, 22.45, 114.63, 22.87},
    {441900, "东莞市", 440000, 20971520, 113.52, 22.65, 114.26, 23.15},
    {320000, "江苏省", 0, 0, 116.36, 30.76, 121.96, 35.13},
    {320100, "南京市", 320000, 29360128, 118.36, 31.23, 119.24, 32.62},
    {320500, "苏州市", 320000, 27262976, 119.92, 30.76, 121.35, 32.04},
    {330000, "浙江省", 0, 0, 118.02, 27.04, 123.16, 31.18},
    {330100, "杭州市", 330000, 28311552, 118.35, 29.19, 120.73, 30.57},
    {330200, "宁波市", 330000, 22020096, 120.92, 28.85, 122.27, 30.33},
    {420000, "湖北省", 0, 0, 108.36, 29.03, 116.13, 33.28},
    {420100, "武汉市", 420000, 31457280, 113.70, 29.97, 115.08, 31.37},
    {420500, "宜昌市", 420000, 15728640, 110.25, 29.93, 112.07, 31.57},
    {510000, "四川省", 0, 0, 97.35, 26.05, 108.55, 34.32},
    {510100, "成都市", 510000, 33554432, 102.99, 30.09, 104.90, 31.44},
    {510700, "绵阳市", 510000, 14680064, 103.75, 30.70, 105.72, 33.05},
};
const int ctb_area_count = (int) (sizeof ctb_areas / sizeof ctb_areas[0]);

const ctb_area *ctb_area_find(int code) {
    for (int i = 0; i < ctb_area_count; i++)
        if (ctb_areas[i].code == code) return &ctb_areas[i];
    return NULL;
}
