/*
 * Builds the current user's list of greeting cards and opens the detail screen for a tapped card.
 * onCreate fills an ArrayList through getList before giving that same list to GreetingAdapter, so
 * the adapter shows exactly what getList added. getList reads a comma-joined birthday and
 * party-day pair from the XNUserInfo singleton. For each year from beginYear to the current year,
 * it adds a birthday card and a party anniversary card once that date has been reached. Item
 * clicks index into the same list, so list positions and dataSource indexes always match.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.GreetingAdapter;
import com.mivonia.xinpartymember.model2.XNGreetingModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.DateUtils;

import java.util.ArrayList;

public class GreetingActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TextView textView_title;
    private ListView listView;
    private GreetingAdapter adapter;
    /**
     * This list is shared by getList, the adapter and onItemClick; entries are appended year by
     * year, with the birthday card before the anniversary card for each year.
     */
    private ArrayList<XNGreetingModel> dataSource;

    /**
     * First year for which cards are generated; getList parses it as an int for the loop start.
     */
    private String beginYear = "2018";

    public static void actionStart(Context context){
        Intent intent = new Intent(context, GreetingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting);

        textView_title = findViewById(R.id.title_textView);
        textView_title.setText("我的贺卡");
        listView = findViewById(R.id.activity_greeting_lv);

        dataSource = new ArrayList<>();
        // getList runs before the adapter is built, so cards exist when the list is first bound; a
        // missing or malformed date string leaves the list empty.
        getList();
        adapter = new GreetingAdapter(this, dataSource);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(this);
    }

    private void getList(){
        // The value is expected to be two dates joined by a comma, birthday first and party day
        // second, each laid out like yyyy-MM-dd, for example "1990-05-20,2010-07-01".
        String birthAndPartyDay = XNUserInfo.getInstance().getUserInfo().getBirthDay();
        if (TextUtils.isEmpty(birthAndPartyDay))return;
        String days[] = birthAndPartyDay.split(",");
        // Any other count of parts, such as a single date, returns with no cards.
        if (days.length != 2)return;
        String birthDay = days[0];
        String parthDay = days[1];
       // DateUtils returns the current year, month and day as text, which is parsed to ints so
       // they can be compared numerically.
       int year_cur = Integer.parseInt(DateUtils.getCurrentTime("yyyy"));
       int month_cur = Integer.parseInt(DateUtils.getCurrentTime("MM"));
       int day_cur = Integer.parseInt(DateUtils.getCurrentTime("dd"));
       // Month is taken from characters 5-6 and day from 8-9; a shorter or non-numeric date makes
       // substring or parseInt throw here.
       int month_birthday = Integer.parseInt(birthDay.substring(5, 7));
       int day_birthday = Integer.parseInt(birthDay.substring(8, 10));
       int month_partyday = Integer.parseInt(parthDay.substring(5,7));
       int day_partyday = Integer.parseInt(parthDay.substring(8,10));

        // Earlier years always get both cards, while the current year gets a card only once its
        // month has passed, or in the same month once the day is reached. Today 2024-06-15 with
        // birthday 05-20 gives 6 > 5, so a 2024 card; party day 07-01 gives 6 < 7, so none for
        // 2024.
        for (int i = Integer.parseInt(beginYear); i <= year_cur; i++){
            if (!TextUtils.isEmpty(birthDay)){
                if (i < year_cur || month_cur > month_birthday){
                    // The card date is the loop year followed by characters 4-9 of the stored
                    // date, so "1990-05-20" in year 2019 becomes "2019-05-20".
                    createGreeting(i + birthDay.substring(4, 10), "生日贺卡");
                }else if ((month_cur == month_birthday) && (day_cur >= day_birthday)){
                    createGreeting(i + birthDay.substring(4, 10), "生日贺卡");
                }
                if (i < year_cur || month_cur > month_partyday){
                    createGreeting(i + parthDay.substring(4, 10), "入党纪念日");
                }else if ((month_cur == month_partyday) && (day_cur >= day_partyday)){
                    createGreeting(i + parthDay.substring(4, 10), "入党纪念日");
                }
            }
        }
    }

    /**
     * Every card carries the user's cover key and URL; only title and date differ. The method only
     * appends and does not notify the adapter.
     */
    private void createGreeting(String date, String title){
        XNGreetingModel model = new XNGreetingModel();
        model.setCoverKey(XNUserInfo.getInstance().getUserInfo().getCoverKey());
        model.setCoverUrl(XNUserInfo.getInstance().getUserInfo().getCoverUrl());
        model.setTitle(title);
        model.setDate(date);
        dataSource.add(model);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i maps directly to dataSource because the adapter was built on that list.
        XNGreetingModel xnGreetingModel = dataSource.get(i);
        GreetingDetailActivity.actionStart(GreetingActivity.this, xnGreetingModel);
    }
}
