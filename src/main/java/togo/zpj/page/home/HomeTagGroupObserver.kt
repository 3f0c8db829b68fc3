/*
 * Fills the home tab bar with the names of the tag groups, reveals the tab indicator and snaps it
 * to the first tab; a null list throws at the !!.
 */
package togo.zpj.page.home

import android.arch.lifecycle.Observer
import android.view.View

import togo.zpj.R
import togo.zpj.model.article.bean.TagGroupModel
import togo.zpj.widget.TextTabLayout

class HomeTagGroupObserver(private val fragment: HomeFragment) : Observer<List<TagGroupModel>?> {

    /**
     * 标签栏
     */
    override fun onChanged(tagGroups: List<TagGroupModel>?) {
        fragment.view!!.findViewById<TextTabLayout>(R.id.homeTabLayout).setTabs(tagGroups!!.map { it.name })
        fragment.view!!.findViewById<View>(R.id.tabIndicator).visibility = View.VISIBLE
        // The call is posted so that it runs after setTabs, once the new tabs can have been laid
        // out; immediate skips the animation.
        fragment.view!!.findViewById<TextTabLayout>(R.id.homeTabLayout).post {
            fragment.updateIndicatorPosition(0, true)
        }
    }

}
