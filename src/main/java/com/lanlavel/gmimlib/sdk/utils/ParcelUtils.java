/*
 * Writes nullable strings, boxed numbers and Parcelable models to a Parcel behind a presence flag,
 * and reads them back with matching readers. Reads must follow the same order and types as the
 * writes. Each reader consumes one flag int, and reads the value itself only when that flag is 1.
 */
package com.lanlavel.gmimlib.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel读写工具。每个值前先写一个int标记：1表示有值，0表示null，
 * 读的时候按同样的顺序读回，null的数值类型读回为0。
 */
public class ParcelUtils {

    private static final int EXIST = 1;
    private static final int NON_EXIST = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value != null) {
            out.writeInt(EXIST);
            out.writeString(value);
        } else {
            out.writeInt(NON_EXIST);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value != null) {
            out.writeInt(EXIST);
            out.writeInt(value);
        } else {
            out.writeInt(NON_EXIST);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value != null) {
            out.writeInt(EXIST);
            out.writeLong(value);
        } else {
            out.writeInt(NON_EXIST);
        }
    }

    /**
     * The flags argument 0 is passed to writeParcelable. The model is read back by
     * readFromParcel(Parcel, Class).
     */
    public static <T extends Parcelable> void writeToParcel(Parcel out, T model) {
        if (model != null) {
            out.writeInt(EXIST);
            out.writeParcelable(model, 0);
        } else {
            out.writeInt(NON_EXIST);
        }
    }

    public static String readFromParcel(Parcel in) {
        int flag = in.readInt();
        if (flag == EXIST) {
            return in.readString();
        }
        return null;
    }

    /**
     * An Integer written as null comes back as 0, the same as a written 0, so the two cannot be
     * told apart after reading.
     */
    public static int readIntFromParcel(Parcel in) {
        int flag = in.readInt();
        if (flag == EXIST) {
            return in.readInt();
        }
        return 0;
    }

    /**
     * A null Long likewise reads back as 0L.
     */
    public static long readLongFromParcel(Parcel in) {
        int flag = in.readInt();
        if (flag == EXIST) {
            return in.readLong();
        }
        return 0L;
    }

    /**
     * 读回writeToParcel(Parcel, Parcelable)写入的对象，用cls的ClassLoader查找CREATOR
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(Parcel in, Class<T> cls) {
        int flag = in.readInt();
        if (flag == EXIST) {
            return (T) in.readParcelable(cls.getClassLoader());
        }
        return null;
    }
}
