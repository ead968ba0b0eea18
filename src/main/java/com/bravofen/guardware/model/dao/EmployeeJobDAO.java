/*
 * Fetches job data once, by two paths: the job list of one employee task, and a single job
 * definition from the organization's jobs collection.
 */
package com.bravofen.guardware.model.dao;

import com.bravofen.guardware.model.DbContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class EmployeeJobDAO {
    /**
     * Gets every document of
     * organization/organizationId/employeeTask/employeeTaskId/employeeTaskJob. An empty or missing
     * subcollection gives a successful, empty snapshot.
     */
    public void getTaskJobs(String organizationId, String employeeTaskId, OnCompleteListener<QuerySnapshot> eventListener) {
        DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("employeeTask").document(employeeTaskId)
                .collection("employeeTaskJob")
                .get()
                .addOnCompleteListener(eventListener);
    }

    /**
     * The path uses only the organization and jobId, with no branch. A missing job succeeds with a
     * snapshot whose exists() is false.
     */
    public void getBranchJobs(String organizationId, String jobId, OnCompleteListener<DocumentSnapshot> eventListener) {
        DbContext.getInstance().getFirestore()
                .collection("organization").document(organizationId)
                .collection("jobs").document(jobId)
                .get()
                .addOnCompleteListener(eventListener);
    }

}
