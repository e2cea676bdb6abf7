/*
 * Built on a FutureTask run by a cached pool of daemon threads. execute calls onPreExecute on the
 * calling thread, stores the params and submits the future; its callable runs doInBackground
 * unless already cancelled, then posts one result to the main-thread handler. cancel, the callable
 * and postResult share the volatile flags and the resultPosted guard. The main thread therefore
 * gets onPostExecute or onCancelled once, from whichever path posts first.
 */
package com.velnovex.net.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AsyncTask whose tasks run side by side on a shared pool (not one after another), so that a
 * slow request does not hold up the others. doInBackground runs on the pool; onPreExecute,
 * onPostExecute and onCancelled run on the main thread.
 */
public abstract class CTBAsyncTask<Params, Progress, Result> {

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CTBAsyncTask #" + count.getAndIncrement());
            // Daemon threads do not keep the process's JVM alive on their own.
            t.setDaemon(true);
            return t;
        }
    };

    /**
     * A cached pool reuses idle threads and makes a new one when none is free, so there is no
     * limit on how many tasks run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

    private static Handler handler;

    /**
     * Created lazily and synchronized, so only one handler exists. It always targets the main
     * looper, whichever thread asks first.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private volatile boolean cancelled;
    private volatile boolean started;
    /**
     * invoked tells cancel whether the callable has started and will therefore post its own
     * result.
     */
    private volatile boolean invoked;
    private final AtomicBoolean resultPosted = new AtomicBoolean();
    private final FutureTask<Result> future;

    public CTBAsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            public Result call() throws Exception {
                invoked = true;
                Result result = null;
                try {
                    // A task cancelled between execute and the start of the callable skips
                    // doInBackground.
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    // Posting in finally means a result goes out even when doInBackground throws.
                    // onPostExecute then gets null, and the exception reaches get() through the
                    // future.
                    postResult(result);
                }
                return result;
            }
        });
    }

    /**
     * Set by execute before the future is submitted, and the executor's hand-off makes it visible
     * to the pool thread.
     */
    private Params[] params;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    private void postResult(final Result result) {
        // getAndSet lets only the first caller post; a second call, from cancel or from the
        // callable, returns here.
        if (resultPosted.getAndSet(true)) {
            return;
        }
        getHandler().post(new Runnable() {
            public void run() {
                // The flag is read when the runnable runs, not when it was posted. A cancel after
                // doInBackground has finished but before this runs still gives onCancelled.
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    /** Starts the task; a task runs once only. Call on the main thread. */
    public final CTBAsyncTask<Params, Progress, Result> execute(Params... params) {
        if (started) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        started = true;
        // onPreExecute runs before the params are stored and the task is submitted, so it can
        // still set up state the background work reads.
        onPreExecute();
        this.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    /** Cancels the task: onPostExecute is then not called, onCancelled is. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // future.cancel returns false once the task has finished or has already been cancelled.
        boolean result = future.cancel(mayInterruptIfRunning);
        // If the callable never ran it will not post, so cancel posts null itself, which leads to
        // onCancelled. If the callable did run, its finally block posts.
        if (result && !invoked) {
            postResult(null);
        }
        return result;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** Waits for the result of doInBackground. */
    public final Result get() throws InterruptedException, ExecutionException, CancellationException {
        // Blocks until done. It throws CancellationException after a successful cancel, or
        // ExecutionException wrapping whatever doInBackground threw.
        return future.get();
    }
}
