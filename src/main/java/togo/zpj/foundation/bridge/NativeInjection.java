/*
 * Host services the web view calls into: login prompt, toasts, ware info dialog.
 */
package togo.zpj.foundation.bridge;

import com.tugou.app.decor.bridge.bean.WareInfoDialogModel;

public interface NativeInjection {

    void showLogin(String source);

    void toast(String msg);

    void showWareInfoDialog(WareInfoDialogModel infoDialogModel);
}
