/*
 * Builds the JSON text messages that pass commands and values between the monitor screens and the
 * hardware unit. Each static builder fills a fresh JSONObject. Most put an integer "command"
 * beside a "data" field, which is a plain value, JSON null or a nested object of named fields. The
 * work builder has no command and puts its three fields at the top level. A JSONException is
 * printed and swallowed, and the method goes on to return the text of whatever was put before the
 * failure.
 */
package tech.i4m.monitorv2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, and every builder is static and package-private, so callers in this package use
 * it without an instance.
 */
public class MyJsonHandler {

    /**
     * Create a json string to send data back and forth between livemonitor and hardware unit
     */

    static String getJsonString (int postID, String newValue) {

        // The command builders shown here use the same two top-level keys, "command" and "data".
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", postID);
            jsonObject.put("data", newValue);  // new value could be string or int
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Same shape as the String overload, but "data" becomes a JSON number, so 1003 arrives as 1003
     * and not as the text "1003".
     */
    static String getJsonString (int postID, int newValue) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", postID);
            jsonObject.put("data", newValue);  // new value could be string or int
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Builds a command with no payload; the result still holds both keys, with "data" set to JSON
     * null.
     */
    static String getJsonString (int postID) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", postID);
            // With org.json, putting a Java null removes the key, whereas JSONObject.NULL keeps
            // "data" in the output as null.
            jsonObject.put("data", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Product-level command: "data" is an inner object pairing "pointer", the caller's product
     * index, with the new value as a JSON string.
     */
    static String getJsonStringProduct (int postID, int productPointer, String newValue) {

        JSONObject jsonObject = new JSONObject();
        JSONObject innerJsonObject = new JSONObject();

        try {
            innerJsonObject.put("pointer", productPointer);
            innerJsonObject.put("value", newValue);
            jsonObject.put("command", postID);
            jsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Same as the String version, but "value" is sent as a JSON number.
     */
    static String getJsonStringProduct (int postID, int productPointer, int newValue) {

        JSONObject jsonObject = new JSONObject();
        JSONObject innerJsonObject = new JSONObject();

        try {
            innerJsonObject.put("pointer", productPointer);
            innerJsonObject.put("value", newValue);
            jsonObject.put("command", postID);
            jsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * The three integers are passed through unchanged, so any scaling implied by the key names
     * must already be applied by the caller.
     */
    static String getJsonStringCalSample (int postID, int productPointer, int productCalX100, int calSampleKgX10000) {
        JSONObject jsonObject = new JSONObject();
        JSONObject innerJsonObject = new JSONObject();

        try {
            innerJsonObject.put("pointer", productPointer);
            innerJsonObject.put("productCalX100", productCalX100);
            innerJsonObject.put("calSampleKgX10000",calSampleKgX10000);
            jsonObject.put("command", postID);
            jsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Both values arrive already scaled as integers; the hectares screen, for 10.0 ha with factor
     * 1.875, sends hectareFactorX1000 1875 and haCounterX1000000 10000000.
     */
    static String getJsonStringCalHectares (int postID, int hectareFactorX1000, int haCounterX1000000) {
        JSONObject jsonObject = new JSONObject();
        JSONObject innerJsonObject = new JSONObject();

        try {
            innerJsonObject.put("hectareFactorX1000", hectareFactorX1000);
            innerJsonObject.put("haCounterX1000000", haCounterX1000000);
            jsonObject.put("command", postID);
            jsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Unlike the other builders, puts no "command" key and no "data" wrapper, so this message
     * cannot be identified by a command number.
     */
    static String getJsonStringWork (boolean masterPressed, int targetRateKg, boolean overlapping) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("masterPressed", masterPressed);
            jsonObject.put("targetRateKg", targetRateKg);
            jsonObject.put("overlapping", overlapping);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    static String getJsonStringCalSpanKg (int postID, int loadcellAverage, int newValue) {

        JSONObject jsonObject = new JSONObject();
        JSONObject innerJsonObject = new JSONObject();

        try {
            // The inner object carries the load cell average alongside the new value, so both
            // travel in one command.
            innerJsonObject.put("loadcellAverage", loadcellAverage);
            innerJsonObject.put("value", newValue);
            jsonObject.put("command", postID);
            jsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


}
