/*
 * Reorders rows so that those whose fifth column (index 4) appears in a JSON array of ids come
 * first, in that array's order, while all others follow in their original order. Each row is
 * scored by its array position, or by 1000 plus its own index when not listed. A stable insertion
 * sort then orders rows by score.
 */
package com.selvovel.app;

import org.json.JSONArray;

class CgTools {
    public static String[][] sort(String[][] data, String orderIdsJson) {
        JSONArray orderArr = null;
        // JSON that fails to parse leaves orderArr null, so every row scores 1000 plus its index
        // and the result keeps the input order.
        try { orderArr = new JSONArray(orderIdsJson); } catch(Exception e) {}

        // 打分：在排序列表中越靠前，分数越小
        int[] scores = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            int score = 1000 + i; // 默认：按原顺序在尾巴
            if (orderArr != null) {
                try {
                    if (data[i].length >= 5) {
                        String id = data[i][4];
                        if (id != null) {
                            for (int r = 0; r < orderArr.length(); r++) {
                                // The first matching position wins, so an id repeated in the array
                                // counts at its earliest place. Rows with fewer than five columns
                                // or a null id keep the default score.
                                if (orderArr.optString(r).equals(id)) {
                                    score = r;
                                    break;
                                }
                            }
                        }
                    }
                } catch(Exception e) {}
            }
            scores[i] = score;
        }

        // 按分数从小到大排（小数字在前）
        String[][] sorted = new String[data.length][];
        for (int i = 0; i < data.length; i++) sorted[i] = data[i];
        for (int i = 1; i < sorted.length; i++) {
            int keyScore = scores[i];
            String[] keyItem = sorted[i];
            int j = i - 1;
            // Strict > leaves equal scores in their current order, so the sort is stable. Example:
            // ids ["b","a"] and rows with ids a, c, b score 1, 1001 and 0, and come out as b, a,
            // c.
            while (j >= 0 && scores[j] > keyScore) {
                sorted[j + 1] = sorted[j];
                scores[j + 1] = scores[j];
                j--;
            }
            sorted[j + 1] = keyItem;
            scores[j + 1] = keyScore;
        }
        return sorted;
    }

}
