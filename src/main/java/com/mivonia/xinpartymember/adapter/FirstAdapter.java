/*
 * Backs the home screen list, where each FirstListViewModel's getType picks one of six row
 * layouts: a rotating banner, a call button, a six-icon menu, an approval task row, a plain text
 * row and a note row. getView inflates each layout once and keeps its widgets in a holder stored
 * as the view's tag, so recycled rows skip the lookups. When the banner row is bound, its ad
 * entries are copied into five parallel lists, and OnBannerClick later reads them by the same
 * index. The adapter is the click listener for every tappable image, and onClick dispatches on the
 * view id.
 */
package com.mivonia.xinpartymember.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ActivityActivity;
import com.mivonia.xinpartymember.activity.AdInfoActivity;
import com.mivonia.xinpartymember.activity.CourseActivity;
import com.mivonia.xinpartymember.activity.MienGroupActivity;
import com.mivonia.xinpartymember.activity.NewsActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;
import com.mivonia.xinpartymember.activity.WebviewActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model.AdModel;
import com.mivonia.xinpartymember.model.FirstListViewModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstAdapter extends BaseAdapter implements View.OnClickListener, OnBannerListener {
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads the
     * caller's list directly and sees its changes after notifyDataSetChanged.
     */
    private List<FirstListViewModel> dataSource = new ArrayList<FirstListViewModel>();
    private Context context;


    /**
     * These five lists run in parallel: index i of each describes banner entry i. They are cleared
     * and refilled together only when a type-0 row carries a non-empty bannerArray, so a null or
     * empty array leaves the previous entries in place.
     */
    private List<String> adGuids = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    public List<String> contentUrls = new ArrayList<>();
    public List<String> creates = new ArrayList<>();

    public FirstAdapter(Context context,List<FirstListViewModel> list){
        super();
        this.context = context;
        this.dataSource = list;
        this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getType returns, because ListView expects getItemViewType to stay
        // within 0 to count minus one. Here 0 to 5 each map to one branch in getView.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // The type also selects the recycle pool, so a convertView handed back always came from
        // the same type, which is why the holder casts below hold.
        return this.dataSource.get(position).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        //获取数据源
        FirstListViewModel itemModel = this.dataSource.get(position);
        //获取viewType
        int viewType = getItemViewType(position);
        //布局初始化
        if (viewType == 0) {
            if(itemModel.getMap()!=null){
                // The entry is cast without checks. Each element is read as a map with string
                // values under adGuid, coverUrl, title, content and createDate.
                List<HashMap> bannerArray = (List) itemModel.getMap().get("bannerArray");
                if(bannerArray != null && bannerArray.size() != 0){
                    adGuids.clear();
                    imageUrls.clear();
                    titles.clear();
                    contentUrls.clear();
                    creates.clear();
                    // Each entry adds one item to every list, so two entries give lists of size
                    // two and banner position 1 reads index 1 of each.
                    for (HashMap model : bannerArray) {
                        String adGuid = (String) model.get("adGuid");
                        String coverUrl =  (String) model.get("coverUrl");
                        String title =  (String) model.get("title");
                        String content =  (String) model.get("content");
                        String create =  (String) model.get("createDate");
                        adGuids.add(adGuid);
                        imageUrls.add(coverUrl);
                        titles.add(title);
                        contentUrls.add(content);
                        creates.add(create);
                    }
                }
            }

            // The holder is created and tagged only when the row is first inflated. A recycled
            // view returns its existing holder through getTag.
            ViewHolder1 viewHolder1 = null;
            if(view == null){
                viewHolder1 = new ViewHolder1();
                view = this.mLayoutInflater.inflate(R.layout.fragment_first_item1,null);
                viewHolder1.banner = (Banner)view.findViewById(R.id.fragment_first_item1_banner);
                view.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) view.getTag();
            }
                // The banner is configured on every bind, not only on inflation, so a recycled
                // banner picks up the current imageUrls and titles. The delay of 5000 is
                // milliseconds, five seconds per slide.
                viewHolder1.banner.setImageLoader(new GlideImageLoader());
                //设置点击监听
                viewHolder1.banner.setOnBannerListener(this);
                //设置轮播时间
                viewHolder1.banner.setDelayTime(5000);
                //设置轮播样式
                viewHolder1.banner.setBannerStyle(5);
                viewHolder1.banner.setImages(imageUrls);
                viewHolder1.banner.setBannerTitles(titles);
                //banner设置方法全部调用完毕时最后调用
                viewHolder1.banner.start();
        } else if (viewType == 1) {
            ViewHolder2 viewHolder2 = null;
            if (view == null) {
                viewHolder2 = new ViewHolder2();
                view = this.mLayoutInflater.inflate(R.layout.fragment_first_item2, null);
                viewHolder2.imageView = (ImageView) view.findViewById(R.id.fragment_first_item2_imageView);
                viewHolder2.imageView.setImageResource(R.mipmap.ic_phone);
                view.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) view.getTag();
            }
            // The listener is set on every bind, so clicks on reused views also reach onClick.
            viewHolder2.imageView.setOnClickListener(this);
        } else if (viewType == 2) {
            ViewHolder3 viewHolder3 = null;
            if (view == null) {
                viewHolder3 = new ViewHolder3();
                view = this.mLayoutInflater.inflate(R.layout.fragment_first_item3, null);
                viewHolder3.imageView_1 = (ImageView) view.findViewById(R.id.fragment_first_item3_img_1);
                viewHolder3.imageView_2 = (ImageView) view.findViewById(R.id.fragment_first_item3_img_2);
                viewHolder3.imageView_3 = (ImageView) view.findViewById(R.id.fragment_first_item3_img_3);
                viewHolder3.imageView_4 = (ImageView) view.findViewById(R.id.fragment_first_item3_img_4);
                viewHolder3.imageView_5 = (ImageView) view.findViewById(R.id.fragment_first_item3_img_5);
                viewHolder3.imageView_6 = (ImageView) view.findViewById(R.id.fragment_first_item3_img_6);
                view.setTag(viewHolder3);
            } else {
                viewHolder3 = (ViewHolder3) view.getTag();
            }
            // All six menu icons share this adapter as listener, and onClick tells them apart by
            // id.
            viewHolder3.imageView_1.setOnClickListener(this);
            viewHolder3.imageView_2.setOnClickListener(this);
            viewHolder3.imageView_3.setOnClickListener(this);
            viewHolder3.imageView_4.setOnClickListener(this);
            viewHolder3.imageView_5.setOnClickListener(this);
            viewHolder3.imageView_6.setOnClickListener(this);

        } else if (viewType == 3) {
            ViewHolder4 viewHolder4 = null;
            if (view == null) {
                viewHolder4 = new ViewHolder4();
                view = this.mLayoutInflater.inflate(R.layout.fragment_first_item4, null);
                viewHolder4.imageView_thumb = (ImageView) view.findViewById(R.id.fragment_first_item4_img_thumb);
                viewHolder4.textView_title = (TextView) view.findViewById(R.id.fragment_first_item4_textview_title);
                viewHolder4.textView_detail = (TextView) view.findViewById(R.id.fragment_first_item4_textview_detail);
                view.setTag(viewHolder4);
            } else {
                viewHolder4 = (ViewHolder4) view.getTag();
            }

            // The suffix depends on the prefix of processDefinitionId. Ids starting with "activit"
            // are activity approvals and ids starting with "authentication" are certification
            // approvals. An empty or missing assignee switches either one to its claim variant.
            // For example, id "activity:1" with no assignee gives the name plus "(活动审批认领)". Any
            // other prefix leaves the suffix empty.
            String flag ="";

            if (itemModel.getMap().get("processDefinitionId").toString().startsWith("activit")) {
                flag ="(活动审批)";
                if (TextUtils.isEmpty((String)itemModel.getMap().get("assignee"))) {
                    flag = "(活动审批认领)";
                }
            }else if (itemModel.getMap().get("processDefinitionId").toString().startsWith("authentication")) {
                flag = "(认证审批)";
                if(TextUtils.isEmpty((String)itemModel.getMap().get("assignee"))){
                    flag ="(认证审批认领)";
                }
            }

            viewHolder4.textView_title.setText((String) itemModel.getMap().get("name")+flag);
            // createTime is shown first and stays unless parame supplies a title below.
            viewHolder4.textView_detail.setText((String) itemModel.getMap().get("createTime"));

            // The text check on "title" avoids parsing parame when it cannot hold that key. Gson
            // then parses it into a map. For example, parame {"title":"Meeting"} replaces the time
            // with "Meeting".
            if (itemModel.getMap().get("parame") != null
                    && itemModel.getMap().get("parame").toString().contains("title")) {
                Gson gson = new Gson();
                HashMap<String, Object> parameDic = gson.fromJson(itemModel.getMap().get("parame").toString(), HashMap.class);
                if (parameDic != null && parameDic.containsKey("title")) {
                    viewHolder4.textView_detail.setText((String) parameDic.get("title"));
                }
            }
        }else if (viewType == 4) {
            // This type only inflates its layout. Its text view is never set here, so it shows
            // whatever the layout defines.
            ViewHolder5 viewHolder5 = null;
            if (view == null) {
                viewHolder5 = new ViewHolder5();
                view = this.mLayoutInflater.inflate(R.layout.fragment_first_item5, null);
                viewHolder5.textView = (TextView) view.findViewById(R.id.fragment_first_item5_textview);
                view.setTag(viewHolder5);
            } else {
                viewHolder5 = (ViewHolder5) view.getTag();
            }
        } else if (viewType == 5) {
            ViewHolder6 viewHolder6 = null;
            if (view == null) {
                viewHolder6 = new ViewHolder6();
                view = this.mLayoutInflater.inflate(R.layout.fragment_first_item6, null);
                viewHolder6.textView_note = (TextView) view.findViewById(R.id.fragment_first_item6_note);
                view.setTag(viewHolder6);
            } else {
                viewHolder6 = (ViewHolder6) view.getTag();
            }
            // The note is set on every bind so a recycled row never keeps an earlier row's note.
            viewHolder6.textView_note.setText((String) itemModel.getMap().get("note"));
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        // The ids come from the row layouts, so one handler serves every recycled copy of those
        // rows.
        switch (view.getId()){
            case R.id.fragment_first_item2_imageView:
                // ACTION_CALL places the call directly and needs the CALL_PHONE runtime
                // permission. That permission is checked first, and without it only a toast is
                // shown. No permission request is made here.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:13800000000");
                intent.setData(data);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(context, "没有权限", Toast.LENGTH_SHORT).show();
                }else {
                    context.startActivity(intent);
                }
                break;
            // The first three icons open their screens without any role check.
            case R.id.fragment_first_item3_img_1:{
                NewsActivity.actionStart(this.context);
            }
            break;
            case R.id.fragment_first_item3_img_2: {

                CourseActivity.actionStart(this.context,0);
            }
            break;
            case R.id.fragment_first_item3_img_3: {
                ActivityActivity.actionStart(this.context,0);
            }
            break;
            case R.id.fragment_first_item3_img_4: {
                // The role comes from the first group relation of the current user's info. "Guest"
                // gets a toast instead of the screen. Icons four to six all apply this gate.
                String roleName = XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName();
                if(roleName.equals("Guest")){
                    DemoHelper.getInstance().showToast("游客无权访问");
                }else{
                    MienGroupActivity.actionStart(this.context);
                }
            }
            break;
            case R.id.fragment_first_item3_img_5: {
                String roleName = XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName();
                if(roleName.equals("Guest")){
                    DemoHelper.getInstance().showToast("游客无权访问");
                }else{
                    PayDuesActivity.actionStart(this.context,"",0);
                }
            }
            break;
            case R.id.fragment_first_item3_img_6: {

                String roleName = XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName();
                if(roleName.equals("Guest")){
                    DemoHelper.getInstance().showToast("游客无权访问");
                }else{
                    // Non-guests also get only a toast, so this icon opens no screen.
                    DemoHelper.getInstance().showToast("暂未开通");
                }
            }
            break;
            default:
            break;
        }

    }

    /**
     * Each holder caches the widgets of one row type. It is tagged on the view at inflation and
     * cast back by that type's branch.
     */
    private static class ViewHolder1 {
        Banner banner;
    }

    private static class ViewHolder2 {
        ImageView imageView;
        TextView tv_phone;
        TextView tv_relation;
    }

    private static class ViewHolder3 {
        ImageView imageView_1;
        ImageView imageView_2;
        ImageView imageView_3;
        ImageView imageView_4;
        ImageView imageView_5;
        ImageView imageView_6;
    }

    private static class ViewHolder4 {
        ImageView imageView_thumb;
        TextView textView_title;
        TextView textView_detail;
    }

    private static class ViewHolder5 {
        TextView textView;
    }

    private static class ViewHolder6 {
        TextView textView_note;
    }

    @Override
    public void OnBannerClick(int position) {
        // The banner position indexes the parallel lists filled in getView. Content containing
        // "newsGuid=" opens AdInfoActivity with an AdModel rebuilt from the same index of each
        // list. Any other content is passed to WebviewActivity as the address to load, together
        // with its title.
        String content = contentUrls.get(position);
        if(content.contains("newsGuid=")) {
            AdModel model = new AdModel();
            model.setContent(contentUrls.get(position));
            model.setCoverUrl(imageUrls.get(position));
            model.setCreateDate(creates.get(position));
            model.setAdGuid(adGuids.get(position));
            model.setTitle(titles.get(position));
            AdInfoActivity.actionStart(this.context,model);
        }else{
            WebviewActivity.actionStart(this.context,contentUrls.get(position),titles.get(position));
        }
    }
}
