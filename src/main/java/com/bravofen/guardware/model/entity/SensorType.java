/*
 * Enumerates five sensor kinds: QR, NFC, GPS, Wi-Fi and beacon.
 */
package com.bravofen.guardware.model.entity;

public enum  SensorType {

    QR,
    NFC,
    GPS,
    WIFI,
    BEACON

}
