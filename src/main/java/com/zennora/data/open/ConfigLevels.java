/*
 * Exposes the config levels 1, 2 and 3 as a shared, mutable static list.
 */
package com.zennora.data.open;

import java.util.ArrayList;
import java.util.List;

public final class ConfigLevels {
    public static List<Integer> levels;

    static {
        levels = new ArrayList<>();
        levels.add(1);
        levels.add(2);
        levels.add(3);
    }
}
