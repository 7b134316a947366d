/*
 * Lets the signed-in user view and edit their profile. On create it shows the avatar cached in the
 * XNUserInfo singleton, disables the editable controls, and fetches fresh profile data; the
 * controls are enabled only once a non-null result arrives. A new avatar can come from a camera
 * capture or a gallery pick. Either bitmap is uploaded, and the returned key is held in a field
 * until save sends it with the name, editText_3, the tags text and a "birthday,party-join date"
 * pair. Both dates go through one shared date-picker listener that writes into whichever date
 * field was tapped last. A successful save updates the singleton, broadcasts a refresh action and
 * closes the screen.
 */
package com.mivonia.xinpartymember.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.DatePickerHelper;
import com.mivonia.xinpartymember.diy.GlideCircleTransform;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNUploadHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserInfoHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserSetHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUploadModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.model2.XNUserInfoModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ModifyUserInfoActivity";

    /**
     * Starts the screen without extras, because everything shown comes from the singleton and the
     * server.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ModifyUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request codes for onActivityResult, which tells the three results apart only by these
     * values, so they must stay distinct.
     */
    private int TAKE_PHOTO = 1;//拍照
    private int GET_PHOTO = 2;//打开相册
    private int PARTY_FEE_TYPE = 3;

    TextView textView_titile;
    EditText editText_1;
    EditText editText_2;
    EditText editText_3;
    EditText editText_4;
    EditText editText_5;
    EditText editText_6;
    Button btn_1;
    ImageView img_1;

    /**
     * key holds the upload key from the last successful avatar upload. It is null until then, and
     * save sends whatever it holds. url is only used to display the new image.
     */
    private String key;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);

        textView_titile = (TextView) findViewById(R.id.title_textView);
        textView_titile.setText("个人信息");
        editText_1 = (EditText) findViewById(R.id.activity_modify_user_info_edit_1);
        editText_2 = (EditText) findViewById(R.id.activity_modify_user_info_edit_2);
        editText_3 = (EditText) findViewById(R.id.activity_modify_user_info_edit_3);
        editText_4 = (EditText) findViewById(R.id.activity_modify_user_info_edit_4);
        editText_5 = (EditText) findViewById(R.id.activity_modify_user_info_edit_5);
        editText_6 = (EditText) findViewById(R.id.activity_modify_user_info_edit_6);
        editText_3.setOnClickListener(this);
        editText_5.setOnClickListener(this);
        editText_6.setOnClickListener(this);
        btn_1 = (Button) findViewById(R.id.activity_modify_user_info_btn_1);
        img_1 = (ImageView)findViewById(R.id.activity_modify_user_info_img_1);

        // Shows the cover URL cached from the session as an immediate preview before the server
        // responds. When it is empty, a bundled default image is shown instead, circle-cropped the
        // same way.
        if(! XNUserInfo.getInstance().getUserInfo().getCoverUrl().isEmpty()){
            Glide.with(this).load(XNUserInfo.getInstance().getUserInfo().getCoverUrl()).centerCrop()
                    .transform(new GlideCircleTransform(this))
                    .crossFade().placeholder(R.mipmap.icon3)
                    .error(R.mipmap.icon).into(img_1);
        }else {
            Glide.with(this).load(R.mipmap.gerexinxi).crossFade()
                    .centerCrop().transform(new GlideCircleTransform(this))
                    .into(img_1);
        }

        img_1.setOnClickListener(this);
        btn_1.setOnClickListener(this);

        // Keeps the controls disabled until getInfo returns data, so the user cannot upload or
        // save before the fields are filled from the server; editText_1 and the two date fields
        // are not part of setEnable.
        setEnable(false);

        getInfo();
    }

    private void setEnable(boolean flag){
        btn_1.setEnabled(flag);
        img_1.setEnabled(flag);
        editText_2.setEnabled(flag);
        editText_3.setEnabled(flag);
        editText_4.setEnabled(flag);
    }

    private void getInfo() {
        new XNUserInfoHelper().getInfo(this,
                XNUserInfo.getInstance().getUserInfo().getUserGuid(),
                new HttpCallBack() {
        	@Override
        	public void result(XNBaseModel baseModel) {
                setData(baseModel);
        	}
		});
    }

    /**
     * Copies name, cover key, cover URL and birthday into the singleton so other screens see the
     * fresh values. A null model means the request failed, and the controls stay disabled.
     */
    private void setData(XNBaseModel baseModel) {
        if (baseModel != null) {
            XNUserInfoModel userInfoModel = (XNUserInfoModel) baseModel;
            XNUserInfo.getInstance().getUserInfo().setUserName(userInfoModel.getName());
            XNUserInfo.getInstance().getUserInfo().setCoverKey(userInfoModel.getCoverKey());
            XNUserInfo.getInstance().getUserInfo().setCoverUrl(userInfoModel.getCoverUrl());
            XNUserInfo.getInstance().getUserInfo().setBirthDay(userInfoModel.getBirthDay());

            editText_1.setText(userInfoModel.getMobile());
            editText_2.setText(userInfoModel.getName());
            editText_3.setText(userInfoModel.getJobs());
            if(!TextUtils.isEmpty(userInfoModel.getBirthDay())){
                String birthAndPartyDay = userInfoModel.getBirthDay();
                // Both dates arrive in one birthDay string joined by a comma, the same way save
                // builds it. For example, "1990-05-01,2015-07-01" puts "1990-05-01" into
                // editText_5 and "2015-07-01" into editText_6; any other number of parts leaves
                // both date fields as they were.
                String[] days = birthAndPartyDay.split(",");
                if(days!=null && days.length==2){
                    editText_5.setText(days[0]);
                    editText_6.setText(days[1]);

                }
            }
            if (userInfoModel.getTags() != null) {
                editText_4.setText(tagsStr(userInfoModel.getTags()));
            }
            LoadImageHelp.loadImageWith(this, userInfoModel.getCoverUrl(), img_1, true, R.mipmap.icon3);

            setEnable(true);
        }else{
            setEnable(false);
        }
    }

    /**
     * Joins the tags with "、" and no trailing separator; ["a","b","c"] gives "a、b、c", and null or
     * an empty list gives "".
     */
    private String tagsStr(ArrayList<String> tags) {
        String str = "";
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (i != tags.size() - 1) {
                    str = str + tags.get(i) + "、";
                } else {
                    str = str + tags.get(i);
                }
            }
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_modify_user_info_img_1: {
                // Item index 0 of the dialog launches the camera (TAKE_PHOTO) and index 1 launches
                // the gallery picker (GET_PHOTO).
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
                String[] info = {"拍照","打开相册"};
                builder.setItems(info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                //拍照
                                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Without an output URI, the camera returns only a small thumbnail
                                // Bitmap in the "data" extra, which onActivityResult reads.
                                startActivityForResult(mIntent, TAKE_PHOTO);
                                break;
                            case 1:
                                //相册
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, GET_PHOTO);
                                break;
                        }
                    }
                });
                builder.show();
            }
            break;
            case R.id.activity_modify_user_info_edit_3: {
                // The chosen entry comes back as the "name" extra of the PARTY_FEE_TYPE result and
                // replaces editText_3's text.
                Intent intent = new Intent(this,PartyFeeTypeActivity.class);
                this.startActivityForResult(intent,PARTY_FEE_TYPE);
            }
            break;
            case R.id.activity_modify_user_info_edit_5:
                showDatepicker(editText_5);
                break;
            case R.id.activity_modify_user_info_edit_6:
                showDatepicker(editText_6);
                break;
            case R.id.activity_modify_user_info_btn_1: {
                // Both dates are required because save joins them with a comma; an empty one would
                // no longer split into the two parts that setData expects.
                if(TextUtils.isEmpty(editText_5.getText().toString())){
                    DemoHelper.getInstance().showToast("请选择生日");
                    return;
                }
                if(TextUtils.isEmpty(editText_6.getText().toString())){
                    DemoHelper.getInstance().showToast("请选择入党日期");
                    return;
                }
                save();
            }
                break;
        }
    }

    /**
     * Sends key (null if no avatar was uploaded this session), the name, editText_3, the tags text
     * exactly as displayed with its "、" separators, and "birthday,party date". On a null result
     * nothing happens and the screen stays open.
     */
    private void save() {
        new XNUserSetHelper().modify(this,
                XNUserInfo.getInstance().getUserInfo().getUserGuid(),
                key,
                editText_2.getText().toString(),
                editText_3.getText().toString(),
                editText_4.getText().toString(),
                editText_5.getText().toString()+","+editText_6.getText().toString(),
                new HttpCallBack() {
					@Override
					public void result(XNBaseModel baseModel) {
				    if (baseModel != null) {
                        XNUserInfoModel userInfoModel = (XNUserInfoModel) baseModel;
                        XNUserInfo.getInstance().getUserInfo().setUserName(userInfoModel.getName());
                        XNUserInfo.getInstance().getUserInfo().setCoverKey(userInfoModel.getCoverKey());
                        XNUserInfo.getInstance().getUserInfo().setCoverUrl(userInfoModel.getCoverUrl());
                        XNUserInfo.getInstance().getUserInfo().setBirthDay(userInfoModel.getBirthDay());

                        //发送刷新广播
                        senMyBroadcast();

                        finish();
                        }
					}
		});
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled camera, gallery or picker leaves the
        // fields and key unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == TAKE_PHOTO) {
                //获取拍到的照片数据
                Bundle extras = data.getExtras();
                Bitmap bitmap = (Bitmap) extras.get("data");
                upload(bitmap);
            }
            if (requestCode == PARTY_FEE_TYPE) {
                editText_3.setText(data.getStringExtra("name"));
            }
            if (requestCode == GET_PHOTO) {
                //相册返回数据
                ContentResolver contentResolver = getContentResolver();
                Bitmap bitmap = null;
                try {
                    // The gallery returns a content URI, which is decoded at full size through the
                    // ContentResolver and closed before upload. An IOException is only logged, and
                    // no upload happens.
                    InputStream inputStream = contentResolver.openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) inputStream.close();
                    upload(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On success, stores the key for the next save and shows the uploaded image from the returned
     * URL. On a null result, key keeps its previous value, so save still sends the older key.
     */
    private void upload(Bitmap bitmap){
        new XNUploadHelper().getData(this, bitmap, new HttpCallBack() {
        	@Override
        	public void result(XNBaseModel baseModel) {
                if(baseModel!=null){
                    XNUploadModel uploadModel = (XNUploadModel) baseModel;
                    key = uploadModel.getKey();
                    url = uploadModel.getUrl();
                    LoadImageHelp.loadImageWith(ModifyUserInfoActivity.this, url, img_1, true,R.mipmap.icon3);
                    DemoHelper.getInstance().showToast("上传成功");
                }
        	}
	    });
    }

    /**
     * Sends the "BROADCAST_ACTION_REFRESH" action so receivers elsewhere can reload the changed
     * profile; it is posted through runOnUiThread.
     */
    private void senMyBroadcast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("BROADCAST_ACTION_REFRESH");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Target of the next picked date. It is set just before the picker opens and cleared after one
     * date is written, so a date set with no pending target is ignored.
     */
    private EditText current_edittext;
    private void showDatepicker(EditText editText){
        current_edittext = editText;
        DatePickerHelper.getInstance(this).showDatePicker(mdateListener);
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if(current_edittext!=null){
                // Builds zero-padded yyyy-MM-dd from the zero-based month. For example, year 2015,
                // monthOfYear 6 and day 1 give month 7 and "2015-07-01".
                int month = monthOfYear+1;//月份从0开始所以+1
                String dateStr = "";
                dateStr += year;
                if(month<10){
                    dateStr += "-0"+month;
                }else {
                    dateStr += "-"+month;
                }
                if(dayOfMonth<10){
                    dateStr += "-0"+dayOfMonth;
                }else {
                    dateStr += "-"+dayOfMonth;
                }
                current_edittext.setText(dateStr);
                current_edittext = null;
            }
        }
    };
}
