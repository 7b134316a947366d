/*
 * Holds one page of news and the server's total, plus the statusCode and message from XNBaseModel.
 * Its items sit in a field named list with getList and setList, so code written against the other
 * page models' getLists will not compile against it. Each item carries a guid, name, content,
 * description, source, publish and creation dates, a praise count, and a cover key and address.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of news. Unlike the other lists the items come under "list". count is the
 * server's total.
 */
public class XNNewsModel extends XNBaseModel {

    /**
     * Reads 0 when never set; it is the total across pages, e.g. 50 while this page holds 10.
     */
    private int count;
    /**
     * Null until setList runs; getList returns this same list, so edits to it change the model.
     */
    private ArrayList<XNNewsList> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNNewsList> getList() {
        return list;
    }

    public void setList(ArrayList<XNNewsList> list) {
        this.list = list;
    }

    public static class XNNewsList {

        private String newsGuid;
        private String name;
        private String content;
        private String descrip;
        private String source;
        /**
         * publishDate and createDate are separate strings kept as received; no parsing or ordering
         * happens here.
         */
        private String publishDate;
        /**
         * Reads 0 when unset, the same as a real zero.
         */
        private int praiseCount;
        private String createDate;
        private String coverKey;
        private String coverUrl;

        public String getNewsGuid() {
            return newsGuid;
        }

        public void setNewsGuid(String newsGuid) {
            this.newsGuid = newsGuid;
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

        public String getDescrip() {
            return descrip;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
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
