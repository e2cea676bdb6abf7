/*
 * Stand-in for the map engine behind com.norveren.android.maps.controller.GLMap and GLOverlay.
 * Draws nothing beyond clearing the GL surface. It keeps each map's camera, settings, overlays
 * and markers in memory, projects with Web Mercator (256 px tiles times the screen density,
 * rotated by the bearing; tilt is kept but not drawn), turns touches into pan, pinch-zoom,
 * rotate, tap and long-press, and reports back through GLMap's callbacks:
 *   onCameraChange(latitude, longitude, zoom, tilt, bearing), onCameraChangeFinish(boolean),
 *   onWillMove(), onMapClick(latitude, longitude), onMapLongClick(latitude, longitude),
 *   onMarkerClick(id), onRenderListener().
 * A map in a follow mode (nativeSetMapVehicleType north-up or car-up) that the navigation engine
 * is bound to centres on its car at each fix; a drag leaves that mode.
 *
 * A map handle comes from createMap. Calls made with handle 0 (the view's surface does not exist
 * yet, e.g. under Robolectric) act on a map kept for that GLMap object; createMap later hands out
 * the same map, so settings made before the surface exist are kept. Overlay ids are unique
 * across all maps, so GLOverlay calls find an overlay by its id alone.
 *
 * Argument slots are read as the Java callers pass them where the declared parameter names
 * differ: moveCamera/animateCamera take (target LatLng, zoom, tilt, bearing) or a CameraPosition;
 * moveTo takes (type, screenX, screenY, longitude, latitude); addMarker/addMarkerByPath take
 * (..., anchorU, anchorV, draggable, visible, animate, flag, isCar, zIndex, scale[, filterType]);
 * addPolyline's fifth value is visible.
 */
#include "ctb_common.h"
#include "include/com_norveren_android_maps_controller_GLMap.h"
#include "include/com_norveren_android_maps_controller_GLOverlay.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define GLMAP(n) Java_com_norveren_android_maps_controller_GLMap_##n
#define GLOV(n) Java_com_norveren_android_maps_controller_GLOverlay_##n

#define MIN_ZOOM 3.0f
#define MAX_ZOOM 19.0f

enum { OV_MARKER = 1, OV_CIRCLE, OV_POLYLINE, OV_POLYGON, OV_GROUND };

typedef struct overlay {
    jlong id;
    jlong map;
    int kind;
    int visible, zindex;
    /* marker: position; circle: centre; ground overlay: anchor position */
    double lat, lon;
    /* marker */
    char *title, *snippet, *path;
    int icon_key, icon_w, icon_h, draggable, animate, flag, is_car, filter_type;
    float anchor_u, anchor_v, scale;
    /* circle */
    float radius;
    int fill_color, stroke_color, stroke_width;
    /* polyline / polygon */
    double *pts;
    int npts;
    double *holes;
    int nholes;
    int color, width, geodesic;
    /* ground overlay */
    double sw_lat, sw_lon, ne_lat, ne_lon;
    float g_width, g_height, bearing, transparency;
    int img_w, img_h;
} overlay;

typedef struct glmap {
    jlong handle;
    jweak owner;
    int surface, width, height;
    float density;
    double lat, lon;
    float zoom, tilt, bearing;
    float center_x, center_y; /* screen point of the camera target; < 0 = view centre */
    int map_type, map_mode;
    int g_zoom, g_scroll, g_tilt, g_rotate, g_all;
    int building, traffic, my_location, dark_dti, traction, skin, road_condition, speed_sign;
    int car_compass, history_visible, find_car, find_car_mode, vehicle_type, render_one_frame;
    int rendering, paused, layered, opt1, opt2, opt3;
    float vehicle_scale, compass;
    double parking_x, parking_y;
    int car_icon_key, car_icon_w, car_icon_h;
    int *history, nhistory;
    char *pop_icon;
    int pop_w, pop_h;
    overlay **ovs;
    int nov, cap;
    jlong last_marker;
    /* touch */
    int t_active, t_moved, t_reinit, t_n;
    int64_t t_down_ms;
    float t_x0, t_y0, t_lx, t_ly;
    float p_d0, p_a0, p_zoom0, p_bearing0;
} glmap;

static glmap **g_maps;
static int g_nmaps;
static jlong g_next_id = 1;
static int g_navi_skim;
static int g_aggr_key, g_aggr_w, g_aggr_h;
static int g_event_configs, g_front_angle, g_front_dist, g_front_update;
static char *g_front_icon;

double ctb_center_lat = 39.90889, ctb_center_lon = 116.39743;

/* ------------------------------------------------------------------ registry */

static void overlay_free(overlay *o) {
    free(o->title);
    free(o->snippet);
    free(o->path);
    free(o->pts);
    free(o->holes);
    free(o);
}

static void map_free(JNIEnv *env, glmap *m) {
    for (int i = 0; i < m->nov; i++) overlay_free(m->ovs[i]);
    free(m->ovs);
    free(m->history);
    free(m->pop_icon);
    if (m->owner) (*env)->DeleteWeakGlobalRef(env, m->owner);
    free(m);
}

static void map_remove(JNIEnv *env, glmap *m) {
    for (int i = 0; i < g_nmaps; i++) {
        if (g_maps[i] == m) {
            g_maps[i] = g_maps[--g_nmaps];
            break;
        }
    }
    map_free(env, m);
}

static glmap *map_new(JNIEnv *env, jobject owner) {
    glmap *m = calloc(1, sizeof *m);
    m->handle = g_next_id++;
    m->owner = owner ? (*env)->NewWeakGlobalRef(env, owner) : NULL;
    m->density = 0;
    m->lat = ctb_center_lat;
    m->lon = ctb_center_lon;
    m->zoom = 13;
    m->tilt = 90;
    m->center_x = m->center_y = -1;
    m->map_type = 1;
    m->map_mode = 1;
    m->g_zoom = m->g_scroll = m->g_tilt = m->g_rotate = m->g_all = 1;
    m->rendering = 1;
    m->vehicle_scale = 1;
    g_maps = realloc(g_maps, sizeof(glmap *) * (g_nmaps + 1));
    g_maps[g_nmaps++] = m;
    return m;
}

/* Drops maps whose view was collected without onDestroy. */
static void sweep(JNIEnv *env) {
    for (int i = 0; i < g_nmaps;) {
        glmap *m = g_maps[i];
        if (m->owner && (*env)->IsSameObject(env, m->owner, NULL)) {
            map_remove(env, m);
        } else {
            i++;
        }
    }
}

/* The map for a handle, or for the calling GLMap object when the handle is 0. */
static glmap *map_get(JNIEnv *env, jobject thiz, jlong handle, int create) {
    if (handle) {
        for (int i = 0; i < g_nmaps; i++)
            if (g_maps[i]->handle == handle) return g_maps[i];
        if (!create || !thiz) return NULL;
    }
    if (!thiz) return NULL;
    sweep(env);
    for (int i = 0; i < g_nmaps; i++)
        if (g_maps[i]->owner && (*env)->IsSameObject(env, g_maps[i]->owner, thiz)) return g_maps[i];
    return create ? map_new(env, thiz) : NULL;
}

static glmap *map_of_handle(jlong handle) {
    for (int i = 0; i < g_nmaps; i++)
        if (g_maps[i]->handle == handle) return g_maps[i];
    return NULL;
}

static overlay *overlay_find(jlong id) {
    if (!id) return NULL;
    for (int i = 0; i < g_nmaps; i++)
        for (int j = 0; j < g_maps[i]->nov; j++)
            if (g_maps[i]->ovs[j]->id == id) return g_maps[i]->ovs[j];
    return NULL;
}

static overlay *overlay_kind(jlong id, int kind) {
    overlay *o = overlay_find(id);
    return o && o->kind == kind ? o : NULL;
}

static overlay *overlay_add(glmap *m, int kind) {
    overlay *o = calloc(1, sizeof *o);
    o->id = g_next_id++;
    o->map = m->handle;
    o->kind = kind;
    o->visible = 1;
    o->scale = 1;
    o->anchor_u = 0.5f;
    o->anchor_v = 1.0f;
    if (m->nov == m->cap) {
        m->cap = m->cap ? m->cap * 2 : 16;
        m->ovs = realloc(m->ovs, sizeof(overlay *) * m->cap);
    }
    m->ovs[m->nov++] = o;
    if (kind == OV_MARKER) m->last_marker = o->id;
    return o;
}

static int overlay_remove(glmap *m, jlong id) {
    for (int i = 0; i < m->nov; i++) {
        if (m->ovs[i]->id == id) {
            overlay_free(m->ovs[i]);
            memmove(&m->ovs[i], &m->ovs[i + 1], sizeof(overlay *) * (m->nov - i - 1));
            m->nov--;
            return 1;
        }
    }
    return 0;
}

/* ------------------------------------------------------------------ projection */

typedef struct {
    double lat, lon;
    float zoom, bearing;
    float w, h, ax, ay, density;
} view;

static float clampf(float v, float lo, float hi) { return v < lo ? lo : v > hi ? hi : v; }

static float norm_bearing(float b) {
    double r = fmod((double) b, 360.0);
    if (r < 0) r += 360.0;
    return (float) r;
}

