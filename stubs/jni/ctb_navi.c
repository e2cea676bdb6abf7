/*
 * Stand-in for the navigation engine behind com.norveren.android.navi.CTBNavi, and for the speech
 * engine behind com.norveren.android.navi.CTBAISound (which speaks nothing, and completes each
 * utterance at once).
 *
 * Routes are straight lines: a request gives the direct line from origin to destination and,
 * when the two points differ in both latitude and longitude by more than ~100 m, a second route
 * along a corner (east/west first, then north/south). There is no road data, so road names are
 * empty and traffic (TMC) status is 0, "no information"; the only jams are the jam events users
 * reported (see "jams" below): a segment with one on it has status 3 (jam), and they make the map
 * offer a jam-free route. Guidance, voice text
 * and the end of a trip are reported through CTBNavi's callbacks on the worker thread:
 *   route result: onEventUpdate(1) + onEventUpateSuccess(1, 0), or onErrorOccurred(code);
 *   driving: onVehicleInfoChange(lat, lon, speed km/h, heading, 2 = matched, segment + 1,
 *            shape point index, 1.0), onGudieUpdate(...), onPlayText(text);
 *   end: onEventUpdate(13 navigation ended / 10 simulation ended) after the arrival text.
 * Simulation advances every 500 ms at the simulation speed (km/h). GPS navigation matches each
 * fix from nativeLocationChange to the route; two fixes more than 60 m off it give
 * onEventUpdate(18) and a new straight route from the car (onEventUpateSuccess(4, 0)).
 *
 * Argument order follows the native declarations: nativeSetOrigin/SetDestination/SetCarLocation
 * take (longitude, latitude); nativeLocationChange takes (gpsId, state, accuracy, latitude,
 * heading, speed km/h (the location SDK's, as the app hands it on), longitude, altitude, isWgs84,
 * valid, year, month, day, hour, minute, second).
 *
 * Turn codes (segment maneuver, guide icon id, and the icon string "wti_"/"ti_" + code):
 *   0 none, 1 straight, 2 start, 3 left, 4 right, 5 slight left, 6 slight right,
 *   7 sharp left, 10 sharp right, 11 U-turn, 8 destination.
 *
 * Event points given by updateMapEventPoints are kept; the engine asks for them through
 * requestMapEventByRange (reqType 15501 for the map view when its camera settles, 15502 for the
 * area around the car), reports those ahead of the car through onBDLocEventObjsReturn, and
 * answers clickbBDEventPoint through requestMapEventByEventClick. reqRangle is
 * {zoom, west longitude, south latitude, east longitude, north latitude}.
 *
 * Tracks ("locus"): between startLocus and arrival within the end radius, GPS fixes are summed
 * into a trip, stored as a line of the plan with the same start and end; plans and lines are
 * kept in <data path>/locus.dat.
 */
#include "ctb_common.h"
#include "include/com_norveren_android_navi_CTBAISound.h"
#include "include/com_norveren_android_navi_CTBNavi.h"

#include <math.h>
#include <stdarg.h>
#include <stddef.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define NAVI(n) Java_com_norveren_android_navi_CTBNavi_##n
#define TTS(n) Java_com_norveren_android_navi_CTBAISound_##n

#define CLS_ROUTE "com/norveren/android/navi/CTBNaviRoute"
#define CLS_SEGMENT "com/norveren/android/navi/CTBNaviSegment"
#define CLS_BRIEF "com/norveren/android/navi/CTBNaviBriefSegment"
#define CLS_INDEX "com/norveren/android/navi/CTBNaviRouteIndex"
#define CLS_EVENT "com/norveren/android/navi/CTBNaviEventPoint"
#define CLS_BOARD "com/norveren/android/navi/CTBBoardInfo"
#define CLS_BDPOINT "com/norveren/android/maps/model/BDEventPoint"
#define CLS_BDRANGE "com/norveren/android/maps/model/BDReqRange"
#define CLS_BDCLICK "com/norveren/android/maps/model/BDEventClick"
#define CLS_BDLOCS "com/norveren/android/maps/model/BDLocEventObjs"
#define CLS_BDLOC "com/norveren/android/maps/model/BDEventObjLoc"
#define CLS_SUMMARY "com/norveren/android/locus/CTBLocusSummary"
#define CLS_PLANLIST "com/norveren/android/locus/CTBLocusPlanList"
#define CLS_PLAN "com/norveren/android/locus/CTBLocusPlan"
#define CLS_LINELIST "com/norveren/android/locus/CTBLocusLineList"
#define CLS_LINE "com/norveren/android/locus/CTBLocusLine"
#define CLS_SCROUTE "com/norveren/android/scroute/CTBSCRoute"
#define CLS_SCINDEX "com/norveren/android/scroute/CTBRouteIndex"

enum { T_NONE = 0, T_STRAIGHT = 1, T_START = 2, T_LEFT = 3, T_RIGHT = 4, T_SLIGHT_LEFT = 5,
       T_SLIGHT_RIGHT = 6, T_SHARP_LEFT = 7, T_DEST = 8, T_SHARP_RIGHT = 10, T_UTURN = 11 };

/* CTBNavi.CTBNaviEvent codes */
enum { EV_ROUTE_OK = 1, EV_ROUTE_CANCELED = 3, EV_REROUTE_OK = 4, EV_GPS_CONNECTED = 7,
       EV_SIM_STARTED = 9, EV_SIM_ENDED = 10, EV_SIM_CANCELED = 11, EV_NAVI_STARTED = 12,
       EV_NAVI_ENDED = 13, EV_NAVI_CANCELED = 14, EV_OUT_OF_ROUTE = 18, EV_JAM_ROUTE = 23 };
/* CTBNavi.CTBNaviError positions */
enum { ERR_TOO_NEAR = 1, ERR_ORIGIN = 2, ERR_DESTINATION = 3 };
/* CTBNavi.CTBSysStates positions */
enum { SYS_BROWSE = 1, SYS_LOCATION = 2, SYS_NAVIGATION = 3, SYS_SIMULATION = 4 };

enum { IDLE = 0, NAVIGATING, SIMULATING };

#define MAX_SEG 4
#define MAX_ROUTES 3
#define OFF_ROUTE_M 60.0
#define ARRIVE_M 20.0
#define TICK_MS 500

typedef struct {
    char id[32];
    int rule, sc;
    int nseg;
    double vlat[MAX_SEG + 1], vlon[MAX_SEG + 1];
    double len[MAX_SEG], start[MAX_SEG], total;
    int turn[MAX_SEG];
    int nshape[MAX_SEG];
    double *shape[MAX_SEG]; /* lat,lon pairs */
    double speed_kmh;
} route;

typedef struct {
    int id, type, sub, pushed, zoom_map, angle, speed, join, z, merge, source;
    float lat, lon, ax, ay;
    char *icon, *openid;
} bdpoint;

typedef struct navi {
    jobject obj; /* global ref to the CTBNavi */
    int mode;
    double o_lat, o_lon, d_lat, d_lon;
    int has_o, has_d, o84, d84;
    double car_lat, car_lon;
    int has_car;
    float car_speed, car_dir;
    route routes[MAX_ROUTES];
    int nroutes, active, serial;
    int planning;
    int state, paused, seg, spoken, off_count;
    double travelled;
    float sim_speed;
    intptr_t chain;
    int lock, mute, sound, guide_voice, road_camera, board, jam_strategy, auto_zoom;
    int tmc, traffic_event, traffic_radio, route_visible, sc_visible, save_gps_log, download;
    int start_radius, end_radius;
    char *sid, *uid, *gps_log;
    jlong map, route_map, match_map, bd_map;
    int bd_bound;
    double range_lat, range_lon;
    int has_range;
    /* track being recorded */
    int locus;
    double l_slat, l_slon, l_elat, l_elon, l_dis, l_last_lat, l_last_lon;
    double l_w, l_s, l_e, l_n;
    char *l_sname, *l_ename;
    int64_t l_start;
    int l_has_last, l_over_speed, l_events;
    int range_key; /* address used as the cancel key of pending map-range requests */
    struct navi *next;
} navi;

static navi *g_navis;
static navi *g_last; /* the instance created last: ctb_navi_car and map hooks use it */
static bdpoint *g_points;
static int g_npoints;

/* ------------------------------------------------------------------ Java calls */

#define MAX_ARGS 16
typedef struct {
    jobject target;
    char name[40];
    const char *sig;
    int n;
    jvalue a[MAX_ARGS];
    char *str[MAX_ARGS];
    int kind[MAX_ARGS]; /* 0 value, 1 string, 2 global ref */
} jcall;

static jcall *call_new(JNIEnv *env, navi *nv, const char *name, const char *sig) {
    jcall *c = calloc(1, sizeof *c);
    c->target = nv->obj ? (*env)->NewGlobalRef(env, nv->obj) : NULL;
    snprintf(c->name, sizeof c->name, "%s", name);
    c->sig = sig;
    return c;
}

static void arg_i(jcall *c, int v) { c->a[c->n++].i = v; }
static void arg_f(jcall *c, float v) { c->a[c->n++].f = v; }

static void arg_s(jcall *c, const char *s) {
    c->kind[c->n] = 1;
    c->str[c->n] = ctb_strdup(s);
    c->n++;
}

/* takes a local ref, keeps a global one */
static void arg_o(JNIEnv *env, jcall *c, jobject o) {
    c->kind[c->n] = 2;
    c->a[c->n].l = o ? (*env)->NewGlobalRef(env, o) : NULL;
    if (o) (*env)->DeleteLocalRef(env, o);
    c->n++;
}

static void call_run(JNIEnv *env, void *arg) {
    jcall *c = arg;
    if (!c->target) return;
    for (int i = 0; i < c->n; i++)
        if (c->kind[i] == 1) c->a[i].l = ctb_new_string(env, c->str[i]);
    ctb_call_void(env, c->target, c->name, c->sig, c->a);
}

static void call_free(void *arg) {
    jcall *c = arg;
    JNIEnv *env = ctb_env();
    for (int i = 0; i < c->n; i++) {
        free(c->str[i]);
        if (c->kind[i] == 2 && c->a[i].l && env) (*env)->DeleteGlobalRef(env, c->a[i].l);
    }
    if (c->target && env) (*env)->DeleteGlobalRef(env, c->target);
    free(c);
}

static void call_post(navi *nv, jcall *c, int delay) { ctb_post(delay, call_run, c, call_free, nv); }

static void post_event(JNIEnv *env, navi *nv, int type) {
    jcall *c = call_new(env, nv, "onEventUpdate", "(I)V");
    arg_i(c, type);
    call_post(nv, c, 0);
}

static void post_success(JNIEnv *env, navi *nv, int type, int code) {
    jcall *c = call_new(env, nv, "onEventUpateSuccess", "(II)V");
    arg_i(c, type);
    arg_i(c, code);
    call_post(nv, c, 0);
}

static void post_error(JNIEnv *env, navi *nv, int err) {
    jcall *c = call_new(env, nv, "onErrorOccurred", "(I)V");
    arg_i(c, err);
    call_post(nv, c, 0);
}

static void post_sys(JNIEnv *env, navi *nv, int state) {
    jcall *c = call_new(env, nv, "onSysStateChanged", "(I)V");
    arg_i(c, state);
    call_post(nv, c, 0);
}

static void post_text(JNIEnv *env, navi *nv, const char *text) {
    if (!nv->sound || nv->mute || !text || !*text) return;
    jcall *c = call_new(env, nv, "onPlayText", "(Ljava/lang/String;)V");
    arg_s(c, text);
    call_post(nv, c, 0);
}

/* ------------------------------------------------------------------ instances */

static navi *navi_get(JNIEnv *env, jobject thiz) {
    for (navi *nv = g_navis; nv; nv = nv->next)
        if (nv->obj && (*env)->IsSameObject(env, nv->obj, thiz)) return nv;
    navi *nv = calloc(1, sizeof *nv);
    nv->obj = (*env)->NewGlobalRef(env, thiz);
    nv->mode = 1;
    nv->sound = 1;
    nv->guide_voice = 1;
    nv->route_visible = 1;
    nv->sim_speed = 60;
    nv->start_radius = 500;
    nv->end_radius = 500;
    nv->sid = ctb_strdup("");
    nv->uid = ctb_strdup("");
    nv->gps_log = ctb_strdup("");
    nv->l_sname = ctb_strdup("");
    nv->l_ename = ctb_strdup("");
    nv->next = g_navis;
    g_navis = nv;
    g_last = nv;
    return nv;
}

