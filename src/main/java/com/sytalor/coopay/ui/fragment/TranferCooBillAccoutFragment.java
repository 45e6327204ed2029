package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.base.TranferBaseFragment;

/**
 * Transfer screen that reports mode 0 to TranferBaseFragment.
 */
public class TranferCooBillAccoutFragment extends TranferBaseFragment {
    @Override
    public int getTransferMode() {
        return 0;
    }
}