/* view size: the surface size when known, else the View's current size, else 480x800 */
static void map_view(JNIEnv *env, glmap *m, view *v) {
    int w = m->width, h = m->height;
    if ((w <= 0 || h <= 0) && m->owner && env) {
        jobject o = (*env)->NewLocalRef(env, m->owner);
        if (o) {
            w = ctb_call_int(env, o, "getWidth", "()I", NULL, 0);
            h = ctb_call_int(env, o, "getHeight", "()I", NULL, 0);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, o);
        }
    }
    if (w <= 0 || h <= 0) {
        w = 480;
        h = 800;
    }
    v->lat = m->lat;
    v->lon = m->lon;
    v->zoom = m->zoom;
    v->bearing = m->bearing;
    v->w = (float) w;
    v->h = (float) h;
    v->ax = m->center_x >= 0 ? m->center_x : v->w / 2;
    v->ay = m->center_y >= 0 ? m->center_y : v->h / 2;
    v->density = m->density > 0 ? m->density : 1;
}

static double world_px(const view *v) { return 256.0 * v->density * pow(2.0, v->zoom); }

static void to_screen(const view *v, double lat, double lon, double *sx, double *sy) {
    double W = world_px(v);
    double dx = (ctb_merc_x(lon) - ctb_merc_x(v->lon));
    if (dx > 0.5) dx -= 1;
    if (dx < -0.5) dx += 1;
    dx *= W;
    double dy = (ctb_merc_y(lat) - ctb_merc_y(v->lat)) * W;
    double b = v->bearing * CTB_PI / 180.0;
    *sx = v->ax + dx * cos(b) + dy * sin(b);
    *sy = v->ay - dx * sin(b) + dy * cos(b);
}

static void from_screen(const view *v, double sx, double sy, double *lat, double *lon) {
    double W = world_px(v);
    double b = v->bearing * CTB_PI / 180.0;
    double px = sx - v->ax, py = sy - v->ay;
    double dx = px * cos(b) - py * sin(b);
    double dy = px * sin(b) + py * cos(b);
    double x = ctb_merc_x(v->lon) + dx / W;
    double y = ctb_merc_y(v->lat) + dy / W;
    x = x - floor(x);
    if (y < 0) y = 0;
    if (y > 1) y = 1;
    *lat = ctb_merc_lat(y);
    *lon = ctb_merc_lon(x);
}

/* zoom at which the box fits into the view less padding on each side */
static float fit_zoom(const view *v, double s_lat, double w_lon, double n_lat, double e_lon,
                      float padding) {
    double dx = ctb_merc_x(e_lon) - ctb_merc_x(w_lon);
    if (dx < 0) dx += 1;
    double dy = ctb_merc_y(s_lat) - ctb_merc_y(n_lat);
    if (dy < 0) dy = -dy;
    double aw = v->w - 2 * padding, ah = v->h - 2 * padding;
    if (aw < 16) aw = 16;
    if (ah < 16) ah = 16;
    double base = 256.0 * v->density;
    double zx = dx > 1e-12 ? log2(aw / (base * dx)) : MAX_ZOOM;
    double zy = dy > 1e-12 ? log2(ah / (base * dy)) : MAX_ZOOM;
    return clampf((float) (zx < zy ? zx : zy), MIN_ZOOM, MAX_ZOOM);
}

static void fit_box(glmap *m, const view *v, double s_lat, double w_lon, double n_lat,
                    double e_lon, float padding) {
    if (s_lat > n_lat) {
        double t = s_lat;
        s_lat = n_lat;
        n_lat = t;
    }
    if (w_lon > e_lon) {
        double t = w_lon;
        w_lon = e_lon;
        e_lon = t;
    }
    m->zoom = fit_zoom(v, s_lat, w_lon, n_lat, e_lon, padding);
    m->lat = ctb_merc_lat((ctb_merc_y(s_lat) + ctb_merc_y(n_lat)) / 2);
    m->lon = (w_lon + e_lon) / 2;
}

/* metres per screen pixel at the camera target */
static double metres_per_px(const view *v) {
    return cos(v->lat * CTB_PI / 180.0) * 2 * CTB_PI * 6378137.0 / world_px(v);
}

/* ------------------------------------------------------------------ callbacks */

typedef struct {
    double lat, lon;
    float zoom, tilt, bearing;
} camera;

static camera snapshot(glmap *m) {
    camera c = {m->lat, m->lon, m->zoom, m->tilt, m->bearing};
    return c;
}

static jobject owner_ref(JNIEnv *env, glmap *m) {
    return m && m->owner ? (*env)->NewLocalRef(env, m->owner) : NULL;
}

static void render(JNIEnv *env, jobject view_obj) {
    if (view_obj && !(*env)->ExceptionCheck(env))
        ctb_call_void(env, view_obj, "onRenderListener", "()V", NULL);
}

/* onCameraChange(latitude, longitude, zoom, tilt, bearing) [+ onCameraChangeFinish(true)] */
static void camera_changed(JNIEnv *env, jobject view_obj, camera c, int finish) {
    if (!view_obj) return;
    jvalue a[5];
    a[0].d = c.lat;
    a[1].d = c.lon;
    a[2].f = c.zoom;
    a[3].f = c.tilt;
    a[4].f = c.bearing;
    ctb_call_void(env, view_obj, "onCameraChange", "(DDFFF)V", a);
    if ((*env)->ExceptionCheck(env)) return;
    if (finish) {
        jvalue f;
        f.z = JNI_TRUE;
        ctb_call_void(env, view_obj, "onCameraChangeFinish", "(Z)V", &f);
        if ((*env)->ExceptionCheck(env)) return;
    }
    render(env, view_obj);
}

/* lock held: tells the navigation stand-in which area the map shows now */
static void settled(JNIEnv *env, glmap *m) {
    view v;
    map_view(env, m, &v);
    double xs[4] = {0, v.w, 0, v.w}, ys[4] = {0, 0, v.h, v.h};
    double s = 90, n = -90, w = 180, e = -180;
    for (int i = 0; i < 4; i++) {
        double lat, lon;
        from_screen(&v, xs[i], ys[i], &lat, &lon);
        if (lat < s) s = lat;
        if (lat > n) n = lat;
        if (lon < w) w = lon;
        if (lon > e) e = lon;
    }
    ctb_navi_map_settled(env, m->handle, m->zoom, w, s, e, n);
}

/* after a camera change under the lock: unlock, then report */
static void camera_done(JNIEnv *env, glmap *m, int finish) {
    if (finish) settled(env, m);
    camera c = snapshot(m);
    jobject v = owner_ref(env, m);
    ctb_unlock();
    camera_changed(env, v, c, finish);
    if (v) (*env)->DeleteLocalRef(env, v);
}

static void render_done(JNIEnv *env, glmap *m) {
    jobject v = owner_ref(env, m);
    ctb_unlock();
    render(env, v);
    if (v) (*env)->DeleteLocalRef(env, v);
}

static void set_zoom(glmap *m, float z) { m->zoom = clampf(z, MIN_ZOOM, MAX_ZOOM); }

static void set_tilt(glmap *m, float t) { m->tilt = clampf(t, 0, 90); }

/* camera from (CameraPosition) or (LatLng target, zoom, tilt, bearing); unset values stay */
static void apply_camera(JNIEnv *env, glmap *m, jobject cam, float a, float b, float c) {
    double lat, lon;
    if (ctb_is_instance(env, cam, CLS_CAMERA)) {
        jobject t = ctb_get_object_field(env, cam, "target", "L" CLS_LATLNG ";");
        if (ctb_get_latlng(env, t, &lat, &lon)) {
            m->lat = lat;
            m->lon = lon;
        }
        float z = ctb_get_float_field(env, cam, "zoom", 0);
        float tl = ctb_get_float_field(env, cam, "tilt", 0);
        if (z > 0) set_zoom(m, z);
        if (tl > 0) set_tilt(m, tl);
        m->bearing = norm_bearing(ctb_get_float_field(env, cam, "bearing", m->bearing));
        return;
    }
    if (ctb_get_latlng(env, cam, &lat, &lon)) {
        m->lat = lat;
        m->lon = lon;
    }
    if (a > 0) set_zoom(m, a);
    if (b > 0) set_tilt(m, b);
    m->bearing = norm_bearing(c);
}

/* ------------------------------------------------------------------ lifecycle */

JNIEXPORT jfloat JNICALL GLMAP(getMaxZoomLevel)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return MAX_ZOOM;
}

JNIEXPORT jfloat JNICALL GLMAP(getMinZoomLevel)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return MIN_ZOOM;
}

JNIEXPORT jlong JNICALL GLMAP(createMap)(JNIEnv *env, jobject thiz, jint w, jint h, jfloat d) {
    ctb_lock();
    glmap *m = map_get(env, thiz, 0, 1);
    m->surface = 1;
    m->width = w;
    m->height = h;
    m->density = d;
    jlong handle = m->handle;
    ctb_unlock();
    return handle;
}

