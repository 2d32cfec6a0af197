package com.valvolio.billing;

/**
 * The pro levels in their order; GoogleBilling numbers them from 1 (free) to 3 (ultimate). The
 * lower-case name is the function name sent with a purchase.
 */
public enum ProLevel {
	FREE, PROFESSIONAL, ULTIMATE
}
