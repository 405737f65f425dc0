/*
 * Base activity that adds nothing to AppCompatActivity's creation, plus a static helper that turns
 * any activity's status bar white with dark icons on API 23 and newer.
 */
package com.synevik.library.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

public class HCBaseActivity extends AppCompatActivity {

    public static void setLightStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The light status bar flag exists only from API 23 (M), so on older devices the helper
        // does nothing; OR-ing keeps the other UI flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
