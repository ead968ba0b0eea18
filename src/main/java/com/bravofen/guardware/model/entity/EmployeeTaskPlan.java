/*
 * Mutable bean describing one task plan: ids and names, a long day index with start and end dates,
 * tolerance values, lists of employee and random-request ids, and a set of behaviour flags. Each
 * field has exactly one getter and one setter that read or assign it directly, with no validation
 * and no field computed from another.
 */
package com.bravofen.guardware.model.entity;

import java.util.List;

public class EmployeeTaskPlan {

    private String taskId;

    private String branchId;

    /**
     * dayIndex, startDate and endDate are longs, so values beyond int range fit; nothing checks
     * that endDate is not earlier than startDate.
     */
    private long dayIndex;

    private long startDate;

    private long endDate;

    /**
     * tolerance stands apart from tolerancePrevious, toleranceNext and toleranceAdditional below;
     * nothing in this class combines them or checks one against another.
     */
    private int tolerance;

    /**
     * disable, like every boolean field here, starts false on a new instance until its setter
     * runs.
     */
    private boolean disable;

    private boolean alarmEnable;

    private boolean employeeAll;

    /**
     * Held by reference: getEmployees returns the same list passed to setEmployees, so edits made
     * through either alter this plan, and it is null until set. employeeAll is a separate flag
     * that neither fills nor clears this list.
     */
    private List<String> employees;

    private boolean noPlan;

    private boolean holidayWorking;

    private String taskPlanId;

    /**
     * Stored as given; it is not counted from any list in this class.
     */
    private int jobCount;

    private String taskName;

    private TaskType taskType;

    /**
     * The field keeps its is prefix, but the accessors isTimeViolationContinue and
     * setTimeViolationContinue name the bean property timeViolationContinue, so bean-based mappers
     * use that name rather than the field's.
     */
    private boolean isTimeViolationContinue;

    private boolean randomRequestEnable;

    /**
     * Same reference rule as employees; randomRequestEnable neither checks nor fills this list.
     */
    private List<String> randomRequests;

    private boolean requiredStartPoint;

    private boolean taskFinishContinue;

    private boolean flexibleInitiation;

    private boolean flexibleStart;

    private boolean flexibleTolerance;

    private int tolerancePrevious;

    private int toleranceNext;

    private int toleranceAdditional;

    /**
     * startTimeFirst and startTimeLast are independent ints; nothing checks that the first is not
     * after the last.
     */
    private int startTimeFirst;

    private int startTimeLast;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public long getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(long dayIndex) {
        this.dayIndex = dayIndex;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getTolerance() {
        return tolerance;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public boolean isEmployeeAll() {
        return employeeAll;
    }

    public void setEmployeeAll(boolean employeeAll) {
        this.employeeAll = employeeAll;
    }

    public List<String> getEmployees() {
        return employees;
    }

    public void setEmployees(List<String> employees) {
        this.employees = employees;
    }

    public boolean isNoPlan() {
        return noPlan;
    }

    public void setNoPlan(boolean noPlan) {
        this.noPlan = noPlan;
    }

    public boolean isHolidayWorking() {
        return holidayWorking;
    }

    public void setHolidayWorking(boolean holidayWorking) {
        this.holidayWorking = holidayWorking;
    }

    public String getTaskPlanId() {
        return taskPlanId;
    }

    public void setTaskPlanId(String taskPlanId) {
        this.taskPlanId = taskPlanId;
    }

    public int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public boolean isTimeViolationContinue() {
        return isTimeViolationContinue;
    }

    public void setTimeViolationContinue(boolean timeViolationContinue) {
        isTimeViolationContinue = timeViolationContinue;
    }

    public boolean isRandomRequestEnable() {
        return randomRequestEnable;
    }

    public void setRandomRequestEnable(boolean randomRequestEnable) {
        this.randomRequestEnable = randomRequestEnable;
    }

    public List<String> getRandomRequests() {
        return randomRequests;
    }

    public void setRandomRequests(List<String> randomRequests) {
        this.randomRequests = randomRequests;
    }

    public boolean isRequiredStartPoint() {
        return requiredStartPoint;
    }

    public void setRequiredStartPoint(boolean requiredStartPoint) {
        this.requiredStartPoint = requiredStartPoint;
    }

    public boolean isTaskFinishContinue() {
        return taskFinishContinue;
    }

    public void setTaskFinishContinue(boolean taskFinishContinue) {
        this.taskFinishContinue = taskFinishContinue;
    }

    public boolean isFlexibleInitiation() {
        return flexibleInitiation;
    }

    public void setFlexibleInitiation(boolean flexibleInitiation) {
        this.flexibleInitiation = flexibleInitiation;
    }

    public boolean isFlexibleStart() {
        return flexibleStart;
    }

    public void setFlexibleStart(boolean flexibleStart) {
        this.flexibleStart = flexibleStart;
    }

    public boolean isFlexibleTolerance() {
        return flexibleTolerance;
    }

    public void setFlexibleTolerance(boolean flexibleTolerance) {
        this.flexibleTolerance = flexibleTolerance;
    }

    public int getTolerancePrevious() {
        return tolerancePrevious;
    }

    public void setTolerancePrevious(int tolerancePrevious) {
        this.tolerancePrevious = tolerancePrevious;
    }

    public int getToleranceNext() {
        return toleranceNext;
    }

    public void setToleranceNext(int toleranceNext) {
        this.toleranceNext = toleranceNext;
    }

    public int getToleranceAdditional() {
        return toleranceAdditional;
    }

    public void setToleranceAdditional(int toleranceAdditional) {
        this.toleranceAdditional = toleranceAdditional;
    }

    public int getStartTimeFirst() {
        return startTimeFirst;
    }

    public void setStartTimeFirst(int startTimeFirst) {
        this.startTimeFirst = startTimeFirst;
    }

    public int getStartTimeLast() {
        return startTimeLast;
    }

    public void setStartTimeLast(int startTimeLast) {
        this.startTimeLast = startTimeLast;
    }
}
