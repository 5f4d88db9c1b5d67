/*
 * Names the account providers that login results are reported for.
 */
package com.renrania.reader.account;

public enum Account {

  sina,



  qq,

  /**
   * 微信
   */
  wechat
}
