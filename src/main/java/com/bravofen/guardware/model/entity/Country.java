/*
 * Holds a country's name, dialling code and ISO code as three strings, each with a getter and
 * setter and no checks; unset fields stay null.
 */
package com.bravofen.guardware.model.entity;

/**
 * Country with its dialling code and ISO code.
 */
public class Country {

    private String name;
    private String phoneCode;
    private String iso;

    //GETTERS && SETTERS
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }
}
