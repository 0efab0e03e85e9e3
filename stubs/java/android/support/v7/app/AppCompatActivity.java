// Stand-in for appcompat's AppCompatActivity: the app only uses what FragmentActivity gives.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
