/*
 * An image button that tracks one press-and-hold gesture through a normal, recording and cancel
 * look, and tells an AudioButtonListener when a long press starts and when the touch ends. A long
 * click calls onPrepare. Touch down and moves switch the look, and leaving the bounds shows the
 * cancel look. Release or a cancelled gesture calls onFinish and restores the normal look. The
 * listener is not told which look was showing at release. The owner can call setFinish to force
 * the normal look.
 */
package com.android.naveco.ui.widet.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.naveco.R;

public class AudioButton extends AppCompatImageView {

    /**
     * These states only choose the image and background; mCurState starts at normal, matching the
     * resources set in the constructor.
     */
    private static final int STATE_RECORDER_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /**
     * Allowed margin in touch coordinates above the top edge and below the bottom edge before the
     * cancel look appears; the horizontal bounds have no margin.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private int mCurState = STATE_RECORDER_NORMAL;
    private AudioButtonListener mListener;

    public AudioButton(Context context) {
        this(context, null);
    }

    public AudioButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.mipmap.voice_normal);
        setBackgroundResource(R.drawable.bg_audion_button_normal);

        // The long click fires only while the finger is still held after touch down, so onPrepare
        // follows the recording look that ACTION_DOWN has already set.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onPrepare();
                }
                return false;
            }
        });

    }

    public void setAudioButtonListener(AudioButtonListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING);
                break;
            // Each move re-evaluates the position, so sliding back inside the bounds returns from
            // the cancel look to the recording look.
            case MotionEvent.ACTION_MOVE:
                if (wantToCancel(x, y)) {
                    changeState(STATE_WANT_TO_CANCEL);
                } else {
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This runs on every release, including a short tap where onPrepare never ran, and
                // when a parent takes the gesture away.
                if (mListener != null) {
                    mListener.onFinish();
                }
                changeState(STATE_RECORDER_NORMAL);
                break;
        }
        // The base handler runs the long-press timing, so without this call onLongClick and
        // onPrepare would never fire.
        return super.onTouchEvent(event);
    }

    /**
     * Lets the owner drop back to the normal look when starting a recording fails while the finger
     * is still down.
     */
    public void setFinish() {
        changeState(STATE_RECORDER_NORMAL);
    }

    /**
     * Example with width 200 and height 100: x = -5 gives cancel; y = -40 is within the 50 margin
     * and stays recording; y = 151 is past 150 and gives cancel.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        } else if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Skipping an unchanged state avoids reloading the two resources on every ACTION_MOVE.
     */
    private void changeState(int state) {
        if (mCurState != state) {
            mCurState = state;
            switch (state) {
                case STATE_RECORDER_NORMAL:
                    setImageResource(R.mipmap.voice_normal);
                    setBackgroundResource(R.drawable.bg_audion_button_normal);
                    break;
                case STATE_RECORDING:
                    setImageResource(R.mipmap.voice_recoding);
                    setBackgroundResource(R.drawable.bg_audion_button_recording);

                    break;
                case STATE_WANT_TO_CANCEL:
                    // The cancel look reuses the normal icon and differs only by its background.
                    setImageResource(R.mipmap.voice_normal);
                    setBackgroundResource(R.drawable.bg_audion_button_cancel);
                    break;
            }
        }
    }

    public interface AudioButtonListener {
        void onPrepare();

        void onFinish();
    }

}
