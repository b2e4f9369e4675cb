package sg.valtazo.manny.ads.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GeneralUtils {

    /**
     * Joins the days with commas, e.g. [0, 2] gives "0,2"; an empty list gives "".
     */
    public static String convertIntegerToString(List<Integer> list) {
        return TextUtils.join(",", list);
    }

    /**
     * The inverse of convertIntegerToString; "" gives an empty list that can still be added to.
     */
    public static List<Integer> convertToListInt(String data) {
        List<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            for (String item : data.split(",")) {
                // An empty or non-numeric piece, as in "1,,2", throws NumberFormatException.
                list.add(Integer.parseInt(item));
            }
        }
        return list;
    }

    /**
     * Index of name in list, or 0, the first entry, when it is not there.
     */
    public static int getPosition(String name, List<String> list) {
        // An empty list also gives 0, which is not a valid index into it.
        return Math.max(list.indexOf(name), 0);
    }
}
