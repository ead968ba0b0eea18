package com.bravofen.guardware.model.entity;

/**
 * Kind of problem that can be reported on a job. id is the document id.
 */
public class EmployeeJobProblemType implements Comparable<EmployeeJobProblemType> {

    private String id;
    private String name;

    //GETTERS && SETTERS
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by name. Both names must be non-null.
     */
    @Override
    public int compareTo(EmployeeJobProblemType employeeJobProblemType) {
        return name.compareTo(employeeJobProblemType.name);
    }
}
