package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.base.TranferBaseFragment;

/**
 * Transfer screen that reports mode 3 to TranferBaseFragment.
 */
public class TranferDaiFuFragment extends TranferBaseFragment {
    @Override
    public int getTransferMode() {
        return 3;
    }
}
