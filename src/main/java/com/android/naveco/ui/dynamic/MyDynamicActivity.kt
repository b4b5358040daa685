/*
 * Inflates activity_my_dynamic in onCreate and adds no other behaviour to the screen.
 */
package com.android.naveco.ui.dynamic

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.naveco.R

/**
 * 我的动态
 */
class MyDynamicActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_dynamic)
    }
}
