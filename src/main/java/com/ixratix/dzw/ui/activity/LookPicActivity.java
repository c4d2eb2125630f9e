package com.ixratix.dzw.ui.activity;

import android.os.Bundle;

import com.ixratix.dzw.entity.LikePicEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The picture viewer opened with bundle "bun": "bean" (a LikePicEntity) and "index" (the tapped
 * record). It hands PictureActivity the records' addresses as "list" and the tapped one as "url".
 */
public class LookPicActivity extends PictureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bun = getIntent().getBundleExtra("bun");
        ArrayList<String> list = getUrls(bun.getSerializable("bean"));
        getIntent().putExtra("url", list.get(bun.getInt("index")));
        // Records without an address (text records) have no page; PictureActivity compares every
        // entry with "url", so none may be null.
        list.removeAll(Collections.singleton((String) null));
        bun.putStringArrayList("list", list);
        getIntent().putExtra("bun", bun);
        super.onCreate(savedInstanceState);
    }

    /**
     * One address per record, in the records' order, so "index" points at the tapped one.
     */
    protected ArrayList<String> getUrls(Serializable bean) {
        ArrayList<String> list = new ArrayList<>();
        for (LikePicEntity.Data.Records r : ((LikePicEntity) bean).data.records) {
            list.add(r.iconUrl);
        }
        return list;
    }
}
