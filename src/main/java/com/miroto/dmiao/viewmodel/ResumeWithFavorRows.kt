/*
 * Completion handler for a paged drama request; it resumes the waiting coroutine with the rows
 * mapped to CommonDrama.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import app.ads.model.mapJxDramas
import app.core.showToast
import kotlinx.coroutines.CancellableContinuation
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.JxDramaDTO

internal class ResumeWithFavorRows(val continuation: CancellableContinuation<List<CommonDrama>>) :
    (BasePageRsp<JxDramaDTO>) -> Unit {
    override fun invoke(rsp: BasePageRsp<JxDramaDTO>) {
        try{
            // Mapping needs both isSuccess and non-null rows; otherwise the server message is
            // toasted and an empty list is returned.
            if(rsp.isSuccess && rsp.rows != null)
            {
                // If rows is not an Array<JxDramaDTO>, the cast throws and the catch below takes
                // over.
                continuation.resumeWith(Result.success((rsp.rows!! as Array<JxDramaDTO>).toList().mapJxDramas()))
            }
            else{
                showToast(rsp.msg)
                continuation.resumeWith(Result.success(emptyList()))
            }
        }
        catch (e : Throwable){
            // Any such throw resumes the coroutine with that failure.
            continuation.resumeWith(Result.failure(e))
        }
    }
}
