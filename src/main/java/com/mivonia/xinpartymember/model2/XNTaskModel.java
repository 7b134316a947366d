/*
 * Carries one reply of workflow tasks as XNTaskList beans under taskLists, beside what XNBaseModel
 * holds. Each task is flat text: the ids of the task, its execution, process definition and
 * process instance, plus name, description, assignee, creation time and a parame string. Nothing
 * here parses or checks these values, so reading parame as JSON or testing the processDefinitionId
 * prefix is up to the caller.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of workflow tasks (to do or to claim). The items come under "taskLists".
 */
public class XNTaskModel extends XNBaseModel {

    /**
     * Null until set; a caller that iterates it must tell a missing list apart from an empty page.
     */
    private ArrayList<XNTaskList> taskLists;

    public ArrayList<XNTaskList> getTaskLists() {
        return taskLists;
    }

    public void setTaskLists(ArrayList<XNTaskList> taskLists) {
        this.taskLists = taskLists;
    }

    /**
     * parame is a JSON object as text; processDefinitionId starts with "activit" or
     * "authentication".
     */
    public static class XNTaskList {

        private String id;
        private String name;
        private String descrip;
        private String assignee;
        /**
         * Kept as a string, not a date, so sorting by it compares text.
         */
        private String createTime;
        private String executionId;
        /**
         * Stored as raw text; parsing happens wherever it is read, and fails there if the text is
         * not a JSON object.
         */
        private String parame;
        private String processDefinitionId;
        private String processInstanceId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescrip() {
            return descrip;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
        }

        public String getAssignee() {
            return assignee;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExecutionId() {
            return executionId;
        }

        public void setExecutionId(String executionId) {
            this.executionId = executionId;
        }

        public String getParame() {
            return parame;
        }

        public void setParame(String parame) {
            this.parame = parame;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public void setProcessDefinitionId(String processDefinitionId) {
            this.processDefinitionId = processDefinitionId;
        }

        public String getProcessInstanceId() {
            return processInstanceId;
        }

        public void setProcessInstanceId(String processInstanceId) {
            this.processInstanceId = processInstanceId;
        }
    }
}
