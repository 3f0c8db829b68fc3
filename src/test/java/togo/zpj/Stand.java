package togo.zpj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import togo.zpj.Utils.AESUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;

/**
 * What the job tests share: the backend stand-in's admin routes, and waiting for answers that
 * arrive on the main looper.
 */
public final class Stand {

    private Stand() {
    }

    /** Calls an admin route of the backend stand-in, e.g. "reset" or "popup?id=7", and returns its JSON. */
    public static String admin(String route) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("togo.api") + "_stub/" + route).openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(route, e);
        }
    }

    /**
     * Logs the user in through the app's login call and waits for it. The repositories outlive a
     * test, so the last test's user is logged out first.
     */
    public static void login(String mobile, String password) {
        ProfileDataSource profile = ModelRepository.getProfileDataSource();
        profile.logout();
        profile.loginWithMobile(mobile, AESUtils.md5(password), "test").subscribe(u -> { }, e -> { });
        waitFor(profile::isUserLogin);
    }

    /** Runs the main looper for the given time, for answers that leave nothing to wait on. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