int ctb_navi_car(double *lat, double *lon) {
    int ok = 0;
    ctb_lock();
    if (g_last && g_last->has_car) {
        *lat = g_last->car_lat;
        *lon = g_last->car_lon;
        ok = 1;
    }
    ctb_unlock();
    return ok;
}

/* ------------------------------------------------------------------ text */

static void dist_text(double m, char *buf, size_t n) {
    if (m < 1000)
        snprintf(buf, n, "%d米", ((int) (m + 5) / 10) * 10);
    else
        snprintf(buf, n, "%.1f公里", m / 1000.0);
}

static const char *action_text(int turn) {
    switch (turn) {
    case T_STRAIGHT: return "直行";
    case T_LEFT: return "左转";
    case T_RIGHT: return "右转";
    case T_SLIGHT_LEFT: return "向左前方行驶";
    case T_SLIGHT_RIGHT: return "向右前方行驶";
    case T_SHARP_LEFT: return "向左后方转弯";
    case T_SHARP_RIGHT: return "向右后方转弯";
    case T_UTURN: return "掉头";
    case T_DEST: return "到达目的地";
    default: return "继续行驶";
    }
}

/* ------------------------------------------------------------------ routes */

static int turn_code(double b1, double b2) {
    double d = fmod(b2 - b1 + 540.0, 360.0) - 180.0;
    double a = fabs(d);
    int right = d > 0;
    if (a < 20) return T_STRAIGHT;
    if (a < 60) return right ? T_SLIGHT_RIGHT : T_SLIGHT_LEFT;
    if (a < 135) return right ? T_RIGHT : T_LEFT;
    if (a < 170) return right ? T_SHARP_RIGHT : T_SHARP_LEFT;
    return T_UTURN;
}

static double rule_speed(int rule) {
    switch (rule) {
    case 1: return 45; /* time first */
    case 3: return 35; /* fewer motorways */
    default: return 40;
    }
}

static void route_free(route *r) {
    for (int i = 0; i < r->nseg; i++) {
        free(r->shape[i]);
        r->shape[i] = NULL;
    }
    r->nseg = 0;
}

static void route_build(navi *nv, route *r, const double *lat, const double *lon, int nv_pts,
                        int rule, int sc) {
    memset(r, 0, sizeof *r);
    snprintf(r->id, sizeof r->id, "route-%d", ++nv->serial);
    r->rule = rule;
    r->sc = sc;
    r->speed_kmh = rule_speed(rule);
    r->nseg = nv_pts - 1;
    for (int i = 0; i < nv_pts; i++) {
        r->vlat[i] = lat[i];
        r->vlon[i] = lon[i];
    }
    double acc = 0;
    for (int i = 0; i < r->nseg; i++) {
        r->len[i] = ctb_distance(lat[i], lon[i], lat[i + 1], lon[i + 1]);
        r->start[i] = acc;
        acc += r->len[i];
        int n = (int) ceil(r->len[i] / 200.0) + 1;
        if (n < 2) n = 2;
        if (n > 200) n = 200;
        r->nshape[i] = n;
        r->shape[i] = malloc(sizeof(double) * 2 * n);
        for (int k = 0; k < n; k++)
            ctb_interpolate(lat[i], lon[i], lat[i + 1], lon[i + 1], (double) k / (n - 1),
                            &r->shape[i][2 * k], &r->shape[i][2 * k + 1]);
    }
    r->total = acc;
    for (int i = 0; i < r->nseg; i++) {
        if (i == r->nseg - 1) {
            r->turn[i] = T_DEST;
        } else {
            double b1 = ctb_bearing(lat[i], lon[i], lat[i + 1], lon[i + 1]);
            double b2 = ctb_bearing(lat[i + 1], lon[i + 1], lat[i + 2], lon[i + 2]);
            r->turn[i] = turn_code(b1, b2);
        }
    }
}

static int route_time(const route *r, double metres) {
    return (int) (metres / (r->speed_kmh / 3.6) + 0.5);
}

static void routes_clear(navi *nv) {
    for (int i = 0; i < nv->nroutes; i++) route_free(&nv->routes[i]);
    nv->nroutes = 0;
    nv->active = 0;
}

/* plans from (lat1, lon1) to the destination; returns 0 or a CTBNaviError position */
static int plan(navi *nv, double lat1, double lon1, int rule, int sc, int alternatives) {
    if (!nv->has_d) return ERR_DESTINATION;
    double d = ctb_distance(lat1, lon1, nv->d_lat, nv->d_lon);
    if (d < 10) return ERR_TOO_NEAR;
    routes_clear(nv);
    double la[3] = {lat1, nv->d_lat}, lo[3] = {lon1, nv->d_lon};
    route_build(nv, &nv->routes[nv->nroutes++], la, lo, 2, rule, sc);
    double ew = ctb_distance(lat1, lon1, lat1, nv->d_lon);
    double ns = ctb_distance(lat1, nv->d_lon, nv->d_lat, nv->d_lon);
    if (alternatives && ew > 100 && ns > 100) {
        double la2[3] = {lat1, lat1, nv->d_lat}, lo2[3] = {lon1, nv->d_lon, nv->d_lon};
        route_build(nv, &nv->routes[nv->nroutes++], la2, lo2, 3, rule, sc);
    }
    nv->active = 0;
    return 0;
}

static route *route_by_id(navi *nv, const char *id) {
    for (int i = 0; i < nv->nroutes; i++)
        if (id && strcasecmp(nv->routes[i].id, id) == 0) return &nv->routes[i];
    return NULL;
}

static route *active_route(navi *nv) {
    return nv->nroutes > 0 && nv->active < nv->nroutes ? &nv->routes[nv->active] : NULL;
}

/* position at a distance along the route */
static void route_at(const route *r, double d, int *seg, double *lat, double *lon, int *shape_idx,
                     double *heading) {
    if (d < 0) d = 0;
    if (d > r->total) d = r->total;
    int i = 0;
    while (i < r->nseg - 1 && d >= r->start[i] + r->len[i]) i++;
    double f = r->len[i] > 0 ? (d - r->start[i]) / r->len[i] : 1;
    if (f > 1) f = 1;
    ctb_interpolate(r->vlat[i], r->vlon[i], r->vlat[i + 1], r->vlon[i + 1], f, lat, lon);
    *seg = i;
    *shape_idx = (int) floor(f * (r->nshape[i] - 1));
    if (*shape_idx >= r->nshape[i] - 1) *shape_idx = r->nshape[i] - 2 >= 0 ? r->nshape[i] - 2 : 0;
    *heading = ctb_bearing(r->vlat[i], r->vlon[i], r->vlat[i + 1], r->vlon[i + 1]);
}

/* nearest point of the route to (lat, lon): distance along it and distance off it, metres */
static void route_match(const route *r, double lat, double lon, double *along, double *off) {
    double best = 1e18, best_along = 0;
    double kx = cos(lat * CTB_PI / 180.0) * CTB_EARTH_RADIUS * CTB_PI / 180.0;
    double ky = CTB_EARTH_RADIUS * CTB_PI / 180.0;
    for (int i = 0; i < r->nseg; i++) {
        double ax = (r->vlon[i] - lon) * kx, ay = (r->vlat[i] - lat) * ky;
        double bx = (r->vlon[i + 1] - lon) * kx, by = (r->vlat[i + 1] - lat) * ky;
        double dx = bx - ax, dy = by - ay;
        double l2 = dx * dx + dy * dy;
        double t = l2 > 0 ? -(ax * dx + ay * dy) / l2 : 0;
        if (t < 0) t = 0;
        if (t > 1) t = 1;
        double px = ax + t * dx, py = ay + t * dy;
        double dd = sqrt(px * px + py * py);
        if (dd < best) {
            best = dd;
            best_along = r->start[i] + t * r->len[i];
        }
    }
    *along = best_along;
    *off = best;
}

/* ------------------------------------------------------------------ event points */

static void bdpoint_clear(bdpoint *p) {
    free(p->icon);
    free(p->openid);
}

static void points_upsert(const bdpoint *p) {
    for (int i = 0; i < g_npoints; i++) {
        if (g_points[i].id == p->id && g_points[i].type == p->type) {
            bdpoint_clear(&g_points[i]);
            g_points[i] = *p;
            return;
        }
    }
    if (g_npoints >= 4000) {
        bdpoint_clear(&g_points[0]);
        memmove(&g_points[0], &g_points[1], sizeof(bdpoint) * (g_npoints - 1));
        g_npoints--;
    }
    g_points = realloc(g_points, sizeof(bdpoint) * (g_npoints + 1));
    g_points[g_npoints++] = *p;
}

static jobject bdpoint_java(JNIEnv *env, const bdpoint *p) {
    jobject o = ctb_new_object(env, CLS_BDPOINT);
    if (!o) return NULL;
    ctb_set_int(env, o, "i2Type", p->type);
    ctb_set_int(env, o, "i2TypeSub", p->sub);
    ctb_set_float(env, o, "lat", p->lat);
    ctb_set_float(env, o, "lon", p->lon);
    ctb_set_int(env, o, "i4ID", p->id);
    ctb_set_string(env, o, "iconUrl", p->icon);
    ctb_set_int(env, o, "isPushed", p->pushed);
    ctb_set_int(env, o, "zoomMapping", p->zoom_map);
    ctb_set_float(env, o, "anchorX", p->ax);
    ctb_set_float(env, o, "anchorY", p->ay);
    ctb_set_string(env, o, "openid", p->openid);
    ctb_set_int(env, o, "source", p->source);
    ctb_set_int(env, o, "eventAngle", p->angle);
    ctb_set_int(env, o, "eventSpeed", p->speed);
    ctb_set_int(env, o, "joinType", p->join);
    ctb_set_int(env, o, "zIndex", p->z);
    ctb_set_int(env, o, "mergeLevel", p->merge);
    return o;
}

static const char B32[] = "0123456789bcdefghjkmnpqrstuvwxyz";

static void geohash(double lat, double lon, int prec, char *out) {
    double la[2] = {-90, 90}, lo[2] = {-180, 180};
    int bit = 0, ch = 0, even = 1, n = 0;
    while (n < prec) {
        double *r = even ? lo : la;
        double v = even ? lon : lat;
        double mid = (r[0] + r[1]) / 2;
        ch <<= 1;
        if (v >= mid) {
            ch |= 1;
            r[0] = mid;
        } else {
            r[1] = mid;
        }
        even = !even;
        if (++bit == 5) {
            out[n++] = B32[ch];
            bit = ch = 0;
        }
    }
    out[n] = 0;
}

typedef struct {
    jobject target;
    int type, zoom;
    float w, s, e, n;
} range_req;

static void range_run(JNIEnv *env, void *arg) {
    range_req *r = arg;
    if (!r->target) return;
    jobject req = ctb_new_object(env, CLS_BDRANGE);
    if (!req) return;
    ctb_set_int(env, req, "reqType", r->type);
    ctb_set_int(env, req, "curScale", r->zoom);
    ctb_set_int(env, req, "i2ReqNum", 200);
    float v[5] = {(float) r->zoom, r->w, r->s, r->e, r->n};
    jfloatArray fa = (*env)->NewFloatArray(env, 5);
    if (!fa) return;
    (*env)->SetFloatArrayRegion(env, fa, 0, 5, v);
    ctb_set_object(env, req, "reqRangle", "[F", fa);
    /* geohash of the centre, coarser for larger boxes */
    double span = fabs(r->n - r->s);
    int prec = span > 1 ? 3 : span > 0.2 ? 4 : span > 0.04 ? 5 : 6;
    char gh[16];
    geohash((r->s + r->n) / 2, (r->w + r->e) / 2, prec, gh);
    jvalue a[2];
    a[0].l = req;
    a[1].l = ctb_new_string(env, gh);
    ctb_call_void(env, r->target, "requestMapEventByRange",
                  "(L" CLS_BDRANGE ";Ljava/lang/String;)V", a);
}

static void range_free(void *arg) {
    range_req *r = arg;
    JNIEnv *env = ctb_env();
    if (r->target && env) (*env)->DeleteGlobalRef(env, r->target);
    free(r);
}

static void post_range(JNIEnv *env, navi *nv, int type, int zoom, double w, double s, double e,
                       double n, int delay, const void *key) {
    range_req *r = calloc(1, sizeof *r);
    r->target = nv->obj ? (*env)->NewGlobalRef(env, nv->obj) : NULL;
    r->type = type;
    r->zoom = zoom;
    r->w = (float) w;
    r->s = (float) s;
    r->e = (float) e;
    r->n = (float) n;
    ctb_post(delay, range_run, r, range_free, key);
}

/* Called by the map stand-in when a map's camera settles: the map bound for event points asks
 * for the points in view. Lock held; no Java calls. */
