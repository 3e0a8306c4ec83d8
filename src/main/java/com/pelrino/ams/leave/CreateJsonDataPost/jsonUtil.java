/*
 * Turns a filled parsonData into the JSON text of a leave request: seven string fields at the top
 * level plus a DateAndDays array of L_Date and L_Half pairs.
 */
package com.pelrino.ams.leave.CreateJsonDataPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsonUtil {

    public static String json(parsonData data) {
        JSONObject object = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset field is left out of the text
            // rather than sent as null.
            object.put("UserId", data.UserId);
            object.put("UserCode", data.UserCode);
            object.put("Leave_id", data.Leave_id);
            object.put("From_Date", data.From_Date);
            object.put("To_Date", data.To_Date);
            object.put("Leave_duration", data.Leave_duration);
            object.put("Resone", data.Resone);
            // The array is always written, and it is empty when no days were set.
            JSONArray days = new JSONArray();
            if (data.DateAndDays != null) {
                for (parsonData.DateAndDay day : data.DateAndDays) {
                    JSONObject o = new JSONObject();
                    o.put("L_Date", day.L_Date);
                    o.put("L_Half", day.L_Half);
                    days.put(o);
                }
            }
            object.put("DateAndDays", days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
