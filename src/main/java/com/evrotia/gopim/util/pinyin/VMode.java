/*
 * Three identity-compared instances choose how the u: spelling is written in pinyin output.
 */
package com.evrotia.gopim.util.pinyin;

public class VMode {

    public static final VMode U_AS_U = new VMode();
    public static final VMode U_AS_V = new VMode();
    public static final VMode U_AS_UMLAUT = new VMode();
    
    protected VMode() {
        
    }
}
