/*
 * Write-only body: fields have setters but no getters, so only reflection, such as a JSON
 * serializer, reads them out.
 */
package com.norviza.clubprogram.entiy;

import java.util.List;

/**
 * Body of a custom gift request.
 */
public class CustomGiftSubmitBean {

    private String customGiftName;
    private String customGiftDesc;
    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show in
     * this body.
     */
    private List<String> customGiftImgs;

    public void setCustomGiftName(String customGiftName) {
        this.customGiftName = customGiftName;
    }

    public void setCustomGiftDesc(String customGiftDesc) {
        this.customGiftDesc = customGiftDesc;
    }

    public void setCustomGiftImgs(List<String> customGiftImgs) {
        this.customGiftImgs = customGiftImgs;
    }
}
