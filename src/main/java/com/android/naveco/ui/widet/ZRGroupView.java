/*
 * Compound view holding a title, a marker view and up to three radio buttons, all inflated into
 * itself. It is set up from ZTwoRGroupView attributes or later through setRadioText. The second
 * and third buttons are hidden whenever they have no text, and getSize counts the buttons that are
 * visible. Selection is set with setSelectIndex or setSelectPos, and the checked-change listener
 * is handed straight to the inner RadioGroup.
 */
package com.android.naveco.ui.widet;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.naveco.R;

import java.util.List;

public class ZRGroupView extends RelativeLayout {
    public interface OnItemCheckedListener{
        void  checkItemChecked(int pos);
    }

    Context mContext;
    View mContentView;
    String titleText;
    String firstText;
    String secondText;
    String thirdText;
    int selectIndex;
    TextView tvPoint;
    RadioGroup radioGroup;
    TextView tvTitle;
    RadioButton rbFirst;
    RadioButton rbSecond;
    RadioButton rbThird;
    OnItemCheckedListener mListener;

    public ZRGroupView(Context context){
        this(context,null);
    }

    public ZRGroupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        // Inflating with this as root attaches the layout's views directly under this
        // RelativeLayout.
        mContentView =  LayoutInflater.from(context).inflate(R.layout.widget_two_radio,this);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.ZTwoRGroupView);
        titleText = typedArray.getString(R.styleable.ZTwoRGroupView_titleText);
        firstText = typedArray.getString(R.styleable.ZTwoRGroupView_firstText);
        secondText = typedArray.getString(R.styleable.ZTwoRGroupView_secondText);
        thirdText = typedArray.getString(R.styleable.ZTwoRGroupView_thirdText);
        // checkIndex defaults to 0 and is only stored here; the constructor checks no button from
        // it.
        selectIndex = typedArray.getInt(R.styleable.ZTwoRGroupView_checkIndex,0);
        initView();
    }

    private void initView() {
        tvPoint = mContentView.findViewById(R.id.tvPoint);
        radioGroup = mContentView.findViewById(R.id.radioGroup);
        tvTitle = mContentView.findViewById(R.id.tvTitle);
        rbFirst = mContentView.findViewById(R.id.rbFirst);
        rbSecond = mContentView.findViewById(R.id.rbSecond);
        rbThird = mContentView.findViewById(R.id.rbThird);
        if(titleText != null){
            tvTitle.setText(titleText);
        }
        // The first button is always given text, even when firstText is null; its visibility is
        // left as the layout declares it.
        rbFirst.setText(firstText);

        // TextUtils.isEmpty covers both a missing attribute (null) and an empty string.
        if(TextUtils.isEmpty(secondText)){
            rbSecond.setVisibility(GONE);
        }else{
            rbSecond.setText(secondText);
            rbSecond.setVisibility(VISIBLE);
        }

        if(TextUtils.isEmpty(thirdText)){
            rbThird.setVisibility(GONE);
        }else{
            rbThird.setText(thirdText);
            rbThird.setVisibility(VISIBLE);
        }

    }

    /**
     * Counts the buttons whose visibility is VISIBLE; with first and second text set and no third,
     * the result is 2.
     */
    public int getSize(){
        int size = 0;
        if(rbFirst.getVisibility() == VISIBLE){
            size++;
        }
        if(rbSecond.getVisibility() == VISIBLE){
            size++;
        }
        if(rbThird.getVisibility() == VISIBLE){
            size++;
        }
        return size;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public void setPointVisibility(int visibility){
        tvPoint.setVisibility(visibility);
    }

    public void setSelectIndex(int index){
        this.selectIndex = index;
        // The listener is removed before check() so the programmatic selection does not reach it.
        // It stays unset until setOnCheckedItemListener is called again. Indexes are 1-based, and
        // any other value leaves the current check as it is.
        radioGroup.setOnCheckedChangeListener(null);
        if(index == 1){
            radioGroup.check(R.id.rbFirst);
        }else if(index == 2){
            radioGroup.check(R.id.rbSecond);
        }else if(index == 3){
            radioGroup.check(R.id.rbThird);
        }
    }
    /**
     * Only clickability changes, so the buttons keep their enabled look while ignoring taps.
     */
    public void setEnable(boolean enable){
        rbFirst.setClickable(enable);
        rbSecond.setClickable(enable);
        rbThird.setClickable(enable);
    }

    public void setRadioText(String title , List<String> strings){
        if(title!=null){
            tvTitle.setText(title);
        }
        // strings must hold at least one entry. With exactly one, the second button is hidden but
        // the third keeps its previous visibility. ["A","B"] shows A and B and hides the third.
        rbFirst.setText(strings.get(0));

        if(strings.size() < 2){
            rbSecond.setVisibility(GONE);
        }else{
            rbSecond.setVisibility(VISIBLE);
            rbSecond.setText(strings.get(1));
            if(strings.size() > 2){
                rbThird.setText(strings.get(2));
                rbThird.setVisibility(VISIBLE);
            }else{
                rbThird.setVisibility(GONE);
            }
        }
    }

    public void setOnCheckedItemListener(RadioGroup.OnCheckedChangeListener listener){
        radioGroup.setOnCheckedChangeListener(listener);
    }

    /**
     * All three buttons are unchecked first. Then 1 checks the first and 2 the second, while every
     * other value, 0 included, checks the third. Any listener on the group is left attached here.
     */
    public void setSelectPos(int pos){
        rbFirst.setChecked(false);
        rbSecond.setChecked(false);
        rbThird.setChecked(false);
        if(pos == 1){
            rbFirst.setChecked(true);
        }else if(pos == 2) {
            rbSecond.setChecked(true);
        }else{
            rbThird.setChecked(true);
        }
    }
}
