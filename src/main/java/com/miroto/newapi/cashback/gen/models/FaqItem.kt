package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/**
 * One FAQ entry, categorised by the same FAQType enum as feedback records.
 */
data class FaqItem(
  val Id: Long,
  val FaqType: FAQType,
  val FaqTitle: String?,
  val FaqContent: String?,
)
