package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.base.TranferBaseFragment;

/**
 * Transfer fragment in mode 2. Contacts saved from it get tag 2.
 */
public class TranferBonusFragment extends TranferBaseFragment {
    @Override
    public int getTransferMode() {
        return 2;
    }
}