JNIEXPORT jlong JNICALL GLMAP(restoreGLContext)(JNIEnv *env, jobject thiz, jlong handle, jint w,
                                                jint h, jfloat d) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->surface = 1;
    m->width = w;
    m->height = h;
    if (d > 0) m->density = d;
    handle = m->handle;
    ctb_unlock();
    return handle;
}

JNIEXPORT void JNICALL GLMAP(reSize)(JNIEnv *env, jobject thiz, jlong handle, jint w, jint h,
                                     jfloat d) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->width = w;
    m->height = h;
    if (d > 0) m->density = d;
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(drawMap)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 0);
    int night = m && (m->map_mode == 2 || m->map_type == 2 || m->dark_dti);
    int draw = m && m->rendering;
    ctb_unlock();
    if (!draw) return;
    if (night)
        ctb_gl_clear(0.13f, 0.15f, 0.19f, 1.0f);
    else
        ctb_gl_clear(0.96f, 0.95f, 0.92f, 1.0f);
}

JNIEXPORT void JNICALL GLMAP(onDestroy)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 0);
    if (m) map_remove(env, m);
    ctb_unlock();
}

JNIEXPORT void JNICALL GLMAP(startRendering)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->rendering = 1;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(stopRendering)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    map_get(env, thiz, handle, 1)->rendering = 0;
    ctb_unlock();
}

JNIEXPORT void JNICALL GLMAP(stopAnimation)(JNIEnv *env, jobject thiz, jlong handle) {
    /* camera moves are applied at once, so there is never an animation to stop */
    (void) env;
    (void) thiz;
    (void) handle;
}

JNIEXPORT void JNICALL GLMAP(onLowMemory)(JNIEnv *env, jobject thiz, jlong handle) {
    (void) env;
    (void) thiz;
    (void) handle;
}

JNIEXPORT void JNICALL GLMAP(onPause)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    map_get(env, thiz, handle, 1)->paused = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL GLMAP(onResume)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->paused = 0;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(init)(JNIEnv *env, jobject thiz, jlong handle, jint type,
                                   jobject position, jfloat zoom, jfloat bearing, jfloat tilt,
                                   jboolean zoomG, jboolean scrollG, jboolean tiltG,
                                   jboolean rotateG, jboolean allG) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    if (type > 0) m->map_type = type;
    apply_camera(env, m, position, zoom, tilt, bearing);
    m->g_zoom = zoomG;
    m->g_scroll = scrollG;
    m->g_tilt = tiltG;
    m->g_rotate = rotateG;
    m->g_all = allG;
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(setCTBMapOptions)(JNIEnv *env, jobject thiz, jlong handle,
                                               jboolean layered, jboolean b1, jboolean b2,
                                               jboolean b3) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->layered = layered;
    m->opt1 = b1;
    m->opt2 = b2;
    m->opt3 = b3;
    ctb_unlock();
}

/* ------------------------------------------------------------------ camera */

JNIEXPORT jobject JNICALL GLMAP(getCameraPosition)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    camera c = snapshot(m);
    ctb_unlock();
    jclass cls = ctb_class(env, CLS_CAMERA);
    if (!cls) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(L" CLS_LATLNG ";FFF)V");
    if (!ctor) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject target = ctb_new_latlng(env, c.lat, c.lon);
    if (!target) return NULL;
    return (*env)->NewObject(env, cls, ctor, target, (jfloat) c.zoom, (jfloat) c.tilt,
                             (jfloat) c.bearing);
}

JNIEXPORT void JNICALL GLMAP(moveCamera)(JNIEnv *env, jobject thiz, jlong handle, jobject cam,
                                         jfloat a, jfloat b, jfloat c) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    apply_camera(env, m, cam, a, b, c);
    camera_done(env, m, 1);
}

static void animate(JNIEnv *env, jobject thiz, jlong handle, jobject cam, float a, float b,
                    float c, jobject callback) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    apply_camera(env, m, cam, a, b, c);
    camera_done(env, m, 1);
    if (callback && !(*env)->ExceptionCheck(env))
        ctb_call_void(env, callback, "onFinish", "()V", NULL);
}

JNIEXPORT void JNICALL GLMAP(animateCamera__JLjava_lang_Object_2FFF)(JNIEnv *env, jobject thiz,
                                                                     jlong handle, jobject cam,
                                                                     jfloat a, jfloat b,
                                                                     jfloat c) {
    animate(env, thiz, handle, cam, a, b, c, NULL);
}

JNIEXPORT void JNICALL GLMAP(animateCamera__JLjava_lang_Object_2FFFILjava_lang_Object_2)(
    JNIEnv *env, jobject thiz, jlong handle, jobject cam, jfloat a, jfloat b, jfloat c,
    jint duration, jobject callback) {
    (void) duration;
    animate(env, thiz, handle, cam, a, b, c, callback);
}

JNIEXPORT void JNICALL GLMAP(animateCamera__JLjava_lang_Object_2FFFLjava_lang_Object_2)(
    JNIEnv *env, jobject thiz, jlong handle, jobject cam, jfloat a, jfloat b, jfloat c,
    jobject callback) {
    animate(env, thiz, handle, cam, a, b, c, callback);
}

JNIEXPORT void JNICALL GLMAP(moveTo)(JNIEnv *env, jobject thiz, jlong handle, jint type, jint sx,
                                     jint sy, jfloat lon, jfloat lat) {
    (void) type;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    /* put (lat, lon) at screen point (sx, sy): the target moves by the opposite offset */
    double px = sx - v.ax, py = sy - v.ay;
    double b = v.bearing * CTB_PI / 180.0;
    double dx = px * cos(b) - py * sin(b);
    double dy = px * sin(b) + py * cos(b);
    double W = world_px(&v);
    double x = ctb_merc_x(lon) - dx / W;
    double y = ctb_merc_y(lat) - dy / W;
    x = x - floor(x);
    m->lat = ctb_merc_lat(y < 0 ? 0 : y > 1 ? 1 : y);
    m->lon = ctb_merc_lon(x);
    camera_done(env, m, 1);
}

JNIEXPORT jfloat JNICALL GLMAP(getBearing)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    float r = map_get(env, thiz, handle, 1)->bearing;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLMAP(setBearing)(JNIEnv *env, jobject thiz, jlong handle, jfloat b) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->bearing = norm_bearing(b);
    camera_done(env, m, 1);
}

JNIEXPORT jfloat JNICALL GLMAP(getTilt)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    float r = map_get(env, thiz, handle, 1)->tilt;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLMAP(setTilt)(JNIEnv *env, jobject thiz, jlong handle, jfloat t,
                                      jboolean animate_flag) {
    (void) animate_flag;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_tilt(m, t);
    camera_done(env, m, 1);
}

JNIEXPORT jfloat JNICALL GLMAP(getZoomLevel)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    float r = map_get(env, thiz, handle, 1)->zoom;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLMAP(setZoomLevel)(JNIEnv *env, jobject thiz, jlong handle, jfloat z) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, z);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(zoomIn)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, m->zoom + 1);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(zoomOut)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, m->zoom - 1);
    camera_done(env, m, 1);
}

/* The "Psp" forms also set the elevation (tilt), as CTBMap.zoomTo(level, psp) passes it. */
JNIEXPORT void JNICALL GLMAP(zoomInPsp)(JNIEnv *env, jobject thiz, jlong handle, jint psp) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, m->zoom + 1);
    if (psp > 0) set_tilt(m, (float) psp);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(zoomOutPsp)(JNIEnv *env, jobject thiz, jlong handle, jint psp) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, m->zoom - 1);
    if (psp > 0) set_tilt(m, (float) psp);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(zoomTo)(JNIEnv *env, jobject thiz, jlong handle, jint zoom) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, (float) zoom);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(zoomToPsp)(JNIEnv *env, jobject thiz, jlong handle, jint zoom,
                                        jint psp) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    set_zoom(m, (float) zoom);
    if (psp > 0) set_tilt(m, (float) psp);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(setMapCenterPosition)(JNIEnv *env, jobject thiz, jlong handle,
                                                   jfloat x, jfloat y) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->center_x = x;
    m->center_y = y;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(setMapBounds)(JNIEnv *env, jobject thiz, jlong handle, jobject min,
                                           jobject max, jfloat padding) {
    double lat1, lon1, lat2, lon2;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    if (!ctb_get_latlng(env, min, &lat1, &lon1) || !ctb_get_latlng(env, max, &lat2, &lon2)) {
        ctb_unlock();
        return;
    }
    view v;
    map_view(env, m, &v);
    fit_box(m, &v, lat1, lon1, lat2, lon2, padding);
    camera_done(env, m, 1);
}

JNIEXPORT void JNICALL GLMAP(nativeMapZoomByRegion)(JNIEnv *env, jobject thiz, jlong handle,
                                                    jfloat left, jfloat top, jfloat right,
                                                    jfloat bottom) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    fit_box(m, &v, bottom, left, top, right, 0);
    camera_done(env, m, 1);
}

