/*
 * Holds one page of courses and the server's total, plus the statusCode and message from
 * XNBaseModel. Each course has text fields for guid, name, content, description, date and cover,
 * an int sort value and two int counters. The documented contentType values tell how content is to
 * be read, so a screen picks its viewer for each entry from that string. Nothing here checks that
 * value.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of courses. count is the server's total.
 */
public class XNCourseModel extends XNBaseModel {

    /**
     * Reads 0 when never set; it may exceed the size of lists, e.g. a page of 10 with count 30.
     */
    private int count;
    /**
     * Null until setLists runs; getLists returns this list itself, not a copy.
     */
    private ArrayList<XNCourseList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNCourseList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNCourseList> lists) {
        this.lists = lists;
    }

    /**
     * contentType is "txt", "pdf", "video" or "audio".
     */
    public static class XNCourseList {

        private String courseGuid;
        private String name;
        private String content;
        /**
         * Compared as a string; a value outside the four listed ones is stored without any check.
         */
        private String contentType;
        private String descrip;
        /**
         * sort, praiseCount and studyCount are ints and read 0 when the reply never set them, so 0
         * can't tell a missing value from a real zero.
         */
        private int sort;
        private int praiseCount;
        private int studyCount;
        private String createDate;
        private String coverKey;
        private String coverUrl;

        public String getCourseGuid() {
            return courseGuid;
        }

        public void setCourseGuid(String courseGuid) {
            this.courseGuid = courseGuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getDescrip() {
            return descrip;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
        }

        public int getSort() {
            return sort;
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

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCoverKey() {
            return coverKey;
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
    }
}
