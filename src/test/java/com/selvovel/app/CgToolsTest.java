/*
 * Checks CgTools.sort, which orders rows by a JSON array of ids matched against column 4.
 */
package com.selvovel.app;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CgToolsTest {
    @Test
    public void sortPutsListedIdsFirstThenTheRestInInputOrder() {
        String[][] rows = {
            {"", "", "", "", "a"}, {"", "", "", "", "c"}, {"short"}, {"", "", "", "", "b"}, {"", "", "", "", "d"}};
        String[][] sorted = CgTools.sort(rows, "[\"b\",\"a\",\"b\"]");
        // Ids b then a come first, and the repeated b adds nothing. The row without a column 4
        // keeps its place among the rest.
        assertArrayEquals(new String[][] {rows[3], rows[0], rows[1], rows[2], rows[4]}, sorted);
        assertArrayEquals(rows, CgTools.sort(rows, "not json"));
    }
}
