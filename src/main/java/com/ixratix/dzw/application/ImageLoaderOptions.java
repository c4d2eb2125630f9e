/*
 * Provides two shared Universal Image Loader display settings. As interface fields they are
 * implicitly public static final and built once.
 */
package com.ixratix.dzw.application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixratix.dzw.R;

public interface ImageLoaderOptions {

	/**
	 * Shows the same default picture while loading, for an empty URI and on failure, and caches in
	 * memory and on disk. options_loop is configured identically.
	 */
	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.defaultpicture).showImageForEmptyUri(R.mipmap.defaultpicture)
			.showImageOnFail(R.mipmap.defaultpicture).cacheInMemory(true)
			.cacheOnDisk(true).build();

	DisplayImageOptions options_loop = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaultpicture).showImageForEmptyUri(R.mipmap.defaultpicture)
            .showImageOnFail(R.mipmap.defaultpicture).cacheInMemory(true)
            .cacheOnDisk(true).build();

}
