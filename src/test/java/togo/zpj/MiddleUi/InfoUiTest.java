/*
 * Opens InfoUi for case 1 while logged in, waits for the header, the three pictures and the
 * footer, and checks the case title, a comment and a recommendation. It then writes a comment and
 * checks it on the backend and in the list. Last, it collects the case and cancels the collection
 * with a second tap. shows searches a view tree for a TextView whose whole text matches.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.model.ModelRepository;

/** Job 29: a case's detail screen with its comments, recommendations, comment writing and collect. */
@RunWith(RobolectricTestRunner.class)
public class InfoUiTest {

    @Test
    public void showsCaseWritesCommentAndCollects() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");

        Bundle bundle = new Bundle();
        bundle.putString("realcase_id", "1");
        bundle.putString("type", "北欧");
        // InfoUi reads the case id and its style from a bundle packed under "infoBundle", not from
        // plain extras.
        InfoUi ui = Robolectric.buildActivity(InfoUi.class, new Intent().putExtra("infoBundle", bundle)).setup().get();
        RecyclerView list = ui.findViewById(R.id.info_recycle);
        // header + the case's 3 pictures + footer
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(shows(list, "西湖边的北欧两居"));
        // Scrolls to the footer so the rows holding comments and recommendations are laid out
        // before they are searched.
        list.scrollToPosition(4);
        Stand.waitFor(() -> shows(list, "客厅的沙发是什么牌子？") && shows(list, "滨江北欧三居"));
        // The commenter's avatar is cropped to fill its view.
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) list.findViewById(R.id.commenter_header_image)).getScaleType());

        ui.findViewById(R.id.write_comment).performClick();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.ll_comment_input).getVisibility());
        ((EditText) ui.findViewById(R.id.et_comment)).setText("想要同款书架");
        ui.findViewById(R.id.btn_send_comment).performClick();
        // The backend table is checked first, then the list, which shows the comment only after it
        // has been saved.
        Stand.waitFor(() -> Stand.admin("state?table=comments").contains("想要同款书架"));
        Stand.waitFor(() -> shows(list, "想要同款书架"));

        ui.findViewById(R.id.info_collect).performClick();
        // the answer must be in before the second tap, which cancels by its collection id
        Stand.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Stand.admin("state?table=collections").contains("\"production_id\":\"1\""));
        // The second tap on the same button removes the collection again.
        ui.findViewById(R.id.info_collect).performClick();
        Stand.waitFor(() -> !Stand.admin("state?table=collections").contains("\"production_id\":\"1\""));
    }

    /**
     * Walks the tree depth-first and stops at the first match; a TextView only matches on its full
     * text, not on a part of it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