JNIEXPORT jobject JNICALL GLMAP(getMapBounds)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    ctb_unlock();
    double xs[4] = {0, v.w, 0, v.w}, ys[4] = {0, 0, v.h, v.h};
    double s = 90, n = -90, w = 180, e = -180;
    for (int i = 0; i < 4; i++) {
        double lat, lon;
        from_screen(&v, xs[i], ys[i], &lat, &lon);
        if (lat < s) s = lat;
        if (lat > n) n = lat;
        if (lon < w) w = lon;
        if (lon > e) e = lon;
    }
    jclass cls = ctb_class(env, CLS_BOUNDS);
    if (!cls) return NULL;
    jmethodID ctor =
        (*env)->GetMethodID(env, cls, "<init>", "(L" CLS_LATLNG ";L" CLS_LATLNG ";)V");
    if (!ctor) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject sw = ctb_new_latlng(env, s, w);
    jobject ne = ctb_new_latlng(env, n, e);
    if (!sw || !ne) return NULL;
    return (*env)->NewObject(env, cls, ctor, sw, ne);
}

JNIEXPORT void JNICALL GLMAP(fromScreenLocation)(JNIEnv *env, jobject thiz, jlong handle,
                                                 jfloat x, jfloat y, jobject out) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    ctb_unlock();
    double lat, lon;
    from_screen(&v, x, y, &lat, &lon);
    ctb_set_latlng(env, out, lat, lon);
}

JNIEXPORT void JNICALL GLMAP(toScreenLocation)(JNIEnv *env, jobject thiz, jlong handle,
                                               jdouble lon, jdouble lat, jobject point) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    ctb_unlock();
    double sx, sy;
    to_screen(&v, lat, lon, &sx, &sy);
    if (point) {
        ctb_set_int(env, point, "x", (int) lround(sx));
        ctb_set_int(env, point, "y", (int) lround(sy));
    }
}

JNIEXPORT jint JNICALL GLMAP(meter2Pixel)(JNIEnv *env, jobject thiz, jlong handle, jint meter) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    ctb_unlock();
    return (jint) lround(meter / metres_per_px(&v));
}

/* scale bar: the largest 1-2-5 length (metres) that fits into 100 dp, and its length in pixels */
static void scale_bar(JNIEnv *env, jobject thiz, jlong handle, int *metres, int *px) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    view v;
    map_view(env, m, &v);
    ctb_unlock();
    double mpp = metres_per_px(&v);
    double max_m = mpp * 100 * v.density;
    double p = pow(10, floor(log10(max_m)));
    double r = max_m >= 5 * p ? 5 * p : max_m >= 2 * p ? 2 * p : p;
    if (r < 1) r = 1;
    *metres = (int) r;
    *px = (int) lround(r / mpp);
}

JNIEXPORT jint JNICALL GLMAP(nativeGetScaleDisplay)(JNIEnv *env, jobject thiz, jlong handle) {
    int metres, px;
    scale_bar(env, thiz, handle, &metres, &px);
    return metres;
}

JNIEXPORT jint JNICALL GLMAP(nativeGetScaleRule)(JNIEnv *env, jobject thiz, jlong handle) {
    int metres, px;
    scale_bar(env, thiz, handle, &metres, &px);
    return px;
}

JNIEXPORT jobject JNICALL GLMAP(getRoadUpdateTime)(JNIEnv *env, jobject thiz, jlong handle) {
    /* no traffic-restriction zones are known: an empty ZoneInfo */
    (void) thiz;
    (void) handle;
    return ctb_new_object(env, "com/norveren/android/maps/ZoneInfo");
}

/* ------------------------------------------------------------------ settings */

#define FLAG_GET(fn, field)                                                              \
    JNIEXPORT jboolean JNICALL GLMAP(fn)(JNIEnv * env, jobject thiz, jlong handle) {     \
        ctb_lock();                                                                      \
        jboolean r = map_get(env, thiz, handle, 1)->field ? JNI_TRUE : JNI_FALSE;        \
        ctb_unlock();                                                                    \
        return r;                                                                        \
    }
#define FLAG_SET(fn, field)                                                                  \
    JNIEXPORT void JNICALL GLMAP(fn)(JNIEnv * env, jobject thiz, jlong handle, jboolean v) { \
        ctb_lock();                                                                          \
        glmap *m = map_get(env, thiz, handle, 1);                                            \
        m->field = v;                                                                        \
        render_done(env, m);                                                                 \
    }

FLAG_GET(isAllGesturesEnabled, g_all)
FLAG_SET(setAllGesturesEnabled, g_all)
FLAG_GET(isRotateGesturesEnabled, g_rotate)
FLAG_SET(setRotateGesturesEnabled, g_rotate)
FLAG_GET(isScrollGesturesEnabled, g_scroll)
FLAG_SET(setScrollGesturesEnabled, g_scroll)
FLAG_GET(isTiltGesturesEnabled, g_tilt)
FLAG_SET(setTiltGesturesEnabled, g_tilt)
FLAG_GET(isZoomGesturesEnabled, g_zoom)
FLAG_SET(setZoomGesturesEnabled, g_zoom)
FLAG_GET(isBuildingEnabled, building)
FLAG_SET(enableBuilding, building)
FLAG_GET(isTrafficEnabled, traffic)
FLAG_SET(setTrafficEnabled, traffic)
FLAG_GET(isMyLocationEnable, my_location)
FLAG_SET(setMyLocationEnable, my_location)
FLAG_GET(getDarkDTIEnable, dark_dti)
FLAG_SET(setDarkDTIEnable, dark_dti)
FLAG_GET(getTractionVisible, traction)
FLAG_SET(setTractionVisible, traction)
FLAG_SET(setMapSkinEnable, skin)
FLAG_SET(setMapRenderOneFrame, render_one_frame)
FLAG_GET(nativeGetRoadCondition, road_condition)
FLAG_SET(nativeSetRoadCondition, road_condition)
FLAG_GET(nativeIsSpeedSignEnable, speed_sign)
FLAG_SET(nativeEnableSpeedSign, speed_sign)
FLAG_GET(nativeGetCarCompass, car_compass)
FLAG_SET(nativeEnableCarCompass, car_compass)
FLAG_GET(nativeIsHistoryVisible, history_visible)
FLAG_SET(nativeSetHistoryVisible, history_visible)
FLAG_GET(nativeIsFindCar, find_car)
FLAG_SET(nativeSetFindCar, find_car)

JNIEXPORT jint JNICALL GLMAP(getMapMode)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    int r = map_get(env, thiz, handle, 1)->map_mode;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLMAP(setMapMode)(JNIEnv *env, jobject thiz, jlong handle, jint mode) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->map_mode = mode;
    render_done(env, m);
}

JNIEXPORT jint JNICALL GLMAP(getMapType)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    int r = map_get(env, thiz, handle, 1)->map_type;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLMAP(setMapType)(JNIEnv *env, jobject thiz, jlong handle, jint type) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->map_type = type;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(setVehicleScale)(JNIEnv *env, jobject thiz, jlong handle,
                                              jfloat scale) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->vehicle_scale = scale;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeSetNaviSkim)(JNIEnv *env, jobject thiz, jlong handle,
                                                jboolean v) {
    (void) env;
    (void) thiz;
    (void) handle;
    ctb_lock();
    g_navi_skim = v;
    ctb_unlock();
}

JNIEXPORT jboolean JNICALL GLMAP(nativeGetNaviSkim)(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    return g_navi_skim ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL GLMAP(nativeSetMapVehicleType)(JNIEnv *env, jobject thiz, jlong handle,
                                                      jint type) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->vehicle_type = type;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeSetFindCarMapMode)(JNIEnv *env, jobject thiz, jlong handle,
                                                      jint mode) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->find_car_mode = mode;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeShowHistory)(JNIEnv *env, jobject thiz, jlong handle,
                                                jintArray history, jint count) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    free(m->history);
    m->history = NULL;
    m->nhistory = 0;
    if (history) {
        int n = (*env)->GetArrayLength(env, history);
        m->history = malloc(sizeof(int) * (n > 0 ? n : 1));
        (*env)->GetIntArrayRegion(env, history, 0, n, m->history);
        m->nhistory = n;
    }
    (void) count; /* CTBMap passes the selected line id here */
    m->history_visible = 1;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeVehicleLocation)(JNIEnv *env, jobject thiz, jlong handle) {
    /* centres on the car: the car position is the last one the navigation engine matched */
    double lat, lon;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    if (ctb_navi_car(&lat, &lon)) {
        m->lat = lat;
        m->lon = lon;
        camera_done(env, m, 1);
    } else {
        ctb_unlock();
    }
}

/* the navigation engine moved its car (lock not held): the map bound to it, in a follow mode
 * (north-up 1, car-up 2), centres on the car */
void ctb_map_follow_car(JNIEnv *env, jlong handle, double lat, double lon) {
    ctb_lock();
    glmap *m = handle ? map_of_handle(handle) : NULL;
    if (m && (m->vehicle_type == 1 || m->vehicle_type == 2) && (m->lat != lat || m->lon != lon)) {
        m->lat = lat;
        m->lon = lon;
        camera_done(env, m, 1);
    } else {
        ctb_unlock();
    }
}

