/*
 * Common base for entities. It holds create and update timestamps, flag constants, and a helper
 * that picks a translation by the current thread's language. Every instance is autowired on
 * construction, so subclasses can carry injected fields.
 */
package com.pelvelix.robot.entity;

import com.pelvelix.core.AutowireHelper;
import com.pelvelix.core.LangHolder;

import java.util.Date;

public class BaseEntity {

    public static final String INVALID_FLAG = "0";
    public static final String VALID_FLAG = "1";
    public static final String NOT_TEST_FLAG = "0";
    public static final String TEST_FLAG = "1";
    public static final String APPLY_TEST_FLAG = "A";

    private Date createTime;
    private Date updateTime;

    /**
     * Runs for every subclass instance however it is created, so the Spring context must already
     * be set before any entity exists.
     */
    public BaseEntity() {
        AutowireHelper.autowire(this);
    }

    /**
     * Picks one of four strings by the thread's language code. Any other code, e.g. "fr", falls
     * out of the switch and gets cn.
     */
    protected String localizeProperty(String ja, String cn, String tw, String en) {
        switch (LangHolder.getLang()) {
            case "ja":
                return ja;
            case "cn":
                return cn;
            case "tw":
                return tw;
            case "en":
                return en;
        }
        return cn;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
