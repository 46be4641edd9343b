/*
 * Installs InputFilter instances on an EditText to restrict what can be typed or pasted. Each
 * filter follows the InputFilter contract: null keeps the inserted text, "" drops it, and any
 * other text takes its place. The first three methods replace every filter already on the field.
 * The amount and edit filters go through addFilter, which appends to the current array, so calling
 * one of the first three afterwards removes them.
 */
package com.lantanor.mall.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextFilters {

    public static void disallowSpaces(EditText edittext){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted span is examined, so spaces already in the field stay. Pasting
                // "a b" inserts "ab".
                String text = source.subSequence(start, end).toString();
                String kept = text.replace(" ", "");
                return kept.equals(text) ? null : kept;
            }
        };
        edittext.setFilters(new InputFilter[]{filter});
    }

    public static void disallowSpecialChars(EditText edittext){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern runs on the whole source rather than on start..end, and a single
                // match drops the entire insertion. For example, pasting "abc!" inserts nothing.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        edittext.setFilters(new InputFilter[]{ filter });
    }

    public static void limitMaxValue(EditText edittext, int maxValue) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // The inserted text replaces the edited range of the existing text, giving the
                    // value the field would hold. For example, with max 100, "12" plus "3" gives 123
                    // and is rejected.
                    String input = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                            + dest.subSequence(dend, dest.length());
                    // Text that does not parse throws and is rejected below. This covers an empty
                    // result, a lone "-", and a value beyond int range such as "9999999999".
                    int inputValue = Integer.parseInt(input);

                    // The maximum itself is allowed: with max 100, typing "100" passes.
                    if (isGreaterOrEqual(maxValue, inputValue)) return null;
                } catch (Exception e) {
                    // Not a number: reject the input
                }
                return "";
            }
        };

        edittext.setFilters(new InputFilter[]{filter});
    }


    /**
     * Money input: digits with grouping commas (as StringUtils.formatMoney writes them) and at most
     * two decimals. Added to the field's filters, unlike the methods above.
     */
    public static void applyAmountFilter(EditText edittext) {
        addFilter(edittext, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // Checks the whole would-be text. "1,234.5" passes, while "1.234" (three decimals)
                // and "1.2.3" fail, and the insertion is dropped.
                return result.matches("[0-9,]*(\\.[0-9]{0,2})?") ? null : "";
            }
        });
    }

    /**
     * Drops spaces and line breaks from what is typed; the field's other filters stay.
     */
    public static void applyEditFilter(EditText edittext) {
        addFilter(edittext, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // \s also strips tabs and newlines, which disallowSpaces keeps.
                String kept = text.replaceAll("\\s", "");
                return kept.equals(text) ? null : kept;
            }
        });
    }

    private static void addFilter(EditText edittext, InputFilter filter) {
        // Copies the current filters into an array one slot longer and puts the new filter last,
        // because setFilters replaces the whole array.
        InputFilter[] old = edittext.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        edittext.setFilters(filters);
    }

    private static boolean isGreaterOrEqual(int num1, int num2) {
        return num1 >= num2;
    }
}
