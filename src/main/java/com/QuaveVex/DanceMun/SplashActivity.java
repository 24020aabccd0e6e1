package com.QuaveVex.DanceMun;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.QuaveVex.DanceMun.utils.DBHelper;

import java.io.IOException;

/**
 * The launcher: prepares the bundled database and opens MainActivity. Opened from the playing
 * notification ("isnoti"), it brings the running MainActivity back instead.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getBooleanExtra("isnoti", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            try {
                new DBHelper(this).createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
        finish();
    }
}
