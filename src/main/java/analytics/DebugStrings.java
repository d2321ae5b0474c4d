/*
 * Turns values into compact debug text, recursing through lists and maps. Null, zero, false and
 * empty strings render as empty text, and map entries whose values render empty are left out. Map
 * keys are sorted through a TreeMap, so the output order does not depend on the map's own order.
 */
package analytics;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DebugStrings {
    public static String toDebugString(Object value) {
        return DebugStrings.toDebugString(value, 0);
    }

    private static String toDebugString(Object value, int depth) {
        // Guards against self-containing collections: past ten nesting levels the value is
        // replaced by an error message instead of recursing further.
        if (depth > 10) {
            return "ERROR: Recursive toString calls";
        } else if (value == null) {
            return "";
        } else if (value instanceof String) {
            return TextUtils.isEmpty((CharSequence)value) ? "" : value.toString();
        } else if (value instanceof Integer) {
            return (Integer)value == 0 ? "" : value.toString();
        } else if (value instanceof Long) {
            return (Long)value == 0L ? "" : value.toString();
        } else if (value instanceof Double) {
            return (Double)value == 0.0D ? "" : value.toString();
        } else if (value instanceof Boolean) {
            return !(Boolean)value ? "" : value.toString();
        } else if (value instanceof List) {
            StringBuilder builder = new StringBuilder();
            List list = (List)value;
            // Only nested lists get brackets and the top-level list is bare; for example, [1, [2,
            // 3]] gives "1, [2, 3]".
            if (depth > 0) {
                builder.append("[");
            }

            int startLength = builder.length();
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                // A separator is added only once text has been written, so leading items that
                // render empty leave no comma: [0, 5] gives "5".
                if (builder.length() > startLength) {
                    builder.append(", ");
                }

                builder.append(toDebugString(item, depth + 1));
            }

            if (depth > 0) {
                builder.append("]");
            }

            return builder.toString();
        } else if (!(value instanceof Map)) {
            return value.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            Map map = (Map)value;
            int opened = 0;
            int contentStart = 0;
            // Copying into a TreeMap sorts by key, which needs mutually comparable keys; the cast
            // when appending further needs String keys.
            Iterator iterator = (new TreeMap(map)).entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String entryValue = toDebugString(entry.getValue(), depth + 1);
                if (!TextUtils.isEmpty(entryValue)) {
                    // Braces open with the first non-empty entry, so a nested map whose values all
                    // render empty yields "" and is skipped by a parent map. Example: {b=0, a=[1,
                    // 2]} at top level gives "a=[1, 2]".
                    if (depth > 0 && opened == 0) {
                        builder.append("{");
                        opened = 1;
                        contentStart = builder.length();
                    }

                    if (builder.length() > contentStart) {
                        builder.append(", ");
                    }

                    builder.append((String)entry.getKey());
                    builder.append('=');
                    builder.append(entryValue);
                }
            }

            if (opened != 0) {
                builder.append("}");
            }

            return builder.toString();
        }
    }
}
