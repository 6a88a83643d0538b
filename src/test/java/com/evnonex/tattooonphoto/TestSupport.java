/*
 * Helpers shared by the Robolectric tests. They write a flat-coloured JPEG into the app's cache,
 * start the editor on a path, add a tattoo through the gallery's own buttons, and advance the
 * paused main looper. They also build multi-finger MotionEvents and render a view to find its
 * visible bounds. editor and addTattoo drain the looper after each step, so callers can assert at
 * once; the pixel helpers need NATIVE graphics.
 */
package com.evnonex.tattooonphoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.tattooonphoto.Activity.add_tatoo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Shared steps of the tests: a photo on disk, the editor opened on it, touches and pixels. */
public class TestSupport {

    /**
     * Each call makes a new uniquely named file in the cache, so tests never share a photo.
     */
    public static File jpeg(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Every pixel gets the same light colour, so a dark pixel after saving can only
                // come from a tattoo; JPEG compression still shifts values a little, which is why
                // tests compare with thresholds.
                image.setRGB(x, y, 0xC8B4A0);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    public static add_tatoo editor(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), add_tatoo.class)
                .putExtra("imagePath", photo == null ? null : photo.getPath());
        // setup() takes the activity through creation until it is resumed and visible.
        add_tatoo activity = Robolectric.buildActivity(add_tatoo.class, intent).setup().get();
        // Runs whatever startup posted to the main looper.
        idle(0);
        return activity;
    }

    /** Taps the Tattoo button and the n-th thumbnail; returns the tattoo it adds. */
    public static SandboxView addTattoo(add_tatoo editor, int n) {
        editor.findViewById(R.id.tattobtn).performClick();
        idle(0);
        RecyclerView gallery = editor.findViewById(R.id.horizontal_recycler_view);
        // Scrolling and idling make the RecyclerView bind a row for n;
        // findViewHolderForAdapterPosition returns null for unbound positions.
        gallery.scrollToPosition(n);
        idle(0);
        gallery.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle(0);
        ViewGroup frame = editor.findViewById(R.id.tattolayout);
        // The newest tattoo is taken as the frame's last child.
        return (SandboxView) frame.getChildAt(frame.getChildCount() - 1);
    }

    public static void idle(long millis) {
        // idleFor advances the looper clock by millis and runs the tasks due by then; 0 runs only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets Picasso deliver: its worker needs real time, its result the main looper. */
    public static void picasso() throws InterruptedException {
        // Twenty rounds of 20 ms real sleep and 50 ms looper time give about 400 ms of real time
        // to the background load and 1 s of looper time to delivery.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            idle(50);
        }
    }

    /** One touch event; xy holds x and y of each finger. */
    public static boolean touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so getX(1) in SandboxView reads the second x, y
            // pair.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coords are metaState and buttonState 0, x and y precision 1,
        // then deviceId, edgeFlags, source and flags 0; the result is whatever the view's touch
        // handling returns.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The view drawn on its own; needs NATIVE graphics. */
    public static Bitmap drawn(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so only drawn pixels have alpha.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The smallest rectangle that holds every pixel that is not transparent. */
    public static Rect shown(Bitmap bitmap) {
        // Starts inverted, so the first visible pixel sets left and top and later ones extend
        // right and bottom, which end on the last visible column and row themselves; with no
        // visible pixel it stays inverted.
        Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The unsigned shift yields the alpha byte, 0 to 255; any alpha above 0 counts as
                // visible.
                if (bitmap.getPixel(x, y) >>> 24 > 0) {
                    bounds.union(x, y);
                }
            }
        }
        return bounds;
    }
}
