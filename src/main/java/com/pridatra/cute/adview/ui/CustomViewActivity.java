package com.pridatra.cute.adview.ui;

import android.app.Activity;

// SHELL: issue 4 writes the body.
public class CustomViewActivity extends Activity {
}
