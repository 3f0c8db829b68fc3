/*
 * Dialog that collects a mobile number and a captcha to bind the account described by five
 * strings: open id, union id, nickname, avatar and entry. It must be built through of(), which
 * packs those strings into the arguments that onCreateDialog reads back. The views only forward
 * input to BindWeChatViewModel. Its LiveData streams drive toasts, the captcha button's countdown
 * and, on signal, the listener callback followed by dismissal. setConfirmListener must be called
 * before a signal arrives, and the confirm button is re-evaluated after every edit to either
 * field.
 */
package togo.zpj.MiddleUi

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import togo.zpj.R

class BindWeChatDialog : DialogFragment() {

    /**
     * Obtained through ViewModelProviders scoped to this fragment, so the same instance is
     * returned when the dialog is rebuilt after a configuration change.
     */
    private lateinit var viewModel: BindWeChatViewModel

    /**
     * lateinit: if signal fires before setConfirmListener was called, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ConfirmListener

    /**
     * Returns this so the call can be chained, as in of(...).setConfirmListener(l).
     */
    fun setConfirmListener(confirmListener: ConfirmListener): BindWeChatDialog {
        listener = confirmListener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.ModernDialog)

        val dialogView = View.inflate(requireActivity(), R.layout.dialog_bind, null)
        builder.setView(dialogView)

        val fieldMobile = dialogView.findViewById<EditText>(R.id.fieldMobile)
        val imgClearPhone = dialogView.findViewById<View>(R.id.imgClearPhone)

        val fieldCaptcha = dialogView.findViewById<EditText>(R.id.fieldCaptcha)

        val imgClearCaptcha = dialogView.findViewById<View>(R.id.imgClearCode)

        val tvVerifyCode = dialogView.findViewById<TextView>(R.id.tvVerifyCode)

        val tvConfirm = dialogView.findViewById<View>(R.id.tvConfirm)

        // Requires the bundle set by of(). A fragment created any other way throws here.
        val arguments = arguments!!

        // The factory runs only when no view model exists yet for this fragment. Each !! throws if
        // its key is missing, and the nickname key feeds the name parameter.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val openId = arguments.getString("open_id")!!
                val unionId = arguments.getString("union_id")!!
                val nickname = arguments.getString("nickname")!!
                val avatar = arguments.getString("avatar")!!
                val entry = arguments.getString("entry")!!
                return BindWeChatViewModel(
                    openId = openId,
                    unionId = unionId,
                    name = nickname,
                    avatar = avatar,
                    entry = entry
                ) as T
            }
        })[BindWeChatViewModel::class.java]

        // Null values are skipped. Each non-null toaster value is shown once per emission the
        // observer receives.
        viewModel.toaster.observe(this, Observer { it?.show() })

        // The emitted value is ignored. Any emission notifies the listener first and then closes
        // the dialog.
        viewModel.signal.observe(this, Observer {
            listener.onConfirm()
            dismiss()
        })

        // Null means no countdown is running, so the button shows its send label and accepts taps.
        // A value such as 42 is shown as "42" with the button disabled, so no new captcha can be
        // requested until the value returns to null.
        viewModel.countdown.observe(this, Observer {
            if (it == null) {
                tvVerifyCode.text = "发送验证码"
                tvVerifyCode.isEnabled = true
            } else {
                tvVerifyCode.text = it.toString()
                tvVerifyCode.isEnabled = false
            }
        })

        imgClearPhone.setOnClickListener {
            // Clearing the text fires the mobile watcher, so the confirm button is re-evaluated
            // after a clear as well.
            fieldMobile.text.clear()
        }

        imgClearCaptcha.setOnClickListener {
            fieldCaptcha.text.clear()
        }

        fieldMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Reads both fields rather than just s, so the enabled state always reflects the
            // current pair of inputs.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvConfirm.isEnabled = viewModel.canConfirm(
                    fieldMobile.text.toString(),
                    fieldCaptcha.text.toString()
                )
            }

        })

        fieldCaptcha.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Mirrors the mobile watcher so that edits in either field give the same result.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvConfirm.isEnabled = viewModel.canConfirm(
                    fieldMobile.text.toString(),
                    fieldCaptcha.text.toString()
                )
            }

        })

        // Passes both fields as they read at the moment of the tap. Success is reported back
        // through signal, not here.
        tvConfirm.setOnClickListener {
            viewModel.onClickBind(fieldMobile.text.toString(), fieldCaptcha.text.toString())
        }

        tvVerifyCode.setOnClickListener {
            viewModel.onClickSendCaptcha(fieldMobile.text.toString())
        }

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog

        if (dialog != null) {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            // Sets the width to 75% of the screen width, for example 1080 px gives 810 px, while
            // the height wraps the content.
            val width = (metrics.widthPixels * 0.75).toInt()
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    companion object {

        /**
         * The argument order (avatar before name) differs from the view model's constructor. The
         * values are stored under the same keys onCreateDialog reads, with name going under
         * nickname.
         */
        @JvmStatic
        fun of(
            openId: String,
            unionId: String,
            avatar: String,
            name: String,
            entry: String
        ): BindWeChatDialog {
            val fragment = BindWeChatDialog()
            val bundle = Bundle()
            bundle.putString("open_id", openId)
            bundle.putString("union_id", unionId)
            bundle.putString("nickname", name)
            bundle.putString("avatar", avatar)
            bundle.putString("entry", entry)
            fragment.arguments = bundle
            return fragment
        }
    }
}
