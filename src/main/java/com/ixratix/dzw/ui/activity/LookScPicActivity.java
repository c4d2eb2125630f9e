package com.ixratix.dzw.ui.activity;

import com.ixratix.dzw.entity.CollectEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The picture viewer for collected pictures: bundle "bun": "bean" is a CollectEntity, and the
 * pages are its records' supperPic addresses.
 */
public class LookScPicActivity extends LookPicActivity {

    @Override
    protected ArrayList<String> getUrls(Serializable bean) {
        ArrayList<String> list = new ArrayList<>();
        for (CollectEntity.Data.Records r : ((CollectEntity) bean).data.records) {
            list.add(r.supperPic.iconUrl);
        }
        return list;
    }
}
