/*
 * Two identity-compared instances choose uppercase or lowercase pinyin output.
 */
package com.evrotia.gopim.util.pinyin;

public class CaseMode {

    public static final CaseMode UPPERCASE = new CaseMode();
    public static final CaseMode LOWERCASE = new CaseMode();
    
    protected CaseMode() {
        
    }
}
