/*
 * Declares an abstract class with no fields or methods.
 */
package com.renrania.reader.account.weibo;

public abstract class AbsOpenAPI
{

}
