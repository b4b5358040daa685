// Stand-in for iFlytek MSC's ErrorCode; written for this project.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
