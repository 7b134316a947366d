/*
 * Holds one page of consultation replies and the server's total, on top of the statusCode and
 * message from XNBaseModel. Each entry pairs its text with a contentType flag that tells answers
 * from questions, so a view branches on that flag for each entry. The getters return the stored
 * list itself, not a copy.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of replies within a consultation. count is the server's total.
 */
public class XNConsultDetailModel extends XNBaseModel {

    /**
     * An int, so it reads 0 when never set; it can exceed lists.size(), since one page of 10
     * entries may report 25.
     */
    private int count;
    private ArrayList<XNConsultDetailList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNConsultDetailList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNConsultDetailList> lists) {
        this.lists = lists;
    }

    /**
     * contentType "A" marks an answer; any other value a question.
     */
    public static class XNConsultDetailList {

        private String consultDetailGuid;
        private String content;
        private String contentType;
        private String createDate;

        public String getConsultDetailGuid() {
            return consultDetailGuid;
        }

        public void setConsultDetailGuid(String consultDetailGuid) {
            this.consultDetailGuid = consultDetailGuid;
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

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
