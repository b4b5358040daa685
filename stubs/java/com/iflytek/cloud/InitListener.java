// Stand-in for iFlytek MSC's InitListener; written for this project.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
