package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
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

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens PersonalEdit from the row, tries empty and too long text, saves text and returns. */
    private static void edit(PersonalDataUi data, int row, boolean emptyAllowed, String tooLong, String refusal, String text) {
        data.getView().findViewById(row).performClick();
        Host.idle();
        View edit = ((PersonalEdit) Host.current()).getView();
        EditText info = edit.findViewById(R.id.et_info);
        View keep = edit.findViewById(R.id.btn_keep);
        info.setText("");
        assertEquals(emptyAllowed, keep.isEnabled());
        info.setText(tooLong);
        keep.performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        info.setText(text);
        keep.performClick();
        Stand.waitFor(() -> !data.isHidden());
    }

    /** Picks the given rows on the picker the row opens. */
    private static void pick(View row, int first, int second) {
        row.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_options1)).setValue(first);
        ((NumberPicker) picker.findViewById(R.id.picker_options2)).setValue(second);
        picker.findViewById(R.id.picker_confirm).performClick();
    }

    @Test
    public void avatarNicknameSignatureCityAndGenderAreSavedOnTheBackend() throws Exception {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        Host host = Host.open(PersonalDataUi.class, null);
        PersonalDataUi data = Host.current();
        View v = data.getView();

        // avatar: SelectPicActivity asks for an image and uploads the one it gets
        v.findViewById(R.id.iv_round).performClick();
        Intent select = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectPicActivity selectPic = Robolectric.buildActivity(SelectPicActivity.class, select).setup().get();
        Intent getContent = shadowOf(selectPic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        File picked = new File(host.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(selectPic).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Stand.waitFor(selectPic::isFinishing);
        SharedPreferences config = host.getSharedPreferences("config", 0);
        String avatar = new File(host.getCacheDir(), "avatar.jpg").getAbsolutePath();
        assertEquals(avatar, config.getString("avatar", ""));
        shadowOf(host).receiveResult(select, Activity.RESULT_OK, null);

        // a nickname can't be empty nor longer than 8, a signature may be empty but not longer than 30
        edit(data, R.id.rl_nickname, false, "一二三四五六七八九", "昵称不能超过8位", "小张");
        edit(data, R.id.rl_personal_sign, true, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", "个性签名不能超过30位", "慢慢来");
        assertEquals("小张", text(v, R.id.tv_nickName));
        assertEquals("慢慢来", text(v, R.id.tv_personal_sign));

        Stand.waitFor(() -> v.findViewById(R.id.rl_city).hasOnClickListeners());
        pick(v.findViewById(R.id.rl_city), 0, 1);
        assertEquals("浙江省 宁波市", text(v, R.id.tv_city));
        pick(v.findViewById(R.id.rl_sex), 1, 0);
        assertEquals("女", text(v, R.id.tv_sex));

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
}
