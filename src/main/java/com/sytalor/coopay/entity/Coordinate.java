/*
 * Encodes a position as 12 bytes of hex. Longitude and latitude are converted to signed
 * milliseconds of arc, and the altitude is truncated to a whole int.
 */
package com.sytalor.coopay.entity;

import com.sytalor.format.StringUtils;

import java.math.BigDecimal;

/**
 * @className Coordinate
 */
public class Coordinate {
    private double longitude;
    private double latitude;
    private double altitude;

    public Coordinate(double longitude, double latitude,double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /**
     * Splits the absolute angle into degrees, minutes and seconds, gives each part the input's
     * sign, and rejoins them as seconds times 1000. For example, 1.5 gives 1 degree, 30 minutes
     * and 0 seconds, so 5400 s and 5,400,000; -1.5 gives -5,400,000.
     */
    public static int degreesToMillis(double degrees) {
        double d = Math.abs(degrees);
        int lthour = (int) Math.floor(d);
        d = fractionPart(d) * 60;
        int mint = (int) Math.floor(d);
        d = fractionPart(d) * 60;
        double lthsec = d;

        if (degrees < 0) {
            lthour = -lthour; mint = -mint; lthsec = -lthsec;
        }
        lthsec = lthour * 3600 + mint * 60 + lthsec;
        // mil
        lthsec = lthsec * 1000;

        // intValue drops any remaining fraction, truncating toward zero.
        lthsec = new BigDecimal(Double.toString(lthsec)).intValue();

        return (int) lthsec;

    }

    public static double fractionPart(double degrees) {
        // Subtracting BigDecimals built from Double.toString works on the printed decimal digits,
        // so 1.5 minus 1 is exactly 0.5. A negative input gives a negative fraction, because the
        // int cast truncates toward zero.
        BigDecimal deci = new BigDecimal(Double.toString(degrees));
        BigDecimal myint = new BigDecimal(Integer.toString((int) degrees));

        return deci.subtract(myint).floatValue();
    }

    /**
     * 12 is the three 4-byte ints written by toHexString.
     */
    public int getSize() {
        return 12;
    }

    public String toHexString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StringUtils.intToHex(degreesToMillis(longitude)));
        buffer.append(StringUtils.intToHex(degreesToMillis(latitude)));
        buffer.append(StringUtils.intToHex((int)altitude));        
        return buffer.toString();
    }
}
