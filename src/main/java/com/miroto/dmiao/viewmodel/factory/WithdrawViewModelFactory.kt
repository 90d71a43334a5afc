/*
 * Creates WithdrawViewModel with the given GlobalVM.
 */
package com.miroto.dmiao.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.WithdrawViewModel

class WithdrawViewModelFactory(private val globalVM: GlobalVM) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the result is always a new WithdrawViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WithdrawViewModel(globalVM) as T
}
