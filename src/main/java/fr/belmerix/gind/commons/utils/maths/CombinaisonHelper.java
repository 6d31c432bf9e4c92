/*
 * Builds every subset of a list: combinations calls the recursive addCombinations once per size,
 * and each call fills one shared buffer left to right, copying it into the result whenever it is
 * full.
 */
package fr.belmerix.gind.commons.utils.maths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombinaisonHelper {
    
    public static void main(String[]args) {
        String[] arr = { "A", "B", "C", "D", "E", "F" };
        List<List<Object>> results = combinations(Arrays.asList(arr));
        for (List list : results) {
            System.out.println(list);
        }
    }
    
    // Returns every combination of the list's elements, of each size from 0 to the list size
    public static List<List<Object>> combinations(List<Object> list) {
        List<List<Object>> result = new ArrayList<>();
        Object[] arr = list.toArray(new Object[list.size()]);
        // Sizes run from 0 to n inclusive, so n elements give 2^n lists; size 0 adds one empty
        // list, and [A,B,C] yields 1+3+3+1=8.
        for (int i = 0; i <= list.size(); i++) {
            Object[] comb = new Object[i];
            addCombinations(arr, i, 0, comb, result);
        }
        return result;
    }

    private static void addCombinations(Object[] arr, int len, int startPosition, Object[] comb, List<List<Object>> combResult) {
        if (len == 0) {
            combResult.add(new ArrayList<>(Arrays.asList(comb)));
            return;
        }
        // The bound leaves len-1 elements after i for the remaining slots; with four elements and
        // len 2, i stops at 2.
        for (int i = startPosition; i <= arr.length - len; i++) {
            // comb.length - len is the next empty slot, and later branches overwrite it, hence the
            // copy made when len reaches 0.
            comb[comb.length - len] = arr[i];
            addCombinations(arr, len - 1, i + 1, comb, combResult);
        }
    }

}
