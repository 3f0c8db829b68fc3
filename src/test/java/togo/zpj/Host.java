package togo.zpj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import togo.zpj.Engine.BaseFragment;
import togo.zpj.UIManager.MiddManager;

/**
 * The activity that hosts the screens under test, set up as page/account/AccountActivity sets
 * itself up for MiddManager; and what those tests share.
 */
public class Host extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        MiddManager.getInstance().setFragmentActvity(this);
    }

    /** A new host showing the screen cls, opened through MiddManager as the app opens its screens. */
    public static Host open(Class<? extends BaseFragment> cls, Bundle args) {
        MiddManager.getInstance().getHistory().clear();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MiddManager.getInstance().changeUI(cls, args, 0, 0, 0, 0);
        idle();
        return host;
    }

    /** A new host showing the support fragment f. */
    public static Host show(Fragment f) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.middle_body, f).commitNow();
        idle();
        return host;
    }

    @SuppressWarnings("unchecked")
    public static <T> T current() {
        return (T) MiddManager.getInstance().getCurrentUi();
    }

    /** Runs what is due on the main looper, a frame included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** What a pull on the list does: the refresh indicator shows and the listener runs. */
    public static void pull(SwipeRefreshLayout refresh) {
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
    }

    public static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown under v, each followed by "|". */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    public static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** The last SMS code the backend sent to mobile. */
    public static String smsCode(String mobile) {
        return JsonParser.parseString(Stand.admin("code?mobile=" + mobile)).getAsJsonObject()
                .getAsJsonObject("data").get("code").getAsString();
    }

    /** The backend's row of table whose key has value, or null. */
    public static JsonObject row(String table, String key, String value) {
        JsonObject state = JsonParser.parseString(Stand.admin("state?table=" + table)).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("data")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }
}
