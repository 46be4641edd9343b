/*
 * Robolectric tests that build widgets inside a fresh Activity, give them XML attributes through
 * Robolectric.buildAttributeSet, then measure them, touch them or set content and assert on text,
 * colours, pixel sizes, keyboard state and listener calls. Each test builds its own Activity and
 * views, so no state is shared between tests; drag is the only helper and feeds SmartScrollView
 * one complete touch gesture.
 */
package com.lantanor.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.layout.ArrowExpandLayout;
import com.lantanor.mall.ui.widget.view.MultiInputLinearLayout;
import com.lantanor.mall.ui.widget.view.NumberRunningTextView;
import com.lantanor.mall.ui.widget.view.SmartScrollView;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.ui.widget.layout.ImageTextArrowLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.layout.TextTextTextLayout;
import com.melrovel.library.util.BigDecimalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A widget of com.melrovel.library takes the custom attributes its XML gives; library helpers and the app's own views do what their callers ask. */
@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetAttributesTest {

    @Test
    public void textTextArrowLayoutShowsTheTextsColourAndArrowItsAttributesGive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attribute values are given as strings, as they would appear in XML; the colour has alpha
        // ff, so it must equal Color.parseColor("#3daa98"), which treats a six-digit colour as
        // fully opaque.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ttaText, "配送方式")
                .addAttribute(R.attr.ttaArrowText, "快递")
                .addAttribute(R.attr.ttaArrowTextColor, "#ff3daa98")
                .addAttribute(R.attr.ttaHasArrow, "true")
                .build();
        TextTextArrowLayout row = new TextTextArrowLayout(activity, attrs);
        assertEquals("配送方式", row.getText());
        assertEquals("快递", row.getArrowText());
        assertEquals(Color.parseColor("#3daa98"), row.getmArrowTextView().getCurrentTextColor());
        // getCompoundDrawables returns left, top, right, bottom, so index 2 checks that the arrow
        // drawable sits at the end of the arrow text.
        assertNotNull(row.getmArrowTextView().getCompoundDrawables()[2]);

        // without the attributes: no texts, no arrow
        TextTextArrowLayout plain = new TextTextArrowLayout(activity, Robolectric.buildAttributeSet().build());
        // An empty attribute set must give an empty string, not null, and no right-hand drawable.
        assertEquals("", plain.getText());
        assertNull(plain.getmArrowTextView().getCompoundDrawables()[2]);
    }

    @Test
    public void pickerOutputPathIsAnAbsolutePathInAnExistingFolder() {
        // Reads the default outputPath of a fresh PickerOptions without launching anything, so the
        // test covers only the path the options start with.
        String outputPath = new PickerLauncher.PickerOptions().outputPath;
        // The path is passed as the failure message so that a bad path shows up in the report.
        assertTrue(outputPath, new File(outputPath).isAbsolute());
        assertTrue(new File(outputPath).getParentFile().isDirectory());
    }

    @Test
    public void multiplyingByAStringRoundsToTheScaleAsked() {
        // scale 0 rounds half-up to a whole number: a 16:9 banner on a 1080 wide screen, a 12.5% rate
        assertEquals(608, BigDecimalUtils.multiplyToInt(1080, "0.5625", 0));
        // 1080 × 0.5625 = 607.5 and 100 × 0.125 = 12.5 both fall exactly halfway; only half-up
        // gives 608 and 13, because half-even would give 12 for the second and truncation would
        // give 607 and 12.
        assertEquals(13, BigDecimalUtils.multiplyIntByString(100, "0.125", 0));
    }

    @Test
    public void textTextTextLayoutInANarrowParentKeepsWithinItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextTextTextLayout row = new TextTextTextLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tttLeftText, "快递单号")
                .addAttribute(R.attr.tttRightText, "复制")
                .build());
        row.setMiddleText("SF1234567890123456789");
        // The first, unbounded pass yields the row's natural width with the long middle text.
        row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int parentWidth = row.getMeasuredWidth() - 10;
        // An AT_MOST limit 10 px under that natural width forces the row to shrink its content
        // rather than overflow.
        row.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertTrue("width " + row.getMeasuredWidth(), row.getMeasuredWidth() <= parentWidth);
    }

    @Test
    public void multiInputLinearLayoutKeepsTheSystemKeyboardDownOnFocus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With showSoftInputOnFocus false, focusing the edit text does not bring up the system
        // keyboard.
        assertFalse(new MultiInputLinearLayout(activity).getEditText().getShowSoftInputOnFocus());
    }

    @Test
    public void smartScrollViewReportsTheEdgeItIsDraggedAgainst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 1000 px child in a 200 px viewport leaves a scroll range of 0 to 800.
        SmartScrollView scroll = new SmartScrollView(activity, Robolectric.buildAttributeSet().build());
        View content = new View(activity);
        content.setMinimumHeight(1000);
        scroll.addView(content);
        scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        List<String> edges = new ArrayList<>();
        // Each edge callback is appended in order, and the asserts read only the last entry, so
        // the listener may fire more than once per drag.
        scroll.setScanScrollChangedListener(new SmartScrollView.ScrollEdgeListener() {
            @Override
            public void onBottom() {
                edges.add("bottom");
            }

            @Override
            public void onTop() {
                edges.add("top");
            }
        });
        // Moving the finger down from y 50 to 150 while at scroll 0 pulls against the top edge.
        drag(scroll, 50, 150);
        assertEquals("top", edges.get(edges.size() - 1));
        // 800 = 1000 − 200 is the last scroll offset, so the drag that follows, from y 150 up to
        // 50, pushes against the bottom.
        scroll.scrollTo(0, 800);
        drag(scroll, 150, 50);
        assertEquals("bottom", edges.get(edges.size() - 1));
    }

    /**
     * All four events share one down time so they form a single gesture; two moves, to the
     * midpoint and then the end, 10 ms apart, give the view a scroll delta, and x stays at 50,
     * inside the 100 px width.
     */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void multiInputLinearLayoutShowsItsTextAtTheSizeGivenOnADenseScreen() {
        // xxhdpi sets a density of 3, so with the default font scale each sp is 3 px.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiInputLinearLayout plain = new MultiInputLinearLayout(activity);
        // 16sp by default, 3 pixels a point
        assertEquals(48f, plain.getTextView().getTextSize(), 0.5f);
        assertEquals(48f, plain.getEditText().getTextSize(), 0.5f);
        MultiInputLinearLayout sized = new MultiInputLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.multi_input_linear_layout_label_text_size, "12sp")
                .build());
        // 12sp × 3 = 36 px for the label; the edit text is asserted at 42 px, which is 14sp, so
        // giving only the label size also changes the edit text from 48.
        assertEquals(36f, sized.getTextView().getTextSize(), 0.5f);
        assertEquals(42f, sized.getEditText().getTextSize(), 0.5f);
    }

    @Test
    public void multiInputLinearLayoutTappedOutsideIdCardModeOpensTheSystemKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiInputLinearLayout field = new MultiInputLinearLayout(activity);
        // Attaching the field to the window lets a click take focus and reach the
        // InputMethodManager.
        activity.setContentView(field);
        field.getEditText().performClick();
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Outside id-card mode no popup keypad may be shown in place of the system keyboard.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void multiInputLinearLayoutInIdCardModeClosesItsKeypadOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiInputLinearLayout field = new MultiInputLinearLayout(activity);
        // Id-card mode is set before the field is attached, and then the main looper is drained so
        // posted work has run before the click.
        field.setIdCard(true);
        activity.setContentView(field);
        shadowOf(Looper.getMainLooper()).idle();
        field.getEditText().performClick();
        // The most recent popup window the application shows is taken to be the keypad opened by
        // the click.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keypad.isShowing());
        // Back is sent through the activity as a down and up pair, as a hardware key would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(keypad.isShowing());
        // The keypad handles back, so the activity must not start finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void numberRunningTextViewInIntegerModeShowsTextThatIsNoNumberAsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // number_mode "1" selects integer mode.
        NumberRunningTextView count = new NumberRunningTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.number_mode, "1")
                .build());
        // Text that cannot be parsed as a number, such as "--" or the empty string, must be shown
        // unchanged rather than animated or rejected.
        count.setContent("--");
        assertEquals("--", count.getText().toString());
        count.setContent("");
        assertEquals("", count.getText().toString());
    }

    @Test
    public void imageTextArrowLayoutWithWrapContentWidthTakesItsContentWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageTextArrowLayout row = new ImageTextArrowLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itaText, "我的订单")
                .build());
        // AT_MOST 1080 stands for a wrap_content row inside a 1080 px wide parent.
        row.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertTrue("width " + row.getMeasuredWidth(), row.getMeasuredWidth() > 0 && row.getMeasuredWidth() <= 1080);
        // Child 1, the text, must get a positive max width so that it cannot push the row past its
        // limit.
        assertTrue(((TextView) row.getChildAt(1)).getMaxWidth() > 0);
        // An UNSPECIFIED pass gives no width bound at all, yet the row must still measure above
        // zero and keep a positive max width on its text.
        row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertTrue("width " + row.getMeasuredWidth(), row.getMeasuredWidth() > 0);
        assertTrue(((TextView) row.getChildAt(1)).getMaxWidth() > 0);
    }

    @Test
    public void arrowExpandLayoutGivenNewContentShowsItCollapsedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrowExpandLayout layout = new ArrowExpandLayout(activity);
        // Measuring a short text first, then new five-line text at the same 300 px width, checks
        // that fresh content does not keep the state of the earlier content.
        layout.setContent("短评");
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.setContent("面料柔软\n版型很好\n尺码合适\n颜色正\n发货快");
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(2, layout.getChildCount());
        assertTrue("height " + layout.getMeasuredHeight(), layout.getMeasuredHeight() > 0);
        // Five lines against a limit of 3 means the first child is collapsed, so the second child
        // stays visible.
        assertEquals(3, ((TextView) layout.getChildAt(0)).getMaxLines());
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
    }
}
