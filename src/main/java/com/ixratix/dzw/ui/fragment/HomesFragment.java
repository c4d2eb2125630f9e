package com.ixratix.dzw.ui.fragment;

/**
 * MainsActivity's home tab: the 说说 page of ShuoShuoFragment.
 */
public class HomesFragment extends ShuoShuoFragment {
}
