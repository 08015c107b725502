// Stand-in for the GDT (Tencent ads) SDK's native express ad size, which no registry serves.
package com.qq.e.ads.nativ;

public class ADSize {

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