JNIEXPORT void JNICALL GLMAP(nativeSetCarImage)(JNIEnv *env, jobject thiz, jlong handle,
                                                jint key, jintArray data, jint w, jint h,
                                                jint dpi) {
    (void) data;
    (void) dpi;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->car_icon_key = key;
    m->car_icon_w = w;
    m->car_icon_h = h;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeUpdateCompass)(JNIEnv *env, jobject thiz, jlong handle,
                                                  jfloat f) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->compass = f;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeSetParkingPosition)(JNIEnv *env, jobject thiz, jlong handle,
                                                       jdouble x, jdouble y) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->parking_x = x;
    m->parking_y = y;
    render_done(env, m);
}

JNIEXPORT void JNICALL GLMAP(nativeBDFrontEventConfig)(JNIEnv *env, jclass c, jint count,
                                                       jint w, jint h, jstring icon) {
    (void) c;
    char *s = ctb_jstr(env, icon);
    ctb_lock();
    g_front_angle = count;
    g_front_dist = w;
    g_front_update = h;
    free(g_front_icon);
    g_front_icon = s;
    ctb_unlock();
}

JNIEXPORT void JNICALL GLMAP(nativeInitMapEventPointsConfig)(JNIEnv *env, jclass c,
                                                             jobjectArray configs, jint count) {
    (void) c;
    ctb_lock();
    g_event_configs = configs ? (*env)->GetArrayLength(env, configs) : 0;
    if (count < g_event_configs) g_event_configs = count;
    ctb_unlock();
}

/* ------------------------------------------------------------------ touches */

static void tap(JNIEnv *env, glmap *m, float x, float y, int long_press) {
    view v;
    map_view(env, m, &v);
    jlong hit = 0;
    int hit_z = 0;
    if (!long_press) {
        for (int i = 0; i < m->nov; i++) {
            overlay *o = m->ovs[i];
            if (o->kind != OV_MARKER || !o->visible) continue;
            double sx, sy;
            to_screen(&v, o->lat, o->lon, &sx, &sy);
            float s = o->scale > 0 ? o->scale : 1;
            float w = (o->icon_w > 0 ? o->icon_w : 32 * v.density) * s;
            float h = (o->icon_h > 0 ? o->icon_h : 32 * v.density) * s;
            float slop = 8 * v.density;
            double left = sx - o->anchor_u * w - slop, top = sy - o->anchor_v * h - slop;
            if (x >= left && x <= left + w + 2 * slop && y >= top && y <= top + h + 2 * slop &&
                (!hit || o->zindex >= hit_z)) {
                hit = o->id;
                hit_z = o->zindex;
            }
        }
    }
    double lat, lon;
    from_screen(&v, x, y, &lat, &lon);
    jobject owner = owner_ref(env, m);
    ctb_unlock();
    if (!owner) return;
    if (hit) {
        jvalue a;
        a.j = hit;
        ctb_call_boolean(env, owner, "onMarkerClick", "(J)Z", &a);
    } else {
        jvalue a[2];
        a[0].d = lat;
        a[1].d = lon;
        ctb_call_void(env, owner, long_press ? "onMapLongClick" : "onMapClick", "(DD)V", a);
    }
    (*env)->DeleteLocalRef(env, owner);
}

JNIEXPORT void JNICALL GLMAP(resetTouch)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    m->t_active = m->t_moved = m->t_reinit = m->t_n = 0;
    ctb_unlock();
}

static void pinch_start(glmap *m, const int *xs, const int *ys) {
    float dx = (float) (xs[1] - xs[0]), dy = (float) (ys[1] - ys[0]);
    m->p_d0 = sqrtf(dx * dx + dy * dy);
    m->p_a0 = atan2f(dy, dx);
    m->p_zoom0 = m->zoom;
    m->p_bearing0 = m->bearing;
    m->t_lx = (xs[0] + xs[1]) / 2.0f;
    m->t_ly = (ys[0] + ys[1]) / 2.0f;
}

JNIEXPORT jboolean JNICALL GLMAP(onTouchDown)(JNIEnv *env, jobject thiz, jlong handle, jint n,
                                              jintArray ids, jintArray xa, jintArray ya) {
    (void) ids;
    int xs[10], ys[10];
    if (n < 1) return JNI_TRUE;
    if (n > 10) n = 10;
    (*env)->GetIntArrayRegion(env, xa, 0, n, xs);
    (*env)->GetIntArrayRegion(env, ya, 0, n, ys);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    if (n == 1) {
        m->t_active = 1;
        m->t_moved = 0;
        m->t_reinit = 0;
        m->t_down_ms = ctb_now_ms();
        m->t_x0 = m->t_lx = (float) xs[0];
        m->t_y0 = m->t_ly = (float) ys[0];
    } else {
        m->t_active = 1;
        pinch_start(m, xs, ys);
    }
    m->t_n = n;
    ctb_unlock();
    return JNI_TRUE;
}

JNIEXPORT void JNICALL GLMAP(onTouchMove)(JNIEnv *env, jobject thiz, jlong handle, jint n,
                                          jintArray ids, jintArray xa, jintArray ya) {
    (void) ids;
    int xs[10], ys[10];
    if (n < 1) return;
    if (n > 10) n = 10;
    (*env)->GetIntArrayRegion(env, xa, 0, n, xs);
    (*env)->GetIntArrayRegion(env, ya, 0, n, ys);
    if ((*env)->ExceptionCheck(env)) return;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    if (!m->t_active) {
        ctb_unlock();
        return;
    }
    view v;
    map_view(env, m, &v);
    float cx = n >= 2 ? (xs[0] + xs[1]) / 2.0f : (float) xs[0];
    float cy = n >= 2 ? (ys[0] + ys[1]) / 2.0f : (float) ys[0];
    if (m->t_reinit || (n >= 2) != (m->t_n >= 2)) {
        /* the pointer count changed: start over from here without moving */
        if (n >= 2) pinch_start(m, xs, ys);
        m->t_lx = cx;
        m->t_ly = cy;
        m->t_n = n;
        m->t_reinit = 0;
        ctb_unlock();
        return;
    }
    float slop = 8 * v.density;
    int first_move = 0;
    if (!m->t_moved) {
        float dx0 = cx - m->t_x0, dy0 = cy - m->t_y0;
        if (n < 2 && dx0 * dx0 + dy0 * dy0 < slop * slop) {
            ctb_unlock();
            return;
        }
        m->t_moved = 1;
        first_move = 1;
        m->vehicle_type = 0; /* a drag leaves the car's follow mode */
    }
    if (m->g_all) {
        if (n >= 2) {
            float dx = (float) (xs[1] - xs[0]), dy = (float) (ys[1] - ys[0]);
            float d = sqrtf(dx * dx + dy * dy);
            if (m->g_zoom && m->p_d0 > 1 && d > 1) set_zoom(m, m->p_zoom0 + log2f(d / m->p_d0));
            if (m->g_rotate) {
                float da = (atan2f(dy, dx) - m->p_a0) * 180.0f / (float) CTB_PI;
                m->bearing = norm_bearing(m->p_bearing0 - da);
            }
            map_view(env, m, &v);
        }
        if (m->g_scroll) {
            /* the point under the finger follows it */
            double lat, lon;
            from_screen(&v, v.ax - (cx - m->t_lx), v.ay - (cy - m->t_ly), &lat, &lon);
            m->lat = lat;
            m->lon = lon;
        }
    }
    m->t_lx = cx;
    m->t_ly = cy;
    camera c = snapshot(m);
    jobject owner = owner_ref(env, m);
    ctb_unlock();
    if (!owner) return;
    if (first_move) ctb_call_void(env, owner, "onWillMove", "()V", NULL);
    if (!(*env)->ExceptionCheck(env)) camera_changed(env, owner, c, 0);
    (*env)->DeleteLocalRef(env, owner);
}

JNIEXPORT jint JNICALL GLMAP(onTouchUp)(JNIEnv *env, jobject thiz, jlong handle, jint n,
                                        jintArray ids, jintArray xa, jintArray ya) {
    (void) ids;
    int xs[10], ys[10];
    if (n < 1) return 0;
    if (n > 10) n = 10;
    (*env)->GetIntArrayRegion(env, xa, 0, n, xs);
    (*env)->GetIntArrayRegion(env, ya, 0, n, ys);
    if ((*env)->ExceptionCheck(env)) return 0;
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    if (!m->t_active) {
        ctb_unlock();
        return 0;
    }
    if (n > 1) {
        /* one of several pointers lifted: the next move starts afresh */
        m->t_reinit = 1;
        ctb_unlock();
        return 0;
    }
    m->t_active = 0;
    if (m->t_moved) settled(env, m);
    if (!m->t_moved) {
        int long_press = ctb_now_ms() - m->t_down_ms >= 800;
        tap(env, m, (float) xs[0], (float) ys[0], long_press); /* unlocks */
        return 0;
    }
    camera c = snapshot(m);
    jobject owner = owner_ref(env, m);
    ctb_unlock();
    if (!owner) return 0;
    jvalue f;
    f.z = JNI_FALSE;
    ctb_call_void(env, owner, "onCameraChangeFinish", "(Z)V", &f);
    if (!(*env)->ExceptionCheck(env)) camera_changed(env, owner, c, 1);
    (*env)->DeleteLocalRef(env, owner);
    return 0;
}

/* ------------------------------------------------------------------ adding overlays */

