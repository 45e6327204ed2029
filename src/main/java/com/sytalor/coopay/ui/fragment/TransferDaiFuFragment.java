/*
 * TransferBaseFragment does all the work of this screen. This subclass only overrides
 * getTransferMode.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.base.TransferBaseFragment;

/**
 * Transfer screen that reports mode 3 to TransferBaseFragment.
 */
public class TransferDaiFuFragment extends TransferBaseFragment {
    @Override
    public int getTransferMode() {
        return 3;
    }
}
