/*
 * Empty type with no fields or methods, so an instance holds no data.
 */
package com.tencent.seenew.bus;

public class UserUpdate {
}
