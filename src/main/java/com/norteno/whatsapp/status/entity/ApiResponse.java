/*
 * Gson-mapped reply envelope with a numeric status code, a message and a list of ApiValue entries,
 * filled in from JSON by the matching serialized names.
 */
package com.norteno.whatsapp.status.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {

    /**
     * Boxed Integer, so a reply without "code" reads as null instead of 0.
     */
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Starts null and stays null when the reply has no "values" key, so check before iterating.
     */
    @Expose
    @SerializedName("values")
    private List<ApiValue> values = null;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ApiValue> getValues() {
        return values;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValues(List<ApiValue> values) {
        this.values = values;
    }
}
