/*
 * Runs the editor activity (add_tatoo) under Robolectric on generated JPEGs and checks its
 * behaviour through its views, toasts and started Intents. The photo must be shown scaled and
 * turned by EXIF, tattoos come from a gallery into a frame the size of the shown photo, opacity
 * and colour replace the tattoo's bitmap, and Done writes a JPEG and hands it to the share
 * activity. Every editor is built through TestSupport.editor, which drains the main looper, so
 * startup work has finished before the assertions. Tests that read pixels need NATIVE graphics;
 * the rest check only sizes and visibility.
 */
package com.evnonex.tattooonphoto.Activity;

import static com.evnonex.tattooonphoto.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.SandboxView;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor's jobs: open the photo, add, fade, tint and save tattoos, and the ad popup. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void opensThePhotoFittedToTheScreenAndTurnedByExif() throws Exception {
        // A 640x480 photo is shown at half size in both directions, keeping its 4:3 ratio.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor(jpeg(640, 480)).findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());

        File turned = jpeg(640, 480);
        ExifInterface exif = new ExifInterface(turned.getPath());
        // Only the EXIF tag differs from the first file; the shown bitmap becomes 240x320, so the
        // editor turns the pixels themselves.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shown = ((BitmapDrawable) ((ImageView) editor(turned).findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        assertEquals(320, shown.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMissingOrUnreadablePhotoIsNotSupported() throws Exception {
        // editor(null) passes a null path extra; the second case is a .jpg name holding text, so
        // the check rests on decoding, not on the file name.
        assertTrue(editor(null).isFinishing());
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        File text = File.createTempFile("note", ".jpg");
        java.nio.file.Files.write(text.toPath(), "no image".getBytes());
        assertTrue(editor(text).isFinishing());
    }

    @Test
    public void theGalleryAddsATattooSizedToThePhoto() throws Exception {
        add_tatoo editor = editor(jpeg(640, 480));
        editor.findViewById(R.id.tattobtn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomlayout1).getVisibility());
        // addTattoo scrolls to a position before clicking because only bound rows can be clicked.
        assertEquals(31, ((RecyclerView) editor.findViewById(R.id.horizontal_recycler_view)).getAdapter().getItemCount());

        addTattoo(editor, 2);
        addTattoo(editor, 4);
        // Picking a thumbnail hides the gallery again; each pick adds one child to the frame.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.bottomlayout1).getVisibility());
        ViewGroup frame = editor.findViewById(R.id.tattolayout);
        assertEquals(2, frame.getChildCount());
        // The frame takes the shown photo's size, 320x240, not the screen's.
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
    }

    @Test
    public void opacityAndColourNeedATattoo() throws Exception {
        add_tatoo editor = editor(jpeg(640, 480));
        editor.findViewById(R.id.opacitybtn).performClick();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.opacitybar).getVisibility());
        // With no tattoo the bar stays hidden and a toast explains; the colour button opens no
        // dialog, and Done saves and starts nothing.
        assertEquals("Please Select a tattoo and then change opacity ....", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.changecolor).performClick();
        assertEquals("Please Select a tattoo and then apply color ....", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        editor.findViewById(R.id.done).performClick();
        assertEquals("Add atleast one tattoo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theColourPickerTintsTheTattooAndKeepsItsFade() throws Exception {
        add_tatoo editor = editor(jpeg(640, 480));
        SandboxView tattoo = addTattoo(editor, 0);
        editor.findViewById(R.id.opacitybtn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.opacitybar).getVisibility());
        ((SeekBar) editor.findViewById(R.id.opacitybar)).setProgress(205);
        // Pixel (80,80) lies inside the first design; shifting right by 24 without sign extension
        // yields the alpha byte.
        assertEquals(255, tattoo.returnBitmap().getPixel(80, 80) >>> 24);
        ((SeekBar) editor.findViewById(R.id.opacitybar)).setProgress(30);
        // Progress 30 gives alpha 80; this bitmap object is kept so the cancelled dialog can be
        // checked against it.
        Bitmap faded = tattoo.returnBitmap();

        editor.findViewById(R.id.changecolor).performClick();
        // Cancelling must leave the very same bitmap object in place, so a cancel makes no copy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work the dialog posted to the main looper before the bitmap is read.
        idle(0);
        assertSame(faded, tattoo.returnBitmap());

        editor.findViewById(R.id.changecolor).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The dark design (20, 55 or 80 on each channel) takes the picker's green; the fade stays.
        int pixel = tattoo.returnBitmap().getPixel(80, 80);
        // Alpha 80 survives from the fade, green 255 comes from the picker, and red and blue stay
        // low because the design was dark.
        assertEquals(80, pixel >>> 24);
        assertEquals(255, pixel >> 8 & 0xFF);
        assertTrue((pixel >> 16 & 0xFF) < 100 && (pixel & 0xFF) < 100);
        // A fully transparent corner stays all zero, so the tint colours only the design's own
        // pixels.
        assertEquals(0, tattoo.returnBitmap().getPixel(2, 2));

        // Opacity again fades the tinted tattoo afresh, so the slider's top is fully opaque.
        editor.findViewById(R.id.opacitybtn).performClick();
        ((SeekBar) editor.findViewById(R.id.opacitybar)).setProgress(205);
        assertEquals(255, tattoo.returnBitmap().getPixel(80, 80) >>> 24);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneSavesThePhotoWithItsTattoosAndSharesIt() throws Exception {
        add_tatoo editor = editor(jpeg(640, 480));
        addTattoo(editor, 0);
        // Taken before the click, so the saved name, a count of seconds, must be at least this.
        long seconds = System.currentTimeMillis() / 1000L;
        editor.findViewById(R.id.done).performClick();

        Intent share = shadowOf(editor).getNextStartedActivity();
        // Done starts Photoshare with the app name extra and the saved file as the Intent's data
        // Uri.
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals("TattooOnPhoto", share.getStringExtra("appname"));
        File saved = new File(share.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "TattooOnPhoto"), saved.getParentFile());
        assertTrue(Long.parseLong(saved.getName().replace(".jpg", "")) >= seconds);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has the shown photo's size, 320x240, not the original 640x480.
        assertEquals(320, jpeg.getWidth());
        assertEquals(240, jpeg.getHeight());
        // The tattoo, dark on the light photo, is in the picture.
        assertTrue((jpeg.getPixel(160, 120) & 0xFF) < 120);
        // The corner lies away from the centred tattoo and shows only the light photo; & 0xFF
        // reads the blue channel, and 120 leaves room for JPEG error.
        assertTrue((jpeg.getPixel(20, 20) & 0xFF) > 120);

        editor.findViewById(R.id.done).performClick();
        // A second Done right after a save starts nothing; after 1000 ms of looper time Done saves
        // again.
        assertNull(shadowOf(editor).getNextStartedActivity());
        idle(1000);
        editor.findViewById(R.id.done).performClick();
        assertNotNull(shadowOf(editor).getNextStartedActivity());

        // Photoshare is built from the same Intent to check the hand-off: it wraps an ACTION_SEND
        // with the file as EXTRA_STREAM in a chooser and finishes itself.
        Photoshare photoshare = Robolectric.buildActivity(Photoshare.class, share).setup().get();
        Intent chooser = shadowOf(photoshare).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(photoshare.isFinishing());
    }

    /**
     * Sends a down and an up, as a hardware key does, so both key handlers run.
     */
    private static void back(add_tatoo editor) {
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theAdPopupOpensOverTheToolbarAndClosesByButtonOrBack() throws Exception {
        add_tatoo editor = editor(jpeg(640, 480));
        View popup = editor.findViewById(R.id.popupButton);
        ViewGroup overlay = editor.findViewById(R.id.layoutContainer);
        assertEquals(View.VISIBLE, popup.getVisibility());

        popup.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay fills the headline and call-to-action views with the ad that the test
        // environment serves.
        assertEquals("Sample ad", ((TextView) overlay.findViewById(R.id.popup_appinstall_headline)).getText().toString());
        assertEquals("Open", ((TextView) overlay.findViewById(R.id.popup_appinstall_call_to_action)).getText().toString());
        editor.findViewById(R.id.tattobtn).performClick();
        // While the overlay is open, the Tattoo button does not open the gallery.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.bottomlayout1).getVisibility());

        overlay.findViewById(R.id.close_ad_popup).performClick();
        // Close sets GONE at once, but the popup button reappears only after idle(0), so that part
        // is posted to the main looper.
        assertEquals(View.GONE, overlay.getVisibility());
        idle(0);
        assertEquals(View.VISIBLE, popup.getVisibility());

        popup.performClick();
        back(editor);
        // Back with the overlay open closes only the overlay; the activity stays.
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.tattobtn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomlayout1).getVisibility());
        // Back with the gallery open finishes the activity rather than hiding the gallery.
        back(editor);
        assertTrue(editor.isFinishing());
    }
}
