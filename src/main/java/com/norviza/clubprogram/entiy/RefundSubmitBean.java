/*
 * Mutable form with a getter and a setter for each of its seven string fields. Being Serializable
 * lets it go into an Intent extra and also sit inside RefundResultBean as submitData. With no
 * serialVersionUID declared, Java derives one from the class shape, so adding or removing fields
 * changes it.
 */
package com.norviza.clubprogram.entiy;

import java.io.Serializable;

/**
 * Form of an under-age refund request (passed on as an Intent extra).
 */
public class RefundSubmitBean implements Serializable {

    private String guardianName;
    private String guardianIdcard;
    private String guardianRelation;
    private String guardianPhone;
    private String guardianIdcardInhand;
    private String childName;
    /**
     * Nothing here requires any of the seven fields to be filled; the child fields are set the
     * same way as the guardian ones.
     */
    private String childIdcard;

    public String getGuardianName() {
        return guardianName;
    }

    /**
     * Setters store the value as given, null or empty included; no field is checked or trimmed
     * here.
     */
    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getGuardianIdcard() {
        return guardianIdcard;
    }

    public void setGuardianIdcard(String guardianIdcard) {
        this.guardianIdcard = guardianIdcard;
    }

    public String getGuardianRelation() {
        return guardianRelation;
    }

    public void setGuardianRelation(String guardianRelation) {
        this.guardianRelation = guardianRelation;
    }

    public String getGuardianPhone() {
        return guardianPhone;
    }

    public void setGuardianPhone(String guardianPhone) {
        this.guardianPhone = guardianPhone;
    }

    public String getGuardianIdcardInhand() {
        return guardianIdcardInhand;
    }

    public void setGuardianIdcardInhand(String guardianIdcardInhand) {
        this.guardianIdcardInhand = guardianIdcardInhand;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildIdcard() {
        return childIdcard;
    }

    public void setChildIdcard(String childIdcard) {
        this.childIdcard = childIdcard;
    }
}
