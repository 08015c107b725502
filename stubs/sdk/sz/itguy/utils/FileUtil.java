// Stand-in for the wxlikevideo library's (sz.itguy, not served by any registry) file helpers used
// by RecordVideoActivity.
package sz.itguy.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** Deletes the file if there is one; false for a null path or when nothing was deleted. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
