/*
 * Stand-in for DLTaskListener of Downloader (cn.aigestudio), which no registry that this build
 * reaches serves: told of the downloaded file when a download ends.
 */
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public class DLTaskListener {
    public void onFinish(File file) {
    }
}
