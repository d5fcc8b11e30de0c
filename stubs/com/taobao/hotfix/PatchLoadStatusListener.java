// Stand-in for the Taobao hotfix SDK (not served by any registry): told how loading a patch ended.
package com.taobao.hotfix;

public interface PatchLoadStatusListener {
    void onload(int mode, int code, String info, int handlePatchVersion);
}
