/*
 * Shows the settings layout and wires its clear-recent button. Each tap empties the recently
 * played list through a new DBHelper and confirms with a short toast.
 */
package com.QuaveVex.DanceMun;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.QuaveVex.DanceMun.utils.DBHelper;

/**
 * Settings: clears the recently played list.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.button_clear_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is made for each tap; the activity keeps no database object between
                // taps.
                new DBHelper(SettingActivity.this).clearRecent();
                Toast.makeText(SettingActivity.this, getString(R.string.recent_cleared), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
