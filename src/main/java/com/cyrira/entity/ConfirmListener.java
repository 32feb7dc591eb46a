/*
 * Interface with no methods; DetailActivity passes an empty anonymous instance of it to purchase.
 */
package com.cyrira.entity;

public interface ConfirmListener
{
}
