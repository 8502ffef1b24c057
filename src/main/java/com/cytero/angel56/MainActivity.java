package com.cytero.angel56;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens effect with the name of the picture in res/drawable, then closes.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = new Intent(MainActivity.this, effect.class);
        // effect reads the key "imagename"; its value must name a drawable in res/drawable.
        in.putExtra("imagename", "picture");
        startActivity(in);
        // Keeps this screen off the back stack.
        finish();
    }
}
