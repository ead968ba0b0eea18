/*
 * Reads employee task data from Firestore under organization/{companyId}: live queries on the
 * employeeTask and employeeTaskPlan subcollections filtered by branch, and one-shot fetches of
 * single documents from employeeTask, employeeTaskPlan and randomRequest. Each method builds its
 * path fresh from the Firestore instance held by DbContext and keeps no state, so calls need no
 * particular order. Listener methods hand back a ListenerRegistration that the caller keeps to
 * stop updates. Fetch methods report through the OnCompleteListener, which runs on success and on
 * failure alike.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

public class EmployeeTaskDAO {
    /**
     * Live query on organization/{companyId}/employeeTask that matches the branchId field against
     * the branchId argument. Updates keep arriving until the returned registration is removed.
     */
    public ListenerRegistration addTaskListener(String companyId, String branchId, EventListener<QuerySnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(companyId)
                .collection("employeeTask")
                .whereEqualTo("branchId", branchId)
                .addSnapshotListener(listener);
    }

    /**
     * Both whereEqualTo filters must match, so only plans for this branch and this dayIndex
     * arrive. A plan for the same branch on another day is never delivered. The whole matching set
     * is delivered again on each change.
     */
    public ListenerRegistration addTaskPlanDayListener(String companyId, String branchId, int currentDayId, EventListener<QuerySnapshot> listener){
        return DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(companyId)
                .collection("employeeTaskPlan")
                .whereEqualTo("branchId", branchId)
                .whereEqualTo("dayIndex", currentDayId)
                .addSnapshotListener(listener);
    }

    /**
     * One-shot read of employeeTaskPlan/{taskPlanId}. An unknown id still completes successfully,
     * with a snapshot whose exists() is false, so the callback should check for that as well as
     * task success.
     */
    public void getTaskPlan(String companyId, String taskPlanId, OnCompleteListener<DocumentSnapshot> onCompleteListener){
        DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(companyId)
                .collection("employeeTaskPlan").document(taskPlanId).get().addOnCompleteListener(onCompleteListener);
    }

    /**
     * Same one-shot pattern as getTaskPlan, pointed at the employeeTask subcollection.
     */
    public void getTask(String companyId, String taskId, OnCompleteListener<DocumentSnapshot> onCompleteListener){
        DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(companyId)
                .collection("employeeTask").document(taskId).get().addOnCompleteListener(onCompleteListener);
    }

    /**
     * Reads from randomRequest, not employeeTask.
     */
    public void getTaskRandomRequest(String companyId, String randomRequestId, OnCompleteListener<DocumentSnapshot> onCompleteListener){
        DbContext.getInstance().getFirestore()
                .collection("organization")
                .document(companyId)
                .collection("randomRequest").document(randomRequestId).get().addOnCompleteListener(onCompleteListener);
    }
}
