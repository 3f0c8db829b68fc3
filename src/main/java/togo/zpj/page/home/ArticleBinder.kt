/*
 * Binds one home-feed article to its list row: cover image, title, hashtag tags and type text.
 * Collect, share and row-click actions go to the ArticleDelegate passed in, whose methods the
 * binder also exposes through Kotlin delegation.
 */
package togo.zpj.page.home

import android.support.v7.widget.AppCompatCheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import togo.zpj.R
import togo.zpj.Utils.DimensionKit
import togo.zpj.Utils.OutlineProviders
import togo.zpj.Utils.setOutlineProviderCompat
import togo.zpj.foundation.TGItemViewBinder
import togo.zpj.foundation.TGViewHolder
import togo.zpj.foundation.asRounded

class ArticleBinder(delegate: ArticleDelegate)
    : TGItemViewBinder<ArticleInListModel>(), ArticleDelegate by delegate {

    override val itemViewRes: Int get() = R.layout.item_home_article

    override fun onBindViewHolder(item: ArticleInListModel, holder: TGViewHolder) {
        holder.containerView.findViewById<ImageView>(R.id.imgCover).apply {
            // Glide loads thumbUrl into the cover with corners rounded to 4 dp, converted to
            // pixels.
            Glide.with(this)
                .load(item.thumbUrl)
                .apply(RequestOptions().also { it.asRounded(DimensionKit.getDp(4)) })
                .into(this)
        }

        holder.containerView.findViewById<TextView>(R.id.tvTitle).text = item.title

        // Each tag becomes "#name", joined by spaces: tags a and b give "#a #b".
        holder.containerView.findViewById<TextView>(R.id.tvTags).text =
            item.tag.joinToString(separator = " ") { "#${it.name}" }

        holder.containerView.findViewById<TextView>(R.id.tvTypeText).text = item.typeText

        holder.containerView.findViewById<ImageView>(R.id.imgCover)
            .setOutlineProviderCompat(OutlineProviders.CORNER_4DP_ALPHA_2)

        // An unchecked box asks the delegate to collect and a checked one asks it to uncollect.
        // The box flips only when the delegate returns true, so a refused request leaves it
        // unchanged.
        holder.containerView.findViewById<AppCompatCheckedTextView>(R.id.viewCollect).setOnClickListener {
            if (onCollectArticle(item,
                    !holder.containerView.findViewById<AppCompatCheckedTextView>(R.id.viewCollect).isChecked)) {
                holder.containerView.findViewById<AppCompatCheckedTextView>(R.id.viewCollect).toggle()
            }
        }
        // Set on every bind so a recycled row shows this item's state. Setting isChecked does not
        // fire the click listener.
        holder.containerView.findViewById<AppCompatCheckedTextView>(R.id.viewCollect).isChecked = item.isCollect

        holder.containerView.findViewById<ImageView>(R.id.imgShare).setOnClickListener {
            onShareArticle(item)
        }

        holder.itemView.setOnClickListener {
            onClickArticle(item)
        }
    }

}
