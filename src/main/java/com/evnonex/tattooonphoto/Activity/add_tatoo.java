/*
 * Loads the photo whose path arrives in the launching intent, shrinks and rotates it to fit the
 * screen, and lets the user lay gallery tattoos over it, each tattoo held in a SandboxView inside
 * a frame above the photo. The opacity slider and the colour picker rebuild the latest tattoo's
 * bitmap from a source bitmap and push it back through updateimage; the flags tattoAdded,
 * opacityChanged and colorchange decide which source that is. The done button captures the image
 * layout's drawing cache, saves it as a JPEG, opens the share screen and shows an interstitial if
 * one is loaded. A native ad button is filled in when the device is online, and while its panel is
 * open the editing buttons are ignored. onCreate must read the orientation and target size before
 * decoding the photo, because the decoder uses both.
 */
package com.evnonex.tattooonphoto.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evnonex.tattooonphoto.R;
import com.evnonex.tattooonphoto.SandboxView;
import com.evnonex.tattooonphoto.Utils.AdUtils;
import com.photo.sharekit.Photoshare;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class add_tatoo extends Activity implements View.OnClickListener {

    /**
     * Rotation in degrees (0, 90, 180 or 270) read from the photo's EXIF data in onCreate and
     * applied after scaling in getResizedOriginalBitmap.
     */
    public float Orientation;
    /**
     * Length in pixels given to the photo's longer side; onCreate sets it to the screen width
     * capped at 1000.
     */
    float maxResolution;
    LinearLayout tatto_gallery_layout;
    RecyclerView tattogallery;
    /**
     * Target photo size written by getAspectRatio and read by getResizedOriginalBitmap, so
     * getAspectRatio has to run first.
     */
    int imagwidth, imageheight;
    Button tatto, opacitybtn, done, changecolorbtn;
    /**
     * imagebm is the displayed photo, retunedbitmap is the unfaded source the slider fades once a
     * colour was picked, and bitmap_gallery is the full-size tattoo decoded on the last gallery
     * pick.
     */
    Bitmap imagebm = null, retunedbitmap = null, bitmap_gallery = null;
    ImageView photo;
    FrameLayout tattoframe;
    private SeekBar opacitybar;
    int widthOfscreen = 0, heightOfScreen = 0;
    /**
     * Alpha last applied to the tattoo, always progress + 50 capped at 255; the colour picker
     * reapplies it when the tattoo was already faded.
     */
    int minValue = 50;
    Boolean opacityChanged = false;
    Boolean tattoAdded = false;
    boolean galleryClicked = false;
    Boolean colorchange = false;
    /**
     * Only the most recently picked tattoo; each gallery pick makes a new view, and older ones
     * stay in the frame without being reachable here.
     */
    SandboxView sandView;
    /**
     * Taken from the new SandboxView right after a pick and used as the tint base, so repeated
     * colour picks start from the untinted tattoo rather than stacking tints.
     */
    Bitmap original;
    private InterstitialAd mInterstitialAd;
    Context context;
    RelativeLayout secondLayout, mainLayout;
    Animation animation;
    int currentapiVersion;
    private LinearLayout requestPopup;
    private UnifiedNativeAd adviewNative;
    LinearLayout layoutContainer;
    boolean isNativeInstall;

    ImageView popUpImageView;

    /**
     * Only its length is read: it sets the gallery item count, and the thumbnails themselves come
     * from the tatoo_imges array.
     */
    Integer[] smalltattos = new Integer[]{R.drawable.tatto_small1, R.drawable.tatto_small2, R.drawable.tatto_small3, R.drawable.tatto_small4,
            R.drawable.tatto_small5, R.drawable.tatto_small6, R.drawable.tatto_small7, R.drawable.tatto_small8, R.drawable.tatto_small9,
            R.drawable.tatto_small10, R.drawable.tatto_small11, R.drawable.tatto_small12, R.drawable.tatto_small13, R.drawable.tatto_small14,
            R.drawable.tatto_small15, R.drawable.tatto_small16, R.drawable.tatto_small17, R.drawable.tatto_small18, R.drawable.tatto_small19,
            R.drawable.tatto_small20, R.drawable.tatto_small21, R.drawable.tatto_small22, R.drawable.tatto_small23, R.drawable.tatto_small24,
            R.drawable.tatto_small25, R.drawable.tatto_small26, R.drawable.tatto_small27, R.drawable.tatto_small28, R.drawable.tatto_small29,
            R.drawable.tatto_small30, R.drawable.tatto_small31};

    /**
     * Indexed by gallery position to decode the full-size tattoo, so its order has to match the
     * thumbnail array and it needs at least as many entries as smalltattos.
     */
    Integer[] bigtattos = new Integer[]{R.drawable.tatto_big1, R.drawable.tatto_big2, R.drawable.tatto_big3, R.drawable.tatto_big4, R.drawable.tatto_big5,
            R.drawable.tatto_big6, R.drawable.tatto_big7, R.drawable.tatto_big8, R.drawable.tatto_big9, R.drawable.tatto_big10, R.drawable.tatto_big11,
            R.drawable.tatto_big12, R.drawable.tatto_big13, R.drawable.tatto_big14, R.drawable.tatto_big15, R.drawable.tatto_big16, R.drawable.tatto_big17,
            R.drawable.tatto_big18, R.drawable.tatto_big19, R.drawable.tatto_big20, R.drawable.tatto_big21, R.drawable.tatto_big22, R.drawable.tatto_big23,
            R.drawable.tatto_big24, R.drawable.tatto_big25, R.drawable.tatto_big26, R.drawable.tatto_big27, R.drawable.tatto_big28, R.drawable.tatto_big29,
            R.drawable.tatto_big30, R.drawable.tatto_big31,};

    Bitmap pic_result = null;

    /**
     * True while the native ad panel is open; onClick returns at once while it is set.
     */
    private boolean IsNativeAdVisible = false;

    /**
     * Draws the bitmap onto a fresh ARGB_8888 bitmap of the same size through a paint with the
     * given alpha, which scales every pixel's alpha by opacity/255. With opacity 128, a pixel of
     * alpha 200 ends up near 100, and 255 leaves alphas unchanged. The input bitmap is not
     * modified.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    /**
     * Reads only the file's bounds, without decoding pixels, and gives maxResolution to the longer
     * side. With maxResolution 1000, a 4000x3000 file gives ratio 1.333, so 1000 wide and 750
     * high; a 3000x4000 file gives 750 wide and 1000 high.
     */
    private void getAspectRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float calculatedWidth;
        float calculatedHeight;

        float aspectRatio = (float) width / (float) height;

        // A square image (ratio exactly 1.0) falls to the else branch, so both sides become
        // maxResolution.
        if (aspectRatio > 1.0) {
            calculatedWidth = maxResolution;
            calculatedHeight = calculatedWidth / aspectRatio;
        } else {
            calculatedHeight = maxResolution;
            calculatedWidth = calculatedHeight * aspectRatio;
        }

        this.imagwidth = (int) calculatedWidth;
        this.imageheight = (int) calculatedHeight;
    }

    /**
     * Maps the three EXIF rotation values to degrees; every other value, including mirrored
     * orientations, and any read failure give 0.
     */
    private float getImageOrientation(String path) {

        float rotationInDegrees = 0.0f;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);

            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationInDegrees = 90;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationInDegrees = 180;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationInDegrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationInDegrees;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two sample size before a matrix scales the result to exactly imagwidth x
     * imageheight and then rotates it by Orientation. Scaling comes before rotation, so for a 90
     * or 270 degree photo the result is imageheight wide and imagwidth high.
     */
    private Bitmap getResizedOriginalBitmap(String path) {

        Bitmap bitmap = null;

        try {
            int IMAGE_MAX_SIZE = imagwidth;

            //Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            //Find the correct scale value. It should be the power of 2.

            int scale = 1;

            // Halves while half the width still exceeds the target. For a 4000 wide file with
            // imagwidth 1000: 4000 becomes 2000 (scale 2), then 2000/2 = 1000 is not above 1000,
            // so the loop stops at scale 2.
            while (originalWidth / 2 > IMAGE_MAX_SIZE) {
                originalWidth /= 2;
                originalHeight /= 2;
                scale *= 2;
            }

	/*
     * compute the final size we want
	 */
            float xScale = ((float) imagwidth) / originalWidth;
            // These ratios use the halved size, which approximates what the sampled decode
            // returns; in the example above both come to 0.5, taking 2000x1500 down to 1000x750.
            float yScale = ((float) imageheight) / originalHeight;

            // Turns off density scaling and asks for ARGB_8888 so the decode size follows
            // inSampleSize alone.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            Matrix matrix = new Matrix();
            matrix.postScale(xScale, yScale);

            matrix.postRotate(this.Orientation);
	/*
     * Create a Bitmap with the scaled matrix
	 */

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException; the result is then null, or the unscaled bitmap if
        // the failure came after the second decode. onCreate treats null as an unsupported format.
        return bitmap;
    }

    /**
     * Has to run after setContentView and before onCreate attaches the popup click listener, since
     * it looks up requestPopup. The popup icon is sized from the done drawable: for a 100 pixel
     * wide drawable it gets 130 wide and 90 high.
     */
    private void initNativeAdvanced() {

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        requestPopup = findViewById(R.id.popupButton);

        layoutContainer = findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scale);
        popUpImageView = findViewById(R.id.popUpImageView);

        Bitmap bi = BitmapFactory.decodeResource(getResources(), R.drawable.done);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = (int) (bi.getWidth() * 1.3);
        params.height = bi.getWidth() - 10;
        popUpImageView.setLayoutParams(params);
        layoutContainer.setVisibility(View.INVISIBLE);
        // The pulse repeats until the popup is clicked, which cancels it.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAdPopUp();

    }

    /**
     * Returns true as soon as any network reports CONNECTED; an exception from the connectivity
     * service counts as offline.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * When offline it returns without loading, so the popup keeps whatever state it had. On
     * success the ad is kept in adviewNative and the popup button is shown with its pulse; on
     * failure the method calls itself again straight away.
     */
    private void refreshAdPopUp() {
        if (!isConnectedToInternet()) {
            return;
        }
        // Uses the context field, which onCreate sets before initNativeAdvanced runs.
        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Never cleared again, so after the first loaded ad a popup click always inflates
                // an ad view from the last ad kept.
                isNativeInstall = true;
                Bitmap temp;
                try {
                    // An ad without an icon gets the bundled ads icon; an icon with no drawable
                    // leaves the popup image null; a failed cast or any other exception also falls
                    // back to the bundled icon.
                    if (unifiedNativeAd.getIcon() != null) {
                        if (unifiedNativeAd.getIcon().getDrawable() != null) {
                            temp = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
                        } else {
                            temp = null;
                        }
                    } else {
                        temp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }

                } catch (Exception e) {
                    temp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }


                popUpImageView.setImageBitmap(temp);
                adviewNative = unifiedNativeAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries with a fresh request on every failure, stopping only when a load
                // succeeds or refreshAdPopUp finds the device offline.
                refreshAdPopUp();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called once in onCreate and again after each close, so a fresh interstitial is loading for
     * the next share.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Frees the captured drawing cache bitmap and then drops the layout's cache, so the next
     * capture builds a new bitmap instead of handing back the recycled one.
     */
    private void recycleDrawingCache(Bitmap bM) {
        if (bM != null && !bM.isRecycled()) {
            bM.recycle();
            System.gc();
        }
        secondLayout.clearDisappearingChildren();
        secondLayout.destroyDrawingCache();
    }

    /**
     * Writes into a folder under the external storage root, named after the current time in whole
     * seconds: 12345678 ms gives 12345.jpg. Two saves within the same second therefore use the
     * same name, and the earlier file is deleted first.
     */
    private String saveImageFoShare(String path, int quality, Bitmap bmp) {
        String imageFileFolder = Environment.getExternalStorageDirectory() + File.separator + path + File.separator;
        new File(imageFileFolder).mkdirs();
        FileOutputStream out = null;

        String filename = null;

        try {
            long seconds = System.currentTimeMillis() / 1000L;
            filename = imageFileFolder + seconds + ".jpg";

            File file = new File(filename);
            if (file.exists()) {
                file.delete();

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);

            // A null bitmap throws inside compress and is swallowed, which leaves an empty file
            // behind.
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (NullPointerException e) {
            }
            bos.close();

            // Tells the media scanner about the new file so gallery apps list it; the callback
            // does nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (IOException e) {
            out = null;
        }

        // The name is returned even when writing failed, so callers check that the file exists.
        return filename;
    }

    /**
     * Tints the sticker with the given color.
     *
     * @param color tint color
     * @return tinted copy of the bitmap
     */
    private Bitmap setBackgroundSticker(Bitmap bitmap, int color) {
        //this will be the returned bitmap representation of the sticker which will be shown in main scren
        Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Multiplier 0 and adder color set each pixel's RGB to the tint's RGB while keeping its
        // alpha.
        LightingColorFilter filter = new LightingColorFilter(0x00000000, color);

        Paint paint = new Paint();
        paint.setColorFilter(filter);
        // SCREEN lightens: the tinted pixel combined with the existing one gives 1-(1-a)(1-b) per
        // channel, so an opaque black line under a red tint becomes red and an opaque white pixel
        // stays white.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Canvas canvas = new Canvas(copyBitmap);
        // Draws the copy onto its own canvas, so the input bitmap is never changed.
        canvas.drawBitmap(copyBitmap, 0, 0, paint);

        return copyBitmap;
    }

    /*
     * show image after applying backgound color,.
     */
    protected void colorpicker() {
        // The dialog opens with green preselected; cancelling changes nothing.
        new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Set before the try, so the slider switches to the retunedbitmap path even when
                // no tattoo exists yet.
                colorchange = true;
                try {
                    // The view is removed and added back around the update, keeping the same
                    // SandboxView instance.
                    tattoframe.removeView(sandView);
                    Bitmap r = setBackgroundSticker(original, color);
                    // The unfaded tint is what the opacity slider fades from now on.
                    retunedbitmap = r;
                    // Keeps an earlier fade: with minValue 100, the new tint appears at alpha 100
                    // rather than fully opaque.
                    if (opacityChanged) {
                        r = adjustOpacity(r, minValue);
                    }
                    sandView.updateimage(r);
                    tattoframe.addView(sandView);
                } catch (NullPointerException e) {
                    Toast.makeText(getApplicationContext(), "Please add tattoo", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }
        }).show();
    }

    /**
     * Saves the capture at JPEG quality 100 and opens the share screen with a file URI, or with no
     * data if the file does not exist. The filename argument is not a file name here; it is passed
     * as the appname extra.
     */
    private void shareimage_sharekit(String foldername, String filename, Bitmap bm) {

        String filename_save = saveImageFoShare(foldername, 100, bm);
        File savedFile = new File(filename_save);
        Uri FinalUri = null;
        if (savedFile.exists()) {
            FinalUri = Uri.fromFile(savedFile);
        } else {
            FinalUri = null;
        }

        Intent shareIntent = new Intent(this, Photoshare.class);
        shareIntent.setData(FinalUri);
        shareIntent.putExtra("NativeAdId", "YOUR_FACEBOOK_NATIVE_AD_ID");
        shareIntent.putExtra("AdmobAdId",AdUtils.ADMOB_AD_UNIT_ID_SHARE);
        shareIntent.putExtra("appname", filename);
        startActivityForResult(shareIntent, 96);
        System.gc();
        // Saving is synchronous and finishes before this point, so the capture bitmap can be
        // recycled once the share screen has been started.
        recycleDrawingCache(bm);

    }

    /**
     * Only delegates; the result of request code 96 from the share screen is not acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Relies on the done branch of onClick having enabled the drawing cache first; the share
     * screen is started before the interstitial, which shows only if one has finished loading.
     */
    public void ShowAd(){
        shareimage_sharekit("TattooOnPhoto", "TattooOnPhoto", secondLayout.getDrawingCache());
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    @Override
    public void onClick(View v) {

        // While the native ad panel is open, every button routed here is ignored.
        if (IsNativeAdVisible)
            return;
        switch (v.getId()) {

            case R.id.tattobtn:
                // Only opens the gallery, so a second press does not hide it; picking a thumbnail
                // is what hides it.
                if (tatto_gallery_layout.getVisibility() == View.INVISIBLE) {
                    opacitybar.setVisibility(View.INVISIBLE);
                    tatto_gallery_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.opacitybtn:
                tatto_gallery_layout.setVisibility(View.INVISIBLE);
                if (tattoAdded) {
                    // This captures the current, possibly tinted, tattoo as the source the opacity
                    // slider will fade. Once faded, the unfaded source captured before is kept.
                    if (!opacityChanged)
                        retunedbitmap = sandView.returnBitmap();
                    // The slider is shown only once a tattoo exists; otherwise it stays hidden and
                    // a toast explains why.
                    opacitybar.setVisibility(View.VISIBLE);
                } else {
                    opacitybar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(), "Please Select a tattoo and then change opacity ....", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.changecolor:
                tatto_gallery_layout.setVisibility(View.INVISIBLE);
                opacitybar.setVisibility(View.INVISIBLE);
                if (tattoAdded) {
                    colorpicker();
                } else {
                    Toast.makeText(getBaseContext(), "Please Select a tattoo and then apply color ....", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.done:

                // Debounce: further taps are ignored until the posted runnable clears the flag
                // 1000 ms later, so one capture and share runs per second at most.
                if (isClicked) {
                    return;
                }
                isClicked = true;

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);


                if (tattoAdded) {
                    // The background is cleared before the cache is enabled, and the capture in
                    // ShowAd is taken from this layout.
                    secondLayout.setBackgroundColor(Color.TRANSPARENT);
                    secondLayout.setDrawingCacheEnabled(true);
                    ShowAd();
                } else {
                    Toast.makeText(getApplicationContext(), "Add atleast one tattoo", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /*
     * This variable will prevent multiple saving at the same time
     */
    private Boolean isClicked = false;

    /**
     * Unbinds the view tree first, swallowing any exception from it, then recycles the three
     * bitmaps the activity owns. imagebm is the same object as pic_result, so that bitmap is freed
     * once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindDrawables(findViewById(R.id.main));
            System.gc();
        } catch (Exception ignored) {
        }

        if (imagebm != null && !imagebm.isRecycled()) {
            imagebm.recycle();
            imagebm = null;
            System.gc();
        }
        if (retunedbitmap != null && !retunedbitmap.isRecycled()) {
            retunedbitmap.recycle();
            retunedbitmap = null;
            System.gc();
        }
        if (bitmap_gallery != null && !bitmap_gallery.isRecycled()) {
            bitmap_gallery.recycle();
            bitmap_gallery = null;
            System.gc();
        }


    }

    /**
     * Recurses depth-first, clearing background drawable callbacks, and removes a group's children
     * only after visiting all of them, so the child count does not shift during the loop.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Order matters: views are bound first, then the screen width sets maxResolution, which
     * getAspectRatio and the decode need, then the ads, gallery and listeners are set up.
     * initNativeAdvanced must run before the popup listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_tatto);

        context = this;

        currentapiVersion = Build.VERSION.SDK_INT;

        tatto = findViewById(R.id.tattobtn);
        opacitybtn = findViewById(R.id.opacitybtn);
        opacitybar = findViewById(R.id.opacitybar);
        // Progress 50 gives a first alpha of 100.
        opacitybar.setProgress(50);
        done = findViewById(R.id.done);
        mainLayout = findViewById(R.id.main);
        tatto_gallery_layout = findViewById(R.id.bottomlayout1);
        photo = findViewById(R.id.image);
        tattoframe = findViewById(R.id.tattolayout);
        secondLayout = findViewById(R.id.imageLayout);
        changecolorbtn = findViewById(R.id.changecolor);

        /*
         * Determing Screen size
		 */
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception ignored) {
        }
        widthOfscreen = metrics.widthPixels;
        // The branches come down to the smaller of the screen width and 1000: a 720 wide screen
        // gives 720, a 1440 wide screen gives 1000.
        heightOfScreen = metrics.heightPixels;


        /*
         * Maximum resolution is the screen width, capped at 1000.
		 */
        if (widthOfscreen < 550)
            maxResolution = widthOfscreen;
        else if (widthOfscreen > 1000)
            maxResolution = 1000;
        else
            maxResolution = widthOfscreen;


        /*
         * Thumbnails for the horizontal tattoo gallery.
		 */
        final TypedArray imgs = getResources().obtainTypedArray(R.array.tatoo_imges);

        // Any failure while loading the photo ends with a toast and finish(); finish() only
        // schedules the close, so the setup below still runs.
        try {
            Intent i = getIntent();
            String path = i.getStringExtra("imagePath");
            // Orientation and target size are read before the decode, which depends on both.
            Orientation = getImageOrientation(path);
            getAspectRatio(path);
            // pic_result and imagebm end up as the same bitmap; onDestroy recycles it through
            // imagebm.
            pic_result = getResizedOriginalBitmap(path);
            imagebm = pic_result;

			/*
             * If image is not properly captured or the path is empty
			 */
            if (pic_result == null) {
                Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                photo.setImageBitmap(pic_result);
            }
        } catch (OutOfMemoryError e) {

            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            finish();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }


        // The close listener reloads the interstitial after each showing.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        tattogallery = findViewById(R.id.horizontal_recycler_view);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tattogallery.setLayoutManager(horizontalLayoutManager);

        // The adapter reads thumbnails from the typed array by position and decodes the full-size
        // tattoo from bigtattos.
        CustomAdapter adapter = new CustomAdapter(this, imgs);
        tattogallery.setAdapter(adapter);

        tatto_gallery_layout.setVisibility(View.INVISIBLE);

        tatto.setOnClickListener(this);
        opacitybtn.setOnClickListener(this);
        changecolorbtn.setOnClickListener(this);
        done.setOnClickListener(this);

        // Maps progress p to alpha p + 50 capped at 255: progress 50 gives 100, progress 210 gives
        // 260, capped to 255. The result goes to the latest SandboxView, and the frame is
        // invalidated so it redraws.
        opacitybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            Bitmap r;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // After a colour pick, the source is the unfaded tint, or the tattoo captured when
                // the opacity button was pressed. Otherwise it is the plain gallery bitmap.
                if (colorchange) {
                    if (retunedbitmap == null)
                        return;
                    // A null retunedbitmap makes the handler return without changing minValue.
                    minValue = progress + 50;
                    opacityChanged = true;
                    if (minValue >= 255)
                        minValue = 255;

                    r = adjustOpacity(retunedbitmap, minValue);
                } else {
                    // With no tattoo decoded, the bar hides itself instead of fading.
                    if (bitmap_gallery == null) {
                        opacitybar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    minValue = progress + 50;

                    if (minValue >= 255)
                        minValue = 255;

                    opacityChanged = true;

                    r = adjustOpacity(bitmap_gallery, minValue);
                }
                // Each move builds a new bitmap from the unfaded source, so fades never compound:
                // going from 200 back to 100 gives alpha 100, not a fade of a fade.
                sandView.updateimage(r);
                tattoframe.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        initNativeAdvanced();

        // Opening the popup stops its pulse, hides and disables the button, and sets
        // IsNativeAdVisible so onClick ignores the editor buttons until the panel closes.
        requestPopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();

                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                // Without a loaded ad the container becomes visible but stays empty; with one, a
                // fresh ad view replaces whatever was in it before.
                if (layoutContainer.getVisibility() == View.VISIBLE && isNativeInstall) {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateUnifiedNativeAdView(adviewNative, adView);
                    layoutContainer.removeAllViews();
                    layoutContainer.addView(adView);

                }

            }
        });
    }

    /**
     * Fills the horizontal gallery; a tap on a thumbnail decodes the matching full-size tattoo and
     * stacks a new SandboxView over the photo.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        Context context;
        TypedArray tatooframes;

        public CustomAdapter(Context context, TypedArray imgs) {
            this.context = context;
            this.tatooframes = imgs;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tatoo_layout, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count comes from smalltattos (31 entries), so the typed array needs at least
            // that many items; getResourceId returns 0 for a missing one.
            return smalltattos.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView = null;

            public MyViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.sticker_imgview);
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setImageResource(tatooframes.getResourceId(position, 0));
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resetting this lets the opacity button capture the new tattoo into
                    // retunedbitmap. colorchange stays as it was, so after any earlier colour pick
                    // the slider keeps using that captured bitmap.
                    opacityChanged = false;
                    tatto_gallery_layout.setVisibility(View.INVISIBLE);
                    try {
                        tattoAdded = true;
                        // Decodes the full-size resource at the same index as the tapped
                        // thumbnail.
                        bitmap_gallery = BitmapFactory.decodeResource(getResources(), bigtattos[position]);
                        galleryClicked = true;

                        // A new view is added on each pick; earlier tattoos stay in the frame but
                        // are no longer reachable through sandView.
                        sandView = new SandboxView(getApplicationContext(), bitmap_gallery);
                        tattoframe.addView(sandView);

                        // Captured before any tint or fade, so it is the untinted base for
                        // colorpicker.
                        original = sandView.returnBitmap();

                        // Copies the photo's pixel size into the frame's layout params.
                        ViewGroup.LayoutParams params = tattoframe.getLayoutParams();
                        params.height = imagebm.getHeight();
                        params.width = imagebm.getWidth();

                    } catch (OutOfMemoryError e) {
                        // On running out of memory every tattoo view is removed, but tattoAdded
                        // stays true.
                        Toast.makeText(getApplicationContext(), " Out of memory.initializing tattoos..", Toast.LENGTH_LONG).show();
                        tattoframe.removeAllViews();
                    } catch (Exception ignored) {
                    }

                }
            });
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {

        // The video callbacks only call through to the defaults.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Media and image areas are a third of the screen height: a 1920 pixel tall screen gives
        // 640.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int adHeight = (int) (screenHeight / 3.0F);
        MediaView mediaView = adView
                .findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams mediaLayout = mediaView.getLayoutParams();
        mediaLayout.height = adHeight;
        ImageView imgLayout = adView
                .findViewById(R.id.popup_content_image);
        ViewGroup.LayoutParams imgParams = imgLayout.getLayoutParams();
        imgParams.height = adHeight;
        // Video ads use the MediaView and hide the image; otherwise the MediaView is hidden and
        // the first image, if any, is shown.
        if (vc.hasVideoContent()) {
            mediaView.setLayoutParams(mediaLayout);
            adView.setMediaView(mediaView);
            imgLayout.setVisibility(View.GONE);
        } else {
            imgLayout.setLayoutParams(imgParams);
            adView.setImageView(imgLayout);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images
                        .get(0).getDrawable());
            }
        }
        // Set other ad assets.
        adView.setHeadlineView(adView
                .findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Closing clears and hides the panel, lifts the click block, and starts loading the next
        // ad.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        layoutContainer.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        IsNativeAdVisible = false;
                        refreshAdPopUp();
                    }
                });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd
                .getCallToAction());

        // The icon view is hidden when the ad has no icon.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd
                    .getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Registers the ad with the view, after all asset views have been assigned.
        adView.setNativeAd(nativeAd);
    }


    /**
     * The first back press (repeat count 0) while the ad panel is open closes the panel, reloads
     * an ad and consumes nothing further; otherwise back is handled normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (layoutContainer.getVisibility() == View.VISIBLE) {
                refreshAdPopUp();
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Other keys, and repeated back events, return false without reaching the default
        // handling.
        return false;
    }

}
