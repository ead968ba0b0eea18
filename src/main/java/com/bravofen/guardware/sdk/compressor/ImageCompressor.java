package com.bravofen.guardware.sdk.compressor;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bravofen.guardware.sdk.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * An object on which you can set Quality and Scale for compressing an image file
 */
public class ImageCompressor {
    /**
     * Format, quality and scale are applied together in compressToFile. Each setter returns this,
     * so calls can be chained.
     */
    private Bitmap.CompressFormat compressFormat;
    private int quality;
    private int scale;
    private String destinationDirectoryPath;
    private boolean sampleMode;

    /**
     * Defaults are JPEG at 70% quality and 40% scale, written to the public Pictures directory.
     * sampleMode stays false unless it is set.
     */
    public ImageCompressor() {
        compressFormat = Bitmap.CompressFormat.JPEG;
        quality = 70;
        scale = 40;
        // Appending an empty string turns the File into its path string.
        destinationDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "";
    }


    /**
     * Sets the destination directory where compressed image file should be stored
     *
     * @param destinationDirectoryPath Absolute Path of Directory
     * @return Instance of {@link ImageCompressor} object
     */
    public ImageCompressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /**
     * Sets the Bitmap format
     *
     * @param compressFormat format for bitmap
     * @return Instance of {@link ImageCompressor} object
     */
    public ImageCompressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    /**
     * Sets the scale percentage to which image file should be scaled
     *
     * @param scale percentage
     * @return Instance of {@link ImageCompressor} object
     */
    public ImageCompressor setScale(int scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Sets the quality percentage with which image file should be compressed
     *
     * @param quality percentage
     * @return Instance of {@link ImageCompressor} object
     */
    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /**
     * Sample mode
     *
     * @param sampleMode sample mode
     * @return Instance of {@link ImageCompressor} object
     */
    public ImageCompressor setSampleMode(boolean sampleMode) {
        this.sampleMode = sampleMode;
        return this;
    }

    /**
     * Method for starting image compression process
     *
     * @param imageFile file to be compressed
     * @return Compressed image File
     * @throws IOException if file is not found
     */
    public File compressToFile(File imageFile) throws IOException {
        // The compressed file keeps the source file's name. Two sources with the same name
        // compressed into one directory therefore target the same path.
        return compressToFile(imageFile, imageFile.getName());
    }

    private File compressToFile(File imageFile, String compressedFileName) throws IOException {
        // The output path is the destination directory, then the platform separator, then the
        // name. For example, "/sdcard/Pictures" and "a.jpg" give "/sdcard/Pictures/a.jpg".
        return ImageUtil.compressImage(imageFile, scale, quality,
                compressFormat, destinationDirectoryPath + File.separator + compressedFileName, sampleMode);
    }
}
