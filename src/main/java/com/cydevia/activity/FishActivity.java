/*
 * Declares an empty Activity with no behaviour of its own.
 */
package com.cydevia.activity;

import android.app.Activity;

public class FishActivity extends Activity{
}
