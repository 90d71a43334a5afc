/*
 * Creates the earn tab's RewardViewModel with the GlobalVM passed in.
 */
package com.miroto.dmiao.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.RewardViewModel

/** Builds the RewardViewModel around the app's GlobalVM. */
class RewardViewModelFactory(private val globalVM: GlobalVM) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked; every call returns a new RewardViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RewardViewModel(globalVM) as T
}
