package com.selbero.azimov;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The main activity: a master panel, and on large screens in landscape a slave panel beside it
 * (frame_master, frame_slave).
 */
public class DualPanelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_panel);
    }

    /**
     * @return true when the layout has a slave panel and it is shown
     */
    public boolean hasSlavePanel() {
        View slave = findViewById(ResourceIds.frame_slave);
        return slave != null && slave.isShown();
    }

    /**
     * Hides the action bar while the master panel shows a screen with its own header. With a
     * slave panel beside it the action bar serves both panels and stays.
     */
    public void hideActionBarForMaster() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !hasSlavePanel()) {
            actionBar.hide();
        }
    }
}
