/*
 * Receives a login outcome: success with the provider and a result object, or failure for the
 * provider.
 */
package com.renrania.reader.account;

public interface AccountCallback<T> {
  void success(Account account, T obj);

  void fail(Account account);
}
