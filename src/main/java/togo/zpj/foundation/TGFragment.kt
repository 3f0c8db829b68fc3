/*
 * Base fragment that inflates getLayoutRes, then in onViewCreated runs onViewPrepared and
 * onAllThingsDone before subscribing to the view model's share, navigation and toast signals.
 * Subclasses must assign viewModel by then, since the subscriptions read it right after and an
 * unset lateinit throws. Lifecycle callbacks are forwarded to VdsAgent, and a Bundle extension
 * reads typed values that may be stored as text.
 */
package togo.zpj.foundation

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import togo.zpj.MiddleUi.ShareUi

/**
 * Description: 内部页面的基类 Fragment
 */
@Instrumented
abstract class TGFragment<VM : TGViewModel> : Fragment() {

    lateinit var viewModel: VM
        protected set

    abstract fun getLayoutRes(): Int

    abstract fun onViewPrepared(view: View, savedInstanceState: Bundle?)

    @Deprecated("改用 Router")
    private inline fun <reified T : Any> navigateToActivity() =
        startActivity(Intent(context, T::class.java))

    @Deprecated("改用 Router")
    private inline fun <reified T : Any> navigateToActivity(block: Intent.() -> Unit) =
        startActivity(Intent(context, T::class.java).also(block))

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 界面视图容器的初始化，应该在这一步
        onViewPrepared(view, savedInstanceState)

        // 在这一步，界面视图容器的初始化，以及ViewModel的初始化都完成好了。
        // 所有的事情都可以打开了~
        onAllThingsDone()

        // A null share model is ignored; otherwise the share page opens with the model's four
        // fields.
        viewModel.shareSignal.observe(this, Observer { model ->
            model?.let { share(it) }
        })

        viewModel.navigator.observe(this, Observer { info ->
            info?.let {
                // Every extra is put as its string form, for example 5 becomes "5", so receivers
                // must read strings or use the get helper below.
                val intent = Intent(requireContext(), it.pageClz)
                if (it.params.isNotEmpty()) {
                    it.params.forEach { (k, v) ->
                        intent.putExtra(k, "$v")
                    }
                }
                // A request code of 0, the default, starts without a result; any other value comes
                // back in onActivityResult.
                if (it.requestCode == 0) {
                    startActivity(intent)
                } else {
                    startActivityForResult(intent, it.requestCode)
                }
            }
        })

        viewModel.toaster.observe(this, Observer { toast ->
            toast?.let {
                it.show()
                VdsAgent.showToast(it)
            }
        })
    }

    /**
     * Runs before the signal observers are attached; overrides must call super.
     */
    @CallSuper
    open fun onAllThingsDone() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    private fun share(model: ShareModel) {
        val bundle = Bundle()
        bundle.putString(ShareUi.TITLE, model.title)
        bundle.putString(ShareUi.DES, model.description)
        bundle.putString(ShareUi.TAGURL, model.url)
        bundle.putString(ShareUi.IMAGE, model.image)
        val intent = Intent(activity, ShareUi::class.java)
        // The share screen receives the four fields packed in a nested Bundle under the key
        // shareBundle.
        intent.putExtra("shareBundle", bundle)
        startActivity(intent)
    }

    /**
     * 如果Bundle为null, 或者key不存在，或者类型不匹配，则返回默认值。
     */
    fun <T : Any> Bundle?.get(key: String, default: T): T {
        // A null bundle returns the default; the runtime type of default picks the branch, so it
        // also sets the expected type.
        if (this == null) return default
        var value: T = default

        when (default) {
            is String -> {
                value = getString(key, default) as T
            }
            is Int -> {
                // A stored 0 counts as absent and falls back to a string parsed through Float, so
                // "3.7" gives 3; non-numeric text throws NumberFormatException.
                val number = getInt(key)
                    .takeIf { it != 0 }
                    ?: getString(key)?.toFloat()?.toInt()
                if (number != null) {
                    value = number as T
                }
            }
            is Float -> {
                val text = getString(key)
                // Parsed text serves as getFloat's fallback, so a stored float wins and text fills
                // in when the key holds a string; the types below repeat this.
                value = getFloat(
                    key,
                    text?.toFloat() ?: default
                ) as T
            }
            is Boolean -> {
                val text = getString(key)
                // toBoolean is true only for "true" ignoring case, so other text gives false, not
                // the default.
                value = getBoolean(
                    key,
                    text?.toBoolean() ?: default
                ) as T
            }
            is Double -> {
                val text = getString(key)
                value = getDouble(
                    key,
                    text?.toDouble() ?: default
                ) as T
            }
            is Byte -> {
                val text = getString(key)
                value = getByte(
                    key,
                    text?.toByte() ?: default
                ) as T
            }
            is Long -> {
                val text = getString(key)
                value = getLong(
                    key,
                    text?.toLong() ?: default
                ) as T
            }
            is Short -> {
                val text = getString(key)
                value = getShort(
                    key,
                    text?.toShort() ?: default
                ) as T
            }
            is Char -> {
                value = getChar(key, default) as T
            }
            else -> throw RuntimeException() // 不支持的数据类型
        }

        return value
    }
}
