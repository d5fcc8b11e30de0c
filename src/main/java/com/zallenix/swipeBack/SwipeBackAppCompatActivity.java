package com.zallenix.swipeBack;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity (through ViewActivity). Swipe-to-go-back is not wired in; it is a plain
 * AppCompatActivity.
 */
public class SwipeBackAppCompatActivity extends AppCompatActivity {
}
