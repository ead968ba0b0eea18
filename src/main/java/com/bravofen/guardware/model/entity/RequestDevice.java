/*
 * Serializable request body carrying a device serial and a numeric pin code.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

public class RequestDevice implements Serializable {
    public String  DeviceSN;
    public long PinCode;
}
