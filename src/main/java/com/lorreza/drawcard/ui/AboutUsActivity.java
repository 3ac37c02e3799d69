/*
 * Fills the shared top bar's title and the version line, formatting R.string.version_str with the
 * version name from DCApp.
 */
package com.lorreza.drawcard.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.base.BaseActivity;

/**
 * About screen: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.about_us_layout);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.about_us);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version_str, DCApp.getmVersionName()));
    }
}
