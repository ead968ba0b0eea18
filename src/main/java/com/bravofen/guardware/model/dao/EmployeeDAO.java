/*
 * Queries and watches the employee subcollection at organization/organizationId/employee. Lookups
 * by PIN or phone number are one-off reads whose listener must check task.isSuccessful(). The
 * single-employee, emergency-call and report-email methods are live listeners, and the caller must
 * remove() their registrations to stop updates.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public class EmployeeDAO {
    /**
     * Matches the "pin" field against the given pin and returns at most one employee. If several share a
     * PIN, Firestore returns the one with the lowest document id. No match arrives as a
     * successful, empty snapshot.
     */
    public void getEmployee(String organizationId, String pin, OnCompleteListener<QuerySnapshot> eventListener) {
        DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("employee")
                .whereEqualTo("pin", pin)
                .limit(1)
                .get()
                .addOnCompleteListener(eventListener);
    }
    /**
     * Has no limit, unlike getEmployee, so every employee with exactly this phoneNumber string is
     * returned. The match is literal, so the stored format must equal the one passed in.
     */
    public void getEmployeeFindPhone(String organizationId, String phoneNumber, OnCompleteListener<QuerySnapshot> eventListener) {
        DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("employee")
                .whereEqualTo("phoneNumber", phoneNumber)
                .get()
                .addOnCompleteListener(eventListener);
    }

    /**
     * Watches one employee by document id; the listener fires with the current data and then on
     * every change.
     */
    public ListenerRegistration addEventListener(String organizationId, String employeeId, EventListener<DocumentSnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("employee").document(employeeId)
                .addSnapshotListener(eventListener);
    }

    /**
     * Only documents whose emergencyCall field is boolean true match. False, missing or
     * non-boolean values are left out. The listener fires again whenever an employee joins or
     * leaves that set.
     */
    public ListenerRegistration getCallContactsListener(String organizationId, EventListener<QuerySnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("employee")
                .whereEqualTo("emergencyCall", true)
                .addSnapshotListener(eventListener);
    }

    /**
     * Same pattern as the call-contact listener, filtered on eventReportEmail being true.
     */
    public ListenerRegistration addEventReportEmailListener(String organizationId, EventListener<QuerySnapshot> eventListener) {
        return DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("employee")
                .whereEqualTo("eventReportEmail", true)
                .addSnapshotListener(eventListener);
    }
}
