/*
 * Declares Retrofit POST endpoints under /app that report values and fetch a global setting
 * object, each returning an RxJava Observable of BaseRsp. askServerInsertIpInfo sends an
 * empty-string body by default, while getAppGlobalSetting requires its String argument.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.EcpmReq
import com.miroto.newapi.cashback.gen.models.IpApiData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface AppSettingService {
    @POST("/app/report_ecpm")
    fun insertEcpm(
        @Body req: EcpmReq
    ): Observable<BaseRsp<Any>>

    @POST("/app/report_ip")
    fun insertIpInfo(
        @Body req: IpApiData
    ): Observable<BaseRsp<Any>>

    @POST("/app/report_ask_ip")
    fun askServerInsertIpInfo(
        @Body req: String = ""
    ): Observable<BaseRsp<Any>>

    @POST("/app/report")
    fun getAppGlobalSetting(
        @Body req: String
    ): Observable<BaseRsp<AppGlobalSettingDTO>>
}
