/*
 * Response codes that pair each constant with an identical string value, so the name and the value
 * always agree. The set mixes failure codes with Processing and three success-style codes:
 * Success, UserRegisterSuccess and UserLoginSuccess.
 */
package com.miroto.newapi.cashback.gen.enums

enum class BaseRspCode(val value:String){
    NetWorkUnavailable("NetWorkUnavailable"),
    SystemError("SystemError"),
    BindingError("BindingError"),
    ResolveResponseContentError("ResolveResponseContentError"),
    SignError("SignError"),
    DenyGet("DenyGet"),
    ParamsError("ParamsError"),
    ParamsIsNotValid("ParamsIsNotValid"),
    ParamsTimeout("ParamsTimeout"),
    ParamsIsNull("ParamsIsNull"),
    DecodeError("DecodeError"),
    StreamError("StreamError"),
    Timeout("Timeout"),
    UserBeFreeze("UserBeFreeze"),
    Unauthorization("Unauthorization"),
    NotFound("NotFound"),
    Fail("Fail"),
    Processing("Processing"),
    Success("Success"),
    UserRegisterSuccess("UserRegisterSuccess"),
    UserLoginSuccess("UserLoginSuccess")
}
