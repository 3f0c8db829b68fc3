/*
 * Hosts PersonalUi in middle_body of the shared common_activity layout. The activity is handed to
 * MiddManager before the transaction, which goes through the platform fragmentManager, not the
 * support one.
 */
package togo.zpj.page.account

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import togo.zpj.MiddleUi.PersonalUi
import togo.zpj.R
import togo.zpj.UIManager.MiddManager

class AccountActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity)
        MiddManager.getInstance().setFragmentActvity(this)
        fragmentManager.beginTransaction()
                .replace(R.id.middle_body, PersonalUi())
                .commit()
    }

}
