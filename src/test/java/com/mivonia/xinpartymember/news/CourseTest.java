/*
 * Checks the course lists: the categories opened from a home tile, the user's subscribed courses
 * opened from the me tab, and how a row's praise and learner counts follow a detail screen. Rows
 * are compared with the courses and courseUsers tables in the test server's store, which some
 * tests extend or edit before the screens load. praiseFirstRowAndReturn pauses a list screen and
 * praises in the detail it opened. It then sets the stored count before resuming, so a row showing
 * that value proves the list reloaded on return.
 */
package com.mivonia.xinpartymember.news;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.CourseActivity;
import com.mivonia.xinpartymember.activity.CourseInfoTextActivity;
import com.mivonia.xinpartymember.activity.CourseInfoVideoActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.MyCourseActivity;
import com.mivonia.xinpartymember.activity.NewsActivity;
import com.mivonia.xinpartymember.model.CourseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 3: the courses of the group from the home tile, and the user's own courses from the me tab. */
public class CourseTest extends BackendTestCase {

    @Test
    public void homeTileOpensTheGroupsCoursesPerCategory() {
        // Empties the description of the course listed second as 党课录音, the AUDIO course of the
        // info tests, before the list loads.
        server.store.find("courses", "courseGuid", "62000000-0000-0000-0000-000000000004").addProperty("descrip", "");
        CourseActivity courses = openStarted(tapHomeTile(R.id.fragment_first_item3_img_2), CourseActivity.class);
        ListView knowledge = (ListView) courses.findViewById(R.id.fragment_course_knowledge_listview);
        // Only two knowledge courses match this group, so the page holds two rows.
        waitFor(() -> knowledge.getCount() == 2);
        // published 党务知识 of the group by sort; the row shows praises and learners
        assertEquals("发展党员工作流程", rowText(knowledge, 0, R.id.fragment_course_item1_title));
        assertEquals("1", rowText(knowledge, 0, R.id.fragment_course_item1_num1));
        assertEquals("党课录音", rowText(knowledge, 1, R.id.fragment_course_item1_title));
        // 党课录音 has no description: drawn into the first row, it shows none
        assertEquals("", textOf(knowledge.getAdapter().getView(1, rowView(knowledge, 0), knowledge), R.id.fragment_course_item1_tv_descrip));
        clickRow(knowledge, 0);
        assertStarted(courses, CourseInfoTextActivity.class);
        // The first row starts the text screen and the second starts the video screen.
        clickRow(knowledge, 1);
        assertStarted(courses, CourseInfoVideoActivity.class);

        // tv3 moves the pager to page 1, whose file list loads once shown.
        courses.findViewById(R.id.activity_learn_tv3).performClick();
        assertEquals(1, ((ViewPager) courses.findViewById(R.id.activity_learn_pager)).getCurrentItem());
        ListView files = (ListView) courses.findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> files.getCount() == 1);
        assertEquals("中国共产党章程", rowText(files, 0, R.id.fragment_course_item1_title));
    }

    /** Opens the list's first course and praises it there, others too meanwhile; back, the row shows the count served. */
    private static void praiseFirstRowAndReturn(ActivityController<?> screen, ListView list) {
        // Pausing before the detail opens and resuming after it stands in for leaving the list and
        // coming back.
        clickRow(list, 0);
        screen.pause();
        CourseInfoTextActivity text = openStarted(screen.get(), CourseInfoTextActivity.class);
        waitFor(() -> text.findViewById(R.id.activity_course_info_text_ly_praise).isEnabled());
        // The mark is read first because the course may already be praised, and waiting for any
        // change works in either direction.
        String mark = textOf(text, R.id.activity_course_info_text_tv_praise);
        text.findViewById(R.id.activity_course_info_text_ly_praise).performClick();
        waitFor(() -> !mark.equals(textOf(text, R.id.activity_course_info_text_tv_praise)));
        String guid = ((CourseModel) text.getIntent().getSerializableExtra("coursemodel_data")).getCourseGuid();
        // No single click reaches a count of 9, so a row showing 9 can only come from a fresh
        // server load.
        server.store.find("courses", "courseGuid", guid).addProperty("praiseCount", 9);
        screen.resume();
        waitFor(() -> rowText(list, 0, R.id.fragment_course_item1_num1).equals("9"));
    }

    @Test
    public void aPraiseShowsInTheListOnReturnOnceAFullPageCame() {
        // ten or more courses of each kind: the lists' first page is full
        String[] types = {"党务知识", "党内文件", "时事新闻"};
        // Each kind gets nine copies of one seeded course, with sort 10 to 18. The guid ends in t
        // then i, so t 1 with i 4 gives a guid ending in 14.
        for (int t = 0; t < types.length; t++) {
            for (int i = 0; i < 9; i++) {
                JsonObject course = server.store.find("courses", "courseGuid", "62000000-0000-0000-0000-000000000005").deepCopy();
                course.addProperty("courseGuid", "62000001-0000-0000-0000-0000000000" + t + i);
                course.addProperty("courseType", types[t]);
                course.addProperty("sort", 10 + i);
                server.store.table("courses").add(course);
            }
        }
        signIn(ZHANGSAN, GROUP1);
        ActivityController<CourseActivity> courses = Robolectric.buildActivity(CourseActivity.class).setup();
        ListView knowledge = (ListView) courses.get().findViewById(R.id.fragment_course_knowledge_listview);
        // Ten rows is the full first page the test name refers to.
        waitFor(() -> knowledge.getCount() == 10);
        praiseFirstRowAndReturn(courses, knowledge);
        courses.get().findViewById(R.id.activity_learn_tv3).performClick();
        ListView files = (ListView) courses.get().findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> files.getCount() == 10);
        praiseFirstRowAndReturn(courses, files);

        // The same check runs on the course news page of the news screen, reached through its
        // second tab.
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        news.get().findViewById(R.id.activity_news_tv2).performClick();
        ListView courseNews = (ListView) news.get().findViewById(R.id.fragment_course_news_listview);
        waitFor(() -> courseNews.getCount() == 10);
        praiseFirstRowAndReturn(news, courseNews);
    }

    @Test
    public void meTabOpensTheCoursesTheUserSubscribedTo() {
        signIn(ZHANGSAN, GROUP1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab4).performClick();
        waitFor(() -> home.findViewById(R.id.fragment_five_listview) != null);
        ListView me = (ListView) home.findViewById(R.id.fragment_five_listview);
        // Row 4 of the me list opens the user's own courses.
        clickRow(me, 4);
        MyCourseActivity mine = openStarted(home, MyCourseActivity.class);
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
        signIn(ZHANGSAN, GROUP1);
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        courses.findViewById(R.id.activity_learn_tv3).performClick();
        ListView files = (ListView) courses.findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> files.getCount() == 1);
        clickRow(files, 0);
        CourseInfoTextActivity text = openStarted(courses, CourseInfoTextActivity.class);
        waitFor(() -> text.findViewById(R.id.activity_course_info_text_ly_subscrip).isEnabled());
        text.findViewById(R.id.activity_course_info_text_ly_subscrip).performClick();
        // Subscribing adds the user's third courseUsers link.
        waitFor(() -> server.store.where("courseUsers", "userGuid", ZHANGSAN_GUID).size() == 3);

        MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        mine.findViewById(R.id.activity_my_learn_tv3).performClick();
        ListView myFiles = (ListView) mine.findViewById(R.id.fragment_course_file_listview);
        waitFor(() -> myFiles.getCount() == 1);
        assertEquals("中国共产党章程", rowText(myFiles, 0, R.id.fragment_course_item1_title));
        // num2 is the learner count, which reads 1 after this subscription.
        assertEquals("1", rowText(myFiles, 0, R.id.fragment_course_item1_num2));
    }
}
