package com.altetor.phonecall.activity;

import android.app.Activity;

/**
 * Target of LoginActivity's message 3, which nothing sends.
 */
public class WebActivity extends Activity {
}