void ctb_navi_map_settled(JNIEnv *env, jlong handle, float zoom, double w, double s, double e,
                          double n) {
    navi *nv = g_last;
    if (!nv || !nv->bd_bound) return;
    if (nv->bd_map && nv->bd_map != handle) return;
    ctb_cancel(&nv->range_key);
    post_range(env, nv, 15501, (int) zoom, w, s, e, n, 300, &nv->range_key);
}

/* events within 1 km ahead of the car (or around it when standing), nearest first */
typedef struct {
    jobject target;
    double lat, lon;
    float speed, dir;
    int n;
    bdpoint *pts; /* copies; strings owned */
    int *dist;
} locs_out;

static void locs_run(JNIEnv *env, void *arg) {
    locs_out *o = arg;
    if (!o->target) return;
    jobject objs = ctb_new_object(env, CLS_BDLOCS);
    jclass lc = ctb_class(env, CLS_BDLOC);
    if (!objs || !lc) return;
    jobjectArray arr = (*env)->NewObjectArray(env, o->n, lc, NULL);
    if (!arr) return;
    for (int i = 0; i < o->n; i++) {
        jobject e = ctb_new_object(env, CLS_BDLOC);
        if (!e) return;
        bdpoint *p = &o->pts[i];
        ctb_set_int(env, e, "eventAngle", p->angle);
        ctb_set_int(env, e, "findDis", o->dist[i]);
        ctb_set_int(env, e, "i2Type", p->type);
        ctb_set_int(env, e, "i2TypeSub", p->sub);
        ctb_set_float(env, e, "x", p->lon);
        ctb_set_float(env, e, "y", p->lat);
        ctb_set_int(env, e, "i4ID", p->id);
        ctb_set_string(env, e, "openid", p->openid);
        ctb_set_int(env, e, "eventSpeed", p->speed);
        (*env)->SetObjectArrayElement(env, arr, i, e);
        (*env)->DeleteLocalRef(env, e);
    }
    ctb_set_int(env, objs, "i2EventNum", o->n);
    ctb_set_object(env, objs, "objBase", "[L" CLS_BDLOC ";", arr);
    ctb_set_int(env, objs, "bAzimuthGPS", (int) o->dir);
    ctb_set_int(env, objs, "bVelocity", (int) (o->speed * 3.6f));
    ctb_set_float(env, objs, "x", (float) o->lon);
    ctb_set_float(env, objs, "y", (float) o->lat);
    jvalue a;
    a.l = objs;
    ctb_call_void(env, o->target, "onBDLocEventObjsReturn", "(L" CLS_BDLOCS ";)V", &a);
}

static void locs_free(void *arg) {
    locs_out *o = arg;
    JNIEnv *env = ctb_env();
    for (int i = 0; i < o->n; i++) bdpoint_clear(&o->pts[i]);
    free(o->pts);
    free(o->dist);
    if (o->target && env) (*env)->DeleteGlobalRef(env, o->target);
    free(o);
}

/* lock held: reports the event points ahead, and asks for more when the car left the area */
static void car_events(JNIEnv *env, navi *nv, double lat, double lon, float speed_ms, float dir) {
    if (!nv->has_range || ctb_distance(lat, lon, nv->range_lat, nv->range_lon) > 1000) {
        nv->has_range = 1;
        nv->range_lat = lat;
        nv->range_lon = lon;
        double dlat = 2000 / (CTB_EARTH_RADIUS * CTB_PI / 180.0);
        double dlon = dlat / fmax(cos(lat * CTB_PI / 180.0), 1e-3);
        post_range(env, nv, 15502, 15, lon - dlon, lat - dlat, lon + dlon, lat + dlat, 0, nv);
    }
    locs_out *o = calloc(1, sizeof *o);
    o->target = nv->obj ? (*env)->NewGlobalRef(env, nv->obj) : NULL;
    o->lat = lat;
    o->lon = lon;
    o->speed = speed_ms;
    o->dir = dir;
    o->pts = calloc(20, sizeof(bdpoint));
    o->dist = calloc(20, sizeof(int));
    for (int i = 0; i < g_npoints; i++) {
        bdpoint *p = &g_points[i];
        if (p->type == 1000) continue; /* other users, not road events */
        double d = ctb_distance(lat, lon, p->lat, p->lon);
        if (d > 1000) continue;
        if (speed_ms >= 2) {
            double diff = fabs(fmod(ctb_bearing(lat, lon, p->lat, p->lon) - dir + 540.0, 360.0) -
                               180.0);
            if (diff > 60 && d > 30) continue;
        }
        /* insert by distance, keeping the 20 nearest */
        int k = o->n < 20 ? o->n : 19;
        if (o->n == 20 && d >= o->dist[19]) continue;
        if (o->n == 20) bdpoint_clear(&o->pts[19]);
        while (k > 0 && o->dist[k - 1] > d) {
            o->pts[k] = o->pts[k - 1];
            o->dist[k] = o->dist[k - 1];
            k--;
        }
        o->pts[k] = *p;
        o->pts[k].icon = ctb_strdup(p->icon);
        o->pts[k].openid = ctb_strdup(p->openid);
        o->dist[k] = (int) d;
        if (o->n < 20) o->n++;
    }
    ctb_post(0, locs_run, o, locs_free, nv);
}

/* ------------------------------------------------------------------ tracks */

typedef struct {
    int id;
    double slat, slon, elat, elon;
    char *sname, *ename, *base;
    int pass, last_ts, last_dur, time, dis, type;
} plan_t;

typedef struct {
    int id, plan;
    int last_ts, last_dur, pass, time, over_speed, off_way, events, save_time, red_light, dis,
        jam_time;
    double w, s, e, n;
} line_t;

static plan_t *g_plans;
static int g_nplans, g_plan_seq;
static line_t *g_lines;
static int g_nlines, g_line_seq;
static int g_locus_loaded;

static void locus_file(char *buf, size_t n) {
    size_t l = strlen(ctb_data_path);
    snprintf(buf, n, "%s%slocus.dat", ctb_data_path, l && ctb_data_path[l - 1] != '/' ? "/" : "");
}

static void clean(char *s) {
    for (; s && *s; s++)
        if (*s == '\t' || *s == '\n' || *s == '\r') *s = ' ';
}

static void locus_save(void) {
    if (!ctb_data_path || !*ctb_data_path) return;
    char path[1024];
    ctb_mkdirs(ctb_data_path);
    locus_file(path, sizeof path);
    FILE *f = fopen(path, "w");
    if (!f) return;
    for (int i = 0; i < g_nplans; i++) {
        plan_t *p = &g_plans[i];
        clean(p->sname);
        clean(p->ename);
        clean(p->base);
        fprintf(f, "P\t%d\t%.7f\t%.7f\t%.7f\t%.7f\t%d\t%d\t%d\t%d\t%d\t%d\t%s\t%s\t%s\n", p->id,
                p->slat, p->slon, p->elat, p->elon, p->pass, p->last_ts, p->last_dur, p->time,
                p->dis, p->type, p->sname, p->ename, p->base);
    }
    for (int i = 0; i < g_nlines; i++) {
        line_t *l = &g_lines[i];
        fprintf(f, "L\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%.7f\t%.7f\t%.7f\t%.7f\n",
                l->id, l->plan, l->last_ts, l->last_dur, l->pass, l->time, l->over_speed,
                l->off_way, l->events, l->save_time, l->red_light, l->dis, l->jam_time, l->w, l->s,
                l->e, l->n);
    }
    fclose(f);
}

static char *field_dup(char **cursor) {
    char *s = *cursor;
    if (!s) return ctb_strdup("");
    char *t = strchr(s, '\t');
    if (t) {
        *t = 0;
        *cursor = t + 1;
    } else {
        char *nl = strchr(s, '\n');
        if (nl) *nl = 0;
        *cursor = NULL;
    }
    return ctb_strdup(s);
}

static void locus_load(void) {
    if (g_locus_loaded || !ctb_data_path || !*ctb_data_path) return;
    g_locus_loaded = 1;
    char path[1024], buf[2048];
    locus_file(path, sizeof path);
    FILE *f = fopen(path, "r");
    if (!f) return;
    while (fgets(buf, sizeof buf, f)) {
        if (buf[0] == 'P') {
            plan_t p;
            memset(&p, 0, sizeof p);
            int off = 0;
            if (sscanf(buf, "P\t%d\t%lf\t%lf\t%lf\t%lf\t%d\t%d\t%d\t%d\t%d\t%d\t%n", &p.id, &p.slat,
                       &p.slon, &p.elat, &p.elon, &p.pass, &p.last_ts, &p.last_dur, &p.time,
                       &p.dis, &p.type, &off) < 11 || !off)
                continue;
            char *cur = buf + off;
            p.sname = field_dup(&cur);
            p.ename = field_dup(&cur);
            p.base = field_dup(&cur);
            g_plans = realloc(g_plans, sizeof(plan_t) * (g_nplans + 1));
            g_plans[g_nplans++] = p;
            if (p.id > g_plan_seq) g_plan_seq = p.id;
        } else if (buf[0] == 'L') {
            line_t l;
            memset(&l, 0, sizeof l);
            if (sscanf(buf, "L\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%lf\t%lf\t%lf\t%lf",
                       &l.id, &l.plan, &l.last_ts, &l.last_dur, &l.pass, &l.time, &l.over_speed,
                       &l.off_way, &l.events, &l.save_time, &l.red_light, &l.dis, &l.jam_time,
                       &l.w, &l.s, &l.e, &l.n) < 17)
                continue;
            g_lines = realloc(g_lines, sizeof(line_t) * (g_nlines + 1));
            g_lines[g_nlines++] = l;
            if (l.id > g_line_seq) g_line_seq = l.id;
        }
    }
    fclose(f);
}

static plan_t *plan_find(navi *nv, double slat, double slon, double elat, double elon) {
    for (int i = 0; i < g_nplans; i++) {
        plan_t *p = &g_plans[i];
        if (ctb_distance(p->slat, p->slon, slat, slon) <= nv->start_radius &&
            ctb_distance(p->elat, p->elon, elat, elon) <= nv->end_radius)
            return p;
    }
    return NULL;
}

static plan_t *plan_add(double slat, double slon, double elat, double elon, const char *sname,
                        const char *ename) {
    g_plans = realloc(g_plans, sizeof(plan_t) * (g_nplans + 1));
    plan_t *p = &g_plans[g_nplans++];
    memset(p, 0, sizeof *p);
    p->id = ++g_plan_seq;
    p->slat = slat;
    p->slon = slon;
    p->elat = elat;
    p->elon = elon;
    p->sname = ctb_strdup(sname);
    p->ename = ctb_strdup(ename);
    p->base = ctb_strdup("");
    return p;
}

/* lock held: the recorded trip reached its end */
static void locus_finish(navi *nv) {
    locus_load();
    int dur = (int) ((ctb_now_ms() - nv->l_start) / 1000);
    int now = (int) ctb_wall_s();
    plan_t *p = plan_find(nv, nv->l_slat, nv->l_slon, nv->l_elat, nv->l_elon);
    if (!p) p = plan_add(nv->l_slat, nv->l_slon, nv->l_elat, nv->l_elon, nv->l_sname, nv->l_ename);
    p->time = p->pass ? (p->time * p->pass + dur) / (p->pass + 1) : dur;
    p->pass++;
    p->last_ts = now;
    p->last_dur = dur;
    p->dis = (int) nv->l_dis;
    line_t *l = NULL;
    for (int i = 0; i < g_nlines; i++) {
        line_t *c = &g_lines[i];
        if (c->plan == p->id && fabs(c->dis - nv->l_dis) <= 0.1 * nv->l_dis) {
            l = c;
            break;
        }
    }
    if (!l) {
        g_lines = realloc(g_lines, sizeof(line_t) * (g_nlines + 1));
        l = &g_lines[g_nlines++];
        memset(l, 0, sizeof *l);
        l->id = ++g_line_seq;
        l->plan = p->id;
        l->dis = (int) nv->l_dis;
        l->w = nv->l_w;
        l->s = nv->l_s;
        l->e = nv->l_e;
        l->n = nv->l_n;
    }
    l->time = l->pass ? (l->time * l->pass + dur) / (l->pass + 1) : dur;
    l->pass++;
    l->last_ts = now;
    l->last_dur = dur;
    l->over_speed += nv->l_over_speed;
    l->events += nv->l_events;
    nv->locus = 0;
    locus_save();
}

