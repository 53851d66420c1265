/*
 * Holds a status-check URI and a string-to-string reaction map, parsed from a plan's
 * statusCheckMap JSON.
 */
package com.pelvelix.robot.entity;

import java.util.Map;

public class TaskStatusCheck {
    private String statusCheckUri;

    /**
     * Bound from a JSON object, so duplicate keys end up as one entry.
     */
    private Map<String, String> reactionMap;

    public String getStatusCheckUri() {
        return statusCheckUri;
    }

    public void setStatusCheckUri(String statusCheckUri) {
        this.statusCheckUri = statusCheckUri;
    }

    public Map<String, String> getReactionMap() {
        return reactionMap;
    }

    public void setReactionMap(Map<String, String> reactionMap) {
        this.reactionMap = reactionMap;
    }
}
