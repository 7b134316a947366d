/*
 * Fills the consultation list with two kinds of rows chosen by ConsultModel.getType: type 1 shows
 * a past consultation with name, formatted date, content and image, and type 0 shows a button for
 * asking a new one. Pressing that button reaches the adapter, which is the button's click
 * listener, and the adapter opens a DialogAskAddBottom whose back and confirm presses go to the
 * inner onClickListener. A confirmed non-empty question is sent through XNConsultAddHelper. A
 * non-null reply makes the adapter call refresh on the hosting MyConsultActivity's
 * baseRefreshListener, so the adapter must be built with that activity as its context.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.MyConsultActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.DialogAskAddBottom;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNConsultAddHelper;
import com.mivonia.xinpartymember.model.ConsultModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ConsultModel> dataSource = new ArrayList<>();
    /**
     * The open question dialog, or null; onClick replaces it, and the back and confirm paths set
     * it back to null.
     */
    private DialogAskAddBottom dialogAskAdd;


    /**
     * Passed to each new dialog through setOnPositiveListener; it tells the two title buttons
     * apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back closes the dialog without sending anything.
                case R.id.title_btn_back:
                    if (dialogAskAdd != null) {
                        dialogAskAdd.dismiss();
                        dialogAskAdd = null;
                    }
                    break;


                case R.id.title_btn_edit:
                    EditText editText = dialogAskAdd.getEditTextContent();
                    String content = editText.getText().toString().trim();
                    // toString never returns null, so the empty test is the check that matters;
                    // trimming first makes whitespace-only input count as empty.
                    if (content != null && !TextUtils.isEmpty(content)) {
                        httpAdd(content);
                        dialogAskAdd.dismiss();
                        if (dialogAskAdd != null) {
                            dialogAskAdd.dismiss();
                            dialogAskAdd = null;
                        }

                    } else {
                        // The dialog stays open so the user can type and confirm again.
                        DemoHelper.getInstance().showToast("请输入咨询内容");

                    }
                    break;
            }
        }
    };

    public ConsultAdapter(Context context, List<ConsultModel> dataSource) {

        this.context = context;
        this.dataSource = dataSource;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts let the list recycle each row only into a view of its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type picks the layout, and getView builds rows only for types 0 and 1.
        return dataSource.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultModel model = dataSource.get(position);
        if (model.getType() == 1) {
            ViewHolder viewHolder;
            // A recycled view comes from a row of the same type, so its tag holds the matching
            // holder class.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.fragment_consult_item1, null);
                viewHolder.textView_name = (TextView) convertView.findViewById(R.id.fragment_consult_item1_name);
                viewHolder.textView_date = (TextView) convertView.findViewById(R.id.fragment_consult_item1_date);
                viewHolder.textView_content = (TextView) convertView.findViewById(R.id.fragment_consult_item1_content);
                viewHolder.imageView_coverKey = (ImageView) convertView.findViewById(R.id.fragment_consult_item1_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String name = model.getUserName();
            String date = model.getCreateDate();
            String content = model.getContent();
            viewHolder.textView_name.setText(name);
            // TimeUtil receives the raw date together with the pattern yyyy-MM-dd HH:mm:ss, and
            // its result is what the row shows.
            String dateF = TimeUtil.getTimeFormatText(date, "yyyy-MM-dd HH:mm:ss");
            viewHolder.textView_date.setText(dateF);
            viewHolder.textView_content.setText(EmojiCharacterUtil.convertUnicodeToEmojiStr(content));
            LoadImageHelp.loadImageWith(context, model.getCoverUrl(), viewHolder.imageView_coverKey, true,R.mipmap.icon3);

        } else if (model.getType() == 0) {
            ViewHolder2 viewHolder2;
            if (convertView == null) {
                viewHolder2 = new ViewHolder2();
                convertView = mLayoutInflater.inflate(R.layout.fragment_consult_item2, null);
                viewHolder2.button = (Button) convertView.findViewById(R.id.fragment_consult_item2_btn_zixun);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            // The adapter itself is the click listener and is set again on every bind, so every
            // type 0 row opens the same kind of dialog.
            viewHolder2.button.setOnClickListener(this);
        }

        return convertView;
    }


    private static class ViewHolder {
        ImageView imageView_coverKey;
        TextView textView_name;
        TextView textView_content;
        TextView textView_date;
    }

    private static class ViewHolder2 {
        Button button;
    }

    /**
     * Each press builds a new dialog and wires it to onClickListener before showing it.
     */
    @Override
    public void onClick(View v) {
        if (dialogAskAdd != null) {
            dialogAskAdd = null;
        }
        dialogAskAdd = new DialogAskAddBottom(context);
        dialogAskAdd.setOnPositiveListener(onClickListener);
        dialogAskAdd.show();
    }

    private void httpAdd(String content) {

        // Repeats the caller's empty check, showing a toast instead of sending.
        if (TextUtils.isEmpty(content)) {
            DemoHelper.getInstance().showToast("请输入内容");
        } else {
            XNConsultAddHelper consultAddHelper = new XNConsultAddHelper();
            // Sends the current user's GUID, two fixed strings and the question text; the callback
            // runs when XNConsultAddHelper reports back.
            consultAddHelper.add(context, XNUserInfo.getInstance().getUserInfo().getUserGuid(), "00000000-0000-0000-0000-000000000000", "我的咨询", content, new HttpCallBack() {
                @Override
                public void result(XNBaseModel baseModel) {
                    // A null model skips the refresh; otherwise the cast to MyConsultActivity
                    // throws ClassCastException if the adapter was built with any other context.
                    if (baseModel != null) {
                         ((MyConsultActivity) context).baseRefreshListener.refresh();
                    }

                }
            });
        }
    }
}
