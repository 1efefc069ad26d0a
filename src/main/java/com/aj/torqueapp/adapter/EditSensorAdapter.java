/*
 * Binds name/value rows of a sensor edit form. Editable rows act either as pickers, which are not
 * focusable and report a tap as a child click, or as text fields limited by an input type, an
 * allowed-character set or nothing. Editable rows also get a filter that drops a typed "+".
 * Read-only rows are made unfocusable and hide their arrow.
 */
package com.aj.torqueapp.adapter;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.EditSensorBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EditSensorAdapter extends BaseQuickAdapter<EditSensorBean, BaseViewHolder> {

    public EditSensorAdapter(int layoutResId, @Nullable List<EditSensorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final EditSensorBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView iv_arrow = helper.getView(R.id.iv_arrow);
        final EditText editText = helper.getView(R.id.edit_text);
        editText.setText(item.getValue());

        if (item.isEditable()) {
            if (item.isSpinner()) {
                // Without focus a tap opens no keyboard. The click goes to the child-click
                // listener registered below, so the owner can offer a choice instead.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                helper.addOnClickListener(R.id.edit_text);
            } else {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                // Putting the cursor after the current value makes typing append. For example, a
                // value of "12" puts the cursor at index 2.
                editText.setSelection(editText.getText().toString().length());//设置光标到末尾
            }
            // A positive input type takes priority. The filter string is used only when the input
            // type is zero or less; with neither, the field takes plain text.
            if (item.getInputType() > 0) {
                editText.setInputType(item.getInputType());
                editText.setHint(R.string.biao_hint_onlynum);
            } else if (item.getFilter().length() > 0) {
                //仅允许输入filter字符串中的字符
                editText.setKeyListener(DigitsKeyListener.getInstance(item.getFilter()));
                editText.setHint(R.string.biao_hint_onlychar);
            } else {
                // A recycled row may still carry another item's input type, key listener and hint.
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint(null);
            }
            iv_arrow.setVisibility(View.VISIBLE);
            //输入框设置过滤器：屏蔽“+”输入；
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning "" drops the inserted text, while returning null accepts it as
                    // typed.
                    if (source.equals("+")) {
                        return "";//表示光标不动，不输入；
                    }
                    return null;
                }
            }});
        } else {
            // In read-only rows the field is not focusable in either touch or non-touch mode, so
            // its value cannot be edited.
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            iv_arrow.setVisibility(View.GONE);
        }
    }
}
