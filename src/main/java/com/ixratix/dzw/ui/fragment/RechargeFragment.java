/*
 * Declares an empty fragment whose public no-argument constructor lets the system re-create it.
 */
package com.ixratix.dzw.ui.fragment;

public class RechargeFragment extends BaseFragment {


    public RechargeFragment(){
    }

}
