/*
 * Two kinds of event report: a plain one and a judicial one.
 */
package com.bravofen.guardware.model.entity;

public enum EventReportType {

  EVENT_REPORT,

  JUDICIAL_EVENT_REPORT;
}
