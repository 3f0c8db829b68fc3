/*
 * Robolectric tests of SplashActivity's answer to its permission request. answer() opens the
 * splash, reads the request it made and grants only the permissions named, then feeds the matching
 * results back and runs the looper. If phone state is refused, a dialog leads to the app's
 * settings page and the splash finishes. Location may be refused: MainActivity then opens after
 * exactly two seconds, once.
 */
package togo.zpj;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Opens the splash and answers its permission request as the user would. */
    private static SplashActivity answer(String... allowed) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request that setup() made while the splash started, as the shadow recorded it.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Cleared so that later checks see only activities started after the answer.
        shadowOf(splash).clearNextStartedActivities();
        // Also granted on the application, so that a later permission check by the app agrees with
        // the results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(allowed);
        // The results follow the request's order. With the request [READ_PHONE_STATE,
        // ACCESS_COARSE_LOCATION] and only READ_PHONE_STATE allowed, they are [GRANTED, DENIED].
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = java.util.Arrays.asList(allowed).contains(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // idle() runs only the tasks already due and does not advance the clock, so a delayed
        // start is still pending when answer() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void phoneStateRefusedOpensAppSettings() {
        // Only location is allowed, so phone state counts as refused.
        SplashActivity splash = answer(ACCESS_COARSE_LOCATION);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("权限不足，请先开启权限后再打开程序"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app through a "package:" URI.
        assertEquals("package:togo.zpj", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void locationMayBeRefusedAndMainOpensAfterTwoSeconds() {
        SplashActivity splash = answer(READ_PHONE_STATE);
        assertNull(ShadowDialog.getLatestDialog());
        // At 1900 ms nothing has started yet; the next 100 ms brings the total to 2000 ms, when
        // MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, so MainActivity was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
