package com.ixratix.dzw.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every activity.
 */
public class BaseActivity extends FragmentActivity {

}
