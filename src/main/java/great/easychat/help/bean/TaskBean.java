/*
 * Builds a task-progress record: the app name and the current user's device and name come from
 * shared state, the task name and counts come from the caller, and the completion time is stamped
 * at creation. The no-arg constructor leaves every field unset for code that populates instances
 * through setters.
 */
package great.easychat.help.bean;

import com.alibaba.fastjson.annotation.JSONField;

import great.easychat.help.Constant;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;

public class TaskBean {
    String App_Name;
    String device_id;
    String userName;
    String task_name;
    /**
     * Neither count is checked against the other, so complete_count may exceed task_count.
     */
    int complete_count;
    int task_count;
    /**
     * Set from Util.getTime2() at construction, so it records when the object was built, not when
     * the task was finished.
     */
    String complete_time;

    public TaskBean() {
    }

    /**
     * App_Name, device_id and userName come from Constant and the current UserInfoManger user. User info
     * must be loaded before this runs.
     */
    public TaskBean(String task_name, int complete_count, int task_count) {
        this.App_Name = Constant.APP_NAME;
        this.device_id = UserInfoManger.getUserInfo().getDevice_id();
        this.userName = UserInfoManger.getUserInfo().getUserName();
        this.task_name = task_name;
        this.complete_count = complete_count;
        this.task_count = task_count;
        // The timestamp is taken after the user lookups, so if getUserInfo() throws, no record is
        // produced.
        this.complete_time = Util.getTime2();
    }

    /**
     * Fixes the fastjson key as App_Name, keeping the capital A that the getter name alone would
     * not give.
     */
    @JSONField(name = "App_Name")
    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String app_Name) {
        App_Name = app_Name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getComplete_count() {
        return complete_count;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }
}
