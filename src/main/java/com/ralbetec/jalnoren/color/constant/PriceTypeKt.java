/*
 * Static helpers that map a numeric price to a PriceType code and test a code for charge or free.
 */
package com.ralbetec.jalnoren.color.constant;

public final class PriceTypeKt {


    public static @PriceType.Type int toPriceType(double price) {
        // Only positive prices are charged: 0, negatives and NaN all fall to FREE, so toPriceType
        // never returns the other codes.
        if (price > 0) {
            return PriceType.CHARGE;
        }
        return PriceType.FREE;
    }

    public static boolean isChargeType(int priceType) {
        return priceType == PriceType.CHARGE;
    }

    public static boolean isChargePrice(double price) {
        // For example, 1.99 maps to CHARGE and gives true, while 0.0 gives false.
        return isChargeType(toPriceType(price));
    }

    public static boolean isFreeType(int priceType) {
        return priceType == PriceType.FREE;
    }

}
