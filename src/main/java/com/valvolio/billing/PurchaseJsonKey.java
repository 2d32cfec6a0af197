package com.valvolio.billing;

/**
 * Field names of the purchase JSON sent to the account server; each name is the key itself.
 */
public enum PurchaseJsonKey {
	Account, Token, Channel, ProductID, StartDate, EndDate, ServerNO, ServerOther, Data, FunName,
	Paytype, Type, Code, St, Status, Market, Level, PID
}
