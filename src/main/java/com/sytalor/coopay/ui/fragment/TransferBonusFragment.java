/*
 * TransferBaseFragment does all the work of this screen. This subclass only overrides
 * getTransferMode.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.base.TransferBaseFragment;

/**
 * Transfer fragment in mode 2. Contacts saved from it get tag 2.
 */
public class TransferBonusFragment extends TransferBaseFragment {
    @Override
    public int getTransferMode() {
        return 2;
    }
}
