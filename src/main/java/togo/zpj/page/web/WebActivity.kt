/*
 * Hosts WebFragment on a white status bar with the light-status-bar flag set, inflating the shared
 * container layout and placing the fragment into its middle_body slot.
 */
package togo.zpj.page.web

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.githang.statusbar.StatusBarCompat

import togo.zpj.R

class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        // The layout must be inflated before the transaction, because replace targets middle_body
        // inside it.
        setContentView(R.layout.common_activity)
        // The intent extras become the fragment's arguments, so the "web_url" extra reaches
        // WebFragment unchanged.
        supportFragmentManager.beginTransaction()
                .replace(R.id.middle_body, WebFragment().apply {
                    arguments = intent.extras
                })
                .commit()
    }

}