/* lock held: one GPS fix for the trip being recorded */
static void locus_fix(navi *nv, double lat, double lon) {
    if (!nv->locus) return;
    if (nv->l_has_last) {
        double d = ctb_distance(nv->l_last_lat, nv->l_last_lon, lat, lon);
        if (d < 5000) nv->l_dis += d; /* a jump of more than 5 km is a bad fix */
    } else {
        nv->l_w = nv->l_e = lon;
        nv->l_s = nv->l_n = lat;
    }
    nv->l_has_last = 1;
    nv->l_last_lat = lat;
    nv->l_last_lon = lon;
    if (lon < nv->l_w) nv->l_w = lon;
    if (lon > nv->l_e) nv->l_e = lon;
    if (lat < nv->l_s) nv->l_s = lat;
    if (lat > nv->l_n) nv->l_n = lat;
    if (nv->l_dis > 0 && ctb_distance(lat, lon, nv->l_elat, nv->l_elon) <= nv->end_radius)
        locus_finish(nv);
}

/* ------------------------------------------------------------------ guidance */

/* lock held: reports the car at distance d along the active route, speaks, and ends the trip at
 * the destination */
static void guide_step(JNIEnv *env, navi *nv, double d, float speed_kmh) {
    route *r = active_route(nv);
    if (!r) return;
    if (d > r->total) d = r->total;
    nv->travelled = d;
    int seg, shape;
    double lat, lon, heading;
    route_at(r, d, &seg, &lat, &lon, &shape, &heading);
    if (seg != nv->seg) {
        nv->seg = seg;
        nv->spoken = 0;
    }
    nv->car_lat = lat;
    nv->car_lon = lon;
    nv->has_car = 1;
    nv->car_dir = (float) heading;
    double remain = r->total - d;
    double turn = r->start[seg] + r->len[seg] - d;
    int arrived = remain <= ARRIVE_M;

    jcall *c = call_new(env, nv, "onVehicleInfoChange", "(FFIIIIIF)V");
    arg_f(c, (float) lat);
    arg_f(c, (float) lon);
    arg_i(c, (int) (speed_kmh + 0.5f));
    arg_i(c, (int) heading);
    arg_i(c, 2);
    arg_i(c, seg + 1);
    arg_i(c, shape);
    arg_f(c, 1.0f);
    call_post(nv, c, 0);

    char icon[8];
    snprintf(icon, sizeof icon, "%d", r->turn[seg]);
    c = call_new(env, nv, "onGudieUpdate",
                 "(Ljava/lang/String;Ljava/lang/String;IIIIIILjava/lang/String;I)V");
    arg_s(c, "");
    arg_s(c, "");
    arg_i(c, (int) (remain + 0.5));
    arg_i(c, (int) (turn + 0.5));
    arg_i(c, (int) (d + 0.5));
    arg_i(c, route_time(r, remain));
    arg_i(c, 0);
    arg_i(c, r->turn[seg]);
    arg_s(c, icon);
    arg_i(c, 0);
    call_post(nv, c, 0);

    car_events(env, nv, lat, lon, speed_kmh / 3.6f, (float) heading);

    if (arrived) {
        post_text(env, nv, "已到达目的地附近，本次导航结束");
        int ended = nv->state == SIMULATING ? EV_SIM_ENDED : EV_NAVI_ENDED;
        nv->state = IDLE;
        nv->chain++;
        post_event(env, nv, ended);
        post_sys(env, nv, SYS_LOCATION);
        return;
    }
    if (!nv->guide_voice) return;
    char text[160], dist[32];
    const char *act = action_text(r->turn[seg]);
    if (r->turn[seg] == T_DEST) act = "到达目的地";
    if (!(nv->spoken & 1) && turn <= 500 && r->len[seg] > 700) {
        nv->spoken |= 1;
        dist_text(turn, dist, sizeof dist);
        snprintf(text, sizeof text, "前方%s%s", dist, act);
        post_text(env, nv, text);
    } else if (!(nv->spoken & 2) && turn <= 200 && turn > 40 && r->len[seg] > 300) {
        nv->spoken |= 3;
        dist_text(turn, dist, sizeof dist);
        snprintf(text, sizeof text, "前方%s%s", dist, act);
        post_text(env, nv, text);
    } else if (!(nv->spoken & 4) && turn <= 40 && r->turn[seg] != T_DEST) {
        nv->spoken |= 7;
        snprintf(text, sizeof text, "现在%s", act);
        post_text(env, nv, text);
    }
}

/* lock held: starts guidance on the active route */
static int guide_start(JNIEnv *env, navi *nv, int state) {
    route *r = active_route(nv);
    if (!r) return 0;
    nv->state = state;
    nv->paused = 0;
    nv->travelled = 0;
    nv->seg = 0;
    nv->spoken = 0;
    nv->off_count = 0;
    nv->chain++;
    post_sys(env, nv, state == SIMULATING ? SYS_SIMULATION : SYS_NAVIGATION);
    post_event(env, nv, state == SIMULATING ? EV_SIM_STARTED : EV_NAVI_STARTED);
    return 1;
}

static void sim_tick(JNIEnv *env, void *arg);

typedef struct {
    navi *nv;
    intptr_t chain;
} tick_arg;

static void sim_schedule(navi *nv, int delay) {
    tick_arg *t = malloc(sizeof *t);
    t->nv = nv;
    t->chain = nv->chain;
    ctb_post(delay, sim_tick, t, free, &nv->chain);
}

static void sim_tick(JNIEnv *env, void *arg) {
    tick_arg *t = arg;
    navi *nv = t->nv;
    ctb_lock();
    if (nv->state != SIMULATING || nv->chain != t->chain) {
        ctb_unlock();
        return;
    }
    if (!nv->paused) {
        float kmh = nv->sim_speed > 0 ? nv->sim_speed : 60;
        guide_step(env, nv, nv->travelled + kmh / 3.6 * TICK_MS / 1000.0, kmh);
    }
    if (nv->state == SIMULATING) sim_schedule(nv, TICK_MS);
    ctb_unlock();
}

/* ------------------------------------------------------------------ natives: setup */

JNIEXPORT void JNICALL NAVI(nativeNaviInit)(JNIEnv *env, jobject thiz) {
    /* classes used on the worker thread */
    const char *cls[] = {CLS_LATLNG, CLS_ROUTE, CLS_SEGMENT, CLS_BRIEF, CLS_INDEX, CLS_EVENT,
                         CLS_BOARD, CLS_BDPOINT, CLS_BDRANGE, CLS_BDCLICK, CLS_BDLOCS, CLS_BDLOC};
    for (size_t i = 0; i < sizeof cls / sizeof cls[0]; i++) ctb_class(env, cls[i]);
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeNaviDestroy)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->state = IDLE;
    nv->chain++;
    ctb_cancel(nv);
    ctb_cancel(&nv->chain);
    ctb_cancel(&nv->range_key);
    routes_clear(nv);
    ctb_unlock();
}

#define NAVI_MAP(fn, field, value)                                        \
    JNIEXPORT void JNICALL NAVI(fn)(JNIEnv * env, jobject thiz, jlong map) { \
        ctb_lock();                                                       \
        navi *nv = navi_get(env, thiz);                                   \
        (void) map;                                                       \
        nv->field = value;                                                \
        ctb_unlock();                                                     \
    }

NAVI_MAP(nativeBindMap, map, map)
NAVI_MAP(nativeBindMapForRoute, route_map, map)
NAVI_MAP(nativeBindMapForMatch, match_map, map)
NAVI_MAP(nativeUnbindMap, map, 0)
NAVI_MAP(nativeUnbindMapForRoute, route_map, 0)
NAVI_MAP(nativeUnbindMapForMatch, match_map, 0)

/* handle 0 (a map without a surface yet) binds whichever map settles */
JNIEXPORT void JNICALL NAVI(nativeBindMapForBDPoint)(JNIEnv *env, jobject thiz, jlong map) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->bd_map = map;
    nv->bd_bound = 1;
    g_last = nv;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeUnbindMapForBDPoint)(JNIEnv *env, jobject thiz, jlong map) {
    (void) map;
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->bd_map = 0;
    nv->bd_bound = 0;
    ctb_cancel(&nv->range_key);
    ctb_unlock();
}

static void set_str(JNIEnv *env, jobject thiz, jstring s, size_t off) {
    char *v = ctb_jstr(env, s);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    char **f = (char **) ((char *) nv + off);
    free(*f);
    *f = v;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeSetSid)(JNIEnv *env, jobject thiz, jstring s) {
    set_str(env, thiz, s, offsetof(navi, sid));
}

JNIEXPORT void JNICALL NAVI(nativeSetUid)(JNIEnv *env, jobject thiz, jstring s) {
    set_str(env, thiz, s, offsetof(navi, uid));
}

JNIEXPORT void JNICALL NAVI(nativeReadGpsLog)(JNIEnv *env, jobject thiz, jstring s) {
    set_str(env, thiz, s, offsetof(navi, gps_log));
}

JNIEXPORT void JNICALL NAVI(nativeStatistics)(JNIEnv *env, jobject thiz, jstring info) {
    (void) env;
    (void) thiz;
    (void) info;
}

JNIEXPORT jstring JNICALL NAVI(nativeGetSVNversion)(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return ctb_new_string(env, "0");
}

#define NAVI_BOOL(getter, setter, field)                                                   \
    JNIEXPORT void JNICALL NAVI(setter)(JNIEnv * env, jobject thiz, jboolean v) {          \
        ctb_lock();                                                                        \
        navi_get(env, thiz)->field = v;                                                    \
        ctb_unlock();                                                                      \
    }                                                                                      \
    JNIEXPORT jboolean JNICALL NAVI(getter)(JNIEnv * env, jobject thiz) {                  \
        ctb_lock();                                                                        \
        jboolean r = navi_get(env, thiz)->field ? JNI_TRUE : JNI_FALSE;                    \
        ctb_unlock();                                                                      \
        return r;                                                                          \
    }

NAVI_BOOL(nativeIsSaveGpsLog, nativeSetSaveGpsLog, save_gps_log)
NAVI_BOOL(nativeIsMute, nativeSetMute, mute)
NAVI_BOOL(nativeIsLock, nativeSetLock, lock)
NAVI_BOOL(nativeIsBoardEnable, nativeEnableBoard, board)
NAVI_BOOL(nativeGetSCRouteVisible, nativeSetSCRouteVisible, sc_visible)
NAVI_BOOL(nativeGetRouteVisible, nativeSetRouteVisible, route_visible)

#define NAVI_SET(fn, jtype, field)                                              \
    JNIEXPORT void JNICALL NAVI(fn)(JNIEnv * env, jobject thiz, jtype v) {      \
        ctb_lock();                                                             \
        navi_get(env, thiz)->field = v;                                         \
        ctb_unlock();                                                           \
    }

NAVI_SET(nativeSetNaviMode, jint, mode)
NAVI_SET(nativeDownLoadMapdata, jboolean, download)
NAVI_SET(nativeSoundSwitch, jboolean, sound)
NAVI_SET(nativePlayGuideVoice, jboolean, guide_voice)
NAVI_SET(nativeEnableRoadCamera, jboolean, road_camera)
NAVI_SET(nativeSetAutoZoomMode, jint, auto_zoom)
NAVI_SET(nativeSetStartRadius, jint, start_radius)
NAVI_SET(nativeSetEndRadius, jint, end_radius)

JNIEXPORT void JNICALL NAVI(nativeSetJamedStrategy)(JNIEnv *env, jobject thiz, jint v) {
    ctb_lock();
    navi_get(env, thiz)->jam_strategy = v;
    ctb_unlock();
}

JNIEXPORT jboolean JNICALL NAVI(nativeGetJamedStrategy)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    jboolean r = navi_get(env, thiz)->jam_strategy ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT void JNICALL NAVI(nativeOpenTMC)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->tmc = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeCloseTMC)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->tmc = 0;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeOpenTrafficEvent)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->traffic_event = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeCloseTrafficEvent)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->traffic_event = 0;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeOpenTrafficRadio)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->traffic_radio = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeCloseTrafficRadio)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->traffic_radio = 0;
    ctb_unlock();
}

/* ------------------------------------------------------------------ natives: points */

static jfloatArray lonlat_array(JNIEnv *env, int ok, double lat, double lon) {
    if (!ok) return NULL;
    jfloat v[2] = {(jfloat) lon, (jfloat) lat};
    jfloatArray a = (*env)->NewFloatArray(env, 2);
    if (a) (*env)->SetFloatArrayRegion(env, a, 0, 2, v);
    return a;
}

