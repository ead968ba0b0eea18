/*
 * Static string helpers for blank checks, email and length validation, HTML-to-text conversion,
 * date formatting and hex encoding.
 */
package com.bravofen.guardware.sdk.utils;

import android.os.Build;
import android.text.Html;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtil {

  public static boolean isEmpty(String str) {
    // Whitespace-only text counts as empty, so "  " gives true.
    return str == null || str.trim().isEmpty();
  }

  public static boolean isEmail(String target) {
    return !isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  public static boolean isRequiredLength(String str, int length) {
    // Length is counted after trimming, so " ab " has length 2.
    return !isEmpty(str) && str.trim().length() >= length;
  }

  public static String getSpannedText(String source) {
    // FROM_HTML_MODE_COMPACT needs API 24 (N); older versions use the one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT).toString();
    } else {
      return Html.fromHtml(source).toString();
    }
  }

  public static String getDateFull(long timeInMillis) {
    // A new formatter per call, using the default locale and time zone.
    return new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss").format(new Date(timeInMillis));
  }

  /**
   * Two lowercase hex digits per byte, high nibble first; {0x0A, -1} gives "0aff". Null or empty
   * input returns null, not an empty string. The >>> and & 0x0F together keep only the high nibble
   * even for negative, sign-extended bytes.
   */
  public static String bytesToHexString(byte[] src) {
    StringBuilder stringBuilder = new StringBuilder();
    if (src == null || src.length <= 0) {
      return null;
    }
    char[] buffer = new char[2];
    for (int i = 0; i < src.length; i++) {
      buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
      buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
      System.out.println(buffer);
      stringBuilder.append(buffer);
    }
    return stringBuilder.toString();
  }



}
