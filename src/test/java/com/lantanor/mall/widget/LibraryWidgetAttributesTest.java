package com.lantanor.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lantanor.mall.R;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A widget of com.melrovel.library takes the custom attributes its XML gives. */
@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetAttributesTest {

    @Test
    public void textTextArrowLayoutShowsTheTextsColourAndArrowItsAttributesGive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        assertNotNull(row.getmArrowTextView().getCompoundDrawables()[2]);

        // without the attributes: no texts, no arrow
        TextTextArrowLayout plain = new TextTextArrowLayout(activity, Robolectric.buildAttributeSet().build());
        assertEquals("", plain.getText());
        assertNull(plain.getmArrowTextView().getCompoundDrawables()[2]);
    }
}