static void read_icon(JNIEnv *env, overlay *o, jint key, jintArray data, jint w, jint h) {
    (void) env;
    (void) data;
    o->icon_key = key;
    o->icon_w = w;
    o->icon_h = h;
}

JNIEXPORT jlong JNICALL GLMAP(addMarker)(JNIEnv *env, jobject thiz, jlong handle, jobject pos,
                                         jstring title, jstring snippet, jint key,
                                         jintArray data, jint w, jint h, jint dpi, jfloat au,
                                         jfloat av, jboolean draggable, jboolean visible,
                                         jboolean animate_flag, jboolean flag, jboolean is_car,
                                         jint zindex, jfloat scale, jint filter) {
    (void) dpi;
    double lat, lon;
    if (!ctb_get_latlng(env, pos, &lat, &lon)) return 0;
    char *t = ctb_jstr(env, title), *s = ctb_jstr(env, snippet);
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    overlay *o = overlay_add(m, OV_MARKER);
    o->lat = lat;
    o->lon = lon;
    o->title = t;
    o->snippet = s;
    read_icon(env, o, key, data, w, h);
    o->anchor_u = au;
    o->anchor_v = av;
    o->draggable = draggable;
    o->visible = visible;
    o->animate = animate_flag;
    o->flag = flag;
    o->is_car = is_car;
    o->zindex = zindex;
    o->scale = scale > 0 ? scale : 1;
    o->filter_type = filter;
    jlong id = o->id;
    render_done(env, m);
    return id;
}

JNIEXPORT jlong JNICALL GLMAP(addMarkerByPath)(JNIEnv *env, jobject thiz, jlong handle,
                                               jobject pos, jstring title, jstring snippet,
                                               jstring path, jfloat au, jfloat av,
                                               jboolean draggable, jboolean visible,
                                               jboolean animate_flag, jboolean flag,
                                               jboolean is_car, jint zindex, jfloat scale) {
    double lat, lon;
    if (!ctb_get_latlng(env, pos, &lat, &lon)) return 0;
    char *t = ctb_jstr(env, title), *s = ctb_jstr(env, snippet), *p = ctb_jstr(env, path);
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    overlay *o = overlay_add(m, OV_MARKER);
    o->lat = lat;
    o->lon = lon;
    o->title = t;
    o->snippet = s;
    o->path = p;
    o->anchor_u = au;
    o->anchor_v = av;
    o->draggable = draggable;
    o->visible = visible;
    o->animate = animate_flag;
    o->flag = flag;
    o->is_car = is_car;
    o->zindex = zindex;
    o->scale = scale > 0 ? scale : 1;
    jlong id = o->id;
    render_done(env, m);
    return id;
}

JNIEXPORT jlong JNICALL GLMAP(addCircle)(JNIEnv *env, jobject thiz, jlong handle, jobject center,
                                         jint fill, jfloat radius, jint stroke, jint stroke_w,
                                         jint zindex, jboolean visible) {
    double lat = 0, lon = 0;
    ctb_get_latlng(env, center, &lat, &lon);
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    overlay *o = overlay_add(m, OV_CIRCLE);
    o->lat = lat;
    o->lon = lon;
    o->fill_color = fill;
    o->radius = radius;
    o->stroke_color = stroke;
    o->stroke_width = stroke_w;
    o->zindex = zindex;
    o->visible = visible;
    jlong id = o->id;
    render_done(env, m);
    return id;
}

JNIEXPORT jlong JNICALL GLMAP(addPolyline)(JNIEnv *env, jobject thiz, jlong handle,
                                           jobjectArray points, jint width, jint color,
                                           jint zindex, jboolean visible, jboolean geodesic) {
    double *pts;
    int n = ctb_get_latlng_array(env, points, &pts);
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    overlay *o = overlay_add(m, OV_POLYLINE);
    o->pts = pts;
    o->npts = n;
    o->width = width;
    o->color = color;
    o->zindex = zindex;
    o->visible = visible;
    o->geodesic = geodesic;
    jlong id = o->id;
    render_done(env, m);
    return id;
}

JNIEXPORT jlong JNICALL GLMAP(addPolygon)(JNIEnv *env, jobject thiz, jlong handle,
                                          jobjectArray points, jobjectArray holes, jfloat width,
                                          jint stroke, jint fill, jint zindex, jboolean visible,
                                          jboolean geodesic) {
    double *pts, *hp = NULL;
    int n = ctb_get_latlng_array(env, points, &pts);
    int nh = 0;
    if (holes) {
        /* holes arrive as lists of points; only plain LatLng entries are kept */
        nh = ctb_get_latlng_array(env, holes, &hp);
    }
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    overlay *o = overlay_add(m, OV_POLYGON);
    o->pts = pts;
    o->npts = n;
    o->holes = hp;
    o->nholes = nh;
    o->stroke_width = (int) width;
    o->stroke_color = stroke;
    o->fill_color = fill;
    o->zindex = zindex;
    o->visible = visible;
    o->geodesic = geodesic;
    jlong id = o->id;
    render_done(env, m);
    return id;
}

/* ground overlay bounds from its anchor position and size in metres */
static void ground_bounds(overlay *o) {
    double mdeg = CTB_EARTH_RADIUS * CTB_PI / 180.0;
    double c = cos(o->lat * CTB_PI / 180.0);
    if (c < 1e-6) c = 1e-6;
    double wdeg = o->g_width / (mdeg * c), hdeg = o->g_height / mdeg;
    o->sw_lon = o->lon - o->anchor_u * wdeg;
    o->ne_lon = o->sw_lon + wdeg;
    o->ne_lat = o->lat + o->anchor_v * hdeg;
    o->sw_lat = o->ne_lat - hdeg;
}

/* ground overlay position and size from its bounds */
static void ground_from_bounds(overlay *o, double lat1, double lon1, double lat2, double lon2) {
    o->sw_lat = lat1 < lat2 ? lat1 : lat2;
    o->ne_lat = lat1 < lat2 ? lat2 : lat1;
    o->sw_lon = lon1 < lon2 ? lon1 : lon2;
    o->ne_lon = lon1 < lon2 ? lon2 : lon1;
    double mid = (o->sw_lat + o->ne_lat) / 2;
    o->g_width = (float) ctb_distance(mid, o->sw_lon, mid, o->ne_lon);
    o->g_height = (float) ctb_distance(o->sw_lat, o->sw_lon, o->ne_lat, o->sw_lon);
    o->lon = o->sw_lon + o->anchor_u * (o->ne_lon - o->sw_lon);
    o->lat = o->ne_lat - o->anchor_v * (o->ne_lat - o->sw_lat);
}

/* a LatLngBounds, or two LatLng corners in either order */
static int read_corners(JNIEnv *env, jobject a, jobject b, double *lat1, double *lon1,
                        double *lat2, double *lon2) {
    jobject bounds = ctb_is_instance(env, a, CLS_BOUNDS)   ? a
                     : ctb_is_instance(env, b, CLS_BOUNDS) ? b
                                                           : NULL;
    if (bounds) {
        jobject sw = ctb_get_object_field(env, bounds, "southwest", "L" CLS_LATLNG ";");
        jobject ne = ctb_get_object_field(env, bounds, "northeast", "L" CLS_LATLNG ";");
        return ctb_get_latlng(env, sw, lat1, lon1) && ctb_get_latlng(env, ne, lat2, lon2);
    }
    return ctb_get_latlng(env, a, lat1, lon1) && ctb_get_latlng(env, b, lat2, lon2);
}

/* (..., position LatLng or null, bounds LatLngBounds or null, width and height in metres,
 * hasTransparency, bearing, zIndex, transparency); bounds win over position */
JNIEXPORT jlong JNICALL GLMAP(addGroundOverlay)(JNIEnv *env, jobject thiz, jlong handle,
                                                jint key, jintArray data, jint w, jint h,
                                                jint dpi, jobject position, jobject bounds,
                                                jint width_m, jint height_m,
                                                jboolean has_transparency, jfloat bearing,
                                                jfloat zindex, jfloat transparency) {
    (void) data;
    (void) dpi;
    (void) has_transparency;
    double lat1, lon1, lat2, lon2;
    int have_box = read_corners(env, bounds, position, &lat1, &lon1, &lat2, &lon2);
    double plat = 0, plon = 0;
    int have_pos = !have_box && ctb_get_latlng(env, position, &plat, &plon);
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    overlay *o = overlay_add(m, OV_GROUND);
    o->anchor_u = 0.5f;
    o->anchor_v = 0.5f;
    o->icon_key = key;
    o->img_w = w;
    o->img_h = h;
    o->bearing = bearing;
    o->zindex = (int) zindex;
    o->transparency = transparency;
    if (have_box) {
        ground_from_bounds(o, lat1, lon1, lat2, lon2);
    } else if (have_pos) {
        o->lat = plat;
        o->lon = plon;
        o->g_width = (float) (width_m > 0 ? width_m : w);
        o->g_height = (float) (height_m > 0 ? height_m
                                            : (w > 0 ? o->g_width * h / w : o->g_width));
        ground_bounds(o);
    }
    jlong id = o->id;
    render_done(env, m);
    return id;
}

