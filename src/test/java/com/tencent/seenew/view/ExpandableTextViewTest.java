/*
 * Fills an ExpandableTextView at width 600 in shrink and expand state. It checks the shown text,
 * then clicks the single clickable span to confirm that it calls the matching listener method.
 * Layout uses native text measurement, so where the text is cut depends on real glyph widths.
 */
package com.tencent.seenew.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A feed card's description: long text is cut to three lines ending in "...展开" (text measured natively). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableTextViewTest {

    @Test
    public void longTextIsCutWithAnExpandWordThatTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity);
        // calls[0] counts onExpand and calls[1] counts onShrink.
        final int[] calls = new int[2];
        view.setExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView v) {
                calls[0]++;
            }

            @Override
            public void onShrink(ExpandableTextView v) {
                calls[1]++;
            }
        });
        // Text that fits in the width is shown unchanged, with no action word.
        view.updateForRecyclerView("短描述", 600, ExpandableTextView.STATE_SHRINK);
        assertEquals("短描述", view.getText().toString());

        StringBuilder text = new StringBuilder();
        // 60 copies of the 6-character "今天的穿搭 " make 360 characters, far more than three lines at
        // width 600.
        for (int i = 0; i < 60; i++) {
            text.append("今天的穿搭 ");
        }
        view.updateForRecyclerView(text, 600, ExpandableTextView.STATE_SHRINK);
        String shown = view.getText().toString();
        assertTrue(shown, shown.endsWith("...展开"));
        assertTrue(shown.length() < text.length());
        clickAction(view);
        assertEquals(1, calls[0]);

        // In expand state the full text is kept and "收起" is appended; clicking it calls onShrink.
        view.updateForRecyclerView(text, 600, ExpandableTextView.STATE_EXPAND);
        assertTrue(view.getText().toString().startsWith(text.toString()));
        assertTrue(view.getText().toString().endsWith("收起"));
        clickAction(view);
        assertEquals(1, calls[1]);
    }

    /**
     * Requires exactly one ClickableSpan, the action word, and calls its onClick directly instead
     * of dispatching a touch.
     */
    private static void clickAction(ExpandableTextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }
}
