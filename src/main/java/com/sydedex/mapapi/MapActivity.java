/*
 * Base activity that holds at most one map view and an optional manager object, and forwards
 * lifecycle events to them. The a(...) methods set these references. onStop and onRestart call a()
 * and b() on the manager's c field. onDestroy notifies every item, releases the view's resources,
 * clears both references and requests garbage collection. onCreate and onDestroy pass true and
 * false to q.a.
 */
package com.sydedex.mapapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class MapActivity extends Activity {
    public static int r;
    public static int s;

    static {
        r = 1;
        s = 2;
    }

    private MapView b_3;

    private dm a_3;

    private int c;

    public MapActivity() {
        a_3 = null;
        // c starts at s, which is 2, until b changes it.
        c = s;
    }

    /**
     * Throws IllegalStateException if a view is already registered; otherwise it stores the view
     * and passes the context and both keys to its a method.
     */
    final void a(MapView mapView, Context context, String apiKey,
                 String secureKey) {
        if (this.b_3 != null) {
            throw new IllegalStateException(
                    "You are only allowed to have a single MapView in a MapActivity");
        } else {
            this.b_3 = mapView;
            this.b_3.a(context, apiKey, secureKey);
            return;
        }
    }

    final void a(dm manager) {
        a_3 = manager;
    }

    public final void b(int mode) {
        c = mode;
    }

    public final int o() {
        return c;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q.a(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (a_3 != null) {
            dn handler = a_3.c;
            // Each entry of the item array gets a_(); g.a() runs only when g is set.
            bl[] items = handler.b.e_2.f;
            int i = items.length;
            for (int j = 0; j < i; j++) {
                bl item = items[j];
                item.a_();
            }

            if (handler.b.e_2.g != null) {
                handler.b.e_2.g.a();
            }
        }
        // Pairs with the q.a(true) call in onCreate.
        q.a(false);
        if (b_3 != null) {
            b_3.m();

            // Failures while recycling are printed and swallowed, so the references below are
            // still cleared.
            try {
                if (b_3.c != null) {
                    b_3.d.recycle();
                    b_3.d = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Dropping both references means a later a(...) can register a new view without hitting
        // the single-view exception.
        a_3 = null;
        b_3 = null;
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (a_3 != null) {
            a_3.c.b();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the b() call in onRestart when the activity becomes visible again.
        if (a_3 != null) {
            a_3.c.a();
        }
    }
}
