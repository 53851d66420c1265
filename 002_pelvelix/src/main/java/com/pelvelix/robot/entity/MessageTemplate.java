package com.pelvelix.robot.entity;

import java.util.Map;

/**
 * One value of the msgMap JSON in CallPlan: a MapFormat pattern and the parameters a test call
 * fills it with.
 */
public class MessageTemplate {
    private String pattern;
    private Map<String, String> defaultParams;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Map<String, String> getDefaultParams() {
        return defaultParams;
    }

    public void setDefaultParams(Map<String, String> defaultParams) {
        this.defaultParams = defaultParams;
    }
}
