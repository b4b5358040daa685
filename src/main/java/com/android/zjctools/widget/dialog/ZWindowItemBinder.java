package com.android.zjctools.widget.dialog;

import com.android.naveco.ui.widet.dialog.WindowItemBinder;

/** One text row of a popup list (the app's WindowItemBinder); a tap reports onClick(0, text). */
public class ZWindowItemBinder extends WindowItemBinder {
}
