/*
 * Parses the JSON array and writes one printer initialise command, then each item as an alignment
 * command followed by either a Code 128 barcode or styled text, then a line feed. Bold and size
 * are switched back off after every text item, so styling never carries into the next item.
 */
package com.dorvinix.printerlib.converter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Turns a JSON array of print items into ESC/POS bytes. An item is either
 * {"text": "...", "align": 0 left|1 centre|2 right, "bold": true, "size": 1-8} or
 * {"barcode": "..."} (Code 128, its text below).
 */
public class JsonConverter {
    private static JsonConverter instance;

    public static synchronized JsonConverter getInstance() {
        if (instance == null) {
            instance = new JsonConverter();
        }
        return instance;
    }

    public byte[] convert(String json) throws JSONException, IOException {
        JSONArray items = new JSONArray(json);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset gbk = Charset.forName("GBK");
        out.write(new byte[]{0x1B, 0x40});
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A missing align gives 0, left.
            out.write(new byte[]{0x1B, 0x61, (byte) item.optInt("align", 0)});
            if (item.has("barcode")) {
                // The "{B" prefix selects Code 128 set B inside the GS k data, and the length byte
                // sent next counts these two bytes too; e.g. "123" is sent with length 5.
                byte[] code = ("{B" + item.getString("barcode")).getBytes(gbk);
                // GS H 2 puts the readable text below the bars, then GS k mode 73 takes a length
                // byte followed by the data.
                out.write(new byte[]{0x1D, 0x48, 0x02, 0x1D, 0x6B, 0x49, (byte) code.length});
                out.write(code);
            } else {
                // Clamps size to 1 to 8 and makes it zero-based; e.g. size 3 gives 2, sent as
                // 2<<4|2 = 0x22 so width and height grow alike, and size 12 clamps to 8, giving
                // 0x77.
                int size = Math.max(1, Math.min(8, item.optInt("size", 1))) - 1;
                out.write(new byte[]{0x1B, 0x45, (byte) (item.optBoolean("bold") ? 1 : 0), 0x1D, 0x21, (byte) (size << 4 | size)});
                out.write(item.optString("text").getBytes(gbk));
                out.write(new byte[]{0x1B, 0x45, 0x00, 0x1D, 0x21, 0x00});
            }
            out.write(0x0A);
        }
        return out.toByteArray();
    }
}
