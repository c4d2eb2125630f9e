package com.ixratix.dzw.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ixratix.dzw.R;
import com.ixratix.dzw.utils.CommonUtil;

/**
 * The video page: a cover and a play overlay until rl_play is tapped. The views are static so
 * MainsActivity can pause the video and show the cover again when another tab is chosen.
 */
public class VideoFragment extends BaseFragment {

    public static VideoView mVideoView;
    public static RelativeLayout rl_play;
    public static ImageView imv_bg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mVideoView = (VideoView) view.findViewById(R.id.vv_main);
        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
        imv_bg = (ImageView) view.findViewById(R.id.imv_bg);
        rl_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_play.setVisibility(View.GONE);
                imv_bg.setVisibility(View.GONE);
                mVideoView.setVideoPath(CommonUtil.getFinalUrl(getString(R.string.video_url)));
                mVideoView.start();
            }
        });
        return view;
    }
}
