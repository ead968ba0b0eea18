/*
 * Three licence tiers; Java serializes enum constants by their names.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

public enum LicenceType implements Serializable {
    PRO, LIGHT, MINI;
}