JNIEXPORT void JNICALL NAVI(nativeSetOrigin)(JNIEnv *env, jobject thiz, jdouble lon, jdouble lat,
                                             jboolean is84) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->o_lat = lat;
    nv->o_lon = lon;
    nv->o84 = is84;
    nv->has_o = 1;
    ctb_unlock();
}

JNIEXPORT jfloatArray JNICALL NAVI(nativeGetOrigin)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int ok = nv->has_o;
    double lat = nv->o_lat, lon = nv->o_lon;
    ctb_unlock();
    return lonlat_array(env, ok, lat, lon);
}

JNIEXPORT void JNICALL NAVI(nativeSetDestination)(JNIEnv *env, jobject thiz, jdouble lon,
                                                  jdouble lat, jboolean is84) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->d_lat = lat;
    nv->d_lon = lon;
    nv->d84 = is84;
    nv->has_d = 1;
    ctb_unlock();
}

JNIEXPORT jfloatArray JNICALL NAVI(nativeGetDestination)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int ok = nv->has_d;
    double lat = nv->d_lat, lon = nv->d_lon;
    ctb_unlock();
    return lonlat_array(env, ok, lat, lon);
}

JNIEXPORT void JNICALL NAVI(nativeSetCarLocation)(JNIEnv *env, jobject thiz, jdouble lon,
                                                  jdouble lat, jboolean is84) {
    (void) is84;
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->car_lat = lat;
    nv->car_lon = lon;
    nv->has_car = 1;
    ctb_unlock();
}

JNIEXPORT jobject JNICALL NAVI(nativeGetCarLocation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int ok = nv->has_car;
    double lat = nv->car_lat, lon = nv->car_lon;
    ctb_unlock();
    return ok ? ctb_new_latlng(env, lat, lon) : NULL;
}

JNIEXPORT void JNICALL NAVI(nativeLocationChange)(JNIEnv *env, jobject thiz, jint gps_id,
                                                  jint loc_state, jint accuracy, jdouble lat,
                                                  jfloat dir, jfloat kmh, jdouble lon,
                                                  jdouble altitude, jboolean is84, jboolean valid,
                                                  jint year, jint month, jint day, jint hour,
                                                  jint minute, jint second) {
    (void) gps_id;
    (void) loc_state;
    (void) accuracy;
    (void) altitude;
    (void) is84;
    (void) valid;
    (void) year;
    (void) month;
    (void) day;
    (void) hour;
    (void) minute;
    (void) second;
    if (lat < -90 || lat > 90 || lon < -180 || lon > 180 || (lat == 0 && lon == 0)) return;
    float speed = kmh / 3.6f; /* m/s */
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->car_speed = speed;
    nv->car_dir = dir;
    locus_fix(nv, lat, lon);
    route *r = active_route(nv);
    if (nv->state == NAVIGATING && !nv->paused && r) {
        double along, off;
        route_match(r, lat, lon, &along, &off);
        if (off > OFF_ROUTE_M) {
            nv->car_lat = lat;
            nv->car_lon = lon;
            nv->has_car = 1;
            if (++nv->off_count >= 2) {
                /* off the route: a new straight route from here */
                post_event(env, nv, EV_OUT_OF_ROUTE);
                int rule = r->rule, sc = r->sc;
                if (plan(nv, lat, lon, rule, sc, 0) == 0) {
                    nv->travelled = 0;
                    nv->seg = 0;
                    nv->spoken = 0;
                    nv->off_count = 0;
                    post_success(env, nv, EV_REROUTE_OK, 0);
                }
            }
            car_events(env, nv, lat, lon, speed, dir);
        } else {
            nv->off_count = 0;
            guide_step(env, nv, along, speed * 3.6f);
        }
    } else if (nv->state != SIMULATING) {
        nv->car_lat = lat;
        nv->car_lon = lon;
        nv->has_car = 1;
        jcall *c = call_new(env, nv, "onVehicleInfoChange", "(FFIIIIIF)V");
        arg_f(c, (float) lat);
        arg_f(c, (float) lon);
        arg_i(c, (int) (speed * 3.6f + 0.5f));
        arg_i(c, (int) dir);
        arg_i(c, 0); /* unmatched: no route */
        arg_i(c, 1);
        arg_i(c, 0);
        arg_f(c, 0.0f);
        call_post(nv, c, 0);
        car_events(env, nv, lat, lon, speed, dir);
    }
    jlong map = nv->map;
    double car_lat = nv->car_lat, car_lon = nv->car_lon;
    int has_car = nv->has_car;
    ctb_unlock();
    if (has_car) ctb_map_follow_car(env, map, car_lat, car_lon);
}

/* ------------------------------------------------------------------ natives: routes */

JNIEXPORT void JNICALL NAVI(nativeStartRoute)(JNIEnv *env, jobject thiz, jint rule,
                                              jboolean ignore_jam, jboolean use_exclude,
                                              jboolean use_dti, jboolean sc) {
    (void) ignore_jam;
    (void) use_exclude;
    (void) use_dti;
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int err = !nv->has_o ? ERR_ORIGIN : plan(nv, nv->o_lat, nv->o_lon, rule, sc, 1);
    if (err) {
        post_error(env, nv, err);
    } else {
        post_event(env, nv, EV_ROUTE_OK);
        post_success(env, nv, EV_ROUTE_OK, 0);
        post_sys(env, nv, SYS_BROWSE);
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeCancelRoute)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    ctb_cancel(nv);
    post_event(env, nv, EV_ROUTE_CANCELED);
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeClearRoute)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    if (nv->state != IDLE) {
        nv->state = IDLE;
        nv->chain++;
    }
    routes_clear(nv);
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeRemoveRouteOverlay)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->route_visible = 0;
    ctb_unlock();
}

static void select_route(navi *nv, const char *id) {
    for (int i = 0; i < nv->nroutes; i++)
        if (strcasecmp(nv->routes[i].id, id) == 0) nv->active = i;
}

JNIEXPORT void JNICALL NAVI(nativeSwitchRoute)(JNIEnv *env, jobject thiz, jstring id,
                                               jboolean redraw) {
    (void) redraw;
    char *s = ctb_jstr(env, id);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int before = nv->active;
    select_route(nv, s);
    if (nv->active != before && nv->state != IDLE) {
        /* continue on the other route from the point nearest to the car */
        double along, off;
        route_match(&nv->routes[nv->active], nv->car_lat, nv->car_lon, &along, &off);
        nv->travelled = along;
        nv->spoken = 0;
    }
    ctb_unlock();
    free(s);
}

JNIEXPORT void JNICALL NAVI(nativeActiveRoute)(JNIEnv *env, jobject thiz, jstring id) {
    NAVI(nativeSwitchRoute)(env, thiz, id, JNI_TRUE);
}

static jintArray int_array(JNIEnv *env, const int *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    if (a && n) (*env)->SetIntArrayRegion(env, a, 0, n, v);
    return a;
}

/* TMC status of a segment: 3 (jam) where a reported jam lies on it, else 0 (no information) */
static double jam_length(const route *r, double from, double to);

static jobject segment_java(JNIEnv *env, const route *r, int i, int state) {
    jobject s = ctb_new_object(env, CLS_SEGMENT);
    if (!s) return NULL;
    char icon[8], instruct[128], dist[32];
    snprintf(icon, sizeof icon, "%d", r->turn[i]);
    dist_text(r->len[i], dist, sizeof dist);
    snprintf(instruct, sizeof instruct, "直行%s后%s", dist, action_text(r->turn[i]));
    ctb_set_int(env, s, "maneuver", r->turn[i]);
    ctb_set_int(env, s, "guideType", r->turn[i]);
    ctb_set_int(env, s, "roadDistance", (int) (r->len[i] + 0.5));
    ctb_set_int(env, s, "roadTime", route_time(r, r->len[i]));
    ctb_set_double(env, s, "lat", r->vlat[i + 1]);
    ctb_set_double(env, s, "lng", r->vlon[i + 1]);
    ctb_set_string(env, s, "strInstruct", instruct);
    ctb_set_string(env, s, "strInName", "");
    ctb_set_string(env, s, "strOutName", "");
    ctb_set_string(env, s, "strTurnIcon", icon);
    int tmc[4] = {0, r->nshape[i] - 1, (int) (r->len[i] + 0.5), state};
    jintArray ta = int_array(env, tmc, 4);
    ctb_set_object(env, s, "itemDatas", "[I", ta);
    jdoubleArray sh = (*env)->NewDoubleArray(env, 2 * r->nshape[i]);
    if (sh) {
        double *lonlat = malloc(sizeof(double) * 2 * r->nshape[i]);
        for (int k = 0; k < r->nshape[i]; k++) {
            lonlat[2 * k] = r->shape[i][2 * k + 1];
            lonlat[2 * k + 1] = r->shape[i][2 * k];
        }
        (*env)->SetDoubleArrayRegion(env, sh, 0, 2 * r->nshape[i], lonlat);
        free(lonlat);
        ctb_set_object(env, s, "shapes", "[D", sh);
    }
    return s;
}

static jobject brief_java(JNIEnv *env, const route *r, int i, int state) {
    jobject b = ctb_new_object(env, CLS_BRIEF);
    if (!b) return NULL;
    char icon[8];
    snprintf(icon, sizeof icon, "%d", r->turn[i]);
    ctb_set_string(env, b, "strName", "");
    ctb_set_string(env, b, "strIcon", icon);
    ctb_set_int(env, b, "roadDistance", (int) (r->len[i] + 0.5));
    jintArray idx = int_array(env, &i, 1);
    ctb_set_object(env, b, "segmentIndexs", "[I", idx);
    ctb_set_int(env, b, "speed", (int) r->speed_kmh);
    ctb_set_int(env, b, "time", route_time(r, r->len[i]));
    ctb_set_int(env, b, "state", state);
    return b;
}

JNIEXPORT jobject JNICALL NAVI(nativeGetRouteInfo)(JNIEnv *env, jobject thiz, jstring id) {
    char *s = ctb_jstr(env, id);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    route *found = route_by_id(nv, s);
    free(s);
    route r;
    int ok = found != NULL, state[MAX_SEG];
    if (ok) {
        r = *found;
        for (int i = 0; i < r.nseg; i++) {
            r.shape[i] = malloc(sizeof(double) * 2 * r.nshape[i]);
            memcpy(r.shape[i], found->shape[i], sizeof(double) * 2 * r.nshape[i]);
            state[i] = jam_length(found, r.start[i], r.start[i] + r.len[i]) > 0 ? 3 : 0;
        }
    }
    ctb_unlock();
    if (!ok) return NULL;
    jobject out = NULL;
    jclass sc = ctb_class(env, CLS_SEGMENT), bc = ctb_class(env, CLS_BRIEF);
    jobject ro = ctb_new_object(env, CLS_ROUTE);
    if (ro && sc && bc) {
        jobjectArray segs = (*env)->NewObjectArray(env, r.nseg, sc, NULL);
        jobjectArray briefs = (*env)->NewObjectArray(env, r.nseg, bc, NULL);
        for (int i = 0; segs && briefs && i < r.nseg; i++) {
            jobject so = segment_java(env, &r, i, state[i]), bo = brief_java(env, &r, i, state[i]);
            if (!so || !bo) break;
            (*env)->SetObjectArrayElement(env, segs, i, so);
            (*env)->SetObjectArrayElement(env, briefs, i, bo);
            (*env)->DeleteLocalRef(env, so);
            (*env)->DeleteLocalRef(env, bo);
        }
        if (!(*env)->ExceptionCheck(env)) {
            ctb_set_object(env, ro, "segments", "[L" CLS_SEGMENT ";", segs);
            ctb_set_object(env, ro, "briefSegments", "[L" CLS_BRIEF ";", briefs);
            ctb_set_double(env, ro, "startPtLat", r.vlat[0]);
            ctb_set_double(env, ro, "startPtLng", r.vlon[0]);
            ctb_set_double(env, ro, "endPtLat", r.vlat[r.nseg]);
            ctb_set_double(env, ro, "endPtLng", r.vlon[r.nseg]);
            out = ro;
        }
    }
    for (int i = 0; i < r.nseg; i++) free(r.shape[i]);
    return out;
}

