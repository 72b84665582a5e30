package com.example.aituzhuang.utils;

/**
 * 颜色转换
 * Colour space: sRGB (IEC 61966-2-1) with the D65 reference white (Xn 95.047, Yn 100.000, Zn 108.883),
 * CIE Lab / LCh(ab). L 0..100, C >= 0, H in degrees 0..360.
 */
public class ColorConverterUtils {

    private static final double XN = 95.047;
    private static final double YN = 100.000;
    private static final double ZN = 108.883;

    //RGB 到LCH转换
    public static double[] RGB2LCH(double[] rgb) {
        return LAB2LCH(RGB2LAB(rgb));
    }

    //LCH 到RGB转换，结果限制在0..255
    public static double[] LCH2RGB(double[] lch) {
        double[] xyz = LAB2XYZ(LCH2LAB(lch));
        double x = xyz[0] / 100.0;
        double y = xyz[1] / 100.0;
        double z = xyz[2] / 100.0;
        double r = 3.2404542 * x - 1.5371385 * y - 0.4985314 * z;
        double g = -0.9692660 * x + 1.8760108 * y + 0.0415560 * z;
        double b = 0.0556434 * x - 0.2040259 * y + 1.0572252 * z;
        return new double[]{clamp(compand(r) * 255.0), clamp(compand(g) * 255.0), clamp(compand(b) * 255.0)};
    }

    //LCH 到LAB转换
    public static double[] LCH2LAB(double[] lch) {
        double rad = Math.toRadians(lch[2]);
        return new double[]{lch[0], lch[1] * Math.cos(rad), lch[1] * Math.sin(rad)};
    }

    //RGB 到LAB转换
    public static double[] RGB2LAB(double[] rgb) {
        double r = linear(rgb[0] / 255.0);
        double g = linear(rgb[1] / 255.0);
        double b = linear(rgb[2] / 255.0);
        double x = (0.4124564 * r + 0.3575761 * g + 0.1804375 * b) * 100.0;
        double y = (0.2126729 * r + 0.7151522 * g + 0.0721750 * b) * 100.0;
        double z = (0.0193339 * r + 0.1191920 * g + 0.9503041 * b) * 100.0;
        double fx = f(x / XN);
        double fy = f(y / YN);
        double fz = f(z / ZN);
        return new double[]{116.0 * fy - 16.0, 500.0 * (fx - fy), 200.0 * (fy - fz)};
    }

    private static double[] LAB2LCH(double[] lab) {
        double c = Math.sqrt(lab[1] * lab[1] + lab[2] * lab[2]);
        double h = Math.toDegrees(Math.atan2(lab[2], lab[1]));
        if (h < 0) h += 360.0;
        return new double[]{lab[0], c, h};
    }

    private static double[] LAB2XYZ(double[] lab) {
        double fy = (lab[0] + 16.0) / 116.0;
        double fx = fy + lab[1] / 500.0;
        double fz = fy - lab[2] / 200.0;
        return new double[]{XN * fInv(fx), YN * fInv(fy), ZN * fInv(fz)};
    }

    // sRGB gamma expansion of a 0..1 channel (also Utils.getLRVFromR)
    static double linear(double v) {
        return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    // sRGB gamma compression
    private static double compand(double v) {
        if (v <= 0) return 0;
        return v <= 0.0031308 ? 12.92 * v : 1.055 * Math.pow(v, 1 / 2.4) - 0.055;
    }

    private static double f(double t) {
        return t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16.0) / 116.0;
    }

    private static double fInv(double t) {
        double t3 = t * t * t;
        return t3 > 216.0 / 24389.0 ? t3 : (116.0 * t - 16.0) / (24389.0 / 27.0);
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(255, v));
    }
}
