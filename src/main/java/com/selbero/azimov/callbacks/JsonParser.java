package com.selbero.azimov.callbacks;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selbero.azimov.content.Meeting;

/**
 * Parse the service
 */
public interface JsonParser {

    /**
     * Parse the json array
     *
     * @param jsonArray json
     * @return list of parsed objects
     */
    List<Meeting> parseArray(JSONArray jsonArray);

    /**
     * Parse the json object
     *
     * @param response json
     * @return a list of meetings
     */
    List<Meeting> parseObject(JSONObject response);
}
