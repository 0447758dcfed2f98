package com.cydedex.istock.interfaces;

import com.cydedex.androidconnect.model.Filter;

/**
 * Interface to callback when user selects filters on DialogFragment
 */
public interface IFilterDialogCallback {
     /**
      * The one method lets a host receive the chosen Filter without holding the dialog.
      */
     void filterFragmentCallback(Filter filter);
}