JNIEXPORT jobjectArray JNICALL NAVI(nativeGetRouteIndex)(JNIEnv *env, jobject thiz) {
    jclass ic = ctb_class(env, CLS_INDEX);
    if (!ic) return NULL;
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int n = nv->nroutes;
    route copy[MAX_ROUTES];
    memcpy(copy, nv->routes, sizeof copy);
    ctb_unlock();
    jobjectArray arr = (*env)->NewObjectArray(env, n, ic, NULL);
    for (int i = 0; arr && i < n; i++) {
        jobject o = ctb_new_object(env, CLS_INDEX);
        if (!o) return NULL;
        ctb_set_int(env, o, "allDistance", (int) (copy[i].total + 0.5));
        ctb_set_int(env, o, "allTime", route_time(&copy[i], copy[i].total));
        ctb_set_string(env, o, "strRouteID", copy[i].id);
        ctb_set_int(env, o, "rule", copy[i].rule);
        ctb_set_int(env, o, "dti", 0);
        ctb_set_int(env, o, "mixSc", copy[i].sc);
        (*env)->SetObjectArrayElement(env, arr, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return arr;
}

static jfloatArray bounds_array(JNIEnv *env, double w, double n, double e, double s) {
    jfloat v[4] = {(jfloat) w, (jfloat) n, (jfloat) e, (jfloat) s};
    jfloatArray a = (*env)->NewFloatArray(env, 4);
    if (a) (*env)->SetFloatArrayRegion(env, a, 0, 4, v);
    return a;
}

/* {west longitude, north latitude, east longitude, south latitude} of the active route */
JNIEXPORT jfloatArray JNICALL NAVI(nativeGetRouteBound)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    route *r = active_route(navi_get(env, thiz));
    double w = 0, n = 0, e = 0, s = 0;
    if (r) {
        w = e = r->vlon[0];
        n = s = r->vlat[0];
        for (int i = 1; i <= r->nseg; i++) {
            if (r->vlon[i] < w) w = r->vlon[i];
            if (r->vlon[i] > e) e = r->vlon[i];
            if (r->vlat[i] < s) s = r->vlat[i];
            if (r->vlat[i] > n) n = r->vlat[i];
        }
    }
    ctb_unlock();
    return bounds_array(env, w, n, e, s);
}

JNIEXPORT jstring JNICALL NAVI(nativeGetRoadPass)(JNIEnv *env, jobject thiz, jstring id) {
    /* the route's path, "lng,lat;lng,lat;..." in route order (UploadNaviRoute's path) */
    char *s = ctb_jstr(env, id);
    char buf[(MAX_SEG + 1) * 48];
    buf[0] = 0;
    ctb_lock();
    route *r = route_by_id(navi_get(env, thiz), s);
    for (int i = 0; r && i <= r->nseg; i++) {
        size_t n = strlen(buf);
        snprintf(buf + n, sizeof buf - n, "%s%.6f,%.6f", i ? ";" : "", r->vlon[i], r->vlat[i]);
    }
    ctb_unlock();
    free(s);
    return ctb_new_string(env, buf);
}

JNIEXPORT jint JNICALL NAVI(nativeGetRemainTime)(JNIEnv *env, jobject thiz, jstring id) {
    char *s = ctb_jstr(env, id);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    route *r = route_by_id(nv, s);
    int t = 0;
    if (r) {
        double left = r->total;
        if (nv->state != IDLE && r == active_route(nv)) left -= nv->travelled;
        t = route_time(r, left);
    }
    ctb_unlock();
    free(s);
    return t;
}

JNIEXPORT jint JNICALL NAVI(nativeGetLastGuideInfoIndex)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    int seg = navi_get(env, thiz)->seg;
    ctb_unlock();
    return seg;
}

JNIEXPORT jint JNICALL NAVI(nativeGetCurrectMissionLinkID)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    int id = nv->state != IDLE ? nv->seg + 1 : 0;
    ctb_unlock();
    return id;
}

/* ------------------------------------------------------------------ jams */

/* The stand-in has no traffic service. Its one traffic source is the road events users report,
 * which the app hands over through updateMapEventPoints: a point whose own type (i2TypeSub, the
 * app's EventPointType) is 8 traffic jam, 55 heavy traffic, 56 severe jam or 57 standstill is a
 * jam. A jam within 50 m of a route stands for its queue: the route within 600 m of it either
 * way counts as jammed (so one report makes a jam longer than the 1 km the map asks about), and
 * jammed metres are driven at 10 km/h. */
#define JAM_NEAR_M 50.0
#define JAM_SPAN_M 600.0
#define JAM_KMH 10.0

static int is_jam(const bdpoint *p) {
    return p->sub == 8 || p->sub == 55 || p->sub == 56 || p->sub == 57;
}

static int by_start(const void *a, const void *b) {
    double d = ((const double *) a)[0] - ((const double *) b)[0];
    return d < 0 ? -1 : d > 0;
}

/* lock held: metres of the route between from and to (distances along it) that jams mark */
static double jam_length(const route *r, double from, double to) {
    double *iv = malloc(sizeof(double) * 2 * (g_npoints > 0 ? g_npoints : 1));
    int n = 0;
    for (int i = 0; i < g_npoints; i++) {
        if (!is_jam(&g_points[i])) continue;
        double along, off;
        route_match(r, g_points[i].lat, g_points[i].lon, &along, &off);
        if (off > JAM_NEAR_M) continue;
        double a = fmax(along - JAM_SPAN_M, from), b = fmin(along + JAM_SPAN_M, to);
        if (b <= a) continue;
        iv[2 * n] = a;
        iv[2 * n + 1] = b;
        n++;
    }
    qsort(iv, n, sizeof(double) * 2, by_start);
    double total = 0, end = from;
    for (int i = 0; i < n; i++) {
        double a = fmax(iv[2 * i], end), b = iv[2 * i + 1];
        if (b > a) {
            total += b - a;
            end = b;
        }
    }
    free(iv);
    return total;
}

/* seconds from along to the end of the route, jammed metres at JAM_KMH; *jammed gets their sum */
static int jam_time(const route *r, double along, double *jammed) {
    double left = r->total - along;
    if (left < 0) left = 0;
    *jammed = jam_length(r, along, r->total);
    return route_time(r, left - *jammed) + (int) (*jammed / (JAM_KMH / 3.6) + 0.5);
}

/* Lock held: when the rest of the active route has a jam, builds into *alt the faster of the
 * jam-free routes from the car to the destination (the direct line, the corner route) and returns
 * the seconds it saves; else returns 0 with *alt empty. */
static int jam_detour(navi *nv, route *alt) {
    memset(alt, 0, sizeof *alt);
    route *r = active_route(nv);
    if (!r || !nv->has_d) return 0;
    double along = nv->state != IDLE ? nv->travelled : 0, jammed, lat, lon, heading;
    int now = jam_time(r, along, &jammed), seg, shape, best = 0;
    if (jammed <= 0) return 0;
    route_at(r, along, &seg, &lat, &lon, &shape, &heading);
    if (ctb_distance(lat, lon, nv->d_lat, nv->d_lon) < 10) return 0;
    double la[3] = {lat, nv->d_lat}, lo[3] = {lon, nv->d_lon};
    double la2[3] = {lat, lat, nv->d_lat}, lo2[3] = {lon, nv->d_lon, nv->d_lon};
    int corner = ctb_distance(lat, lon, lat, nv->d_lon) > 100 &&
                 ctb_distance(lat, nv->d_lon, nv->d_lat, nv->d_lon) > 100;
    for (int k = 0; k <= corner; k++) {
        route c;
        double cj;
        route_build(nv, &c, k ? la2 : la, k ? lo2 : lo, k ? 3 : 2, r->rule, r->sc);
        int t = jam_time(&c, 0, &cj);
        if (cj <= 0 && now - t > best) {
            route_free(alt);
            *alt = c;
            best = now - t;
        } else {
            route_free(&c);
        }
    }
    return best;
}

/* the metres of route within `ahead` metres in front of the car that jams mark (the app passes
 * the distance it looks ahead, CTBNavi names it a link) */
JNIEXPORT jint JNICALL NAVI(nativeGetJamDistance)(JNIEnv *env, jobject thiz, jint ahead) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    route *r = active_route(nv);
    double along = nv->state != IDLE ? nv->travelled : 0;
    int d = r && ahead > 0 ? (int) (jam_length(r, along, along + ahead) + 0.5) : 0;
    ctb_unlock();
    return d;
}

/* onGetJamResult(10, seconds saved) when a jam-free route from the car is faster than the jammed
 * rest of the active route, else (0, 0); the map shows the seconds as the time the switch saves */
JNIEXPORT void JNICALL NAVI(nativeRequestBetterRoute)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    route alt;
    int saved = jam_detour(nv, &alt);
    route_free(&alt);
    jcall *c = call_new(env, nv, "onGetJamResult", "(II)V");
    arg_i(c, saved > 0 ? 10 : 0);
    arg_i(c, saved);
    call_post(nv, c, 50);
    ctb_unlock();
}

/* switches to the route nativeRequestBetterRoute offered (it becomes the only route, starting at
 * the car) and reports kCTBEventRoutePlanJamedAuto; without one the route stays */
JNIEXPORT void JNICALL NAVI(nativeStartJamRoute)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    route alt;
    if (jam_detour(nv, &alt) > 0) {
        routes_clear(nv);
        nv->routes[0] = alt;
        nv->nroutes = 1;
        nv->active = 0;
        nv->travelled = 0;
        nv->seg = 0;
        nv->spoken = 0;
        nv->off_count = 0;
        post_success(env, nv, EV_JAM_ROUTE, 0);
    } else {
        route_free(&alt);
    }
    ctb_unlock();
}

/* ------------------------------------------------------------------ natives: guidance */

JNIEXPORT void JNICALL NAVI(nativeStartNavi)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    /* a running simulation goes on: the app sends its "navigation started" step for both */
    if (nv->state == SIMULATING) {
        ctb_unlock();
        return;
    }
    if (guide_start(env, nv, NAVIGATING)) {
        route *r = active_route(nv);
        double along = 0, off = 0;
        if (nv->has_car) route_match(r, nv->car_lat, nv->car_lon, &along, &off);
        guide_step(env, nv, along, nv->car_speed * 3.6f);
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativePauseNavi)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->paused = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeContinueNavi)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->paused = 0;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeCancelNavi)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    if (nv->state == NAVIGATING) {
        nv->state = IDLE;
        nv->chain++;
        post_event(env, nv, EV_NAVI_CANCELED);
        post_sys(env, nv, SYS_LOCATION);
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeStartSimulation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    if (guide_start(env, nv, SIMULATING)) {
        float kmh = nv->sim_speed > 0 ? nv->sim_speed : 60;
        guide_step(env, nv, 0, kmh);
        if (nv->state == SIMULATING) sim_schedule(nv, TICK_MS);
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativePauseSimulation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->paused = 1;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeContinueSimulation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz)->paused = 0;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeStopSimulation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    if (nv->state == SIMULATING) {
        nv->state = IDLE;
        nv->chain++;
        ctb_cancel(&nv->chain);
        post_event(env, nv, EV_SIM_CANCELED);
        post_sys(env, nv, SYS_LOCATION);
    }
    ctb_unlock();
}

JNIEXPORT jboolean JNICALL NAVI(nativeIsSimulation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    jboolean r = navi_get(env, thiz)->state == SIMULATING ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT jboolean JNICALL NAVI(nativeIsPauseSimulation)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    jboolean r = nv->state == SIMULATING && nv->paused ? JNI_TRUE : JNI_FALSE;
    ctb_unlock();
    return r;
}

JNIEXPORT jfloat JNICALL NAVI(nativeGetSimulationSpeed)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    float v = navi_get(env, thiz)->sim_speed;
    ctb_unlock();
    return v;
}

JNIEXPORT void JNICALL NAVI(nativeSetSimulationSpeed)(JNIEnv *env, jobject thiz, jfloat v) {
    ctb_lock();
    navi_get(env, thiz)->sim_speed = v;
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativePlayText)(JNIEnv *env, jobject thiz, jstring text, jint type) {
    (void) type;
    char *s = ctb_jstr(env, text);
    ctb_lock();
    post_text(env, navi_get(env, thiz), s);
    ctb_unlock();
    free(s);
}

/* speaks the next maneuver again */
JNIEXPORT void JNICALL NAVI(nativePlayCurRoadVoice)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    route *r = active_route(nv);
    if (nv->state != IDLE && r) {
        char text[160], dist[32];
        dist_text(r->start[nv->seg] + r->len[nv->seg] - nv->travelled, dist, sizeof dist);
        snprintf(text, sizeof text, "前方%s%s", dist, action_text(r->turn[nv->seg]));
        post_text(env, nv, text);
    }
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativePlayRoundDTIVoice)(JNIEnv *env, jobject thiz) {
    /* no traffic events around: nothing to say */
    (void) env;
    (void) thiz;
}

/* ------------------------------------------------------------------ natives: events */

