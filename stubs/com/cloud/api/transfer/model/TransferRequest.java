/*
 * Stands in for com.cloud.api.transfer.model.TransferRequest of the app's backend transfer SDK
 * (served by no registry): the request an upload's progress is told about; the app reads nothing
 * from it.
 */
package com.cloud.api.transfer.model;

public class TransferRequest {
}
