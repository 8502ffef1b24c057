/*
 * Displays one picture full size, filtered to grayscale or sepia according to the "effect" key,
 * and lets the user set it as wallpaper or share it. The displayed bitmap goes into Global.img.
 * changeImage writes it to the shared image store and keeps the returned address in Global.uri for
 * the wallpaper chooser, while sharing writes a fresh copy on each tap. Global.per gates both
 * buttons: it becomes 1 at once above Android 9, and on Android 9 or lower only after the storage
 * request is granted. Like the effect screen, it counts actions in Global.actions and shows the
 * stored interstitial at seven.
 */
package com.cytero.angel56;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.ByteArrayOutputStream;

public class show extends AppCompatActivity {

    private AdView mAdView;
    private AdView mAdView2;

    /**
     * Supplies the array passed to requestPermissions. Its first entry, the write permission, is
     * the one that onRequestPermissionsResult checks.
     */
    public static String[] permissions(){
        return storage_permissions;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.actions++;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Global.actions >= 7)
        {
            // Same threshold and the same shared counter as the effect screen, so actions on both
            // screens add up toward one interstitial.
            showInterstitial();
        }
    }

    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        Bundle b = getIntent().getExtras();
        // Precondition: the Intent carries both "image" and "effect", as the effect screen's tiles
        // send them. effect must not be null, because equals is called on it below.
        String imgname = b.getString("image");
        String effect = b.getString("effect");

        //admob banner ad
        mAdView2 = findViewById(R.id.adView2);
        //admob ad creation and loading
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);
        loadAd();

        Bitmap bitmap;

        //request permission (only on sdk 28 or lower, newer sdk's don't need it)
        if(Global.per == 0)
        {
            // This runs on each visit while Global.per is still 0. It counts one extra action,
            // then either starts the request or, above Android 9 where no request is made, sets
            // the flag directly.
            Global.actions++;
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // The dialog and the system prompt answer asynchronously, so onCreate goes on and
                // Global.img is set below before onRequestPermissionsResult reads it.
                requestExternalPermission();
            }else{
                Global.per = 1;
            }
        }

        ImageView imgmain = findViewById(R.id.imageViewmain);
        String imgname1 ="drawable/"+imgname;
        int imageKey1 =this.getResources().getIdentifier(imgname1,null, this.getPackageName());
        //get original image from drawable
        bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),imageKey1);

        // Any tag other than these three leaves the bitmap unfiltered, the same as "orgi".
        if(effect.equals("orgi"))
        {
            //i have the org image
        }else if(effect.equals("grey"))
        {
            bitmap = ConvertToGrayscale(bitmap);
        }else if(effect.equals("sepia"))
        {
            bitmap = ConvertToSepia(bitmap);
        }
        imgmain.setImageBitmap(bitmap);
        // Sharing and changeImage both read Global.img, so it must hold the filtered bitmap that
        // is on screen.
        Global.img = bitmap;


        Button b1 = findViewById(R.id.button);
        setWallpaperEvent(b1);

        Button b2 = findViewById(R.id.button2);
        shareImageEvent(b2);

        if(Global.per == 1)
        {
            // With the flag already 1, the store copy is made now so the wallpaper button has a
            // Global.uri. Otherwise it is made after the grant in onRequestPermissionsResult.
            changeImage(Global.img);
        }


    }

    //admob interstitial ad
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_int1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Global.interstitialAd = interstitialAd;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Global.interstitialAd = null;
                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Global.interstitialAd = null;
                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                loadAd();
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Global.interstitialAd = null;
                        loadAd();
                    }
                });
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (Global.interstitialAd != null) {
            // As on the effect screen, the count restarts only when a loaded ad is actually shown.
            Global.actions = 0;
            Global.interstitialAd.show(this);
        }
    }

    private void setWallpaperEvent(Button b)
    {
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the flag is 0, a tap only asks again or sets the flag; it never opens the
                // chooser in the same tap, so the user taps again afterwards. Only taps that act
                // count as actions.
                if(Global.per == 1){
                    Global.actions++;
                    setWallpaper1();
                }else{
                    //request again if it is denied before on sdk 28 or lower
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        requestExternalPermission();
                    }else{
                        Global.per = 1;
                    }
                }
            }
        });
    }

    private void shareImageEvent(Button b)
    {
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as the wallpaper button, with sharing as the action.
                if(Global.per == 1){
                    Global.actions++;
                    share_bitMap_to_Apps();
                }else{
                    //request again if it is denied before on sdk 28 or lower
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        requestExternalPermission();
                    }else{
                        Global.per = 1;
                    }
                }
            }
        });
    }

    //request external permission (not used for large sdk's)
    public void requestExternalPermission(){
        // The dialog is not cancelable, so the only way out is the OK button, which opens the
        // system prompt with request code 1.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("We Need Permission")
                .setMessage("we need external storage permission so we can let you set wallpaper and share image, without this permission the app can't " +
                        "let you set wallpaper or share image, if you deny the permission many times you need to uninstall the app and reinstall it again to be " +
                        "asked again to give permission, click okay and a dialog will appear so you can accept the permission")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(show.this, permissions(), 1);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, matching requestExternalPermission. Only
        // grantResults[0], the first permission in storage_permissions, decides the outcome.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag is set after changeImage returns, whether or not that call produced
                    // a Global.uri.
                    changeImage(Global.img);
                    Global.per = 1;
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Works as on the effect screen: it returns a mutable ARGB_8888 copy redrawn through a
     * saturation-0 matrix, and the input stays unchanged.
     */
    public Bitmap ConvertToGrayscale(Bitmap bmpOriginal)
    {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        Bitmap btm = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        Canvas c = new Canvas(btm);
        c.drawBitmap(btm, 0, 0, paint);
        return btm;
    }

    /**
     * Same sepia matrix as on the effect screen, so a grey (100, 100, 100) pixel becomes about
     * (135, 120, 94) and alpha is kept.
     */
    public Bitmap ConvertToSepia(Bitmap bmpOriginal)
    {
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] { .393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 });
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        Bitmap btm = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        Canvas c = new Canvas(btm);
        c.drawBitmap(btm, 0, 0, paint);
        return btm;
    }

    //setting the bitmap as the phone wallpaper using the uri of the bitmap generated
    public void setWallpaper1(){
        try {
            // ACTION_ATTACH_DATA with an image type lets the chooser offer apps that take an
            // image, and the read flag lets the chosen app open Global.uri. That address comes
            // from the last successful changeImage call.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(Global.uri, "image/*");
            intent.putExtra("jpg", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Set as:"));
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //share the bitmap image to other apps
    public void share_bitMap_to_Apps(){
        try {
            // Each share inserts a new copy of Global.img into the media store through
            // getImageUri, so repeated shares add repeated entries.
            Intent inten = new Intent(Intent.ACTION_SEND);
            inten.setType("image/*");
            inten.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), Global.img));
            try {
                startActivity(Intent.createChooser(inten, "My Profile ..."));
            }
            catch (ActivityNotFoundException ex){
                // A missing chooser target is reported with " 7" added to its message. Any other
                // exception, including one from getImageUri, reaches the outer catch and shows its
                // bare message.
                Toast.makeText(getApplicationContext(), ex.getMessage()+" 7",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    //getting the bitmap uri
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap into the shared image collection and returns its content
        // address as a string, which is then parsed into a Uri. The title is IMG_ plus the current
        // time in milliseconds, so inserts made at different milliseconds get distinct titles.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "IMG_" + System.currentTimeMillis(), null);
        return Uri.parse(path);
    }

    //getting the uri of the new bitmap generated
    public void changeImage(Bitmap bit)
    {
        // A null bitmap only shows "not init" and leaves Global.uri as it was.
        if(bit!= null) {
            try {
                Global.uri = getImageUri(getApplicationContext(),bit);
            }catch (Exception e){
                // A failed insert leaves no URI, so set wallpaper can't use the previous picture's.
                Global.uri = null;
                Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "not init",Toast.LENGTH_LONG).show();
        }

    }

}
