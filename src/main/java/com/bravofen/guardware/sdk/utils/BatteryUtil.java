/*
 * Turns a battery-changed broadcast into a small BatteryStatus value and picks a drawable for it.
 * getStatus reads the charging state and raw level from the intent, and getStatusIcon maps that
 * value to one of seven charging or seven not-charging icons, or to an unknown icon.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Intent;
import android.os.BatteryManager;

import com.bravofen.guardware.R;

import java.io.Serializable;
import java.util.Objects;

/**
 * Battery utility
 *
 */
public final class BatteryUtil {

    /**
     * Pair of charging flag and level with no setters; Serializable, so it can be put into an
     * Intent or Bundle as an extra.
     */
    public static class BatteryStatus implements Serializable {

        private boolean charging;

        private int level;

        public BatteryStatus(boolean charging, int level) {
            this.charging = charging;
            this.level = level;
        }

        public boolean isCharging() {
            return charging;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Equal only when both the flag and the level match, and hashCode uses the same two
         * fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BatteryStatus that = (BatteryStatus) o;
            return charging == that.charging && level == that.level;
        }

        @Override
        public int hashCode() {
            return Objects.hash(charging, level);
        }
    }

    public static BatteryStatus getStatus(Intent batteryIntent) {
        // A missing status extra yields -1, which counts as not charging; a missing level yields
        // 0. The level is used as given, not divided by EXTRA_SCALE, so the icon thresholds assume
        // a 0 to 100 range.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        // A full battery that is still on the charger is reported as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        return new BatteryStatus(isCharging, level);
    }

    /**
     * Thresholds are strict lower bounds checked from the top, so a boundary value falls to the
     * lower icon: 91 gives the full icon, 90 gives the 90 icon, 61 to 80 give the 80 icon, and 0
     * to 20 give the 20 icon.
     */
    public static int getStatusIcon(BatteryStatus status) {
        if (status.isCharging()) {
            if (status.getLevel() > 90)
                return R.drawable.ic_battery_charging_full;
            else if (status.getLevel() > 80) {
                return R.drawable.ic_battery_charging_90;
            } else if (status.getLevel() > 60) {
                return R.drawable.ic_battery_charging_80;
            } else if (status.getLevel() > 50) {
                return R.drawable.ic_battery_charging_60;
            } else if (status.getLevel() > 30) {
                return R.drawable.ic_battery_charging_50;
            } else if (status.getLevel() > 20) {
                return R.drawable.ic_battery_charging_30;
            } else if (status.getLevel() >= 0) {
                return R.drawable.ic_battery_charging_20;
            }
        } else { // Not charging
            if (status.getLevel() > 90)
                return R.drawable.ic_battery_full;
            else if (status.getLevel() > 80) {
                return R.drawable.ic_battery_90;
            } else if (status.getLevel() > 60) {
                return R.drawable.ic_battery_80;
            } else if (status.getLevel() > 50) {
                return R.drawable.ic_battery_60;
            } else if (status.getLevel() > 30) {
                return R.drawable.ic_battery_50;
            } else if (status.getLevel() > 20) {
                return R.drawable.ic_battery_30;
            } else if (status.getLevel() >= 0) {
                return R.drawable.ic_battery_20;
            }
        }
        // Reached only for negative levels, because every level of 0 or more returns inside a
        // branch.
        return R.drawable.ic_battery_unknown;
    }
}
