package com.tencent.seenew.activity.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The crop screen's box over a photo: what it cuts, and that a drag can't uncover it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewsTest {

    private static void drag(View view, float dx) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150 + dx, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150 + dx, 150, 0));
    }

    @Test
    public void cutsWhatTheBoxCoversAndKeepsItCovered() {
        // 200 x 100 photo: left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);

        PortraitImageview image = new PortraitImageview(RuntimeEnvironment.getApplication());
        image.setRestrict(100, 100);
        image.setImageBitmap(photo);
        image.layout(0, 0, 300, 300);
        RegionView region = new RegionView(RuntimeEnvironment.getApplication(), image, 50, 50, 0, true);

        // the photo's height just fills the box, centred: half red, half blue
        Bitmap cut = region.getBitmap();
        assertEquals(50, cut.getWidth());
        assertEquals(Color.RED, cut.getPixel(10, 25));
        assertEquals(Color.BLUE, cut.getPixel(40, 25));

        // dragged right by half the box: all red; further drags stop at the photo's left edge
        drag(image, 50);
        assertEquals(Color.RED, region.getBitmap().getPixel(40, 25));
        drag(image, 80);
        cut = region.getBitmap();
        assertEquals(Color.RED, cut.getPixel(1, 25));
        assertEquals(Color.RED, cut.getPixel(48, 25));
    }
}