JNIEXPORT void JNICALL GLMAP(removeOverlay)(JNIEnv *env, jobject thiz, jlong handle, jlong id) {
    ctb_lock();
    overlay *o = overlay_find(id);
    glmap *m = o ? map_of_handle(o->map) : map_get(env, thiz, handle, 0);
    if (m) {
        overlay_remove(m, id);
        render_done(env, m);
    } else {
        ctb_unlock();
    }
}

JNIEXPORT void JNICALL GLMAP(clear)(JNIEnv *env, jobject thiz, jlong handle) {
    ctb_lock();
    glmap *m = map_get(env, thiz, handle, 1);
    for (int i = 0; i < m->nov; i++) overlay_free(m->ovs[i]);
    m->nov = 0;
    m->last_marker = 0;
    render_done(env, m);
}

/* ------------------------------------------------------------------ GLOverlay */

/* re-render the map an overlay belongs to; called with the lock held, unlocks */
static void overlay_changed(JNIEnv *env, overlay *o) {
    glmap *m = o ? map_of_handle(o->map) : NULL;
    if (m)
        render_done(env, m);
    else
        ctb_unlock();
}

JNIEXPORT jlong JNICALL GLOV(init)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return 1;
}

JNIEXPORT void JNICALL GLOV(setVisible)(JNIEnv *env, jclass c, jlong h, jlong id, jboolean v) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_find(id);
    if (o) o->visible = v;
    overlay_changed(env, o);
}

JNIEXPORT jboolean JNICALL GLOV(isVisible)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_find(id);
    jboolean r = o && o->visible ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLOV(setZIndex)(JNIEnv *env, jclass c, jlong h, jlong id, jint z) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_find(id);
    if (o) o->zindex = z;
    overlay_changed(env, o);
}

JNIEXPORT jint JNICALL GLOV(getZIndex)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_find(id);
    int r = o ? o->zindex : 0;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLOV(setMarkerPosition)(JNIEnv *env, jclass c, jlong h, jlong id,
                                               jobject pos, jboolean animate_flag,
                                               jboolean move) {
    (void) c;
    (void) h;
    (void) animate_flag;
    (void) move;
    double lat, lon;
    if (!ctb_get_latlng(env, pos, &lat, &lon)) return;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) {
        o->lat = lat;
        o->lon = lon;
    }
    overlay_changed(env, o);
}

JNIEXPORT jobject JNICALL GLOV(getMarkerPosition)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    int ok = o != NULL;
    double lat = ok ? o->lat : 0, lon = ok ? o->lon : 0;
    ctb_unlock();
    return ok ? ctb_new_latlng(env, lat, lon) : NULL;
}

JNIEXPORT void JNICALL GLOV(setMarkerAnchor)(JNIEnv *env, jclass c, jlong h, jlong id, jfloat x,
                                             jfloat y) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) {
        o->anchor_u = x;
        o->anchor_v = y;
    }
    overlay_changed(env, o);
}

JNIEXPORT jboolean JNICALL GLOV(isMarkerDraggable)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    jboolean r = o && o->draggable ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLOV(setMarkerDraggable)(JNIEnv *env, jclass c, jlong h, jlong id,
                                                jboolean v) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) o->draggable = v;
    ctb_unlock();
}

JNIEXPORT jboolean JNICALL GLOV(isMarkerVisible)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    jboolean r = o && o->visible ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLOV(setMarkerVisible)(JNIEnv *env, jclass c, jlong h, jlong id,
                                              jboolean v) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) o->visible = v;
    overlay_changed(env, o);
}

/* Title and snippet calls carry one id: a marker id, or else a map handle, which then means
 * that map's most recently added marker. */
static overlay *marker_of(jlong id) {
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) return o;
    glmap *m = map_of_handle(id);
    return m ? overlay_kind(m->last_marker, OV_MARKER) : NULL;
}

static void set_text(JNIEnv *env, jlong id, jstring s, int snippet) {
    char *v = ctb_jstr(env, s);
    ctb_lock();
    overlay *o = marker_of(id);
    if (o) {
        char **f = snippet ? &o->snippet : &o->title;
        free(*f);
        *f = v;
        v = NULL;
    }
    ctb_unlock();
    free(v);
}

static jstring get_text(JNIEnv *env, jlong id, int snippet) {
    ctb_lock();
    overlay *o = marker_of(id);
    char *v = ctb_strdup(o ? (snippet ? o->snippet : o->title) : "");
    ctb_unlock();
    jstring r = ctb_new_string(env, v);
    free(v);
    return r;
}

JNIEXPORT void JNICALL GLOV(setMarkerTitle)(JNIEnv *env, jclass c, jlong id, jstring s) {
    (void) c;
    set_text(env, id, s, 0);
}

JNIEXPORT jstring JNICALL GLOV(getMarkerTitle)(JNIEnv *env, jclass c, jlong id) {
    (void) c;
    return get_text(env, id, 0);
}

JNIEXPORT void JNICALL GLOV(setMarkerSnippet)(JNIEnv *env, jclass c, jlong id, jstring s) {
    (void) c;
    set_text(env, id, s, 1);
}

JNIEXPORT jstring JNICALL GLOV(getMarkerSnippet)(JNIEnv *env, jclass c, jlong id) {
    (void) c;
    return get_text(env, id, 1);
}

JNIEXPORT void JNICALL GLOV(setMarkerIcon)(JNIEnv *env, jclass c, jlong h, jlong id, jint key,
                                           jintArray data, jint w, jint hh, jint dpi) {
    (void) c;
    (void) h;
    (void) dpi;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) read_icon(env, o, key, data, w, hh);
    overlay_changed(env, o);
}

JNIEXPORT void JNICALL GLOV(setPopIcon)(JNIEnv *env, jclass c, jlong h, jstring name,
                                        jintArray data, jint dpi, jint w, jint hh) {
    (void) c;
    (void) data;
    (void) dpi;
    char *n = ctb_jstr(env, name);
    ctb_lock();
    overlay *o = overlay_kind(h, OV_MARKER);
    glmap *m = o ? map_of_handle(o->map) : map_of_handle(h);
    if (m) {
        free(m->pop_icon);
        m->pop_icon = n;
        n = NULL;
        m->pop_w = w;
        m->pop_h = hh;
    }
    ctb_unlock();
    free(n);
}

JNIEXPORT void JNICALL GLOV(releaseAggregationIcon)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    ctb_lock();
    g_aggr_key = g_aggr_w = g_aggr_h = 0;
    ctb_unlock();
}

JNIEXPORT void JNICALL GLOV(setAggregationIcon)(JNIEnv *env, jclass c, jint key, jintArray data,
                                                jint w, jint h, jint dpi) {
    (void) env;
    (void) c;
    (void) data;
    (void) dpi;
    ctb_lock();
    g_aggr_key = key;
    g_aggr_w = w;
    g_aggr_h = h;
    ctb_unlock();
}

JNIEXPORT void JNICALL GLOV(isCar)(JNIEnv *env, jclass c, jlong h, jlong id, jboolean v) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) o->is_car = v;
    overlay_changed(env, o);
}

JNIEXPORT void JNICALL GLOV(setScale)(JNIEnv *env, jclass c, jlong h, jlong id, jfloat s) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) o->scale = s;
    overlay_changed(env, o);
}

JNIEXPORT jfloat JNICALL GLOV(getScale)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    float r = o ? o->scale : 0;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLOV(setPath)(JNIEnv *env, jclass c, jlong h, jlong id, jstring path) {
    (void) c;
    (void) h;
    char *p = ctb_jstr(env, path);
    ctb_lock();
    overlay *o = overlay_kind(id, OV_MARKER);
    if (o) {
        free(o->path);
        o->path = p;
        p = NULL;
    }
    overlay_changed(env, o);
    free(p);
}

/* ground overlays */

JNIEXPORT void JNICALL GLOV(setGroundOverlayImage)(JNIEnv *env, jclass c, jlong h, jlong id,
                                                   jobject image) {
    (void) c;
    (void) h;
    int key = 0, w = 0, hh = 0;
    if (image) {
        key = ctb_call_int(env, image, "getKey", "()I", NULL, 0);
        w = ctb_call_int(env, image, "getWidth", "()I", NULL, 0);
        hh = ctb_call_int(env, image, "getHeight", "()I", NULL, 0);
        if ((*env)->ExceptionCheck(env)) return;
    }
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    if (o) {
        o->icon_key = key;
        o->img_w = w;
        o->img_h = hh;
    }
    overlay_changed(env, o);
}

JNIEXPORT void JNICALL GLOV(setGroundOverlayAnchor)(JNIEnv *env, jclass c, jlong h, jlong id,
                                                    jfloat u, jfloat v) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    if (o) {
        o->anchor_u = u;
        o->anchor_v = v;
        ground_bounds(o);
    }
    overlay_changed(env, o);
}

JNIEXPORT jfloat JNICALL GLOV(getGroundOverlayWidth)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    float r = o ? o->g_width : 0;
    ctb_unlock();
    return r;
}

