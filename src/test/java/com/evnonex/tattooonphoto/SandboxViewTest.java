/*
 * Drives SandboxView with synthetic MotionEvents on a tattoo added to a 640x640 photo, which is
 * shown at 320x320. Where the tattoo lands is measured by drawing the view and taking the bounds
 * of its non-transparent pixels. The @Before step records the starting rectangle, so each test
 * checks movement, size or fade against it. NATIVE graphics is needed for real pixel values.
 */
package com.evnonex.tattooonphoto;

import static com.evnonex.tattooonphoto.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evnonex.tattooonphoto.Activity.add_tatoo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Placing a tattoo by touch and fading it where it was placed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SandboxViewTest {

    /**
     * JUnit makes a new instance for each test, so these fields are rebuilt every time.
     */
    add_tatoo editor;
    SandboxView tattoo;
    Rect start;

    @Before
    public void addTattoo() throws Exception {
        editor = editor(jpeg(640, 640));
        // The first design is a narrow upright triangle, centred in the 320 px photo.
        tattoo = TestSupport.addTattoo(editor, 0);
        start = shown(drawn(tattoo));
        // These are the bounds of visible pixels, so the design's transparent margin is left out.
        assertEquals(new Rect(129, 90, 190, 195), start);
    }

    @Test
    public void oneFingerDragsTheTattooAndATouchBesideItIsLeftAlone() {
        // (5,5) misses the bitmap, so the view refuses the DOWN and returns false.
        assertFalse(touch(tattoo, MotionEvent.ACTION_DOWN, 5, 5));
        touch(tattoo, MotionEvent.ACTION_DOWN, 160, 160);
        // A one-finger move by (30,20) shifts the drawn bounds by exactly that.
        touch(tattoo, MotionEvent.ACTION_MOVE, 190, 180);
        touch(tattoo, MotionEvent.ACTION_UP, 190, 180);
        Rect moved = new Rect(start);
        moved.offset(30, 20);
        assertEquals(moved, shown(drawn(tattoo)));
    }

    @Test
    public void twoFingersSpreadToScaleAndTwistToTurn() {
        touch(tattoo, MotionEvent.ACTION_DOWN, 140, 160);
        // Pointer index 1 sits in the action's index bits; the finger count changes from 1 to 2,
        // so this event only sets a start: midpoint (160,160), span 40.
        touch(tattoo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 160, 180, 160);
        // The span grows from 40 to 80, a scale of 2 about (160,160); width and height must double
        // within 2 px.
        touch(tattoo, MotionEvent.ACTION_MOVE, 120, 160, 200, 160);
        Rect larger = shown(drawn(tattoo));
        assertEquals(2 * start.width(), larger.width(), 2);
        assertEquals(2 * start.height(), larger.height(), 2);
        // A clockwise quarter turn about the fingers' midpoint swings the triangle, which lies
        // above that point, to its right, on its side.
        touch(tattoo, MotionEvent.ACTION_MOVE, 160, 120, 160, 200);
        Rect turned = shown(drawn(tattoo));
        assertEquals(larger.height(), turned.width(), 2);
        assertEquals(larger.width(), turned.height(), 2);
        // The triangle's centre lies about 34 px above the pivot after scaling, so a clockwise
        // quarter turn puts it about 34 px to the right, near x 194.
        assertEquals(194, turned.centerX(), 3);
        assertEquals(160, turned.centerY(), 3);
    }

    @Test
    public void theSliderFadesTheTattooWhereItWasPlaced() {
        touch(tattoo, MotionEvent.ACTION_DOWN, 160, 160);
        // The drag moves the tattoo 30 px left before the fade.
        touch(tattoo, MotionEvent.ACTION_MOVE, 130, 160);
        editor.findViewById(R.id.opacitybtn).performClick();
        ((SeekBar) editor.findViewById(R.id.opacitybar)).setProgress(100);
        // Progress 100 gives alpha 150 in the tattoo's own bitmap.
        assertEquals(150, tattoo.returnBitmap().getPixel(80, 80) >>> 24);
        // A fade swaps only the bitmap, so the faded design is drawn at the dragged spot:
        // (130,160) is inside it, and (175,160) is now empty.
        assertEquals(150, drawn(tattoo).getPixel(130, 160) >>> 24);
        assertEquals(0, drawn(tattoo).getPixel(175, 160) >>> 24);
    }
}
