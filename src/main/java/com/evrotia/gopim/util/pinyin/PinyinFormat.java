/*
 * Bundles the case, tone and u: spelling choices that PinyinLookup checks by identity when
 * rewriting each pinyin entry.
 */
package com.evrotia.gopim.util.pinyin;

/**
 * 拼音输出格式
 */
public final class PinyinFormat {

    /**
     * 大小写模式
     */
    private CaseMode caseMode;

    /**
     * 音调模式
     */
    private ToneMode toneMode;

    /**
     * "v"模式
     */
    private VMode vMode;

    public PinyinFormat() {
        reset();
    }
    
    /**
     * The defaults are lowercase, tones kept and u: left as written; the constructor calls this so
     * no mode starts null.
     */
    public void reset() {
        this.vMode = VMode.U_AS_U;
        this.caseMode = CaseMode.LOWERCASE;
        this.toneMode = ToneMode.WITH_TONE;
    }

    public CaseMode getCaseMode() {
        return this.caseMode;
    }

    public void setCaseMode(CaseMode caseMode) {
        this.caseMode = caseMode;
    }

    public ToneMode getToneMode() {
        return this.toneMode;
    }

    public void setToneMode(ToneMode toneMode) {
        this.toneMode = toneMode;
    }

    public VMode getVMode() {
        return this.vMode;
    }

    public void setVMode(VMode vMode) {
        this.vMode = vMode;
    }
}
