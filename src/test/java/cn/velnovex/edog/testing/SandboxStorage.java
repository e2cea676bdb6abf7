/*
 * A JUnit rule, also reachable through static helpers, that returns the shared test JVM's static
 * app state to a first-start condition before each test and drains leftover work after it. newTest
 * keys its reset on the Application object, so the rule's before() and a helper call in the same
 * test reset only once. The static fields resetFor, atEnd and stuck outlive single tests: atEnd
 * gathers teardown actions from closeAtEnd, and stuck remembers threads that outlasted a whole
 * wait. after() runs those actions, then stops the navi engine, then waits for background threads.
 * step and quiet advance the main looper and wait in turn, for tests that need replies handled.
 */
package cn.velnovex.edog.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.velnovex.app.file.FileCache;
import com.velnovex.db.DataBaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import localserver.LocalServer;

/**
 * Each test as a fresh install in a new process, and nothing of it left running after it. All tests
 * share one JVM, so the app's singletons (and the server) would carry the last test's context, user,
 * map engine, events and stores into the next one; a phone drops them with the process.
 * Before a test: the phone's storage mounted (Robolectric's starts "removed"), FileCache (it keeps the
 * first storage folder it saw; Robolectric gives each test a new one), the stores, the signed-in user,
 * the HTTP session (and the handshake listener of an earlier start), the map's
 * engine/location/e-dog/offline-map and search singletons forgotten, and a clean server.
 * After it: closes the screens given to {@link #closeAtEnd} (their timers stop), stops the map
 * engine's timed work, and waits until no other thread runs the app's code (requests, AsyncTasks,
 * downloads), so no late reply of this test reaches the next one (Robolectric drops what they posted
 * to the main looper).
 * Use as {@code @Rule public SandboxStorage storage = new SandboxStorage();} in every screen test;
 * helpers call {@link #newTest()} (it resets once per test, whichever comes first).
 */
public class SandboxStorage extends ExternalResource {

    /** The Application of the test the resets were made for (each test has its own). */
    private static Application resetFor;
    /** What the test asked to be done at its end (closing the screens it opened). */
    private static final java.util.List<Runnable> atEnd = new java.util.ArrayList<Runnable>();
    /** Threads that ran app code through a whole wait already: not waited for again. */
    private static final Set<Thread> stuck = new HashSet<Thread>();

    @Override
    protected void before() {
        newTest();
    }

    /** The screen, which the user leaves (pause, stop, destroy) when the test ends; its timers stop. */
    public static <A extends android.app.Activity> A closeAtEnd(
            final org.robolectric.android.controller.ActivityController<A> screen) {
        // Only queued here; the pause, stop and destroy run in after(), in the order the screens
        // were opened.
        atEnd.add(() -> screen.pause().stop().destroy());
        return screen.get();
    }

