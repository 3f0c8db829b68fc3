/*
 * Hosts a BridgeWebFragment in the shared common_activity layout, painting the status bar white
 * and handing the launching intent's extras to the fragment as its arguments.
 */
package togo.zpj.page.bridge

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.githang.statusbar.StatusBarCompat

import togo.zpj.R

class BridgeWebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        setContentView(R.layout.common_activity)

        val fragment = BridgeWebFragment().apply {
            arguments = intent.extras
        }
        // replace puts the fragment into middle_body.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.middle_body, fragment)
        }.commit()
    }
}
