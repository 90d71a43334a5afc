/*
 * One FAQ entry: id, FAQType category, and nullable title and content strings.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

data class FaqItem(
  val id: Long,
  val faqType: FAQType,
  val faqTitle: String?,
  val faqContent: String?,
)
