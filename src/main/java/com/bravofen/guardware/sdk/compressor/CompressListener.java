package com.bravofen.guardware.sdk.compressor;

/**
 * Callbacks that report the outcome and progress of a compression run as message strings.
 */
public interface CompressListener {
    /**
     * Called when the execution is successful
     *
     * @param message output message
     */
    void onExecSuccess(String message);

    /**
     * Called when the execution fails
     *
     * @param message output message
     */
    void onExecFail(String message);

    /**
     * Called during execution progress
     *
     * @param message output message
     */
    void onExecProgress(String message);
}
