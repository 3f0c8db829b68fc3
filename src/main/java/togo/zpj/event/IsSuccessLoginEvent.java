/*
 * Event carrying one login outcome flag, fixed when the event is constructed.
 */
package togo.zpj.event;

/*****************
 * 是否登录成功
 * *****************
 */

public class IsSuccessLoginEvent {
    private boolean isSuccess = false;

    public IsSuccessLoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
