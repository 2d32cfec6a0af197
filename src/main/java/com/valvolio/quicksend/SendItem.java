package com.valvolio.quicksend;

import obbetra.fehd.dataprovider.FileEntry;

/**
 * One file of a Quick Send, as QuickSendApi.sendFiles fills it in: its position in the list, the
 * id, storage and object name the service gives it, and its upload status (-1 until uploaded).
 */
class SendItem {
	FileEntry file;
	int index;
	String fileName;
	long size;
	String mime;
	int status;
	String fid;
	int storage;
	String objectName;
}
