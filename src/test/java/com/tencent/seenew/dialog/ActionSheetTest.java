/*
 * Drives ActionSheet inside a Robolectric activity. One test clicks buttons in the built view tree
 * and checks the reported position and whether the sheet stays shown. The other fills a WheelView
 * picker and checks how its selection follows changed data. It then shows the picker in a menu
 * sheet and measures where the selected row is laid out.
 */
package com.tencent.seenew.dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.view.wheelview.adapter.ArrayWheelAdapter;
import com.tencent.seenew.view.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    /** Buttons are numbered from 0 in the order added; cancel, though added first, sits last and only closes. */
    @Test
    public void buttonsNumberedInOrderCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionSheet sheet = ActionSheet.create(activity);
        // Cancel is added before the other two buttons, yet ends up as child 2 below them.
        sheet.addCancelButton(R.string.button_cancel);
        sheet.addButton(R.string.personal_cancel_follow);
        sheet.addButton(R.string.personal_shield_user);
        // A one-element array lets the anonymous listener record the position; -1 means no click
        // was reported.
        final int[] which = {-1};
        sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            public void OnClick(View view, int position) {
                which[0] = position;
            }
        });
        sheet.show();
        // Walks the first child three levels below the dialog's content view to reach the button
        // container. Any change to ActionSheet's view nesting breaks this path.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Child 0 is personal_cancel_follow and child 1 is personal_shield_user, in the order they
        // were added.
        assertEquals("屏蔽该用户", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        assertEquals(1, which[0]);
        // An ordinary button reports its position and leaves the sheet open.
        assertTrue(sheet.isShowing());
        buttons.getChildAt(2).performClick();
        // Clicking cancel reports nothing, so which[0] stays 1, but it closes the sheet.
        assertEquals(1, which[0]);
        assertFalse(sheet.isShowing());
    }

    /** A picker in a menu sheet: the selection is reported, a shorter list moves it onto its last row, and it shows in the middle. */
    @Test
    public void pickerSelectionFollowsShorterList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        View content = activity.getLayoutInflater().inflate(R.layout.qq_layout_iphone_picker_view, null);
        WheelView days = content.findViewById(R.id.three_wheel);
        days.setWheelAdapter(new ArrayWheelAdapter(activity));
        days.setWheelData(Arrays.asList(1, 2, 3, 4));
        days.setWheelSize(5);
        final Object[] selected = {null};
        days.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object o) {
                selected[0] = o;
            }
        });
        // Position 3 of [1, 2, 3, 4] holds 4, and the listener receives that value.
        days.setSelection(3);
        assertEquals(4, selected[0]);
        // The list shrinks to two items, so position 3 no longer exists. The selection moves to
        // the last index, 1, and the listener fires again with the value 2.
        days.setWheelData(Arrays.asList(1, 2));
        assertEquals(1, days.getCurrentPosition());
        assertEquals(2, selected[0]);
        assertEquals(2, days.getSelectionItem());

        List<Integer> month = new ArrayList<>();
        for (int day = 1; day <= 31; day++) {
            month.add(day);
        }
        days.setWheelData(month);
        // Position 15 of the 1..31 list is the day 16.
        days.setSelection(15);

        ActionSheet sheet = ActionSheet.createMenuSheet(activity);
        sheet.setActionContentView(content, null);
        sheet.show();
        // Runs the pending main-looper tasks so the shown sheet and its wheel are laid out before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the selected row sits in the middle of the wheel
        View row = days.getChildAt(15 - days.getFirstVisiblePosition());
        // Integer halves on both sides: the selected row's centre must equal the wheel's centre.
        assertEquals(days.getHeight() / 2, (row.getTop() + row.getBottom()) / 2);
    }
}
