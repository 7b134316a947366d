package com.mivonia.xinpartymember.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.CourseActivity;
import com.mivonia.xinpartymember.activity.CourseInfoTextActivity;
import com.mivonia.xinpartymember.activity.CourseInfoVideoActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.MyCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: the courses of the group from the home tile, and the user's own courses from the me tab. */
public class CourseTest extends NewsAreaTestCase {

    @Test
    public void homeTileOpensTheGroupsCoursesPerCategory() {
        CourseActivity courses = start(CourseActivity.class, tapHomeTile(R.id.fragment_first_item3_img_2));
        ListView knowledge = (ListView) courses.findViewById(R.id.fragment_course_knowledge_listview);
        waitFor(() -> knowledge.getCount() == 2);
        // published 党务知识 of the group by sort; the row shows praises and learners
        assertEquals("发展党员工作流程", rowText(knowledge, 0, R.id.fragment_course_item1_title));
        assertEquals("1", rowText(knowledge, 0, R.id.fragment_course_item1_num1));
        assertEquals("党课录音", rowText(knowledge, 1, R.id.fragment_course_item1_title));
        knowledge.performItemClick(knowledge, 0, 0);
        assertEquals(CourseInfoTextActivity.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
        knowledge.performItemClick(knowledge, 1, 1);
        assertEquals(CourseInfoVideoActivity.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());

        courses.findViewById(R.id.activity_learn_tv3).performClick();
        assertEquals(1, ((ViewPager) courses.findViewById(R.id.activity_learn_pager)).getCurrentItem());
        ListView files = (ListView) courses.findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> files.getCount() == 1);
        assertEquals("中国共产党章程", rowText(files, 0, R.id.fragment_course_item1_title));
    }

    @Test
    public void meTabOpensTheCoursesTheUserSubscribedTo() {
        signIn("13800000001", GROUP1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab4).performClick();
        waitFor(() -> home.findViewById(R.id.fragment_five_listview) != null);
        ListView me = (ListView) home.findViewById(R.id.fragment_five_listview);
        me.performItemClick(me, 4, 4);
        MyCourseActivity mine = start(MyCourseActivity.class, shadowOf(home).getNextStartedActivity());
        ListView news = (ListView) mine.findViewById(R.id.fragment_course_news_listview);
        waitFor(() -> news.getCount() == 1);
        assertEquals("两会精神解读", rowText(news, 0, R.id.fragment_course_item1_title));
        mine.findViewById(R.id.activity_my_learn_tv2).performClick();
        ListView knowledge = (ListView) mine.findViewById(R.id.fragment_course_knowledge_listview);
        waitFor(() -> knowledge.getCount() == 1);
        assertEquals("发展党员工作流程", rowText(knowledge, 0, R.id.fragment_course_item1_title));
    }

    @Test
    public void aSubscriptionShowsInMyCoursesAndCountsTheLearner() {
        signIn("13800000001", GROUP1);
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        courses.findViewById(R.id.activity_learn_tv3).performClick();
        ListView files = (ListView) courses.findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> files.getCount() == 1);
        files.performItemClick(files, 0, 0);
        Intent intent = shadowOf(courses).getNextStartedActivity();
        CourseInfoTextActivity text = start(CourseInfoTextActivity.class, intent);
        waitFor(() -> text.findViewById(R.id.activity_course_info_text_ly_subscrip).isEnabled());
        text.findViewById(R.id.activity_course_info_text_ly_subscrip).performClick();
        waitFor(() -> server.store.where("courseUsers", "userGuid", ZHANGSAN).size() == 3);

        MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        mine.findViewById(R.id.activity_my_learn_tv3).performClick();
        ListView myFiles = (ListView) mine.findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> myFiles.getCount() == 1);
        assertEquals("中国共产党章程", rowText(myFiles, 0, R.id.fragment_course_item1_title));
        assertEquals("1", rowText(myFiles, 0, R.id.fragment_course_item1_num2));
    }
}
