/*
 * Two identity-compared instances choose whether pinyin keeps its tone digits.
 */
package com.evrotia.gopim.util.pinyin;

public class ToneMode {
    
    public static final ToneMode WITHOUT_TONE = new ToneMode();
    public static final ToneMode WITH_TONE = new ToneMode();
    
    protected ToneMode() {
        
    }
}
