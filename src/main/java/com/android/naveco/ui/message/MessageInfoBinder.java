/*
 * Binds a system message to its list row: the title, the creation time formatted as date plus
 * 24-hour time, and the content text.
 */
package com.android.naveco.ui.message;

import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.MessageInfo;
import com.android.naveco.utils.DateTimeUtils;
import com.android.zjctools.base.AppItemBinder;

public class MessageInfoBinder extends AppItemBinder<MessageInfo> {

    @Override
    protected int loadItemLayoutId() {
        return R.layout.item_system_message;
    }

    @Override
    protected void onBindView(AppHolder holder, MessageInfo item) {
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_info = holder.getView(R.id.tv_info);

        tv_type.setText(item.getMsgTitle());
        // Formats the creation time through DateTimeUtils with the pattern yyyy-MM-dd HH:mm:ss.
        tv_date.setText(DateTimeUtils.long2strDate("yyyy-MM-dd HH:mm:ss", item.getCreatedTime()));
        // A null content sets empty text, so a recycled row never keeps the previous message's
        // text.
        if (item.getMsgContent() != null)
            tv_info.setText(item.getMsgContent());
        else
            tv_info.setText("");
    }
}