    @Override
    protected void after() {
        try {
            // If one action throws, the remaining actions, the navi shutdown and the wait are
            // skipped, and the exception is rethrown wrapped.
            for (Runnable r : atEnd) {
                r.run();
            }
            // Emptied so the next test does not close these screens a second time.
            atEnd.clear();
            // Read reflectively because the field is not reachable directly; it is null when no
            // navi fragment exists or forget already cleared it.
            Object navi = get(cn.velnovex.edog.maps.map.CTBNaviFragment.class, "instance");
            if (navi != null && ((cn.velnovex.edog.maps.map.CTBNaviFragment) navi).getCTBNavi() != null) {
                ((cn.velnovex.edog.maps.map.CTBNaviFragment) navi).getCTBNavi().onDestroy(); // its timed engine work
            }
            // Each round of waiting lasts 60 s; a thread still busy after that is logged, added to
            // stuck, and the wait goes on for any others.
            finishBackgroundWork(60000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resets what a new process on a phone would not have; once per test. */
    public static void newTest() {
        // Robolectric gives each test a new Application, so an identical one means this test has
        // already reset and a second call returns at once.
        Application app = RuntimeEnvironment.getApplication();
        if (app == resetFor) {
            return;
        }
        resetFor = app;
        // Actions queued by a test whose after() never ran belong to an earlier Application's
        // screens; they are dropped, not run.
        atEnd.clear();
        try {
            // This comes before any reset below, so no leftover thread is running while the
            // statics it uses are cleared.
            finishBackgroundWork(60000); // of a test without this rule
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            OpenHelperManager.releaseHelper();
            cn.velnovex.edog.net.NET.getCookieStore().clear(); // the last test's session
            // forget clears only static, non-final fields whose type is exactly the class itself;
            // other static state in these classes is reset one field at a time below.
            forget(com.velnovex.net.protocal.NetManager.class, FileCache.class, DataBaseHelper.class, com.velnovex.appdata.CurrentUserData.class,
                    cn.velnovex.edog.maps.map.CTBNaviFragment.class, com.autonavi.rtt.PointProcesserUtils.class,
                    cn.velnovex.edog.maps.model.NavigationReport.class,
                    com.norveren.app.main.GPSNoticeHelper.class, com.norveren.app.manager.EvaluateWindowManager.class,
                    com.norveren.app.manager.ParkingWindowManager.class,
                    cydelor.group.sharelogin.model.ShareWeixinManager.class,
                    cydelor.group.sharelogin.model.ShareWindowManager.class,
                    cydelor.group.sharelogin.model.ShareMenuWindowManager.class,
                    com.norveren.app.offlinemap.LaunchOLMap.class,
                    com.norveren.app.offlinemap.model.CityDataProviter.class,
                    com.norveren.app.offlinemap.center.CTBMapDownloadImpl.class,
                    com.norveren.app.offlinemap.center.BaiduMapDownloadImpl.class,
                    com.norveren.app.offlinemap.view.NotificationController.class,
                    cn.velnovex.edog.util.prefs.PrefsStore.class,
                    cn.velnovex.edog.utils.AppSettings.class,
                    cn.velnovex.edog.maps.commons.ApplicationManager.class,
                    com.norveren.app.search.api.SearchAPI.class, // its engine, and the engines it listens to
                    com.norveren.app.search.api.BaiduSearchImpl.class, com.norveren.app.search.api.GaodeSearchImpl.class,
                    com.norveren.app.search.api.DianpingSearchImpl.class);
            // set(null, null) works only because mLocationClient is static; reflection is used
            // because the field is not accessible from here.
            Field client = cn.velnovex.edog.CTBActivity.class.getDeclaredField("mLocationClient");
            client.setAccessible(true);
            client.set(null, null);
            cn.velnovex.edog.CTBActivity.processerUtils = null;
            cn.velnovex.edog.CTBActivity.isRunningBackGround = false;
            // Both context fields point at this test's Application rather than the one the
            // previous test left behind.
            cn.velnovex.edog.App.appContext = cn.velnovex.edog.App.context = app;
            cn.velnovex.edog.App.instance.lastLocation = null;
            cn.velnovex.edog.App.instance.setInBackground(false);
            // Preferences are reopened from the new Application so they read this test's storage.
            cn.velnovex.edog.App.preferences = app.getSharedPreferences("function", android.content.Context.MODE_PRIVATE);
            cn.velnovex.edog.common.AppStore.setCurrentPoint(null);
            cn.velnovex.edog.common.AppStore.setCurrentLocation(null);
            cn.velnovex.edog.function.map.HomeActivity.currentLocation = null; // the e-dog map's last fix
            cydelor.group.Jobs.forget(cn.velnovex.edog.common.AppStore.class, "keywords");
            cn.velnovex.edog.function.map.other.AddPointActivity.setPendingAction(0);
            cydelor.group.Jobs.forget(cn.velnovex.edog.utils.DialogUtil.class, "dialog"); // of the last test's screens
            cydelor.group.Jobs.forget(cn.velnovex.edog.utils.ProgressUtil.class, "dialog");
            cydelor.group.Jobs.forget(cn.velnovex.edog.widget.PopupHelper.class, "window");
            cn.velnovex.edog.common.AppStore.setCurrentPoi(null);
            cn.velnovex.edog.common.AppStore.setShareMode(false);
            // hasFix is an instance field, so it is reset on the App.tbt object rather than on the
            // class.
            Field fix = com.autonavi.tbt.TBT.class.getDeclaredField("hasFix"); // the old map's engine: no fix yet
            fix.setAccessible(true);
            fix.set(cn.velnovex.edog.App.tbt, false);
            cn.velnovex.edog.App.naviManager.removeAllDelegate(); // and its frame: no screen, no guidance, no destination
            cn.velnovex.edog.App.naviManager.setGuideStatus(false);
            cn.velnovex.edog.App.naviManager.SetDestNameAndLL(null, null, null);
            cn.velnovex.edog.report.ShareToMyGroupActivity.sSelectListener = null;
            com.norveren.app.utils.ReportHelper.reportPoints.clear();
            com.norveren.app.utils.AutopiaPreferences.showUgc = false;
            cn.velnovex.edog.maps.commons.MapConfigs.carDistance = 0;
            cn.velnovex.edog.maps.commons.MapConfigs.carDistanceForbidu = 0;
            com.norveren.app.main.MultiRouteActivity.isMultiRouteRequest = false;
            com.norveren.app.track.HomeOfficeSettingActivity.isFirstTrack = false;
            com.norveren.app.offlinemap.LaunchOLMap.showUporDownDialog = false;
            // Unlike its neighbours, this flag is reset to true.
            com.norveren.app.offlinemap.LaunchOLMap.hasBaiduOL = true;
            com.norveren.app.offlinemap.LaunchOLMap.baiduDownloadList.clear();
            com.norveren.app.offlinemap.common.OLCommonData.isStartService = false;
            com.norveren.app.offlinemap.common.OLCommonData.isShowNotification = false;
            com.norveren.app.offlinemap.common.OLCommonData.downloadCount = 0;
            com.norveren.app.offlinemap.common.OLCommonData.loadingCity.clear();
            com.norveren.app.offlinemap.common.OLCommonData.updateFirst = false;
            com.norveren.app.offlinemap.common.OLCommonData.isExcDownCurrCity = false;
            com.norveren.app.offlinemap.common.OLCommonData.downLoading.clear();
            com.norveren.app.offlinemap.common.OLCommonData.updating.clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Reflection and interrupt failures become unchecked, so before() and helper callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
        // These calls stand outside the try because they set up the new state instead of clearing
        // the old, and any exception they raise propagates unwrapped.
        DataBaseHelper.setContext(app);
        com.velnovex.net.protocal.NetManager.getInstance().initHandShake(app, null, null); // as the app's start does
        // The server outlives individual tests: start, then reset, hands this test a clean server.
        LocalServer.start();
        LocalServer.state().reset();
    }

    /** Drops each class's own singletons (its static fields of its own type). */
    private static void forget(Class<?>... classes) throws IllegalAccessException {
        // Matching uses the exact type: a static FileCache field declared in FileCache is nulled,
        // while a static String, a final field, or a field typed as a supertype is left as it is.
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Reads a named static field whatever its access; a missing name throws NoSuchFieldException.
     */
    private static Object get(Class<?> c, String field) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Lets the app run one step: its main looper ms further on its clock, then the background work
     * this set going (requests, tasks) finish and what they posted run. Waits built on steps have
     * the same outcome on a slower machine.
     */
    public static void step(long ms) throws InterruptedException {
        // Moves the looper clock forward by ms and runs whatever becomes due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Waits up to 20 s per round here, a shorter limit than the 60 s used between tests.
        finishBackgroundWork(20000);
        // Runs what the finished background work posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app finish what it has under way, its clock standing still: requests, what their
     * replies start in turn, and what they post (at most 100 rounds).
     */
    public static void quiet() throws InterruptedException {
        // Round 0 always runs; further rounds run only while some thread is busy or the main
        // looper has work pending. For example, if one reply's callback starts one more request,
        // round 1 handles that request and the check before round 2 finds nothing left. After 100
        // rounds it stops without reporting.
        for (int i = 0; i < 100 && (i == 0 || busyThread() != null || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            step(0);
        }
    }

    /**
     * Waits, up to ms, until no other thread is working in the app's code (running or blocked
     * there; a poller asleep between rounds is not work in progress). A thread still at it then is
     * reported and not waited for again.
     */
    private static void finishBackgroundWork(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Thread busy;
        while ((busy = busyThread()) != null) {
            // On timeout the thread is logged with its stack and added to stuck, so busyThread
            // skips it from then on, in later tests too; the deadline then restarts for the
            // threads still being waited on.
            if (System.currentTimeMillis() > end) {
                System.err.println("SandboxStorage: still running: " + busy + " "
                        + java.util.Arrays.toString(busy.getStackTrace()));
                stuck.add(busy);
                end = System.currentTimeMillis() + ms;
            }
            // Polls every 2 ms.
            Thread.sleep(2);
        }
    }

    /** Classes not of the app (the JDK, Android, Robolectric, JUnit, Maven, the local server). */
    private static final java.util.regex.Pattern PLATFORM = java.util.regex.Pattern.compile(
            "(java|javax|jdk|sun|com\\.sun|org\\.junit|org\\.robolectric|org\\.apache|android|com\\.android|libcore|dalvik|localserver)\\.");

    /**
     * Returns the first other thread, in map order, that is RUNNABLE or BLOCKED and has a stack
     * frame outside PLATFORM. Threads that are waiting or sleeping, threads named localserver, and
     * threads in stuck are skipped; null means nothing of the app is running.
     */
    private static Thread busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            Thread.State state = t.getState();
            if (t == Thread.currentThread() || stuck.contains(t) || t.getName().startsWith("localserver")
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                // lookingAt anchors the match at the start of the class name, so com.sun.X is
                // platform code but a class such as my.java.Foo is not; a single app frame
                // anywhere in the stack makes a JDK worker count as busy.
                if (!PLATFORM.matcher(frame.getClassName()).lookingAt()) {
                    return t;
                }
            }
        }
        return null;
    }
}
