/*
 * Public-field record of a record's time violation, with date, device timestamp, type, description
 * and branch.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

public class TaskTimeViolation {
    public FieldValue date;
    public long deviceDate;
    public RecordType recordType;
    public String recordId;
    public String description;
    public String branchId;
}
