/*
 * Declares a concrete class with no fields or methods.
 */
package com.renrania.reader.account.weibo;

public class UsersAPI
{

}