static void post_empty_array(JNIEnv *env, navi *nv, const char *method, const char *cls,
                             const char *sig, const char *road) {
    jclass c = ctb_class(env, cls);
    if (!c) return;
    jobjectArray arr = (*env)->NewObjectArray(env, 0, c, NULL);
    if (!arr) return;
    jcall *call = call_new(env, nv, method, sig);
    arg_o(env, call, arr);
    arg_s(call, road);
    call_post(nv, call, 50);
}

/* Traffic events and camera boards along the route come from the traffic service, which the
 * stand-in does not have: the answers are empty lists. */
JNIEXPORT void JNICALL NAVI(nativeGetMapEventPoint)(JNIEnv *env, jobject thiz, jstring id) {
    char *s = ctb_jstr(env, id);
    ctb_lock();
    post_empty_array(env, navi_get(env, thiz), "onDTIEventsOnRoadsReturn", CLS_EVENT,
                     "([L" CLS_EVENT ";Ljava/lang/String;)V", s);
    ctb_unlock();
    free(s);
}

JNIEXPORT void JNICALL NAVI(nativeGetMapEventPointOnRoad)(JNIEnv *env, jobject thiz, jint types,
                                                          jstring owners, jstring ids) {
    (void) types;
    (void) owners;
    (void) ids;
    ctb_lock();
    post_empty_array(env, navi_get(env, thiz), "onDTIEventsOnRoadsRequestReturn", CLS_EVENT,
                     "([L" CLS_EVENT ";Ljava/lang/String;)V", "");
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeGetBoardOnRoad)(JNIEnv *env, jobject thiz, jint ids) {
    (void) ids;
    ctb_lock();
    post_empty_array(env, navi_get(env, thiz), "onDTIBoardInfoOnRoadReturn", CLS_BOARD,
                     "([L" CLS_BOARD ";Ljava/lang/String;)V", "");
    ctb_unlock();
}

static char *str_field(JNIEnv *env, jobject o, const char *name) {
    jstring s = (jstring) ctb_get_object_field(env, o, name, "Ljava/lang/String;");
    char *r = ctb_jstr(env, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    return r;
}

JNIEXPORT void JNICALL NAVI(nativeUpdateMapEventPoints)(JNIEnv *env, jobject thiz,
                                                        jobjectArray points, jobject req,
                                                        jint count) {
    (void) req;
    if (!points) return;
    int n = (*env)->GetArrayLength(env, points);
    if (count < n) n = count;
    ctb_lock();
    navi_get(env, thiz);
    ctb_unlock();
    for (int i = 0; i < n; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, points, i);
        if (!o) continue;
        bdpoint p;
        memset(&p, 0, sizeof p);
        p.id = ctb_get_int_field(env, o, "i4ID", 0);
        p.type = ctb_get_int_field(env, o, "i2Type", 0);
        p.sub = ctb_get_int_field(env, o, "i2TypeSub", 0);
        p.lat = ctb_get_float_field(env, o, "lat", 0);
        p.lon = ctb_get_float_field(env, o, "lon", 0);
        p.pushed = ctb_get_int_field(env, o, "isPushed", 0);
        p.zoom_map = ctb_get_int_field(env, o, "zoomMapping", 0);
        p.ax = ctb_get_float_field(env, o, "anchorX", 0.5f);
        p.ay = ctb_get_float_field(env, o, "anchorY", 1);
        p.source = ctb_get_int_field(env, o, "source", 0);
        p.angle = ctb_get_int_field(env, o, "eventAngle", 0);
        p.speed = ctb_get_int_field(env, o, "eventSpeed", 0);
        p.join = ctb_get_int_field(env, o, "joinType", 0);
        p.z = ctb_get_int_field(env, o, "zIndex", 0);
        p.merge = ctb_get_int_field(env, o, "mergeLevel", 0);
        p.icon = str_field(env, o, "iconUrl");
        p.openid = str_field(env, o, "openid");
        (*env)->DeleteLocalRef(env, o);
        ctb_lock();
        points_upsert(&p);
        ctb_unlock();
    }
}

/* points within 24 px of the tap at the event map's zoom, else within 60 m */
JNIEXPORT void JNICALL NAVI(nativeBDEventPointClick)(JNIEnv *env, jobject thiz, jdouble lon,
                                                     jdouble lat) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    double mpp = ctb_map_metres_per_px(env, nv->bd_map);
    double radius = mpp > 0 ? 24 * mpp : 60;
    int n = 0;
    bdpoint *hits = calloc(g_npoints > 0 ? g_npoints : 1, sizeof(bdpoint));
    for (int i = 0; i < g_npoints; i++) {
        if (ctb_distance(lat, lon, g_points[i].lat, g_points[i].lon) <= radius) {
            hits[n] = g_points[i];
            hits[n].icon = ctb_strdup(g_points[i].icon);
            hits[n].openid = ctb_strdup(g_points[i].openid);
            n++;
        }
    }
    ctb_unlock();
    if (n) {
        jclass pc = ctb_class(env, CLS_BDPOINT);
        jobject click = ctb_new_object(env, CLS_BDCLICK);
        jobjectArray arr = pc ? (*env)->NewObjectArray(env, n, pc, NULL) : NULL;
        for (int i = 0; arr && click && i < n; i++) {
            jobject p = bdpoint_java(env, &hits[i]);
            if (!p) break;
            (*env)->SetObjectArrayElement(env, arr, i, p);
            (*env)->DeleteLocalRef(env, p);
        }
        if (arr && click && !(*env)->ExceptionCheck(env)) {
            ctb_set_int(env, click, "i2EventNum", n);
            ctb_set_object(env, click, "eventPoints", "[L" CLS_BDPOINT ";", arr);
            ctb_lock();
            jcall *c = call_new(env, nv, "requestMapEventByEventClick", "(L" CLS_BDCLICK ";)V");
            arg_o(env, c, click);
            call_post(nv, c, 0);
            ctb_unlock();
        }
    }
    for (int i = 0; i < n; i++) bdpoint_clear(&hits[i]);
    free(hits);
}

/* ------------------------------------------------------------------ natives: tracks */

JNIEXPORT void JNICALL NAVI(nativeStartLocus)(JNIEnv *env, jobject thiz, jdouble slon,
                                              jdouble slat, jdouble elon, jdouble elat,
                                              jstring sname, jstring ename, jint type) {
    (void) type;
    char *s = ctb_jstr(env, sname), *e = ctb_jstr(env, ename);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    nv->locus = 1;
    nv->l_slat = slat;
    nv->l_slon = slon;
    nv->l_elat = elat;
    nv->l_elon = elon;
    free(nv->l_sname);
    free(nv->l_ename);
    nv->l_sname = s;
    nv->l_ename = e;
    nv->l_dis = 0;
    nv->l_has_last = 0;
    nv->l_over_speed = nv->l_events = 0;
    nv->l_start = ctb_now_ms();
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeCommitEvent)(JNIEnv *env, jobject thiz, jint id) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    if (nv->locus) {
        if (id == 1) nv->l_over_speed++;
        if (id == 2) nv->l_events++;
    }
    ctb_unlock();
}

/* the default route for a named pair of places (e.g. home to office) */
JNIEXPORT void JNICALL NAVI(nativeSetDefaultRoute)(JNIEnv *env, jobject thiz, jstring base,
                                                   jdouble slon, jdouble slat, jdouble elon,
                                                   jdouble elat, jstring sname, jstring ename,
                                                   jint type) {
    char *b = ctb_jstr(env, base), *s = ctb_jstr(env, sname), *e = ctb_jstr(env, ename);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    locus_load();
    plan_t *p = NULL;
    for (int i = 0; i < g_nplans && *b; i++)
        if (strcmp(g_plans[i].base, b) == 0) p = &g_plans[i];
    if (!p) p = plan_find(nv, slat, slon, elat, elon);
    if (!p) p = plan_add(slat, slon, elat, elon, s, e);
    p->slat = slat;
    p->slon = slon;
    p->elat = elat;
    p->elon = elon;
    free(p->sname);
    free(p->ename);
    free(p->base);
    p->sname = s;
    p->ename = e;
    p->base = b;
    p->type = type;
    if (!p->dis) p->dis = (int) ctb_distance(slat, slon, elat, elon);
    locus_save();
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeDeleteLocus)(JNIEnv *env, jobject thiz, jint line_id) {
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    for (int i = 0; i < g_nlines; i++) {
        if (g_lines[i].id == line_id) {
            memmove(&g_lines[i], &g_lines[i + 1], sizeof(line_t) * (g_nlines - i - 1));
            g_nlines--;
            break;
        }
    }
    locus_save();
    ctb_unlock();
}

JNIEXPORT void JNICALL NAVI(nativeDeletePlan)(JNIEnv *env, jobject thiz, jint plan_id) {
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    for (int i = 0; i < g_nplans; i++) {
        if (g_plans[i].id == plan_id) {
            free(g_plans[i].sname);
            free(g_plans[i].ename);
            free(g_plans[i].base);
            memmove(&g_plans[i], &g_plans[i + 1], sizeof(plan_t) * (g_nplans - i - 1));
            g_nplans--;
            break;
        }
    }
    for (int i = 0; i < g_nlines;) {
        if (g_lines[i].plan == plan_id) {
            memmove(&g_lines[i], &g_lines[i + 1], sizeof(line_t) * (g_nlines - i - 1));
            g_nlines--;
        } else {
            i++;
        }
    }
    locus_save();
    ctb_unlock();
}

JNIEXPORT jint JNICALL NAVI(nativeLocusCount)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    int n = g_nlines;
    ctb_unlock();
    return n;
}

JNIEXPORT jobject JNICALL NAVI(nativeGetSummary)(JNIEnv *env, jobject thiz) {
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    long dis = 0, t = 0;
    for (int i = 0; i < g_nlines; i++) {
        dis += (long) g_lines[i].dis * g_lines[i].pass;
        t += (long) g_lines[i].time * g_lines[i].pass;
    }
    ctb_unlock();
    jobject o = ctb_new_object(env, CLS_SUMMARY);
    if (!o) return NULL;
    ctb_set_int(env, o, "dis", (int) dis);
    ctb_set_int(env, o, "time", (int) t);
    return o;
}

/* start of this week's Monday, local time */
static int last_monday(void) {
    time_t now = time(NULL);
    struct tm tm;
    localtime_r(&now, &tm);
    int back = (tm.tm_wday + 6) % 7;
    tm.tm_hour = tm.tm_min = tm.tm_sec = 0;
    tm.tm_mday -= back;
    return (int) mktime(&tm);
}

static int by_time(const void *a, const void *b) {
    return ((const plan_t *) b)->last_ts - ((const plan_t *) a)->last_ts;
}

static int by_count(const void *a, const void *b) {
    return ((const plan_t *) b)->pass - ((const plan_t *) a)->pass;
}

