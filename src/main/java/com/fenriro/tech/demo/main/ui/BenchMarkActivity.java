/*
 * Shows a padded text view as the activity's whole content, keeps the screen awake while it is
 * shown, and starts a BenchmarkThread that holds the view only through a weak reference.
 */
package com.fenriro.tech.demo.main.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import app.model.BenchmarkThread;

import com.fenriro.tech.demo.R;

import java.lang.ref.WeakReference;

public class BenchMarkActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle state) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(state);
        final TextView info = new TextView(this);
        final int padding = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        info.setPadding(padding, padding, padding, padding);
        setContentView(info);
        final WeakReference<TextView> infoWeakReference = new WeakReference<>(info);
        // Saved state exists only on recreation, so a restored activity starts no second thread.
        if (state == null) {
            new BenchmarkThread(infoWeakReference).start();
        }
    }
}
