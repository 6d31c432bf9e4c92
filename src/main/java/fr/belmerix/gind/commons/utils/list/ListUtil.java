/*
 * Removes duplicates by passing elements through a HashSet, so equality follows equals/hashCode
 * and result order is unspecified.
 */
package fr.belmerix.gind.commons.utils.list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtil {
	
	
	public static <T> List<T> deleteDuplicate (List<T> listWithDoublon){
		Set<T> hs = new HashSet<>();
		hs.addAll(listWithDoublon);
		return new ArrayList<>(hs);
		
	}

}
