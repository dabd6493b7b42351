package com.adsdk.request.sign;

import com.ap.x.t.device.info.DeviceInfo;
import com.ap.x.t.device.info.DeviceInfoProvider;
import com.ap.x.t.others.ContextHolder;

import java.util.Calendar;

/**
 * Builds request signatures from device info and the current time.
 */
public final class RequestSigner {

    /**
     * Digits used for hex conversion.
     */
    static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Signs the given string together with device info and the current time in seconds.
     */
    public static String sign(String origin) {
        // Whole seconds since the epoch, truncated to int; for example 12345678 ms gives 12345.
        int timestamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        DeviceInfo info = DeviceInfoProvider.get(ContextHolder.context);
        String withDeviceIds = origin + "_" + info.getPrimaryId() + "_" + info.getSecondaryId();
        // The fields are joined as origin_primary_secondary_timestamp, and changing the order or
        // the separator changes every signature.
        String sign = withDeviceIds + "_" + timestamp;
        // getBytes() uses the platform default charset, so non-ASCII input encodes differently
        // across charsets.
        byte[] bytes = HashUtils.digest(sign.getBytes());
        return toHex(bytes);
    }

    /**
     * Convert a binary digest into hex values.
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        int start = 0;
        int length = bytes.length;
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if ((start + length) > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        StringBuilder out = new StringBuilder(length * 2);
        for (int i = start; i < start + length; i++) {
            // Masking maps signed bytes to 0..255 so the nibble indexes stay in range; for example
            // byte -1 becomes 0xFF and gives "ff".
            int value = bytes[i] & 0xFF;
            out.append(HEX_DIGITS[value >> 4]);
            out.append(HEX_DIGITS[value & 0x0F]);
        }
        return out.toString();
    }
}
