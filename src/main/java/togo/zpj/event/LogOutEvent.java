/*
 * Marker event whose toString prints its simple class name under a LoginEvent label.
 */
package togo.zpj.event;

/*****************
 * 退出
 * *****************
 */

public class LogOutEvent {
    private String TAG = LogOutEvent.class.getSimpleName();

    @Override
    public String toString() {
        return "LoginEvent{" +
                "TAG='" + TAG + '\'' +
                '}';
    }
}
