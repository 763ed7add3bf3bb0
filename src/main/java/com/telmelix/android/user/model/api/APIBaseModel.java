package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

/**
 * The envelope of every API response: {"status": "success"|"fail"|"error", "message": "...",
 * "result": {...}}. status and message are read from the top level and jResult is the "result"
 * object, from which the subclasses read their payload in parse().
 */
public abstract class APIBaseModel {

    public String status;
    public String message;
    public JSONObject jResult;

    /**
     * A body that is not a JSON object leaves status and message empty and jResult null.
     *
     * @param isParse true to call parse() at once; subclasses that must set their own fields
     *                first pass false and call parse() themselves.
     */
    public APIBaseModel(String response, boolean isParse) {
        JSONObject jResponse = JSONReader.getJSONObject(response);
        this.status = JSONReader.getString(jResponse, "status");
        this.message = JSONReader.getString(jResponse, "message");
        this.jResult = JSONReader.getJSONObject(jResponse, "result");
        if (isParse) {
            parse();
        }
    }

    /**
     * Reads the payload from jResult, which may be null.
     */
    abstract void parse();
}
