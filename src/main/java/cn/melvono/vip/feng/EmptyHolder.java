/*
 * Declares a final class with no fields or methods.
 */
package cn.melvono.vip.feng;

public final class EmptyHolder
{
}
