/*
 * Shows the logged-in user's avatar, nickname and collection count, and offers a button that opens
 * another installed app at a given page, falling back to that app's store page. The count arrives
 * asynchronously. Its subscription is kept in disposable and cancelled in onDestroy, so a late
 * result cannot reach the views of a destroyed activity. The first fallback catches any launch
 * failure, and the store launch itself may also fail silently.
 */
package togo.zpj

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.githang.statusbar.StatusBarCompat

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.Disposable

import togo.zpj.Utils.OutlineProviders
import togo.zpj.Utils.setOutlineProviderCompat
import togo.zpj.model.ModelRepository

class CollectioActivity: AppCompatActivity() {

    /**
     * Null until onCreate subscribes. Held only so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        setContentView(R.layout.activity_collection_all)

        // Precondition: a user must already be logged in. If loginUser is null, the !! throws a
        // NullPointerException before any view is filled.
        val user = ModelRepository.profileDataSource.loginUser!!

        Glide.with(this)
            .load(user.avatar)
            .into(findViewById<CircleImageView>(R.id.imgAvatar))

        findViewById<TextView>(R.id.tvUsername).text = user.nickname

        // Each emitted count, for example 3, is written into the label text. The error handler is
        // empty, so a failed request leaves the label as the layout defined it.
        disposable = ModelRepository.profileDataSource.getCollectCount().subscribe({ count ->
            findViewById<TextView>(R.id.tvCollectCount).text = "已收藏${count}套作品"
        }, {

        })

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btnJumpTugou)
            .setOutlineProviderCompat(OutlineProviders.BACKGROUND_ALPHA_4)

        findViewById<TextView>(R.id.btnJumpTugou).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // An explicit component means only that exact activity in that package can receive the
            // intent. If it is absent, startActivity throws and the catch below runs.
            intent.component = ComponentName(
                "com.slices.togo",
                "com.tugou.app.decor.page.splash.SplashActivity"
            )
            // Passes the string under the key url for the target activity to read.
            intent.putExtra("url", "native://Collection")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(intent)
            } catch (exception: Exception) {
                // The target app is not installed, open its store page instead
                jumpToMarket()
            }

        }
    }

    private fun jumpToMarket() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.slices.togo"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // No app store either; the tap does nothing
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
