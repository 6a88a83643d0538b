/*
 * Draws one bitmap through a Matrix that maps bitmap pixels to view pixels, and turns touch
 * gestures into post-multiplied translations, scales and rotations on that Matrix, so each acts in
 * view space. The constructor centres the bitmap on the origin; onSizeChanged then shifts it by
 * half the size change, so after the first layout it sits at the view's centre. Each touch event
 * records the finger position, or the midpoint for two fingers, together with the span and angle;
 * the next MOVE with the same finger count applies the difference. updateimage swaps only the
 * bitmap, so placement, size and angle carry over.
 */
package com.evnonex.tattooonphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * One tattoo over the photo. It starts centred in its frame at its own size; one finger drags it,
 * two fingers scale it and turn it about their midpoint. A touch that starts off the tattoo is
 * left to the views below, so earlier tattoos stay reachable.
 */
public class SandboxView extends View {

    /**
     * Used both for drawing and for the hit test, so its width and height bound the touchable
     * area.
     */
    private Bitmap bitmap;
    /**
     * Maps bitmap coordinates to view coordinates; every gesture accumulates here.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Values from the previous event: the single finger or the two fingers' midpoint, their
     * distance, and the angle in degrees of the line from finger 0 to finger 1; span and angle are
     * 0 with one finger.
     */
    private float lastX, lastY, lastSpan, lastAngle;
    /**
     * Finger count of the previous event; a MOVE with a different count only sets a new start.
     */
    private int lastCount;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Centred on the frame's origin; onSizeChanged moves it to the frame's centre.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
    }

    /**
     * Shows another bitmap (a faded or tinted copy) at the same place, size and angle.
     */
    public void updateimage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap returnBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first layout oldw and oldh are 0, so a 320x240 frame moves the bitmap by (160,
        // 120), putting its centre at the frame's centre.
        matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null paint draws at the bitmap's own alpha, so a fade must be baked into the bitmap
        // itself.
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        float x = event.getX(0), y = event.getY(0), span = 0, angle = 0;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The hit test maps the touch back through the inverse matrix into bitmap pixels, so
            // it follows scale and rotation; transparent corners of the bitmap still count as a
            // hit.
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            if (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight()) {
                // Returning false on DOWN leaves the whole gesture to the views beneath.
                return false;
            }
        }
        if (count > 1) {
            // Only the first two fingers are used; a third finger changes the count and so only
            // resets the start.
            float dx = event.getX(1) - x, dy = event.getY(1) - y;
            x += dx / 2;
            y += dy / 2;
            // Example: fingers at (140,160) and (180,160) give midpoint (160,160) and span 40;
            // moving them to (120,160) and (200,160) gives span 80, a scale of 2 about (160,160).
            span = (float) Math.hypot(dx, dy);
            // Screen y grows downward, so angles grow clockwise: fingers at (160,120) and
            // (160,200) give 90 degrees, and a change from 0 turns the bitmap a quarter turn
            // clockwise.
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        // A change in the number of fingers only sets a new starting point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            matrix.postTranslate(x - lastX, y - lastY);
            // A zero previous span, when both fingers sat on one point, skips the scale and avoids
            // dividing by zero.
            if (count > 1 && lastSpan > 0) {
                // The pivot is the current midpoint, so the point under the fingers stays under
                // them.
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                matrix.postRotate(angle - lastAngle, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        lastCount = count;
        // Every event after a hit DOWN is claimed, so MOVE and UP keep arriving here.
        return true;
    }
}
