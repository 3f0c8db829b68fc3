package togo.zpj.UIManager;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * A main-thread Handler whose queued messages hold the posted runnables only weakly; this object
 * holds them strongly. A runnable that captures an activity thus keeps it alive only as long as
 * the activity keeps this handler, not as long as the message waits in the queue.
 */
public class WeakHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> mRunnables = new HashSet<>();

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        mRunnables.add(runnable);
        return mHandler.postDelayed(new WeakRunnable(this, runnable), delayMillis);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> mOwner;
        private final WeakReference<Runnable> mDelegate;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            mOwner = new WeakReference<>(owner);
            mDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            WeakHandler owner = mOwner.get();
            Runnable delegate = mDelegate.get();
            if (owner != null && delegate != null) {
                owner.mRunnables.remove(delegate);
                delegate.run();
            }
        }
    }
}
