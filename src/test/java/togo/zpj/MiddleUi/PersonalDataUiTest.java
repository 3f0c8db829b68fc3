/*
 * Robolectric tests of the profile screen PersonalDataUi, hosted through Host, against the backend
 * that Stand controls. text reads a TextView's text. edit opens PersonalEdit from a row, tries
 * empty and too-long input, saves and waits for the profile to show again. pick sets both wheels
 * of a row's picker and confirms it. pickAvatar goes through SelectPicActivity with an image taken
 * from the backend's static files and returns the bitmap the avatar then shows. The tests check
 * each change in the "config" preferences and in the backend's users table, failing saves that
 * store nothing, and saves still stored after the screen is left.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataUiTest {

    /**
     * Assumes the view found under id is a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens PersonalEdit from the row, tries empty and too long text, saves text and returns. */
    private static void edit(PersonalDataUi data, int row, boolean emptyAllowed, String tooLong, String refusal, String text) {
        // Opens PersonalEdit from the row; Host.idle lets the screen change finish so Host.current
        // returns the edit screen.
        data.getView().findViewById(row).performClick();
        Host.idle();
        View edit = ((PersonalEdit) Host.current()).getView();
        EditText info = edit.findViewById(R.id.et_info);
        View keep = edit.findViewById(R.id.btn_keep);
        info.setText("");
        // Save is enabled on empty text only when empty is allowed.
        assertEquals(emptyAllowed, keep.isEnabled());
        info.setText(tooLong);
        keep.performClick();
        // Text that is too long is refused with a toast, and the screen stays.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        info.setText(text);
        keep.performClick();
        // A save that works closes the edit screen and shows the profile again.
        Stand.waitFor(() -> !data.isHidden());
    }

    /** Picks the given rows on the picker the row opens. */
    private static void pick(View row, int first, int second) {
        // Opens the row's picker, which becomes the latest dialog.
        row.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_options1)).setValue(first);
        ((NumberPicker) picker.findViewById(R.id.picker_options2)).setValue(second);
        // The value set on each wheel is taken as the chosen row index.
        picker.findViewById(R.id.picker_confirm).performClick();
    }

    /**
     * Picks a picture of the backend stand-in through SelectPicActivity, which uploads it, and
     * returns the bitmap that the avatar then shows.
     */
    private static Bitmap pickAvatar(Host host, ImageView round, String name) throws Exception {
        round.performClick();
        // The avatar tap starts SelectPicActivity for a result; its intent is taken from the
        // host's shadow.
        Intent select = shadowOf(host).getNextStartedActivityForResult().intent;
        // Robolectric does not start SelectPicActivity by itself, so it is built from that intent.
        SelectPicActivity selectPic = Robolectric.buildActivity(SelectPicActivity.class, select).setup().get();
        Intent getContent = shadowOf(selectPic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        File picked = new File(host.getCacheDir(), name);
        // The image is downloaded from the backend's static files, at the base URL given by the
        // "togo.api" system property, into the host's cache directory.
        try (InputStream in = new URL(System.getProperty("togo.api") + "static/" + name).openStream()) {
            Files.copy(in, picked.toPath());
        }
        // Handing back the file as the picked content makes SelectPicActivity upload it and
        // finish.
        shadowOf(selectPic).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Stand.waitFor(selectPic::isFinishing);
        // The host is given a plain RESULT_OK with no data; the avatar is then loaded again.
        shadowOf(host).receiveResult(select, Activity.RESULT_OK, null);
        // The Glide request attached to the avatar view is read, and the wait lasts until it has
        // finished.
        Request shown = new DrawableImageViewTarget(round).getRequest();
        Stand.waitFor(shown::isComplete);
        return ((BitmapDrawable) round.getDrawable()).getBitmap();
    }

    @Test
    public void avatarNicknameSignatureCityAndGenderAreSavedOnTheBackend() throws Exception {
        Stand.admin("reset");
        // the screen opens with the user's own gender
        Stand.login("13800000001", "654321");
        Host.open(PersonalDataUi.class, null);
        // User 2 is logged in here, and the screen opens on that user's gender.
        assertEquals("女", text(((PersonalDataUi) Host.current()).getView(), R.id.tv_sex));
        Stand.login("13800000000", "123456");
        Host host = Host.open(PersonalDataUi.class, null);
        PersonalDataUi data = Host.current();
        View v = data.getView();
        // it opens with the user's own nickname and avatar
        assertEquals("小王", text(v, R.id.tv_nickName));
        // The avatar hint is hidden, since the user already has an avatar.
        assertEquals(View.GONE, v.findViewById(R.id.tv_head_icon_tip).getVisibility());

        // avatar: SelectPicActivity asks for an image and uploads the one it gets; a second shows too
        ImageView round = v.findViewById(R.id.iv_round);
        Bitmap first = pickAvatar(host, round, "first.png");
        // The stored avatar name is captured after the first upload so it can be compared with the
        // second.
        String uploaded = Host.row("users", "id", "1").get("avatar").getAsString();
        // The second pick shows a bitmap that is not the same object as the first.
        assertNotSame(first, pickAvatar(host, round, "second.png"));
        SharedPreferences config = host.getSharedPreferences("config", 0);
        // the backend got each image itself, and names the avatar from its bytes
        String avatar = Host.row("users", "id", "1").get("avatar").getAsString();
        // Both names share the user's prefix but differ, since the backend names each one after
        // its bytes.
        assertTrue(uploaded.startsWith("static/avatar-1-") && avatar.startsWith("static/avatar-1-") && !uploaded.equals(avatar));

        // a nickname can't be empty nor longer than 8, a signature may be empty but not longer than 30
        edit(data, R.id.rl_nickname, false, "一二三四五六七八九", "昵称不能超过8位", "小张");
        // the signature that was not edited stays on the backend
        assertEquals("爱生活爱设计", Host.row("users", "id", "1").get("signature").getAsString());
        edit(data, R.id.rl_personal_sign, true, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", "个性签名不能超过30位", "慢慢来");
        assertEquals("小张", text(v, R.id.tv_nickName));
        assertEquals("慢慢来", text(v, R.id.tv_personal_sign));

        // The city row only gets its listener once the city list has arrived.
        Stand.waitFor(() -> v.findViewById(R.id.rl_city).hasOnClickListeners());
        // Row 0, then row 1, picks 浙江省 and 宁波市, which the backend stores as province 33 and city
        // 3302.
        pick(v.findViewById(R.id.rl_city), 0, 1);
        assertEquals("浙江省 宁波市", text(v, R.id.tv_city));
        // The first wheel at row 1 picks 女, which is stored as gender 2.
        pick(v.findViewById(R.id.rl_sex), 1, 0);
        assertEquals("女", text(v, R.id.tv_sex));

        // The saves answer later, so the wait lasts until both gender and city reach the
        // preferences.
        Stand.waitFor(() -> "2".equals(config.getString("gender", "")) && "3302".equals(config.getString("city", "")));
        assertEquals("小张", config.getString("nickname", ""));
        assertEquals("慢慢来", config.getString("signature", ""));
        JsonObject me = Host.row("users", "id", "1");
        assertEquals(avatar, me.get("avatar").getAsString());
        assertEquals("小张", me.get("nickname").getAsString());
        assertEquals("慢慢来", me.get("signature").getAsString());
        assertEquals("33", me.get("province_id").getAsString());
        assertEquals("3302", me.get("city_id").getAsString());
        assertEquals(2, me.get("gender").getAsInt());
    }

    /** Runs the main looper for a second, so that answers on their way arrive. */
    private static void settle() {
        // Used where nothing should change, so a fixed wait takes the place of a condition.
        Stand.idleFor(1000);
    }

    @Test
    public void serverErrorsLeaveTheSavedValues() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        // The backend is healed in finally, because this test fails more than one path.
        Stand.admin("fail?path=api/GetAdministrationCity");
        try {
            // no city list: the city row stays shut
            Host.open(PersonalDataUi.class, null);
            settle();
            // With the city list failed, the city row gets no click listener.
            assertFalse(((PersonalDataUi) Host.current()).getView().findViewById(R.id.rl_city).hasOnClickListeners());
            Stand.admin("heal");
            Host host = Host.open(PersonalDataUi.class, null);
            PersonalDataUi data = Host.current();
            View v = data.getView();
            Stand.waitFor(() -> v.findViewById(R.id.rl_city).hasOnClickListeners());
            SharedPreferences config = host.getSharedPreferences("config", 0);
            // Null defaults tell a missing key apart from an empty value.
            String city = config.getString("city", null), gender = config.getString("gender", null);

            // the saves answer an error: nothing is stored and the edit screen stays
            Stand.admin("fail?path=api/Setting");
            pick(v.findViewById(R.id.rl_city), 0, 1);
            pick(v.findViewById(R.id.rl_sex), 1, 0);
            v.findViewById(R.id.rl_nickname).performClick();
            Host.idle();
            PersonalEdit edit = Host.current();
            ((EditText) edit.getView().findViewById(R.id.et_info)).setText("小张");
            edit.getView().findViewById(R.id.btn_keep).performClick();
            settle();
            // The failed saves leave city, gender and nickname as they were.
            assertEquals(city, config.getString("city", null));
            assertEquals(gender, config.getString("gender", null));
            assertEquals("小王", config.getString("nickname", ""));
            // The edit screen stays open after a failed save.
            assertSame(edit, Host.current());
        } finally {
            Stand.admin("heal");
        }
    }

    @Test
    public void leavingBeforeTheSaveIsAnsweredStillStoresIt() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        Host host = Host.open(PersonalDataUi.class, null);
        PersonalDataUi data = Host.current();
        SharedPreferences config = host.getSharedPreferences("config", 0);
        data.getView().findViewById(R.id.rl_nickname).performClick();
        Host.idle();
        PersonalEdit edit = Host.current();
        ((EditText) edit.getView().findViewById(R.id.et_info)).setText("小张");
        // the screen is left before the save's answer: the nickname is still stored, and nothing more is closed
        edit.getView().findViewById(R.id.btn_keep).performClick();
        // Goes back before the save has answered.
        edit.getView().findViewById(R.id.title_back).performClick();
        // Runs the pending back transaction now, so the check below sees the screen that is left.
        host.getFragmentManager().executePendingTransactions();
        Stand.waitFor(() -> "小张".equals(config.getString("nickname", "")));
        settle();
        // Leaving the edit screen closes nothing more than it; the profile stays current.
        assertSame(data, Host.current());
        // and so is a city picked just before leaving the profile
        Stand.waitFor(() -> data.getView().findViewById(R.id.rl_city).hasOnClickListeners());
        pick(data.getView().findViewById(R.id.rl_city), 0, 1);
        // Leaves the profile right after picking, before the city save has answered.
        host.getFragmentManager().popBackStackImmediate();
        Stand.waitFor(() -> "3302".equals(config.getString("city", "")));
    }
}
