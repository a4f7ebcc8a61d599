/*
 * Holds a set of string values, filled in through setters that return the same instance so several
 * can be set in one expression.
 */
package com.talretia.zs.data;

public class ItemDataEvent {
    private String cContinue;
    private String cDownload;
    private String cInDetails;
    private String cInstall;
    private String cPause;
    private String cPluContinue;
    private String cPluDownload;
    private String cPluInDetails;
    private String cPluInstall;
    private String cPluPause;
    private String cAllVersion;

    /**
     * The no-argument constructor sets nothing, so every field stays null until its setter runs.
     */
    public ItemDataEvent() {
    }

    /**
     * Getters for these fields return an empty string in place of null, so callers can use the
     * result without a null check.
     */
    public String getcPluInDetails() {
        return cPluInDetails == null ? "" : cPluInDetails;
    }

    /**
     * Returning this lets calls chain, as in new ItemDataEvent().setcDownload(a).setcPause(b).
     */
    public ItemDataEvent setcPluInDetails(String cPluInDetails) {
        this.cPluInDetails = cPluInDetails;
        return this;
    }

    public String getcPluDownload() {
        return cPluDownload == null ? "" : cPluDownload;
    }

    public ItemDataEvent setcPluDownload(String cPluDownload) {
        this.cPluDownload = cPluDownload;
        return this;
    }

    public String getcPluPause() {
        return cPluPause == null ? "" : cPluPause;
    }

    public ItemDataEvent setcPluPause(String cPluPause) {
        this.cPluPause = cPluPause;
        return this;
    }

    public String getcPluContinue() {
        return cPluContinue == null ? "" : cPluContinue;
    }

    public ItemDataEvent setcPluContinue(String cPluContinue) {
        this.cPluContinue = cPluContinue;
        return this;
    }

    public String getcPluInstall() {
        return cPluInstall == null ? "" : cPluInstall;
    }

    public ItemDataEvent setcPluInstall(String cPluInstall) {
        this.cPluInstall = cPluInstall;
        return this;
    }

    public String getcInDetails() {
        return cInDetails == null ? "" : cInDetails;
    }

    public ItemDataEvent setcInDetails(String cInDetails) {
        this.cInDetails = cInDetails;
        return this;
    }

    public String getcDownload() {
        return cDownload == null ? "" : cDownload;
    }

    public ItemDataEvent setcDownload(String cDownload) {
        this.cDownload = cDownload;
        return this;
    }

    public String getcPause() {
        return cPause == null ? "" : cPause;
    }

    public ItemDataEvent setcPause(String cPause) {
        this.cPause = cPause;
        return this;
    }

    public String getcContinue() {
        return cContinue == null ? "" : cContinue;
    }

    public ItemDataEvent setcContinue(String cContinue) {
        this.cContinue = cContinue;
        return this;
    }

    public String getcInstall() {
        return cInstall == null ? "" : cInstall;
    }

    public ItemDataEvent setcInstall(String cInstall) {
        this.cInstall = cInstall;
        return this;
    }

    /**
     * Unlike the other getters, this one returns the stored value as is, so it gives null when
     * setcAllVersion was never called or was passed null.
     */
    public String getcAllVersion() {
        return cAllVersion;
    }

    public ItemDataEvent setcAllVersion(String cAllVersion) {
        this.cAllVersion = cAllVersion;
        return this;
    }
}
