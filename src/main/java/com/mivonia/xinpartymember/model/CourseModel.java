/*
 * Holds one course as plain fields with getters and setters and no logic; String fields start null
 * and ints start at 0. The class is Serializable and declares no serialVersionUID, so the JVM
 * derives one from the class shape. Adding or removing a field changes that id, and an instance
 * serialized under the old shape no longer reads back.
 */
package com.mivonia.xinpartymember.model;

import java.io.Serializable;

/**
 * One course of the study lists, passed to the course detail screens as a Serializable extra
 * ("coursemodel_data"). CourseInfoAudioActivity fills one by Gson from the detail reply to read content.
 */
public class CourseModel implements Serializable {

    private String courseGuid;
    private String title;
    /**
     * The class comment says CourseInfoAudioActivity reads content from a Gson-filled copy. Gson
     * matches JSON keys to field names, so renaming this field changes which key it gets.
     */
    private String content;
    private String description;
    private String coverKey;
    private String coverUrl;
    private String createDate;
    private int sort;
    private int praiseCount;
    private int studyCount;
    private int count;
    /**
     * Picks the detail screen: 1 text, 2 video or audio.
     */
    private int contentType;

    public String getCourseGuid() {
        return courseGuid;
    }

    public void setCourseGuid(String courseGuid) {
        this.courseGuid = courseGuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * An instance whose contentType was never set holds 0, which is neither of the two values
     * listed on the field.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
