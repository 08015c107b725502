// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) image content of a share: the image paths.
package com.bytedance.sdk.account.open.aweme.base;

import java.util.ArrayList;

public class DYImageObject {

    public ArrayList<String> mImagePaths;
}
