/*
 * Lookup table turning a LanguageType ordinal into a case number: Lan1 gives 1, Lan2 gives 2, Lan3
 * gives 3, and any other constant keeps 0.
 */
package com.bralarel.apad.food2;

import com.bralarel.lib.print.LanguageType;

final class LanguageSwitchMap2 {
    
    static final int $SwitchMap$com$lemontree$lib$data$Language[] = new int[LanguageType.values().length];
 
    static {
        // Each entry has its own try, so a constant missing at run time leaves only its slot at 0.
        try {
            $SwitchMap$com$lemontree$lib$data$Language[LanguageType.Lan1.ordinal()] = 1;
        } catch(NoSuchFieldError nosuchfielderror) { }
        try {
            $SwitchMap$com$lemontree$lib$data$Language[LanguageType.Lan2.ordinal()] = 2;
        } catch(NoSuchFieldError nosuchfielderror1) { }
        try {
            $SwitchMap$com$lemontree$lib$data$Language[LanguageType.Lan3.ordinal()] = 3;
        } catch(NoSuchFieldError nosuchfielderror2) { }
    }
}