JNIEXPORT jfloat JNICALL GLOV(getGroundOverlayHeight)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) env;
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    float r = o ? o->g_height : 0;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL GLOV(setGroundOverlayDimensions__JJF)(JNIEnv *env, jclass c, jlong h,
                                                             jlong id, jfloat width) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    if (o) {
        /* the height follows the image's aspect ratio */
        o->g_height = o->img_w > 0 && o->img_h > 0 ? width * o->img_h / o->img_w : width;
        o->g_width = width;
        ground_bounds(o);
    }
    overlay_changed(env, o);
}

JNIEXPORT void JNICALL GLOV(setGroundOverlayDimensions__JJFF)(JNIEnv *env, jclass c, jlong h,
                                                              jlong id, jfloat width,
                                                              jfloat height) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    if (o) {
        o->g_width = width;
        o->g_height = height;
        ground_bounds(o);
    }
    overlay_changed(env, o);
}

JNIEXPORT void JNICALL GLOV(setGroundOverlayPosition)(JNIEnv *env, jclass c, jlong h, jlong id,
                                                      jobject point) {
    (void) c;
    (void) h;
    double lat, lon;
    if (!ctb_get_latlng(env, point, &lat, &lon)) return;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    if (o) {
        o->lat = lat;
        o->lon = lon;
        ground_bounds(o);
    }
    overlay_changed(env, o);
}

JNIEXPORT void JNICALL GLOV(setGroundOverlayPositionFromBounds)(JNIEnv *env, jclass c, jlong h,
                                                                jlong id, jobject a,
                                                                jobject b) {
    (void) c;
    (void) h;
    double lat1, lon1, lat2, lon2;
    if (!read_corners(env, a, b, &lat1, &lon1, &lat2, &lon2)) return;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    if (o) ground_from_bounds(o, lat1, lon1, lat2, lon2);
    overlay_changed(env, o);
}

JNIEXPORT jobject JNICALL GLOV(getGroundOverlayPosition)(JNIEnv *env, jclass c, jlong h,
                                                         jlong id) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    int ok = o != NULL;
    double lat = ok ? o->lat : 0, lon = ok ? o->lon : 0;
    ctb_unlock();
    return ok ? ctb_new_latlng(env, lat, lon) : NULL;
}

/* fills (northeast, southwest), the order GroundOverlay.getBounds reads them back */
JNIEXPORT void JNICALL GLOV(getGroundOverlayPositionFromBounds)(JNIEnv *env, jclass c, jlong h,
                                                                jlong id, jobject ne,
                                                                jobject sw) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_GROUND);
    int ok = o != NULL;
    double b[4] = {0, 0, 0, 0};
    if (ok) {
        b[0] = o->ne_lat;
        b[1] = o->ne_lon;
        b[2] = o->sw_lat;
        b[3] = o->sw_lon;
    }
    ctb_unlock();
    if (!ok) return;
    ctb_set_latlng(env, ne, b[0], b[1]);
    ctb_set_latlng(env, sw, b[2], b[3]);
}

#define GROUND_FLOAT(getter, setter, field)                                                    \
    JNIEXPORT void JNICALL GLOV(setter)(JNIEnv * env, jclass c, jlong h, jlong id, jfloat v) { \
        (void) c;                                                                              \
        (void) h;                                                                              \
        ctb_lock();                                                                            \
        overlay *o = overlay_kind(id, OV_GROUND);                                              \
        if (o) o->field = v;                                                                   \
        overlay_changed(env, o);                                                               \
    }                                                                                          \
    JNIEXPORT jfloat JNICALL GLOV(getter)(JNIEnv * env, jclass c, jlong h, jlong id) {         \
        (void) env;                                                                            \
        (void) c;                                                                              \
        (void) h;                                                                              \
        ctb_lock();                                                                            \
        overlay *o = overlay_kind(id, OV_GROUND);                                              \
        float r = o ? o->field : 0;                                                            \
        ctb_unlock();                                                                          \
        return r;                                                                              \
    }

GROUND_FLOAT(getGroundOverlayTransparency, setGroundOverlayTransparency, transparency)
GROUND_FLOAT(getGroundOverlayBearing, setGroundOverlayBearing, bearing)

/* circles, polygons, polylines: int properties */

#define INT_PROP(getter, setter, kind, field)                                                \
    JNIEXPORT void JNICALL GLOV(setter)(JNIEnv * env, jclass c, jlong h, jlong id, jint v) { \
        (void) c;                                                                            \
        (void) h;                                                                            \
        ctb_lock();                                                                          \
        overlay *o = overlay_kind(id, kind);                                                 \
        if (o) o->field = v;                                                                 \
        overlay_changed(env, o);                                                             \
    }                                                                                        \
    JNIEXPORT jint JNICALL GLOV(getter)(JNIEnv * env, jclass c, jlong h, jlong id) {         \
        (void) env;                                                                          \
        (void) c;                                                                            \
        (void) h;                                                                            \
        ctb_lock();                                                                          \
        overlay *o = overlay_kind(id, kind);                                                 \
        int r = o ? (int) o->field : 0;                                                      \
        ctb_unlock();                                                                        \
        return r;                                                                            \
    }

INT_PROP(getCircleFillColor, setCircleFillColor, OV_CIRCLE, fill_color)
INT_PROP(getCircleStrokeColor, setCircleStrokeColor, OV_CIRCLE, stroke_color)
INT_PROP(getCircleStrokeWidth, setCircleStrokeWidth, OV_CIRCLE, stroke_width)
INT_PROP(getCircleRadius, setCircleRadius, OV_CIRCLE, radius)
INT_PROP(getPolygonFillColor, setPolygonFillColor, OV_POLYGON, fill_color)
INT_PROP(getPolygonStrokeColor, setPolygonStrokeColor, OV_POLYGON, stroke_color)
INT_PROP(getPolygonStrokeWidth, setPolygonStrokeWidth, OV_POLYGON, stroke_width)
INT_PROP(getPolylineColor, setPolylineColor, OV_POLYLINE, color)
INT_PROP(getPolylineWidth, setPolylineWidth, OV_POLYLINE, width)

JNIEXPORT void JNICALL GLOV(setCircleCenter)(JNIEnv *env, jclass c, jlong h, jlong id,
                                             jobject center) {
    (void) c;
    (void) h;
    double lat, lon;
    if (!ctb_get_latlng(env, center, &lat, &lon)) return;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_CIRCLE);
    if (o) {
        o->lat = lat;
        o->lon = lon;
    }
    overlay_changed(env, o);
}

JNIEXPORT jobject JNICALL GLOV(getCircleCenter)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) c;
    (void) h;
    ctb_lock();
    overlay *o = overlay_kind(id, OV_CIRCLE);
    int ok = o != NULL;
    double lat = ok ? o->lat : 0, lon = ok ? o->lon : 0;
    ctb_unlock();
    return ok ? ctb_new_latlng(env, lat, lon) : NULL;
}

static void set_points(JNIEnv *env, jlong id, int kind, jobjectArray points) {
    double *pts;
    int n = ctb_get_latlng_array(env, points, &pts);
    ctb_lock();
    overlay *o = overlay_kind(id, kind);
    if (o) {
        free(o->pts);
        o->pts = pts;
        o->npts = n;
        pts = NULL;
    }
    overlay_changed(env, o);
    free(pts);
}

/* a LatLng[] (Polygon and Polyline cast the result to LatLng[]) */
static jobjectArray get_points(JNIEnv *env, jlong id, int kind) {
    ctb_lock();
    overlay *o = overlay_kind(id, kind);
    int n = o ? o->npts : 0;
    double *copy = malloc(sizeof(double) * 2 * (n > 0 ? n : 1));
    if (n) memcpy(copy, o->pts, sizeof(double) * 2 * n);
    int ok = o != NULL;
    ctb_unlock();
    jobjectArray r = ok ? ctb_new_latlng_array(env, copy, n) : NULL;
    free(copy);
    return r;
}

JNIEXPORT void JNICALL GLOV(setPolygonPoints)(JNIEnv *env, jclass c, jlong h, jlong id,
                                              jobjectArray points) {
    (void) c;
    (void) h;
    set_points(env, id, OV_POLYGON, points);
}

JNIEXPORT jobjectArray JNICALL GLOV(getPolygonPoints)(JNIEnv *env, jclass c, jlong h, jlong id) {
    (void) c;
    (void) h;
    return get_points(env, id, OV_POLYGON);
}

JNIEXPORT void JNICALL GLOV(setPolylinePoints)(JNIEnv *env, jclass c, jlong h, jlong id,
                                               jobjectArray points) {
    (void) c;
    (void) h;
    set_points(env, id, OV_POLYLINE, points);
}

JNIEXPORT jobjectArray JNICALL GLOV(getPolylinePoints)(JNIEnv *env, jclass c, jlong h,
                                                       jlong id) {
    (void) c;
    (void) h;
    return get_points(env, id, OV_POLYLINE);
}

double ctb_map_metres_per_px(JNIEnv *env, jlong handle) {
    ctb_lock();
    glmap *m = handle ? map_of_handle(handle) : g_nmaps ? g_maps[g_nmaps - 1] : NULL;
    double r = 0;
    if (m) {
        view v;
        map_view(env, m, &v);
        r = metres_per_px(&v);
    }
    ctb_unlock();
    return r;
}
