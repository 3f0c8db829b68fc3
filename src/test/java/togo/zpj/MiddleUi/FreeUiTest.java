/*
 * Robolectric tests of the free-design request form FreeUi against the backend that Stand
 * controls. fill types a name and mobile, waits for the city list and confirms the picker's first
 * city; apply then taps apply, catches the intent for DesignUi and returns the message DesignUi
 * shows. One test checks the backend row and that a repeated mobile gets a different message. The
 * other makes the city and apply calls fail and checks the form stays as it was. Every test resets
 * the backend first, and heal runs after each one.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;

@RunWith(RobolectricTestRunner.class)
public class FreeUiTest {

    @After
    public void heal() {
        // Runs after every test, so a path set to fail with "fail?path=..." does not carry into
        // the next test.
        Stand.admin("heal");
    }

    /** A form filled in (city: the first one offered, 杭州市). */
    private static FreeUi fill(String name, String mobile) {
        FreeUi free = Robolectric.buildActivity(FreeUi.class).setup().get();
        ((EditText) free.findViewById(R.id.edit_name)).setText(name);
        ((EditText) free.findViewById(R.id.edit_phone)).setText(mobile);
        // Apply stays disabled until a city is chosen, even with name and mobile filled in.
        assertFalse(free.findViewById(R.id.btn_apply).isEnabled());
        // the picker opens once the cities have come
        Stand.waitFor(() -> {
            // Each poll taps the city row again, so a tap made before the city list has arrived is
            // simply retried.
            free.findViewById(R.id.tv_city).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without turning the wheel takes the picker's first entry.
        picker.findViewById(R.id.picker_confirm).performClick();
        assertEquals("杭州市", ((TextView) free.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(free.findViewById(R.id.btn_apply).isEnabled());
        return free;
    }

    /** Fills the form, applies and returns DesignUi's message. */
    private static String apply(String name, String mobile) {
        FreeUi free = fill(name, mobile);
        free.findViewById(R.id.btn_apply).performClick();
        // A one-element array lets the lambda hand the started intent out of the wait condition.
        Intent[] design = new Intent[1];
        Stand.waitFor(() -> (design[0] = shadowOf(free).getNextStartedActivity()) != null);
        assertTrue(free.isFinishing());
        // Robolectric only records the started intent, so DesignUi is built from it here to read
        // its message.
        DesignUi ui = Robolectric.buildActivity(DesignUi.class, design[0]).setup().get();
        return ((TextView) ui.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void applyNeedsNameMobileAndCityAndDesignUiTellsANewRequestFromARepeatedOne() {
        Stand.admin("reset");
        assertEquals(Host.string(R.string.success_message), apply("小赵", "13900000011"));
        assertNotNull(Host.row("free_designs", "mobile", "13900000011"));
        // The backend row stores the city's code, not its name.
        assertEquals("3301", Host.row("free_designs", "mobile", "13900000011").get("city").getAsString());
        // logged in, the form starts from the user's mobile
        Stand.login("13800000001", "654321");
        // A fresh FreeUi, opened after login.
        FreeUi free = Robolectric.buildActivity(FreeUi.class).setup().get();
        assertEquals("13800000001", ((EditText) free.findViewById(R.id.edit_phone)).getText().toString());
        // user 2 has asked before
        assertEquals(Host.string(R.string.repeat_message), apply("老李", "13800000001"));
    }

    @Test
    public void serverErrorsLeaveTheFormAsItIs() {
        Stand.admin("reset");
        Stand.admin("fail?path=api/GetAdministrationCity");
        FreeUi noCities = Robolectric.buildActivity(FreeUi.class).setup().get();
        // Gives the failed answer time to arrive before the tap, so the tap tests a form that has
        // no cities.
        Stand.idleFor(500);
        noCities.findViewById(R.id.tv_city).performClick();
        // With no cities loaded, tapping the city row opens no picker.
        assertNull(ShadowDialog.getLatestDialog());

        Stand.admin("heal");
        Stand.admin("fail?path=api/GetFreeDesign");
        FreeUi free = fill("小赵", "13900000011");
        free.findViewById(R.id.btn_apply).performClick();
        Stand.idleFor(500);
        // A failed apply starts no DesignUi and does not finish the form.
        assertNull(shadowOf(free).getNextStartedActivity());
        assertFalse(free.isFinishing());
    }
}
