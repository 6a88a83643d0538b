/*
 * Drives MainActivity under Robolectric through its own views and Intents. The pick button's
 * Intent is answered once with a cancel and once with a content Uri backed by registered bytes.
 * The list is checked after Picasso has loaded the icons, and an Intent carrying the promotion
 * extras is checked for its banner and store Uri. ShadowActivity records started activities, and
 * each getNextStartedActivity takes the next recorded one.
 */
package com.evnonex.tattooonphoto.Activity;

import static com.evnonex.tattooonphoto.TestSupport.picasso;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.Utils.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** The first screen: picking a photo, the cross-promotion list and a pushed promotion. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aPickedPhotoOpensTheEditorAndACancelledPickNothing() throws Exception {
        // Started as the launcher starts the app.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must make MainActivity the launcher entry; the activity is then built from
        // that same Intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.pickPhoto).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals("image/*", pick.getType());

        // A cancelled result with null data must start nothing.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // Arbitrary bytes: the test checks a byte-exact copy, not that they decode as an image.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // After registration, openInputStream on this Uri returns these bytes, so the content Uri
        // resolves without a real provider.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(add_tatoo.class.getName(), editor.getComponent().getClassName());
        // The path extra names the cache copy, and its bytes must equal the picked ones.
        assertArrayEquals(photo, Files.readAllBytes(new File(editor.getStringExtra("imagePath")).toPath()));
    }

    @Test
    public void theCrossPromotionListShowsEachAppWithItsIcon() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Gives Picasso's worker real time and turns the main looper, so the icons are set before
        // the assertions.
        picasso();
        RecyclerView list = main.findViewById(R.id.crossPromoList);
        // Three rows are laid out, one per asset entry; row 1 holds the second entry's name and a
        // loaded icon.
        assertEquals(3, list.getChildCount());
        assertEquals("Sample App Two", ((TextView) list.getChildAt(1).findViewById(R.id.tvCrossPromoFirst)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.imageCrossPromoFirst)).getDrawable());
    }

    @Test
    public void aPushedPromotionShowsItsBannerAndOpensTheStore() throws Exception {
        Intent intent = new Intent().putExtra(AdUtils.APP_PACKAGE_NAME, "org.example.promoted")
                .putExtra(AdUtils.APP_BANNER_URL, "file:///android_asset/crosspromo/one.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        picasso();
        ImageView banner = main.findViewById(R.id.promoBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getDrawable());
        banner.performClick();
        // The tap starts ACTION_VIEW on the store details Uri built from the package extra.
        assertEquals(Uri.parse("market://details?id=org.example.promoted"), shadowOf(main).getNextStartedActivity().getData());

        main = Robolectric.setupActivity(MainActivity.class);
        // Without the package extra MainActivity never touches the banner, so it keeps the
        // layout's GONE.
        assertEquals(View.GONE, main.findViewById(R.id.promoBanner).getVisibility());
    }
}
