/*
 * Callback that passes an ordered set with its removed and added sets.
 */
package com.galsano.letchat.utils;

import java.util.LinkedHashSet;
import java.util.Set;

public interface GroupInterface {
    void sentData(LinkedHashSet<String> data, Set<String> removeData, Set<String> addData);
}
