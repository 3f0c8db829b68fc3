package togo.zpj.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import togo.zpj.Bean.CodeBean;
import togo.zpj.Engine.HomeEngine;
import togo.zpj.network.HttpMethods;

/**
 * The legacy engine path of GetCode: BeanFactory's HomeEngine posts a form through HttpUtil to the
 * host set by togo.api and maps the answer with BeanUtil.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {
    private HttpServer server;
    private final String api = System.getProperty("togo.api");

    @After
    public void stop() {
        if (api == null) {
            System.clearProperty("togo.api");
        } else {
            System.setProperty("togo.api", api);
        }
        server.stop(0);
    }

    @Test
    public void engineSendsTheFormToTheApiHostAndReadsTheBean() throws Exception {
        final List<String> requests = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean known = exchange.getRequestURI().getPath().equals("/api/VerifiedCode/");
            byte[] body = "{\"error\":0,\"message\":\"发送成功\",\"data\":{\"token\":\"t1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // HttpMethods fixes BASE_URL from togo.api when first used: let that happen before the
        // setting points at this test's server, so later tests of the Retrofit path are unaffected
        assertNotNull(HttpMethods.BASE_URL);
        System.setProperty("togo.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        Application app = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile", "13800000000"));
        params.add(new BasicNameValuePair("sign_token", "a b"));
        CodeBean bean = BeanFactory.getImpl(app, HomeEngine.class)
                .getCode(app, "https://api.service.example/api/VerifiedCode/", params, CodeBean.class);

        assertEquals("0", bean.error);
        assertEquals("t1", bean.data.token);
        assertEquals("POST /api/VerifiedCode/ application/x-www-form-urlencoded mobile=13800000000&sign_token=a%20b",
                requests.get(0));
        // a failed request gives no bean
        assertNull(BeanFactory.getImpl(app, HomeEngine.class).getCode(app, "https://api.service.example/missing", params, CodeBean.class));
    }
}
