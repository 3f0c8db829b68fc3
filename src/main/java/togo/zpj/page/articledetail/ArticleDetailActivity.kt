/*
 * Gives the article detail screen a white status bar, loads common_activity and places an
 * ArticleDetailFragment in middle_body.
 */
package togo.zpj.page.articledetail

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.githang.statusbar.StatusBarCompat

import togo.zpj.R

class ArticleDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        setContentView(R.layout.common_activity)
        val fragment = ArticleDetailFragment().apply {
            // The intent extras become the fragment arguments unchanged, so the article id under
            // key id reaches the fragment.
            arguments = this@ArticleDetailActivity.intent.extras
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.middle_body, fragment)
            .commit()
    }
}
