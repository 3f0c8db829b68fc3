/*
 * Tests DetailsImageUi, the picture pager opened from the 北欧 tag list, and InfoUi's recommendation
 * footer. Most tests reach the pictures through LableListActivityTest.open and the intent its
 * first row starts. They check tap handling, tag chips, share, the like logged out and then logged
 * in, a like whose answer arrives after a swipe, and page 2 loading near the list's end. The last
 * test checks the style passed on from a tapped recommendation.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.like.LikeButton;

import me.fangx.haorefresh.HaoRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import togo.zpj.Bean.InfoBean;
import togo.zpj.Bean.RecommendBean;
import togo.zpj.DefinedView.ZoomImage.PhotoView;
import togo.zpj.Host;
import togo.zpj.LableListActivity;
import togo.zpj.LableListActivityTest;
import togo.zpj.R;
import togo.zpj.RecyclerViewHeaderAndFooter.DetailsFooter;
import togo.zpj.Stand;
import togo.zpj.model.ModelRepository;

@RunWith(RobolectricTestRunner.class)
public class DetailsImageUiTest {

    /**
     * Returns the class name of the last activity the screen started. It removes that intent from
     * the queue, so two calls in a row read two separate starts.
     */
    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The first picture of the 北欧 list, as the list opens it. */
    private static DetailsImageUi first() {
        LableListActivity list = LableListActivityTest.open();
        ((HaoRecyclerView) list.findViewById(R.id.lable_recycleview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(DetailsImageUi.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @After
    public void heal() {
        Stand.admin("heal");
    }

    @Test
    public void tapTogglesTheBarsChipsOpenTheirTagShareAndLikeCollectsThePicture() {
        Stand.admin("reset");
        ModelRepository.getProfileDataSource().logout();
        // the first picture of the 北欧 list (picture 11: 沙发, 客厅), as the list opens it
        LableListActivity list = LableListActivityTest.open();
        ((HaoRecyclerView) list.findViewById(R.id.lable_recycleview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<DetailsImageUi> controller =
                Robolectric.buildActivity(DetailsImageUi.class, shadowOf(list).getNextStartedActivity()).setup();
        DetailsImageUi ui = controller.get();

        // findViewWithTag(0) finds the view tagged with page index 0. Its parent is the page
        // layout, whose first child is the photo and whose second child the tap hides.
        RelativeLayout page = (RelativeLayout) ((ViewPager) ui.findViewById(R.id.viewPager)).findViewWithTag(0).getParent();
        PhotoView photo = (PhotoView) page.getChildAt(0);
        assertEquals("客厅全景", ((TextView) ui.findViewById(R.id.tv_title)).getText().toString());
        // Waits for the image load to set a BitmapDrawable, so the tap acts on a loaded picture.
        Stand.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        photo.performClick();
        assertEquals(View.GONE, page.getChildAt(1).getVisibility());
        assertTrue(photo.canZoom());

        LinearLayout chips = ui.findViewById(R.id.ll_tagGroup);
        assertEquals("#北欧", ((TextView) chips.getChildAt(0)).getText().toString());
        // The first chip is the list's own tag. The second chip, 沙发, belongs to the part classify,
        // so clicking it opens the tag list with part, not decorate.
        chips.getChildAt(1).performClick();
        Intent tag = shadowOf(ui).getNextStartedActivity();
        assertEquals(LableListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("part", tag.getStringExtra("classify"));
        assertEquals("沙发", tag.getStringExtra("lable_tag"));

        ui.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(ui).getNextStartedActivity();
        assertEquals(ShareUi.class.getName(), share.getComponent().getClassName());
        assertEquals("客厅全景", share.getBundleExtra("shareBundle").getString("title"));

        // logged out, a like asks for login and is taken back, so the next tap asks again
        LikeButton like = ui.findViewById(R.id.collent_button);
        like.performClick();
        assertEquals(LoginUi.class.getName(), next(ui));
        like.performClick();
        // Because next removes each LoginUi intent, this assertion sees a second, separate start.
        assertEquals(LoginUi.class.getName(), next(ui));

        // back from login, the like collects the picture
        Stand.login("13800000000", "123456");
        // Pausing and then resuming runs the screen's resume step after login, as returning from
        // LoginUi would, so the like that follows is sent as the logged-in user.
        controller.pause().resume();
        like.performClick();
        Stand.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picture 11 is the one opened, so its collections row shows that the like reached the
        // backend.
        assertNotNull(Host.row("collections", "picture_id", "11"));
    }

    @Test
    public void aLikeAnsweredAfterASwipeStaysWithItsPictureAndCanBeTakenBack() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        DetailsImageUi ui = first();
        ViewPager pager = ui.findViewById(R.id.viewPager);
        LikeButton like = ui.findViewById(R.id.collent_button);
        like.performClick();
        pager.setCurrentItem(1, false); // before the answer comes
        Stand.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        pager.setCurrentItem(0, false);
        // The swipe came before the answer, yet liked follows the page: true back on page 0 and
        // false on page 1. This shows that a late answer marks the picture it was for, not the one
        // on screen.
        assertTrue((Boolean) Host.field(like, "liked"));
        pager.setCurrentItem(1, false);
        assertFalse((Boolean) Host.field(like, "liked"));

        pager.setCurrentItem(0, false);
        // A second click on the liked picture takes the like back, so the backend row for picture
        // 11 goes away.
        like.performClick();
        Stand.waitFor(() -> Host.row("collections", "picture_id", "11") == null);
    }

    @Test
    public void aPageThatAnswersAServerErrorAddsNothing() {
        Stand.admin("reset");
        // twenty pictures, so that the eighteenth asks for page 2
        ArrayList<InfoBean.Dts> pictures = new ArrayList<>();
        InfoBean bean = new InfoBean();
        for (int i = 0; i < 20; i++) {
            // Dts is an inner class, so each empty item is made through bean.new. The items only
            // need to fill the pager to 20.
            pictures.add(bean.new Dts());
        }
        Bundle bundle = new Bundle();
        bundle.putString("classify", "decorate");
        bundle.putString("lableTag", "北欧");
        bundle.putSerializable("imageList", pictures);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsImageUi.class).putExtra("ImageUiBundle", bundle);
        DetailsImageUi ui = Robolectric.buildActivity(DetailsImageUi.class, intent).setup().get();
        ViewPager pager = ui.findViewById(R.id.viewPager);

        Stand.admin("fail?path=production/TagList");
        // With TagList failing, reaching position 17 asks for page 2 and gets an error, so the
        // count stays at 20.
        pager.setCurrentItem(17, false);
        Stand.idleFor(500);
        assertEquals(20, pager.getAdapter().getCount());

        Stand.admin("heal");
        // Moving away and back makes position 17 current again. After heal, page 2 is asked for
        // again and the empty answer shows its toast.
        pager.setCurrentItem(16, false);
        pager.setCurrentItem(17, false);
        Stand.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTappedRecommendationOpensWithItsOwnStyle() {
        Stand.admin("reset");
        Bundle bundle = new Bundle();
        bundle.putString("realcase_id", "1");
        InfoUi ui = Robolectric.buildActivity(InfoUi.class, new Intent().putExtra("infoBundle", bundle)).setup().get();
        RecommendBean bean = new Gson().fromJson("{\"data\":["
                + "{\"id\":\"2\",\"title\":\"滨江北欧三居\",\"style\":\"北欧\"},"
                + "{\"id\":\"3\",\"title\":\"新中式大平层\",\"style\":\"中式\"}]}", RecommendBean.class);
        DetailsFooter footer = new DetailsFooter(ui, bean, false);
        // the pager makes its pages once it is in a window
        ui.addContentView(footer, new ViewGroup.LayoutParams(-1, -2));
        Host.idle();
        ViewPager pager = footer.findViewById(R.id.info_vp);
        // The pager's child order need not follow the data order, so the page titled 滨江北欧三居 is
        // found by its text before its item layout is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("滨江北欧三居".equals(((TextView) pager.getChildAt(i).findViewById(R.id.info_vp_title)).getText().toString())) {
                pager.getChildAt(i).findViewById(R.id.rl_vpitem).performClick();
            }
        }
        Bundle opened = shadowOf(ui).getNextStartedActivity().getBundleExtra("infoBundle");
        // The opened InfoUi gets the tapped case's id 2, with its own style 北欧 as type, not
        // anything from case 1 behind it.
        assertEquals("2", opened.getString("realcase_id"));
        assertEquals("北欧", opened.getString("type"));
    }
}
