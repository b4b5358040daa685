// Stand-in for LoopView's OnItemSelectedListener: told the index the wheel settles on; written for this project.
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
