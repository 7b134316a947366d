/*
 * Checks the text, video and audio course detail screens against the test server: what each one
 * loads, and how praise and subscription switch between the screen and the store. Each screen is
 * opened through open, which builds the CourseModel extra from the courses row the way the lists
 * do. The screen therefore starts with the stored title, content and praise count. The tests wait
 * for the praise and subscription controls to be enabled before reading or clicking them, and read
 * the store afterwards to see what the server kept.
 */
package com.mivonia.xinpartymember.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.CourseInfoAudioActivity;
import com.mivonia.xinpartymember.activity.CourseInfoTextActivity;
import com.mivonia.xinpartymember.activity.CourseInfoVideoActivity;
import com.mivonia.xinpartymember.model.CourseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 4 to 6: the text, video and audio course screens with praise and subscription. */
public class CourseInfoTest extends BackendTestCase {
    /**
     * Guids of seeded courses rows. The tests rely on each one's seeded praise and subscription
     * state, as their assertions show.
     */
    static final String KNOWLEDGE = "62000000-0000-0000-0000-000000000003";
    static final String NEWS_TEXT = "62000000-0000-0000-0000-000000000001";
    static final String NEWS_VIDEO = "62000000-0000-0000-0000-000000000002";
    static final String AUDIO = "62000000-0000-0000-0000-000000000004";

