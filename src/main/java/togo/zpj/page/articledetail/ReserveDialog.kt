/*
 * Shows a reservation dialog in which the user enters a phone number, picks a city from a
 * drop-down popup and submits, with all data and network work delegated to a ReserveViewModel. The
 * view model is created in onAttach with the "entry" argument, so the dialog must be built through
 * of(). onCreateDialog then wires the view model's LiveData to the views and the button and city
 * clicks back to the view model. A successful submission closes the dialog, and onDismiss reports
 * through the registered listener whether the confirm button was pressed.
 */
package togo.zpj.page.articledetail

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.Toast

import togo.zpj.R
import togo.zpj.Utils.DimensionKit

class ReserveDialog : DialogFragment() {

    companion object {

        /**
         * Puts the entry type under the "entry" key, which onAttach reads back with non-null
         * assertions, so a dialog not built here fails on attach.
         */
        @JvmStatic
        fun of(entryType: String): ReserveDialog {
            val dialog = ReserveDialog()
            dialog.arguments = Bundle().apply {
                putString("entry", entryType)
            }
            return dialog
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A custom factory is needed because ReserveViewModel takes a constructor argument;
        // scoping it to this fragment keeps the same instance across configuration changes.
        val provider = ViewModelProviders.of(this, object: ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ReserveViewModel(arguments!!.getString("entry")!!) as T
            }
        })
        viewModel = provider.get(ReserveViewModel::class.java)
        viewModel.toast.observe(this, android.arch.lifecycle.Observer {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Becomes true once confirm is clicked, even if the request later fails, and is passed to the
     * dismiss listener.
     */
    private var closeBySubmit = false

    private lateinit var viewModel: ReserveViewModel

    @SuppressLint("CheckResult")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.ModernDialog)
        val contentView = View.inflate(requireActivity(), R.layout.dialog_reserve, null)
        builder.setView(contentView)

        // Pre-fills the number held by the view model, which starts as the logged-in user's mobile
        // or the last submitted value.
        val fieldPhoneNumber = contentView.findViewById<EditText>(R.id.fieldPhoneNumber).apply {
            setText(viewModel.phoneNumber)
        }
        val tvCity = contentView.findViewById<CheckedTextView>(R.id.tvCity)

        // observers
        viewModel.run {
            cityName.observe(this@ReserveDialog, Observer {
                // 显示选择的城市
                tvCity.text = it
                tvCity.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor))
            })
            toast.observe(this@ReserveDialog, Observer {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            })
            // Fires only after the reservation request succeeds, so failures keep the dialog open.
            closeSignal.observe(this@ReserveDialog, Observer {
                // 预约成功, 关闭对话框
                dismiss()
            })
        }

        // listeners
        contentView.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // The view model stores this number before sending it, so it is kept if the dialog is
            // rebuilt.
            viewModel.onClickReserve(fieldPhoneNumber.text.toString())
            closeBySubmit = true
        }
        tvCity.setOnClickListener { view ->

            val cityList = viewModel.cityList
            // The city list stays null until the asynchronous fetch started in the view model's
            // init completes.
            if (cityList == null) {
                Toast.makeText(context, "尚未获取到城市, 请稍后再试", Toast.LENGTH_SHORT)
                        .show()
                return@setOnClickListener
            }

            // Checked marks the field while the popup is open; the popup's dismiss listener clears
            // it again.
            tvCity.isChecked = true
            // The popup is as wide as the city field and drops 5 dp below it.
            CityPopup(requireActivity(), tvCity.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        setOnCitySelectedListener { viewModel.onSelectCity(it) }
                        setOnDismissListener { tvCity.isChecked = false }
                    }
                    .run {
                        // 设置城市数据源
                        setup(viewModel.selectedCityId, cityList)
                        // 显示
                        showAsDropDown(view, 0, DimensionKit.getDp(5))
                    }
        }

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

        // Runs on every dismissal, including back press or outside touch, where the flag is still
        // false.
        onDismissListener?.invoke(closeBySubmit)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window!!.setLayout(DimensionKit.getDisplayWidth(requireContext()) * 3 / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private var onDismissListener: ((closeBySubmit: Boolean) -> Unit)? = null
    fun setDismissListener(onDismiss: (closeBySubmit: Boolean) -> Unit) {
        this.onDismissListener = onDismiss
    }

}
