/*
 * Binds filter rows, each with a title and two input fields (side 1 left, side 2 right), and
 * reports user actions through FilterListener. For each field, the item's input type picks a mode:
 * -1 makes it a non-focusable button that calls onFilterClick, -2 makes it a decimal entry with at
 * most two fraction digits, and any other value is applied as the raw InputType. Each watcher
 * added is stored in the field's tag under the field's id. On the next bind, removeWatcher
 * detaches it before the text is reset, so that reset is not reported for the new item.
 */
package com.lantanor.mall.adapter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.common.FilterBean;

import java.util.List;

public class FilterAdapter extends BaseQuickRCVAdapter<FilterBean, BaseViewHolder> {

    /**
     * Optional; every callback checks it for null, so events that arrive before setListener are
     * dropped.
     */
    private FilterListener listener;

    public FilterAdapter(List<FilterBean> list) {
        super(R.layout.item_rv_filter, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        AppCompatEditText etLeft = helper.getView(R.id.et_left);
        AppCompatEditText etRight = helper.getView(R.id.et_right);
        etLeft.setHint(item.getLeftHint());
        etRight.setHint(item.getRightHint());
        // Watchers from the previous bind of this recycled view must be removed before the setText
        // calls below. Otherwise the old watcher would send the item's stored value to the
        // listener as if the user had typed it.
        removeWatcher(etLeft);
        removeWatcher(etRight);
        // Empty or null stored values clear the field explicitly, so a recycled view does not keep
        // the previous row's text.
        if (!TextUtils.isEmpty(item.getLeftValue())) {
            etLeft.setText(item.getLeftValue());
        } else {
            etLeft.setText("");
        }
        if (!TextUtils.isEmpty(item.getRightValue())) {
            etRight.setText(item.getRightValue());
        } else {
            etRight.setText("");
        }
        // Click-only mode: the listener gets the adapter position at click time with side 1, and
        // no watcher is attached.
        if (item.getLeftInputType() == -1) {
            etLeft.setFocusable(false);
            etLeft.setFocusableInTouchMode(false);
            etLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterClick(helper.getAdapterPosition(), 1);
                    }
                }
            });
        } else {
            etLeft.setOnClickListener(null);
            etLeft.setFocusable(true);
            etLeft.setFocusableInTouchMode(true);
            // -2 is a marker here and is translated into number-with-decimal input; the same
            // marker is checked again inside the watcher.
            if (item.getLeftInputType() == -2) {
                etLeft.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                etLeft.setInputType(item.getLeftInputType());
            }
            TextWatcher leftWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    if (item.getLeftInputType() == -2) {
                        if (text.toString().contains(".")) {
                            // Keeps at most two digits after the point. For "12.345" the point is
                            // at index 2, and 6-1-2=3 > 2, so the text is cut to "12.34" and the
                            // cursor moves to the end.
                            if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                                text = text.toString().subSequence(0,
                                        text.toString().indexOf(".") + 3);
                                etLeft.setText(text);
                                etLeft.setSelection(text.length());
                            }
                        }
                        // A lone point becomes "0.".
                        if (text.toString().trim().equals(".")) {
                            text = "0" + text;
                            etLeft.setText(text);
                            etLeft.setSelection(text.length());
                        }
                        // A leading zero may only be followed by a point: "05" is reset to "0"
                        // with the cursor after it, while "0.5" is kept.
                        if (text.toString().startsWith("0")
                                && text.toString().trim().length() > 1) {
                            if (!text.toString().substring(1, 2).equals(".")) {
                                etLeft.setText(text.subSequence(0, 1));
                                etLeft.setSelection(1);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null && s != null) {
                        // Reports the trimmed final text with the position looked up when the
                        // change happens, not when the row was bound.
                        listener.onFilterTextChanged(helper.getAdapterPosition(), s.toString().trim(), 1);
                    }
                }
            };
            etLeft.addTextChangedListener(leftWatcher);
            // Saved so that removeWatcher can find and detach this exact instance on the next
            // bind.
            etLeft.setTag(etLeft.getId(), leftWatcher);
        }

        // The right field repeats the left field's logic with side 2.
        if (item.getRightInputType() == -1) {
            etRight.setFocusableInTouchMode(false);
            etRight.setFocusable(false);
            etRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterClick(helper.getAdapterPosition(), 2);
                    }
                }
            });
        } else {
            etRight.setOnClickListener(null);
            etRight.setFocusable(true);
            etRight.setFocusableInTouchMode(true);
                if (item.getRightInputType() == -2) {
                    etRight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }else{
                    etRight.setInputType(item.getRightInputType());
                }
            TextWatcher rightWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    if (item.getRightInputType() == -2) {
                        if (text.toString().contains(".")) {
                            if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                                text = text.toString().subSequence(0,
                                        text.toString().indexOf(".") + 3);
                                etRight.setText(text);
                                etRight.setSelection(text.length());
                            }
                        }
                        if (text.toString().trim().equals(".")) {
                            text = "0" + text;
                            etRight.setText(text);
                            etRight.setSelection(text.length());
                        }
                        if (text.toString().startsWith("0")
                                && text.toString().trim().length() > 1) {
                            if (!text.toString().substring(1, 2).equals(".")) {
                                etRight.setText(text.subSequence(0, 1));
                                etRight.setSelection(1);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null && s != null) {
                        listener.onFilterTextChanged(helper.getAdapterPosition(), s.toString().trim(), 2);
                    }
                }
            };
            etRight.addTextChangedListener(rightWatcher);
            etRight.setTag(etRight.getId(), rightWatcher);
        }
    }

    /**
     * Detaches and forgets the watcher stored under the field's own id; a field with no stored
     * watcher, such as one in click-only mode, is left as is.
     */
    private void removeWatcher(AppCompatEditText et) {
        Object old = et.getTag(et.getId());
        if (old instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) old);
            et.setTag(et.getId(), null);
        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks carry the adapter position and the side (1 left, 2 right); text changes arrive
     * already trimmed.
     */
    public interface FilterListener {
        void onFilterClick(int position, int type);

        void onFilterTextChanged(int position, String text, int side);
    }
}
