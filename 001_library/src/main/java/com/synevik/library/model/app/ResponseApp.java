/*
 * Gson model of the app-info reply, built by GetAppCommand.parse. Each field binds to a snake_case
 * JSON key. included, triggers and operating_hours are typed as Object, so Gson fills them with
 * its generic shapes (maps for objects, lists for arrays, strings, doubles for numbers) rather
 * than typed models. Any key absent from the JSON leaves its field null.
 */
package com.synevik.library.model.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.synevik.library.core.repository.models.remote.application.Agents;
import com.synevik.library.core.repository.models.remote.application.Data;

import java.util.List;

public class ResponseApp  {

    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("included")
    @Expose
    private List<Object> included = null;
    @SerializedName("agents")
    @Expose
    private Agents agents;
    @SerializedName("is_mobile")
    @Expose
    private Boolean isMobile;
    @SerializedName("is_team_online")
    @Expose
    private Boolean isTeamOnline;
    /**
     * Declared as Object, so the runtime type depends on the JSON. A JSON object arrives as a map,
     * and an array arrives as a list.
     */
    @SerializedName("operating_hours")
    @Expose
    private Object operatingHours;
    @SerializedName("triggers")
    @Expose
    private List<Object> triggers = null;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<Object> getIncluded() {
        return included;
    }

    public void setIncluded(List<Object> included) {
        this.included = included;
    }

    public Agents getAgents() {
        return agents;
    }

    public void setAgents(Agents agents) {
        this.agents = agents;
    }

    public Boolean getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(Boolean isMobile) {
        this.isMobile = isMobile;
    }

    public Boolean getIsTeamOnline() {
        return isTeamOnline;
    }

    public void setIsTeamOnline(Boolean isTeamOnline) {
        this.isTeamOnline = isTeamOnline;
    }

    public Object getOperatingHours() {
        return operatingHours;
    }

    public void setOperatingHours(Object operatingHours) {
        this.operatingHours = operatingHours;
    }

    public List<Object> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<Object> triggers) {
        this.triggers = triggers;
    }

}
