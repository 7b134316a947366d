/*
 * Shows a weather forecast list in two layouts: a detailed card for rows whose dataType is 0 and a
 * compact row for dataType 1. For the card, getView builds a summary sentence, strips a CDATA
 * wrapper from the wind strength and removes the "低温"/"高温" prefixes from the temperature range. It
 * then calls setUpWeather, which picks the background and icon from the weather type text, with
 * setUpIcon refining the icon by substring. Compact rows show date, high, low and type as
 * received.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model2.XNWeatherModel;
import com.mivonia.xinpartymember.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FourthAdapter extends BaseAdapter {

    private Context context; // 运行上下文
    /**
     * Replaced by the constructor's list, so the adapter shows the caller's list directly and
     * needs notifyDataSetChanged after that list changes.
     */
    private List<XNWeatherModel.XNWeatherData.XNWeatherForecast> dataSource = new ArrayList<XNWeatherModel.XNWeatherData.XNWeatherForecast>(); // 信息集合
    private LayoutInflater mLayoutInflater;// 视图容器

    public FourthAdapter(Context context, List<XNWeatherModel.XNWeatherData.XNWeatherForecast> data) {
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.dataSource = data;
    }

    // 信息集合中的个数
    @Override
    public int getCount() {
        return dataSource.size();
    }

    // 根据项目位置返回项目数据
    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    // 获取项目ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 视图类型数量
    @Override
    public int getViewTypeCount() {
        // Each forecast's getDataType must be 0 or 1; those are the only types getView binds, and
        // ListView recycles views by type index within this count.
        return 2;
    }

    // 根据指定位置返回类型
    @Override
    public int getItemViewType(int position) {
        return dataSource.get(position).getDataType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int dataType = getItemViewType(position); //获取dataType
        XNWeatherModel.XNWeatherData.XNWeatherForecast model = dataSource.get(position);
        if (dataType == 0) {
            ViewHolder0 viewHolder0;
            if (convertView == null) {
                viewHolder0 = new ViewHolder0();
                convertView = mLayoutInflater.inflate(R.layout.fragment_fourth_item0, null);
                viewHolder0.textView_ganmao = (TextView) convertView.findViewById(R.id.fragment_fourth_item0_tv_msg);
                viewHolder0.textView_wendu = (TextView) convertView.findViewById(R.id.fragment_fourth_item0_tv_wendu);
                viewHolder0.textView_type = (TextView) convertView.findViewById(R.id.fragment_fourth_item0_tv_type);
                viewHolder0.textView_low_hight = (TextView) convertView.findViewById(R.id.fragment_fourth_item0_tv_low_hight);
                viewHolder0.textView_date = (TextView) convertView.findViewById(R.id.fragment_fourth_item0_tv_date);
                viewHolder0.layout_bg = (LinearLayout) convertView.findViewById(R.id.fragment_fourth_item0_ly_bg);
                viewHolder0.imageView_icon = (ImageView) convertView.findViewById(R.id.fragment_fourth_item0_img_icon);
                convertView.setTag(viewHolder0);
            } else {
                viewHolder0 = (ViewHolder0) convertView.getTag();
            }
            // Set first with the raw wind strength, then overwritten below when that value is
            // wrapped in CDATA.
            viewHolder0.textView_ganmao.setText("今天：" + model.getType() + "," + model.getFengxiang() + model.getFengli() + "," + model.getHigh() + "," + model.getLow() + "。" + model.getGanmao());
            if (model.getFengli().startsWith("<![CDATA[") && model.getFengli().endsWith("]]>")){
                int end = model.getFengli().indexOf("]]>");
                // Index 9 is the length of "<![CDATA[" and end is the first "]]>", so
                // "<![CDATA[3-4级]]>" yields "3-4级".
                String fengli = model.getFengli().substring(9, end);
                viewHolder0.textView_ganmao.setText("今天：" + model.getType() + "," + model.getFengxiang() + fengli + "," + model.getHigh() + "," + model.getLow() + "。" + model.getGanmao());
            }
            viewHolder0.textView_date.setText(DateUtils.getTodayDateTime(model.getDate()));
            viewHolder0.textView_low_hight.setText(model.getLow() + "-" + model.getHigh());
            // Prefixes are removed only when both values have them. Each prefix is two characters,
            // so "低温 12℃" becomes " 12℃" and the range reads " 12℃- 20℃"; otherwise the range
            // keeps the raw strings.
            if (model.getLow().startsWith("低温") && model.getHigh().startsWith("高温")){
                viewHolder0.textView_low_hight.setText(model.getLow().substring(2) + "-" + model.getHigh().substring(2));
            }
            viewHolder0.textView_type.setText(model.getType());
            viewHolder0.textView_wendu.setText(model.getWendu());

            // Called after the text is bound because it changes only the background and icon of
            // the same holder.
            setUpWeather(viewHolder0 , model);
        } else if (dataType == 1) {
            ViewHolder1 viewHolder1;
            if (convertView == null) {
                viewHolder1 = new ViewHolder1();
                convertView = mLayoutInflater.inflate(R.layout.fragment_fourth_item1, null);
                viewHolder1.textView_date = (TextView) convertView.findViewById(R.id.fragment_fourth_item1_tv_date);
                viewHolder1.textView_low = (TextView) convertView.findViewById(R.id.fragment_fourth_item1_tv_low);
                viewHolder1.textView_height = (TextView) convertView.findViewById(R.id.fragment_fourth_item1_tv_hight);
                viewHolder1.textView_type = (TextView) convertView.findViewById(R.id.fragment_fourth_item1_tv_type);
                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }

            // Compact rows show date and temperatures unmodified, without the prefix or CDATA
            // handling of the card.
            viewHolder1.textView_date.setText(model.getDate());
            viewHolder1.textView_height.setText(model.getHigh());
            viewHolder1.textView_low.setText(model.getLow());
            viewHolder1.textView_type.setText(model.getType());

        }
        return convertView;
    }

    /**
     * Branches are tested in order, so a type containing several words takes the first: "小雨转晴"
     * matches "晴" and gets the sunny background, though setUpIcon then picks the light-rain icon.
     * "阴" and "多云" share the cloudy assets. Only if no word matches is the low temperature parsed
     * after dropping every character but digits, "." and "-": "低温 36℃" gives 36, and at least 35
     * selects the high-temperature background. A low value with no digits makes parseDouble throw.
     */
    private void setUpWeather(ViewHolder0 viewHolder0 , XNWeatherModel.XNWeatherData.XNWeatherForecast model) {
        if (model.getType().contains("晴")) {
            viewHolder0.layout_bg.setBackground(context.getResources().getDrawable(R.mipmap.qing_bg));
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.qing));
            setUpIcon(viewHolder0 , model.getType());

        } else if (model.getType().contains("阴")) {
            viewHolder0.layout_bg.setBackground(context.getResources().getDrawable(R.mipmap.duoyun_bg));
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.duoyunzhuanyin));
            setUpIcon(viewHolder0 , model.getType());

        } else if (model.getType().contains("多云")) {
            viewHolder0.layout_bg.setBackground(context.getResources().getDrawable(R.mipmap.duoyun_bg));
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.duoyunzhuanyin));
             setUpIcon(viewHolder0 , model.getType());
        } else if (model.getType().contains("雨")) {
            viewHolder0.layout_bg.setBackground(context.getResources().getDrawable(R.mipmap.yu_bg));
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.dayu));
            setUpIcon(viewHolder0 , model.getType());
        }else if (Double.parseDouble(model.getLow().replaceAll("[^0-9.-]", "")) >= 35){
            viewHolder0.layout_bg.setBackground(context.getResources().getDrawable(R.mipmap.gaowen_bg));
            setUpIcon(viewHolder0 , model.getType());
        }
    }

    // 根据天气类型设置图标
    private void setUpIcon(ViewHolder0 viewHolder0, String type){
        if (type.contains("小雨")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xiaoyu));
        }else if (type.contains("晴")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.qing));
        }else if (type.contains("大雨")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.dayu));
        }else if (type.contains("暴雨")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.baoyu));
        }else if (type.contains("雷阵雨")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.leizhenbaoyu));
        }else if (type.contains("阵雨")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.zhenyu));
        }else if (type.contains("雨夹雪")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.yujiaxue));
        }else if (type.contains("暴雪")){
            viewHolder0.imageView_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.leixue));
        }

    }

    /**
     * Holds the views of the detailed card, including the background container and icon that
     * setUpWeather changes.
     */
    private static class ViewHolder0 {
        TextView textView_ganmao;
        TextView textView_low_hight;
        TextView textView_wendu;
        TextView textView_type;
        TextView textView_date;
        LinearLayout layout_bg;
        ImageView imageView_icon;
    }

    private static class ViewHolder1 {
        TextView textView_date;
        TextView textView_low;
        TextView textView_height;
        TextView textView_type;
    }

}
