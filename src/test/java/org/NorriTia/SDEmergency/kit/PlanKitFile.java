/*
 * Builds the text of a .cosd file for the import and Drive tests and places it as a Drive backup
 * on the local servers. json writes 8 plan rows and 39 kit rows with fixed values; only Food's
 * expiry varies. onDrive stores the metadata and the same bytes under one file id. The constants
 * let tests name the values they expect after an import.
 */
package org.NorriTia.SDEmergency.kit;

import org.NorriTia.SDEmergency.host.LocalServers;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A .cosd plan-kit file as another phone running the app writes it (the JSON that
 * DatabaseHelper.toJsonString makes): every plan and kit row, ids as strings, flags as ints, the expiry date in seconds. Its
 * owner checked Food (kit 2) with an expiry date and noted a meeting place (plan 2), and added a
 * personal kit item and a personal plan item.
 */
final class PlanKitFile {
    static final String FOOD_NOTES = "Canned beans";
    static final String PLAN_NOTES = "Library steps";
    static final String PERSONAL_KIT = "Flashlight";
    static final String PERSONAL_PLAN = "Call Aunt May";

    private PlanKitFile() {
    }

    /** The file's text; foodExpirySeconds is Food's expiry date (seconds since 1970). */
    static String json(long foodExpirySeconds) throws JSONException {
        JSONArray plans = new JSONArray();
        // The plan ids run from 1 to 8, with 8 as the personal item. isOrder equals the id, so the
        // file keeps the list order.
        for (int id = 1; id <= 8; id++) {
            plans.put(new JSONObject().put("isOrder", id).put("idPlan", "" + id).put("isDeletedPlan", 0)
                    .put("itemNotes", id == 2 ? PLAN_NOTES : "").put("isSelected", id == 2 ? 1 : 0)
                    .put("itemDesc", "").put("itemName", id == 8 ? PERSONAL_PLAN : "Plan " + id)
                    .put("itemCategory", id == 8 ? "Personal Items" : "Family Plan"));
        }
        JSONArray kits = new JSONArray();
        // The kit ids run from 1 to 39, with 39 as the personal item and the only one whose
        // isStatic is 0. Kits 2 and 39 show an expiry field, but only kit 2 has a date.
        for (int id = 1; id <= 39; id++) {
            kits.put(new JSONObject().put("idKit", "" + id).put("isDeletedKit", 0).put("itemDesc", "")
                    .put("itemCategory", id == 39 ? "Personal Items" : "Basic Supplies")
                    .put("isShowExpDate", id == 2 || id == 39 ? 1 : 0).put("isSelected", id == 2 ? 1 : 0)
                    .put("itemName", id == 39 ? PERSONAL_KIT : "Kit " + id).put("itemNotes", id == 2 ? FOOD_NOTES : "")
                    .put("isStatic", id == 39 ? 0 : 1).put("itemExpDate", id == 2 ? foodExpirySeconds : 0)
                    .put("currentDate", 634836960000000000L));
        }
        // The two arrays sit under the table names the tests query: CoSD_CreatePlan and
        // CoSD_BuildAKit.
        return new JSONObject().put("CoSD_CreatePlan", plans).put("CoSD_BuildAKit", kits).toString();
    }

    /** The file as a backup the app made earlier on the user's Google Drive, under this file id. */
    static void onDrive(LocalServers servers, String id, long foodExpirySeconds) throws JSONException {
        // The file name matches the one the upload test expects Home to write.
        servers.driveFiles.put(id, new JSONObject().put("kind", "drive#file").put("id", id)
                .put("name", "SDEmergency.cosd").put("mimeType", "application/vnd.sdemergency.json"));
        // The content is the same text json returns, stored under the same id as the metadata.
        servers.driveContent.put(id, json(foodExpirySeconds).getBytes(StandardCharsets.UTF_8));
    }
}
