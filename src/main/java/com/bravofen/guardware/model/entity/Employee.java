/*
 * Holds an employee's name, contact details, image, branch and channel maps and two flags, and
 * sorts by full name through compareTo. equals is not overridden, so two objects are equal only
 * when identical, even when compareTo returns 0 for them.
 */
package com.bravofen.guardware.model.entity;

import java.util.Map;

/**
 * Employee of an organization. id is the document id and is not stored in the document.
 */
public class Employee implements Comparable<Employee> {

    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String image;
    /**
     * Both maps hold string keys and values as set; the getters return the same map, not a copy.
     */
    private Map<String, String> branches;
    private Map<String, String> pttChannels;
    /**
     * Boolean rather than boolean, so it is null when never set and unboxing it then throws
     * NullPointerException; eventReportEmail below is primitive and reads false instead.
     */
    private Boolean organizationAdmin;
    private boolean eventReportEmail;

    //GETTERS && SETTERS
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Map<String, String> getBranches() {
        return branches;
    }

    public void setBranches(Map<String, String> branches) {
        this.branches = branches;
    }

    public Map<String, String> getPttChannels() {
        return pttChannels;
    }

    public void setPttChannels(Map<String, String> pttChannels) {
        this.pttChannels = pttChannels;
    }

    public Boolean getOrganizationAdmin() {
        return organizationAdmin;
    }

    public void setOrganizationAdmin(Boolean organizationAdmin) {
        this.organizationAdmin = organizationAdmin;
    }

    public boolean isEventReportEmail() {
        return eventReportEmail;
    }

    public void setEventReportEmail(boolean eventReportEmail) {
        this.eventReportEmail = eventReportEmail;
    }

    /**
     * Orders by first name, then last name, ignoring case.
     */
    @Override
    public int compareTo(Employee employee) {
        // Compares the joined strings, so "ann Lee" against "Ann Baker" compares "ann lee" with
        // "ann baker"; 'l' comes after 'b', the result is positive and Ann Baker sorts first. A
        // null name joins as the text "null", while a null employee throws NullPointerException.
        return (firstName + " " + lastName).compareToIgnoreCase(employee.firstName + " " + employee.lastName);
    }
}
