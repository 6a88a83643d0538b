/*
 * Runs the first screen. The pick button asks any content provider for an image; onActivityResult
 * copies the chosen image into the app's cache and starts the editor with that file's path. A
 * horizontal list is filled from a JSON array in the assets, where each entry gives a name and an
 * icon URL. When the launching Intent carries a package-name extra, as a push notification's tap
 * Intent does, a banner is shown, loaded from the optional URL extra. Tapping the banner opens the
 * store page for that package.
 */
package com.evnonex.tattooonphoto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.Utils.AdUtils;
import com.evnonex.tattooonphoto.Utils.LaunchDataModel;
import com.evnonex.tattooonphoto.adapter.FirstScreenCrossPromoAdapter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The first screen: picks a photo for the editor, lists the promoted apps and shows the app that
 * a push message promotes.
 */
public class MainActivity extends Activity {

    /**
     * Request code that ties the picker's answer in onActivityResult back to the pick button.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.pickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives in onActivityResult under PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });

        // The adapter receives the list before the loop fills it, so notifyDataSetChanged after
        // the loop is what makes the rows appear.
        ArrayList<LaunchDataModel> apps = new ArrayList<>();
        RecyclerView crossPromo = findViewById(R.id.crossPromoList);
        crossPromo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(this, apps);
        crossPromo.setAdapter(adapter);
        try (InputStream in = getAssets().open("crosspromo.json")) {
            // The delimiter "\A" matches only at the start of input, so next() returns the whole
            // file as one string; an empty file makes next() throw, and the catch below handles
            // that.
            JSONArray list = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < list.length(); i++) {
                JSONObject app = list.getJSONObject(i);
                // getString throws when a key is missing; entries added before the bad one stay,
                // and the rest are skipped because the catch ends the loop.
                apps.add(new LaunchDataModel(app.getString("app_name"), app.getString("icon_url")));
            }
        } catch (Exception e) {
            // A missing asset or bad JSON is only logged; the screen still opens, showing whatever
            // entries were read.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

        // Extras that a push message's notification hands on; either may be missing.
        final String packageName = getIntent().getStringExtra(AdUtils.APP_PACKAGE_NAME);
        String bannerUrl = getIntent().getStringExtra(AdUtils.APP_BANNER_URL);
        // Only the package name turns the banner on; with no URL it is shown empty but still opens
        // the store when tapped.
        if (packageName != null) {
            ImageView banner = findViewById(R.id.promoBanner);
            banner.setVisibility(View.VISIBLE);
            if (bannerUrl != null) {
                Picasso.with(this).load(bannerUrl).into(banner);
            }
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // packageName is final so the listener can capture it; the Uri is the market:
                    // details form with the package as its id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancel or a result without a Uri returns here, so a cancelled pick
        // starts nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked image is copied into the cache, so that content Uris work too.
        File photo = new File(getCacheDir(), "picked.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; each chunk of n bytes is written as it
            // arrives.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The editor starts only after the whole copy succeeds; a failed copy only logs.
            return;
        }
        // The path travels under the "imagePath" extra, the same key TestSupport.editor sets when
        // starting the editor directly.
        startActivity(new Intent(this, add_tatoo.class).putExtra("imagePath", photo.getAbsolutePath()));
    }
}
