/*
 * Public-field pairing of a station code string with a request id.
 */
package com.bravofen.guardware.model.entity;

public class ReadedStationCode {

  public String stationCode;

  public String requestId;
}
