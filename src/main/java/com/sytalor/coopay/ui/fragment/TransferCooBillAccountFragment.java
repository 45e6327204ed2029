/*
 * TransferBaseFragment does all the work of this screen. This subclass only overrides
 * getTransferMode.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.base.TransferBaseFragment;

/**
 * Transfer screen that reports mode 0 to TransferBaseFragment.
 */
public class TransferCooBillAccountFragment extends TransferBaseFragment {
    @Override
    public int getTransferMode() {
        return 0;
    }
}
