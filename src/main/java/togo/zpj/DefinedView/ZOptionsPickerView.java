/*
 * Shows a bottom-anchored dialog with two NumberPickers fed from item lists, each label being
 * String.valueOf of an item. setPicker fills the first wheel and, when a second-level list is
 * given, shows the second wheel filled with the first sublist; in linkage mode, turning the first
 * wheel refills the second with the sublist at the new index. Confirm dismisses and reports both
 * indexes, the second as 0 when there is no second list. The wrap flags from setCyclic are stored
 * so setValues can reapply them each time a wheel is refilled.
 */
package togo.zpj.DefinedView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import togo.zpj.R;

/**
 * 底部选择器：一列，或两列联动（第二列随第一列的选中项换成它的子列表）。
 * 点确定时回调选中的位置，第三个位置恒为 0。
 */
public class ZOptionsPickerView<T> extends Dialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final TextView mTitle;
    private final NumberPicker mOptions1;
    private final NumberPicker mOptions2;
    private ArrayList<ArrayList<T>> mOptions2Items;
    /**
     * mLinkage decides whether the second wheel follows the first; without it the second wheel
     * keeps showing the first sublist whatever the first wheel shows.
     */
    private boolean mLinkage;
    private boolean mCyclic1;
    private boolean mCyclic2;
    private OnOptionsSelectListener mListener;

    public ZOptionsPickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picker_options);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitle = (TextView) findViewById(R.id.picker_title);
        mOptions1 = (NumberPicker) findViewById(R.id.picker_options1);
        mOptions2 = (NumberPicker) findViewById(R.id.picker_options2);
        mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage && mOptions2Items != null) {
                    // mOptions2Items is indexed by the first wheel's value, so it needs one
                    // sublist per first-level item.
                    setValues(mOptions2, mOptions2Items.get(newVal));
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.picker_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = (Button) findViewById(R.id.picker_confirm);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onOptionsSelect(mOptions1.getValue(), mOptions2Items == null ? 0 : mOptions2.getValue(), 0);
                }
            }
        });
    }

    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        mOptions2Items = options2Items;
        mLinkage = linkage;
        setValues(mOptions1, options1Items);
        mOptions2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        if (options2Items != null) {
            // The second wheel starts on the first sublist, matching the value 0 that setValues
            // has just given the first wheel.
            setValues(mOptions2, options2Items.get(0));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic1 = cyclic1;
        mCyclic2 = cyclic2;
        mOptions1.setWrapSelectorWheel(cyclic1);
        mOptions2.setWrapSelectorWheel(cyclic2);
    }

    public void setSelectOptions(int option1, int option2) {
        mOptions1.setValue(option1);
        if (mOptions2Items != null) {
            if (mLinkage) {
                // The second wheel is refilled before its value is set because in linkage mode its
                // range depends on option1; set first, option2 would be checked against the old
                // sublist's range.
                setValues(mOptions2, mOptions2Items.get(option1));
            }
            mOptions2.setValue(option2);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    private void setValues(NumberPicker picker, List<T> items) {
        // An empty list still gets one blank entry so the max value is never below the min 0; for
        // items [a, b], values is [a, b] and the range is 0..1.
        String[] values = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        }
        // the old labels must go before the range shrinks below their count
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        // a new range resets the wheel's wrapping
        picker.setWrapSelectorWheel(picker == mOptions1 ? mCyclic1 : mCyclic2);
    }
}
