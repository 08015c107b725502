// Stand-in for the GDT (Tencent ads) SDK's legacy banner sizes, which no registry serves.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
