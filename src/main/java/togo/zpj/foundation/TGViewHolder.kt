/*
 * Wraps a row view as a RecyclerView holder that exposes it as containerView for Kotlin view
 * lookups.
 */
package togo.zpj.foundation

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

class TGViewHolder(
        override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer
