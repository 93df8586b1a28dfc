// Stands in for XUpdate's IUpdateProxy (com.xuexiang.xupdate), which is not served here: the
// running update handed to the prompter with the new version; it downloads the new APK.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateProxy {
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);
}