static jobject plan_list(JNIEnv *env, jobject thiz, int start, int max, int type) {
    jclass pc = ctb_class(env, CLS_PLAN);
    if (!pc) return NULL;
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    plan_t *sel = malloc(sizeof(plan_t) * (g_nplans > 0 ? g_nplans : 1));
    int n = 0, monday = last_monday();
    for (int i = 0; i < g_nplans; i++) {
        if (type == 3 && g_plans[i].last_ts < monday) continue;
        sel[n] = g_plans[i];
        sel[n].sname = ctb_strdup(g_plans[i].sname);
        sel[n].ename = ctb_strdup(g_plans[i].ename);
        sel[n].base = NULL;
        n++;
    }
    ctb_unlock();
    if (type == 1 || type == 3) qsort(sel, n, sizeof(plan_t), by_time);
    if (type == 2) qsort(sel, n, sizeof(plan_t), by_count);
    if (start < 0) start = 0;
    int count = n - start;
    if (count < 0) count = 0;
    if (max >= 0 && count > max) count = max;
    jobject list = ctb_new_object(env, CLS_PLANLIST);
    jobjectArray arr = list ? (*env)->NewObjectArray(env, count, pc, NULL) : NULL;
    for (int i = 0; arr && i < count; i++) {
        plan_t *p = &sel[start + i];
        jobject o = ctb_new_object(env, CLS_PLAN);
        if (!o) break;
        ctb_set_int(env, o, "planId", p->id);
        ctb_set_int(env, o, "lastTimeStamp", p->last_ts);
        ctb_set_int(env, o, "lastDuration", p->last_dur);
        ctb_set_int(env, o, "time", p->time);
        ctb_set_int(env, o, "dis", p->dis);
        ctb_set_string(env, o, "strStart", p->sname);
        ctb_set_string(env, o, "strEnd", p->ename);
        ctb_set_double(env, o, "startPtLat", p->slat);
        ctb_set_double(env, o, "startPtLng", p->slon);
        ctb_set_double(env, o, "endPtLat", p->elat);
        ctb_set_double(env, o, "endPtLng", p->elon);
        ctb_set_int(env, o, "passCnt", p->pass);
        (*env)->SetObjectArrayElement(env, arr, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    for (int i = 0; i < n; i++) {
        free(sel[i].sname);
        free(sel[i].ename);
    }
    free(sel);
    if (!list || !arr) return NULL;
    ctb_set_int(env, list, "startIndex", start);
    ctb_set_int(env, list, "readNum", count);
    ctb_set_object(env, list, "plans", "[L" CLS_PLAN ";", arr);
    return list;
}

JNIEXPORT jobject JNICALL NAVI(nativeGetPlanList)(JNIEnv *env, jobject thiz, jint start,
                                                  jint max) {
    return plan_list(env, thiz, start, max, 0);
}

JNIEXPORT jobject JNICALL NAVI(nativeGetPlanListByType)(JNIEnv *env, jobject thiz, jint start,
                                                        jint max, jint type) {
    return plan_list(env, thiz, start, max, type);
}

JNIEXPORT jobject JNICALL NAVI(nativeGetLineList)(JNIEnv *env, jobject thiz, jint plan_id,
                                                  jint start, jint max) {
    jclass lc = ctb_class(env, CLS_LINE);
    if (!lc) return NULL;
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    line_t *sel = malloc(sizeof(line_t) * (g_nlines > 0 ? g_nlines : 1));
    int n = 0;
    for (int i = 0; i < g_nlines; i++)
        if (g_lines[i].plan == plan_id) sel[n++] = g_lines[i];
    ctb_unlock();
    if (start < 0) start = 0;
    int count = n - start;
    if (count < 0) count = 0;
    if (max >= 0 && count > max) count = max;
    jobject list = ctb_new_object(env, CLS_LINELIST);
    jobjectArray arr = list ? (*env)->NewObjectArray(env, count, lc, NULL) : NULL;
    for (int i = 0; arr && i < count; i++) {
        line_t *l = &sel[start + i];
        jobject o = ctb_new_object(env, CLS_LINE);
        if (!o) break;
        ctb_set_int(env, o, "lineId", l->id);
        ctb_set_int(env, o, "lastTimeStamp", l->last_ts);
        ctb_set_int(env, o, "lastDuration", l->last_dur);
        ctb_set_int(env, o, "passCnt", l->pass);
        ctb_set_int(env, o, "time", l->time);
        ctb_set_int(env, o, "overSpeedCnt", l->over_speed);
        ctb_set_int(env, o, "offWayCnt", l->off_way);
        ctb_set_int(env, o, "eventCnt", l->events);
        ctb_set_int(env, o, "saveTime", l->save_time);
        ctb_set_int(env, o, "redLightNum", l->red_light);
        ctb_set_int(env, o, "dis", l->dis);
        ctb_set_int(env, o, "jamTime", l->jam_time);
        (*env)->SetObjectArrayElement(env, arr, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    free(sel);
    if (!list || !arr) return NULL;
    ctb_set_int(env, list, "startIndex", start);
    ctb_set_int(env, list, "readNum", count);
    ctb_set_object(env, list, "lines", "[L" CLS_LINE ";", arr);
    return list;
}

JNIEXPORT jfloatArray JNICALL NAVI(nativeGetLineBound)(JNIEnv *env, jobject thiz, jint line_id) {
    ctb_lock();
    navi_get(env, thiz);
    locus_load();
    double w = 0, n = 0, e = 0, s = 0;
    for (int i = 0; i < g_nlines; i++) {
        if (g_lines[i].id == line_id) {
            w = g_lines[i].w;
            n = g_lines[i].n;
            e = g_lines[i].e;
            s = g_lines[i].s;
        }
    }
    ctb_unlock();
    return bounds_array(env, w, n, e, s);
}

/* Tracks shared along a route: the stand-in has no server of other drivers' tracks, so they are
 * the stored track lines whose plan has the route's start and end; each is named by its line id,
 * with the time of its last trip. */
JNIEXPORT jobject JNICALL NAVI(nativeSCGetLineList)(JNIEnv *env, jobject thiz, jstring id,
                                                    jint start, jint max) {
    char *s = ctb_jstr(env, id);
    jclass ic = ctb_class(env, CLS_SCINDEX);
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    locus_load();
    route *r = route_by_id(nv, s);
    plan_t *p = r ? plan_find(nv, r->vlat[0], r->vlon[0], r->vlat[r->nseg], r->vlon[r->nseg]) : NULL;
    line_t *sel = malloc(sizeof(line_t) * (g_nlines > 0 ? g_nlines : 1));
    int n = 0;
    for (int i = 0; p && i < g_nlines; i++)
        if (g_lines[i].plan == p->id) sel[n++] = g_lines[i];
    char *uid = ctb_strdup(nv->uid);
    ctb_unlock();
    free(s);
    if (start < 0) start = 0;
    int count = n - start;
    if (count < 0) count = 0;
    if (max >= 0 && count > max) count = max;
    jobject o = ctb_new_object(env, CLS_SCROUTE);
    jobjectArray arr = o && ic ? (*env)->NewObjectArray(env, count, ic, NULL) : NULL;
    for (int i = 0; arr && i < count; i++) {
        line_t *l = &sel[start + i];
        jobject e = ctb_new_object(env, CLS_SCINDEX);
        if (!e) break;
        ctb_set_long(env, e, "routeId", l->id);
        ctb_set_string(env, e, "pid", "");
        ctb_set_string(env, e, "uid", uid);
        ctb_set_string(env, e, "userName", "");
        ctb_set_int(env, e, "startTime", l->last_ts - l->last_dur);
        ctb_set_int(env, e, "endTime", l->last_ts);
        (*env)->SetObjectArrayElement(env, arr, i, e);
        (*env)->DeleteLocalRef(env, e);
    }
    free(sel);
    free(uid);
    if (!arr) return NULL;
    ctb_set_int(env, o, "allCount", n);
    ctb_set_int(env, o, "count", n);
    ctb_set_int(env, o, "startIndex", start);
    ctb_set_int(env, o, "readNum", count);
    ctb_set_object(env, o, "routeIndexs", "[L" CLS_SCINDEX ";", arr);
    return o;
}

/* draws one shared track: onDrawSelectRouteComplete(west, north, east, south, start lon, start
 * lat, end lon, end lat) from the line's bounds and its plan's ends */
JNIEXPORT void JNICALL NAVI(nativeSCGetSingleLine)(JNIEnv *env, jobject thiz, jlong id) {
    ctb_lock();
    navi *nv = navi_get(env, thiz);
    locus_load();
    for (int i = 0; i < g_nlines; i++) {
        line_t *l = &g_lines[i];
        for (int k = 0; l->id == id && k < g_nplans; k++) {
            plan_t *p = &g_plans[k];
            if (p->id != l->plan) continue;
            jcall *c = call_new(env, nv, "onDrawSelectRouteComplete", "(FFFFFFFF)V");
            arg_f(c, (float) l->w);
            arg_f(c, (float) l->n);
            arg_f(c, (float) l->e);
            arg_f(c, (float) l->s);
            arg_f(c, (float) p->slon);
            arg_f(c, (float) p->slat);
            arg_f(c, (float) p->elon);
            arg_f(c, (float) p->elat);
            call_post(nv, c, 0);
        }
    }
    ctb_unlock();
}

/* ------------------------------------------------------------------ CTBAISound */

/* Speech is a device: the stand-in synthesizes no sound. It keeps its settings and reports that
 * nothing is playing; each utterance starts and, having no sound, completes at once, told to the
 * app on its main thread through AudioData's start and complete, as the engine's played wave is. */
static int g_tts_created;
static int g_tts_params[16][2];
static int g_tts_nparams;

JNIEXPORT jint JNICALL TTS(JniCreate)(JNIEnv *env, jclass c, jstring res) {
    (void) env;
    (void) c;
    (void) res;
    g_tts_created = 1;
    return 0;
}

JNIEXPORT jboolean JNICALL TTS(JniIsCreated)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return g_tts_created ? JNI_TRUE : JNI_FALSE;
}

/* runs AudioData's playStart or playComplete on the app's main thread, where the played wave's
 * start and end come: new Handler(Looper.getMainLooper()).post(a Runnable of that method) */
static void tts_tell(JNIEnv *env, const char *what) {
#define TTS_OK(x) ((x) && !(*env)->ExceptionCheck(env))
    jclass a = ctb_class(env, "com/norveren/android/navi/AudioData");
    jclass mhs = ctb_class(env, "java/lang/invoke/MethodHandles");
    jclass lookup = ctb_class(env, "java/lang/invoke/MethodHandles$Lookup");
    jclass proxies = ctb_class(env, "java/lang/invoke/MethodHandleProxies");
    jclass runnable = ctb_class(env, "java/lang/Runnable");
    jclass looper = ctb_class(env, "android/os/Looper");
    jclass handler = ctb_class(env, "android/os/Handler");
    jmethodID m = a ? (*env)->GetStaticMethodID(env, a, what, "()V") : NULL;
    jobject rm, lk, mh, r, main, h;
    jvalue t;
    t.z = JNI_TRUE;
    if (TTS_OK(m && mhs && lookup && proxies && runnable && looper && handler) &&
        TTS_OK(rm = (*env)->ToReflectedMethod(env, a, m, JNI_TRUE)) &&
        ctb_call_void(env, rm, "setAccessible", "(Z)V", &t) && !(*env)->ExceptionCheck(env) &&
        TTS_OK(lk = (*env)->CallStaticObjectMethod(env, mhs, (*env)->GetStaticMethodID(env, mhs,
                    "publicLookup", "()Ljava/lang/invoke/MethodHandles$Lookup;"))) &&
        TTS_OK(mh = (*env)->CallObjectMethod(env, lk, (*env)->GetMethodID(env, lookup, "unreflect",
                    "(Ljava/lang/reflect/Method;)Ljava/lang/invoke/MethodHandle;"), rm)) &&
        TTS_OK(r = (*env)->CallStaticObjectMethod(env, proxies, (*env)->GetStaticMethodID(env, proxies,
                    "asInterfaceInstance", "(Ljava/lang/Class;Ljava/lang/invoke/MethodHandle;)Ljava/lang/Object;"),
                    runnable, mh)) &&
        TTS_OK(main = (*env)->CallStaticObjectMethod(env, looper, (*env)->GetStaticMethodID(env, looper,
                    "getMainLooper", "()Landroid/os/Looper;"))) &&
        TTS_OK(h = (*env)->NewObject(env, handler, (*env)->GetMethodID(env, handler, "<init>",
                    "(Landroid/os/Looper;)V"), main)))
        (*env)->CallBooleanMethod(env, h, (*env)->GetMethodID(env, handler, "post", "(Ljava/lang/Runnable;)Z"), r);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env); /* the speaker goes on */
        (*env)->ExceptionClear(env);
    }
#undef TTS_OK
}

JNIEXPORT jint JNICALL TTS(JniSpeak)(JNIEnv *env, jclass c, jstring s) {
    (void) c;
    (void) s;
    if (!g_tts_created) return -1;
    tts_tell(env, "playStart");
    tts_tell(env, "playComplete");
    return 0;
}

JNIEXPORT jint JNICALL TTS(JniStop)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return 0;
}

JNIEXPORT jint JNICALL TTS(JniIsPlaying)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return 0;
}

JNIEXPORT jint JNICALL TTS(JniSetParam)(JNIEnv *env, jclass c, jint param, jint value) {
    (void) env;
    (void) c;
    ctb_lock();
    int i = 0;
    while (i < g_tts_nparams && g_tts_params[i][0] != param) i++;
    if (i < 16) {
        g_tts_params[i][0] = param;
        g_tts_params[i][1] = value;
        if (i == g_tts_nparams) g_tts_nparams++;
    }
    ctb_unlock();
    return 0;
}

JNIEXPORT jint JNICALL TTS(JniGetParam)(JNIEnv *env, jclass c, jint param) {
    (void) env;
    (void) c;
    int v = 0;
    ctb_lock();
    for (int i = 0; i < g_tts_nparams; i++)
        if (g_tts_params[i][0] == param) v = g_tts_params[i][1];
    ctb_unlock();
    return v;
}

JNIEXPORT jint JNICALL TTS(JniGetVersion)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    return 1;
}

JNIEXPORT jint JNICALL TTS(JniDestory)(JNIEnv *env, jclass c) {
    (void) env;
    (void) c;
    g_tts_created = 0;
    return 0;
}
