/*
 * Shows one picture three times in a vertical list, unchanged, in grayscale and in sepia, each
 * under a red caption, and opens the show screen with the picture's name and a variant tag when
 * one is tapped. The picture is found by the name in the "imagename" extra and decoded once, and
 * both filters work on copies of that one bitmap. Taps, back presses and the next screen all add
 * to Global.actions. Each resume checks that counter against 7 and shows the interstitial that
 * loadAd keeps in Global.interstitialAd.
 */
package com.cytero.angel56;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class effect extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Banner view found in the layout as adView2; it is loaded once in onCreate.
     */
    private AdView mAdView2;

    @Override
    public void onBackPressed() {
        // The count is added after super, so leaving with back counts as one user action, and the
        // screen resumed next sees the new total.
        super.onBackPressed();
        Global.actions++;
    }

    @Override
    public void onResume() {
        super.onResume();
        //showing the interstitial ad after 7 counted user actions
        if(Global.actions >= 7)
        {
            // showInterstitial does nothing while no ad has loaded, so the counter is not reset
            // and this check runs again at each resume until an ad is ready.
            showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        Bundle b = getIntent().getExtras();
        // getExtras is not checked, so this screen needs an Intent that carries "imagename". The
        // name is final because the three click listeners below capture it.
        final String imageName = b.getString("imagename");

        //getting the screen size (to detect if it's big screen tablet or small mobile, then customize textviews font size)
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pixel counts divided by dots per inch give physical inches. For example, 2400 px at 400
        // dpi is 6.0 in tall and 1080 px at 400 dpi is 2.7 in wide, so the diagonal is sqrt(36 +
        // 7.29) ≈ 6.58 in. That is at least 6.5, so the text size is 25.
        float yInches= dm.heightPixels/dm.ydpi;
        float xInches= dm.widthPixels/dm.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        int txtsize = 15;
        if (diagonalInches>=6.5){
            // 6.5inch device or bigger
            txtsize = 25;
        }else{
            // smaller device
            txtsize = 15;
        }

        //admob banner ad
        mAdView2 = findViewById(R.id.adView2);
        //admob ad creation and loading
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);
        // loadAd stores its result in Global.interstitialAd, which the onResume of this screen and
        // of the show screen both read.
        loadAd();


        LinearLayout  layout = findViewById(R.id.contenteffectlayout);//the layout for displaying the three images

        //getting original image from drawable
        String imgname ="drawable/"+imageName;
        // getIdentifier resolves the "drawable/<name>" form against this package and returns 0
        // when no drawable has that name.
        int imageKey =this.getResources().getIdentifier(imgname,null, this.getPackageName());
        final Bitmap imgbit = BitmapFactory.decodeResource(getApplicationContext().getResources(),imageKey);

        //getting new images in effects mode
        //first: original image
        ImageView imgorig = new ImageView(getApplicationContext());
        // The tag is the effect key sent to the show screen, which compares it with "orgi", "grey"
        // and "sepia" to pick its filter, so these tags and those strings must match.
        imgorig.setTag("orgi");
        imgorig.setAdjustViewBounds(true);
        imgorig.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so this 10 px gap looks smaller on denser screens.
        nlp.setMargins(0, 10, 0, 0);
        imgorig.setLayoutParams(nlp);
        imgorig.setImageBitmap(imgbit);
        imgorig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is read back from the tapped view's tag and sent with the image name.
                // The tap also counts as a user action before the show screen starts.
                String res = v.getTag().toString();
                Global.actions++;
                Intent in = new Intent(effect.this, show.class);
                in.putExtra("effect",res);
                in.putExtra("image",imageName);
                startActivity(in);
            }
        });
        TextView titleorig = new TextView(this);
        titleorig.setText("Original Image");
        titleorig.setGravity(Gravity.CENTER);
        titleorig.setTextSize(txtsize);
        titleorig.setTextColor(Color.RED);
        LinearLayout tileorig = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams llp2C1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2C1.setMargins(0, 10, 0, 10);
        tileorig.setLayoutParams(llp2C1);
        tileorig.setOrientation(LinearLayout.VERTICAL);
        tileorig.setPadding(0,0,0,0);
        tileorig.addView(titleorig);
        tileorig.addView(imgorig);

        TextView titlegray = new TextView(this);
        titlegray.setText("Grayscale");
        titlegray.setGravity(Gravity.CENTER);
        titlegray.setTextSize(txtsize);
        titlegray.setTextColor(Color.RED);
        // Each filter returns a new bitmap, so imgbit stays unfiltered for the original tile and
        // for the sepia pass below.
        Bitmap imgbitgray = ConvertToGrayscale(imgbit);
        //second: grayscale image
        ImageView imggrey = new ImageView(getApplicationContext());
        imggrey.setTag("grey");
        imggrey.setAdjustViewBounds(true);
        imggrey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams nlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nlp2.setMargins(0, 10, 0, 0);
        imggrey.setLayoutParams(nlp2);
        imggrey.setImageBitmap(imgbitgray);
        imggrey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String res = v.getTag().toString();
                Global.actions++;
                Intent in = new Intent(effect.this, show.class);
                in.putExtra("effect",res);
                in.putExtra("image",imageName);
                startActivity(in);
            }
        });
        LinearLayout tilegray = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams llp2C2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2C2.setMargins(0, 10, 0, 10);
        tilegray.setLayoutParams(llp2C2);
        tilegray.setOrientation(LinearLayout.VERTICAL);
        tilegray.addView(titlegray);
        tilegray.addView(imggrey);

        TextView titlesepia = new TextView(this);
        titlesepia.setText("Sepia");
        titlesepia.setGravity(Gravity.CENTER);
        titlesepia.setTextSize(txtsize);
        titlesepia.setTextColor(Color.RED);
        Bitmap imgbitsepia = ConvertToSepia(imgbit);
        //third: sepia image
        ImageView imgsepia = new ImageView(getApplicationContext());
        imgsepia.setTag("sepia");
        imgsepia.setAdjustViewBounds(true);
        imgsepia.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams nlp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nlp3.setMargins(0, 10, 0, 0);
        imgsepia.setLayoutParams(nlp3);
        imgsepia.setImageBitmap(imgbitsepia);
        imgsepia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String res = v.getTag().toString();
                Global.actions++;
                Intent in = new Intent(effect.this, show.class);
                in.putExtra("effect",res);
                in.putExtra("image",imageName);
                startActivity(in);
            }
        });
        LinearLayout tilesepia = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams llp2C3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2C3.setMargins(0, 10, 0, 10);
        tilesepia.setLayoutParams(llp2C3);
        tilesepia.setOrientation(LinearLayout.VERTICAL);
        tilesepia.addView(titlesepia);
        tilesepia.addView(imgsepia);

        // The order of these calls is the top-to-bottom order on screen.
        layout.addView(tileorig);
        layout.addView(tilegray);
        layout.addView(tilesepia);

    }

    //admob interstitial ad
    public void loadAd(){
        // Loads one interstitial and publishes it through Global.interstitialAd, where
        // showInterstitial on either screen picks it up. Dismissal, failure to show and failure to
        // load each clear the stored ad and call loadAd again. Once an ad starts showing, the next
        // load starts while it is still on screen.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_int1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The ad is stored together with its full-screen callback, which is set
                        // before anything can call show on it.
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
            // The counter restarts only when an ad is actually shown, so seven more actions are
            // needed before the next one.
            Global.actions = 0;
            Global.interstitialAd.show(this);
        }
    }

    /**
     * Copies the source into a mutable ARGB_8888 bitmap and draws that copy onto itself through a
     * saturation-0 colour matrix. This sets each pixel's red, green and blue to one weighted mix
     * of the three, and keeps alpha. The source bitmap is left as it was, and the copy is
     * returned.
     */
    public Bitmap ConvertToGrayscale(Bitmap bmpOriginal)
    {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        // A Canvas can only draw into a mutable bitmap, which is why the copy is made with the
        // mutable flag set to true.
        Bitmap btm = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        Canvas c = new Canvas(btm);
        c.drawBitmap(btm, 0, 0, paint);
        return btm;
    }

    /**
     * The 20 values fill the 4×5 matrix row by row. The rows give output red, green, blue and
     * alpha, and the columns weigh input R, G, B and A plus an offset. A grey pixel (100, 100,
     * 100) becomes about (135, 120, 94). Results above 255 are clamped, so white becomes about
     * (255, 255, 239), and alpha passes through unchanged.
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

}//end class effect
