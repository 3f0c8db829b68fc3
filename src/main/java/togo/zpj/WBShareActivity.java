/*
 * Inherits all of its behaviour from the share library's WBShareCallBackActivity and adds nothing.
 */
package togo.zpj;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
