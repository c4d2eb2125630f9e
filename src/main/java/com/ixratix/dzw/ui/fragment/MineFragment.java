package com.ixratix.dzw.ui.fragment;

/**
 * MainActivity's 我的 tab: the same page as MinesFragment.
 */
public class MineFragment extends MinesFragment {
}
