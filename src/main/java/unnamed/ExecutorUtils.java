/*
 * Helpers for running work off the caller's thread: a one-thread pool whose threads carry a name
 * and an Android priority, an Executor that posts to a Handler, a run-then-callback helper and a
 * blocking submit with timeout. executeWithCallback runs the callable on the executor and posts
 * its result through a Handler created on the calling thread. submitWithTimeout turns every
 * failure into either a RuntimeException or an InterruptedException.
 */
package unnamed;

import android.os.Handler;

import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ExecutorUtils {
    public static ThreadPoolExecutor newThreadPool(String threadName, int priority, int keepAliveMillis) {
        ExecutorUtils.NamedThreadFactory namedThreadFactory = new ExecutorUtils.NamedThreadFactory(threadName, priority);
        // Core size 0, maximum 1 and an unbounded queue: the queue never fills, so tasks run one
        // at a time on at most one thread.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), namedThreadFactory);
        // Lets an idle thread exit after keepAliveMillis; the next task starts a new one.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static Executor handlerExecutor(Handler handler) {
        return new ExecutorUtils.HandlerExecutor(handler);
    }

    public static void executeWithCallback(Executor executor, Callable callable, Consumer callback) {
        // The Handler is created here, on the calling thread, before the task is handed to the
        // executor; the callback is posted through it.
        Handler handler = CallerThreadHandler.create();
        executor.execute(new ExecutorUtils.CallbackTask(handler, callable, callback));
    }

    public static Object submitWithTimeout(ExecutorService executorService, Callable callable, int timeoutMillis) throws InterruptedException {
        Future future = executorService.submit(callable);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        catch (ExecutionException executionException) {
            throw new RuntimeException(executionException);
        }
        catch (InterruptedException interruptedException) {
            throw interruptedException;
        }
        catch (TimeoutException unused) {
            // A timeout surfaces as InterruptedException with message "timeout", so callers see
            // one checked exception for both cases; the submitted task is not cancelled.
            throw new InterruptedException("timeout");
        }
    }

    public static class CallbackTask
    implements Runnable {
        public Callable callable;
        public Consumer callback;
        public Handler handler;

        public CallbackTask(Handler handler, Callable callable, Consumer callback) {
            this.callable = callable;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            Object object;
            try {
                object = this.callable.call();
            }
            catch (Exception exception) {
                // Any exception from the callable becomes a null result, so the callback still
                // runs but cannot tell a failure from a real null.
                object = null;
            }
            final Object result = object;
            this.handler.post(new Runnable(){

                @Override
                public void run() {
                    callback.accept(result);
                }
            });
        }
    }

    public static class NamedThreadFactory
    implements ThreadFactory {
        public String prefix;
        public int priority;

        public NamedThreadFactory(String threadName, int priority) {
            this.prefix = threadName;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, this.prefix, this.priority);
        }

        public static class PriorityThread
        extends Thread {
            public final int priority;

            public PriorityThread(Runnable runnable, String threadName, int priority) {
                super(runnable, threadName);
                this.priority = priority;
            }

            @Override
            public void run() {
                // Set from inside the new thread because Process.setThreadPriority applies to the
                // calling thread.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }

    }

    public static class HandlerExecutor
    implements Executor {
        public final Handler handler;

        public HandlerExecutor(Handler handler) {
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            // Handler.post returns false when its looper is quitting; that is reported as
            // RejectedExecutionException, as Executor callers expect.
            if (!this.handler.post(Preconditions.checkNotNull(runnable))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

}
