/*
 * Runs single Resp values through RxComposer's transformers to check how result codes, missing
 * data and network errors become stream values or errors.
 */
package togo.zpj.model.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxComposerTest {

    /**
     * Error handlers set by a test are global to RxJava, so they are reset after each test.
     */
    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void serverCodesBecomeStreamErrors() {
        List<Throwable> global = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(global::add);

        Single.just(new Resp<>(8001, "expired", "x")).compose(RxComposer.<String>handleHttpResponse())
                .test().assertError(ExpiredException.INSTANCE);
        // Code 8001 yields the shared ExpiredException, which also reaches the global error
        // handler exactly once.
        assertEquals(1, global.size());
        assertSame(ExpiredException.INSTANCE, global.get(0));

        Throwable other = Single.just(new Resp<>(1002, "已收藏", "x")).compose(RxComposer.<String>handleHttpResponse())
                .test().errors().get(0);
        assertTrue(other instanceof ServerResponseException);
        assertEquals(1002, ((ServerResponseException) other).getResultCode());
        assertEquals("已收藏", other.getMessage());
        // Other nonzero codes become a ServerResponseException carrying code and message, and
        // leave the global handler untouched.
        assertEquals(1, global.size());

        Single.just(new Resp<>(0, "ok", "data")).compose(RxComposer.<String>handleHttpResponse())
                .test().assertValue("data");
        // With code 0 and null data, handleHttpResponse fails with Data is null, while
        // handleNullableResponse still emits one value.
        Single.just(new Resp<String>(0, "ok", null)).compose(RxComposer.<String>handleHttpResponse())
                .test().assertErrorMessage("Data is null");
        Single.just(new Resp<String>(0, "ok", null)).compose(RxComposer.handleNullableResponse())
                .test().assertValueCount(1);
    }

    @Test
    public void timeoutIsRetriedOnceThenReportedAsNoNetwork() {
        int[] calls = {0};
        // Fails with an IOException on the first subscription and succeeds on the second, so the
        // value arrives only if the stream resubscribes exactly once.
        Single<Resp<String>> flaky = Single.defer(() -> {
            calls[0]++;
            return calls[0] == 1 ? Single.error(new java.io.IOException("timeout")) : Single.just(new Resp<>(0, "ok", "late"));
        });
        flaky.compose(RxComposer.<String>handleHttpResponse()).test().assertValue("late");
        assertEquals(2, calls[0]);

        // An unknown host is expected to turn into the no-network message.
        Single<Resp<String>> down = Single.error(new java.net.UnknownHostException("api"));
        down.compose(RxComposer.<String>handleHttpResponse()).test().assertErrorMessage("暂无网络连接，请检查您的网络");
    }
}
