/*
 * The two session event kinds, LOGIN and LOGOUT, used by SessionEvent.
 */
package com.bravofen.guardware.model.entity;

public enum SessionEventType {

    LOGIN, LOGOUT

}
