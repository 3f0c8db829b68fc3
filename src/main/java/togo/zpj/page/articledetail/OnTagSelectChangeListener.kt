/*
 * Receives each single-choice pick as a (section id, tag) pair.
 */
package togo.zpj.page.articledetail

interface OnTagSelectChangeListener {

    fun onChanged(selected: Pair<Int, TagModel>)

}
