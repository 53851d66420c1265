/*
 * Entity for a call plan: name, description, retry count, interval, caller and three settings kept
 * as JSON text. Each getMapped method parses its text field afresh with a new ObjectMapper and
 * ignores the matching mapped field. Edits to a returned object are therefore never stored; only
 * the setter for the JSON text changes what the plan holds.
 */
package com.pelvelix.robot.entity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jooq.types.UInteger;

/**
 * Serializable while BaseEntity is not, so Java serialization drops createTime and updateTime.
 * Deserializing runs BaseEntity's no-arg constructor, which autowires again.
 */
public class CallPlan extends BaseEntity implements Serializable {

    /**
     * Fixed so serialized plans stay readable after compatible class changes.
     */
    private static final long serialVersionUID = -1632882887L;

    private UInteger id;
    private String name;
    private String description;
    private Integer retry;
    private Integer interval;
    private String caller;
    /**
     * A JSON array of key actions, e.g. [{"key":"1","reactiveMsg":"m","callbackUri":"u"}], read by
     * getMappedKeyMap.
     */
    private String keyActionMap;
    private List<KeyAction> mappedKeyMap;
    /**
     * A JSON object from name to MessageTemplate, read by getMappedMsgMap.
     */
    private String msgMap;
    private Map<String, MessageTemplate> mappedMsgMap;
    /**
     * A JSON object with statusCheckUri and reactionMap, read by getMappedStatusCheckMap.
     */
    private String statusCheckMap;
    private TaskStatusCheck mappedStatusCheckMap;

    public CallPlan() {
    }

    public UInteger getId() {
        return this.id;
    }

    public void setId(UInteger id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getRetry() {
        return this.retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public Integer getInterval() {
        return this.interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getCaller() {
        return this.caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getKeyActionMap() {
        return this.keyActionMap;
    }

    public void setKeyActionMap(String keyActionMap) {
        this.keyActionMap = keyActionMap;
    }

    public String getMsgMap() {
        return this.msgMap;
    }

    public void setMsgMap(String msgMap) {
        this.msgMap = msgMap;
    }

    public String getStatusCheckMap() {
        return this.statusCheckMap;
    }

    public void setStatusCheckMap(String statusCheckMap) {
        this.statusCheckMap = statusCheckMap;
    }

    /**
     * Any parse failure, including an unknown property under Jackson's default settings, escapes
     * as a RuntimeException wrapping the IOException.
     */
    public TaskStatusCheck getMappedStatusCheckMap () {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(this.statusCheckMap, TaskStatusCheck.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The anonymous TypeReference keeps the generic map type so values bind as MessageTemplate.
     */
    public Map<String, MessageTemplate> getMappedMsgMap () {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(
                    this.msgMap, new TypeReference<Map<String, MessageTemplate>>(){});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a new list on every call, so repeated calls give distinct objects.
     */
    public List<KeyAction> getMappedKeyMap () {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(this.keyActionMap, new TypeReference<List<KeyAction>>(){});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
