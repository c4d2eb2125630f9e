/*
 * Drives the picture viewer end to end. It fetches one tag's records, opens the viewer on the
 * third record and checks that the download button copies the current page's address. It then
 * checks that a save is held back until write access is granted and afterwards produces a
 * non-empty file, and that tapping the page on screen finishes the activity.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.LookPicActivity;

import java.io.File;

import org.junit.Test;

/** The picture viewers (PictureActivity through LookPicActivity). */
public class PictureViewerTest extends AppTest {

    @Test
    public void opensPagesCopiesDownloadsAndCloses() throws Exception {
        // pid 101 with limit 10 yields ten records, which the pager's adapter count below must
        // match; index 2 then opens on the third.
        LikePicEntity bean = JSON.parseObject(get(Constant.getAllSupperPic, "pid", "101", "limit", "10"), LikePicEntity.class);
        LookPicActivity a = start(LookPicActivity.class, bun(LookPicActivity.class, "bean", bean, "index", 2));
        assertEquals(2, a.vp_main.getCurrentItem());
        assertEquals(10, a.vp_main.getAdapter().getCount());

        // Moving to page 5 before the tap shows that the copied address follows the current page,
        // not the starting index 2.
        a.vp_main.setCurrentItem(5);
        click(a.imv_down);
        assertEquals("已复制图片地址!", toast());
        assertEquals(bean.data.records.get(5).iconUrl, clip());

        // without write access nothing is saved: access is asked for
        a.downLoad(bean.data.records.get(7).iconUrl);
        // requestedPermissions[1] is read, so the request must hold at least two permissions, with
        // write access second.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
        // After the pause the latest toast is still the copy toast from the button press, which
        // shows the refused save raised no toast of its own.
        Thread.sleep(200);
        assertEquals("已复制图片地址!", toast());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.downLoad(bean.data.records.get(7).iconUrl);
        waitFor("download", () -> toast().startsWith("下载完成"));
        // The finished-download toast ends with the saved file's path, so cutting off the prefix
        // leaves the file to check and delete.
        File file = new File(toast().substring("下载完成".length()));
        assertTrue(file.getAbsolutePath(), file.isFile() && file.length() > 0);
        file.delete();

        // After a frame, the page on screen is the child whose left edge equals the pager's scroll
        // offset; if none matched, page would stay null and the click would fail.
        frame();
        View page = null;
        for (int i = 0; i < a.vp_main.getChildCount(); i++) {
            if (a.vp_main.getChildAt(i).getLeft() == a.vp_main.getScrollX()) page = a.vp_main.getChildAt(i);
        }
        click(page);
        assertTrue(a.isFinishing());
    }
}
