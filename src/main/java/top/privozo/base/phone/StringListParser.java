/*
 * Converts between Base64 text and a list of strings. Decoding reads Base64, treats the bytes as
 * UTF-8 and splits on commas. Encoding writes the list as a Gson JSON array and then
 * Base64-encodes it. Encoded text holds JSON such as ["a","b"], while the decoder expects plain
 * comma-separated text.
 */
package top.privozo.base.phone;

import common.util.log.Logger;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StringListParser {

    public static List<String> decodeBase64List(String base64Text) {
        List<String> items = new ArrayList<>();
        // Null or empty input gives an empty list. A decode error also gives an empty list,
        // because it is thrown before any item is added.
        if (!TextUtils.isEmpty(base64Text)) {
            try {
                byte[] bytes = Base64.decode(base64Text, Base64.DEFAULT);
                String text = new String(bytes, "UTF-8");
                Logger.d("Base64 decodeBase64List, " + text);
                // split drops trailing empty strings: "a,b," gives [a, b], while "a,,b" keeps the
                // empty middle item.
                String[] parts = text.split(",");
                if (parts.length > 0) {
                    for (int i = 0; i < parts.length; i++) {
                        items.add(parts[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public static String encodeBase64List(List items) {
        String base64Text = "";
        if (items != null && items.size() != 0) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(items);
                Logger.d("Base64 encodeBase64List, jsonString: " + json);
                // DEFAULT mode wraps lines every 76 characters and ends with a newline. A null or
                // empty list returns "".
                base64Text = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
                Logger.d("Base64 encodeBase64List, base64Text: " + base64Text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return base64Text;
    }
}
