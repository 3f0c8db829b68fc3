package togo.zpj;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in (stubs/server) before any test, outside Robolectric's sandboxes,
 * and points the app's API hosts at it through the togo.api setting.
 */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        System.setProperty("togo.api", backend.Backend.start());
        // Retrofit answers on the main looper, as on a device, only when it sees the Android VM
        System.setProperty("java.vm.name", "Dalvik");
    }
}