    /** Opens a course screen as the lists do, with the course row's values. */
    private static <T extends Activity> T open(Class<T> type, String courseGuid) {
        // Only the guid, title, content and praise count are copied from the row. The
        // coursemodel_data key is the one the course screens read back.
        JsonObject row = server.store.find("courses", "courseGuid", courseGuid);
        CourseModel model = new CourseModel();
        model.setCourseGuid(courseGuid);
        model.setTitle(row.get("name").getAsString());
        model.setContent(row.get("content").getAsString());
        model.setPraiseCount(row.get("praiseCount").getAsInt());
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("coursemodel_data", model)).setup().get();
    }

    /**
     * Reads the stored count fresh on every call, so assertions see what the server wrote rather
     * than what the screen shows.
     */
    private static int praiseCount(String courseGuid) {
        return server.store.find("courses", "courseGuid", courseGuid).get("praiseCount").getAsInt();
    }

    @Test
    public void textCourseShowsItsHtmlAndTogglesPraiseAndSubscription() {
        signIn(ZHANGSAN, GROUP1);
        CourseInfoTextActivity course = open(CourseInfoTextActivity.class, KNOWLEDGE);
        assertEquals("<p>入党申请、积极分子、发展对象、预备党员、正式党员。</p>",
                shadowOf((WebView) course.findViewById(R.id.activity_course_info_text_webview)).getLastLoadDataWithBaseURL().data);
        // praised and subscribed already: both marks are lit
        waitFor(() -> course.findViewById(R.id.activity_course_info_text_ly_praise).isEnabled()
                && course.findViewById(R.id.activity_course_info_text_ly_subscrip).isEnabled());
        // An empty mark means done, praised or subscribed; "+" offers the action instead.
        assertEquals("", textOf(course, R.id.activity_course_info_text_tv_praise));
        assertEquals("", textOf(course, R.id.activity_course_info_text_tv_subscrip));

        course.findViewById(R.id.activity_course_info_text_ly_praise).performClick();
        // A click on a lit praise undoes it: the mark turns to "+" and the stored count falls from
        // 1 to 0. A second click restores both.
        waitFor(() -> textOf(course, R.id.activity_course_info_text_tv_praise).equals("+"));
        assertEquals(0, praiseCount(KNOWLEDGE));
        course.findViewById(R.id.activity_course_info_text_ly_praise).performClick();
        waitFor(() -> textOf(course, R.id.activity_course_info_text_tv_praise).isEmpty());
        assertEquals(1, praiseCount(KNOWLEDGE));

        course.findViewById(R.id.activity_course_info_text_ly_subscrip).performClick();
        waitFor(() -> textOf(course, R.id.activity_course_info_text_tv_subscrip).equals("+"));
        // Cancelling removes this course's courseUsers link from the store.
        assertNull(server.store.find("courseUsers", "courseGuid", KNOWLEDGE));
    }

    @Test
    public void aRefusedPraiseLeavesTheBarAsItWasAndShowsWhy() {
        signIn(ZHANGSAN, GROUP1);
        CourseInfoTextActivity course = open(CourseInfoTextActivity.class, NEWS_TEXT);
        waitFor(() -> course.findViewById(R.id.activity_course_info_text_ly_praise).isEnabled());
        // Not yet praised on this screen, so its mark offers praise.
        assertEquals("+", textOf(course, R.id.activity_course_info_text_tv_praise));
        // meanwhile praised on another device
        CourseInfoTextActivity other = open(CourseInfoTextActivity.class, NEWS_TEXT);
        waitFor(() -> other.findViewById(R.id.activity_course_info_text_ly_praise).isEnabled());
        other.findViewById(R.id.activity_course_info_text_ly_praise).performClick();
        waitFor(() -> textOf(other, R.id.activity_course_info_text_tv_praise).isEmpty());

        // This screen still shows "+", so it praises again. The server refuses with "praise is
        // exist(400)", which is shown as a toast, and both the mark and the stored count of 3 stay
        // as they were.
        course.findViewById(R.id.activity_course_info_text_ly_praise).performClick();
        waitFor(() -> "praise is exist(400)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+", textOf(course, R.id.activity_course_info_text_tv_praise));
        assertEquals(3, praiseCount(NEWS_TEXT));
    }

    @Test
    public void videoCourseGetsItsUrlAndTogglesPraiseAndSubscription() {
        signIn(ZHANGSAN, GROUP1);
        CourseInfoVideoActivity course = open(CourseInfoVideoActivity.class, NEWS_VIDEO);
        VideoView video = (VideoView) course.findViewById(R.id.activity_course_info_video_videoview);
        // The video address is not in the model, so the test waits until the VideoView receives
        // it.
        waitFor(() -> "https://example.com/media/news.mp4".equals(shadowOf(video).getVideoURIString()));
        waitFor(() -> course.findViewById(R.id.activity_course_info_video_ly_praise).isEnabled()
                && course.findViewById(R.id.activity_course_info_video_ly_subscrip).isEnabled());
        assertEquals("+", textOf(course, R.id.activity_course_info_video_tv_praise));
        course.findViewById(R.id.activity_course_info_video_ly_praise).performClick();
        waitFor(() -> textOf(course, R.id.activity_course_info_video_tv_praise).isEmpty());
        assertEquals(1, praiseCount(NEWS_VIDEO));
        course.findViewById(R.id.activity_course_info_video_ly_subscrip).performClick();
        waitFor(() -> textOf(course, R.id.activity_course_info_video_tv_subscrip).isEmpty());
        // The new subscription is the user's third courseUsers link, at index 2, after the two
        // seeded ones.
        assertEquals(NEWS_VIDEO, server.store.where("courseUsers", "userGuid", ZHANGSAN_GUID).get(2).get("courseGuid").getAsString());
    }

    @Test
    public void audioCourseShowsItsUrlAndTogglesSubscription() {
        signIn(ZHANGSAN, GROUP1);
        CourseInfoAudioActivity course = open(CourseInfoAudioActivity.class, AUDIO);
        Button praise = (Button) course.findViewById(R.id.activity_course_info_audio_praise);
        Button book = (Button) course.findViewById(R.id.activity_course_info_audio_book);
        // The praise button shows its label followed by the model's count, 4 here.
        assertEquals("点赞4", praise.getText().toString());
        // the subscription status is asked 200 ms after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The audio address is reported in a toast once the delayed request returns.
        waitFor(() -> "音频url:https://example.com/media/lesson.mp3".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(book::isEnabled);
        assertEquals("订阅+", book.getText().toString());

        praise.performClick();
        waitFor(() -> "点赞5".equals(praise.getText().toString()));
        // After praising, the count reads 5 on the button and in the store, and the button is
        // disabled.
        assertFalse(praise.isEnabled());
        assertEquals(5, praiseCount(AUDIO));

        book.performClick();
        // Each toggle disables the book button until the answer arrives. It flips between the
        // subscribe text and the cancel text, and a cancel ends with the success toast.
        waitFor(() -> "取消订阅".equals(book.getText().toString()) && book.isEnabled());
        book.performClick();
        waitFor(() -> "订阅+".equals(book.getText().toString()) && book.isEnabled());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestCanNeitherPraiseNorSubscribeAnAudioCourse() {
        // A guest still gets the audio address, but both buttons stay disabled.
        signIn(GUEST, GUEST_GROUP);
        CourseInfoAudioActivity course = open(CourseInfoAudioActivity.class, AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> "音频url:https://example.com/media/lesson.mp3".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(course.findViewById(R.id.activity_course_info_audio_praise).isEnabled());
        assertFalse(course.findViewById(R.id.activity_course_info_audio_book).isEnabled());
    }
}
