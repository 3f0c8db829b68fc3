/*
 * Starts WebActivity under Robolectric with a web_url extra, then checks the URL it loaded and the
 * title it shows. The web view is found as the first child of webContainer. The test checks that
 * it loaded the given URL with the app's query parameters appended. After the client's
 * onPageFinished runs, the webTitle text must equal the web view's title.
 */
package togo.zpj.page.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import togo.zpj.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheWebUrlAndShowsThePageTitleOnceFinished() {
        // The togo.api system property must be set for the test JVM; otherwise string
        // concatenation yields "nullarticle/zuopin/page/3".
        String url = System.getProperty("togo.api") + "article/zuopin/page/3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webContainer)).getChildAt(0);
        // The URL has no query of its own, so the expected one adds the parameters after a "?".
        assertEquals(url + "?from=app&app_name=zpj", shadowOf(page).getLastLoadedUrl());

        TextView title = web.findViewById(R.id.webTitle);
        // the page has loaded; Robolectric's WebView reports the loaded URL as the page's title
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // Checked first so that an empty title and an empty text cannot pass the equality below.
        assertTrue(title.getText().length() > 0);
        assertEquals(page.getTitle(), title.getText().toString());
    }
}
