// Stand-in for iFlytek MSC's SpeechError; written for this project.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
