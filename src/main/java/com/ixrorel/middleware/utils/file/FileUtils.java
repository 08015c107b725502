/*
 * Measures the bytes of a file or, recursively, of a whole directory tree, and converts them to B,
 * KB, MB or GB rounded to two decimals.
 */
package com.ixrorel.middleware.utils.file;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件工具
 */
public class FileUtils {

    private static final int SIZETYPE_B = 1;//获取文件大小单位为B
    private static final int SIZETYPE_KB = 2;//获取文件大小单位为KB
    private static final int SIZETYPE_MB = 3;//获取文件大小单位为MB
    private static final int SIZETYPE_GB = 4;//获取文件大小单位为GB

    /**
     * 获取文件或文件夹的大小
     *
     * @param filePath 文件路径
     * @param sizeType 1:B 2:KB 3:MB 4:GB
     * @return 保留两位小数的大小，文件不存在时为0
     */
    public static float getFileSizeFloat(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = file.isDirectory() ? getFolderSize(file) : file.length();
        return formatFileSize(blockSize, sizeType);
    }

    /**
     * 文件夹内所有文件的大小之和
     */
    private static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a directory that cannot be listed, and such a directory then
        // adds 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 按单位换算字节数
     */
    private static float formatFileSize(long fileSize, int sizeType) {
        double value;
        // Units step by 1024, and any sizeType other than 2, 3 or 4 falls to plain bytes; e.g.
        // 1536 bytes gives 1.5 with type 2, and about 0.00146 with type 3, which rounds to 0.0.
        switch (sizeType) {
            case SIZETYPE_KB:
                value = fileSize / 1024.0;
                break;
            case SIZETYPE_MB:
                value = fileSize / 1048576.0;
                break;
            case SIZETYPE_GB:
                value = fileSize / 1073741824.0;
                break;
            default:
                value = fileSize;
                break;
        }
        // Rounds half up to two places before narrowing to float.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
