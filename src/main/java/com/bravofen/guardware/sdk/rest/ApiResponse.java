package com.bravofen.guardware.sdk.rest;

/**
 * Envelope of every REST API answer. Read by Retrofit's Gson converter, so the field names are
 * the JSON keys: resultCode 0 means success and resultData then holds the payload.
 */
public class ApiResponse<T> {

    private int resultCode;

    private String resultMessage;

    private T resultData;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getResultData() {
        return resultData;
    }
}
