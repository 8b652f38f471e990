/*
 * Formats data amounts for display: a MB count scaled to the largest fitting unit, and a byte
 * count through the platform formatter.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * 数据量显示格式
 */
public class Formatter {

    private Formatter() {
    }

    /**
     * 流量（单位 MB）转为带单位的文字，最多两位小数，如 724 → "724MB"，1536 → "1.5GB"；无效值按 0
     */
    public static String getFormatSize(double sizeMb) {
        if (Double.isNaN(sizeMb) || Double.isInfinite(sizeMb)) {
            sizeMb = 0;
        }
        String[] units = {"MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 while the value reaches the next unit, stopping at TB: 1536 becomes 1.5
        // GB, and 2,097,152 MB becomes 2 TB.
        while (Math.abs(sizeMb) >= 1024 && unit < units.length - 1) {
            sizeMb /= 1024;
            unit++;
        }
        // The pattern 0.## drops trailing zeros, so 2.0 prints as 2 and 1.456 as 1.46.
        return new DecimalFormat("0.##").format(sizeMb) + units[unit];
    }

    /**
     * 字节数转为带单位的文字（系统格式，如 "2.15 GB"）
     */
    public static String formatFileSize(Context context, long bytes) {
        // Unit style and decimal separator follow the platform and the context's locale.
        return android.text.format.Formatter.formatFileSize(context, bytes);
    }
}
